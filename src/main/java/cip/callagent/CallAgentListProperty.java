package cip.callagent;

import cip.io.IpAddress;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * device.settings.ccmlist: the call agents of the phone (call managers, SRST and TFTP servers)
 * in the order they are tried, with their connection status.
 */
public class CallAgentListProperty extends Property
{
    /**
     * A type is an index into TYPE_STRINGS, so it must be 0 to 2. Index 2 is the SRST entry, which
     * has no constant here.
     */
    private static final int TYPE_CCM = 0;
    private static final int TYPE_TFTP = 1;

    // connection status of an item
    private static final int STATUS_NONE = 0;
    /**
     * Status values are persisted as ints by writeAttributes, so their numbers must not change.
     */
    private static final int STATUS_STANDBY = 1;
    private static final int STATUS_ACTIVE = 2;

    private static final String PROPERTY_NAME = "device.settings.ccmlist";
    private static final int PROPERTY_VERSION = 1;
    private static final String[] TYPE_STRINGS = { "CUCM", "TFTP", "SRST" };

    /**
     * Set when the last status change made a call agent active or took that away.
     */
    private static boolean activeCucmStatusChanged = false;

    /**
     * Holds ListItem objects in the order the call agents are tried. The list's synchronized
     * methods guard access to it.
     */
    private final Vector items = new Vector();

    /**
     * One call agent.
     */
    public final class ListItem
    {
        private final String name;
        private final String nameV6;
        private final String ipv4Address;
        private final String ipv6Address;
        private final int port;
        private final int type;
        private final int securityLevel;
        private final boolean valid;
        /**
         * Status and registerAddress are the only fields that change after construction. Both are
         * persisted with the rest.
         */
        private int status = STATUS_NONE;
        private String registerAddress = "";

        ListItem(String name, String nameV6, String ipv4Address, String ipv6Address, int port, int type,
                 int securityLevel, boolean valid)
        {
            this.name = name;
            this.nameV6 = nameV6;
            this.ipv4Address = ipv4Address;
            this.ipv6Address = ipv6Address;
            this.port = port;
            this.type = type;
            this.securityLevel = securityLevel;
            this.valid = valid;
        }

        public int getSecurityLevel()
        {
            return securityLevel;
        }

        /**
         * @return STATUS_ACTIVE (registered), STATUS_STANDBY or STATUS_NONE.
         */
        public int getStatusOrdinal()
        {
            return status;
        }

        /**
         * @return the address the phone registered with, "" if none.
         */
        public String getRegisterAddress()
        {
            return registerAddress;
        }

        /**
         * Sets the registration status reported for the given address of this call agent.
         */
        public void setConnectionStatus(String address, int status)
        {
            // The flag is static, so it is shared by every item and list and reflects only the
            // latest status change. ACTIVE to STANDBY sets it true; STANDBY to NONE sets it false.
            activeCucmStatusChanged = (this.status == STATUS_ACTIVE) != (status == STATUS_ACTIVE);
            this.status = status;
            // The new address is stored even when it is "". An empty address makes getIpAddress
            // fall back to the configured addresses.
            registerAddress = address;
            setPropertyChanged();
        }

        /**
         * @return the registered address, else the IPv4 address, else the IPv6 address.
         */
        public String getIpAddress()
        {
            if (registerAddress.length() > 0)
            {
                return registerAddress;
            }
            // With no IPv4 address the IPv6 one is returned, which may itself be "".
            return ipv4Address.length() > 0 ? ipv4Address : ipv6Address;
        }

        /**
         * @return getIpAddress(), with an IPv6 address in brackets as URIs need it.
         */
        public String getIpAddressForUri()
        {
            String address = getIpAddress();
            // For example, 2001:db8::1 becomes [2001:db8::1], while an IPv4 address is returned
            // unchanged.
            return IpAddress.isIpv6Address(address) ? "[" + address + "]" : address;
        }

        public String getTypeString()
        {
            return TYPE_STRINGS[type];
        }

        public String getStatusStringNoTrans()
        {
            if (status == STATUS_ACTIVE)
            {
                return "Active";
            }
            else if (status == STATUS_STANDBY)
            {
                return "Standby";
            }
            return "";
        }

        public String toString()
        {
            return getTypeString() + ":" + name + "/" + nameV6 + "[" + ipv4Address + "," + ipv6Address + "]:" + port
                + " sec=" + securityLevel + " valid=" + valid + " status=" + status;
        }
    }

