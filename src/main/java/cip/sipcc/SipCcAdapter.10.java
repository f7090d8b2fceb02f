package cip.sipcc;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICtiListener;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.ConditionalRestart;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.util.List;
import java.util.Random;

/**
 * This class acts as an interface between the Java-based call control and
 * native CallControl API.  All SIP call control specific logic required
 * asynchronous events is implemented in this class.
 *
 */
public class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {

    /** Media port range and the last port handed out */
    private static int mediaStartPort = 16384;
    private static int mediaEndPort = 32766;
    private static int lastUsedPort = 0;
    private static Random rn = new Random();

    private IManagement mgmtSink;

    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();

    /** Management listener handler.  Handles management API events */
    private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);
    
    static class CcMgmtListener implements CcMgmtIF {
        
        ////////////////////////////////////////////////////////////////////////////
        /////////////////// Private member variables ///////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        /**
         * Current state of the system.
         */
        private int mgmtState = 0;
        
        private boolean mgmtInService = false;
        
        private boolean nativeSideInitialized = false;
        
        /**
         * Store the current call control mode.
         */
        private int ccMode = -1;
        
        /**
         * Store the failover-to information from sipcc
         */
        private int regFailoverTo = 0;
        
        private int regFallbackTo = 0;
        
        /** Versions requested in the latest syncCfgVers() call */
        private String requestedSkVer = null;
        private String requestedDpVer = null;
        private String requestedCfgVer = null;
        private boolean forceDnld = false;
        private int lastRestartReason = 0;

        private int verMismatchType = 0;
        
        /** Outer object we are associated with */
        private SipCcAdapter adapter;

        private FeatureKeyHandler skHandler;

        ////////////////////////////////////////////////////////////////////////////
        /////////////////// Public methods ///////////////////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        /**
         * Constructor
         */
        public CcMgmtListener(SipCcAdapter adapter, FeatureKeyHandler skHandler) {
            /** Save off a reference to the CcAdapter instance */
            this.adapter = adapter;
            this.skHandler = skHandler;
        }

        /** 
         * Called by sipcc with the configuration versions requested by the call server.
         */
        public void syncCfgVers(String cfgVersion, String dpVersion, String skVersion) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(), 
                                        " ", "syncCfgVers(): called.. mgmtState=" + getMgmtStateStr(mgmtState));
            }

            // If any version is null, the whole call is ignored and the requested versions stay
            // unchanged.
            if ((null == cfgVersion) || (null == dpVersion) || (null == skVersion)) {
                return;
            }

            /** Only MGMT_REGTD(5) and MGMT_AWAITING_CFG_SYNC(8) handle the sync */
            if ((mgmtState != 5) && 
                (mgmtState != 8)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                           "syncCfgVers(): in mgmtState=" + getMgmtStateStr(mgmtState));
                }
                return;
            }

            // The requested versions are stored before either branch runs, so shutdownAck can
            // later re-download with them from MGMT_AWAIT_SHUTDOWN_REINIT_SYNC(10).
            requestedDpVer = dpVersion;
            requestedSkVer = skVersion;
            requestedCfgVer = cfgVersion;
            
            if (mgmtState == 5) {
                boolean cfgVerMismatch = adapter.cfgVerChanged(cfgVersion);
                boolean dpVerMismatch = adapter.dpVerChanged(dpVersion);
                boolean skVerMismatch = adapter.skVerChanged(skVersion);

                if ((cfgVerMismatch) || (dpVerMismatch) || (skVerMismatch)) {
                    TraceDefaults.tr.warn(this.getClass().getName(), " ", 
                                          "syncCfgVers():MGMT_REGTD:cfgVerMismatch=" + cfgVerMismatch + 
                                          " dpVerMismatch=" + dpVerMismatch + " skVerMismatch=" + skVerMismatch);
                    // With any version mismatch while registered, the state moves to
                    // MGMT_REINIT_SYNC(3) before the restart reason is recorded and the platform
                    // reset is requested.
                    updateMgmtState(3);
                    lastRestartReason = 100;
                    // Bit mask of the mismatched files: 1 is config, 2 is soft key, 4 is dial
                    // plan. Example: a config and dial plan mismatch gives 1|4 = 5.
                    verMismatchType  = (cfgVerMismatch ? 1 : 0) | 
                        (skVerMismatch ? 2 : 0) | (dpVerMismatch ? 4 : 0);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                               "syncCfgVers():MGMT_REGTD:setting lastRestart cause as ver mismatch" + 
                                               " type=" + verMismatchType);
                    }
                    /** Record the unregister reason and request a reset. */
                    JPlatUi.setUnregReason(100);
                    JPlatUi.platformResetReq(2);
                }
            } 
            else if (mgmtState == 8) {
                // Moving to MGMT_REINIT_FO_FB(2) before the re-download means a second syncCfgVers
                // while the download runs fails the state check and is ignored.
                updateMgmtState(2);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                           "syncCfgVers():AWAITING_CFG_SYNC: will rednld files as reqd");
                }
                /** Re-download the files whose versions changed. */
                adapter.rednldFilesAsRequired(cfgVersion, dpVersion, skVersion, 
                                      forceDnld);
            }
        }


        public void regFallbackInd(int fallbackTo) {

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(), " ", 
                                        "regFallbackInd() called.., mgmtState=" + getMgmtStateStr(mgmtState));
            }

            // Any of the resetting states (9, 10, 11) makes a fallback indication a no-op, so a
            // pending reset is not overridden.
            if ((mgmtState == 9) || 
                (mgmtState == 11) ||
                (mgmtState == 10)) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ", 
                                          "regFallbackInd():already resetting..");
                }
                return;
            }

            // A fallback clears any failover target, so at most one of them is nonzero after this
            // point.
            regFallbackTo = fallbackTo;
            regFailoverTo = 0;
            updateMgmtState(7);

            if (adapter.callList.isIdle()) {
                adapter.phoneHasNoCalls(false);
            }

            /** Clear the pending location service request */
            adapter.needToSendLocationService = false;

        }

        /**
         * Confirmation that a failover or fallback registration went through.
         */
        public void regFoFbCfm() {
            // Confirmation from MGMT_AWAITING_CFG_SYNC(8) or MGMT_IN_FAILOVER(6) also completes
            // the soft key download. From MGMT_IN_FALLBACK(7) it only returns to registering, and
            // in any other state it does nothing.
            if ((mgmtState == 8) || (mgmtState == 6)) {
                updateMgmtState(4);
                adapter.skDnldDone();
            } else if (mgmtState == 7) {
                updateMgmtState(4);
            }
        }


        public void updateRegStateAllLines(boolean reason) {
            // The device info handle is released right after the lines are read, and each line
            // info is released before it is used further. The lines array itself is kept past the
            // release.
            int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            int[] lineArray = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
            if (lineArray != null && lineArray.length > 0) {
                int len = lineArray.length;
                for (int i = 0; i < len; i++) {
                    int ccapi_line = lineArray[i];
                    int lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(ccapi_line);
                    int lineType = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineInfo);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);
                    // Only line types 9 and 23 are notified; every other line is skipped.
                    if (lineType == 9  || lineType == 23) { 
                        adapter.lineNotify(ccapi_line, reason);
                    }
                }
            }
        }



        /**
         * Notification from libjcc that we have no registered with any call
         * server.
         */
        public void regAllFailed(boolean shouldReset) {
            error("regAllFailed(): mgmtState=" + getMgmtStateStr(mgmtState) + ",needRestart:" + shouldReset);
	    
            // Skips everything, including the out-of-service notice, when a reset is already under
            // way.
            if ((mgmtState == 9) || 
                (mgmtState == 11) ||
                (mgmtState == 10)) {
                info("regAllFailed():already resetting..");
                return;
            }


            /* Notify dialer about the Service Unavailable status */
            PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
            // The dialer and sink learn about the loss of service before the state changes. This
            // holds even when the system is not running and no reset follows.
            adapter.mgmtSink.outOfService();
            mgmtInService = false;

            /* In Huron mode without a reset request the phone keeps registering instead of restarting. */
            if (!shouldReset && EdgeUtilities.isInHuronMode()) {
                /** stay in MGMT_REGISTERING state */
                updateMgmtState(4);
            } else {
                /** MGMT_AWAIT_SHUTDOWN_SOFT_RESET: wait for shutdownAck */
                updateMgmtState(11);
            }

            adapter.setCallUiStatus(PhraseTags.getPhraseText(343));

            // The state has already been updated here, so a stopped system stays in state 11 or 4
            // without a reset request.
            if (!adapter.isSytemRunning()) {
                notice("[regAllFailed] do not restart sipcc since system is not running");
                return;
            }

            if (shouldReset) {
                notice("trigger to do soft reset");
                JPlatUi.platformResetReq(2);
            } 
        }

        /**
         * Primary function to update the call control mode.
         *
         * @param mode  0 - CIP MODE
         *              1 - SRST mode
         *
         */        
        public void setCCMode(int mode) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName(), " ", 
                                      "setCCMode():mode=" + mode);
            }

            int oldCCMode = ccMode;
            ccMode = mode;
            if (mode == 0) {
                // A missing or empty abbreviated dial service URI turns abbreviated dial off.
                StringProperty abbrDialUriProperty =
                    (StringProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri");
                if ((abbrDialUriProperty != null) &&
                    (!abbrDialUriProperty.getValue().equals(""))) {
                    /** Update the UABR feature supported flag */
                    adapter.mgmtSink.supportsAbbreviatedDial(true);
                } else {
                    adapter.mgmtSink.supportsAbbreviatedDial(false);
                }
            }                
            else if (mode == 1) {
                /** First mode set: force the file download */
                if (oldCCMode == -1) {
                    forceDnld = true;
                }
                /** Update the UABR feature supported flag */
                adapter.mgmtSink.supportsAbbreviatedDial(false);

                /** Remove the line keys not supported in SRST. */
                adapter.removeNonSrstPLKs();
                /** Update the call forward all status from the configured URL. */
                StringProperty cfwdProperty = 
                    (StringProperty)(SystemManager.getPropertyManager().
                                     getProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl"));

                if (cfwdProperty != null) {
                    // Call forward all counts as active exactly when the configured URL is
                    // non-empty.
                    boolean cfwdActive = (!(cfwdProperty.getValue().equals("")));
                    adapter.mgmtHandler.updateCfwdStatus(1, 
                                                         cfwdActive, cfwdProperty.getValue(), true);
                }

                /** Clear the MWI indicator */
                adapter.resetMwiStatus();

                /** Disable KPML */
                adapter.disableKpml(false);

                /** Update files to be downloaded for the new mode. */
                adapter.getDpFileName();
                
                /** Activate the default soft key set. */
                skHandler.activateDefaultSet(false);
            } else {
                adapter.mgmtSink.supportsAbbreviatedDial(false);
                adapter.resetMwiStatus();
            }
        }
    
        /**
         * Primary function to get control mode type
         *
         * @return mode
         *
         */
        public int getCCMode() {
            return ccMode;
        }

        /** Alias for shutdownAck(boolean)*/
        public void shutdownAck() {
            shutdownAck(true);
        }


        public void shutdownAck(boolean isNormal) {
            notice("shutdownAck(): mgmtState=" + getMgmtStateStr(mgmtState) + 
                   ",is-sip-requesting-cfg-file?" + SipConfig.configFetchRequested()+
                   ", ConditionalRestart.doNotReDownloadConfigFile:"+ConditionalRestart.doNotReDownloadConfigFile);

            // Both shutdown states move to MGMT_SOFT_RESETTING(9) first, so a repeated shutdownAck
            // falls into the ignore branch.
            if (mgmtState == 10) {
                updateMgmtState(9);
                info("shutdownAck(): soft reinit: selectively dlnd files");
                adapter.rednldFilesAsRequired(requestedCfgVer, requestedDpVer, 
                                      requestedSkVer, false);
            } else if (mgmtState == 11) {
                updateMgmtState(9);
                // The flag is one-shot: it is cleared before use, so only the next soft reset
                // skips the config re-download.
                if (ConditionalRestart.doNotReDownloadConfigFile) {
                    ConditionalRestart.doNotReDownloadConfigFile = false;
                    if (ConditionalRestart.isPropertiesUpddateNeeded()) {
                        notice("shutdownAck(): to apply downloaded config file by app-config ");
                        ConditionalRestart.updateConfigProperties();
                    } else {
                        /** Leave the config download to sipcc when it is already requesting the file. */
                        if (!SipConfig.configFetchRequested()) {
                            notice("shutdownAck(): to start CTL/ITL/Config downlaod after receive shutdown-ack from sipcc ");
                            IConfig configAgent = (IConfig)(SystemManager.getService(IConfig.class).
                                                            getInterface(IConfig.class));
                            configAgent.updateCtlFile();
                        } else {
                            notice("[shutdownAck()] do not start cfg dnld since sipcc is requesting config file");
                        }
                    }
                } else {
                     /** Leave the config download to sipcc when it is already requesting the file. */
                    if (! SipConfig.configFetchRequested()) {
                        notice("shutdownAck(): soft resetting: will start with cfg dnld ");
                        IConfig configAgent = (IConfig)(SystemManager.getService(IConfig.class).
                                                        getInterface(IConfig.class));

                       configAgent.updateCtlFile();
                    } else {
                        notice("[shutdownAck()] do not start cfg dnld since sipcc is requesting config file");
                    }
                }
            } else if ((mgmtState == 5) || (mgmtState == 4)) {
                /** Start the restart sequence and listen on shutdownAck */
                regAllFailed(isNormal);
            } else {
                notice("ignore the shutdownAck() for mgmetState:"+mgmtState);
           }
        }

        
        private static final int mediaStartPortDef = 16384;
        private static final int mediaEndPortDef = 32766;


        /**
         * method to get the next avaiable port for RTP audio and video. 
         * The range of port is specified by SIP media server start media port and 
         * stop media port configuration properties. The selected port is even,
         * in this range, and never the previously returned one.
         *
         * @return: the selected port
         */
        public int assignMediaPort() {
            int selPort = 0;

            // The loop exits only when a nonzero port differs from lastUsedPort. If the range
            // holds a single even port equal to lastUsedPort, it never ends.
            while (selPort == 0) {
                // nextInt needs a positive bound, so this relies on mediaEndPort >=
                // mediaStartPort. The two update methods only check start >= 2048 and end <=
                // 65535, not start <= end.
                selPort = rn.nextInt(mediaEndPort - mediaStartPort +1);
                // Masks to an even port. Because + binds tighter than &, the mask applies to the
                // sum, so the result can be mediaStartPort itself when the random offset is 0 or
                // 1. Example: start 16384, end 32766 gives offsets 0..16382 and even ports
                // 16384..32766.
                selPort = mediaStartPort + selPort & ~1; //ensure it's even

                // Drawing the previous port again forces a redraw, so two calls in a row never
                // return the same port.
                if (selPort == lastUsedPort) {
                    selPort = 0; //never return the previous port to prevent port reuse
                }
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                "assignMediaPort: start="+mediaStartPort+" end="+mediaEndPort+ " allocated port is= " +  selPort); 
            }

            // lastUsedPort is static, so the rule of never reusing the previous port is shared by
            // every listener instance.
            lastUsedPort =  selPort;
            return selPort;
        }
        
        /** update the media port range from the start media port property */ 
        public void updateStartMediaPort() {       
            IntegerProperty startPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.startmediaport");
            IntegerProperty endPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.stopmediaport");
            
            // If either property is missing, the current range is kept unchanged.
            if (startPort == null || endPort == null) return;

            int start = startPort.getValue();
            int end = endPort.getValue();
            
            // if the port is odd, subtract by 1 to be even;
            start &= ~1;
            end &= ~1;

            boolean needReset = false;
            // If either end is out of bounds, both ends revert to 16384..32766, and the properties
            // are written back so they match the range in use.
            if (start < 2048 || end > 65535){
                needReset = true;
            }

            if (!needReset) {
                mediaStartPort = start;
                mediaEndPort   = end;
            } else {
                mediaStartPort = mediaStartPortDef;
                mediaEndPort = mediaEndPortDef;
                startPort.setValue(mediaStartPort);
                endPort.setValue(mediaEndPort);
            }
        }

        /**
         * Update the media port range once the stop media port property changes.
         */        
        public void updateEndMediaPort() {        
            IntegerProperty startPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.startmediaport");
            IntegerProperty endPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.stopmediaport");
            
            if (startPort == null || endPort == null) return;

            int start = startPort.getValue();
            int end = endPort.getValue();         

            // if the port is odd, subtract by 1 to be even;
            start &= ~1;
            end   &= ~1; 

            boolean needReset = false;
            if (start < 2048 || end > 65535){
                needReset = true;
            }   

            if (!needReset) {
                mediaStartPort = start;
                mediaEndPort   = end;
            } else {
                mediaStartPort = mediaStartPortDef;
                mediaEndPort = mediaEndPortDef;
                startPort.setValue(mediaStartPort);
                endPort.setValue(mediaEndPort);
            }
        }

        /**
         * Updates the kpml property and refreshes the dial plan file name.
         *
         * @param newKpmlVal  0 KPML disabled
         *                    1 KPML enabled
         */
        public void updateKpml(final int newKpmlVal) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                       "updateKpml():new kpml val=" + newKpmlVal);
            }
            IntegerProperty val = (IntegerProperty)(adapter.propertyManager.
                                                    getProperty("device.settings.config.sipprofile.kpml"));
            if (val != null) {
                val.setValue(newKpmlVal);
            }
            // The dial plan file name is refreshed even when the kpml property is missing.
            adapter.getDpFileName();
        }

        public void handleEndAllCallsTimer() {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(),
                                        " ", "handleEndAllCallsTimer: Timer fired.. mgmtState=" + 
                                        getMgmtStateStr(mgmtState));
            }
	        
            /** First end every call that is not connected. */
            List connectedCallList = ObservedCallList.getAllCallsNotConnected();
            ObservedCallList.endAllCallsFromList(connectedCallList);
            connectedCallList.clear();
	        
            /** In MGMT_IN_FAILOVER, report the primary socket as closed. */
            if (mgmtState == 6) {
                adapter.mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
            }

            /** Still awaiting shutdownAck for the soft reset: request the reset here. */
            if (mgmtState == 11) {
                JPlatUi.platformResetReq(2);
            }
        }
        
        /**
         * Called to determine whether the user can initiate a call or not.
         *
         * @return true if the user can initiate a call, false otherwise.
         */
        public boolean checkSpeakerHeadsetMode() {
        // A call is blocked only when the speaker is off, the handset is on hook and the headset
        // is off. Any one of these being on allows it.
        if (!adapter.speakerOn) {
            if (adapter.hookState == HookSwitchFeature.ON_HOOK.getId() && 
                    !adapter.headsetOn) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ", 
                            "Can't initialze the call. Reason: Speaker/Headset Disabled.");
                }
                adapter.notifyKeyNotActive();
                return false;
            }
            } 
            return true;
        }

        public boolean isSoftReseting(){
                return ( (mgmtState == 9) ? true:false );
        }

        public void deviceEvent_State_Cause(int deviceState, int cause){
            // The flag only moves from false to true, and only on device state 2 with cause 1.
            // Nothing in this class sets it back to false.
            if( deviceState == 2 &&
                cause == 1 && 
                !nativeSideInitialized ) {
                
                nativeSideInitialized = true;
                if (TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(this.getClass().getName(), "CcMgmtListener.deviceEvent_State_Cause()", 
                                    "correct nativeSideInitialized from false to true per Sip registering update.");
                }
            }                
        }


        ////////////////////////////////////////////////////////////////////////////
        /////////////////// Internal management APIs ///////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        /** Updates the state; the cap LED goes off unless registered and in service */
        public void updateMgmtState(final int newState) {
            notice("UpdateMgmtState [" + getMgmtStateStr(mgmtState) + 
                   "] --> [" + getMgmtStateStr(newState) + "]");

            mgmtState = newState;
            
            InputManager inputManager = (InputManager)(SystemManager.getService(InputManager.class)).
                getInterface(InputManager.class);
            
            // The cap LED is switched off on every transition unless the new state is
            // MGMT_REGTD(5) and the phone is in service. Nothing here turns it on.
            if (!(mgmtState == 5 && mgmtInService)) {
                inputManager.setCapLEDState(false, 2);
            } 	    
        }

        public String getMgmtStateStr(final int state) {
            String ret = "MGMT_UNKOWN"; 
            switch(state) {
            case 0: 
                ret = "MGMT_DOWN";
                break;
            case 1:
                ret = "MGMT_INITIALIZING";
                break;
            case 2:
                ret = "MGMT_REINIT_FO_FB";
                break;
            case 3:
                ret = "MGMT_REINIT_SYNC";
                break;
            case 4:
                ret = "MGMT_REGISTERING";
                break;
            case 5:
                ret = "MGMT_REGTD";
                break;
            case 6:
                ret = "MGMT_IN_FAILOVER";
                break;
            case 7:
                ret = "MGMT_IN_FALLBACK";
                break;
            case 8:
                ret = "MGMT_AWAITING_CFG_SYNC";
                break;
            case 9:
                ret = "MGMT_SOFT_RESETTING";
                break;
            case 10:
                ret = "MGMT_AWAIT_SHUTDOWN_REINIT_SYNC";
                break;
            case 11:
                ret = "MGMT_AWAIT_SHUTDOWN_SOFT_RESET";
                break;
            case 12:
                ret = "MGMT_PSP_UNREGISTERING";
                break;
            default:
            }
           // Unknown states print as MGMT_UNKOWN with the number appended, for example
           // MGMT_UNKOWN(13).
           return ret + "(" + state + ")";
        }
    }

    /////////////////////////////////////////////////////////////////////////
    ////////////////////// CtiListener related classes /////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * Primary CTI listener class.  All CC adapter layer CTI events are
     * serviced here.
     */    

    static class SipCcListeners implements CallControlListenerIF {

        private SipCcAdapter adapter;
        private FeatureKeyHandler skHandler;
        private CcMgmtListener mgmtHandler;

        public SipCcListeners(SipCcAdapter adapter, FeatureKeyHandler skHandler, CcMgmtListener mgmtHandler) {
            /** Save off the adapter reference */
            this.adapter = adapter;
            this.skHandler = skHandler;
            this.mgmtHandler = mgmtHandler;

        }

        /**
        * Sends a single digit on the given call.
        *
        * @param callHandle  the call to dial on.
        * @param key  the digit to send.
        */
        public void dial(CallHandle callHandle, char key) {
            // A null handle is logged and ignored, so no digit is sent.
            if (callHandle == null) {
                TraceDefaults.info(this.getClass().getName(), "dial", "callhandle is null. ");
                return;
            }
            TraceDefaults.debug(this.getClass().getName(), "dial", "single digit case with call=" + callHandle + " key=" + key);

            NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), key);
            JPlatUi.dialedDigit(callHandle);			
        }
 
        /**
        * Starts the dialer with a dial string.
        *
        * @param dialStr  string to dial.
        * @param listener : CTI listener requesting this operation
        */

        public void dial(String dialStr, ICtiListener listener) {
            TraceDefaults.debug(this.getClass().getName(), "dial", "onhook case with a dialstr");           
            // Null or empty dial strings are ignored without a log entry.
            if (dialStr != null && dialStr.length() > 0) {
                Dialer.getInstance().startDialer(dialStr, listener, adapter.getCallControl());
            }
        }

        public void dial(String dialStr, int line) {
            TraceDefaults.debug(this.getClass().getName(), "dial", "onhook case with a dialstr in line=" + line);           
            if (dialStr != null && dialStr.length() > 0) {
                Dialer.getInstance().dialString(dialStr, line);
            }
        }

        public void dial(String dialStr, ICtiListener listener, CallHandle callHandle, CallControlState callState) {
            // This variant needs a call handle and a non-empty string. Otherwise it logs an error
            // and dials nothing.
            if (callHandle != null && dialStr != null && dialStr.length() > 0) {
                TraceDefaults.debug(this.getClass().getName(), "dial", "onhook case with a dialstr in callid=" + callHandle.getValue());
                Dialer.getInstance().startDialer(dialStr, listener, callState, callHandle, adapter.getCallControl());
            } else {
                TraceDefaults.error(this.getClass().getName(), "dial", "Do not dial the string in callHandle=" + callHandle);
            }
        }

        /**
        * dialEnbloc.  Sends a single digit on the given call.
        *
        * @param callHandle  the callhandle to be used
        * @param key   the key to dial.
        */
        public void dialEnbloc(CallHandle callHandle, char key) {
            TraceDefaults.debug(this.getClass().getName(), "dialEnbloc", "key=" + key);            
            dial(callHandle, key);
        }
        
        /**
         * dialEnbloc.  Called when user wishes to fast dial (speeddial, corporate directory).
         *
         * @param dialStr  string to dial.
         * @param listener : CTI listener requesting this operation
         */
        public void dialEnbloc(String dialStr, ICtiListener listener) {
            TraceDefaults.debug(this.getClass().getName(), "dialEnbloc", "ctiListener=" + listener);            
            dial(dialStr, listener);
        }

        /**
        * dialString.  Dials a string on the given line.
        *
        * @param number  string to dial.
        * @param line  the line where the call is to be made
        */
        public void dialString(String number, int line) {
            TraceDefaults.debug(this.getClass().getName(), "dialString", "line=" + line);	        
            dial(number, line);
        }



        /**
        * dialEnbloc.  Called when user wishes to dial a number using onhookDial (speeddial, corporate directory).
        *
        * @param dialStr  string to dial.
        * @param callHandle  the callhandle to be used
        * @param callState  the callstate to be used
        */
        public void dialEnbloc(String dialStr, ICtiListener listener, CallHandle callHandle, CallControlState callState) {
            TraceDefaults.debug(this.getClass().getName(), "dialEnbloc", "callHandle=" + callHandle + " callState="+callState);	 
            dial(dialStr, listener, callHandle, callState);
        }

        /**
         * Called for external device dial binder
         * NO link to native
         *
         * @param appId   external application id
         * @param appType type of the external application
         * @param appSrc  source of the external application dialer numbers
         */
        public void setExternalAppInfo(String appId, int appType, int appSrc){
            Dialer.getInstance().setExternalAppInfo(appId, appType, appSrc);
        }

        public String getCurrentAppId(){
             return Dialer.getInstance().getExternalAppId();
        }

        public int getAudibleFeedback(){
            return Dialer.getInstance().getAudibleFeedback();
        }
        
         /**
         * Called for external device dial binder
         * NO link to native
         *
         * @param sound   audible feedback setting for the dialer
         * 
         */
        public void setAudibleFeedbackInfo(int sound){
            Dialer.getInstance().setAudibleFeedbackInfo(sound);
        }

         /**
         * Called for external device dial binder
         * NO link to native
         *
         * @param src     source of external application dialer numbers
         */
        public void setExternalAppSourceForDialer(int src){
            Dialer.getInstance().setExternalAppSource(src);
        }

        /////////////////////// Feature related callbacks. /////////////////////    
        /** Called to invoke a specific feature.
         *
         * @param feature  feature to be turned on.
         */
        public void featureInvoked(CallControlFeature feature) {
            TraceDefaults.debug(this.getClass().getName(), "featureInvoked", "featureVal=" + feature);
            // Features invoked through this listener are never tied to a call, so NO_CALL_HANDLE
            // is passed.
            adapter.featureInvoked(CallHandle.NO_CALL_HANDLE, feature);
        }

    }


}
