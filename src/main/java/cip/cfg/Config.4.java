package cip.cfg;
import cip.app.INotifier;
import cip.app.Notification;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.metrics.NativeMetrics;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeService;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;

public abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{
	/**
	* Get string equivalent of a config processing result
	* @param code result code
	*/
	private String processConfigResultCodeToString(int code)
	{
		switch (code)
		{
		case -1:
			return "CONFIG_NEED_LOAD_UPDATE";
		case 1:
			return "CONFIG_FILE_CHANGED";
		case 2:
			return "CONFIG_FILE_RETFTP";
		case 3:
			return "CONFIG_FILE_CERT_MISMATCH";
		case 4:
			return "CONFIG_FILE_RETFTP_LATER";
		case 5:
			return "CONFIG_FILE_BAD_FORMAT";
		case 0:
			return "CONFIG_FILE_NO_CHANGE";
		case 7:
			return "CONFIG_FILE_MAR_SERVICE_DOMAIN_CHANGES";
		default:
			return Integer.toString(code);
		}
	}


	private String validateIPv4LoadServer(String ipv4Server)
	{
		long isIpAddress;
		String ipv4Addr = null;
		info("validateIPv4LoadServer() - server= [" + ipv4Server + "]");
		// dottedIpToInt returns -1 for a non-numeric name and 0 for an invalid address or empty
		// string; any other value is taken as a literal address.
		isIpAddress = NetUtil.dottedIpToInt(ipv4Server);
		// Result code -1 means the string was not an ip address, so it must be a
		// host portion of an FQDN
		if (isIpAddress == -1)
		{
			ipv4Addr = NetUtil.getIPv4HostByName(ipv4Server, true);
		}
		// Result code 0 means that it was an invalid ip, or the empty string
		else if (isIpAddress == 0)
		{
			// An empty server is returned unchanged so callers can tell "not configured" from
			// "invalid" (null); a non-empty invalid address falls through with ipv4Addr still
			// null.
			if (ipv4Server.equals(""))
			{
				return ipv4Server;
			}
		}
		else
		{
			// An address was provided
			ipv4Addr = ipv4Server;
		}
		// A resolved or literal address in a reserved range is rejected with null, the same as a
		// failed lookup.
		if (NetUtil.isReservedAddress(ipv4Addr))
		{
			info("IPv4 load server is a reserved address");
			return null;
		}
		info("IPv4 load server is valid - " + ipv4Addr);
		return ipv4Addr;
	}


	private String validateIPv6LoadServer(String ipv6Server)
	{
		String ipv6Addr = null;
		info("validateIPv6LoadServer() - server= [" + ipv6Server + "]");
		// Empty means no IPv6 server is configured and is returned as is rather than as null.
		if (ipv6Server.equals(""))
		{
			return ipv6Server;
		}

		ipv6Addr = NetUtil.getIPv6HostByName(ipv6Server, true);
		// "::" from the lookup is treated as a failed resolution and reported as null.
		if (ipv6Addr.equals("::"))
		{
			return null;
		}
		return ipv6Addr;
	}


	public boolean processLoadId(XmlConfigObject.VendorConfig vc, String loadId, String appSpecifiedLoadId)
	{
		if (vc != null)
		{
			/*
			 * A FIPS mode change reboots the phone, so bypass processLoadId() and
			 * handle it again after the reboot.
			 */
			boolean fipsModeValueInConfig = vc.fipsMode == 1 ? true : false;
			boolean fipsModeValue = ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.fipsmode")).getValue();
			if (fipsModeValue != fipsModeValueInConfig)
			{
				notice("FIPS mode change from " + fipsModeValue + " to " + fipsModeValueInConfig + " will trigger phone to reboot, bypass processLoadId which will be re-handled after reboot");
				return true;
			}
		}
		// TFTP entries are cleared before the load server is added, so only the server from this
		// config is left registered with security.
		security.removeTftpEntities();

		String primaryIpv4LoadServer = vc != null ? vc.ipv4LoadServer : "";
		boolean peerFwSharing = vc != null ? vc.peerFirmwareSharing == 1 : false;
		String logServer = vc != null ? vc.ipv4LogServer : "";

		// A null result means the IPv4 server was reserved or invalid, so it is not added; an
		// empty string is still passed to addTftpToCtl.
		String validatedIpv4LoadServer = validateIPv4LoadServer(primaryIpv4LoadServer);
		if (validatedIpv4LoadServer != null)
		{
			byte[] nodeData = new byte[0];
			security.addTftpToCtl(
				validatedIpv4LoadServer,
				null,
				null,
				nodeData,
				false);
		}

		// No upgrade is requested when both load ids are empty, but the TFTP entries above are
		// still refreshed.
		if (loadId.length() > 0 || appSpecifiedLoadId.length() > 0)
		{
			String loadIdUnAdorned = UpgradeService.append_dot_loads_suffix(loadId);
			String appSpecifiedLoadIdUnAdorned = UpgradeService.append_dot_loads_suffix(appSpecifiedLoadId);

			String primaryIpv6LoadServer = "";
			// The IPv6 load server is forwarded only when IPv6 addressing mode is valid and the
			// IPv6 stack is up; otherwise it stays empty.
			if (((IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode")).ipV6ModeValid()
				&& ((IpStacksStateProperty) thePropertyManager.getProperty("device.settings.network.ipstacksstate")).
				isIPv6Valid())
			{
				primaryIpv6LoadServer = vc != null ? vc.ipv6LoadServer : "";
			}

			// The raw primary IPv4 server is passed here, not the validated value, so validation
			// only decides the CTL entry.
			upgrade.request(primaryIpv4LoadServer, primaryIpv6LoadServer, loadIdUnAdorned, appSpecifiedLoadIdUnAdorned, peerFwSharing, logServer);
		}
		return true;
	}

	/**
	* Adds the signed or encrypted suffix to a file name, depending on the CTL lookup result
	* and the encrypted config setting.
	*/
	private String getRequestedFileName(String fileName)
	{
		int ctlStatus = ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1);
		BooleanProperty encrConfigProperty = (BooleanProperty) thePropertyManager.getProperty("device.settings.config.encrConfig");
		// Only CTL status 3 makes the signed names apply; the encrypted form is also dropped while
		// SecureModeChanged is set, so the request falls back to ".sgn".
		if (ctlStatus == 3)
		{
			if (encrConfigProperty.getValue() && !SecureModeChanged)
			{
				return fileName + ".enc.sgn";
			}
			return fileName + ".sgn";
		}
		return fileName;
	}


	public boolean handleUpdateReturn(int msgId, String resultString)
	{
		boolean doReboot = true;

		switch (msgId)
		{
		case 32:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(469) + " " + resultString);
			info(" TFTP Error "+ resultString);
			break;

		case 30:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(403) + " " + resultString);
			info(" TFTP Timeout " + resultString);
			break;

		case 27:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(427) + " " + resultString);
			info(" Incorrect Load Name " + resultString);
			break;

		case 26:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(467) + " " + resultString);
			info(" File Not Found " + resultString);
			break;

		case 21:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(668) + " " + resultString);
			info(" No Files Changed " + resultString);
			break;

		case 20:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(669) + " " + resultString);
			info(" Load Authentication failed" + resultString);
			break;

		case 100:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(860) + " " + resultString);
			info(" Load Server(s) Invalid. IPv4 server=" + ipv4LoadServerProperty.getValue()
				+ " IPv6 server=" + ipv6LoadServerProperty.getValue());
			break;

		case 25:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(413) + " " + resultString);
			info(" Programming Error " + resultString);
			break;

		case 33:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(524) + " " + resultString);
			info(" Load Rejected due to HW compatibility Failure " + resultString);
			break;

		// This is the only result that returns false; properties are flushed before the reset
		// request so pending values are not lost across the restart.
		case 31:
			info("Need to issue a load Reset Request!!!!");

			/*
			 * be extra careful and manually flush the property manager before we hang up
			 */
			thePropertyManager.flushProperties();

			IReset ireset = (IReset)(SystemManager.getService(IReset.class).getInterface(IReset.class));
			ireset.loadUpdateResetRequest();

			doReboot = false;
			break;

		// Result 22 and unknown codes leave the status message untouched but are still reported
		// and return true.
		case 22:
		default:
			break;
		}

		// Report the result
		this.onFirmwareUpgrade(msgId, resultString);

		return doReboot;
	}

	/**
	* Handler for failed configuration update
	* @param performReset Flag indicating if the update should be completed anyway
	 */
	public void onConfigUpdateFailed(boolean performReset)
	{
		revertIPAddressingModeProperty();

		BooleanProperty emccModeProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccmode"));
		boolean emccLockMode = getEMCCState();


		// The retry from hcluster happens only once: localSetEMCCMode is set here, so a second
		// failure goes to the performReset branch.
		if(!localSetEMCCMode && !emccLockMode && emccModeProperty.getValue())
		{
			//case where if download from the vcluster fails to switch to get config
			//from the hcluster (only if the vcluster EMCC mode is activated initially)
			info("Download from vcluster failed, retry to download files from hcluster");
			localSetEMCCMode = true;
			updateCtl();
		}
		else if( performReset )
		{
			configUpdateComplete();
		}
	}

	private boolean emccTftpError(int result)
	{
		boolean isEmccModeAgain = false;

		// check EMCC Mode
		BooleanProperty emccModeProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccmode"));
		BooleanProperty emccUpdateCFG = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccupdatecfg"));
		debug("[emccTftpError] emccModeProperty:"+emccModeProperty.getValue()+", emccUpdateCFG:"+emccUpdateCFG.getValue()+", status:"+result);
		// EMCC mode
		if (emccModeProperty.getValue() && emccUpdateCFG.getValue()){
			// In EMCC update mode any result other than 0 or 18 logs out of the visiting cluster
			// and resets the phone.
			if (result != 0 && result != 18){
				// logout vCluster, reset EMCC Properties and reset
				emccLogoutAndReset();
				isEmccModeAgain = true;
			}
		}
		else // not EMCC mode
		{
			// if get config from hCUCM failed, isEmccModeAgain=true
			if(emccModeProperty.getValue()&&result == 2) {
				info("File Not Found in hCluster, reset EMCC properties and download from vCluster");
				// reset emcc Properties and download from vCluster
				emccResetProperties();
				createDefaultProperties(true);
				updateCtl();
				isEmccModeAgain = true;
			}
		}
		return isEmccModeAgain;
	}

	private void updateCtl()
	{
		((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
	}

	protected synchronized void emccLogoutAndReset() {
		// With no logout URI nothing is done, so no notification, property change or reset timer
		// follows.
		if (!XmlConfigObject.vLogoutURI.equals("")) {
			info("Logout and do resetting during EMCC Mode! vLogoutURI="+XmlConfigObject.vLogoutURI);

			Notification n = new Notification(PhraseTags.getPhraseText(1152), 0, 3);
			// The notification and the reset timer both use 5 s, so the message stays shown until
			// the reset fires.
			notifier.startNotification(n, 5*1000L);

			setEMCCProperties(0);

			// execute logout uri command
			UriRegistry.executeUri(XmlConfigObject.vLogoutURI);

			// set Timer to reset phone
			logoutTimer.setInterval(5*1000L, 1);
		} else {
			debug("[emccLogoutAndReset] do nothing since emcc-logout-uri is empty");
		}
	}

	protected synchronized void emccResetProperties() {
		debug("[emccResetProperties]");
		//reset XmlConfigObject Members
		XmlConfigObject.tempTFTP1V4 = "";
		XmlConfigObject.tempTFTP1V6 = "";
		XmlConfigObject.tempTFTP2V4 = "";
		XmlConfigObject.tempTFTP2V6 = "";
		XmlConfigObject.vLogoutURI = "";

		//reset emcc Properties
		PropertyHelper.commitBooleanProperty("device.settings.config.emccmode",false); 
		PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg",false);
		PropertyHelper.commitStringProperty("device.settings.config.vemip","");
		PropertyHelper.commitIntegerProperty("device.settings.config.vemport",0);
		// The four temp TFTP properties are committed from the fields cleared above, so all become
		// empty strings.
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1",XmlConfigObject.tempTFTP1V4);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2",XmlConfigObject.tempTFTP1V6);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3",XmlConfigObject.tempTFTP2V4);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4",XmlConfigObject.tempTFTP2V6);
		PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi",XmlConfigObject.vLogoutURI);
		
		// The protocol layer is told EMCC is off and its server cleared only after the properties
		// are committed.
		setEMCCProperties(1);

		notice("[emccResetProperties] to notify sipcc of EMCC:disabled");
		setProtocolEMCCmode(false);
		notice("[emccResetProperties] to clear [vEM-IP,vEM-Port]");
		setProtocolEMCCserver("", 0);

	}


	/**
	* Process the XML configuration object.  Calls back into storage needed XML
	* information, and registers the phone unless a problem is encountered.
	*
	* @param xmlDocObject XML object containing configuration information we need.
	* @param isConfigFromFlash configuration from flash where is kept instead of re-TFTP.
	 */
	public void processConfigObject(XmlDocument xmlDocObject, boolean isConfigFromFlash)
	{
		if (xmlDocObject == null)
		{
			warn("xmlDocObject is null poiter");
			return;
		}

		notice("[processConfigObject] isConfigFromFlash:"+isConfigFromFlash);

		// process configuration from xml
		int result = processConfigNoError(xmlDocObject);

		notice("[processConfigObject] result:"+result+",isConfigFromFlash:"+isConfigFromFlash);

		// Result 5 means a badly formatted file, so no update notice is sent; all other results,
		// including 7 and 6, notify first.
		if(result != 5)
		{
			notice("Sending update notice to Metmand");
			if (0 != NativeMetrics.sendConfigUpdateNotice())
			{
				error("Failed to notify MetMand about configuration change. New configuration will not take effect");
			}
			notice("Sending update notice to Metmand - COMPLETE");
		}


		// don't register when MAR service domain is changing
		if(result == 7)
		{
			return;
		}

		// During a soft reset a delayed change (6) is applied at once as a change (1), so it is
		// not dropped by the early return below.
		if (isSoftReseting() && result == 6)
		{
			notice( "[processConfigObject] force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");
			result = 1;
		}

		// changes are applied later
		if (result == 6)
		{
			return;
		}

		// This runs for every result that reaches here, before the result-specific handling.
		ConditionalRestart.handleErrorInConfigFile(result);

		// Actually do something based on the result code
		if (result == 2)
		{
			debug("Config file requesting re-TFTP");
			// Properties are flushed before re-requesting the config so the new request starts
			// from stored values; the return skips the DF bit check and alarm.
			thePropertyManager.flushProperties();
			requestConfigFile(configFilename);
			return;
		}
		else if (result == 3)
		{
			debug("Config file Certificate Mismatch");
			capfProp.processCapf(3);
		}
		else if (result == -1)
		{
			debug("Needing to Reset for a load update... ");
		}
		else if ((result == 1) || !isRegistered())
		{
			BooleanProperty emccProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccupdatecfg"));
			info(" EMCC | Don't register and request config file from hCUCM?:"+emccProperty.getValue());
			// While an EMCC config update is pending the phone does not register, waiting for the
			// file from the home cluster.
			if (!emccProperty.getValue() )
			{
				debug("Re-registering phone because config file changed. ");
				checkProperties();
				register();
			}
		}

		//case when the config file does not change, but we are not registered
		else if ((result == 0) && !isRegistered())
		{
			checkProperties();
			register();
		}

		thePropertyManager.flushProperties();

		// The DF bit reset and result alarm apply only to a freshly fetched config, not one
		// reloaded from flash.
		if (isConfigFromFlash == false)
		{
			if (isDfBitChangedFromRestart)
			{
				notice("Restart is done............");
			}

			// A DF bit change from either applying config or a restart triggers a load update
			// reset instead of the result alarm.
			if (ConditionalRestart.isDfBitChangedFromApplyConfig() || isDfBitChangedFromRestart)
			{
				// Reset if there is any change DF bit.
				IReset ireset = (IReset)(SystemManager.getService(IReset.class).getInterface(IReset.class));
				ireset.loadUpdateResetRequest();
				debug("DF bit changed, and send out alarm............ ");
			}
			else
			{
				ConditionalRestart.sendResultAlarm("processConfigObject");
			}
		}
	}

	protected INotifier notifier = null;
	private ISecurity security;
	protected CapfProperty capfProp;
	private StringProperty ipv4LoadServerProperty, ipv6LoadServerProperty;
	private IUpgradeService upgrade;
	// reset due to EMCC Logout
	private Timer logoutTimer;

	private boolean localSetEMCCMode = false;

	// True if the secure mode changed
	private boolean SecureModeChanged = false;

	private boolean isDfBitChangedFromRestart = false;
	protected static String configFilename = "";

	protected PropertyManagerServices thePropertyManager;
}
