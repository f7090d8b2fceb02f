/*
 * An accessory settings application for the phone. It registers its own boolean and
 * Bluetooth-return properties at preload. At load it subscribes to accessory, headset, Bluetooth
 * and phone-book (PBAP) properties. Every change arrives in propertyChanged, which picks a branch
 * by property name and updates AccessoryData, the call header icon or the native Bluetooth stack
 * through jniNativeBt. The PBAP branches share two pieces of state: the static
 * BtPBAPListProperty.PBAPSyncing flag and a per-device integer from btPbapDevGet. That integer's
 * bits are masked and written back with btDevicePbapCntl, and pbapSaved later reads those same
 * bits to decide whether to save contacts or ask the user first.
 */
package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.InterfaceProxy;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;

public class Accessories extends SLApplication implements IPropertyListener
{
	/**
	 * Root list model of the overview screen; createTopModel replaces it each time the application
	 * is raised from an inactive state.
	 */
	AccListModel         topItem;
	/**
	 * Queued proxy wrapping this object; it is the listener registered and later removed for every
	 * watched property, so callbacks reach propertyChanged through the application's queue.
	 */
	private InterfaceProxy propertyListener;

	/**
	 * Feature that getApplicationFeature hands to the framework, titled with phrase 358.
	 */
	private SLApplicationFeature feature =
		new SLApplicationFeature(PhraseTags.getPhraseText(358),
		                         2,
		                         true,
		                         0,
		                         null,
		                         0);


