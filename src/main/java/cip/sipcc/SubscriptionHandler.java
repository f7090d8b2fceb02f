package cip.sipcc;

import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.IManagement;
import cip.cfg.DeviceLines;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;
import cip.snf.ISubscribeImpl;
import cip.snf.ISubscriptionManager;
import cip.snf.SubscriptionData;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.SystemManager;

/*
 * Native BLF status codes: 0 unknown, 1 idle, 2 in use, 3 expired,
 * 4 rejected, 5 dnd, 6 alerting.
 * Feature ids: 21 busy lamp field, 22 directed call park.
 */
public class SubscriptionHandler  implements ISubscribeImpl
{
    /**
     * Assigned in Register; every method that calls it relies on Register having run.
     */
    private ISubscriptionManager subscribeService;
    private IManagement mgmtSink;
    /**
     * One slot per line; unavailable disposes and nulls each occupied slot.
     */
    private TransactionId []transactionIds;
    /**
     * While false, the is...BLFState queries return false and NotifyStatus updates the cache
     * without notifying the sink.
     */
    private boolean displayBLFState = true;
    private int []blfStates;
    /**
     * Makes available idempotent: the subscription manager is told once until unavailable resets
     * this flag.
     */
    private boolean isAvailable = false;

    public SubscriptionHandler()
        {
            // Both arrays are sized to the maximum line count, so valid line numbers run from 1 to
            // maxLineCount.
            int maxLineCount = DeviceLines.getMaxLineCount();
            transactionIds = new TransactionId[maxLineCount];
            blfStates = new int[maxLineCount];
            // Every line starts at 0, the unknown status.
            for(int i = 0; i < maxLineCount; i++)
                blfStates[i] = 0;
            
        }

    public void Register(IManagement mgmtSink)
    {
        subscribeService = (ISubscriptionManager)SystemManager.getService(ISubscriptionManager.class)
                .getInterface(ISubscriptionManager.class);
        // Hands this object, as the ISubscribeImpl, to the subscription manager before the sink is
        // stored.
        subscribeService.register(this);
        this.mgmtSink = mgmtSink;
    }

    public void Unregister()
    {
        // Detaches by registering null; mgmtSink and the cached states are left as they are.
        subscribeService.register(null);
    }
   
    public boolean isIdleBLFState(int lineNum)
    {
        /* Check the display property as well */
        if(getDisplayBLFState() && (blfStates[lineNum-1] == 1))
            return true;
        return false;
    }

    /**
     * Same check as isIdleBLFState, for cached status 2, in use.
     */
    public boolean isInuseBLFState(int lineNum)
    {
        /* Check the display property as well */
        if(getDisplayBLFState() && (blfStates[lineNum-1] == 2))
            return true;
        return false;
    }

    /**
     * Same check for cached status 6, alerting.
     */
    public boolean isAlertingBLFState(int lineNum)
    {
        /* Check the display property as well */
        if(getDisplayBLFState() && (blfStates[lineNum-1] == 6))
            return true;
        return false;
    }

    public boolean getDisplayBLFState()
    {
        return displayBLFState;
    }

    public void available()
    {
        // Repeated calls while already available do nothing, so the manager hears available once
        // per cycle.
        if(isAvailable == false) {
            subscribeService.available();
            isAvailable = true;
        }
    }

    public void unavailable()
    {
        // Unlike available this is not guarded, so each call notifies the manager and clears the
        // tables again.
        isAvailable = false;
        subscribeService.unavailable();
        // clean up subscriptionids table as well as blfstates table
        for(int i = 1; i <= transactionIds.length; i++){
            if(transactionIds[i-1] != null) {
                transactionIds[i-1].dispose();
                transactionIds[i-1] = null;
            }
            blfStates[i-1] = 0;
        }
        /* Call native function to un-subscribe all 
         * transactionid's
         */
        NativeCCAPIBLFJni.CCAPIBLFunsubscribeAll();
    }

    private void hideBLFButtonsDisplay()
    {
        int id;

        // Cleared first so the query methods report false and NotifyStatus stops forwarding while
        // buttons are hidden.
        displayBLFState = false;
        SystemManager.getPropertyManager();

        /* For all the feature lines from the speed dial start index on,
         * reset blf and call park buttons to their default state.
         */
        for(int i = DeviceLines.getSpeedDialStartLineIndex(); 
            i <= DeviceLines.getEffectiveLineFeatureCount(); i++){
            // The range is inclusive of the effective feature count; line i goes out as (i, i - 1,
            // ...), so with a speed dial start of 5 the first call is (5, 4, ...).
            id = SipLineProperty.getInstance(i).featureID;
            String label = null;
            label = SipLineProperty.getInstance(i).featureLabel;
            
            // Only BLF lines (21) and call park lines (22) are reset, to UNKNOWN and IDLE;
            // blfStates is left untouched so unhide can restore the real states later.
            switch(id) {
            case 21:
                mgmtSink.newFeatureStatNotify(i, i-1,
                        label, 0, DynamicFeature.BUSY_LAMP_FIELD, 
                        BLFStates.UNKNOWN, 1, 1, 21);
                break;
            case 22:
                mgmtSink.newFeatureStatNotify(i, i-1,
                        label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                        DirectedCallParkStates.IDLE, 1, 1, 22);
                break;
                default:
                    // not blf function, keep on
            }
        }
    }

