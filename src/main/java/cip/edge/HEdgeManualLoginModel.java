/*
 * Drives the page where the user types an activation code or service domain to start gateway
 * onboarding. initItemMenu creates the input field, registers for IP-addressing changes and enters
 * input mode. From then on, getFeatures recomputes the softkeys from the trimmed input and the
 * lock state. Activate runs connectHEdge: on gateway-capable devices it sets the domain and opens
 * a credentials page; otherwise it starts an activation-code connect. updateEdgeState reacts to
 * the outcome, and a successful activation shows a done page and starts a 2000 ms timer that
 * closes the app. dispose undoes the listeners, the timer and the provisional service-domain
 * value.
 */
package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.TouchFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.CornerKeyModel;
import cip.comp.InputItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.settingsmenu.NetworkSettingModel;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;

import org.json.simple.JSONObject;

public class HEdgeManualLoginModel extends EdgeLoginModel
{
    /**
     * View-update ids sent through notifyUpdateToView: FIELD_OOB from dispose and FIELD_MENU_OPEN
     * from activated, each only while EdgeUtilities.checkOOBDone() is false.
     */
    public static final int FIELD_OOB = 22;
    public static final int FIELD_MENU_OPEN = 23;
    static final String pageId = "OobActivation";
    protected Feature clearSoftkey;
    protected Feature networkConnectionSoftkey;
    protected Feature activateSoftkey;
    protected Feature backspaceSoftkey;
    protected Feature backSoftkey;
    /**
     * Name given to the done-page timer; timerFired compares against this literal text, so both
     * must stay equal.
     */
    protected static final String ACCODE_DONE_TIMER = "ACCodeDoneTimer";
    private String dynamicLabel;
    protected boolean enableBackButton;
    /**
     * Prefix of the prompt built in updateItem; the active address is appended to it.
     */
    private String ipAddr;
    /**
     * These three stay null until initItemMenu looks them up, so updateItem and dispose must only
     * run after initItemMenu.
     */
    IPAddressingModeProperty ipAddressModeProp;
    StringProperty ipAddressProp;
    StringProperty ipv6AddressProp;
    /**
     * Timer.NULL_TIMER marks "no timer running"; dispose and displayACcodeDone test it by
     * identity.
     */
    private Timer theTimer;
    /**
     * Created lazily, only once, on the first displayACcodeDone call; dispose releases it.
     */
    private ITimerListener.Proxy theTimerProxy;
    private ITimerListener theTimerListener;
    
    /**
     * Default page id with no back button; all three constructors build the same softkeys and
     * timer listener.
     */
    protected HEdgeManualLoginModel() {
        super(HEdgeManualLoginModel.pageId);
        this.clearSoftkey = Features.createApplicationFeature(Features.CLEAR);
        this.networkConnectionSoftkey = Features.createApplicationFeature(Features.NETWORK_CONNECTION);
        this.activateSoftkey = Features.createApplicationFeature(Features.ACTIVATE);
        this.backspaceSoftkey = Features.createApplicationFeature(Features.BACKSPACE);
        this.backSoftkey = Features.createApplicationFeature(Features.BACK);
        this.dynamicLabel = null;
        this.enableBackButton = false;
        this.ipAddr = "IP: ";
        this.ipAddressModeProp = null;
        this.ipAddressProp = null;
        this.ipv6AddressProp = null;
        this.theTimer = Timer.NULL_TIMER;
        this.theTimerProxy = null;
        // Reacts only to the done-page timer and asks the application to close with EXIT_INACTIVE;
        // cancellation needs no action.
        this.theTimerListener = new ITimerListener() {
            @Override
            public void timerFired(final Timer timer) {
                if (timer.timerName.equals("ACCodeDoneTimer")) {
                    synchronized (this) {
                        HEdgeManualLoginModel.this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                    }
                }
            }
            
            @Override
            public void timerCanceled(final Timer timer) {
            }
        };
    }
    
