/*
 * Groups the external microphone's property name strings as constants; MIC_BASE is the shared
 * device.mic prefix followed by a .* suffix.
 */
package cip.setg;

public final class MicProperty {
    public final static String MIC_BASE = "device.mic.*";
    /**
     * The status name sits under device.settings.exmic, not under the device.mic prefix the other
     * names share.
     */
    public final static String MIC_STATUS        = "device.settings.exmic.devicestatus";
    public final static String MIC_CHARGING      = "device.mic.charging";
    public final static String MIC_UPGRADING     = "device.mic.upgrading";
    public final static String MIC_BATTERY       = "device.mic.micbattery";
    public final static String MIC_MUTE_STATE    = "device.mic.mutestate";
    public final static String MIC_SUBORDINATE   = "device.mic.subordinate";
    public final static String MIC_WARN          = "device.mic.warn";
    public final static String RF_POWER_LEVEL    = "device.mic.rfpowerlevel";
    public final static String RF_ID             = "device.mic.rfid";
    public final static String REGION            = "device.mic.region";
    public final static String VERSION           = "device.mic.version";
    public final static String SERIESNUM         = "device.mic.seriesnum";
    public final static String MIC_RSSI          = "device.mic.rssi";
}
