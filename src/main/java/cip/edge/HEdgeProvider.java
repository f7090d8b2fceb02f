/*
 * Drives device onboarding through a native edge layer and the edge gateway service obtained from
 * DBusService. It covers username/password sign-in, activation-code sign-in for on-premises and
 * edge deployments, debug-shell variants that run synchronously and return a result string, and an
 * asynchronous MRA trust store update with bounded retries. Each sign-in path sets
 * EdgeStateProperty to connecting, calls the gateway and treats 0 or 100 as success. On failure it
 * maps the code through one of the set*ErrorMsg tables into the static hedge_error_code and
 * hedge_error_msg; on success it updates mode, prompt and onboard status, then fetches
 * configuration through SipConfig. Static helpers validate activation codes and service domains
 * and read, commit or clear the edge credential properties.
 */
package cip.edge;

import cip.callagent.CallAgent;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.SipConfig;
import cip.dbus.DBusService;
import cip.l10n.PhraseTags;
import cip.props.NativeDeployModeProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.util.StringUtil;

import com.cisco.EdgeGatewayService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * This class will hold the state of the Cisco Huron provisioning.
 * The idea is to keep this class lightweight and mostly rely on static methods
 */
public final class HEdgeProvider
{

	/**
	 * Receives one byte from setCECredentialsPersistent and is deleted by resetEdgeInfo.
	 */
	public static final String CE_CREDENTIALS_PERSISTENT_CFG_FILE = "/usr/local/etc/ce_credentials_persistent.conf";

	/**
	 * Gateway results 0 and 100 both count as success. The sign-in paths test the literals 0 and
	 * 100 rather than these constants, so changing either value here does not change those checks.
	 */
	public final static int EDGE_NO_ERROR = 0;
	public final static int EDGE_HTTP_NO_ERROR = 100;

	/**
	 * The HURON codes 161, 163 and 164 share their values with CE_ERROR_EDGE_UNABLE_AUTH_CERT,
	 * CE_ERROR_EDGE_NETWORK_ERROR and CE_ERROR_INTERNAL_ERROR below.
	 */
	public final static int HURON_TLS_AUTH_ERROR = 161;
	public final static int HURON_NETWORK_ERROR = 163;
	public final static int HURON_INTERNAL_ERROR = 164;
	public final static int HURON_VALIDATION_ERROR = 165;
	public final static int HURON_PROTOCOL_ERROR = 166;
	public final static int HURON_CFG_CORRUPT_ERROR = 167;

	/**
	 * Codes mapped by setCEErrorMsg. A Java switch cannot hold two case labels of equal value, so
	 * setCEErrorMsg lists only CE names and setHuronErrorMsg only HURON names. Adding an alias of
	 * an existing value to either switch will not compile.
	 */
	public final static int CE_ERROR_EDGE_UNABLE_AUTH_CERT       = 161;
	public final static int CE_ERROR_DNSSRV_ERROR                 = 156;
	public final static int CE_ERROR_CFG_NO_V4_SVR       = 162;
	public final static int CE_ERROR_EDGE_NETWORK_ERROR       = 163;
	public final static int CE_ERROR_HTTP_CONNECTION_ERROR      = 102;
	public final static int CE_ERROR_HTTP_READ_ERROR            = 105;
	public final static int CE_ERROR_HTTP_PROTOCOL_ERROR       = 106;
	public final static int CE_ERROR_HTTP_503_BUSY_ERROR        = 107;
	public final static int CE_ERROR_HTTP_FNF_404               = 101;
	public final static int CE_ERROR_HTTP_401_ERROR             = 108;
	public final static int CE_ERROR_HTTP_403_ERROR             = 109;
	public final static int CE_ERROR_HTTP_407_ERROR             = 110;
	public final static int CE_ERROR_HTTP_409_ERROR             = 114;
	public final static int CE_ERROR_INTERNAL_ERROR             = 164;

	/**
	 * setCEErrorMsg gives 155 the same phrase as internal errors, and gives 154 the same phrase as
	 * 106 and 107.
	 */
	public final static int CE_ERROR_BASE64ENC_ERROR                 = 155;
	public final static int EDGE_CLIENT_CONNECT         =  154;

	/**
	 * Codes returned by SetActivationCode on the on-premises path and translated by
	 * setOnPremActivationErrorMsg. SetActivationCode and requestOnpremToken also return 174 when
	 * the service is missing or throws.
	 */
	public final static int ONPREM_NO_ERROR = 0;
	public final static int ONPREM_ACT_TLS_ERROR = 171;
	public final static int ONPREM_ACT_INVALID_CODE = 172;
	public final static int ONPREM_ACT_VALIDATION_ERROR = 173;
	public final static int ONPREM_ACT_INTERNAL_ERROR = 174;
	public final static int ONPREM_ACT_CODE_CONSUMED = 175;
	public final static int ONPREM_ACT_SRP_INVOKE_FAILURE = 176;
	public final static int ONPREM_ACT_SRP_REG_FAILURE = 177;
	public final static int ONPREM_ACT_INVALID_CONFIG = 178;
	public final static int ONPREM_ACT_DNSSRV_ERROR = 180;
	public final static int ONPREM_ACT_SRP_INVOKE_SERVICE_UNAVAILABLE = 181;
	public final static int ONPREM_ACT_SRP_REG_SERVICE_UNAVAILABLE = 182;

	/**
	 * GDS and MRA activation codes are translated by setEdgeErrorMsg on the activation-code edge
	 * path.
	 */
	public final static int GDS_ACT_HTTP_INVALID_RESPONSE = 185;
	public final static int GDS_ACT_HTTP_BAD_REQUEST = 186;
	public final static int GDS_ACT_INTERNAL_ERROR = 187;
	public final static int GDS_ACT_CONNECTION_FAIL = 188;
	public final static int GDS_ACT_ATLS_AUTH_ERROR = 189;
	public final static int GDS_ACT_SERVICE_UNAVAILABLE = 190;

	public final static int MRA_NO_ERROR = 0;
	public final static int MRA_ACT_TLS_ERROR = 191;
	public final static int MRA_ACT_INVALID_CODE = 192;
	public final static int MRA_ACT_SRP_INVOKE_SERVICE_UNAVAILABLE = 193;
	public final static int MRA_ACT_INTERNAL_ERROR = 194;
	public final static int MRA_ACT_CODE_CONSUMED = 195;
	public final static int MRA_ACT_SRP_INVOKE_FAILURE = 196;
	public final static int MRA_ACT_SRP_REG_FAILURE = 197;
	public final static int MRA_ACT_INVALID_CONFIG = 198;
	public final static int MRA_ACT_SRP_REG_SERVICE_UNAVAILABLE = 199;
	public final static int MRA_ACT_DNSSRV_ERROR = 200;
	public final static int MRA_ACT_INVALID_SRP_RESPONSE = 201;
	public final static int MRA_ACT_INVALID_CACERT = 202;
	public final static int MRA_ACT_SERVICE_DATA_INVALID = 203;