    /**
     * Same setup as the default constructor, but under a caller-chosen page id.
     */
    protected HEdgeManualLoginModel(final String name) {
        super(name);
        this.clearSoftkey = Features.createApplicationFeature(Features.CLEAR);
        this.networkConnectionSoftkey = Features.createApplicationFeature(Features.NETWORK_CONNECTION);
        this.activateSoftkey = Features.createApplicationFeature(Features.ACTIVATE);
        this.backspaceSoftkey = Features.createApplicationFeature(Features.BACKSPACE);
        this.backSoftkey = Features.createApplicationFeature(Features.BACK);
        this.dynamicLabel = null;
        this.enableBackButton = false;
        this.ipAddr = "IP: ";
        this.ipAddressModeProp = null;
        this.ipAddressProp = null;
        this.ipv6AddressProp = null;
        this.theTimer = Timer.NULL_TIMER;
        this.theTimerProxy = null;
        this.theTimerListener = new ITimerListener() {
            @Override
            public void timerFired(final Timer timer) {
                if (timer.timerName.equals("ACCodeDoneTimer")) {
                    synchronized (this) {
                        HEdgeManualLoginModel.this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                    }
                }
            }
            
            @Override
            public void timerCanceled(final Timer timer) {
            }
        };
    }
    
    /**
     * Same setup under the default page id, then keeps the caller's back-button choice for
     * createCornerKeys and getFeatures.
     */
    protected HEdgeManualLoginModel(final boolean enableBackButton) {
        super(HEdgeManualLoginModel.pageId);
        this.clearSoftkey = Features.createApplicationFeature(Features.CLEAR);
        this.networkConnectionSoftkey = Features.createApplicationFeature(Features.NETWORK_CONNECTION);
        this.activateSoftkey = Features.createApplicationFeature(Features.ACTIVATE);
        this.backspaceSoftkey = Features.createApplicationFeature(Features.BACKSPACE);
        this.backSoftkey = Features.createApplicationFeature(Features.BACK);
        this.dynamicLabel = null;
        this.enableBackButton = false;
        this.ipAddr = "IP: ";
        this.ipAddressModeProp = null;
        this.ipAddressProp = null;
        this.ipv6AddressProp = null;
        this.theTimer = Timer.NULL_TIMER;
        this.theTimerProxy = null;
        this.theTimerListener = new ITimerListener() {
            @Override
            public void timerFired(final Timer timer) {
                if (timer.timerName.equals("ACCodeDoneTimer")) {
                    synchronized (this) {
                        HEdgeManualLoginModel.this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                    }
                }
            }
            
            @Override
            public void timerCanceled(final Timer timer) {
            }
        };
        this.enableBackButton = enableBackButton;
    }
    
