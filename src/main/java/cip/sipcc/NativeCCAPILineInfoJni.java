package cip.sipcc;

/**
 * Static bindings into the native call-control library; each method takes a native line-info
 * handle as lineInfo (from CCAPILinegetLineInfo or a line event) and returns that line's current
 * value from native code, with no state cached on the Java side.
 */
public class NativeCCAPILineInfoJni {
	
	public static native int CCAPIlineInfogetID(int lineInfo);
	public static native String CCAPIlineInfogetName(int lineInfo);
	public static native String CCAPIlineInfogetLabel(int lineInfo);
	public static native String CCAPIlineInfogetNumber(int lineInfo);
	public static native String CCAPIlineInfogetExternalNumber(int lineInfo);
	public static native int CCAPIlineInfogetButton(int lineInfo);
	public static native boolean CCAPIlineInfogetRegState(int lineInfo);
	public static native boolean CCAPIlineInfoisCFWDActive(int lineInfo);
	public static native String CCAPIlineInfogetCFWDName(int lineInfo);
	public static native int CCAPIlineInfogetMWIStatus(int lineInfo);
	public static native int CCAPIlineInfogetMWIType(int lineInfo);
	public static native int CCAPIlineInfogetMWINewMsgCount(int lineInfo);
	public static native int CCAPIlineInfogetMWIOldMsgCount(int lineInfo);
	public static native int CCAPIlineInfogetMWIPrioNewMsgCount(int lineInfo);
	public static native int CCAPIlineInfogetMWIPrioOldMsgCount(int lineInfo);
	public static native String CCAPIlineInfogetContact(int lineInfo);
	public static native int CCAPIlineInfogetLineType(int lineInfo);
	public static native String CCAPIlineInfogetIntercomCode(int lineInfo);
	/**
	 * Returns the whole capability set as an array, while the next method tests one capability
	 * given as capability for the line in lineInfo.
	 */
	public static native int[] CCAPILineInfogetCapabilitySet(int lineInfo);
	public static native boolean CCAPILineInfohasCapability(int lineInfo, int capability);
	public static native int CCAPIlineInfogetMWILampPolicy(int lineInfo);

    
    /**
     * Returns true if the HuntGroup Status indicator on a DN (line)
     * is allowed to be displayed
     * 
     * @param lineInfo
     *          a line-info handle
     * @return true if the HuntGroup Status indicator on a DN(line) is allowed to be displayed
     */
	public static native boolean CCAPIlineInfoisShowHuntGroupStatus(int lineInfo);
}
