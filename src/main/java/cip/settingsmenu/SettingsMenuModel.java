/*
 * Builds the settings menu list from live device state and rebuilds it whenever that state
 * changes. initialize creates a queued property proxy, registers it on several properties,
 * subscribes to upgrade status, then fills theList through updateInfo. updateInfo clears the list
 * and picks the onboarding list or the restriction-dependent list; each pass also rewrites shared
 * item labels and icons. Property changes, upgrade status changes and a child closing all lead
 * back to updateInfo. Choosing an item calls createChildModel, which maps its id to a child model
 * wrapped in a view. dispose undoes the registrations in reverse order.
 */
package cip.settingsmenu;

import cip.accessories.BluetoothModel;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.SLApplicationManager;
import cip.callhist.CallHistoryFullDisplay;
import cip.callhist.CallHistoryModel;
import cip.callui.RebootingPromptModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.prefs.BrightnessMenuModel;
import cip.prefs.RingListModel;
import cip.prefs.RingMenuModel;
import cip.prefs.WallpaperMenuModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.MicrophoneProperty;
import cip.props.Property;
import cip.setg.AuxportModel;
import cip.setg.IpStacksStateProperty;
import cip.setg.IssueAndDiagModel;
import cip.setg.MicrophoneModel;
import cip.setg.ResetAlertModel;
import cip.setg.SettingsRestriction;
import cip.srvc.ServicesUrl;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.ui.DeviceUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the property and upgrade listener for itself; property callbacks arrive through
 * propertyProxy rather than being registered on this object directly.
 */
public class SettingsMenuModel extends SLMenuModel implements IUpgradeListener, IPropertyListener{
	/**
	 * Passed to the superclass constructor as this menu's page id.
	 */
	protected static final String pageId = "Settings";
	/**
	 * Overwritten on every haveServicesList call; holds the launch app list for the "settingsmenu"
	 * context.
	 */
	private ApplicationDataIF[] appList = null;
	protected ServicesUrl url;
	
