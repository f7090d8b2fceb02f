/*
 * Reads logging settings from the system property manager and parses log-server strings. The
 * strings look like host[:port]@parameters, or [ipv6]:port@parameters, where the parameters are
 * key=value pairs split by ';'. Every parser first removes all spaces. Missing or unparsable parts
 * fall back to fixed defaults: port 4061, log level 7, enabled flag -1.
 */
package cip.cfg;

import cip.logger.Level;
import cip.logserver.NativeLogServer;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;
import cip.util.StringUtil;

public class ServiceAbilityConfig {

	/**
	 * Codes outside the errorReason array, including negatives, give an empty string instead of an
	 * exception.
	 */
	public static String decodeErrorReason(int code) {
		if (code >=0 && code < NativeLogServer.errorReason.length) {
			return NativeLogServer.errorReason[code];
		}
		return "";
	}

	public static boolean getRemoteLog() {
		return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.remoteLog")).getValue();
	}

	/**
	 * Each comma-separated token names a bit position to set. For example, "1,3" gives 2|8 = 10. A
	 * non-numeric token counts as "0" and sets bit 0, and a failure on one token is logged and
	 * skipped while the rest still count.
	 */
	public static short getLogProfile() {
		int value = 0;
		
		String strLogProfile = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.logProfile")).getValue();

		TraceDefaults.traceInterface.debug(NativeLogServer.class.getName(),"getLogProfile","parse strLogProfile : string="+strLogProfile);
		StringTokenizer tokenizer = new StringTokenizer(strLogProfile, ","); 
		while(tokenizer.hasMoreTokens())
		{
			String strToke = null;
			try{
				strToke = (String)tokenizer.nextToken();
				TraceDefaults.traceInterface.debug(NativeLogServer.class.getName(),"getLogProfile","parse strLogProfile : nextToken="+strToke);
				if(!StringUtil.isNumeric(strToke))
				{
					strToke = "0";
				}
				int position = Integer.parseInt(strToke);
				// Java shifts an int by only the low 5 bits of the count, so position 33 sets bit
				// 1. The cast to short at the end keeps only bits 0 to 15.
				value |= (1<<position);
			}
			catch(Exception e)
			{
				TraceDefaults.traceInterface.debug(NativeLogServer.class.getName(),"getLogProfile","parse error : string="+strToke);
			}
		}
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(NativeLogServer.class.getName(),"getLogProfile","parseresult = "+value);
		return (short) value;
		
	}

	public static String getipv4ValidLogServer(String host) {
		String original=replaceAll(" ", "", host);
		String[] tmpArray = StringUtil.split(original, ':');
		if ( tmpArray[0].indexOf("@")>-1 ){
			return (StringUtil.split(tmpArray[0],'@'))[0];
		}
		return tmpArray[0];
	}

	public static String getipv6ValidLogServer(String host) {
		String original=replaceAll(" ", "", host);
		String[] tmpArray = StringUtil.split(original, '@');
		// For "[fe80::1]:600@base=3", the part before '@' contains ']', so the text between the
		// leading '[' and ']' is returned: "fe80::1".
		if ( tmpArray[0].indexOf("]")>-1 ){
			return (tmpArray[0]).substring(1, original.indexOf("]"));
		}
		return tmpArray[0];
	}

