/*
 * Shows a menu page of the Wi-Fi networks found by repeated scans and opens a sign-in page for the
 * network the user picks. initialize may force Wi-Fi on, registers property listeners, prepares a
 * 10-second scan timer and subscribes to upgrade status. Each scan is requested through the
 * scan-request property, and the platform writes a result file name into the scan-results
 * property, whose change rebuilds the list. Picking an enabled item stops scanning and opens a
 * child model chosen by the network's security mode; when that child closes, a newly connected
 * network is moved to the top of the list. An active call, call preservation, Wi-Fi being
 * disabled, the active interface turning to 0 or an upgrade download closes the page through
 * removeMe, and dispose undoes the setup. The static instance points at the newest model from
 * construction until dispose, which lets isSSIDScanWindowOpened and authenticate reach the live
 * page.
 */
package cip.wlan;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanSecurityMode;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.util.List;

import java.io.File;
import java.util.ArrayList;

/**
 * This model class represents all the available Wlan AP(SSID) list.
 * 
 */

public class WlanSSIDListModel extends SLMenuModel implements ITimerListener,
		IUpgradeListener, SsidInterface {

	/**
	 * Page id handed to the menu base class by the constructor.
	 */
	static final String pageId = "WlanSSIDList";
	private IPropertyListener thePropertyListener;
	protected Timer scanTimer;
	/**
	 * Set by stopWIFIScan when it cancels the timer; activated reads it to decide whether the
	 * timer must be set up again.
	 */
	protected boolean timerStopped = false;
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy theTimerProxy;
	/**
	 * Stays null unless the scan-results property exists; startWIFIScan sets it to empty on every
	 * request, and handleScanResult ignores empty values.
	 */
	private StringProperty wifiScanResultProp; // scan-result-file-name

	// save the previous state of wifi-related settings to be restored
	// this data should only be retrieved at the start of the scanning, and
	// restored at the end of the scanning
	private boolean old_local_wifi_on = false;
	/**
	 * These saved values are filled only by turnOnWifi, which runs only when needToOpenWifi is
	 * set; otherwise they stay false, and false is what restorePreviousWifiSettings writes back.
	 */
	private boolean old_wifi_enable = false;
	/**
	 * When true, initialize switches both the vendor Wi-Fi enable and the local Wi-Fi on/off
	 * properties on if they are off.
	 */
	private boolean needToOpenWifi = false;
	// using this flag to control whether need to restore wifi on/enable
	private boolean needToRestoreWifi = false;
	private IntegerProperty activeInterfaceProp;
	private PortConfigProperty swPortStatusProp;
	/**
	 * Both call properties are looked up once, when the model is constructed, and are read again
	 * on each change notification.
	 */
	private IntegerProperty callCountProperty = (IntegerProperty) SystemManager
			.getPropertyManager()
			.getProperty("device.callagent.callcount");
	private BooleanProperty callPreservationActiveProperty = (BooleanProperty) SystemManager
			.getPropertyManager().getProperty(
					"device.callagent.callpreservationisactive");

	/**
	 * Fetched and subscribed once by subscribeUpgradeService; statusChanged acts only while it is
	 * non-null.
	 */
	private IUpgradeService upgradeService = null;
	/**
	 * Last non-blank result file name given to handleScanResult; deleteScanResult removes that
	 * file at dispose.
	 */
	private String scanResultFileName;
	/**
	 * Set by the constructor and cleared at the end of dispose, so the static helpers see only the
	 * model built last.
	 */
	private static WlanSSIDListModel instance;

	// save last connected ssid
	private WlanSsidInfo connectedSsidInfo = null;
	/**
	 * Set by cancledPendingConnecting and cleared by the constructor and createModel; childRemoved
	 * consumes it to close this whole page instead of returning to the list.
	 */
	private boolean cancelPressedOnPendingConnecting = false;

	/**
	 * Marks that the pending connection was cancelled, so the next childRemoved closes this page.
	 */
	public void cancledPendingConnecting() {
		cancelPressedOnPendingConnecting = true;
	}

	/**
	 * Also registers this model as WlanProvider's SSID interface, so building a second model
	 * replaces the first as both the static instance and the provider's target.
	 */
	public WlanSSIDListModel(boolean needToOpenWifi, boolean needToRestoreWifi) {
		super(pageId);
		this.needToOpenWifi = needToOpenWifi;
		this.needToRestoreWifi = needToRestoreWifi;
		setTitle(PhraseTags.getPhraseText(5306));
		instance = this;
		WlanProvider.setSsidInterface(this);
		setShowIndex(true);
		cancelPressedOnPendingConnecting = false;
	}

	/**
	 * Neither forces Wi-Fi on nor restores it afterwards.
	 */
	public WlanSSIDListModel() {
		this(false, false);
	}

	/**
	 * Slot 0 holds exit on devices with a back button and back otherwise; slots 1 and 2 stay null;
	 * slot 3 holds the OTHER softkey only when no disallowed or restricted remote profile exists.
	 */
	public Feature[] getFeatures() {
		// initial setup of 4 softkeys
		Feature[] f = new Feature[4];
		// exit or back softkey
		if (DeviceInputCapabilities.hasBackButton())
			f[0] = Features.createApplicationFeature(Features.EXIT);
		else
			f[0] = Features.createBackFeature();
		f[2] = null;

		f[3] = null;
		if (!WlanProvider.hasDisallowedOrRestrictedRemoteProfile()) {
			f[3] = Features.createApplicationFeature(Features.OTHER);
			f[3].setEnabled(true);
		}
		return f;
	}

	/**
	 * Listeners are registered before turnOnWifi; writing true to the Wi-Fi enable property does
	 * not close the page, because only a false value does.
	 */
	protected void initialize() {
		debug("initialize", "initialize");
		initializePropertyListener();
		initializeTimer("initialize");
		turnOnWifi();
		WlanProvider.doBeforeScan();
		subscribeUpgradeService();
		// theList must be set before tryToAddConnectedSSID, which adds to and reorders it.
		theList = getList();
		// The profile check runs only on this first call, and only when a remote WLAN profile
		// exists.
		tryToAddConnectedSSID("initialize",
				(WlanProvider.getRemoteWlanProfile() != null ? true : false));
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Looks the service up and subscribes only on the first call; later calls do nothing.
	 */
	private void subscribeUpgradeService() {
		if (upgradeService == null) {
			upgradeService = (IUpgradeService) SystemManager.getService(
					IUpgradeService.class).getInterface(IUpgradeService.class);
			// subscribe to upgrade status change
			upgradeService.subscribe(this);
		}
	}

	/**
	 * Records each switch's earlier value and commits true only when the switch was off; the
	 * chip-failure property is reset only after local Wi-Fi was switched on here.
	 */
	private void turnOnWifi() {
		if (needToOpenWifi) {
			if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
				BooleanProperty wifienableProp = (BooleanProperty) Property
						.getProperty("device.settings.config.vendorconfig.wifi");

				old_wifi_enable = wifienableProp.getValue();
				if (!old_wifi_enable) {
					notice("initialize",
							"to enable wifi access(QED), is this necessary?");
					wifienableProp.setValue(true);
					wifienableProp.commit();
				}
			}

			if (Property.propertyExists("device.settings.wlan.onoff")) {
				BooleanProperty wifiOnProp = (BooleanProperty) Property
						.getProperty("device.settings.wlan.onoff");
				old_local_wifi_on = wifiOnProp.getValue();
				if (!old_local_wifi_on) {
					notice("initialize", "to enable local wifi, is this necessary?");
					wifiOnProp.setValue(true);
					wifiOnProp.commit();
					WlanProvider.resetWlanChipFailureProperty();
				}
			}
		}
	}

	/**
	 * Does not request a scan by itself. The dispatcher and proxy are created once and reused, and
	 * the timer is created once and later only has its interval reset; 10 seconds gives 10 * 1000
	 * = 10000 ms.
	 */
	private void initializeTimer(String caller) {
		long interval = 10L;
		debug("initialize", "[<=" + caller + "] to start WIFI-SCAN-TIMER which fired each "
				+ interval + " seconds");
		if (theTimerDispatcher == null) {
			theTimerDispatcher = new ITimerListener.Dispatcher(this);
		}

		if (theTimerProxy == null) {
			theTimerProxy = (ITimerListener.Proxy) getApplicationProxy()
					.subscribe(ITimerListener.FAMILY, theTimerDispatcher);
		}

		if (scanTimer == null) {
			scanTimer = new Timer(theTimerProxy, interval * 1000, "WLANScanTimer");
		} else
			scanTimer.setInterval(interval * 1000);

		timerStopped = false;
	}

	/**
	 * The anonymous listener forwards only change events to the private propertyChanged; removal
	 * and addition events are ignored. The scan-results and Wi-Fi enable properties are watched
	 * only when they exist, while removePropertyListener removes all six names unconditionally.
	 */
	private void initializePropertyListener() {
		activeInterfaceProp = (IntegerProperty) Property
				.getProperty("device.settings.network.activeinterface");
		swPortStatusProp = (PortConfigProperty) Property
				.getProperty("device.settings.network.swportstatus");

		thePropertyListener = new IPropertyListener() {
			public void propertyChanged(Property prop) {
				WlanSSIDListModel.this.propertyChanged(prop);
			}

			public void propertyRemoved(Property prop) {
			}

			public void propertyAdded(Property prop) {
			}
		};
		SystemManager.getPropertyManager().addListener(thePropertyListener,
				"device.settings.network.swportstatus");
		SystemManager.getPropertyManager().addListener(thePropertyListener,
				"device.settings.network.activeinterface");
		if (Property.propertyExists("device.settings.wlan.scanresults")) {
			debug("initialize", "listen on wifi-scan-result property-change");
			wifiScanResultProp = (StringProperty) Property
					.getProperty("device.settings.wlan.scanresults");
			SystemManager.getPropertyManager().addListener(thePropertyListener,
					"device.settings.wlan.scanresults");
		}
		if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
			debug("initialize", "listen on wifi-enable property-change");
			SystemManager.getPropertyManager().addListener(thePropertyListener,
					"device.settings.config.vendorconfig.wifi");
		}
		SystemManager.getPropertyManager().addListener(thePropertyListener,
				"device.callagent.callcount");
		SystemManager.getPropertyManager().addListener(thePropertyListener,
				"device.callagent.callpreservationisactive");
	}

	/**
	 * Dispatches on the property name; the SW-port branch only logs the new status.
	 */
	private void propertyChanged(Property prop) {
		String propName = prop.getName();
		debug("propertyChanged", "property changed for " + propName);
		if (propName.equals("device.settings.wlan.scanresults")) {
			handleScanResult(((StringProperty) prop).getValue());
		} else if (propName.equals("device.settings.config.vendorconfig.wifi")) {
			closeScanWindowAfterWifiIsDisabled(prop);
		} else if (propName.equals("device.settings.network.activeinterface")) {
			handleActiveInterfaceChange();
		} else if (propName.equals("device.settings.network.swportstatus")) {
			debug("propertyChanged",
					"SW-Port status changed to \""
							+ swPortStatusProp.toString(false) + "\""
							+ " (No-link?"
							+ (swPortStatusProp.isNoLink() ? "yes" : "no")
							+ ")");
		} else if (propName.equals("device.callagent.callcount")) {
			closeScanWindowOnCall();
		} else if (propName.equals("device.callagent.callpreservationisactive")) {
			closeWindowOnCallPreserved();
		}
	}

	/**
	 * Closes the page only when the preservation flag turns true.
	 */
	private void closeWindowOnCallPreserved() {
		if (callPreservationActiveProperty.getValue()) {
			notice("closeWindowOnCallPreserved", "to close SSID scan window after detected call is preserved");
			removeMe();
		}
	}

	/**
	 * Closes the Wifi SSID scan window when a call is present.
	 */
	private void closeScanWindowOnCall() {
		// Any call count above zero closes the page; a count that drops to zero does nothing.
		if (callCountProperty.getValue() > 0) {
			notice("closeScanWindowOnCall",
					"to close SSID scan window after detected active call");
			removeMe();
		}
	}

	/**
	 * Closes the local WI-FI ssid-scan window after the WI-FI is disabled
	 * 
	 * @param prop
	 */
	private void closeScanWindowAfterWifiIsDisabled(Property prop) {
		// Closes the page only when Wi-Fi is switched off; switching it on is ignored.
		if (!((BooleanProperty) prop).getValue()) {
			notice("closeScanWindowAfterWifiIsDisabled",
					"to close SSID scan window after detected Wi-Fi is disabled");
			removeMe();
		}
	}

	private void handleActiveInterfaceChange() {
		// close the window once the uplink port becomes the active interface
		if (activeInterfaceProp.getValue() == 0) {
			notice("handleActiveInterfaceChange",
					"to close the wifi scan window after uplink-port goes up");
			// Any other value of the active interface requests a fresh scan at once instead.
			removeMe();
		} else
			startWIFIScan("handleActiveInterfaceChange");
	}

	/**
	 * The first activation opens the page; later activations run the base class default action.
	 */
	protected void activate(int index) {
		debug("activate", "index:" + index);
		if (!opened)
			openMe();
		else
			super.performDefaultAction();
	}

	/**
	 * After a selection or pause has cancelled the timer, reactivation rebuilds it, requests a
	 * scan and restores the given index when the list is not empty.
	 */
	protected void activated(int index) {
		debug("activated", "index:" + index);
		super.activated(index);
		if (timerStopped)
			initializeTimer("activated");
		WlanProvider.doBeforeScan();
		startWIFIScan("activated");

		if (theList.get().size() > 0) {
			debug("activated", "set index to " + index);
			setSelectedIndex(index);
		}
	}

	/**
	 * The Wi-Fi listener is removed before restorePreviousWifiSettings runs, so writing false back
	 * to the enable property does not reach closeScanWindowAfterWifiIsDisabled while the page is
	 * being torn down.
	 */
	protected void dispose() {
		debug("dispose", "dispose enter");
		stopWIFIScan("dispose");
		WlanProvider.doAfterScan();
		deleteScanResult();
		removePropertyListener();

		getApplicationProxy().unsubscribe(theTimerProxy);
		removeAllElements();
		restorePreviousWifiSettings();
		thePropertyListener = null;
		unsubscribeUpgradeService();
		super.dispose();
		// instance is cleared only after super.dispose, so isSSIDScanWindowOpened can still see
		// this page during base class teardown.
		instance = null;
		WlanProvider.setSsidInterface(null);
		debug("dispose", "dispose exit");
	}

	private void unsubscribeUpgradeService() {
		if (upgradeService != null) {
			upgradeService.unsubscribe(this);
		}
	}

	private void deleteScanResult() {
		// Any failure while deleting is logged and swallowed, so dispose always continues.
		try {
			if (scanResultFileName != null && scanResultFileName.length() > 0) {
				File f = new File(scanResultFileName);
				if (f.exists()) {
					boolean deleted = FileUtil.deleteFile(f);
					notice("deleteScanResult", "delete-result:" + deleted);
				}
			}
		} catch (Throwable e) {
			printException(e);
		}
	}

	private void removePropertyListener() {
		SystemManager.getPropertyManager().removeListener(thePropertyListener,
				"device.settings.network.swportstatus");
		SystemManager.getPropertyManager().removeListener(thePropertyListener,
				"device.settings.network.activeinterface");
		SystemManager.getPropertyManager().removeListener(thePropertyListener,
				"device.settings.config.vendorconfig.wifi");
		SystemManager.getPropertyManager().removeListener(thePropertyListener,
				"device.settings.wlan.scanresults");
		SystemManager.getPropertyManager().removeListener(thePropertyListener,
				"device.callagent.callcount");
		SystemManager.getPropertyManager().removeListener(thePropertyListener,
				"device.callagent.callpreservationisactive");
	}

	/**
	 * Writes back both saved values only when needToRestoreWifi was requested; properties that do
	 * not exist are skipped.
	 */
	private void restorePreviousWifiSettings() {
		// restore previous wifi-related settings
		if (needToRestoreWifi) {
			if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
				debug("dispose", "to restore wifi-enable to "
						+ old_wifi_enable);
				BooleanProperty wifienableProp = (BooleanProperty) Property
						.getProperty("device.settings.config.vendorconfig.wifi");
				wifienableProp.setValue(old_wifi_enable);
				wifienableProp.commit();
			}
			if (Property.propertyExists("device.settings.wlan.onoff")) {
				debug("dispose", "to restore wifi-on to " + old_local_wifi_on);
				BooleanProperty wifiOnProp = (BooleanProperty) Property
						.getProperty("device.settings.wlan.onoff");
				wifiOnProp.setValue(old_local_wifi_on);
				wifiOnProp.commit();
			}
		}
	}

	/**
	 * Rebuilds the SSID list from the given scan result file.
	 * @param scanResultFileName
	 */
	private synchronized void handleScanResult(String scanResultFileName) {
		// Blank names, including the empty value startWIFIScan writes, leave the current list
		// untouched.
		if (scanResultFileName == null
				|| scanResultFileName.trim().length() == 0)
			return;
		this.scanResultFileName = scanResultFileName;
		WlanSsidInfo previousSelectedSsid = null;
		int backupSelectIndex = getSelectedIndex();
		debug("handleScanResult", "previous-selectIndex:" + backupSelectIndex
				+ ", scan-result-file:" + scanResultFileName);
		// backup previously selected index and ssid as a copy, since the
		// list is rebuilt below
		if (backupSelectIndex >= 0
				&& getListItem(backupSelectIndex) != null) {
			try {
				previousSelectedSsid = (WlanSsidInfo) ((WlanSsidInfo) ((WlanSSIDListItemModel) getListItem(backupSelectIndex))
						.getData()).clone();
				debug("handleScanResult", "previous-selected-ssid:"
						+ previousSelectedSsid.toString());
			} catch (Throwable e) {
				printException(e);
			}
		}
		stopThrobber();
		removeAllElements();

		// parse scan result file
		ArrayList<WlanSsidInfo> results = WlanSsidInfo
				.parse(scanResultFileName);
		// add ssids to UI
		if (results == null || results.size() == 0) {
			warn("handleScanResult", "parse failed");
			// even if the results is null, still need to update list
			notifyUpdateToView(FIELD_REPLACE_LIST);
			return;
		}

		int previousSelectedIndex = -1;
		boolean haveDisallowedWlanProfile = false;
		boolean haveRestrictedWlanProfile = false;

		// The first pass only finds out whether any result comes from a locked or restricted
		// remote profile.
		for (int i = 0; i < results.size(); i++) {
			WlanSsidInfo result = results.get(i);
			if (result.isFromWlanProfile()
					&& result.getRemoteWlanProfile() != null) {
				if (result.getRemoteWlanProfile().getStatus() == RemoteWlanProfile.WLAN_PROFILE_LOCKED) {
					haveDisallowedWlanProfile = true;
				} else if (result.getRemoteWlanProfile().getStatus() == RemoteWlanProfile.WLAN_PROFILE_RESTRICTED) {
					haveRestrictedWlanProfile = true;
				}
			}
		}

		debug("handleScanResult", "haveDisallowedWlanProfile:"
				+ haveDisallowedWlanProfile
				+ ", haveRestrictedWlanProfile:"
				+ haveRestrictedWlanProfile);

		for (int i = 0; i < results.size(); i++) {
			WlanSsidInfo newWlanSSID = results.get(i);
			debug("handleScanResult", "Wi-Fi:" + newWlanSSID.toString());
			// special handling to handle disabled/restricted profile
			if ((haveDisallowedWlanProfile || haveRestrictedWlanProfile)
					&& !newWlanSSID.isFromWlanProfile())
				addOneSSID(newWlanSSID, false);
			else
				addOneSSID(newWlanSSID, true);
			// backup previous selected index
			if (previousSelectedSsid != null
					&& previousSelectedIndex == -1
					&& previousSelectedSsid.getSSID().equals(newWlanSSID.getSSID())
					&& previousSelectedSsid.getSecurityMode() == newWlanSSID.getSecurityMode()) {
				previousSelectedIndex = i;
				debug("handleScanResult", "found new SelectedIndex:"
						+ previousSelectedIndex);
			}
		}

		// fall back to the first item if the previous selection is gone
		if (previousSelectedIndex == -1 && getList().get().size() > 0) {
			debug("handleScanResult", "not found previous selected ssid");
			previousSelectedIndex = 0;
		}

		debug("handleScanResult", "to redraw ssid list");
		notifyUpdateToView(FIELD_REPLACE_LIST);

		if (previousSelectedIndex != -1) {
			debug("handleScanResult", "set select-index to " + previousSelectedIndex);
			setSelectedIndex(previousSelectedIndex);
		}
	}

	/**
	 * Appends to the end of the list; does nothing before the list exists or for a null entry.
	 */
	private void addOneSSID(WlanSsidInfo ssid, boolean enabled) {
		if (theList == null || ssid == null)
			return;
		theList.addLast(new WlanSSIDListItemModel(ssid.getSSID(), enabled, ssid));
	}

	protected boolean isInFocus() {
		return proxy.isAppInFocus();
	}

	/**
	 * Only list items are acted on; other objects at the selected index are ignored.
	 */
	public void performDefaultAction() {
		Object o = getListItem(getSelectedIndex());
		if (o != null && o instanceof ListItemModel) {
			makeSelection((ListItemModel) o);
		}
	}
	
	/**
	 * Stops the scan and the timer before opening the sign-in child, and snapshots the connected
	 * network first so childRemoved can tell whether the connection changed.
	 */
	private void makeSelection(ListItemModel listItem) {
		// ignore disabled items
		if (!listItem.isEnabled()) return;
		TraceDefaults.notice(getClass().getName(), "makeSelection", "makeSelection is called");
		
		//To stop scan
		stopWIFIScan("makeSelection");
		WlanProvider.doAfterScan();
		
		SLComponentModel curModel = createModel(listItem);
		if (curModel != null) {
			// Save a copy of the connected ssid from the latest selection
			connectedSsidInfo = 
				(WlanUtil.getConnectedSsidInfo());
			addChild(curModel);
			openChild(curModel.getName());
		}
	}


	/**
	 * Clears the cancel flag, then maps security mode 2, 0 and 1 to the PSK, none and WEP models
	 * and any other EAP mode to the 802.1X model; any other mode returns null, and makeSelection
	 * then opens nothing.
	 */
	public SLComponentModel createModel(ListItemModel listItem) {
		debug("createModel", "enter");
		SLComponentModel curModel = null;
		cancelPressedOnPendingConnecting = false;
		if (listItem != null && listItem instanceof WlanSSIDListItemModel) {
			WlanSsidInfo ssid = (WlanSsidInfo) ((WlanSSIDListItemModel) listItem)
					.getData();
			if (ssid.getSecurityMode() == 2) {
				WlanAuthModel model = new WlanAuthPSKModel(ssid);
				SLComponentView viewer = new SLComponentView(model,
						new WlanAuthFullDisplay(""));
				curModel = model;
			}
			else if (ssid.getSecurityMode() == 0) {
				WlanAuthModel model = new WlanAuthNoneModel(ssid);
				SLComponentView viewer = new SLComponentView(model,
						new WlanAuthFullDisplay(""));
				curModel = model;
			}
			else if (ssid.getSecurityMode() == 1) {
				WlanAuthModel model = new WlanAuthWEPModel(ssid);
				SLComponentView viewer = new SLComponentView(model,
						new WlanAuthFullDisplay(""));
				curModel = model;
			}
			 else if(ssid.isEAPSecurityMode()) {
					 WlanAuthModel model = new WlanAuth8021xModel(ssid);
					 SLComponentView viewer = new SLComponentView(model,
							 new WlanAuthFullDisplay(""));
					 curModel = model;
				 }
		}
		debug("createModel", "exit");
		return curModel;
	}

	protected void featureInvoked(Feature f, int accessMethod) {
		// The OTHER softkey is handled here; every other feature goes to the base class.
		if (f.getData().equals(Features.OTHER)) {
			handleOtherSoftkey();
		} else {
			super.featureInvoked(f, accessMethod);
		}
	}

	/* Other Softkey */
	private void handleOtherSoftkey() {
		debug("handleOtherSoftkey", "");
		// stop scanning while the other-network window is open
		stopWIFIScan("handleOtherSoftkey");
		WlanProvider.doAfterScan();
		// Scanning stays stopped while the window for another network is open; resumeMe or
		// activated starts it again.
		WlanAuthModel model = new WlanAuthOtherModel();
		SLComponentView viewer = new SLComponentView(model,
				new WlanAuthFullDisplay(""));
		if (model != null) {
			addChild(model);
			openChild(model.getName());
		}
	}


	protected boolean canInvokeBySelect(ListItemModel listItem) {
		// Only items of type 20 can be invoked by select.
		return listItem.getType() == 20;
	}

	/******************** ITimerListener methods **********************/

	public void timerFired(Timer timer) {
		// A tick scans only while the active interface is 1; other values skip the scan.
		if (timer == scanTimer) {
			notice("timerFired", "scan timer expired, to scan wifi ssid list");
			if (activeInterfaceProp.getValue() == 1) {
				startWIFIScan("timerFired");
			}
		}
	}

	public void timerCanceled(Timer timer) {
	}

	private void startWIFIScan(String caller) {
		// Does nothing when the scan-request property does not exist. The value is set to false
		// and then true before one commit, and the throbber starts only if that commit succeeds.
		if (!Property.propertyExists("device.settings.wlan.scanrequest"))
			return;
		BooleanProperty p = (BooleanProperty) Property
				.getProperty("device.settings.wlan.scanrequest");
		p.setValue(false);
		p.setValue(true);
		boolean committed = p.commit();
		if (wifiScanResultProp != null)
			wifiScanResultProp.setValue("");
		if (committed) {
			notice("startWIFIScan", "[" + caller + "] to scan wifi ssid list");
			startThrobber();
		} else {
			warn("startWIFIScan", "[" + caller + "] failed to start wifi-ssid scan");
		}
	}

	private void stopWIFIScan(String caller) {
		// The throbber and timer are stopped even when the scan-request property does not exist;
		// the request is committed false only while it is true.
		stopThrobber();
		if (scanTimer != null) {
			debug("stopWIFIScan", "[" + caller + "] to stop WIFI-SCAN-TIMER");
			scanTimer.cancel();
			timerStopped = true;
		}
		if (!Property.propertyExists("device.settings.wlan.scanrequest"))
			return;
		BooleanProperty p = (BooleanProperty) Property
				.getProperty("device.settings.wlan.scanrequest");
		if (p.getValue()) {
			p.setValue(false);
			boolean committed = p.commit();
			if (committed) {
				notice("stopWIFIScan", "[" + caller + "] Wi-Fi ssid-list scanning stopped");
			} else {
				warn("stopWIFIScan", "[" + caller + "] failed to stop wifi-ssid scan");
			}
		}
	}

	protected void resumeMe() {
		// Sets the timer up again and scans at once instead of waiting for the first tick.
		super.resumeMe();
		debug("resumeMe", "to continue Wi-Fi scan");
		WlanProvider.doBeforeScan();
		initializeTimer("resumeMe");
		startWIFIScan("resumeMe");
	}

	/**
	 * Stops the Wi-Fi scan when this model is paused.
	 */
	protected void pauseMe() {
		super.pauseMe();
		debug("pauseMe", "to pause Wi-Fi scan");
		stopWIFIScan("pauseMe");
		// Runs after the scan stops, as the counterpart of doBeforeScan in resumeMe.
		WlanProvider.doAfterScan();
	}

	/**
	 * This method is the helper method for help determine whether SSID list
	 * window is opened.
	 * 
	 * @return true if SSID list window is opened, otherwise return false.
	 * 
	 */

	public static boolean isSSIDScanWindowOpened() {
		// True only when a model exists, it has an application proxy and that application is
		// active.
		return (instance != null
				&& instance.getApplicationProxy() != null && instance
				.getApplicationProxy().isApplicationActive());
	}

	public static WlanSSIDListModel getInstance() {
		return instance;
	}

	/**
	 * Traces under a fixed class name, while notice and warn use the runtime class name.
	 */
	private static void debug(String func, String trace) {
		TraceDefaults.debug("WlanSSIDListModel", func, trace);
	}

	private void notice(String func, String trace) {
		TraceDefaults.notice(getClass().getName(), func, trace);
	}

	private void warn(String func, String trace) {
		TraceDefaults.warn(getClass().getName(), func, trace);
	}

	private void printException(Throwable t) {
		TraceDefaults.printStackTrace(t);
	}

	// monitor upgrade download state
	public void statusChanged(UpgradeStatusIF statusInfo) {
		// close the scan window while a download is in progress
		if (statusInfo != null && upgradeService != null
				&& upgradeService.downloadInProgress()) {
			notice("statusChanged",
					"close SSID scan window after detected phone is downloading");
			removeMe();
		}
	}

	/**
	 * Numeric input follows the show-index setting turned on in the constructor.
	 */
	protected boolean useNumeric() {
		return isShowIndex();
	}

	/**
	 * This method is the helper method for help the action handler invoke one
	 * ssid item to try to sign in(authentication)
	 * 
	 * @param ssid
	 * 
	 * @return the index of the item in the list that has the same ssid. if
	 *         nothing matches, -1 will be returned.
	 */
	public int authenticate(String ssid) {
		// Returns -1 for a null or empty name, a closed window, an already open sign-in page or no
		// match; scanning is stopped before the sign-in check and the search, even when nothing
		// matches. Example: for list [Home, Office], "Office" opens its sign-in page and returns
		// 1.
		if (ssid != null && ssid.length() > 0) {
			if (!isSSIDScanWindowOpened()) {
				return -1;
			}
			stopWIFIScan("authenticate");
			WlanProvider.doAfterScan();
			if (WlanAuthModel.getInstance() != null) {
				// Still on the "processing" page, do not reopen it.
				notice("authenticate", "do not reopen sign in window!");
				return -1;
			}
			List list = instance.getList().get();
			WlanSSIDListItemModel li = null;
			WlanSsidInfo si = null;
			for (int i = 0; i < list.size(); i++) {
				li = (WlanSSIDListItemModel) list.get(i);
				si = (WlanSsidInfo) li.getData();
				// Matches by SSID only, so the first item with that name is used even if it is
				// disabled, in which case makeSelection opens nothing but the index is still
				// returned.
				if (ssid.equals(si.getSSID())) {
					debug("authenticate", "using ssid: '" + ssid + "'.");
					getInstance().makeSelection(li);
					return i;
				}
			}
			debug("authenticate", "no ssid in the list matches.");
		}
		return -1;
	}

	/**
	 * Listener that responds to the destruction of the inner children of this
	 * model.
	 * 
	 * @param name
	 *            the name of the child app.
	 */
	public synchronized void childRemoved(String name) {
		// The cancel path closes the whole page and skips super.childRemoved.
		if (cancelPressedOnPendingConnecting) {
			cancelPressedOnPendingConnecting = false;
			removeMe();
			return;
		}
		
		WlanSsidInfo newlySelectedSsid = 
			(WlanUtil.getConnectedSsidInfo());
		// The connected network is moved to the top only when its SSID differs from the snapshot
		// taken in makeSelection; a null snapshot counts as a change. Example: snapshot "Home",
		// now connected to "Office", so "Office" is moved to the top.
		if (newlySelectedSsid != null) {
			if (connectedSsidInfo == null 
				|| !newlySelectedSsid.getSSID().equals(connectedSsidInfo.getSSID())) {
				tryToAddConnectedSSID(name + " disposed", false);
			}
		}
		super.childRemoved(name);
	}

	/**
	 * There are two situations that a connected ssid will be added
	 * 1. first connecting ssid when launch wi-fi scan window
	 * 2. when switching to another ssid
	 * 
	 * @param caller
	 * @param isInitialTry
	 */
	protected void tryToAddConnectedSSID(String caller, boolean isInitialTry) {
		// add the current connected ssid at first position
		// make it selected
		// redraw the window
		WlanSSIDListItemModel connectedSSIDListModel = null;
		// Nothing changes when no network is connected.
		WlanSsidInfo connectedSsid = WlanUtil
				.getConnectedSsidInfo();
		if (connectedSsid != null) {
			debug("tryToAddConnectedSSID", "" + caller
					+ "=> there is connected ssid " + connectedSsid.toString());
			// set connected profile
			if (isInitialTry) {
				RemoteWlanProfile profile = WlanProvider
						.getRemoteWlanProfile();
				// On the first try, a connected network not already tied to a profile is tagged
				// with the remote profile when the SSIDs are equal and compareSecuirtyMode accepts
				// both security modes.
				if (!connectedSsid.isFromWlanProfile()
						&& profile != null
						&& connectedSsid.getSSID().equals(profile.getSsid())
						&& WlanSecurityMode.compareSecuirtyMode(
								connectedSsid.getSecurityMode(),
								profile.getSecurityMode())) {
					connectedSsid.comeFromCUCMWlanProfile(profile);
				}
			}
			// find the connected ssid in list, if there is
			// don't create duplicate one
			for (int i = 0; i < getSize(); i++) {
				WlanSSIDListItemModel ssidItemModel = (WlanSSIDListItemModel) getListItem(i);
				WlanSsidInfo ssid = (WlanSsidInfo) ssidItemModel.getData();
				if (connectedSsid.getSSID().equals(ssid.getSSID()) &&
						connectedSsid.getBssid().toLowerCase().equals(ssid.getBssid().toLowerCase())) {
					connectedSSIDListModel = ssidItemModel;
					ssid.setConnected(true);
				} else
					ssid.setConnected(false);
			}

			// A matching item is moved to index 0; without a match, a new enabled item is created
			// for the connected network and put first.
			if (connectedSSIDListModel != null) {
				debug("tryToAddConnectedSSID", "" + caller
						+ "=> to move connected ssid to first position");
				theList.removeElement(connectedSSIDListModel);
				theList.addFirst(connectedSSIDListModel);
			} else if (theList != null) {
				debug("tryToAddConnectedSSID", "" + caller
						+ "=> to add connected ssid to first position");
				connectedSSIDListModel = new WlanSSIDListItemModel(
						connectedSsid.getSSID(), true, connectedSsid);
				theList.addFirst(connectedSSIDListModel);
			}
			// make connected ssid item as the focus
			if (theList.get().size() > 0
					&& connectedSSIDListModel != null) {
				debug("tryToAddConnectedSSID", "" + caller
						+ "=> to move focus to connected ssid at first position");
				setSelectedIndex(0);
			}

			debug("tryToAddConnectedSSID", "" + caller
					+ "=> try to update ssid list");
			notifyUpdateToView(FIELD_REPLACE_LIST);
		} else {
			debug("tryToAddConnectedSSID", "" + caller + "=> there is no connected ssid");
		}

	}

}