	/**
	 * Registers the application's own properties, all starting at false, before the base preload
	 * runs, so they exist by the time myAppLoad subscribes to them.
	 */
	protected boolean onPreload()
	{
		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
																									 "device.accessories.aux.headsetconnected");
		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
																									 "device.accessories.usb.headsetconnected");
		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
																									 "device.accessories.bt.hfuconnected");
		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
																									 "device.accessories.bt.headsetconnected");

		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
																					 "device.settings.accessories.pbaprefresh");
		SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
																									 "device.settings.accessories.pbapsynccomplete");

		// Holds the result of a user dialog: a return type, a yes/no value and two data fields,
		// which the btreturnvalue branch of propertyChanged reads.
		SystemManager.getPropertyManager().addProperty(new BtReturnProperty(),
																									 "device.settings.accessories.btreturnvalue");
 		return super.onPreload();
	}


	/**
	 * Creates the proxy, then applies the current accessory list and headset setting, and only
	 * after that subscribes to changes.
	 */
	protected boolean myAppLoad()
	{
		PropertyManagerServices propMgr = SystemManager.getPropertyManager();
		// Built before any listener is added, because every addListener call below registers this
		// proxy rather than the application object.
		propertyListener = getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);


		// Process the current accessory list.
		propertyChanged((AccessoryListProperty) propMgr.getProperty("device.settings.accessories.accessorylist"));

		// Hide headsets if they are disabled in the vendor config.
		if (!((BooleanProperty) propMgr.getProperty("device.settings.config.vendorconfig.headsetenable")).getValue())
		{
			// Runs after the accessory list has been processed, so headsets it has just listed are
			// hidden again when the vendor setting disables them.
			AccessoryData.hideHeadsets();
		}

		// Enable the Connect/Disconnect Toaster
		AccessoryUIHandler.enableToasts();

		// Listeners are added after the initial direct call to propertyChanged, so the first
		// accessory-list state is handled synchronously during load.
		propMgr.addListener((IPropertyListener) propertyListener, "device.settings.accessories.accessorylist");
		propMgr.addListener((IPropertyListener) propertyListener,
																	 "device.settings.config.vendorconfig.headsetenable");

		// The six Bluetooth-related properties are watched only on hardware that supports
		// Bluetooth; myAppUnload checks the same condition so the add and remove calls stay
		// paired.
		if (DeviceOtherCapabilities.supportsBt())
		{
			propMgr.addListener((IPropertyListener) propertyListener,
																		 "device.settings.accessories.bluetooth");
			propMgr.addListener((IPropertyListener) propertyListener, "device.accessories.bt.phonename");
			propMgr.addListener((IPropertyListener) propertyListener, "device.settings.accessories.pbapsynccomplete");
			propMgr.addListener((IPropertyListener) propertyListener, "device.settings.accessories.ochlist");
			propMgr.addListener((IPropertyListener) propertyListener, "device.settings.accessories.btpbap");
			propMgr.addListener((IPropertyListener) propertyListener, "device.settings.accessories.btreturnvalue");
		}

		return true;
	}

    /**
     * Always creates a fresh AccListModel. The overview model and view are built on the first call
     * only; later calls just swap in the new top component.
     */
    private void createTopModel()
    {
    	topItem = new AccListModel();
		new SLComponentView(topItem, new SLFullDisplay(""));
		if (theTaskContainer == null)
		{
	    	theTaskContainer = new OverviewModel(this, topItem);
	    	SLFullDisplay mainDisplay = new SLFullDisplay("");
    		overviewView = new OverviewView((OverviewModel) theTaskContainer, mainDisplay);
			overviewModel = (OverviewModel) theTaskContainer;
    		theTaskContainer.initialize();
		}
		else {
			((OverviewModel) theTaskContainer).setTopComponent(topItem);
		}
	}

  	/**
  	 * Toggles the application: closes it if it has focus, rebuilds the list and raises it if it is
  	 * inactive, and otherwise just raises it.
  	 */
  	protected void accessory()
  	{
	    if (this.isInFocus())
     	    requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
    	else if (this.isActive() == false)
    	{
      	    // The list is rebuilt only when the application is not active, so an application that
      	    // is active but unfocused keeps its current list.
      	    createTopModel();
      	    overviewModel.setTopComponent(topItem);
      	    raise();
    	}
    	else{
      	    raise();
    	}
  	}


    /**
     * Dispatches on the property name, ignoring case. Each branch casts the property to the type
     * it expects for that name. An unmatched name, such as the watched ochlist, does nothing
     * beyond the debug trace.
     */
    public void propertyChanged(Property property) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface
                .debug("Accessories", " ", "propertyChanged(): " + property.getName());
        }

        // Update
        if (property.getName().equalsIgnoreCase("device.settings.accessories.accessorylist")) {
            // The Bluetooth header is refreshed after the list update because its icon depends on
            // whether any device is connected.
            AccessoryData.listUpdate((AccessoryListProperty) property);
            refreshBtHeader();
        }

        // Headset enable
        else if (property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.headsetenable")) {
            if (((BooleanProperty) property).getValue()) {
                AccessoryData.refreshHeadsets();
            }
            else {
                AccessoryData.hideHeadsets();
            }
        }

        else if (property.getName().equalsIgnoreCase("device.settings.accessories.bluetooth")) {
            // Devices are shown only when Bluetooth is both admin-enabled and user-enabled; if
            // either is off they are hidden.
            BluetoothEnabledProperty btProperty = (BluetoothEnabledProperty) property;
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("  Bluettoh", " ", "BT propertyChanged(): " + property.getName() + " "
                                                   + btProperty.getValue());
            }
            if (btProperty.getAdminEnabled() && btProperty.getUserEnabled()) {
                AccessoryData.refreshBtDevices();
            }
            else {
                // With Bluetooth off, the Bluetooth headset-connected flag is forced to false so
                // other code does not keep treating a headset as connected.
                AccessoryData.hideBtDevices();
                BooleanProperty headsetConnected = (BooleanProperty) SystemManager.getPropertyManager()
                                                                                  .getProperty("device.accessories.bt.headsetconnected");
                headsetConnected.setValue(false);
            }
            refreshBtHeader();
        }
        else if (property.getName().equalsIgnoreCase("device.accessories.bt.phonename")) {
            // Passes the new phone name to the native Bluetooth stack.
            jniNativeBt.btSetDeviceName(((StringProperty) property).getValue());
        }

        // PBAP Sync complete, Save Contacts if something has been sync'd.
        else if (property.getName().equalsIgnoreCase("device.settings.accessories.pbapsynccomplete")) {

            // Setting PBAPSyncing back to 1 below marks that no sync is running; the btpbap branch
            // starts a new sync only when it is 1.
            BtContactProperty savedbtContactProperty = BtContactProperty
                    .getBtSavedContactProperty();
            BtContactProperty btContactProperty = BtContactProperty.getBtContactProperty();

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("Bluetooth", " ", "propertyChanged(): "
                                                   + property.getName() + "PBAP RECEIVE COMPLETE ");
            }

            // Reset PBAPSyncing
            BtPBAPListProperty.PBAPSyncing = 1;

            // Turn off icon
            EmbraceCcAdapter.getInstance().setHeaderMobileState(2, false);

            // if already saved and not the same phone
            if (pbapSaved(AccessoryData.getConnectedPhoneMAC())) {
                // Asks the user before replacing the saved contacts only when a non-empty saved
                // list belongs to a different phone. Otherwise the synced list is saved straight
                // away.
                if (savedbtContactProperty.getContact().size() > 0
                        && !savedbtContactProperty.getMAC().equals(
                                AccessoryData.getConnectedPhoneMAC())) {

                    TraceDefaults.traceInterface.debug(getClass().getName(),
                            "notify old pbap found !!", "old = "
                                    + savedbtContactProperty.getSavedName());
                    Service mediaService = SystemManager.getService(IMediaManager.class);
                    if (mediaService != null) {
                        IMediaManager mgr = (IMediaManager) mediaService
                                .getInterface(IMediaManager.class);
                        // A failing popup is ignored, so the user is simply not asked and nothing
                        // is saved on this path.
                        try {
                            // Notify user
                            mgr.popupAlert(1, AccessoryData
                                    .getConnectedPhoneMAC(), PhraseTags.getPhraseText(579),
                                    PhraseTags.PBAP_REPLACE_NOTICE.toString(AccessoryData
                                            .getConnectedPhoneName(), savedbtContactProperty
                                            .getSavedName()));
                        }

                        catch (Exception ex) {}
                    }
                }
                // Device was previously added
                else {
                    // Reached when the device's PBAP bits say it was saved before and the saved
                    // list is empty or came from this same phone.
                    SavePBAP();
                }

            }
            else {
                // force refresh of list if sync'd but user not yet in list
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.accessories.pbaprefresh").setPropertyChanged();
            }
        }

        // BT Phone book feature enabled (see Settings Menu)
        else if (property.getName().equalsIgnoreCase("device.settings.accessories.btpbap")) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("Bluetooth", " ", "propertyChanged(): "
                                                   + property.getName() + "PBAP property changed value = "
                                                   + ((BluetoothPBAPProperty) SystemManager.getPropertyManager().getProperty(
                                    "device.settings.accessories.btpbap")).getValue() + " syncing in progress = "
                                                   + BtPBAPListProperty.PBAPSyncing);
            }

            // If pbap is disabled in Settings
            if (!((BluetoothPBAPProperty) property).getAdminEnabled()) {
                // When PBAP is disabled, phone-book call history and synced contacts are cleared,
                // the sync flag is reset and any running PBAP connection is stopped.
                PBAPCallHistoryProperty pbapProp = PBAPCallHistoryProperty
                        .getPBAPCallHistoryProperty("device.pbapcalls.all");
                pbapProp.clear();

                BtContactProperty savedBtContactProperty = BtContactProperty
                        .getBtContactProperty();
                savedBtContactProperty.clear(true);
                BtPBAPListProperty.PBAPSyncing = 1;
                // Turn off icon
                EmbraceCcAdapter.getInstance().setHeaderMobileState(2, false);

                // force disconnect pbap if running
                EmbraceCcAdapter.getInstance().stopPBAPConnection();
            }
            // if pbap is enabled and sync not in progress then try to start it
            // (dont start if no phone connected)
            if (((BluetoothPBAPProperty) property).getAdminEnabled()

                    && (BtPBAPListProperty.PBAPSyncing == 1)
                    && !AccessoryData.getConnectedPhoneMAC().equals("")) {
                // Runs only if PBAP is admin-enabled, no sync is in progress and a phone is
                // connected (its MAC is not empty).
                EmbraceCcAdapter.getInstance().startConnectPBAP();
            }
        }

        else if (property.getName().equalsIgnoreCase("device.settings.accessories.btreturnvalue")) {
            int returnValue = ((BtReturnProperty) property).getReturnValue();
            int returnType = ((BtReturnProperty) property).getReturnType();
            int retval = ((BtReturnProperty) property).getReturnValue();
            int requestId = ((BtReturnProperty) property).getData1();
            // The return type picks the dialog: 1 is contact-save confirmation, 2 is pairing
            // confirmation, 3 is PBAP connect confirmation. A retval of 1 means yes.
            String mac = ((BtReturnProperty) property).getData2();
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
            }

            // PBAP contact confirmation
            if (returnType == 1) {
                if (retval == 1) {
                    // Save contacts
                    SavePBAP();
                }
                else {
                    // User no,update the PBAP first use flag
                    int value = jniNativeBt.btPbapDevGet(mac);
                    // Keeps bits 0 and 2, clears bit 1 and sets bit 3. Example: 7 becomes 13, and
                    // pbapSaved(13) computes (13 >> 1) & 3 = 2, so it still reports saved if bit 2
                    // was set.
                    value = (value & 5) | 8;
                    jniNativeBt.btDevicePbapCntl(mac, value);
                }
                // Both answers signal pbaprefresh so the contact list is redrawn.
                SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").setPropertyChanged();

            }

            // Bluetooth Pairing Confirmation
            else if (returnType == 2) {
                // Passes the pairing request id back to the native stack with 1 for yes and 0 for
                // no.
                if (retval == 1) {
                    // Yes
                    jniNativeBt.btConfirmReqReply(requestId, 1);
                }
                else {
                    // No
                    jniNativeBt.btConfirmReqReply(requestId, 0);
                }
            }
            // PBAP Connect confirmation
            else if (returnType == 3) {
                if (retval == 1) {
                    // Now allow reception of contacts and save them
                    int value = jniNativeBt.btPbapDevGet(mac);
                    // Keeps bit 0, sets bits 1 and 3 and clears bit 2. Example: 5 becomes 11, and
                    // pbapSaved(11) gives (11 >> 1) & 3 = 1, so a later sync-complete is treated
                    // as saved.
                    value = (value & 1) | 2 | 8;
                    jniNativeBt.btDevicePbapCntl(mac, value);

                    // If return from a connect and immediately a sync then do
                    // it here cause we skip over the pbap refresh property
                    if (SystemManager.getPropertyManager().propertyExists(
                            "device.settings.accessories.pbapsynccomplete")
                            && BtPBAPListProperty.PBAPSyncing == 1) {
                        // Re-signals sync-complete so the branch above runs for this phone now
                        // that its bits allow saving. This is done only if the property exists and
                        // no sync is marked running.
                        SystemManager.getPropertyManager().getProperty(
                                "device.settings.accessories.pbapsynccomplete")
                                .setPropertyChanged(); // boolean property for
                        // sync is complete'

                    }
                }
                else {
                    int value = jniNativeBt.btPbapDevGet(mac);
                    // Keeps bit 0 and sets bit 3, clearing bits 1 and 2. Example: 7 becomes 9, and
                    // pbapSaved(9) gives (9 >> 1) & 3 = 0, so later syncs are reported as not
                    // saved.
                    value = (value & 1) | 8;
                    jniNativeBt.btDevicePbapCntl(mac, value);
                }
            }
        }
    }

	/**
	 * Removes the same eight subscriptions that myAppLoad adds, using the same proxy and the same
	 * Bluetooth-support check.
	 */
	protected void myAppUnload()
	{
		SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
																											"device.settings.accessories.accessorylist");
		SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
																										"device.settings.config.vendorconfig.headsetenable");

		if (DeviceOtherCapabilities.supportsBt())
		{
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
																												"device.settings.accessories.pbapsynccomplete");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.accessories.ochlist");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.accessories.btpbap");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
																												"device.settings.accessories.bluetooth");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.accessories.bt.phonename");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
																												"device.settings.accessories.btreturnvalue");
		}
	}


		/**************************************************************************
		 **************************************************************************
		 **
		 ** Class specific overrides and Concrete Abstract methods
		 **
		 **************************************************************************
		 **************************************************************************/

		protected SLApplicationFeature getApplicationFeature()
    	{
		    return feature;
		}

	protected String getResourceName()
	{
		return null;
	}

	/**
	 * Return a string id to be used by Application Initialization.
	 */
	protected String getInitUri()
	{
		// Identifier used by application initialization.
		return "Init:Accessories";
	}

 /**
  * Each invocation of the application feature toggles the application through accessory().
  */
 protected void featureInvoked( Feature feature, int userdata )
 {
  accessory();
 }

 protected void setHelpIds() {}
 protected Object getDynamicFeatureBundle() { return null; }

 public void propertyAdded( Property property ) {}
 public void propertyRemoved( Property property ) {}
 public int getBundleId()          { return 0; }

 /**************************************************************************
  * Convenience method to swap the source of the bluetooth header icon (BT Headset or voice mode )
 **************************************************************************/
	private void refreshBtHeader() {

		// If I am enabled to publish the icons
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.accessories.bluetooth")) {

			// Is the user enabled?
			if (((BluetoothEnabledProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.accessories.bluetooth"))
					.getEnabled()) {

				// Set the bluetooth icon >> Plugged in Bluetooth or BTHeadset
				if (AccessoryData.getConnectedSLID(BTDevice.CLASS_ALL) == 0L) {
					// Mode 1 is used when no device of any class is connected (connected id 0L),
					// mode 2 when a device is connected, and mode 0 when Bluetooth is
					// user-disabled.
					CallUi.getCallUIModel().getHeader().setBluetoothMode(1);
				}
				// connected headset
				else {
					CallUi.getCallUIModel().getHeader().setBluetoothMode(2);
				}
			}
			// Disable Bluetooth icon
			else {
				CallUi.getCallUIModel().getHeader().setBluetoothMode(0);
			}
		}
		// Called even when the Bluetooth property does not exist, in which case the header is
		// updated with its mode left unchanged.
		CallUi.getCallUIModel().updateBtHeader();
	}


	/**
	 * Yes/no alert that offers to save the synced contacts of the phone whose MAC it holds. Yes
	 * saves them; No applies the same bit change as a "no" contact confirmation in
	 * propertyChanged.
	 */
	public class BtCPBAPSaveConfirmModel extends SLAlertModel
	{

		/**
		 * MAC of the phone whose PBAP bits a No answer updates.
		 */
		private String CurMac;

		public BtCPBAPSaveConfirmModel(String mac ,String title, String message)
		{
			super(message, title);
			CurMac = mac;
		}

		protected void initialize()
		{
			super.initialize();
		}


		/**
		 * Both answers close the alert through removeMe, and dispose then triggers a list refresh.
		 */
		protected void featureInvoked( Feature feature, int userdata )
		{
			if (feature.getData().equals(Features.YES)) {
				SavePBAP();
				removeMe();
			}

			if (feature.getData().equals(Features.NO)) {
				// user does not want to put sync list into device list
				// clear the device pbap value
				int value = jniNativeBt.btPbapDevGet(CurMac);
				// Keeps bits 0 and 2, clears bit 1 and sets bit 3. Example: 3 becomes 9.
				value = (value & 5) | 8;
				jniNativeBt.btDevicePbapCntl(CurMac, value);
				removeMe();
			}
		}

		/**
		 * Signals pbaprefresh every time the alert is disposed, whichever way it was closed.
		 */
		protected void dispose()
		{
			SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").setPropertyChanged();
			super.dispose();
		}

		protected Feature[] getFeatures()
		{
				// Three slots with the first left null; No sits at index 1 and Yes at index 2.
				Feature[] features = new Feature[3];
				features[0] = null;
				features[1] = Features.createApplicationFeature(Features.NO);
				features[1].setMode(0);
				features[2] = Features.createApplicationFeature(Features.YES);
			return features;
		}

	}

	// Sub routine of Save PBAP call functions, to determine if the saved list has been sync'd before
	private boolean pbapSaved(String mac) {
		// Reads bits 1 and 2 of the device's PBAP value and reports saved if either is set.
		// Example: 2 gives (2 >> 1) & 3 = 1, so true; 8 gives 4 & 3 = 0, so false.
		int value = jniNativeBt.btPbapDevGet(mac);
		int ret = value >> 1;
		ret = ret & 3;

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("Bluetooth", " ", "pbapSaved ret = " + value);
		}


		if (ret == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Replaces the saved contact list with the currently synced one, stamps it with the connected
	 * phone's name, the current date and its MAC, persists it, signals a refresh and updates the
	 * phone's PBAP bits.
	 */
	public void SavePBAP (){
		BtContactProperty savedbtContactProperty = BtContactProperty.getBtSavedContactProperty();
		BtContactProperty btContactProperty = BtContactProperty.getBtContactProperty();

		// Copy the BTPBAP list into the saved list
		savedbtContactProperty.clear();
		// The saved list is cleared first so contacts from a previous phone do not stay mixed in
		// with the new ones.
		savedbtContactProperty.saveAll(btContactProperty.getContact());
		savedbtContactProperty.setSavedName(AccessoryData.getConnectedPhoneName());
		savedbtContactProperty.setSavedDate(TimeFormat.formatLongDateString(new Date(System.currentTimeMillis()),false));
		savedbtContactProperty.setMAC(AccessoryData.getConnectedPhoneMAC() );
		savedbtContactProperty.setPropertyChanged(true);
		// save data
		savedbtContactProperty.save();

		SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").setPropertyChanged();

		// The MAC is read back after setMAC, so the bits updated are those of the phone just
		// saved.
		int value = jniNativeBt.btPbapDevGet(savedbtContactProperty.getMAC());
		// Keeps bits 0 and 1 and sets bit 3. Example: 6 becomes 10, and pbapSaved(10) gives (10 >>
		// 1) & 3 = 1, so the next sync-complete for this phone saves again without asking.
		jniNativeBt.btDevicePbapCntl(savedbtContactProperty.getMAC(), (value & 3) | 8 );

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("Bluetooth", " ",
											   "SavePBAP sucessful to " + savedbtContactProperty.getSavedName());
		}
	}

}
