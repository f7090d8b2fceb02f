package cip.setg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;
import cip.wlan.WlanAuthModel;
import cip.wlan.WlanProvider;
import cip.wlan.WlanSSIDListModel;

/**
 * Application that raises a sign-in screen for WLAN credentials, either on request or when the
 * connection-fail property reports an authentication failure.
 */
public class WlanSignIn extends SLApplication
{
	WlanSignInModel topItem;

    private SLApplicationFeature feature;

	protected IPropertyListener thePropertyListener = new IPropertyListener()
	{
		public void propertyChanged(Property cipProperty)
		{
			// Only the connection-fail property is handled; this listener is registered on no
			// other property.
			if ( cipProperty.getName().equals("device.settings.wlan.connectionfail") )
			{
				cip.wlan.TraceDefaults.notice(this.getClass().getName(), "?", 
						"conn fail property changed to " + ((IntegerProperty) cipProperty).getValue());
				// A value of 1 opens the window, and only when the device supports both WLAN and
				// WLAN sign-in. Any other value is logged and ignored.
				if (((IntegerProperty) cipProperty).getValue() == 1
						&& DeviceNetworkCapabilities.supportsWlan()
						&& DeviceNetworkCapabilities.supportsWlanSignin())
				{
					cip.wlan.TraceDefaults.notice(this.getClass().getName(), "?", 
							"conn fail due to WLAN_DISCONN_AUTH_FAILURE");

					// Do not pop up the sign-in window for this auth failure while
					// the Wi-Fi SSID scan window and the authentication model are open.
					if (WlanProvider.supportsWifiEnhancement()
							&& WlanSSIDListModel.isSSIDScanWindowOpened()
							&& WlanAuthModel.getInstance() != null)
					{
						cip.wlan.TraceDefaults.notice(this.getClass().getName(), "?",
								"do not pop up Wlan-Sign-In window in that Wi-Fi auth window has opened"); 
					}
					else
					{
						// An automatic popup keeps any error state already shown (clear=false) and
						// shows the failure alert when the model is first created (alert=true).
						wlansignin(false, true);
					}
				}
			}	
		}

        public void propertyAdded(Property property) { }
        public void propertyRemoved(Property property) { }
	};

	public WlanSignIn()
	{
		feature = new SLApplicationFeature("WLAN SIGN IN", 2, true, 0, null, 0);
	}

	//Initializes the settings mediator once the base preload succeeded.
	protected boolean onPreload()
	{
		boolean b = super.onPreload();
		if ( b )
		{
            SettingsMediatorFactory.getMediator().initialize();                  
		}
		return b;
	}
	
	
	protected final boolean myAppLoad()
	{
        // The listener stays registered until myAppUnload, so failures are handled even while the
        // application is not in front.
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").addListener(thePropertyListener);
        boolean promptMode = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wlanauthpromptmode")).getValue();
        int securityMode = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode")).getValue();
        // In prompt mode with security mode 3, 4 or 5, a boot flag is set. WlanSignInModel reads
        // it when it initializes and when it is activated.
        if (promptMode && ((securityMode == WlanSecurityMode.WLAN_SECURITY_MODE_EAP_FAST || securityMode == WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_GTC || securityMode == WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_MSCHAPV2))) 
        {
            cip.wlan.TraceDefaults.notice(this.getClass().getName(), "myAppLoad"
                    								, "set flag to clear wifi-password after system is running");
            // The model removes this flag on its first activation, so the flag affects only the
            // first sign-in screen after load.
            PropertyHelper.commitBooleanProperty("device.settings.wlan.passwd.cleared.boot", true, false);
        }
        return true;
	}

	//Removes the listener registered in myAppLoad.
	protected final void myAppUnload()
	{
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").removeListener(thePropertyListener);
	}

	protected void onGotFocus(ApplicationEnvironment environment)
	{
		super.onGotFocus(environment);
	}

	protected String getApplicationId()
	{
		return "Cisco/WlanSignIn"; //$NON-NLS-1$
	}
    
    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }

    //Invoked when the application is started by an outside action.
    protected void featureInvoked(Feature feature, int data)
    {
    	// A user start clears any error state on an already active screen but shows no alert when
    	// the model is created.
    	wlansignin(true, false);
    }

    protected void wlansignin(boolean clear, boolean alert)
    {
        // The model is built only on the first call. Later calls reuse topItem, so the alert flag
        // is ignored once the application is active.
        if (!isActive()) {
            // application not active yet, so create the top model
        	createTopModel(alert);
            cip.wlan.TraceDefaults.debug(this.getClass().getName(), "?", "create and raise");
            raise();
        } else {
        	cip.wlan.TraceDefaults.debug(this.getClass().getName(), "?", "just raise");
            raise();
            if (clear) {
            	// Only a user start (clear=true) turns the alert off. An automatic popup leaves
            	// the current state as it is.
            	topItem.setErrorState(false);
            }
        }
    }

    private void createTopModel(boolean alert) {
        topItem = new WlanSignInModel(alert);
        // The view attaches itself to topItem, so the reference need not be kept.
        new SLComponentView(topItem, new SLFullDisplay("")); //view for WlanSignInModel, not used directly.
        // The overview container is created once and kept. Later model rebuilds only replace its
        // top component.
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, topItem);
            // now need to create view.
            SLFullDisplay theDisplay = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel)theTaskContainer, theDisplay);
            overviewModel = (OverviewModel)theTaskContainer;
            // initialize runs only after overviewView and overviewModel are assigned.
            theTaskContainer.initialize();
        } else {
            // reset top display
            ((OverviewModel)theTaskContainer).setTopComponent(topItem);
        }
    }

    //Used to determine whether the application holds unsaved data.
    public boolean isDataUnsaved()
    {
    	// Returns false before the first sign-in, while topItem is still null.
    	return isModelModified(topItem);
    }

    //Checks with the mediator whether the child edit models are modified;
    //descends into the first child menu model found.
    private boolean isModelModified(SLComponentModel parentModel)
    {
    	if (parentModel != null)
    	{
    		Object[] o = parentModel.getChildrenObjects();
    		boolean b = false;
    		// The scan stops at the first modified edit model or the first menu model child that
    		// holds one, so every submenu is checked until then.
    		for (int i = 0; i < o.length; i++)
    		{
    			if (o[i] instanceof SLEditMenuModel)
    			{
    				SLEditMenuModel model = (SLEditMenuModel) o[i];
    				
    				//check with mediator
    				if (SettingsMediatorFactory.getMediator().isModified(model.getName()))
    				{
    					b = true;
    					break;
    				}
    			}
    			
    			// No else is used here, so a child that passes both instanceof checks is also
    			// recursed into.
    			if (o[i] instanceof SLMenuModel)
    			{
    				SLMenuModel topLevel = (SLMenuModel) o[i];
    				if (isModelModified(topLevel))
    					return true;
    			}
    		}
    		return b;
    	}
    	return false;
    }
    
	public boolean isShownInRunningApps()
	{
		return true;
	}

	protected final void setHelpIds() { }
	public final int getBundleId() { return 0; }
	protected final Object getDynamicFeatureBundle() { return null; }
	protected String getResourceName() { return null;}	
}
