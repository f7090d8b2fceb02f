/*
 * Keeps the call state for one line. It holds a CallList of Call objects and takes per-call state
 * reports through MyCall2LineProxy. From these it derives the line's overall state, top call and
 * weight, and publishes them through its LineFeature and the registered ILineListener proxies. A
 * line key press reaches featureInvoked with a LineFeature. The handler checks the current mix of
 * ringing, offhook, held, reverted and remote calls, then ends in a call-level feature, a new call
 * through ccApi, or a numbered crossLineFeature code sent to every listener. Commands and timer
 * callbacks arrive through message-queue proxies created in the constructor. After a resume, a
 * timer blocks further key presses until the resumed call connects or the timer fires.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.FeatureID;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.sipcc.JPlatUi;
import cip.sipcc.NativeCCAPIDeviceInfoJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlFrameableImpl;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class manages line state for one line
 */
final class Line extends AbstractLine implements ILine, FeatureManager, LineInfoIF {

    /**
     * Do-nothing line whose get always answers Call.NULL_CALL and whose state, selection and
     * originate callbacks discard their input, so a holder of an AbstractLine reference can call
     * it without a null check.
     */
    static final AbstractLine NULL_LINE = new AbstractLine(){
        AbstractCall get(CallHandle callHandle){
            return Call.NULL_CALL;
        }
        void callState(CallHandle handle, CallControlState state, PrivacySetting privacy, CallPrecedence precedence){}
        void callSelected(CallHandle handle, boolean s){}
        void originateCall(){}
        public void toXml(FileWriter fw) {}
    };

    /**
     * Holds the text written as the lineDirNum XML element; the constructor fills it from the
     * label argument, not the dn, and getDn returns this value.
     */
    private final LineDirNum lineDn = new LineDirNum();
    /**
     * Callback object through which the call list reaches back into this line; field initializers
     * run in textual order, so it must be declared before callList, which receives it in its
     * constructor.
     */
    private final MyCall2LineProxy myListeners = new MyCall2LineProxy();
    /**
     * Owns every Call tracked for this line plus its pool of free calls and the counts the
     * key-press logic branches on.
     */
    private final CallList callList = new CallList(myListeners);
    private final CallControlListenerIF ccApi;
    private final MessageQueueManager messageQueueManager;
    private final LineProperty lineProperty;
    /**
     * Message-queue proxy wrapping an ILine.Dispatcher for this line; the LineFeature posts its
     * commands here, and it is handed to call-agent listeners in subscribe and removed again in
     * dispose.
     */
    private final ILine.Proxy lineCommandSink;
    /**
     * State of the highest-state call as of the last setOverviewCallAndLineState run, or INACTIVE
     * when no call exists; it is compared with the next result to detect a line state change.
     */
    private CallControlState theLineState = CallControlState.INACTIVE;
    /**
     * Cached copy of getLineWeight, refreshed on every activate, setLineWeight, alternate and
     * deactivate; Integer.MIN_VALUE means there was no top call.
     */
    private int lineWeight = Integer.MIN_VALUE;
    /**
     * Assigned once from the constructor.
     */
    private final boolean remoteInUseBusy;
    /**
     * Static, so every Line constructor reassigns the one shared reference; amIActive(CallHandle)
     * only tests its value against zero.
     */
    private static HoldReversionPriorityProperty revertPriorityProperty;
    /**
     * Set from outside through setLineActive and read when the line state is or was HOLDREVERTED,
     * to decide whether focus should move.
     */
    private boolean amIActive;
    /**
     * Handle value of the local-held call last resumed by a line key press; callState compares
     * incoming CONNECTED reports against it to lift the key block.
     */
    private int resumedCallId;

    // While a resumed call has not yet connected, further line key presses are blocked
    // until the call connects or the timer (1000 ms) expires.
    private boolean blockLineKey = false;
    /**
     * Milliseconds passed as the interval whenever handleTimer starts or restarts the block timer.
     */
    private static int blockLineKeyTimeout = 1000;
    /**
     * Null whenever no block timer is pending; the timer listener sets it back to null when the
     * timer it refers to fires or is cancelled.
     */
    private Timer theTimer;
    /**
     * Timer callbacks reach MyTimerListener through this queue proxy rather than directly from the
     * Timer.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Registry of ILineListener proxies; each broadcast in this class fetches a fresh array from
     * it, so listeners added or removed between broadcasts are seen by the next one.
     */
    private final ListenerManager listenerManager = new ListenerManager(ILineListener.class);

