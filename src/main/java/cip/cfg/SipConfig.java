/*
 * Drives the SIP side of phone configuration: it answers config-file requests from the native SIP
 * stack through NativeCCAPIConfigJni, turns a parsed XML config object into properties, creates
 * the default SIP properties with their index numbers, and decides when registration starts.
 * Shared static state records whether a config file is held in RAM, where its copy in flash lives,
 * and whether the SIP stack has a request outstanding. configFetchReq, waitingForConfigFile,
 * generateConfigFetchResponse, parseFile and processConfigNoError all read and update that state.
 * Three one-shot timers, all handled in timerFired, drive retries: a backoff retry for the config
 * file, a fixed 2-second retry for the edge config file, and a backoff re-onboarding timer.
 * Timestamps of the onboarding phases are logged as a breakdown once registration completes. The
 * constructor stores the single instance in myInstance, so the static entry points depend on it
 * having been built and on load() having created the timers.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.callagent.CallAgentListProperty;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callhist.ICallHistory;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.Edge;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.metrics.MetricBuilder;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sessionmgr.JniNativeSessionApi;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sipcc.CcMgmtIF;
import cip.sipcc.NativeCCAPIConfigJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sipcc.SipCcAdapter;
import cip.sipcc.SipEnhancedAlarmInfo;
import cip.sipcc.SipLineProperty;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.wlan.WlanUtil;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

/**
 * A subclass of the Config object for handling Config file parsing for SIP.
 */
public final class SipConfig extends Config {

	/**
	 * Maps property names to the integer index given in addPropertyIndex. It is created lazily by
	 * addPropertyIndex or getPropertyIndex and, being static, is shared by every instance.
	 */
	private static Hashtable propertyIndexHash = null;

	/**
	 * Lowest register expiry that setConfigSIPStackProperties and isTimerChanged accept; smaller
	 * configured values are raised to it before anything is committed or compared.
	 */
	private static int MIN_REGISTRATION_PERIOD = 25;

	/**
	 * Number of line buttons. SipLineProperty instances 1..MAX_LINES are the live lines, and
	 * instances MAX_LINES+1..2*MAX_LINES hold the backup copies made while the emccmode property
	 * is true.
	 */
	private final int MAX_LINES = DeviceLines.getMaxLineCount();

	/**
	 * Register delta substituted when the configured delta is not smaller than the register
	 * expiry, after that expiry has already been raised to the minimum.
	 */
	private static int DEFAULT_REGISTRATION_DELTA = 5;

	/**
	 * Set by cacheProperties and cleared by removeListnersOnSIPProperties, so the SIP listeners
	 * are registered at most once at any time.
	 */
	private static boolean sip_listeners_added = false;

	// state of the config request made by the SIP stack
	private static boolean configFileRequestPending = false;
	/**
	 * Meant to be true only while configFilenameInRam names a RAM config file that parseFile
	 * accepted. sanityCheckForConfigFileInRam and clearConfigFilename keep the two fields in step.
	 */
	private static boolean configFileAvailableInRam = false;
	/**
	 * Name passed to parseFile for the RAM file; it is resolved with FileSystem.getActualPath only
	 * when handed to the SIP stack.
	 */
	private static String configFilenameInRam = null;
	/**
	 * Resolved path of the copy in flash. It stays null until a copy is found or written, and
	 * later lookups then reuse it instead of rebuilding the name.
	 */
	private static String configFilePathInFlash = null;
	/**
	 * Flash copies are named with this prefix plus configFilename, so phone1.cnf.xml is stored as
	 * sip-phone1.cnf.xml.
	 */
	private static final String configFilenameInFlashPrefix = "sip-";
	/**
	 * Device id received in configFetchReq and echoed back in CCAPIConfigResponse; the config
	 * retry timer passes it again when it re-issues the request.
	 */
	private static int mySipCCDeviceID = 0;
	/**
	 * Set by the constructor; every static entry point that needs instance state or instance
	 * methods goes through it.
	 */
	private static SipConfig myInstance = null;
	/**
	 * Dial plan file name last reported by ccMgmt in dialplanFetchReq.
	 */
	private static String dialplanFilenameOnPhone = null;
	/**
	 * Literal text stored as the current dial plan version when CCAPIConfigSetDP returns null.
	 */
	private static final String VERSTAMP_UNAVAILABLE = "null";

	/**
	 * One-shot timer that re-issues the config request; its interval comes from
	 * startSipCfgRetryTimer.
	 */
	private static Timer sipCfgRetryTimer;
	/**
	 * One-shot timer that re-runs edgeConfigFetchReq while the edge config file is missing or
	 * empty.
	 */
	private static Timer edgeCfgRetryTimer;
	
	/**
	 * Base interval of the config retry. startSipCfgRetryTimer doubles it after each start, up to
	 * CFG_RETRY_TIMER_MAX, so retries wait about 1, 2, 4, 8, 16, 16 ... minutes plus jitter.
	 */
	static final int CFG_RETRY_TIMER_MIN = 1*60*1000;	//1 minute
	/**
	 * Exclusive bound of the random jitter: each config retry adds 0 to 19999 ms.
	 */
	static final int CFG_RETRY_TIMER_RANGE = 20*1000;	//20 seconds
	/**
	 * Cap for the doubled retry interval: 16 * 60000 = 960000 ms.
	 */
	static final int CFG_RETRY_TIMER_MAX = 16*CFG_RETRY_TIMER_MIN;	//16 minutes
	
	/**
	 * One-shot timer that calls updateConfig to re-onboard while the edge state is reconnecting or
	 * has failed.
	 */
	private static Timer reOnBoardHedgeTimer;
	/**
	 * Starting re-onboard delay. startMRARecovery multiplies it by RE_ONBOARD_HEDGE_TIMER_RATIO
	 * after each use, up to RE_ONBOARD_HEDGE_TIMER_MAX, which gives 1, 2, 4, 8, 8 ... seconds plus
	 * jitter.
	 */
	static final int RE_ONBOARD_HEDGE_TIMER_MIN = 1*1000;	// 1 seconds
	static final int RE_ONBOARD_HEDGE_TIMER_MAX = 8*1000;	// 8 seconds
	static final int RE_ONBOARD_HEDGE_TIMER_RATIO = 2;
	/**
	 * Jitter bound for the re-onboard backoff: a random 0 to 499 ms is added to each delay.
	 */
	static final int RE_ONBOARD_HEDGE_TIMER_RANDOM_FACTOR = 500;  // 0.5 seconds
	/**
	 * Fixed delay used instead of the backoff when the edge error value is 108 in the
	 * reconnecting, token-refresh-failure or connect-failed state.
	 */
	static final int RE_ONBOARD_HEDGE_TIMER_401_AUTH = 10*60*1000;	// 10 minutes
	
	/**
	 * HFU state (Bluetooth enabled and HFU enabled) that was in force when the line layout was
	 * last applied. updateCallHistoryForHFU compares against it to detect a switch and shift the
	 * missed-call history.
	 */
	private static boolean lastLineStatus = false;
	
	/**
	 * Cached result of the last getConfigFileTftpStatus call, read from field 12 of the
	 * deregistration alarm info.
	 */
	private static int configFileTftpStatus = 1; // Tftp error code for config file.

	private static XmlSipConfigObject localSipConfigObject;

	/**
	 * The preferred codec types.
	 */
	private static String[] prefCodecs = { "g711alaw", "g711ulaw", "g729a",
		"g722", "iLBC", "none" };

	/**
	 * The types of auto-answer modes.
	 */
	private static String[] allowedAutoAnswerModes = { "speaker", "headset",
		"auto answer with speakerphone", "auto answer with headset" };

	/**
	 * The types of NTP modes.
	 */
	private static String[] allowedNtpModes = { "unicast", "directedbroadcast" };

	/**
	 * The allowed SIP user info values.
	 */
	private static String[] allowedUserInfo = { "phone", "ip", "none" };

	/**
	 * The types of DTMF out-of-band modes.
	 */
	private static String[] allowedDtmfOB = { "none", "avt", "avt_always" };

	/**
	 * Call-control management interface stored by addListener. It is null until then, and
	 * dialplanFetchReq and adrFetchReq return false in that case.
	 */
	private static CcMgmtIF ccMgmt;

	/**
	 * Next base delay for the config retry timer. waitingForConfigFile resets it to the minimum
	 * when it answers from the flash copy.
	 */
	private static long retryTimeOut = CFG_RETRY_TIMER_MIN;
	/**
	 * Next base delay for the re-onboard timer. stopMRARecovery resets it to the minimum, and so
	 * does traceTftpErrors for codes 0 and 18.
	 */
	private static long reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MIN;

	// time-point for register time statistics
	private static long beginDownloadCTL = 0;
	/**
	 * A zero timestamp means the phase has not been reached in this cycle; timeShifted leaves
	 * zeros untouched.
	 */
	private static long endDownloadCTL = 0;
	private static long beginDownloadConfig = 0;
	private static long endDownloadConfig = 0;
	private static long startToRegister = 0;
	private static long registered = 0;
	
	/**
	 * Moves every recorded timestamp by the same clock shift, so the differences computed by the
	 * getters stay correct after the system time changes. An unset (zero) timestamp is left at
	 * zero so it does not become a false time. Example: begin 1000 and end 3000 shifted by 5000
	 * become 6000 and 8000, and the CTL download time is still 2000.
	 */
	private static void timeShifted(long millis) {
		notice("[SipConfig] time shifted " + millis);
		if (beginDownloadCTL != 0) {
			beginDownloadCTL += millis;
		}
		if (endDownloadCTL != 0) {
			endDownloadCTL += millis;
		}
		if (beginDownloadConfig != 0) {
			beginDownloadConfig += millis;
		}
		if (endDownloadConfig != 0) {
			endDownloadConfig += millis;
		}
		if (startToRegister != 0) {
			startToRegister += millis;
		}
		if (registered != 0) {
			registered += millis;
		}
	}
	
	/**
	 * Marks the first onboarding phase. The statistic getters assume the call order
	 * beginCTLDownLoad, endCTLDownload, beginConfigFileDownload, endConfigfileDownload,
	 * startToRegister, registered.
	 */
	public static void beginCTLDownLoad() {
		beginDownloadCTL = System.currentTimeMillis();
		notice("[SipConfig] beginDownloadCTL-time:" + beginDownloadCTL);
	}
	
	public static void endCTLDownload() {
		endDownloadCTL = System.currentTimeMillis();
		notice("[SipConfig] endDownloadCTL-time:" + endDownloadCTL);
	}

	public static void beginConfigFileDownload() {
		beginDownloadConfig = System.currentTimeMillis();
		notice("[SipConfig] beginDownloadConfig-time:" + beginDownloadConfig);
	}
	
	public static void endConfigfileDownload() {
		endDownloadConfig = System.currentTimeMillis();
		notice("[SipConfig] endDownloadConfig-time:" + endDownloadConfig);
	}

	public static void startToRegister() {
		startToRegister = System.currentTimeMillis();
		notice("[SipConfig] startToRegister-time:" + startToRegister);
	}
	
	/**
	 * Records registration and at once logs the full breakdown, so this should be the last
	 * timestamp set in an onboarding cycle.
	 */
	public static void registered() {
		registered = System.currentTimeMillis();
		notice("[SipConfig] registered-time:" + registered);
		logRegisterTimeStatistics();
	}
	
	/**
	 * The phase durations telescope, so the total equals registered - beginDownloadCTL. Example:
	 * CTL begin 0, CTL end 400, config begin 500, config end 1500, register start 1600 and
	 * registered 2600 give 400 + 100 + 1000 + 100 = 1600 ms of file time plus 1000 ms of register
	 * time, 2600 ms in all.
	 */
	public static long getOnBoardTime() {
		return getFileDownloadHandleTime() + getRegisterTime();
	}
	
	public static long getFileDownloadHandleTime() {
		return getCTLDownloadTime() + getCTLITLHandleTime() + getConfigFileDownlaodTime() + getConfigFileHandleTime();
	}
	
	/**
	 * Each phase duration is the difference of two timestamps. If the earlier one was never set
	 * (zero), the result is the raw later time; if the later one is unset, the result is negative.
	 */
	public static long getCTLDownloadTime() {
		return endDownloadCTL - beginDownloadCTL;
	}
       
	public static long getCTLITLHandleTime() {
		return beginDownloadConfig - endDownloadCTL;
	}
	
	public static long getConfigFileDownlaodTime() {
		return endDownloadConfig - beginDownloadConfig;
	}
       
	public static long getConfigFileHandleTime() {
		return startToRegister - endDownloadConfig;
	}

	public static long getRegisterTime() {
		return registered - startToRegister;
	}
	
