/*
 * Presents a two-row sign-in menu (user id, then password) and keeps it in step with the device's
 * Wi-Fi properties. initialize builds the rows and registers one shared listener on seven
 * properties, and dispose removes the same seven. The listener closes the window when the
 * connection-failure value drops to 0, an Ethernet IP arrives, or sign-in support turns off. The
 * sign-in softkey commits both credentials, sets the connection-failure property to -1 and closes
 * the window. The softkey layout switches between an alert form and a normal form through
 * setErrorState and getFeatures.
 */
package cip.setg;

import cip.app.AppSoftkeyFeature;
import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.wlan.WlanProvider;

public class WlanSignInModel extends SLEditMenuModel
{
    static final String pageId = "WlanSignIn";

    /**
     * Five slots: getFeatures uses indexes 0 to 3 in both layouts and sets index 4 only in the
     * normal layout when the device has no menu app button.
     */
    private Feature[] featureSet = new Feature[5];
    
    /**
     * Settings softkey
     */
    protected Feature settingsSoftkey = new AppSoftkeyFeature(Features.SETTINGS);    
    
    private boolean alertMsg = false;
    /**
     * Static, so it is shared by every instance; the shown code only ever sets it to true, when
     * the sign-in softkey runs.
     */
    public static boolean signedIn = false;
    private StringPasswordModel sharedSecret;
    /**
     * Mask shown in the password row whenever a password is stored, so the real value is never
     * echoed.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";
    /**
     * Copied from the boot-time cleared flag; while true, a connection-failure value of 0 or
     * sign-in support turning off does not close the window. removeMe resets it.
     */
    boolean password_cleared = false;
	/**
	 * One listener serves all seven subscribed properties and branches on the property name; a
	 * name matching no branch is ignored.
	 */
	private IPropertyListener localListener = new IPropertyListener()
    {
        public void propertyAdded(Property property) { }
        public void propertyRemoved(Property property) { }

        public void propertyChanged(Property property)
        {
            String propertyId = property.getName();
    		// Fetched before the branch because both the Ethernet-IP and sign-in-off branches
    		// write -1 to it before closing.
    		IntegerProperty connProperty = (IntegerProperty) SystemManager.getPropertyManager()
    		.getProperty("device.settings.wlan.connectionfail");
            if ( propertyId.equals("device.settings.wlan.connectionfail") )
            {
            	// Reads the current value from the property manager rather than the event, so a 0
            	// closes the window unless the password was cleared at boot.
            	if (connProperty.getValue() == 0 && !password_cleared)
                {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ,"wlan connect no failure");
                    removeMe();
                }
            }
            else if ( propertyId.equals("device.settings.network.hostipaddress") 
            	|| propertyId.equals("device.settings.network.ipv6hostipaddress"))
            {
            	StringProperty ipProp = (StringProperty)property;
            	TraceDefaults.traceInterface.notice("WlanSignInModel", "?",  
            		propertyId + " changed " + ipProp.getValue());            		
            	
            	// close window when we got IP from Ethernet link.            	
            	if (!IpAddress.isEmptyIPv4Addr(ipProp.getValue()) && !IpAddress.isEmptyIPv6Addr(ipProp.getValue()))
            	{
		   			TraceDefaults.traceInterface.notice("WlanSignInModel", "?", 
        			"New IP from Ethernet. Closing WiFi sign in window.");        		
					connProperty.setValue(-1);
		   			removeMe();
		   		}
            }
            else if ( propertyId.equals("device.settings.wlan.securitymode") 
            	|| propertyId.equals("device.settings.wlan.onoff")
            	|| propertyId.equals("device.settings.wlan.signin"))
            {
            	// close window when this option turned off.
            	if (!DeviceNetworkCapabilities.supportsWlanSignin() && !password_cleared)
            	{
            		connProperty.setValue(-1);
            		removeMe();
            	}
            }
            else if (propertyId.equals("device.settings.wlan.passwd"))
            {
                StringProperty pwdProperty = (StringProperty) property;
                // password explicitly changed to empty: clear the displayed value.
                if (pwdProperty.getValue().length() == 0)
                {
                    sharedSecret.setDefaultText("");
                    // The listener is registered in initialize before setMenuItems runs, so the
                    // row is redrawn only once the menu exists.
                    if (isInitialized())
                    {
                        updateListItem(sharedSecret.getIndex());
                    }
                }

            }
            
        }
    };
	
    ////////////
    // Constructors 
	////////////
    public WlanSignInModel(boolean alert)
    {
        super(pageId);
        // Starts with the same four softkeys as the normal layout of getFeatures; backspace stays
        // disabled until text is typed.
        featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        featureSet[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
        featureSet[2] = revertFeature;
        featureSet[3] = bkspFeature;
        bkspFeature.setEnabled(false);
        this.alertMsg = alert;    
    }
    
    //Builds the user id and password items and subscribes to the relevant
    //properties.
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(4043));
        
        List items = new DoublyLinkedList();

        ListItemModel listItem;

        // The user id row is bound to the username property and is editable only when WlanProvider
        // allows credential changes.
        listItem = createInputItem("userid", 0, PhraseTags.getPhraseText(4853), "",
            KateProperty.KATE_ALPHA,"device.settings.wlan.username", WlanProvider.enableWifiUidPwdChange(),false); //$NON-NLS-2$
        // Seeding the row with the persistent value makes inputTextChanged see no modification
        // until the typed text differs from it.
        listItem.setData(listItem.getProperty().getPersistentValue().toString());
        ((InputItemModel)listItem).setAutoSelectAllOnInputStart(true);
    	items.add(listItem);
    	
		// The password row sits at index 1, which setSelectedIndex and resumeMe rely on to
		// preselect it.
		sharedSecret = new StringPasswordModel("passwd", 1, SystemManager.getPropertyManager().
				getProperty("device.settings.wlan.passwd"), WlanProvider.enableWifiUidPwdChange());
		sharedSecret.setLabel(PhraseTags.getPhraseText(3724));
        sharedSecret.setNeedResetOnInputStart(true);
		// After submit, a stored password echoes as the mask and an empty one echoes nothing.
		if (sharedSecret.getDataString().length() > 0)
		{
            sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
		}
        else
        {
            sharedSecret.setEchoTextOnSubmit("");
        }
        updateSharedSecret();
    	items.add(sharedSecret);
        
        // These seven registrations must match the seven removals in dispose, or the listener
        // outlives the model.
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").addListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress").addListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress").addListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode").addListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff").addListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.wlan.signin").addListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd").addListener(localListener);
        // The flag may not exist; when it does not, password_cleared keeps its previous value.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.wlan.passwd.cleared.boot")) {
            password_cleared = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd.cleared.boot")).getValue();
    	}
        setMenuItems(items);

		setSelectedIndex(1,true);
        // Applies the alert choice passed to the constructor, which also builds the matching
        // softkeys.
        setErrorState(this.alertMsg);
    }
    
    //Invoked on activation.
    protected void activated(int context)
    {
        //move up to parent model
        super.activated(context);
		PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
		IntegerProperty connProperty = (IntegerProperty) propertyMgr.
			getProperty("device.settings.wlan.connectionfail");
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "process conn fail, " + connProperty.getValue());
    	// The boot flag is read once and then removed, so later activations keep the current
    	// password_cleared value; setState(0,true) clears the body alert.
    	if (propertyMgr.propertyExists("device.settings.wlan.passwd.cleared.boot")) {
            password_cleared = ((BooleanProperty) propertyMgr.
                    getProperty("device.settings.wlan.passwd.cleared.boot")).getValue();
    		propertyMgr.removeProperty("device.settings.wlan.passwd.cleared.boot");
    		setState(0,true);
    	}
    }
    
    /**
     * True sets body state 1 and the alert softkeys; false sets state 0 and the normal softkeys.
     * Both paths rebuild the softkeys because the layout depends on alertMsg.
     */
    public void setErrorState(boolean b) {  
        if (b) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Display WLAN_DISCONN_AUTH_FAILURE alert");
            this.alertMsg =  true;
            setState(1,true);
        } else {
            this.alertMsg = false;
            setState(0, true);
        }
        //In addition to setting the body alert state, it is necessary to redo
        //the softkeys
        setDynamicFeatures(getFeatures());
    }
    
    //Enters input mode when the user id item is selected.
    protected void onItemSelected(ListItemModel item)
    {
        // Only the user id row enters input mode on selection, with all characters selected so
        // typing replaces the text; the password row is handled in performDefaultAction.
        if (item.getId().equals("userid"))
        {
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel) item, this, getApplicationProxy());
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).selectAllCharacters();
        }
    }
    
    /**
     * Closing always clears the alert and the boot-cleared flag, so a later instance starts from
     * the normal state.
     */
    protected void removeMe() 
    {
        super.removeMe();
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "removeMe()-Change to WLAN_DISCONN_DEFAULT");
        this.alertMsg = false;      
        setState(0);
    	if (password_cleared)
    	{
    		password_cleared = false;
    	}
    }
    
    protected void pauseMe()
    {
        super.pauseMe();
    }
    
    protected void resumeMe()
    {   
        super.resumeMe();
        // Returning to the window reselects the password row, index 1.
        setSelectedIndex(1, true);
    }
    
    //Removes all property listeners.
    protected void dispose()
    {
        super.dispose();
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").removeListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress").removeListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress").removeListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode").removeListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff").removeListener(localListener);
    	SystemManager.getPropertyManager().getProperty("device.settings.wlan.signin").removeListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd").removeListener(localListener);
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ,"disposeMe()-Removing all listeners");
    }  
    
    //Our local features are done here.
	protected void featureInvoked(Feature feature, int action)
    {
        // Sign-in applies and commits the entered credentials, marks signedIn, sets the failure
        // property to -1 and closes the window.
        if (feature.getData().equals(Features.SIGN_IN))
        {
            processApply();
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ,"signedIn changed to true");
            signedIn = true;
            IntegerProperty connProperty = (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.connectionfail");
            connProperty.setValue(-1);
            removeMe();
        }
        else if (feature.getData().equals(Features.BACK) && alertMsg)
        {
        	if (feature.getClass().equals(AppSoftkeyFeature.class))
        		((AppSoftkeyFeature) feature).invokeApp();
        }        
        else
        {
            super.featureInvoked(feature, action);
        }
    }
	
    //We return null - no forward navigation supported in this component.
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }
    
    //Builds the softkey set depending on the alert state.
    protected Feature[] getFeatures()
    {
    	// Sign-in and revert are enabled only while the menu holds unsaved edits.
    	boolean yesNo = isModified();
        // Example: with an alert and a menu app button, slots are sign-in, revert, backspace,
        // null; without the button, slot 3 becomes the settings softkey.
        if (alertMsg)
        {
            featureSet[0] = Features.createApplicationFeature(Features.SIGN_IN, 0);
            featureSet[1] = revertFeature;
            featureSet[2] = bkspFeature;
            featureSet[3] = null;
            if (!DeviceInputCapabilities.hasMenuAppButton())
            {
            	featureSet[3] = settingsSoftkey;
            }
            featureSet[0].setEnabled(yesNo);
            featureSet[1].setEnabled(yesNo);
        }
        else
        {
            featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
            featureSet[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
            featureSet[2] = revertFeature;
            featureSet[3] = bkspFeature;
            if (!DeviceInputCapabilities.hasMenuAppButton())
            {
            	featureSet[4] = settingsSoftkey;
            }
            featureSet[1].setEnabled(yesNo);
            featureSet[2].setEnabled(yesNo);
        }
    	// Backspace is forced off when the selected row is not editable, e.g. the user id row when
    	// credential changes are disabled.
    	ListItemModel temp = (ListItemModel) getSelectedEntry();
    	if (temp == null)
    	{
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
				"Features being set before list displayed. item selected == null"); //$NON-NLS-2$            		
		}
    	else
    	{
			if (!temp.isEditable())
				bkspFeature.setEnabled(false);
    	}
        return featureSet;
    }
    
    public void inputTextChanged(String s)
    {
    	// getFeatures runs first, so the text-length rule on the next line overrides any backspace
    	// state it set.
    	Feature[] temp = getFeatures();
        bkspFeature.setEnabled(s.length() > 0);
        ListItemModel inputItem = (ListItemModel) getSelectedEntry();
        if (inputItem instanceof InputItemModel)
        {
            //Check to see if this is a modification.
            if (!((InputItemModel) inputItem).getDataString().equals(inputItem.getProperty().
					getPersistentValue().toString()))
            {
            	setModified(true);
                if (!applyFeature.getEnabled())
                    applyFeature.setEnabled(true);
                if (!revertFeature.getEnabled())
                    revertFeature.setEnabled(true);
            }
        }
        setDynamicFeatures(temp);
    }
    
    private void updateSharedSecret()
    {
        // Example: a stored password of any length shows "*****"; an empty one shows blank.
        if (sharedSecret.getDataString().length() > 0)
        {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            sharedSecret.setDefaultText("");
        }
        if (isInitialized())
        {
            updateListItem(sharedSecret.getIndex());
        }
    }

    protected void processApply()
    {
        // The modified flag is cleared before the superclass apply runs; both properties are then
        // committed and the Wi-Fi profile refreshed.
        setModified(false);
        super.processApply();
        updateSharedSecret();
        // commit the credentials
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.username").commit();
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd").commit();
        WlanProvider.updateWlanProfile();
    }

    protected void processRevert()
    {
        // Called both before and after the superclass revert, so the mask reflects the password
        // both before and after the value is restored.
        updateSharedSecret();
        super.processRevert();
        // set item back to proper value if no value was entered
        updateSharedSecret();
    }
    
    public void performDefaultAction()
    {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "performDefaultAction", "Selected=" + getSelectedEntry() + " AppName " + getApplicationProxy().getAppName()); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Triggering the default action on the password row outside editing blanks the provisional
        // password and the display, so entry starts from an empty field.
        if (((ListItemModel)getSelectedEntry()).getId().equals("passwd") && !SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing() )
        {
            StringProperty prop = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd");
            TraceDefaults.traceInterface.info(this.getClass().getName(), "performDefaultAction", "PwdProperty=" + ( (prop==null)?"null":"not null" ) + " sharedSecret=" + ((sharedSecret==null)? "null":"not null") );
        	prop.getProvisionalIF().setProvisionalValue("");
            
            sharedSecret.setDefaultText("");
        	updateListItem(sharedSecret.getIndex());
        }
        
        super.performDefaultAction();
    }
}