	/**
	 * Results of UpdateTrustStore. Only 207 is retried by dbus_updateMraTrustStore; any other
	 * non-zero value ends the loop at once.
	 */
	public final static int MRA_CACONFIG_NOTFTP_ERROR = 205;
	public final static int MRA_CACONFIG_TFTP_ERROR = 206;
	public final static int MRA_CACONFIG_TFTP_5XX_ERROR = 207;
	public final static int MRA_CACONFIG_TRUST_HASH_MISMATCH = 208;
	public final static int MRA_CACONFIG_INTERNAL_ERROR = 209;


	/**
	 * Lazily created by getInstance. The constructor is private, so this is the only instance.
	 */
	private static HEdgeProvider hedgePro = null;

	/**
	 * hedge_error_msg and hedge_error_code below are static, so every sign-in path and worker
	 * thread shares them and the last writer wins. Each set*ErrorMsg call sets the code, and every
	 * case except setCEErrorMsg with 0 also replaces the text. A successful sign-in resets only
	 * the code to 0, so the text keeps its last value.
	 */
	private static String hedge_error_msg = null;

	private static int hedge_error_code = 0;
	public static final String VPN_Feature_Name = "VPN";
	public static final String Enterprise_Feature_Name = "On-premise";
	public static final String CE_FEATURE_NAME = "Mobile and Remote Access";
	public static final String HURON_FEATURE_NAME = "Cisco Cloud UC";
	public static final String MRA_FEATURE_NAME = "Device Mobile and Remote Access";

	/**
	 * Passed to SipConfig.fetchConfig after an activation-code sign-in; the username/password
	 * paths call fetchConfig without arguments.
	 */
	private static final int SIGNIN_CFG_DOWNLOAD_TIMER = 10000;
	private static final int SIGNIN_CFG_DOWNLOAD_STOP_TIMER = 60000;
	/**
	 * Between attempts dbus_updateMraTrustStore sleeps 1 + nextInt(10), that is 1 to 10 seconds,
	 * and it stops after 30 results of 207. That gives at most 30 calls and 29 sleeps, up to 290
	 * seconds of waiting.
	 */
	private static final int MRA_CACONFIG_RETRY_INT = 10; //sec
	private static final int MRA_CACONFIG_DOWNLOAD_MAX = 30;

	/**
	 * Written into the credential properties by removePersistentEdgeInfo to empty them.
	 */
	private static final String EMPTY_STRING_VALUE = "";

	/* the following thread handles the updateTrustStore command asynchronously. */
	private static Thread mraUpdateTSThread = null;