    /**
     * Builds the command proxy first, because the LineFeature created next needs it as its
     * listener. It then wraps everything in a LineProperty and registers that property, and last
     * creates the timer proxy.
     */
    Line(int position, int instance, String name, String label, String dn, String contact,
         boolean isBusyLamp, boolean isRingVisual, boolean isRingAudible, boolean isDeliverVisual,
         CallControlListenerIF ccApi, MessageQueueManager messageQueueManager,
         boolean remoteInUseBusy, boolean autoFocus, int lineType) {
        this.remoteInUseBusy = remoteInUseBusy;
        this.ccApi = ccApi;
        this.messageQueueManager = messageQueueManager;
        // The dispatcher targets this object, so commands posted to the proxy run the ILine
        // methods of this line.
        lineCommandSink = (ILine.Proxy) messageQueueManager.createProxy(new ILine.Dispatcher(this), ILine.FAMILY);
        LineFeature lineFeature = new LineFeature(dn, position, instance, label, name, this, autoFocus, lineType);
        lineFeature.setListener(lineCommandSink);
        lineFeature.setManager(this);
        // The lineDn element takes the label, while the LineProperty below keeps dn and label
        // separately.
        lineDn.setDn(label);
        lineProperty = new LineProperty(
            instance,
            position,
            dn,
            contact,
            label,
            name,
            isBusyLamp,
            isRingVisual,
            isRingAudible,
            isDeliverVisual,
            lineFeature
        );
        // The property name is derived from the position. Only position 1 publishes its dn as the
        // phoneDN system property, and because that step follows addProperty inside the try, a
        // rejected property name skips it as well.
        try {
            SystemManager.getPropertyManager().addProperty(lineProperty, LineProperty.createPropertyName(position), true);
            if (position == 1) {
                System.setProperty("phoneDN", lineProperty.getDn());
            }
        } catch (InvalidPropertyNameException e) {
            // do nothing if this is already a registered property
        }
        // get the hold reversion priority option property
        revertPriorityProperty = (HoldReversionPriorityProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.revertpriority");

        // Wrapping the timer listener in a queue proxy means timerFired and timerCanceled arrive
        // as queued messages like the line's other commands.
        timerProxy = (ITimerListener.Proxy) messageQueueManager.createProxy(new ITimerListener.Dispatcher(new MyTimerListener()), ITimerListener.FAMILY);
    }

    /**
     * Delegates to the call list's lookup; how a handle that isn't on this line is answered is up
     * to CallList.get.
     */
    AbstractCall get(CallHandle callHandle){
        return callList.get(callHandle);
    }

    //<editor-fold defaultstate="collapsed" desc="interface ILine">
    ////////////////////////////////////////////////////////////////////////
    //
    // interface ILine
    //

    public void featureChanged(Feature feature){
        // LineFeature changes are forwarded unchanged to every line listener. A CallFeature change
        // instead refreshes the line's top call from the highest non-private call and re-fires the
        // LineFeature change. Any other feature class is ignored.
        if(feature.getClass() == LineFeature.class){
            Interface listeners[] = listenerManager.getListeners(ILineListener.class);
            for(int i=0; i < listeners.length; ++i){
                ((ILineListener) listeners[i]).featureChanged(feature);
            }
        } else if(feature.getClass() == CallFeature.class && callList != null) {
                // With no non-private call, the LineFeature keeps whatever top call it had and no
                // change is fired.
                Call tc = callList.getHighestNonPrivateCall();
                if(tc != null){
                        lineProperty.getLineFeature().setTopCall(tc.getCallInfo());
                        lineProperty.getLineFeature().changed();
                }
        }
    }

    /**
     * Callers that use this reference go through the message queue instead of calling the line
     * directly.
     */
    public ILine getCmdSink(){
        return lineCommandSink;
    }

    // This public method is intended to invoke changes on the internals of line.
    public void originateCall() {
        // Both originate entry points end in the same ccApi request; this one always asks for a
        // plain new call.
        originateCall(CallControlFeature.NEW_CALL);
    }
    
    /**
     * A null feature is treated as NEW_CALL. Only NEW_CALL, CALL_FWD_ALL, MEET_ME_CONF and
     * GROUP_PICKUP are passed to ccApi, with a LineHandle for this line's instance, followed by
     * crossLineFeature code 10 to every listener. For example, CALL_FWD_ALL returns true after
     * both steps, while END returns false and sends nothing.
     */
    public boolean originateCall(CallControlFeature feature) {
        CallControlFeature originateFeature = feature;
        if (originateFeature == null) {
            originateFeature = CallControlFeature.NEW_CALL;
        }
        if ((originateFeature.equals(CallControlFeature.NEW_CALL)) 
                || (originateFeature.equals(CallControlFeature.CALL_FWD_ALL)) 
                || (originateFeature.equals(CallControlFeature.MEET_ME_CONF))
                || (originateFeature.equals(CallControlFeature.GROUP_PICKUP))) {
            ccApi.featureInvoked(new LineHandle(lineProperty.getLineFeature().getInstance()), originateFeature);
            crossLineFeature(false, 10);
            return true;
        } else {
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // interface FeatureManager -- feature function invocations
    //
    void activate(boolean inFocus) {
        
        // Recomputes the weight before broadcasting, so each listener receives the focus flag
        // together with the current weight and the start time of the call that produced it.
        Interface listeners[] = listenerManager.getListeners(ILineListener.class);
        lineWeight = getLineWeight();
        for(int i=0; i < listeners.length; ++i){
            ((ILineListener) listeners[i]).activate(inFocus, lineWeight, getLineInitTime());
        }
    }

    /**
     * Sends the same weight and start time as activate, but without a focus flag.
     */
    void setLineWeight() {
        Interface listeners[] = listenerManager.getListeners(ILineListener.class);
        lineWeight = getLineWeight();
        for(int i=0; i < listeners.length; ++i){
            ((ILineListener) listeners[i]).setLineWeight(lineWeight, getLineInitTime());
        }

    }

    /**
     * Reached only from the line key handler for one barge setting, with the same weight and start
     * time that activate sends.
     */
    private void alternate() {
        Interface listeners[] = listenerManager.getListeners(ILineListener.class);
        lineWeight = getLineWeight();
        for(int i=0; i < listeners.length; ++i){
            ((ILineListener) listeners[i]).alternate(lineWeight, getLineInitTime());
        }

    }

    /**
     * The weight is refreshed here too, although listeners receive only the bare deactivate call.
     */
    void deactivate() {
        Interface listeners[] = listenerManager.getListeners(ILineListener.class);
        lineWeight = getLineWeight();
        for(int i=0; i < listeners.length; ++i){
            ((ILineListener) listeners[i]).deactivate();
        }

    }

    /**
     * Only stores the flag; nothing in this class recomputes focus when it changes.
     */
    void setLineActive(boolean isMineActive) {
        amIActive = isMineActive;
    }

    /**
     * Reuses a pending timer by resetting its interval; otherwise creates a new one bound to the
     * timer proxy. Either way the block lasts blockLineKeyTimeout from this call.
     */
    private void handleTimer() {
        if (theTimer != null) {
            theTimer.setInterval(blockLineKeyTimeout, 1 );
        }
        else {
            theTimer = new Timer( timerProxy, blockLineKeyTimeout, 1, "LineKeyTimer" );
        }
    }
   
    /**
     * Each callback first checks that the timer is the current theTimer, so a callback from a
     * timer already replaced or dropped leaves the block state alone.
     */
    private final class MyTimerListener implements ITimerListener {
        public final void timerFired( Timer timer ) {
            // Expiry lifts the key block and drops the reference, so the next resume creates a
            // fresh timer.
            if ( timer.equals( theTimer ) ) {
                if (blockLineKey) {
                        blockLineKey = false;
                }
                theTimer = null;
            }
        }
        /**
         * Cancelling only drops the reference; callState clears blockLineKey itself before it
         * cancels.
         */
        public void timerCanceled( Timer timer ) {
            if ( timer.equals( theTimer ) ) {
                theTimer = null;
            }
        }
    }

    /**
     * Three paths by feature class: a LineFeature is a line key press and runs the decision chain
     * below, a CallControlFeature goes to ccApi without its value, and any other feature goes to
     * ccApi with its value.
     */
    public void featureInvoked(Feature feature, int value) {
        if(feature.getClass() == LineFeature.class) {

            // While a resumed call is still connecting, every line key press is dropped here,
            // before any call lookup.
            if (blockLineKey) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "The call("+ resumedCallId +") has not been resumed successfully, blocking line key temporarily!");
                }
                return;
            }


            // May be null when the line has no call; line type 2 and the first branch of the chain
            // below both handle that case.
            Call topCall = callList.getHighestStateCall();

            // handle trunk line separately
            if (lineProperty.getLineFeature().getLineType() == 2) {
                // Starts a new call unless the top call is CONNECTED or is an OUTBOUND call in
                // WHISPER; those two cases end the top call instead. For example, an inbound call
                // in WHISPER still leads to a new call through ccApi.
                if ((topCall == null) || 
                    (
                        !((topCall.getState() == CallControlState.WHISPER) &&
                          (topCall.getCallInfo().callType == CallType.OUTBOUND)) && 
                        (topCall.getState() != CallControlState.CONNECTED)
                    )
                ) { //start a new outbound call immediately when trunk line key is pressed and top call is not outbound WHISPER or Connected call.
                    // Unlike originateCall, this passes the LineFeature itself with value 0 rather
                    // than a LineHandle and a CallControlFeature.
                    ccApi.featureInvoked(lineProperty.getLineFeature(), 0);
                    activate(true);
                 }
                 // let topcall responsible for itself.
                 else {
                     topCall.featureInvoked(CallControlFeature.END, 0);
                 }
                 // Line type 2 never reaches the ringing, held and remote handling below.
                 return;
            }

            // Index 0 holds the ringing call and index 1 the reverting call; either may be null.
            Call[] ringingCallArray = callList.getRingingAndRevertingCalls();

            Call ringingCall = ringingCallArray[0];
            Call revertCall = ringingCallArray[1];
            // Checked first: with no call at all, the key press originates a new call and sends
            // crossLineFeature code 10.
            if (topCall == null) {
                originateCall();
            } else if (ringingCall != null) {
                // The ANSWER constant is shared, so its data is set on first use and kept for
                // every later press on any line.
                if (CallControlFeature.ANSWER.getData() == null)
                    CallControlFeature.ANSWER.setData(new Integer(FeatureID.getANSWERID()));
                // Answers only when exactly one call rings and nothing is local-held or
                // hold-reverted, then sends code 12. Otherwise it answers nothing and sends code
                // 5. For example, two ringing calls give code 5 alone.
                if (callList.getRingingCallCount() == 1) {
                    if ((callList.isLocalHeld() == false) && (callList.isHoldReverted() == false)) {
                        ringingCall.featureInvoked(CallControlFeature.ANSWER, 0);
                        crossLineFeature(false, 12);
                    }
                    else {
                        crossLineFeature(false, 5);
                    }
                } else {
                    crossLineFeature(false, 5);
                }
            } else if ((CallAgent.getInstance().getConfConsultedCall() != null) && 
                    (CallAgent.getInstance().getConfConsultedCallState() == CallControlState.OFFHOOK)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "there is a conf consulted call in OFFHOOK state!");
                }
                // Applies when a conference consult call anywhere on the phone is OFFHOOK; the
                // flag sent with code 1 tells whether this line holds a conference-consulted call.
                crossLineFeature(isConfConsulted(), 1);
            } else if ((CallAgent.getInstance().getTrsfConsultedCall() != null) && 
                    (CallAgent.getInstance().getTrsfConsultedCallState() == CallControlState.OFFHOOK)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "there is a trsf consulted call in OFFHOOK state!");
                }
                // Same check for a transfer consult call; sends code 2 with this line's
                // transfer-consulted flag.
                crossLineFeature(isTrsfConsulted(), 2);
            } else if (callList.isOffhook()) {
                // Within the offhook case, a ringing-out call is matched by handle value against
                // the conference and transfer consult calls to find out which kind of call is
                // ringing out.
                if (callList.isRingingOut()) {
                    if ((callList.getConfConsultCall() != null) && (callList.getConfConsultCall().getCallHandle().getValue() == 
                                                              callList.getRingingOutCall().getCallHandle().getValue())) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "there is a conf consulted call in RINGOUT state!");
                        }
                        // With exactly one local-held call, the consult call is ended before the
                        // held call is resumed. More than one held call sends code 3 instead, and
                        // with none nothing happens.
                        if (callList.getLocalHeldCallCount() == 1) {
                            callList.getConfConsultCall().featureInvoked(CallControlFeature.END, 0);
                            callList.getLocalHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
                            
                        } else if (callList.getLocalHeldCallCount() > 1) {
                            crossLineFeature(false, 3);
                        }
                    } else if ((callList.getTrsfConsultCall() != null) && (callList.getTrsfConsultCall().getCallHandle().getValue() == 
                            callList.getRingingOutCall().getCallHandle().getValue())) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "there is a trsf consulted call in RINGOUT state!");
                        }
                        if (callList.getLocalHeldCallCount() == 1) {
                            callList.getTrsfConsultCall().featureInvoked(CallControlFeature.END, 0);
                            callList.getLocalHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
                            
                        } else if (callList.getLocalHeldCallCount() > 1) {
                            crossLineFeature(false, 3);
                        }
                    } else if (callList.getLocalHeldCall() != null) {
                        // Ringing out with no matching consult call: one local-held call is
                        // resumed directly, several send code 3.
                        if (callList.getLocalHeldCallCount() == 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "there is a local hold call in RINGOUT state!");
                            }
                            callList.getLocalHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
                        } else if (callList.getLocalHeldCallCount() > 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "there are local hold calls in RINGOUT state!");
                            }
                            crossLineFeature(false, 3);
                        }
                    }
                } else {
                    // An offhook call that is not ringing out is ended. With exactly one held
                    // call, that call is resumed and focus is requested; otherwise the line is
                    // deactivated.
                    callList.getOffhookCall().featureInvoked(CallControlFeature.END, 0);
                    if (callList.getHeldCallCount() == 1) {
                        //produces 3 cases: a connected local, remoteInUse, or
                        // remote hold call will be feature invoked with resume;
                        callList.getHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
                        activate(true);
                    }
                    else {
                        deactivate();
                    }
                }
            } else if (revertCall != null) {
                // A reverting call is resumed in place, then code 11 is sent and focus is
                // requested.
                revertCall.featureInvoked(CallControlFeature.RESUME, 0);
                crossLineFeature(false, 11);
                activate(true);
            } else if (callList.isLocalHeld() && 
                        callList.getConfConsultCall() == null &&
                        callList.getTrsfConsultCall() == null
                      ) {
                // Applies only when there is no conference or transfer consult call; several
                // local-held calls are left for listeners through code 3.
                if (callList.getLocalHeldCallCount() > 1){
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<x> connected, <1+> local hold, <x> remote in use, <x> remote hold");
                    }
                    crossLineFeature(false, 3);
                }
                else {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<x> connected, <1> local hold, <x> remote in use, <x> remote hold");
                    }
                    // A single local-held call is resumed. Its handle is recorded and the key
                    // block is set before the timer starts, so the block holds until callState
                    // sees this handle CONNECTED or the timer fires.
                    Call theCall = callList.getLocalHeldCall();
                    theCall.featureInvoked(CallControlFeature.RESUME, 0);

                    // block the line key until the resumed call connects
                    resumedCallId = theCall.getCallHandle().getValue();
                    blockLineKey = true;
                    handleTimer();
                
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "start resuming call("+ resumedCallId +")");
                    }

                    crossLineFeature(false, 11);
                    activate(true);
                }
            } else if (callList.getRemoteCallCount() > 0) {
                // Read on every press rather than cached, and cast to IntegerProperty; the
                // branches below test for the values 0 to 3.
                int lineKeyBargeProp = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linekeybarge")).getValue();
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "lineKeyBargeProp: " + lineKeyBargeProp);
                }
                // A connected call with remote calls present: in-use calls send code 6 for setting
                // 0, 2 or 3. For setting 1 nothing is sent when there are no remote-held calls,
                // and code 4 is sent when there are.
                if (callList.isConnected()) {
                    if (callList.isInUse()) {
                        if (callList.getRemoteHeldCallCount() == 0) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<1> connected, <0> local hold, <1/1+> remote in use, <0> remote hold");
                            }
                            if ((lineKeyBargeProp == 0) || (lineKeyBargeProp == 2) || (lineKeyBargeProp == 3)) {
                                crossLineFeature(false, 6);
                            }
                        } else if (callList.getRemoteHeldCallCount() >= 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<1> connected, <0> local hold, <1/1+> remote in use, <1/1+> remote hold");
                            }
                            if ((lineKeyBargeProp == 0) || (lineKeyBargeProp == 2) || (lineKeyBargeProp == 3)) {
                                crossLineFeature(false, 6);
                            } else {
                                crossLineFeature(false, 4);
                            }
                        }
                    } else {
                        // Connected but nothing in use: one remote-held call sends code 9, several
                        // send code 4, and none sends nothing.
                        if (callList.getRemoteHeldCallCount() == 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<1> connected, <0> local hold, <0> remote in use, <1> remote hold");
                            }
                            crossLineFeature(false, 9);
                        } else if (callList.getRemoteHeldCallCount() > 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<1> connected, <0> local hold, <0> remote in use, <1+> remote hold");
                            }
                            crossLineFeature(false, 4);
                        }
                    }
                } else {
                    // Not connected: the cases split by whether exactly one call is in use and by
                    // the number of remote-held calls.
                    if (callList.isInUse()) {
                        if (callList.getInUseCallCount() == 1) {
                            if (callList.getRemoteHeldCallCount() == 0) {
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<0> connected, <0> local hold, <1> remote in use, <0> remote hold");
                                }
                                if ((lineKeyBargeProp == 0) || (lineKeyBargeProp == 3)) {
                                    // a barge attempt is ignored while the device is in SRST mode
                                    int deviceFetched = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                                    // The device info fetched by id is released immediately after
                                    // the mode is read, and on every path, before any barge or
                                    // display action.
                                    int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceFetched);
                                    NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceFetched);                                        
                                    // In mode 1 the barge is not attempted; phrase 1377 is shown
                                    // instead and no crossLineFeature code is sent.
                                    if (cucmMode == 1) {
                                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                            TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "Igore cBarge attemp on SRST!");
                                        }
                                        CallAgent.getInstance().notifyDisplay(PhraseTags.getPhraseText(1377), 
                                                5, 5);
                                    }
                                    else {
                                        // Setting 0 requests CBARGE and setting 3 requests BARGE
                                        // on the in-use call, and both then send code 13.
                                        if (lineKeyBargeProp == 0) {
                                            callList.getInUseCall().featureInvoked(CallControlFeature.CBARGE, 0);
                                        } else {
                                            callList.getInUseCall().featureInvoked(CallControlFeature.BARGE, 0);
                                        }
                                        crossLineFeature(false, 13);
                                    }
                                } else if (lineKeyBargeProp == 1) {
                                    // Setting 1 starts a new call only while getMncReached reports
                                    // false for this instance; otherwise phrase 149 is shown and
                                    // no call is made.
                                    if (JPlatUi.getMncReached(lineProperty.getLineFeature().getInstance()) == false) {
                                        originateCall();
                                        activate(true);
                                    } else {
                                        CallAgent.getInstance().notifyDisplay(PhraseTags.getPhraseText(149), 5, 5);
                                    }
                                } else {
                                    // Any setting other than 0, 1 or 3 alternates the line and
                                    // sends code 8.
                                    alternate();
                                    crossLineFeature(false, 8);
                                }
                            } else if (callList.getRemoteHeldCallCount() >= 1) {
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<0> connected, <0> local hold, <1> remote in use, <1/1+> remote hold");
                                }
                                if ((lineKeyBargeProp == 0) || (lineKeyBargeProp == 2) || (lineKeyBargeProp == 3)) {
                                    crossLineFeature(false, 6);
                                } else {
                                    crossLineFeature(false, 4);
                                }
                            }
                        } else {
                            if (callList.getRemoteHeldCallCount() == 0) {
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<0> connected, <0> local hold, <1+> remote in use, <0> remote hold");
                                }
                                // Several in-use calls with no remote hold: settings 0, 2 and 3
                                // send code 7, and any other setting follows the same
                                // new-call-or-phrase-149 rule as setting 1 above.
                                if ((lineKeyBargeProp == 0) || (lineKeyBargeProp == 2) || (lineKeyBargeProp == 3)) {
                                    crossLineFeature(false, 7);
                                } else {
                                    if (JPlatUi.getMncReached(lineProperty.getLineFeature().getInstance()) == false) {
                                        originateCall();
                                        activate(true);
                                    } else {
                                        CallAgent.getInstance().notifyDisplay(PhraseTags.getPhraseText(149), 5, 5);
                                    }
                                }
                            } else if (callList.getRemoteHeldCallCount() >= 1) {
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<0> connected, <0> local hold, <1+> remote in use, <1/1+> remote hold");
                                }
                                if ((lineKeyBargeProp == 0) || (lineKeyBargeProp == 2) || (lineKeyBargeProp == 3)) {
                                    crossLineFeature(false, 6);
                                } else {
                                    crossLineFeature(false, 4);
                                }
                            }
                        }
                    } else {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "featureInvoked", "<0> connected, <0> local hold, <0> remote in use, <1/1+> remote hold");
                        }
                        // Remote calls present but none connected or in use leaves only
                        // remote-held calls, reported with code 4.
                        crossLineFeature(false, 4);
                    }
                }
            } else if (callList.isIdle()) {
                // Reached when every earlier test failed; if the list is not idle either, the key
                // press does nothing.
                originateCall();
            }
        } else if(feature.getClass() == CallControlFeature.class) {
            // The int value is dropped on this path; only the line instance and the feature reach
            // ccApi.
            ccApi.featureInvoked(new LineHandle(lineProperty.getLineFeature().getInstance()), (CallControlFeature) feature);
        } else {
            ccApi.featureInvoked(new LineHandle(lineProperty.getLineFeature().getInstance()), feature, value);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // interface CallManager -- feature function invocations
    //

    void subscribe(ICallAgentListener listener) {
        // Gives a call-agent listener the position, the line and message features, and the command
        // sink it should post line commands to.
        listener.createLine(
            lineProperty.getPosition(),
            lineProperty.getLineFeature(),
            lineProperty.getMessageFeature(),
            lineCommandSink
        );

    }

    /**
     * Registers the proxy with both the line and its call list, then fires a LineFeature change
     * right away.
     */
    public void subscribe(ILineListener.Proxy listener){
        listenerManager.add(listener, ILineListener.class);
        callList.subscribe(listener);
        lineProperty.getLineFeature().changed();
    }

    public void unsubscribe(ILineListener.Proxy listener){
        // Removes the proxy from the line's registry only; the call list subscription made in
        // subscribe is not undone here.
        listenerManager.remove(listener, ILineListener.class);
    }

    /**
     * Broadcast only: each listener receives the consulted flag and numeric code exactly as the
     * key-press handler chose them, and the line keeps no record of them.
     */
    private void crossLineFeature(boolean topCallConsulted, int state) {
        Interface listeners[] = listenerManager.getListeners(ILineListener.class);
        for(int i=0; i < listeners.length; ++i){
            ((ILineListener) listeners[i]).crossLineFeature(topCallConsulted, state);
        }

    }

    ////////////////////////////////////////////////////////////////////////
    //
    // interface ICall2LineListener -- callLineListener for updates from lowercase call
    //

    void callState(CallHandle origHandle, CallControlState state, PrivacySetting privacySetting, CallPrecedence precedence) {
        // Handles one state report for one call. It lifts the key block, then finds or allocates
        // the Call and passes it the new state. Next it picks the active call, keeps the call
        // count in step with remote and local transitions, and last recomputes call order and line
        // state.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "callState="+state);
        }

        // the resumed call has connected, so the line key is no longer blocked
        if ((state == CallControlState.CONNECTED) && (resumedCallId == origHandle.getValue())) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "this call("+ resumedCallId +") has been successfully resumed!");
            }
            // Cancelling stops the pending timer from later clearing a block that a newer resume
            // may have set.
            blockLineKey = false;
            if (theTimer != null) {
                theTimer.cancel();
            }
        }

        // Set when the call is taken from the free pool during this report; the counting rules
        // below treat new and existing calls differently.
        boolean created = false;

        // look in the list of allocated calls
        Call theCall = callList.getCall(origHandle);
        // A handle not yet tracked takes a call from the free pool; if the pool yields none, the
        // report is dropped with no state, count or listener change.
        if (theCall == null) {
            // no call found, look in the list of free calls
            theCall = callList.getFreeCall(origHandle);
            //  callList must have room to track call
            if (theCall == null) return; // cannot track the call?!
            // initialize the newly allocated call
            theCall.initialize(origHandle);
            // include this call in the list of call calls
            callList.add(theCall);
            created = true;
        }

        // Note the privacy setting prior to modifying it.
        boolean privacyModified = theCall.getPrivacySetting() != privacySetting;

        // Only newly allocated calls get this flag set.
        if (created) {
            // mark the newly created call
            theCall.reviseendCall = true;
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), 
                "attention: set reviseendCall", "theCall.reviseendCall="+theCall.reviseendCall);
            }
        }
        // notify the individual call of state transition
        theCall.callState(state, privacySetting, precedence);

        // A hold revert while the phone is neither offhook nor ringing activates that call without
        // focus. A connected CBARGE call activates with focus. Any other report lets setActiveCall
        // choose a call.
        if ((CallControlState.HOLDREVERTED == state) && !CallAgent.getInstance().isOffHook() && !CallAgent.getInstance().isRinging()) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "HOLDREVERSION-activate the hold revert call");
            }
            theCall.activate(false);
        }
        // If an cbarge call is connected, it should be activated in order to show connected call status.
        else if ((CallControlState.CONNECTED == state) && theCall.getCallHandle().isCBargingCall()) {            
            theCall.activate(true);            
        }
        else {
            setActiveCall();
        }
        // proceed to updating line's feature
        if (privacySetting != PrivacySetting.PRIVACY_NONE) {
            // A private call clears the line's top call here; setOverviewCallAndLineState later
            // sets it again if a non-private call remains.
            lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
        }
        
        if (created) {
            // A new call first reported as REMOTEINUSE or REMOTECONNECTED is flagged RIU and not
            // counted, unless the line type is 3. For example, a new REMOTEINUSE call on a type 1
            // line leaves the count unchanged, while on a type 3 line it adds one.
            if (((state == CallControlState.REMOTEINUSE) || (state == CallControlState.REMOTECONNECTED)) &&
                    (getLineFeature().getLineType() != 3)) {
                 // call created as remote call: mark it, don't increase callcount.
                theCall.setRIU(true);
            } else {
                 callList.incrementCallCount();
            }
        }

        // An ending call is uncounted only if it was counted. It is then returned to the free pool
        // and cleared, so the handle can be allocated again.
        if (state == CallControlState.INACTIVE) {
            if(!theCall.isRIU()) {
                callList.decrementCallCount();
            }
            // remote calls were not counted, only notify the change
            else {
                callList.callStateChanged();
            }
            callList.freeCall(origHandle);
            theCall.clear();
        }
        // a call turning into a remote call is no longer counted
        else if (((state == CallControlState.REMOTEINUSE) || (state == CallControlState.REMOTECONNECTED)) &&
                   !theCall.isRIU()) {
            // An existing counted call that turns remote is uncounted and flagged RIU, except on
            // line type 3, where it stays counted.
            if (getLineFeature().getLineType() != 3) {
                callList.decrementCallCount();
                theCall.setRIU(true);
            }
        }
        else {
            // a remote call put on local hold is counted again
            if ( ( (state == CallControlState.LOCALHOLD)
                && ( (theCall.isRIU()) &&
                (getLineFeature().getLineType() != 3)) ) ) {
                // A remote call taken into local hold is counted again and loses its RIU flag, so
                // a later INACTIVE report decrements it.
                callList.incrementCallCount();
                theCall.setRIU(false);
            }

            // A hold revert on a call whose callChanged flag is false skips the change
            // notification, which is only logged at DEBUG.
            if ((state == CallControlState.HOLDREVERTED) && !theCall.callChanged) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "attention: callState", 
                            "call is not changed and state is hold revert");
                }
            }
            else {
                callList.callStateChanged();
            }
        }
        // Receives the privacy comparison taken before theCall.callState stored the new setting.
        callList.handleDirtyCall(theCall, privacyModified);

        // ensure that call-information is updated
        setCallOrderAndNotifyListeners();
        // Runs after the counts and the active call are settled, since it reads the highest-state
        // call to derive the line state and focus.
        setOverviewCallAndLineState();
    }

    /**
     * Updates selection, then activates without focus only when the user invoked the call, and
     * refreshes order and line state as callState does.
     */
    void callSelected(CallHandle callHandle, boolean isSelected) {
        Call theCall = callList.getCall(callHandle);
        callList.get(callHandle).callSelected(isSelected);
        callList.handleDirtyCall(theCall);
        if (theCall.getUserInvoked()) theCall.activate(false);

        // ensure that call-information is updated
        setCallOrderAndNotifyListeners();

        // proceed to update the associated overview call and line state
        setOverviewCallAndLineState();
    }

    /**
     * Any exception from the feature update is logged at NOTICE and swallowed, so a failed update
     * never reaches the caller.
     */
    void registered(boolean registered) {
        try {
            lineProperty.getLineFeature().registered(registered);
            lineProperty.getLineFeature().changed();
        }
        catch(Exception ex) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", ex.getMessage());
            }
        }
    }

    /**
     * Picks at most one call in fixed priority: streaming, proceeding, then hold-reverted if also
     * ringing out (skipped with an RT-like softkey template), ringing out, offhook, held, ringing.
     * Only the offhook call is activated with true.
     */
    void setActiveCall() {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - enter");
        }
        if (callList.isStreaming()) {
            callList.getStreamingCall().activate(false);
        } 
        else if (callList.isProceeding()) { 
            callList.getProceedingCall().activate(false); 
        } 
        else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == false 
                && callList.isHoldReverted() && callList.isRingingOut()) {
            callList.getHoldRevertedCall().activate(false);
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's HoldReverted call");
            }
        } 
        else if (callList.isRingingOut()) { // activate ringing out call as well
            callList.getRingingOutCall().activate(false);
        } 
        else if (callList.isOffhook()) { 
            callList.getOffhookCall().activate(true);
        } 
        else if (callList.isHeld()) { 
            callList.getHeldCall().activate(false);
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's held call");
            }
        } 
        else if (callList.isRinging()) { 
            callList.getRingingCall().activate(false);
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's ringing call");
            }
        }
    }

    /**
     * Answers true whenever nothing rings. If a call rings elsewhere or the handle is unknown, it
     * answers false. If this call rings while a reverting call also exists and the revert priority
     * is nonzero, it answers false. Example: ringing call on this handle, revert present, priority
     * 0 gives true.
     */
    boolean amIActive(CallHandle theCallHandle) {
        Call theCall = callList.getCall(theCallHandle);
        Call[] ringingCallArray = callList.getRingingAndRevertingCalls();
        Call ringingCall = ringingCallArray[0];
        Call ringbackCall = ringingCallArray[1];
        int revertPriority = revertPriorityProperty.getValue();
        if (ringingCall != null) {
            // call is ringing, so...
            if (theCall == null || !theCall.equals(ringingCall)) {
                return false; // this line is NOT the call line
            }
            // the ringing call was found on this line
            if (ringbackCall != null) {
                if (revertPriority != 0) {
                    // a revert is up on this line and takes priority
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////
    //
    // Line shutdown methods
    //

    void dispose() {
        // Clears the calls while listeners are still registered, then resets the line to INACTIVE
        // and notifies. Only after that are listeners, the command proxy, any pending timer and
        // the timer proxy removed.
        try {
            callList.clearCalls(listenerManager.getListeners(ILineListener.class));
            callList.dispose();

            theLineState = CallControlState.INACTIVE;
            lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
            // The state is pushed with notification while listeners can still receive it; the next
            // step removes them.
            lineProperty.getLineFeature().setState(theLineState.getId(), true/*doNotify*/);
            listenerManager.removeListenerType(ILineListener.class);
            messageQueueManager.removeProxy(lineCommandSink);

            if (theTimer != null) {
                theTimer.cancel();
            }

            messageQueueManager.removeProxy(timerProxy);
        }
        catch (Exception ex) {
            // Logs without checking the trace level, and any step after the failing one is
            // skipped.
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", ex.getMessage());
        }
    }

    // Called when the line goes out of service. Preserved calls are kept on the phone
    // instead of doing the full cleanup of dispose().
    void outOfService() {
        // Three outcomes. A connected line with streaming media or an embrace-line call, or a
        // preserved held call anywhere on the phone, keeps the line and only clears calls and
        // refreshes order and state. The isPreservedInHuron case only clears calls. Anything else
        // gets full teardown.
        if ((isConnected() && (callList.isMediaStreaming() || callList.isEmbraceLine())) ||
                CallAgent.getInstance().existPreservationHeldCall()) {
            callList.clearCalls(listenerManager.getListeners(ILineListener.class));
            setCallOrderAndNotifyListeners();
            setOverviewCallAndLineState();
        } else if (EdgeUtilities.isPreservedInHuron()) {
            callList.clearCalls(listenerManager.getListeners(ILineListener.class));
        } else {
            // Deactivate runs before dispose so listeners still receive it before dispose removes
            // them.
            deactivate();
            dispose();
        }
    }

    public boolean isExistPreserveCall(){
        // Uses the same condition as the first branch of outOfService.
        if (((isConnected() && (callList.isMediaStreaming() || callList.isEmbraceLine()))
                || CallAgent.getInstance().existPreservationHeldCall())) {
            return true;
        } else {
            return false;
        }
        
    }


    // ownership comparison: equals means is the same line as specified by their dn
    public boolean equals(Object otherDn) {
        // Only a String equal to the property dn matches, so another Line object never compares
        // equal to this one.
        if (otherDn != null && otherDn instanceof String) {
            String val = (String) otherDn;
            if (val.equals(lineProperty.getDn())) {
                return true;
            }
        }
        return false;
    }

    // ownership comparison: contains means the call is on this line
    public boolean contains(CallHandle callHandle) {
        // True only when the handle is in the allocated call list; calls waiting in the free pool
        // do not count.
        return callList.getCall(callHandle) != null;
    }
    
    public boolean mediaIpTypeInUse(int type) {
    	return callList.mediaIpTypeInUse(type);
    }

    /**
     * Each listener receives its own CallOrderArray wrapper around the same Integer array, and
     * false is passed both when building and when sending the order.
     */
    private void setCallOrderAndNotifyListeners() {
        Integer[] origCallOrderArray = callList.getCallOrder(false);
        Interface listeners[] = listenerManager.getListeners(ILineListener.class);
        for(int i=0; i < listeners.length; ++i){
            ((ILineListener) listeners[i]).callOrder(new ILineListener.CallOrderArray(origCallOrderArray), false);
        }
    }

    /**
     * A ringing call takes precedence over the highest-state call, so weight and start time follow
     * the ringing call whenever one exists.
     */
    private Call getTopCallForLineWeight(){
        Call theCall;
        if (isRinging()) {
            theCall = callList.getRingingCall();
        }
        else {
            theCall = callList.getHighestStateCall();
        }
        return theCall;
    }

    public int getLineWeight() {
        Call theCall = getTopCallForLineWeight();
        if (theCall != null) {
            // The sum of the state weight, precedence weight and duration weight of the chosen
            // call; with no call, Integer.MIN_VALUE ranks the line below any line that has one.
            return theCall.getState().getWeight() +
                theCall.getPrecedence().getWeight() +
                theCall.getDuration().getWeightForLine();
        }

        return Integer.MIN_VALUE;

    }

    private long getLineInitTime() {
        Call theCall = getTopCallForLineWeight();
        if (theCall != null) {
            // The start time of the same call that getLineWeight scores, or 0 with no call.
            return theCall.getDuration().getStartTime();
        }

        return 0;
    }

    /**
     * Hands focus to the highest-weight line from CallAgent, but only when that line exists and is
     * not this one.
     */
    private void setActiveLine(){
        Line theHighestWeightLine;
        theHighestWeightLine = CallAgent.getInstance().getHighestWeightLine();
        if(theHighestWeightLine != null && theHighestWeightLine != this){
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveLine");
            }
            theHighestWeightLine.activate(true);
        }
    }

    /**
     * Recomputes the line state from the highest-state call and refreshes the top call from the
     * highest non-private call. Focus is changed only when the state differs from the previous
     * run. Remote and ringing follow-ups run on every call.
     */
    private void setOverviewCallAndLineState() {

        // The previous state is saved and the field reset, so with no call the line reads
        // INACTIVE.
        CallControlState prevLineState = theLineState;
        theLineState = CallControlState.INACTIVE;

        Call theTopCall = callList.getTopCall();
        // the overview call and line's state is based on the state of the
        // call in the callList with the highest state...
        Call theCall = callList.getHighestStateCall();

        // the overview call information is based on the
        // highest non private call.
        Call topNonPrivateCall = callList.getHighestNonPrivateCall();

        if (theCall != null) {
            theLineState = theCall.getState();
            // The top call gets this line as its feature-change listener only when some call
            // exists.
            theTopCall.setFeatureChangeListener(this);
        }

        if (topNonPrivateCall != null) {
            lineProperty.getLineFeature().setTopCall(topNonPrivateCall.getCallInfo());
        }

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","prevLineState="+prevLineState+", lineState="+theLineState);
        }

        boolean noStateChg = prevLineState.equals(theLineState);

        // An unchanged state skips every focus decision and the state push below.
        if (!noStateChg) {

            // Going idle clears the top call and deactivates the line.
            if (theLineState == CallControlState.INACTIVE) {
                lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
                deactivate();
            }
            else if ((theLineState == CallControlState.REMOTEINUSE) ||
                     (theLineState == CallControlState.REMOTECONNECTED)) {

                // Remote states take focus without the focus flag only on devices with no line
                // keys; otherwise the line is deactivated.
                if (DeviceInputCapabilities.numberOfLineKeys() == 0) {
                    activate(false);
                } else {
                    deactivate();
                }
            }
            else if (theLineState == CallControlState.REMOTEHOLD) {
                activate(false);
            }
            // None focus statuses (except active) will normally activate (change the focus)
            // to the line when state changes to focus statuses
            else if((theLineState.isOffhook() && !prevLineState.isOffhook()) &&
                    (lineProperty.getLineFeature().getLineType() != 2)){
                // Entering any offhook state from a non-offhook one takes focus, except on line
                // type 2, which only does so through the next branch.
                activate(true);
            }
            // trunk line: activate line image when line state change from idle to offhook and trunk call direction is outbound
            else if((prevLineState == CallControlState.INACTIVE) &&
                    (theLineState == CallControlState.OFFHOOK) &&
                    (lineProperty.getLineFeature().getLineType() == 2) &&
                    (theCall != null) && 
                    (theCall.getDirection() == 1)) {
                // Line type 2 takes focus only on the step from INACTIVE to OFFHOOK with a top
                // call whose direction is 1.
                activate(true);
            }
            else if (theLineState == CallControlState.HOLDREVERTED) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "HOLDREVERSION-line state is HOLDREVERTED");
                }

                // A hold revert moves focus to this line only if it is not already active and the
                // phone is neither offhook nor ringing.
                if (amIActive() || CallAgent.getInstance().isOffHook() || CallAgent.getInstance().isRinging()) {
                        // do not switch the line focus; skip activate
                }else {
                        if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "HOLDREVERSION-startRevert: switch focus to holdrevert line");
                        }
                    activate(true);
                }

            }
            else if ((theLineState == CallControlState.LOCALHOLD) &&
                     (prevLineState == CallControlState.HOLDREVERTED) &&
                     amIActive()) {

                // HOLDREVERSION: switch focus back when the revert ends

                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "HOLDREERSION-stopRevert: switch line focus back");
                }
                // When a revert ends back in LOCALHOLD on the active line, focus goes to the
                // highest-weight line rather than staying here.
                setActiveLine();
            }
            else {
                // other states do not change the line focus
                activate(false);
            }
            // update the state of the overview line
            lineProperty.getLineFeature().setState(theLineState.getId(), true/*doNotify*/);
         }
         getLineWeight();
         // Checked on every call: a remote line with no in-use call left clears its top call and
         // deactivates, while a remote line with in-use calls on a device without line keys
         // activates without focus.
         if((theLineState == CallControlState.REMOTEINUSE) || 
            (theLineState == CallControlState.REMOTECONNECTED)) {
            if (callList.isInUse() == false) {
                lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
                deactivate();
            } else {
                if (DeviceInputCapabilities.numberOfLineKeys() == 0) {
                    activate(false);
                }
            }
         }
         else if (theLineState  == CallControlState.RINGIN) {
            // While ringing in, the weight is re-sent to listeners on every update, even when the
            // state did not change.
            setLineWeight();
         }
    }

    /**
     * The state queries below all delegate to the call list and keep no copy of their own.
     */
    boolean isRinging() { return callList.isRinging(); }
    boolean isReverted() { return callList.isReverted(); }
    boolean isAlerting() { return callList.isAlerting(); }
    boolean isHoldReverted() { return callList.isHoldReverted(); }
    boolean isParkReverted() { return callList.isParkReverted(); }
    boolean isDialing() { return callList.isDialing(); }
    boolean isIdle() { return callList.isIdle(); }
    boolean isGreenCall() { return callList.isGreenCall(); }
    boolean isConnected() { return callList.isConnected(); }
    boolean isConfConsulted() { return callList.isConfConsulted(); }
    boolean isTrsfConsulted() { return callList.isTrsfConsulted(); }
    //method for huron paging call
    boolean isHuronPagingCall() { return callList.isHuronPagingCall();}
    boolean isOffHook() { return callList.isOffHook(); }
    Call getConnectedCall() { return callList.getConnectedCall(); }
    Call getStreamingCall() { return callList.getStreamingCall(); }
    ArrayList getCallsByState(CallControlState ccState) { return callList.getCallsByState(ccState); }
    ArrayList getCallsExceptStates(CallControlState[]
        ccStates) { return callList.getCallsExceptStates(ccStates); }
    Call getCallByCallHandle(CallHandle theCallHandle) { return callList.getCall(theCallHandle); }
    Call getCallByCallHandleInIdle(CallHandle theCallHandle) { return callList.getCallInIdle(theCallHandle); }

    boolean isStreaming() { return callList.isStreaming(); }
    /**
     * Returns the label stored in lineDn, not the dn held by the LineFeature.
     */
    String getDn() {return lineDn.dn;}

    int getHeldCallCount() { return callList.getHeldCallCount(); }
    int getLocalHeldCallCount() { return callList.getLocalHeldCallCount(); }
    int getVisibleCallCount() { return callList.getVisibleCallCount(); }
    boolean isWhispering() { return callList.isWhispering(); }
    boolean isLocalHeld() { return callList.isLocalHeld(); }
    boolean hasRemoteCall() { return callList.hasRemoteCall(); }

    ///////////////////////////////////////////////////////////////////////////
    //
    // XmlSerializable support
    //

    public void toXml(FileWriter fw) {
        // Writes the dn element, then the state taken from the LineFeature's state id, then the
        // call list; the order fixes the element order in the output.
        lineDn.toXml(fw);
        CallControlState ccs = CallControlState.getState(getLineFeature().getState());
        ccs.toXml(fw, true);
        callList.toXml(fw);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // LineInfoIF Implementation
    //

    public CallInfoIF[] getAllCalls(){
        // Private calls are left out; the returned array is a new one sized to the remaining
        // calls.
        Vector v = callList.getLiveCallList();
        Vector ciifList = new Vector();
        for(int i=0;i<v.size();i++){
            Call call = (Call)v.elementAt(i);
            if(!call.getIsPrivate())
                ciifList.addElement(call);
        }

        CallInfoIF ci[] = new CallInfoIF[ciifList.size()];
        ciifList.copyInto(ci);
        return ci;
    }
    public CallInfoIF[] getAllCallsIncludePrivate(){
        // returns all live calls, private ones included
        Vector v = callList.getLiveCallList();
        // copyInto needs every element of the live list to be a CallInfoIF, as the Call objects
        // held there are cast to in getAllCalls.
        CallInfoIF ci[] = new CallInfoIF[v.size()];
        v.copyInto(ci);

        return ci;
    }

    /**
     * Returns null both for an unknown call number and for a private call, so callers cannot tell
     * the two apart.
     */
    public CallInfoIF getCall(int callNumber) {
        CallHandle callHandle = new CallHandle(callNumber);
        Call call = callList.getCall(callHandle);
        if(call != null) {
            if( call.getIsPrivate()) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "This is a private call, so not returning reference");
                }
                return null;
            }
            else
                return call;
        }
        else
            return null;

    }
    /*
        Returns the line-number, line-label, DN and line-type in the form of an array of Strings
    */
    public String[] getLineInfo() {
        // A null or empty label falls back to the dn, so a line with label "" and dn "5001"
        // reports "5001" in both slots 1 and 2.
        String labelToUse;
        if(lineProperty.getLineFeature().getLabel() != null &&
            !lineProperty.getLineFeature().getLabel().equals(""))
            labelToUse = lineProperty.getLineFeature().getLabel();
        else
            labelToUse = lineProperty.getLineFeature().getDn();
        // Layout is fixed: instance, label or dn, dn, line type, all as strings.
        String[] lineInfo = new String[4];
        lineInfo[0]= Integer.toString(lineProperty.getInstance());
        lineInfo[1] = labelToUse;
        lineInfo[2] = lineProperty.getLineFeature().getDn();
        lineInfo[3] = Integer.toString(lineProperty.getLineFeature().getLineType());
        return lineInfo;
    }

    public LineFeature getLineFeature() {
        return lineProperty.getLineFeature();
    }

    public boolean amIActive() {
        return amIActive;
    }
    // reports the dn update to the call agent listener
    public void updateLineDn( int lineNum, int lineType, String lineDn, String lineLabel, String lineContact, int typeOfNumber, ICallAgentListener cal){
        // Only forwards to the given listener, ignoring a null one; the line's own dn and label
        // are not changed here.
        if(cal != null)
        {
            cal.updateLineDn(lineNum, lineType, lineDn, lineLabel, lineContact, typeOfNumber );
        }
    }

    /**
    * mobile line info
    */
    public void UpdateMobileBattery(int lineNum, int lineType, int batteryLevel, ICallAgentListener cal) {
        // The mobile status methods below each forward their arguments unchanged to the given
        // listener and do nothing when it is null.
        if(cal != null) {
            cal.mobileBatteryStatus( lineNum, lineType,  batteryLevel );
        }
    }//end UpdateMobileBattery
    public void UpdateMobileSingal( int lineNum, int lineType, int signalStrength, ICallAgentListener cal) {
        if(cal != null){
            cal.mobileSignalStatus(lineNum, lineType, signalStrength);
        }
    }//end UpdateMobileSignal
    public void UpdateMobileService(int lineNum, int lineType, boolean serviceFlag, ICallAgentListener cal) {
        if(cal != null){
            cal.mobileServiceStatus(lineNum, lineType, serviceFlag);
        }
    }//end UpdateMobileService

    public void UpdateMobileConnected(int lineNum, int lineType, ICallAgentListener cal){
        if(cal != null){
            cal.mobileConnected(lineNum, lineType);
        }
    }//end UpdateMobileConnected

    public void UpdateMobileDisconnected(int lineNum, int lineType, ICallAgentListener cal){
        if(cal != null){
            cal.mobileDisconnected(lineNum, lineType);
        }
    }//end UpdateMobileDisconnected



    ////////////////////////////////////////////////////////////
    //
    // line-hidden classes
    //

    private final class MyCall2LineProxy extends Call2LineProxy {

        /**
         * Line data is read from the LineFeature at each call, so the call list always sees
         * current values.
         */
        public int getInstance() {
            return lineProperty.getLineFeature().getInstance();
        }

        public int getLineType(){
            return lineProperty.getLineFeature().getLineType();
        }

        public String getDn() {
            return lineProperty.getLineFeature().getDn();
        }

        public String getLineLabel() {
            return lineProperty.getLineFeature().getLabel();
        }

        public String getLineContact() {
            return lineProperty.getContact();
        }

        /**
         * Gives calls the same ccApi and message queue that the line itself uses.
         */
        public CallControlListenerIF getCcApi() {
            return ccApi;
        }

        public MessageQueueManager getMessageQueueManager() {
            return messageQueueManager;
        }

        /**
         * Notifies the line that a call was created.
         * @param handle
         * @param call the newly created call, in the idle state.
         */
        public void callCreated(CallNumberHandle handle, ICall call) {
            // Call lifecycle events are relayed to the line listeners currently registered, in
            // registry order.
            Interface listeners[] = listenerManager.getListeners(ILineListener.class);
            for(int i=0; i < listeners.length; ++i){
                ((ILineListener) listeners[i]).callCreated(handle, call);
            }

        }

        public void callDisposed(CallNumberHandle handle) {
            Interface listeners[] = listenerManager.getListeners(ILineListener.class);
            for(int i=0; i < listeners.length; ++i){
                ((ILineListener) listeners[i]).callDisposed(handle);
            }

        }

        void callBegin(CallNumberHandle handle) {
            Interface listeners[] = listenerManager.getListeners(ILineListener.class);
            for(int i=0; i < listeners.length; ++i){
                ((ILineListener) listeners[i]).callBegin(handle);
            }

        }

        void callEnd(CallNumberHandle handle, int endReason, boolean privacyChg) {
            Interface listeners[] = listenerManager.getListeners(ILineListener.class);
            for(int i=0; i < listeners.length; ++i){
                ((ILineListener) listeners[i]).callEnd(handle, endReason, privacyChg);
            }
        }

        /**
         * State reports from calls re-enter the line through its own callState, which updates
         * counts, focus and line state.
         */
        void callState(CallHandle handle, CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
            Line.this.callState(handle, state, privacy, precedence);
        }

        /**
         * Both forwards let call code ask the line about activity and trigger its active-call
         * choice.
         */
        boolean amIActive(CallHandle callHandle) {
            return Line.this.amIActive(callHandle);
        }

        void setActiveCall() {
            Line.this.setActiveCall();
        }

        /**
         * Relays the in-focus application name to every line listener.
         */
        void notifyInFocusAppName(String name) {
            Interface listeners[] = listenerManager.getListeners(ILineListener.class);
            for(int i=0; i < listeners.length; ++i){
                ((ILineListener) listeners[i]).notifyInFocusAppName(name);
            }
        }
    }

    /**
     * XML element named lineDirNum whose value is the stored text, cut to at most
     * MAX_DIR_NAME_LENGTH characters.
     */
    private final class LineDirNum extends XmlFrameableImpl {

        private final static String MY_TAG = "lineDirNum";
        private String dn = "";
        private final static int MAX_DIR_NAME_LENGTH = 48;

        private void setDn(String n) {
            dn = n;
        }

        private LineDirNum() { }

        protected void printValue(FileWriter fw) {
            // A 60-character value prints only its first 48 characters; a value of 48 or fewer
            // prints whole.
            if (dn.length() > MAX_DIR_NAME_LENGTH) {
                fw.print(dn.substring(0, MAX_DIR_NAME_LENGTH));
            } else {
                fw.print(dn);
            }
        }

        protected void printTagName(FileWriter fw) {
            fw.print(MY_TAG);
        }
    }
    //</editor-fold>
}