    private void unhideBLFButtonsDisplay(boolean appAgentRegistered)
    {
        int i, id;
        String label = null;
        // Set before the loop so the queries and NotifyStatus resume as the buttons are shown
        // again.
        displayBLFState = true;

        /* For all the feature lines from the speed dial start index on,
         * report the stored blf state to the management sink.
         */
        SystemManager.getPropertyManager();

        for(i = DeviceLines.getSpeedDialStartLineIndex(); 
            i <= DeviceLines.getEffectiveLineFeatureCount(); i++){
            id = SipLineProperty.getInstance(i).featureID;
            label = SipLineProperty.getInstance(i).featureLabel;
            // A null label skips just this line, so the lines that follow are
            // still refreshed.
            if(label == null) {
                continue;
            }
            switch(id) {
            case 21:
                // Replays the cached status: 1, 5, 2 and 6 map to IDLE, DND, IN_USE and ALERTING,
                // and anything else, including expired (3) and rejected (4), shows UNKNOWN.
                switch(blfStates[i-1]) {
                case 1:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0,  DynamicFeature.BUSY_LAMP_FIELD, 
                            BLFStates.IDLE, 1, 1, 21);
                    break;
                case 5:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0,  DynamicFeature.BUSY_LAMP_FIELD, 
                            BLFStates.DND, 1, 1, 21);
                    break;
                case 2:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0,  DynamicFeature.BUSY_LAMP_FIELD, 
                            BLFStates.IN_USE, 1, 1, 21);
                    break;
                case 6:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0,  DynamicFeature.BUSY_LAMP_FIELD, 
                            BLFStates.ALERTING, 1, 1, 21);
                    break;
                default :
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0,  DynamicFeature.BUSY_LAMP_FIELD, 
                            BLFStates.UNKNOWN, 1, 1, 21);
                    break;
                }
            break;
                
            case 22:
                // With the app agent registered, call park lines get no notification here and keep
                // whatever they currently show.
                if(appAgentRegistered){
                    // skip call park state
                    break;
                }
                // Call park has no DND state, so any status other than 1, 2 or 6, DND included,
                // shows IDLE.
                switch(blfStates[i-1]) {
                case 1:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                            DirectedCallParkStates.IDLE, 1, 1, 22);
                    break;
                case 2:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                            DirectedCallParkStates.IN_USE, 1, 1, 22);
                    break;
                case 6:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                            DirectedCallParkStates.ALERTING, 1, 1, 22);
                    break;
                default:
                    mgmtSink.newFeatureStatNotify(i, i-1,
                            label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                            DirectedCallParkStates.IDLE, 1, 1, 22);
                    break;
                }
            break;
            }
        }
    }

    public void controlBLFButtons(boolean blfDisabled, boolean callStateChange,
                                  boolean appAgentRegistered)
    {
        // Hides only when BLF is disabled and the call state changed; every other combination
        // restores, including BLF disabled without a call state change.
        if(blfDisabled && callStateChange) {
            hideBLFButtonsDisplay();
        } else {
            unhideBLFButtonsDisplay(appAgentRegistered);
        }
    }

    public void subscribe(SubscriptionFeatureId featureId,  TransactionId transactionId, 
                          SubscriptionData data)
    {
        BLFSubscriptionData bsd;
        
        // Checked before anything else, so on phones without BLF the request is dropped with a
        // warning and no native call.
        if (!DeviceLines.supportsBlf()) {
            TraceDefaults.tr.warn(getClass().getName(),"subscribe", "blf not supported on this phone, ignore subscribe");
            return;
        }
        int transaction = transactionId.getId();
        // Feature ids other than BLF are ignored without a warning.
        if (featureId == SubscriptionFeatureId.BLFFeatureId) {
            bsd = (BLFSubscriptionData)data;
            // An empty subscribee ends the request before any native call.
            if(bsd.subscribee.length() == 0) return;
            // The normalized subscribee is written back into the caller's data object, so the
            // caller sees the changed value.
            bsd.subscribee  = (Dialer.formValidKeys(bsd.subscribee));
            if(bsd.subscriber.length() == 0) {
                SystemManager.getPropertyManager();
                // fall back to the name of the first line
                String display_name = SipLineProperty.getInstance(1).name;
                if(display_name.equals("")) return;
                TraceDefaults.tr.debug(getClass().getName(), " ",": Calling blf subscribe");
                NativeCCAPIBLFJni.CCAPIBLFsubscribe(transaction,
                                   bsd.timer,display_name, bsd.subscribee, 0, 0);
            } else {
                TraceDefaults.tr.debug(getClass().getName(), " ",": Calling blf subscribe");
                NativeCCAPIBLFJni.CCAPIBLFsubscribe(transaction, bsd.timer, 
                               bsd.subscriber, bsd.subscribee, 0, 0);
            }
        }
    }
    
    public void unsubscribe(SubscriptionFeatureId featureId,  TransactionId transactionId)
    {
        if (!DeviceLines.supportsBlf()) {
            TraceDefaults.tr.warn(getClass().getName(),"unsubscribe", "blf not supported on this phone, ignore unsubscribe");
            return;
        }
        if (featureId == SubscriptionFeatureId.BLFFeatureId) {
            // The native side is addressed by the transaction id number alone.
            NativeCCAPIBLFJni.CCAPIBLFunsubscribe(transactionId.getId());
        }
    }
    
    public void NotifyStatus(int trid, int status, SubscriptionFeatureId fid, int line)
    {
        if (!DeviceLines.supportsBlf()) {
            TraceDefaults.tr.warn(getClass().getName(),"NotifyStatus", "blf not supported on this phone, ignore NotifyStatus");
            return;
        }
        if(fid == SubscriptionFeatureId.BLFFeatureId) {
            try {
                if(line == 0) {
                    TransactionId tid = new TransactionId(trid);
                    switch (status)
                    {
                     case 0:
                        subscribeService.status(fid, tid, BLFStates.UNKNOWN);
                        break;
                     case 1:
                        subscribeService.status(fid, tid, BLFStates.IDLE);
                        break;
                     case 2:
                        subscribeService.status(fid, tid, BLFStates.IN_USE);
                        break;
                     case 3:
                        subscribeService.expired(fid, tid);
                        break;
                     case 4:
                        subscribeService.reject(fid, tid);
                        break;
                     case 5:
                        subscribeService.status(fid, tid, BLFStates.DND);
                        break;
                    }
                } else {
                    String label = null;
                    label = SipLineProperty.getInstance(line).featureLabel;
                    int id = SipLineProperty.getInstance(line).featureID;
                    
                    /* Check if blf state has really changed */
                    if(blfStates[line-1] == status) {
                        // Repeating the cached status returns here, so the sink sees each change
                        // once.
                        TraceDefaults.tr.notice(
                                getClass().getName(),"NotifyStatus", "The BLF state has not changed");                   
                        return;
                    } else {
                        // Cached before the display check, so while buttons are hidden blfStates
                        // still stays current for unhideBLFButtonsDisplay.
                        blfStates[line-1] = status;
                    }

                    /* If the display state is enabled call the management
                     * notification interface
                     */
                    if(displayBLFState) {
                        // Only feature ids 21 and 22 produce a notification; any other id is
                        // logged as an error after the status has already been cached.
                        if (id == 21) {
                            switch (status)
                            {
                             case 1:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0, 
                                        DynamicFeature.BUSY_LAMP_FIELD, 
                                        BLFStates.IDLE, 1, 1, 
                                        21);
                                break;
                             case 2:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0, DynamicFeature.BUSY_LAMP_FIELD, 
                                        BLFStates.IN_USE, 1, 1, 
                                        21);
                                break;
                             case 6:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0,  
                                        DynamicFeature.BUSY_LAMP_FIELD, 
                                        BLFStates.ALERTING, 1, 1, 
                                        21);
                                break;
                             case 5:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0,  
                                        DynamicFeature.BUSY_LAMP_FIELD, 
                                        BLFStates.DND,1,1, 
                                        21);
                                break;
                             default:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label,0, 
                                        DynamicFeature.BUSY_LAMP_FIELD, 
                                        BLFStates.UNKNOWN,1,1, 
                                                    21);
                                break;
                            }
                        } else if (id == 22) {
                            // Call park has no default branch, so statuses 0, 3, 4 and 5 are
                            // cached but leave the button display unchanged.
                            switch (status)
                            {
                             case 1:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                                        DirectedCallParkStates.IDLE,1,1,
                                        22);
                                break;
                             case 2:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                                        DirectedCallParkStates.IN_USE,1,1,
                                        22);
                                break;
                             case 6:
                                mgmtSink.newFeatureStatNotify(line, line - 1,
                                        label, 0, DynamicFeature.DIRECTED_CALL_PARK, 
                                        DirectedCallParkStates.ALERTING,1,1,
                                        22);
                                break;
                            } // End of switch case
                        } else {
                            TraceDefaults.tr.error(
                                    getClass().getName(),"NotifyStatus()", "Unknown FeatureID value="+ id); 
                        } // End of if
                    } // End of if
                } // End of else
            }catch (Exception e) {
                // Any exception, for instance ArrayIndexOutOfBoundsException from a line beyond
                // the array size, is logged at debug level and not passed on.
                TraceDefaults.tr.debug(getClass().getName(), " ", "Exception occured in NotifyStatus: " + e);
            }
        }
    }
}
