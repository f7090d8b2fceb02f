/*
 * Drives a Wi-Fi sign-in edit page for one SSID: it builds the option and credential items,
 * applies them and starts a connection when the connect softkey is used, and closes or falls back
 * depending on the result. Property listeners feed Wi-Fi state, connection failures, profile
 * changes and general notices into handler methods through a queue proxy. Until dispose, the page
 * keeps the settings captured at initialize, a connecting flag and a failure flag. On cancel after
 * a failure, it uses the captured settings to restore the previous connection. Abstract hooks let
 * subclasses supply the list items and validate the login data.
 */
package cip.wlan;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callui.CallUiHelper;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.CornerKeyModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanClientCertType;
import cip.setg.WlanConnectState;
import cip.setg.WlanSecConfigProperty;
import cip.setg.WlanSecurityMode;
import cip.sys.SystemManager;
import cip.util.Iterator;
import cip.util.ListIterator;
import cip.util.StringUtil;

/**
 * Subclasses must build the list in createListItems and return null from validLoginInfo when input
 * is acceptable, or else a WlanAlert whose text is shown.
 */
public abstract class WlanAuthModel extends SLEditMenuModel {
	protected WlanSsidInfo ssidInfo = null;
	protected Feature[] myFeatureSet = null;
	/**
	 * True from startConnectThrottle until stopConnectThrottle; while set, connect does nothing,
	 * items cannot be edited and connection failures are handled.
	 */
	protected boolean connectingThrobber;
	protected IntegerProperty wlanStateProperty;
	protected IntegerProperty wlanConnFailProperty;
	private IntegerProperty activeInterfaceProp;
	private PortConfigProperty swPortStatusProp;
	private BooleanProperty cucmWlanProfileChangedProperty;
	private IPropertyListener propertyListener;
	private IPropertyListener.Proxy propertyProxy;
	protected InputItemModel sharedSecret;
	protected boolean enable80211ModeOption = true;
	/**
	 * Set by either constructor to the most recently built model and cleared in dispose;
	 * getInstance returns it.
	 */
	private static WlanAuthModel instance = null;
	/**
	 * The original* fields and connectedSsidInfo are captured in rememberOriginalValues. Only the
	 * credential fields that match the original security mode are filled.
	 */
	private Object originalBand;
	private int originalCertType;
	public Object originalSecurityMode;
	private String originalWEPKey;
	private String originalPSKPassphrase;
	private String originalUserName;
	private String originalPassword;
	private WlanSsidInfo connectedSsidInfo;
	/**
	 * Set when a failure arrives during a connect attempt and cleared on a successful connect;
	 * tryToFallbackToPreviousConnectedSSID reconnects only when it is set.
	 */
	private boolean failed = false;
	/**
	 * All the edit flags default to true and are cleared only by updateItemsEnableState for
	 * remote-profile SSIDs; isEditEnabled and the item builders read them.
	 */
	protected boolean securityModeItemEnabled = true;
	protected boolean userNameItemEnabled = true;
	protected boolean passwodItemEnabled = true;
	protected boolean certTypeItemEnabled = true;
	protected boolean bandModeItemEnabled = true;
	protected boolean enableNonCancelSoftkeys = true;

	protected abstract void createListItems();
	protected abstract WlanAlert validLoginInfo();
	/**
	 * Receives every watched property change that has no dedicated branch in the listener, such as
	 * the exceeded-medium-time property; it does nothing by default.
	 */
	protected void propertyValueChanged(final Property prop) {
	}

	/**
	 * Unlike the other constructor, this one leaves the title and the edit flags untouched, so
	 * every item stays enabled.
	 */
	public WlanAuthModel(final String name) {
		super(name);
		WlanAuthModel.instance = this;
	}

	public WlanAuthModel(final String name, final WlanSsidInfo ssidInfo) {
		super(name);
		setTitle(PhraseTags.getPhraseText(8035));
		this.ssidInfo = ssidInfo;
		if( ssidInfo != null){
			if(!ssidInfo.isFromWlanProfile()){
				//当SSID不是来源于remote profile时，如果该SSID是DualBand AP，则enable802.11 model 选项，否则disable
				enable80211ModeOption = ssidInfo.hasDuplicatedSsidWithDifferentBand();
			}else if( WlanProvider.getRemoteWlanProfile()!=null){
				//当SSID来源于remote caps profile时，则需根据caps profile是否Disallow配置这一个配置项的的enable状态
				enable80211ModeOption = !WlanProvider.hasDisallowedOrRestrictedRemoteProfile();
			}
		}
		// Runs after the band option is decided, so remote-profile restrictions are applied on top
		// of it.
		updateItemsEnableState();
		WlanAuthModel.instance = this;
	}

