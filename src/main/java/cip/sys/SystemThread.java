package cip.sys;

/**
 * A thread run on behalf of a module (or of the system when the module is
 * null). Subclasses do their work in onRun, looping while isRunning, and
 * implement provokeShutDown to wake the loop when shutDown is called.
 */
public abstract class SystemThread extends Thread
{
	private final Module module;
	private volatile boolean running;

	public SystemThread(Module module, String name)
	{
		super(new SystemThreadGroup(name, module), name);
		this.module = module;
	}

	public synchronized void start()
	{
		running = true;
		super.start();
	}

	public void run()
	{
		if(module != null)
			module.threadStarted(this);
		try
		{
			onRun();
		}
		finally
		{
			running = false;
			if(module != null)
				module.threadExited(this);
		}
	}

	/**
	 * The work of the thread.
	 */
	protected abstract void onRun();

	/**
	 * Wakes the thread so that onRun sees isRunning return false.
	 */
	protected abstract void provokeShutDown();

	/**
	 * Asks the thread to stop.
	 */
	public void shutDown()
	{
		running = false;
		provokeShutDown();
	}

	public boolean isRunning()
	{
		return running;
	}
}