	private BooleanProperty lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
	/**
	 * Resolved when the object is built; subscribed in initialize and unsubscribed in
	 * removeListeners.
	 */
	IUpgradeService upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);


	/**
	 * This and the property fields below are assigned in addPropertyListener, so they are null
	 * until initialize has run.
	 */
	IpStacksStateProperty ipStacksStateProperty;
	
	BooleanProperty fullyRegisteredProperty;

	MicrophoneProperty micNoiseProperty;

	IntegerProperty settingsAccessProperty;

    IntegerProperty systemStateProp;

	/**
	 * Looked up here and again in addPropertyListener before the listener is added;
	 * createChildModel reads it to choose the wallpaper child.
	 */
	BooleanProperty bgImgProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");

	/**
	 * Stays null on devices without ehook support; every read and removeListener call on it is
	 * guarded by the same supportsEhookDevice check.
	 */
	BooleanProperty auxProperty;
	
	IntegerProperty activeInterfaceProp;	
	
	/**
	 * Created in initialize from a Dispatcher around this object, so propertyChanged is delivered
	 * through the application's queue manager.
	 */
	private IPropertyListener.Proxy propertyProxy;



	/**
	 * Only sets the page id and title; listeners and list contents wait for initialize.
	 */
	public SettingsMenuModel(){

		super(pageId); 
		setTitle(PhraseTags.getPhraseText(3894));

	}
	
	protected Feature[] getFeatures() {
		return MenuFeatureSets.selectFeatureSet;
	}


	/**
	 * Order matters: the proxy must exist before addPropertyListener passes it to each property,
	 * and theList must be assigned before updateInfo, because createMenuItems appends to it.
	 */
	protected void initialize(){
		propertyProxy = (IPropertyListener.Proxy)
		getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);
		
		addPropertyListener();
		
		upgradeService.subscribe(this);
		theList = getList();
		updateInfo();
		setDynamicFeatures(getFeatures());

	}

	/**
	 * The IP address properties are not kept in fields; removeListeners looks them up by name
	 * again, with the same WLAN check, so adds and removes stay paired.
	 */
	private void addPropertyListener(){
		ipStacksStateProperty = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
		ipStacksStateProperty.addListener(propertyProxy);

		fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
		fullyRegisteredProperty.addListener(propertyProxy);
		
        micNoiseProperty  = (MicrophoneProperty)SystemManager.getPropertyManager().getProperty("device.settings.microphonenoiseproperty");
        micNoiseProperty.addListener(propertyProxy);

        if(DeviceInputCapabilities.supportsEhookDevice()){
            auxProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ehookheadsetenable");
            auxProperty.addListener(propertyProxy);
        }
		
		activeInterfaceProp = (IntegerProperty)Property.getProperty("device.settings.network.activeinterface");
		activeInterfaceProp.addListener(propertyProxy);	
		
		settingsAccessProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
		settingsAccessProperty.addListener(propertyProxy);
		
        systemStateProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
        systemStateProp.addListener(propertyProxy) ;     

        bgImgProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");
        bgImgProp.addListener(propertyProxy);
		
//phone ip address
    	Property.getProperty("device.settings.network.hostipaddress").addListener(propertyProxy);
    	Property.getProperty("device.settings.network.ipv6hostipaddress").addListener(propertyProxy);
//wlan ip address    	
	    if (DeviceNetworkCapabilities.supportsWlan())
	    {   
	       Property.getProperty("device.settings.wlan.network.hostipaddress").addListener(propertyProxy);
		   Property.getProperty("device.settings.wlan.network.ipv6hostipaddress").addListener(propertyProxy);
	    }
	}



	protected String getExternalAppDisplayName(){
		return PhraseTags.getPhraseText(4010);
	}

	/**
	 * Both branches pass the same arguments; BLANK_DATA gets item type 8 and every other entry
	 * type 7.
	 */
	protected ListItemModel getExtAppListItem(ApplicationDataIF appData, int itemIndex){
		if(appData == ApplicationDataIF.BLANK_DATA)
			return new ListItemModel (8,
					appData.getApplicationId(),
					itemIndex,
					appData.getDisplayName(), appData.getIconName(),
					null, true, false, appData);
		else
			return new ListItemModel (7,
					appData.getApplicationId(),
					itemIndex,
					appData.getDisplayName(),
					appData.getIconName(),
					null, true, false, appData);
	}

	/**
	 * Ignores data and status and only reapplies the feature set.
	 */
	protected void updateData(Object data, int status) {
		setDynamicFeatures(getFeatures());
	}

	protected int getLaunchContext(){
		return 1;
	}

	/**
	 * SELECT runs the default action; EXIT and BACK both close the menu, EXIT first re-notifying
	 * the WLAN connection-fail property; any other feature is deferred.
	 */
	protected void featureInvoked(Feature feature, int status) {
		if(feature.getData().equals(Features.SELECT)) {
			performDefaultAction();
		} else if(feature.getData().equals(Features.EXIT)) {
			if(DeviceNetworkCapabilities.supportsWlan()) {
				IntegerProperty connectFailProp =
					(IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
				// notifyChanged is called only when the value is 1, and always before removeMe.
				if(connectFailProp.getValue() == 1) {
					connectFailProp.notifyChanged();
				}
			}
			removeMe();
		} else if (feature.getData().equals(Features.BACK)){
			removeMe();
		} else {
			deferFeature(feature, status);
		}
	}

	protected void pauseMe() {

	}

	protected void resumeMe() {

	}

	/**
	 * Mirrors addPropertyListener with the same capability checks, so auxProperty is never
	 * dereferenced when it was not assigned.
	 */
	private void removeListeners(){
		upgradeService.unsubscribe(this);
		ipStacksStateProperty.removeListener(propertyProxy);
		
		fullyRegisteredProperty.removeListener(propertyProxy);
		
        micNoiseProperty.removeListener(propertyProxy);

        if(DeviceInputCapabilities.supportsEhookDevice()){
            auxProperty.removeListener(propertyProxy);
        }
		
		activeInterfaceProp.removeListener(propertyProxy);
		
		settingsAccessProperty.removeListener(propertyProxy);
		
		systemStateProp.removeListener(propertyProxy) ;
		bgImgProp.removeListener(propertyProxy);
		Property.getProperty("device.settings.network.hostipaddress").removeListener(propertyProxy);
	    Property.getProperty("device.settings.network.ipv6hostipaddress").removeListener(propertyProxy);
	    
	    if (DeviceNetworkCapabilities.supportsWlan())
	    {   
           Property.getProperty("device.settings.wlan.network.hostipaddress").removeListener(propertyProxy);
		   Property.getProperty("device.settings.wlan.network.ipv6hostipaddress").removeListener(propertyProxy);
	    }
	}
	
	/**
	 * Listeners are detached while propertyProxy still exists; only then is the proxy removed from
	 * the queue manager, and the superclass dispose runs last.
	 */
	protected void dispose() {
		removeListeners();
		getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
		super.dispose();
	}

	public void propertyAdded(Property canceledProperty){}

	public void propertyRemoved(Property canceledProperty){}

	/**
	 * Any listed name triggers a full rebuild; for example, a change to the active interface
	 * reruns getNetworkConnectStatus through updateInfo. The system state name opens the reboot
	 * prompt instead; other names are only traced.
	 */
	public void propertyChanged(Property changedProperty) {
		String name = changedProperty.getName();
		TraceDefaults.notice(this.getClass().getName(), "?",  "App menu => propertyChanged for " + name);
		if (name.equals("device.settings.network.ipstacksstate")||
				name.equals("device.settings.fullyregistered")||
				name.equals("device.settings.microphonenoiseproperty")||
                name.equals("device.settings.ehookheadsetenable")||
				name.equals("device.settings.network.activeinterface")||
				name.equals("device.settings.network.hostipaddress")||
				name.equals("device.settings.wlan.network.hostipaddress")||
				name.equals("device.settings.network.ipv6hostipaddress")||
				name.equals("device.settings.config.vendorconfig.settingsrestriction")||
				name.equals("device.settings.wlan.network.ipv6hostipaddress")||
				name.equals("device.settings.config.phoneservices")||
                name.equals("device.settings.config.backgroundimageaccess")) {
		    updateInfo();
        } else if(name.equals("device.system.systemstate")){
        	openRebootingPrompt();
        }

	}

	/**
	 * Synchronized because property callbacks, upgrade status callbacks and childRemoved all call
	 * it; clearing and refilling must not interleave. The view is notified only after
	 * initialization.
	 */
	synchronized public void updateInfo(){

        removeAllElements();
        createMenuItems();
		if(isInitialized()) notifyUpdateToView(FIELD_REPLACE_LIST); 
	}
		
    /**
     * Reads the system state from SystemManager instead of the changed property and acts only on
     * SYSTEM_REBOOT; the view is built before the child is added and opened.
     */
    private void openRebootingPrompt(){
    	int state = SystemManager.getSystemState();
    	if(state == SystemManager.SYSTEM_REBOOT){
    		RebootingPromptModel rebootingPrompt = new RebootingPromptModel();
        	new SLComponentView(rebootingPrompt, new SLFullDisplay(""));
           	addChild(rebootingPrompt);
           	openChild(rebootingPrompt.getName());
        }
    }
	
	/**
     * This method will return yellow if any of the following conditions holds:
     * 1. no valid IP Stack is in place
     * 2. Phone is not registered
     * 3. The upgrade status is 2
     */		
	private String getIssuesIcon2()
	{
		// An empty string means no issue icon is shown.
		String ret = "";
		UpgradeStatusIF status = upgradeService.getUpgradeStatus();
	
	    // Any one of the three conditions is enough for "Yellow"; for example, a valid IP stack
	    // and full registration with upgrade status 2 still yields "Yellow".
	    if( !ipStacksStateProperty.haveAValidIpStack() || !fullyRegisteredProperty.getValue() ||
	    	status.getStatus() == 2)
	   {
		   ret = "Yellow";//indicates an issue exists
	   }
	   return ret;	
	}
	
	 /*****      
     *  Returns the network connection status label
      ***/ 
	private String getNetworkConnectStatus() {
		// Phrase 8130 is the default. With no valid IPv4 or IPv6 address the result is 8130; with
		// a valid address and activeEthernet false it is 8132; with activeEthernet true and WLAN
		// active it is 8131; with activeEthernet true and WLAN inactive it stays 8130.
		String connectedStr = PhraseTags.getPhraseText(8130);
		boolean activeEthernet = false;
		boolean activewlan = false;
		// Only an active interface value of 1 sets activeEthernet.
		if (activeInterfaceProp.getValue() == 1) {
		    activeEthernet = true;
		}
		if (DeviceNetworkCapabilities.supportsWlan()) {
		    // WLAN counts as active only when its on flag is true and the current SSID text is
		    // non-empty.
		    activewlan = ((BooleanProperty)Property.getProperty("device.settings.wlan.onoff")).getValue()
        				&& (!(Property.getProperty("device.settings.wlan.currentssid").toString().equals("")));
		 }
        
		 if(IpAddress.hasValidIpv4Addr() || IpAddress.hasValidIpv6Addr()){
               if(activeEthernet){
                    if (activewlan) {
                        connectedStr = PhraseTags.getPhraseText(8131);
                    }
               }else{
                    connectedStr = PhraseTags.getPhraseText(8132);
               }

		  }else{  
                  connectedStr = PhraseTags.getPhraseText(8130);
		  }
		 return connectedStr;  	
		}  
	


	/**
	 * Used while the onboarding login flag is set. setIcon2 and setLabelValue change the
	 * repository items themselves, so each rebuild refreshes their icon and label.
	 */
	private final List prepareOnBoardingSettingsList(){
		List settingsList = new ArrayList();
		// The modern layout interleaves segment headers with single items; the other layout shows
		// fewer entries that each open a grouped submenu.
		if(DeviceUI.isModernUILayout()){
			settingsList.add(SettingsDataRepository.ITEM_PHONE_INFO);
			settingsList.add(SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC);
		    SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC.setIcon2(getIssuesIcon2());
		    
		    settingsList.add(SettingsDataRepository.SEGMENT_SCREEN_AND_VIDEO);
			settingsList.add(SettingsDataRepository.ITEM_BRIGHTNESS);
			
		    settingsList.add(SettingsDataRepository.SEGMENT_NETWORK_AND_SERVICE);
		    settingsList.add(SettingsDataRepository.ITEM_NETWORK_CONNECTION);
		    SettingsDataRepository.ITEM_NETWORK_CONNECTION.setLabelValue(getNetworkConnectStatus());
		    
		    settingsList.add(SettingsDataRepository.SEGMENT_RESTART_AND_RESET);
		    settingsList.add(SettingsDataRepository.ITEM_RESTART);
		    settingsList.add(SettingsDataRepository.ITEM_FACTORYRESET);
			
	    }else{
		    settingsList.add(SettingsDataRepository.ITEM_PHONE_INFO);
		    settingsList.add(SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC);
		    SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC.setIcon2(getIssuesIcon2());
		    settingsList.add(SettingsDataRepository.ITEM_USER_PREFERENCES);
		    settingsList.add(SettingsDataRepository.ITEM_NETWORK_AND_SERVICE);
		    settingsList.add(SettingsDataRepository.ITEM_RESTART_AND_RESET);
	    }

		return settingsList;
	}
	
	
	
	/**
	 * Restriction 0 returns an empty list and 2 a reduced list without phone info, network or
	 * reset entries; any other value gives the full list.
	 */
	private final List prepareSettingsList(){
		int settingsAccess = SettingsRestriction.getDeviceSettingsRestriction();
		
		List settingsList = new ArrayList();
		if(settingsAccess == 0){
			return settingsList;
		}
		if (settingsAccess == 2){			
			if(DeviceUI.isModernUILayout()){
				settingsList.add(SettingsDataRepository.SEGMENT_ACCESSORY_AUDIO);
				if(SettingsUtils.isPhoneBTSupported())
					settingsList.add(SettingsDataRepository.ITEM_BLUETOOTH);
				if(SettingsUtils.isPhoneRegistered())
					settingsList.add(SettingsDataRepository.ITEM_RINGTONE_AND_VOLUME);
				settingsList.add(SettingsDataRepository.ITEM_MICROPHONE);
                                // The label is recomputed from the current microphone property
                                // value on every rebuild.
                                SettingsDataRepository.ITEM_MICROPHONE.setLabelValue(micNoiseProperty.getMicNoiseLabel(
                                           micNoiseProperty.getValue()));                                  
				if(DeviceInputCapabilities.supportsEhookDevice()){
    				settingsList.add(SettingsDataRepository.ITEM_AUX_PORT);	
    				// Picks one of two phrases from the aux property's boolean value.
    				SettingsDataRepository.ITEM_AUX_PORT.setLabelValue(auxProperty.getValue() ?
                                           PhraseTags.getPhraseText(5475) : PhraseTags.getPhraseText(5476));
                }
				settingsList.add(SettingsDataRepository.SEGMENT_SCREEN_AND_VIDEO);
				settingsList.add(SettingsDataRepository.ITEM_BRIGHTNESS);
				settingsList.add(SettingsDataRepository.ITEM_WALLPAPER_SETTINGS);
		      }else{
		    	  if(SettingsUtils.isPhoneRegistered())
					settingsList.add(SettingsDataRepository.ITEM_RECENTS);
		    	  
				settingsList.add(SettingsDataRepository.ITEM_USER_PREFERENCES);
		       }
		}
		else {

			if(DeviceUI.isModernUILayout()){
			
			  settingsList.add(SettingsDataRepository.ITEM_PHONE_INFO);
    		  settingsList.add(SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC);
    		  SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC.setIcon2(getIssuesIcon2());
    		  
    		  settingsList.add(SettingsDataRepository.SEGMENT_ACCESSORY_AUDIO);
    		  if(SettingsUtils.isPhoneBTSupported())
    		  	settingsList.add(SettingsDataRepository.ITEM_BLUETOOTH);
    		  if(SettingsUtils.isPhoneRegistered())
    		    settingsList.add(SettingsDataRepository.ITEM_RINGTONE_AND_VOLUME);
    		  settingsList.add(SettingsDataRepository.ITEM_MICROPHONE);
                          SettingsDataRepository.ITEM_MICROPHONE.setLabelValue(micNoiseProperty.getMicNoiseLabel(
                                  micNoiseProperty.getValue()));
    		  if(DeviceInputCapabilities.supportsEhookDevice()){
    			settingsList.add(SettingsDataRepository.ITEM_AUX_PORT);
                            SettingsDataRepository.ITEM_AUX_PORT.setLabelValue(auxProperty.getValue() ?
                                    PhraseTags.getPhraseText(5475) : PhraseTags.getPhraseText(5476));
    		  }
    		  settingsList.add(SettingsDataRepository.SEGMENT_SCREEN_AND_VIDEO);
    		  settingsList.add(SettingsDataRepository.ITEM_BRIGHTNESS);
    		  settingsList.add(SettingsDataRepository.ITEM_WALLPAPER_SETTINGS);
    		  
    		  settingsList.add(SettingsDataRepository.SEGMENT_NETWORK_AND_SERVICE);
    		  settingsList.add(SettingsDataRepository.ITEM_NETWORK_CONNECTION);
    		  SettingsDataRepository.ITEM_NETWORK_CONNECTION.setLabelValue(getNetworkConnectStatus());
    		  settingsList.add(SettingsDataRepository.ITEM_SECURITY_SETUP);
    		  
    		  // Also refreshes appList as a side effect.
    		  if(haveServicesList())
    		  	settingsList.add(SettingsDataRepository.ITEM_CUSTOMIZED_SERVICES);
              
    		  settingsList.add(SettingsDataRepository.SEGMENT_RESTART_AND_RESET);
              settingsList.add(SettingsDataRepository.ITEM_RESTART);
              settingsList.add(SettingsDataRepository.ITEM_RESET_SECURITY_CERT);
              settingsList.add(SettingsDataRepository.ITEM_FACTORYRESET);
             
			}else{
					if(SettingsUtils.isPhoneRegistered())
						settingsList.add(SettingsDataRepository.ITEM_RECENTS);

					settingsList.add(SettingsDataRepository.ITEM_PHONE_INFO);
					settingsList.add(SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC);
					SettingsDataRepository.ITEM_ISSUE_AND_DIAGNOSTIC.setIcon2(getIssuesIcon2());
					settingsList.add(SettingsDataRepository.ITEM_USER_PREFERENCES);
					settingsList.add(SettingsDataRepository.ITEM_NETWORK_AND_SERVICE);
					settingsList.add(SettingsDataRepository.ITEM_RESTART_AND_RESET);
			  }
			}
		return settingsList;
	}
	
	/**
	 * The onboarding list takes priority over the restriction-based list. Items are appended to
	 * theList, which updateInfo has just emptied.
	 */
	protected void createMenuItems() {
		List listItem = null;

		if (SettingsUtils.isInMRAorEdge()){

			listItem = prepareOnBoardingSettingsList();

		}else
			listItem = prepareSettingsList();
		
		if(listItem != null && listItem.size() > 0)
		{
			for (int i = 0; i < listItem.size(); i++)
			{
				ListItemModel item = (ListItemModel)listItem.get(i);

				// Repository items are reused across different lists, so each item's index is
				// reset to its position here; for example, with restriction 2, the classic layout
				// and a registered phone, recents gets 0 and user preferences 1.
				item.setIndex(i);

				theList.addLast(item);
			}
		}
	}
	
	/**
	 * Each recognized id gets a fresh model wrapped in a menu view; call history is the exception,
	 * using its singleton and its own display. An unknown id, or a customized services item when
	 * haveServicesList is false, is traced and returns null with no view.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		SLComponentModel ret = null;
		if (item.getId().equals("CallHistoryList")) {
			CallHistoryModel callHistoryMenu = CallHistoryModel.getInstance();
			new SLComponentView(callHistoryMenu, new CallHistoryFullDisplay(""));
			return callHistoryMenu;
		}
		
		SLComponentModel newChild = null;

		if (item.getId().equals("DeviceInfo")) {
			newChild = new PhoneInfoModel("DeviceInfo", null);
			
		}else if(item.getId().equals("IssuesAndDiagnostics")){
			newChild = new IssueAndDiagModel();
		}else if(item.getId().equals("Bluetooth")){
			newChild = new BluetoothModel();
		}else if(item.getId().equals("RingToneLinelist")){
			// More than one line gives the per-line ring menu; otherwise the ring list opens
			// directly.
			if(RingMenuModel.hasMoreThanOneLine())
				newChild = new RingMenuModel();
			else
				newChild = new RingListModel();
		}else if(item.getId().equals("MicrophoneSetting")){
			newChild = new MicrophoneModel();
		}else if(item.getId().equals("AuxPort")){
		    newChild = new AuxportModel();
		}else if(item.getId().equals("Brightness")){
			newChild = new BrightnessMenuModel();
		}else if(item.getId().equals("WallPaper")){

			// When background image access is off, a no-content model is shown in place of the
			// wallpaper menu.
			if(bgImgProp.getValue())
				newChild = new WallpaperMenuModel();
			else{
				newChild = new SLNoContentModel(PhraseTags.getPhraseText(8006), PhraseTags.getPhraseText(8279),"appearance");
			}

		}else if(item.getId().equals("NetworkConnection")){
			newChild = new NetworkSettingModel();
		}else if(item.getId().equals("CustomizedService") && haveServicesList()){
			newChild = new CustomizedServiceModel();
		}else if(item.getId().equals("SecuritySetup")){
		   newChild = new SecurityModel();	
		}else if(item.getId().equals("RestartSystem")){
		   newChild = new ResetAlertModel("RestartSystem");	
		}else if(item.getId().equals("ResetSecurityCertificate")){
		   newChild = new ResetAlertModel("ResetSecurityCertificate");	
		}else if(item.getId().equals("FactoryReset")){
		   newChild = new ResetAlertModel("FactoryReset");	
		}else if(item.getId().equals("UserPreferences")){
			newChild = new UserPreferencesModel();
		}else if(item.getId().equals("NetworkAndService")){
			newChild = new NetworkAndServiceModel();
		}else if(item.getId().equals("RestartAndReset")){
			newChild = new RestartAndResetModel();
    	}else{
				TraceDefaults.notice(getClass().getName(), "?", "no matched item Id is "
		+item.getId());
				return ret;
		}
		// The view object is not kept; it is built around newChild and the menu display before
		// newChild is returned.
		new SLComponentView(newChild, new SLMenuFullDisplay(""));
		return newChild;
	}
	
	
    /**
     * Rebuilds before the superclass handles removal, so labels changed inside the closed child,
     * such as the microphone level, show up at once.
     */
    public void childRemoved(String sChildName)
    {
        this.updateInfo();
        super.childRemoved(sChildName);
    }
    
	// from IUpgradeListener
	public void statusChanged(UpgradeStatusIF status) {
	  this.updateInfo();	
	}
	
	
	/**
	 * Queries the application manager on every call and returns true only for a non-null,
	 * non-empty list.
	 */
	public boolean haveServicesList(){
		
		appList = ((SLApplicationManager)SystemManager.getApplicationManager()).getLaunchApplist("settingsmenu");
        if(appList != null && appList.length >0 )
            return true;
        else
            return false;
	}
	
}
