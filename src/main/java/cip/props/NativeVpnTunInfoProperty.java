/*
 * Exposes four VPN client traffic counters as a string list, fetched from the IVpn service, which
 * is looked up when the object is built. update copies the current statistics into the four slots,
 * zero-padded to eight characters. toXml writes them under the TAG_TABLE tags. clear resets the
 * service's counters but leaves the stored strings unchanged until the next update.
 */
package cip.props;

import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.vpn.IVpn;
import cip.vpn.StatisticsObject;
import cip.vpn.VpnStateProperty;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeVpnTunInfoProperty extends StringListProperty implements
        XmlFrameable
{
    private IVpn vpn = (IVpn) SystemManager.getService(IVpn.class).getInterface(
            IVpn.class);

    StatisticsObject stats;

    public static final int RX_BYTES = 0;

    public static final int RX_PACKETS = 1;

    public static final int TX_BYTES = 2;

    public static final int TX_PACKETS = 3;

    public NativeVpnTunInfoProperty()
    {
        // Four slots, addressed by the RX_BYTES to TX_PACKETS constants.
        super(new String[4]);
    }

    /**
     * The order must match the index constants, because printValue uses the same index for the tag
     * and the value.
     */
    private final String[] TAG_TABLE = { "RxBytes", "RxPackets", "TxBytes",
            "TxPackets" };

    public void clear()
    {
        vpn.vpnClientResetStatistics();
    }

    public void update()
    {
        stats = vpn.getVpnClientStatistics();       
        setValue(RX_BYTES, to8Digits("" + stats.getRxBytes()));
        setValue(RX_PACKETS, to8Digits("" + stats.getRxPackets()));
        setValue(TX_BYTES, to8Digits("" + stats.getTxBytes()));
        setValue(TX_PACKETS, to8Digits("" + stats.getTxPackets()));       
    }

    public void checkPropertyStore()
    {
        setPropertyChanged();
    }

    public void initItem(int i, String value)
    {
        setValue(i, value);
    }

    @Override
    public void toXml(final FileWriter f)
    {
        XmlFrameableListImpl x = new XmlFrameableListImpl()
        {
            private static final String MY_TAG = "VpnTunInformation";

            @Override
            protected String[] getTagList()
            {
                return TAG_TABLE;
            }

            @Override
            protected void printValue(FileWriter output, int index)
            {
                output.print(NativeVpnTunInfoProperty.this.getValue(index));
            }

            @Override
            protected void printTagName(FileWriter output)
            {
                output.print(MY_TAG);
            }
        };

        // The XML version header is written before the list element.
        f.print(new XmlVersionString().xmlToString());
        x.toXml(f);
    }

    public boolean isVpnTunConnected()
    {
        return VpnStateProperty.isVpnConnected();
    }

    /**
     * Left-pads with zeros to eight characters, so "1234" becomes "00001234". A string of eight or
     * more characters is returned unchanged, since the loop then runs zero times.
     */
    public String to8Digits(String data)
    {
        String padString = "";
        int len = data.length();
        for (int i = 0; i < (8 - len); i++)
        {
            padString += "0";
        }
        return padString + data;
    }
}