	/**
	 * The restricted check runs second, so an SSID flagged both disallowed and restricted ends up
	 * with editable user name, password and softkeys, and locked security, band and cert type.
	 */
	private void updateItemsEnableState() {
		if(ssidInfo != null && ssidInfo.getRemoteWlanProfile() != null){
			if(ssidInfo.isFromDisallowedRemoteWlanProfile()){
				securityModeItemEnabled = false;
				bandModeItemEnabled = false;
				certTypeItemEnabled = false;
				userNameItemEnabled = false;
				passwodItemEnabled = false;
				enableNonCancelSoftkeys = false;
			}

			if(ssidInfo.isFromRestrictedRemoteWlanProfile()){
				securityModeItemEnabled = false;
				bandModeItemEnabled = false;
				certTypeItemEnabled = false;
				userNameItemEnabled = true;
				passwodItemEnabled = true;
				enableNonCancelSoftkeys = true;
			}
		}
	}

	/**
	 * Returns false when there is no SSID or it does not come from a remote profile.
	 */
	protected boolean isSsidFromDisallowedProfile(){
		if( ssidInfo != null && ssidInfo.getRemoteWlanProfile()!=null ){
			return ssidInfo.isFromDisallowedRemoteWlanProfile();
		}
		return false;
	}

	/**
	 * Uses phrase 1483 when there is no SSID info or its SSID is null or empty; otherwise the SSID
	 * is the title.
	 */
	private void setTitle(WlanSsidInfo _ssidInfo){
		String displayName = _ssidInfo!=null ? _ssidInfo.getSSID():"";
		if ((displayName == null) || (displayName.length() == 0) || ( _ssidInfo == null )){
			setTitle( PhraseTags.getPhraseText(1483));
		}else
			setTitle(_ssidInfo.getSSID());
	}

	/**
	 * Steps run in order: validate, lock items, show the throbber, apply the page, then hand a
	 * WlanAuth for the current SSID to WlanProvider. A second press while connecting is ignored. A
	 * validation alert stops everything before any state changes.
	 */
	protected void connect(String via){
		debug("connect","<= ["+via+"]");
		WlanAlert alert = validLoginInfo();
		if(alert == null){
			if(!connectingThrobber){
				updateItemsState(false);
				startConnectThrottle();
				doProcessApply();
				if( ssidInfo != null )
					debug("connect", "ssid:" + ssidInfo.toString());
				WlanProvider.connect(new WlanAuth(ssidInfo));
			}
		} else {
			displayAlert(alert.getContent(),1);
		}
	}

	@Override
	protected void initialize() {
		debug("initialize", "enter");
		rememberOriginalValues();
		super.initialize();
		createCornerKeys();
		initPropertyListener();
		// The list is cleared first, so repeated initialization rebuilds the items rather than
		// adding to them.
		removeAllElements();
		createListItems();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		setDynamicFeatures(getFeatures());
		debug("initialize", "exit");
	}

	@Override
	public void createCornerKeys() {
		// The corner keys map to back and apply with an empty third key.
		cornerKey = new CornerKeyModel("back",
				"apply",
				"");
	}

	protected void rememberOriginalValues(){
		originalBand = WlanBandConfigProperty.getPropertyValue();
		originalCertType = WlanClientCertType.getWlanClientCertType();
		originalSecurityMode = WlanSecConfigProperty.getPropertyValue();
		if(originalSecurityMode != null){
			int _mode = ((Integer)originalSecurityMode).intValue();
			if(WlanSecurityMode.isSecWEP(_mode)){
				// Each credential property is read only if it exists, so on a device without it
				// the matching original stays null.
				if(Property.propertyExists("device.settings.wlan.wepkey1")){
					originalWEPKey = ((StringProperty)Property.getProperty("device.settings.wlan.wepkey1")).getValue();
				}
			} else if( WlanSecurityMode.isSecPSK(_mode) ){
				if(Property.propertyExists("device.settings.wlan.passphrase")){
					originalPSKPassphrase = ((StringProperty)Property.getProperty("device.settings.wlan.passphrase")).getValue();
				}
			} else if( WlanSecurityMode.isSecUsingUIDAndPwd( _mode)){
				if(Property.propertyExists("device.settings.wlan.username")){
					originalUserName = ((StringProperty)Property.getProperty("device.settings.wlan.username")).getValue();
				}
				if(Property.propertyExists("device.settings.wlan.passwd")){
					originalPassword = ((StringProperty)Property.getProperty("device.settings.wlan.passwd")).getValue();
				}
			}
		}
		// The SSID connected when the page opened; cancel falls back to it after a failed attempt.
		connectedSsidInfo = WlanUtil.getConnectedSsidInfo();
		debug("rememberOriginalValues", "original-band:" + originalBand
					+ ", original-cert-type:"+originalCertType + ", original-security-mode:"+originalSecurityMode );
	}

