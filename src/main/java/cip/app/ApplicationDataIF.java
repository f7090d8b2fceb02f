package cip.app;

/**
 * ApplicationDataIF is used as the data object delivered by applications when more information is needed
 * about the data.
 */
public interface ApplicationDataIF 
{
    /**
     * Default implementor of data interface
     */
    public static ApplicationDataIF BLANK_DATA = new ApplicationDataIF()
    {
        // Every getter returns an empty value and the launch and context methods do nothing, so
        // callers can use this object instead of null.
        public String getApplicationId()
        {return "";}     
        public String getName()
        {return "";}
        public String getDisplayName()
        {return "";}
        public String getIconName()
        {return "";}
        public boolean isStartupModule()
        {return false;}
        public void launchApp(int launchFlags)
        {return;}
        public boolean supportsDetails()
        {return false;}
        public String getModuleName()
        {return "";}
        // getContext always returns 0, because setContext ignores what it is given.
        public int getContext()
        {return 0;}
        public void setContext(int newContext)
        {return;}
    };
    
    /**
     * return applications main interface name
     * @return interface name
     */
    public String getName();
    
    /**
     * return Display name of this application
     */
    public String getDisplayName();
    
    /**
     * return Application ID for application. This is used as a unique identifier
     * @return ApplicationId
     */
    public String getApplicationId();
    
    /**
     * Returns true if this data supports showing details
     * @return true if details are supported
     */
    public boolean supportsDetails();

    
    /**
     * Returns the module name associated with this data
     * @return Module name
     */
    public String getModuleName();
    
    /**
     * Returns true if this data is for a startup module or not
     */
    public boolean isStartupModule();
    
    /**
     * Returns the context for this data type
     * @return Context
     */
    public int getContext();
    
    /**
     * Setter for the context of this data
     */
    public void setContext(int newContext);
    
    /**
     * Returns the icon name for the application
     * @return name for icon for application
     */
    public String getIconName();
    
    /**
     * Action that launches this application
     */
    public void launchApp(int launchFlags);
}
