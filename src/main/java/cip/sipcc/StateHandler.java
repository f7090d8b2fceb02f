/*
 * Turns native call-state codes into call-state reports and softkey updates for one call at a
 * time. map_state picks one of the shared StateProcessor instances for an int code. Most process
 * methods report a CallControlState to the ICallControl listener, and sometimes to the Dialer,
 * then ask the FeatureKeyHandler to show a named softkey set with a mask built from the call's
 * disabled-feature list. processCallCapabilities reapplies only the softkeys. All handlers share
 * three static collaborators that addListener must set first, and many choices hinge on
 * useRTLikeSoftkeyTemplate() and the call attribute.
 */
package cip.sipcc;

import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 * Has only static members: the collaborator fields, one handler instance per call state, and the
 * code-to-handler mapping. No handler class declares fields, so one instance serves every call,
 * and all per-call data comes from the ObservedCall passed in.
 */
public class StateHandler {

    /**
     * Private, so the class is reached only through its static members.
     */
    private StateHandler() {
    }

    /**
     * ccListener, mgmtHandler and featureHandler stay null until addListener runs. Every process
     * method except NopHandler's calls featureHandler, most call ccListener, and the off-hook
     * paths call mgmtHandler.getCCMode(). A handler run before addListener therefore throws
     * NullPointerException.
     */
    private static ICallControl ccListener;
    private static CcMgmtIF mgmtHandler;
    private static FeatureKeyHandler featureHandler;
    /**
     * Fetched once, when the class loads. RingOutHandler and ProceedHandler read the semi-attended
     * transfer property through it and cast the result to BooleanProperty, so that property must
     * exist and be boolean.
     */
    private static PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
    private static final String moduleName = "StateHandler";

    /**
     * These constants also serve as state tokens. DialingHandler compares call.getPrevState() with
     * OFFHOOK and WAITINGFORDIGITS using equals, and none of these classes overrides equals, so
     * the test is identity. Replacing an instance with a fresh one would break that comparison.
     */
    public static final StateProcessor OFFHOOK      = new OffHookHandler();
    public static final StateProcessor DIALING      = new DialingHandler();
    public static final StateProcessor ONHOOK       = new OnHookHandler();
    public static final StateProcessor RINGIN        = new RingInHandler();
    public static final StateProcessor RINGOUT      = new RingOutHandler();
    public static final StateProcessor PROCEEDING   = new ProceedHandler();
    public static final StateProcessor CONNECTED    = new ConnectedHandler();
    public static final StateProcessor HOLD         = new HoldHandler();
    public static final StateProcessor BUSY         = new BusyHandler();
    public static final StateProcessor CONFD        = new ConferencedHandler();
    public static final StateProcessor ERROR        = new ErrorHandler();
    /**
     * IGNORE is what map_state returns for any code it has no case for.
     */
    public static final StateProcessor IGNORE       = new NopHandler();
    public static final StateProcessor REMINUSE     = new RemInUseHandler();
    public static final StateProcessor REMCONNECTED = new RemConnectedHandler();
    public static final StateProcessor WHISPER      = new WhisperHandler();
    public static final StateProcessor HOLDREVERTED = new HoldRevertedHandler();
    public static final StateProcessor PARK         = new ParkHandler();
    public static final StateProcessor PARKREVERTED = new ParkRevertHandler();
    public static final StateProcessor WAITINGFORDIGITS = new WaitingForDigitsHandler();
    /**
     * A second NopHandler object. It behaves like IGNORE but is not equal to it under the identity
     * comparison used for previous states.
     */
    public static final StateProcessor ANSERING         = new NopHandler();

    /**
     * Stores the three collaborators in static fields, so the latest call applies to every handler
     * and every call; nothing else in the class assigns them.
     */
    public static void addListener(ICallControl ccListener, FeatureKeyHandler featureHandler, CcMgmtIF mgmtHandler) {
        StateHandler.ccListener = ccListener;
        StateHandler.featureHandler = featureHandler;
        StateHandler.mgmtHandler = mgmtHandler;
    }

    // Maps a native call state code to the handler for that state.
    public static StateProcessor map_state(int state) {
        // Starts at IGNORE, so a code with no case yields the no-op handler rather than null.
        // Examples are 19, 20, 24, negative values and anything above 25.
        StateProcessor stateProc = IGNORE;

        // Several codes share a handler: 6 and 7 give HOLD, 8 and 10 give ERROR, 1 and 18 give
        // ONHOOK, and 2 and 22 give RINGOUT. Code 25 gives ANSERING, which does nothing. For
        // example, map_state(22) returns the same RINGOUT instance as map_state(2).
        switch(state) {
            case 0:
                stateProc = OFFHOOK;
                break;
            case 1:
                stateProc = ONHOOK;
                break;
            case 2:
                stateProc = RINGOUT;
                break;
            case 3:
                stateProc = RINGIN;
                break;
            case 4:
                stateProc = PROCEEDING;
                break;
            case 5:
                stateProc = CONNECTED;
                break;
            case 6:
            case 7:
                stateProc = HOLD;
                break;
            case 8:
                stateProc = ERROR;
                break;
            case 9:
                stateProc = BUSY;
                break;
            case 10:
                stateProc = ERROR;
                break;
            case 11:
                stateProc = CONFD;
                break;
            case 12:
                stateProc = DIALING;
                break;
            case 13:
                stateProc = REMINUSE;
                break;
            case 14:
                stateProc = HOLDREVERTED;
                break;
            case 15:
                stateProc = WHISPER;
                break;
            case 16:
                stateProc = PARK;
                break;
            case 17:
                stateProc = PARKREVERTED;
                break;
            case 18:
                stateProc = ONHOOK;
                break;
            case 21:
                stateProc = WAITINGFORDIGITS;
                break;
            case 22:
                stateProc = RINGOUT;
                break;
            case 23:
                stateProc = REMCONNECTED;
                break;
            case 25:
                stateProc = ANSERING;
                break;
        }

        return stateProc;
    }

