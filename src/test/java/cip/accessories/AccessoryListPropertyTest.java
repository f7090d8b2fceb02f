/*
 * Builds an accessory list from a hand-written byte stream fed to readAttributes, then checks
 * device lookups, queued connect, delete and remove requests, the stored form and copies. reported
 * writes the devices in the order readAttributes consumes them, and tail reads back the last ints
 * that writeAttributes emits, which is where the pending requests end up. The stream layout is
 * fixed by the test's own writes, so a change to the read format needs a matching change to
 * reported.
 */
package cip.accessories;

import static org.junit.Assert.*;

import cip.setg.TestEnv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The accessory list as the accessory manager reports it, and the requests the screens send back.
 */
public class AccessoryListPropertyTest
{
    /** Bluetooth 11 (newer) and 12, USB 20, analog headset 30, then a device of the extra type. */
    private static AccessoryListProperty reported(int extraType) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Device count comes first: four, or five when a device of the extra type is appended.
        out.writeInt(extraType == 0 ? 4 : 5);
        for (int id = 11; id <= 12; id++) {
            // The long is 300 - 100 * id + 1000, so device 11 gets 200 and device 12 gets 100;
            // deleteLastConnected later picks device 12, the one with the smaller value.
            out.writeInt(8); out.writeInt(id); out.writeLong(300L - 100 * id + 1000);
            out.writeUTF("Headset " + id); out.writeInt(0x240404); out.writeInt(8); out.writeUTF("00:11:" + id); out.writeLong(id);
        }
        out.writeInt(2); out.writeInt(20); out.writeLong(300L);
        out.writeUTF("Dock"); out.writeUTF("Maker"); out.writeUTF("/mnt/usb");
        for (int i = 1; i <= 6; i++) {
            out.writeInt(i);
        }
        // The analog headset entry: type 1, id 30, long 400, then two ints.
        out.writeInt(1); out.writeInt(30); out.writeLong(400L); out.writeInt(7); out.writeInt(1);
        if (extraType != 0) {
            out.writeInt(extraType); out.writeInt(40); out.writeLong(0L); out.writeInt(3); out.writeInt(1);
        }
        // The trailing 0 sits where the tail assertions find the pending-request count, so the
        // list starts with no requests queued.
        out.writeInt(0);
        AccessoryListProperty list = new AccessoryListProperty();
        list.readAttributes(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return list;
    }

    /** The last ints of the stored form: the pending requests. */
    private static int[] tail(AccessoryListProperty list, int ints) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        list.writeAttributes(new DataOutputStream(bytes));
        byte[] b = bytes.toByteArray();
        // Only the last 4 * ints bytes are read, as big-endian ints; with ints 5 that is the final
        // 20 bytes.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b, b.length - 4 * ints, 4 * ints));
        int[] result = new int[ints];
        for (int i = 0; i < ints; i++) {
            result[i] = in.readInt();
        }
        return result;
    }

    @Test
    public void reportedListAndRequestsSurviveTheStore() throws Exception
    {
        AccessoryListProperty list = reported(0);
        assertEquals(2, list.getDevices(8).size());
        assertEquals("Dock", ((USBDevice) list.getDevice(20)).getProductName());
        assertArrayEquals(new int[] { 11, 12, 20, 30 }, list.getDeviceIDs());

        list.connectDevice(20);
        list.deleteLastConnected();
        assertTrue(list.hasChanged());
        // Besides the devices, the requests queued by connectDevice and deleteLastConnected have
        // to survive the store and reload.
        AccessoryListProperty read = (AccessoryListProperty) TestEnv.storeAndReload(
            "device.settings.accessories.accessorylist", list);
        assertTrue(read.isEqual(list));
        assertEquals("Headset 12", ((BTDevice) read.getDevice(12)).getName());
        // two requests: connect the dock, delete the Bluetooth device connected longest ago
        assertArrayEquals(new int[] { 2, 1, 20, 3, 12 }, tail(read, 5));
    }

    @Test
    public void copyDropsPendingRequestsAndLineDevicesAreKept() throws Exception
    {
        AccessoryListProperty list = reported(0);
        list.removeDevice(30);
        AccessoryListProperty copy = list.getCopy();
        assertTrue(copy.isEqual(list));
        // getCopy keeps the devices but not the queued removal, so its tail is just a zero count;
        // the original still ends with count 1, request 4 for device 30.
        assertArrayEquals(new int[] { 0 }, tail(copy, 1));
        assertArrayEquals(new int[] { 1, 4, 30 }, tail(list, 3));
        // A fifth device of type 16 makes the lists unequal, and type 32 is read and filed under
        // its own type, while type 4 in the next test makes the read fail.
        assertFalse(reported(16).isEqual(list));
        assertEquals(1, reported(32).getDevices(32).size());
    }

    @Test(expected = IOException.class)
    public void unknownDeviceTypeIsRejected() throws Exception
    {
        reported(4);
    }
}