	public static int getipv4ValidLogServerPort(String host) {
		int port = 4061;
		String[] tmpArray = null;
		String tmpstr = replaceAll(" ", "", host);
		tmpArray = StringUtil.split(tmpstr, '@');
		// The port is the text after the first ':' in the part before '@', so "h:600@x" gives 600.
		// A non-numeric value or one outside 0..65535 keeps 4061.
		if (tmpArray[0].indexOf(":")>-1 ) {
			tmpstr = tmpArray[0].substring(tmpArray[0].indexOf(":")+1);
			try {
				int tmpPort = Integer.parseInt(tmpstr);
				if (tmpPort >=0 && tmpPort <=65535) {
					port = tmpPort;
				}
			}
			catch (NumberFormatException nfe) {
				if (TraceDefaults.checkLevel(Level.WARN)){
					TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),"cfg.getipv4ValidLogServerPort", nfe.toString());
				}
			}
		}
		return port;
	}

	public static int getipv6ValidLogServerPort(String host) {
		int port = 4061;
		String tmpArray = null;
		String tmpstr = replaceAll(" ", "", host);
		int index = tmpstr.indexOf("]");
		int lastIndex = tmpstr.lastIndexOf(":");
		// A port exists only when the last ':' comes after ']'. "[a::1]:600@x" gives "600", while
		// "[a::1]" has no ':' after ']' and keeps 4061.
		if (tmpstr.indexOf("]")>-1 && lastIndex > index) {
			if ( tmpstr.indexOf("@")>-1 ){
				tmpArray = tmpstr.substring(lastIndex + 1, tmpstr.indexOf("@"));
			} else {
				tmpArray = tmpstr.substring(lastIndex + 1);
			}
		}

		if (tmpArray != null) {
			try {
				int tmpPort = Integer.parseInt(tmpArray);
				if (tmpPort >=0 && tmpPort <=65535) {
					port = tmpPort;
				}
			}
			catch (NumberFormatException nfe) {
				if (TraceDefaults.checkLevel(Level.WARN)){
					TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),"cfg.getipv6ValidLogServerPort", nfe.toString());
				}
			}
		}
		return port;
	}

	/**
	 * Lower-cases the whole string, so keys match regardless of case, and returns the text after
	 * "pattern=" in the first ';'-separated piece that contains it. Returns null when no piece
	 * does.
	 */
	private static String getParameterByPattern(String parameter,String pattern){
		String para = replaceAll(" ","",parameter).toLowerCase();
		String[] tmpArray = StringUtil.split(para, ';');
		String tmpPf = pattern+'=';
		for (int i=0;i<tmpArray.length; i++) {
			if ( tmpArray[i].indexOf(tmpPf)>-1 ) {
				return tmpArray[i].substring(tmpArray[i].indexOf(tmpPf)+tmpPf.length());
			}
		}
		return null;
	}

	/**
	 * Returns 0 when pfs parses to 0, or when there is no pfs key but the string is not blank.
	 * Returns -1 for a blank string, a non-zero pfs or an unparsable one.
	 */
	public static byte getLogServerEnabled(String logServer){
		byte result = -1;
		String pfs = getParameterByPattern(logServer,"pfs");
		if (pfs != null) {
			try {
				if (Byte.parseByte(pfs)==0){
					result = 0;
				}
			}
			catch (NumberFormatException e) {
				TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(), "cfg.getLogServerEnabled", e.toString());
			}
		}
		else if ((replaceAll(" ", "",logServer)).length() > 0) {
			result = 0;
		}
		return result;
	}

	public static byte getLogLevel(String logserver) {
		byte logLevel = 7;
		byte tmpLogLevel = -1;
		String stmpLogLevel = getParameterByPattern(logserver,"base");
		if (stmpLogLevel != null) {
			try {
				tmpLogLevel = Byte.parseByte(stmpLogLevel);
			}
			catch (NumberFormatException nfe) {
				TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),"cfg.getLogLevel", nfe.toString());
			}
			// Only levels 0 to 7 replace the default. "base=9" and an unparsable value
			// (tmpLogLevel stays -1) both return 7.
			if (tmpLogLevel> -1 && tmpLogLevel < 8) {
				logLevel = tmpLogLevel;
			}
		}
		return logLevel;
	}

	public static boolean getConsoleAccess() {
		BooleanProperty boolProtity = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.consoleaccess");
		boolean bConsoleAccess = boolProtity.getValue();
		return bConsoleAccess;	
	}

	/**
	 * Replaces every occurrence of replace in original with with.
	 * Returns original unchanged if any argument is null.
	 */
	private static String replaceAll(String replace,String with,String original)
	{
		if(replace==null||with==null||original==null) return original;		
		StringBuffer sb=new StringBuffer(original);
		int count=replace.length();while(sb.indexOf(replace)>-1)
		{
			int index=sb.indexOf(replace);
			sb.replace(index,index+count,with);
		}
		return sb.toString();
	}

}
