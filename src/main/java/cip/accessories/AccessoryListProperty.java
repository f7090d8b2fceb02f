/*
 * Holds the accessory list as a stored property. readAttributes replaces the device list from the
 * stream, and the query methods search that list by ID or by type code. The connect, disconnect,
 * delete and remove calls queue requests, which writeAttributes writes after the devices. Each
 * queued request marks the property changed. commit clears the queue only when the base commit
 * returns true, so requests stay queued after a failed commit. typeOf maps each device subclass to
 * its stored type code, which selects both the fields written per device and the matches in
 * getDevices.
 */
package cip.accessories;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * device.settings.accessories.accessorylist: the accessories the accessory manager reports, and
 * the requests (connect, disconnect, delete, remove) sent back to it on commit.
 * <p>
 * Stored form: the number of devices, then per device its type (1 analog headset, 2 USB, 8
 * Bluetooth, 16 line out, 32 line in) and that type's fields; then the number of requests and per
 * request its operation and device ID. The accessory manager applies the requests and reports the
 * resulting list.
 */
public class AccessoryListProperty extends Property
{
    /**
     * Type codes of the stored form; writeAttributes and readAttributes both switch on them, so
     * changing one changes the stored layout.
     */
    private static final int TYPE_ANALOG_HEADSET = 1;
    private static final int TYPE_USB = 2;
    private static final int TYPE_BT = 8;
    private static final int TYPE_LINE_OUT = 16;
    private static final int TYPE_LINE_IN = 32;

    /**
     * Operation codes, stored as the first int of each queued request.
     */
    private static final int REQUEST_CONNECT = 1;
    private static final int REQUEST_DISCONNECT = 2;
    private static final int REQUEST_DELETE = 3;
    private static final int REQUEST_REMOVE = 4;

    /**
     * AccessoryDevice subclasses in reported order; readAttributes swaps in a new vector rather
     * than editing this one.
     */
    private Vector devices = new Vector();

    /**
     * Pending requests, two ints each: operation and device ID.
     */
    private Vector requests = new Vector();

    public AccessoryListProperty()
    {
    }

    /**
     * @return the device with the given ID, or null.
     */
    public synchronized AccessoryDevice getDevice(int deviceID)
    {
        // Linear scan in list order; if two devices share an ID, the first one is returned.
        for (int i = 0; i < devices.size(); i++)
        {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            if (device.getDeviceID() == deviceID)
            {
                return device;
            }
        }
        return null;
    }

