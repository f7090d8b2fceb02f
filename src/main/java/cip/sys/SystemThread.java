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
		// Set before the thread starts, so isRunning is true when onRun first checks it. A
		// shutDown right after start is not overwritten.
		running = true;
		super.start();
	}

	public void run()
	{
		if(module != null)
			module.threadStarted(this);
		try
		{
			if(onInitialize())
				onRun();
		}
		finally
		{
			// Runs even if onInitialize returned false or onRun threw, so threadExited always
			// follows threadStarted.
			onUninitialize();
			running = false;
			if(module != null)
				module.threadExited(this);
		}
	}

	/**
	 * Prepares the thread before onRun; onRun is skipped if this returns false.
	 */
	protected boolean onInitialize()
	{
		return true;
	}

	/**
	 * Cleans up after onRun.
	 */
	protected void onUninitialize()
	{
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
		// Cleared before waking the thread, so the woken loop sees isRunning false.
		running = false;
		provokeShutDown();
	}

	public boolean isRunning()
	{
		return running;
	}
}
