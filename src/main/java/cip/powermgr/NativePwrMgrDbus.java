package cip.powermgr;

/**
 * Java interface to load NativePwrMgrDbus JNI library and initialize JNI
 * libraries in the NativePwrMgrDbus package.
 * 
 * All methods are static; no instance is needed.
 * 
 */
public final class NativePwrMgrDbus {
    static {
        // A failed load is only printed, so the class still initializes and the problem shows up
        // later as an UnsatisfiedLinkError on the first native call.
        try {
            System.loadLibrary("NativePwrMgrDbus");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * This class is never instantiated because every member is static.
     */
    private NativePwrMgrDbus() { }

    /**
     * Initializes the NativePwrMgrDbus JNI Interface.
     */
    public static native void initNativePwrMgr();
    
    /**
     * Deinitializes the NativePwrMgrDbus JNI Interface.
     */
    public static native void deinitNativePwrMgr();
    
    /**
     * Enables or disables the Power Save Plus feature.
     * @param enable set to false to disable the power save plus, true to make it enabled.
     */
    public static native int PowerSavePlusEnable(int config, int period , boolean enable);
    
    /**
     * The first four bytes are the start and end hour and minute of the work window, passed to the
     * native layer exactly as given.
     */
    public static native int SetCustomerWorkTimeConfig
                                                 (byte  FROMhour,
                                                  byte fromMin,
                                                  byte tohour,
                                                  byte toMin,
                                                  byte numDayConfigs,
                                                  int srtNomPeriod,
                                                  int loginPeriod,
                                                  int remindInterval,
                                                  String snoozeOption,
                                                  String remindToneLevel);
    
    public static native int PlayAudibleAlert(int alertReason);
    
    public static native int SetTimezoneDaylightsavetimeOffset (int offset);
    
    public static native int  SetPhonePowerLevel(int powerLevel);
    
    public static native void SignalCallingStatus(byte type);
    
    public static native void SignalResyncStatus(int type);
    
    public static native void SignalUpgradeStatus(int type);
    
    /**
     * This returns the native status code unchanged.
     */
    public static native int UserCancelSleeping( int reason);
}