    public synchronized int[] getDeviceIDs()
    {
        // One ID per device in list order, so a duplicated ID appears twice in the result.
        int[] ids = new int[devices.size()];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = ((AccessoryDevice) devices.elementAt(i)).getDeviceID();
        }
        return ids;
    }

    /**
     * @return the devices of the given type (see the stored form).
     */
    public synchronized List getDevices(int type)
    {
        // A new vector is built on each call, so the caller can keep it after the list is reread;
        // the device objects in it are the same ones this list holds, not copies.
        Vector result = new Vector();
        for (int i = 0; i < devices.size(); i++)
        {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            if (typeOf(device) == type)
            {
                result.addElement(device);
            }
        }
        return result;
    }

    /**
     * Asks for a device to be deleted (Bluetooth: unpaired and forgotten).
     */
    public void deleteDevice(int deviceID)
    {
        addRequest(REQUEST_DELETE, deviceID);
    }

    /**
     * Asks for a device to be removed safely and dropped from the list.
     */
    public void removeDevice(int deviceID)
    {
        addRequest(REQUEST_REMOVE, deviceID);
    }

    public void connectDevice(int deviceID)
    {
        addRequest(REQUEST_CONNECT, deviceID);
    }

    public void disconnectDevice(int deviceID)
    {
        addRequest(REQUEST_DISCONNECT, deviceID);
    }

    /**
     * Asks for the Bluetooth device that was connected longest ago to be deleted.
     */
    public void deleteLastConnected()
    {
        // Scans only Bluetooth devices and keeps the one that sorts first under compareTo: a
        // device replaces the candidate only when the candidate compares greater, so on a tie the
        // earlier device in the list stays. With no Bluetooth devices nothing is queued.
        List btDevices = getDevices(TYPE_BT);
        AccessoryDevice oldest = null;
        for (int i = 0; i < btDevices.size(); i++)
        {
            AccessoryDevice device = (AccessoryDevice) btDevices.get(i);
            if (oldest == null || oldest.compareTo(device) > 0)
            {
                oldest = device;
            }
        }
        if (oldest != null)
        {
            deleteDevice(oldest.getDeviceID());
        }
    }

    private synchronized void addRequest(int operation, int deviceID)
    {
        // Requests are appended in call order and never merged: calling connectDevice(5) twice
        // queues {1, 5} twice. Each call also marks the property as changed.
        requests.addElement(new int[] { operation, deviceID });
        setPropertyChanged(true);
    }

    /**
     * Writes the list and the pending requests to the store; the requests are dropped once the
     * store has them.
     */
    public synchronized boolean commit()
    {
        // Requests are cleared only when the base commit returns true; on false they stay queued
        // and go out with the next commit.
        boolean written = super.commit();
        if (written)
        {
            requests.removeAllElements();
        }
        return written;
    }

    /**
     * @return a copy holding copies of the devices, without the pending requests.
     */
    public synchronized AccessoryListProperty getCopy()
    {
        // The copy starts with an empty request queue, so committing it sends none of the requests
        // queued on this object.
        AccessoryListProperty copy = new AccessoryListProperty();
        for (int i = 0; i < devices.size(); i++)
        {
            copy.devices.addElement(((AccessoryDevice) devices.elementAt(i)).getCopy());
        }
        return copy;
    }

    /**
     * @return true if the other list holds equal devices in the same order.
     */
    public synchronized boolean isEqual(Object other)
    {
        if (!(other instanceof AccessoryListProperty))
        {
            return false;
        }
        // Only the device lists are compared; pending requests are ignored, as they are in
        // getCopy.
        Vector otherDevices = ((AccessoryListProperty) other).devices;
        if (otherDevices.size() != devices.size())
        {
            return false;
        }
        for (int i = 0; i < devices.size(); i++)
        {
            // Relies on each device's equals, and order matters: the same two devices in swapped
            // order do not compare equal.
            if (!devices.elementAt(i).equals(otherDevices.elementAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Subclasses are checked in a fixed order and mapped to their stored code; a device of none of
     * these classes gets 0.
     */
    private static int typeOf(AccessoryDevice device)
    {
        if (device instanceof USBDevice)
        {
            return TYPE_USB;
        }
        else if (device instanceof BTDevice)
        {
            return TYPE_BT;
        }
        else if (device instanceof AnalogHeadsetDevice)
        {
            return TYPE_ANALOG_HEADSET;
        }
        else if (device instanceof LineOutDevice)
        {
            return TYPE_LINE_OUT;
        }
        else if (device instanceof LineInDevice)
        {
            return TYPE_LINE_IN;
        }
        return 0;
    }

    /**
     * Version of the stored form written below; readAttributes expects the same field sequence.
     */
    public int getClassVersion()
    {
        return 1;
    }

    public synchronized void writeAttributes(DataOutput out) throws IOException
    {
        // Per device: type, ID and timestamp, then that type's fields. For example, an analog
        // headset takes 4 + 4 + 8 + 4 + 4 = 24 bytes.
        out.writeInt(devices.size());
        for (int i = 0; i < devices.size(); i++)
        {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            int type = typeOf(device);
            out.writeInt(type);
            out.writeInt(device.getDeviceID());
            out.writeLong(device.getTimeStamp());
            switch (type)
            {
            case TYPE_USB:
                USBDevice usb = (USBDevice) device;
                out.writeUTF(usb.getProductName());
                out.writeUTF(usb.getManufacturer());
                out.writeUTF(usb.getMountPoint());
                out.writeInt(usb.getDeviceClass());
                out.writeInt(usb.getProductID());
                out.writeInt(usb.getVendorID());
                out.writeInt(usb.getStatus());
                out.writeInt(usb.getPower());
                out.writeInt(usb.getIndex());
                break;
            case TYPE_BT:
                BTDevice bt = (BTDevice) device;
                out.writeUTF(bt.getName());
                out.writeInt(bt.getDeviceClass());
                out.writeInt(bt.getDeviceStatus());
                out.writeUTF(bt.getDeviceAddr());
                out.writeLong(bt.getSLID());
                break;
            case TYPE_ANALOG_HEADSET:
                out.writeInt(((AnalogHeadsetDevice) device).getDeviceClass());
                out.writeInt(((AnalogHeadsetDevice) device).getDeviceStatus());
                break;
            case TYPE_LINE_OUT:
                out.writeInt(((LineOutDevice) device).getDeviceClass());
                out.writeInt(((LineOutDevice) device).getDeviceStatus());
                break;
            case TYPE_LINE_IN:
                out.writeInt(((LineInDevice) device).getDeviceClass());
                out.writeInt(((LineInDevice) device).getDeviceStatus());
                break;
            }
        }
        // The devices are followed by the request count and then one operation and device ID pair
        // per request: two requests add 4 + 2 * 8 = 20 bytes.
        out.writeInt(requests.size());
        for (int i = 0; i < requests.size(); i++)
        {
            int[] request = (int[]) requests.elementAt(i);
            out.writeInt(request[0]);
            out.writeInt(request[1]);
        }
    }

    public synchronized void readAttributes(DataInput in) throws IOException, EOFException
    {
        // Results are read into new vectors, and the fields are assigned only at the end, so an
        // exception partway through leaves the previous devices and requests in place.
        Vector read = new Vector();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            // The stream carries no field tags, so every read must follow exactly the order in
            // which writeAttributes writes.
            int type = in.readInt();
            int id = in.readInt();
            long timestamp = in.readLong();
            switch (type)
            {
            case TYPE_USB:
                String name = in.readUTF();
                String manufacturer = in.readUTF();
                String mountPoint = in.readUTF();
                int usbClass = in.readInt();
                int productID = in.readInt();
                int vendorID = in.readInt();
                int status = in.readInt();
                int power = in.readInt();
                int index = in.readInt();
                read.addElement(new USBDevice(id, name, manufacturer, mountPoint, usbClass, productID, vendorID,
                                              status, power, index, timestamp));
                break;
            case TYPE_BT:
                String btName = in.readUTF();
                int btClass = in.readInt();
                int btStatus = in.readInt();
                String addr = in.readUTF();
                long slID = in.readLong();
                read.addElement(new BTDevice(id, btName, btClass, btStatus, timestamp, addr, slID));
                break;
            case TYPE_ANALOG_HEADSET:
                int hdstClass = in.readInt();
                // The class is read into a local first, and the status is read inside the call;
                // arguments are evaluated left to right, so the status read follows the class
                // read, as in the stored form.
                read.addElement(new AnalogHeadsetDevice(id, hdstClass, in.readInt(), timestamp));
                break;
            case TYPE_LINE_OUT:
                int outClass = in.readInt();
                read.addElement(new LineOutDevice(id, outClass, in.readInt(), timestamp));
                break;
            case TYPE_LINE_IN:
                int inClass = in.readInt();
                read.addElement(new LineInDevice(id, inClass, in.readInt(), timestamp));
                break;
            // The field count of an unknown type is not known, so the rest of the stream cannot be
            // parsed and the read is aborted.
            default:
                throw new IOException("unknown accessory type " + type);
            }
        }
        Vector readRequests = new Vector();
        count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            int operation = in.readInt();
            // The array initializer is evaluated left to right, so the operation is read before
            // the device ID, matching the write order.
            readRequests.addElement(new int[] { operation, in.readInt() });
        }
        // Both vectors are replaced, so requests queued in memory but absent from the stream are
        // discarded.
        devices = read;
        requests = readRequests;
    }
}