	/**
	 * Writes all durations as one notice entry, with one indented line per phase and sub-phase.
	 */
	public static void logRegisterTimeStatistics() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("[SipConfig] On-board time:" + getOnBoardTime() + " (ms) \n");
		strBuffer.append("\t1. File download/handle time:" + getFileDownloadHandleTime() + " (ms) \n");
		strBuffer.append("\t\t1.1. CTL/ITL download time:" + getCTLDownloadTime() + " (ms) \n");
		strBuffer.append("\t\t1.2. CTL/ITL handle time:" + getCTLITLHandleTime() + " (ms) \n");
		strBuffer.append("\t\t1.3. Config file download time:" + getConfigFileDownlaodTime() + " (ms) \n");
		strBuffer.append("\t\t1.4. Config file handle time:" + getConfigFileHandleTime() + " (ms) \n");
		strBuffer.append("\t2. Register time:" + getRegisterTime() + " (ms) \n");
		notice(strBuffer.toString());
	}
	
	/**
	 * @param msgQueue
	 *            The message queue manager being used.
	 */
	SipConfig(MessageQueueManager msgQueue) 
	{
		// The base constructor runs first; the instance is then published through myInstance for
		// the static entry points.
		super(msgQueue);
		myInstance = this;
	}

	/**
	 * Static entry for other modules. Without a constructed SipConfig it only logs a warning and
	 * fetches nothing.
	 */
	public static void fetchConfig() {
		if (myInstance != null)
			myInstance.updateConfig();
		else
			warn("SipConfig object has not been initialized");
	}

	/**
	 * Same as fetchConfig(), but forwards filetype and fetchnow to updateConfig.
	 */
	public static void fetchConfig(int filetype, int fetchnow) {
		if (myInstance != null)
			myInstance.updateConfig(filetype, fetchnow);
		else
			warn("SipConfig object has not been initialized");
	}

	/**
	 * True while a config request from the SIP stack is waiting for an answer. It is cleared
	 * whenever a response is sent or the retry timer is started in place of a response.
	 */
	public static boolean configFetchRequested() {
		return configFileRequestPending;
	}

	public static boolean configFileAvailableInRam() {
		return configFileAvailableInRam;
	}

	/**
	 * On first use, builds the flash path from the prefix and the current configFilename and
	 * caches it only when the file exists. Once cached, the cached path is checked even if
	 * configFilename later changes. Any throwable, for example when myInstance is null, is printed
	 * and reported as no file.
	 */
	public static boolean configFileAvailableInFlash() {
		try {
			if (configFilePathInFlash != null) {
				File file = new File(configFilePathInFlash);
				return file.exists();
			} else {
				String configFileNameTmp = FileSystem
				.getActualPath(configFilenameInFlashPrefix + 
						SipConfig.myInstance.configFilename);
				File file = new File(configFileNameTmp);
				if (!file.exists()) {
					return false;
				} else {
					configFilePathInFlash = configFileNameTmp;
					return true;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

	public static String getConfigFilePathInFlash() {
		return configFilePathInFlash;
	}

	/**
	 * Deletes the flash copy named from the current configFilename; nothing happens when that file
	 * does not exist.
	 */
	public static void deleteConfigFileInFlash() {
		String configFileNameTmp = FileSystem
		.getActualPath(configFilenameInFlashPrefix + SipConfig.myInstance.configFilename);
		File file = new File(configFileNameTmp);
		if (file.exists()) {
			FileUtil.deleteFile(configFileNameTmp);
		}
	}

	/**
	 * Only one manager is kept; a later call replaces the earlier one.
	 */
	public static void addListener(CcMgmtIF mgr) {
		ccMgmt = mgr;
	}

	/**
	 * Returns the RAM file name as given to parseFile, not the resolved path.
	 */
	public static String getConfigFilename() {
		return configFilenameInRam;
	}

	/**
	 * Forgets the config file kept in RAM.
	 */
	public static void clearConfigFilename() {
		// Clears both fields together, so configFileAvailableInRam is never left true without a
		// name.
		configFilenameInRam = null;
		configFileAvailableInRam = false;
	}

	/**
	 * Resets the config-file-in-RAM state when it does not match the file system,
	 * e.g. when the file in RAM has been removed.
	 */
	public static void sanityCheckForConfigFileInRam() {
		// Keeps configFileAvailableInRam true only when configFilenameInRam is set and that file
		// still exists. Every other combination is logged and reset with clearConfigFilename. A
		// throwable is printed and leaves the state as it was.
		try {
			if (configFileAvailableInRam) {
				if (configFilenameInRam != null) {
					String configFileNameTmp = FileSystem.getActualPath(configFilenameInRam);
					File file = new File(configFileNameTmp);
					if (!file.exists()) {
						// The file has vanished from RAM, so the pair is reset. Later responses
						// then fall back to the flash copy or to a retry instead of naming a
						// missing file.
						warn("[sanityCheckForConfigFileInRam CSCuo40326] [invalid] to reset config-file-in-ram related variables if config-file is removed from RAM by manually or sipcc");
						clearConfigFilename();
					}
					else {
						notice("[sanityCheckForConfigFileInRam] [valid]" + configFileNameTmp + " exists");
					}
				}
				else {
					warn("[sanityCheckForConfigFileInRam] [invalid] configFileAvailableInRam is true but configFilenameInRam is null, this case should not happen");
					clearConfigFilename();					
				}
			}
			else {
				if (configFilenameInRam != null) {
					String configFileNameTmp = FileSystem.getActualPath(configFilenameInRam);
					File file = new File(configFileNameTmp);
					if (file.exists()) {
						warn("[sanityCheckForConfigFileInRam] [[invalid]] configFileAvailableInRam is false but configFilenameInRam is not null (existing), this case should not happen");
					}
					else {
						warn("[sanityCheckForConfigFileInRam] [[invalid]] configFileAvailableInRam is false but configFilenameInRam is not null (non-existing), this case should not happen");
					}
					// The name is cleared whether or not the file exists; only parseFile sets the
					// pair again.
					clearConfigFilename();
				}
				else {
					notice("[sanityCheckForConfigFileInRam] [valid] configFileAvailableInRam is false and configFilenameInRam is null");					
				}					
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}		
	}
	
	/**
	 * Answers a pending config request of the SIP stack. Falls back to the config
	 * file stored in flash when none is in RAM, otherwise starts the retry timer.
	 */
	public static boolean waitingForConfigFile() {
		// Returns false only when no request is pending. It returns true whenever it handled a
		// request, either by answering it or by scheduling a retry.
		TraceDefaults.traceInterface.warn(SipConfig.class.getName(), "?", 
				"waitingForConfigFile: configFileRequestPending="+configFileRequestPending + 
				", configFileAvailableInRam  = " + configFileAvailableInRam);
		if (!configFileRequestPending) {
			return false;
		}

		if (!configFileAvailableInRam) {

			// Outside DEVICE_ACCESS_MODE_MRA the flash copy may answer the request. In that mode,
			// without a RAM file, the request always becomes a retry.
			if (DeviceAccessModeProperty.getMode() != DeviceAccessModeProperty.DEVICE_ACCESS_MODE_MRA) {
				String configFileNameTmp = configFilePathInFlash;
				if (configFilePathInFlash == null) {
					configFileNameTmp = FileSystem
					.getActualPath(configFilenameInFlashPrefix
							+ SipConfig.myInstance.configFilename);
				}
				TraceDefaults.traceInterface.warn(SipConfig.class.getName(), "?", 
						"waitingForConfigFile: looking for file="+configFileNameTmp);
				File file = new File(configFileNameTmp);
				if (file != null && file.exists()) {
					
					TraceDefaults.traceInterface.warn(SipConfig.class.getName(), "?", 
							"waitingForConfigFile: notify sipcc using config-file in flash");
					// Answering from the flash copy resets the retry backoff to one minute.
					retryTimeOut = CFG_RETRY_TIMER_MIN;
					configFilePathInFlash = configFileNameTmp;
					generateConfigFetchResponse();
					return true;
				}
			}

			// The pending flag is cleared before the timer starts, so configFetchReq accepts the
			// request again when timerFired re-issues it.
			configFileRequestPending = false;
			SipConfig.myInstance.startSipCfgRetryTimer();
			return true;
		} else {
			// The RAM file is available, so generateConfigFetchResponse answers with its resolved
			// path.
			generateConfigFetchResponse();
			return true;
		}
	}

	public static void resetConfigRequest() {
		// Drops any outstanding request without answering it; a later configFetchReq starts over.
		configFileRequestPending = false;
	}

	void preload() 
	{
		// The base preload runs first. The deregistration alarm info property is then created only
		// if it is missing, so an existing one is kept.
		super.preload();
		
		if (thePropertyManager.propertyExists("device.deregistration.alarm.info.0") == false)
		{
			SipEnhancedAlarmInfo eai = new SipEnhancedAlarmInfo();
			thePropertyManager.addProperty (eai, "device.deregistration.alarm.info.0", true);
		}

	}

	/**
	 * Loads this module. This should create the necessary properties.
	 */
	void load() {

		super.load();
	    
		// The timers are created here. startSipCfgRetryTimer, startEdgeCfgRetryTimer,
		// startMRARecovery and timerFired therefore must not run before load.
		sipCfgRetryTimer = new Timer(timerProxy, "sipCfgRetryTimer");
		edgeCfgRetryTimer = new Timer(timerProxy, "edgeConfRetryTimer");
		reOnBoardHedgeTimer = new Timer(timerProxy, "reOnBoardHedgeTimer");
	}

	/**
	 * Handle the Shutdown message
	 *
	 */
	void shutdown() {
		sipCfgRetryTimer.cancel();
		edgeCfgRetryTimer.cancel();
		// The re-onboard timer is cancelled and released only if it is running. stopMRARecovery
		// and traceTftpErrors both check it for null before using it.
		if ((reOnBoardHedgeTimer != null) && (reOnBoardHedgeTimer.getIsRunning()) ) {
			reOnBoardHedgeTimer.cancel();
			reOnBoardHedgeTimer = null;
		}
			
		super.shutdown();

	}

	/**
	 * Recovery is enabled by default. It is disabled only when the customer support tag property
	 * exists and its value contains a fixed marker string.
	 */
	public static boolean isMRARecoveryEnable() {
		String supportTag = null;
		boolean ret = true;
		
		if (Property.propertyExists("device.settings.config.vendorconfig.customersupporttag")) {
			supportTag = ((StringProperty)Property.getProperty("device.settings.config.vendorconfig.customersupporttag")).getValue();
		}
		if (supportTag != null) {
	    	if ((supportTag.indexOf("CSCvz05722")) != -1) {
	    		ret = false;
	    	}			
		}
		return ret;
	}
	
	/**
	 * Schedules one re-onboard attempt. With edge error value 108 in the token-refresh-failure,
	 * reconnecting or connect-failed state, the delay is fixed at 10 minutes and the backoff is
	 * left alone. Otherwise the delay is the current backoff plus 0 to 499 ms, and the backoff
	 * then doubles, capped at 8 s, so three calls without a reset give about 1 s, 2 s and 4 s. In
	 * edge mode the timer is skipped only when isMRARecoveryEnable is false and either the state
	 * is token-refresh failure or the error value is 108.
	 */
	public static void startMRARecovery() {
		// check if the re-onboard timer is to be set and its period

		long hegdeTimerInterval = RE_ONBOARD_HEDGE_TIMER_MIN;
		
		Random rand = new Random();  						// random number for timer jitter
		long randNum = rand.nextInt(RE_ONBOARD_HEDGE_TIMER_RANDOM_FACTOR);
		
		if (((EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE) ||
			(EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING) ||
			(EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_CONNECT_FAILED)) &&
			(EdgeStateProperty.getErrorValue() == 108)) {
			hegdeTimerInterval = RE_ONBOARD_HEDGE_TIMER_401_AUTH;
		} else {
			hegdeTimerInterval = reOnBoardHedgeTimeOut + randNum;
			reOnBoardHedgeTimeOut = reOnBoardHedgeTimeOut*RE_ONBOARD_HEDGE_TIMER_RATIO;
			if (reOnBoardHedgeTimeOut > RE_ONBOARD_HEDGE_TIMER_MAX) {
				reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MAX;
			}
		}
		
		if (EdgeUtilities.isInEdgeMode()) {
			if (isMRARecoveryEnable() || 
				((EdgeStateProperty.getState() != EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE) && 
				 (EdgeStateProperty.getErrorValue() != 108))) {
				notice("[startMRARecovery] recovery MRA after " + hegdeTimerInterval + " ms");
				reOnBoardHedgeTimer.setInterval(hegdeTimerInterval, 1);
			}
			else {
				notice("[startMRARecovery] recovery MRA is disabled");
			}
		}
		else {
			notice("[startMRARecovery] recovery MRA after " + hegdeTimerInterval + " ms");
			reOnBoardHedgeTimer.setInterval(hegdeTimerInterval, 1);
		}
	}	

	/**
	 * Resets the backoff even when no timer is running. Returns true only if a running timer was
	 * cancelled.
	 */
	public static boolean stopMRARecovery() {
		reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MIN;
		if ((reOnBoardHedgeTimer != null) &&
			reOnBoardHedgeTimer.getIsRunning()) {
			notice("[stopMRARecovery] to stop MRA recovery");
			reOnBoardHedgeTimer.cancel();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Start the Configration timer
	 * Add the random interval to the current retry timeout, which doubles up to CFG_RETRY_TIMER_MAX
	 */
	protected static void startSipCfgRetryTimer() {
		// The delay uses the current backoff before it doubles. The first retry therefore waits
		// 60000 to 79999 ms, the second 120000 to 139999 ms, and the fifth and later ones 960000
		// to 979999 ms.
		Random rand = new Random();  // Generate the random number for in-random retry timer
		long randNum = rand.nextInt(CFG_RETRY_TIMER_RANGE); 
		TraceDefaults.traceInterface.notice("SipConfig", " ", 
			"startSipCfgRetryTimer: starting sip cfg retry timer(ms)=" + (retryTimeOut+randNum));		
		sipCfgRetryTimer.setInterval(retryTimeOut + randNum, 1);
		retryTimeOut += retryTimeOut;
		if (retryTimeOut > CFG_RETRY_TIMER_MAX) {
			retryTimeOut = CFG_RETRY_TIMER_MAX;
		}
	}
	
	/**
	 * Start the Configration timer
	 */
	protected static void startEdgeCfgRetryTimer() {
		// Fixed 2-second delay with no backoff or jitter. edgeConfigFetchReq re-arms it on each
		// failure, so retries repeat every 2 seconds until the edge file has content.
		long timeOut = 2*1000; // 2seconds
		TraceDefaults.traceInterface.notice("SipConfig", " ", 
			"startEdgeCfgRetryTimer: starting edge cfg retry timer(ms)=" + timeOut);		
		edgeCfgRetryTimer.setInterval(timeOut, 1);
	}
	
	public void timerFired(Timer timerId) 
	{
		// Each branch compares the fired timer with one of the three timers using equals; any
		// other timer goes to the base class.
		if (timerId.equals(sipCfgRetryTimer)) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(),
						"?", "sipCfgRetryTimer has fired." + 
						" configFileRequestPending=" + configFileRequestPending);
			}
			// If a request is already pending, the firing is ignored, because configFetchReq would
			// not act on it anyway.
			if (!configFileRequestPending)
			{
				boolean isRegistered = false;
				// Verify the registeration state
				if (SipCcAdapter.getInstance() != null) {
					// When SipCcAdapter reports the phone as registered, no request is made and no
					// new timer is started, which ends the retry chain.
					isRegistered = SipCcAdapter.getInstance().isRegistered();
				}
				// If the Phone is registered don't download the config file.
				if (!isRegistered) {
					// Call config fetch request.
					configFetchReq(mySipCCDeviceID);
				} else {
					notice("[CSCup16960] will no re-download config file since phone has registered");
				}
			}
		}
		else if (timerId.equals(edgeCfgRetryTimer)) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(),
						"?", "edgeCfgRetryTimer has fired." + 
						" do retry edge config");
			}
			// edgeConfigFetchReq only logs the -1; the request it sends to the SIP stack always
			// uses device id 0.
			edgeConfigFetchReq(-1);
		}
		else if (timerId.equals(reOnBoardHedgeTimer)) {
			// Re-downloads only while off premises and in the reconnecting, token-refresh-failure
			// or connect-failed state. Otherwise the firing is only logged, and no new timer is
			// started.
			if (EdgeUtilities.isInOffPremMode() && 
				((EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING) || 
				(EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE) ||				
				(EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_CONNECT_FAILED)))
			{
				notice("[timerFired] re-onboard hege timer fired, to re-download config file, edge-state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));
				updateConfig();
			}
			else {
				notice("[timerFired] re-onboard hege timer fired, service mode:" + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) + ", service state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));			
			}
		}		
		else {
			super.timerFired(timerId);
		}
	}
	
	/**
	 * Get the default SRST Port number
	 */
	int getDefaultSrstPort() 
	{
		return 5060;
	}

	/**
	 * Reports a CTL file error in the status messages.
	 *
	 * @param code the CTL error code
	 */
	protected void traceCtlErrors(int code) 
	{
	    // Code 0 posts nothing. Code 9 re-checks the security of both TFTP addresses instead of
	    // posting a text. Codes 2, 7 and 10 to 13 each post their own phrase with the CTL file
	    // name to the status messages, and every other code posts a common default phrase.
	    switch (code) 
	    {
	    case 0:
	    	break;
	    case 2:
	    	((StatusProperty)SystemManager.getPropertyManager().
	    	    	 getProperty("device.settings.status.messages")).
	    	    	 persistValue(PhraseTags.getPhraseText(467)+" : CTLFile.tlv");
	    	break;
	    case 7:
	    	((StatusProperty)SystemManager.getPropertyManager().
	    	    	getProperty("device.settings.status.messages")).
	    	    	persistValue(PhraseTags.getPhraseText(403)+" : CTLFile.tlv");
	    	break;
	    case 9:
	    	// Check TFTP security both primary and backup.
	    	checkTftpSecurity("device.settings.network.tftpaddress1", true);
	    	checkTftpSecurity("device.settings.network.tftpaddress2", true);
	    	break;
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    	((StatusProperty)SystemManager.getPropertyManager().
	    	getProperty("device.settings.status.messages")).
	    	persistValue(PhraseTags.getPhraseText(710)+" : CTLFile.tlv");
	    	break;
	    default:
	    	((StatusProperty)SystemManager.getPropertyManager().
	    	getProperty("device.settings.status.messages")).
	    	persistValue(PhraseTags.getPhraseText(469)+" : CTLFile.tlv");
	    	break;
	    }
	}

	/**
	 * Records a TFTP error code reported for the config file.
	 *
	 * @param code the TFTP error code
	 * @param status the status text
	 */
	protected void traceTftpErrors(int code, String status) {
		notice("[traceTftpErrors] to set tftp error to " + code);
        // The code is committed before the switch, so even codes with no case here are recorded in
        // the tftpcode property.
        PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.local.tftpcode", code);
        
	    switch(code) {
    	// Codes 0 and 18 both end the re-onboard cycle: the backoff returns to 1 s and a running
    	// hedge timer is cancelled.
    	case 0: 	// NO Error.
    		reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MIN;
    		if ((reOnBoardHedgeTimer != null) && 
				(reOnBoardHedgeTimer.getIsRunning()) ) {
				notice("[traceTftpErrors] to cancel re-onboad hedge timer after config file is downloaded");
				reOnBoardHedgeTimer.cancel();
			}
    		break;	
    	case 18:
    		reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MIN;
    		if ((reOnBoardHedgeTimer != null) && 
				(reOnBoardHedgeTimer.getIsRunning()) ) {
				notice("[traceTftpErrors] to cancel re-onboad hedge timer after config file is downloaded");
				reOnBoardHedgeTimer.cancel();
			}
    		break;
	    case 9:
	    	// Check TFTP security both primary and backup
	    	checkTftpSecurity("device.settings.network.tftpaddress1", true);
	    	checkTftpSecurity("device.settings.network.tftpaddress2", true);
	    	break;
	    default:
	    	break;	    
	    }	    	    
	}
	
	/**
	 * Builds a status text from a phrase and the item name. Code 9 yields a fixed text without the
	 * item, and codes with no case, including 11 to 13, share the default phrase.
	 */
	public static String tftpErrorString(int code, String item) {

		String reason = null;
		switch (code) 
		{
			case 2:
				reason = PhraseTags.getPhraseText(467) + " : " + item;
				break;

			case 4:
				reason = PhraseTags.getPhraseText(468) + " : " + item;
				break;

			case 7:
				reason = PhraseTags.getPhraseText(403) + " : " + item;
				break;

			case 9:
				reason = new String("CTL Not Found");
				break;

			case 10:
				reason = PhraseTags.getPhraseText(710) + " : " + item;
				break;

			default:
				reason = PhraseTags.getPhraseText(469) + " : " + item;
				break;
		}
		return reason;
	}

	void handleTftpRetry(int retryCount) {
	}
	
	/**
	 * Returns true only when the address property is non-empty and lookupCTL(1) reports state 2 or
	 * 3. An empty address returns false without a status message. A non-empty address in any other
	 * state posts the unsecured-address message when what is true. The named property must exist,
	 * since its value is read directly.
	 */
	private boolean checkTftpSecurity(String TFTPADDRESS, boolean what) {
		// Get the Property for check it is empty for not
		StringProperty tftpAddressProperty = (StringProperty) SystemManager.
														 getPropertyManager().
								                         getProperty(TFTPADDRESS);
		// Check the Property Value is empty.
		if (!tftpAddressProperty.getValue().equals("")) {
			int ctlState = ((ISecurity)SystemManager.
					getService(ISecurity.class).
					getInterface(ISecurity.class)).lookupCTL(1);
			if (ctlState != 3 && ctlState != 2) {
				if (what) { // Set the status property with not secured TFTP addresses.
		            ((StatusProperty)SystemManager.getPropertyManager().
		                   getProperty("device.settings.status.messages")).
		                   persistValue(PhraseTags.getPhraseText(755)+" : "+tftpAddressProperty.getValue());
				}
				return false;
			}
			return true;
		}	                                      
		return false;
	}
	
    /**
     * Called when a listened property has changed.
     *
     * @param prop The property that changed.
     */
    public void propertyChanged(Property prop) 
    {
        // Dispatches on the property name. The call-state branch also requires that no call is
        // active, so a deferred WLAN profile is committed only after every call has ended.
        String propName = prop.getName();
        
        notice("[propertyChanged()] propName:\"" + propName + "\""); 
        
        if (prop.getName().equals("device.settings.network.tftpaddress1")) {
        	checkTftpSecurity("device.settings.network.tftpaddress1", true);
        } else if (prop.getName().equals("device.settings.network.tftpaddress2")) {
        	checkTftpSecurity("device.settings.network.tftpaddress2", true);
        } else if (prop.getName().equals("device.settings.network.hostname")) {
        	// The config file name follows the host name, so host name phone1 gives
        	// phone1.cnf.xml. Later flash lookups build sip-phone1.cnf.xml from it.
        	configFilename = ((StringProperty)prop).getValue() + ".cnf.xml";
        	notice("propertyChanged() => config file name changed to \"" + 
					configFilename + "\"");
        } else if (prop.getName().equals("device.settings.config.timeshift")) {
        	// The property value is the clock shift in milliseconds, applied to the onboarding
        	// timestamps.
        	timeShifted(((LongProperty)prop).getValue());
        } else if ((propName.equals("device.callagent.callpreservationisactive") ||
        		    propName.equals("device.callagent.callcount")) && (!hasActiveCall())) {
        	notice("All call are ended, try to apply delayed cucm wlan profile if needed");
        	WlanUtil.tryToCommitDelayedCUCMWlanProfile();
        }
    }


    /**
     * Active when call preservation is on or at least one call is counted. Both properties must
     * exist, since they are cast and read directly.
     */
    protected boolean hasActiveCall() {
    	boolean isCallPreservationActive = ((BooleanProperty)Property.getProperty("device.callagent.callpreservationisactive")).getValue(); 
    	int callCount = ((IntegerProperty)Property.getProperty("device.callagent.callcount")).getValue();
    	
    	return (isCallPreservationActive || (callCount > 0));
    }

	/**
	 * This method checks all the properties of the module being loaded. This is called after all the properties have been loaded.
	 */
	void checkProperties() 
	{
		// Listeners removed at the start of setProtocolConfigProperties are restored by
		// cacheProperties, before configprocessed is committed to signal the end of config
		// processing.
		securityMode.setSecurityValue(securityMode.getSecurityMode());
		cacheProperties();

		// Set the configprocessed flag to true so that listeners
		// can be notified that the config processing in done.
		PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true, false);
	}

	/**
	 * This method is called to register. This can be a telephone or SIP specific.
	 */
	void register() 
	{
		// Registration is started indirectly: committing callmanager.changed as true is what
		// triggers it. That commit happens only when the IP mode's stack is valid and a usable
		// address exists.
		notice("[SipConfig] register() => registrationNeeded: " + registrationNeeded);
		if (registrationNeeded) {
			// first check if either ipv4 or ipv6 is valid IP stack...
			IPAddressingModeProperty ipm = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");						
			IpStacksStateProperty ipvstackState = (IpStacksStateProperty)SystemManager.
																				  getPropertyManager().
																				  getProperty("device.settings.network.ipstacksstate");			
			boolean goodIPAddr = false;
			boolean goodIPStack = false;

			final Property activeIPv4Prop = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress");
			final Property activeIPv6Prop = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address");

			final String phoneIPv4Address = ((StringProperty)activeIPv4Prop).getValue();
			final String phoneIPv6Address = ((StringProperty)activeIPv6Prop).getValue();	

			if (ipm.onlyOperateIpV4Mode()) {
				goodIPStack = ipvstackState.isIPv4Valid();				
				if ((!phoneIPv4Address.equals("")) &&
					(!phoneIPv4Address.equals("0.0.0.0")) && 
					 NetUtil.isIpv4Address(phoneIPv4Address))				
				{
					goodIPAddr = true;
				}
			} 
			else if (ipm.onlyOperateIpV6Mode()) {
				goodIPStack = ipvstackState.isIPv6Valid();								
				if ((!phoneIPv6Address.equals("")) &&
					(!phoneIPv6Address.equals("::")) && 
					 NetUtil.isIpv6Address(phoneIPv6Address))					
				{
					goodIPAddr = true;
				}
			} else if (ipm.operateInDualIpMode()) {			
				goodIPStack = ipvstackState.haveAValidIpStack();
				if ((!phoneIPv4Address.equals("")) &&
					(!phoneIPv4Address.equals("0.0.0.0")) && 
					 NetUtil.isIpv4Address(phoneIPv4Address)) 
				{
					goodIPAddr = true;
				} 
				else if ((!phoneIPv6Address.equals("")) &&
					(!phoneIPv6Address.equals("::")) && 
					 NetUtil.isIpv6Address(phoneIPv6Address)) 
				{
					goodIPAddr = true;
				} 
	
			}
			
			notice("[SipConfig] register() => ipmode: " + ipm.getValue() + "("+ipm.toString(false)+")" +
					", ipv4-stack-state: " + ipvstackState.getIPv4State() + "("+ipvstackState.IPv4StatetoString()+")" +
					", ipv6-stack-state: " + ipvstackState.getIPv6State() + "("+ipvstackState.IPv6StatetoString()+")" +
					", ipv4@: " + phoneIPv4Address +
					", ipv6@: " + phoneIPv6Address +
					", ipaddress-valid?" + goodIPAddr);			
				
			if (goodIPAddr && goodIPStack) {
				// commit the CM_CHANGED property to trigger registration
				notice("[SipConfig] commiting CM_CHANGED property, current value:" + ((BooleanProperty)Property.getProperty(
										"device.settings.config.callmanager.changed")).getValue());
				PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true);			
			} else {
				warn("[SipConfig] not to register since there is no valid-ip-stack" +
					", ipmode: " + ipm.getValue()  + "("+ipm.toString(false)+")" +
					", ipv4-stack-state: " + ipvstackState.getIPv4State() + "("+ipvstackState.IPv4StatetoString()+")" +
					", ipv6-stack-state: " + ipvstackState.getIPv6State() + "("+ipvstackState.IPv6StatetoString()+")");
			}
		} else {
			notice("Phone will not re-register because either config is applied dynamically or phone will restart.");
		}

		// Set up the dial plan and softkey changed flag so that it can be checked later
		PropertyHelper.commitBooleanProperty(
										"device.settings.config.sipprofile.dialplan.changed", true);

		// Like the dial plan flag above, this is committed on every call, whether or not
		// registration was triggered.
		PropertyHelper.commitBooleanProperty(
										"device.settings.config.sipprofile.softkeys.changed", true);
	}

    /**
     * Gets the indicator of whether the phone is currently registered
     *
     * @return The value of the indicator.
     */
    boolean isRegistered()
    {
    	// Reports registered only when ccMgmt and the call agent list agree. A mismatch is logged
    	// and treated as not registered, and a missing ccMgmt or ccmlist counts as not registered
    	// from that source. Example: the SIP stack reports registered but no list entry has status
    	// ordinal 2, which gives false.
    	boolean currentRegistrationStatus = false;
    	
    	// Register status reported by the SIP stack
    	boolean registeredFromSCA = false;
    	if (ccMgmt != null) 
    	{
    		registeredFromSCA = ccMgmt.isRegistered();
    	}
    	
    	// Register status from the call agent list property
    	boolean registeredFromCal = false;
    	if (Property.propertyExists("device.settings.ccmlist"))
    	{
    		CallAgentListProperty l = (CallAgentListProperty) SystemManager.
          						   getPropertyManager().
          						   getProperty("device.settings.ccmlist");
			for (int lineNumber = 0; lineNumber < l.getListSize(); lineNumber++)
			{
				
				// Any one entry with status ordinal 2 counts as registered, and the loop stops at
				// the first such entry.
				if (l.getCcmItem(lineNumber).getStatusOrdinal() == 2)
				{
					registeredFromCal = true;
					break;
				}
			}
		}
    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
    		TraceDefaults.traceInterface.debug(
	  			getClass().getName(), "SipConfig.isRegistered()", 
	  			"registered from SipCcAdapter?" + registeredFromSCA + ",registered from Call Agent List?" + registeredFromCal);
    	}
    	
    	if (registeredFromSCA != registeredFromCal)
    	{
    		if (TraceDefaults.checkLevel(Level.WARN))
    		{
    			TraceDefaults.traceInterface.warn(
		  			getClass().getName(), "SipConfig.isRegistered()", 
		  			"register-status mismatch between registeredFromSipCcAdapter:" + registeredFromSCA + " and registeredFromCallAgentList:" + registeredFromCal);
    		}
    	}
    	else if (registeredFromSCA == true)
    	{
    		currentRegistrationStatus = true;
    	}
    		
     	return currentRegistrationStatus;
    }

	/**
	 * This method is used to translate the config data structure into individual properties.
	 * These properties are SIP specific.
	 *
	 * @param xmlConfig of type XmlSipConfigObject. This contains all the SIP specific config data.
	 */
   boolean setProtocolConfigProperties(XmlConfigObject xmlConfig) 
   {
	   // Returns the OR of the call manager port result and the result of setConfigSIPProperties.
	   boolean configChange = false;
	   boolean configCMSIPChange = false;
	   boolean configSIPChange = false;
    
	XmlSipConfigObject config =  (XmlSipConfigObject) xmlConfig;

    TraceDefaults.traceInterface.notice(getClass().getName()," ", 
        "Entering setProtocolConfigProperties() at " + System.currentTimeMillis() + 
         " millisecs....<RemoveItLater>");
	
	// Listeners are removed before the batch of commits, so propertyListener is not called for
	// each one. cacheProperties, called from checkProperties, adds them back.
	removeListnersOnSIPProperties();    
    
    // set call manager info to properties
	configCMSIPChange = setConfigCallManagerSIPProperties(config.callManagerInfo);
	
    // commit connectionMonitorDuration.
    PropertyHelper.commitIntegerProperty ("device.settings.config.connmonitorduration", (int)(config.connectionMonitorDuration));
    // commit transportLayerProtocol.
    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.transportlayerprotocol", config.transportLayerProtocol, 0, 5);

	// NTP settings are committed before the SIP line, stack, call feature and device properties.
	setConfigDstProperties(config);
	
	configSIPChange =  setConfigSIPProperties(config);

	PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.disableLocalSpeedDialConfig", config.disableLocalSpeedDial);

    TraceDefaults.traceInterface.notice(getClass().getName()," ", 
    		"Exiting setProtocolConfigProperties() at " + System.currentTimeMillis() + 
    		" millisecs....<RemoveItLater>");

    configChange = configCMSIPChange || configSIPChange;			
    return configChange;
   }

   private boolean setConfigCallManagerSIPProperties(XmlCallAgentObject[] callManagerInfo) {
	   boolean configChange = false;
	   int i;
	   
    // Properties are numbered by position in the sorted list, so callmanager1 holds the first
    // entry after sortCcmList. Call manager slots beyond the list length are not committed and
    // keep their old values.
    XmlCallAgentObject[] sortedCallManagerInfo = sortCcmList(callManagerInfo);
    
	for (i = 0; i < sortedCallManagerInfo.length; i++) 
	{
		// commit sip port
		boolean sipPortChanged = PropertyHelper.commitIntegerProperty ("device.settings.config.callmanager.callmanager" + (i + 1) + ".sipport", 
														 sortedCallManagerInfo[i].sipPort);
		// commit secured sip port
		boolean securePortChanged = PropertyHelper.commitIntegerProperty ("device.settings.config.callmanager.callmanager" + (i + 1) + ".securesipport", 
														 sortedCallManagerInfo[i].securePort);
		// A change to either port marks the config as changed.
		if (sipPortChanged || securePortChanged) { configChange = true; }
	}
	return configChange;
   }

   /**
    * The NTP addresses are committed as given and the modes lower-cased. dontpcfg is committed
    * last, and because it embeds currentTimeMillis it differs from the value of any earlier call,
    * even when the NTP settings are identical.
    */
   private void setConfigDstProperties(XmlSipConfigObject config) 
   {
	    // Unique value committed after the NTP settings
	    String dontpcfg = "Go For It" + System.currentTimeMillis();

	    // commit NTP server 1 address.
	    PropertyHelper.commitStringProperty ("device.settings.config.datetimesetting.ntpaddr1",config.ntpServer);
	    PropertyHelper.commitStringProperty ("device.settings.config.datetimesetting.ntpmode1",config.ntpMode.toLowerCase());
	    // commit NTP server 2 address.
	    PropertyHelper.commitStringProperty ("device.settings.config.datetimesetting.ntpaddr2",config.bkupNtpServer);
	    PropertyHelper.commitStringProperty ("device.settings.config.datetimesetting.ntpmode2",config.bkupNtpMode.toLowerCase());
	    
	    PropertyHelper.commitStringProperty ("device.settings.config.datetimesetting.dontpcfg", dontpcfg);
   }

   /**
    * Applies the four groups in a fixed order: lines (which also rebuild call history and clear
    * MWI), stack, call features, device.
    */
   private boolean setConfigSIPProperties(XmlSipConfigObject config) 
   {
	   boolean changed = false;
    
	    // Set up the SIP Profile SIP Lines
		setConfigSIPLineProperties(config);
				
	    // Set up the SIP Profile SIP Stack
		setConfigSIPStackProperties(config);

	    // call feature properties
		setConfigCallFeatureProperties(config);

	    // device properties
		setConfigSIPDeviceProperties(config);
    
		return changed;
   }

	/**
	 * Restores the primary SIP line properties from their backup instances,
	 * or clears them when there is no backup.
	 */
	void resetConfigSIPProperties() {
		
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.notice(getClass().getName(),"?", 
					"resetConfigSIPProperties, The 1st Primary Line: " + 
					SipLineProperty.getInstance(1).name +
					"The 2nd Primary Line: " + SipLineProperty.getInstance(1 + MAX_LINES).name);
		}
		
	    for (int i = 1; i <= DeviceLines.getMaxLineCount(); i++) {
	    	SipLineProperty priSipLine = SipLineProperty.getInstance(i);
	    	if(Property.propertyExists(SipLineProperty.createPropertyName(
	    																(i + MAX_LINES)))) 
	    	{
	    		priSipLine.copySipLineProperty(
	    							SipLineProperty.getInstance(
	    									i + MAX_LINES),false);
	    	} else {
		    	priSipLine.clearAllWithoutCommit();    	
	    	}
	    }
	}

	/**
	 * Returns false only when the stored line on this button has a non-empty name, the stored and
	 * new feature IDs are both 9 or 23, and the names are equal. Every other case counts as
	 * changed, including a null new line. Example: stored 9/"100" with new 23/"100" gives false,
	 * and new 2/"100" gives true.
	 */
	boolean lineButtonConfigChanged(int button, XmlSipConfigObject.SipLine sipLine) {
		boolean changed = true;
		
		if (sipLine == null) return changed;
		String currentName = SipLineProperty.getInstance(button).name;
		int featureID = SipLineProperty.getInstance(button).featureID;
		if (currentName.equals("")) return changed;
	
		if ((sipLine.featureID != 9) &&
			(sipLine.featureID != 23))
			return changed;

		if ((featureID != 9) && 
			(featureID != 23))
			return changed;
			
		changed = (!currentName.equals(sipLine.name));
		return changed;
		
	}
	
	/**
	 * Utility function to set the MWI status mask
	 * 
	 * @param changeMask 
	 * 			if a particular index is 1, then the MWI status of that line is reset
	 */
	void setMwiStatusProperty(byte[] changeMask) {
	    
		// Does nothing when the MWI status property is missing.
		if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
			return;
		}
		
		ByteArrayProperty mwiStatus = (ByteArrayProperty)SystemManager.
																	   getPropertyManager().
																	   getProperty("device.settings.config.sipprofile.local.mwistatus");

		TraceDefaults.traceInterface.debug(getClass().getName(),
				" ", "currentMwimask=" + mwiStatus.getValue() +
				" changeMask=" + changeMask);

		// Each entry flagged 1 in changeMask is zeroed in the current mask, and changeMask must
		// have at least MAX_LINES entries. Example: current {1,1,0} with change {0,1,0} gives
		// {1,0,0}.
		byte[] mask = mwiStatus.getValue();

		for (int i = 0; i < MAX_LINES; i++) {
			if (changeMask[i] == 1) {
				mask[i] = 0;
			}
		}		
		// The array read by getValue is changed in place, then set back and committed.
		mwiStatus.setValue(mask);
		mwiStatus.commit();
	}

	/**
	 * Applies the config's line list to the SipLineProperty instances in this order. First it
	 * backs up the primary lines when EMCC mode begins, then rebuilds the call history and finds
	 * changed lines, then drops the backups once EMCC mode is off. Next it clears MWI on changed
	 * lines, and last it writes each configured line, moved one button up where HFU is active.
	 */
	private void setConfigSIPLineProperties(XmlSipConfigObject config) {
    	XmlSipConfigObject.SipLine sipLine = null;
    	String primaryProxy = null;
    	int button = 0;
    	
		BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.
		   getPropertyManager().getProperty("device.settings.config.emccmode");

		// The backup is taken only on the first pass in EMCC mode, while no backup instance 1 +
		// MAX_LINES exists yet.
		if(emccModeProperty.getValue() && !Property.propertyExists(SipLineProperty.createPropertyName(1 + MAX_LINES))){
	    		// Back up the primary lines
                SipLineProperty.getInstance(1 + MAX_LINES).clearAll();
				for (int i = 1; i <= MAX_LINES; i++) {
					SipLineProperty priSipLine = SipLineProperty.getInstance(i);
					// Skip those SIPLineProperty instances who doesn't have any button
					if (priSipLine != null && priSipLine.button != 0) {
						SipLineProperty.getInstance(i + MAX_LINES).clearAll();
						// Each primary line that has a button is copied into slot i + MAX_LINES;
						// lines with button 0 are skipped.
						SipLineProperty.getInstance(i + MAX_LINES).copySipLineProperty(priSipLine, true);
					}
				}
		}
  
		byte[] mwichangemask;      		
		// make sure the miss call history is updated before setting the property...
		mwichangemask = updateCallHistoryForHFU(config);
	    
		if(!emccModeProperty.getValue() && Property.propertyExists(SipLineProperty.createPropertyName(1 + MAX_LINES))){
		// remove the backup line informaiton...		
			Property.removeProperty(SipLineProperty.createPropertyName(1 + MAX_LINES));
			for (int i = 2; i <= DeviceLines.getMaxLineCount(); i++) {
				if(Property.propertyExists(SipLineProperty.createPropertyName(i + MAX_LINES)))
					Property.removeProperty(SipLineProperty.createPropertyName(i + MAX_LINES));
			}        	    		
		}	 		
     				
		// The mask comes from updateCallHistoryForHFU, so MWI is cleared only on buttons whose
		// line changed.
		setMwiStatusProperty(mwichangemask);

		// HFU is active when the device supports BT HFP and the vendor config sets both bthfu and
		// bt to 1. It is further limited by the user-enabled state of the Bluetooth and HFU
		// properties when they exist.
		boolean isHfuEnabled = 
			DeviceOtherCapabilities.supportsBtHFP() && 
			(config.vendorConfig != null) && 
			(config.vendorConfig.bthfu == 1 && config.vendorConfig.bt == 1);

		if(isHfuEnabled) {
			if (Property.propertyExists("device.settings.accessories.bluetooth")) {
				isHfuEnabled &= ((BluetoothEnabledProperty) SystemManager.
						getPropertyManager().getProperty(
								"device.settings.accessories.bluetooth"))
						.getUserEnabled();
			}

			if (Property.propertyExists("device.settings.accessories.bthfu")) {
				isHfuEnabled &= ((BluetoothHFUProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.accessories.bthfu"))
						.getUserEnabled();
			}
		}

		// In EMCC mode without a vendor config, the result above is replaced by device support
		// plus the admin and user states of the properties. If the Bluetooth property is missing,
		// the value stays false from the check above.
		if (emccModeProperty.getValue() && config.vendorConfig == null) {
			// the vendorConfig will not contain the bthfu status for EMCC mode
			if (Property.propertyExists("device.settings.accessories.bluetooth")) {
				boolean supportBt = DeviceOtherCapabilities.supportsBtHFP();
				BluetoothEnabledProperty btp = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth"); 
				isHfuEnabled = supportBt && btp.getAdminEnabled() && btp.getUserEnabled();
			}

			if (Property.propertyExists("device.settings.accessories.bthfu")) {
				BluetoothHFUProperty btp = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu"); 
				isHfuEnabled &= (btp.getAdminEnabled() && btp.getUserEnabled());
			}
		}
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(SipConfig.class.getName(),
				"?", "isHfuEnabled: " + isHfuEnabled);
		}
				
		// Original button number of the last line moved for HFU; -1 until the first move.
		int lastButton = -1;
		
     	// Walks the config lines in list order and stops at the first null entry, so lines listed
     	// after a gap are ignored.
     	for (int i = 1; i <= MAX_LINES; i++) {     		
     		sipLine = config.sipLines.lines[i - 1];
     		if (sipLine != null) {
     			button = sipLine.button;
     		} else {
     			break;
     		}
     		
			// workaround for hfu: if it's enabled, move the configs by one button,
			// leaving the button for mobility.
     		if (isHfuEnabled) {
				// Button 2 always moves to 3. A higher button moves only if a line property
				// already exists for it and the previously moved line sat directly below it.
				// Example: buttons 2, 3 and 4 become 3, 4 and 5, while buttons 2 and 5 become 3
				// and 5.
				if ((button == 2) || 
					((button > 2) && Property.propertyExists(SipLineProperty.createPropertyName(button)) && (
					(lastButton > 0) && ((lastButton + 1) == button)))) {
					if (TraceDefaults.checkLevel(Level.NOTICE)) {
						TraceDefaults.traceInterface.notice(
		     				SipConfig.class.getName(),"?", 
		    				"embrace feature hack, move line from " + button + " to " + (button + 1));
					}
					lastButton = button;
					button++;
				}
			}
			    	
		    // Feature 0x12 is stored as 0xC1 before the line is written.
		    if (sipLine.featureID == 0x12)
  		    {
		        // Change the feature id 0x12 to 0xC1 for Intercom
		        sipLine.featureID = 0xC1;
		    }
		    else if ((sipLine.featureID == 2 || sipLine.featureID == 21) &&
		    		 (sipLine.speedDialNumber != null) && 
		    		 (sipLine.speedDialNumber.indexOf('@') >= 0)) 
		    {
		    	// RFC3986 reserve the '+' character, It must be encoded with %2B
		    	try {
		    		// Need to do encoding before decoding for contact information
		    		if (sipLine.speedDialNumber.indexOf("+") >= 0) {
		    			// URLDecoder.decode turns '+' into a space, so each '+' is first encoded
		    			// as %2B. Example: "+100%20a@h" becomes "%2B100%20a@h" and then decodes to
		    			// "+100 a@h". On a decode error the number keeps the %2B replacements but
		    			// is otherwise undecoded.
		    			StringBuffer result = new StringBuffer();
		    			char[] charSet = sipLine.speedDialNumber.toCharArray();
		    			for (int index = 0; index < charSet.length; index++) {
		    				if (charSet[index] == '+') {
		    					result.append("%2B");
		    				} else {
		    					result.append(charSet[index]);
		    				}
		    			}
		    			sipLine.speedDialNumber = result.toString();
		    		}
		    		sipLine.speedDialNumber = 
		    			java.net.URLDecoder.decode(sipLine.speedDialNumber, "utf-8");
		    	} catch (java.io.UnsupportedEncodingException unsupEncEx) {
		    		TraceDefaults.traceInterface.error(getClass().getName(),"?", 
		    				"URLDecoder.decode failed, speedDialNumber:");
		    	} catch (IllegalArgumentException illegalArgEx) {
		    		TraceDefaults.traceInterface.error(getClass().getName(),"?", 
		    				"URLDecoder.decode failed, speedDialNumber:");
		    	}
		    }

	   		// The line is written to the button, which may have been shifted, while the authname
	   		// property below is keyed by the list position i.
	   		SipLineProperty.getInstance(button).updateSipLineProperty(sipLine);
			// Lines with feature 0xFF are stored but get no proxy, authname or feature check.
			if (sipLine.featureID != 0xFF) {

				// Only button 1 sets primaryProxy, and button 1 is never shifted. Lines listed
				// before it see primaryProxy as null.
				if (button == 1) {
					// This line is the primary line
					primaryProxy = sipLine.proxy;
				}

				// Line entries (feature 9 or 23) with a name get the primary line's proxy when
				// that proxy is USECALLMANAGER in any letter case.
				if (primaryProxy != null
						&& primaryProxy.equalsIgnoreCase("USECALLMANAGER")
						&& (sipLine.featureID == 9 || 
							sipLine.featureID == 23)
						&& sipLine.name.length() > 0) {
					// The proxy address is filled in dynamically when the line
					// proxy in the config file is "USECALLMANAGER".
					SipLineProperty.getInstance(button).updateProxy(
							primaryProxy);
				}

				// Commit the authName property.
				PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipline" + i + ".authname", 
			        		sipLine.authName);

				// The feature checks below only log. A feature that is not allowed on a button has
				// already been stored on it.
				if (sipLine.featureID == 2) {
					if (DeviceLines.isAllowedFeature(button, SpeedDialFeature.SPEED_DIAL_FEATURE_ID)) {
						if (sipLine.speedDialNumber.length() == 0) {
							TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "no speeddial number configured though feature ID is configured...");
						}
					} else {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "speeddial feature not allowed on this line button...");
					}
				} else if (sipLine.featureID == 21) {
					if (DeviceLines.isAllowedFeature(button, DynamicFeature.BUSY_LAMP_FIELD)) {
						if (sipLine.speedDialNumber.length() == 0) {
							TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "no speeddial BLF number configured though feature ID is configured...");
						}
					} else {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "speeddial BLF feature not allowed on this line button...");
					}
				} else if (sipLine.featureID == 22) {
					TraceDefaults.traceInterface.debug(getClass().getName(),  "?", "Jordan - 2 configuring DPARK\n");
					if (DeviceLines.isAllowedFeature(button, DynamicFeature.DIRECTED_CALL_PARK)) {
						if (sipLine.speedDialNumber.length() == 0) {
							TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "no DPARK BLF number configured though feature ID is configured");
						} else if (sipLine.contact.length() == 0) {
							TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "no DPARK BLF contact (pkid) configured though feature ID is configured");
						}
					} else {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "dpark BLF feature not allowed on this line button...");
					}
				} else if (sipLine.featureID == 20) {
					if (DeviceLines.isAllowedFeature(button, UriFeature.URI_FEATURE_ID)) {
						if (sipLine.serviceURI.length() == 0) {
							TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "no service URI configured though feature ID is configured...");
						}
					} else {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "Services URL feature not allowed on this line button...");
					}
				} else if (sipLine.featureID == 9 || 
						   sipLine.featureID == 23) {
					if (DeviceLines.isAllowedFeature(button, LineFeature.LINE_FEATURE_ID)) {
						if (sipLine.name.length() == 0) {
							TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "no name and/or proxy configured though feature ID is configured...");
						}
					} else {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "Line Feature feature not allowed on this line button...");
					}
				} else if (sipLine.featureID == 0x13) {
					if (!DeviceLines.isAllowedFeature(button, DynamicFeature.PRIVACY)) {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "Privacy Feature feature not allowed on this line button...");
					}
				} else if (sipLine.featureID == 0x82) {
					if (!DeviceLines.isAllowedFeature(button, DynamicFeature.PRIVACY)) {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", "DND Feature feature not allowed on this line button...");
					}
				} else {
					// Other feature IDs are checked against the allowed list by their numeric
					// value.
					if (!DeviceLines.isAllowedFeature(button, new Integer(sipLine.featureID))) {
						TraceDefaults.traceInterface.notice(getClass().getName(),  "?", sipLine.featureID + "Feature feature not allowed on this line button...");
					}
				}
			}		    	    		    	
    	}
   }


	/**
	 * Shifts the missed call history when the HFU state changed, marks the lines
	 * whose configuration changed and clears the lines that are not configured.
	 *
	 * @return the MWI change mask, 1 for each button whose line changed
	 */
	private byte[] updateCallHistoryForHFU(XmlSipConfigObject config) {
	// The arrays are indexed by button - 1. The SipLineProperty instances still hold the previous
	// config here, because setConfigSIPLineProperties writes the new lines only after this method
	// returns.
	byte[] mwiflag = new byte[MAX_LINES];
	boolean[] isbuttonconfigured = new boolean[MAX_LINES];  
	XmlSipConfigObject.SipLine sipLineConfig = null;
	boolean bLineShifted = false;
	boolean bMissedCallMoved = false;
	int configured_button_count = 0;
	ICallHistory callHist = null;
	// line status before this config is applied
	boolean previousLineStatus = lastLineStatus;

	Service s1 = SystemManager.getService(ICallHistory.class);
	if (s1 != null) {
		callHist = (ICallHistory)s1.getInterface(ICallHistory.class);
	}
	
	BluetoothEnabledProperty bProp;
	BluetoothHFUProperty bthfuProp;
	// Without Bluetooth support, new property objects that were never added to the property
	// manager are used, and their initial enabled states decide the HFU status.
	if(DeviceOtherCapabilities.supportsBt()) {
		bProp = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
		bthfuProp = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
	} else {
		bProp = new BluetoothEnabledProperty();
		bthfuProp = new BluetoothHFUProperty();
	}
		
	// For button 2 and up, a change of HFU state since the last run shifts the missed-call history
	// by one button, so the history follows the lines that moved. bLineShifted records that
	// buttons no longer line up one to one. bMissedCallMoved records that a shift started at
	// button 2 and still has to be closed at the first gap.
	for (int i = 1; i <= MAX_LINES; i++) {
  		sipLineConfig = (config.sipLines.lines[i - 1]);

  		if(i >= 2) {
	    	// make sure that the miss call history of the line button is accumulated appropriately....
	    	if ((bProp.getEnabled() && bthfuProp.getEnabled()) != lastLineStatus) { 	    
    			if (!lastLineStatus) { 				 
					// HFU has been switched on: the history is shifted backward
					// as the first button is taken by the BT line.
					if (i == 2) {
						// Only when the config has a line on button 2: the history of buttons max
						// down to 2 moves backward, button 2's missed calls are cleared, and its
						// forward property is removed.
						if (sipLineConfig != null && sipLineConfig.button == i) {
							if (callHist != null) {
								// shift entire history backward
								for (int j = DeviceLines.getMaxLineCount(); j >= 2; --j ) {
									callHist.moveMissedCallBackward(j);
								}
		    				}
							if (callHist != null) {
								callHist.clearMissedCall(i);
							}
							// Reset the forward information of button 2
		    				if(SystemManager.getPropertyManager().propertyExists(ForwardProperty.createPropertyName(i))) {    
		    					SystemManager.getPropertyManager().removeProperty(ForwardProperty.createPropertyName(i));
		    				}
	    					bMissedCallMoved = true;
						} else {
							bLineShifted = true;
						}
    				}
    				// At the first button above 2 without a config line, the shift is closed: the
    				// history from the next button up moves forward. lastLineStatus is updated
    				// early, so the later buttons of this pass see no change of state.
    				if ((i > 2) && ((sipLineConfig == null) || (sipLineConfig.button != i)) && bMissedCallMoved) {
						// shift forward the miss call history by one button...
						for(int j = (i + 1); j <= DeviceLines.getMaxLineCount(); j++) {
							if (callHist != null) {
								callHist.moveMissedCallForward(j);
							}
			    		}
						lastLineStatus = bProp.getEnabled() && bthfuProp.getEnabled();
			    		bLineShifted = true;
			    		bMissedCallMoved = false;
    				}
    			} else {
					// HFU has been switched off: the history is shifted forward.
    				if (i == 2) {
    					// HFU switched off and button 2 configured: the history from button 2
    					// upward moves forward, undoing the earlier backward shift.
    					if (sipLineConfig != null && sipLineConfig.button == i) {
							for(int j = i; j <= DeviceLines.getMaxLineCount(); j++) {
								if (callHist != null) {
									callHist.moveMissedCallForward(j);
								}
				    		}
	    					bMissedCallMoved = true;
    					} else {
    						bLineShifted = true;
    					}
    				}
    				// The first gap above 2 closes the shift. The history moves backward from max
    				// down to i, button i's missed calls are cleared, and the new state is
    				// recorded.
    				if ((i > 2) && ((sipLineConfig == null) || (sipLineConfig.button != i)) && bMissedCallMoved) {
						for (int j = DeviceLines.getMaxLineCount(); j >= i; --j ) {
							if (callHist != null) {
								callHist.moveMissedCallBackward(j);
							}
						}
						lastLineStatus = bProp.getEnabled() && bthfuProp.getEnabled();
						if (callHist != null) {
							callHist.clearMissedCall(i);
						}
			    		bLineShifted = true;
			    		bMissedCallMoved = false;
    				}
    			}
    		} else if ( i > 2 && 
						(sipLineConfig == null || (sipLineConfig.button != i)) ) {
    			// the button that was empty has something in configuration this time
    			bLineShifted = true;
    		}    		
  		}
  		
  		//check if the button should be cleared at all.
  		if(sipLineConfig != null && 
  			(isbuttonconfigured.length >= sipLineConfig.button)) {
	  		//	check if the button properties have changed or not so that the mwi can be taken care of. 
			if (lineButtonConfigChanged(sipLineConfig.button, sipLineConfig)) {
				// set the mwiflag.
				mwiflag[(sipLineConfig.button) - 1] = 1;
			}
    		// mark the line  as allocated
	  		isbuttonconfigured[sipLineConfig.button - 1] = true;
	  		// Each config line whose button is in range is marked, so the final loop keeps it, and
	  		// is counted for sendKemMetrics. A line that changed sets its MWI flag at button - 1.
	  		configured_button_count++;
			// trigger missed call clear when line name changes
			if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
				// With the RT-like softkey template, a line whose name differs from the name
				// previously shown gets its missed-call count cleared. When HFU was on before this
				// run and no shift has been seen, the previous line for button b is read from b +
				// 1, where the shifted layout had placed it.
				ICallHistory callHistService = (ICallHistory) SystemManager
						.getService(ICallHistory.class).getInterface(
								ICallHistory.class);
				SipLineProperty.getInstance(sipLineConfig.button);
				SipLineProperty previousLineConfig = null;
				if ( i >= 2 && bLineShifted == false && previousLineStatus == true) {
					previousLineConfig = SipLineProperty.getInstance(sipLineConfig.button + 1);
				} else {
					previousLineConfig = SipLineProperty.getInstance(sipLineConfig.button);
				}

				if (previousLineConfig.name != null && 
					!previousLineConfig.name.equals(sipLineConfig.name)) {				
					callHistService.clearMissedCallCount(sipLineConfig.button);
				}
			}
  		}
  	}
 
	// Metrics use the count of configured buttons gathered above.
	sendKemMetrics(configured_button_count);

	// Recorded after the loop, so the next run compares against the state this layout was built
	// for.
	lastLineStatus = bProp.getEnabled() && bthfuProp.getEnabled();
	
	// Buttons that no config line names are cleared. setConfigSIPLineProperties then writes the
	// configured lines, possibly shifted by one.
	for (int i = 0; i < MAX_LINES; i++) {
		int buttonCount = i + 1;
		
		if (isbuttonconfigured[i] == false) {
			SipLineProperty linePtr = SipLineProperty.getInstance(buttonCount);  
			linePtr.clearAll();
		}
	}

	return mwiflag;
}

	/**
	 * Only when isInHuronMode is true, the buttons beyond the device's own line count are
	 * reported. For example, 10 configured on a 6-line device reports 4, and zero or a negative
	 * value sends nothing.
	 */
	private void sendKemMetrics(int configured_button_count) {
    	if (EdgeUtilities.isInHuronMode()) {
    		int KemLinesConfigured = configured_button_count - DeviceLines.getLineCount(); 
	
    		if (KemLinesConfigured > 0) {
    			if (TraceDefaults.checkLevel(Level.DEBUG)) {
    				TraceDefaults.traceInterface.debug(SipConfig.class.getName(),
    						"?", 
    						"Total number of Configured KEM ButtonCount:" + KemLinesConfigured);
    			}
    		
    			new MetricBuilder(11, "KEM_LINES_CONFIGURED")
    					.put("KemLinesConfigured", KemLinesConfigured)
    					.send();
    		}
    	}
	}

	/**
	 * Stack values are committed as given, except the register timers, which are normalized first.
	 * Both the stack section and the proxies section are read directly, so they must not be null.
	 */
	private void setConfigSIPStackProperties(XmlSipConfigObject config) {
		XmlSipConfigObject.SipStack sipStack = config.sipProfile.sipStack;
	    XmlSipConfigObject.SipProxies sipProxies = config.sipProfile.sipProxies;
	    int timerRegisterExpires;
	    int timerRegisterDelta;
		 
	    // commit sip invite retx
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.sipinviteretx",sipStack.sipInviteRetx);
	    // commit other retx
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.sipretx",sipStack.sipRetx);
	    // commit other timer invite expires
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.timerinviteexpires",sipStack.timerInviteExpires);

	    // Normalizes the register timers. Expiry is raised to at least 25, and delta becomes 5 if
	    // it is not below expiry. Expiry is then raised so that expiry - delta is at least 25.
	    // Example: expiry 20 with delta 30 becomes 25, delta becomes 5, and 25 - 5 = 20 < 25 gives
	    // expiry 30. isTimerChanged repeats these steps, so both agree.
	    timerRegisterExpires=sipStack.timerRegisterExpires;
		if(timerRegisterExpires < MIN_REGISTRATION_PERIOD)
			timerRegisterExpires = MIN_REGISTRATION_PERIOD;
	    timerRegisterDelta=sipStack.timerRegisterDelta;    
		if (timerRegisterDelta >= timerRegisterExpires)
	   	{
			timerRegisterDelta = DEFAULT_REGISTRATION_DELTA;
	   	}
		
		if ((timerRegisterExpires - timerRegisterDelta) < MIN_REGISTRATION_PERIOD)
		{
			timerRegisterExpires = 
				MIN_REGISTRATION_PERIOD + timerRegisterDelta;
		}
	   
	    // commit timerRegisterExpires
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.sipstack.timerregisterexpires", timerRegisterExpires, 0, 32767);
	    // commit timerRegisterDelta
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.timerregisterdelta", timerRegisterDelta);
	    // commit timerKeepAliveExpires
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.timerkeepaliveexpires", sipStack.timerKeepAliveExpires);
	    // commit timerSubscribeExpires
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.timersubscribeexpires", sipStack.timerSubscribeExpires);
	    // commit timerSubscribeDelta
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.sipstack.timersubscribedelta", sipStack.timerSubscribeDelta, 2, 16);
	    // commit timerT1.
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.timert1",sipStack.timerT1);
	    // commit timerT2.
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.timert2",sipStack.timerT2);
	    // Commit the maximum redirects property   
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipstack.maxredirects",sipStack.maxRedirects);
		// Remote-Party-ID
		PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipstack.remotepartyid",sipStack.remotePartyID);
		PropertyHelper.commitStringMatchProperty ("device.settings.config.sipprofile.userinfo",sipStack.userInfo,allowedUserInfo);
		PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipproxies.registerwithproxy", sipProxies.registerWithProxy);
		PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipproxies.emergency", sipProxies.eProxy);
		PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipproxies.emergencyport", sipProxies.eProxyPort);
		PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipproxies.outbound", sipProxies.oProxy);
		PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipproxies.outboundport", sipProxies.oProxyPort);
		PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipproxies.backup", sipProxies.bProxy);
		PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.sipproxies.backupport", sipProxies.bProxyPort);
	}

	/**
	 * Commits with propchange true.
	 */
	private void set4wayProperty(String propenabled, byte value) {
		set4wayProperty(propenabled, value, true);
	}
	
	/**
	 * Decodes a two-bit setting: bit 0 is the enabled value, and values 2 and 3 lock it against
	 * user changes. 0 gives disabled and modifiable, 1 enabled and modifiable, 2 disabled and
	 * locked, 3 enabled and locked. Values above 3 commit nothing, and negative bytes act as
	 * enabled and modifiable.
	 */
	private void set4wayProperty(String propenabled, byte value , boolean propchange) {
	    
		if ((value > 3)) return;
		if ((value == 0) || (value == 2)) {
			PropertyHelper.commitBooleanProperty (propenabled,false, propchange);  
		} else {
			PropertyHelper.commitBooleanProperty (propenabled,true, propchange);
		}
		
		if (value < 2) {
			PropertyHelper.commitBooleanProperty (propenabled+"_usermodifiable",true, propchange);  
		} else {
			PropertyHelper.commitBooleanProperty (propenabled+"_usermodifiable",false, propchange);
		}
	}

	/**
	 * Like set4wayProperty, but the enabled value is committed only for the locked values 2 and 3.
	 * For 0 and 1 the current setting is kept and only the modifiable flag is written.
	 */
	private void set4wayPropertyKeepMod(String propenabled, byte value) {
	    
		if ((value > 3)) return;
		boolean enabled = (value & 1) == 1;
		if ((value == 2) || (value == 3)) {
			PropertyHelper.commitBooleanProperty (propenabled, enabled);  
		} 
		
		if (value < 2) {
			PropertyHelper.commitBooleanProperty (propenabled+"_usermodifiable",true);  
		} else {
			PropertyHelper.commitBooleanProperty (propenabled+"_usermodifiable",false);
		}
	}

	/**
	 * The byte-valued features go through set4wayProperty, so each one writes both its value and
	 * its _usermodifiable flag.
	 */
	private void setConfigCallFeatureProperties(XmlSipConfigObject config) {
	    XmlSipConfigObject.SipCallFeatures sipCallFeatures = config.sipProfile.callFeatures;

	    // commit cnf join enable.
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable",sipCallFeatures.cnfJoinEnable);
	    // commit local call forward enable.
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable",sipCallFeatures.localCfwdEnable);
	    // commit call forward uri.
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri",sipCallFeatures.callForwardURI);
	    // commit call pick up uri.
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri",sipCallFeatures.callPickupURI);
	    // commit call pick up list uri.
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi",sipCallFeatures.callPickupListURI);
	    // commit call pcik up group uri.
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri",sipCallFeatures.callPickupGroupURI);
	    // commit call meet me service uri.
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri",sipCallFeatures.meetMeServiceURI);
	    // commit abbreviated dial uri.
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri",sipCallFeatures.abbrDialURI);
	    // commit rfc2543 hold enable.
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold",sipCallFeatures.rfc2543Hold);
	    //commit call hold ring back
	    set4wayProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback",sipCallFeatures.callHoldRingBack);
	   
	    //commit Semi-Attended Transfer
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer", sipCallFeatures.semiAttendedXfer);
	    
	    // commit anonymous call block
	    set4wayProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock",sipCallFeatures.anonymousCallBlock);
	    
	    // commit caller_id blocking
	    set4wayProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking",sipCallFeatures.callerIdBlocking);
	    
	    // commit dnd call alert
	    if ((config.dndCallAlert != 0x01) && 
	    	(config.dndCallAlert != 0x02) && 
	    	(config.dndCallAlert != 0x05)) {
	    		// Any alert value other than 1, 2 or 5 is replaced by 1 and written back into
	    		// config before the range-checked commit.
	    		config.dndCallAlert = 0x01;
	    } 
	    PropertyHelper.commitMinMaxByteProperty ("device.settings.config.dndcallalert",config.dndCallAlert, (byte)0, (byte)0x06);
	    // commit dnd reminder timer
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.dndremindertimer",config.dndReminderTimer, -1, 121);

        // commit blf call park alert...
	    PropertyHelper.commitMinMaxByteProperty ("device.settings.config.blfalerttoneidle",config.blfAlertToneIdle, (byte)-1, (byte)2);
        PropertyHelper.commitMinMaxByteProperty ("device.settings.config.blfalerttonebusy",config.blfAlertToneBusy, (byte)-1, (byte)2);
        // commit auto pick up enabled property
        PropertyHelper.commitBooleanProperty ("device.settings.config.autopickupenabled", config.autoPickupEnabled);
        // commit rollover property
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.rollover",
        							config.rollover,-1,3);
        // commit joinAcroosLines property
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.joinacrosslines",
        							config.joinAcrossLines,-1,2);
        // commit RemoteCC property
        PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", sipCallFeatures.remoteCCEnabled);
        // commit retainforwardinformation
        PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", sipCallFeatures.retainForwardInformation);
        // commit URIDialingDisplayPreference
        PropertyHelper.commitIntegerProperty("device.prefs.uridialingdisplaypreference", sipCallFeatures.URIDialingDisplayPreference);
	}

	/**
	 * Commits the device-level SIP profile settings, most with a min/max range or an allowed-value
	 * list. The media port range is committed only when it leaves room for at least four ports.
	 */
	private void setConfigSIPDeviceProperties(XmlSipConfigObject config) {
	    XmlSipConfigObject.SipProfile sipProfile = config.sipProfile;

	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.dscpforaudio", sipProfile.dscpForMedia, -1, 256);
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.autoanswer.timer", sipProfile.autoAnswerTimer, 0, 501);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.autoanswer.altbehavior", sipProfile.autoAnsAltBehavior);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.autoanswer.override", sipProfile.autoAnsOverride);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.xfronhookenabled", sipProfile.transferOnhookEnabled);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.enablevad", sipProfile.enableVad);
	    PropertyHelper.commitStringMatchProperty ("device.settings.config.sipprofile.preferredcodec",sipProfile.preferredCodec,prefCodecs);
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.voipcontrolport", sipProfile.voipControlPort, 1024, 65536);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.natenabled", sipProfile.natEnabled);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.nadaddress",sipProfile.natAddr);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.natreceivedprocessing", sipProfile.natRcvdProcessing);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.softkeyfile",sipProfile.softKeyFile);
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.dtmfavtpayload",sipProfile.dtmfAvtPayload, 95, 128);
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.dtmfdblevel", sipProfile.dtmfDbLevel, 0, 6);
	    PropertyHelper.commitStringMatchProperty ("device.settings.config.sipprofile.dtmf.outofband", sipProfile.dtmfOutOfBand, allowedDtmfOB);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.dyndnsaddr1", sipProfile.dynDnsAddr1);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.dyndnsaddr2", sipProfile.dynDnsAddr2);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.dyntftpaddr", sipProfile.dynTftpAddr);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.alwaysuseprimeline", sipProfile.alwaysUsePrimeLine);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.alwaysuseprimelinevoicemail", sipProfile.alwaysUsePrimeLineVoiceMail);
	    PropertyHelper.commitStringProperty ("device.settings.config.organizationtopleveldomain", sipProfile.organizationTopLevelDomain);
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.ringsettingbusystationpolicy",sipProfile.ringSettingBusyPolicy, -1, 2);    
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.dialtemplate",sipProfile.dialTemplate);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.phonelabel",sipProfile.phoneLabel);
	    PropertyHelper.commitStringProperty ("device.settings.config.sipprofile.externalnumbermask",sipProfile.extNumMask);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.backgroundimageaccess",config.backgroundImageAccess);

	    // callLogBlfEnabled uses the same two-bit scheme as set4wayProperty: 1 or 3 enable BLF,
	    // and 0 or 1 leave it user-modifiable.
	    if(config.callLogBlfEnabled == 1 || config.callLogBlfEnabled == 3)
	    	PropertyHelper.commitBooleanProperty ("device.config.blfenabled", true);
	    else
	    	PropertyHelper.commitBooleanProperty ("device.config.blfenabled", false);
	    
	    if(config.callLogBlfEnabled == 0 || config.callLogBlfEnabled == 1)
	    	PropertyHelper.commitBooleanProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", true);
	    else
	    	PropertyHelper.commitBooleanProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", false);

	    // Generate Key Pressed Markup Language
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.kpml", sipProfile.kpml, -1, 4);
	    set4wayProperty("device.settings.config.sipprofile.stuttermsgwaiting",sipProfile.stutterMsgWaiting);
	    PropertyHelper.commitBooleanProperty ("device.settings.config.sipprofile.callstats", sipProfile.callStats);
	    // commit offHookToFirstDigitTimer
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.offhooktofirstdigittimer", sipProfile.offhookToFirstDigitTimer, -1, 150001);
	    // commit T302 timer...
	    PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.t302timer", sipProfile.t302Timer, -1, 150001);	    
	    // commit __silent_period_between_callwaiting_bursts
	    PropertyHelper.commitIntegerProperty ("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst",sipProfile.silentPeriodBetweenCallWaitingBursts);    

	    // commit RTP media port ranges.
	    if (sipProfile.startMediaPort > sipProfile.stopMediaPort - 4)
	    {
	    	// Do not commit Media port values, if the given start media port value  
	    	// is greater than stop media port value
	    	return;
	    }
	    
	    // Reached only when start <= stop - 4, as with 16384 and 32766. With start 30000 and stop
	    // 30002 the method has already returned, so the ports and mediaportchanged stay as they
	    // were.
	    boolean startPortChange = PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.startmediaport", sipProfile.startMediaPort, 2047, 65536);
	    boolean stopPortChange = PropertyHelper.commitMinMaxIntegerProperty ("device.settings.config.sipprofile.stopmediaport", sipProfile.stopMediaPort, 2047, 65536);
	    if (startPortChange || stopPortChange)
	    {
	    	// mediaportchanged is inverted rather than set, so every port change produces a new
	    	// value whatever the previous one was.
	    	boolean value = ((BooleanProperty)SystemManager.getPropertyManager().
						     getProperty("device.settings.config.sipprofile.mediaportchanged")).getValue();

	    	PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.mediaportchanged",!value, false);
	    }
	}

  	/**
  	 * This method creates all the SIP properties that are required to store the SIP specific
  	 * config data.
  	 *
  	 * @param persist whether the created properties persist across restarts.
  	 */
  	void createProtocolDefaultProperties(boolean persist) {
		// Creates the property set in groups and registers each property's index in
		// propertyIndexHash. The groups for lines, call features, device, stack and shared indexes
		// follow in this fixed order.
		createLastResetCauseProperty();
		createStatusMessagesProperty();
		addConfigSrstPropertiesIndex(persist);
		createConfigCallManagerSIPProperties(persist);

		PropertyHelper.createIntegerProperty ("device.settings.config.connmonitorduration", 120, persist);
		this.addPropertyIndex("device.settings.config.connmonitorduration",60);
		PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.dialplan.changed", /*value=*/false, persist);
		PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.softkeys.changed", /*value=*/false, persist);
		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.softkeys.verstamp", /*value=*/"", /*persist=*/persist);
		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.dialplan.verstamp", /*value=*/"", /*persist=*/persist);
		PropertyHelper.createStringProperty ("device.settings.config.autoregistrationname", /*value=*/"AUTO-REG", /*persist=*/persist);
		PropertyHelper.createStringProperty ("device.settings.config.autoregistration", /*value=*/"enabled", /*persist=*/persist);
	    this.addPropertyIndex("device.settings.config.autoregistration",106);		

	    createConfigSIPLineProperties(persist);
	    createConfigCallFeatureProperties(persist);
	    createConfigSIPDeviceProperties(persist);
	    createConfigSIPStackProperties(persist);
	    createConfigSIPSharedProperties(persist);

	    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.disableLocalSpeedDialConfig", /*value=*/false, /*persist=*/persist);
	}

	/**
	 * Created only when missing; a PropertyException is logged at info level and otherwise
	 * ignored.
	 */
	private void createLastResetCauseProperty() 
	{
		if (thePropertyManager.propertyExists("device.status.lastresetcause2") == false) {
			try {
				IntegerProperty intProp = new IntegerProperty(463);
				thePropertyManager.addProperty(intProp, "device.status.lastresetcause2", true);
			}
			catch (PropertyException pe) {
				this.info("Failed to add property: device.status.lastresetcause2");
			}
		}
	}

	/**
	 * Created with StatusProperty.MAX_SIZE only when missing; a PropertyException is logged at
	 * debug level.
	 */
	private void createStatusMessagesProperty() 
	{
		if (thePropertyManager.propertyExists("device.settings.status.messages") == false) {
			try {
				StatusProperty stp = new StatusProperty(StatusProperty.MAX_SIZE);
				thePropertyManager.addProperty(stp, "device.settings.status.messages", true);
			} catch (PropertyException e) {
				this.debug(e.toString());
			}
		}
	}

	/**
	 * The SRST properties only get index numbers here; persist plays no part.
	 */
	private void addConfigSrstPropertiesIndex(boolean persist) 
	{
		addPropertyIndex("device.settings.config.srstinfo.ipaddress1",56);
		addPropertyIndex("device.settings.config.srstinfo.ipv6address1", 107);
		addPropertyIndex("device.settings.config.srstinfo.port1",57);
	}

   /**
    * Creates SIP and secure SIP port properties for five call managers, defaulting to 5060 and
    * 5061. The index numbers step by one per call manager, so callmanager1 gets 37, 40 and 43 for
    * address, addressipv6 and sipport.
    */
   private void createConfigCallManagerSIPProperties(boolean persist) {
	int i;
	
 	for (i = 0; i < 5; i++) {
		PropertyHelper.createIntegerProperty ("device.settings.config.callmanager.callmanager" + (i + 1) + ".sipport", 5060, persist);
		PropertyHelper.createIntegerProperty ("device.settings.config.callmanager.callmanager" + (i + 1) + ".securesipport", 5061, persist);
		// cache the indexes of .address, .addressipv6 and .sipport
		addPropertyIndex("device.settings.config.callmanager.callmanager" + (i + 1) + ".address",37 + i);
		addPropertyIndex("device.settings.config.callmanager.callmanager" + (i + 1) + ".addressipv6",40 + i);
		addPropertyIndex("device.settings.config.callmanager.callmanager" + (i + 1) + ".sipport",43 + i);
	}

       PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.transportlayerprotocol", 2, persist, 0, 5);
       this.addPropertyIndex("device.settings.config.sipprofile.transportlayerprotocol",73);
   }

   /**
    * Most created properties also get a fixed index number in propertyIndexHash. The DND, privacy,
    * hlog and URI-dialing flags are created without one.
    */
   private final void createConfigCallFeatureProperties (boolean persist) {
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable",25);
    	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri", "", persist);
    	this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri",66);

		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri", "", persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri",64);
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable",33);
    	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl","", persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl",30);

		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", "", persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri",65);
		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", "", persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri",61);
		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri", "", persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri",63);
		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi", "", persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi",62);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold",36);
		
		//BLF Related.
        PropertyHelper.createBooleanProperty ("device.config.blfenabled", false, persist);
        PropertyHelper.createBooleanProperty ("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", true, persist);
        this.addPropertyIndex("device.config.blfenabled", 67);
		
		// Each 4-way setting gets a companion _usermodifiable flag, created as modifiable, which
		// set4wayProperty later updates.
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.callholdringback", false, persist);
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.callholdringback" + "_usermodifiable", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callholdringback",28);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer",27);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock", false, persist);
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock"+"_usermodifiable", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock",3);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.calleridblocking", false, persist);
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.calleridblocking"+"_usermodifiable", true, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.calleridblocking",2);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.dndcontrol", 
				false, persist);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.dndreject", 
				false, persist);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.privacy", 
				false, persist);
		
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.hlog", 
				false, persist);
		
		PropertyHelper.createMinMaxByteProperty ("device.settings.config.dndcallalert", (byte)0x01, persist,(byte)0,(byte)0x06);
		this.addPropertyIndex("device.settings.config.dndcallalert",4);
		
		PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.dndremindertimer", 0, persist, -1, 121);
		this.addPropertyIndex("device.settings.config.dndremindertimer",5);
		
		PropertyHelper.createMinMaxByteProperty ("device.settings.config.blfalerttoneidle", (byte)0, persist, (byte)-1, (byte)2);
		this.addPropertyIndex("device.settings.config.blfalerttoneidle", 92);
		PropertyHelper.createMinMaxByteProperty ("device.settings.config.blfalerttonebusy", (byte)0, persist, (byte)-1, (byte)2);
		this.addPropertyIndex("device.settings.config.blfalerttonebusy", 93);
		PropertyHelper.createBooleanProperty ("device.settings.config.autopickupenabled", false, persist);
		this.addPropertyIndex("device.settings.config.autopickupenabled",94);
		
		PropertyHelper.createMinMaxIntegerProperty("device.settings.config.rollover", 0, persist, -1, 3);
		this.addPropertyIndex("device.settings.config.rollover", 90);

		PropertyHelper.createMinMaxIntegerProperty("device.settings.config.joinacrosslines", 0, persist, -1, 2);
		this.addPropertyIndex("device.settings.config.joinacrosslines", 95);
		
		//RemoteCC property
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", false, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled",68);

		//Retain forward information
		PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", false, persist);
		this.addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation",69);
		
		// phone URI dialing display preference
		PropertyHelper.createIntegerProperty("device.prefs.uridialingdisplaypreference", 0, persist);
   }

 	/**
 	 * These defaults match the numbers convertProtocolSpecificConfigData uses when the SIP stack
 	 * section is missing, such as a register expiry of 3600 and a delta of 5.
 	 */
 	private final void createConfigSIPStackProperties(boolean persist) {
	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.sipinviteretx", 6, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.sipinviteretx",11);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.sipretx", 10, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.sipretx",10);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.timerinviteexpires", 180, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timerinviteexpires",14);

	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.sipstack.timerregisterexpires", 3600, persist, 0, 32767);

	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timerregisterexpires",15);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.timerregisterdelta", 5, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timerregisterdelta",34);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.timersubscribeexpires", 120, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timersubscribeexpires",71);

	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.sipstack.timersubscribedelta", 5, persist, 2, 16);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timersubscribedelta",72);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.timert1", 500, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timert1",12);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.timert2", 4000, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.timert2",13);
	

	// Media port defaults 16384 to 32766, the same fallbacks convertProtocolSpecificConfigData
	// uses.
	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.startmediaport", 16384, persist, 2047, 65536);
	this.addPropertyIndex("device.settings.config.sipprofile.startmediaport", 0);
	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.stopmediaport", 32766, persist, 2047, 65536);
	this.addPropertyIndex("device.settings.config.sipprofile.stopmediaport", 1);
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.mediaportchanged", false, persist,/*remoteonly=*/false);

	PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.sipstack.maxredirects", 70, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.maxredirects",35);
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipstack.remotepartyid", true, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipstack.remotepartyid",26);
	PropertyHelper.createStringMatchProperty ("device.settings.config.sipprofile.userinfo", "none", persist, allowedUserInfo);
	this.addPropertyIndex("device.settings.config.sipprofile.userinfo",24);
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.sipproxies.registerwithproxy", true, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.registerwithproxy",16);
	PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.emergency", "", persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.emergency",19);
	PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.emergencyport", 5060, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.emergencyport",20);
	PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.backup", "", persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.backup",17);
	PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.backupport", 5060, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.backupport",18);
	PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.outbound", "", persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.outbound",21);
	PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.outboundport", 5060, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.outboundport",22);
 	}
	
	  /**
	   * Use this method to delete a property
	   * @param name of the property to delete.
	   */
	  private void removeProperty(String name) {
		try {
	    	if (thePropertyManager.propertyExists(name)) {
	    		thePropertyManager.removeProperty(name);
	    	}
		} catch (Exception x) {
		}
	  }	
	  
	  // Removing the properties for the removed line features/lines in the config file
	  private boolean removeLineProperties(int i) {
		  boolean removed = false;
			if (thePropertyManager.propertyExists(
						 "device.settings.config.sipprofile.sipline" + i + ".featureid")) {				
		     // make sure the config file version stamp gets cleared
		     PropertyHelper.commitStringProperty ("device.settings.config.versionstamp", "");
		     removed = true;
			}
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".featureid");
			// Remove all the line features/ properties if it exists
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".lineindex");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".featureoptionmask");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".maxnumcalls");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".bustytrigger");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".featurelabel");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".name");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".port");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".proxy");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".displayname");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".callwaiting");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".callwaiting"+"_usermodifiable");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".authname");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".authpassword");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".speeddialnumber");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".serviceuri");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".sharedline");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".messagewaitinglamppolicy");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".messagewaitingamwipolicy");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".ringsettingidle");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".ringsettingactive");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".contact");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".messagesnumber");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".autoanswer.enabled");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".autoanswer.enabled"+"_usermodifiable");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".autoanswer.mode");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".fcid.callername");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".fcid.callernumber");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".fcid.redirectednumber");
			removeProperty("device.settings.config.sipprofile.sipline" + i + ".fcid.dialednumber");
			return removed;
	  }
	  
	  /**
	   * Recreates only the authname property of a line, empty and with persist set to true.
	   */
	  private void addLineProperties(int i) {
		PropertyHelper.createStringProperty ("device.settings.config.sipprofile.sipline" + i + ".authname", /*value = */"", /*persist = */true, false);
	  }
	  
   /**
    * The MWI properties are removed first; createConfigSIPDeviceProperties, which
    * createProtocolDefaultProperties calls later, creates them again. For each line that existed,
    * the line properties are dropped, authname is recreated, properties are flushed, and the
    * thread sleeps 100 ms before the next line.
    */
   private final void createConfigSIPLineProperties(boolean persist) 
   { 
       int i;
	   try {
	      SystemManager.getPropertyManager().
	                                   getProperty("device.settings.config.sipprofile.local.mwistatus");
	           		removeProperty("device.settings.config.sipprofile.local.mwistatus");
	           		removeProperty("device.settings.config.sipprofile.local.mwicount");
       }catch(Exception e){     
       }	   

		boolean configFilechanged;  
		for (i = 1; i <= DeviceLines.getMaxLineCount(); i++) {			
			configFilechanged = removeLineProperties(i);
			if(configFilechanged) {
			  addLineProperties(i);
		      thePropertyManager.flushProperties();
      
		      try{
		        Thread.sleep(100);	
		      } catch (InterruptedException ie) {
		      }
				TraceDefaults.traceInterface.notice(getClass().getName()," ", 
					"Flushed sipLine Properties() at " + System.currentTimeMillis() + 
					" millisecs....for line" + i);
            }
		}
   }

	private final void createConfigSIPDeviceProperties(boolean persist) 
	{
	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.dscpforaudio", 184, persist, 	-1, 256);

	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.softkeyfile", "", persist);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.dyndnsaddr1", "", persist);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.dyndnsaddr2", "", persist);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.dyntftpaddr", "", persist);
	PropertyHelper.createBooleanProperty ("device.settings.config.backgroundimageaccess", true , persist);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.phonelabel", "", persist);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.externalnumbermask", "", persist);
	PropertyHelper.createStringProperty ("device.settings.password", "", persist);
	
	// Phone prompt presented during login and stays until the phone registers
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.phoneprompt", "SIP Phone", persist);
	
	// Sized MAX_LINES, one byte per button, as setMwiStatusProperty expects.
	PropertyHelper.createByteArrayProperty ("device.settings.config.sipprofile.local.mwistatus", new byte[MAX_LINES], persist,false);
    PropertyHelper.createByteArrayProperty ("device.settings.config.sipprofile.local.mwicount", new byte[MAX_LINES], persist,false);
    Config.resetTftpError();
    PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.local.sipunregreason", 0, persist);
    PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.local.sipunregsocketerrcode",0, persist);
    
    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.alwaysuseprimeline",false, persist);
    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.alwaysuseprimelinevoicemail",false, persist);     
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.enablevad", true, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.enablevad",80);
	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.voipcontrolport", 5060, persist, 1024, 65536);
	this.addPropertyIndex("device.settings.config.sipprofile.voipcontrolport",77);
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.natenabled", false, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.natenabled",75);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.nadaddress", "", persist);
	this.addPropertyIndex("device.settings.config.sipprofile.nadaddress",76);
	PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.timerkeepaliveexpires", 120, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.timerkeepaliveexpires",70);

	PropertyHelper.createStringMatchProperty ("device.settings.config.sipprofile.preferredcodec", "g711ulaw", persist, prefCodecs);
	this.addPropertyIndex("device.settings.config.sipprofile.preferredcodec",6);
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.natreceivedprocessing", false, persist);
	this.addPropertyIndex("device.settings.config.sipprofile.natreceivedprocessing",23);
	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.dtmfavtpayload", 101, persist, 95, 128);
	this.addPropertyIndex("device.settings.config.sipprofile.dtmfavtpayload",8);
	PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.dtmfdblevel", 3, persist, 0, 6);
	this.addPropertyIndex("device.settings.config.sipprofile.dtmfdblevel",9);
	PropertyHelper.createStringMatchProperty ("device.settings.config.sipprofile.dtmf.outofband", "avt", persist, allowedDtmfOB);
	this.addPropertyIndex("device.settings.config.sipprofile.dtmf.outofband",7);
	PropertyHelper.createStringProperty ("device.settings.config.sipprofile.dialtemplate", "", persist);
	this.addPropertyIndex("device.settings.config.sipprofile.sipproxies.outboundport",22);

	// loadid is created only when missing, so an existing value is kept, but its index is
	// registered either way.
	if (thePropertyManager.propertyExists("device.settings.loadid") == false) {
    	PropertyHelper.createStringProperty ("device.settings.loadid", "", persist);
    }
    addPropertyIndex("device.settings.loadid",91);
    
    PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.kpml", 3, persist, -1, 4);
    addPropertyIndex("device.settings.config.sipprofile.kpml",74);
    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.stuttermsgwaiting", false, persist);
	PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.stuttermsgwaiting" + "_usermodifiable", true, persist);
    addPropertyIndex("device.settings.config.sipprofile.stuttermsgwaiting",29);
    
    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.callstats", true, persist);
    addPropertyIndex("device.settings.config.sipprofile.callstats", 31);
    
    PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.ringsettingbusystationpolicy", 0, persist, -1, 2);
    addPropertyIndex("device.settings.config.sipprofile.ringsettingbusystationpolicy", 86);
    
    // __silent_period_between_callwaiting_bursts
    PropertyHelper.createIntegerProperty ("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst", 10, persist);
    addPropertyIndex("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst", 85);    
    
    PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.offhooktofirstdigittimer", 15000, persist, -1, 150001);
    addPropertyIndex("device.settings.config.sipprofile.offhooktofirstdigittimer", 84);

    PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.t302timer", 15000, persist, -1, 150001);
    addPropertyIndex("device.settings.config.sipprofile.t302timer", 97);
    
    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.autoanswer.altbehavior", 
    										false, persist);
    addPropertyIndex("device.settings.config.sipprofile.autoanswer.altbehavior", 81);
    
    PropertyHelper.createMinMaxIntegerProperty ("device.settings.config.sipprofile.autoanswer.timer", 
    		1, persist, -1, 501);
    addPropertyIndex("device.settings.config.sipprofile.autoanswer.timer", 82);
    
    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.autoanswer.override", 
    		false, persist);
    addPropertyIndex("device.settings.config.sipprofile.autoanswer.override", 83);    

    PropertyHelper.createBooleanProperty ("device.settings.config.sipprofile.xfronhookenabled", 
    		false, persist);
    addPropertyIndex("device.settings.config.sipprofile.xfronhookenabled", 89);    

	}

	/**
	 * This method registers the indexes of the properties that are shared amongst the protocols.
	 *
	 * @param persist not used.
	 */
	private final void createConfigSIPSharedProperties(boolean persist) 
	{
    	addPropertyIndex("device.settings.network.hostipaddress",78);
    	addPropertyIndex("device.settings.network.macaddress",79);
    	addPropertyIndex("device.config.io.dscp.connections",87);  
    	addPropertyIndex("device.settings.config.vendorconfig.speakerenable",88);
    	
    	addPropertyIndex("device.settings.config.emccmode",98);
    	addPropertyIndex("device.settings.config.vemip", 100);
    	addPropertyIndex("device.settings.config.vemport", 99);
    }
	
	/**
	 * A later call for the same name replaces its index.
	 */
	private static void addPropertyIndex(String propName, int index) {
		if (propertyIndexHash ==  null) 
			propertyIndexHash = new Hashtable();		
		propertyIndexHash.put(propName, new Integer(index));
	}
	/* return null if the property has no index
	 */
	private static Object getPropertyIndex(String propName) {
	    // Returns null for names never indexed; the table is created here if nothing has been
	    // indexed yet.
	    if (propertyIndexHash ==  null) 
		 	propertyIndexHash = new Hashtable();	
	    return propertyIndexHash.get(propName);
	}   

	/**
	 * Each removal is guarded on its own, so one failure does not stop the others, and the flag is
	 * cleared even if some removals threw.
	 */
	private void removeListnersOnSIPProperties() {
	    PropertyManagerServices propertyManager =  SystemManager.getPropertyManager();		
	    // removing the listeners for the properties which are sip specific.
	    if (this.sip_listeners_added)
	    {
	    	try {
			   propertyManager.removeListener((IPropertyListener)this.propertyListener,"device.settings.config.sipprofile.*");
	    	}
			catch (Exception ie) {
				TraceDefaults.traceInterface.notice(getClass().getName()," ", 
				    "removeListener for SIP_PROPERTY_PATTERN throws Exception: " + ie);
			}
      

	    try {
		 	 propertyManager.removeListener((IPropertyListener)this.propertyListener, "device.settings.network.hostipaddress");
	    }
	    catch (Exception ie) {
			TraceDefaults.traceInterface.notice(getClass().getName()," ", 
				"removeListener for HOST_IP throws Exception: " + ie);
	    }


	    try {
			propertyManager.removeListener((IPropertyListener)this.propertyListener, "device.settings.network.macaddress");	    
	    }
	    catch (Exception ie) {
			TraceDefaults.traceInterface.notice(getClass().getName()," ", 
				"removeListener for MAC_ADDRESS throws Exception: " + ie);
		}
			
	    try {
			propertyManager.removeListener((IPropertyListener)this.propertyListener, "device.config.blfenabled");
	    }
	    catch (Exception ie) {
			TraceDefaults.traceInterface.notice(getClass().getName()," ", 
				"removeListener for BLF_ENABLED throws Exception: " + ie);
	    }

	    try {
			propertyManager.removeListener((IPropertyListener)this.propertyListener, "device.settings.config.callmanager.*");
	    }
	    catch (Exception ie) {
			TraceDefaults.traceInterface.notice(getClass().getName()," ", 
				"removeListener for CALL_MANAGER throws Exception: " + ie);
		}
	    this.sip_listeners_added = false;
	    }
	}

	/**
	 * Adds propertyListener for the SIP profile and call manager wildcards and for three single
	 * properties. The shared flag makes repeated calls do nothing until the listeners are removed
	 * again.
	 */
	public void cacheProperties() 
	{
	    PropertyManagerServices propertyManager =  SystemManager.getPropertyManager();		
	    // adding the listeners for the properties which are sip specific.
	    if (!this.sip_listeners_added)  // prevent adding multiple copies.
	    {
		   	propertyManager.addListener((IPropertyListener)this.propertyListener,"device.settings.config.sipprofile.*");
			propertyManager.addListener((IPropertyListener)this.propertyListener, "device.settings.network.hostipaddress");
			propertyManager.addListener((IPropertyListener)this.propertyListener, "device.settings.network.macaddress");
			propertyManager.addListener((IPropertyListener)this.propertyListener, "device.config.blfenabled");
	        // Listen for changes in the CM section.
			propertyManager.addListener((IPropertyListener)this.propertyListener, "device.settings.config.callmanager.*");
			this.sip_listeners_added = true;
	    }
	}

	/**
	 * Runs when a config update finishes and picks the next step while the phone is not
	 * registered. In edge mode, a reconnecting or token-refresh-failure state starts
	 * re-onboarding, and an open login window stops here. The emccupdatecfg flag requests the
	 * config again. Outside MRA mode, a flash copy is applied when no RAM copy exists. Otherwise
	 * registration starts, unless the native side is initialized and a request without a RAM file
	 * is turned into a wait or retry.
	 */
	void configUpdateComplete()
	{
		notice("configUpdateComplete: configFileAvailableInRam=" + configFileAvailableInRam +
				", emcc-string:" + getEMCCString() +
				", configFileAvailableInFlash:" + configFileAvailableInFlash() +
				", service mode:" + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) +
				", service state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false) + 
				", is tftp timeout?" + isTftpTimeout() +
				", isRegistered:" + isRegistered()
				);

		// Configuration Updating is done...
		updatingConfigFile = false;
		
		// need to register after applying all changes
		if (!isRegistered()) {
			// Every branch below runs only while not registered; a registered phone only clears
			// updatingConfigFile.
			if (EdgeUtilities.isInEdgeMode()) {
				if ((EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING) || (EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE)) {
					notice("[configUpdateComplete] Re-connect CE failed, to start re-onboarding timer");
					startMRARecovery();
					return;
				}
				// we can't apply anything if login window is popping up.
				if (Edge.getInstance().isLoginWindowRunning()) {
					notice("[configUpdateComplete] do not apply config file to sipcc and make sipcc to go to next step if CE phone is popping up login window.");
					return;
				}
				EdgeUtilities.downloadConfiguredRingToneFiles("configUpdateComplete");
			} else if (EdgeUtilities.isInHuronMode() || EdgeUtilities.isInMraMode()) {
				if (Edge.getInstance().isLoginWindowRunning()) {
					notice("[configUpdateComplete] do not apply config file to sipcc and make sipcc to go to next step if Huron phone is popping up login window.");		
					return;
				}
				EdgeUtilities.downloadConfiguredRingToneFiles("configUpdateComplete");
			}

			//If config file is received in EMCC then request the config file again
			if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg")).getValue()) {
				notice("configUpdateComplete: Don't register and request configfile from hCUCM");
				updateConfig();
				return;	
			}    						

			// Applying from flash returns after processConfigObject. If it throws, the
			// registration steps below still run.
			if ((!configFileAvailableInRam()) && 
				(configFileAvailableInFlash()) && 
				(DeviceAccessModeProperty.getMode() != DeviceAccessModeProperty.DEVICE_ACCESS_MODE_MRA)) {
				
				try {
					notice("configUpdateComplete: to apply config from flash");
					
					// generateConfigFetchResponse clears this flag when it answers from flash, and
					// parseFile clears it when a RAM file parses.
					isApplyingConfigFromFlash = true;
					
					XmlDocument doc = parseFile(configFilePathInFlash, /*readFromFlash=*/true);
					
					processConfigObject(doc, /*readFromFlash=*/true);
					
					return; 
				} catch (Throwable th) {
					th.printStackTrace();
				}				
			}
			// When the native side is not yet initialized, registration starts at once. When it
			// is, a pending request without a RAM file is first handed to waitingForConfigFile,
			// and registration is skipped if that call handled the request.
			if (ccMgmt.nativeSideInit() == false) {
				notice("configUpdateComplete: init sip stack");
				
				ConditionalRestart.configUpdateFailed();

				checkProperties();

				register();							
			} else {
				if ((configFileAvailableInRam == false) && 
					waitingForConfigFile()) 
				{
					return;
				}
				
				ConditionalRestart.configUpdateFailed();
				
				checkProperties();
				
				register();
			}
		}
	}

	void onCallManagerListEmpty() 
	{
	}
    
	void onFirmwareUpgrade(int type, String url) 
	{
	}

    /**
     * Stores the auto registration info in the primary line property.
     *
     * @param config the default config data
     */
	boolean setProtocolDefaultConfigProperties(XmlDefaultConfigObject config) 
	{
		// Always returns true. Button 1 becomes a feature 9 line named after the auto-registration
		// name, with proxy USECALLMANAGER on port 5060.
		boolean status = true;
		int i = 0;
		
		XmlSipDefaultConfigObject sipDefaultConfig = (XmlSipDefaultConfigObject)config;

		// store the autoregistration info in the primary line property 
		i = 1;
		SipLineProperty sipLineProperty = SipLineProperty.getInstance(i);

		sipLineProperty.updateFeatureID(9);
		sipLineProperty.updateName(sipDefaultConfig.autoRegistrationName);      		   
		sipLineProperty.updateProxy("USECALLMANAGER");
		sipLineProperty.updatePort(5060);  
	        
		setConfigCallManagerSIPProperties(sipDefaultConfig.callManagerInfo);   

	    PropertyHelper.commitStringProperty ("device.settings.config.autoregistration", 
				sipDefaultConfig.autoRegistrationConf);
	    
		return status;
	}

	/**
	 * This method is used to translate the default config data structure
	 * into SIP specific properties.
	 *
	 * @param defaultConfig the default config object to fill
	 * @param parm the parsed default config data
	 */
	void convertProtocolSpecificDefaultConfigData(XmlDefaultConfigObject defaultConfig, XmlDefaultConfigParmObject parm) {
		// Each call manager group member becomes a call agent entry keyed by its priority. TVS
		// servers are copied up to the length of tvsConfigInfo, and a missing TVS list clears the
		// TVS config.
		XmlMemberObject mbr;

		// Default for CallManager
		XmlCallManagerGroupObject cmg		= parm.getCallMgrGrp();
		if ( cmg != null ) {
			Iterator mIter = cmg.getMemberObj().getMemberIter();
			while ( mIter.hasNext() ) {
				mbr	= (XmlMemberObject)mIter.next();
	
				// CallMANangerObject
				XmlCallManagersObject	cm	= mbr.getCallMgrs();
				// PortObject
				XmlPortsObject			prt = cm.getPort();
				defaultConfig.setCallAgentInfo( mbr.getPriority(), prt.getEthernetPort(),
						prt.getSipPort(), prt.getSecuredSipPort(), cm.getProcessNodeName(), cm.getIPv6NodeAddr());
			}
		}
		// Default for autoreg
		XmlSipDefaultConfigObject config = (XmlSipDefaultConfigObject)defaultConfig;
		config.setAutoRegName(parm.getAutoregName());
		config.setAutoRegConf(parm.getAutoregConf());

		// Default for Tvs
		
	    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		        "Setup Tvs server configration.");
		XmlTvsListObject tvsObject = parm.getTvsListObject();
		if(tvsObject != null) {
			Iterator mIter = tvsObject.getMembersObj().getMemberIter();
			// TVS members beyond tvsConfigInfo.length are ignored.
			for (int i = 0; (mIter.hasNext()) && (i < defaultConfig.tvsConfigInfo.length); i++) {
				XmlTvsMemberObject tvsMbr	= (XmlTvsMemberObject)mIter.next();
				TraceDefaults.traceInterface.debug(getClass().getName(),"?","Tvs server::-:port=[" +
						tvsMbr.getPort() + "];Ipv4=[" + tvsMbr.getIpv4Address() + "].");
				defaultConfig.setTvsConfigInfo(tvsMbr.getPriority(), tvsMbr.getPort(), tvsMbr.getIpv4Address(), 
						tvsMbr.getIPv6NodeAddr());			
			}
		}
		else {
			defaultConfig.clearTvsConfig();
		    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
			        "clearTvsConfig!");
		}
		
	}

    /**
     * This method parses the SIP specific data from the XML device configuration file
     * into the XmlConfigObject.
     *
     * @param config This contains the SIP specific data from the config file. This will later
     * be used to set the properties.
     * @param parm the parsed config data
     */
    void convertProtocolSpecificConfigData(XmlConfigObject config, XmlConfigParmObject parm) {
	
		// Fills the SIP config object from the parsed sections and substitutes built-in defaults
		// for any missing section, so the later property commits always have values.
		int i;
				
		XmlSipProfileObject sipProfile				= null;
		XmlDevicePoolObject devicePool				= null;
		XmlSrstInfoObject srstInfo					= null;
		XmlDateTimeSettingObject dateTimeSetting	= null;		
		XmlSipProxiesObject sipProxies				= null;		
		XmlSipCallFeaturesObject sipCallFeatures	= null;		
		XmlSipStackObject sipStack					= null;		
		XmlSipLineObject sipLines					= null;

		XmlSipConfigObject sipCfgObj = (XmlSipConfigObject)config;


			// Get the roll over value.
			sipCfgObj.setrolloverconfig(parm.getRolloverValue());
			// Get the DND reminder timer and call alert
			sipCfgObj.setDNDConfig(parm.getDndReminderTimer(), 
									(byte)parm.getDndCallAlert());
								
			// Get the BLF Call Park.....
			sipCfgObj.setBLFAlertConfig((byte)parm.getBLFAlertToneIdle(),
									(byte)parm.getBLFAlertToneBusy(),
									parm.getAutoPickupEnabled());
									
			// Get the JoinAcrossLines value.
			sipCfgObj.setjoinAcrossLinesConfig(parm.getjoinAcrossLinesValue());
			
		
			// Get the Device Pool
			devicePool	= parm.getDevicePool();
		
		
			// Without a device pool, five placeholder call agents are set with priority -1, ports
			// 2000 and 5060 and no secure port. SRST and date-time also stay null, which leads to
			// empty SRST and NTP values below.
			if (devicePool!= null) {
				XmlMemberObject mbr;
				// iterator
				Iterator mIter;
		
				mIter = devicePool.getCallMgrGrp().getMemberObj().getMemberIter();
				while ( mIter.hasNext() ) {
					mbr	= (XmlMemberObject)mIter.next();
			
					// CallMANangerObject
					XmlCallManagersObject	cm	= mbr.getCallMgrs();
					// PortObject
					XmlPortsObject			prt = cm.getPort();
			
					config.setCallAgentInfo( mbr.getPriority(), prt.getEthernetPort(),
							prt.getSipPort(), prt.getSecuredSipPort(), cm.getProcessNodeName(), cm.getIPv6NodeAddr());
				}
				// SrstInfoOBject
				srstInfo		= devicePool.getSrstInfo();
				dateTimeSetting = devicePool.getDateTimeSetting();
			} 
			else {
				for (i = 0; i < 5; i++) {
					config.setCallAgentInfo(-1, 2000, 5060, 0, "" , "");
				}	    	
				if (TraceDefaults.checkLevel(Level.WARN))
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				        "NO Unified CM configured");
		    }

			// Get the srst info
			if ( srstInfo!= null ) {
				config.setSrstInfo( srstInfo.getSrstOption(),  srstInfo.getSipIpaddr1(), srstInfo.getSipIpaddr2(),
						srstInfo.getSipIpaddr3(), srstInfo.getSipIpV6addr1(), srstInfo.getSipIpV6addr2(), 
						srstInfo.getSipIpV6addr3(), srstInfo.getSipPort1(), srstInfo.getSipPort2(),
						srstInfo.getSipPort3(), srstInfo.getIsSecure(), srstInfo.getCertificate() );
			} 
			else {
				warn("NO SRST configured");
				config.setSrstInfo("","","","","","","",0,0,0, "false",null );
			}
			
			XmlNtpsObject	ntps	= null;
			if ( dateTimeSetting != null )
				ntps 			= dateTimeSetting.getNtpsObj();
			
			String	ntpName1 = "";
			String	ntpName2 = "";
			String  ntpMode1 = "";
			String  ntpMode2 = "";

			// To get the NTP name
			if ( ntps != null ) {
				// Only the first two NTP entries are used; a missing one leaves an empty name and
				// mode.
				Iterator ntpIter =  ntps.getNtpIter();
				if ( ntpIter != null ) { // check if iterator is null
					if ( ntpIter.hasNext() ) {
						XmlNtpObject ntp = (XmlNtpObject)ntpIter.next();
						ntpName1 = ntp.getName();
						ntpMode1 = ntp.getNtpMode();
					}
					if ( ntpIter.hasNext() ) {
						XmlNtpObject ntp = (XmlNtpObject)ntpIter.next();
						ntpName2 = ntp.getName();
						ntpMode2 = ntp.getNtpMode();
					}
				}
			} 
			else {
				if (TraceDefaults.checkLevel(Level.WARN)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				        "NTP servers not configured");
				}
			}
		
			sipCfgObj.setNTPInfo( ntpName1,  ntpMode1, ntpName2, ntpMode2);
			
			// Each initSipProfile argument falls back to a default when the profile is missing,
			// such as DSCP 184, codec g711ulaw, control port 5060 and media ports 16384 to 32766.
			sipProfile					= parm.getSipProfile();
			
			// Get the SIP Profile
			
			sipCfgObj.initSipProfile((sipProfile!=null?sipProfile.getAutoAnsTime():1),
					(sipProfile!=null?sipProfile.getAutoAnsAltBehavior():false),
					(sipProfile!=null?sipProfile.getAutoAnsOverride():true),
					(sipProfile!=null?(short)sipProfile.getDscpForAudio():(short)184),
					(sipProfile!=null?sipProfile.getEnableVad():false), 
					(sipProfile!=null?sipProfile.getPreferredCodec():"g711ulaw"), 
					(sipProfile!=null?sipProfile.getVoIPControlPort():5060), 
					(sipProfile!=null?sipProfile.getNatEnabled():false),
					(sipProfile!=null?sipProfile.getNatAddress():""), 
					(sipProfile!=null?sipProfile.getNatRecvdProcessing():false), 
					(sipProfile!=null?sipProfile.getSoftkeyFile():""), 
					(sipProfile!=null?(short)(sipProfile.getDtmfAvtPayLoad()):
						(short)101), 
					(sipProfile!=null?(byte)(sipProfile.getDtmfDbLevel()):
						(byte)3), 
					(sipProfile!=null?sipProfile.getDtmfOutOfBand():"avt"),
					(sipProfile!=null?sipProfile.getDynDnsAddr1():""), 
					(sipProfile!=null?sipProfile.getDynDnsAddr2():""), 
					(sipProfile!=null?sipProfile.getDynTftpAddr():""), 
					(sipProfile!=null?sipProfile.getAlwaysUsePrimeline():false), 
					(sipProfile!=null?sipProfile.getAlwaysUsePrimelineVm():false), 
					(sipProfile!=null?sipProfile.getOrganizationTopLevelDomain():""), 
					(sipProfile!=null?(short)sipProfile.getRingSetBusyStPolicy():(short)0), 
					(sipProfile!=null?sipProfile.getDialTemplate():""), 
					(sipProfile!=null?(short)sipProfile.getKpml():(short)3), 
					(sipProfile!=null?sipProfile.getPhonelabel():""), 
					(sipProfile!=null?(byte)sipProfile.getStutterMsgWaiting():(byte)0), 
					(sipProfile!=null?sipProfile.getCallStats():false),
					(sipProfile!=null?sipProfile.getOffhookToFirstDigitTimer():15000), 
					(sipProfile!=null?sipProfile.getToneOnHoldTimer():10), 
					(sipProfile!=null?(short)sipProfile.getSilentPeriod():(short)10), 
					(sipProfile!=null?sipProfile.getStartMediaPort():16384 ), 
					(sipProfile!=null?sipProfile.getStopMediaPort():32766),
					(sipProfile!=null?sipProfile.getXferOnhookEnabled():false),
					(sipProfile!=null?sipProfile.getExternalNumberMask():""),
					(sipProfile!=null?sipProfile.getInterDigitTimer():15000));
			
			
			if ( sipProfile!= null ) {
				sipProxies				= sipProfile.getSipProxy();
				sipCallFeatures			= sipProfile.getSipCallFeature();
				sipStack				= sipProfile.getSipStack();
				sipLines				= sipProfile.getSipLines();

			} 
			else {
				if (TraceDefaults.checkLevel(Level.WARN))
					TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
					"Missing SIP Profile, ");
			}

			sipCfgObj.disableLocalSpeedDial = (sipProfile!= null ? sipProfile.getDisableLocalSpeedDial() : false);

			if ( sipProxies == null ) {
				TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
				"No SIP Proxies Configured");
			}
			// Missing proxies give empty addresses on port 5060 and registerWithProxy false.
			sipCfgObj.setSipProxies( sipProxies != null ? sipProxies.getBproxy() : "",
					sipProxies != null ? sipProxies.getBproxyPort() : 5060,
					sipProxies != null ? sipProxies.getEproxy() : "",
					sipProxies != null ? sipProxies.getEproxyPort() : 5060,
					sipProxies != null ? sipProxies.getOproxy() : "",
					sipProxies != null ? sipProxies.getOproxyPort() : 5060,
					sipProxies != null ? sipProxies.getRegisterWithProxy() : false );
			
			if ( sipCallFeatures == null ) {
				TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
					"No SIP Call Features Configured");
			}
			// Missing call features turn on conference join, local forward and semi-attended
			// transfer, and leave everything else off, zero or empty.
			sipCfgObj.setSipCallFeatures( sipCallFeatures != null ? sipCallFeatures.getCnfJoinEnable() : true,
					sipCallFeatures != null ? sipCallFeatures.getLocalCfedEnable() : true, 
					sipCallFeatures != null ? sipCallFeatures.getCallFwdURI() : "",
					sipCallFeatures != null ? sipCallFeatures.getCallPickupUri() : "", 
					sipCallFeatures != null ? sipCallFeatures.getCallPickupListUri() : "",
					sipCallFeatures != null ? sipCallFeatures.getCallPickupGrpUri() : "",
					sipCallFeatures != null ? sipCallFeatures.getMeetMeServiceUri() : "",
					sipCallFeatures != null ? sipCallFeatures.getAbbrDialUri() : "",
					sipCallFeatures != null ? sipCallFeatures.getRfc2543Hold() : false,
					sipCallFeatures != null ? (byte)sipCallFeatures.getAutoComp() : (byte)0,
					sipCallFeatures != null ? (byte)sipCallFeatures.getCallHoldRingBack() : (byte)0, 
					sipCallFeatures != null ? sipCallFeatures.getSemiAttXfer() : true,
					sipCallFeatures != null ? (byte)sipCallFeatures.getAnonyCallBlock() : (byte)0,
					sipCallFeatures != null ? (byte)sipCallFeatures.getCallIdBlocking() : (byte)0,
					sipCallFeatures != null ? (byte)sipCallFeatures.getDndControl() : (byte)0,
					sipCallFeatures != null ? sipCallFeatures.getRemoteCcEnable() : false, 
					sipCallFeatures != null ? sipCallFeatures.getRetainFwdInfo() : false,
					sipCallFeatures != null ? (byte)sipCallFeatures.getURIDialingDisplayPreference() : (byte)0);
			
			if ( sipStack == null ) {
				TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
				"SIP Stack not Configured");
			}
			// A missing stack section uses the same numeric values that
			// createConfigSIPStackProperties gives the properties as defaults.
			sipCfgObj.setSipStack( sipStack != null ? sipStack.getSipinviteRetx() : 6,
					sipStack != null ? sipStack.getSipRetx() : 10,
					sipStack != null ? sipStack.getTimerInviteExpires() : 180, 
					sipStack != null ? sipStack.getTimerRegisterExpires() : 3600,
					sipStack != null ? sipStack.getTimerRegisterDelta() : 5,
					sipStack != null ? sipStack.getTimerKeepaliveExpires() : 120,
					sipStack != null ? sipStack.getTimerSubscribeExpire() : 120,
					sipStack != null ? sipStack.getTimerSubscribeDelta() : 5,
					sipStack != null ? sipStack.getTimert1() : 500,
					sipStack != null ? sipStack.getTimert2() : 4000,
					sipStack != null ? sipStack.getMaxRedirects() : 70, 
					sipStack != null ? sipStack.getRemotePartyid() : false,
					sipStack != null ? sipStack.getUserInfo() : "none" );
			
			// Special Processing - list can be empty
			if ( sipLines != null ) {
				Iterator lIter =  sipLines.getLinesIter();
				XmlLineObject line;
			
				if ( sipLines.getLineCount() == 0 ) {
					TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
					"No Line Configured");
				}

				// At most MAX_LINES entries are read. The first entry whose button exceeds
				// MAX_LINES ends the loop, which drops it and every entry after it.
				for (int j = 0; lIter.hasNext() && j < MAX_LINES; j++) {
					XmlAutoAnswerObject	xmlAutoAnswerObject;
					XmlForwardCallInfoObject xmlForwardCallInfo;
					line			= (XmlLineObject)lIter.next();
					xmlAutoAnswerObject	= line.getAutoAnswerObject();
					xmlForwardCallInfo	= line.getForwardCallInfo();
					if (line.getButton() > MAX_LINES ) {
						TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
						"ignore Extra Line Configured");
						break;
					}
					// Missing auto-answer gives disabled with mode Speaker. Missing forward info
					// shows caller name and dialed number but not caller number or redirected
					// number.
					sipCfgObj.setSipLine( j,(short)line.getButton(), line.getFeatureId(), line.getLineIndex(), line.getFeatureOptionMask(), 
							line.getMaxNumcalls(), line.getBusyTrigger(), line.getAbbreviatedIndex(), 
							line.getFeatureLabel(), line.getSpeedDialNumber(), line.getServiceUri(), line.getProxy(), 
							line.getPort(), line.getName(), line.getDisplayName(), 
							xmlAutoAnswerObject==null?(byte)0:(byte)xmlAutoAnswerObject.getAutoAnsEnable(), 
							xmlAutoAnswerObject==null?"Speaker":xmlAutoAnswerObject.getAutoAnsMode(), 
							(byte)line.getCallWaiting(), line.getAuthName(), line.getAuthPasswd(), 
							line.getSharedLine(), 
							(byte)line.getMessageWaitingLampPolicy(), (byte)line.getMessageWaitingAMWI(), 
							(byte)line.getRingSettingIdle(), (byte)line.getRingSettingActive(), 
							line.getContact(), xmlForwardCallInfo==null?true:xmlForwardCallInfo.getCallerName(),
							xmlForwardCallInfo==null?false:xmlForwardCallInfo.getCallerNum(),
							xmlForwardCallInfo==null?false:xmlForwardCallInfo.getRedirectNum(),
							xmlForwardCallInfo==null?true:xmlForwardCallInfo.getDialNum(), line.getMessagesNumber(), line.getRetrievalPrefix());
				}
			} else {
				TraceDefaults.traceInterface.warn(getClass().getName(),"?", 
				"Sip Line Object not present");
			}

			// Get the Tvs servers
			XmlTvsListObject tvsObject = parm.getTvsListObject();
			// Unlike the default config path, all TVS members are passed on here with no length
			// limit.
			if(tvsObject != null) {
				Iterator mIter = tvsObject.getMembersObj().getMemberIter();
				while (mIter.hasNext()) {
					XmlTvsMemberObject tvsMbr	= (XmlTvsMemberObject)mIter.next();
					config.setTvsConfigInfo(tvsMbr.getPriority(), tvsMbr.getPort(), tvsMbr.getIpv4Address(), 
							tvsMbr.getIPv6NodeAddr());			
				}
			}
			else {
				config.clearTvsConfig();
			}
    }

   /**
	 * Processes the config document and, on success, stores the config file
	 * received in RAM to flash.
	 *
	 * @param doc the parsed config document
	 * @return	the result code of the base class processing
	 */
	protected int processConfigNoError(XmlDocument doc)  {
		// Base result codes 0 and 1 count as success. Then, unless in EMCC mode, the RAM file is
		// copied to flash as sip-<configFilename>, its password tags are encrypted, and the WLAN
		// profile group is moved out. Example: phone1.cnf.xml is stored as sip-phone1.cnf.xml.
		int result = super.processConfigNoError(doc);
		info("processConfigNoError: result=" + result);
		
		BooleanProperty prop_emccMode = (BooleanProperty)
		SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
		if ( (result == 0 || result == 1) && !prop_emccMode.getValue()) {
			String tmpConfigFilenameInFlash = configFilenameInFlashPrefix + configFilename;
			try {
				info("processConfigNoError: result=" + result+", configFilename:"+configFilename +
						", configFileAvailableInRam:" + configFileAvailableInRam +
						", configFilenameInRam:" + configFilenameInRam +
						", tempFlashFilename:" + tmpConfigFilenameInFlash);
				if (configFileAvailableInRam) {
					// copy the ram file containing the config file to the flash
					FileUtil.fileCopyEx(configFilenameInRam, tmpConfigFilenameInFlash);
					configFilePathInFlash = FileSystem.getActualPath(tmpConfigFilenameInFlash);			
					info("processConfigNoError: stored config to flash");

					// Encryption runs on the flash copy before the WLAN step copies it, so the
					// .wlan file is made from the already encrypted file.
					handleCleartextStorageEncryption();
					handleWlanProfileGroupFromConfigFile();
				} else {
					error("processConfigNoError: no config file in RAM, not to store to flash");
				}
			} catch (FileNotFoundException e) {
				error("storing config to flash: could not copy " + configFilenameInRam +
						" to " + tmpConfigFilenameInFlash);
				e.printStackTrace();
			}
     }
     return result; 
 } 

	/**
	 * Encrypts the password tags of the config file stored in flash.
	 */
	private void handleCleartextStorageEncryption() {
        // The path is normally set already by processConfigNoError. Otherwise the RAM file is
        // copied first, and without a RAM file nothing is encrypted.
        if (configFilePathInFlash == null) {
		    if(!configFileAvailableInRam) {
		    	TraceDefaults.traceInterface.warn(SipConfig.class.getName(), "?", 
				    	"handleCleartextStorageEncryption:  configFileAvailableInRam is NULL!!!!!!!");
		    	return;
		    }
		    String tmpConfigFilenameInFlash = configFilenameInFlashPrefix + configFilename;
		    try {
				FileUtil.fileCopy(configFilenameInRam, tmpConfigFilenameInFlash);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
		    configFilePathInFlash = FileSystem.getActualPath(tmpConfigFilenameInFlash);	
	    }
        ConfigFileHandler cfgFHandler = new ConfigFileHandler();
        // Each of the four tag names is encrypted in place in the flash file.
        String[] encryptTagNameArray= { "sshPassword",
        								"phonePassword",
        								"authPassword",
        								"adminPassword" };
        for (String curTagName : encryptTagNameArray) {
        	cfgFHandler.EncryptXmlTagFromFile(configFilePathInFlash, curTagName); 
        }
        
        TraceDefaults.traceInterface.info(
				getClass().getName(), "?", "encrypt Password done");
	}
	
	/**
	 * Moves the WLAN profile group out of the config file stored in flash into
	 * /usr/local/wifi/<config file>.wlan and applies it.
	 */
	private void handleWlanProfileGroupFromConfigFile() {
		
		String wlanProfileFile = "/usr/local/wifi/" + configFilename + ".wlan";
        if (configFilePathInFlash == null) {
		    if(!configFileAvailableInRam) {
		    	TraceDefaults.traceInterface.warn(SipConfig.class.getName(), "?", 
				    	"handleWlanProfileGroupFromConfigFile:  configFileAvailableInRam is NULL!!!!!!!");
		    	return;
		    }
		    
		    TraceDefaults.traceInterface.info(
			    	getClass().getName(), "?", 
			    	"Enter handleWlanProfileGroupFromConfigFile(): wlanProfileFile: " + wlanProfileFile);
		    
		    String tmpConfigFilenameInFlash = configFilenameInFlashPrefix + configFilename;
		    try {
				FileUtil.fileCopy(configFilenameInRam, tmpConfigFilenameInFlash);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
		    configFilePathInFlash = FileSystem.getActualPath(tmpConfigFilenameInFlash);	
	    }
        ConfigFileHandler cfgFHandler = new ConfigFileHandler();
        // create a wlan profile file
        cfgFHandler.CopyFile(configFilePathInFlash, wlanProfileFile);
        
        // remove wlan profile group from the xml file
        String wlanProfileGroupTagName = "WirelessLANProfileGroup";
        cfgFHandler.RemoveXmlTagFromFile(configFilePathInFlash, wlanProfileGroupTagName);
        
        // The file is split even on phones without WLAN; only applying the profile is skipped.
        if (!DeviceNetworkCapabilities.supportsWlan()){
        	notice("[handleWlanProfileGroupFromConfigFile] do not apply wlan profile in that phone does not support wifi");
        	return;
        }
        
        
        boolean isEmccMode = false;
        if (Property.propertyExists("device.settings.config.emccmode")){
        	isEmccMode = ((BooleanProperty)Property.getProperty("device.settings.config.emccmode")).getValue();
        }

        // Not applied in EMCC mode. Otherwise it is applied now when no call is active, or
        // deferred until propertyChanged sees the call count and call preservation show no active
        // call.
        if (!isEmccMode) {
        	if (!hasActiveCall()) {
        		notice("There is no active call, to immediately notify wlanmgr for a possible CUCM profile change...");
        		WlanUtil.applyCUCMWlanProfile(wlanProfileFile);
        	}
        	else {
        		notice("There is active call, delay cucm wlan profile change util the call is ended");
        		WlanUtil.delayCUCMWlanProfileUpdate(wlanProfileFile);
        	}
        }
     }
	
	/** 
	 * Parses the config file by calling the generic XML parser routine and
	 * deletes the file if it is invalid.
	 *
	 * @param filenameInRam The name of the xml config file.
	 * @param fromFlash whether the file is read from flash
	 *
	 * @return The parsed XML Document of the config file.
	 */
   protected XmlDocument parseFile(String filenameInRam, final boolean fromFlash) 
   	{
	   // A failed parse deletes the named file. A successful parse of a RAM file (fromFlash false)
	   // makes it the config file in RAM and clears isApplyingConfigFromFlash. Parses from flash
	   // leave the RAM state untouched.
	   XmlDocument doc = null;
	   doc = super.parseFile(filenameInRam, fromFlash);
	   boolean valid = true;

	   if (doc == null) {
		valid = false;
		notice("to delte invalid config file " + filenameInRam);
		// delete the invalid config file
		deleteConfigFile(filenameInRam);
	   }

	   if ((valid) && (fromFlash == false) ) {
			isApplyingConfigFromFlash = false;
		configFileAvailableInRam = true;
		 configFilenameInRam = filenameInRam;
	   }
	   return (doc);
   }

   /**
    * The HFU state sent to the SIP stack is device support for BT HFP plus the user-enabled states
    * of Bluetooth and HFU. Missing properties count as enabled, and the admin states are only
    * logged.
    */
   private static void syncHFUOnOffInfoToSIP(){
			// check if HFU is enabled and feed the setting to SIP stack
			boolean curHFU = true;
			boolean btpUserEnabledState = true;
			boolean btAdminEnabledState = true;
			boolean btHfuUserEnabledState = true;
			boolean btHfuAdminEnabledState = true;
			if(Property.propertyExists("device.settings.accessories.bluetooth")){
				Property prop = Property.getProperty(
						"device.settings.accessories.bluetooth");
				btpUserEnabledState = ((BluetoothEnabledProperty)prop).getUserEnabled();
				btAdminEnabledState = ((BluetoothEnabledProperty)prop).getAdminEnabled();
			}
			if (Property.propertyExists("device.settings.accessories.bthfu")){
				Property prop = Property.getProperty(
						"device.settings.accessories.bthfu");
				btHfuUserEnabledState = ((BluetoothHFUProperty)prop).getUserEnabled();
				btHfuAdminEnabledState = ((BluetoothHFUProperty)prop).getAdminEnabled();
			}

		   	 curHFU = DeviceOtherCapabilities.supportsBtHFP() && btpUserEnabledState && btHfuUserEnabledState; 		
			if(TraceDefaults.checkLevel(Level.NOTICE)){
				TraceDefaults.traceInterface.notice(SipConfig.class.getName(),"?", 
						"syncHFUOnOffInfoToSIP, supportBtHFP: " + DeviceOtherCapabilities.supportsBtHFP() 
						+ " user_enabled_bt:" + btpUserEnabledState + ", admin_enabled_bt:" + btAdminEnabledState 
						+ ", user_enabled_hfu:" + btHfuUserEnabledState + ", admin_enabled_hfu:" + btHfuAdminEnabledState);			
			}

			NativeCCAPIDeviceJni.CCAPIUserEnableHFU
                (NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), curHFU);
   }
   
  /**
 * Perform applying sipcc conditional restart
 */  
  void applyConfig() {

			
	// Sends the RAM config file to the SIP stack only when a conditional restart is pending, no
	// request is outstanding and a RAM file exists; otherwise it does nothing.
	notice("applyConfig: isConditionalRestartPending=" + ConditionalRestart.isConditionalRestartPending+
			",configFileRequestPending=" + configFileRequestPending +
			",configFileAvailableInRam=" + configFileAvailableInRam);  
		
  		if (	ConditionalRestart.isConditionalRestartPending && 
				!configFileRequestPending && 
				configFileAvailableInRam) {
            String configFileName = FileSystem.getActualPath(configFilenameInRam);
            warn("[TBD] to applyConfig: configFilename= " + configFileName);
			NativeCCAPIConfigJni.CCAPIApplySIPConfig(configFileName);  

  		}
  	}
  
	/**
	 * Answers a pending SIP stack request with the RAM file first. Otherwise, outside MRA mode, it
	 * answers with a non-empty flash copy; failing that, it clears the request and starts the
	 * retry timer. The HFU state is synced before every answer, and after an answer the
	 * forward-all numbers of the lines are cached.
	 */
	static void generateConfigFetchResponse() {
					
		notice("generateConfigFetchResponse called..." + 
				"configFileAvailable=" + configFileAvailableInRam + 
				" configFileRequestPending=" + configFileRequestPending);

		if (configFileRequestPending) {
			if (configFileAvailableInRam) {
				configFileRequestPending = false;
				String configFilename = FileSystem.getActualPath(configFilenameInRam);
				notice("generateConfigFetchResponse: configFilename= " + configFilename);	
				syncHFUOnOffInfoToSIP();
				NativeCCAPIConfigJni.CCAPIConfigResponse(mySipCCDeviceID, configFilename, 0);
			} 
			else {
				if (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_MRA) {
					// not to register: retry later
					configFileRequestPending = false;
					myInstance.startSipCfgRetryTimer();   
					return;
				}
				// answer with the config file stored in flash
				String path = configFilePathInFlash;
				if (configFilePathInFlash == null) {
					path = FileSystem.getActualPath(configFilenameInFlashPrefix + Config.configFilename);		
				}					
				notice("generateConfigFetchResponse: looking for file="+path);
				File file = new File(path);
				// The flash copy must exist and be non-empty here, while waitingForConfigFile
				// checks only that it exists.
				if (file != null && file.exists() && file.length()>0) {					
					configFilePathInFlash = path;
					
					configFileRequestPending = false;
					notice("generateConfigFetchResponse: configFilename= " + configFilePathInFlash);

					syncHFUOnOffInfoToSIP();

					if (isApplyingConfigFromFlash == true) {
						isApplyingConfigFromFlash = false;
					}
					NativeCCAPIConfigJni.CCAPIConfigResponse(
							mySipCCDeviceID, configFilePathInFlash, 0);
				} else {
					configFileRequestPending = false;
					myInstance.startSipCfgRetryTimer();
					return;
				}
			}
			
			// Cache the forward-all number of each SIP line into the native property cache.
			try {
				 Property prop = null;
				 Enumeration propIter = SystemManager.getPropertyManager().getProperties("device.settings.config.sipprofile.*");
				 while (propIter.hasMoreElements()) {
	   				 prop = (Property) propIter.nextElement();
					 if (prop instanceof SipLineProperty){
						  int button = ((SipLineProperty)prop).instance;
						  String forwardNumber = ForwardProperty.getInstance(button).getForwardAllNumber();
						  if (forwardNumber != null && forwardNumber.length() != 0) {			
									// The cache index is 2286 + button - 1, so button 1 uses 2286
									// and button 4 uses 2289. Only non-empty forward-all numbers
									// are written.
									int NSPropIndex = 2286 + button -1;
									JniNativeSessionApi.setPropertyCacheString(NSPropIndex, forwardNumber);
									info("cacheSipLineProperty. index:" +NSPropIndex +",line:"+ button + ",callforwardAllNum:");
						  }
					 }
				 }
		    } catch(Exception e) {
		     	TraceDefaults.traceInterface.printStackTrace(e);
		    }

		} // end of if configFileRequestPending
	}

   /**
    * Get the Enhanced Security Related Edge file name. The file name with path.
    *
    * @param i_deviceID not used
    * @return the Edge file with path.
    */
	public static String getEdgeConfigFileName(final int i_deviceID) {
		// Returns an empty string when the native side reports no edge config file.
		final String name = NativeEdge.getEdgeConfigFile();
			
		return (name == null) ? "" : name;
	}

    /**
     * Make the configuration related notification to SIP cc to download
     * the Enhanced Security Related Edge file from the file system.
     *
     * @param i_deviceID
     */
    public static void edgeConfigFetchReq(final int i_deviceID) {
      // A null or empty file name, or a file of zero length, starts the 2-second retry timer. A
      // file with content is handed to the SIP stack with device id 0.
      debug("[edgeConfigFetchReq] device id:" + i_deviceID);

      String edgeCfgFile = NativeEdge.getEdgeConfigFile();
      boolean emptyEdgeCfgFile = true;
      
	  if ((edgeCfgFile != null) && (edgeCfgFile.length() > 0)) {
		  debug("[edgeConfigFetchReq] edge-cfg-file:" + edgeCfgFile);
		  
		  File file = new File(edgeCfgFile);
		  debug("[edgeConfigFetchReq] edge-cfg-file length:" + file.length());
		  // File.length() is 0 for a missing file, so this one test covers both a missing file and
		  // an empty one.
		  if (file.length() > 0) {
			  NativeCCAPIConfigJni.CCAPIConfigEdge(0, edgeCfgFile, 1);
			  emptyEdgeCfgFile = false;
		  }
      } 
	  
      if (emptyEdgeCfgFile) {
    	  warn("[edgeConfigFetchReq] edge-cfg-file is non-existent or empty!!!");

    	  startEdgeCfgRetryTimer();
	  }
    }

	public static void configParseEdgeFileCompleted() {
		debug("enter configParseEdgeFileCompleted");
	}

	public static void configParseEdgeFileError() {
		debug("enter configParseEdgeFileError");
	}	
	

	
	/**
	 * Thin wrappers over the EdgeUtilities mode checks, for callers that go through SipConfig.
	 */
	public static int whatModeAreWeIn() {
		return EdgeUtilities.getDeviceAccessMode();
	}

	/**
	 * Check out whether it is in Edge mode.
	 */
	public static boolean areWeInCEMode() {
		return EdgeUtilities.isInEdgeMode();
	}
	
	public static boolean areWeInHuronMode() {
		return EdgeUtilities.isInHuronMode();
	}
	
	/**
	 * Check out whether phone is register in MRA Mode.
	 */
	public static boolean areWeInMraMode() {
		return EdgeUtilities.isInMraMode();
	}
		
	/**
	 * Check out whether phone is in on-premise (CUCM) mode.
	 */
	public static boolean areWeOnPremise() {
		return EdgeUtilities.isInCUCMMode();
	}
	

	/**
	 * Entry for a config request from the SIP stack; a request that is already pending is ignored.
	 * A RAM file answers at once. Otherwise, on premises, it answers from flash when the IP stack,
	 * address or TFTP address is invalid or a TFTP timeout with speed-up applies, and starts a CTL
	 * update in other cases. In the other modes it answers from flash without a valid IP stack, or
	 * else starts updateConfig.
	 */
	public static void configFetchReq(int device_id) {
	notice("configFetchReq called..., configFileAvailableInRam:" + configFileAvailableInRam + ", configFileRequestPending:" + configFileRequestPending + ", config-file download-timeout?" + isTftpTimeout() + ", customer support speed up register?" + isSpeedUpRegisterWhenTftpTimeout());
	// Saved before any check, so every response and retry uses the latest device id.
	mySipCCDeviceID = device_id;
	
	// The RAM state is checked against the file system first, so a vanished RAM file does not
	// answer the request.
	sanityCheckForConfigFileInRam();
	
    if (configFileAvailableInRam) {
		if (!configFileRequestPending) {
			notice("configFetchReq called..., in configFileAvailableInRam");
			configFileRequestPending = true;
			generateConfigFetchResponse();
		}
    } else if (!configFileRequestPending){ 
							
			if (areWeOnPremise()) {
				notice("configFetchReq called..., isInCUCMMode");
														
				// Marked pending before the network checks, because generateConfigFetchResponse
				// acts only on pending requests.
				configFileRequestPending = true;

				// need to make sure there's valid network info before requesting
				if ((!IpStacksStateProperty.isIPStackAndAddressValid()) || (!IpStacksStateProperty.hasValidTftpAddress()) || (isTftpTimeout() && isSpeedUpRegisterWhenTftpTimeout()))
					{
					notice("[configFetchReq] to notify sipcc to register using config-file saved in flash");
					generateConfigFetchResponse();

					return;
				} else {
					IConfig configService = (IConfig)SystemManager.
				  		 getService(IConfig.class).
				  		 getInterface(IConfig.class);
					configService.updateCtlFile();				
				}			
			}
            else {
            	// When myInstance is null in these modes, the request is neither marked pending
            	// nor answered.
            	if(myInstance != null) {

					notice("configFetchReq called..., isInCE/Huron mode");
					
					configFileRequestPending = true;
					
					if (!IpStacksStateProperty.isIPStackAndAddressValid()) {
						generateConfigFetchResponse();					
					}
					else {
						myInstance.updateConfig();
					}
					return;
				}
			}
			

        }
    }

	/**
	 * Posts a parse-error status. With a RAM file, it forgets that file and hands the
	 * still-pending request to waitingForConfigFile. Without one, it clears the request and starts
	 * the retry timer.
	 */
	public static void configParserError() {
		
		((StatusProperty)SystemManager.getPropertyManager().
	               getProperty("device.settings.status.messages")).
	               persistValue(PhraseTags.getPhraseText(511));
		TraceDefaults.traceInterface.info(SipConfig.class.getName(), "?",
		        "configParserError - configAvailInRam=" + configFileAvailableInRam
				+ ", configFileRequestPending:" + configFileRequestPending);
    if (configFileAvailableInRam) { // file has already been located
        // the config file received did NOT seem to be a valid XML file
        // remove the ram storage config filename
		clearConfigFilename();
		if (waitingForConfigFile()) {
			return;
		    }
    } 
    else { // still looking for the file
	    configFileRequestPending = false;
		myInstance.startSipCfgRetryTimer();
    }
  }

	/**
	 * Parses field 12 of the deregistration alarm info on each call; Integer.parseInt throws
	 * NumberFormatException if that field is not a number.
	 */
	public static int  getConfigFileTftpStatus()    {
		configFileTftpStatus = Integer.parseInt(
				((EnhancedAlarmInfo)myInstance.thePropertyManager.
		            getProperty("device.deregistration.alarm.info.0")).
					getValue(12));		
				
		if(TraceDefaults.checkLevel(Level.DEBUG))

	        TraceDefaults.traceInterface.debug (SipConfig.class.getName(),
	        		"?", "getConfigFileTftpStatus = " + configFileTftpStatus); 

	    return configFileTftpStatus;
	}

    /**
    * Tell the base class whether deleting config files is allowed
    *
    * @return Allowed to delete
    */
    protected boolean canDeleteConfigFile()
	{
    return(false);
	}
    /**
     * dpFileName is only logged; the file passed to the SIP stack is the one ccMgmt names. A
     * non-null version from CCAPIConfigSetDP is stored as current and returns true, while null
     * stores VERSTAMP_UNAVAILABLE and returns false.
     */
    public static boolean dialplanFetchReq(int DEVICE_ID, String dpFileName) {
		String dpVersion = null;
		
		if (ccMgmt == null) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(SipConfig.class.getName(), "?",
						"ccMgmt is null.");
			return false;
		}

		dialplanFilenameOnPhone = ccMgmt.getDpFileName();

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info("dialplanFetchReq", "?",
					"dialplanFetchReq: device_id=" + DEVICE_ID + " dpFileName="
							+ dpFileName + " dialPlanFName=" + dialplanFilenameOnPhone);

		dpVersion = NativeCCAPIConfigJni.CCAPIConfigSetDP(DEVICE_ID,
				dialplanFilenameOnPhone);

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(SipConfig.class.getName(), "?",
					"dialplanFetchReq: dpVer=" + dpVersion);

		if (dpVersion != null) {
			ccMgmt.setCurrDpVer(dpVersion);
			return true;

		} else {
			ccMgmt.setCurrDpVer(VERSTAMP_UNAVAILABLE);
			return false;
		}
	}


	/**
	 * A file name of a single space from ccMgmt means no file and returns false;
	 * requested_adr_file_name is only logged.
	 */
	public static boolean adrFetchReq(String requested_adr_file_name) {		
		if (ccMgmt == null) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(SipConfig.class.getName(),"?",
				        "ccMgmt is null.");
			}
			return false;
		}
		String adrFName = ccMgmt.getAdrFileName();
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info("adrFetchReq", "?",
					" adrFileName=" + requested_adr_file_name
							+ " adrFileNameOnPhone=" + adrFName);
		if (" ".equals(adrFName))
			return false;
		else {
			NativeCCAPIConfigJni.CCAPIConfigSetADR(adrFName);
			return true;
		}
	}
	
	/**
	 * Passes the EMCC flag to the native device identified by the current device id.
	 */
	void setProtocolEMCCmode(boolean value) 
	{
		NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCCMode(
				NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(),value);
	}
		
	void setProtocolEMCCserver(String ip_address, int port)
	{
		NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCServer(
				NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), ip_address, port);
	}

	/**
	 * Delegates to ccMgmt, which addListener must have set before this is called.
	 */
	boolean isSoftReseting() {
		return ccMgmt.isSoftReseting();
	}

	/**
	 * Normalizes the register timers exactly as setConfigSIPStackProperties does, so the config is
	 * compared against the values that would really be committed. Example: expiry 10 with delta 5
	 * becomes 30 and 5, and it is those values that are checked for a change.
	 */
	static boolean isTimerChanged(XmlSipConfigObject sipCfgObj) {
		int timerRegisterExpires = sipCfgObj.sipProfile.sipStack.timerRegisterExpires;
		// do not accept anything less than the minimum register period
	    if(timerRegisterExpires < MIN_REGISTRATION_PERIOD) 
	    	timerRegisterExpires = MIN_REGISTRATION_PERIOD;
		int timerRegisterDelta =sipCfgObj.sipProfile.sipStack.timerRegisterDelta;
		if (timerRegisterDelta >= timerRegisterExpires)
	    {
			timerRegisterDelta = DEFAULT_REGISTRATION_DELTA;
	    }
		
		if ((timerRegisterExpires - timerRegisterDelta) < MIN_REGISTRATION_PERIOD)
		{
			timerRegisterExpires = 
				MIN_REGISTRATION_PERIOD + timerRegisterDelta;
		}
	    	    
	    return (ConditionalRestart.isPropertyChanged("device.settings.config.sipprofile.sipstack.timerregisterexpires", 
	    		new Integer(timerRegisterExpires))) ||
	    		ConditionalRestart.isPropertyChanged("device.settings.config.sipprofile.sipstack.timerregisterdelta", 
	    	    new Integer(timerRegisterDelta));
	}
		
}
