package cip.sidecar;

/**
 * Holds only constants for the event codes, key codes and status codes the native layer passes
 * back through waitForCallback. The values are shared with native code, so changing one breaks the
 * mapping on both sides.
 */
final class NativeSideCarCallback
{
    // Events codes for the callback from the native code.
    static final int SIDECAR_ONLINE = 1; // Online Event
    static final int SIDECAR_OFFLINE = 2; // Offline Event
    static final int SIDECAR_MODULE_1_CONTRAST = 3; // Sidecar Contrast Control State Callback
    static final int SIDECAR_MODULE_2_CONTRAST = 4; // for Dual Sym Support
    static final int SIDECAR_LOADID = 5; // Code Load Id Response
    static final int SIDECAR_KEYPRESS = 6; // Sidecar Key Presses/Extended Display
    static final int SIDECAR_MODULE_1_BRIGHTNESS = 7; // Sidecar Brightness Control State Callback
    static final int SIDECAR_MODULE_2_BRIGHTNESS = 8; // for Dual Sym Support
    static final int SIDECAR_UDI_CLASS = 9; // String : UDI Product Class
    static final int SIDECAR_UDI_DESC = 10; // String : UDI Product Description
    static final int SIDECAR_UDI_NAME = 11; // String : UDI Product Name
    static final int SIDECAR_UDI_VERID = 12; // String : UDI Option Firmware Version ID
    static final int SIDECAR_UDI_SN = 13; // String : UDI Product Serial Number

    /**
     * Code 14 is not defined here. Codes 15 to 17 carry headset settings, and the ranges in their
     * comments are what the native side reports.
     */
    static final int SIDECAR_CONFIG_EQ = 15; // Equalizer Setting : level(1-5), flat/s-eq(1), none-s-eq(0)
    static final int SIDECAR_CONFIG_SIDETONE = 16; // Sidetone Level : offWeak(0) offStrong(1) on(2)
    static final int SIDECAR_CONFIG_MIC_GAIN = 17; // HEADSET Microphone Gain(1-5)
    static final int SIDECAR_DOCKER_NOTIFY_EVENT = 18; // Docker event

    static final int SIDECAR_HEADSET_NOTIFY_EVENT = 19; // Headset state

    
    static final int SIDECAR_DOCKER_UPGRADE_STATUS = 20; // Docker upgrade status
    
    static final int SIDECAR_DOCKER_MODEL_NAME = 21; // String
    static final int SIDECAR_HEADSET_MODEL_NAME = 22; // String
    static final int SIDECAR_HEADSET_SERIAL_NUM = 23; // String
    
    static final int CALL_STATISTICS_FORMAT = 24; // String defines call statistics format
    static final int CALL_STATISTICS_DATA = 25; // String contains call statistics

    static final int SIDECAR_ADMIN_RADIO = 26;
    static final int SIDECAR_ADMIN_BANDWIDTH = 27;
    static final int SIDECAR_ADMIN_BT = 28;
    static final int SIDECAR_ADMIN_CNF = 29;

    /**
     * The status values 16 to 19 match STATUS_POWER_ON through STATUS_RUNNING below.
     */
    static final int SIDECAR_AGENT_STATUS = 30;	// Agent Status: POWER_ON(16) CONNECTED(17) DOWNLOAD(18) RUNNING(19) 

    static final int SIDECAR_UPGRADE_METHOD = 31;

    static final int SIDECAR_RINGER_CTL_MODE = 32;

    // KEYBOARD KEYS
    static final int KEY_HOOK = 1;
    static final int KEY_MUTE = 2;
    static final int KEY_HOLD = 3;
    static final int KEY_DROP = 4;
    
    static final int KEY_VOLUP = 5; // Volume up key
    static final int KEY_VOLDOWN = 6; // Volume down key

    // Docker Event code 
    static final int DOCKER_EVENT_UPGRADE_READY = 1;
    static final int DOCKER_EVENT_STATE = 2;
    
    // Headset Event code
    static final int HEADSET_EVENT_STATE = 1;

    // Agent Status
    static final int STATUS_POWER_ON  = 0x10;
    static final int STATUS_CONNECTED = 0x11;
    static final int STATUS_DOWNLOAD  = 0x12;
    static final int STATUS_RUNNING   = 0x13;
    /**
     * STATUS_PRE_REBOOT (0x14) has no matching entry in the SIDECAR_AGENT_STATUS comment above.
     */
    static final int STATUS_PRE_REBOOT   = 0x14;

    /**
     * The private constructor stops the class from being instantiated.
     */
    private NativeSideCarCallback()
    {
    }
}