	protected void initPropertyListener() {
		// The property names are matched exactly, and anything else falls through to
		// propertyValueChanged.
		propertyListener =
			new IPropertyListener(){

				@Override public void propertyAdded(Property property) {}

				@Override public void propertyRemoved(Property property) {}

				@Override public void propertyChanged(Property property) {
					final String propName = property.getName();
					debug("propertyChanged","property " + propName + " changed");
					if (propName.equals("device.settings.wlan.state")) {
						handleWlanStateChange();
					} else if (propName.equals("device.settings.wlan.connectionfail")) {
						handleConnectFailure();
						// The failure property is reset after handling, so the next failure is
						// seen as a fresh change.
						WlanProvider.resetConnFailProperty();
					} else if (propName.equals("device.settings.network.activeinterface")) {
						handleActiveInterfaceChange();
					} else if (propName.equals("device.settings.network.swportstatus")) {
						handleSWPortStatusChange();
					} else if (propName.equals("device.settings.wlan.cucmprofileupdated")) {
						handleCUCMWlanProfileChanged();
					} else if (propName.equals("device.settings.wlan.generalnotify")) {
						handleWlanGeneralNotifyEvent();
					}else {
						propertyValueChanged(property);
					}
				}

			};
		// The dispatcher is wrapped in a proxy from the application's queue manager, and that
		// proxy, not the raw listener, is registered on each property. Callbacks therefore go
		// through the queue manager.
		propertyProxy =
			(IPropertyListener.Proxy)getApplicationProxy()
				.getQueueManager().createProxy(
					new IPropertyListener.Dispatcher(propertyListener),
					IPropertyListener.FAMILY);
		// Nothing is subscribed when the device lacks WLAN support, so the handlers run only on
		// WLAN-capable devices.
		if( DeviceNetworkCapabilities.supportsWlan() ){
			activeInterfaceProp =
				(IntegerProperty)Property.getProperty(
						"device.settings.network.activeinterface");
			swPortStatusProp =
				(PortConfigProperty)Property.getProperty(
						"device.settings.network.swportstatus");
			activeInterfaceProp.addListener(propertyProxy);
			swPortStatusProp.addListener(propertyProxy);
			// State, failure and profile-update properties are optional and only subscribed when
			// present. The general-notify and exceeded-medium-time properties below are fetched
			// without an existence check.
			if (Property.propertyExists("device.settings.wlan.state")) {
				wlanStateProperty =
					(IntegerProperty)SystemManager.getPropertyManager().getProperty(
							"device.settings.wlan.state");
				wlanStateProperty.addListener(propertyProxy);
			}
			if (Property.propertyExists("device.settings.wlan.connectionfail")) {
				wlanConnFailProperty =
									(IntegerProperty)Property.getProperty(
											"device.settings.wlan.connectionfail");
				wlanConnFailProperty.addListener(propertyProxy);
			}

			if( Property.propertyExists("device.settings.wlan.cucmprofileupdated") ){
				cucmWlanProfileChangedProperty = (BooleanProperty)Property.getProperty("device.settings.wlan.cucmprofileupdated");
				cucmWlanProfileChangedProperty.addListener(propertyProxy);
			}
			Property generalNotifyProperty = Property.getProperty("device.settings.wlan.generalnotify");
		    generalNotifyProperty.addListener(propertyProxy);
		    Property exceededMediumTimeProperty = Property.getProperty("device.settings.wlan.exceededmediumtime");
		    exceededMediumTimeProperty.addListener(propertyProxy);
		}
	}

