package cip.msui;

/**
 * Saved settings of one Bluetooth headset, an entry of HeadsetProperty. An empty mac_addr marks
 * a free entry; a volume of -1 means no volume has been saved yet.
 */
public class HeadsetSettings {
    /**
     * -1 marks an unsaved volume, so it is never a real level.
     */
    public int volume = -1;
    public String mac_addr = "";
    public int id = 0;
}
