/*
 * Registers one trace category and a series of erase, clear, reset, show and problem-report
 * commands with the trace command manager when the class loads. Each command Category is paired
 * with a TraceCmdListenerIF whose userRequest returns the text sent back to the caller. The show
 * listeners read settings through the property manager and build multi-line reports with the
 * static dump methods, and the full security report calls the CAPF, trust-list, 802.1x and TVS
 * dumps in turn. The erase and reset listeners hand their work to the settings mediator, while the
 * PRT listeners start report collection or read its state. One static level, replaced through
 * setLevel callbacks, gates the debug, notice and warn methods and the error trace in the
 * power-save dump.
 */
package cip.setg;

import cip.display.EW;
import cip.display.EWProperty;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.prt.PRTDebugshCommandParser;
import cip.prt.PRTGenerator;
import cip.prt.PRTStateProperty;
import cip.prt.ProblemReportingTool;
import cip.prt.PrtUtil;
import cip.sec.CapfProperty;
import cip.sec.CapfStatus;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.UpgradeService;
import cip.util.StringUtil;
import cip.util.TimeFormat;
import cip.webdiag.NetConfig;

import java.util.Calendar;
import java.util.Date;

public class TraceDefaults{
	
	/**
	 * Shared threshold read by checkLevel; it is replaced only through the setLevel callbacks of
	 * listener, listener_confignetwork and listener_configsecurity.
	 */
	private static Level level = Level.NOTICE;
	/**
	 * Looked up once at class load; the static block registers every command through traceManager,
	 * so these fields must be initialized first, which their earlier position in the class
	 * guarantees.
	 */
	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);
	/**
	 * Used by the trace methods and the power-save error path; debug, notice and warn check it for
	 * null before calling it.
	 */
	static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
	static final String TRACE_NAME			 	= "cip.setg";
	static final String TRACE_DISPLAYNAME	 	= "Settings";
	static final String TRACE_TOOLTIP			= "";
	static final String SRST_ROUTER = "SRST Router";

	/**
	 * Built with level.toString() at initialization time, so the category carries the text of the
	 * NOTICE default rather than any later level.
	 */
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
	
	/*** 
	 * erase / clear / reset commands
	 */
	
	static final String eraseall = "all settings";
	/**
	 * Each command Category pairs the trace name with a verb (erase, clear, reset, show or prt)
	 * and the command text; the static block below binds each one to its listener.
	 */
	static final Category category_eraseall = new Category(TRACE_NAME,"erase",eraseall,"","","");
	static final String erasenetwork = "network configuration";
	static final Category category_erasenetwork = new Category(TRACE_NAME,"erase",erasenetwork,"","","");
	static final String clearstatusmessages = "status messages";
	static final Category category_clearstatusmessages = new Category(TRACE_NAME,"clear",clearstatusmessages,"","","");
	static final String erasectl = "ctl";
	static final Category category_erasectl = new Category(TRACE_NAME,"erase",erasectl,"", "","");

	/**
	 * Its listener calls the same mediator factory() action as the erase-all command.
	 */
	static final Category category_resetfactory = new Category(TRACE_NAME,"reset","factory","", "","");

	
	// power save command
    static final String powersave = "config power-save";
    static final Category show_powersave = new Category(TRACE_NAME,"show", powersave, "", "","");
    
	// energywise command
    
    static final String enerywiseconfig = "energywise config";
    static final Category show_eneryeiseconfig = new Category(TRACE_NAME,"show", enerywiseconfig, "", "","");
    
	/*** 
	 * show commands
	 */
	static final String TRACE_CONFIGNETWORK = "config network";
	static final Category category_confignetwork = new Category(TRACE_NAME,"show",TRACE_CONFIGNETWORK,"", "","");
	static final String TRACE_CONFIGSECURITY = "config security";
	static final Category category_configsecurity = new Category(TRACE_NAME,"show",TRACE_CONFIGSECURITY,"", "","");
	static final String TRACE_DISPLAYNAME_dot1x = "config security 802.1x";
	static final Category showConfigSecurityDot1x = new Category(TRACE_NAME,"show",TRACE_DISPLAYNAME_dot1x,"", "","");

	static final String TRACE_DISPLAYNAME_TL = "config security trust-list";
	static final Category showConfigSecurityTrustList = new Category(TRACE_NAME,"show",TRACE_DISPLAYNAME_TL,"", "","");
	
	static final String TRACE_DISPLAYNAME_tvs = "config security tvs";
	static final Category showConfigSecurityTvs = new Category(TRACE_NAME,"show",TRACE_DISPLAYNAME_tvs,"", "","");
	
	static final String TRACE_DISPLAYNAME_capf = "config security capf";
	static final Category showConfigSecurityCapf =  new Category(TRACE_NAME,"show",TRACE_DISPLAYNAME_capf,"", "","");
	
	
	
	static final String TRACE_DISPLAYNAME_version = "version";
	static final Category showVersion = new Category(TRACE_NAME,"show",TRACE_DISPLAYNAME_version,"","","");
	// PRT commands
	static final Category category_submit_mini_prt = new Category(TRACE_NAME, "prt", "create", "", "", "");
	
	/**
	 * Help text for the status command; miniPrtStatus prints the numeric state followed by its
	 * text form.
	 */
	static final String MINI_PRT_STATUS_HELP_INFO = "return value: 0 idle; 1 collecting; 2 collecting-failed; 3 collected; 4 uploading; 5 uploading-failed; 6 uploaded; 7 debugsh is running; unknown";
	static final Category category_submit_mini_prt_status = new Category(TRACE_NAME, "prt", "status",MINI_PRT_STATUS_HELP_INFO, "", "",true);
	
	
	
	/**
	 * Category-level listener: it only stores the new level for checkLevel and answers no
	 * requests, returning null.
	 */
	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
			TraceDefaults.level = level;
		}
		
		public String userRequest(String request) {
			return null;
		}
	
	};
	/*** 
	 * listeners for the erase / clear / reset commands
	 */
	static TraceCmdListenerIF listener_eraseall = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {
			// The empty string reply means the caller gets no report text, only the mediator's
			// side effect.
			SettingsMediatorFactory.getMediator().factory();
				return "";
		}
	
	};
	
	static TraceCmdListenerIF listener_erasenetwork = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {
			// Asks the mediator to erase the "Network" group, with an empty second argument.
			SettingsMediatorFactory.getMediator().erase("Network","");
				return "";
		}
	
	};
	
	static TraceCmdListenerIF listener_clearstatusmessages = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {
			// Does nothing when the status property is absent; the empty reply is returned either
			// way.
			if(Property.propertyExists("device.settings.status.messages")){
			    StatusProperty p = (StatusProperty)Property.getProperty("device.settings.status.messages");
		        // The list is replaced by an empty array, flagged as changed and then committed,
		        // in that order.
		        String[] x = {};			
		        p.setValue(x); 
		        p.setPropertyChanged();
		        p.commit();
			}
				return "";
		}
	
	};
	
	static TraceCmdListenerIF listener_erasectl = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {
			// Writes a marker to standard error before the CTL group is erased through the
			// mediator.
			System.err.println("erase ctl");
			SettingsMediatorFactory.getMediator().erase("CTL","");
				return "";
		}
	
	};
	
	static TraceCmdListenerIF listener_resetfactory = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {

			SettingsMediatorFactory.getMediator().factory();
				return "";
		}
	
	};
	
	static TraceCmdListenerIF listener_powersave = new TraceCmdListenerIF(){
	
	    public void setLevel(Level level)
	    {
	
	    }
	
	    public String userRequest(String request)
	    {
			// The whole reply comes from getPowerSaveDump.
			return getPowerSaveDump();
	    }
	    

		// Collects the names of days whose display flag is false, joined by ", ", starting at
		// index 1 so entry 0 is never read; for flags {x, true, false, true, false} it returns the
		// names for days 2 and 4, and it returns "None" when no flag is false.
		private String getDaysNotActive() {
				StringBuffer days = new StringBuffer();
				boolean[] d = ((ScreenSaveProperty)SystemManager.getPropertyManager().getProperty("device.settings.powersave")).getDaysToDisplay();
				for (int i = 1; i < d.length; i++){
					if (d[i]==false){
						if (days.length() != 0)
							days.append(", ");
						days.append(TimeFormat.getDayOfWeekName(i));
					}
				}
				if (days.length() == 0)
					days.append("None");
				return days.toString();
			}
	
			
	    
	};
		
	
	static TraceCmdListenerIF listener_energywiseconfig = new TraceCmdListenerIF(){
		
	    public void setLevel(Level level)
	    {
	
	    }
	
	    public String userRequest(String request)
	    {
			// The whole reply comes from getEnergyConfig.
			return getEnergyConfig();
	    }
		
	};
	
	static TraceCmdListenerIF listener_confignetwork = new TraceCmdListenerIF(){
	
	    public void setLevel(Level level)
	    {
	    	TraceDefaults.level = level;
	    }
	
	    public String userRequest(String request)
	    {
	    	// Network report text is built entirely by NetConfig.
	    	return NetConfig.getConfigNetworkInformation();
	    }
	};



	static TraceCmdListenerIF listener_configsecurity = new TraceCmdListenerIF(){
	
	    public void setLevel(Level level)
	    {
	    	TraceDefaults.level=level;
	    }
	
	    public String userRequest(String request)
	    {
	    	// Takes the last space-separated word of the request: "config security tvs" gives
	    	// "tvs", while "config security" gives "security", which falls through to the full
	    	// report; a request with no space gives lastIndexOf -1, so the whole request is
	    	// compared.
	    	String command = request.substring(request.lastIndexOf(" ")+ 1);
			// "capf" has no branch here and falls to getSecurityDump, which also includes the CAPF
			// section.
			if (command.equals("trust-list"))
                    return getTrustListDump();
			else if (command.equals("802.1x"))
                    return get802dot1xDump();
			else if (command.equals("tvs"))
				return getTvsDump();
            else
                     return getSecurityDump();
	    }
	};

	/**
	 * Each subcommand listener ignores setLevel and returns one dump directly, matching the
	 * matching branch of listener_configsecurity.
	 */
	public static TraceCmdListenerIF showConfigSecurityTrustListListener = new TraceCmdListenerIF(){
		
	    public void setLevel(Level level)
	    {
	    
	    }
	
	    public String userRequest(String request)
	    {
	    	return getTrustListDump();
	    }
	};
 
	public static TraceCmdListenerIF showConfigSecurityDot1xListener= new TraceCmdListenerIF(){
		
	    public void setLevel(Level level)
	    {
	    
	    }
	
	    public String userRequest(String request)
	    {
	    	return get802dot1xDump();
	    }
	};
	
    public static TraceCmdListenerIF showConfigSecurityTvsListener= new TraceCmdListenerIF(){
		
	    public void setLevel(Level level)
	    {
	    
	    }
	
	    public String userRequest(String request)
	    {
	    	return getTvsDump();
	    }
	};
	
	public static TraceCmdListenerIF showConfigSecurityCapfListener= new TraceCmdListenerIF(){
		
	    public void setLevel(Level level)
	    {
	    
	    }
	
	    public String userRequest(String request)
	    {
	    	return getCapfDump();
	    }
	};
	
	/**
	 * Replies with the active and inactive load names from getVersion.
	 */
	public static TraceCmdListenerIF showVersionCmdListener = new TraceCmdListenerIF(){
		
	    public void setLevel(Level level)
	    {
	    
	    }
	
	    public String userRequest(String request)
	    {
	    	return getVersion();
	    }
	};
	
	static TraceCmdListenerIF mini_prt_Listener = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {
			// The reply is also logged at notice level, with this anonymous class's runtime name
			// as the zone.
			String str = initMiniPrt(request);
			TraceDefaults.notice(getClass().getName(), "?", str);
			return str;
		}
	};
	

	static TraceCmdListenerIF mini_prt_status_Listener = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
	
		}
		
		public String userRequest(String request) {
		    String str = "";
		    // Status is produced only when the request starts with "FULL" in any case (index 0):
		    // "full" gives the state table, while "mini full" (index 5) or "" gives an empty
		    // reply, which is still logged.
		    if (request.toUpperCase().indexOf("FULL") == 0) {
		        str = miniPrtStatus(request);
		    }

		    TraceDefaults.notice(getClass().getName(), "?", str);
		    return str;
		}
	};

	// register the trace category and all commands with the trace manager
	static {
		// The category and its level listener are registered first, then each command with its own
		// listener.
		traceManager.registerCategory(category, listener);
		traceManager.registerCmd(category_eraseall, listener_eraseall);
		traceManager.registerCmd(category_erasenetwork, listener_erasenetwork);
		traceManager.registerCmd(category_clearstatusmessages, listener_clearstatusmessages);
		traceManager.registerCmd(category_erasectl, listener_erasectl);
		traceManager.registerCmd(category_resetfactory, listener_resetfactory);
		traceManager.registerCmd(show_powersave, listener_powersave);
		traceManager.registerCmd(show_eneryeiseconfig, listener_energywiseconfig);
		traceManager.registerCmd(category_confignetwork, listener_confignetwork);
		traceManager.registerCmd(category_configsecurity, listener_configsecurity);
		traceManager.registerCmd(showConfigSecurityTrustList, showConfigSecurityTrustListListener);
		traceManager.registerCmd(showConfigSecurityDot1x, showConfigSecurityDot1xListener);
		traceManager.registerCmd(showConfigSecurityTvs, showConfigSecurityTvsListener);
		traceManager.registerCmd(showConfigSecurityCapf, showConfigSecurityCapfListener);
		traceManager.registerCmd(showVersion, showVersionCmdListener);
		traceManager.registerCmd(category_submit_mini_prt, mini_prt_Listener);
		traceManager.registerCmd(category_submit_mini_prt_status, mini_prt_status_Listener);
	}


	// constructor
	private TraceDefaults() { }
	

	
	// decide the zone
	static boolean decide(String str){
		// Returns true for every input, including null.
		return true;
		
	}
	
	
	// is trace turned on or off
	static boolean checkLevel(Level l){
		// A message passes when its level is greater than or equal to the current shared level.
		return l.isGreaterOrEqual(TraceDefaults.level);
	}

	/**
	 * Appends the energy configuration property's own text, then the overrides flag; the timer and
	 * alerting lines are added only when EW.getInstance() is non-null, and the reply always ends
	 * with a newline.
	 */
	public static String getEnergyConfig(){
		StringBuffer strBuf = new StringBuffer();
		EWProperty p = (EWProperty)SystemManager.getPropertyManager().
		getProperty("device.settings.energywise.configuration");
		BooleanProperty allowEnergyWiseOverrides = (BooleanProperty)Property.getProperty("device.settings.energywise.overrides");
		strBuf.append(p.toString());
		strBuf.append("allowEnergyWiseOverrides: ");
		strBuf.append(allowEnergyWiseOverrides.getValue());
		if (EW.getInstance() != null){
			strBuf.append( "\nPower Off Idle Timer running: " + EW.getInstance().isPowerOffIdleTimerRunning() );
			strBuf.append( "\nAlerting: " + EW.getInstance().isEWAlerting() );
		}
		strBuf.append("\n");
		return strBuf.toString();
		
	}
	
	/**
	 * Reads security mode, LSC and FIPS properties plus the LSC key size from the security
	 * service, then appends the CAPF, trust-list, 802.1x and TVS sections in that order.
	 */
	public static String getSecurityDump()
	{
		SecurityModeProperty secmodeProperty = (SecurityModeProperty)(SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2"));
		CertificateProperty lscInstallProperty = (CertificateProperty)(SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled"));
		BooleanProperty fipsProperty = (BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.fipsmode"));
		String Security_Mode = "";
		String LSC = "";
		String FIPS = "";
		int LSC_key_size = 0;
		
		ISecurity secIF = (ISecurity)(SystemManager.getService(ISecurity.class).getInterface(ISecurity.class));
		
		
		// toString(false) is used for both the mode and LSC text, as the other dumps do with their
		// property values.
		Security_Mode = secmodeProperty.toString(false);
		LSC = lscInstallProperty.toString(false);
		LSC_key_size = secIF.getLscKeySize();
		
		
		// FIPS is shown as the text of the boolean property value.
		FIPS = String.valueOf(fipsProperty.getValue());
		
		StringBuffer rval =  new StringBuffer("");
		
		rval.append("\n");
		rval.append("Security Configuration:");
		rval.append("\n\t");
		rval.append("Security Mode: " + Security_Mode);
		rval.append("\n\t");
		rval.append("LSC: " + LSC);
		rval.append("\n\t");
		rval.append("LSC key size: " + LSC_key_size);
		rval.append("\n\t"); 
		rval.append("FIPS mode: " + FIPS);
		rval.append("\n\t");
		// Each sub-dump begins with its own newline, so every section starts on a fresh line after
		// the preceding tab.
		rval.append(getCapfDump());
		rval.append(getTrustListDump());
		rval.append(get802dot1xDump());
		rval.append(getTvsDump());
		return rval.toString();

	
	}
	
	/**
	 * Lists CTL and ITL entries only when at least one of the two is installed; otherwise the
	 * reply is the single "Trust List: Not Installed" line.
	 */
	static String getTrustListDump()
	{
		CtlInfoProperty ctlInfoProperty = (CtlInfoProperty)(SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo"));
		SrstCertificateProperty srstCertProperty = (SrstCertificateProperty)(SystemManager.getPropertyManager().getProperty("device.settings.srst.cert"));
		String ctl_settings = "";
		String ctl_config = "";
		
		StringBuffer sb = new StringBuffer("");
		sb.append("\n");

		
		if(ctlInfoProperty.isCtlInstalled() || ctlInfoProperty.isItlInstalled())
		{
			sb.append("Trust List:");
			if(ctlInfoProperty.isCtlInstalled())
			{
				sb.append("\n\t");
				sb.append("CTL File:");
				sb.append("\n\t\t");
				sb.append("CTL signature: " + ctlInfoProperty.getCtlHash());

				
				// skip empty (0) and invalid (-1) entries
				for(int i = 0; i < ctlInfoProperty.getCtlCount(); i++)
				{
					// Besides the role checks, an entry is listed only when its certificate flag
					// is true.
					if(ctlInfoProperty.getCtlItemRole(i) != 0
							&& ctlInfoProperty.getCtlItemRole(i) != -1
							&& ctlInfoProperty.getCtlItemCert(i) == true)
					{
						int role = ctlInfoProperty.getCtlItemRole(i);
						String label = ctlInfoProperty.getUnLocalizedCtlItemRole(i);
						// The first argument true selects the CTL list; the ITL loop passes false.
						ctl_settings = ctlInfoProperty.getFirstTLSubjectName(true,i);
						
						sb.append("\n\t\t");
						sb.append(label + ": " + ctl_settings);
					}
				}
				// The SRST router line is added only in the CTL-installed branch and only when an
				// SRST certificate is present, showing its address.
				if(srstCertProperty.hasCert()){
					String label = SRST_ROUTER ;
					String cert = srstCertProperty.getAddress();
					ctl_config = cert;
					sb.append("\n\t\t");
					sb.append(label + ": " + ctl_config);
				}
			}
			else
			{
				sb.append("\n\t");
				sb.append("CTL File: Not installed");
			}
			
			if(ctlInfoProperty.isItlInstalled())
			{
				sb.append("\n\t");
				sb.append("ITL File:");
				sb.append("\n\t\t");
				sb.append("ITL signature: " + ctlInfoProperty.getItlHash());
				
				// Same filtering as the CTL loop, applied to the ITL entries.
				for(int i = 0; i < ctlInfoProperty.getItlCount(); i++)
				{
					if(ctlInfoProperty.getItlItemRole(i) != 0
							&& ctlInfoProperty.getItlItemRole(i) != -1
							&& ctlInfoProperty.getItlItemCert(i) == true)
					{
						int role = ctlInfoProperty.getItlItemRole(i);
						String label = ctlInfoProperty.getUnLocalizedItlItemRole(i);
						ctl_settings = ctlInfoProperty.getFirstTLSubjectName(false,i);
						
						sb.append("\n\t\t");
						sb.append(label + ": " + ctl_settings);
					}
				}
			}
			else
			{
				sb.append("\n\t");
				sb.append("ITL File: Not installed");
			}
		}
		else
		{
			sb.append("Trust List: Not Installed");
		}
		return sb.toString();
		
	}
	
	/**
	 * Builds the 802.1X section from the security service's authentication state object and the
	 * device authentication property.
	 */
	static String get802dot1xDump()
	{
		ISecurity secIF = (ISecurity)(SystemManager.getService(ISecurity.class).getInterface(ISecurity.class));
		DeviceAuthStateObject daso = secIF.getAuthInfo();
		
		String authMode = "";
		String on = "Enabled";
		String off = "Disabled";
		String txStatus = "Not Sent";
		String deviceId = "";
		String realm = "Realm: Network";
		String pwStatus = "Password Not Set";
		// Enabled only when the property text equals "true" exactly: "true" gives "Enabled", while
		// "TRUE" or "false" gives "Disabled".
		String deviceAuthState = (SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode").toString().compareTo(Boolean.TRUE.toString())==0)? on: off;
		// The device ID comes from a second getAuthInfo call rather than from daso.
		deviceId = secIF.getAuthInfo().getDeviceId();
		if(daso.getSecretLength() >0 ) pwStatus = "Password Set";
		authMode = "";
		txStatus = (daso == null)?"":daso.toString(false);
		              
		StringBuffer sb = new StringBuffer("");
		sb.append("\n");
		sb.append("802.1X: ");
		sb.append("\n\t");
		sb.append("Device Authentication: " + deviceAuthState);
		sb.append("\n\t");
		sb.append("Transaction Status: " + txStatus);
		sb.append("\n\t");
		// The protocol text comes from getEapAuthentication(false) on the same state object.
		sb.append("Protocol: " + daso.getEapAuthentication(false));
		sb.append("\n\t");
		sb.append("Device ID: " + deviceId);
		sb.append("\n\t");
		return sb.toString();
		
	}
	
	/**
	 * The TVS server array is read as three groups of three values (IPv4 address, IPv6 address,
	 * port) for priorities 0, 1 and 2, so it must hold at least nine entries, indexes 0 to 8.
	 */
	static String getTvsDump()
	{
		TvsProperty prop = null;
		String[] servers = null;
		prop = (TvsProperty)(SystemManager.getPropertyManager().getProperty("device.settings.tvs"));
		servers = prop.getTvsServers();
		StringBuffer sb = new StringBuffer("");
		sb.append("\n");
		sb.append("TVS Servers: ");
		sb.append("\n\t");
		sb.append("Priority : 0" );
		sb.append("\n\t\t");
		sb.append("TVS IPv4 Address : " + servers[0]);
		sb.append("\n\t\t");
		sb.append("TVS IPv6 Address : " + servers[1]);
		sb.append("\n\t\t");
		sb.append("TVS Port : " + servers[2]);
		sb.append("\n\t");
		sb.append("Priority : 1" );
		sb.append("\n\t\t");
		sb.append("TVS IPv4 Address : " + servers[3]);
		sb.append("\n\t\t");
		sb.append("TVS IPv6 Address : " + servers[4]);
		sb.append("\n\t\t");
		sb.append("TVS Port : " + servers[5]);
		sb.append("\n\t");
		sb.append("Priority : 2" );
		sb.append("\n\t\t");
		sb.append("TVS IPv4 Address : " + servers[6]);
		sb.append("\n\t\t");
		sb.append("TVS IPv6 Address : " + servers[7]);
		sb.append("\n\t\t");
		sb.append("TVS Port : " + servers[8]);
		return sb.toString();
	}
	
	/**
	 * Shows the CAPF settings from the capf property and the current status and reason read from
	 * CapfStatus at call time.
	 */
	static String getCapfDump()
	{
		
		CapfProperty capfProperty = (CapfProperty)(SystemManager.getPropertyManager().
			    getProperty("device.settings.capf"));
		StringBuffer sb = new StringBuffer("");
		sb.append("\n");
		sb.append("CAPF Server: ");
		sb.append("\n\t");
		// Prints the numeric authentication mode followed by its text from getAuthModeString.
		sb.append("Authentication Mode : " + capfProperty.getAuthMode() + " ("+CapfProperty.getAuthModeString(capfProperty.getAuthMode())+")");
		sb.append("\n\t");
		sb.append("IPv4 Address : " + capfProperty.getIPv4Address());
		sb.append("\n\t");
		sb.append("IPv6 Address : " + capfProperty.getIPv6Address());
		sb.append("\n\t");
		sb.append("Port : " + capfProperty.getPort());
		sb.append("\n\t");
		int ipMode = capfProperty.getIpMode();
		// IP mode is shown as its number followed by the text from
		// IPAddressingModeProperty.ipmodeToString.
		sb.append("IP Addressing Mode : "+ipMode +"("+IPAddressingModeProperty.ipmodeToString(ipMode, false)+")");
		sb.append("\n\t");
		sb.append("DSCP : " + capfProperty.getDscpValue());
		CapfStatus status = CapfStatus.getStatus();
		sb.append("\n\t");
		sb.append("CAPF Status : " + status.status);
		sb.append("\n\t");
		sb.append("CAPF Reason : " + status.reason);
		return sb.toString();
	}
	
	/**
	 * Each load name stays empty when its property does not exist; otherwise the value is passed
	 * through remove_dot_loads_suffix before being shown.
	 */
	public static String getVersion(){
		String activeLoadIdName = "";
		String inactiveLoadIdName = "";
		
		// Get the active and inactive load names from the property manager
		if (Property.propertyExists("device.settings.loadid")){
			StringProperty pnt = ((StringProperty)Property.getProperty("device.settings.loadid"));
			activeLoadIdName		= UpgradeService.remove_dot_loads_suffix(pnt.getValue());
		}

		if (Property.propertyExists("device.settings.inactiveloadid")){
			StringProperty pnt = ((StringProperty)Property.getProperty("device.settings.inactiveloadid"));
			inactiveLoadIdName		= UpgradeService.remove_dot_loads_suffix(pnt.getValue());
		}
		
		StringBuffer retBuf = new StringBuffer("");
		retBuf.append("Active Load Name: ");
		retBuf.append(activeLoadIdName);
		retBuf.append("\n");
		retBuf.append("Inactive Load Name: ");
		retBuf.append(inactiveLoadIdName);
		retBuf.append("\n");
		return retBuf.toString();

	}
	
	/**
	 * Each row is a tab, a label padded to 35 characters by formatStringByLengthSpaces, and the
	 * value.
	 */
	public static String getPowerSaveDump(){
		// The initial capacity of 30 is only a starting size; the buffer grows as rows are
		// appended.
		StringBuffer sb = new StringBuffer(30);
		ScreenSaveProperty powerSaveProperty = (ScreenSaveProperty)(SystemManager.getPropertyManager().
			    getProperty("device.settings.powersave"));
		
		// On a RuntimeException the rows appended so far are still returned; the stack trace is
		// printed only when ERROR passes checkLevel.
		try {	
			String property = "Display";
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces(property +" On Time:", 35));
			sb.append( powerSaveProperty.getOnTime());
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces(property +" On Duration:", 35));
			sb.append(powerSaveProperty.getOnDuration()); 
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces(property +" Idle Timeout:", 35));
			sb.append(powerSaveProperty.getIdleTimeout());
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces("Days Display Not Active:", 35));
			sb.append(powerSaveProperty.getDaysNotActive());
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces(property +" On When Incoming Call:", 35));
			sb.append(powerSaveProperty.getDisplayOnWhenIncomingCall()?"Enabled":"Disabled");
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces("Current Date/Time:", 35));
			sb.append(getDateTimeString());
			sb.append("\n");
			sb.append("\t");
			sb.append(StringUtil.formatStringByLengthSpaces("Current Screen Save Mode:", 35));
			// "On" means the power-save property reports being within its active time.
			sb.append(powerSaveProperty.isWithinActiveTime()?"On":"Off");
			sb.append("\n");
		}
		catch(RuntimeException e) {
			if(checkLevel(Level.ERROR)) {
				traceInterface.printStackTrace(e);
			}
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Date and time are formatted from the same Date, so both parts describe one instant, joined
	 * by a single space.
	 */
	private static String getDateTimeString()
	{
		Date date = new Date();
		String dateString = TimeFormat.formatDateString(date);
		String timeString = TimeFormat.formatTimeString(date);
		return dateString + " " + timeString;
			
	}

	/**
	 * "FULL" anywhere in the payload, in any case, selects a full report: "create full" takes the
	 * full path, while "create" takes the mini path.
	 */
	public static String initMiniPrt(String payload) {

	    String prtFileName = "";
	    String retStr = "";

	    // Check if this is Full PRT or Mini PRT
	    if (payload.toUpperCase().indexOf("FULL") >= 0) {
	        // This is a Full PRT
	        notice("prt_app", "?", "Initializing full prt, payload: " + payload);
	        Calendar cal = Calendar.getInstance();
	        ProblemReportingTool prt_core;
	        // Calendar.MONTH is zero-based, so in January the tool receives month 0; the fixed
	        // description and the raw payload are passed along.
	        prt_core = new ProblemReportingTool(cal.get(Calendar.YEAR),
	                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
	                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
	                "PRT request from Debugsh", payload);
	        // The file name is read before grabPRTRequest is called, and it is used both in the
	        // reply and in the web link.
	        prtFileName = prt_core.getCollectedFile();
	        prt_core.grabPRTRequest();
	        StringBuffer webRespSB = new StringBuffer();

	        webRespSB.append("Full PRT Generation started. "
	                + "Check phone's web page Console Logs for Full PRT logs.");
	        //return the filename

	        webRespSB.append("\n");
	        webRespSB.append("PRT Filename: ");
	        webRespSB.append(prtFileName);
	        webRespSB.append("\n");
	        webRespSB.append("Phone Webpage Link: ");
	        // The link is the phone web page text followed by "FS/" and the file name.
	        webRespSB.append(PrtUtil.getPhoneWebPage() + "FS/" + prtFileName);

	        webRespSB.append("\n");

	        retStr = webRespSB.toString();
	    } else {
	        // This is a Mini PRT
	        notice("prt_app", "?", "in initMiniPrt, payload: " + payload);
	        // The parser splits the payload into requester, description and profile, which are the
	        // three values passed to generatePRT.
	        PRTDebugshCommandParser prtDebugshCommandParser = new PRTDebugshCommandParser(payload);

	        /*
	         * Calling PRTGenerator for generating Mini PRTs.
	         */
	        PRTGenerator prtGenerator = PRTGenerator.getInstance();
	        String path = prtGenerator.generatePRT(prtDebugshCommandParser.getRequester(),
	                prtDebugshCommandParser.getDescription(), prtDebugshCommandParser.getPrtProfile());

	        StringBuffer webRespSB = new StringBuffer();

	        webRespSB.append("Mini PRT Generation started. "
	                + "Check phone's web page Console Logs for PRT.");
	        //return the bundle path

	        webRespSB.append("\n");
	        webRespSB.append("Path to PRT bundle: ");
	        // The reply carries the bundle path returned by generatePRT.
	        webRespSB.append(path);
	        webRespSB.append("\n");

	        retStr = webRespSB.toString();

	    }
	    return retStr;
	}
	
	
	/**
	 * The payload is not read; the reply is a header line and one row with the numeric state, a
	 * tab and its text.
	 */
	public static String miniPrtStatus(String payload) {
		StringBuffer retBuf = new StringBuffer();
		retBuf.append("PRT\tState\n");
		retBuf.append(PRTStateProperty.getState()+"\t"+PRTStateProperty.toString(PRTStateProperty.getState(),false)+"\n");
		return retBuf.toString();
	}


	
	/*** 
	 * 
	 * trace methods, gated by the current trace level.
	 */
	
	
	// for the debug message
	public static void debug(String cutZone, String methodName, String msg){
			
		// Each trace method emits only when its level passes checkLevel and traceInterface is
		// non-null.
		if (checkLevel(Level.DEBUG) && traceInterface !=null){
			traceInterface.debug(cutZone, methodName, msg);
		}
	}
	
	// for notice message
	public static void notice(String cutZone, String methodname, String msg){
		
		// Also used by the PRT listeners and initMiniPrt to log their replies and payloads.
		if (checkLevel(Level.NOTICE) && traceInterface !=null){
			traceInterface.notice(cutZone, methodname,msg);
		}
	}
	
	// warnings
	public static void warn(String cutZone, String methodName, String msg){
		
		// Warnings pass the same two checks as debug and notice.
		if (checkLevel(Level.WARN) && traceInterface !=null)
		{
			traceInterface.warn(cutZone, methodName,msg);
		}
	}
	
}
