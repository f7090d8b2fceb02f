package cip.sipcc;

import cip.app.Application;
import cip.app.Feature;
import cip.app.State;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.ListIterator;

/**
 * The adapter class that handles all platform calls events and
 * calls to and from the system manager
 */
public class SipCcAdapter extends cip.sys.Module implements
        IPropertyListener, ITimerListener, ManagementListenerIF,
        Device2ServerTransportIF, AlarmerIF {
    private static SipCcAdapter instance = null;

    private PropertyManagerServices propertyManager = null;

    private ICallControl callControlStatusSink = null;

    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();

    private ObservedCallList callList = new ObservedCallList();

    /*
     * Keeps track of the headset status. If the headset is on, the events
     * checked in checkAllowedEvents are not blocked.
     */
    private boolean headsetOn = false;

    /*
     * Keeps track of the phone hookstate. Initially ON_HOOK.
     */
    private int hookState = HookSwitchFeature.ON_HOOK.getId();

    /*
     * Keeps track of the speaker status. Initially it is assumed that the
     * speaker is disabled.
     */
    private boolean speakerOn = false;

    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    /*
     * Checks whether the feature key is allowed while the active call is a
     * chaperone call or chaperone conference. The user is notified if not.
     */
    private boolean isChaperoneAllowedPLK(int featureKey) {
        boolean ret = true;
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkChaperoneAllowedEvents");
        }
        CallHandle ch = null;
        // The last active, non-whispering call in list order becomes the call whose chaperone
        // state is checked. A list with no such call allows every key.
        ListIterator iterator = 
                ObservedCallList.getAllCallHandles().listIterator();
        while (iterator.hasNext()) {
            ObservedCall oc = ObservedCallList.getCall(((CallHandle) iterator.next()).getValue());
            if (oc.isActive() && !oc.isWhispering()) {
                ch = oc.getHandle();
            }
        }
        if (null != ch) {
            ObservedCall call = callList.get(ch);
            if ((null != call) && call.isChaperoneConf()) {
                // A chaperone conference allows only feature key 138. A plain chaperone call also
                // allows 125. Every other key is refused, and the user is notified.
                if (featureKey != 138) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "Blocked feature ID " + featureKey + 
                            ". Reason: It's Chaperone Conference.");
                    }
                    ret = false;
                }
            } else if ((null != call) && call.isChaperone()) {
                if ((featureKey != 138) &&
                    (featureKey != 125)) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "Blocked feature ID " + featureKey + 
                            ". Reason: It's Chaperone Call.");
                    }
                    ret = false;
                }
            }
        }

        if (!ret) {
            notifyKeyNotActive();
        }

        return ret;
    }

    /**
     * Checks to see if Chaperone Call allows the Softkey event
     * @param softKey
     *            - The key to check.
     * @return true - if allowed, else false.
     */
    private boolean isChaperoneAllowedSoftkeys(int softKey) {
        boolean ret = true;
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkChaperoneAllowedSofykeys");
        }
        CallHandle ch = null;
        ListIterator iterator = 
                ObservedCallList.getAllCallHandles().listIterator();
        while (iterator.hasNext()) {
            ObservedCall oc = ObservedCallList.getCall(((CallHandle) iterator.next()).getValue());
            if (oc.isActive() && !oc.isWhispering()) {
                ch = oc.getHandle();
            }
        }
        if (null != ch) {
            ObservedCall call = callList.get(ch);
            // Soft keys are restricted only while the selected call is connected. A chaperone call
            // also permits key 13, which the conference does not.
            if ((null != call) && call.isConnected()) {
                if (call.isChaperoneConf()) {
                    if ((9 != softKey) &&
                        (74 != softKey) &&
                        (75 != softKey) &&
                        (30 != softKey)) {
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(this.getClass().getName(), " ",
                                "Blocked key ID " + softKey +
                                ". Reason: It's Chaperone Conference.");
                        }
                        ret = false;
                    }
                } else if (call.isChaperone()) {
                    if ((9 != softKey) &&
                        (13 != softKey) &&
                        (74 != softKey) &&
                        (75 != softKey) &&
                        (30 != softKey)) {
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(this.getClass().getName(), " ",
                                "Blocked feature ID " + softKey +
                                ". Reason: It's Chaperone Call.");
                        }
                        ret = false;
                    }
                }
            }
        }
        if (!ret) {
            notifyKeyNotActive();
        }

        return ret;
    }

    /**
     * When the speaker and the headset are off and the phone is on hook,
     * certain events are blocked. The user is notified if the event is denied.
     * 
     * @param eventID
     *            - the eventID that has to be checked.
     * @return - false if the event is blocked, true otherwise.
     */
    private boolean checkAllowedEvents(int eventID) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkAllowedEvents: speakerOn = " + speakerOn +
                " headsetOn = " + headsetOn);
        }
        // Blocking needs all three conditions: speaker off, on hook and headset off. Any one audio
        // path being active lets every listed event through.
        if (!speakerOn && (hookState == HookSwitchFeature.ON_HOOK.getId()) &&
            !headsetOn &&
            ((eventID == 11) ||
                (eventID == 5) ||
                (eventID == 2) ||
                (eventID == 102) ||
                (eventID == 1) ||
                (eventID == 18) ||
                (eventID == 34) ||
                (eventID == 17) ||
                (eventID == 16) ||
                (eventID == 10) ||
                (eventID == 15) || 
                (eventID == 74) ||
                (eventID == 75))) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "Blocked event ID " + eventID +
                    ". Reason: Speaker Disabled.");
            }
            notifyKeyNotActive();   
            return false;
        }
        return true;
    }

    /**
     * if maximum call reached, display MNC message in phone screen if rollover
     * is on, will check for an available line to rollover before displaying MNC
     * message.
     * 
     * @param line
     * @return true if MNC was reached.
     */
    private boolean checkMncRachedWithRollover(int line) {
        // Returns true whenever the maximum is reached, even when rollover finds a free line. In
        // that case only the message is suppressed, so callers still treat the event as stopped.
        if (JPlatUi.getMncReached(line)) {
            boolean stopDisplay = true;
            BooleanProperty p = 
                (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.newcallrollover");
            // The property is cast and read without a null check, so it must exist whenever the
            // maximum call count is reached.
            if (p.getValue()) { // new call rollover is on.
                if (CallAgent.getInstance().findAvailableLineAndCall(line) != -1) {
                    // found available line
                    stopDisplay = false;
                }
            }
            if (stopDisplay) {
                // maximum call reached, display MNC message in phone screen
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(getClass().getName(), "NEW_CALL",
                        "it reach the maximum call!!!!!");
                }
                callControlStatusSink.notifyDisplay(PhraseTags
                    .getPhraseText(149),
                    5, 5);
            }
            return true;
        }
        return false;
    }

    private boolean checkMncReached(int call, int line, String feature,
        int eventID) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkMncReached case1: call=" + call + " line=" + line +
                " feature=" + feature + " eventID=" + eventID);
        }

        // Line 0 means no line context, and the check is skipped.
        if (line == 0) {
            return false;
        }

        switch (eventID) {
        // Event 2 goes through the rollover-aware check. The other listed events only block when
        // no call exists yet and the line is at its maximum.
        case 2:
            if (checkMncRachedWithRollover(line)) {
                return true;
            }

            break;
        case 5:
        case 16:
        case 17:
        case 18:
        case 23:
        case 34:
        case 102:
            if (call == 0 && JPlatUi.getMncReached(line)) {
                // if maximum call reached, display MNC message in phone screen
                callControlStatusSink.notifyDisplay(PhraseTags
                    .getPhraseText(149),
                    5, 5);
                return true;
            }
            break;
        default:
            // a non-deferrable event, MNC check not performed
            break;
        }
        return false;
    }

    private boolean checkMncReached(int call, int line, int eventID) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkMncReached case2: call=" + call + " line=" + line +
                " eventID=" + eventID);
        }

        if (line == 0) {
            return false;
        }

        // Only new-call events 1, 3, 4, 5 and 6 without an existing call are checked. Everything
        // else proceeds.
        switch (eventID) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
            // check for free call and handle
            if (call == 0) {
                if (checkMncRachedWithRollover(line)) {
                    callControlStatusSink.notifyDisplay(PhraseTags
                        .getPhraseText(149),
                            5, 
                            5);
                    return true;
                }
            }
            break;
        default:
            // a non-deferrable event, MNC check not performed
            break;
        }
        return false;
    }

    private void handleMessagesFeature(Feature feature) {
        int selIndex = 0;
        int line;
        int dcKey;
        String messagesNumber = null;
        line = ((MessageFeature) feature).getLineNumber();
        ((MessageFeature) feature).setLineNumber(-1);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), "handleMessagesFeature", "line=" + line);
        }

        // check if the messages key should be ignored
        if (callList.stateIsInMessagesIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", 
                    "handleMessagesFeature: state in ignore list");
            }
            return;
        }
        // Get the cc_action parameters for this feature
        if (line <= 0) {
            CallHandle hc = ObservedCallList.getOffHookCall();

            if (hc != null) {
                line = hc.getLineInstance();
                selIndex = hc.getValue();
            }

            else {
                BooleanProperty p = (BooleanProperty) propertyManager
                    .getProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail");
                if (p != null && p.getValue()) {
                    line = 1;
                }

                else {
                    line = getMwiLine();
                }
            }
        }

        SipLineProperty lineProp = SipLineProperty.getInstance(line);
        messagesNumber = lineProp.messagesNumber;

        // An unconfigured messages number on the chosen line ends the action silently, apart from
        // an error trace.
        if ((messagesNumber == null) || (messagesNumber.length() == 0)) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "Message number is not configured.");
            }
            return;
        }

        // check MNC
        dcKey = 4;
        if (!checkMncReached(selIndex, line, dcKey)) {
            SipCcFeatureAction.ccFeatureAction(selIndex, line, 0, "", dcKey);
        }

    }

    /**
     * Handle ASSISTED DPARK feature
     */
    private void handleAssistedDparkFeature(int featureKey, int featureIndex,
            int line) {
        // Verify that the chaperone call features are allowed and silently
        // ignore if denied.
        if (!isChaperoneAllowedPLK(featureKey)) {
            return;
        }

        // Only feature key 22 is handled here. Other keys that pass the chaperone check do
        // nothing.
        if (featureKey == 22) {
            // check for the BLF state of assisted park key
            boolean displayBLFState = subscriptionHandler.getDisplayBLFState();

            TraceDefaults.tr.debug(getClass().getName(), " ",
                "handleAssistedDparkFeature: displayBLFState " +  displayBLFState);
            // With BLF shown, the slot state decides the action. A connected call parks into an
            // idle or alerting slot, and with no connected call an in-use or alerting slot is
            // retrieved. Without BLF the press always tries a retrieval.
            if (displayBLFState) {
                if (isCallConnected() && isDparkSlotAvailable(featureIndex)) {
                    // park the connected call in the free slot
                    TraceDefaults.tr.debug(getClass().getName(), " ",
                        "handleAssistedDparkFeature: isCallConnected[TRUE] & isDparkSlotAvailable[TRUE]");
                    placeDparkCall(featureIndex);
                } else if (isCallConnected()
                        && !isDparkSlotAvailable(featureIndex)) {
                    // connected call but no free slot: ignore the key press
                    TraceDefaults.tr.error(getClass().getName(), " ",
                        "handleAssistedDparkFeature: Ignoring DPark feature key press: Connected Call & Park slots are full");
                } else if (!isCallConnected() && isDparkCallsParked(featureIndex)) {
                    // retrieve the parked call
                    TraceDefaults.tr.debug(getClass().getName(), " ",
                        "handleAssistedDparkFeature: isCallConnected[FALSE & isDparkCallsParked[TRUE]");
                    retrieveDparkCall(featureIndex, line);
                } else {
                    TraceDefaults.tr.error(getClass().getName(), " ",
                        "handleAssistedDparkFeature: Ignoring DPark feature key press: No Connected Call & Park slot empty");
                }
            } else {
                // BLF state is not displayed
                retrieveDparkCall(featureIndex, line);
            }
        }
    }

    /**
     * Is any call in the Connected State to be placed in remote PARK
     * 
     * @return true if call is active else return false
     */
    private boolean isCallConnected() {
        if (ObservedCallList.getConnectedCall() != null) {
            return true;
        }
        return false;
    }

    /**
     * Check for Remote DPark Line slot is idle or alerting
     * 
     * @param dparkFeatureId
     *            DPark Key Index
     * @return true if slot is IDLE or ALERTING else returns false
     */
    private boolean isDparkSlotAvailable(int dparkFeatureId) {
        if ((subscriptionHandler.isIdleBLFState(dparkFeatureId)) ||
                (subscriptionHandler.isAlertingBLFState(dparkFeatureId))) {
            return true;
        }
        return false;
    }

    /**
     * Check for Remote DPark Line slot Is Busy
     * 
     * @param dparkFeatureId
     *            assigned Remote DPark Line/Speeddial Index
     * @return true if Line/Speeddial is INUSE or ALERTING else return false;
     */
    private boolean isDparkCallsParked(int dparkFeatureId) {
        if ((subscriptionHandler.isInuseBLFState(dparkFeatureId)) ||
                (subscriptionHandler.isAlertingBLFState(dparkFeatureId))) {
            return true;
        }
        return false;
    }

    /**
     * Place Remote DPark Call.
     * 
     * @param dparkFeatureId
     *            Assigned Remote Dpark Line/Speeddial number
     */
    private void placeDparkCall(int dparkFeatureId) {

        // getConnectedCall may return null. callList.get then decides whether oc is null, which
        // sends the key press to the rejection branch.
        CallHandle ch = ObservedCallList.getConnectedCall();
        SipLineProperty slp = SipLineProperty.getInstance(dparkFeatureId);
        ObservedCall oc = callList.get(ch);
        // Barging and intercom calls cannot be parked. Any conference or transfer consult in
        // progress is cancelled before the connected call is sent to the park slot.
        if(oc!=null && !oc.isBarging() && !oc.isIcom()){
            cancelFeatureLayer();
            SipCcFeatureAction.ccSkAction(ch.getValue(), ch.getLineInstance(), "Assisted DPark",
                  47, slp.speedDialNumber);
            }
        else
        {
            TraceDefaults.tr.error(this.getClass().getName(), " ",
            "Ignoring DPark fature key press: Connected Call is Barging or is a intercom");
            notifyKeyNotActive();
        }

    }

    /**
     * Pickup DPark Call
     * 
     * @param dparkFeatureId
     *            Assigned Remote Dpark Line/Speeddial number
     * @param line
     *            PLK Line/Speeddial Index
     */
    private void retrieveDparkCall(int dparkFeatureId, int line) {
        SipLineProperty slp = SipLineProperty.getInstance(dparkFeatureId);

        // Check if SPEED DIAL feature should be ignored
        if (callList.stateIsInSpeedDialIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "handleAssistedDparkFeature():state in ignore list");
            }
            return;
        }

        if (slp.retrievalPrefix != null) {
            TraceDefaults.tr.debug(
                    this.getClass().getName(),
                    " ",
                    "retrieveDparkCall: InHuronMode=" + EdgeUtilities.isInHuronMode()
                            + " feature.retrievalPrefix=" + slp.retrievalPrefix
                            + " feature.retrievalPrefix.trim().length()="
                            + slp.retrievalPrefix.trim().length());
        }

        // Only an empty or blank prefix is replaced, and only in Huron mode. A null prefix is left
        // alone. The replacement is written into the shared line property, so later retrievals on
        // this slot reuse it.
        if (EdgeUtilities.isInHuronMode() && slp.retrievalPrefix != null && slp.retrievalPrefix.trim().length() == 0) {
            slp.retrievalPrefix = "x-cisco-serviceuri-dpark-";
            TraceDefaults.tr.debug(
                    this.getClass().getName(),
                    " ",
                    "retrieveDparkCall: InHuronMode &&  feature.retrievalPrefix.isEmpty feature.retrievalPrefix:"
                            + slp.retrievalPrefix);

        }
        // The dialed string is the retrieval prefix followed by the slot's speed dial number.
        String dialNumber = slp.retrievalPrefix + slp.speedDialNumber;
        TraceDefaults.tr.notice(this.getClass().getName(), " ", "retrieveDparkCall: dialNumber=");

        // Call index 0 makes this a new outgoing call on the given line rather than an action on
        // an existing call.
        handleSpeedDialFeature(dialNumber, 0, line, false, true);
    }

    /**
     * Cancel the conference or transfer consult call
     */
    private void cancelFeatureLayer() {

        CallHandle consultCall;
        // A conference consult is cancelled in preference to a transfer consult. At most one
        // consult is cancelled per call.
        consultCall = ObservedCallList.getConfConsultCall();
        if (consultCall == null) {
            consultCall = ObservedCallList.getTrsfConsultCall();
        }

        if (consultCall != null) {

            SipCcFeatureAction.ccFeatureAction(consultCall.getValue(), consultCall
                    .getLineInstance(), 0, "CANCEL", 49);

        }
    }

    /**
     * Picks the line whose messages key should act when no line was given. Each byte of the status
     * property is read as one line's waiting-message count, indexed by line reference.
     */
    private int getMwiLine() {
        int i;
        // Without the status property there is nothing to scan, so line 1 is used.
        if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
            return 1;
        }
        PropertyManagerServices p = SystemManager.getPropertyManager();
        ByteArrayProperty mwiStatus = (ByteArrayProperty) p
            .getProperty("device.settings.config.sipprofile.local.mwistatus");
        
        byte[] bStatus = mwiStatus.getValue();
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "getMwiLine():MWI status=" + bStatus);
        }
        
        int deviceId= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int deviceInfo= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
        int lines[]= NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
        // The device info is released as soon as the line array is read, so that array must stay
        // usable after the release.
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        if (lines != null) {
            int len = lines.length;        
            for (i = 0; i < len; i++) {
                int ref= lines[i];
                // Line references are 1-based while the status array is 0-based, so line 1 reads
                // bStatus[0]. The first line in device order with a positive byte wins. For
                // example, with lines {1, 2, 3} and a status of {0, 3, 0}, this returns 2.
                if (bStatus[ref - 1] > 0) {
                    return ref;
                }
            }
        }
        // Falls back to line 1 when no line has a positive status or the device reports no lines.
        return 1;
    }

    private void setCallUiStatus(String str) {
        Application apps[] = SystemManager.getApplicationManager()
            .getApplications();
        int appID;
        // The call UI's app id comes from its property. If that property is missing, the app in
        // focus is used instead. Only the first matching application gets the status text.
        try {
            IntegerProperty appIDProp = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                    "device.system.modules.callui.params.appId");
            appID = appIDProp.getValue();
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "setCallUiStatus(): no property named CALLUI_APP_ID");
            }
            appID = SystemManager.getApplicationManager()
                .getApplicationInFocus().getAppId();
        }
        for (int i = 0; i < apps.length; i++) {
            if (apps[i] != null && apps[i].getAppId() == appID) {
                if (apps[i].getStatus() != null) {
                    apps[i].getStatus().setText(str);
                }
                break;
            }
        }
    }

    @Override
    protected int getQueuePriority() {
        // Queue priority reported to the module framework for this adapter's events.
        return 7;
    }

    public static boolean isSytemRunning() {
        if (Property
            .propertyExists("device.system.systemstate")) {
            // The system counts as running only when the system state property exists and equals
            // 3.
            return (((IntegerProperty) Property
                .getProperty("device.system.systemstate"))
                .getValue() == 3);
        }
        return false;
    }

    private static boolean isVMPilotConfigured(int val) {
    	int i;
        int deviceId= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int deviceInfo= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
        int lines[]= NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        
        if (lines != null) {
            int len = lines.length;
            for (i = 0; i < len; i++) {        	
                SipLineProperty prop = SipLineProperty.getInstance(lines[i]);

                TraceDefaults.tr.debug(" SipCcAdapter " , " ", "isVMPilotConfigured: line id "
                        + lines[i] + ", featureId " + prop.featureID  + " Line " + val);
                // True only when the given value is one of the device's lines, that line has
                // feature id 9, and it has a non-empty messages number.
                if (prop.featureID == 9 && val == lines[i]
                        && prop.messagesNumber != null && prop.messagesNumber.length() > 0) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Tracks the management state, numbered 0 to 12 by the MGMT_ constants, and per-line setup for
     * the adapter. It starts in MGMT_DOWN and out of service.
     */
    static class CcMgmtListener implements CcMgmtIF {
        static final int MGMT_DOWN = 0;

        static final int MGMT_INITIALIZING = 1;

        static final int MGMT_REINIT_FO_FB = 2;

        static final int MGMT_REINIT_SYNC = 3;

        static final int MGMT_REGISTERING = 4;

        static final int MGMT_REGTD = 5;

        static final int MGMT_IN_FAILOVER = 6;

        static final int MGMT_IN_FALLBACK = 7;

        static final int MGMT_AWAITING_CFG_SYNC = 8;

        static final int MGMT_SOFT_RESETTING = 9;

        static final int MGMT_AWAIT_SHUTDOWN_REINIT_SYNC = 10;

        static final int MGMT_AWAIT_SHUTDOWN_SOFT_RESET = 11;

        static final int MGMT_PSP_UNREGISTERING = 12;
        
        private int mgmtState = MGMT_DOWN;
        private boolean mgmtInService = false;
        private boolean nativeSideInitialized = false;
        private int ccMode = -1;
        /**
         * A line handle of 0 stands for the home screen rather than a real call.
         */
        private CallHandle HOME_CALL_HANDLE = new LineHandle(0);
        private String defaultIdlePrompt = PhraseTags.getPhraseText(119);
        private String defaultOverrideIdlePromptSRST = null;
        private boolean regRequired = true;
        private int regFailoverTo = 0;
        private int regFallbackTo = 0;

        private int privacyLineInst = 0;
        private int dndLineInst = 0;
        private int hlogLineInst = 0;
        
        private String requestedSkVer = null;
        private String requestedDpVer = null;
        private String requestedCfgVer = null;
        
        /**
         * -1 means no previous value has been recorded yet.
         */
        private int prevKpml = -1;

        private boolean needsRestore = false;
        private boolean forceDnld = false;

        private int lastRestartReason = 0;

        private int verMismatchType = 0;
        
        private SipCcAdapter adapter = null;
        
        private FeatureKeyHandler skHandler = null;
        
        public CcMgmtListener(SipCcAdapter adapter, FeatureKeyHandler skHandler) {
            this.adapter = adapter;
            this.skHandler = skHandler;
        }

        public boolean isPrivacyFeatureConfigured() {
            return (privacyLineInst != 0);
        }

        /**
         * Maps a label id to localized text. Ids 104 and 125 share the same phrase. Unknown ids
         * return null, so callers must handle a missing label.
         */
        private String getDictionaryLabel(int labelId) {
            switch (labelId) {
            case 1:
                return PhraseTags.getPhraseText(101);

            case 3:
                return PhraseTags.getPhraseText(103);

            case 4:
                return PhraseTags.getPhraseText(104);

            case 5:
                return PhraseTags.getPhraseText(45);

            case 27:
                return PhraseTags.getPhraseText(46);

            case 104:
                return PhraseTags.getPhraseText(152);

            case 123:
                return PhraseTags.getPhraseText(116);

            case 125:
                return PhraseTags.getPhraseText(152);

            case 126:
                return PhraseTags.getPhraseText(114);

            case 127:
                return PhraseTags.getPhraseText(117);

            case 128:
                return PhraseTags.getPhraseText(47);

            case 129:
                return PhraseTags.getPhraseText(43);

            case 131:
                return PhraseTags.getPhraseText(52);

            case 132:
                return PhraseTags.getPhraseText(48);

            case 133:
                return PhraseTags.getPhraseText(53);

            case 134:
                return PhraseTags.getPhraseText(165);

            case 135:
                return PhraseTags.getPhraseText(49);

            case 137:
                return PhraseTags.getPhraseText(102);

            case 138:
                return PhraseTags.getPhraseText(51);

            case 139:
                return PhraseTags.getPhraseText(54);

            case 140:
                return PhraseTags.getPhraseText(1348);

            case 141:
                // The label text depends on the soft key template style the device uses.
                return (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ?
                        PhraseTags.getPhraseText(4508) : 
                        PhraseTags.getPhraseText(111));

            case 142:
                return PhraseTags.getPhraseText(3368);

            case 143:
                return PhraseTags.getPhraseText(200);
            default:
                return null; 
            }
        }

        @Override
        public void initializeLine(boolean openReq, int lineRef) {
            State dcState = DynamicFeature.STATE_OFF;
            int fType = 0;

            fType = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineRef);
            int line = NativeCCAPILineInfoJni.CCAPIlineInfogetButton(lineRef);

            // buttons beyond the effective line count are only handled for
            // phone specific features
            if (line > DeviceLines.getEffectiveLineFeatureCount() && !DeviceLines.isPhoneSpecificFeature(fType))
                return;

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(), "?",
                    "initializeLine called: ref=" + lineRef + " lineFeature=" +
                    fType + " button=" + line);
            }

            // Type 23 is skipped entirely with a warning on phones without intercom support,
            // before the switch is reached.
            if ((fType == 23) && 
                    !DeviceLines.supportsIntercom()) {
                warn("intercom not supported on this phone");
                return;
            }

            switch (fType) {
            case 9:
            {
                boolean regStatus = NativeCCAPILineInfoJni
                    .CCAPIlineInfogetRegState(lineRef);
                // an open request for an unregistered line adds nothing
                if (openReq && !regStatus) {
                    break;
                }
                addCallingLine(line, lineRef);
                break;
            }

            case 23:
                // Type 23 lines are added only when openReq is false. Their second argument is the
                // button number minus one.
                if (!openReq) {
                    addIntercomLine(line, line - 1, false, lineRef);
                }
                break;

            default:
                break;
            } // end switch (fType)
        }
    }

}
