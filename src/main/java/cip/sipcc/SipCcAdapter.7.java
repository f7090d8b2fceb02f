package cip.sipcc;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.callagent.NormalLineInstancesProperty;
import cip.cfg.ConditionalRestart;
import cip.cfg.Config;
import cip.cfg.DeviceLines;
import cip.cfg.SipConfig;
import cip.display.PowerSavePlusFailureAlarm;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Alarmer;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.List;

import java.io.File;
import java.io.FileFilter;

/**
 * Bridges the management listener, property, timer and alarm callbacks of the Java side to the
 * native sipcc stack; per-device management state lives in CcMgmtListener.
 */
public class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {

    private IManagement mgmtSink;

    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
  
    /**
     * Tracks the management state as a plain int compared against fixed codes (0, 1, 2, 3, 4, 5,
     * 6, 7, 8, 9, 11, 12), so every transition below must use the same numbers.
     */
    static class CcMgmtListener implements CcMgmtIF {
        private int mgmtState = 0;
        private boolean mgmtInService = false;
        private boolean nativeSideInitialized = false;
    
        private int ccMode = -1;
        private boolean regRequired = true;
        private int regFailoverTo = 0;
        private int regFallbackTo = 0;

        private String requestedSkVer = null;
        private String requestedDpVer = null;

        private SipCcAdapter adapter;

        /**
         * Set to make the next re-registration after a failover or fallback fetch both feature key
         * and dial plan files regardless of version; cleared once consumed in cfgDnldDone().
         */
        private boolean forceDnld = false;

        private FeatureKeyHandler skHandler;


        /**
         * Prefers the display name the native feature info holds for featid; only when that is
         * null or empty does it fall back to basename, which is also stored as the line's feature
         * label. A null basename yields "" and logs an error.
         */
        String getLineLabel(int line, String basename, int featid)
        {
            String label = "";


            String fileLabel = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featid);

            if (fileLabel != null && fileLabel.compareTo("") != 0)
            {
                // We have a label in file
                label = fileLabel;
            }
            else
            {
                if (basename != null)
                {
                    // Label not in file; use value from base name
                    label = basename;
                    SipLineProperty.getInstance(line).updateFeatLabel(basename);
                }
                else
                {
                    label = "";
                    error("getLineLabel: Null dn passed.LineLabel initialized to empty string");
                }
            }

            return label;
        }

        /**
         * Null strings from the native line info are normalised to "" so the checks and notify
         * below never see null. A line is handed to the management sink only when it has a
         * non-empty number; lines without one are silently skipped.
         */
        private void addCallingLine(int line, int lineInfo) {
            SipLineProperty lineProp = SipLineProperty.getInstance(line);
            String phoneNumber = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineInfo);
            if (phoneNumber == null) {
                phoneNumber = "";
            }

            String name = NativeCCAPILineInfoJni.CCAPIlineInfogetName(lineInfo);
            if (name == null) {
                name = "";
            }

            String label = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(lineInfo);
            if (label == null) {
                label = "";
            }

            String linecontact = NativeCCAPILineInfoJni.CCAPIlineInfogetContact(lineInfo);
            if (linecontact == null) {
                linecontact = "";
            }

