package cip.sidecar;

/**
 * A static facade over the native sidecar driver, with no instances. Most of its methods return
 * the driver's int or boolean result without change.
 */
public final class NativeSideCarManager
{
    /*
     Statistic types for getStatistic.
     */
    static final int STAT_UartARxThrownAway = 0;
    static final int STAT_ErrorATxBufferTooFullCntr = 1;
    static final int STAT_ErrorALayer2RecieveLengthWrongCntr = 2;
    static final int STAT_ErrorALayer2RecieveChecksumFailureCntr = 3;
    static final int STAT_ErrorRetransmitCntr = 4;
    static final int STAT_ErrorTryingtoProcessUnknownMsgCntr = 5;
    static final int STAT_UartBRxThrownAway = 6;
    static final int STAT_ErrorBTxBufferTooFullCntr = 7;
    static final int STAT_ErrorBLayer2LengthWrongCntr = 8;
    static final int STAT_ErrorBLayer2CheckSumFailureCntr = 9;
    static final int STAT_State = 10;
    static final int STAT_ContrastLevel = 11;
    static final int STAT_DebugState = 12;
    static final int STAT_BrightnessLevel = 13;

    /* Sidecar states */
    static final int STATE_POWER_ON = 16;
    static final int STATE_CONNECTED = 17;
    static final int STATE_DOWNLOAD = 18;
    static final int STATE_RUNNING = 19;

    /* Contrast/brightness control and text display options */
    static final int CONTRASTCTRL_UP = 16;
    static final int CONTRASTCTRL_DOWN = 17;
    static final int CONTRASTCTRL_SET = 0;
    static final int BRIGHTNESSCTRL_UP = 16;
    static final int BRIGHTNESSCTRL_DOWN = 17;
    static final int BRIGHTNESSCTRL_SET = 0;
    static final int GREY_SCALE_LEVEL_0 = 0;
    static final int GREY_SCALE_LEVEL_1 = 1;
    static final int GREY_SCALE_LEVEL_2 = 2;
    static final int GREY_SCALE_LEVEL_3 = 3;
    static final int TEXT_FIXED_WIDTH = 1;
    static final int TEXT_TRUNCATE_LEFT = 2;

    /* Device types */
    static final int UNKNOWN_DEVICE = 0; // Reserved
    /**
     * The device type codes start at 20. UNKNOWN_DEVICE (0) is reserved, and the numbers pair with
     * the KEM_* names below.
     */
    static final int SIDECAR_7914 = 20;
    static final int BANANARAMA_7915 = 21;
    static final int BANANARAMA_7916 = 22;

    /* Key expansion module names */
    static final String KEM_UNKNOWN = "UNKNOWN";
    static final String KEM_7914 = "7914";
    static final String KEM_7915 = "7915";
    static final String KEM_7916 = "7916";

    /**
     * DISPLAY_* and EHOOKEVENT_* are the 1/0 flags passed to the native setters, for example
     * setEHookEnable.
     */
    static final int DISPLAY_ON = 1; // To Turn ON Display
    static final int DISPLAY_OFF = 0; // To Turn OFF Display in case of Single KEM
    static final int EHOOKEVENT_ON = 1; // To Turn ON EhookEvents
    static final int EHOOKEVENT_OFF = 0; // To Turn OFF EhookEvents

    private NativeSideCarManager()
    {
    }

    /**********************************************************************************************
     * Sidecar COM Level Access
     * initializes the specified side car device
     * @param deviceType one of the SIDECAR_* definitions.
     ***********************************************************************************************/
    static native void init(int deviceType, int onBoardSidecarEnable, int onBoardSidecarChannel, 
            int sidecarComDeviceType, String serialComDevice, String serialComConfig, int reserved_sidecarContrast, 
            int reserved_sidecarIconCtrl, int reserved_sidecarLampControl);

    static native int shutDown();

    static native void reset();

    /**
     * initWaitForCallback must run before the waitForCallback loop. cancelWaitForCallback exists
     * to release a thread blocked in waitForCallback.
     */
    static native int initWaitForCallback();

    /**
     * Blocks until the native side delivers an event described by the NativeSideCarCallback codes.
     */
    static native Object waitForCallback();

    static native int cancelWaitForCallback();

    /**
     * Highlights the specified line in the Sidecar display.
     * @param lineNum The line number to activate (starting at 1).
     * Line 0 is for de-activating all lines.
     */
    static native boolean hilightText(int lineNum);

    /**
     * Sets the specified string of text at the specified position on the Sidecar display.
     * @param position The line number to activate (starting at 1).
     * @param text The text to display on the Sidecar.
     */
    static native boolean setText(int position, byte[] text, int charSet);

    static native boolean setTextString(int position, String text, int charSet);

    static native boolean setIcon(int number, int iconPage, int bitPage, int bitmap);

    static native boolean setLamp(int number, int brightness, int flashRate);

    static native boolean drawLine(int x, int y);

    static native int setContrast(int contrastCtrl, int contrastLevel, int target);

    static native int getStatistic(int target, int statType);

    static native int requestLoadName(int target);

    static native int requestUDI(int target);

    static native void setEHookEnable(int enable);

    static native int setAudioStatus(int audioPathVal, int numOfSlots);

    static native int setBrightness(int brightnessCtrl, int brightnessLevel, int target);

    static native int setLCDColor(int button, int color, int level);

    static native int powerSave(int powerMode);

    static native int setPage(int page, int moduleNumber);

    /**
     * All four arrays are parallel and indexed by glyph. SidecarFontProperty.getGlyphInfo fills
     * them with exactly NewXmlGlyphObject.MAX_GLYPHS (256) entries each.
     */
    static native int setGlyphInfo(String[] InfoArray, int[] InfoArray_1, int[] InfoArray_2, String[] InfoArray_3);

    public static native int setVolume(int KeyVal1, int KeyVal2);

    public static native int setParamTransparently(int setting, int value, int option);

    public static native int requestUpgrade(int docker, String strFileName, String type);

    public static native int requestApply(int docker);

    public static native int getFirmwareVersion(int docker);

    public static native int setAgentStatus(int docker, int status);

    public static native int configHeadset(int setting, int value, int reserved);

    public static native int setUsePhoneFeature(int docker, int enable);
    
    public static native int getAdminSettings(int docker);
    
    /** 
     Device tester command.
     */
    public static native String mdTestCMD(int CMD, byte[] data, boolean isAsk);
}
