/*
 * Holds nine Ethernet counters from the native side as a string list and renders them as XML.
 * update asks NativePropertyManager to refresh this object under code 0, and clear resets the same
 * native statistic. Values land at their indices through initItem. checkPropertyStore marks the
 * property changed so the base class records the persistent value. toXml writes the XML version
 * string followed by one element per TAG_TABLE name.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeEthernetInfoProperty extends StringListProperty implements XmlFrameable {
    
    public static final int TYPE = 0;

    public static final int ETHERNET_INFO_TX_FRAMES       = 0;
    public static final int ETHERNET_INFO_TX_BROADCASTS   = 1;
    public static final int ETHERNET_INFO_TX_MULTICASTS   = 2;
    public static final int ETHERNET_INFO_UNICASTS        = 3;
    public static final int ETHERNET_INFO_RX_FRAMES       = 4;
    public static final int ETHERNET_INFO_RX_BROADCASTS   = 5;
    public static final int ETHERNET_INFO_RX_MULTICASTS   = 6;
    public static final int ETHERNET_INFO_RX_UNICASTS     = 7;
    public static final int ETHERNET_INFO_RX_PACKETNODES  = 8;

    /**
     * Element names for toXml, matched to values by index, so its nine entries must stay in the
     * same order as the nine string slots made by the constructor.
     */
    private final String TAG_TABLE[] = new String[] {
        "TxFrames",
        "TxBroadcasts",
        "TxMulticasts",
        "TxUnicasts",
        "RxFrames",
        "RxBroadcasts",
        "RxMulticasts",
        "RxUnicasts",
        "RxPacketNoDes"
    };


    public void clear() {
        NativePropertyManager.clearNativeStatProperty(0);
    }

    public void update() {
        NativePropertyManager.updateNativeStatProperty(this, 0);
    }

    public NativeEthernetInfoProperty() {
        // Nine slots, one for each index from 0 to 8 of the ETHERNET_INFO constants and of
        // TAG_TABLE.
        super(new String[9]);
    }

    public void checkPropertyStore() {
        // force it to checkin persistent value in the propery store (by base class)
        setPropertyChanged();
    }

    public void initItem(int i, String str) {

        // store Native data in Java string list
        setValue(i, str);
    }


    /**
     * Format this instance as a well formatted XML object.
     */
    public void toXml(final FileWriter input) {

        // The anonymous list writer reads the outer instance's values by index, so element i pairs
        // TAG_TABLE[i] with getValue(i).
        XmlFrameableListImpl impl = new XmlFrameableListImpl() {

            private static final String MY_TAG = "EthernetInformation";

            protected String[] getTagList() {
                return TAG_TABLE;
            }

            protected void printValue(FileWriter file, int i) {
                file.print(NativeEthernetInfoProperty.this.getValue(i));
            }

            protected void printTagName(FileWriter file) {
                file.print(MY_TAG);
            }
        };

        input.print(new XmlVersionString().xmlToString());

        impl.toXml(input);
    }

} // NativeEthernetInfoProperty
