/*
 * Wraps one native port statistics record of 42 string fields: receive and transmit counters, LLDP
 * totals, CDP and LLDP neighbour data, and port speed. The type chosen at construction selects
 * which native record clear and update address, so one class serves the access-port record, the
 * network-port record and the code-14 record. Values arrive by index through initItem. toXml,
 * dumpInfo and getNetworkStatistics all read them back by the same indices as TAG_TABLE.
 * getNetworkStatistics is the one-shot path: it builds an instance, updates it from native and
 * dumps it to text.
 */
package cip.props;

import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.util.StringUtil;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

/**
 * This property class wraps the native port info property message in trustlet.
 */
public final class NativePortInfoProperty extends StringListProperty implements XmlFrameable {

    /**
     * Type for PortInfo. This allows us to distinguis between PortInformation and NetworkPortInformation.
     */
    public static final int ACCESS_PORT_INFO_PROPERTY = 4;
    public static final int NETWORK_PORT_INFO_PROPERTY = 5;
    public static final int NETWORK_PORT_DP_INFO_PROPERTY = 14;

    // which target property type are we wrapping
    private final int type;

    /**
     * Field names indexed like the value array, whose length is taken from this table. The inline
     * markers from a up to 16 are hexadecimal (a is 10, 12 is 18), while those from 31 on are
     * decimal. The index constants below must agree with positions here.
     */
    private static final String[] TAG_TABLE = {
        "RxtotalPkt", // 0
        "RxcrcErr", //1
        "RxalignErr", //2
        "Rxmulticast", //3
        "Rxbroadcast", //4
        "Rxunicast", //5
        "RxshortErr", //6
        "RxshortGood",
        "RxlongGood", //8
        "RxlongErr", //9
        "Rxsize64", //a
        "Rxsize65to127", //b
        "Rxsize128to255", //c
        "Rxsize256to511", //d
        "Rxsize512to1023", //e
        "Rxsize1024to1518", //f
        "RxtokenDrop",
        "TxexcessDefer",
        "TxlateCollision", //12
        "TxtotalGoodPkt", //13
        "Txcollisions", //14
        "TxexcessLength", //15
        "Txbroadcast", //16
        "Txmulticast",
        "lldpFramesOutTotal",
        "lldpAgeoutsTotal",
        "lldpFramesDiscardedTotal",
        "lldpFramesInErrorsTotal",
        "lldpFramesInTotal",
        "lldpTLVDiscardedTotal",
        "lldpTLVUnrecognizedTotal",
        "CDPNeighborDeviceId",  //31
        "CDPNeighborIP",        //32
        "CDPNeighborIPv6",      //33
        "CDPNeighborPort",      //34
        "LLDPNeighborDeviceId", //35
        "LLDPNeighborIP",       //36
        "LLDPNeighborIPv6",     //37
        "LLDPNeighborPort",     //38
        "PortSpeed",            //39
        "LLDPNeighborChassisIdBase64", // 40
        "LLDPNeighborPortIdBase64"     // 41
    };

    // Index into property values =============================================
    public static final int CDPNeighborDeviceId = 31;
    public static final int CDPNeighborIP = 32;
    public static final int CDPNeighborIPv6 = 33;
    public static final int CDPNeighborPort = 34;
    public static final int LLDPNeighborDeviceId = 35;
    public static final int LLDPNeighborIP = 36;
    public static final int LLDPNeighborIPv6 = 37;
    public static final int LLDPNeighborPort = 38;
    public static final int PortSpeed = 39;
    public static final int LLDPNeighborChassisIdBase64 = 40;
    public static final int LLDPNeighborPortIdBase64 = 41;
    // ========================================================================

    public NativePortInfoProperty() {
        // Default construction addresses the access-port record, code 4.
        this(ACCESS_PORT_INFO_PROPERTY);
    }

    public NativePortInfoProperty(int type) {
        // Sizing from TAG_TABLE keeps exactly one slot per name, 42 in total.
        super(new String[TAG_TABLE.length]);
        this.type = type;

        // load the StringList with empty Strings (so anybody who calls getValue() won't cause a disastrous null pointer exception
        for (int i = 0; i < value.length; i++) {
            value[i] = "";
        }
    }

    public void clear() {
        // Passes the stored type code, so clearing addresses only the native record this instance
        // wraps.
        NativePropertyManager.clearNativeStatProperty(type);
    }

    public void update() {
        NativePropertyManager.updateNativeStatProperty(this, type);
    }

    /**
     * Stores the native string at index i, which is meant to lie in 0 to 41, the index range of
     * TAG_TABLE.
     */
    public void initItem(int i, String str) {
        setValue(i, str);
    }

    public void checkPropertyStore() {

        // force it to checkin persistent value in the propery store (by base class)
        setPropertyChanged();
    }

    /**
     * Format this instance as a well formatted XML object.
     */
    public void toXml(final FileWriter input) {

        XmlFrameableListImpl impl = new XmlFrameableListImpl() {

            private static final String MY_TAG = "PortInformation";

            protected String[] getTagList() {
                return TAG_TABLE;
            }

            protected void printValue(FileWriter file, int i) {
                file.print(NativePortInfoProperty.this.getValue(i));
            }

            protected void printTagName(FileWriter file) {
                file.print(MY_TAG);
            }
        };

        input.print(new XmlVersionString().xmlToString());

        impl.toXml(input);
    }

    /**
     * Dump the Port Information/Network Port Information.
     */
    public String[] dumpInfo() {
        Vector infoStrings = new Vector();
        for (int i = 0; i < TAG_TABLE.length; i++) {
            String valueString = TAG_TABLE[i] + ": " + getValue(i);
            // Only index 39 gets this treatment. Each replacement runs on the full "PortSpeed:
            // ..." line in turn, so a later phrase is matched against text already altered by the
            // earlier ones.
            if (i == PortSpeed && valueString != null) {
                // map the localized speed/duplex phrases back to fixed English terms
                valueString = StringUtil.replaceText(valueString, PhraseTags.getPhraseText(431), "Full");
                valueString = StringUtil.replaceText(valueString, PhraseTags.getPhraseText(432), "Half");
                valueString = StringUtil.replaceText(valueString, PhraseTags.getPhraseText(588), "Down");
                valueString = StringUtil.replaceText(valueString, PhraseTags.getPhraseText(773), "Disabled");
            }
            infoStrings.add(valueString);
        }
        // A zero-length array of the right type lets toArray return a String[] sized to the
        // vector, here 42 entries.
        String[] dataFields = new String[0];
        dataFields = (String[])infoStrings.toArray(dataFields);
        return dataFields;
    }
    
    public static String getNetworkStatistics(final int protocol) {
        NativePortInfoProperty npp = null;
        StringBuffer sbuff = new StringBuffer("");
        sbuff.append("\n");
        // Only code 5 gets the network heading; 4, 14 or any other code is labelled as access
        // statistics.
        if (protocol == NETWORK_PORT_INFO_PROPERTY) {
            sbuff.append("Network Statistics:");
        } else {
            sbuff.append("Access Statistics:");
        }
        sbuff.append("\n");
        // A fresh instance is filled from the native side before dumping, so the text reflects the
        // record at call time and no instance outlives the call.
        npp  = new NativePortInfoProperty(protocol);
        npp.update();
        final String[] dataFields = npp.dumpInfo();
        for (int i = 0; i < dataFields.length; i++) {
            // Each field goes on its own tab-indented line after the heading, e.g.
            // "\n\tRxtotalPkt: 120".
            sbuff.append("\n").append("\t").append(dataFields[i]);
        }
        return sbuff.toString();
    }

} // NativePortInfoProperty
