package cip.sipcc;

/**
 * Static bindings into the native call-control library; each method takes the native line id as
 * arg0 and returns that line's current value from native code, with no state cached on the Java
 * side.
 */
public class NativeCCAPILineInfoJni {
	
	public static native int CCAPIlineInfogetID(int arg0);
	public static native String CCAPIlineInfogetName(int arg0);
	public static native String CCAPIlineInfogetLabel(int arg0);
	public static native String CCAPIlineInfogetNumber(int arg0);
	public static native String CCAPIlineInfogetExternalNumber(int arg0);
	public static native int CCAPIlineInfogetButton(int arg0);
	public static native boolean CCAPIlineInfogetRegState(int arg0);
	public static native boolean CCAPIlineInfoisCFWDActive(int arg0);
	public static native String CCAPIlineInfogetCFWDName(int arg0);
	public static native int CCAPIlineInfogetMWIStatus(int arg0);
	public static native int CCAPIlineInfogetMWIType(int arg0);
	public static native int CCAPIlineInfogetMWINewMsgCount(int arg0);
	public static native int CCAPIlineInfogetMWIOldMsgCount(int arg0);
	public static native int CCAPIlineInfogetMWIPrioNewMsgCount(int arg0);
	public static native int CCAPIlineInfogetMWIPrioOldMsgCount(int arg0);
	public static native String CCAPIlineInfogetContact(int arg0);
	public static native int CCAPIlineInfogetLineType(int arg0);
	public static native String CCAPIlineInfogetIntercomCode(int arg0);
	/**
	 * Returns the whole capability set as an array, while the next method tests one capability
	 * given as arg1 for the line in arg0.
	 */
	public static native int[] CCAPILineInfogetCapabilitySet(int arg0);
	public static native boolean CCAPILineInfohasCapability(int arg0, int arg1);
	public static native int CCAPIlineInfogetMWILampPolicy(int arg0);

    
    /**
     * Returns true if the HuntGroup Status indicator on a DN (line)
     * is allowed to be displayed
     * 
     * @param lineId
     *          a line id
     * @return true if the HuntGroup Status indicator on a DN(line) is allowed to be displayed
     */
	public static native boolean CCAPIlineInfoisShowHuntGroupStatus(int lineId);
}