	private HEdgeProvider(){
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized HEdgeProvider getInstance()
	{
		if(hedgePro==null)
		{
			hedgePro = new HEdgeProvider();
		}
		return hedgePro;
	}
	public boolean setServiceDomain(String domainName)
	{
		// Returns false without calling the native layer when edge is unsupported. A native result
		// other than 0 or 100 records the code and phrase through setCEErrorMsg before returning
		// false.
		boolean edgeSupport = DeviceNetworkCapabilities.supportsEdgeHuron();
		EdgeUtilities.debug("Edge setServiceDomain() --- edgeSupport:" + edgeSupport);
		if (edgeSupport)
		{
			int retValue = NativeEdge.regInSetDomain(domainName);

			if(retValue!=0 && retValue!=100)
			{
				setCEErrorMsg(retValue);
				EdgeUtilities.warn("Edge setServiceDomain() --- failed retVaule="+retValue);
				return false;
			}
			else {
				return true;
			}
		}
		else
		{
			return false;
		}

	}

	public void signIn(String userName,String password)
	{
		// Returns at once. When edge is unsupported nothing happens and no error is recorded;
		// otherwise the outcome shows only through EdgeStateProperty and the static error fields.
		boolean edgeSupport = DeviceNetworkCapabilities.supportsEdgeHuron();
		EdgeUtilities.debug("Edge signIn --- edgeSupport:" + edgeSupport);
		if(edgeSupport)
		{
			Runnable edgeSignInRunnable = getEdgeSignInRunnable(userName,password);
			Thread tobj =new Thread(edgeSignInRunnable);
			tobj.start();
		}
	}

	protected Runnable getEdgeSignInRunnable(final String userName,final String password)
	{
		return new Runnable(){
			public void run() {
				// stop MRA recovery before CE sign_in.
				// MRA recovery is re-started below if sign_in fails.
				if (EdgeUtilities.isInEdgeMode())
				{
					SipConfig.stopMRARecovery();
				}
				EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTING);
				int retValue = NativeEdge.regInEdgeMode(userName,password);
				// On failure the raw code is stored twice: as the EdgeStateProperty error value
				// and in hedge_error_code through setCEErrorMsg.
				if(retValue!=0 && retValue!=100)
				{
					EdgeUtilities.warn("Edge_Gateway connection failed,Error_code="+retValue);
					setCEErrorMsg(retValue);
					EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECT_FAILED);
					EdgeStateProperty.setErrorValue(retValue);

					if (EdgeUtilities.isInEdgeMode())
					{
						SipConfig.startMRARecovery();
					}

				}
				else
				{
					EdgeUtilities.debug("Successfully connected to the Edge_Gateway");
					hedge_error_code=0;
					// The provisional service domain is committed only after a successful
					// registration and before the mode change; a failed attempt leaves it
					// provisional.
					PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.servicedomainname");

					EdgeUtilities.changeToEdgeMode();
					EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);

					// The prompt and config fetch happen on this worker thread after the state is
					// already connected. Here fetchConfig takes no timer arguments, unlike the
					// activation-code paths.
					CallAgent.setHeaderPrimaryPrompt( PhraseTags.getPhraseText(1401));

					//retrieve config
					SipConfig.fetchConfig();
					
				}
			}
		};
	}

	public void signIn(String activationCode)
	{
		// In CUCM mode the activation domain URL must exist and be non-empty; otherwise the
		// request is dropped with no state change or error. In any other mode the code goes to the
		// edge path, which sends an empty URL to the gateway.
		if (EdgeUtilities.isInCUCMMode()) {
			if (Property.propertyExists("device.settings.config.activationdomainurl")) {
				String actDomainUrl =
						((StringProperty)Property.getProperty("device.settings.config.activationdomainurl")).getValue(); 
				if (actDomainUrl != null && actDomainUrl.length() != 0) {
					Runnable onPremSignInRunnable = getOnPremSignInRunnable(activationCode, actDomainUrl);
					Thread tobj = new Thread(onPremSignInRunnable);
					tobj.start();
				}
			}			
		} else {
			EdgeUtilities.debug("Edge signIn ...");
			Runnable edgeSignInRunnable = getEdgeSignInRunnable(activationCode);
			Thread tobj = new Thread(edgeSignInRunnable);
			tobj.start();
		}
	}

	public String signInFromDebugsh(
			String domainName, String userName, String password) {
		// Runs synchronously and returns "success" or an "error: ..." string. The checks run in
		// the order support, mode, domain, username, password, so the first one that fails names
		// the error.
		String retStr = "";

		if (!DeviceNetworkCapabilities.supportsEdgeHuron())
		{
			retStr = "error: does not support CE";
			return retStr;
		}

		// Refuses unless the access mode is unknown, so an already onboarded device must be reset
		// first.
		if (!EdgeUtilities.isModeUnknown()) {
			retStr = "error: phone is working in "
				+ DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(),
											false)
				+ ", pls try again after run "
				+ "\"reset servicemode\"";
			return retStr;
		}

		// Blank input is rejected before isServiceDomain runs. For example, "example.com" passes,
		// while "1234567890123456" fails because isActivationCode accepts it.
		if(domainName==null || domainName.trim().length()==0 || !isServiceDomain(domainName))
		{
			retStr = "error: invalid service domain";
			return retStr;
		}
		
		if(userName==null || userName.trim().length()==0)
		{
			retStr = "error: invalid username";
			return retStr;
		}
		if(password==null || password.trim().length()==0)
		{
			retStr = "error: invalid password";
			return retStr;
		}
		
		// setServiceDomain rechecks edge support and records a CE error message if the native call
		// fails.
		if (!setServiceDomain(domainName)) {
			retStr = "error: service domain can not be set";
			return retStr;
		}
		
		int retValue = 0;
		String onboard_status_msg = "";
		
		EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTING);
		
		retValue = NativeEdge.regInEdgeMode(userName,password);
		// Unlike the worker-thread path, a failure here also moves the device to undefined mode,
		// and MRA recovery is neither stopped nor started.
		if(retValue!=0 && retValue!=100)
		{
			retStr="error: " + retValue;
			EdgeUtilities.changeToUndefinedMode();
			setCEErrorMsg(retValue);
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECT_FAILED);
		}
		else
		{
			// Stored only as provisional values. persistentEdgeInfo commits these three, and until
			// then getStringPropertyValue returns them in preference to the committed ones.
			PropertyHelper.setProvisionalValue("device.settings.config.edge.servicedomainname", domainName);
			PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", userName);
			PropertyHelper.setProvisionalValue("device.settings.config.edge.password", password);
			
			retStr="success";
			EdgeUtilities.changeToEdgeMode();
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);
			//retrieve config
			Thread thread = new Thread() {
				public void run() {
					SipConfig.fetchConfig();
				}
			};

			thread.start();			
		}
		
		return retStr;
	}

	public String signInFromDebugshForOnPrem(String activationCode) {
		String retStr = "";

		// The code format is checked before the activation URL, so an invalid code is reported
		// even when the URL is missing.
		if(!isActivationCode(activationCode))
		{
			retStr = "error: invalid activation code";
			return retStr;
		}
		
		int retValue = 0;
		String onboard_status_msg = "";

		if (!Property.propertyExists("device.settings.config.activationdomainurl")) {
			retStr = "error: property activationDomainUrl does not exist";
			return retStr;
		}
		
		String actDomainUrl =
				((StringProperty)Property.getProperty("device.settings.config.activationdomainurl")).getValue(); 
		if(actDomainUrl==null || actDomainUrl.length()==0)
		{
			retStr = "error: property activationDomainUrl is not set";
			return retStr;
		}

		// Passing true makes onPremSignInRetrieveConfig fetch config on a separate thread, so this
		// returns once activation finishes. The returned string carries only the numeric code; the
		// phrase goes to the onboard status property.
		retValue = processOnPremSignIn(activationCode, actDomainUrl, true);
		if(retValue!=0 && retValue!=100)
		{
			retStr="error: " + retValue;
		}	
		else
		{
			retStr = "success";
		}
		
		return retStr;
	}
	
	protected Runnable getOnPremSignInRunnable(final String activationCode,	final String actDomainUrl)
	{
		return new Runnable( ) {
			public void run() 
			{	
				// Passes false, so config is fetched synchronously on this worker thread after a
				// successful activation.
				processOnPremSignIn(activationCode, actDomainUrl, false);
			}
		};
	}

	
	/*
	 * processOnPremSignIn
	 * activationCode: activation code
	 * actDomainUrl: activation domain url
	 * fromDebugSh: fetch the config on a new thread if true
	 * return: 0 or 100 if activation is successful. Otherwise, return the error code.
	 */
	protected int processOnPremSignIn(final String activationCode, final String actDomainUrl, final boolean fromDebugSh){
		
		// The state goes to connecting, the gateway activates, then a state and onboard message
		// are chosen from the result. The message is logged and written to
		// device.onboardstatus.status, which is created on first use. Config is fetched only after
		// success, and the raw gateway code is returned either way.
		String onboard_status_msg = "";
		boolean activationSuccess = false;
		int retValue = 0;
		EdgeUtilities.debug("processOnPremSignIn: length(activationCode)=" + activationCode.length() + "; DomainUrl:" + actDomainUrl);
		EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTING);
		retValue = SetActivationCode(activationCode, actDomainUrl);
		if(retValue != 0 && retValue != 100)
		{
			EdgeUtilities.warn("From Edge_Gateway: SetActivationCode failed,Error_code="+retValue);
			// Example: 172 yields phrase 5436 both as the error text and as the onboard message.
			// 173 has no case of its own and falls to the default 5120 for both.
			onboard_status_msg = setOnPremActivationErrorMsg(retValue);
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECT_FAILED);
		}
		else
		{
			EdgeUtilities.info( "From Edge_Gateway: SetActivationCode is successful");
			onboard_status_msg = PhraseTags.getPhraseText(5431);
			hedge_error_code=0;
			activationSuccess = true;
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);
		}
		
		/* 
		 * Set onboard status property
		 */
		if(onboard_status_msg !=null && onboard_status_msg.length()!=0)
		{
			// Skipped when the chosen message is null or empty, which leaves the previous status
			// property value in place.
			StatusProperty.logStatusMessage(onboard_status_msg);
			if (!Property.propertyExists("device.onboardstatus.status"))
			{
				PropertyHelper.createStringProperty("device.onboardstatus.status", onboard_status_msg, true);
			}
			else
			{
				PropertyHelper.commitStringProperty("device.onboardstatus.status",onboard_status_msg);
			}
		}
		
		if(activationSuccess==true)
		{
			CallAgent.setHeaderPrimaryPrompt( PhraseTags.getPhraseText(1401));
			onPremSignInRetrieveConfig(fromDebugSh);
		}
		
		return retValue;
	}

	/*
	 * mraUpdateTrustStoreRunnable
	 * mraTrustHash: supplied MRA trust hash to match with
	 */
	protected Runnable mraUpdateTrustStoreRunnable(final String mraTrustHash) {
		// Only builds the task. dbus_updateMraTrustStore runs on whichever thread executes it, and
		// mraUpdateTrustStore gives it a dedicated thread.
		EdgeUtilities.debug("mraUpdateTrustStoreRunnable....");

		return new Runnable() {
			public void run() {
				dbus_updateMraTrustStore(mraTrustHash);
			}
		};
	}
	
	/*
	 * dbus_updateMraTrustStore
	 * mraTrustHash: provisioned Mra trust hash 
	 * return: 0 for success; >0 if failed: error code; -1 on exception or missing service.
	 */
	protected int dbus_updateMraTrustStore(final String mraTrustHash) {
        // Starts at -1, so a missing service returns -1 and no status message is shown.
        int result = -1;
		
		EdgeUtilities.debug("EdgeUtility::dbus_updateMraTrustStore::- mraTrustHash=[" + mraTrustHash + "].");
		
		EdgeGatewayService edgeGatewayService = DBusService.getEdgeGatewayService();
		
		Random randomObj = new Random();
		// nextInt(10) yields 0 to 9, so each wait is 1 to 10 seconds; a fresh value is drawn after
		// every sleep.
		int sleepingTime = 1 + randomObj.nextInt(MRA_CACONFIG_RETRY_INT);

		if (edgeGatewayService != null) {
			int countOfRetry = 0;
			while (true)
			{
				// Any exception from the service call ends the loop with -1, with no retry and no
				// status message.
				try {
					EdgeUtilities.debug("dbus_updateMraTrustStore::- Invoking UpdateTrustStore() via edgeGatewayService.");
					result = edgeGatewayService.UpdateTrustStore(mraTrustHash);
				} catch (RuntimeException rtEx) {
					EdgeUtilities.warn("dbus_updateMraTrustStore::- runtime exception:" + rtEx.getMessage());
					result = -1;
					break;
				}catch (Exception e) {
					EdgeUtilities.warn("dbus_updateMraTrustStore::- exception:" + e.getMessage());
					result = -1;
					break;
				}
				
				// device.settings.config.mratrusthash is committed to the supplied hash only on 0;
				// the old and new values are read around the commit for the log. Any other result
				// leaves the property unchanged.
				if (result == 0) {
					EdgeUtilities.info("dbus_updateMraTrustStore::- from Edge_Gateway;result=[" + result + "]");
					String oldMraTrustHash = ((StringProperty)Property.getProperty("device.settings.config.mratrusthash")).getValue();
					// update the MRA trust hash configuration.
					PropertyHelper.commitStringProperty("device.settings.config.mratrusthash", mraTrustHash);
					String newMraTrustHash = ((StringProperty)Property.getProperty("device.settings.config.mratrusthash")).getValue();
					EdgeUtilities.info("dbus_updateMraTrustStore::- mra trust hash changed from [" + oldMraTrustHash + "] to [" + newMraTrustHash + "]");
					break;
				}
				else if (result == MRA_CACONFIG_TFTP_5XX_ERROR){
					//possibly temporary failure, retry
					EdgeUtilities.info("dbus_updateMraTrustStore::- result= [" + result + "]");
					EdgeUtilities.info("dbus_updateMraTrustStore::- to sleep for ["+ sleepingTime + "] sec before the retrying.");
					// The counter counts only 207 results. Trace: the 30th consecutive 207 sets
					// countOfRetry to 30 and exits before sleeping, with result still 207, so the
					// failure status below is shown.
					countOfRetry ++;
					if (countOfRetry >= MRA_CACONFIG_DOWNLOAD_MAX) {
						// quit retry
						EdgeUtilities.info("dbus_updateMraTrustStore::- stop the retrying. retryCount= [" + countOfRetry + "]");
						break;
					}
					
					// sleeping for the chosen sec then retry again
					try {
						// An interrupt from stopMraUpdateTS during this sleep ends the loop with
						// -1, so no failure status is shown.
						Thread.sleep(sleepingTime*1000);  //sec
					} catch (InterruptedException e) {
						EdgeUtilities.warn("dbus_updateMraTrustStore::- exception:" + e.getMessage());
						result = -1;
						break;
					}
					sleepingTime = 1 + randomObj.nextInt(MRA_CACONFIG_RETRY_INT);
				}
				else {
					EdgeUtilities.warn("From Edge_Gateway: UpdateTrustStore failed; result=[" + result + "]; No changes to MRA_TRUST_HASH property!"); 
					break;
				}
			}
		} else {
			EdgeUtilities.warn("dbus_updateMraTrustStore::- edgeGatewayService is null!");
		}
		
		// Only positive gateway codes reach the phone UI, as phrase 5452. A -1 from an exception,
		// an interruption or a missing service is only logged.
		if (result != 0 && result > 0) {
			// display error on Phone UI!
			EdgeUtilities.warn("dbus_updateMraTrustStore::- failed!;result=[" + result + "]");
			StatusProperty.logStatusMessage(PhraseTags.getPhraseText(5452));
		}
        return result;
    }		
	
	protected void onPremSignInRetrieveConfig(boolean fromDebugSh)
	{
		//retrieve config
		if (!fromDebugSh)
		{
			// The normal path blocks the calling worker thread until fetchConfig returns; the
			// debug-shell path hands the same call to a new thread.
			SipConfig.fetchConfig(SIGNIN_CFG_DOWNLOAD_TIMER, SIGNIN_CFG_DOWNLOAD_STOP_TIMER);
		}
		else
		{
			EdgeUtilities.debug("In debugsh.. spawn a new thread to execute SipConfig.fetchConfig");
			Thread thread = new Thread() {
				public void run() {
					SipConfig.fetchConfig(SIGNIN_CFG_DOWNLOAD_TIMER, SIGNIN_CFG_DOWNLOAD_STOP_TIMER);
				}
			};
			thread.start();
		}
	}

	protected Runnable getEdgeSignInRunnable(final String activationCode)
	{
		return new Runnable( ) {
			public void run() {
				// Passes false, so config is fetched on this worker thread.
				processEdgeSignIn(activationCode, false);
			}
		};
	}
	
	/**
	 * processEdgeSignIn
	 * activationCode: activation code
	 * fromDebugSh: fetch the config on a new thread if true
	 * return: 0 or 100 if activation is successful. Otherwise, return the error code.
	 */
	protected int processEdgeSignIn(final String activationCode, final boolean fromDebugSh){
		
		// Follows the same flow as processOnPremSignIn, with three differences: an empty
		// activation URL, error text from setEdgeErrorMsg, and edgeSignInRetrieveConfig on
		// success, which also records the MRA domain.
		String onboard_status_msg = "";
		boolean activationSuccess = false;
		int retValue = 0;
		EdgeUtilities.notice("HEdgeProvider: processEdgeSignIn: length(activationCode) = " + activationCode.length());
		EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTING);
		
		retValue = SetActivationCode(activationCode, "");
		// Native DeployMode Controller
		NativeDeployModeProperty nativeDeployMode = new NativeDeployModeProperty();
		// The native deploy mode is synced right after the gateway call and before the result is
		// checked, so it runs on failure as well as on success.
		int deployMode = nativeDeployMode.syncNativeDeployMode();

		EdgeUtilities.notice("DeployMode from edge_gateway is " +deployMode+ "; DeviceAccessMode from EdgeUtilities is" + EdgeUtilities.getDeviceAccessMode());
		
		if(retValue != 0 && retValue != 100)
		{
			EdgeUtilities.warn("From Edge_Gateway: SetActivationCode failed,Error_code="+retValue);
			// Example: 192 yields phrase 5436 for both texts. 174, which SetActivationCode returns
			// when the service is missing or throws, has no case in setEdgeErrorMsg and gets 5120.
			onboard_status_msg = setEdgeErrorMsg(retValue);
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECT_FAILED);
			
		}
		else
		{
			EdgeUtilities.notice( "From Edge_Gateway: SetActivationCode is successful");
			onboard_status_msg = PhraseTags.getPhraseText(5431);
			hedge_error_code=0;
			activationSuccess = true;
			EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);
		}
		
		EdgeUtilities.info("onboard_status_msg is set to : " + onboard_status_msg);
		
		/* 
		 * Set onboard status property
		 */
		if(!onboard_status_msg.equals(""))
		{
			StatusProperty.logStatusMessage(onboard_status_msg);

			if (!Property.propertyExists("device.onboardstatus.status"))
			{
				PropertyHelper.createStringProperty("device.onboardstatus.status", onboard_status_msg, true);
			}
			else
			{
				PropertyHelper.commitStringProperty("device.onboardstatus.status",onboard_status_msg);
			}
		}
		
		if(activationSuccess==true)
		{
			CallAgent.setHeaderPrimaryPrompt( PhraseTags.getPhraseText(1401));
			edgeSignInRetrieveConfig(fromDebugSh);
		}
		
		return retValue;
	}
	
	protected void edgeSignInRetrieveConfig(boolean fromDebugSh)
	{
		//retrieve config
		EdgeUtilities.notice("edgeSignInRetrieveConfig");
		if (!fromDebugSh)
		{
			// In MRA mode the domain reported by NativeEdge is saved to
			// device.settings.config.mraservicedomain before the download starts.
			if(EdgeUtilities.isInMraMode())
			{
				setMraActivationDomain();
			}
			SipConfig.fetchConfig(SIGNIN_CFG_DOWNLOAD_TIMER, SIGNIN_CFG_DOWNLOAD_STOP_TIMER);
		}
		else
		{
			EdgeUtilities.debug("In debugsh.. spawn a new thread to execute SipConfig.fetchConfig");
			Thread thread = new Thread() {
				public void run() {
					if(EdgeUtilities.isInMraMode())
					{
						setMraActivationDomain();      
					}
					SipConfig.fetchConfig(SIGNIN_CFG_DOWNLOAD_TIMER, SIGNIN_CFG_DOWNLOAD_STOP_TIMER);
				}
			};
			thread.start();
		}
	}
	
	/**
	* Method for Setting MraActivationDomain
	 */
	
	protected void setMraActivationDomain(){
		// Creates the property with the native domain on first use and commits over it afterwards;
		// both branches read the domain fresh from NativeEdge.
		if(!Property.propertyExists("device.settings.config.mraservicedomain")) {
			 PropertyHelper.createStringProperty("device.settings.config.mraservicedomain", NativeEdge.getDomain(), true);
		}
		else {
			PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain",NativeEdge.getDomain());
		}
	}
	
	
	protected static int getHedgeErrorCode()
	{
		// hedge_error_code is 0 after a successful sign-in and otherwise holds the code of the
		// last failure that was mapped.
		return hedge_error_code;
	}
	protected static String getHedgeErrorMsg()
	{
		return hedge_error_msg;
	}

	public static void setCEErrorMsg(int errorCode)
	{
		// The code is stored even when it is 0, but then the switch leaves hedge_error_msg as it
		// was. Examples: 109 maps to phrase 5125, 163 to 5122, and codes with no case fall to
		// 5120.
		hedge_error_code = errorCode;
		EdgeUtilities.warn("[setCEErrorMsg] errorCode: " + errorCode);
		switch (errorCode){
		case EDGE_NO_ERROR:
			break;
		case CE_ERROR_HTTP_FNF_404:
		case CE_ERROR_HTTP_401_ERROR:
		case CE_ERROR_HTTP_403_ERROR:
		case CE_ERROR_HTTP_407_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5125);
			break;
		case CE_ERROR_HTTP_CONNECTION_ERROR:
		case CE_ERROR_HTTP_READ_ERROR:
		case CE_ERROR_EDGE_NETWORK_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5122);
			break;
		case CE_ERROR_HTTP_PROTOCOL_ERROR:
		case CE_ERROR_HTTP_503_BUSY_ERROR:
		case EDGE_CLIENT_CONNECT:
			hedge_error_msg = PhraseTags.getPhraseText(5123);
			break;
		case CE_ERROR_BASE64ENC_ERROR:
		case CE_ERROR_INTERNAL_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5120);
			break;
		case CE_ERROR_DNSSRV_ERROR:
		case CE_ERROR_CFG_NO_V4_SVR:
			hedge_error_msg = PhraseTags.getPhraseText(5124);
			break;
		case CE_ERROR_EDGE_UNABLE_AUTH_CERT:
			hedge_error_msg = PhraseTags.getPhraseText(5121);
			break;
		default:
			hedge_error_msg = PhraseTags.getPhraseText(5120);
			break;
		}
	}


	public static void setHuronErrorMsg(int errorCode)
	{
		// Unlike setCEErrorMsg, codes 407 and 403 get different phrases here (5091 and 5241).
		// Unknown codes, including 0, fall to 5088.
		hedge_error_code = errorCode;
		EdgeUtilities.warn("[setHuronErrorMsg] errorCode: " + errorCode);
		switch (errorCode){

		case HURON_INTERNAL_ERROR:
		case EDGE_CLIENT_CONNECT:
			hedge_error_msg = PhraseTags.getPhraseText(5091);
			break;
		case HURON_TLS_AUTH_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5089);
			break;
		case HURON_CFG_CORRUPT_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5263);
			break;
		case CE_ERROR_HTTP_407_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5091);
			break;
		case CE_ERROR_HTTP_403_ERROR:
		case CE_ERROR_HTTP_409_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5241);
			break;
		case HURON_NETWORK_ERROR:
		case HURON_PROTOCOL_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5090);
			break;
		case HURON_VALIDATION_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5092);
			break;
		default:
			hedge_error_msg = PhraseTags.getPhraseText(5088);
			break;
		}
	}

	public static String setOnPremActivationErrorMsg(int errorCode){
	
		// Returns an onboard message separate from the hedge_error_msg it sets, and the two can
		// differ. For example, 171 gives 5122 as the error text and 5432 as the onboard status.
		// Unlike the other mappers, this one does not log.
		String onboard_status_msg = "";
		hedge_error_code = errorCode;
		switch (errorCode){

			case ONPREM_ACT_INVALID_CODE:
				hedge_error_msg = PhraseTags.getPhraseText(5436);
				onboard_status_msg = PhraseTags.getPhraseText(5436);
				break;
			case ONPREM_ACT_TLS_ERROR:
				hedge_error_msg = PhraseTags.getPhraseText(5122);
				onboard_status_msg = PhraseTags.getPhraseText(5432);
				break;
			case ONPREM_ACT_CODE_CONSUMED:
				hedge_error_msg = PhraseTags.getPhraseText(5263);
				onboard_status_msg = PhraseTags.getPhraseText(5434);
				break;
			case ONPREM_ACT_INTERNAL_ERROR:
				hedge_error_msg = PhraseTags.getPhraseText(5441);
				onboard_status_msg = PhraseTags.getPhraseText(5259);
				break;
			case ONPREM_ACT_INVALID_CONFIG:
				hedge_error_msg = PhraseTags.getPhraseText(5442);
				onboard_status_msg = PhraseTags.getPhraseText(5437);
				break;
			case ONPREM_ACT_SRP_INVOKE_FAILURE:
				hedge_error_msg = PhraseTags.getPhraseText(5122);
				onboard_status_msg = PhraseTags.getPhraseText(5433);
				break;
			case ONPREM_ACT_SRP_REG_FAILURE:
				hedge_error_msg = PhraseTags.getPhraseText(5122);
				onboard_status_msg = PhraseTags.getPhraseText(5434);
				break;
			case ONPREM_ACT_DNSSRV_ERROR:
				hedge_error_msg = PhraseTags.getPhraseText(5122);
				onboard_status_msg = PhraseTags.getPhraseText(5439);
				break;
			case ONPREM_ACT_SRP_INVOKE_SERVICE_UNAVAILABLE:
				hedge_error_msg = PhraseTags.getPhraseText(5440);
				onboard_status_msg = PhraseTags.getPhraseText(5433);
				break;
			case ONPREM_ACT_SRP_REG_SERVICE_UNAVAILABLE:
				hedge_error_msg = PhraseTags.getPhraseText(5440);
				onboard_status_msg = PhraseTags.getPhraseText(5434);
				break;

			default:
				hedge_error_msg = PhraseTags.getPhraseText(5120);
				onboard_status_msg = PhraseTags.getPhraseText(5120);
				break;
		}
		return onboard_status_msg;
	}

	/**
	 * The returned onboard message starts as phrase 5120. Huron and CE cases set only
	 * hedge_error_msg, so for those codes the status message stays 5120. This method also
	 * records the code in hedge_error_code.
	 */
	public static String setEdgeErrorMsg(int errorCode){
		String onboard_status_msg = PhraseTags.getPhraseText(5120);
		hedge_error_code = errorCode;
		EdgeUtilities.warn("[setEdgeErrorMsg] errorCode: " + errorCode);
		switch (errorCode){

		case GDS_ACT_ATLS_AUTH_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5089);
			onboard_status_msg = PhraseTags.getPhraseText(5446);
			break;

		// The MRA and GDS cases set both texts. For example, 203 yields 5440 as the error text and
		// 5451 as the onboard status.
		case MRA_ACT_INVALID_CODE:
			hedge_error_msg = PhraseTags.getPhraseText(5436);
			onboard_status_msg = PhraseTags.getPhraseText(5436);
			break;

		case GDS_ACT_HTTP_BAD_REQUEST:
		case GDS_ACT_INTERNAL_ERROR:
		case MRA_ACT_INTERNAL_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5441);
			onboard_status_msg = PhraseTags.getPhraseText(5259);
			break;

		case MRA_ACT_INVALID_CACERT:
			hedge_error_msg = PhraseTags.getPhraseText(5450);
			onboard_status_msg = PhraseTags.getPhraseText(5450);
			break;

		case MRA_ACT_INVALID_SRP_RESPONSE:
		case MRA_ACT_SRP_INVOKE_FAILURE:
			hedge_error_msg = PhraseTags.getPhraseText(5122);
			onboard_status_msg = PhraseTags.getPhraseText(5433);
			break;

		case GDS_ACT_CONNECTION_FAIL:
			hedge_error_msg = PhraseTags.getPhraseText(5122);
			onboard_status_msg = PhraseTags.getPhraseText(5122);
			break;

		case MRA_ACT_INVALID_CONFIG:
			hedge_error_msg = PhraseTags.getPhraseText(5442);
			onboard_status_msg = PhraseTags.getPhraseText(5437);
			break;

		case MRA_ACT_SRP_REG_FAILURE:
			hedge_error_msg = PhraseTags.getPhraseText(5122);
			onboard_status_msg = PhraseTags.getPhraseText(5434);
			break;

		case MRA_ACT_SRP_INVOKE_SERVICE_UNAVAILABLE:
			hedge_error_msg = PhraseTags.getPhraseText(5440);
			onboard_status_msg = PhraseTags.getPhraseText(5433);
			break;

		case MRA_ACT_SRP_REG_SERVICE_UNAVAILABLE:
			hedge_error_msg = PhraseTags.getPhraseText(5440);
			onboard_status_msg = PhraseTags.getPhraseText(5434);
			break;

		case MRA_ACT_CODE_CONSUMED:
			hedge_error_msg = PhraseTags.getPhraseText(5263);
			onboard_status_msg = PhraseTags.getPhraseText(5434);
			break;

		case MRA_ACT_DNSSRV_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5122);
			onboard_status_msg = PhraseTags.getPhraseText(5439);
			break;

		case MRA_ACT_SERVICE_DATA_INVALID:
			hedge_error_msg = PhraseTags.getPhraseText(5440);
			onboard_status_msg = PhraseTags.getPhraseText(5451);
			break;

		case MRA_ACT_TLS_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5122);
			onboard_status_msg = PhraseTags.getPhraseText(5432);
			break;

		case GDS_ACT_SERVICE_UNAVAILABLE:
		case GDS_ACT_HTTP_INVALID_RESPONSE:
			hedge_error_msg = PhraseTags.getPhraseText(5440);
			onboard_status_msg = PhraseTags.getPhraseText(5449);
			break;

		// CE_ERROR_INTERNAL_ERROR, CE_ERROR_EDGE_NETWORK_ERROR and CE_ERROR_EDGE_UNABLE_AUTH_CERT
		// equal 164, 163 and 161, so the HURON cases here also handle those CE codes. For example,
		// 163 sets phrase 5090.
		case EDGE_CLIENT_CONNECT:
		case HURON_INTERNAL_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5091);
			break;
		case HURON_TLS_AUTH_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5089);
			break;
		case HURON_CFG_CORRUPT_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5263);
			break;
		case CE_ERROR_HTTP_407_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5091);
			break;
		case CE_ERROR_HTTP_403_ERROR:
		case CE_ERROR_HTTP_409_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5241);
			break;
		case HURON_NETWORK_ERROR:
		case HURON_PROTOCOL_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5090);
			break;
		case HURON_VALIDATION_ERROR:
			hedge_error_msg = PhraseTags.getPhraseText(5092);
			break;
		// Unlisted codes, such as 174 or 0, keep the onboard default and also set the error text
		// to 5120.
		default:
			hedge_error_msg = PhraseTags.getPhraseText(5120);
			break;
		}

	EdgeUtilities.warn("[setEdgeErrorMsg] hedge_error_msg: " + hedge_error_msg);
	EdgeUtilities.warn("[setEdgeErrorMsg] returning onboard_status_msg: " + onboard_status_msg);
	
	return onboard_status_msg;
	}

	
	public static void setHedgeErrorMsg(String errorStr){
		// Null or blank input is ignored, so this cannot clear the message; clearHedgeErrorMsg
		// does that.
		if(errorStr!=null && errorStr.trim().length() > 0)
		{
			hedge_error_msg=errorStr;
		}
	}
	public static void clearHedgeErrorMsg(){
		hedge_error_msg=null;
	}

	public static boolean isErrorMsg(String str)
	{
		// Null or blank text and the three phrases 720, 5083 and 5099 count as non-errors; any
		// other text counts as an error.
		if(str==null|| str.trim().length()==0)
			return false;
		if(str.equals(PhraseTags.getPhraseText(720)) || str.equals(PhraseTags.getPhraseText(5083)) || str.equals(PhraseTags.getPhraseText(5099)))
			return false;
		return true;
	}
	
	private static boolean isDigit(char c) {
		// Accepts ASCII digits only; Character.isDigit would also accept digits from other
		// scripts.
		return (c >= '0' && c <= '9');
	}
	
	public static boolean isActivationCode(String aString) {

		if (aString == null || aString.length() == 0) {
			return false;
		}

		/*
		 * There are two kinds of Activation code
		 * 1. 16 digits
		 * 2. 4x4 digits separated by '-' or ' '
		 */

		// Need digits only no other character is allowed in code.
		if (aString.length() == 16) {
			// Any non-digit among the 16 characters, such as a space, rejects the code;
			// "1234567890123456" passes.
			for (int i = 0; i < aString.length(); i++) {
				if (!isDigit(aString.charAt(i))) {
					return false;
				}
			}
			return true;
		}
		/*
		 * format: xxxx-xxxx-xxxx-xxxx (or with spaces as separators)
		 */
		else if (aString.length() == 19){
			// Separators may be mixed, so "1234-5678 9012-3456" is accepted, and every other
			// position must be a digit. Lengths other than 16 and 19 fail at once.
			for (int i = 0; i < aString.length(); i++) {
				if ((i == 4 || i == 9 || i == 14)) {
					if (aString.charAt(i) != '-' && aString.charAt(i) != ' ') {
						return false;
					}
				} else {
					if (!isDigit(aString.charAt(i))) {
						return false;
					}
				}
			}
			return true;
		}
		else {
			return false;
		}
	}

	private static boolean isValidDomainLabel(String aString){
		if (aString == null || aString.length() == 0){
			return false;
		}
		char c;
		// A label is one or more letters or digits, with hyphens allowed only in the interior. "a"
		// and "ab-c" pass; "-ab" and "ab-" fail. Character.isLetterOrDigit also accepts non-ASCII
		// letters, and there is no length limit.
		for (int i = 0; i < aString.length(); i++){
			c = aString.charAt(i);
			if (i > 0 && i < aString.length()-1) {
				if((!Character.isLetterOrDigit(c)) && c != '-'){
					return false;
				}
			} else { // no '-' allowed as the beginning and the end of domain string
				if (!Character.isLetterOrDigit(c)) return false;

			}
		}
		return true;
	}
	public static boolean isServiceDomain(String aString)
	{

		// Activation codes are excluded first. isActivationCode returns false for null, so the
		// null check below still applies.
		if (isActivationCode(aString)) return false;

		if (aString == null || aString.length() <= 0) return false;

		// Requires at least two labels, so "localhost" fails. Each label must pass
		// isValidDomainLabel; for example, "voice.example.com" gives three valid labels.
		String array[] = StringUtil.split( aString, '.');
		int len = array.length;

		if (len < 2) {
			return false;
		}

		for (int i = 0; i < len; ++i) {
			if (!isValidDomainLabel(array[i])) {
				return false;
			}
		}

		return true;
	}

	public static void persistentEdgeInfo()
	{
		// Commits the provisional domain, user id and password, such as those staged by
		// signInFromDebugsh.
		PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.servicedomainname");
		PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.userid");
		PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.password");
	}

	/*
	 *  Edge signOut/reset tool
	 */
	public static void removePersistentEdgeInfo(boolean removeServiceDomainProperty)
	{
		// With false, only the username and password are emptied, so a later sign-in can reuse the
		// stored service domain.
		if(removeServiceDomainProperty)
		{
			EdgeUtilities.debug("[removePersistentEdgeInfo] to clear CE service-domain/username/password");
			PropertyHelper.commitStringProperty("device.settings.config.edge.servicedomainname",EMPTY_STRING_VALUE, true);
		}
		else
		{
			EdgeUtilities.debug("[removePersistentEdgeInfo] to clear CE username/password");
			// make sure service domain property is not cleared
		}
		PropertyHelper.commitStringProperty("device.settings.config.edge.userid",EMPTY_STRING_VALUE, false);
		PropertyHelper.commitStringProperty("device.settings.config.edge.password",EMPTY_STRING_VALUE,false);
	}

	public static final String getStringPropertyValue(String propertyName)
	{
		String propValue="";
		// Returns "" for a null or empty name or a missing property. A pending provisional value
		// takes precedence over the committed one, and the cast assumes the property is a
		// StringProperty.
		if(propertyName!=null && propertyName.length()>0)
		{
			if(Property.propertyExists(propertyName))
			{
				StringProperty stringProperty = (StringProperty)Property.getProperty(propertyName);
				if (stringProperty.getProvisionalIF() != null && stringProperty.getProvisionalIF().hasProvisionalValue()) {
					propValue = (String) stringProperty.getProvisionalIF().getProvisionalValue();
				} else {
			    		propValue = stringProperty.getValue();
				}
			}	
		}

		return propValue;
	}

	/**
	 * Goes through getStringPropertyValue, so a provisional domain takes precedence over the
	 * committed one.
	 */
	public static final String getServiceDomain()
	{

		return getStringPropertyValue("device.settings.config.edge.servicedomainname");
	}

	public static final String getUserName()
	{

		return getStringPropertyValue("device.settings.config.edge.userid");
	}
	public static final String getPassword()
	{

		return getStringPropertyValue("device.settings.config.edge.password");
	}

	public static final void resetEdgeInfo()
	{
		// Empties all three properties including the domain, asks the native layer to drop stored
		// credentials, then deletes the persistence file. A failed delete is only logged.
		removePersistentEdgeInfo(true);
		NativeEdge.clearCredentials();
		File file = new File(CE_CREDENTIALS_PERSISTENT_CFG_FILE);
		if (file.exists()) {
			if (file.delete())
			{
				EdgeUtilities.debug("[clearEdgeInfo] CE user credentials persistent config file is successfully deleted");
			}
			else
			{
				EdgeUtilities.warn("[clearEdgeInfo] CE user credentials persistent config file can not be deleted");
			}
		}
	}

	public static void setCECredentialsPersistent(int persistentValue) {
		FileOutputStream outStream = null;
		try {

			EdgeUtilities.debug("[setCECredentialsPersistent] change \"CE user credentials persistent\" to " + persistentValue);
			// FileOutputStream truncates the file, and write(int) stores only the low-order byte
			// of persistentValue. The stream is synced to disk before the native call, and the
			// branch below tests the full int.
			outStream = new FileOutputStream(CE_CREDENTIALS_PERSISTENT_CFG_FILE);
			outStream.write(persistentValue);
			outStream.getFD().sync();

			int retValue = 0;
			// Any non-zero value stores credentials and zero clears them. Native return values are
			// only logged, and any Throwable is logged rather than thrown.
			if (persistentValue != 0) {
				// CE persists user credentials

				// make sure the service domain is set in CE before storing credentials
				setCEServiceDomainIntoEdgeGateway();

				// store the user credentials
				retValue = NativeEdge.storeCredentials();
				EdgeUtilities.debug("[setCECredentialsPersistent] store credentials, return value:" + retValue);

			} else {
				// CE clear persisted user credentials
				retValue = NativeEdge.clearCredentials();
				EdgeUtilities.debug("[setCECredentialsPersistent] clear credentials, return value:" + retValue);
			}


		} catch (Throwable exp) {
			EdgeUtilities.warn(exp);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static void setCEServiceDomainIntoEdgeGateway() {

		String edgeServiceDomain = HEdgeProvider.getServiceDomain();
		// Skipped when there is no Edge instance or the domain is empty. The domain may be a
		// provisional value that has not yet been committed.
		if (Edge.getInstance() != null && edgeServiceDomain != null && edgeServiceDomain.length() > 0) {
			EdgeUtilities.notice("[setCEServiceDomainIntoEdgeGateway] store service domain");
			Edge.getInstance().setDomain(edgeServiceDomain);
		}

	}

	protected int SetActivationCode(final String activationCode, final String actDomainUrl){
		EdgeGatewayService edgeGatewayService = DBusService.getEdgeGatewayService();
		// Defaults to 174, so a missing service or a thrown exception reads as an on-premises
		// internal error. On the edge path setEdgeErrorMsg has no case for 174 and shows phrase
		// 5120.
		int retValue = ONPREM_ACT_INTERNAL_ERROR;
		if(edgeGatewayService!=null)
		{
			try {
				EdgeUtilities.notice(
					"Invoking SetActivationCode on edgeGatewayService");
				retValue = edgeGatewayService.SetActivationCode(activationCode, actDomainUrl);
			}
			catch (RuntimeException rtEx) {
				EdgeUtilities.warn("runtime exception:" + rtEx.getMessage());
				retValue = ONPREM_ACT_INTERNAL_ERROR;
			}
			catch (Exception e) {
				EdgeUtilities.warn("exception:" + e.getMessage());
				retValue = ONPREM_ACT_INTERNAL_ERROR;
			}
		}
		else
		{
			EdgeUtilities.warn("edgeGatewayService is null!");
		}
		return retValue;
	}

	/*
	 * mraUpdateTrustStore
	 * mraTrustHash: supplied MRA trust hash to match with
	 */
	public void mraUpdateTrustStore(String mraTrustHash) {
		/* stop any outstanding updateTrustStore thread */
		stopMraUpdateTS();

		/* start a new updateTrustStore in a new thread*/
		EdgeUtilities.notice( "To create a new thread mraUpdateTrustStoreRunnable...!");

		// stopMraUpdateTS only interrupts the previous thread and does not join it, so an old
		// update and this new one can run at the same time.
		mraUpdateTSThread = new Thread(mraUpdateTrustStoreRunnable(mraTrustHash));

		if (mraUpdateTSThread != null) {
			mraUpdateTSThread.start();
		} else {
			EdgeUtilities.warn("mraUpdateTrustStore:: - mraUpdateTSThread is null!");
		}
	}
	
	public String signInFromDebugshForEdgeWithActivationCode(final String activationCode)
	{
		String retStr = "";
		
		if (!isActivationCode(activationCode)) 
		{
			retStr = "error: invalid activation code";
			return retStr;
		}
		
		int retValue = 0;
		// Runs processEdgeSignIn on the caller's thread with fromDebugSh true, so only the config
		// download moves to a new thread.
		retValue = processEdgeSignIn(activationCode,true);
		
		if(retValue!=0 && retValue!=100)
		{
			retStr="error: " + retValue;	
		}	
		else
		{
			retStr = "success";
		}
		
		return retStr;
	}
	
/* 
 * stopMraUpdateTS
 * stop the controller call prematurely if any existing updateTrustStore thread.
 */
	protected void stopMraUpdateTS() {
		// Does nothing if no update was started or the last one has finished. An interrupt that
		// arrives during the sleep between retries ends dbus_updateMraTrustStore with -1.
		if (mraUpdateTSThread != null) {
			if (mraUpdateTSThread.isAlive()) {
				EdgeUtilities.debug("stopMraUpdateTS::- Stop the existing thread [" + mraUpdateTSThread.getName() + "]");
				mraUpdateTSThread.interrupt();
			} else {
				EdgeUtilities.debug("stopMraUpdateTS:: - Ignore! it is no longer alive!");
			}
		}
	}

	public int generateOnpremTrustStore (String deviceList)
	{
		int retVal = -1;

		try {
			// A null service raises a NullPointerException that this catch absorbs, so -1 covers
			// both a missing service and a failed call.
			retVal = DBusService.getEdgeGatewayService().GenerateOnpremTrustStore(deviceList);
		} catch (Exception e) {
			EdgeUtilities.warn("generateOnpremTrustStore, exception: " + e.getMessage());
		}

		return retVal;
	}

	public int clearOnpremTrustStore()
	{
		int retVal = -1;

		try {
			// Like generateOnpremTrustStore, this returns -1 for a missing service or any
			// exception.
			retVal = DBusService.getEdgeGatewayService().ClearOnpremTrustStore();
		} catch (Exception e) {
			EdgeUtilities.warn("clearOnpremTrustStore, exception: " + e.getMessage());
		}

		return retVal;
	}

	public int requestOnpremToken(String imToken, boolean override)
	{
		int retVal = ONPREM_ACT_INTERNAL_ERROR;

		try {
			// override is sent as 1 or 0. On failure this returns 174 rather than -1.
			retVal = DBusService.getEdgeGatewayService().RequestOnpremToken(imToken, override ? 1 : 0);
		} catch (Exception e) {
			EdgeUtilities.warn("requestOnpremToken, exception: " + e.getMessage());
		}

		return retVal;
	}

	public String getTokenStatus()
	{
		String tokenStatus = "";
		try {
			// Returns "" when the call fails or the service is missing.
			tokenStatus = DBusService.getEdgeGatewayService().GetTokenStatus();
		} catch (Exception e) {
			EdgeUtilities.warn("getTokenStatus, exception: " + e.getMessage());
		}

		return tokenStatus;
	}

	public int ClearToken()
	{
		int retVal = -1;

		try {
			// Returns -1 on any exception, including the one raised when the service is missing.
			retVal = DBusService.getEdgeGatewayService().ClearToken();
		} catch (Exception e) {
			EdgeUtilities.warn("ClearToken, exception: " + e.getMessage());
		}

		return retVal;
	}

}
