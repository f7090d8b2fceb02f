/*
 * Holds the name, icon name, application id and an integer context for an application entry, and
 * launchApp passes this object to the application manager as a launch request. Subclasses can add
 * details support by implementing ApplicationDetailsIF, and they can change the display name by
 * overriding getName.
 */
package cip.app;

import cip.sys.SystemManager;

public abstract class ApplicationData implements ApplicationDataIF
{
    private String name = "";
    private String iconName = "";
    private String applicationId = "";
    private int contextType;
    
    /**
     * Constructor
     * @param name name of application
     * @param iconName name of application's icon
     * @param applicationId the applicationId associated with this
     */
    public ApplicationData(String name, String iconName, String applicationId)
    {
        this.name = name;
        this.iconName = iconName;
        this.applicationId = applicationId;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDisplayName()
    {
        // The display name follows getName, so overriding getName changes both.
        return getName();
    }
    
    public String getIconName()
    {
        return iconName;
    }
    
    public boolean isStartupModule()
    {
        return false;
    }
    
    public boolean supportsDetails()
    {
        // Returns true only when the concrete subclass also implements ApplicationDetailsIF.
        return (this instanceof ApplicationDetailsIF);
    }
    
    public String getApplicationId()
    {
        return applicationId;
    }
    
    public void setApplicationId(String id)
    {
        applicationId = id;    
    }
    
    public String getModuleName()
    {
        // The module name is the application id, so setApplicationId changes both.
        return applicationId;
    }
    
    public void launchApp(int launchFlags)
    {
        SystemManager.getApplicationManager().appLaunchRequest(this, launchFlags);
    }
    
    public int getContext()
    {
        // Returns 0 until setContext is called.
        return contextType;
    }
    
    public void setContext(int newContext)
    {
        contextType = newContext;
    }
}
