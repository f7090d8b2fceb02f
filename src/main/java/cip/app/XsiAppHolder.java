/*
 * Hosts one web-service application: loading builds an overview model and view, then a component
 * model and full display chosen from the application data's payload, placed on top. Invoking a
 * feature opens a new display while inactive, or pushes XML into the focused model while active.
 * Idle apps start non-persistent and turn persistent on user interaction; losing focus either
 * pauses the task or tears it down and unloads the dynamic app. Several methods cast the
 * application data to XsiAppData or IdleAppDataIF, so the holder depends on that type.
 */
package cip.app;

import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.srvc.FullDisplayFactory;
import cip.srvc.IdleUrl;
import cip.srvc.Uri;
import cip.srvc.Url;
import cip.srvc.XsiComponentView;
import cip.srvc.XsiModel;
import cip.srvc.XsiOverviewModel;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

public class XsiAppHolder extends XsiApplication implements IdleAppIF
{

    /*-------------------------------------------------------------------
     * Members
     *-------------------------------------------------------------------
     */    
    private SLApplicationFeature feature = new SLApplicationFeature ("Xsi_App", 2, true, 0, null, 0);
    
    /**
     * Set by markForClose and never cleared in this class; once set, onLostFocus always takes the
     * teardown path.
     */
    private boolean isMarkedForClose = false;
    
    /*-------------------------------------------------------------------
     * Methods
     *-------------------------------------------------------------------
     */
    