	/**
	 * Only the connected state is acted on, and other states are only logged. If the connected
	 * SSID matches this page's SSID, the page marks it connected, stops the throbber and closes. A
	 * page without SSID info closes on any connect. A connect to another SSID leaves the page
	 * open.
	 */
	private void handleWlanStateChange(){
		notice("handleWlanStateChange", "wlan-state:" + WlanConnectState.getStateString( WlanUtil.getWlanState()) + "(" + WlanUtil.getWlanState() + ")"
				+ ", connect failed with reason:" + WlanConnectState.getFailResonString( WlanUtil.getWlanFailReason() ) + "(" + WlanUtil.getWlanFailReason() + ")");

		if (wlanStateProperty.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
			failed = false;
			String connectedSSID = WlanProvider.getConnectedSSID();
			notice("handleWlanStateChange",
						 "wlan-state changed to connected, state:" + wlanStateProperty.getValue()
							 + ", connected-ssid:" + connectedSSID);
			if( ssidInfo!=null && connectedSSID.equals(ssidInfo.getSSID())){
				notice("handleWlanStateChange",
						"wlan-state changed to connected, flag the related ssid info as connected, " +
								"ssidInfo:" + ssidInfo.toString());
				ssidInfo.setConnected(true);
				stopConnectThrottle();
				removeMe();
			}else{
				if( ssidInfo == null ){
					removeMe();
				}
			}
		}
	}

	protected String getSSID(){return ssidInfo !=null ? ssidInfo.getSSID() : "";}

	protected void invokeUnableConnWlanToast(){
		SLNotification slnotification = new SLNotification(1, 2000, PhraseTags.getPhraseText(8031) + getSSID(), "", 3, 3);
		INotifier notifier = ((INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class));
		notifier.startToastNotification(slnotification);
	}

	/**
	 * Failures arriving while no connect is pending are only logged. Otherwise the failed flag is
	 * set for a later fallback, and reasons 1 and 2 also show the unable-to-connect toast.
	 */
	protected void handleConnectFailure(){
		notice("handleConnectFailure", "fail-reason:" + WlanConnectState.getFailResonString( WlanUtil.getWlanFailReason() ) + "(" + WlanUtil.getWlanFailReason() + ")"
				+ ", wlan-state:" + WlanConnectState.getStateString( WlanUtil.getWlanState()) + "(" + WlanUtil.getWlanState() + ")");
		if( !isConnecting() ){
			notice("handleConnectFailure","ignore backend-connect failure: " + wlanConnFailProperty.getValue());
			return;
		}
		notice("handleConnectFailure", "connect failed with reason:" + wlanConnFailProperty.getValue());
		failed = true;
		if( WlanUtil.getWlanFailReason() == 1 ||
				WlanUtil.getWlanFailReason() == 2){
			invokeUnableConnWlanToast();
		}
	}

	/**
	 * Only logs the new switch-port state; the page is not changed.
	 */
	protected void handleSWPortStatusChange() {
		if (swPortStatusProp != null)
			debug("handleSWPortStatusChange",
						"SW-Port status changed to \""
							+ swPortStatusProp.toString(false) + "\""
								+ " (No-link?"
								+ (swPortStatusProp.isNoLink() ? "yes" : "no") + ")");
	}

	/**
	 * Deliberately leaves the page open when the active interface becomes 0; the line only writes
	 * a notice.
	 */
	protected void handleActiveInterfaceChange() {
		if (activeInterfaceProp != null) {
			if (activeInterfaceProp.getValue()
					== 0) {
				notice("handleActiveInterfaceChange", "do not close the Wi-Fi sign-in window after uplink-port goes " +
						"up in that SSID-list scan window will close it");
			}
		}
	}

	/**
	 * When the profile-updated flag becomes true, pending edits are reverted, the throbber stops
	 * and the page closes; a false value is ignored.
	 */
	protected void handleCUCMWlanProfileChanged() {
		if( cucmWlanProfileChangedProperty.getValue() == true){
			notice("handleCUCMWlanProfileChanged","cucm wlan profile changed, to close the window");
			processRevert();
			stopConnectThrottle();
			removeMe();
		}
	}

	@Override
	protected void dispose() {
		debug("dispose","enter, is modified?"+isModified());
		super.dispose();
		removePropertyListener();
		getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
		tryToRevertProvisionalProperties();
		instance = null;
		debug("dispose","exit");
	}

	/**
	 * Walks the list and reverts every provisional value still held by an item's property, so
	 * edits abandoned on this page are not left on the shared settings.
	 */
	private void tryToRevertProvisionalProperties(){
		if( theList!=null){
			ListIterator items = theList.get().listIterator();
			while (items.hasNext()) {
				Object item = items.next();
				if (!(item instanceof ListItemModel))
					continue;
				ListItemModel listItemModel = (ListItemModel) item;
				if( listItemModel.getProperty() !=null && listItemModel.getProperty().getProvisionalIF().hasProvisionalValue()){
					listItemModel.getProperty().getProvisionalIF().revertProvisionalValue();
				}
			}
		}
	}

