package cip.go4;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.cfg.PhoneServiceConfig;
import cip.cfg.XmlServicesObject;
import cip.srvc.ServicesUrl;

import java.util.ArrayList;
import java.util.List;

public abstract class LaunchMenuApp extends SLApplication
{
    /*
     * The flags are used to control the layouts and bindings of the applications 
     * during provisioning updates.
     */
    protected boolean needToUpdateProvisioning = true;
    /**
     * Set by updateProvisioning and cleared by getTopLevelMenuItem. It marks a fresh list that has
     * not yet been turned into a menu item.
     */
    protected boolean provisioningUpdated = false;

    //provisioned list of applications
    protected List appList = new ArrayList();

    protected abstract void refreshUI();

    protected void onLaunchMenuLoad()
    {
    }

    protected abstract int getContextType();

    /**
     * Precondition: the xml services object has been retrieved.
     * Postcondition: completed or not.
     * @return true if there no possible service for the user and false otherwise.
     */
    protected boolean checkZeroServices()
    {
        boolean retVal = false;
        XmlServicesObject data = PhoneServiceConfig.getServicesObject();
        if (data == null)
        {
            TraceDefaults.info(this.getClass().getName(), "checkZeroServices()",
                    "do not have any services");
            retVal = true;
            return retVal;
        }

        if (appList == null)
        {
            TraceDefaults.info(this.getClass().getName(), "checkZeroServices()",
                    "do not have applications provisioned");
        }

        String type = data.getProvisioningType();

        ServicesUrl url = new ServicesUrl(this.getContextExternalUrlPropertyName());

        // Any other type value makes all three cases false, so the method returns false.
        boolean case1 = (type.equals("1") && url.isEmptyUrl());
        boolean case2 = (type.equals("0") && (appList == null || appList.size() == 0));
        boolean case3 = (type.equals("2") && url.isEmptyUrl() && (appList == null || appList.size() == 0));

        if (case1 || case3 || case2)
            retVal = true;
        return retVal;
    }

    /**
     * Precondition: the xml services object has been retrieved.
     * Postcondition: completed or not.
     * @return true if there is only one possible service for the user and false otherwise.
     */
    protected boolean checkSingleService()
    {
        boolean retVal = false;
        XmlServicesObject data = PhoneServiceConfig.getServicesObject();
        if (data == null)
        {
            //no xml return false;
            TraceDefaults.info(this.getClass().getName(), "checkSingleService()",
                    "do not have any services");
            return false;
        }

        if (appList == null)
        {
            //no list of applications
            TraceDefaults.info(this.getClass().getName(), "checkSingleService()",
                    "do not have applications provisioned");
            return false;
        }

        String type = data.getProvisioningType();
        ServicesUrl url = new ServicesUrl(this.getContextExternalUrlPropertyName());
        TraceDefaults.debug(this.getClass().getName(), "?", "URL : " + this.getContextExternalUrlPropertyName());

        boolean case1 = (type.equals("0") && (appList.size() == 1)); //the type 0 case with single service
        boolean case2 = (type.equals("2") && url.isEmptyUrl() && appList.size() == 1); //type 2 case with empty url and 1 service

        if (case1 || case2)
            retVal = true;

        return retVal;
    }

    protected void onGotFocus(ApplicationEnvironment appEnv)
    {
    	// The list is reloaded only after forceProvisioningUpdate, or on the first focus, because
    	// the flag starts as true.
    	if( needToUpdateProvisioning )
    	{
         updateProvisioning();
         refreshUI();
    	}
        super.onGotFocus( appEnv );
    }

    /**
     * Get the newest possible data from the provisioning
     * to format the UI with.
     */
    protected void updateProvisioning()
    {
        // The old list is cleared before it is replaced, so anyone still holding the previous list
        // sees it empty.
        if (appList != null)
            appList.clear();
        appList = AppDataRepository.getApplicationsList(this.getContextType());

        needToUpdateProvisioning = false;
        provisioningUpdated = true;
    }

    /**
     * Returns the item to go into the menu.
     */
    protected LaunchMenuModel getTopLevelMenuItem()
    {
        List myAppList = appList;
        ServicesUrl url = new ServicesUrl(this.getContextExternalUrlPropertyName());
        XmlServicesObject data = PhoneServiceConfig.getServicesObject();
        // For type "0" the URL is passed as null, so a context must handle a null URL.
        if ((data != null) && data.getProvisioningType().equals("0"))
        {
            //don't care about the url in this case
            TraceDefaults.debug(this.getClass().getName(), "getTopLevelMenuItem", 
                    "set theUrl to null");
            url = null;
        }
        LaunchMenuModel retVal = this.getContextTopLevelMenuItem(myAppList, url);

        provisioningUpdated = false;
        return retVal;
    }

    protected abstract String getInitUri();

    /**
     * The defaults return an empty name and a null menu item. Subclasses override them for their
     * context.
     */
    protected String getContextExternalUrlPropertyName()
    {
        return "";
    }

    protected LaunchMenuModel getContextNoServicesMenuItem()
    {
        return null;
    }

    protected String getContextServiceType()
    {
        return "";
    }

    protected LaunchMenuModel getContextTopLevelMenuItem(List myAppList, ServicesUrl url)
    {
        return null;
    }

    public void forceProvisioningUpdate()
    {
        this.needToUpdateProvisioning = true;
    }

    public ApplicationDataIF[] getAppList()
    {
        // Returns null rather than an empty array when the list is null or empty.
        ApplicationDataIF[] ret = null;
        if (this.appList != null && !this.appList.isEmpty())
        {
            ret = (ApplicationDataIF[])this.appList.toArray(new ApplicationDataIF[0]);
        }
        return ret;
    }
}
