package cip.sys;

/**
 * The thread group of a SystemThread; carries the data (the owning module)
 * the thread works for.
 */
public class SystemThreadGroup extends ThreadGroup
{
	/**
	 * Every system thread group is created under this one parent.
	 */
	private static final ThreadGroup ROOT = new ThreadGroup("System Threads");

	private final Object data;

	public SystemThreadGroup(String name, Object data)
	{
		super(ROOT, name);
		this.data = data;
		// A daemon group is destroyed automatically once its last thread ends.
		setDaemon(true);
	}

	public Object getData()
	{
		return data;
	}
}