	/**
	 * Mirrors initPropertyListener: optional properties are null-checked, and the general-notify
	 * and exceeded-medium-time properties are fetched again by name.
	 */
	private void removePropertyListener() {
		if (activeInterfaceProp != null)
			activeInterfaceProp.removeListener(propertyProxy);
		if (swPortStatusProp != null)
			swPortStatusProp.removeListener(propertyProxy);
		if (wlanStateProperty != null)
			wlanStateProperty.removeListener(propertyProxy);
		if (wlanConnFailProperty != null)
			wlanConnFailProperty.removeListener(propertyProxy);
		if( cucmWlanProfileChangedProperty != null ){
			cucmWlanProfileChangedProperty.removeListener(propertyProxy);
		}
		Property generalNotifyProperty = Property.getProperty("device.settings.wlan.generalnotify");
	    generalNotifyProperty.removeListener(propertyProxy);
	    Property exceededMediumTimeProperty = Property.getProperty("device.settings.wlan.exceededmediumtime");
	    exceededMediumTimeProperty.removeListener(propertyProxy);
	}

	@Override
	protected SLComponentModel createChildModel(ListItemModel theItem) {
		WlanOptionListModel model = null;
		if( theItem.getId().equals("wlan_securitymode") && theItem.isEnabled()) {
			model = new WlanEAPModeModel();
			new SLComponentView(model, new SLFullDisplay(""));
		} else if(theItem.getId().equals("wlan_eaptls_cert_type") && theItem.isEnabled() ){
			model = new WlanCertTypeModel();
			new SLComponentView(model, new SLFullDisplay(""));
		} else if( theItem.getId().equals("wlan_80211mode") && theItem.isEnabled() ){
			WlanBandModeModel _model = new WlanBandModeModel();
			return new SLComponentView(_model, new SLFullDisplay("")).getModel();
		}
		return model;
	}

	@Override
	public void performDefaultAction() {
		ListItemModel item = (ListItemModel)getSelectedEntry();
		if(item != null && item.isEnabled()){
			super.performDefaultAction();
		} else {
			return;
		}
	}

	private boolean isInputItemInFocus(){
		if(getSelectedEntry() == null)
			return false;
		ListItemModel focused = (ListItemModel)getSelectedEntry();
		return (focused instanceof InputItemModel);
	}

	protected void updateFeatureSet(boolean enabled){}

	@Override
	protected void onItemSelected(ListItemModel selectedItem) {
		if( selectedItem instanceof InputItemModel)
			performDefaultAction();
	}

	@Override
	public void inputTextChanged(final String inputText) {
		debug("inputTextChanged", "inputText=" + inputText);
		ListItemModel currentItem = (ListItemModel)getSelectedEntry();
		if( (currentItem instanceof InputItemModel)
				&& !currentItem.getPropertyValue().equals(inputText) ){
			setModified(true);
			currentItem.getProperty().getProvisionalIF().setProvisionalValue(inputText);
		}
	}

	/**
	 * The title switches to phrase 4914 while connecting; stopConnectThrottle restores the SSID
	 * title through setTitle(WlanSsidInfo).
	 */
	protected void startConnectThrottle(){
		connectingThrobber = true;
		setTitle(PhraseTags.getPhraseText(4914),true);
		startThrobber();
	}

	protected void stopConnectThrottle(){
		connectingThrobber = false;
		setTitle(ssidInfo);
		stopThrobber();
	}

	protected final boolean isConnecting(){
		return connectingThrobber ? true:false;
	}

	/**
	 * Backspace needs an editable field with text and the cursor past the start. With "abc" and
	 * the cursor at 3 it is enabled; with the cursor at 0 it is not.
	 */
	protected boolean isBKSPEnabledItem(final ListItemModel focusItem ){
		if( focusItem instanceof InputItemModel ){
			InputItemModel _inputItem = (InputItemModel)focusItem;
			int dataLength = _inputItem.getDataString().length();
			int cursorPosi = _inputItem.getCursorPosition();
			return _inputItem.isEditable() && dataLength > 0 && cursorPosi>0;
		}
		return false;
	}

	protected boolean isBackwardSoftkeyEnabledItem(final ListItemModel focusItem ){
		if( focusItem instanceof InputItemModel ){
			InputItemModel _inputItem = (InputItemModel)focusItem;
			return _inputItem.getCursorPosition() > 0;
		}
		return false;
	}

	/**
	 * Enabled while the cursor is before the end of the text: with "abc" and the cursor at 2 it is
	 * enabled, and at 3 it is not.
	 */
	protected boolean isForwardwardSoftkeyEnabledItem(final ListItemModel focusItem ){
		if( focusItem instanceof InputItemModel ){
			InputItemModel _inputItem = (InputItemModel)focusItem;
			return _inputItem.getCursorPosition() < _inputItem.getDataString().length();
		}
		return false;
	}

