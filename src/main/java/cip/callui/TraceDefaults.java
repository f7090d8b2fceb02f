/*
 * Keeps one shared trace level for the call UI and sends debug, notice and warning messages to a
 * trace service that is looked up from SystemManager when the class loads. A message is written
 * only when checkLevel passes it against that level. The class also builds categories for "debug"
 * and for three "show" commands, and a listener for each one. Each listener's setLevel writes the
 * same static level, so whichever listener is told last sets the filtering for every trace method.
 * The userRequest methods build text reports from the CallUi model and from system properties.
 */
package cip.callui;

import cip.callagent.CallControlState;
import cip.cfg.DeviceLines;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.IntegerProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.LampColorValues;
import cip.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public class TraceDefaults {

	/**
	 * Shared by every listener below and read by checkLevel; it starts at NOTICE until a setLevel
	 * call replaces it.
	 */
	static private Level level = Level.NOTICE;

	/**
	 * Both service lookups run during static initialization, so the services must be registered
	 * with SystemManager before this class is first used.
	 */
	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService
	.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);
	/**
	 * Public so that listeners and other classes can call printStackTrace and the other trace
	 * methods directly, without going through a level helper.
	 */
	public static final ITrace traceInterface = (ITrace) traceService
	.getInterface(ITrace.class);


	// Create the category for log decision purposes

	final static String TRACE_NAME = "cip.callui";
	final static String TRACE_DISPLAYNAME = "CallUI";
	final static String TRACE_TOOLTIP = "";

	/**
	 * The debug category shares TRACE_NAME with the three "show" categories below; only the second
	 * argument tells them apart.
	 */
	final static Category category =
		new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);

	/**
	 * The debug listener only changes the shared level; it returns null for any user command, so
	 * it produces no command output.
	 */
	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

		public void setLevel(Level newlevel) {

			level = newlevel;
		}

		public String userRequest(String cmd) {

			return null;
		}
	};

	private TraceDefaults() {
		// allows access to only static methods
	}

	/**
	 * Ignores the name and returns true every time, so no trace name is ever filtered out here.
	 */
	public static boolean decide(String name) {

		return true;
	}


	/**
	 * Passes only when the requested level is greater than or equal to the current shared level,
	 * as Level.isGreaterOrEqual decides.
	 */
	public static boolean checkLevel(Level levelParam) {

		// A level check gets the level associated with the trace
		// and compares it with the level desired to print.
		return (levelParam.isGreaterOrEqual(level));
	}

	/**
	 * Simple debug trace method
	 */
	protected static void debug(Object cgthis, String method, String msg) {

		if (checkLevel(Level.DEBUG)) {

			// cgthis is used only for its runtime class name, which serves as the trace source; a
			// null cgthis throws only when this level check passes.
			traceInterface.debug(cgthis.getClass().getName(), method, msg);
		}
	}
	/**
	 * Simple notice trace method
	 */
	protected static void notice(Object cgthis, String method, String msg) {

		if (checkLevel(Level.NOTICE)) {
			traceInterface
			.notice(cgthis.getClass().getName(), method, msg);

		}
	}
	/**
	 * Simple warning trace method
	 */
	protected static void warn(Object cgthis, String method, String msg) {

		if (checkLevel(Level.WARN)) {
			traceInterface.warn(cgthis.getClass().getName(), method, msg);

		}
	}

	static final String SHOWFEATURE = "feature";

	/**
	 * Category for "show feature"; its listener is the one that getFeature below also calls.
	 */
	static final Category category_showfeature = new Category(TRACE_NAME,
			"show", SHOWFEATURE, "", "", "");

	/**
	 * Reports the configured line and feature keys as a table, either for all of them or for one
	 * 1-based key number.
	 */
	static TraceCmdListenerIF listener_showfeature = new TraceCmdListenerIF() {

		public void setLevel(Level new_level) {
			level = new_level;
		}

		public String userRequest(String userCmd) {
			// The argument must be exactly "all", which is case-sensitive, or an integer; any
			// other text returns the usage message.
			Map<String,LineItemModel> lines = CallUi.getCallUIModel().getLinesMap();
			int numKeys = DeviceLines.getEffectiveLineFeatureCount();
			if (!userCmd.equals("all")) {
				int ch = 0;
				try {
					ch = Integer.valueOf(userCmd.trim()).intValue();
				} catch (NumberFormatException ine) {
					return  "\ncommand failed\nUsage:\nshow feature <all/#>\n" ;
				}
				// Key numbers are 1-based and capped by the effective line-feature count; for
				// example, with 6 keys, "0" and "7" both get the no-match message.
				if(ch <= 0 || ch > numKeys){
					return "No matching feature keys found\n";
				}

			}
			StringBuffer sb = new StringBuffer("");
			sb.append("\n");
			sb.append("Inst \tType  \tLabel                            \tState     \tFeature");
			sb.append("\n");
			// For each key position, every line item is scanned, and an item sits at position i
			// when its zero-based getIndex() plus one equals i.
			for(int i=1;i<=numKeys;i++){
				// Stays true only when no line item occupies position i; that case is handled
				// after the scan.
				boolean match = true;
				Iterator<LineItemModel> itr = lines.values().iterator();

				while(itr.hasNext()) {
					LineItemModel lineItem = itr.next();
					String tip = lineItem.getLabel();
					// An empty or null label falls back to the item's directory number, so the
					// label column is still filled.
					if ((tip == null ) || (tip.equals(""))){
						tip = lineItem.getDn();
					}
					if (lineItem != null && ( (lineItem.getIndex() + 1) == i )) {
						match=false;
						// Rows are appended only in "all" mode or when the argument names this
						// exact position.
						if (userCmd.equals("all") || userCmd.equals(String.valueOf(i))){
							sb.append(StringUtil.formatStringByLengthSpaces(""+i, 5));
							sb.append("\t");
							// The key type and line type pick the row kind. Key type 1 is a line
							// (ICOMM when the line type is 2, otherwise LINE) with a call-state
							// column. Key type 2 with line type 0 is SPEED, and key type 3 with
							// line type 1 is SURL. Every other pairing falls through to the
							// feature-ID switch.
							if(lineItem.getLineKeyType()==1){
								if(lineItem.getLineType()==2){
									sb.append("ICOMM ");
								}
								else{
									sb.append("LINE  ");
								}
								sb.append("\t");
								sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
								sb.append("\t");
								sb.append(StringUtil.formatStringByLengthSpaces(SimpleFilterState.mapStateToString(lineItem.getCallState()), 12));
								sb.append("\t");
							}
							else if((lineItem.getLineKeyType()==2) && (lineItem.getLineType()==0)){
								sb.append("SPEED ");
								sb.append("\t");
								sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
								sb.append("\t");
								sb.append("-");
								sb.append("\t");
							}
							else if((lineItem.getLineKeyType()==3) && (lineItem.getLineType()==1)){
								sb.append("SURL  ");
								sb.append("\t");
								sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
								sb.append("\t");
								sb.append("-");
								sb.append("\t");
							}
							else{
								// switch on the feature id of the key
								switch(lineItem.getFeatureID()){
								case 19:
									sb.append("DFEAT ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(lineItem.getDynamicFeatureState() ==
										5? StringUtil.formatStringByLengthSpaces("ON", 10) : StringUtil.formatStringByLengthSpaces("OFF", 10));
									sb.append("\t");
									sb.append("PRIVACY");
									break;
								case 21:
									sb.append("DFEAT ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									// Dynamic-state mapping for this key: 1 is IDLE, 2 BUSY, 4
									// ALERTING, 3 DND, and any other value shows "-".
									if(lineItem.getDynamicFeatureState()==1){
										sb.append(StringUtil.formatStringByLengthSpaces("IDLE",10));
									}
									else if(lineItem.getDynamicFeatureState()==2){
										sb.append(StringUtil.formatStringByLengthSpaces("BUSY",10));
									}
									else if(lineItem.getDynamicFeatureState()==4){
										sb.append(StringUtil.formatStringByLengthSpaces("ALERTING",10));
									}
									else if(lineItem.getDynamicFeatureState()==3){
										sb.append(StringUtil.formatStringByLengthSpaces("DND",10));
									}
									else{
										sb.append(StringUtil.formatStringByLengthSpaces("-",10));
									}
									sb.append("\t");
									sb.append("BLF_SD");
									break;
								case 22:
									sb.append("DFEAT ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									// Same mapping as the case above except that there is no DND
									// branch, so state 3 shows "-" here.
									if(lineItem.getDynamicFeatureState()==1){
										sb.append(StringUtil.formatStringByLengthSpaces("IDLE",10));
									}
									else if(lineItem.getDynamicFeatureState()==2){
										sb.append(StringUtil.formatStringByLengthSpaces("BUSY",10));
									}
									else if(lineItem.getDynamicFeatureState()==4){
										sb.append(StringUtil.formatStringByLengthSpaces("ALERTING",10));
									}
									else{
										sb.append(StringUtil.formatStringByLengthSpaces("-",10));
									}
									sb.append("\t");
									sb.append("DCP");
									break;
								case 129:
									sb.append("DFEAT ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(lineItem.getDynamicFeatureState() ==
										5? StringUtil.formatStringByLengthSpaces("ON", 10) : StringUtil.formatStringByLengthSpaces("OFF", 10));
									sb.append("\t");
									sb.append("MOBILITY");
									break;
								case 139:
									sb.append("DFEAT ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(lineItem.getDynamicFeatureState() ==
										5? StringUtil.formatStringByLengthSpaces("LOGIN", 10) : StringUtil.formatStringByLengthSpaces("LOGOUT", 10));
									sb.append("\t");
									sb.append("HLOG");
									break;
								case 130:
									sb.append("DFEAT ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(lineItem.getDynamicFeatureState() ==
										5? StringUtil.formatStringByLengthSpaces("ON", 10) : StringUtil.formatStringByLengthSpaces("OFF", 10));
									sb.append("\t");
									sb.append("DND");
									break;
								case 1:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("REDIAL");
									break;
								case 128:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("GPICKUP");
									break;
								case 135:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("OPICKUP");
									break;
								case 127:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("PICKUP");
									break;
								case 134:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("CALLBACK");
									break;
								case 133:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("QRT");
									break;
								case 27:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("MCID");
									break;
								case 140:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("ALLCALLS");
									break;
								case 159:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("RECORD");
									break;
								case 123:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("MEETME");
									break;
								case 126:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("PARK");
									break;
								case 141:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("ANSWER");
									break;
								case 142:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("ALERTINGCALLS");
									break;
								case 143:
									sb.append("PLK   ");
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces(tip,33));
									sb.append("\t");
									sb.append(StringUtil.formatStringByLengthSpaces("-", 10));
									sb.append("\t");
									sb.append("QUEUESTATUS");
									break;
									default:
								}
							}
							sb.append("\n");
							// In single-key mode, the scan stops after the first item written, so
							// only one row is printed even when several items share that position.
							if (userCmd.equals(String.valueOf(i))){
								break;
							}
						}
					}
				}
				if (userCmd.equals("all") || userCmd.equals(String.valueOf(i)))
				{
					// An empty position prints its number alone on a line; for example, if key 4
					// has no item, the output contains "4" followed by a newline.
					if (match == true)
					{
						sb.append(i);
						sb.append("\n");
					}
				}
			}
			return sb.toString();
		}

	};

	static final String SHOWLINEINFOCUS = "line-in-focus";
	static final String TRACE_SHOWLINEINFOCUS_HELP = "show line-in-focus";

	/**
	 * Category for "show line-in-focus"; the help text is passed in two argument positions.
	 */
	static final Category category_showlineinfocus = new Category(TRACE_NAME,
			"show", SHOWLINEINFOCUS, TRACE_SHOWLINEINFOCUS_HELP,
			TRACE_SHOWLINEINFOCUS_HELP, "");

	static TraceCmdListenerIF listener_showlineinfocus = new TraceCmdListenerIF() {

		public void setLevel(Level new_level) {

			level = new_level;
		}

		// Returns the integer value of the device.sessionui.activefilter property. Any exception,
		// such as a missing property or one of a different type, is caught and traced at ERROR,
		// and an empty string is returned.
		public String userRequest(String userCmd) {
			StringBuffer sb = new StringBuffer("");
			try {
				IntegerProperty focsedLineProp = (IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
				"device.sessionui.activefilter");
				int focsedLine = focsedLineProp.getValue();
				sb.append(focsedLine);
			} catch (Exception e) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
			return sb.toString();
		}

	};

	static final String SHOWSESSION = "session";

	/**
	 * Category for "show session"; its listener reads the sessions map from the CallUi model.
	 */
	static final Category category_showsession = new Category(TRACE_NAME,
			"show", SHOWSESSION, "", "", "");

	static TraceCmdListenerIF listener_showsession = new TraceCmdListenerIF() {

		public void setLevel(Level new_level) {

			level = new_level;
		}

		// An integer argument, as judged by StringUtil.isInteger, gives the detail view for one
		// session. "all", in any letter case, gives a one-line-per-session table. Anything else
		// returns the usage text.
		public String userRequest(String userCmd) {
			StringBuffer sb = new StringBuffer("\n");
			if (StringUtil.isInteger(userCmd)) {
				int ch = Integer.parseInt(userCmd);
				Map<String,SessionItemModel> sessions = CallUi.getCallUIModel().getSessions();
				// The upper bound is the number of sessions, and the match uses getIndex() plus
				// one. For example, with 3 sessions, "2" selects the session with index 1. If no
				// session has that index, only the leading newline is returned.
				if(ch <= 0 || ch > sessions.size()){
					return "No matching session found\n";
				}
				else {
					Iterator<SessionItemModel> itr = sessions.values().iterator();
					while (itr.hasNext()) {
						SessionItemModel session = itr.next() ;
						if (ch == (session.getIndex() + 1)) {
							sb.append("Session Instance : " + ch + "\n");
							sb.append("Persona          : " + session.getLineInstance() + "\n");
							// switch on the session data type
							switch (session.getDataType()) {
							case 4:
								sb.append("Call Inst ID     : " + session.getCallId() + "\n");
								CallControlState state = CallControlState.getState(session.getCallState());
								sb.append("State            : " + state + "\n");
								sb.append("Primary Label    : " + session.getPrimaryLabel() + "\n");
								sb.append("Secondary Label  : " + session.getSecondaryLabel() + "\n");
								sb.append("Duration         : " + session.getDuration(true) + "\n");
								sb.append("Secure           : " + ((session.isSecured() == true) ? "yes" : "no") + "\n");
								// Only the low 16 bits of the call handle are printed; for
								// example, a handle value of 0x00031234 shows as 4660.
								sb.append("Call Reference   : " + (session.getCallHandle().getValue() & 0x0000FFFF) + "\n");
								// The LED colour comes from the CallSessionState mapped from the
								// call-control state's id, not from the session itself.
								CallSessionState sessionState = CallSessionState.getCallSessionState(state.getId());
								sb.append("LEDColor         : " + LampColorValues.getLEDColorName(sessionState.getLEDColor(), sessionState.getLEDState()) + "\n");
								sb.append("Global Call Id   : ");
								break;
							case 0:
								sb.append("Call Reference   : New Call Idle Session");
								break;
							case 3:
								sb.append("Call Reference   : Call History Idle Session");
								break;
							case 2:
								sb.append("Call Reference   : Missed Calls Idle Session\n");
								sb.append("Primary Label    : " + session.getCount());
								break;
							}
							sb.append("\n");
							// Stops after the first matching session, so a duplicate index is
							// reported only once.
							break;
						}
					}
				}
			}
			else if (userCmd.equalsIgnoreCase("all")) {
				Map<String,SessionItemModel> sessions = CallUi.getCallUIModel().getSessions();
				// Column widths of 4, 7, 10, 16 and 9 below are padded by
				// formatStringByLengthSpaces to line up with this header.
				sb.append("Id  CallId Ref       State           LEDColor Labels\n");
				Iterator<SessionItemModel> itr = sessions.values().iterator();
				while (itr.hasNext()) {
					SessionItemModel session = itr.next() ;
					sb.append(StringUtil.formatStringByLengthSpaces("" + (session.getIndex() + 1), 4));
					switch (session.getDataType()) {
					case 4:
						sb.append( StringUtil.formatStringByLengthSpaces("" + session.getCallId() , 7));
						sb.append( StringUtil.formatStringByLengthSpaces("" + (session.getCallHandle().getValue() & 0x0000FFFF) , 10));
						CallControlState state = CallControlState.getState(session.getCallState());
						sb.append( StringUtil.formatStringByLengthSpaces( state.toString(), 16));
						CallSessionState sessionState = CallSessionState.getCallSessionState(state.getId());
						sb.append( StringUtil.formatStringByLengthSpaces( LampColorValues.getLEDColorName(sessionState.getLEDColor(), sessionState.getLEDState()), 9));              
						// The secondary label is joined with a comma only when it is not blank
						// after trimming, so a call with no secondary label shows just its primary
						// label.
						sb.append(session.getPrimaryLabel() + ((session.getSecondaryLabel().trim().length() == 0) ? "" : ("," + session.getSecondaryLabel())));
						break;
					case 0:
						// Idle sessions get a single-letter marker: N for a new call, H for call
						// history, and M followed by the missed-call count.
						sb.append("N");
						break;
					case 3:
						sb.append("H");
						break;
					case 2:
						sb.append("M " + session.getCount());
						break;
					}
					sb.append("\n");
				}
			}
			else {
				return  "\ncommand failed\nUsage:\nshow session <all/#>\n" ;
			}
			return sb.toString();
		}

	};

	/**
	 * Public entry point for the feature report; it takes the same "all" or key-number arguments
	 * as the show-feature listener and returns its text.
	 */
	public static String getFeature(String userCmd) {
		return listener_showfeature.userRequest(userCmd);
	}
}
