package cip.app;

public class BuiltInAppData extends ApplicationData
{
	private Class appClass;

	public BuiltInAppData(String name, String descriptiveName, String appUri, Class appClass)
	{
		super(name, descriptiveName, appUri);
		this.appClass = appClass;
	}

	/**
	 * Returns the human-readable name of this application. For built-in
	 * applications, this is the same as the actual name.
	 * 
	 * @return the same as <code>getName()</code>
	 */
	public String getDescriptiveName()
	{
		// The descriptiveName given to the constructor is ignored; getName is returned instead.
		return getName();
	}

	public Class getAppClass()
	{
		return appClass;
	}

	public boolean isStartupModule()
	{
		// Every built-in application counts as a startup module.
		return true;
	}
}