	/**
	 * Returns false at the first input item whose text is empty. Items with null text and
	 * non-input items are skipped, and an empty list returns true.
	 */
	protected boolean allFilled() {
		boolean allFilled = true;
		@SuppressWarnings("rawtypes")
		final Iterator items = theList.get().iterator();
		while ( items.hasNext() ) {
			final ListItemModel itemModel = (ListItemModel) items.next();
			if ( !(itemModel instanceof InputItemModel) ) {
				continue;
			}
			final InputItemModel inputItem = (InputItemModel) itemModel;
			if (inputItem.getDataString() != null && inputItem.getDataString().length() == 0) {
				allFilled = false;
				break;
			}
		}
		return allFilled;
	}

	@Override
	protected Feature[] getFeatures() {
		final Feature [] theFeatures = new Feature [2];
		theFeatures[0] = Features.createApplicationFeature( Features.APPLY , 0);
		theFeatures[0].setEnabled(true);
		theFeatures[1] = Features.createApplicationFeature( Features.EXIT , 0);
		theFeatures[1].setEnabled(true);
		return theFeatures;
	}

	@Override
	protected void featureInvoked( final Feature feature, final int mode ){
		final Object value = feature.getData();
		// BACK runs cancel with fallback; every other feature, including EXIT, goes to the
		// superclass.
		if ( value.equals(Features.APPLY) ) {
			processConnectSoftkey();
		}	else if(value.equals(Features.BACK)) {
			processCancelSoftkey();
		}	else {
			super.featureInvoked(feature, mode);
		}

	}