            if ( (phoneNumber != null) && (label != null) && (name != null)) {
                info("addCallingLine(): lineContact=" + linecontact);

                if (phoneNumber.compareTo("") != 0) {

                    // add this line to the Java world
                    String lineDisplayName = getLineDisplayName(lineInfo);
                    // Registers the line before notifying, so the line-instance set already
                    // contains it when listeners react to newLineNotify.
                    NormalLineInstancesProperty.addLineInstance(line);
                    // Line numbers are 1-based while line instances are 0-based, e.g. line 1
                    // becomes instance 0.
                    int lineInstance = line - 1;

                    int numCallListeners = 1;
                    boolean E911linestatus = false;

                    adapter.mgmtSink.newLineNotify( line,
                                                    lineInstance,
                                                    lineDisplayName,
                                                    phoneNumber,
                                                    label,
                                                    linecontact,
                                                    lineProp.fwdCallInfoDisplay.dialedNumber,
                                                    lineProp.fwdCallInfoDisplay.redirectedNumber,
                                                    lineProp.fwdCallInfoDisplay.callerNumber,
                                                    lineProp.fwdCallInfoDisplay.callerName,
                                                    E911linestatus,
                                                    numCallListeners );
                }
            }
        }

        /**
         * A non-empty configured phone label wins for every line; otherwise the external caller-id
         * number is used if present, else the line's own number, which may be null if native
         * returns null.
         */
        protected final String getLineDisplayName(int lineInfo) {
             String displayName = getPhoneLabel();
             if (displayName.length() > 0) {
                return displayName;
             }

             String cidNumber = NativeCCAPILineInfoJni.CCAPIlineInfogetExternalNumber(lineInfo);
             displayName = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineInfo);
             if (cidNumber != null && cidNumber.length() > 0) {
                 displayName = cidNumber;
             }
             return displayName;
        }

        public String getPhoneLabel() {
             String phoneLabel = "";

             if (adapter.propertyManager.propertyExists( "device.settings.config.sipprofile.phonelabel")) {
                  StringProperty sp = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.phonelabel");
                  phoneLabel = sp.getValue();
             }
             return phoneLabel;
        }

        /**
         * Returns 0 when line 1 is usable and -1 otherwise: it needs a name, feature ID 9, a
         * proxy, and a non-zero port unless the proxy is "USECALLMANAGER". Only the first three
         * failures are logged.
         */
        private int sipMinCfgCheck() {
            // checks for minimum sip-cfg settings for inservice state.
            // currently used for verifying line 1.
            int linenum = 1;
            SipLineProperty lineProp = SipLineProperty.getInstance(linenum);

            String name = lineProp.name;
            int alarm = 255;
            String proxy = lineProp.proxy;
            int port = lineProp.port;
            int featureID = SipLineProperty.getInstance(linenum).featureID;

            if (name.compareTo("") == 0) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 not configured..");
                return -1;
            }

            if ( featureID != 9 ) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 must be a calling line");
                return -1;
            }

            if( proxy.equals("") ) {
                 TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 proxy not configured..");
                 return -1;
            }

            if( !proxy.equals("USECALLMANAGER") && port == 0 ) {
                 return -1;
            }
            return 0;
        }

        /**
         * Runs after every config download. It refreshes registration and media-port settings,
         * decides which of the dial plan and feature key files to fetch, and ends in skDnldDone()
         * either directly or via the feature key download.
         */
        public void cfgDnldDone() {

            boolean dpDnldRequired = true;
            boolean skDnldRequired = true;

            if (TraceDefaults.checkLevel(Level.NOTICE)){
                TraceDefaults.tr.notice(getClass().getName(), " ", "cfgDlndDone(): mgmt_state=" + mgmtState  + "config-fetch-requested?" + SipConfig.configFetchRequested() + ", Config.isTftpTimeout():" + Config.isTftpTimeout());
            }

            // A config download arriving in state 5 is treated as out of step with the native
            // side, so the state mismatch timer is started instead of processing the download.
            if(mgmtState == 5) {
                if (TraceDefaults.checkLevel(Level.ERROR)){
                    TraceDefaults.tr.error(getClass().getName(), " ", "cfgDlndDone(): state mismatch; will restart C side");
                }
                startStateMismatchTimer();
                return;
            }

            StringProperty cfgVersion = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.versionstamp");
            if(cfgVersion != null) {
                if (TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(getClass().getName(), " ", "cfgDnldDone(): cfg version=" + cfgVersion.getValue() );
                }
            }

            // Update the register flag after every config download.
            regRequired = ((BooleanProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy")).getValue();

            // Update the start and end media ports every time cfgDnld is done.
            updateStartMediaPort();
            updateEndMediaPort();

            // The first download moves state 0 to 1; later downloads leave the state as it is.
            if (mgmtState == 0)
            {
                updateMgmtState(1);
            }

            // In state 2 only files whose version changed are fetched, unless forceDnld asks for
            // both once. In every other state both default to required.
            if (mgmtState == 2) { // re-reg due to failover
                if (TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(getClass().getName(), " ", "cfgDnldDone:in REINIT_FO_FB forceDnld=" + forceDnld);
                }
                // Check if any SK capabilities are affected
                if(forceDnld)
                {
                    skDnldRequired = true;
                    dpDnldRequired = true;
                    forceDnld = false; // force it once and reset
                }
                else
                  {
                    skDnldRequired = skVerChanged(requestedSkVer);
                    dpDnldRequired = dpVerChanged(requestedDpVer);
                  }

                if (TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.tr.debug(getClass().getName(), " ", "cfgDnldDone():reqSkVer=" + requestedSkVer +
                                        " requestedDpVer=" + requestedDpVer + " skDnldReqd=" + skDnldRequired +
                                        " dpDnldReqd=" + dpDnldRequired );
                }
            }

            // On a config fetch timeout no file is downloaded and processing continues straight to
            // skDnldDone(), so startup is not blocked by the missing server.
            if( Config.isTftpTimeout()  ) {
                skDnldDone();
            }
            else
              {
                if(dpDnldRequired) {
                    adapter.downloadDPFile();
                 }
                adapter.downloadADRFile();
                if(skDnldRequired) {
                    // When the feature key file is fetched, skDnldDone() is expected to follow its
                    // completion rather than being called here.
                    skHandler.downloadSoftkeyFile();
                }
                else {
                    skDnldDone();
                }
            }
        }

        @Override
        public boolean nativeSideInit() {
            return nativeSideInitialized;
        }

        /**
         * Starts the native stack at most once until nativeSideInitialized is cleared by
         * powerSaveRequest() or ipInvalid(); the IP update precedes start so the stack starts with
         * current addressing.
         */
        public void initSIPCC() {

            // Start native sipcc stack here.
            if (TraceDefaults.checkLevel(Level.INFO)){
                TraceDefaults.tr.info(getClass().getName(), " ", "initSIPCC, nativeSideInitialized=" + nativeSideInitialized);
            }
            if(!nativeSideInitialized){
                adapter.IPUpdate();
                NativeCcServiceJni.CCAPIServicestart();
                nativeSideInitialized = true;
                LastOutOfServiceInformation.sendAlarmFromAlarmProperty();
            }
        }

        @Override
        public void skDnldDone() {

            // Either initializes the sip stack or updates the management state.

            int oldmgmtState = mgmtState;
            boolean tftpTimeout = Config.isTftpTimeout();

            int deviceInfo;
            notice("skDnldDone():mgmtState=" + getMgmtStateStr(mgmtState) +
                    "nativeInit=" + nativeSideInitialized + ",configFileTftpTimeout:" + tftpTimeout);

            if (!nativeSideInitialized) {
                if(SipConfig.configFetchRequested() && tftpTimeout && !SipConfig.configFileAvailableInRam()) {
                    notice("notify sipcc to register using previous config-file after cfg-file tftp-timeout is detected");
                    SipConfig.waitingForConfigFile();
                }
                else {
                    SipConfig.resetConfigRequest();
                    initSIPCC();
                }
                return;
            }


            // Hence the native side is initialized.
            if(SipConfig.waitingForConfigFile()) {
                notice("skDnldDone(): SIPCC waiting on config file");
                // State 5 must not drop back to waiting for config (8); the request is ignored
                // instead.
                if(mgmtState == 5) {
                    notice("transition from MGMT_REGTD to MGMT_AWAITING_CFG_SYNC is invalid. This may result from a race condition. Ignore it!");
                }
                else{
                    notice("skDnldDone(): SIPCC waiting on config file");
                    updateMgmtState(8);
                }

                return;
            }

            if(SipConfig.isApplyingConfigFromFlash) {
                notice("skDnldDone(): to restart/notify sipcc to re-get config-file");
                JPlatUi.platformResetReq(2); // soft restart sipcc to get config-file from flash
                return;
            }

            // Line plane setup is skipped in state 5. Device info obtained from native is released
            // on both the failure and success paths.
            if (oldmgmtState != 5 ) {
                int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
                deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);
                if (initializeLinePlane(NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfo) == 1, deviceInfo) < 0) {
                    notice("skDnldDone(): initializeLinePlane completed");
                    NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                    return;
                }
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                updateLclCfwdStatus();
             }

            if(oldmgmtState == 9) {
                notice("skDnldDone:SOFT_RESETTING, to start state mismatch timer");
                startStateMismatchTimer();
            }
            else if(oldmgmtState == 3) {
                notice("skDnldDone:REINIT_SYNC:, to start state mismatch timer");
                resetRequestedVers();
                startStateMismatchTimer();
            }
            else  if(oldmgmtState == 2) {
                notice("skDnldDone:REINIT_FO_FB regFailover=" + regFailoverTo + " regFallback=" + regFallbackTo + ", to start state mismatch timer");
                // Reaching state 2 with neither target set means the failover or fallback target
                // was never recorded; this is only logged and processing continues.
                if(regFailoverTo == 0 && regFallbackTo == 0) {
                    TraceDefaults.tr.error(getClass().getName(), " ", "skDnldDone: mgmt in reg fo or fb but target not recorded");
                }
                resetRequestedVers();
                startStateMismatchTimer();
            }
        }

        @Override
        public void ccReady(int devHandle, int evt){

            int cmMode;

            notice("ccReady called...mgmtState=" + getMgmtStateStr(mgmtState) +
                    ", deviceEvent:" + evt +
                    ", nativeSideInitialized:" + nativeSideInitialized);

            if (evt == 0) {
                SipConfig.startToRegister();

                // apply downloaded config file after sipcc applies it
                if (ConditionalRestart.isPropertiesUpddateNeeded())
                {
                    notice("ccReady(): to apply downloaded config file after sipcc applied it ");
                    ConditionalRestart.updateConfigProperties();
                }
            } else {
                if(EdgeUtilities.isPreservedInHuron()){
                    notice("ccReady(): sip recover from hedge link lost");
                    adapter.mgmtSink.inService();
                    mgmtInService = true;
                    notice("ccReady while preserved in huron: Mgmt Interface is in Service now..");
                    return;
                }
             }

             // Update the Session Line Mode in Persistent Store
            if(DeviceLines.supportSessionLineMode())
            {
                BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
                // Commits a provisional session line mode only now that the stack has accepted the
                // configuration.
                if (prop.getProvisionalIF().hasProvisionalValue()) {
                    prop.setPersistentValue((Boolean)prop.getProvisionalIF().getProvisionalValue());
                    prop.commit();
                }
            }

            // SipCC has now taken the config file and no buffered version is required.
            deleteDownloadedConfigFiles();

            // Update the CC Mode when you receive ccReady callback.
                cmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devHandle);

                // The mode is updated only on change, keeping the feature key handler aligned with
                // the stored mode.
                if(cmMode != ccMode){
                    notice("ccReady: oldccMode=" + ccMode + " newccMode=" + cmMode);
                    setCCMode(cmMode);
                    skHandler.setCcmMode(cmMode);
                }

            if(mgmtState == 5)
            {
                notice("ccReady called...mgmtState=5");
            }
            else if ((mgmtState == 8) || (mgmtState == 6) ||
                     (mgmtState == 7))    {

                regFoFbCfm();
                if(cmMode == 0) {
                    updateIdlePromptProperty("");
                }
                return;
            }
            else if(mgmtState == 11)
            {
                if(evt == 0) {
                    updateMgmtState(9);
                }
                else
                  {
                    warn("[ccReady][CSCuo43131] deviceEvent:" + evt + ", go on to initialize lines after got registered notification from sipcc");
                  }

            }


            // Clears the line-instance set so initializeLinePlane() rebuilds it without stale
            // lines.
            NormalLineInstancesProperty.clear();


        int lineInitStatus  = initializeLinePlane(cmMode == 1, devHandle);

        // Only a successful line setup (0) moves the state to 4; the notify for evt 1 uses the
        // state as it was before that update.
        if ( lineInitStatus == 0) {
            if (evt == 1 && mgmtState == 4 && cmMode == 0) {
                notice("ccReady, to notify normal-line-instances");
                    NormalLineInstancesProperty.notifyChange();
            }

            updateLclCfwdStatus();
            updateMgmtState(4);
        }
        if (cmMode == 0) {
           updateIdlePromptProperty("");
        }
         }

        /**
         * Deletes every file in the config file's directory whose name contains the config base
         * name without extension, e.g. "cfg.xml" matches "cfg.xml" and "cfg.xml.bak". The stored
         * config name is cleared only if that exact file was deleted. No config name means nothing
         * is deleted.
         */
        private void deleteDownloadedConfigFiles() {
            String FilePath, FileName, parentDir;
            int periodIndex;

            FilePath = SipConfig.getConfigFilename();
            if (FilePath == null || FilePath.equals("")) {
              return;
            }
            FilePath = FileSystem.getActualPath(FilePath);
            parentDir = FilePath.substring(0, FilePath.lastIndexOf(FileSystem.getDirectorySeparator()));
            FileName = FilePath.substring(FilePath.lastIndexOf(FileSystem.getDirectorySeparator()) + 1);
            if ((periodIndex = FileName.lastIndexOf(".")) != -1) {
              FileName =FileName.substring(0,periodIndex);
            }

            final String filenamepattern = FileName;

            File parentDirFile = new File(parentDir);
            File[] configFilenames = parentDirFile.listFiles(
               new FileFilter() {
                   @Override
                   public boolean accept(File pathname) {
                       String filename = pathname.getName();
                       if (filename.indexOf(filenamepattern) != -1)
                           return true;
                       else
                           return false;
                   }
               }
             );

            if (configFilenames != null) {
              for (int i = 0; i < configFilenames.length; i++) {
                  boolean f_deleted = FileUtil.deleteFile(configFilenames[i]);
                  if (configFilenames[i].getAbsolutePath().equals(FilePath)  && f_deleted) {
                    SipConfig.clearConfigFilename();
                  }
                  notice("[deleteDownloadedConfigFiles] " + configFilenames[i].getName() + " is deleted");
              }
            }
        }

        /**
         * Brings the interface back after power save: lines are set up first, and if that fails
         * the native service is not restarted and the state is unchanged.
         */
        public void powerSaveRecover() {
            TraceDefaults.tr.notice(getClass().getName(), " ", "powerSaveRecover(): Mgmt Interface going in service..");
            int deviceInfo;
            int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);
            if (initializeLinePlane(false, deviceInfo) < 0) {
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                return;
            }
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
            updateMgmtState(4);
            NativeCcServiceJni.CCAPIServicestart();
            nativeSideInitialized = true;
            Alarmer.alarm(new PowerSavePlusFailureAlarm(5)) ;

        }

        public void powerSaveRequest() {
            // Does nothing in state 9 or when the native side is already stopped, so repeated
            // requests are harmless.
            if(mgmtState == 9 || (!nativeSideInitialized)) {
                return;
            }
            TraceDefaults.tr.notice(getClass().getName(), " ", "powerSaveRequest(): Mgmt Interface going out of service..");
            // conservative mark prior to shutting interface.
            markLinesAsUnregistered();
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(12);
            PropertyHelper.commitBooleanProperty( "device.settings.fullyregistered", false);
            nativeSideInitialized = false;
            NativeCcServiceJni.CCAPIServicestop();

        }

        /**
         * Ends all calls and stops the native stack; guarded like powerSaveRequest() so it runs
         * only once per start.
         */
        public void ipInvalid() {
            if(mgmtState == 9 || (!nativeSideInitialized)) {
                return; // nothing to be done
            }
            TraceDefaults.tr.notice(getClass().getName(), " ", "ipInvalid(): Mgmt Interface going out of service..");
            adapter.cfgRetryTimer.cancel();

            // Release all calls.
            List ch = ObservedCallList.getAllCallHandles();
            ObservedCallList.endAllCallsFromList(ch);
            ch.clear();
            markLinesAsUnregistered();
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(9);
            PropertyHelper.commitBooleanProperty( "device.settings.fullyregistered", false);
            nativeSideInitialized = false;
            NativeCcServiceJni.CCAPIServicestop();
        }

        /**
         * Unlike the other out-of-service paths this does not stop the native service itself; it
         * requests a soft restart after moving to state 11.
         */
        public void retryCfgUnprovisioned() {
            TraceDefaults.tr.notice(getClass().getName(), " ", "retryCfgUnprovisioned:Mgmt Interface Going out of Service..");
            PropertyHelper.commitBooleanProperty( "device.settings.fullyregistered", false);
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(11);
            JPlatUi.platformResetReq(2); // soft restart
        }

        /**
         * Notifies only line types 9 and 23 as unregistered; each line info handle is released
         * right after its type is read.
         */
        private void markLinesAsUnregistered()
        {
            TraceDefaults.tr.notice(getClass().getName(), " ", "markLinesAsUnreg:conservative mark prior to shutting interface");

            int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceInfo;
            deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);

            int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);

            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

            if( lines != null && lines.length > 0)
            {
                for(int i=0; i < lines.length; i++)
                {
                    int line = lines[i];
                    int li = NativeCCAPILineJni.CCAPILinegetLineInfo(line);
                    int linetype = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(li);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(li);

                    if((linetype == 9) ||
                        (linetype == 23))
                    {
                        adapter.mgmtSink.changeLineNotify(line,false);
                    }
                }
            }
        }
    }
}
