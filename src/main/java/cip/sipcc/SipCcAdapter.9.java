package cip.sipcc;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;

import java.io.File;
import java.util.Random;

public class SipCcAdapter extends Module
       implements IPropertyListener, ITimerListener, ManagementListenerIF,
       Device2ServerTransportIF, AlarmerIF
{
    private static Random rn = new Random();
    private IManagement mgmtSink = null;
    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);
    private Timer cfgRetryTimer = null;
    private boolean privacyStatus = false;
    private boolean init_required = true;
    private boolean dndState = false;
    private boolean isDndReject = false;
    private boolean needToSendLocationService = true;
    private boolean tftpServerUp = false;
    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    /**
     * Listener for call control management callbacks
     */
    static class CcMgmtListener implements CcMgmtIF
    {
        private int mgmtState = 0;
        private boolean mgmtInService = false;
        private int ccMode = -1;
        private int regFailoverTo = 0;
        private int regFallbackTo = 0;
        private int privacyLineInst = 0;
        private int dndLineInst = 0;
        private int hlogLineInst = 0;
        private String requestedSkVer = null;
        private String requestedDpVer = null;
        private String requestedCfgVer = null;
        private int prevKpml = -1;
        private boolean needsRestore = false;
        private boolean forceDnld = false;
        private SipCcAdapter adapter = null;
        private FeatureKeyHandler skHandler = null;

        private String getCfwdALLNumber()
        {
            ForwardProperty prop = null;
            String cfwdAllNum = null;

            try
            {
                // Property index 1 is the call forward all entry; a missing property is only
                // logged and the method returns null.
                prop = (ForwardProperty)adapter.propertyManager.getProperty(
                       ForwardProperty.createPropertyName(1));
            }
            catch(NoSuchPropertyException e)
            {
                if(TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                        "No call forward all property");
            }

            if(prop != null)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "getCfwdAllNum:fwdAllNumber=");

                cfwdAllNum = prop.getForwardAllNumber();
            }

            return cfwdAllNum;
        }

        /*
         *  Check phone's MWI property for settings to determine
         *  if we should prompt.
         */
        private boolean needMwiPrompt()
        {
            boolean result = false;

            // With no MWI status property there is nothing to check and no prompt is needed.
            if(!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
                return result;

            ByteArrayProperty mwiProp = (ByteArrayProperty)(SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.local.mwistatus"));
            byte[] mwi_states = mwiProp.getValue();

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "needMwiPrompt(): MWI status=" + mwi_states);

            int cdev = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int devInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(cdev);
            int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(devInfo);
            // The device info handle is released as soon as the line list is read, so the loop
            // below holds no native device handle.
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfo);
            if(lines != null && lines.length > 0)
            {
                for (int ii = 0; ii < lines.length; ii++)
                {
                    // Lines numbered above the effective line-feature count are skipped, which
                    // also keeps the mwi_states lookup below in range when that array has one
                    // entry per feature line.
                    if(lines[ii] > DeviceLines.getEffectiveLineFeatureCount())
                        continue;

                    // A line has MWI ON only if its status is greater than 0
                    if(mwi_states[lines[ii] - 1] <= 0)
                        continue;

                    // Phone has lines with MWI ON
                    int lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(lines[ii]);
                    int type = NativeCCAPILineInfoJni.CCAPIlineInfogetMWIType(lineInfo);
                    // The line info handle is released before the type is checked, so the loop can
                    // stop early without leaking it.
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);

                    // MWI types 2 and 3 need a prompt
                    result = (type == 2 || type == 3);

                    // One line needing a prompt is enough, so the loop stops at the first match;
                    // otherwise result holds the verdict for the last line checked.
                    if(result)
                        break;
                }
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "needMwiPrompt(): promptReqd=" + result);
                return result;
            }
            return result;
        }

        @Override
        public void setTime(long gmtTime)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "gmtTime = " + gmtTime);

            // seconds to milliseconds
            adapter.timeDateProperty.setTime(1000L * gmtTime);
        }

        /**
         * Callback to indicate privacy status change
         */
        @Override
        public void setPrivacy(int line, boolean status)
        {
            adapter.privacyStatus = status;

            // A line instance of 0 means no privacy key is assigned, so only the adapter's flag is
            // updated.
            if(privacyLineInst != 0)
            {
                addPrivacy(privacyLineInst, status);
            }
        }

        /**
         * Callback to indicate DND status change
         */
        @Override
        public void setDND(boolean status, boolean ringerOptionRing)
        {
            // When a DND line key exists its state is updated there; otherwise a feature status
            // notice goes out only under the RT-like softkey template.
            if(dndLineInst != 0)
            {
                addDND(dndLineInst, status);
            }
            else if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            {
                int linePriorityNew = 1;
                int ReceiverNew = 1;
                // DND on raises the line priority from 1 to 2; the receiver value stays 1 either
                // way.
                if(status)
                {
                    linePriorityNew = 2;
                    ReceiverNew = 1;
                }
                adapter.mgmtSink.newFeatureStatNotify(-1, -1,
                    PhraseTags.getPhraseText(56),
                    0,
                    DynamicFeature.DO_NOT_DISTURB,
                    status?DynamicFeature.STATE_ON:DynamicFeature.STATE_OFF,
                        linePriorityNew,  ReceiverNew, 130);
            }

            // Both flags are stored before the BLF buttons are refreshed, since controlBLFButtons
            // reads them from the adapter.
            adapter.dndState = status;
            adapter.isDndReject = ringerOptionRing;
            // ccMode 1 is passed through as a boolean; any other mode, including the initial -1,
            // passes false.
            subscriptionHandler.controlBLFButtons(adapter.dndState, adapter.isDndReject, ccMode == 1);
        }

        /**
         * Callback for HLOG changed
         */
        public void setHLOG(boolean status)
        {
            if(hlogLineInst != 0)
            {
                updatePLKState(hlogLineInst, status);
            }
        }

        private void updatePLKState(int line, boolean status)
        {
            int featureIDNew = SipLineProperty.getInstance(line).featureID;
            int linePriorityNew = 1;
            int ReceiverNew = 1;
            int actionCommand = 0;

            switch (featureIDNew)
            {
                // Only feature 139 changes the display values; any other feature is reported with
                // priority 1, receiver 1.
                case 139: // hunt group log-out key
                  {
                    linePriorityNew = 1;
                    if (status)
                    {
                      linePriorityNew = 2;
                      ReceiverNew = 3;
                    }
                    break;
                  }
                default:
                  break;
            }

            // The second index is zero-based, one less than the one-based line instance.
            adapter.mgmtSink.newFeatureStatNotify(line, line - 1, getDictionaryLabel(featureIDNew),
                    actionCommand,
                    DynamicFeature.PROGRAMMABLE_LINE_KEY,
                    status?DynamicFeature.STATE_ON:DynamicFeature.STATE_OFF,
                    linePriorityNew,  ReceiverNew, featureIDNew);
        }


        /**
         * Failover indication for a line
         */
        @Override
        public void regFailoverInd(int regFailoverTo)
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "regFailoverInd(): mgmtState=" + getMgmtStateStr(mgmtState)
                    + " failoverTo=" + regFailoverTo);

            // Ignore the indication while already soft resetting.
            if(mgmtState == 9
                    || mgmtState == 11
                    || mgmtState == 10)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "regFailoverInd: already soft resetting..");

                return;
            }
            else
            {
                this.regFailoverTo = regFailoverTo;
                // A new failover target replaces any pending fallback target.
                this.regFallbackTo = 0;
                updateMgmtState(6);
                subscriptionHandler.unavailable();

                adapter.setCallUiStatus(PhraseTags.getPhraseText(343));
                PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
                adapter.mgmtSink.outOfService();
                this.mgmtInService = false;
                // The mgmt sink is taken out of service and the primary socket reset is requested
                // before any EMCC property reset or registration retry below.
                adapter.mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
                // In EMCC mode, reset the SIP profile properties when
                // failing over to SRST.
                if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode"))
                        .getValue() && regFailoverTo == 2)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.tr.info(this.getClass().getName(), "?", "Reset SIP Properties !!!");
                    }
                    ((IConfig)SystemManager.getService(IConfig.class)).emccResetSIPConfig();
                }

                // Without a connected call, continue registering right away.
                if (ObservedCallList.getConnectedCall() == null)
                {
                    readyToRegister();
                    // Set only on this immediate path; the deferred path leaves the flag
                    // unchanged.
                    adapter.needToSendLocationService = false;
                }
            }
        }

        /**
         * Stops the restart throbber, clears the display and starts
         * the EMCC logout and reset.
         */
        @Override
        public void regLogoutReset()
        {
            if(adapter.restartThrobber != null)
            {
                adapter.stopThrobber(adapter.restartThrobber);
            }
            // An empty text clears the call control display before the logout and reset.
            adapter.getCallControl().notifyDisplay("", 5, 5, 0);

            ((IConfig)(SystemManager.getService(IConfig.class).getInterface(IConfig.class)))
                    .emccLogoutAndReset();
        }

        // Continues registration if in failover (6) or fallback (7)
        private void readyToRegister()
        {
            SipCcAdapter.notice("readyToRegister(): called. mgmtState=" + getMgmtStateStr(mgmtState));
            // Any state other than failover (6) or fallback (7) makes this a no-op.
            if(mgmtState == 6 || mgmtState == 7)
            {
                if(mgmtState == 6)
                {
                    CallHandle callHandle = ObservedCallList.getConnectedCall();
                    if(callHandle != null)
                    {
                        SipCcAdapter.info("readyToRegister(): had connected call case..");
                        // End the connected call first.
                        SipCcFeatureAction.ccSkAction(
                                callHandle.getValue(), callHandle.getLineInstance(), "EndCall",
                                9);
                    }
                    else
                    {
                        SipCcAdapter.info("readyToRegister(): no connected call case..");
                        regReadyInFailover();
                    }
                }
                if(mgmtState == 7)
                {
                    regReadyInFallback(true);
                }

            }
        }

        /**
         * Callback indicating that the phone has no more calls
         */
        @Override
        public void phoneHasNoCalls(boolean clearIdleTone)
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "phoneHasNoCalls: mgmtState=" + getMgmtStateStr(mgmtState));

            // This is where work deferred by a connected call resumes: state 7 goes to fallback, 6
            // to failover, and 11 or 3 to soft reset.
            if(mgmtState == 7)
            {
                regReadyInFallback(clearIdleTone);
            }
            else if(mgmtState == 6)
            {
                regReadyInFailover();
            }
            else if (mgmtState == 11 || mgmtState == 3)
            {
                readyForSoftReset();
            }
        }

        private void regReadyInFallback(boolean clearIdleTone)
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "regReadyInFallback called");

            // The SRST-time softkey, KPML and dial plan state is restored before the phone is
            // marked unregistered and moved to state 8.
            restorePreFailoverState();
            clearIdlePromptSRST();
            updateHLogStatus(true);
            adapter.privacyStatus = false;
            adapter.init_required = true;

            // Forward-all on line 1 is cleared, since any forward set during failover is not kept.
            adapter.mgmtHandler.updateCfwdStatus(1, false, "", false);

            subscriptionHandler.unavailable();
            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "regReadyInFallback:Mgmt Interface Going out of Service..");
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
            updateMgmtState(8);
        }

        private void restorePreFailoverState()
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "restorePreFailoverState():needsRestore="+needsRestore);

            // Only a prior storePreFailoverState sets needsRestore, so restoring twice or without
            // a save does nothing.
            if(!needsRestore)
                return;

            restoreKpml();

            // With no saved softkey set, or no saved dial plan state (0), forceDnld makes the next
            // check download files again instead of trusting versions.
            if(skHandler.restorePrevSet() == -1)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "restorePreFailoverState():no previous sk state: set forceDnld to true");

                forceDnld = true;
            }

            if(adapter.prevDpDownloaded != 0)
            {
                adapter.dpDownloaded = adapter.prevDpDownloaded;
                adapter.prevDpDownloaded = 0;
            }
            else
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "restorePreFailoverState():No Previous dp state:set forceDnld to true");
                }
                forceDnld = true;
            }

            getDpFileName();

            // Cleared last so the next failover can save fresh state.
            needsRestore = false;
        }

        private void storePreFailoverState()
        {
            // On a second failover before a restore, the default set is not activated again, so
            // the state saved the first time is kept.
            if(!needsRestore)
            {
                // don't overwrite the current set (fb) state
                skHandler.activateDefaultSet(true);
            }

            needsRestore = true;

            // KPML is set to 0 and its old value saved so restoreKpml can put it back.
            disableKpml(true);

            adapter.prevDpDownloaded = adapter.dpDownloaded;
            getDpFileName();
        }

        /**
         * Continues after failover once the phone is ready to register
         */
        private void regReadyInFailover()
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "regReadyInFailover: regFailoverTo=" + regFailoverTo);

            updateHLogStatus(true);
            adapter.privacyStatus = false;
            adapter.init_required = true;

            // Target 3 and target 1 only log; every other value is treated as SRST and saves the
            // pre-failover state.
            if(regFailoverTo == 3)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), "?", "regReadyInFailover: CC_TYPE_OTHER: EMCC failover won't send register to SRST!");
            }
            else if(regFailoverTo == 1)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ", "regReadyInFailover: CC_TYPE_CCM");
            }
            else // SRST
            {
                resetMwiStatus();
                adapter.mgmtHandler.updateCfwdStatus(1, false, "", false);
                // The config retry timer is stopped so no config download runs while registered to
                // SRST.
                adapter.cfgRetryTimer.cancel();

                storePreFailoverState();
                clearIdlePromptSRST();
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ", "regReadyInFailover: CC_TYPE_SRST");
            }
        }

        private void restoreKpml()
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "restoreKpml():prevKpml="+prevKpml);

            // -1 marks that no value is saved; it is reset after use so a later restore cannot
            // apply a stale value.
            if(prevKpml != -1)
            {
                IntegerProperty kpmlProp = (IntegerProperty)adapter.propertyManager.getProperty(
                        "device.settings.config.sipprofile.kpml");
                if(kpmlProp != null)
                    kpmlProp.setValue(prevKpml);

                prevKpml = -1;
            }

        }

        private void disableKpml(boolean savePrev)
        {
            IntegerProperty kpmlProp = (IntegerProperty)adapter.propertyManager.getProperty(
                            "device.settings.config.sipprofile.kpml");
            if(kpmlProp != null)
            {
                if(savePrev)
                    prevKpml = kpmlProp.getValue();

                kpmlProp.setValue(0);
            }

        }

        // Return the path and filename to the dialplan file
        @Override
        public String getDpFileName()
        {
            // Callers need a single space rather than an empty string when there is no file; it is
            // returned when the file does not exist.
            String dpFileName = " ";    // mandatory space
            String actualPath = null;
            File dpFile = null;

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getDpFlieName():dpDownloaded="+adapter.dpDownloaded);

            actualPath = FileSystem.getActualPath("sip-dialplan.xml");
            dpFile = new File(actualPath);
            if(dpFile != null && dpFile.exists())
            {
                dpFileName = actualPath;

                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getDpFlieName():actualPath="+actualPath);
            }

            return dpFileName;
        }

        // Return the path and filename to the application dial rules file
        @Override
        public String getAdrFileName()
        {
            String adrFileName = " ";   // mandatory space

            String actualPath = null;
            File adrFile = null;

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getAdrFlieName():adrDownloaded="+adapter.adrDownloaded);

            // Only a download flag of exactly 1 allows the file to be looked up; otherwise the
            // single-space placeholder is returned.
            if(adapter.adrDownloaded != 1)
                return adrFileName;

            actualPath = FileSystem.getActualPath("AppDialRules.xml");
            adrFile = new File(actualPath);

            if(adrFile != null && adrFile.exists())
            {
                adrFileName = actualPath;

                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getAdrFlieName():actualPath="+actualPath);
            }

            return adrFileName;
        }

        // Set the version of the dial plan
        @Override
        public void setCurrDpVer(String dpVer)
        {
            StringProperty dpVerProp = (StringProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.dialplan.verstamp");

            if(dpVerProp != null)
            {
                dpVerProp.setValue(dpVer);
                dpVerProp.commit();
            }
        }

        // Reset states that record requests for file downloads
        private void resetRequestedVers()
        {
            requestedCfgVer = null;
            requestedDpVer = null;
            requestedSkVer = null;
        }


        public void handleCfgRetryTimer()
        {
            // Retry only when idle and in management state 5;
            // otherwise restart the timer.
            if(adapter.callList.isIdle()
                    && mgmtState == 5)
            {
                // If the server answered since the timer was started, the platform is reset with
                // reason 105 instead of trying the download again.
                if(adapter.tftpServerUp)
                {
                    JPlatUi.setUnregReason(105);
                    JPlatUi.platformResetReq(2);
                }
                else
                {
                    ITftp tftp = (ITftp)(SystemManager.getService(ITftp.class).getInterface(ITftp.class));
                    // The scratch file name is created once and reused on later retries.
                    if(adapter.lclTftpFileName == null)
                    {
                        adapter.lclTftpFileName = FileUtil.createScratchFileName("TFTP");
                    }
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                        TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "downloadTFTPFile(): askdfile=XMLDefault.cnf.xml destfile="
                            + adapter.lclTftpFileName);

                    tftp.tftpRequest("XMLDefault.cnf.xml", adapter.lclTftpFileName,
                            adapter.tftpListener, false);
                }
            }
            else
            {
                // Not ready yet, so just restart timer.
                startCfgRetryTimer();
            }
        }

        public void handleStateMismatchTimer()
        {
            // Hard reset CIP after a timeout
            TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "StateMismatchTimer works now");
            JPlatUi.setUnregReason(105);
            JPlatUi.platformResetReq(2);
        }

        public void startStateMismatchTimer()
        {
            // The current timeout is used before it is changed, so the first run uses the starting
            // value.
            adapter.stateMismatchTimer.setInterval(adapter.mismatchTimeOut, 1);

            // Double the next timeout up to 24 seconds, then start
            // again from 3 seconds.
            if(adapter.mismatchTimeOut <= 6*2000)
            {
                adapter.mismatchTimeOut = adapter.mismatchTimeOut * 2;
            }
            else
            {
                adapter.mismatchTimeOut = 3000;
            }
        }

        public void startCfgRetryTimer()
        {
            // A random 60000 to 79999 ms interval keeps many phones from retrying at the same
            // moment.
            long ms = 60000 + rn.nextInt(20000);

            // Cleared on each start so handleCfgRetryTimer can tell whether the server answered
            // during this interval.
            adapter.tftpServerUp = false;

            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "startCfgRetryTimer: starting cfg retry timer(ms)="+ms);

            adapter.cfgRetryTimer.setInterval(ms, 1);
        }

        /** Returns true if local, external configuration versions do not match */
        private boolean cfgVerChanged(String cfgVer)
        {
            boolean ret = false; // default to no change in version, no download

            IntegerProperty status = (IntegerProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.sipprofile.local.tftpcode");
            // Status codes other than 0 and 18 mean the config file was not downloaded, so the
            // version is not compared and a retry is scheduled.
            if(status != null && status.getValue() != 0 && status.getValue() != 18)
            {
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "cfgVerChanged: cfg file was not downloaded so no need to check ver");
                startCfgRetryTimer();
                return ret;
            }

            // A null or empty version counts as unchanged, so no download is started.
            if(cfgVer != null && !cfgVer.equals(""))
            {
                StringProperty externVer = (StringProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.versionstamp");
                if(externVer != null)
                    ret = !(externVer.getValue().equals(cfgVer));
                if(ret && externVer != null)
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "cfgVerChanged: current=" + externVer + "passed=" + cfgVer);
            }

            return ret;
        }

        /** Returns true if local, external dialplan versions do not match */
        private boolean dpVerChanged(String dpVer)
        {
            // default to no change in version, no download
            boolean ret = false;

            if(dpVer != null && !dpVer.equals(""))
            {
                StringProperty localVer = (StringProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.sipprofile.dialplan.verstamp");
                if(localVer != null)
                {
                    // A stored value of "null" means there is no version
                    // to compare against.
                    if(localVer.getValue().equals("null"))
                    {
                        ret = false;
                        TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "dpVerChanged: no version to check against: current=" + localVer);
                    }
                    else
                    {
                        ret = !(localVer.getValue().equals(dpVer));
                    }
                }
                if(ret && localVer != null)
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "dpVerChanged: current=" + localVer + "passed=" + dpVer);
            }

            return ret;
        }

        /** Returns true if local, external softkey-template is different */
        private boolean skVerChanged(String skVer)
        {
            boolean ret = false; // default to no change in version, no download

            if(skVer != null && !skVer.equals(""))
            {
                StringProperty externVer = (StringProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.sipprofile.softkeys.verstamp");
                if(externVer != null)
                {
                    // A stored value of "null" means there is no version
                    // to compare against.
                    if(externVer.getValue().equals("null"))
                    {
                        ret = false;
                        TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "skVerChanged: no version to check against: current=" + externVer);
                    }
                    else
                    {
                        ret = !(externVer.getValue().equals(skVer));
                    }
                }
                if(ret && externVer != null)
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "skVerChanged: current=" + externVer + "passed=" + skVer);
            }

            return ret;
        }


        /** Redownload configuration and other files as appropriate */
        private void rednldFilesAsRequired(String cfgVer, String dpVer,
                                           String skVer, boolean force)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                "rednldFilesAsRequired(): forceDownload=" + force);

            // A forced or changed config download comes first and skips the separate dial plan and
            // softkey checks here.
            if(force || cfgVerChanged(cfgVer))
            {
                // Download the configuration/control file again.
                IConfig downloadCfgFile = (IConfig)(SystemManager.getService(IConfig.class)
                    .getInterface(IConfig.class));
                downloadCfgFile.updateCtlFile();
            }
            else
            {
                if(dpVerChanged(dpVer))
                {
                    adapter.downloadDPFile();
                }

                // Download the softkeys if their version changed,
                // otherwise report the softkey download as done.
                if(skVerChanged(skVer))
                {
                    skHandler.downloadSoftkeyFile();
                }
                else
                {
                    skDnldDone();
                }
            }

        }


    }

}
