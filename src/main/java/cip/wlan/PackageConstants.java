package cip.wlan;

public class PackageConstants {    
	
	public static final int ACTIVE_INTERFACE_ETHERNET = 0;
    public static final int ACTIVE_INTERFACE_WIFI     = 1;
    
    /**
     * Scan period in milliseconds, so 10000L is 10 seconds.
     */
    public static final long WIFI_SCAN_TIMER_INTERVAL = 10000L;              // 10 seconds
    public static final String WIFI_SCAN_TIMER_NAME = "WLANScanTimer";

    public static final long WIFI_TOGGLE_EVENT_TIMER_INTERVAL = 1000L;       // 1 seconds    
    public static final String WIFI_TOGGLE_EVENT_TIMER_NAME = "WLANToggleEventTimer";
    
    public static final long WIFI_DELAY_SCAN_TIMER = 15000L;          // 15 seconds    
    public static final String WIFI_DELAY_SCAN_TIMER_NAME = "DelayWLANScanTimer";
    
    /**
     * With this at 1, the trace commands accept only profile index 0.
     */
    public static final int  MAX_WLAN_PROFILE = 1;        // max wlan profile per device
    
    public static final int MAX_UCM_WLAN_PROFILE = 1;     // max wlan profile set by UCM
    
    public static final int WLAN_DEFAULT_INDEX = 0;       // the default index of wlan profile 
        
    /**
     * Labels in the wifi info report are padded to this width so the values line up in one column.
     */
    public static final int WLAN_DEBUG_MAX_LABEL_LENGTH = 45;

}