    /*-------------------------------------------------------------------
     * myAppLoad()
     *    This is the specialized AppLoad to load the application.
     *-------------------------------------------------------------------
     */
    protected boolean myAppLoad() {

    	// Idle apps begin non-persistent so that losing focus closes them, until
    	// userInteractionOccurred makes them persistent.
    	if (isIdleApp())
    	{
    		setPersistentApp(false);
    	}
        theTaskContainer = new XsiOverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel)theTaskContainer,
            new SLFullDisplay(""));
        // theTaskContainer and overviewModel refer to the same XsiOverviewModel object.
        overviewModel = (XsiOverviewModel) theTaskContainer;
        theTaskContainer.initialize();
        // Use FullDisplayFactory ( with specific data object passed to appData object)
        //   to push correct model/view ( GIE, XSI, IPMA, PD, CD, etc)
        XsiAppData appData = (XsiAppData) getAppData();

        TraceDefaults.debug(getClass().getName(), "myAppLoad", "load Xsi Application for "+appData.getModuleName());
        
        // Displayable payloads are shown as they are; a Url payload is used directly without
        // getUrl's rewriting, and any other payload goes through getUrl, so directory entries and
        // placeholders are resolved only in that case.
        if(appData.getData() instanceof XmlDisplayableObject)
        {
            setExternalAppId(appData.getExternalAppId());
            XsiModel rmodel = new XsiModel((XmlDisplayableObject)appData.getData());
            rmodel.setLabel(appData.getDisplayName());

            SLFullDisplay rfd = FullDisplayFactory.createFullDisplay((XmlDisplayableObject)appData.getData(), rmodel, overviewModel.getApplicationProxy());
            XsiComponentView rview = new XsiComponentView(rmodel, rfd);
            overviewModel.setTopComponent(rmodel);
        }
        else
        {
            // Use FullDisplayFactory ( with specific data object passed to appData object)
            //   to push correct model/view ( GIE, XSI, IPMA, PD, CD, etc)
            Uri data = null;
            if(appData.getData() instanceof Url)
            {
                data = ((Url) appData.getData());
            }
            else
            {
                data = Uri.createUri(appData.getUrl());
            }
            
            XsiModel rmodel = new XsiModel(data);
            rmodel.setLabel(appData.getDisplayName());
            SLFullDisplay rfd = null;
            rfd = FullDisplayFactory.createFullDisplay(data, rmodel, overviewModel.getApplicationProxy());
            XsiComponentView rview = new XsiComponentView(rmodel, rfd);
            overviewModel.setTopComponent(rmodel);

        }
        // raise runs after the top component is set, in both branches.
        raise();
        return true;
    }
 
    
    
    /*-------------------------------------------------------------------
     * myAppUnload()
     *    This is the specialized AppUnload. It Unloads the application.
     *-------------------------------------------------------------------
     */
    protected void myAppUnload()
    {
        // Each field is cleared after dispose, so a later onLostFocus sees no task container and
        // completes at once.
        if (overviewModel != null)
        {
            overviewModel.dispose();
            overviewModel = null;
        }
        if (theTaskContainer != null)
        {
            theTaskContainer.dispose();
            theTaskContainer = null;
        }
    }
    
    /*-------------------------------------------------------------------
     * featureInvoked(Feature theFeature, int flags)
     *    This is the invoked routine of the application:
     *-------------------------------------------------------------------
     */ 
    protected void featureInvoked(Feature theFeature, int flags)
    {
        SLComponentModel theFocusModel;
        // While inactive, the app is brought to the foreground and the feature's payload gets a
        // new model titled and labelled with the short name and a display from FullDisplayFactory.
        if(isActive() != true)
        {
            overviewModel.activateInForeground(true);
            XsiModel rmodel = new XsiModel(theFeature.getData());
            rmodel.setTitle(getShortName());
            rmodel.setLabel(getShortName());
            if(theFeature != null && theFeature.getData() != null)
            {
                SLFullDisplay rfd = FullDisplayFactory.createFullDisplay(theFeature.getData(), rmodel, overviewModel.getApplicationProxy());
                if (rfd!= null) 
                {
                    XsiComponentView rview = new XsiComponentView(rmodel, rfd);
                    overviewModel.setTopComponent(rmodel);                    
                }
                else 
                {
                    TraceDefaults.error(this.getClass().getName(), "featureInvoked", "in featureInvoked, fulldisplay is null, error!!!");                    
                }
            }
            else 
            {
                TraceDefaults.error(this.getClass().getName(), "featureInvoked", "in featureInvoked, theFeature or getData is null, error!!!");
            }
        }
        // push xml
        else if (theFeature.getData() != null && theFeature.getData() instanceof XmlDisplayableObject)
        {
            theFocusModel = theTaskContainer.theFocusModel;
            if(theFocusModel != null && theFocusModel instanceof XsiModel)
            {
                TraceDefaults.notice(this.getClass().getName(), "featureInvoked", "push xml to "+theFocusModel);        
                ((XsiModel)theFocusModel).xmlPushed((XmlDocument)theFeature.getData());
            }
            else
            {
                TraceDefaults.error(this.getClass().getName(), "featureInvoked", "xml pushed to non XsiModel "+theFocusModel);
            }                
        }
        raise();
    }


    protected String getApplicationId()
    {
            return getAppData().getApplicationId();
    }  


    /**
     * The single-argument form does nothing; the form taking flags does the work.
     */
    protected void featureInvoked(Feature theFeature)
    {
    }

    protected SLApplicationFeature getApplicationFeature()
    {
           return feature;
    }


    protected void setHelpIds()
    {
    }


    protected String getResourceName()
    {
        return null;
    }

    
    /**
     * Override registration of dynamic app components for XsiApps.
     */
    @Override
    protected Object getDynamicFeatureBundle()
    {
        // Returning null registers no dynamic feature bundle for these apps.
        return null;
    }

    
    public int getBundleId()
    {
        return 0;
    }
    
    protected void onLostFocus(ApplicationEnvironment env, boolean forceDeActivate)
    {

    	// A missing task container means there is no loaded task, so focus loss completes
    	// immediately.
    	if(theTaskContainer == null)
    	{
    		loseFocusComplete();
    	}
    	else
    	{
    		// An unforced loss on a persistent app not marked for close only pauses the task; any
    		// other case deactivates model and view, closes the task and unloads the dynamic app.
    		if (!forceDeActivate && isPersistentApp() && !isMarkedForClose())
    		{
    			if (isIdleApp())
    			{
    				// With XsiAppData, isIdleApp is true only when a handler is set, so
    				// onIdleAppInactive has a handler to notify.
    				onIdleAppInactive();
    			}
    			theTaskContainer.pauseApp();
    		}
    		else
    		{
    			if (isIdleApp())
    			{
    				onIdleAppInactive();
    			}
    			overviewModel.deactivated();
    			overviewView.deactivated();
    			setActive(false, closeCause);
    			if (theTaskContainer != null)
    				theTaskContainer.closeApp();
    			// unload the application
    			if(getAppData() != null)
    			{
    				SystemManager.getApplicationManager().unloadDynamicApp(getAppData());
    			}
    		}
    	}
    }



     /**
     * isIdleApp 
     * 
     * @return true if app is idle app, false otherwise
     */
    public boolean isIdleApp()
    {
        // Requires the application data to implement IdleAppDataIF, as XsiAppData does.
        return ((IdleAppDataIF)getAppData()).isIdleApp();
    }



    /**
     * get idleAppHandler
     * 
     * @return Handler for Idle App
     */
    public IdleUrl getIdleAppHandler()
    {
        return ((IdleAppDataIF)getAppData()).getIdleAppHandler();
    }



    /**
     * Notify the idle app handler that the idle app is closing
     * 
     */
    public void onIdleAppInactive()
    {
        ((IdleAppDataIF)getAppData()).getIdleAppHandler().closingIdleUrl();
    }
    


    /**
     * update user activity
     */
    protected void userInteractionOccurred()
    {
        // The first interaction makes an idle app persistent, so later focus losses pause it
        // rather than close it.
        if (isIdleApp() && !isPersistentApp())
        {
            setPersistentApp(true);
        }

        // notify the focused Xsi model
        if (theTaskContainer != null && theTaskContainer.theFocusModel != null && theTaskContainer.theFocusModel instanceof XsiModel)
        {
            ((XsiModel)theTaskContainer.theFocusModel).userInteraction();
        }

    }



    protected boolean grantFocus()
    {
        // Idle apps let their handler decide; every other app refuses focus.
        if (isIdleApp())
        {
            return getIdleAppHandler().grantFocus();
        }
        return false;
    }


    /**
     * Marking makes the next focus loss close and unload the app even when it is persistent.
     */
    public void markForClose()
    {
    	isMarkedForClose = true;    	
    }
    
    public boolean isMarkedForClose()
    {
    	return isMarkedForClose;
    }
}
