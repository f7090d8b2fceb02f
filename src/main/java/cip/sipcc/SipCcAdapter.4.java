package cip.sipcc;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICallControl;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * Adapter class for SipCC
 */
public class SipCcAdapter extends Module implements
        IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF
{
    private ICallControl callControlStatusSink;
    
    /**
     * Tracks the observed state of calls, so that barging and chaperone flags can be looked up
     * from a CallHandle; a lookup returns null for an untracked call.
     */
    private ObservedCallList callList = new ObservedCallList();

    /**
     * Built at field initialization, so skHandler must already hold its value when this field is
     * set up.
     */
    private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);

    /**
     * Handle a press of a programmable line key.
     *
     * @param pkff [IN] Type of key press
     */
    private void handlePLKFeature(
            int pkff)
    {
        CallHandle call = null;

        // Checked before any branch, so when chaperone rules refuse the key nothing is done and no
        // "key not active" notice is shown.
        if (!isChaperoneAllowedPLK(pkff))
        {
            return;
        }

        switch (pkff)
        {
        case 1:
        {
            // The REDIAL case goes through one of three outcomes: no active call, an active
            // off-hook call, or another active call that leaves the key inactive.
            call = ObservedCallList.getActiveCall();
            if (null == call)
            {
                try
                {
                    // Only with new-call rollover on does REDIAL look for a free line; with it
                    // off, or with the property missing, the redial goes to line 0.
                    BooleanProperty prop = (BooleanProperty)SystemManager.
                    getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                    if (!prop.getValue())
                    {
                        SipCcFeatureAction.ccSkAction(
                                0, 0, "REDIAL",
                                1);
                    }
                    else
                    {
                        // A result of -1 means no line is free, so the phone shows the disallow
                        // message and places no call.
                        int lineSeq = CallAgent.getInstance().findAvailableLineInstance(0);
                        if (lineSeq != -1)
                        {
                            SipCcFeatureAction.ccSkAction(
                                    0, lineSeq, "REDIAL",
                                    1);
                        }
                        else
                        {
                            // Display disallow new call message
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                    1094),
                                    5, 5);
                        }
                    }
                }
                catch(NoSuchPropertyException nspe)
                {
                    // If the rollover property does not exist, this acts the same as having
                    // rollover off.
                    SipCcFeatureAction.ccSkAction(
                            0, 0, "REDIAL",
                            1);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [REDIAL] If there is an active off hook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "REDIAL", 1);
            }
            else
            {
                // [REDIAL]Notify key not active if there is a call
                // which is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 3:
        {
            // HOLD acts only on a connected call; an intercom call is left to its own line key.
            call = ObservedCallList.getConnectedCall();
            if (null != call && !isIntercomCall(call))
            {
                // [HOLD] Connected call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "HOLD", 3);
            }
            else
            {
                // [HOLD]Notify key not active if there is no connected call
                // or There is a connected call but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 4:
        {
            call = ObservedCallList.getConnectedCall();
            // TRANSFER takes the connected call or, without one, the transfer consultation; a
            // connected call that is a conference consultation is refused at once.
            if (null == call)
            {
                // [TRSFCALL]There is no connected call.
                // Check if there is a Transfer Consultation.
                call = ObservedCallList.getTrsfConsultCall();
            }
            else if (call == ObservedCallList.getConfConsultCall())
            {
                // [TRSFCALL]There is a connected call which is Conference Consultation.
                notifyKeyNotActive();
                // Leaves the switch here, so the checks below are skipped.
                break;
            }
            // [TRSFCALL]now to execute if it is a connected call or Transfer Consultation,
            // and not Intercom
            if (null != call && !isIntercomCall(call))
            {
                // Check MNC
                BooleanProperty prop = (BooleanProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                // A Transfer Consultation goes through without the MNC check.
                if (call != ObservedCallList.getTrsfConsultCall() && !prop.getValue())
                {
                    // Only with rollover off is the maximum-number-of-calls limit checked on the
                    // call's line; with rollover on no limit is checked.
                    if (JPlatUi.getMncReached(call.getLineInstance()))
                    {
                        // Display No NewCall Available alert message
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                149),
                                5, 5);
                        // Stops the transfer once the limit is reached; this break leaves the
                        // whole switch.
                        break;
                    }
                }
                
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "TRANSFER", 4);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 5:
        {
            call = ObservedCallList.getActiveCall();
            if (null == call)
            {
                // [CFWDALL]No active call: execute on the default line
                int lineInst = 0;
                // The default line is 0 under the RT-like softkey template and 1 otherwise.
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                // When checkMncReached returns true the action is not sent; the feature code 5 is
                // passed along with the action name.
                if (!checkMncReached(0, lineInst, "CFWDALL", 5))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "CFWDALL", 5);
                }
            }
            else if ((ObservedCallList.getOffHookCall() == call) && (call.getLineInstance() == 1))
            {
                // [CFWDALL] Execute if there there is active offhook call on line 1.
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CFWDALL", 5);
            }
            else
            {
                // [CFWDALL]Notify key not active if there is a call
                // which is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 27:
        {
            call = ObservedCallList.getConnectedCall();
            // MCID needs a connected call that is not an intercom call.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "MCID", 27);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 104:
        {
            // [LOCALCONF]
            // local conference PLK handling
            // 1) Execute state change if there is a connected call
            // and it is not Intercom.
            // 2) Execute this if there is a conference consultation
            call = ObservedCallList.getConnectedCall();
            // The same selection as TRANSFER with the roles swapped: a conference consultation may
            // stand in for a missing connected call, and a connected transfer consultation is
            // refused.
            if (null == call)
            {
                // [LOCALCONF]There is no connected call.
                // Check if there is a Conference Consultation.
                call = ObservedCallList.getConfConsultCall();
            }
            else if (call == ObservedCallList.getTrsfConsultCall())
            {
                // [LOCALCONF]There is a connected call which is Transfer Consultation.
                notifyKeyNotActive();
                break;
            }
            if (null != call && !isIntercomCall(call))
            {
                // Check MNC
                BooleanProperty prop = (BooleanProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                // A Conference Consultation goes through without the MNC check.
                if (call != ObservedCallList.getConfConsultCall() && !prop.getValue())
                {
                    // The limit check applies only to a plain connected call with rollover off; a
                    // conference consultation bypasses it.
                    if (JPlatUi.getMncReached(call.getLineInstance()))
                    {
                        // Display No NewCall Available alert message
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                149),
                                5, 5);
                        break;
                    }
                }

                TraceDefaults.tr.debug(
                        getClass().getName(), "?",
                        "handle PLK conf and the conference is LOCAL conference");
                // Uses feature code 104 under the "LOCAL CONFERENCE" name, unlike the CONFERENCE
                // key, which sends 101.
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "LOCAL CONFERENCE", 104);
            }
            else
            {
                // [LOCALCONF]Notify key not active if there is no connected call or
                // Conference Consultation, or There is a connected
                // call or Conference Consultation but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 123:
        {
            call = ObservedCallList.getActiveCall();
            // An intercom active call counts as no call here only under the RT-like template;
            // under other templates it falls to the off-hook test below.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                // The key code is 123 but the feature code sent is 16.
                if (!checkMncReached(0, lineInst, "MEETME", 16))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "MEETME", 16);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [MEETME]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "MEETME", 16);
            }
            else
            {
                // [MEETME]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 125:
        {
            call = ObservedCallList.getConnectedCall();
            // CONFERENCE uses the same call selection and limit check as LOCAL CONFERENCE, but
            // sends feature code 101.
            if (null == call)
            {
                // [CONF]There is no connected call.
                // Check if there is a Conference Consultation.
                call = ObservedCallList.getConfConsultCall();
            }
            else if (call == ObservedCallList.getTrsfConsultCall())
            {
                // [CONF]There is a connected call which is Transfer Consultation.
                notifyKeyNotActive();
                break;
            }
            // [CONF]now to execute if it is a connected call or Conference Consultation,
            // and not Intercom
            if (null != call && !isIntercomCall(call))
            {
                // Check MNC
                BooleanProperty prop = (BooleanProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                // A Conference Consultation goes through without the MNC check.
                if (call != ObservedCallList.getConfConsultCall() && !prop.getValue())
                {
                    if (JPlatUi.getMncReached(call.getLineInstance()))
                    {
                        // Display No NewCall Available alert message
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                149),
                                5, 5);
                        // Leaves the switch without sending CONFERENCE.
                        break;
                    }
                }

                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CONFERENCE", 101);
            }
            else
            {
                // [CONF]Notify key not active if there is no connected call or
                // Conference Consultation, or There is a connected
                // call or Conference Consultation but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 126:
        {
            // [PARK]Execute state change if there is a connected call
            // and it is not Intercom.
            // (Intercom is checked since Intercom is handled by INTERCOM line key)
            call = ObservedCallList.getConnectedCall();
            if (null != call && !isIntercomCall(call))
            {
                // [PARK]Do nothing while the call is barging.
                ObservedCall curcall = callList.get(call);
                // A barging call ignores PARK without a "key not active" notice.
                if (null != curcall && curcall.isBarging())
                {
                    break;
                }

                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "PARK", 14);
            }
            else
            {
                // [PARK]Notify key not active if there is no connected call
                // or There is a connected call but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 127:
        {
            // [PICKUP]Check the toggle button order:
            // 1)Headset 2)Speaker
            if (!mgmtHandler.checkSpeakerHeadsetMode())
            {
                break;
            }

            call = ObservedCallList.getActiveCall();
            // Same call selection as MEETME, with feature code 17.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (!checkMncReached(0, lineInst, "PICKUP", 17))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "PICKUP", 17);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [PICKUP]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "PICKUP", 17);
            }
            else
            {
                // [PICKUP]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 128:
        {
            // [GPICKUP]Check the toggle button order:
            // 1)Headset 2)Speaker
            if (!mgmtHandler.checkSpeakerHeadsetMode())
            {
                break;
            }

            call = ObservedCallList.getActiveCall();
            // Same call selection as PICKUP, with feature code 18.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (!checkMncReached(0, lineInst, "GPICKUP", 18))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "GPICKUP", 18);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [GPICKUP]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "GPICKUP", 18);
            }
            else
            {
                // [GPICKUP]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 129:
        {
            // [MOBILITY]Do nothing while the connected call is barging.
            call = ObservedCallList.getConnectedCall();
            // A barging connected call makes the whole method return without any action or notice.
            if (null != call)
            {
                ObservedCall curcall = callList.get(call);
                if (null != curcall)
                {
                    if (curcall.isBarging())
                    {
                        return;
                    }
                }
            }

            // [MOBILITY]Execute on the connected call if there is one
            // and it is not Intercom.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "Mobility", 37);
            }
            else
            {
                // [MOBILITY]Otherwise execute on the device.
                SipCcFeatureAction.ccSkAction(
                    0, 0,
                    "Mobility", 37);
            }
            break;
        }

        case 131:
        {
            call = ObservedCallList.getConnectedCall();
            // CONFLIST needs a connected call that is not an intercom call.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CONFLIST", 30);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 132:
        {
            // [RMVLAST]Execute state change if there is a connected call
            // and it is not Intercom.
            call = ObservedCallList.getConnectedCall();
            // RMVLAST needs a connected call that is not an intercom call.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "RMVLAST", 19);
            }
            else
            {
                // [RMVLAST]Notify key not active if
                // there is no connected call or
                // There is a connected call but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 133:
        {
            // [QRT]
            // Use the connected call, otherwise the whispering call
            call = ObservedCallList.getConnectedCall();
            // The whispering call is used only when there is no connected call; intercom calls are
            // not excluded here.
            if (call == null)
            {
                call = ObservedCallList.getWhisperingCall();
            }

            if (call != null)
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "QRT", 22);
            }
            else
            {
                // No call: execute on the device
                SipCcFeatureAction.ccSkAction(0, 0, "QRT", 22);
            }
            break;
        }

        case 134:
        {
            // [CALLBACK]
            // Execute this handler only when there
            // is formingcall or there is no call at all
            call = ObservedCallList.getFormingCall();
            // A forming intercom call falls through to the isEmpty test and, as the list then
            // holds a call, to "key not active".
            if (call != null && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CALLBACK", 20);
            }
            else if (ObservedCallList.isEmpty())
            {
                // [CALLBACK] If there is no call at all, execute on the device.
                SipCcFeatureAction.ccSkAction(0, 0, "CALLBACK", 20);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 135:
        {
            // [OPICKUP]Check the toggle button order:
            // 1)Headset 2)Speaker
            if (!mgmtHandler.checkSpeakerHeadsetMode())
            {
                break;
            }

            call = ObservedCallList.getActiveCall();
            // Same call selection as PICKUP, with feature code 34.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (!checkMncReached(0, lineInst, "OPICKUP", 34))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "OPICKUP", 34);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [OPICKUP]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "OPICKUP", 34);
            }
            else
            {
                // [OPICKUP]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 137:
        {
            // Create and originate a call on the active call's line, or on line 1
            call = ObservedCallList.getActiveCall();
            // With no active call a LineHandle for line 1 stands in; its getValue() then supplies
            // the call id passed below.
            if (call == null)
            {
                call = new LineHandle(1);
            }
            // The handle returned by CCAPILineCreateCall is not kept, so the originate call below
            // uses call.getValue() and not the new call.
            NativeCCAPILineJni.CCAPILineCreateCall(call.getLineInstance());
            NativeCCAPICallJni.CCAPICalloriginateCall(call.getValue(), 4, "");
            break;
        }

        case 138:
        {
            // A result of zero or less is treated as no call ended and gives the "key not active"
            // notice.
            int success = ObservedCallList.endAllActiveCalls(true);
            if (success <= 0)
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 139:
        {
            // HLOG is always sent to the device, whatever calls exist.
            SipCcFeatureAction.ccSkAction(0, 0, "HLOG", 35);
            break;
        }

        case 141:
        {
            // [ANSWER OLDEST]
            // Get ringin/revert/forward/park revert call and answer it
            call = ObservedCallList.getRingInCall();
            if (call == null)
            {
                call = ObservedCallList.getRevertingCall();
            }
            if (call == null)
            {
                call = ObservedCallList.getForwardCall();
            }
            if (call == null)
            {
                call = ObservedCallList.getParkRevertingCall();
            }
            if (call != null)
            {
                // The feature layer is cancelled before the answer is sent.
                cancelFeatureLayer();
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "ANSWER OLDEST", 11);
            }
            else
            {
                TraceDefaults.tr.debug(
                        getClass().getName(), "?",
                        "handle PLK answer oldest, but no ring call, ignor it!");
                notifyKeyNotActive();
            }
            break;
        }

        case 143:
        {
            // QueueStatus
            SipCcFeatureAction.ccSkAction(
                    0, 0, "QueueStatus",
                    82);
            break;
        }

        default:
        {
            // Any key code not listed above only gets the "key not active" notice.
            notifyKeyNotActive();
            break;
        }

        }
    }

    /**
     * Is this a call on an Intercom line.
     *
     * @param call [IN] Call
     *
     * @return true if yes
     */
    private boolean isIntercomCall(
            CallHandle call)
    {
        // Feature ID 23 marks an intercom line; 23 is also the feature code the intercom key
        // passes to isChaperoneAllowedPLK.
        SipLineProperty slp = SipLineProperty.getInstance(call.getLineInstance());
        if (slp.featureID == 23)
        {
            return true;
        }
        return false;
    }

    /**
     * To check if this is a chaperone call
     *
     * @param call [IN] call
     *
     * @return true if it is a chaperone call
     */
    private boolean isChaperoneCall(
            CallHandle call)
    {
        // A call not tracked in callList counts as not chaperone.
        ObservedCall obcall = callList.get(call);
        if (null != obcall)
        {
            return obcall.isChaperone();
        }
        return false;
    }

    /**
     * Handle speed dial.
     *
     * @param number   [IN] speed dial number
     * @param indx     [IN] speed dial entry index
     * @param lineInst [IN] Target line instance; 0 if unknown
     * @param isAlert  [IN] is alerting
     * @param isBlf    [IN] is BLF
     */
    private void handleSpeedDialFeature(
            String number, int indx, int lineInst, boolean isAlert, boolean isBlf)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            // The number itself is left out of the trace; only the index, line and flags are
            // logged.
            String dbgM_s = "handleSpeedDialFeature(): num= "+
                            "indx="+indx+
                            " lineInstance="+lineInst+
                            " isAlerting="+isAlert+
                            " isBLF="+isBlf;

            TraceDefaults.tr.debug(getClass().getName(), " ", dbgM_s); 
        }
        
        // get the device info ID
        int deviceObject = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int devInfID = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceObject);
        // get the cucm mode from device info ID
        int cUCMMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devInfID);
        // release the device info object
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfID);

        // In CUCM mode 1 or on CME, with the RT-like softkey template,
        // a number that is not a URI is cut at its first ','
        if (cUCMMode == 1 ||
            FeatureController.isCME())
        {
            // Example: "1234,5678" becomes "1234"; "a,b@host" has an '@' and is kept whole.
            if (true == DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            {
                int pos = number.indexOf('@');
                if (pos < 0)
                {
                    pos = number.indexOf(',');
                    if (pos >= 0)
                    {
                        number = number.substring(0, pos);
                    }
                }
            }
        }

        // Check if the state is in the ignore list
        if (callList.stateIsInSpeedDialIgnoreList())
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(getClass().getName(), " ", 
                        "handleSpeedDialFeature():state in ignore list");
            }

            return;
        }

        // Get offhook
        CallHandle call = ObservedCallList.getOffHookCall();
        if (call != null)
        {
            // [SPEEDDIAL]
            // In FAC/CMC mode the digits are sent on the existing call
            if (call.isFacCmcStarted())
            {
                handleSpeedDial(number, call);
            }
            else
            {
                // [SPEEDDIAL] Offhook. Feature invoked.
                if (isAlert)
                {
                    SipCcFeatureAction.ccFeatureAction(
                            call.getValue(), call.getLineInstance(),
                            0, number, 5);
                }
                else if (isBlf)
                {
                    SipCcFeatureAction.ccFeatureAction(
                            call.getValue(), call.getLineInstance(),
                            indx, number, 6);
                }
                else
                {
                    // In CUCM mode 1 with the RT-like template the number is originated straight
                    // on the off-hook call, skipping the feature action.
                    if ((cUCMMode == 1) &&
                        (true == DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()))
                    {
                        // no line consideration and mnc consideration in this mode
                        NativeCCAPICallJni.CCAPICalloriginateCall(call.getValue(), 4, number);
                    }
                    else
                    {
                        SipCcFeatureAction.ccFeatureAction(
                                call.getValue(), call.getLineInstance(),
                                indx, number, 1);
                    }
                }
            }
            // [SPEEDDIAL]Update the call
            JPlatUi.dialedDigit(call);
        }
        else
        {
            // Check if we have a proceed call
            call = ObservedCallList.getProceedCall();
            // A proceed call takes precedence over a dialing call; either one gets the number as
            // digits.
            if (call == null)
            {
                // Check if we have a dialing call
                call = ObservedCallList.getDialingCall();
            }

            if (call != null)
            {
                handleSpeedDial(number, call);
            }
            else
            {
                // [SPEEDDIAL]If no active offhook call
                // Make sure Line instance information is legal
                if (lineInst == 0 &&
                        !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (isAlert)
                {
                    // The alert path skips the limit check and, unlike the off-hook alert path,
                    // which sends 0, passes the entry index.
                    SipCcFeatureAction.ccFeatureAction(
                            0, lineInst,
                            indx, number, 5);
                }
                else if (isBlf)
                {
                    // BLF and plain dials check the line's call limit first; when it is reached
                    // they roll over only if the property is on and a free line exists.
                    if (!JPlatUi.getMncReached(lineInst))
                    {
                        SipCcFeatureAction.ccFeatureAction(
                                0, lineInst, indx, number, 6);
                    }
                    else
                    {
                        // MNC reached - so reject the call.
                        // To check if device is configured for new call rollover
                        BooleanProperty prop = (BooleanProperty)SystemManager.
                        getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                        // NoSuchPropertyException is not caught here, so a missing rollover
                        // property leaves this method through the exception.
                        if (prop.getValue())
                        {
                            // Find a new availabe Line to roll over to
                            int lineSeq = CallAgent.getInstance().findAvailableLineInstance(lineInst);
                            // findAvailableLineInstance is given the current line and returns -1
                            // when none is free.
                            if (lineSeq != -1)
                            {
                                SipCcFeatureAction.ccFeatureAction(
                                        0, lineSeq, indx,
                                        number, 6);
                            }
                            else
                            {
                                // Display disallow because MNC message
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                        149),
                                        5, 5);
                            }
                        }
                        else
                        {
                            // Display disallow because MNC message
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                    149),
                                    5, 5);
                        }
                    }
                }
                else
                {
                    if (!JPlatUi.getMncReached(lineInst))
                    {
                        if ((cUCMMode == 1) &&
                            (true == DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()))
                        {
                            LineHandle line = new LineHandle(lineInst);
                            // In this mode the call is created on the line and originated
                            // directly, bypassing ccFeatureAction.
                            int newCall = NativeCCAPILineJni.CCAPILineCreateCall(line.getLineInstance());
                            // Originate a call with number
                            NativeCCAPICallJni.CCAPICalloriginateCall(newCall, 4, number);
                        }
                        else
                        {
                            SipCcFeatureAction.ccFeatureAction(
                                    0, lineInst, indx, number, 1);
                        }
                    }
                    else
                    {
                        // MNC reached - so reject the call.
                        // Check if device is configured for new call rollover
                        BooleanProperty prop = (BooleanProperty)SystemManager.
                        getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                        if (prop.getValue())
                        {
                            // Find a placable Line to roll over to
                            int lineSeq = CallAgent.getInstance().findAvailableLineInstance(lineInst);
                            if (lineSeq != -1)
                            {
                                SipCcFeatureAction.ccFeatureAction(
                                        0, lineSeq, indx,
                                        number, 1);
                            }
                            else
                            {
                                // Display disallow because MNC message
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                        149),
                                        5, 5);
                            }
                        }
                        else
                        {
                            // Display disallow because MNC message
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                    149),
                                    5, 5);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle speed dial number in in FAC/CMC call
     *
     * @param number [IN] speed dial number
     * @param call   [IN] call handle
     */
    private void handleSpeedDial(
            String number, CallHandle call)
    {
        // A number of format userID@domain is ignored;
        // otherwise the number may have only keypad digits
        if (number.indexOf('@') < 0)
        {
            // Sanity check - only key pad number allowed
            for (int i = 0; i < number.length(); i++)
            {
                char loopMem = number.charAt(i);

                // One non-keypad character rejects the whole number, with only a debug trace.
                if (null == KeypadKey.getKey(loopMem))
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.tr.debug(getClass().getName(), " ", 
                                "handleSpeedDialInFacCmc():non-keypad digits "+
                                "present in speeddial number");
                    }

                    return;
                }
            }

            // Digits are sent one per call, in order.
            for (int i = 0; i < number.length(); i++)
            {
                char loopMem = number.charAt(i);
                NativeCCAPICallJni.CCAPICallsendDigit(call.getValue(), loopMem);
            }
        }

    }

    /**
     * Process intercom Feature
     *
     * @param lineFeat [IN] Feature invocation Info
     */
    private void handleIntercomFeature(
            LineFeature lineFeat)
    {
        CallHandle call = null;

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            String dbgM_s = "handleIntercomFeature(): feature Invoked";
            TraceDefaults.tr.debug(getClass().getName(), " ", dbgM_s); 
        }

        // If chaperone is on the intercom PLK is not allowed
        if(!isChaperoneAllowedPLK(23))
        {
            return;
        }

        // Extract the intercom line instance
        int lineInst = lineFeat.getInstance();
        // Extract speed dial number from the line properties
        SipLineProperty slp = SipLineProperty.getInstance(lineInst);
        String 	speedDialNumber = slp.speedDialNumber;

        // get the active call
        call = ObservedCallList.getActiveCall();

        // Now see if the active call is on the intercom line
        if (null != call && (call.getLineInstance() == lineInst))
        {
            // When off hook, pressing the intercom key ends the intercom call.
            if(lineFeat.getIsOffHook())
            {
                // If the Intercom call is offhook drop the call.
                NativeCCAPICallJni.CCAPICallendCall(call.getValue());
            }
            else
            {
                // Feature invoke Invoke Action.
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), lineInst,
                        speedDialNumber,
                        23);
            }
        }
        else
        {
            if (lineFeat.getIsWhispering())
            {
                // If the intercom call is whispering
                // invoke the  whisper action
                call = ObservedCallList.getWhisperingCall();
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), lineInst,
                        speedDialNumber,
                        23);
            }
            else
            {
                // Check MNC before invoking the intercom
                if (!checkMncReached(0, lineInst, speedDialNumber, 23))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst,
                            speedDialNumber, 23);
                }
            }
        }
    }
}
