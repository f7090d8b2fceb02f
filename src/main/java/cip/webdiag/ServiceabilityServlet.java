/*
 * Serves the phone's diagnostic web pages. doGet renders status pages (device, network, ports,
 * streaming, logs, core dumps, status messages, alarms) as HTML, or as bare XML when an adapterX
 * key is given. doPost handles login, EAP-TLS certificate upload and removal, date and time
 * setting, and restart. Both handlers pick a page from the adapter request parameter and force the
 * login page for editable-page requests without a logged-in session, then print a header buffer, a
 * navigation column and a content buffer as one response. Multipart POST bodies are read twice
 * from the same buffered stream: the first pass only checks the CSRF token against the session,
 * and the second fills per-request instance fields that doPost clears at its start and reads
 * afterwards. Failed logins are counted per remote IP in a static table that a background thread
 * prunes every five minutes.
 */
package cip.webdiag;

import cip.base.HeadsetHelper;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.WlanFeatureConfig;
import cip.edge.HEdgeProvider;
import cip.headset.HeadsetController;
import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.http.HttpSession;
import cip.http.HttpTask;
import cip.http.NativeHttpTask;
import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.NativeStreamingStatProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NativeConsoleLogProperty;
import cip.props.NativeCoreDumpProperty;
import cip.props.NativeDevInfoProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativeMfgCertProperty;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.prt.PRTStateProperty;
import cip.prt.ProblemReportingTool;
import cip.sec.WlanCertificate;
import cip.sec.WlanMFGCertificate;
import cip.sec.WlanRootCertificate;
import cip.sec.WlanUserCertificate;
import cip.setg.StatusProperty;
import cip.sys.SysUtil;
import cip.sys.SystemManager;
import cip.util.JarFileUtil;
import cip.util.StringUtil;
import cip.xml.XmlFrameable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.fileupload.ParameterParser;

public class ServiceabilityServlet extends HttpMicroServlet {

	/**
	 * Property manager used by getProperty; a lookup that throws PropertyException is traced there
	 * and turned into null.
	 */
	private PropertyManagerServices prop = SystemManager
			.getPropertyManager();

	/**
	 * File name of the banner image; doGet copies it into the cache file system when it is
	 * missing, and both page builders reference it under the /FS/ path.
	 */
	private final String LOGO_FILE_NAME = "Logo.png";

	/**
	 * Compared in place of the configured admin password while HttpTask reports an out-of-box or
	 * factory-reset state.
	 */
	private final String FACTORY_RESET_DEFAULT_PW = "Cisco";

	/**
	 * Upload target for a root CA. Its directory part, up to and including the last slash, is also
	 * the folder that getRootCA lists and remove_rootcert empties.
	 */
	private final String ROOTCA_PATH = "/usr/local/wifi/rootca/ca.crt.up";
	/**
	 * Upload target for a PKCS#12 user certificate. Its directory part is the folder that
	 * getUserCert lists and remove_usercert empties.
	 */
	private final String USERCA_PATH = "/usr/local/wifi/usercert/userca.p12.up";
	/**
	 * File name sent with the rootca part, set by parseHeader; doPost tests it against null to
	 * learn that a root CA was uploaded.
	 */
	private String rootca = null;
	/**
	 * File name sent with the usercert part. Once it is non-null, parseFormResults reads the next
	 * part as the certificate password.
	 */
	private String usercert = null;
    /**
     * Path the last uploaded file was written to, for either certificate type, so doPost verifies
     * or deletes whichever upload this request carried.
     */
    private String usercertFileName = null;
	/**
	 * Password read from the part that follows the user certificate; it is passed with the file to
	 * the native verify and encrypt calls.
	 */
	private String certPassword = null;
	/**
	 * Login credentials read from the multipart login form; doPost compares them only when both
	 * are non-null.
	 */
	private String username = null;
	private String userPassword = null;
	
	/**
	 * Token taken from the current request's form data and compared with the session's token by
	 * checkCSRFToken. It is instance state, so each POST path sets it before checking.
	 */
	private String CSRFToken = null;
	/**
	 * Field name used both when pages emit the hidden token input and when the POST parsers look
	 * for it, so the two sides stay in step through this one value.
	 */
	private String CSRFName  = "CSRFToken";

	//HashTable for keeping track of authentication failure information
	private static Hashtable connAuthMap = new Hashtable();
	
	private static final int    MAX_AUTH_FAILURE    = 5; //max number of authentication attempts before being blocked
	/**
	 * 300000 ms is five minutes. The window counts from the latest failure, and the same value is
	 * the AuthPruner sleep interval.
	 */
	private static final long   LOCK_AUTH_TIME_MS   = 300000; //number of milliseconds to wait before resetting falure count

	//specify number of seconds for session refresh/logout after not receiving a request
	private static final int    IDLE_SESSION_REFRESH_TIME_SEC = 1800; //30 mins -- refresh auth time if less than this
	/**
	 * Set when a problem report is started from the console log page or seen running. It makes the
	 * next render after the report finishes show its final state once instead of the button. It
	 * lives on the servlet object and so carries over between requests.
	 */
	private boolean prtDoing = false;
	//Start a thread look in connAuthMap and reset those entries which are too old
	static
	{
		( new Thread( new AuthPruner() ) ).start();
	}

	/** Increment the authentication failure counter for the given IP. If necessary a new entry may be added
	 *  to the connAuthentMap table. If the number of allowable failures has been exceeded the given ip cannot
	 *  login anymore.
	 *   @param ip the ip address to have the failure count incremented
	 */
	private static void incrAuthFailure( final String ip )
	{
		ConnectionAuthInfo cai = ( ConnectionAuthInfo ) connAuthMap.get( ip );
		if( cai == null ){
			cai = new ConnectionAuthInfo();
			// Hashtable methods lock the table itself, and this explicit block takes the same
			// monitor the pruner holds while it sweeps, so an insert cannot land mid-sweep.
			synchronized( connAuthMap ){
				connAuthMap.put( ip, cai );
			}
		}
		// The count, the timestamp and the block decision are all updated inside
		// ConnectionAuthInfo.
		cai.incrementAuthFailure();
	}
	
	/** Determine whether the given IP is currently allowed to login.
	 *  @param ip the ip address to check
	 *  @return true if the given ip is not allowed to authenticate, false otherwise
	 */
	private static boolean isIPBlocked( final String ip )
	{
		// ConnectionAuthInfo.isBlocked applies the five-minute reset first, so a block lapses on
		// its own even before the pruner removes the entry.
		ConnectionAuthInfo cai = ( ConnectionAuthInfo ) connAuthMap.get( ip );
		if( cai == null ){ return false; } //ip has not got any failures yet
		return cai.isBlocked();
	}
	
	//HTML escaping for values written into the pages
	private static final HashMap XssEscapeMap;
	static {
		// Characters replaced by entities before values from properties or certificates are
		// written into pages. The map is consulted before the non-ASCII check, so 0x00A0 becomes
		// &nbsp; rather than a numeric reference.
		XssEscapeMap = new HashMap();
		XssEscapeMap.put( new Character('"'), "&quot;" );
		XssEscapeMap.put( new Character('<'), "&lt;"   );
		XssEscapeMap.put( new Character('>'), "&gt;"   );
		XssEscapeMap.put( new Character('&'), "&amp;"  );
		XssEscapeMap.put( new Character('\''), "&#x27;"  );
		XssEscapeMap.put( new Character('/'), "&#x2F;" );
		XssEscapeMap.put( new Character('='), "&#x3D;" );
		XssEscapeMap.put( new Character('-'), "&#x2D;" );
		XssEscapeMap.put( new Character((char)0x00A0), "&nbsp;" );
	}
	/**
	 * Escapes one character at a time: mapped characters take their entity, other characters above
	 * 127 become a decimal reference, and the rest pass through. Example: "a<b é" becomes "a&lt;b
	 * &#233;".
	 */
	private static String XssEscapeStr( final String str )
	{
		// Null input yields the empty string, so values that may be missing can be passed straight
		// in.
		if( str == null ){ return ""; }
		StringBuffer encStr = new StringBuffer("");
		final int strSize = str.length();
		for( int i=0; i<strSize; i++ ){
			char nextChar = str.charAt( i );
			final Object mapped = XssEscapeMap.get( new Character(nextChar) );
			if( mapped == null ){
				if( nextChar > 127 ){
					encStr.append( "&#"+ Integer.toString(nextChar, 10) + ';' );
				}
				else{
					encStr.append( nextChar );
				}
			}
			else{
				encStr.append( (String) mapped );
			}
		}
		return encStr.toString();
	} //XssEscapeStr

