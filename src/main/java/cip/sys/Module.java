package cip.sys;

import cip.cfg.DeviceOtherCapabilities;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;

import java.util.Vector;

/**
 * The abstract module class is the base class for all subsystem
 * operations.  Subclass implementations will provide their own
 * module-specific implementations.
 */
public abstract class Module
implements Service, IModuleListener.Source, MessageSink
{
	/**
	 * Parameter keys take the form prefix + shortName + suffix + key, for example
	 * device.system.modules.net.params.port for short name net and key port.
	 */
	public static final String PARAMETER_BASE_PREFIX = "device.system.modules.";
	public static final String PARAMETER_BASE_SUFFIX = ".params.";

	/**
	 * Lifecycle order: CREATED to PRELOADING to LOADING to LOADED, then UNLOADING to UNLOADED; a
	 * failed preload or load goes straight to UNLOADED.
	 */
	public static final int CREATED			= 0;
    public static final int PRELOADING      = 1;
	public static final int LOADING			= 2;
	public static final int LOADED			= 3;
	public static final int UNLOADING		= 4;
	public static final int UNLOADED		= 5;

	private final ListenerManager listenerManager = new ListenerManager(IModuleListener.class);

	/* The default size of the module's queue. */
	final static int DEFAULT_QUEUE_SIZE = 10;
	private String shortName;
	private String descriptiveName;
	private int moduleId;
	private MessageQueueManager messageQueueManager;
	private int state;

	private IModule moduleInterface;

	private final Vector threads = new Vector();

	public Module()
	{
		// No listener can be registered yet, and CREATED has no case in setState, so no event is
		// sent here.
		setState(CREATED);
	}

	protected int getInitialQueueLength()
	{
		return SystemManager.getDefaultQueueLength();
	}

	protected int getQueuePriority()
	{
		return Thread.NORM_PRIORITY;
	}

	protected boolean getQueueResizable()
	{
		return true;
	}

	/**
	 * When true, preload puts the module on a shared system queue thread instead of giving it a
	 * thread of its own.
	 */
	protected boolean getUsesSystemQueue()
	{
		return DeviceOtherCapabilities.useCompactThreadMode();
	}

	/**
	 * If a subclass is implementing interfaces that are intended to be invoked
	 * globally by other threads, the module should return a suitable sink
	 * capable of handling those messages for the given interface type.
	 */
	protected MessageSink getGlobalSink(MessageFamily family)
	{
		return null;
	}

	public final int getModuleId()
	{
		return moduleId;
	}

	public Interface getInterface(Class interfaceClass)
	{
		IModule result = null;
		// Only IModule is answered here, and it is null until preload has run; any other class
		// gives null.
		if(interfaceClass.equals(IModule.class)) result = moduleInterface;
		return result;
	}

	public final String getShortName()
	{
		return shortName;
	}

	public String getDescriptiveName()
	{
		return descriptiveName;
	}

	public int getState()
	{
		return state;
	}

	public void unload()
	{
		// Only a LOADED module can begin unloading; calls in any other state do nothing.
		if(state == LOADED)
		{
			setState(UNLOADING);
			onUnload();
		}
	}

	public SystemThread[] getThreads()
	{
		SystemThread[] result;
		synchronized(threads)
		{
			result = new SystemThread[threads.size()];
			threads.copyInto(result);
		}
		return result;
	}

	void threadStarted(SystemThread thread)
	{
		synchronized(threads)
		{
			threads.addElement(thread);
		}
	}

	void threadExited(SystemThread thread)
	{
		synchronized(threads)
		{
			threads.removeElement(thread);
		}
	}

	// MessageSink implementation; messages sent to the module itself are ignored
	public void sinkMessage(Message message)
	{
		;
	}

	/*======================================================================
		Interface implementations for child modules
	======================================================================*/

	public void addListener(Interface listener, Class listenerType)
	{
		listenerManager.add(listener, listenerType);
	}

	public void removeListener(Interface listener, Class listenerType)
	{
		listenerManager.remove(listener, listenerType);
	}

	public void addListener(IModuleListener listener)
	{
		listenerManager.add(listener, IModuleListener.class);
	}

	public void removeListener(IModuleListener listener)
	{
		listenerManager.remove(listener, IModuleListener.class);
	}

	/**
	 * Retrieves a simple string identifying the module as a combination
	 * of its full descriptive name and short name / ID.
	 */
	public String toString()
	{
		return("\"" + descriptiveName + "\"/" + shortName + "(" + moduleId + ")");
	}

	/**
	 * Called when the module is preloading.  Preloading should do nothing
	 * substantial besides register listeners and other objects.  At this
	 * point, any required properties can be obtained, but the module
	 * should not rely on them for preloading operations.
	 *
	 * @return true if the module could be successfully preloaded
	 */
	protected boolean onPreload()
	{
		return true;
	}

	/**
	 * Called when the module is loading.  All processing should be done
	 * here.  If the processing should fail, the module state will be set
	 * to UNLOADED and a failure status will be returned.
	 *
	 * @return true if the module could be successfully loaded.
	 */
	protected boolean onLoad()
	{
		return true;
	}

	/**
	 * Called when the module going to unload and perform cleanup activities.
	 * In order to indicate that the module is completely unloaded the subclass
	 * implementation must call unloaded when cleanup is complete.
	 */
	protected void onUnload()
	{
		// subclasses must override and call unloaded when unloading is complete
		unloaded();
	}

	/**
	 * Called by the subclass indicating that unload processing is complete and
	 * the module is considered unloaded.  Only subclasses that have overridden
	 * onUnload should call this method.
	 */
	protected void unloaded()
	{
		if(state == UNLOADING)
		{
			// Disposing the queue manager may stop the module's own queue thread, so messages
			// still queued for this module are released without being delivered.
			messageQueueManager.dispose();
			setState(UNLOADED);
		}
	}

    /**
     * Retrieves the listener manager associated with this class.
     * Subclass implementations should use this manager to add
     * listener types they can manage programmatically.
     */
    protected ListenerManager getListenerManager()
    {
        return(listenerManager);
    }

	/**
	 * Retrieves the message queue manager associated with this class.
	 */
	public final MessageQueueManager getQueueManager()
	{
		return(messageQueueManager);
	}

	/**
	 * Changes the state of the module and fires off an associated notification event.
	 * @param state The new state of the module.
	 */
	protected final void setState(int state)
	{
		this.state = state;
		// Listeners receive the event on the caller's thread, and the state is already updated
		// when they are notified.
		Interface[] listenerList = listenerManager.getListeners(IModuleListener.class);
		int i = 0, numListeners = listenerList.length;
		switch(state)
		{
			case PRELOADING:
				for(i = 0; i < numListeners; i++)
					((IModuleListener)listenerList[i]).modulePreloading(this);
				break;
			case LOADING:
				for(i = 0; i < numListeners; i++)
					((IModuleListener)listenerList[i]).moduleLoading(this);
				break;
			case LOADED:
				for(i = 0; i < numListeners; i++)
					((IModuleListener)listenerList[i]).moduleLoaded(this);
				break;
			case UNLOADING:
				for(i = 0; i < numListeners; i++)
					((IModuleListener)listenerList[i]).moduleUnloading(this);
				break;
			case UNLOADED:
				for(i = 0; i < numListeners; i++)
					((IModuleListener)listenerList[i]).moduleUnloaded(this);
				break;
		}
	}

	/**
	 * Used to carry out preloading for the module.  The description is used to
	 * identify the module later by name.  After preload is complete, the module
	 * state will be PRELOADING, or UNLOADED if preloading failed.  Use the
	 * module load method to trigger the loading of the module.
	 */
	final boolean preload(int id, String shortName, String descriptiveName)
	{
		// Returns false when the module is not in CREATED, so a second preload does nothing.
		boolean returnStatus = false;

		if(state == CREATED)
		{
			IModule moduleImpl = new IModule()
			{
				public void unload()
				{
					Module.this.unload();
				}
			};

			// The queue manager and proxy are built before the lock, so a second call racing past
			// the first check builds an extra set that is never used.
			if(getUsesSystemQueue())
			{
				messageQueueManager = new MessageQueueManager(this, shortName, getQueuePriority());
			}
			else
			{
				messageQueueManager = new MessageQueueManager(this, shortName, getInitialQueueLength(),
						getQueuePriority(), getQueueResizable());
			}
			moduleInterface = (IModule)messageQueueManager.createProxy(new IModule.Dispatcher(moduleImpl),
					IModule.FAMILY);

			synchronized(this)
			{
				// Checked again under the lock so that only one caller moves the module out of
				// CREATED.
				if(state == CREATED)
				{
					this.moduleId = id;
					this.shortName = shortName;
					this.descriptiveName = descriptiveName;
					setState(PRELOADING);

					returnStatus = onPreload();
					if(!returnStatus)
					{
						setState(UNLOADED);
					}
				}
			}
		}
		return returnStatus;
	}

	/**
	 * Used to carry out loading for the module.  After completion, the module state
	 * will be LOADED or UNLOADED to indicate the loading status.
	 */
	final boolean load()
	{
		boolean returnStatus = false;
		if(state == PRELOADING)
		{
			synchronized(this)
			{
				// make sure we haven't been unloaded or already loaded
				// since the call to synchronize
				if(state == PRELOADING)
				{
					setState(LOADING);

					returnStatus = onLoad();
					// If onLoad fails, the module goes directly to UNLOADED without passing
					// through UNLOADING or disposing its queue manager.
					setState(returnStatus ? LOADED : UNLOADED);
				}
			}
		}

		return returnStatus;
	}

	/**
	 * Obtains a parameter from the currently installed property manager.
	 * @param key The parameter key to be obtained from the property manager.
	 * @return The parameter which was retrieved.  If the parameter does not exist,
	 * a null value is returned.
	 */
	public Property getParameter(String key)
	{
		Property result = null;
		PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
		try
		{
			// Before preload, shortName is null, and the key then contains the text "null".
			result = propertyManager.getProperty(PARAMETER_BASE_PREFIX + shortName + PARAMETER_BASE_SUFFIX + key);
		}
		catch(PropertyException e)
		{
			/* parameter not available; null is returned */
		}

		return result;
	}
}