    /**
     * Builds the four softkey slots once, guarded by the null check. Slot 3 starts as activate but
     * getFeatures may swap it for back. Activate and backspace start disabled because the input is
     * empty at this point.
     */
    @Override
    protected void initFeatureSet() {
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[4];
            // Devices without touch get a different label on the network key.
            if (!DeviceInputCapabilities.supportsTouch()) {
                this.networkConnectionSoftkey.setLabel(PhraseTags.getPhraseText(492));
            }
            myFeatureSet[0] = this.clearSoftkey;
            myFeatureSet[1] = this.backspaceSoftkey;
            myFeatureSet[2] = this.networkConnectionSoftkey;
            myFeatureSet[3] = this.activateSoftkey;
            this.backspaceSoftkey.setEnabled(false);
            this.activateSoftkey.setEnabled(false);
            this.networkConnectionSoftkey.setEnabled(true);
        }
    }
    
    /**
     * Recomputes the softkey state on every call. While login is locked, every key is disabled and
     * any error hint is cleared. Otherwise clear and backspace need at least one non-blank
     * character. For example, input "   " trims to length 0, so both are disabled.
     */
    @Override
    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            this.initFeatureSet();
        }
        if (this.isLoginLocked()) {
            this.clearSoftkey.setEnabled(false);
            this.backspaceSoftkey.setEnabled(false);
            this.activateSoftkey.setEnabled(false);
            this.networkConnectionSoftkey.setEnabled(false);
            this.clearErrorMsg();
        }
        else {
            final int len = this.getActivationCodeOrServiceDomian().length();
            this.clearSoftkey.setEnabled(len > 0);
            this.backspaceSoftkey.setEnabled(len > 0);
            this.networkConnectionSoftkey.setEnabled(true);
            // A valid code restores slot 3 to activate, because an earlier invalid pass may have
            // replaced it with back.
            if (this.validLoginInfo()) {
                this.activateSoftkey.setEnabled(true);
                myFeatureSet[3] = this.activateSoftkey;
                this.setState(4, true);
            }
            else {
                this.clearErrorMsg();
                this.activateSoftkey.setEnabled(false);
                // Non-touch devices with the back option reuse slot 3 for back while the input is
                // invalid; touch devices get back as a corner key instead.
                if (!DeviceInputCapabilities.supportsTouch() && this.enableBackButton) {
                    myFeatureSet[3] = this.backSoftkey;
                }
                this.setState(0, true);
            }
        }
        return myFeatureSet;
    }
    
    @Override
    protected void initItemMenu() {
        EdgeUtilities.debug(this.getClass().getName() + "::initItemMenu()");
        if (DeviceNetworkCapabilities.supportsEdge()) {
            this.setTitle(PhraseTags.getPhraseText(5309));
        }
        else {
            this.setTitle(PhraseTags.getPhraseText(8238));
        }
        this.setLabel(PhraseTags.getPhraseText(8239));
        this.setDynamicLabel(PhraseTags.getPhraseText(8240), true);
        this.ipAddressModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        this.ipAddressModeProp.addListener(this);
        this.ipAddressProp = (StringProperty)Property.getProperty("device.settings.network.activeipaddress");
        this.ipAddressProp.addListener(this);
        this.ipv6AddressProp = (StringProperty)Property.getProperty("device.settings.network.activeipv6address");
        this.ipv6AddressProp.addListener(this);
        if (this.inputField == null) {
            this.inputField = this.createInputItem("", 0, "", "", "device.settings.config.edge.servicedomainname", true, true, "activationcode", "t");
            this.setFocusElement("INPUT_FIELD");
            this.notifyUpdateToView(FIELD_INPUT_TEXT);
            this.startAction();
        }
    }
    
    /**
     * The back corner key appears only on touch devices with enableBackButton set; non-touch
     * devices use softkey slot 3, so exactly one of the two paths offers back.
     */
    @Override
    public void createCornerKeys() {
        final boolean backButton = DeviceInputCapabilities.supportsTouch() && this.enableBackButton;
        this.cornerKey = new CornerKeyModel(backButton ? "back" : "", "", "");
    }
    
    @Override
    public Object getSelectedEntry() {
        return this.inputField;
    }
    
    /**
     * Turns off select-all on the input field and enables it according to isEditEnabled. Then it
     * rebuilds the prompt as "IP: " plus the address matching the addressing mode. Mode 0 uses the
     * IPv4 property and mode 1 the IPv6 property. Mode 2 uses IPv4 when
     * IpAddress.isIpv4AddressValid() is true, else IPv6. Any other mode leaves just "IP: ".
     */
    private void updateItem() {
        final InputItemModel editItem = (InputItemModel)this.getSelectedEntry();
        if (editItem != null) {
            this.itemContentSelectAll(editItem, false);
            if (this.isEditEnabled(editItem)) {
                editItem.setEnabled(true);
            }
            else {
                editItem.setEnabled(false);
            }
        }
        String ipdata = this.ipAddr;
        if (this.ipAddressModeProp.getValue() == 0) {
            ipdata += this.ipAddressProp.toString();
        }
        else if (this.ipAddressModeProp.getValue() == 1) {
            ipdata += this.ipv6AddressProp.toString();
        }
        else if (this.ipAddressModeProp.getValue() == 2) {
            if (IpAddress.isIpv4AddressValid()) {
                ipdata += this.ipAddressProp.toString();
            }
            else {
                ipdata += this.ipv6AddressProp.toString();
            }
        }
        this.setPrompt(ipdata, true);
    }
    
    /**
     * Refreshes the field, the prompt and the softkeys together; property changes, edge-state
     * updates and connect attempts all go through here.
     */
    @Override
    protected void updateItemMenu() {
        EdgeUtilities.debug(this.getClass().getName() + "::updateItemMenu()");
        this.updateItem();
        this.setDynamicFeatures(this.getFeatures());
    }
    
    /**
     * Only the three properties registered in initItemMenu trigger a refresh; other names are
     * logged and ignored.
     */
    @Override
    public void propertyChanged(final Property property) {
        final String name = property.getName();
        EdgeUtilities.info("propertyChanged for " + name);
        if (name.equals("device.settings.config.ipaddressingmode") || name.equals("device.settings.network.activeipaddress") || name.equals("device.settings.network.activeipv6address")) {
            this.updateItemMenu();
        }
    }
    
    /**
     * While a child page is open, the state is passed to the first child only if it is an
     * EdgeLoginModel, and is otherwise dropped. With no children, this page handles it itself.
     */
    @Override
    public void updateEdgeState(final int state) {
        final Object[] children = this.getChildrenObjects();
        // Input mode is re-entered later only when this page is highlighted and the app has focus.
        final boolean inActive = this.highlited && this.getApplicationProxy().isAppInFocus();
        EdgeUtilities.notice(this.getClass().getName() + "::updateEdgeState() inActive=" + inActive);
        if (children.length > 0) {
            final SLComponentModel child = (SLComponentModel)children[0];
            if (child instanceof EdgeLoginModel) {
                ((EdgeLoginModel)child).updateEdgeState(state);
            }
        }
        else {
            EdgeUtilities.debug(this.getClass().getName() + "::updateEdgeState() state=" + state);
            switch (state) {
                // State 2 is accepted here with no action, so it does not reach the superclass.
                case 2: {
                    break;
                }
                case 3: {
                    // Stopping the throbber also clears connectingThrobber, which lets
                    // connectHEdge start a new connect.
                    this.stopConnectThrottle();
                    this.displayACcodeDone();
                    break;
                }
                // States 4 and 7 reset the title and the menu, then show the error text currently
                // held by HEdgeProvider.
                case 4:
                case 7: {
                    this.stopConnectThrottle();
                    this.setTitle(PhraseTags.getPhraseText(8238), true);
                    this.updateItemMenu();
                    if (inActive) {
                        this.startAction();
                    }
                    this.setErrorMsg();
                    break;
                }
                default: {
                    super.updateEdgeState(state);
                    break;
                }
            }
        }
    }
    
    protected void setErrorMsg() {
        this.setErrorHint(HEdgeProvider.getHedgeErrorMsg());
    }
    
    protected void clearErrorMsg() {
        this.clearErrorHint();
    }
    
    /**
     * Empty input is never valid. A service domain is accepted before the activation-code test
     * runs, so input matching either form passes.
     */
    @Override
    protected boolean validLoginInfo() {
        boolean status = false;
        final String acCode = this.getActivationCodeOrServiceDomian();
        EdgeUtilities.debug(this.getClass().getName() + "ac code: " + acCode);
        if (acCode != null && acCode.length() > 0) {
            if (HEdgeProvider.isServiceDomain(acCode)) {
                status = true;
            }
            else {
                status = HEdgeProvider.isActivationCode(acCode);
            }
        }
        return status;
    }
    
    /**
     * The superclass runs first. Then the view is told the menu opened if out-of-box setup is
     * unfinished, and input mode is entered.
     */
    @Override
    protected void activated(final int propertyID) {
        EdgeUtilities.debug(this.getClass().getName() + "::activated()");
        super.activated(propertyID);
        if (!EdgeUtilities.checkOOBDone()) {
            this.notifyUpdateToView(FIELD_MENU_OPEN);
        }
        this.startAction();
    }
    
    /**
     * Registers this page as the input watcher for inputField; domainApply relies on that by
     * checking getInputWatcher() == this.
     */
    protected void startAction() {
        SLInputProxy.getInstance(this.getApplicationProxy().getAppName()).enterInputMode(this.inputField, this, this.getApplicationProxy());
    }
    
    /**
     * Dispatches by the feature's data.
     */
    @Override
    protected void featureInvoked(final Feature feature, final int mode) {
        final Object featureData = feature.getData();
        // Back is ignored while login is locked, and removes this page only when the device can
        // scan QR codes or the parent is an OnboardSelectionModel.
        if (featureData.equals(Features.BACK) && !this.isLoginLocked()) {
            if (DeviceOtherCapabilities.supportsScanQRCode() || this.getParent() instanceof OnboardSelectionModel) {
                this.removeMe();
            }
        }
        else if (featureData.equals(Features.CANCEL)) {
            this.dropByPassTftp();
        }
        else if (featureData.equals(Features.ACTIVATE)) {
            this.connectHEdge();
        }
        else if (featureData.equals(Features.NETWORK_CONNECTION)) {
            // The network settings page opens as a child with its own full-display view; pauseMe
            // later removes all children.
            final NetworkSettingModel comp = new NetworkSettingModel();
            final SLFullDisplay cView = new SLFullDisplay("");
            new SLComponentView(comp, cView);
            this.addChild(comp);
            this.openChild(comp.getName());
        }
        else if (feature.getClass() == TouchFeature.class) {
            this.invokeTouchFeature((TouchFeature)feature, mode);
        }
        else {
            super.featureInvoked(feature, mode);
        }
    }
    
    /**
     * Passing false turns off auto select-all and reset at input start and moves the selection end
     * to 0. Only InputItemModel instances are touched; anything else is ignored.
     */
    private void itemContentSelectAll(final Object component, final boolean selectAll) {
        if (component instanceof InputItemModel) {
            ((InputItemModel)component).setAutoSelectAllOnInputStart(selectAll);
            ((InputItemModel)component).setNeedResetOnInputStart(selectAll);
            if (!selectAll) {
                ((InputItemModel)component).setSelectionEnd(0);
            }
        }
    }
    
    /**
     * Children are removed before the superclass pause runs.
     */
    @Override
    protected void pauseMe() {
        this.itemContentSelectAll(this.getSelectedEntry(), false);
        this.removeAllChildren();
        super.pauseMe();
    }
    
    /**
     * Acts only when TFTP is bypassed. If dropping the bypass succeeds, the app closes; if not, a
     * warning is logged and the page stays open.
     */
    private void dropByPassTftp() {
        if (EdgeUtilities.isTftpBypassed()) {
            if (EdgeUtilities.dropByPassTftp()) {
                this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            }
            else {
                EdgeUtilities.warn(this.getClass().getName() + "can't drop byPassTftp");
            }
        }
    }
    
    /**
     * Returns the trimmed field text, or "" when the field or its text is null or blank, never
     * null. For example, "  ab 12 " becomes "ab 12"; inner spaces are kept.
     */
    protected String getActivationCodeOrServiceDomian() {
        String acCode = "";
        if (this.inputField != null) {
            final String code = this.inputField.getDataString();
            if (code != null && code.trim().length() > 0) {
                acCode = code.trim();
            }
        }
        return acCode;
    }
    
    @Override
    protected void startConnectThrottle() {
        this.startThrobber();
        this.connectingThrobber = true;
    }
    
    @Override
    protected void stopConnectThrottle() {
        this.stopThrobber();
        this.connectingThrobber = false;
    }
    
    protected void errorHappened() {
    }
    
    /**
     * On gateway-capable devices, the input first goes through EdgeUtilities.parseQRCode. Only a
     * result that passes isServiceDomain is acted on; any other input does nothing on that path. A
     * domain that setDomain accepts closes the edit and opens the credentials page. A rejected
     * domain shows the current error hint instead.
     */
    protected void connectHEdge() {
        final String acCode = this.getActivationCodeOrServiceDomian();
        if (acCode != null && acCode.length() > 0) {
            if (DeviceNetworkCapabilities.supportsEdge()) {
                final String qrCode = EdgeUtilities.parseQRCode(acCode);
                if (HEdgeProvider.isServiceDomain(qrCode)) {
                    EdgeUtilities.debug("[connectHEdge] serviceDomain:\"" + qrCode + "\"");
                    if (qrCode.length() > 0) {
                        if (Edge.getInstance().setDomain(qrCode)) {
                            this.domainApply();
                            this.openEdge();
                        }
                        else {
                            this.setErrorMsg();
                            this.errorHappened();
                        }
                    }
                    else {
                        // An empty service domain stores an invalid-value message in HEdgeProvider
                        // first, so that setErrorMsg can show it.
                        EdgeUtilities.notice("[connectHEdge] serviceDomain is empty");
                        HEdgeProvider.setHedgeErrorMsg(PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(""));
                        this.setErrorMsg();
                        this.errorHappened();
                    }
                }
            }
            else if (HEdgeProvider.isActivationCode(acCode) && !this.connectingThrobber) {
                this.setTitle(PhraseTags.getPhraseText(8236), true);
                this.startConnectThrottle();
                final String formatCode = StringUtil.replaceText(acCode, " ", "");
                Edge.getInstance().connectHuronOrMra(formatCode);
                this.updateItemMenu();
            }
        }
    }
    
    /**
     * Ends the current edit only when the shared input proxy is editing on behalf of this page,
     * and sets validationSucess to true if it was false.
     */
    protected void domainApply() {
        final SLInputProxy itemProxy = SLInputProxy.getInstance(this.getApplicationProxy().getAppName());
        if (itemProxy.isEditing() && itemProxy.getInputWatcher() == this) {
            this.stopEdit();
            if (!validationSucess) {
                validationSucess = true;
                return;
            }
        }
    }
    
    /**
     * Opens a new EdgeLoginModel as a child with its own full-display view; updateEdgeState then
     * forwards states to it while it is open.
     */
    protected final void openEdge() {
        EdgeUtilities.debug(this.getClass().getName() + "::openEdge() -collect userName & password");
        final EdgeLoginModel comp = new EdgeLoginModel();
        final SLFullDisplay cView = new SLFullDisplay("");
        new SLComponentView(comp, cView);
        this.addChild(comp);
        this.openChild(comp.getName());
    }
    
    /**
     * Runs the superclass dispose first, then undoes what this page set up: property listeners,
     * the timer and its proxy. It also tells the view about out-of-box setup if unfinished, and
     * sets the logging-in property to false.
     */
    @Override
    protected void dispose() {
        super.dispose();
        this.ipAddressModeProp.removeListener(this);
        this.ipAddressProp.removeListener(this);
        this.ipv6AddressProp.removeListener(this);
        if (this.theTimer != Timer.NULL_TIMER) {
            this.theTimer.cancel();
            this.theTimer = Timer.NULL_TIMER;
        }
        if (this.theTimerProxy != null) {
            this.theTimerProxy.dispose();
        }
        if (!EdgeUtilities.checkOOBDone()) {
            this.notifyUpdateToView(FIELD_OOB);
        }
        final BooleanProperty loggingInProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.onboardstatus.loggingin");
        loggingInProp.setValue(false);
        // The input field is bound to this property, so an unapplied provisional domain left from
        // typing is reverted here.
        final Property serviceDomainProperty = this.getProperty("device.settings.config.edge.servicedomainname");
        if (serviceDomainProperty.getProvisionalIF().hasProvisionalValue()) {
            serviceDomainProperty.getProvisionalIF().revertProvisionalValue();
        }
    }
    
    /**
     * Shows the activation-done page as a child and arms a 2000 ms timer whose firing closes the
     * app. A repeat call reuses the existing proxy and timer and only resets the interval.
     */
    private final void displayACcodeDone() {
        final ActivationDoneModel acCodeDone = new ActivationDoneModel();
        final SLFullDisplay cView = new SLFullDisplay("");
        new SLComponentView(acCodeDone, cView);
        this.addChild(acCodeDone);
        this.openChild(acCodeDone.getName());
        if (this.theTimerProxy == null) {
            this.theTimerProxy = (ITimerListener.Proxy)this.proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this.theTimerListener));
        }
        if (this.theTimer == Timer.NULL_TIMER) {
            this.theTimer = new Timer(this.theTimerProxy, 2000L, "ACCodeDoneTimer");
        }
        else {
            this.theTimer.setInterval(2000L);
        }
    }
    
    /**
     * Produces {"deviceInfo":{"onboarding":1}}.
     */
    public String makeOnboardingDeviceInfoJson() {
        final JSONObject oobJO = new JSONObject();
        oobJO.put("onboarding", 1);
        final JSONObject jo = new JSONObject();
        jo.put("deviceInfo", oobJO);
        return jo.toJSONString();
    }
    
    /**
     * Produces {"deviceInfo":{"outOfBox":false}}.
     */
    public String makeOOBDeviceInfoJson() {
        final JSONObject oobJO = new JSONObject();
        oobJO.put("outOfBox", false);
        final JSONObject jo = new JSONObject();
        jo.put("deviceInfo", oobJO);
        return jo.toJSONString();
    }
    
    @Override
    public void notifyInputUpdate() {
        if (this.getFocusElement().equals("INPUT_FIELD")) {
            return;
        }
    }
}
