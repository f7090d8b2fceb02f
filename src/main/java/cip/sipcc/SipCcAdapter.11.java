package cip.sipcc;
import cip.app.Feature;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.LineFeature;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.callagent.SingleButtonBargeProperty;
import cip.callagent.SpeedDialFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.ListIterator;

public class SipCcAdapter extends Module implements IPropertyListener,
        ITimerListener, ManagementListenerIF, Device2ServerTransportIF,AlarmerIF {

    private static SipCcAdapter instance;

    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private ObservedCallList callList = new ObservedCallList();

    private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);
    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    static class SipCcListeners implements CallControlListenerIF {

        private SipCcAdapter adapter;
        private FeatureKeyHandler skHandler;
        private CcMgmtListener mgmtHandler;

        /**
         * Handles a call-control feature invoked on a call and forwards it
         * to the SIP call control layer.
         */
        @Override
        public void featureInvoked(CallHandle handle,
                CallControlFeature feature) {

            TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                    "Case2, call=" + handle + " featureVal=" + feature);

            /* ++++++++++  The following block will intercept callcontrol events before
             * it propagates to further processing.
             * Returning silently from here will intercept all events and prevent them
             * from further processing.
             */
            if (needToConsultEmbrace(feature, "featureInvoked():Case2")) {
                // When the intercept check asks for consultation and the hold is refused, the
                // event is dropped entirely, including hook changes.
                if (!holdEmbraceCall("featureInvoked():Case2")) {
                    TraceDefaults.error(this.getClass().getName(),
                            "featureInvoked", "Case2, not processing  call="
                                    + handle + " featureVal=" + feature);
                    return;
                }
            }
            /* ++++++++++++++++++++++++ end of intercept block ++++++++++++++++++ */

            if (handle.equals(CallHandle.NO_CALL_HANDLE)) {

                /* No specific call handle, go back to home screen */
                mgmtHandler.showHomeKeySet();
                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        " no specific handle");

            }

            // OFFHOOK and ONHOOK are handled before the registration check and before featureData
            // is read, so hook changes are always processed; Offhook itself then returns when
            // unregistered.
            if (feature == CallControlFeature.OFFHOOK) {
                TraceDefaults
                        .debug(this.getClass().getName(), "featureInvoked",
                                "Offhook");
                Offhook(handle);
                return;
            } else if (feature == CallControlFeature.ONHOOK) {
                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "Onhook");
                Onhook(handle);
                return;
            }

            int featureData = 0;
            if (feature.getData() != null) {
                // The feature data is assumed to be an Integer; any other non-null type throws
                // ClassCastException here, before the registration check.
                featureData = ((Integer) feature.getData()).intValue();
            }

            // while not registered, only feature 9 is processed
            if (!mgmtHandler.isRegistered() && (featureData != 9)) {
                return;
            }

            if (feature.equals(CallControlFeature.NEW_CALL)
                    || feature.equals(CallControlFeature.ANSWER)
                    || feature.equals(CallControlFeature.RESUME)) {

                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "Terminate huron paging call");
                ObservedCallList.endHuronPagingCall();
            }

            if (feature == CallControlFeature.TRANSFER) {
                // The cast assumes the rollover property is present and boolean; a missing
                // property makes getValue throw NullPointerException.
                BooleanProperty propertyRollover = (BooleanProperty) SystemManager
                        .getPropertyManager()
                        .getProperty(
                                "device.settings.config.vendorconfig.newcallrollover");

                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "feature is Transfer, rollover is "
                                + propertyRollover.getValue());

                // The max-calls check is skipped for the transfer consult call itself and when
                // new-call rollover is on, since a rolled-over call may land on another line.
                if ((handle != ObservedCallList.getTrsfConsultCall())
                        && (!propertyRollover.getValue())) {
                    if (JPlatUi.getMncReached(handle.getLineInstance())) {
                        adapter.getCallControl().notifyDisplay(
                                PhraseTags.getPhraseText(149), 5, 5);// Max
                        // Calls
                        // Reached
                        return;
                    }
                }

                // we have to consider the scenario when you are doing vm barge
                // and push transfer key
                // In this case, you do not have active call
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                if (null != call) {
                    if (call.isBarging()) {
                        // avoid this state from being updated. just ignore this
                        // key press.
                        return;
                    }
                }
            }

            if (feature == CallControlFeature.CONFERENCE) {
                BooleanProperty propertyRollover = (BooleanProperty) SystemManager
                        .getPropertyManager()
                        .getProperty(
                                "device.settings.config.vendorconfig.newcallrollover");

                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "feature is Conf ,rollover is "
                                + propertyRollover.getValue());

                // Same rule as for transfer, keyed on the conference consult call.
                if ((handle != ObservedCallList.getConfConsultCall())
                        && (!propertyRollover.getValue())) {
                    if (JPlatUi.getMncReached(handle.getLineInstance())) {
                        adapter.getCallControl().notifyDisplay(
                                PhraseTags.getPhraseText(149), 5, 5);// Max
                        // Calls
                        // Reached
                        return;
                    }
                }

                // we have to consider the scenario when you are doing vm barge
                // and push conference key
                // In this case, you do not have active call
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                if (null != call) {
                    if (call.isBarging()) {
                        // avoid this state from being updated. just ignore this
                        // key press.
                        return;
                    }
                }
            }

            if (feature == CallControlFeature.HOLD) {
                // Hold is rejected on an intercom call and the user is told the key is not active.
                if (adapter.isIntercomCall(handle)) {
                    adapter.notifyKeyNotActive();
                    return;
                }
            }

            if (feature == CallControlFeature.PARK) {
                // we have to consider the scenario when you are doing vm barge
                // and push park key
                // In this case, you do not have active call
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                if (null != call) {
                    if (call.isBarging()) {
                        // avoid this state from being updated. just ignore this
                        // key press.
                        adapter.notifyKeyNotActive();
                        return;
                    }
                }
            }

            if (feature == CallControlFeature.TALK) {
                SipCcFeatureAction.ccSkAction(handle.getValue(), handle
                        .getLineInstance(), "", 23);
                return;
            }

            // The device info handle is released right after the two reads; any new read must come
            // before the release.
            if (feature == CallControlFeature.CONFERENCE) {

                int infoHandle = NativeCCAPIDeviceJni
                        .CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni
                                .CCAPIDevicegetDeviceID());
                int cuCMMode = NativeCCAPIDeviceInfoJni
                        .CCAPIDeviceInfogetCUCMMode(infoHandle);
                String sisName = NativeCCAPIDeviceInfoJni
                        .CCAPIDeviceInfogetSisName(infoHandle);
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(infoHandle);

                // pick the conference variant from the device mode and SIS name
                if (featureData == 0) {
                    if (feature == CallControlFeature.CONFERENCE) {
                        if ((cuCMMode == 0)
                                && ("X-cisco-cme-sis-".equals(sisName))) {
                            featureData = 104;
                        } else {
                            featureData = 101;
                        }
                    }
                }
            }

            // COMPLETE_CONF ends the consulted call first, then joins the current call with the
            // call that launched the consult; the launch call and its ObservedCall are assumed to
            // exist.
            if (feature == CallControlFeature.COMPLETE_CONF) {
                CallHandle compCall = CallAgent.getInstance()
                        .getConfConsultedCall();
                CallHandle launchCall = ObservedCallList
                        .getConsultLaunchCall();
                if (compCall != null) {
                    NativeCCAPICallJni.CCAPICallendCall(compCall.getValue());
                }
                ObservedCall call = (ObservedCall) adapter.callList.get(launchCall
                        .getValue());
                call.setConfInvoked(true);

                NativeCCAPICallJni.CCAPICalljoinAcrossLine(handle.getValue(),
                        launchCall.getValue());

                return;
            } else if (feature == CallControlFeature.COMPLETE_TRSF) {
                CallHandle compCall = CallAgent.getInstance()
                        .getTrsfConsultedCall();
                CallHandle launchCall = ObservedCallList
                        .getConsultLaunchCall();
                if (compCall != null) {
                    NativeCCAPICallJni.CCAPICallendCall(compCall.getValue());
                }

                NativeCCAPICallJni.CCAPICalldirectTransfer(handle.getValue(),
                        launchCall.getValue());

                return;
            } else if (feature == CallControlFeature.CANCEL_XFRCONF) {
                NativeCCAPICallJni
                        .CCAPICallcancelTransferOrConferenceFeature(handle
                                .getValue());
                return;
            }

            // feature 28 is reported as unavailable
            if (featureData == 28) {
                adapter.getCallControl().notifyDisplay(
                        PhraseTags.getPhraseText(1084),
                        3, 4);
                return;
            }

            if (!adapter.checkAllowedEvents(featureData))
                return;

            if (!adapter.isChaperoneAllowedSoftkeys(featureData))
                return;

            // CBARGE goes out with data 32 ahead of the switch, regardless of featureData.
            if (feature == CallControlFeature.CBARGE) {

                SipCcFeatureAction.ccSkAction(handle.getValue(), handle
                        .getLineInstance(), "CBARGE",
                        32);
                return;
            }
            switch (featureData) {
            case 11: {
                ObservedCall call = (ObservedCall) (adapter.callList.get(handle));
                if (call != null) {
                    call.updateState(25);
                }

                break;
            }
            // A ringing call is ended outright when the CCM mode is 1 or the line has no voicemail
            // pilot; otherwise it falls through to the normal action.
            case 31: {
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                int ccmMode = FeatureKeyHandler.getInstance().getCcmMode();
                if ((call != null)
                        && (call.getState().equals(StateHandler.RINGIN))
                        && (ccmMode == 1 ||
                            !isVMPilotConfigured(handle.getLineInstance()))) {
                    NativeCCAPICallJni.CCAPICallendCall(handle.getValue());

                    return;
                }

                break;
            }
            // Record key: while recording, invoker 3 turns the request into 75; invokers 1 or 2
            // show "Unavailable" unless the RT-like template is used.
            case 74: {
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);

                if (null != call) {
                    if (call.isRecording()) {
                        int callInfoHandle = NativeCCAPICallJni
                                .CCAPICallgetCallInfo(handle.getValue());
                        int recordInvoker = NativeCCAPICallInfoJni
                                .CCAPICallInfogetRecordInvoker(callInfoHandle);
                        NativeCCAPICallJni
                                .CCAPICallreleaseCallInfo(callInfoHandle);
                        if (recordInvoker == 3) {
                            featureData = 75;
                        } else if (recordInvoker == 1
                                || recordInvoker == 2) {

                            if (!(DeviceOtherCapabilities
                                    .useRTLikeSoftkeyTemplate())) {
                                // display an "Unavailable" Pop up window
                                adapter.getCallControl().notifyDisplay(
                                        PhraseTags.getPhraseText(1236),
                                        10, 1);
                                return;
                            }
                        }
                    } else {
                        // When not recording and no invoker is set yet, the key press is
                        // remembered on the call.
                        if (call.getRecordInvoker() == 0) {
                            call.setRecordKeyPressed(true);
                        }
                    }
                } else {
                    adapter.notifyKeyNotActive();
                    return;
                }

                break;
            }
            case 105: {
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                if (null == call) {
                    return;
                }

                // The MLPP key opens a list of precedence levels built from the call's current
                // level set.
                String s = call.getMlppPrecLevelSet();
                Feature[] f = skHandler.getFeatureListSet(s);
                MlppPrecedenceListFeature feat = new MlppPrecedenceListFeature(s, f);
                skHandler.selectFeatureListSet(handle, feat, -1);
                break;
            }
            // Values 106 to 110 all mark the call as MLPP dialing; the RT-like template also needs
            // a refresh of its state.
            case 106:
            case 107:
            case 108:
            case 109:
            case 110: {
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                if (null == call) {
                    return;
                }
                call.setMlppDial(true);
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                    call.refreshState();
                break;
            }
            }

            // Resume, value 10, flags the call as resuming before the action is sent.
            if (featureData == 10) {
                ObservedCall call = (ObservedCall) adapter.callList.get(handle);
                if (call != null) {
                    call.setResuming(true);
                }
            }

            int lineInstance = handle.getLineInstance();
            // Line instance 0 is mapped to line 1 unless the RT-like template is used.
            if ((lineInstance == 0) && (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())) {
                lineInstance = 1;
            }
            // At the max-calls limit the action is not sent; the media manager runs its default
            // off-hook handling instead, and a failure there is only logged.
            if (adapter.checkMncReached(handle.getValue(), lineInstance, feature
                    .toString(), featureData)) {
                try {
                    IMediaManager mediaManager = (IMediaManager) SystemManager
                            .getService(IMediaManager.class).getInterface(
                                    IMediaManager.class);

                    mediaManager.defaultOffHookProcessing();
                } catch (Exception e) {
                    TraceDefaults.error(this.getClass().getName(),
                            "featureInvoked", "Exception is " + e);
                }
                return;
            } else
                SipCcFeatureAction.ccSkAction(handle.getValue(), lineInstance,
                        feature.toString(), featureData);

        }

        /**
         * @param handle
         *            CallHandle
         */
        private void Onhook(CallHandle handle) {

            TraceDefaults.debug(this.getClass().getName(), "Onhook", "");

            // With no specific handle every active call is ended; the false argument is passed
            // through as given.
            if (CallHandle.NO_CALL_HANDLE.equals(handle)) {
                ObservedCallList.endAllActiveCalls(false);
            } else {
                NativeCCAPICallJni.CCAPICallendCall(handle.getValue());
            }

            TraceDefaults.debug(this.getClass().getName(), "Onhook",
                    "operator softkey set ????");

            // After hanging up, each remaining call that is ringing, hold-reverted or
            // park-reverted gets its keyset rebuilt with key 11.
            ListIterator iter = ObservedCallList.getAllCallHandles()
            .listIterator();
            int[] result;
            int numSoftkeys;
            result = new int[1];
            while (iter.hasNext()) {
                CallHandle hld = (CallHandle) iter.next();
                ObservedCall call = adapter.callList.get(hld);

                if (call != null) {

                    result[0] = 11;
                    String keyset = null;

                    if (call.isRingin()) {
                        keyset = "RINGIN";
                    } else if (call.isReverting()) {
                        keyset = "HOLDREVERTED";
                    } else if (call.isParkReverting()) {
                        keyset = "PARKREVERTED";
                    }

                    if (keyset != null) {
                        numSoftkeys = skHandler.buildFeatureKeysetState(2,
                                keyset, result, 1);
                        // The soft-key count is applied only when neither speaker nor headset is
                        // on; otherwise -1 is passed.
                        skHandler.selectFeatureKeySet(hld, keyset,
                                ((!adapter.speakerOn) && (!adapter.headsetOn)) ? numSoftkeys
                                        : -1);
                    }

                }
            }

        }

        private void Offhook(CallHandle handle) {

            TraceDefaults.debug(this.getClass().getName(), "Offhook", "");
            BooleanProperty alwaysprime = (BooleanProperty) adapter.propertyManager
            .getProperty("device.settings.config.sipprofile.alwaysuseprimeline");

            // A missing always-use-primary-line property counts as false.
            boolean usePrimeLine = alwaysprime != null ? alwaysprime
                    .getValue() : false;

            if (!mgmtHandler.isRegistered())
                return;

            // Going off hook with an active call does nothing.
            if (ObservedCallList.getActiveCall() != null) {
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "snoopyplusOffhook do nothing because there is a active call");
                return;
            }

            TraceDefaults.debug(this.getClass().getName(), "Offhook",
            "no active call");
            // An alerting call is answered first, before any new call is made; with the
            // primary-line setting the search is told to prefer that line.
            CallHandle aCall = ObservedCallList.getAlertingCall(usePrimeLine);
            if (aCall != null) {
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "anwser current alerting call");
                NativeCCAPICallJni.CCAPICallanswerCall(aCall.getValue(),
                        4);
                return;
            }

            // Any call still being answered blocks a new call.
            if (ObservedCallList.IsAnyAnsweringcall()) {
                // Alway use primary line enabled, but can not new call if there
                // is a answing call on secondary line
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "do nothing because there is an answering call,Always use primary line enabled ");
                return;
            }

            // With always-use-primary-line set, the new call always goes on line 1, whatever line
            // the handle has.
            int lineInst = (usePrimeLine) ? 1 : handle.getLineInstance();
            TraceDefaults.debug(this.getClass().getName(), "Offhook",
                    "try to new call in line:" + lineInst);

            if (JPlatUi.getMncReached(lineInst)) {
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "ERROR_PASS_LIMIT OFFHOOK - " + lineInst
                                + " - it reach the maximum call!!!!!");

                adapter.getCallControl().notifyDisplay(
                        PhraseTags.getPhraseText(149), 5, 5);

                try {
                    IMediaManager mediaManager = (IMediaManager) SystemManager
                            .getService(IMediaManager.class).getInterface(
                                    IMediaManager.class);

                    mediaManager.defaultOffHookProcessing();
                } catch (Exception e) {
                    TraceDefaults.error(this.getClass().getName(), "Offhook",
                            "Exception is " + e);
                }

                return;
            }
            // The call is created on the line and then originated with an empty dial string.
            int callHandle = NativeCCAPILineJni.CCAPILineCreateCall(lineInst);
            NativeCCAPICallJni.CCAPICalloriginateCall(callHandle,
                    4, "");

        }

        /**
         * This method is invoked when a CallControl feature is dispatched or a
         * line state changes
         */
        @Override
        public void featureInvoked(Feature feature, int reason) {
            // Unlike the call-handle overload, this one drops every feature while unregistered,
            // before the intercept check.
            if (!mgmtHandler.isRegistered())
                return;

            TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                    "Case3, feature=" + feature + " reason=" + reason);
            /* ++++++++++  The following block will intercept callcontrol events before
             * it propagates to further processing.
             * Returning silently from here will intercept all events and prevent them
             * from further processing.
             */
            if (needToConsultEmbrace(feature, "featureInvoked():Case3")) {
                if (!holdEmbraceCall("featureInvoked():Case3")) {
                    TraceDefaults.error(this.getClass().getName(),
                            "featureInvoked", "Case3, not processing  feature="
                                    + feature + " reason=" + reason);
                    return;
                }
            }
            /* ++++++++++++++++++++++++ end of intercept block ++++++++++++++++++ */

            if (feature.getClass() == SpeedDialFeature.class) {
                SpeedDialFeature sdfeature = (SpeedDialFeature) feature;
                int indx = sdfeature.getSpeedIndx();
                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "SpeedDial: indx=" + indx);
                adapter.handleSpeedDialFeature(sdfeature.getDestinationAddress(), indx,
                        0, false, false);
            } else if (feature.getClass() == MessageFeature.class) {
                adapter.handleMessagesFeature(feature);
            } else if (feature.getClass() == AbbreviatedDialFeature.class) {
                AbbreviatedDialFeature adfeature = (AbbreviatedDialFeature) feature;
                int lineInstance = 0;
                boolean supportRt = DeviceOtherCapabilities.useRTLikeSoftkeyTemplate();

                if(!supportRt){
                    lineInstance = 1;
                }
                SipCcFeatureAction.ccFeatureAction(0, lineInstance, adfeature
                        .getInstance(), "ABBRDIAL",
                        3);
            } else if (feature.getClass() == LineFeature.class) {
                LineFeature lnFeature = (LineFeature) feature;
                if (lnFeature.getLineType() == 2) {
                    adapter.handleIntercomFeature(lnFeature);
                } else if (lnFeature.getLineType() == 1) {
                    // check if there is an active remote in use call.
                    CallHandle remCall = ObservedCallList
                            .getRemInUseNonPrivateCall(lnFeature
                                    .getInstance());
                    // A remote in-use call that is not private is barged into; the sbb setting
                    // picks BARGE for 1, CBARGE for 2, and nothing for other values.
                    if (remCall != null) {// barge.
                        // read barge or cbarge from configuration system
                        SingleButtonBargeProperty sbbprop = (SingleButtonBargeProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.config.sbb");
                        int sbb = sbbprop.getValue();
                        if (sbb == 1) {
                            SipCcFeatureAction.ccSkAction(remCall.getValue(),
                                    remCall.getLineInstance(), "BARGE",
                                    21);
                        } else if (sbb == 2) {
                            SipCcFeatureAction.ccSkAction(remCall.getValue(),
                                    remCall.getLineInstance(), "CBARGE",
                                    32);
                        }
                    } else {
                        // check if there is a held call on same line instance
                        CallHandle hdCall = ObservedCallList
                                .getHeldCallOnALine(lnFeature.getInstance());
                        // Without a remote call, a held call on the same line is resumed, or
                        // joined when join-across-lines is 1 and a join is pending.
                        if (hdCall != null) {
                            // read property to see if join across line is
                            // turned on
                            IntegerProperty joinProperty = (IntegerProperty) SystemManager
                                    .getPropertyManager().getProperty(
                                            "device.settings.config.joinacrosslines");

                            if (joinProperty.getValue() == 1) {
                                boolean joinPending = NativeCCAPIDeviceInfoJni
                                        .CCAPIDeviceInfogetJoinPending(hdCall.getValue());

                                if (joinPending) {
                                    SipCcFeatureAction.ccSkAction(hdCall
                                            .getValue(), lnFeature
                                            .getInstance(), "JOIN",
                                            15);
                                } else {
                                    SipCcFeatureAction.ccSkAction(hdCall
                                            .getValue(), lnFeature
                                            .getInstance(), "RESUME",
                                            10);
                                }
                            } else {
                                SipCcFeatureAction.ccSkAction(hdCall.getValue(),
                                        lnFeature.getInstance(), "RESUME",
                                        10);
                            }
                        }
                    }
                }
            } else if (feature.getClass() == DynamicFeature.class) {
                DynamicFeature dyfeat = (DynamicFeature) feature;
                if (dyfeat.getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD
                        .intValue()) {
                    Object unmangledNumHandle = null;
                    int lineInst = dyfeat.getInstance();
                    String number = SipLineProperty.getInstance(lineInst).speedDialNumber;

                    // The BLF key uses the speed-dial number set for that line; the first flag is
                    // true only while that BLF state is alerting.
                    if (subscriptionHandler.isAlertingBLFState(lineInst)) {
                        adapter.handleSpeedDialFeature(number, lineInst, 0, true, true);
                    } else {
                        adapter.handleSpeedDialFeature(number, lineInst, 0, false, true);
                    }
                } else if (dyfeat.getFeatureId() == DynamicFeature.PRIVACY
                        .intValue()) {
                    // Privacy is sent as ON only when the feature state matches STATE_ON; any
                    // other state means OFF.
                    String state = dyfeat.getState() == DynamicFeature.STATE_ON
                            .getId() ? "PRIVACY_ON" : "PRIVACY_OFF";

                    SipCcFeatureAction.ccFeatureAction(0, dyfeat.getInstance(),
                            0, state, 2);
                } else if (dyfeat.getFeatureId() == DynamicFeature.DO_NOT_DISTURB
                        .intValue()) {
                    SipCcFeatureAction.ccSkAction(0, 0, "DND",
                            69);
                } else if (dyfeat.getFeatureId() == DynamicFeature.DIRECTED_CALL_PARK
                        .intValue()) {
                    int lineinst = dyfeat.getInstance();
                    SipLineProperty prp = SipLineProperty
                            .getInstance(lineinst);
                    int featureID = prp.featureID;

                    adapter.handleAssistedDparkFeature(featureID, lineinst, 0);
                } else if (dyfeat.getFeatureId() == DynamicFeature.PROGRAMMABLE_LINE_KEY
                        .intValue()
                        || dyfeat.getFeatureId() == DynamicFeature.HUNT_GROUP
                                .intValue()) {
                    // Programmable line keys and hunt group share one path driven by the line's
                    // featureID.
                    int lineinst = dyfeat.getInstance();
                    SipLineProperty prp = SipLineProperty
                            .getInstance(lineinst);

                    int featureID = prp.featureID;
                    adapter.handlePLKFeature(featureID);
                }
            }
        }
    }
}