    /**
     * Changes no call state and selects no softkeys; both methods only write an INFO trace.
     */
    private static class NopHandler implements StateProcessor {
        public void processCallCapabilities(ObservedCall call) {

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "NopHandler():  processCallCapabilities called");
            }
        }
        /**
         * Returns 0, as every process method in this class does.
         */
        public int process(Object item) {

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "NopHandler(): process called");
            }

            return 0;
        }
    }


    /**
     * Reports OFFHOOK while the call waits for digits and chooses off-hook softkeys. Its decision
     * chain is close to OffHookHandler's.
     */
    private static class WaitingForDigitsHandler implements StateProcessor {

        /**
         * Runs in a fixed order: waiting flag and Dialer update, listener report, then the softkey
         * choice. The choice tests MLPP dial, then FAC/CMC, then the call attribute, and the first
         * match ends it. Between the MLPP-dial test and the FAC/CMC test, the set names may switch
         * to their MLPP variants.
         */
        public int process(Object item) {

            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();

            int callAttr;
            // ~0 equals -1, the same all-ones value other branches pass straight to
            // selectFeatureKeySet when they build no keyset state.
            int mask=~0;
            // Room for 16 ids. The non-RT attribute-0 path replaces it with an array sized for
            // feature 5 plus the disabled list.
            int featureIds[]={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

            // Both the listener and the Dialer receive OFFHOOK; no separate waiting state is
            // reported.
            CallControlState state = CallControlState.OFFHOOK;
            // Defaults, replaced by OFFHOOKMLPP and OFFHOOKCONSULTMLPP when the MLPP check below
            // applies.
            String softkeyset="OFFHOOK";
            String saveResult_consult_set= "OFFHOOKCONSULT";
            int key_cnt=1;
            int disFeatLen,lineId;
            boolean tempVar;
            // MLPP setting is always read for line 0
            lineId=0;

            // Only a call that is not yet dialing gets the waiting flag and the Dialer update.
            // When the first digit arrives, DialingHandler.process clears this flag and reports
            // OFFHOOK once more.
            if(!call.isDialing()) {
                call.setWaitingForDigits(true);
                Dialer.getInstance().callState(state, theCallhandle);
            }
            // Sent even for a call that is already dialing, so the listener hears OFFHOOK on every
            // pass through this handler.
            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            // A dialing call keeps its current softkeys; none of the selection below runs for it.
            if(call.isDialing())
                return 0;

            callAttr = call.getCallAttr();
            disFeatLen = call.getDisFeatLen();

            // An MLPP dial ends the method inside this block. With the RT-like template, the four
            // consult attributes get OFFHOOKCONSULT and any other attribute gets OFFHOOK, both
            // unmasked. Otherwise a masked OFFHOOKCONSULT is built.
            if(call.getMlppDial()) {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKCONSULT", -1);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOK", -1);
                    return 0;
                }
                else
                {
                    // Example: a normal call builds {1, 9} with key_cnt 2, and any other attribute
                    // builds {9} with key_cnt 1.
                    if(callAttr != ObservedCall.CALL_ATTR_NORMAL) {
                        key_cnt = 1;
                        featureIds[0] = 9;
                    }
                    else
                    {
                        key_cnt = 2;
                        featureIds[0] = 1;
                        featureIds[1] = 9;
                    }
                    mask = featureHandler.buildFeatureKeysetState(2, "OFFHOOKCONSULT", featureIds,key_cnt);
                    // The built value is complemented before use, unlike most other branches,
                    // which pass it unchanged. OffHookHandler.processCallCapabilities does the
                    // same.
                    mask=~mask;
                    featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKCONSULT",mask);
                    return 0;
                }

            }

            // lineId is fixed at 0, so the MLPP setting read here is the same whichever line the
            // call is on.
            tempVar =NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(lineId);

            // When MLPP is enabled, the set names switch to their MLPP variants and the call is
            // marked MLPP-enabled, with exclusions. On the RT-like template, CALL_ATTR_CFWD_ALL,
            // CALL_ATTR_GRP_CALL_PICKUP and CALL_ATTR_MEETME_CONF are excluded.
            if(tempVar) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    if ((callAttr != ObservedCall.CALL_ATTR_CFWD_ALL) && (callAttr != ObservedCall.CALL_ATTR_GRP_CALL_PICKUP) && (callAttr != ObservedCall.CALL_ATTR_MEETME_CONF))
                    {
                        softkeyset= "OFFHOOKMLPP";
                        saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
                else
                {
                    // On other templates, CALL_ATTR_CFWD_ALL and any call while getCCMode()
                    // returns 1 keep the plain names. Example: CC mode 1 with a normal call stays
                    // on OFFHOOK.
                    if ((mgmtHandler.getCCMode() != 1) && (callAttr != ObservedCall.CALL_ATTR_CFWD_ALL))
                    {
                        softkeyset= "OFFHOOKMLPP";
                        saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
            }

            // The FAC/CMC branch and the attribute chain below form one else-if chain, as in
            // processCallCapabilities.
            if(call.isFacCmcStarted()) {
                // The mask is built against DIALING from the disabled list, or is all ones when
                // the list is empty. Only the RT-like path uses it; the other path selects FACCMC
                // with -1.
                if(disFeatLen != 0) {
                     int tempDisabledFeatures[] = call.getDisabledFeatures();
                     mask = featureHandler.buildFeatureKeysetState(2,
                                                                    "DIALING",
                                                                    tempDisabledFeatures, disFeatLen);
                }
                else
                {
                   mask=~0;
                }
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {

                    // Only the two plain consult attributes get DIALINGCONSULT here; the _BY_RCC
                    // variants get DIALING.
                    if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT))
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                }
                else
                {
                    featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                }


            }

            else if(callAttr == ObservedCall.CALL_ATTR_NORMAL)
            {
                key_cnt = 1;
                mask=~0;

                if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)||(call.getLineId() == 1)) {

                     if(disFeatLen != 0 ) {
                           int tempDisabledFeatures[] = call.getDisabledFeatures();

                             mask = featureHandler.buildFeatureKeysetState(2, softkeyset,
                                                                            tempDisabledFeatures, disFeatLen);

                     }
                }
                else
                {
                   // Sized so that slot 0 holds 5 and slots 1 to disFeatLen hold the disabled ids;
                   // key_cnt ends at disFeatLen + 1. Example: disabled {7, 12} gives {5, 7, 12}
                   // with key_cnt 3. A 5 already in the list is copied again, whereas
                   // processCallCapabilities drops it.
                   featureIds = new int[disFeatLen + 1];
                   featureIds[0] = 5;
                   if(disFeatLen != 0) {
                       int tempDisabledFeatures[] = call.getDisabledFeatures();
                       for(int i=0;i<disFeatLen;i++)
                       {
                           featureIds[i+1] = tempDisabledFeatures[i];
                           key_cnt++;
                       }
                   }
                   mask = featureHandler.buildFeatureKeysetState(2, softkeyset,
                                                                                       featureIds, key_cnt);
                }
               // softkeyset is OFFHOOK, or OFFHOOKMLPP after the MLPP switch above.
               featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
            } else if(callAttr == ObservedCall.CALL_ATTR_ICOM)
            {
                 // On the RT-like template, ICOM calls get OFFHOOKNOFEAT unmasked. Otherwise
                 // feature 9 alone is built against softkeyset, with 1 as the first argument
                 // instead of 2.
                 if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                     featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKNOFEAT", -1);
                 else
                 {
                    featureIds[0] = 9;
                    mask = featureHandler.buildFeatureKeysetState(1,
                             softkeyset, featureIds, 1);
                    featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
                 }
            }
             else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && (callAttr == ObservedCall.CALL_ATTR_MEETME_CONF || callAttr == ObservedCall.CALL_ATTR_GRP_CALL_PICKUP  || callAttr == ObservedCall.CALL_ATTR_CFWD_ALL))
             {
                // On the RT-like template these three attributes never take the MLPP names, so
                // they always reach OFFHOOKNOSPEED. It is masked by the disabled list when there
                // is one.
                mask=~0;
                softkeyset= "OFFHOOKNOSPEED";
                if(disFeatLen != 0) {
                     int tempDisabledFeatures[] = call.getDisabledFeatures();
                     mask = featureHandler.buildFeatureKeysetState(2,
                                                                    softkeyset,
                                                                    tempDisabledFeatures, disFeatLen);
                }
                featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
             }

             else if(callAttr == ObservedCall.CALL_ATTR_ABBRDIAL)
             {
                // ABBRDIAL selects a set with -1: DIALING on the RT-like template, CONNECTEDNOFEAT
                // otherwise.
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", -1);
                }
                else
                {
                   featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDNOFEAT", -1);
                }
            }
             else
            {
                // Every remaining attribute, the consult ones included, gets the consult set,
                // which may be the MLPP variant. The mask covers the disabled list or stays all
                // ones.
                mask=~0;
                if(disFeatLen != 0) {
                     int tempDisabledFeatures[] = call.getDisabledFeatures();

                    mask = featureHandler.buildFeatureKeysetState(
                        2, saveResult_consult_set,
                        tempDisabledFeatures, disFeatLen);
                }
                featureHandler.selectFeatureKeySet(theCallhandle, saveResult_consult_set,mask);
            }

            return 0;
        }

        /**
         * Reapplies the softkeys for the waiting-for-digits state without touching call state.
         * As in process, FAC/CMC and the attribute checks form one else-if chain; unlike process,
         * attribute 4 selects nothing.
         */
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int callAttr;
            int mask=~0;

            String softkeyset="OFFHOOK";
            String saveResult_consult_set= "OFFHOOKCONSULT";
            int key_cnt=1;
            int disFeatLen,lineId;
            boolean tempVar;
            // MLPP setting is always read for line 0
            lineId=0;

            // 33 slots. The non-RT normal-call path is the only one that copies disabled ids into
            // this array; it holds feature 5 plus up to 32 more. The MLPP-dial path uses only the
            // first two slots.
            int featureIds[]={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};


            callAttr = call.getCallAttr();
            disFeatLen = call.getDisFeatLen();

            theCallhandle = call.getHandle();

            // Unlike process, this refresh never reports a call state, and it leaves a dialing
            // call untouched.
            if(call.isDialing())
            {
               return;
            }

            // Same MLPP-dial selection as in process, returning before the MLPP-enabled lookup.
            if(call.getMlppDial())
            {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKCONSULT", -1);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOK", -1);
                    return;
                }
                else
                {
                    if(callAttr != ObservedCall.CALL_ATTR_NORMAL)
                    {
                        key_cnt = 1;
                        featureIds[0] = 9;
                    }
                    else
                    {
                        key_cnt = 2;
                        featureIds[0] = 1;
                        featureIds[1] = 9;
                    }

                    mask = featureHandler.buildFeatureKeysetState(2, "OFFHOOKCONSULT", featureIds,key_cnt);
                    mask=~mask;
                    featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKCONSULT",mask);
                    return;
                }

            }

            // The refresh also marks the call MLPP-enabled when the same exclusions as in process
            // do not apply.
            tempVar =NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(lineId);

            if(tempVar) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    if ((callAttr != ObservedCall.CALL_ATTR_CFWD_ALL) && (callAttr != ObservedCall.CALL_ATTR_GRP_CALL_PICKUP) && (callAttr != ObservedCall.CALL_ATTR_MEETME_CONF))
                    {
                        softkeyset= "OFFHOOKMLPP";
                        saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
                else
                {
                    if ((mgmtHandler.getCCMode() != 1) && (callAttr != ObservedCall.CALL_ATTR_CFWD_ALL))
                    {
                        softkeyset= "OFFHOOKMLPP";
                        saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
            }

            if(call.isFacCmcStarted()) {
                if(disFeatLen != 0) {
                     int tempDisabledFeatures[] = call.getDisabledFeatures();
                     mask = featureHandler.buildFeatureKeysetState(2,
                                                                    "DIALING",
                                                                    tempDisabledFeatures, disFeatLen);
                }
                else
                {
                   mask=~0;
                }
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {

                    if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT))
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                }
                else
                {
                    featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                }


            }
            else if(callAttr == ObservedCall.CALL_ATTR_NORMAL)
            {
                mask=~0;
                key_cnt=1;

                if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)||(call.getLineId() == 1)) {

                   if(disFeatLen != 0 ) {
                         int tempDisabledFeatures[] = call.getDisabledFeatures();

                             mask = featureHandler.buildFeatureKeysetState(2, softkeyset,
                                                                            tempDisabledFeatures, disFeatLen);

                    }
                }
                else
                {
                   // Duplicates of 5 are skipped here, so 5 appears once. Example: disabled {5, 7}
                   // gives {5, 7} with key_cnt 2, where process builds {5, 5, 7} with key_cnt 3.
                   featureIds[0] = 5;
                   if(disFeatLen != 0) {
                      int tempDisabledFeatures[] = call.getDisabledFeatures();
                      for(int i=0;i<disFeatLen;i++)
                      {
                        if(tempDisabledFeatures[i] != 5)
                            featureIds[key_cnt++] = tempDisabledFeatures[i];
                      }
                   }
                    mask = featureHandler.buildFeatureKeysetState(2, softkeyset,
                                                                                       featureIds, key_cnt);
                }

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "WaitingForDigitsHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset:" + softkeyset + ",mask:" + mask + ")\n");
                }

               featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
            } else if(callAttr != ObservedCall.CALL_ATTR_ICOM)
            {
                // This covers every attribute except NORMAL and ICOM. The three RT-like special
                // attributes get OFFHOOKNOSPEED and all others get the consult set. ABBRDIAL
                // therefore gets the consult set here, while process gives it DIALING or
                // CONNECTEDNOFEAT.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && (callAttr == ObservedCall.CALL_ATTR_MEETME_CONF || callAttr == ObservedCall.CALL_ATTR_GRP_CALL_PICKUP  || callAttr == ObservedCall.CALL_ATTR_CFWD_ALL) )
                {
                    mask=~0;
                    softkeyset= "OFFHOOKNOSPEED";
                    if(disFeatLen != 0) {
                        int tempDisabledFeatures[] = call.getDisabledFeatures();
                        mask = featureHandler.buildFeatureKeysetState(2,
                                                                       softkeyset,
                                                                       tempDisabledFeatures, disFeatLen);
                    }
                    featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
                }
                else
                {
                    mask=~0;
                    if(disFeatLen != 0) {
                        int tempDisabledFeatures[] = call.getDisabledFeatures();
                        mask = featureHandler.buildFeatureKeysetState(2, saveResult_consult_set,
                                                                       tempDisabledFeatures, disFeatLen);
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "WaitingForDigitsHandler--processCallCapabilities(, theCallhandleValue:" +
                            theCallhandle.getValue() + ", disFeatLen:" + disFeatLen + ", softkeyset: " + saveResult_consult_set +
                            ", mask:" + mask + ")\n");
                    }

                    featureHandler.selectFeatureKeySet(theCallhandle, saveResult_consult_set,mask);
                }
            }

         }
      }

    /**
     * Handles the HOLDREVERTED state. process reports it and adds the call to the
     * ringing-or-reverting list; keys come from the HOLDREVERTED or HOLD set.
     */
    private static class HoldRevertedHandler implements StateProcessor
    {

        /**
         * A barging call always masks 10, and also masks 2 unless its disabled list already
         * contains 2; the rest of that list is not passed on. Any other call passes its disabled
         * list unchanged, and with an empty list nothing is selected.
         */
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int allKeys = 0;
            int mask=~0;
            int disFeatLen = call.getDisFeatLen();
            int tempDisabledFeatures[] = new int[33];
            theCallhandle = call.getHandle();

            // set when feature 2 still has to be added to the mask list
            boolean feat2Disabled = false;
           // Example: barging with disabled {2, 6} yields {10} and allKeys 1; barging with
           // disabled {6} yields {10, 2} and allKeys 2.
           if(call.getCallAttr() == ObservedCall.CALL_ATTR_BARGING) {

                feat2Disabled =true;
                tempDisabledFeatures[allKeys++] = 10;

               if(disFeatLen != 0) {
                     int disabledFeatures[] = call.getDisabledFeatures();
                     for(int i=0;i<disFeatLen;i++)
                     {
                       if(disabledFeatures[i] == 2)
                         feat2Disabled=false;
                     }

                }

               if(feat2Disabled) {
                    tempDisabledFeatures[allKeys++] = 2;
                }

                // The RT-like template shows HOLDREVERTED and other templates show HOLD. Both the
                // barging and the non-barging paths build with 1 as the first argument.
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {

                   mask = featureHandler.buildFeatureKeysetState(1, "HOLDREVERTED",
                                                                  tempDisabledFeatures, allKeys);

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOLDREVERTED_SET:"+ ",mask:" + mask + ")\n");
                    }

                   featureHandler.selectFeatureKeySet(theCallhandle, "HOLDREVERTED", mask);
                } else {

                    mask = featureHandler.buildFeatureKeysetState(1, "HOLD", tempDisabledFeatures,
                                                                   allKeys);

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOLD_SET:"+ ",mask:" + mask + ")\n");
                    }

                   featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", mask);
                }
            }else
            {
               allKeys = 0;

               // The build and the selection both sit inside this check, so an empty disabled list
               // leaves the current softkeys unchanged on a refresh.
               if(disFeatLen != 0) {

                   int disabledFeatures[] = call.getDisabledFeatures();

                     for(int i=0;i<disFeatLen;i++)
                     {
                          tempDisabledFeatures[allKeys++] = disabledFeatures[i];
                     }
                   if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                       mask = featureHandler.buildFeatureKeysetState(1, "HOLDREVERTED", tempDisabledFeatures,
                                                                  allKeys);

                        if(TraceDefaults.checkLevel(Level.INFO))
                        {
                            TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                                theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOLDREVERTED_SET:" + ",mask:" + mask + ")\n");
                        }
                       featureHandler.selectFeatureKeySet(theCallhandle, "HOLDREVERTED", mask);
                    } else {
                        mask = featureHandler.buildFeatureKeysetState(1, "HOLD",
                                                                       tempDisabledFeatures, allKeys);

                        if(TraceDefaults.checkLevel(Level.INFO))
                        {
                            TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                                theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOLD_SET:" + ",mask:" + mask + ")\n");
                        }
                       featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", mask);
                    }

               }
            }
         }



         /**
          * Reports HOLDREVERTED, records the call, then selects HOLDREVERTED with -1 on every
          * template; the refresh uses HOLD on non-RT templates.
          */
         public int process(Object item) {

             ObservedCall call = (ObservedCall) item;
             CallHandle theCallhandle = call.getHandle();

              CallControlState state = CallControlState.HOLDREVERTED;
             int callAttr = call.getCallAttr();

            if(TraceDefaults.checkLevel(Level.INFO)){
                TraceDefaults.tr.info(moduleName, " ", "HOLDREVERSION-HoldRevertedHandler: setting callstate() " + "with state=" + state + " callattr=" + callAttr);
            }

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());
            // ParkRevertHandler adds calls to this same list.
            ObservedCallList.addToRinginOrRevertingCallsList(call);

            featureHandler.selectFeatureKeySet(theCallhandle, "HOLDREVERTED", -1);

            return 0;
        }
    }

    /**
     * Handles the PARKED state. The refresh is empty, so refreshing keeps the keys chosen in
     * process.
     */
    private static class ParkHandler implements StateProcessor {

        public void processCallCapabilities(ObservedCall call) {
            // Nothing to update in this state
        }

        public int process(Object item) {

            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();

            int callAttr = call.getCallAttr();

            if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "ParkHandler: enter" );
                }

            // callAttr above is read only for the trace.
            CallControlState state = CallControlState.PARKED;

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "PARK-ParkHandler: changing callstate() to " + "state=" + state + " callattr=" + callAttr);
            }

            // The RT-like template has a PARK set and other templates reuse HOLD, both with -1.
            if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                featureHandler.selectFeatureKeySet(theCallhandle, "PARK", -1);
            } else {
                featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", -1);
            }

            return 0;

        }
    }


    /**
     * Handles PARKREVERTED. As with ParkHandler, the refresh does nothing.
     */
    private static class ParkRevertHandler implements StateProcessor {

        public void processCallCapabilities(ObservedCall call) {
            // Nothing to update in this state
        }

        public int process(Object item) {

            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();

            CallControlState state = CallControlState.PARKREVERTED;
            int callAttr = call.getCallAttr();

            if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "PARKREVERSION-ParkRevertHandler: setting callstate() " + "with state=" + state + " callattr=" + callAttr);
                }

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());
            // Joins the same list that HoldRevertedHandler uses for reverting calls.
            ObservedCallList.addToRinginOrRevertingCallsList(call);

            // Selects PARKREVERTED on the RT-like template and HOLDREVERTED elsewhere, both with
            // -1.
            if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                featureHandler.selectFeatureKeySet(theCallhandle, "PARKREVERTED", -1);
            } else {
                featureHandler.selectFeatureKeySet(theCallhandle, "HOLDREVERTED", -1);
            }

            return 0;
        }
    }

    /**
     * Handles the WHISPER state; both methods show the CONNECTEDNOFEAT set.
     */
    private static class WhisperHandler implements StateProcessor {

        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int allKeys_l;
            int mask = ~0;
            int disFeatLen = call.getDisFeatLen();
            int tempDisabedFeatures[] = new int[33];

            allKeys_l = 0;
            theCallhandle = call.getHandle();

            // With an empty disabled list the mask stays all ones, the same value process passes
            // as -1.
            if(disFeatLen != 0) {

               int disabledFeatures[] = call.getDisabledFeatures();

                for(int i = 0; i < disFeatLen; i++) {
                    tempDisabedFeatures[allKeys_l++] = disabledFeatures[i];
                }

                // The mask is built against the connected no-feature set that it is applied to
                // below.
                mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDNOFEAT",
                                                               tempDisabedFeatures, allKeys_l);

            }

              if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "WhisperHandler--processCallCapabilities(," + "theCallhandleValue:" +
                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTEDNOFEAT_SET:"+
                    ",mask:" + mask + ")\n");
            }

            featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDNOFEAT", mask);
           }

         public int process(Object item) {

             ObservedCall call = (ObservedCall) item;
             // Clearing dialing and proceeded means a later WaitingForDigitsHandler or
             // DialingHandler pass treats the call as not dialing.
             call.setDialing(false);
             call.setProceeded(false);
             CallHandle theCallhandle = call.getHandle();
             CallControlState state = CallControlState.WHISPER;

             if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "WhisperHandler: changing callstate() to " + "state=" + state);
            }

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            // The Dialer receives WHISPER as well as the listener.
            Dialer.getInstance().callState(state, theCallhandle);

            featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDNOFEAT", -1);

            return 0;
        }
    }

    /**
     * Handles the LOCALHOLD state on the HOLD set.
     */
    private static class HoldHandler implements StateProcessor {

        /**
         * A barging call builds 10, plus 2 unless 2 is already disabled, with 1 as the first
         * argument. Other calls build their disabled list with 2. Unlike HoldRevertedHandler, the
         * non-barging path selects HOLD even when the list is empty, building with a count of 0
         * rather than using all ones.
         */
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;
            int allKeys_l;
            int mask;
            // set when feature 2 still has to be added to the mask list
            boolean feat2Disabled=false;
            int disFeatLen = call.getDisFeatLen();
            int tempDisabedFeatures[] = new int[33];

            allKeys_l = 0;
            theCallhandle = call.getHandle();
            if(call.getCallAttr() == ObservedCall.CALL_ATTR_BARGING) {

                feat2Disabled = true;
                tempDisabedFeatures[allKeys_l++] = 10;

                if(disFeatLen != 0) {
                    int disabledFeatures[] = call.getDisabledFeatures();
                    for (int i=0; i<disFeatLen; i++) {
                        if(disabledFeatures[i] == 2)
                            feat2Disabled=false;
                    }
                }

                // Example: barging with disabled {2} builds {10} with allKeys 1; barging with
                // nothing disabled builds {10, 2} with allKeys 2.
                if(feat2Disabled) {
                    tempDisabedFeatures[allKeys_l++] = 2;
                }

                mask = featureHandler.buildFeatureKeysetState(1, "HOLD",
                                                               tempDisabedFeatures, allKeys_l);

               if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "HoldHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOLD_SET:" +
                        ",mask:" + mask + ")\n");
                }

                featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", mask);
            } else {

                allKeys_l = 0;

                if(disFeatLen != 0) {

                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {
                        tempDisabedFeatures[allKeys_l++] = disabledFeatures[i];
                    }
                }

                mask = featureHandler.buildFeatureKeysetState(2, "HOLD",
                                                               tempDisabedFeatures, allKeys_l);

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "HoldHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOLD_SET:" +
                        ",mask:" + mask + ")\n");
                }

                featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", mask);
            }
               }

         /**
          * Reports LOCALHOLD before choosing keys. Preservation is tested before barging, so a
          * preserved barging call gets CALLPRESERVATION.
          */
         public int process(Object item) {
             int mask;

            int[] featureIds = {0,0};


            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();

            int callAttr = call.getCallAttr();



            if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "HoldHandler: enter"  );
                }

            CallControlState state = CallControlState.LOCALHOLD;

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());


            // The refresh has no preservation test, so refreshing a preserved held call selects
            // HOLD instead.
            if(call.isPreserved())
                featureHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);
            else if (callAttr == ObservedCall.CALL_ATTR_BARGING) {

                // process always masks both 10 and 2 for a barging call, while the refresh drops 2
                // when it is already in the disabled list.
                featureIds[0] = 10;
                featureIds[1] = 2;
                mask = featureHandler.buildFeatureKeysetState(1, "HOLD", featureIds,
                                                               2);

                featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", mask);
            }
            else {
                featureHandler.selectFeatureKeySet(theCallhandle, "HOLD", -1);
                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "HOLDREVERSION-modify softkeys to HOLD_SET"     );
                }
            }



            return 0;

        }

    }


    /**
     * Handles the busy state, using BUSY on the RT-like template and RINGOUT otherwise.
     */
    private static class BusyHandler implements StateProcessor {
        /**
         * ICOM calls build only feature 9, with 1 as the first argument, and ignore the disabled
         * list. Other calls build their disabled list with 2, or keep all ones when it is empty.
         */
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;
            int mask = ~0;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            int allKeys_l = 0;

            if(call.getCallAttr() == ObservedCall.CALL_ATTR_ICOM) {

                tempDisabedFeatures[0]=9;

                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                       mask = featureHandler.buildFeatureKeysetState(1, "BUSY",
                                                                      tempDisabedFeatures, 1);

                        if(TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(moduleName, " ", "BusyHandler--processCallCapabilities(," + "theCallhandleValue:" +
                                theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: BUSY_SET:" + ",mask:" + mask + ")\n");
                        }

                   featureHandler.selectFeatureKeySet(theCallhandle, "BUSY", mask);
                } else {
                   mask = featureHandler.buildFeatureKeysetState(1, "RINGOUT",
                                                                   tempDisabedFeatures, 1);

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "BusyHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask + ")\n");
                    }

                   featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                }

            } else {

                if(disFeatLen != 0) {

                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {
                        tempDisabedFeatures[allKeys_l++] = disabledFeatures[i];
                    }

                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                        mask = featureHandler.buildFeatureKeysetState(2, "BUSY",
                                                                       tempDisabedFeatures, allKeys_l);
                    } else {
                        mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                       tempDisabedFeatures, allKeys_l);
                    }

                }

                if(TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(moduleName, " ", "BusyHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" +
                        ",mask:" + mask + ")\n");
                }

                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                   featureHandler.selectFeatureKeySet(theCallhandle, "BUSY", mask);
                } else {
                   featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                }

            }

         }

         /**
          * Unlike most process methods, this one reports no call state to the listener or the
          * Dialer; it only selects softkeys.
          */
         public int process(Object item) {

        	 ObservedCall call = (ObservedCall) item;
            int mask;
            // Only slot 0 is used.
            int[] featureIds={0,0,0,0,0,0,0};
            CallHandle theCallhandle = call.getHandle();
            int callAttr = call.getCallAttr();

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "BusyHandler: called.." );
            }

            if(callAttr == ObservedCall.CALL_ATTR_ICOM) {

                featureIds[0] = 9;

                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {

                    mask = featureHandler.buildFeatureKeysetState(1, "BUSY", featureIds, 1);
                    featureHandler.selectFeatureKeySet(theCallhandle, "BUSY", mask);
                } else {

                    mask = featureHandler.buildFeatureKeysetState(1, "RINGOUT", featureIds, 1);
                    featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                }
            } else {

                // Non-ICOM calls get their set with -1; the disabled list is not used here.
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                    featureHandler.selectFeatureKeySet(theCallhandle, "BUSY", -1);
                } else {
                    featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", -1);
                }

            }

            return 0;
         }

      }


    /**
     * Handles a conferenced call on the CONFD set.
     */
    private static class ConferencedHandler implements StateProcessor {
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int lines;
            int mask = ~0;
            int disFeatLen = call.getDisFeatLen();
            int tempDisabedFeatures[] = new int[33];

            lines = 0;
            theCallhandle = call.getHandle();

            if(disFeatLen != 0) {

                int disabledFeatures[] = call.getDisabledFeatures();

                for(int i = 0; i < disFeatLen; i++) {
                    tempDisabedFeatures[lines++] = disabledFeatures[i];
                }

                // The mask comes from the disabled list alone; with none it stays all ones.
                mask = featureHandler.buildFeatureKeysetState(2, "CONFD",
                                                               tempDisabedFeatures, lines);
            }

            if(TraceDefaults.checkLevel(Level.INFO)){
                TraceDefaults.tr.info(moduleName, " ", "ConferencedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONFD_SET:" + ",mask:" + mask +
                    ")\n");
            }

            featureHandler.selectFeatureKeySet(theCallhandle, "CONFD", mask);
            }


         /**
          * Reports CONNECTED, not a separate conferenced state. It then selects CONFD, and sets
          * the status text to phrase 1057 last.
          */
         public int process(Object item) {

             ObservedCall call = (ObservedCall) item;
             CallHandle theCallhandle = call.getHandle();
             CallControlState state = CallControlState.CONNECTED;

             if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "Conferenced: setting callstate() with state=" + state);
            }

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());
            featureHandler.selectFeatureKeySet(theCallhandle, "CONFD", -1);
            ccListener.callStatus(theCallhandle, PhraseTags.getPhraseText(1057));
            return 0;
        }
    }


    /**
     * Handles codes 8 and 10 from map_state. The call is flagged with setReorder and shown
     * REORDER, RINGOUT or CALLPRESERVATION keys, depending on template and path.
     */
    private static class ErrorHandler implements StateProcessor {

        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int callAttr;
            int lines;
            int mask;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            lines = 0;

            callAttr = call.getCallAttr();

             // On the RT-like template, feature 20 alone is built with 2 against REORDER, and the
             // disabled list is ignored.
             if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                  tempDisabedFeatures[0] = 20;
                  mask=featureHandler.buildFeatureKeysetState(2,"REORDER",
                                                                           tempDisabedFeatures, 1);

                  featureHandler.selectFeatureKeySet(theCallhandle, "REORDER",mask);
              }
              else if(callAttr == ObservedCall.CALL_ATTR_ICOM) {
                  // Without the RT-like template, ICOM calls build 9 with 1 against RINGOUT.
                  tempDisabedFeatures[0] = 9;
                  mask=featureHandler.buildFeatureKeysetState(1,"RINGOUT",
                                                                           tempDisabedFeatures, 1);

                  featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT",mask);
              }
              else
              {
               tempDisabedFeatures[lines++] = 20;

               if(disFeatLen != 0) {

                   int disabledFeatures[] = call.getDisabledFeatures();

                   for(int i = 0; i < disFeatLen; i++) {
                       if(disabledFeatures[i] != 20)
                           tempDisabedFeatures[lines++] = disabledFeatures[i];
                    }
               }

               mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT",
                                                                           tempDisabedFeatures, lines);

               if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ErrorHandler--processCallCapabilities(," + "theCallhandleValue:" +
                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" +
                    mask + ")\n");
            }

               featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
      }
         }

         /**
          * The listener hears OFFHOOK while the Dialer is told INACTIVE. On non-RT templates, the
          * status line is first set to a single space.
          */
         public int process(Object item) {

             // Only slot 0 is used.
             int[] words={0,0,0,0};
             ObservedCall call = (ObservedCall) item;
             CallHandle theCallhandle = call.getHandle();

             if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ErrorReorderHandler:called.." );
            }
            call.setReorder(true);


             // Set the call state to OFFHOOK to inform dialer UI.
            ccListener.callState(theCallhandle, CallControlState.OFFHOOK, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            if ((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == false))
            {
                ccListener.callStatus(call.getHandle(), " ");
            }
            Dialer.getInstance().callState(CallControlState.INACTIVE, theCallhandle);

            int callAttr = call.getCallAttr();
            int mask=0;
            // The RT-like template shows REORDER masked by 20. Other templates show
            // CALLPRESERVATION, built from 9 with 1 for ICOM or from 20 with 2 otherwise; the
            // refresh uses RINGOUT for the same calls.
            if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                words[0] = 20;
                mask = featureHandler.buildFeatureKeysetState(2, "REORDER", words, 1);
                featureHandler.selectFeatureKeySet(theCallhandle, "REORDER", mask);
            }
            else
            {
                   if(callAttr == ObservedCall.CALL_ATTR_ICOM) {
                   words[0] = 9;
                   mask = featureHandler.buildFeatureKeysetState(1, "CALLPRESERVATION", words, 1);
                   featureHandler.selectFeatureKeySet(theCallhandle, "CALLPRESERVATION", mask);
            }
            else
               {
            words[0] = 20;
            mask = featureHandler.buildFeatureKeysetState(2, "CALLPRESERVATION", words, 1);
            featureHandler.selectFeatureKeySet(theCallhandle, "CALLPRESERVATION", mask);
               }
            }
               return 0;

    }
    }

    /**
     * Handles the connected state, with the most branches in this class.
     */
    private static class ConnectedHandler implements StateProcessor {

        /**
         * Tests run in this order, and the first match wins: preserved call, XFER_CONSULT,
         * CONF_CONSULT (each with its _BY_RCC variant), barging, ICOM, paging call, chaperone
         * conference, plain connected. A getVideoAvail() value above 0 picks the video variant of
         * CALLPRESERVATION or CONNECTED.
         */
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int callAttr;
            int lines;
            int mask;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            lines = 0;
            mask = ~0;

            callAttr = call.getCallAttr();

            // Preserved calls get their set with -1; the disabled list is not consulted.
            if(call.isPreserved()) {
                if(theCallhandle.getVideoAvail() > 0)
                    featureHandler.selectFeatureKeySet(theCallhandle, "CALLPRESERVATIONVIDEO",
                                                        -1);
                else
                    featureHandler.selectFeatureKeySet(theCallhandle, "CALLPRESERVATION", -1);
            } else
            if((callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC)) {
                // The transfer and conference consult branches build from the disabled list only
                // when it is non-empty, otherwise keeping all ones.
                if(disFeatLen != 0) {
                    int disabledFeatures[] = call.getDisabledFeatures();
                    for(int i = 0; i < disFeatLen; i++) {
                        tempDisabedFeatures[lines++] = disabledFeatures[i];
                    }
                    mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDXFER", tempDisabedFeatures, lines);
                }

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTED_XFER_SET:" + ",mask:" + mask +
                        ")\n");
                }

                featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDXFER", mask);
            } else {
                if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {

                    if(disFeatLen != 0) {
                        int disabledFeatures[] = call.getDisabledFeatures();
                        for(int i = 0; i < disFeatLen; i++) {
                            tempDisabedFeatures[lines++] = disabledFeatures[i];
                        }
                        mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDCONF", tempDisabedFeatures, lines);
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTED_CONF_SET:" + ",mask:" + mask +
                            ")\n");
                    }

                    featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDCONF", mask);

                } else {
                    // Each of the seven ids is masked unless the disabled list already holds it,
                    // and the disabled list itself is not passed. The build uses 1 as the first
                    // argument.
                    if(callAttr == ObservedCall.CALL_ATTR_BARGING) {
                        // each of these keys is masked unless it is already in the disabled list
                        boolean addFeat3 = true;
                        boolean addFeat9 = true;
                        boolean addFeat69 = true;
                        boolean addFeat22 = true;
                        boolean addFeat35 = true;
                        boolean addFeat27 = true;
                        boolean addFeat30 = true;

                        if(disFeatLen != 0) {
                            int disabledFeatures[] = call.getDisabledFeatures();
                            for(int i = 0; i < disFeatLen; i++) {
                                switch (disabledFeatures[i]) {
                                    case 3:
                                        addFeat3 = false;
                                        break;
                                    case 9:
                                        addFeat9 = false;
                                        break;
                                    case 22:
                                        addFeat22 = false;
                                        break;
                                    case 27:
                                        addFeat27 = false;
                                        break;
                                    case 30:
                                        addFeat30 = false;
                                        break;
                                    case 35:
                                        addFeat35 = false;
                                        break;
                                    case 69:
                                        addFeat69 = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        if(addFeat3) {
                            tempDisabedFeatures[lines++] = 3;
                        }
                        if(addFeat9) {
                            tempDisabedFeatures[lines++] = 9;
                        }
                        if(addFeat30) {
                            tempDisabedFeatures[lines++] = 30;
                        }
                        if(addFeat69) {
                            tempDisabedFeatures[lines++] = 69;
                        }
                        if(addFeat35) {
                            tempDisabedFeatures[lines++] = 35;
                        }
                        if(addFeat22) {
                            tempDisabedFeatures[lines++] = 22;
                        }
                        if(addFeat27) {
                            tempDisabedFeatures[lines++] = 27;
                        }

                        String softkey_Set = "CONNECTED";
                        if(theCallhandle.getVideoAvail() > 0)
                            softkey_Set = "CONNECTEDVIDEO";

                        mask = featureHandler.buildFeatureKeysetState(1, softkey_Set, tempDisabedFeatures, lines);

                        if(TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                                theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset:" + softkey_Set + ",mask:" + mask +
                                ")\n");
                        }

                        featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, mask);
                    }
                    else if(callAttr == ObservedCall.CALL_ATTR_ICOM) {
                        if(disFeatLen != 0) {
                            int disabledFeatures[] = call.getDisabledFeatures();
                            for(int i = 0; i < disFeatLen; i++) {
                                tempDisabedFeatures[lines++] = disabledFeatures[i];
                            }
                            mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDNOFEAT", tempDisabedFeatures, lines);
                        }

                        if(TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                                theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTEDNOFEAT_SET:" + ",mask:" + mask +
                                ")\n");
                        }

                        featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDNOFEAT", mask);
                    }
                    else {
                        if(call.isHuronPagingCall())
                            featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDPAGING",
                                                                -1);
                        else {

                            String softkey_Set = "CONNECTED";

                            if(theCallhandle.getVideoAvail() > 0)
                                softkey_Set = "CONNECTEDVIDEO";

                            // isChaperoneConf is set in process, so a refresh follows what process
                            // last decided. Feature 13 goes first, then the disabled ids other
                            // than 13.
                            if(call.isChaperoneConf())  {

                                tempDisabedFeatures[lines++] = 13;

                                if(disFeatLen != 0) {
                                    int disabledFeatures[] = call.getDisabledFeatures();
                                    for(int i = 0; i < disFeatLen; i++) {
                                        if(disabledFeatures[i] != 13)
                                            tempDisabedFeatures[lines++] = disabledFeatures[i];
                                    }
                                }

                                mask = featureHandler.buildFeatureKeysetState(2, softkey_Set, tempDisabedFeatures,
                                                                               lines);

                                if(TraceDefaults.checkLevel(Level.INFO)) {
                                    TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities3(," + "theCallhandleValue:" +
                                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset:" + softkey_Set + ",mask:" + mask +
                                        ")\n");
                                }

                                featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, mask);
                            } else {
                                // Plain connected call: the mask comes from the disabled list, or
                                // stays all ones when the list is empty.
                                if(disFeatLen != 0) {
                                    int disabledFeatures[] = call.getDisabledFeatures();
                                    for(int i = 0; i < disFeatLen; i++) {
                                        tempDisabedFeatures[lines++] = disabledFeatures[i];
                                    }
                                    mask = featureHandler.buildFeatureKeysetState(2, softkey_Set, tempDisabedFeatures, lines);
                                }

                                if(TraceDefaults.checkLevel(Level.INFO)) {
                                    TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities5(," + "theCallhandleValue:" +
                                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset:" + softkey_Set + ",mask:" + mask +
                                        ")\n");
                                }

                                featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, mask);
                            }
                        }
                    }
                }
            }

        }

        /**
         * Clears dialing and proceeded, then selects keys with the same precedence as the refresh,
         * mostly with -1, and reports CONNECTED last. Here the keys are chosen before the state is
         * reported.
         */
        public int process(Object item) {

            ObservedCall call = (ObservedCall) item;

            call.setDialing(false);
            call.setProceeded(false);
            int callAttr = call.getCallAttr();
            CallHandle theCallhandle = call.getHandle();
            int mask;

            if(call.isPreserved()) {
                if(theCallhandle.getVideoAvail() > 0)
                    featureHandler.selectFeatureKeySet(theCallhandle, "CALLPRESERVATIONVIDEO",
                                                        -1);
                else
                    featureHandler.selectFeatureKeySet(theCallhandle, "CALLPRESERVATION", -1);
            } else
            if((callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
                featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDXFER", -1);
            else {
                if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {

                    featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDCONF", -1);

                } else {
                    if(callAttr == ObservedCall.CALL_ATTR_BARGING) {
                        String softkey_Set = "CONNECTED";
                        if(theCallhandle.getVideoAvail() > 0)
                            softkey_Set = "CONNECTEDVIDEO";

                        // Fixed list with the same ids and order the refresh builds when nothing
                        // is disabled; the call's disabled list plays no part.
                        int[] words_p = {3, 9, 30, 69, 35, 22, 27};
                        mask = featureHandler.buildFeatureKeysetState(1, softkey_Set, words_p, words_p.length);
                        featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, mask);
                    }
                    else if(callAttr == ObservedCall.CALL_ATTR_ICOM)
                        featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDNOFEAT", -1);
                    else {
                        if(call.isHuronPagingCall())
                            featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDPAGING",
                                                                -1);
                        else {

                            // A chaperone call that has been conferenced in is treated as a chaperone conference.
                            if(call.isChaperone() && call.isConfInvoked() && call.isConferenceCall())
                               call.setChaperoneConf(true);
                            else {
                                call.setChaperoneConf(false);
                            }

                            String softkey_Set = "CONNECTED";
                            if(theCallhandle.getVideoAvail() > 0)
                                softkey_Set = "CONNECTEDVIDEO";

                            // Example: a chaperone call whose conference was invoked and which is
                            // a conference call gets CONNECTED or CONNECTEDVIDEO masked by {13}.
                            // Every other call has the chaperone-conference flag cleared above and
                            // gets the set with -1.
                            if(call.isChaperoneConf()) {

                                int[] words_p = new int[1];

                                 words_p[0] = 13;

                                mask = featureHandler.buildFeatureKeysetState(2, softkey_Set,words_p, words_p.length);
                                featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, mask);

                            }
                            else {

                                featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, -1);
                            }
                        }

                    }

                }

            }

              CallControlState state = CallControlState.CONNECTED;

              if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler: changing callstate() to " + "state=" + state + " callattr=" +
                    callAttr + " mlppPrecLvl=" + (call.getMlppPrecLevel()).toString());
            }

              // Resuming is cleared before the report, so it is already false when the listener
              // hears CONNECTED.
              if(call.isResuming()) {
                call.setResuming(false);
            }

              ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

                return 0;
            }

    }


    /**
     * Handles REMOTECONNECTED; both methods always use the RIU set.
     */
    private static class RemConnectedHandler implements StateProcessor {

        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int callAttr;
            int mask;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            int lines = 0;
            mask = ~0;

            callAttr = call.getCallAttr();

            if(callAttr == ObservedCall.CALL_ATTR_RIUHELD_LOCKED)
            {
                tempDisabedFeatures[lines] = 21;
                lines++;
                tempDisabedFeatures[lines] = 32;
                lines++;

                if(disFeatLen != 0) {

                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {

                        if((disabledFeatures[i] != 21) &&
                            (disabledFeatures[i] != 32)) {
                            // lines++ followed by the index lines - 1 writes the next free slot,
                            // the same effect as a post-increment.
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }
                    }
                }

                mask = featureHandler.buildFeatureKeysetState(2, "RIU",
                                                               tempDisabedFeatures, lines);
                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "RemConnectedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RIU_SET:" + ",mask:" + mask +
                        ")\n");
                }

                featureHandler.selectFeatureKeySet(theCallhandle, "RIU", mask);
            } else {

                // Other calls pass their disabled list, or keep all ones when it is empty.
                if(disFeatLen != 0) {

                   int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {
                        lines++;
                        tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                    }

                   mask = featureHandler.buildFeatureKeysetState(2, "RIU",
                                                                   tempDisabedFeatures, lines);

                }
                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "RemConnectedHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RIU_SET:" + ",mask:" + mask +
                        ")\n");
                }

                featureHandler.selectFeatureKeySet(theCallhandle, "RIU", mask);

           }

        }

        public int process(Object item) {

            int[] words={0,0,0};
            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();
            int mask=~0;

            int callAttr = call.getCallAttr();

            CallControlState state = CallControlState.REMOTECONNECTED;
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RemConnectedHandler: setting callstate() " + "with state=" + state + "attr=" + callAttr);
            }
            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            // Locked calls mask 21 and 32 regardless of the disabled list; other calls get RIU
            // with -1.
            if(callAttr == ObservedCall.CALL_ATTR_RIUHELD_LOCKED) {
                  words[0] = 21;
                  words[1] = 32;
                    mask = featureHandler.buildFeatureKeysetState(2, "RIU",
                                                                   words, 2);

                featureHandler.selectFeatureKeySet(theCallhandle, "RIU", mask);
            } else
                featureHandler.selectFeatureKeySet(theCallhandle, "RIU", -1);

            return 0;
        }
    }


    /**
     * Handles REMOTEINUSE on the RIU set, with 21 always masked.
     */
    private static class RemInUseHandler implements StateProcessor {
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;
            int lines;
            int mask;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            lines = 0;

            tempDisabedFeatures[lines] = 21;
            lines++;

            if(disFeatLen != 0) {

               int disabledFeatures[] = call.getDisabledFeatures();

                for(int i = 0; i < disFeatLen; i++) {

                   switch (disabledFeatures[i]) {

                        case 21:
                            // already been added
                            break;
                        default:
                           lines++;
                           tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                            break;

                    }
                }

            }

            mask = featureHandler.buildFeatureKeysetState(2, "RIU", tempDisabedFeatures, lines);

              if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RemInUseHandler--processCallCapabilities(," + "theCallhandleValue:" +
                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RIU_SET:" + ",mask:" + mask + ")\n");
            }

            featureHandler.selectFeatureKeySet(theCallhandle, "RIU", mask);
        }

        public int process(Object item) {

            int words[] = {0,0,0};
            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();
            int mask=~0;
            int callAttr = call.getCallAttr();

            CallControlState state = CallControlState.REMOTEINUSE;
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RemInUseHandler: setting callstate() " + "with state=" + state + "attr=" + callAttr);
            }
             ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());
            // process masks 21 alone and ignores the disabled list.
            words[0] = 21;
            mask = featureHandler.buildFeatureKeysetState(2, "RIU", words, 1);

            featureHandler.selectFeatureKeySet(theCallhandle, "RIU", mask);


            return 0;
        }
    }

    /**
     * Handles RINGIN; the mask depends on whether the adapter reports a media path.
     */
    private static class RingInHandler implements StateProcessor {
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int mask = ~0;
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            SipCcAdapter adapter = SipCcAdapter.getInstance();
            boolean isMediaPathAvailable = true;

            int tempDisabledFeatures[] = new int[33];
            int lines = 0;

            // No adapter instance counts as the media path being available.
            if(adapter != null) {
                isMediaPathAvailable = adapter.getMediaAvail();
            }

            if(isMediaPathAvailable == false ) {
                tempDisabledFeatures[lines] = 11;
                lines++;

                if(disFeatLen != 0) {
                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {

                        if(disabledFeatures[i] != 11) {
                            lines++;
                            tempDisabledFeatures[lines - 1] = disabledFeatures[i];
                        }
                    }
                }

                mask = featureHandler.buildFeatureKeysetState(2, "RINGIN",
                                                               tempDisabledFeatures, lines);
                featureHandler.selectFeatureKeySet(theCallhandle, "RINGIN", mask);
            } else {

                if(disFeatLen != 0) {

                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {
                        lines++;
                        tempDisabledFeatures[lines - 1] = disabledFeatures[i];
                    }

                    mask = featureHandler.buildFeatureKeysetState(2, "RINGIN",
                                                                   tempDisabledFeatures, lines);
                }
                featureHandler.selectFeatureKeySet(theCallhandle, "RINGIN", mask);
            }

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RinginHandler--processCallCapabilities(," + "theCallhandleValue:" +
                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask + ")\n");
            }
         }

        /**
         * Reports RINGIN before checking the media path. It then selects RINGIN masked by 11, or
         * with -1 when a path exists; the disabled list is not used.
         */
        public int process(Object item) {

            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();
           SipCcAdapter adapter = SipCcAdapter.getInstance();

            boolean isMediaPathAvailable = true;
            int words[] = {0};
           int mask=~0;
            String saveResult_consult_set = "RINGIN";
           CallControlState state = CallControlState.RINGIN;
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RingInHandler: changing callstate() to " + "state=" + state + " mlppPrecLvl=" +
                    (call.getMlppPrecLevel()).toString());
            }

            //Set the call state to RingIn
              ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());
            if(adapter != null) {
                isMediaPathAvailable = adapter.getMediaAvail();
            }
            if( false == isMediaPathAvailable ){
                words[0] = 11;
                mask = featureHandler.buildFeatureKeysetState(2,saveResult_consult_set,words,1);
                featureHandler.selectFeatureKeySet(theCallhandle, saveResult_consult_set, mask);
            }
            else
              featureHandler.selectFeatureKeySet(theCallhandle, saveResult_consult_set, -1);
            return 0;
        }
    }


    /**
     * Handles RINGOUT. The set depends on the consult attribute, the semi-attended transfer
     * property and the conference flavour.
     */
    private static class RingOutHandler implements StateProcessor {
    public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;
            int callAttr;
            int lines;
            int mask = ~0;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            lines = 0;

            callAttr = call.getCallAttr();

            if((callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
            {
                // For XFER_CONSULT calls, the property is read on every refresh: true gives
                // RINGOUTXFER, false gives RINGOUT, each masked by the disabled list.
                if(((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    String softkey_Set = "RINGOUTXFER";

                    if(disFeatLen != 0) {

                        int disabledFeatures[] = call.getDisabledFeatures();

                        for(int i = 0; i < disFeatLen; i++) {
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }

                        mask = featureHandler.buildFeatureKeysetState(2, softkey_Set,
                                                                       tempDisabedFeatures, lines);
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTED_XFER_SET:" +
                            ",~mask:" + mask + ")\n");
                    }

                   featureHandler.selectFeatureKeySet(theCallhandle, softkey_Set, mask);
                } else {

                    if(disFeatLen != 0) {

                       int disabledFeatures[] = call.getDisabledFeatures();

                        for(int i = 0; i < disFeatLen; i++) {
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }

                       mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                      tempDisabedFeatures, lines);
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask +
                            ")\n");
                    }

                   featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                }

            } else {
                if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {
                    // Conference consult calls get RINGOUTCONF on the RT-like template. Otherwise
                    // they get RINGOUT when cnfFlavorIsLocalConf() is true and CONNECTEDCONF when
                    // it is not.
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                        if(disFeatLen != 0) {

                            int disabledFeatures[] = call.getDisabledFeatures();

                            for(int i = 0; i < disFeatLen; i++) {
                                lines++;
                                tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                            }

                            mask = featureHandler.buildFeatureKeysetState(2, "RINGOUTCONF",
                                                                           tempDisabedFeatures, lines);
                        }

                       featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUTCONF", mask);
                    } else {
                        if(StateHandler.featureHandler.cnfFlavorIsLocalConf()){
                            if(disFeatLen != 0) {

                                int disabledFeatures[] = call.getDisabledFeatures();

                                for(int i = 0; i < disFeatLen; i++) {
                                    lines++;
                                    tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                                }

                                mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                               tempDisabedFeatures, lines);
                            }

                            if(TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                                theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask +
                                ")\n");
                            }
                            featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);

                        } else {
                            if(disFeatLen != 0) {

                                int disabledFeatures[] = call.getDisabledFeatures();

                                for(int i = 0; i < disFeatLen; i++) {
                                    lines++;
                                    tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                                }

                                mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDCONF",
                                                                               tempDisabedFeatures, lines);
                            }

                            if(TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities(," + "theCallhandleValue:" +
                                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTED_CONF_SET:" + ",mask:" + mask +
                                    ")\n");
                            }

                            featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDCONF", mask);
                        }
                    }
                } else {
                    // Any other attribute shows RINGOUT, masked by its disabled list.
                    if(disFeatLen != 0) {

                        int disabledFeatures[] = call.getDisabledFeatures();

                        for(int i = 0; i < disFeatLen; i++) {
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }

                        mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                       tempDisabedFeatures, lines);
                    }

                     if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities3(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask +
                            ")\n");
                    }

                    featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                }
            }

        }

         /**
          * Chooses keys before reporting. Conference consult calls get RINGOUTCONF whatever the
          * template or flavour, unlike in the refresh. The listener and then the Dialer receive
          * RINGOUT.
          */
         public int process(Object item) {

            ObservedCall call = (ObservedCall) item;
            call.setDialing(false);
            call.setProceeded(false);
            CallHandle theCallhandle = call.getHandle();
            int callAttr = call.getCallAttr();

            if((callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
            {
                if(((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUTXFER", -1);
                } else {
                    featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", -1);
                }

            } else
            if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {
                featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUTCONF", -1);
            } else {
                featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", -1);
            }

            CallControlState state = CallControlState.RINGOUT;

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RinOutHandler: changing callstate() to " + "state=" + state + " mlppPrecLvl=" +
                    (call.getMlppPrecLevel()).toString());
            }

            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());
            Dialer.getInstance().callState(state, call.getHandle());

            return 0;
        }

    }

    /**
     * Handles PROCEEDING, choosing among CONNECTEDXFER, CONNECTEDCONF, PROCEED, RINGOUT, DIALING
     * and FACCMC.
     */
    private static class ProceedHandler implements StateProcessor {
        public void processCallCapabilities(ObservedCall call) {

            CallHandle theCallhandle;

            int callAttr;
            int lines;
            int mask = ~0;
            int tempDisabedFeatures[] = new int[33];
            theCallhandle = call.getHandle();
            int disFeatLen = call.getDisFeatLen();
            lines = 0;
            callAttr = call.getCallAttr();

            if((callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
            {
                // With semi-attended transfer enabled, XFER_CONSULT calls show CONNECTEDXFER.
                // Without it they show PROCEED on the RT-like template or RINGOUT otherwise, each
                // masked by the disabled list.
                if(((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {

                    if(disFeatLen != 0) {

                        int disabledFeatures[] = call.getDisabledFeatures();

                        for(int i = 0; i < disFeatLen; i++) {
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }

                       mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDXFER",
                                                                      tempDisabedFeatures, lines);
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTED_XFER_SET:" +
                            ",mask:" + mask + ")\n");
                    }

                   featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDXFER", mask);
                } else {
                    if(disFeatLen != 0) {

                       int disabledFeatures[] = call.getDisabledFeatures();

                        for(int i = 0; i < disFeatLen; i++) {
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }

                        if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)) {
                            mask = featureHandler.buildFeatureKeysetState(2, "PROCEED",
                                                                           tempDisabedFeatures, lines);

                        } else {
                            mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                           tempDisabedFeatures, lines);

                        }
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask +
                            ")\n");
                    }

                    if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)) {
                        featureHandler.selectFeatureKeySet(theCallhandle, "PROCEED", mask);
                    } else {
                        featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                    }

                    }
                  } else {
                      if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {
                        // For conference consult, the local flavour gives PROCEED or RINGOUT by
                        // template, and any other flavour gives CONNECTEDCONF.
                        if(StateHandler.featureHandler.cnfFlavorIsLocalConf()){
                            if(disFeatLen != 0) {

                                int disabledFeatures[] = call.getDisabledFeatures();

                                for(int i = 0; i < disFeatLen; i++) {
                                    lines++;
                                    tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                                }

                                if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)) {
                                    mask = featureHandler.buildFeatureKeysetState(2, "PROCEED",
                                                                                   tempDisabedFeatures, lines);
                                } else {
                                    mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                                   tempDisabedFeatures, lines);
                                }
                            }

                            if(TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities2(," + "theCallhandleValue:" +
                                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask +
                                    ")\n");
                            }
                            if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)){
                                featureHandler.selectFeatureKeySet(theCallhandle, "PROCEED", mask);
                            } else {
                                featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                            }

                        }else {
                            if(disFeatLen != 0) {

                                int disabledFeatures[] = call.getDisabledFeatures();

                                for(int i = 0; i < disFeatLen; i++) {
                                    lines++;
                                    tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                                }

                                mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDCONF",
                                                                               tempDisabedFeatures, lines);
                            }

                            if(TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities(," + "theCallhandleValue:" +
                                    theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: CONNECTED_CONF_SET:" +
                                    ",mask:" + mask + ")\n");
                            }
                            featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDCONF", mask);
                        }
                } else {
                    if(disFeatLen != 0) {

                        int disabledFeatures[] = call.getDisabledFeatures();

                        for(int i = 0; i < disFeatLen; i++) {
                            lines++;
                            tempDisabedFeatures[lines - 1] = disabledFeatures[i];
                        }

                        if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)) {
                            mask = featureHandler.buildFeatureKeysetState(2, "PROCEED",
                                                                           tempDisabedFeatures, lines);

                        } else {
                            mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",
                                                                           tempDisabedFeatures, lines);

                        }
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities3(," + "theCallhandleValue:" +
                            theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: RINGOUT_SET:" + ",mask:" + mask +
                            ")\n");
                    }
                    // A FAC/CMC call ignores the mask just built and gets DIALING on the RT-like
                    // template or FACCMC otherwise, both with -1.
                    if(call.isFacCmcStarted())
                    {
                        if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", -1);
                        } else {
                            featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                        }
                    }
                    else if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)) {
                        featureHandler.selectFeatureKeySet(theCallhandle, "PROCEED", mask);
                    } else {
                        featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", mask);
                    }
                }
            }

        }

        /**
         * The only process method here that sets proceeded to true; ConnectedHandler,
         * RingOutHandler and WhisperHandler clear it. Keys are chosen before PROCEEDING is
         * reported.
         */
        public int process(Object item){

            ObservedCall call = (ObservedCall) item;

            call.setDialing(false);
            call.setProceeded(true);
            CallHandle theCallhandle = call.getHandle();
            CallControlState state = CallControlState.PROCEEDING;

            int callAttr = call.getCallAttr();

            if((callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC)) {
                if(((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDXFER", -1);
                } else {
                    if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)) {
                        featureHandler.selectFeatureKeySet(theCallhandle, "PROCEED", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", -1);
                    }}
            } else if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC)) {
                if(StateHandler.featureHandler.cnfFlavorIsLocalConf()){
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)
                    {
                        featureHandler.selectFeatureKeySet(theCallhandle, "PROCEED", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", -1);
                    }
                } else{
                    featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDCONF", -1);
                }
            } else {
                if(call.isFacCmcStarted())
                {
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", -1);
                            } else {
                            featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                            }
                }
                else
                {
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                        featureHandler.selectFeatureKeySet(theCallhandle, "PROCEED", -1);
                } else {
                        featureHandler.selectFeatureKeySet(theCallhandle, "RINGOUT", -1);
                        }
                }
            }
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ProceedHandler: changing callstate() to " + "state=" + state);
            }


            ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            return 0;
        }
    }

        /**
         * Handles DIALING. Its process method also decides when a call first counts as dialing.
         */
        private static class DialingHandler implements StateProcessor {
            public void processCallCapabilities(ObservedCall call) {

                CallHandle theCallhandle;
                int mask;
                int iCallAttr;
                int disFeatLen;

                disFeatLen = call.getDisFeatLen();
                theCallhandle = call.getHandle();
                iCallAttr = call.getCallAttr();

                // The mask is built against DIALINGCONSULT only on the RT-like template with one
                // of the four consult attributes. Otherwise it is built against DIALING, or stays
                // all ones when nothing is disabled.
                if(disFeatLen != 0) {
                    int tempDisabedFeatures[] = call.getDisabledFeatures();

                    if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) &&
                        ((iCallAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (iCallAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (iCallAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC) || (iCallAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))) {
                        mask = featureHandler.buildFeatureKeysetState(2,
                                                                       "DIALINGCONSULT",
                                                                       tempDisabedFeatures, disFeatLen);
                    } else {
                        mask = featureHandler.buildFeatureKeysetState(2, "DIALING",
                                                                       tempDisabedFeatures, disFeatLen);
                    }
                } else
                    mask = ~0;

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "DialingHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: DIALING_SET:" + ",mask:" + mask +
                        ")\n");
                }

                 // For a FAC/CMC call on the RT-like template, the two plain consult attributes
                 // get DIALINGCONSULT and all others DIALING. Other templates get FACCMC with -1.
                 if(call.isFacCmcStarted()) {
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                        if((iCallAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (iCallAttr == ObservedCall.CALL_ATTR_XFER_CONSULT))
                        {
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                        } else
                          featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                    } else {
                          featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                        }
                } else {
                   // Outside FAC/CMC on the RT-like template, only the two plain consult
                   // attributes select a set here; any other attribute keeps its current set.
                   // Other templates show DIALING.
                   if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                        if((iCallAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (iCallAttr == ObservedCall.CALL_ATTR_XFER_CONSULT))
                        {
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                        }
                    } else
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                }
                   }

             /**
              * Order: first-digit bookkeeping, the interdigit-timeout report, the mask build, the
              * softkey choice, and finally the status text for calls not in FAC/CMC.
              */
             public int process(Object item) {

                ObservedCall call = (ObservedCall) item;
                CallHandle theCallhandle;
                theCallhandle = call.getHandle();
                int iCallAttr;
                int mask;
                int disFeatLen;
                iCallAttr = call.getCallAttr();
                disFeatLen = call.getDisFeatLen();


                // Runs only while the call is not yet dialing and its previous state is the
                // OFFHOOK or WAITINGFORDIGITS instance. setDialing(true) then stops it from
                // running again and makes WaitingForDigitsHandler skip its softkey choice.
                if((call.isDialing() == false) && ((call.getPrevState()).equals(StateHandler.OFFHOOK) || (call.getPrevState()).equals(StateHandler.WAITINGFORDIGITS))) {

                    // WaitingForDigitsHandler set this flag. Clearing it here means the extra
                    // OFFHOOK report happens once per waiting phase.
                    if(call.isWaitingForDigits()) {
                        call.setWaitingForDigits(false);
                        ccListener.callState(theCallhandle, CallControlState.OFFHOOK, call.getPrivacySetting(),
                            call.getMlppPrecLevel());
                    }

                    call.setDialing(true);
                }

                if(call.isInterdigitTimeout()) { // on interdigit timeout report the call as offhook again
                    ccListener.callState(theCallhandle, CallControlState.OFFHOOK, call.getPrivacySetting(),
                        call.getMlppPrecLevel());
                }

              // The mask is always built against DIALING here, even when the set chosen below is
              // DIALINGCONSULT.
              if(disFeatLen != 0) {
                    int tempDisabedFeatures[] = call.getDisabledFeatures();

                    mask = featureHandler.buildFeatureKeysetState(2, "DIALING",
                                                                   tempDisabedFeatures, disFeatLen);
                } else
                    mask = ~0;
                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "DialingHandler: --(" + ",theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",mask:" + mask + " ,mlppPrecLvl=" +
                        (call.getMlppPrecLevel()).toString() + ")\n");
                }


                 if(call.isFacCmcStarted()) {
                        if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                           // In FAC/CMC, all four consult attributes, the _BY_RCC variants
                           // included, get DIALINGCONSULT.
                           if((iCallAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (iCallAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (iCallAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC) || (iCallAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
                            {
                                featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                            } else
                             featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                        } else {
                             featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                        }
                   } else {
                        if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                           // Outside FAC/CMC, only the two plain consult attributes get
                           // DIALINGCONSULT; the _BY_RCC variants fall to DIALING or
                           // DIALINGNOBKSP.
                           if(iCallAttr != ObservedCall.CALL_ATTR_CONF_CONSULT && iCallAttr != ObservedCall.CALL_ATTR_XFER_CONSULT)
                            {
                                      if(call.isInterdigitTimeout())  // Interdigit timer expired and we are still in dialing state
                                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGNOBKSP", mask); //Only dialing set with no backspace
                                      else
                                    featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                            }
                            else
                            {
                                         featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                            }
                        } else {
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                        }
                       // Status phrase 132 is set after the keys, and only outside FAC/CMC.
                       // OffHookHandler.process sets the same phrase.
                       ccListener.callStatus(theCallhandle, PhraseTags.getPhraseText(132));
                   }
                   return 0;
            }
    }

    private static class OnHookHandler implements StateProcessor {
        public void processCallCapabilities(ObservedCall call) {

            int mask=~0;
            int disFeatLen;
            int tempDisabedFeatures[] = new int[33];
            int key_cnt=0;

            // each of these keys is masked unless it is already in the disabled list
            boolean addFeat20 = true;
            boolean addFeat22 = true;
            boolean addFeat35 = true;
            boolean addFeat37 = true;
            boolean addFeat69 = true;
            LineHandle homeHandle;
            homeHandle = new LineHandle(0);

            SipCcAdapter adapter = SipCcAdapter.getInstance();
            boolean isMediaPathAvailable = true;

            disFeatLen = call.getDisFeatLen();
            CallHandle theCallhandle = call.getHandle();

            if(adapter != null) {
                isMediaPathAvailable = adapter.getMediaAvail();
            }

            if(isMediaPathAvailable == false )
            {
                TraceDefaults.tr.info(moduleName, " ", "OnHookHandler: updateCallCapabilities: Disabling the call softkeys " + "callstate= OnHook Home: " + homeHandle + " CurrCall:" + theCallhandle);

                if(disFeatLen != 0) {
                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {

                        switch (disabledFeatures[i]) {

                            case 20:
                                addFeat20 = false;
                                break;

                            case 22:
                                addFeat22 = false;
                                break;

                            case 35:
                                addFeat35 = false;
                                break;

                            case 37:
                                addFeat37 = false;
                                break;

                            case 69:
                                addFeat69 = false;
                                break;

                            default:
                                break;
                        }

                    }

                }

                // Example: no media path and disabled {35} gives {22, 20, 37, 69} with key_cnt 4.
                // The order matches the fixed list in process.
                if(addFeat22) {
                    key_cnt++;
                    tempDisabedFeatures[key_cnt-1] = 22;
                }

                if(addFeat20) {
                    key_cnt++;
                    tempDisabedFeatures[key_cnt-1] = 20;
                }

                if(addFeat35) {
                    key_cnt++;
                    tempDisabedFeatures[key_cnt-1] = 35;
                }

                if(addFeat37) {
                    key_cnt++;
                    tempDisabedFeatures[key_cnt-1] = 37;
                }

                if(addFeat69) {
                    key_cnt++;
                    tempDisabedFeatures[key_cnt-1] = 69;
                }

                mask = featureHandler.buildFeatureKeysetState(2, "HOME",tempDisabedFeatures,key_cnt);

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "OnHookHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOME_SET:" + ",~mask:" + mask +
                        ")\n");
                }

               featureHandler.selectFeatureKeySet(homeHandle, "HOME", ~mask); //will disable only the said features
               featureHandler.selectFeatureKeySet(theCallhandle, "HOME" , ~mask);
            } else
            {
                // With a media path and no disabled ids, the mask stays all ones.
                if(disFeatLen != 0) {
                    int disabledFeatures[] = call.getDisabledFeatures();

                    for(int i = 0; i < disFeatLen; i++) {
                        key_cnt++;
                        tempDisabedFeatures[key_cnt-1] = disabledFeatures[i];
                    }
                    mask = featureHandler.buildFeatureKeysetState(2, "HOME",
                                                                   tempDisabedFeatures, key_cnt);
                }

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "OnHookHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset: HOME_SET:" + ",mask:" + mask +
                        ")\n");
                }
                featureHandler.selectFeatureKeySet(homeHandle, "HOME", mask);
                featureHandler.selectFeatureKeySet(theCallhandle, "HOME", mask);
            }
        }

        /**
         * Order matters. The Dialer and the call log come first, then the native call info is read
         * and released, then the listener hears INACTIVE, and finally HOME is set on both handles.
         */
        public int process(Object item) {

            int[] featureIds={0,0,0,0,0};
             LineHandle homeHandle;
            homeHandle = new LineHandle(0);
            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();
            SipCcAdapter adapter = SipCcAdapter.getInstance();
            boolean isMediaPathAvailable = true;
            int mask=~0;

            CallControlState state = CallControlState.INACTIVE;
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OnHookHandler:  changing callstate() to state =  " + state);
            }

            //Call Dialer's callState directly so the tone keys will be disabled
            Dialer.getInstance().callState(state, call.getHandle());

            // read calllog stuff
            call.collectCalllogInfo(ccListener);

            // cCallInfo is fetched by the call handle's value. It is used for the call-info update
            // and the onhook reason, and released only after both.
            int cCallInfo = NativeCCAPICallJni.CCAPICallgetCallInfo(theCallhandle.getValue());

            // The RT-like template records through updatePlacedCalInfo, other templates through
            // updateCalInfo.
            if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == false) {
                call.updateCalInfo(cCallInfo);
            } else {
                call.updatePlacedCalInfo(cCallInfo);
            }

            // The onhook reason is stored in CallAgent against this call handle.
            int onhookReason = NativeCCAPICallInfoJni.CCAPICallInfogetOnhookReason(cCallInfo);
            CallAgent.getInstance().setOnhookReason(theCallhandle, onhookReason);

            NativeCCAPICallJni.CCAPICallreleaseCallInfo(cCallInfo);

            ccListener.callState(call.getHandle(), state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

            if(adapter != null) {
                isMediaPathAvailable = adapter.getMediaAvail();
            }

            // Without a media path, the same five ids as in the refresh are built and
            // complemented. With one, HOME is shown with -1 on both handles and the disabled list
            // is not used.
            if(!isMediaPathAvailable) {
                TraceDefaults.tr.info(moduleName, " ", "OnHookHandler: Disabling the call softkeys " + "callstate=" + state + " Home: " + homeHandle + " CurrCall:" + theCallhandle);
                featureIds[0] = 22;
                featureIds[1] = 20;
                featureIds[2] = 35;
                featureIds[3] = 37;
                featureIds[4] = 69;
                mask = featureHandler.buildFeatureKeysetState(2, "HOME",featureIds,5);
                featureHandler.selectFeatureKeySet(homeHandle, "HOME", ~mask); //will disable only the said features
                featureHandler.selectFeatureKeySet(theCallhandle, "HOME", ~mask);
             } else {
                featureHandler.selectFeatureKeySet(homeHandle, "HOME", -1);
                featureHandler.selectFeatureKeySet(theCallhandle, "HOME", -1);
            }

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OhookHandler: --(" + "theCallhandle:" + theCallhandle + ",theCallhandleValue:" +
                    theCallhandle.getValue() + ",mask:" + mask + ")\n");
            }


            return 0;
        }

    }

    /**
     * Handles OFFHOOK, the state in which a new outgoing call gets its first softkeys.
     */
    private static class OffHookHandler implements StateProcessor {

        /**
         * Follows the same order as WaitingForDigitsHandler's refresh, without the dialing check:
         * MLPP dial, MLPP set names, FAC/CMC, then the attribute chain. In the chain, ICOM selects
         * nothing, and ABBRDIAL gets DIALING on the RT-like template but the consult set on other
         * templates.
         */
        public void processCallCapabilities(ObservedCall call) {

            int callAttr;
            int mask;
            int tempDisabedFeatures[] = new int[33];
            int disFeatLen;
            String softkeyset="OFFHOOK";
            String saveResult_consult_set= "OFFHOOKCONSULT";
            boolean tempVar;
            int lineId;
            // MLPP setting is always read for line 0
            lineId=0;

            callAttr = call.getCallAttr();
            disFeatLen = call.getDisFeatLen();
            CallHandle theCallhandle = call.getHandle();


             // An MLPP dial returns inside this block. The RT-like template gets OFFHOOKCONSULT or
             // OFFHOOK with -1; other templates get a complemented OFFHOOKCONSULT mask built from
             // {9} or {1, 9}.
             if(call.getMlppDial()){
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                    if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKCONSULT", -1);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOK", -1);
                } else {
                    int len;
                    if(callAttr != ObservedCall.CALL_ATTR_NORMAL) {
                        len = 1;
                        tempDisabedFeatures[0] = 9;
                    } else {
                        len = 2;
                        tempDisabedFeatures[0] = 1;
                        tempDisabedFeatures[1] = 9;
                    }

                    mask = featureHandler.buildFeatureKeysetState(2, "OFFHOOKCONSULT", tempDisabedFeatures,len);
                    mask=~mask;
                  featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKCONSULT",mask);
                }
                return;
            }

            tempVar =NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(lineId);

            if(tempVar) {
                 if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                    if ((callAttr != ObservedCall.CALL_ATTR_CFWD_ALL) && (callAttr != ObservedCall.CALL_ATTR_GRP_CALL_PICKUP) && (callAttr != ObservedCall.CALL_ATTR_MEETME_CONF)) {
                            softkeyset= "OFFHOOKMLPP";
                            saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                 }
                 else
                 {
                    if (mgmtHandler.getCCMode() != 1 && callAttr != ObservedCall.CALL_ATTR_CFWD_ALL) {
                        softkeyset= "OFFHOOKMLPP";
                        saveResult_consult_set="OFFHOOKCONSULTMLPP";
                    call.setMlppEnabled();
                    }
                 }
            }

            if(call.isFacCmcStarted()) {
                if(disFeatLen != 0) {
                     int disabledFeatures[] = call.getDisabledFeatures();
                     mask = featureHandler.buildFeatureKeysetState(2, "DIALING",disabledFeatures,disFeatLen);
                }
                else
                {
                     mask=~0;
                }
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)
                {

                    // Only the two plain consult attributes get DIALINGCONSULT in this refresh,
                    // while process also sends the _BY_RCC variants there.
                    if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT))
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                }
                else
                {
                    featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                }


            }

            else
            if(callAttr == ObservedCall.CALL_ATTR_NORMAL) {
                mask=~0;
                if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)||(call.getLineId() == 1)) {

                      if(disFeatLen != 0) {
                          int tempDisabedFeatures_2[] = call.getDisabledFeatures();

                         mask = featureHandler.buildFeatureKeysetState(2, softkeyset, tempDisabedFeatures_2,disFeatLen);

                     }
                } else {
                    int lines;
                    tempDisabedFeatures[0]=5;
                  lines=1;

                  if(disFeatLen != 0) {
                       int disabledFeatures[] = call.getDisabledFeatures();

                     for(int i=0;i<disFeatLen;i++)
                       {
                        if(disabledFeatures[i] != 5)
                            tempDisabedFeatures[lines++] = disabledFeatures[i];
                      }
                  }

                  mask = featureHandler.buildFeatureKeysetState(2, softkeyset, tempDisabedFeatures,lines);
                }

                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "OffHookHandler--processCallCapabilities(," + "theCallhandleValue:" +
                        theCallhandle.getValue() + ",disFeatLen:" + disFeatLen + ",softkeyset:" + softkeyset + ",mask:" + mask +
                        ")\n");
                }

                featureHandler.selectFeatureKeySet(theCallhandle, softkeyset, mask);
             } else if(callAttr != ObservedCall.CALL_ATTR_ICOM) {
                if((DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)&&(callAttr == ObservedCall.CALL_ATTR_ABBRDIAL))
                    featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", -1);
                else if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true && (callAttr == ObservedCall.CALL_ATTR_MEETME_CONF || callAttr == ObservedCall.CALL_ATTR_GRP_CALL_PICKUP  || callAttr == ObservedCall.CALL_ATTR_CFWD_ALL) ) {
                    mask=~0;
                    softkeyset= "OFFHOOKNOSPEED";
                    if(disFeatLen != 0) {
                         int tempDisabedFeatures_1[] = call.getDisabledFeatures();

                       mask = featureHandler.buildFeatureKeysetState(2, softkeyset,tempDisabedFeatures_1, disFeatLen);
                    }
                    featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
                 } else {
                    mask=~0;
                    if(disFeatLen != 0) {

                       int disabledFeatures[] = call.getDisabledFeatures();

                       mask = featureHandler.buildFeatureKeysetState(2,saveResult_consult_set,
                                                                          disabledFeatures,disFeatLen);
                    }

                    if(TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "OffHookHandler--processCallCapabilities(, theCallhandleValue:" +
                            theCallhandle.getValue() + ", disFeatLen:" + disFeatLen + ", softkeyset: " + saveResult_consult_set +
                            ", mask:" + mask + ")\n");
                    }

                    featureHandler.selectFeatureKeySet(theCallhandle, saveResult_consult_set,mask);
                }
            }
        }



        /**
         * Chooses the MLPP set names and reports OFFHOOK. For calls that are not inbound, it then
         * selects softkeys, sets status phrase 132 and tells the Dialer OFFHOOK last. Here an MLPP
         * dial only skips the MLPP lookup and then follows the normal chain with the OFFHOOK
         * names, while the refresh returns early with its own sets.
         */
        public int process(Object item) {

            // 16 slots. The non-RT attribute-0 path replaces it with an array sized for feature 5
            // plus the disabled list.
            int[] featureIds = new int[16];
            int mask=~0;
            int key_cnt=1;
            String softkeyset="OFFHOOK";
            String saveResult_consult_set= "OFFHOOKCONSULT";
            ObservedCall call = (ObservedCall) item;
            CallHandle theCallhandle = call.getHandle();
            int lineId;
            int callAttr = call.getCallAttr();
            // MLPP setting is always read for line 0
            lineId=0;
            // The MLPP-enabled lookup runs only for calls that are not an MLPP dial; its
            // exclusions match the refresh.
            if(!call.getMlppDial())
             {if( NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(lineId)) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                    if ((callAttr != ObservedCall.CALL_ATTR_CFWD_ALL) && (callAttr != ObservedCall.CALL_ATTR_GRP_CALL_PICKUP) && (callAttr != ObservedCall.CALL_ATTR_MEETME_CONF)) {
                        softkeyset= "OFFHOOKMLPP";
                         saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                } else {
                    if (mgmtHandler.getCCMode() != 1 && callAttr != ObservedCall.CALL_ATTR_CFWD_ALL) {
                        softkeyset = "OFFHOOKMLPP";
                        saveResult_consult_set="OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
            }
      }

           if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "lineId=" + call.getLineId() + " callId=" + call.getCallId() + " ofhkSkSet=" + softkeyset);
            }


             // The Dialer's external application id and UI flag are copied onto the call handle
             // before the state report, so the handle passed to the listener already carries them.
             theCallhandle.setExternalAppInfo(Dialer.getInstance().getExternalAppId(),
                                              Dialer.getInstance().getUseExternalAppUI());
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OffHookHandler--(" + "theCallhandle:" + theCallhandle +
                    ",theCallhandleValue:" + theCallhandle.getValue() + ",externalAppId:" + theCallhandle.getExternalAppId() +
                    ",useExternalAppUI:" + theCallhandle.getUseExternalAppUI() + ")\n");
            }

            CallControlState state = CallControlState.OFFHOOK;

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OffHookHandler w yield:change callstate() to state=" + state + " mlppPrecLvl=" +
                    (call.getMlppPrecLevel()).toString());
            }

              // Reported for every call, inbound ones included, before the inbound return below.
              ccListener.callState(theCallhandle, state, call.getPrivacySetting(),
                call.getMlppPrecLevel());

              // Inbound calls get no softkey setup here
              if(call.getCallType().equals(CallType.INBOUND))
                return 0;

              // Thread.yield only hints that the scheduler may run other threads. It enforces no
              // ordering, so no step below may rely on another thread having run in between.
              Thread.yield();

                int disFeatLen = call.getDisFeatLen();

                // In FAC/CMC on the RT-like template, all four consult attributes get
                // DIALINGCONSULT; other templates get FACCMC with -1.
                if(call.isFacCmcStarted()) {
                    if(disFeatLen != 0) {
                        int tempDisabedFeatures[] = call.getDisabledFeatures();
                        mask = featureHandler.buildFeatureKeysetState(2,
                                                                       "DIALING",
                                                                       tempDisabedFeatures, disFeatLen);
                    }
                    else
                    {
                        mask=~0;
                    }
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)
                    {

                        if((callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT) || (callAttr == ObservedCall.CALL_ATTR_CONF_CONSULT_BY_RCC) || (callAttr == ObservedCall.CALL_ATTR_XFER_CONSULT_BY_RCC))
                        {
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALINGCONSULT", mask);
                        } else
                            featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", mask);
                    }
                    else
                    {
                         featureHandler.selectFeatureKeySet(theCallhandle, "FACCMC", -1);
                    }


                }

                else if(callAttr == ObservedCall.CALL_ATTR_NORMAL) {
                    mask = ~0;

                    if((call.getLineId() != 1) && (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == false))
                    {


                        // Example: disabled {7} gives featureIds {5, 7} with key_cnt 2. A 5 in the
                        // disabled list is copied again, unlike in the refresh, which drops it.
                        featureIds = new int[disFeatLen + 1];
                        featureIds[0] = 5;
                        if(disFeatLen != 0) {
                            int tempDisabedFeatures[] = call.getDisabledFeatures();

                            for(int i=0;i<disFeatLen;i++)
                            {
                                featureIds[i+1] = tempDisabedFeatures[i];
                                key_cnt++;

                            }
                        }

                        mask = featureHandler.buildFeatureKeysetState(2, softkeyset, featureIds, key_cnt);
                    }
                    else
                    {
                        mask = ~0;

                        if(disFeatLen != 0) {
                            int tempDisabedFeatures[] = call.getDisabledFeatures();

                            mask = featureHandler.buildFeatureKeysetState(2, softkeyset,
                                                                           tempDisabedFeatures, disFeatLen);
                        }

                    }

                    featureHandler.selectFeatureKeySet(theCallhandle, softkeyset, mask);
                } else if(callAttr == ObservedCall.CALL_ATTR_ICOM) {
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true) {
                        featureHandler.selectFeatureKeySet(theCallhandle, "OFFHOOKNOFEAT", -1);
                    } else {
                        // Uses the 16-slot array allocated at the top; only slot 0 is set, and a
                        // count of 1 is passed.
                        featureIds[0] = 9;
                        mask = featureHandler.buildFeatureKeysetState(1,
                            softkeyset, featureIds, 1);

                        featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
                    }
                } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true && (callAttr == ObservedCall.CALL_ATTR_MEETME_CONF || callAttr == ObservedCall.CALL_ATTR_GRP_CALL_PICKUP  || callAttr == ObservedCall.CALL_ATTR_CFWD_ALL))
                {
                   // As in WaitingForDigitsHandler, these three attributes always reach
                   // OFFHOOKNOSPEED on the RT-like template, masked by any disabled ids.
                   mask=~0;
                   softkeyset= "OFFHOOKNOSPEED";
                   if(disFeatLen != 0) {
                        int tempDisabedFeatures[] = call.getDisabledFeatures();
                   mask = featureHandler.buildFeatureKeysetState(2, softkeyset,tempDisabedFeatures, disFeatLen);
                }
                  featureHandler.selectFeatureKeySet(theCallhandle, softkeyset,mask);
                }
                else if(callAttr == ObservedCall.CALL_ATTR_ABBRDIAL) {
                    // ABBRDIAL gets DIALING on the RT-like template and CONNECTEDNOFEAT otherwise;
                    // in the refresh, non-RT templates give it the consult set instead.
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() == true)
                        featureHandler.selectFeatureKeySet(theCallhandle, "DIALING", -1);
                    else
                        featureHandler.selectFeatureKeySet(theCallhandle, "CONNECTEDNOFEAT", -1);
                }

                else {
                    mask=~0;
                    if(disFeatLen != 0) {

                        int tempDisabedFeatures[] = call.getDisabledFeatures();

                        mask = featureHandler.buildFeatureKeysetState(2,saveResult_consult_set,
                                                                           tempDisabedFeatures,disFeatLen);
                    }
                   featureHandler.selectFeatureKeySet(theCallhandle, saveResult_consult_set,mask);
                }
                Thread.yield();

                // Status phrase 132 and then the Dialer's OFFHOOK come only after the softkeys,
                // and only for calls that are not inbound.
                ccListener.callStatus(theCallhandle, PhraseTags.getPhraseText(132));

                Thread.yield();
                Dialer.getInstance().callState(state, theCallhandle);
                return 0;
            }
    }


}