	@Override
	protected void updateItemsState(final boolean enabled){
		ListIterator itr;
		try {
			itr = theList.get().listIterator();
			while ( itr.hasNext() ) {
				final Object item = itr.next();
				if (item instanceof ListItemModel)
					((ListItemModel)item).setEnabled(enabled);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A pending connect is cancelled through the SSID list model first, then the fallback may
	 * reconnect to the previous SSID, and the page closes in every case.
	 */
	private void processCancelSoftkey(){
		debug("processCancel", "Cancel softkey pressed");
		if(isConnecting() && WlanSSIDListModel.getInstance()!=null){
			WlanSSIDListModel.getInstance().cancledPendingConnecting();
		}
		tryToFallbackToPreviousConnectedSSID();
		removeMe();
	}

	/**
	 * Acts only when a previous SSID was connected, a failure happened during this page and the
	 * original mode is known. It then restores the security mode and the matching credentials,
	 * then the band, and reconnects to the previous SSID. Values are written only when they differ
	 * from the current ones.
	 */
	private void tryToFallbackToPreviousConnectedSSID(){
		if( connectedSsidInfo!=null && failed && originalSecurityMode != null){
			if(Property.propertyExists("device.settings.wlan.securitymode")){
				final WlanSecConfigProperty securityProp =
										(WlanSecConfigProperty)Property.getProperty("device.settings.wlan.securitymode");
				int _originalSecurityModel = ((Integer)originalSecurityMode).intValue();
				if( securityProp.getValue() != _originalSecurityModel){
					debug("tryToFallbackToPreviousConnectedSSID","to restore security mode to " + WlanSecConfigProperty.getConfiguredValue(_originalSecurityModel,false));
					securityProp.setValue(_originalSecurityModel);
					securityProp.commit();
				}
				if( WlanSecurityMode.isSecWEP(_originalSecurityModel) ){
					debug("tryToFallbackToPreviousConnectedSSID","to restore WEP Key");
					WlanUtil.resetStringProperty("device.settings.wlan.wepkey1", originalWEPKey);
				} else if( WlanSecurityMode.isSecPSK(_originalSecurityModel) ){
					debug("tryToFallbackToPreviousConnectedSSID","to restore PSK Passphrase");
					WlanUtil.resetStringProperty("device.settings.wlan.passphrase", originalPSKPassphrase);
				} else if( WlanSecurityMode.isSecUsingUIDAndPwd(_originalSecurityModel) ){
					debug("tryToFallbackToPreviousConnectedSSID","to restore EAP username");
					WlanUtil.resetStringProperty("device.settings.wlan.username", originalUserName);
					debug("tryToFallbackToPreviousConnectedSSID","to restore EAP password");
					WlanUtil.resetStringProperty("device.settings.wlan.passwd", originalPassword);
				} else if( WlanSecurityMode.isSecEAPTLS(_originalSecurityModel) ){
					debug("tryToFallbackToPreviousConnectedSSID","to restore EAP-TLS user-cert type to " + originalCertType);
					WlanUtil.resetIntegerProperty("device.settings.wlan.clientcerttype", originalCertType);
				}
			}
			if(originalBand != null && Property.propertyExists("device.settings.wlan.80211mode")){
				final int _originalBand = ((Integer)originalBand).intValue();
				final WlanBandConfigProperty band =
									(WlanBandConfigProperty)Property.getProperty("device.settings.wlan.80211mode");
				if( band.getValue() != _originalBand){
					debug("tryToFallbackToPreviousConnectedSSID","to restore wifi-frequence to " + _originalBand);
					band.setValue(_originalBand);
					band.commit();
				}
			}

			notice("tryToFallbackToPreviousConnectedSSID", "to fallback to " + connectedSsidInfo.getSSID());
			WlanProvider.connect(new WlanAuth(connectedSsidInfo));
		}
	}

	private void processConnectSoftkey() {
		connect("processConnectSoftkey");
	}

	private void processSaveSoftkey() {
		connect("processSaveSoftkey");
	}

	/**
	 * Only one alert is kept: if the first child is already an SLAlertModel, the new message is
	 * dropped. The alert offers a single OK feature that closes it.
	 */
	protected void displayAlert(final String msg, int mode){
		if(hasChildren() && getChildrenObjects()[0] instanceof SLAlertModel) {
			notice("displayAlert", "alert has been opened");
		} else {
			SLAlertModel slAlert = new SLAlertModel("", msg, mode) {
				@Override
				protected Feature[] getFeatures(){
					final Feature[] theFeatures = new Feature[1];
					theFeatures[0] = Features.createApplicationFeature( Features.OK);
					theFeatures[0].setMode(0);
					return theFeatures;
				}
				@Override
				protected void featureInvoked(Feature feature, int mode){
					if (feature.getData().equals(Features.OK)) {
						removeMe();
					}
				}
			};
			SLFullDisplay slFullDisplay = new SLFullDisplay("");
			new SLComponentView(slAlert, slFullDisplay);
			addChild(slAlert);
			openChild(slAlert.getName());
		}
	}

	@Override
	protected void stopEdit() {
		// Stopping ends input through the application's input proxy, while cancelEdit escapes
		// input mode instead.
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).stopInput(true);
	}

	@Override
	protected void cancelEdit() {
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
	}

	/**
	 * An input item with empty text is invalid; every other item is valid.
	 */
	protected boolean isValidItem(ListItemModel theItem){
		if( (theItem instanceof InputItemModel) && ((InputItemModel)theItem).getDataString().length() <= 0)
			return false;
		return true;
	}

	@Override
	protected void activated(int index){
		super.activated(index);
	}

	@Override
	protected ListItemModel createListItem(int type, String id, int dataIndex,
			String label, String value, String prop, boolean enable,
			boolean showAcc) {
		// Each item is a WlanListItemModel bound to the property looked up by its name.
		return new WlanListItemModel(type, id, dataIndex, label, value, getProperty(prop), enable, showAcc);
	}

	@Override
	protected boolean isEditEnabled(ListItemModel item) {
		if(!isConnecting() && item != null){
			if( item.getId() == "wlan_securitymode") {
				return securityModeItemEnabled;
			}else if( item.getId() ==  "wlan_80211mode"){
				return enable80211ModeOption && bandModeItemEnabled;
			}else if( item.getId() ==  "userid"){
				return userNameItemEnabled;
			}else if( item.getId() ==  "passwd"){
				return passwodItemEnabled;
			}else if( item.getId() ==  "psk_phrase"){
				return passwodItemEnabled;
			}else if( item.getId() ==  "wepkey"){
				return passwodItemEnabled;
			}else if( item.getId() ==  "wlan_eaptls_cert_type"){
				return certTypeItemEnabled;
			}else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns null for a negative index or missing SSID info. The SSID's own band is seeded as the
	 * provisional value only when none exists yet and the SSID is not connected, so an earlier
	 * choice is kept.
	 */
	public WlanListItemModel create80211ModeListItem(int index){
		if( index >= 0 && ssidInfo!=null){
			final WlanBandConfigProperty prop = (WlanBandConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.80211mode");
			if( !prop.getProvisionalIF().hasProvisionalValue() && !ssidInfo.isConnected()){
				prop.getProvisionalIF().setProvisionalValue(new Integer(ssidInfo.getBand()));
			}
			return (WlanListItemModel)createListItem(9,
					"wlan_80211mode",
					index,
					PhraseTags.getPhraseText(3719),
					"",
					"device.settings.wlan.80211mode",
					enable80211ModeOption && bandModeItemEnabled,
					false);
		}
		return null;
	}

	/**
	 * Returns null for an invalid mode. For an unconnected SSID, the given mode overwrites any
	 * provisional security mode on each call.
	 */
	public WlanListItemModel createSecurityModeListItem(int index, int initModeValue){
		if( index >= 0 && ssidInfo!=null){
			if( !WlanSecurityMode.isValidSecurityMode(initModeValue))
				return null;
			if( !ssidInfo.isConnected()){
				final WlanSecConfigProperty prop = (WlanSecConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode");
				prop.getProvisionalIF().setProvisionalValue(new Integer(initModeValue));
			}
			return  (WlanListItemModel)createListItem(9,
					"wlan_securitymode",
					index,
					PhraseTags.getPhraseText(3722),
					"",
					"device.settings.wlan.securitymode",
					securityModeItemEnabled,
					false);
		}
		return null;
	}

	public static WlanAuthModel getInstance(){
		return instance;
	}

	@Override
	public void childRemoved(final String child){
		debug("childRemoved","childRemoved child:" + child);
		if( "WifiSelectSecMode".equals(child)){
			Object value = WlanSecConfigProperty.getPropertyValue();
			debug("childRemoved", "original security-mode:" + originalSecurityMode + ", new security-mode:" + value);
			if( value!= null && originalSecurityMode !=null && !value.equals(originalSecurityMode)){
				debug("childRemoved", "original security-mode:" + originalSecurityMode + ", new security-mode:" + value + ", to modify page");
				setModified(true);
			}
		} else if( "EapTlsConfig".equals(child)){
			int _newCertType = WlanClientCertType.getWlanClientCertType();
			debug("childRemoved", "original cert type:"+originalCertType + ", new cert type:"+_newCertType);
			if( (_newCertType!=-1) && (originalCertType!=-1) && (_newCertType!=originalCertType) ){
				debug("childRemoved","original cert type:"+originalCertType + ", new cert type:"+_newCertType + ", to modify page");
				setModified(true);
			}
		} else if( "WifiSelectFrequency".equals(child)){
			Object value = WlanBandConfigProperty.getPropertyValue();
			debug("childRemoved", "original frequency-band:" + originalBand + ", new freqency-band:" + value);
			if( value!= null && originalBand !=null && !value.equals(originalBand)){
				debug("childRemoved", "original frequency-band:" + originalBand + ", new freqency-band:" + value +", to modify page");
				setModified(true);
			}
		}else if("AlertModel".equals(child)){
			TraceDefaults.debug(getClass().getName(), "childRemoved", "to re-enable wi-fi authentication items after alert is closed");
			updateWholeMenu();
		}

		super.childRemoved(child);
	}

	/**
	 * Values 1 and 2 pick an alert phrase and re-enable the page. The notify value is reset to 0
	 * every time, whether or not an alert was shown.
	 */
	public void handleWlanGeneralNotifyEvent(){
		CallUiHelper callUiHelper = new CallUiHelper();
		int wlanGeneralNotify = callUiHelper.getWlanGeneralNotify();
		String alertMessage = null;
		if(wlanGeneralNotify == 1){
			alertMessage=PhraseTags.getPhraseText(5129);
		}else if(wlanGeneralNotify == 2){
			alertMessage=PhraseTags.getPhraseText(5130);
		}
		if(StringUtil.isNotEmpty(alertMessage)){
			displayAlert(alertMessage, 2);
			enablePage();
		}
		callUiHelper.setWlanGeneralNotify(0);
	}

	/**
	 * Used after an alert interrupts a connect: it clears the connecting state, unlocks the items
	 * and refreshes the title and list.
	 */
	protected void enablePage(){
		//Re-enable the page
		stopConnectThrottle();
		updateItemsState(true);
		notifyUpdateToView(FIELD_TITLE);
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	@Override
	public void notifyInputUpdate() {
		super.notifyInputUpdate();
	}
	/**
	 * These helpers tag trace output with the runtime class name, so subclass logs carry the
	 * subclass name.
	 */
	protected void debug(final String method, final String msg){
		TraceDefaults.debug(getClass().getName(), method, msg);
	}
	protected void notice(final String method, final String msg){
		TraceDefaults.notice(getClass().getName(), method, msg);
	}
	protected void warn(final String method, final String msg){
		TraceDefaults.warn(getClass().getName(), method, msg);
	}
}