	/**
	 * Returns null, after an INFO trace, when the property manager throws PropertyException for
	 * the name.
	 */
	private Property getProperty(String propertyName) {
		Property property = null;
		try {
			property = prop.getProperty(propertyName);
		} catch (PropertyException e) {
			if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
				cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
					"Failed to get property: " + propertyName);
			}
		}

		return property;
	}
	
	/**
	 * Header line for editable pages. It shows a login link when there is no session, the session
	 * is not logged in, or it has expired; otherwise it shows a signed-in-as text with a logout
	 * link. Both links use https, the host the request reports and the context path.
	 */
	private String getLoggedInStatus(HttpMicroServletRequest rq) {
		StringBuffer sb = new StringBuffer();
		
		HttpSession session = rq.getSession();
		if (session == null || !session.isLoggedIn() || session.isExpired()) {
			sb.append("<p ALIGN=right style=\"margin-bottom: 0px; margin-right: 4px; margin-top: 4px; color:lightgrey;\"><a href=\"https://"
					+ rq.getRemoteHost() + rq.getContextPath() + "/Serviceability?adapter=login\">"
					+ PhraseTags.getPhraseText(1483) + "</a></p>");
		} else {
			final String logoutLink = "<a href=\"https://" + rq.getRemoteHost() + rq.getContextPath() + 
					"/Serviceability?adapter=logout\">" + PhraseTags.getPhraseText(4513) + "</a>";
			sb.append("<p ALIGN=right style=\"margin-bottom: 0px; margin-right: 4px; margin-top: 4px; "
					+ " color:lightgrey;\">" + PhraseTags.USR_SIGNED_IN_AS.toString(session.getUsername(), logoutLink) + "</p>");
		}
		
		return sb.toString();
	}

	/**
	 * Overwrite the doGet Method from cip.http.HttpMicroServlet Based on the
	 * adapter parameter, different information will be displayed.
	 */
	public void doGet(HttpMicroServletRequest rq, HttpMicroServletResponse rs) {
		{
			// Probes for the cached logo by opening and closing it. Only a FileNotFoundException
			// triggers copying it out of the jar resources, so later requests find the copy and
			// skip the copy step.
			String logoFile = FileSystem.CACHE_FILESYSTEM + LOGO_FILE_NAME;
			try {
				new FileInputStream(FileSystem.getActualPath(logoFile)).close();
			} catch (FileNotFoundException e) {
				JarFileUtil.getSingleton().copyResourceToFile(logoFile, "/resources/images/web/" + LOGO_FILE_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// adapter selects an HTML page. adapterX, when present, takes precedence and yields XML
		// with no page frame.
		String adapterType = rq.getParameter("adapter");

		String adapterTypeX = rq.getParameter("adapterX");

		FileWriter out = rs.getFileWriter();
		if (adapterTypeX != null) {
			FileWriter xmlOut = rs.getFileWriter();
			rs.setContentType(12);

			XmlFrameable xmlFrame = null;
			Property property = null;
			// Fixed statistics keys map to fresh native properties. Ethernet and port properties
			// are refreshed with update() before serialization; device info, network configuration
			// and streaming objects are serialized as constructed.
			if (adapterTypeX.equals("device.statistics.device")) {
				xmlFrame = new NativeDevInfoProperty();
			} else if (adapterTypeX.equals("device.statistics.ethernet")) {
				NativeEthernetInfoProperty property1 = new NativeEthernetInfoProperty();
				property1.update();
				xmlFrame = property1;
			} else if (adapterTypeX.equals("device.statistics.configuration")) {
				xmlFrame = new NetConfig();
			} else if (adapterTypeX.equals("device.statistics.port.access")) {
				// Without a PC port xmlFrame stays null, so the response carries only the status
				// settings made at the end.
				if (DeviceNetworkCapabilities.hasPCPort()) {
					NativePortInfoProperty nativeProperty = new NativePortInfoProperty(4);
					nativeProperty.update();
					xmlFrame = nativeProperty;
				}
			} else if (adapterTypeX.equals("device.statistics.port.network")) {
				NativePortInfoProperty nativeProperty = new NativePortInfoProperty(5);
				nativeProperty.update();
				xmlFrame = nativeProperty;
			} else if (adapterTypeX.equals("device.statistics.streaming.0")) {
				xmlFrame = new NativeStreamingStatProperty(0);
			} else if (adapterTypeX.equals("device.statistics.streaming.1")) {
				xmlFrame = new NativeStreamingStatProperty(1);
			} else if (adapterTypeX.equals("device.statistics.streaming.2")) {
				xmlFrame = new NativeStreamingStatProperty(2);
			} else if (adapterTypeX.equals("device.statistics.streaming.3")) {
				xmlFrame = new NativeStreamingStatProperty(3);
			} else if (adapterTypeX.equals("device.statistics.streaming.4")) {
				xmlFrame = new NativeStreamingStatProperty(4);
			} else {
				// Any other key is treated as a property name. Only a StatusProperty is written;
				// anything else, including a failed lookup that returned null, gives an empty
				// body.
				property = getProperty(adapterTypeX);
				if (property instanceof StatusProperty) {
					xmlOut.print(((StatusProperty) property).xmlToString());
				}
			}

			if (xmlFrame != null) {
				xmlFrame.toXml(xmlOut);
			}
		} else {
			// utf-8 when the call agent supports unicode, otherwise the user locale charset
			final String curCharset =
					  ((BooleanProperty)SystemManager.getPropertyManager()
							.getProperty("device.callagent.unicodesupported"))
							.getValue() ? "utf-8"
						: ((StringProperty) StringProperty
								.getProperty("device.settings.config.localization.userlocale.charset"))
								.getValue();

			StringBuffer htm = new StringBuffer("");

			String title = " ";
			String[] phrases = null;

			StringBuffer section = new StringBuffer();
			StringBuffer serviceability = new StringBuffer();

			// Creates a session when the request has none; the editable-page branch below still
			// handles a null result.
			HttpSession session = rq.getSession(true);
			
			//currently only editable pages need be logged into
			if (rq.isRequestForEditablePage()) {
				// Without a session there is nowhere to keep login state, so the request ends with
				// a 500 before any HTML is produced.
				if (session == null) {
					cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
				  			"Failed to create a new session");
										
					if (rs.getFileWriter() != null) {
						rs.getFileWriter().print(  "500 Internal Server Error." );
					}
					
					rs.setStatus( 3 );
					rs.setError( 500 ); // 500 Internal Server Error
					
					return;
				} else if (!session.isLoggedIn()) {
					cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
							"The user hasn't logged in yet, soft redirect to login page");
					// Replacing adapterType makes the title and content branches below render the
					// login form, whatever page was asked for, without an HTTP redirect.
					adapterType = "login";
				}
			}
			// A missing adapter shows the device information page.
			if (adapterType == null) {
				//type not specified, set to default
				//(i.e. device status)
				adapterType = "device.statistics.device";
			}
			
			// Activation-code sign-in. It is reached only if the login gate above left adapterType
			// alone, and the string HEdgeProvider returns is the whole response body, with no page
			// frame.
			if(adapterType.equals("device.huron.login") ) {
				debug("login huron from http-client get request");
				String code= rq.getParameter("code");
				String retMsg =
				    HEdgeProvider.getInstance().signInFromDebugshForEdgeWithActivationCode(code);
				out.print(retMsg);
				rs.setStatus( 3 );
				rs.setError( 0 );
				return;
			}

			// title and phrases are chosen here. phrases are row labels that the output loop pairs
			// by index with the values array filled further down. Pages that leave phrases null
			// also leave values null, so they take the status-property path instead.
			if (adapterType.equals("device.statistics.device")) {
				title = PhraseTags.getPhraseText(486);
				phrases = getDeviceInfoWindowNames(DeviceOtherCapabilities
						.supportKEM());
			} else if (adapterType.equals("device.statistics.configuration")) {
				title = PhraseTags
						.getPhraseText(356);
				phrases = new NetConfig().getPhrases();
			} else if ((adapterType.equals("device.statistics.port.access") && DeviceNetworkCapabilities
					.hasPCPort())
					|| adapterType.equals("device.statistics.port.network")) {
				// The access and network port pages share these 40 labels. The access port page is
				// accepted only on devices with a PC port; otherwise the request falls through
				// with the default blank title.
				title = PhraseTags.getPhraseText(510);
				//displays access port and network only if one the above conditions are true
				phrases = new String[40];
				phrases[0] = PhraseTags.getPhraseText(262);
				phrases[1] = PhraseTags.getPhraseText(264);
				phrases[2] = PhraseTags.getPhraseText(265);
				phrases[3] = PhraseTags.getPhraseText(266);
				phrases[4] = PhraseTags.getPhraseText(267);
				phrases[5] = PhraseTags.getPhraseText(268);
				phrases[6] = PhraseTags.getPhraseText(269);
				phrases[7] = PhraseTags.getPhraseText(270);
				phrases[8] = PhraseTags.getPhraseText(271);
				phrases[9] = PhraseTags.getPhraseText(272);
				phrases[10] = PhraseTags.getPhraseText(273);
				phrases[11] = PhraseTags.getPhraseText(274);
				phrases[12] = PhraseTags.getPhraseText(275);
				phrases[13] = PhraseTags.getPhraseText(276);
				phrases[14] = PhraseTags.getPhraseText(277);
				phrases[15] = PhraseTags.getPhraseText(278);
				phrases[16] = PhraseTags.getPhraseText(280);
				phrases[17] = PhraseTags.getPhraseText(281);
				phrases[18] = PhraseTags.getPhraseText(282);
				phrases[19] = PhraseTags.getPhraseText(283);
				phrases[20] = PhraseTags.getPhraseText(301);
				phrases[21] = PhraseTags.getPhraseText(286);
				phrases[22] = PhraseTags.getPhraseText(287);
				phrases[23] = PhraseTags.getPhraseText(288);
				phrases[24] = PhraseTags.getPhraseText(958);
				phrases[25] = PhraseTags.getPhraseText(957);
				phrases[26] = PhraseTags.getPhraseText(956);
				phrases[27] = PhraseTags.getPhraseText(955);
				phrases[28] = PhraseTags.getPhraseText(954);
				phrases[29] = PhraseTags.getPhraseText(953);
				phrases[30] = PhraseTags.getPhraseText(952);
				phrases[31] = "CDP " + PhraseTags.getPhraseText(707);
				phrases[32] = "CDP " + PhraseTags.getPhraseText(708);
				phrases[33] = "CDP " + PhraseTags.getPhraseText(714);
				phrases[34] = "CDP " + PhraseTags.getPhraseText(709);
				phrases[35] = "LLDP " + PhraseTags.getPhraseText(707);
				phrases[36] = "LLDP " + PhraseTags.getPhraseText(708);
				phrases[37] = "LLDP " + PhraseTags.getPhraseText(714);
				phrases[38] = "LLDP " + PhraseTags.getPhraseText(709);
				phrases[39] = PhraseTags.getPhraseText(510);
			} else if (adapterType.equals("device.statistics.ethernet")) {
				title = PhraseTags.getPhraseText(509);
				// Nine labels for the ethernet page, paired by index with the
				// NativeEthernetInfoProperty values read below.
				phrases = new String[9];
				phrases[0] = PhraseTags.getPhraseText(298);
				phrases[1] = PhraseTags.getPhraseText(287);
				phrases[2] = PhraseTags.getPhraseText(288);
				phrases[3] = PhraseTags.getPhraseText(856);
				phrases[4] = PhraseTags.getPhraseText(305);
				phrases[5] = PhraseTags.getPhraseText(267);
				phrases[6] = PhraseTags.getPhraseText(266);
				phrases[7] = PhraseTags.getPhraseText(268);
				phrases[8] = PhraseTags.getPhraseText(740);
			} else if (adapterType.equals("device.statistics.streaming.0")
					|| adapterType.equals("device.statistics.streaming.1")
					|| adapterType.equals("device.statistics.streaming.2")
					|| adapterType.equals("device.statistics.streaming.3")
					|| adapterType.equals("device.statistics.streaming.4")) {
				title = PhraseTags.getPhraseText(490);
				// One label set serves all five streaming indices; the index only changes which
				// NativeStreamingStatProperty is read below.
				phrases = new String[] {
						PhraseTags.getPhraseText(234), PhraseTags.getPhraseText(235),
						PhraseTags.getPhraseText(239), PhraseTags.getPhraseText(891),
						PhraseTags.getPhraseText(202), PhraseTags.getPhraseText(242),
						PhraseTags.getPhraseText(243), PhraseTags.getPhraseText(744),
						PhraseTags.getPhraseText(892), PhraseTags.getPhraseText(893),
						PhraseTags.getPhraseText(248), PhraseTags.getPhraseText(747),
						PhraseTags.getPhraseText(743), PhraseTags.getPhraseText(894),
						PhraseTags.getPhraseText(895), PhraseTags.getPhraseText(253),
						PhraseTags.getPhraseText(254), PhraseTags.getPhraseText(848),
						PhraseTags.getPhraseText(849), PhraseTags.getPhraseText(850),
						PhraseTags.getPhraseText(851), PhraseTags.getPhraseText(852),
						PhraseTags.getPhraseText(890), PhraseTags.getPhraseText(748),
						PhraseTags.getPhraseText(898), PhraseTags.getPhraseText(886),
						PhraseTags.getPhraseText(887), PhraseTags.getPhraseText(897),
						PhraseTags.getPhraseText(749), PhraseTags.getPhraseText(888),
						PhraseTags.getPhraseText(889), PhraseTags.getPhraseText(1522),
						PhraseTags.getPhraseText(1523), PhraseTags.getPhraseText(4120),
						PhraseTags.getPhraseText(4121), PhraseTags.getPhraseText(4122),
						PhraseTags.getPhraseText(4360), PhraseTags.getPhraseText(4123),
						PhraseTags.getPhraseText(4124), PhraseTags.getPhraseText(4125),
						PhraseTags.getPhraseText(4126), PhraseTags.getPhraseText(4127),
						PhraseTags.getPhraseText(4128), PhraseTags.getPhraseText(4361),
						PhraseTags.getPhraseText(4129), PhraseTags.getPhraseText(4130),
						PhraseTags.getPhraseText(4131), PhraseTags.getPhraseText(4132),
						PhraseTags.getPhraseText(4133), PhraseTags.getPhraseText(4134),
						PhraseTags.getPhraseText(8331), PhraseTags.getPhraseText(8332),
						PhraseTags.getPhraseText(4135), PhraseTags.getPhraseText(4136),
						PhraseTags.getPhraseText(4137), PhraseTags.getPhraseText(4138),
						PhraseTags.getPhraseText(4139), PhraseTags.getPhraseText(4140),
						PhraseTags.getPhraseText(4497), PhraseTags.getPhraseText(4498),
						PhraseTags.getPhraseText(4499), PhraseTags.getPhraseText(4500),
						PhraseTags.getPhraseText(4501), PhraseTags.getPhraseText(4502),
						PhraseTags.getPhraseText(4503), PhraseTags.getPhraseText(4504),
						PhraseTags.getPhraseText(4505), PhraseTags.getPhraseText(4506),
						PhraseTags.getPhraseText(4507) };
			} else if (adapterType.equals("device.statistics.consolelog") || adapterType.equals("device.generate.prt")) {
				// Console log and report pages use a single blank label. The listing is shown as
				// one raw cell (source 0 below), and the blank label makes the output loop skip
				// the label cell.
				phrases = new String[1];
				title = PhraseTags.getPhraseText(790);
				phrases[0] = " ";
			} else if (adapterType.equals("device.statistics.coredumps") || adapterType.equals("device.statistics.generate.coredumps") ||
					adapterType.equals("device.statistics.delete.coredumps")) {
				// Core dump listing, generate and delete requests share one title and one blank
				// label.
				phrases = new String[1];
				title = PhraseTags.getPhraseText(791);
				phrases[0] = " ";
			} else if (adapterType.equals("device.settings.status.messages")) {
				title = PhraseTags.getPhraseText(375);
			} else if (adapterType.equals("device.trace.display.alarm")) {
				title = PhraseTags.getPhraseText(386);
			} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("certificate")) {
				title = PhraseTags.getPhraseText(4939);
			} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("datetime")) {
				title = PhraseTags.getPhraseText(5101);
			} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("restart")) {
				title = PhraseTags.getPhraseText(4942);
			} else if (adapterType.equals("login")) {
				title = PhraseTags.getPhraseText(5114);
			} else if (adapterType.equals("logout")) {
				if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
					cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
							"has logged out");
				}

				// The session is cleaned up before the header is built, so getLoggedInStatus below
				// already shows the login link.
				rq.cleanUpSession();

				title = PhraseTags.getPhraseText(5115);
			}
			rs.setContentType(0);

			// model number of the phone
			StringProperty name = (StringProperty) getProperty("device.settings.modelnumber");
			section.append("<HTML>\n<HEAD>");
			section.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + curCharset + "\">");
			
			//auto logout after IDLE_SESSION_REFRESH_TIME_SEC seconds
			if (rq.isRequestForEditablePage()) {
				// A refresh with no URL reloads the same address after 1800 seconds.
				section.append("<META http-equiv=\"refresh\" content=\"" + IDLE_SESSION_REFRESH_TIME_SEC + "\">");
			}
			
			section.append("<TITLE>Cisco Systems, Inc.</TITLE>\n");

			//build the javascript header file for updating the system time
			if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("datetime")) {
				// The clock script is added only for the date and time page, whose onLoad handler
				// below calls its init().
				section.append(BuildJavascriptHeader());
			}
			
			section.append("</HEAD>\n");

			//slot in the timer onLoad function
			String onLoad = "";

			if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("datetime")) {
				onLoad = "onLoad=\"javascript:init()\"";
			}

			// The page is built in three buffers printed in order at the end. section holds the
			// head and banner, serviceability the navigation column plus the opening of the
			// content cell, and htm the content rows.
			section.append("<BODY bgcolor=\"#FFFFFF\" link=\"#FFFFFF\" vlink=\"#FFFFFF\" alink=\"#FFFFFF\" text=\"#003031\" " + onLoad + ">");
			section.append("<TABLE BORDER=\"1\" WIDTH=\"100%\" HEIGHT=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"0\" bordercolor=\"#003031\"><TR>\n"
			+ "<td WIDTH=\"200\" HEIGHT=\"100\" ALIGN=center><A HREF=\"http://www.cisco.com\"><IMG SRC=\"/FS/" + LOGO_FILE_NAME + "\"></A></TD>"
			+ "<td HEIGHT=\"50\" bgcolor=\"#003031\">");

			if (rq.isRequestForEditablePage()) {
				section.append(getLoggedInStatus(rq));
			}

			// name is concatenated as a StringProperty object, so its toString() text appears in
			// the banner, while the host name is read through getValue().
			section.append("<p ALIGN=center style=\"margin-top: 0px;\"><B><font color=\"#FFFFFF\" size=\"6\">" + title + "</FONT></B>"
			+ "<p ALIGN=center><B><font color=\"#FFFFFF\" size=\"4\">Cisco IP Phone " + name + " ( " + ((StringProperty) getProperty("device.settings.network.hostname")).getValue()
			+ " )</FONT></FONT></B></TD>\n</TR>\n" + "<TR><td WIDTH=\"200\" ALIGN=center VALIGN=top bgcolor=\"#003031\">" + "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");

			// doPost builds the same navigation column separately, so a link added or removed here
			// needs the same change there.
			serviceability.append("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.device\">" + PhraseTags.getPhraseText(486) + "</A></TD></TR>\n");
			serviceability.append("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.configuration\">" + PhraseTags.getPhraseText(356) + "</A></TD></TR>\n");
			
			// The certificate management entry appears only when EAP-TLS is enabled and the
			// request is for an editable page.
			if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()) {
				//secure configuration
				serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(1486) + "</FONT></B></TD></TR>");
				//EAP-TLS certificate management
				serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=certificate\">" + PhraseTags.getPhraseText(4939) + "</A></TD>\n</TR>");
			}
			
			//network settings
			serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(382) + "</FONT></B></TD></TR>");
			//Ethernet information
			serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.ethernet\">" + PhraseTags.getPhraseText(509) + "</A></TD>\n</TR>");
			
			if (DeviceNetworkCapabilities.hasPCPort()) {
				//Access port
				serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.access\">" + PhraseTags.getPhraseText(495) + "</A></TD></TR>");				
			}
			
			//Network port
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.network\">" + PhraseTags.getPhraseText(492) + "</A></TD></TR>");

			//Diagnostics
			serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(489) + "</FONT></B></TD></TR>"
			//Console Logs
			+ "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.consolelog" + "\">" + PhraseTags.getPhraseText(790) + "</A></TD>"
			+ "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.coredumps" + "\">" + PhraseTags.getPhraseText(791) + "</A></TD>"
			//Status Messages
			+ "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.settings.status.messages" + "\">" + PhraseTags.getPhraseText(375) + "</A></TD>"
			//Display Alarm
			+ "</TR>\n<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.trace.display.alarm" + "\">" + PhraseTags.getPhraseText(386) + "</A></TD>"
			//Streaming Status
			+ "</TR>\n<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(490) + "</FONT></B></TD></TR>");
			// Adapter indices run from 0 to 4, while the visible labels are numbered 1 to 5.
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.0\">" + PhraseTags.Streamd.toString(1) + " </A></TD></TR>");
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.1\">" + PhraseTags.Streamd.toString(2) + " </A></TD></TR>");
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.2\">" + PhraseTags.Streamd.toString(3) + " </A></TD></TR>");
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.3\">" + PhraseTags.Streamd.toString(4) + " </A></TD></TR>");
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.4\">" + PhraseTags.Streamd.toString(5) + " </A></TD></TR>");
			
			if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()) {
				//system operations
				serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(4940) + "</FONT></B></TD></TR>");
				//set date & time
				serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=datetime\">" + PhraseTags.getPhraseText(5102) + "</A></TD>\n</TR>");
				//restart
				serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=restart\">" + PhraseTags.getPhraseText(4941) + "</A></TD>\n</TR>");
			}

			// Closes the navigation table and opens the centered content table that the htm rows
			// fill.
			serviceability.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
			String[] values = null;
			// source 1 renders label/value pairs with escaped values; source 0 renders a raw
			// listing for console logs and core dumps.
			int source  = 1;
			// Each statistics page creates a fresh native property and calls update() before
			// getValue(), so the values reflect the state at request time.
			if (adapterType.equals("device.statistics.device")) {
				NativeDevInfoProperty property1 = new NativeDevInfoProperty();
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.ethernet")) {
				NativeEthernetInfoProperty property1 = new NativeEthernetInfoProperty();
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.configuration")) {

				// Get necessary proprties value
				NetConfig property1 = new NetConfig();
				property1.update();
				values = property1.getValue();

			} else if (adapterType.equals("device.statistics.port.access") && DeviceNetworkCapabilities.hasPCPort()) {
				NativePortInfoProperty property1 = new NativePortInfoProperty(4);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.port.network")) {
				NativePortInfoProperty property1 = new NativePortInfoProperty(5);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.streaming.0")) {
				NativeStreamingStatProperty property1;
				property1 = new NativeStreamingStatProperty(0);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.streaming.1")) {
				NativeStreamingStatProperty property1;
				property1 = new NativeStreamingStatProperty(1);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.streaming.2")) {
				NativeStreamingStatProperty property1;
				property1 = new NativeStreamingStatProperty(2);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.streaming.3")) {
				NativeStreamingStatProperty property1;
				property1 = new NativeStreamingStatProperty(3);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.streaming.4")) {
				NativeStreamingStatProperty property1;
				property1 = new NativeStreamingStatProperty(4);
				property1.update();
				values = property1.getValue();
			} else if (adapterType.equals("device.statistics.consolelog")	|| adapterType.equals("device.generate.prt")) {
				// handles the case in the PRT was just created, and UI was still
				// waiting to get diagnostics results
				if (adapterType.equals("device.generate.prt")	&& ! ProblemReportingTool.checkPRTDoing()) {
					// A report is started only when none is running. The current local time fields
					// are passed as Calendar returns them, so the month is zero-based.
					try {
						prtDoing = true;
						Calendar date = Calendar.getInstance();
						ProblemReportingTool PRTtool = new ProblemReportingTool(date.get(Calendar.YEAR),
																				date.get(Calendar.MONTH),
																				date.get(Calendar.DATE),
																				date.get(Calendar.HOUR_OF_DAY),
																				date.get(Calendar.MINUTE), 
																				"PRT request from admin webpage");
						PRTtool.grabPRTRequestFromWebPage();
						
						// The 3-second refresh goes to the plain consolelog page, so the refresh
						// itself does not request another report.
						htm.append("<META http-equiv=\"refresh\" content=\"3; URL=https://" + 
								rq.getRemoteHost() + rq.getContextPath() + "/Serviceability?adapter=" 
								+ "device.statistics.consolelog" + "\">");
					} catch (Exception exception) {
						if (cip.http.TraceDefaults.traceInterface != null) {
							cip.http.TraceDefaults.traceInterface.printStackTrace(exception);
						}
					}
				}

				NativeConsoleLogProperty property1;
				// Reload the console log listing.
				property1 = new NativeConsoleLogProperty();
				// clear() before update() rebuilds the listing instead of adding to the previous
				// one.
				property1.clear();
				property1.update();
				values = new String[1];
				values[0] = property1.toString();
				source = 0;
				// Three outcomes. A running report shows its state, refreshes every 3 s and sets
				// prtDoing. Idle with prtDoing set shows the final state once, refreshes and
				// clears the flag. Idle with the flag clear shows the report button. Example: a
				// click leads to running (flag set), then finished (final state shown, flag
				// cleared), then the next refresh shows the button.
				if (! ProblemReportingTool.checkPRTDoing()) {
					if (prtDoing) {
						htm.append("<br><TR><TD align=left>PRT Status: " + 	PRTStateProperty.toString(PRTStateProperty.getState(), false) + "</TD></TR>");
						htm.append("<META http-equiv=\"refresh\" content=\"3; URL=https://" + 
								rq.getRemoteHost() + rq.getContextPath() + "/Serviceability?adapter=" 
								+ "device.statistics.consolelog" + "\">");
						prtDoing = false;
					} else {
						//the prt generation button
						htm.append("<br><TR>");
						htm.append("<TD align=left><form action=\"Serviceability\" method=\"get\">" +
								"<input type=\"hidden\" name=\"adapter\" value=\"device.generate.prt\">" +
								"<input type=\"submit\" value=\"" + PhraseTags.getPhraseText(5020, "Report problem") + "\"></form></TD>");
						htm.append("</TR>");
					}
				} else {
					htm.append("<br><TR><TD align=left>PRT Status: " + PRTStateProperty.toString(PRTStateProperty.getState(), false) + "</TD></TR>");
					htm.append("<META http-equiv=\"refresh\" content=\"3; URL=https://" + 
							rq.getRemoteHost() + rq.getContextPath() + "/Serviceability?adapter=" 
							+ "device.statistics.consolelog" + "\">");
					prtDoing = true;
				}
			} else if (adapterType.equals("device.statistics.coredumps") || adapterType.equals("device.statistics.generate.coredumps") ||
					adapterType.equals("device.statistics.delete.coredumps")) {
				// Generation starts only when no dump is in progress, and the page refreshes after
				// 3 s to show progress. A delete request is likewise ignored while generating.
				if (adapterType.equals("device.statistics.generate.coredumps")) {
					if (!SysUtil.generatingJavaCoreDumps()) {
						SysUtil.generateJavaCoreHeapDumps();
						htm.append("<META http-equiv=\"refresh\" content=\"3; URL=https://" + 
								rq.getRemoteHost() + "" + rq.getContextPath() + "/Serviceability?adapter=" 
								+ "device.statistics.coredumps" + "\">");
					}
				} else if (adapterType.equals("device.statistics.delete.coredumps")) {
					if (!SysUtil.generatingJavaCoreDumps()) {
						SysUtil.removeJavaCoreHeapDumps();
					}
				}

				NativeCoreDumpProperty property1;
				// Reload the core dump listing.
				property1 = new NativeCoreDumpProperty();
				property1.clear();			
				property1.update();
				values = new String[1];
				values[0] = property1.toString();
				source = 0;
				// When idle, the generate button is offered, plus delete if getJavaCoreDumpFiles
				// returns at least one file. While generating, the page refreshes every 3 s
				// instead of showing buttons.
				if (!SysUtil.generatingJavaCoreDumps()) {
					//the generation and deletion buttons
					htm.append("<br><TR>");
					File[] files = SysUtil.getJavaCoreDumpFiles();
					boolean hasCoreDumps = (files != null && files.length > 0);	
					htm.append("<TD align=left><Form action=\"Serviceability\" method=\"get\"><input type=\"hidden\" name=\"adapter\" value=\"device.statistics.generate.coredumps\"><input type=\"submit\" value=\"" + 
								PhraseTags.GENERATE.toString("java core&heapdump") + "\"> </form></TD>");
					if (hasCoreDumps) {
						htm.append("<TD align=left><Form action=\"Serviceability\" method=\"get\"><input type=\"hidden\" name=\"adapter\" value=\"device.statistics.delete.coredumps\"><input type=\"submit\" value=\"" + 
									PhraseTags.DELETE.toString("java core&heapdump") + "\"> </form></TD>");
					}
					htm.append("</TR>");
				} else {
					htm.append("<META http-equiv=\"refresh\" content=\"3; URL=https://" + 
							rq.getRemoteHost() + rq.getContextPath() + "/Serviceability?adapter=" 
							+ "device.statistics.coredumps" + "\">");
				}
			} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("certificate")) {
				// These builders return rows for the content table; on a GET the date and time
				// table is built without error text.
				htm.append(buildCertificateTable(session));
			} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("datetime")) {
				htm.append(buildDateAndTimeTable(null, session));
			} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapterType.equals("restart")) {
				htm.append(buildSystemRestartPrompt(session));
			} else if (adapterType.equals("login")) {
				htm.append(generateLoginPage(rq));
			} else if (adapterType.equals("logout")) {
				// Logout shows a single message row.
				htm.append("<TR>\n" + "    <TD> <font color=\"red\">" + PhraseTags.getPhraseText(5113) + "</font></TD>\n" + "</TR>\n");
			}
			// With no values, the adapter is looked up as a property name. A StatusProperty's
			// lines are escaped and written until the first null entry or the end of the array.
			if (values == null) {
				// means the current task (which has adapterType) is
				// status messages or "sensor" task
				Property property = getProperty(adapterType);

				if (property instanceof StatusProperty) {
					String[] strings = ((StatusProperty) property).getValue();

					for (int i=0; i < strings.length && strings[i] != null; i++) {
						htm.append("<TR><td width=20></TD><TD><B>" + XssEscapeStr(strings[i]) + "</B></TD></TR>");
					}
				}
			} else {
				// Rows are limited to the shorter array. For example, 31 labels and 29 values give
				// 29 rows, and the last two labels are not shown.
				int maxLen = values.length > phrases.length ? phrases.length : values.length;
				for (int i = 0; i < maxLen; i++) {
					// Labels come from the phrase table and are written as they are; only the
					// values are escaped in this branch.
					if (source == 1)
						htm.append("<TR><TD><B> " + phrases[i] + "</B></TD><td width=20></TD><TD><B>" + XssEscapeStr(values[i]) + "</B></TD></TR>");
					else {
						htm.append("<TR>");
						// A label that trims to empty, such as the single space used for logs and
						// dumps, gets no cell, leaving just the raw value cell.
						if (phrases[i] != null
								&& phrases[i].trim().length() > 0)
							htm.append("<TD><B> " + phrases[i] + "</B></TD>");
						//console log and core dump output is written unescaped
						htm.append("<TD><B>" + values[i] + "</B></TD>");
						htm.append("</TR>");
					}
				}
			}
			htm.append("</TABLE></DIV></TD></TR></TABLE></BODY></HTML>");
			out.print(section.toString() + serviceability.toString() + htm.toString());

		}
		// The XML and HTML paths finish with the same status and error settings; the early returns
		// set their own before leaving.
		rs.setStatus(3);
		rs.setError(0);
	}

	// -----------------------------------------------------------------------

	private static final String[] getDeviceInfoWindowNames(boolean supportKEM) {
		// Builds the device information labels in the order doGet pairs with NativeDevInfoProperty
		// values: optional Edge and WLAN rows, fixed rows, one row per supported KEM, UDI blocks
		// for the phone and each active KEM, blocks for connected USB and aux headsets, then
		// closing rows. The array is sized before it is filled, so the size formula and the fill
		// order change together.
		int i, j;

		int iArraySize;
		int iIndex = 0;
		// Adds one label per supported KEM slot, whether or not a module is active in it.
		int iMaxKEM = DeviceLines.getMaxKEMSupported();

		int iActiveKEM = 0;

		// The active KEM count stays 0 when the property is absent; each active KEM adds a
		// five-row UDI block.
		if (Property.propertyExists("device.settings.config.addon.kem.active.count")) {
			iActiveKEM = ((IntegerProperty) Property.getProperty("device.settings.config.addon.kem.active.count")).getValue();
		}
		int nWlan = 0;
		int nEdge = 0;
		// WLAN adds two rows and Edge three, matching the items written under nWlan and nEdge
		// below.
		if (DeviceNetworkCapabilities.supportsWlan())
			nWlan = 2;
		if (DeviceNetworkCapabilities.supportsEdgeHuron())
			nEdge = 3;

		// 22 counts the fixed rows: six before the KEM list, four after it, the five-row phone UDI
		// block and seven closing rows. Example: no Edge, WLAN present, two KEM slots, one active
		// gives 22 + 0 + 2 + 5 + 2 = 31.
		final int BASE_NUM = 22 + nEdge +  iMaxKEM + iActiveKEM * 5 + nWlan;
		iArraySize = BASE_NUM;

		// Check for connected USB or aux HS and setting support
		int activeUsb = 0;
		int activeAux = 0;
		int[] cntOfHSSetting = { 0, 0 };
		if (HeadsetHelper.isUsbHeadsetConnected())
			activeUsb = 1;
		if (HeadsetHelper.isAuxHeadsetConnected())
			activeAux = 1;

		// Each connected headset adds five rows plus one per setting its controller reports as
		// supported, counted in cntOfHSSetting (index 0 for USB, 1 for aux).
		if (activeUsb > 0 || activeAux > 0) {
			HeadsetController[] hsc = { HeadsetController.getUsbHeadsetController(), HeadsetController.getAuxHeadsetController() };
			// Usb and Aux
			for (i = 0; i < hsc.length; i++) {
				int iCnt = 0;
				// Only a connected headset's controller is asked about its settings; the other
				// slot keeps a count of 0.
				if ((i == 0 && activeUsb > 0) || (i == 1 && activeAux > 0)) {
					if (hsc[i].isBtAdminSupported()){
						iCnt++;
					}
					if (hsc[i].isRadioRangeSupported()){
						iCnt++;
					}
					if (hsc[i].isConfStateSupported()){
						iCnt++;
					}
					if (hsc[i].isVoiceBandSupported()){
						iCnt++;
					}
					if (hsc[i].isUpgradeSourceSupported()){
						iCnt++;
					}
					cntOfHSSetting[i] = iCnt;
				}
			}

			// Example: USB connected with three supported settings and aux absent adds 5 + 3 = 8
			// rows, so 31 becomes 39.
			iArraySize += activeUsb * (5 + cntOfHSSetting[0]) + activeAux * (5 + cntOfHSSetting[1]);

			if (cip.http.TraceDefaults.checkLevel(Level.DEBUG)){
				cip.http.TraceDefaults.traceInterface.debug("ServiceabilityServlet", "getDeviceInfoWindowNames", "activeUsbHeadset: " + activeUsb + ", activeAuxHeadset: " + activeAux 
						+ ", cnt of usb headset setting: " + cntOfHSSetting[0] + ", cnt of aux headset setting: " + cntOfHSSetting[1]);
			}
		}

		String[] items = new String[iArraySize];

		iIndex = 0;
		
		//Edge related information
		if (nEdge > 0) {
			// Edge rows come first, then the WLAN rows interleaved with the first fixed rows.
			items[iIndex++] = PhraseTags.getPhraseText(4990);		
			items[iIndex++] = PhraseTags.getPhraseText(5002);
			items[iIndex++] = PhraseTags.getPhraseText(4994);
		}
		//WLan related information
		if (nWlan > 0)
			items[iIndex++] = PhraseTags.getPhraseText(4211);
		items[iIndex++] = PhraseTags.getPhraseText(201);
		if (nWlan > 0)
			items[iIndex++] = PhraseTags.getPhraseText(4213);
		items[iIndex++] = PhraseTags.getPhraseText(202);
		items[iIndex++] = PhraseTags.getPhraseText(592);
		items[iIndex++] = PhraseTags.getPhraseText(593);
		items[iIndex++] = PhraseTags.getPhraseText(594);
		items[iIndex++] = PhraseTags.getPhraseText(476);

		// KEM_D labels are numbered from 1.
		for (j = 0; j < iMaxKEM; j++)
			items[iIndex++] = PhraseTags.KEM_D.toString(j + 1);

		items[iIndex++] = PhraseTags.getPhraseText(595);
		items[iIndex++] = PhraseTags.getPhraseText(596);
		items[iIndex++] = PhraseTags.getPhraseText(625);
		items[iIndex++] = PhraseTags.getPhraseText(626);

		// The phone's UDI block is the UDI label followed by four blank labels, which the value
		// rows fill without a caption.
		items[iIndex++] = "UDI";
		items[iIndex++] = "";
		items[iIndex++] = "";
		items[iIndex++] = "";
		items[iIndex++] = "";

		// Each active KEM repeats that five-row block under its own numbered UDI label.
		for (j = 0; j < iActiveKEM; j++) {
			items[iIndex++] = PhraseTags.KEM_D.toString(j + 1) + " " + "UDI";
			items[iIndex++] = "";
			items[iIndex++] = "";
			items[iIndex++] = "";
			items[iIndex++] = "";
		}

		// A headset block starts with the model name, followed by four blanks and one blank per
		// supported setting counted earlier.
		if (activeUsb > 0) {
			items[iIndex++] = HeadsetController.getUsbHeadsetController().getHeadsetModelName(true);
			items[iIndex++] = "";
			items[iIndex++] = "";
			items[iIndex++] = "";
			items[iIndex++] = "";

			for (j = 0; j < cntOfHSSetting[0]; j++) {
				items[iIndex++] = "";
			}
		}

		if (activeAux > 0) {
			items[iIndex++] = HeadsetController.getAuxHeadsetController().getHeadsetModelName(true);
			items[iIndex++] = "";
			items[iIndex++] = "";
			items[iIndex++] = "";
			items[iIndex++] = "";

			for (j = 0; j < cntOfHSSetting[1]; j++) {
				items[iIndex++] = "";
			}
		}

		// Seven closing rows; with the counts above, the last write leaves iIndex equal to
		// iArraySize.
		items[iIndex++] = PhraseTags.getPhraseText(865);
		items[iIndex++] = PhraseTags.getPhraseText(866);
		items[iIndex++] = PhraseTags.getPhraseText(864);
		items[iIndex++] = PhraseTags.getPhraseText(1119);
		items[iIndex++] = PhraseTags.getPhraseText(1118);
		items[iIndex++] = PhraseTags.getPhraseText(1120);
		items[iIndex++] = PhraseTags.getPhraseText(1217);

		return items;
	}

	/**
	 * Extracts the multipart boundary from the Content-Type value, splitting parameters on ';' or
	 * ',' with lower-cased names, and returns it as ISO-8859-1 bytes. Returns null when there is
	 * no boundary parameter or when anything throws.
	 */
	private byte[] getBoundary(String contentType) {
		cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
				"Enter getBoundary()..... ");

		try {
			ParameterParser parser = new ParameterParser();
			parser.setLowerCaseNames(true);
			cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
					"parser: " + parser.toString());

			Map params = parser.parse(contentType, new char[] { ';', ',' });
			String boundaryStr = (String) params.get("boundary");
			if (boundaryStr == null) {
				return null;
			}
			cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
					"boundaryStr =  " + boundaryStr);

			byte[] boundary;
			try {
				boundary = boundaryStr.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				boundary = boundaryStr.getBytes(); // Intentionally falls back to default charset
			}
			return boundary;
		} catch (Throwable throwable) {
			if (cip.http.TraceDefaults.traceInterface != null) {
				cip.http.TraceDefaults.traceInterface.printStackTrace(throwable);
			}
			return null;
		}
	}

	/**
	 * Handles one multipart part whose headers are headerPart. It strips a leading
	 * "Content-Disposition: " by length, so that header must come first, then dispatches on the
	 * name parameter. rootca and usercert parts have their bodies written to the fixed upload
	 * paths; username, userPassword and the CSRF field are read as UTF-8 strings. Parts with other
	 * names are not read here.
	 */
	private void parseHeader(String headerPart, MultipartStream multipartStream)
			throws Throwable {

		final String CONTENT_DISPOSITION = "Content-Disposition: ";

		cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
				"Enter getFileName(): " + headerPart);

		String pContentDisposition = headerPart.substring(CONTENT_DISPOSITION
				.length());

		cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
				"pContentDisposition: " + pContentDisposition);

		if (pContentDisposition != null) {
			String cdl = pContentDisposition.toLowerCase(Locale.ENGLISH);
			// Only form-data or attachment dispositions are parsed, and the name parameter decides
			// which field is filled.
			if (cdl.startsWith("form-data") || cdl.startsWith("attachment")) {
				ParameterParser parser = new ParameterParser();
				parser.setLowerCaseNames(true);
				Map params = parser.parse(pContentDisposition, ';');
				if (params.containsKey("name")) {

					String pName = (String) params.get("name");
					if (pName.equals("rootca")) {
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"found key rootca. ");
						String filename = (String) params.get("filename");
						if (filename != null) {
							// The stored file name is the text from index 1 up to the next double
							// quote after it.
							int endIndex = filename.indexOf('\"', 1);
							cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
									"endIndex = " + endIndex);

							rootca = filename.substring(1, endIndex);
							cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
									"Got rootca = " + rootca);

							//Got a rootca filename, write the uploaded data to a temporary file;
                            //doPost deletes it again if the upload is rejected.
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							multipartStream.readBodyData(outputStream);
                            // usercertFileName is set for root CA uploads too; doPost later
                            // verifies or deletes this same path.
                            usercertFileName = ROOTCA_PATH;
							writeByteArraytoFile(outputStream, usercertFileName);
						}
                    }
                    else if (pName.equals("usercert")) {
							cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
									"found key usercert. ");
							String filename = (String) params.get("filename");
							if (filename != null) {
								int endIndex = filename.indexOf('\"', 1);
								cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
										"endIndex = " + endIndex);

								usercert = filename.substring(1, endIndex);
								cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
										"Got usercert = " + usercert);

                                //Write the uploaded user certificate to a temporary file
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							multipartStream.readBodyData(outputStream);
                            usercertFileName = USERCA_PATH;
							writeByteArraytoFile(outputStream, usercertFileName);
						}
					} else if (pName.equals("username")) {
						username = parseMultipartStreamValue(multipartStream);
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"reading username from form");
						
					} else if (pName.equals("userPassword")) {
						userPassword = parseMultipartStreamValue(multipartStream);
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"reading userPassword from form");
					} else if (pName.equals(CSRFName) ) {
						// Stored as read. The token check for this request already ran in the
						// first pass, in Authenticationtokenbeforewriting.
						CSRFToken = parseMultipartStreamValue(multipartStream);
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"reading CSRF Token");
					}
				} //if (params.containsKey("name"))
			}
		}
	}

	/**
	 * Returns the login rows for a session not yet logged in: a multipart POST to loginPost
	 * carrying the session's CSRF token plus username and userPassword fields, the names
	 * parseHeader matches. A logged-in session gets a success row instead, and a null session gets
	 * an empty string after an error trace.
	 */
	private String generateLoginPage(HttpMicroServletRequest rq) {
		StringBuffer htm = new StringBuffer("");
		HttpSession session = rq.getSession();
		if (session == null) {
			cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
		  			"Failed to create a new session");
		} else if (!session.isLoggedIn()) {
			htm.append("<TR>\n" + "    <TD><form action=\"https://" + rq.getRemoteHost() + rq.getContextPath() + 
							"/Serviceability?adapter=loginPost\" method=\"POST\" enctype=\"multipart/form-data\" autocomplete=\"off\">\n" + 
					   "    <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
					   "    <B>" + PhraseTags.getPhraseText(503) + " " + 
					          "<input type=\"text\" name=\"username\" required><br><br></B>\n" + 
					   "    <B>" + PhraseTags.getPhraseText(504) + " " + 
					          "<input type=\"password\" name=\"userPassword\" required><br><br></B>" + 
					   "    <input type=\"submit\" value=\"" + PhraseTags.getPhraseText(569) + "\">\n" +
					   "</form></TD>\n" +
					   "</TR>\n");
		} else {
			htm.append("<TR>\n" + 
					   "    <TD> <font color=\"red\">" + PhraseTags.USR_SIGN_IN_SUCCESS.toString(session.getUsername()) + "</font></TD>\n" +
					   "</TR>\n");
		}
		return htm.toString();
		
	} //generateLoginPage

	/**
	 * Reads the rest of the current part's body into memory and decodes it as UTF-8.
	 */
	private String parseMultipartStreamValue(MultipartStream mpStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		mpStream.readBodyData(outputStream);
		
		return outputStream.toString("UTF-8");
	}
	
	/** Check to see if the given CSRF token matches the one for the given session session
	 *  @param sess the HttpSession to compare CSRF Tokens between
	 *  @return true if the tokens match, false otherwise
	 */
	private boolean checkCSRFToken( HttpSession sess)
	{
		//only base64 tokens are accepted
		if ( ( CSRFToken != null ) && StringUtil.isBase64( CSRFToken ) ) {
			// The token must also pass StringUtil.isBase64 before the exact, case-sensitive
			// comparison with the session's token.
			return sess.getCsrfToken().equals( CSRFToken );
		}
		return false;
	}
	
	/**
	 * URL-decodes CSRFToken in place, then checks it. On a mismatch the session gets a new token,
	 * so forms rendered with the old one fail as well. Example: "ab%2Bc%3D" decodes to "ab+c="
	 * before the comparison.
	 */
	private boolean validateCSRFToken( HttpSession session )
	{
		//need to urldecode token
		CSRFToken = URLDecoder.decode( CSRFToken );
		if ( !(checkCSRFToken( session )) ) {
			cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
		  			"Failed to validate the CSRF Token");
			
			//reset the token after a failed check
			session.setNewCsrfToken();
			cip.http.TraceDefaults.traceInterface.info( getClass().getName(), "?",
					"Reseting CSRF Token after failed CSRF Token encountered.");
			
			return false;
		}
		
		return true;
	} //validateCSRF
	
	/** Read the CSRF token from a url-encoded form post and validate it against the session
	 *  @param rq the request holding the post data
	 *  @param session the HttpSession to compare CSRF Tokens with
	 *  @return true if the tokens match, false otherwise
	 */
	private boolean validateFormCSRFToken( HttpMicroServletRequest rq, HttpSession session )
	{
		// A null session holds no token to compare with, so the check fails at once.
		if ( session == null ) {
			return false;
		}
		
		String postDataStr = null;
		ByteArrayInputStream postDataInput = rq.getPostDataStream();
		if ( postDataInput != null ) {
			try {
				BufferedReader postReader = new BufferedReader( new InputStreamReader( postDataInput ) );
				// Only the first line of the url-encoded body is read, and only the first pair
				// that starts with the field name and '='. Example:
				// "CSRFToken=ab%2Bc&Submit=Remove" yields "ab%2Bc", which validateCSRFToken then
				// decodes.
				postDataStr = postReader.readLine();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		// Cleared first so that a token left from an earlier request on this servlet cannot be
		// checked in place of a missing one.
		CSRFToken = "";
		if ( postDataStr != null ) {
			String checkToken = CSRFName + "=";
			String[] pairs = postDataStr.split( "&" );
			for ( int i = 0; i < pairs.length; i++ ) {
				if ( pairs[i].startsWith( checkToken ) ) {
					CSRFToken = pairs[i].substring( checkToken.length() );
					break;
				}
			}
		}
		
		return validateCSRFToken( session );
	} //validateFormCSRFToken
	
	/**
	 * First pass over the multipart body. It scans parts until the CSRF field, reads it, then
	 * compares it with the session token. Returns 0 on a match and 1 when parsing throws or the
	 * token does not match; a mismatch also rotates the session token. The value is compared as
	 * read, without the URL decoding that validateCSRFToken applies.
	 */
	private int Authenticationtokenbeforewriting(HttpMicroServletRequest rq,
			ByteArrayInputStream bais, byte[] boundary) throws Exception {

		final String CONTENT_DISPOSITION = "Content-Disposition: ";

		int retval = 0;

		try {
			boolean nextPart;
			MultipartStream multipartStream = new MultipartStream(bais,
					boundary);

			for (nextPart = multipartStream.skipPreamble(); nextPart;	nextPart = multipartStream.readBoundary()) {

				String headers = multipartStream.readHeaders();
				// Like parseHeader, this expects the Content-Disposition header first and strips
				// it by length.
				String pContentDisposition = headers.substring(CONTENT_DISPOSITION.length());
				
				if (pContentDisposition != null) {
					String cdl = pContentDisposition.toLowerCase(Locale.ENGLISH);
					if (cdl.startsWith("form-data") || cdl.startsWith("attachment")) {
						ParameterParser parser = new ParameterParser();
						parser.setLowerCaseNames(true);
						Map params = parser.parse(pContentDisposition, ';');
						
						if (params.containsKey("name") && ( ((String)params.get("name")).equals(CSRFName) ) ) 
						{
							CSRFToken = parseMultipartStreamValue(multipartStream);
							cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
									"reading CSRF Token");
							
							// Stops at the token; the second pass in parseFormResults rereads the
							// body from the start after reset.
							break;
						}
					}
				}
			}
			
		} catch (Throwable throwable) {
			cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
					"Exception: " + throwable.getStackTrace());
					
			retval = 1;
		}
		
		//finally check the token
		if ( !(checkCSRFToken( rq.getSession() )) ) {
			cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
		  			"Failed to validate the CSRF Token");
			
			//reset the token after a failed check
			rq.getSession().setNewCsrfToken();
			cip.http.TraceDefaults.traceInterface.info( getClass().getName(), "?",
					"Reseting CSRF Token after failed CSRF Token encountered.");
			
			retval = 1;
		}

		return retval;
	}

	/**
	 * Parses a multipart POST into the instance fields. Returns 0 on success and 1 on any failure,
	 * including a failed CSRF check.
	 */
	private int parseFormResults(HttpMicroServletRequest rq) {

		int retval = 0;

		try {

			ByteArrayInputStream bais = rq.getPostDataStream();
			String contentType = rq.getContentType();
			cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
					"contentType: " + contentType);

			// A null boundary makes the trace below throw, and the outer catch turns that into a
			// result of 1.
			byte[] boundary = getBoundary(contentType);

			cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
					"boundary: " + new String(boundary));

			//get the CSRF Token if present & reset the stream so it can be parsed again
			retval = Authenticationtokenbeforewriting( rq, bais, boundary );
			// A failed token check returns before any part is parsed, so nothing is written to the
			// upload paths.
			if ( 1 == retval )
			{
				return retval;
			}
			// ByteArrayInputStream.reset returns to the marked position, which is the start unless
			// mark was called, so the second MultipartStream sees the whole body again.
			bais.reset();

			boolean nextPart;
			MultipartStream multipartStream = new MultipartStream(bais, boundary);

			nextPart = multipartStream.skipPreamble();
			if (!nextPart) {
				cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
						"nextPart is false!!!!!!!!!!!!");
			}

			for (; nextPart; nextPart = multipartStream.readBoundary()) {
				String headers = multipartStream.readHeaders();

				cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
						"Headers: " + headers);

				// Once a usercert part has been seen, the next part's body is taken as the
				// certificate password and parsing stops. The install_usercert form puts the
				// password field right after the file field, which matches this order.
				if( usercert != null )
				{
					certPassword = parseMultipartStreamValue(multipartStream);
					cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
							"reading certPassword");
					break;
				}
				parseHeader(headers, multipartStream);
			}
		} catch (Throwable throwable) {
			cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
					"Exception: " + throwable.getStackTrace());
					
			retval = 1;
		}
		
		return retval;
	}

	/**
	 * Writes the buffered bytes to filename, replacing any existing file, and syncs the descriptor
	 * so the data reaches storage before close. Errors are only traced; the caller is not told.
	 */
	private void writeByteArraytoFile(ByteArrayOutputStream outputStream, String filename) {
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(filename);
			outputStream.writeTo(fileOutputStream);
			
			fileOutputStream.getFD().sync();
		} catch (Exception e) {
			if (cip.http.TraceDefaults.checkLevel(Level.ERROR)) {
				cip.http.TraceDefaults.traceInterface.printStackTrace(e);
			}
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				if (cip.http.TraceDefaults.checkLevel(Level.ERROR)) {
					cip.http.TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Overwrite the doPost Method from cip.http.HttpMicroServlet Based on the
	 * adapter parameter, different information will be displayed.
	 */

	public void doPost(HttpMicroServletRequest rq, HttpMicroServletResponse rs) {

		cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
				"Enter doPost: " + rq.getPostDataStream());

		// These fields hold per-request parse results on the shared servlet object, so they are
		// cleared before this request's parsing fills them.
		certPassword = null;
		rootca = null;
		usercert = null;
		username = null;
		userPassword = null;
		CSRFToken = null;
		

		int retval = 0;
		
		StringBuffer htm = new StringBuffer("");
		String title = null;

		String adapterType = rq.getParameter("adapter");
		cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?", "rq: " + rq.getParameter("adapter"));

		//get the current session & check if user is logged in, if not only allow if he's about to log in
		HttpSession session = rq.getSession(true);
		cip.http.TraceDefaults.traceInterface.info( getClass().getName(), "?", "session: " + session );
		
		// For editable pages without a logged-in session, any POST is processed as a login
		// attempt.
		if ( rq.isRequestForEditablePage() ) {
			if ( session == null ) {
				cip.http.TraceDefaults.traceInterface.error( getClass().getName(),"?",
			  			"Failed to create a new session");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "500 Internal Server Error." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 500 ); // 500 Internal Server Error
				
				return;
			} else if ( !session.isLoggedIn() ) {
				cip.http.TraceDefaults.traceInterface.info( getClass().getName(),"?",
						"The user hasn't logged in yet, soft redirect to loginPost page" );
				
				//this will allow the user to login
				adapterType = "loginPost";
			}
		}
		
		// Same activation-code path as in doGet; the body is only the provider's reply.
		if(adapterType.equals("device.huron.login") ) {
			debug("login huron from http-client post request");
			String code= rq.getParameter("code");
			String retMsg =
			    HEdgeProvider.getInstance().signInFromDebugshForEdgeWithActivationCode(code);
			if ( rs.getFileWriter() != null ) {
				rs.getFileWriter().print( retMsg );
			}
			rs.setStatus( 3 );
			rs.setError( 0 );
			return;
		}

		if ( adapterType.equals("loginPost")) {
			
			//parse the form results
			cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?", "IN: loginPost");
			// parseFormResults includes the CSRF check, so a stale or missing token gives a 400
			// here before the credentials are looked at.
			retval = parseFormResults( rq );			
			if ( retval != 0 ) {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
				  			"Failed to parse the multipart form from an http POST");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "400 Bad Request." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 400 ); // 400 Bad Request
				
				return;
			}
			
			//limit the number of failed authentication attempts
			if ( isIPBlocked( rq.getRemoteIP() ) ) {
				// A blocked IP gets the blocked message without its password being compared, and
				// the attempt is not counted.
				cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
						"IP " + rq.getRemoteIP() + " is blocked from login due to excessive failures!");
				
				htm.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n</br>" +
						"<font color=\"red\">" + PhraseTags.getPhraseText(5127) + "</font>\n" +
						"<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
				title = PhraseTags.getPhraseText(5126);
			} else if (username != null && userPassword != null ) {
				// Reached only when both form fields were present; otherwise no branch adds
				// content. Only the vendor-configured admin password is accepted, replaced by the
				// factory default while HttpTask reports an out-of-box or factory-reset state.
				String adminPassword = ((StringProperty) SystemManager
					.getPropertyManager()
					.getProperty(("device.settings.config.vendorconfig.adminpassword"))).getValue();
				if( HttpTask.isOutOfBoxOrFactoryReset() ) {
					adminPassword = FACTORY_RESET_DEFAULT_PW;
				}
				
				// The user name must be exactly "admin", and both comparisons are case-sensitive.
				if (username.equals("admin") && adminPassword.equals(userPassword)) {
					if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"successfully authenticated username");
					}
					
					// Marking the session logged in makes the head below add a one-second refresh
					// to the device page.
					session.setUsername(username);
					session.setLoggedIn(true);
					
					htm.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
					htm.append("<TR>\n" + 
							   "    <TD> <font color=\"red\">" + PhraseTags.USR_SIGN_IN_SUCCESS.toString(session.getUsername()) + "</font></TD>\n" +
							   "</TR>\n");
					title = PhraseTags.getPhraseText(5111);
				} else {
					if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"failed to authenticated username and/or password combination");
					}
					
					// Failures are counted per remote IP. The fifth failure, each within five
					// minutes of the previous one, blocks that IP.
					incrAuthFailure( rq.getRemoteIP() );
					
					htm.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n</br>" +
							"<font color=\"red\">" + PhraseTags.getPhraseText(5112) + "</font>\n" +
							   "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
									
					//send back error page
					htm.append(generateLoginPage(rq));
					
					title = PhraseTags.getPhraseText(5114);
				}
			}
			
		} else if (adapterType.equals("install_usercert") ) {
			htm.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
			// The password field follows the file field, so parseFormResults reads it as the next
			// part even though parseHeader does not match its name.
			htm.append("<TR>\n" +
					"    <TD><form action=\"Serviceability?adapter=" + "upload_usercert" + "\" method=\"post\" enctype=\"multipart/form-data\" autocomplete=\"off\" >\n" +
					"    <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
					"    <B>" + PhraseTags.getPhraseText(4955) + " " + 
					       "<input type=\"file\" name=\"usercert\" required><br><br></B>\n" + 
					"    <B>" + PhraseTags.getPhraseText(4965) + " " + 
					       "<input type=\"password\" name=\"password\"><br><br></B>" +		
					"    <input type=\"submit\" value=\"" + PhraseTags.getPhraseText(4957) + "\">\n" +
					"</form></TD>\n" + 
					"</TR>\n");
			title = PhraseTags.getPhraseText(4939);
			
		} else if (adapterType.equals("install_rootcert") ) {
			htm.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\" >");
			// Root CA form with the CSRF token and one file field, posting to upload_rootca.
			htm.append("<TR>\n" +
					"    <TD><form action=\"Serviceability?adapter=" + "upload_rootca" + "\" method=\"post\" enctype=\"multipart/form-data\">\n" +
					"    <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
					"    <B>" + PhraseTags.getPhraseText(4956) + " " + 
					         "<input type=\"file\" name=\"rootca\" required><br><br></B>\n" +
					"    <input type=\"submit\" value=\"" + PhraseTags.getPhraseText(4957) + "\">\n" +
					"</form></TD>\n" + 
					"</TR>\n");
			title = PhraseTags.getPhraseText(4939);
			
		} else if (adapterType.equals("upload_usercert") ||
				   adapterType.equals("upload_rootca")) {
			int failed = 0;

			String msg = "";
			// Parsing writes the uploaded file to its fixed path before the checks below run.
			retval = parseFormResults( rq );
			if (retval != 0) {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
				  			"Failed to parse the multipart form from an http POST");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "400 Bad Request." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 400 ); // 400 Bad Request
				
				return;
			}

			// The user certificate is verified as PKCS#12 with the supplied password, then
			// encrypted by the native layer. A non-zero result at either step sets the failure
			// message and deletes the uploaded file.
			if (usercert != null) {
				msg = PhraseTags.getPhraseText(4958);
				if (retval != 0) {
					failed = 1;
					msg = PhraseTags.FAILED_TO_UPLOAD.toString(usercert);
				} else {
					int ret = NativeHttpTask.verifyPKCS12File(usercertFileName, certPassword);

					if (ret != 0) {
						failed = 1;
						msg = PhraseTags.FAILED_TO_VERIFY.toString(usercert);
					} else {
						ret = NativeHttpTask.encryptPKCS12File(usercertFileName, certPassword);
						if (ret != 0) {
							failed = 1;
							msg = PhraseTags.FAILED_TO_ENCRYPT.toString(usercert);
						}
					}
				}
				if (failed != 0) {
					try {
					cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
							"Deleting " + usercertFileName);
                    File f = new File( usercertFileName );
					f.delete();
					} catch (Exception e) {
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"Exception: " + getStackMsg(e));
					}
				}
			} else if (rootca != null) {
				if (retval != 0) {
					failed = 1;
					msg = PhraseTags.FAILED_TO_UPLOAD.toString(rootca);
				} else {
                    // The root CA file is checked by the native layer at the path parseHeader
                    // wrote it to.
                    int ret = NativeHttpTask.verifyRootCert( usercertFileName );
					if (ret != 0) {
						failed = 1;
						msg = PhraseTags.FAILED_TO_VERIFY.toString(rootca);
					} else {
						msg = PhraseTags.getPhraseText(4959);
					}
				}
				// The uploaded file is removed when verification failed, and also when the
				// browser's file name is not exactly "ca.pem", even if verification passed.
				if ((failed != 0) || !rootca.equals("ca.pem")) {
					try {
						cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
								"Deleting " + usercertFileName);
						File f = new File( usercertFileName );
						f.delete();
					} catch (Exception e) {
						cip.http.TraceDefaults.traceInterface.info(getClass().getName(),"?",
								"Exception: " + getStackMsg(e));
					}
				}
			}
			// buildInstallationResult closes the navigation table and the document itself.
			htm.append(buildInstallationResult(msg, failed));
			title = PhraseTags.getPhraseText(4939);
		} else if (adapterType.equals("do_restart") ) {
			// The restart form carries only the CSRF token, so parsing here serves as the token
			// check before NativeHttpTask.restart.
			retval = parseFormResults( rq );
			if ( retval != 0 ) {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
				  			"Failed to parse the multipart form from an http POST");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "400 Bad Request." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 400 ); // 400 Bad Request
				
				return;
			}
			NativeHttpTask.restart();
			title = PhraseTags.getPhraseText(4939);
			
		} else if (adapterType.equals("remove_usercert") ) {
			// Remove forms are url-encoded, so the token is read from the first body line instead
			// of from a multipart part.
			if ( !validateFormCSRFToken( rq, session ) ) {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
			  			"Failed to parse the postdata form from an http POST");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "400 Bad Request." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 400 ); // 400 Bad Request
				
				return;
			}
			// Deletes every regular file in "/usr/local/wifi/usercert/", the substring of
			// USERCA_PATH up to and including its last slash.
			removeCertFiles(USERCA_PATH.substring(0, USERCA_PATH.lastIndexOf("/")+1));
			htm.append(buildInstallationResult(PhraseTags.getPhraseText(4958), 0));
			title = PhraseTags.getPhraseText(4939);
			
		} else if (adapterType.equals("remove_rootcert") ) {
			if ( !validateFormCSRFToken( rq, session ) ) {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
			  			"Failed to parse the postdata form from an http POST");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "400 Bad Request." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 400 ); // 400 Bad Request
				
				return;
			}
			// Same for "/usr/local/wifi/rootca/", taken from ROOTCA_PATH.
			removeCertFiles(ROOTCA_PATH.substring(0, ROOTCA_PATH.lastIndexOf("/")+1));
			htm.append(buildInstallationResult(PhraseTags.getPhraseText(4959), 0));
			title = PhraseTags.getPhraseText(4939);
			
		} else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() 
						&& (adapterType.equals("datetimelocal") || adapterType.equals("datetimespec"))) {
			// Date and time posts are url-encoded, with the token first and the Submit field last,
			// matching how buildDateAndTimeTable lays out the forms.
			boolean isTimeValid = true;
			WebTimeFormatter webTime = new WebTimeFormatter();
			String checkToken = CSRFName+"=";
			int timeStrIdx=0;
			
			//the first piece of information should be the csrf token, parse out the token and test it
			String postDataStr = null;
			ByteArrayInputStream postDataInput  =  rq.getPostDataStream();
			try {
				BufferedReader postReader = new BufferedReader( new InputStreamReader( postDataInput ) );
				postDataStr = postReader.readLine();
				cip.http.TraceDefaults.traceInterface.debug( getClass().getName(),"?",
						"postDataString read" );
			}  catch (IOException ioe) {
				ioe.printStackTrace();
			}  
			
			// Expects the body to start with the token pair. Example:
			// "CSRFToken=abc&X=1&Submit=Set" gives start 9, end 13, token "abc", and a time string
			// starting at index 14.
			if ( postDataStr.startsWith( checkToken ) ) {
				CSRFToken = null;
				
				int start = postDataStr.indexOf("=");
				int end   = postDataStr.indexOf("&");
				
				// Without any '&' the token stays null.
				if ( end != -1 ) {
					CSRFToken = postDataStr.substring( start+1, end );
				}
				
				cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
						"CSRF Token" );
				
				timeStrIdx = ++end; //start of time string  
			} else {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
						"No CSRF Token present" );
			}
			
			//VALIDATE the CSRF token
			if ( !(validateCSRFToken( session )) ) {
				cip.http.TraceDefaults.traceInterface.error(getClass().getName(),"?",
			  			"Failed to parse the postdata form from an http POST");
				
				if ( rs.getFileWriter() != null ) {
					rs.getFileWriter().print( "400 Bad Request." );
				}
				
				rs.setStatus( 3 );
				rs.setError( 400 ); // 400 Bad Request
				
				return;
			}
			
			String endstring = "Submit";
			// Continuing the example, "Submit" starts at 18, so the time string is the text from
			// 14 to 17, "X=1", without the '&'.
			int endOfTimeStr = postDataStr.indexOf(endstring)-1;//get rid of & sign 
			String TimeStr = postDataStr.substring( timeStrIdx, endOfTimeStr );
			
			cip.http.TraceDefaults.traceInterface.debug( getClass().getName(),"?",
					"TimeStr=" + TimeStr );
			
			// The local form sends the browser's clock text; the other form sends the selected
			// month, day, year, hour, minute and second. Each is reformatted and validated, and
			// the time is set only when valid.
			if (adapterType.equals("datetimelocal")) { 
				String FormattedLocalTime = webTime.parseLocalDateTimeStr( TimeStr );
				cip.http.TraceDefaults.traceInterface.debug( getClass().getName(),"?",
						"FormattedLocalTime =" + FormattedLocalTime );
				isTimeValid = webTime.validateTime( FormattedLocalTime);
				
				if ( isTimeValid ) {
					webTime.setTime( FormattedLocalTime );				
				}
			}
			
			if (adapterType.equals("datetimespec")) {
				String FormattedSpecTime = webTime.parseSpecDateTimeStr(TimeStr);
				cip.http.TraceDefaults.traceInterface.debug( getClass().getName(),"?",
						"FormattedSpecTime =" + FormattedSpecTime );
				isTimeValid = webTime.validateTime( FormattedSpecTime);
				if ( isTimeValid ) {
					webTime.setTime( FormattedSpecTime );
				}
			}
			
			htm.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">\n");
			// An invalid time re-renders the table with the error phrase.
			htm.append( buildDateAndTimeTable( isTimeValid?null:PhraseTags.getPhraseText(5100), session ));
			title = "Date & Time Settings";
		}

		// The response repeats doGet's layout: section for the head and banner, serviceability for
		// the navigation column, main for the content.
		StringBuffer section = new StringBuffer();
		StringBuffer serviceability = new StringBuffer();
		StringBuffer main = new StringBuffer();

		FileWriter out = rs.getFileWriter();
		
		// utf-8 when the call agent supports unicode, otherwise the user locale charset
		final String savedCharset =
				  ((BooleanProperty)SystemManager.getPropertyManager()
						.getProperty("device.callagent.unicodesupported"))
						.getValue() ? "utf-8"
					: ((StringProperty) StringProperty
							.getProperty("device.settings.config.localization.userlocale.charset"))
							.getValue();
		
		rs.setContentType(0);

		// model number of the phone
		StringProperty name = (StringProperty) getProperty("device.settings.modelnumber");		

		section.append("<HTML>\n<HEAD>");
		section.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + savedCharset + "\">");
		
		// After a successful login the page returns to the device information page after one
		// second.
		if( adapterType.equals("loginPost") && session.isLoggedIn() ) {
			//reload back to main page when successfully logged in
			section.append("<META http-equiv=\"refresh\" content=\"1; URL=https://" + rq.getRemoteHost() + rq.getContextPath() + "/Serviceability?adapter=" + "device.statistics.device" + "\">");
		} 

		//auto logout after IDLE_SESSION_REFRESH_TIME_SEC seconds
		if (rq.isRequestForEditablePage()) {
			// Same idle reload as in doGet.
			section.append("<META http-equiv=\"refresh\" content=\"" + IDLE_SESSION_REFRESH_TIME_SEC + "\">");
		}
		
		section.append("<TITLE>Cisco Systems, Inc.</TITLE>\n");

		String onLoad = "";

		//slot in the timer onLoad function
		if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() 
				&& (adapterType.equals("datetimelocal") || adapterType.equals("datetimespec") )) {
			// Date and time results show the table again, so the clock script and its onLoad hook
			// are added here too.
			section.append(BuildJavascriptHeader());
			onLoad = "onLoad=\"javascript:init()\"";
		}

		section.append("</HEAD>\n");

		section.append("<BODY bgcolor=\"#FFFFFF\" link=\"#FFFFFF\" vlink=\"#FFFFFF\" alink=\"#FFFFFF\" text=\"#003031\" " + onLoad + ">\n"
		+ "<TABLE BORDER=\"1\" WIDTH=\"100%\" HEIGHT=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"0\" " + "bordercolor=\"#003031\"><TR>\n" + "<td WIDTH=\"200\" HEIGHT=\"100\" ALIGN=center>" + "<A HREF=\"http://www.cisco.com\"><IMG SRC=\"/FS/" + LOGO_FILE_NAME
		+ "\"></A></TD>" + "<td HEIGHT=\"50\" bgcolor=\"#003031\">");

		if (rq.isRequestForEditablePage()) {
			section.append(getLoggedInStatus(rq));
		}
				
		section.append("<p ALIGN=center style=\"margin-top: 0px;\"><B><font color=\"#FFFFFF\" size=\"6\">" + title + "</FONT></B>");

		// Unlike in doGet, the content cell is opened by each branch's htm, which begins by
		// closing the navigation table.
		section.append("<p ALIGN=center><B><font color=\"#FFFFFF\" size=\"4\">Cisco IP Phone " + name + " ( " + ((StringProperty) getProperty("device.settings.network.hostname")).getValue() + " )</FONT></FONT></B></TD>\n</TR>\n" + "<TR>");

		//the navigation column
		serviceability.append("<td WIDTH=\"200\" ALIGN=center VALIGN=top bgcolor=\"#003031\">" + "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");

		serviceability.append("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.device\">" + PhraseTags.getPhraseText(486) + "</A></TD></TR>\n");
		serviceability.append("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.configuration\">" + PhraseTags.getPhraseText(356) + "</A></TD></TR>\n");

		if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()) {
			//security configuration
			serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(1486) + "</FONT></B></TD></TR>");
			//certificate management - wlan eap
			serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=certificate\">" + PhraseTags.getPhraseText(4939) + "</A></TD>\n</TR>");
		}
		
		//network settings 
		serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(382) + "</FONT></B></TD></TR>");
		//ethernet info
		serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.ethernet\">" + PhraseTags.getPhraseText(509) + "</A></TD>\n</TR>");
		
		if (DeviceNetworkCapabilities.hasPCPort()) {
			//access port
			serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.access\">" + PhraseTags.getPhraseText(495) + "</A></TD></TR>");
		}
		//network port
		serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.network\">" + PhraseTags.getPhraseText(492) + "</A></TD></TR>");
		
		serviceability.append(
		//diagnostics
		"<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(489) + "</FONT></B></TD></TR>"
		//console logs
		+ "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.consolelog" + "\">" + PhraseTags.getPhraseText(790) + "</A></TD>"
		+ "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.coredumps" + "\">" + PhraseTags.getPhraseText(791) + "</A></TD>"
		//status messages
		+ "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.settings.status.messages"	+ "\">" + PhraseTags.getPhraseText(375) + "</A></TD>"
		//display alarms
		+ "</TR>\n<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.trace.display.alarm" + "\">" + PhraseTags.getPhraseText(386) + "</A></TD>"
		//streaming status
		+ "</TR>\n<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(490) + "</FONT></B></TD></TR>");
	
		serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.0\">" + PhraseTags.Streamd.toString(1) + " </A></TD></TR>");
		serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.1\">" + PhraseTags.Streamd.toString(2) + " </A></TD></TR>");
		serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.2\">" + PhraseTags.Streamd.toString(3) + " </A></TD></TR>");
		serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.3\">" + PhraseTags.Streamd.toString(4) + " </A></TD></TR>");
		serviceability.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.4\">" + PhraseTags.Streamd.toString(5) + " </A></TD></TR>");
		
		if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()) {
			//system operations
			serviceability.append("<TR><TD><B><font color='#FFFFFF'>" + PhraseTags.getPhraseText(4940) + "</FONT></B></TD></TR>");
			//set date & time
			serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=datetime\">Date & Time</A></TD>\n</TR>");
			//restart
			serviceability.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=restart\">" + PhraseTags.getPhraseText(4941) + "</A></TD>\n</TR>");
		}
		
		main.append(htm.toString());

		main.append("</TABLE></DIV></TD></TR></TABLE></BODY></HTML>");
		out.print(section.toString() + serviceability.toString() + main.toString());

		rs.setStatus( 3 );
		rs.setError( 0 );
		
	} //doPost

	/**
	 * Returns a WlanUserCertificate when the user certificate folder holds at least one .p12 or
	 * .pfx file, matched by case-insensitive suffix. Returns null when none is found or the folder
	 * cannot be listed.
	 */
	private WlanUserCertificate getUserCert() {
		File[] files = (new File(USERCA_PATH.substring(0, USERCA_PATH.lastIndexOf("/") + 1)))
						.listFiles(new FileFilter() {
							public boolean accept( File fileObj ) {
								String fileName = fileObj.getName();
								if (fileName.toLowerCase().endsWith( ".p12" ) ||
										fileName.toLowerCase().endsWith( ".pfx" )) {
									cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
											"Found user cert file!" );
									
									return true;
								} else {
									return false;
								}
							}
						});

		if ((files != null) && files.length >= 1) {
			cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
					"new a WlanUserCertificate object!" );
			return ( new WlanUserCertificate() ); 
		} else {
			return null;
		}
	} //getUserCert
	
	/**
	 * Returns a WlanRootCertificate for the first .pem file listed in the root CA folder, provided
	 * that file is non-empty. File.listFiles gives no ordering guarantee, so with several .pem
	 * files the choice is not fixed.
	 */
	private WlanRootCertificate getRootCA() {
		File[] files = (new File(ROOTCA_PATH.substring(0, ROOTCA_PATH.lastIndexOf("/") + 1)))
						.listFiles(new FileFilter() {
							public boolean accept( File fileObj ) {
								if (fileObj.getName().toLowerCase().endsWith( ".pem" ) ) {
									cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
											"Found Root CA file!" );
									
									return true;
								} else {
									return false;
								}
							}
						});

		if ((files != null) && (files.length >= 1)
				&& (files[0].length() > 0)) {
			cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
					"new a WlanRootCertificate object!" );
			return new WlanRootCertificate( files[0].getAbsolutePath() );
		} else {
			return null;
		}
	} //getRootCA

	/**
	 * Deletes the regular files directly inside dir; subdirectories and their contents are left in
	 * place.
	 */
	private void removeCertFiles(String dir) {
		File des = new File(dir);
		File[] files = des.listFiles();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			}
		}
	} //removeCertFiles

	/**
	 * Builds the certificate table: three manufacturing certificate rows read through
	 * WlanMFGCertificate indices 0 to 2, then user certificate and root CA rows. Their button
	 * switches between install and remove depending on whether a file is present. Any Throwable
	 * yields an empty string, so the rest of the page still renders.
	 */
	private String buildCertificateTable(HttpSession session) {
		try {
		
		StringBuffer content = new StringBuffer("");

		// Cached manufacturing certificate data is cleared first so the rows are read fresh.
		clearMfgCerts();
		WlanCertificate mfgCA = new WlanMFGCertificate( 0, null );
		WlanCertificate hasudiCA = new WlanMFGCertificate( 1, "/etc/hasudi.cer" );
		WlanCertificate crca2099CA = new WlanMFGCertificate( 2, "/etc/crca2099.cer" );
		WlanUserCertificate userCert = getUserCert();
		WlanRootCertificate rootCA = getRootCA();

		content.append("<table border=\"0\" width=\"100%\" style=\"word-break:break-all; word-wrap:break-all;\" id=\"table2\" class='contentbold' cellpadding=\"4\">\n");

		content.append("<tr>\n" +
				"    <td width=\"15%\"><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText(4943) + "</u></b></font></td>\n" + 
				"    <td width=\"26%\"><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText(4944) + "</u></b></font></td>\n" + 
				"    <td width=\"26%\"><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText(4945) + "</u></b></font></td>\n" +
				"    <td width=\"12%\" align=center><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText(4946) + "</u></b></font></td>\n" +
				"    <td width=\"12%\" align=center><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText(4947) + "</u></b></font></td>\n" +
				"    <td width=\"12%\"></td>\n" +
				"</tr>\n");

		content.append("<tr align=left>\n" + 
				"    <td><b>" + PhraseTags.getPhraseText(4948) + "</b></td>\n" +
				"    <td><b>" + XssEscapeStr(mfgCA.getCommonName()) + "</b></td>\n" + 
				"    <td><b>" + XssEscapeStr(mfgCA.getIssuerName()) + "</b></td>\n" + 
				"    <td align=center><b>" + XssEscapeStr(mfgCA.getValidFrom()) + "</b></td>\n" +
				"    <td align=center><b>" + XssEscapeStr(mfgCA.getValidTo()) + "</b></td>\n" +
				"    <td width=\"12%\"></td>\n" +
				"</tr>\n");

		// The export form's action is the string exportMfgCA produces for index 1, the same index
		// this row's certificate uses.
		content.append("<tr align=left>\n" + 
				"    <td><b>" + PhraseTags.getPhraseText(4949) + "</b></td>\n" +
				"    <td><b>" + XssEscapeStr(hasudiCA.getCommonName()) + "</b></td>\n" + 
				"    <td><b>" + XssEscapeStr(hasudiCA.getIssuerName()) + "</b></td>\n" + 
				"    <td align=center><b>" + XssEscapeStr(hasudiCA.getValidFrom()) + "</b></td>\n" +
				"    <td align=center><b>" + XssEscapeStr(hasudiCA.getValidTo()) + "</b></td>\n" +
				"    <form ENCTYPE=\"multipart/form-data\" method=\"GET\" action=\"" + exportMfgCA() + "\">\n" +
				"        <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
				"        <td align=center><input type=submit value=\"" + PhraseTags.getPhraseText(4951) + "\" name=\"Submit\">" + "</td>\n" +
				"    </form>\n" +
				"</tr>\n");

		// Same layout as the row above, with exportMfgRootCA and index 2.
		content.append("<tr align=left>\n" + 
				"<td><b>" + PhraseTags.getPhraseText(4950) + "</b></td>\n" +
				"    <td><b>" + crca2099CA.getCommonName() + "</b></td>\n" + 
				"    <td><b>" + crca2099CA.getIssuerName() + "</b></td>\n" + 
				"    <td align=center><b>" + crca2099CA.getValidFrom() + "</b></td>\n" +
				"    <td align=center><b>" + crca2099CA.getValidTo() + "</b></td>\n" +
				"    <form ENCTYPE=\"multipart/form-data\" method=\"GET\" action=\"" + exportMfgRootCA() + "\">\n" +
				"        <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
				"        <td align=center><input type=submit value=\"" + PhraseTags.getPhraseText(4951) + "\" name=\"Submit\">" + "</td>\n" +
				"    </form>\n" +
				"</tr>\n");

		// With no certificate, the name cells show the phrase inside angle brackets written as
		// &#60 and &#62, and the form posts to install_usercert instead of remove_usercert.
		content.append("<tr align=left>\n" + 
				   "    <td><b>" + PhraseTags.getPhraseText(4953) + "</b></td>\n" +
				   "    <td><b>" + (userCert == null ? "&#60"+PhraseTags.getPhraseText(758)+"&#62" : XssEscapeStr(userCert.getCommonName())) + "    </b></td>\n" + 
				   "    <td><b>" + (userCert == null ? "&#60"+PhraseTags.getPhraseText(758)+"&#62" : XssEscapeStr(userCert.getIssuerName())) + "    </b></td>\n" +
				   "    <td align=center><b>" + (userCert == null ? "" : XssEscapeStr(userCert.getValidFrom())) + "</b></td>\n" + 
				   "    <td align=center><b>" + (userCert == null ? "" : XssEscapeStr(userCert.getValidTo())) + "</b></td>\n" + 
				   "    <form method=\"POST\" action=\"Serviceability?adapter=" + (userCert == null ? "install_usercert\"" : "remove_usercert\"") + ">\n" +
				   "        <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
				   "        <td align=center><input type=\"submit\" value=\"" + 
				   (userCert == null ? PhraseTags.getPhraseText(4952) : PhraseTags.getPhraseText(577)) + "\" name=\"Submit\">" + "</td>\n" +
				   "    </form>\n" +
				   "</tr>\n");

		content.append("<tr align=left>\n" +
				   "    <td><b>" + PhraseTags.getPhraseText(4954) + "</b></td>\n" +
				   "    <td><b>" + (rootCA == null ? "&#60"+PhraseTags.getPhraseText(758)+"&#62" : XssEscapeStr(rootCA.getCommonName())) + "    </b></td>\n" + 
				   "    <td><b>" + (rootCA == null ? "&#60"+PhraseTags.getPhraseText(758)+"&#62" : XssEscapeStr(rootCA.getIssuerName())) + "    </b></td>\n" +
				   "    <td align=center><b>" + (rootCA == null ? "" : XssEscapeStr(rootCA.getValidFrom())) + "</b></td>\n" + 
				   "    <td align=center><b>" + (rootCA == null ? "" : XssEscapeStr(rootCA.getValidTo())) + "</b></td>\n" + 
				   "    <form method=\"POST\" action=\"Serviceability?adapter=" + (rootCA == null ? "install_rootcert\"" : "remove_rootcert\"") + ">\n" +
				   "        <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
				   "        <td align=center><input type=\"submit\" value=\"" + 
				   (rootCA == null ? PhraseTags.getPhraseText(4952) : PhraseTags.getPhraseText(577)) + "\" name=\"Submit\">" + "</td>\n" +
				   "    </form>\n" +
				   "</tr>\n");

		content.append("</table>");

		return content.toString();
		} catch ( Throwable t ) {
			if (cip.http.TraceDefaults.traceInterface != null)
			{
				cip.http.TraceDefaults.traceInterface.printStackTrace( t );
			}
			return "";
		}
	} //buildCertificateTable

	/**
	 * Emits the result message and, on success, a restart prompt linking to the restart page. The
	 * string closes the navigation table before the message and the whole document after it.
	 */
	private String buildInstallationResult(String msg, int failed) {
		StringBuffer content = new StringBuffer("");

		content.append("</table>\n" +
				"</td>\n" +
				"<td valign=top><div align=center>\n" +
				"<table border=\"0\" cellspacing=\"10\" cellpadding=\"0\">\n" +
				"    <tr>\n" +
				"        <td align=center><b>" + msg + "</b></td>\n" + 
				"    </tr>\n");
		if (failed == 0) {
			content.append("    <tr>\n" +
					"        <td align=center><b>" + PhraseTags.getPhraseText(4963) + "</b></td>\n" + 
					"    </tr>\n" +
					"    <tr>\n" +
					"        <td align=center><a href=\"/CGI/Java/Serviceability?adapter=restart\"><font color=\"#000000\">" +
					"        <b>\""+PhraseTags.getPhraseText(4940)+"/"+PhraseTags.getPhraseText(4941)+"\"</b></font></a></td>\n" +
					"    </tr>\n");
		}

		content.append("</table>\n" +
				"</div></td></tr></table></body></html>");

		return content.toString();
	} //buildInstallationResult

	/**
	 * Restart confirmation whose multipart form posts to do_restart with the session's CSRF token,
	 * which parseFormResults checks before the restart happens.
	 */
	private String buildSystemRestartPrompt( HttpSession session ) {
		StringBuffer content = new StringBuffer("");
		
		content.append("<tr>\n" +
				"    <td align=center><b>" + PhraseTags.CONFIRM_TO_RESTART.toString("\"" + PhraseTags.getPhraseText(4941)+"\"") + "</b></td>\n" + 
				"</tr>\n" + 
				"<tr>\n" +
				"    <td align=center>" +
				"        <form ENCTYPE=\"multipart/form-data\" method=\"POST\" action=\"Serviceability?adapter=do_restart\">\n" +
				"            <input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n" +
				"            <b>" + PhraseTags.getPhraseText(4966) + "</b>" +
				"            <br><br><input type=submit value=\"" + PhraseTags.getPhraseText(4941) + "\" name=\"Submit\">" +
				"        </form>" + 
				"    </td>\n" +		
				"</tr>\n");

		return content.toString();
	} //buildSystemRestartPrompt

	/**
	 * Formats the stack frames one per line, for the trace written when deleting an upload fails.
	 */
	private static String getStackMsg(Exception e) {
		StringBuffer stackBuf = new StringBuffer();
		StackTraceElement[] list = e.getStackTrace();
		for (int i = 0; i < list.length; i++) {
			StackTraceElement se = list[i];
			stackBuf.append(se.toString() + "\n");
		}
		return stackBuf.toString();
	}
	
	private void clearMfgCerts() {
		NativeMfgCertProperty.clearMfgCerts();
	} //clearMfgCerts
	
	/**
	 * Fills a manufacturing certificate property for index 1 and returns its string form, used as
	 * an export form action.
	 */
	private String exportMfgCA() {
		NativeMfgCertProperty prop = new NativeMfgCertProperty();
		prop.clear();
		prop.update( 1 );
		return prop.toString();
	} //exportMfgCA
	
	/**
	 * Same as exportMfgCA for index 2.
	 */
	private String exportMfgRootCA() {
		NativeMfgCertProperty prop = new NativeMfgCertProperty();
		prop.clear();
		prop.update( 2 );
		return prop.toString();
	} //exportMfgRootCA

	/**
	 * Builds the date and time table: the current time, a form with a read-only field the page
	 * script fills, and a form of select lists. Both forms put the CSRF input before their fields
	 * and name their button Submit, the layout doPost's parser expects. A non-null timeError adds
	 * a red row.
	 */
	private String buildDateAndTimeTable( String timeError, HttpSession session ) {
		StringBuffer content = new StringBuffer("");
		WebTimeFormatter webTime = new WebTimeFormatter();
		
		content.append( "<table border=\"0\" width=\"100%\" style=\"word-break:break-all;word-wrap:break-all;\" id=\"table2\" class='contentbold' cellpadding=\"4\">\n" );
		
		content.append("<tr>\n" +
				"<td><b>" + PhraseTags.getPhraseText(5103) + "</b></td>\n" +
				"<td>" + webTime.getTime() + "</td>\n"+
				"</tr>\n");
		
		content.append("<tr bgcolor=\"#CCCCCC\">\n" +
				"<td colspan=3><b><font color=\"#FF0000\" size=\"2\">" + PhraseTags.getPhraseText(5104) + "</font></b></td>\n" +
				"</tr>\n");
		
		content.append("<tr>\n");
		// The form name systemTimeForm and the field LocalDateAndTime are the names the clock
		// script writes to.
		content.append("<form method=\"POST\" action=\"Serviceability?adapter=datetimelocal\" name=\"systemTimeForm\">\n" +
						"<input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n");
		
		content.append("<td><b>" + PhraseTags.getPhraseText(5105) + "</b></td>\n" +
				"<td><INPUT TYPE=\"TEXT\" NAME=\"LocalDateAndTime\" SIZE=\"40\" MAXLENGTH=\"100\" VALUE=\"\" readonly style=\"border:1\"></td>\n" +
				"<td><INPUT TYPE=\"SUBMIT\" NAME=\"Submit\" VALUE=\"" + PhraseTags.getPhraseText(5106) + "\"></td>\n");
		
		content.append("</form>\n");
		content.append("</tr>\n");
		
		content.append("<tr>\n");
		content.append("<form method=\"POST\" action=\"Serviceability?adapter=datetimespec\" name=\"systemTimeForm1\">\n" +
					   "<input type=\"hidden\" name=\"" + CSRFName + "\" value=\"" + session.getCsrfToken() + "\">\n");
		
		content.append("<tr>\n" +
				"<td><b>" + PhraseTags.getPhraseText(5107) + "</b></td>" +
				"<td>\n" +
				"<select name=\"UserMonth\" size=\"1\">\n" +
				webTime.setMonthOptions() +
				"\n</select>\n" +
				"<select name=\"UserDay\" size=\"1\">\n" +
				webTime.setDayOptions() +
				"\n</select>\n" +
				"<select name=\"UserYear\" size=\"1\">\n" +
				webTime.setYearOptions() +
				"\n</select>\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;\n" +
				"<select name=\"UserHours\" size=\"1\">\n" +
				webTime.setHourOptions() +
				"\n</select>\n" +
				":\n" +
				"<select name=\"UserMinutes\" size=\"1\">\n" +
				webTime.setMinuteOptions() +			
				"\n</select>\n" +
				":\n" +
				"<select name=\"UserSeconds\" size=\"1\">\n" +
				webTime.setSecondOptions() +	
				"\n</select>\n" +
				"</td>\n" +
				"<td colspan=\"4\">\n" +
				"<INPUT TYPE=\"SUBMIT\" NAME=\"Submit\" VALUE=\"" + PhraseTags.getPhraseText(5108) + "\">\n" +
				"</td>\n" +
				"</tr>\n");
		
		// The error row sits inside the select-list form, after its fields.
		if ( timeError != null ) {
			content.append(	"<tr>\n" +
							"<td> <font color=\"red\">" + timeError + "</font></td>\n" + 
        					"</tr>\n" );
		}
		content.append("</form>\n");
		content.append("</tr>\n");
		content.append("</table>\n");
		
		return content.toString();
	} //buildDateAndTimeTable

	/**
	 * Script that writes the browser's local time into LocalDateAndTime and schedules itself again
	 * every 1000 ms; init() starts it from the body's onLoad. Day, hour, minute and second are
	 * zero-padded when 9 or less, so 9 becomes "09", and the month is written as a name from the
	 * zero-based array.
	 */
	private String BuildJavascriptHeader() {
		StringBuffer content = new StringBuffer("");
		
		content.append("\n<script language=\"javascript\">\n");
		content.append("\nvar months = new Array (\"January\", \"February\", \"March\", \"April\", \"May\", \"June\", \"July\", \"August\", \"September\", \"October\", \"November\", \"December\");\n");
		content.append("\nfunction localclock()\n");
		content.append("{\n");
		content.append("    var currTime = new Date();\n");
		content.append("    var lMonth   = currTime.getMonth();\n");
		content.append("    var lDate    = currTime.getDate();\n");
		content.append("    var lYear    = currTime.getFullYear();\n");
		content.append("    var lHours   = currTime.getHours();\n");
		content.append("    var lMinutes = currTime.getMinutes();\n");
		content.append("    var lSeconds = currTime.getSeconds();\n");
		content.append("    if (lDate <= 9)    lDate    = \"0\" + lDate;\n");
		content.append("    if (lHours <= 9)   lHours   = \"0\" + lHours;\n");
		content.append("    if (lMinutes <= 9) lMinutes = \"0\" + lMinutes;\n");
		content.append("    if (lSeconds <= 9) lSeconds = \"0\" + lSeconds;\n");
		content.append("    document.systemTimeForm.LocalDateAndTime.value = months[lMonth] + \" \" + lDate + \", \" + lYear + \"     \" + lHours + \":\" + lMinutes + \":\" + lSeconds;\n");
		content.append("    setTimeout('localclock()', 1000);\n");
		content.append("}\n");
		content.append("\nfunction init()\n");
		content.append("{\n");
		content.append("    localclock();\n");
		content.append("}\n\n");
		content.append("</script>\n");
		
		return content.toString();
	} //BuildJavascriptHeader

	/**
	 * Writes a fixed DEBUG trace line when that level is enabled.
	 */
	public void debug(String string) {
		if (cip.http.TraceDefaults.checkLevel(Level.DEBUG)) {
	    cip.http.TraceDefaults.traceInterface.debug(getClass().getName(),"?",
			    "login huron from http-client");
	  }
  }
	
	//class (and associated Thread) for resetting entries inside connAuthMap that are older than LOCK_AUTH_TIME_MS
	private static final class AuthPruner implements Runnable
	{
		/**
		 * Started once from the static initializer, which comes after connAuthMap's initializer,
		 * so the table exists before the first sweep. On each pass it drops entries whose failures
		 * have lapsed, holding the table lock, then sleeps five minutes outside the lock.
		 */
		public void run()
		{
			boolean goodState = true;
			while( goodState )
			{
				synchronized( connAuthMap )
				{
					if( !connAuthMap.isEmpty() )
					{
						// Keys are collected first and removed after the iteration, because
						// removing from the Hashtable while its entry iterator is running would
						// break that iteration.
						LinkedList deleteList =new LinkedList();
						Set entrySet = connAuthMap.entrySet();
						Map.Entry nextEntry;
						final Iterator entries = entrySet.iterator();
						while( entries.hasNext() )
						{
							nextEntry = (Map.Entry) entries.next();
							// isGracePeriodMet applies the reset first, so only entries with no
							// recent failures are removed; a blocked IP stays until its window
							// lapses.
							if ( ((ConnectionAuthInfo) nextEntry.getValue()).isGracePeriodMet() )
							{
								deleteList.add( nextEntry.getKey() );
							}
						}
						final Iterator deletes = deleteList.iterator();
						while( deletes.hasNext() )
						{
							connAuthMap.remove( ( String ) deletes.next() );
						}
					}
				}
				try
				{
					Thread.sleep( LOCK_AUTH_TIME_MS );
				}
				catch( InterruptedException ex )
				{
					cip.http.TraceDefaults.traceInterface.warn(ServiceabilityServlet.class.getName(),"?",
							"AuthPruner's sleep has been interrupted, connAuthMap is no longer being pruned!");
					
					// An interrupt ends the loop for good; after that no code removes entries,
					// though their counters still reset when read.
					goodState = false;
				}
			}
		}
	}
	
	/**
	 * Failure state for one IP: the failure count, the time of the latest failure and a block
	 * flag, reset lazily whenever the entry is read or updated.
	 */
	private static final class ConnectionAuthInfo
	{
		/**
		 * Starting at 0 puts a new entry far outside the window, so the first reset check in
		 * incrementAuthFailure changes nothing.
		 */
		private long lastFailTime  = 0;
		private int  numFailures   = 0;
		private boolean isBlocked  = false;
		
		public ConnectionAuthInfo()
		{
			return;
		}
		
		/**
		 * True when, after applying the reset, the entry is unblocked with no failures; this is
		 * the pruner's removal test.
		 */
		private boolean isGracePeriodMet()
		{
			checkFailureGracePeriod();
			return !isBlocked && numFailures==0;
		}
		
		private void checkFailureGracePeriod()
		{
			// The reset applies once more than LOCK_AUTH_TIME_MS has passed since the latest
			// failure. Example: with the last failure at 1000000 ms, a check at 1300001 ms clears
			// the count and the block.
			if( lastFailTime + LOCK_AUTH_TIME_MS < System.currentTimeMillis() )
			{
				numFailures = 0;
				isBlocked   = false;
			}
		}
		
		public boolean isBlocked()
		{
			checkFailureGracePeriod();
			return isBlocked;
		}
		
		/**
		 * A lapsed window is reset before counting, so a failure after a quiet period starts again
		 * at 1. Example: five failures, each within five minutes of the previous one, reach
		 * MAX_AUTH_FAILURE and block; the block ends five minutes after the fifth.
		 */
		public void incrementAuthFailure()
		{
			checkFailureGracePeriod();
			++numFailures;
			lastFailTime = System.currentTimeMillis();
			if( numFailures >= MAX_AUTH_FAILURE )
			{
				isBlocked = true;
			}
		}
	}

} // End of class ServiceabilityServlet