    /**
     * @return true if a call agent of the phone's list is active (registered).
     */
    public static boolean isRegistered()
    {
        // This returns before getProperty when no list has been stored yet. An active item counts
        // here even when it is not valid.
        if (!Property.propertyExists(PROPERTY_NAME))
        {
            return false;
        }
        CallAgentListProperty list = (CallAgentListProperty) Property.getProperty(PROPERTY_NAME);
        for (int i = 0; i < list.getListSize(); i++)
        {
            if (list.getCcmItem(i).getStatusOrdinal() == STATUS_ACTIVE)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isActiveCucmStatusChanged()
    {
        return activeCucmStatusChanged;
    }

    /**
     * @return the name of the call agent (its IPv6 name if it registered over IPv6), "" for null.
     */
    public static String getServerName(ListItem item)
    {
        if (item == null)
        {
            return "";
        }
        // The IPv6 name is used only when the registration address is IPv6. An empty name falls
        // back to getIpAddress().
        String name = IpAddress.isIpv6Address(item.registerAddress) ? item.nameV6 : item.name;
        return name.length() > 0 ? name : item.getIpAddress();
    }

    /**
     * Adds a call agent at the end of the list. The description is not kept.
     */
    public synchronized void addListItem(String name, String nameV6, String ipv4Address, String ipv6Address,
                                         String description, int port, int type, int securityLevel, boolean valid)
    {
        items.addElement(new ListItem(name, nameV6, ipv4Address, ipv6Address, port, type, securityLevel, valid));
        setPropertyChanged();
    }

    public synchronized void clear()
    {
        items.removeAllElements();
        setPropertyChanged();
    }

    public synchronized int getListSize()
    {
        return items.size();
    }

    public synchronized int getValidListSize()
    {
        int count = 0;
        for (int i = 0; i < items.size(); i++)
        {
            if (((ListItem) items.elementAt(i)).valid)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the item at the given index, null if there is none.
     */
    public synchronized ListItem getCcmItem(int index)
    {
        return (index >= 0 && index < items.size()) ? (ListItem) items.elementAt(index) : null;
    }

    /**
     * @return the item with the given name or address, null if there is none.
     */
    public synchronized ListItem getListItem(String address)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ListItem item = (ListItem) items.elementAt(i);
            // The address must not be null. The first item, in list order, that matches any of its
            // four names or addresses wins.
            if (address.equals(item.ipv4Address) || address.equals(item.ipv6Address) || address.equals(item.name)
                || address.equals(item.nameV6))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the index-th valid call manager, null if there is none.
     */
    public synchronized ListItem getValidCcm(int index)
    {
        // The index counts valid call managers only. For items [CCM valid, TFTP valid, CCM
        // invalid, CCM valid], getValidCcm(1) is the fourth item.
        Vector valid = getAllValid(TYPE_CCM);
        return index < valid.size() ? (ListItem) valid.elementAt(index) : null;
    }

    public synchronized Vector getAllValidCcm()
    {
        return getAllValid(TYPE_CCM);
    }

    public synchronized Vector getAllValidTftp()
    {
        return getAllValid(TYPE_TFTP);
    }

    /**
     * @return the valid call agent the phone is registered with, null if there is none.
     */
    public synchronized ListItem getActiveValidCcm()
    {
        for (int i = 0; i < items.size(); i++)
        {
            ListItem item = (ListItem) items.elementAt(i);
            // Unlike isRegistered, an active item that is not valid is not returned.
            if (item.valid && item.status == STATUS_ACTIVE)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the first valid TFTP server, null if there is none.
     */
    public synchronized ListItem getTftpCcm()
    {
        Vector tftp = getAllValid(TYPE_TFTP);
        return tftp.isEmpty() ? null : (ListItem) tftp.elementAt(0);
    }

    /**
     * Returns a new Vector, so callers may change it without touching the list. Only synchronized
     * methods call it.
     */
    private Vector getAllValid(int type)
    {
        Vector result = new Vector();
        for (int i = 0; i < items.size(); i++)
        {
            ListItem item = (ListItem) items.elementAt(i);
            if (item.valid && item.type == type)
            {
                result.addElement(item);
            }
        }
        return result;
    }

    public synchronized String toString()
    {
        return items.toString();
    }

    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    public synchronized void readAttributes(DataInput in) throws EOFException, IOException
    {
        // Clearing first makes a read replace the list. If the stream ends early, the items read
        // so far remain.
        items.removeAllElements();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            // Java evaluates arguments left to right, so these reads follow the write order: four
            // names/addresses, port, type, security level, valid.
            ListItem item = new ListItem(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(),
                                         in.readInt(), in.readInt(), in.readBoolean());
            // Status and register address follow the constructor fields in the stream, and the
            // constructor sets them to defaults.
            item.status = in.readInt();
            item.registerAddress = in.readUTF();
            items.addElement(item);
        }
    }

    public synchronized void writeAttributes(DataOutput out) throws IOException
    {
        // writeUTF cannot write null, so every string field of an item must be non-null. They are
        // "" when empty.
        out.writeInt(items.size());
        for (int i = 0; i < items.size(); i++)
        {
            ListItem item = (ListItem) items.elementAt(i);
            out.writeUTF(item.name);
            out.writeUTF(item.nameV6);
            out.writeUTF(item.ipv4Address);
            out.writeUTF(item.ipv6Address);
            out.writeInt(item.port);
            out.writeInt(item.type);
            out.writeInt(item.securityLevel);
            out.writeBoolean(item.valid);
            out.writeInt(item.status);
            out.writeUTF(item.registerAddress);
        }
    }
}
