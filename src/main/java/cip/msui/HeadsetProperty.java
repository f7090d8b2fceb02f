/*
 * Property that holds a fixed table of 50 headset entries, each a volume and a mac_addr string.
 * The table is serialized in index order as an int followed by a UTF string per entry, and
 * readAttributes must consume exactly that sequence. getClassVersion reports 2 for this layout.
 */
package cip.msui;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *  Bluetooth headset settings property.
 */
public class HeadsetProperty extends Property {
    private static final int PROPERTY_VERSION = 2;
    
    public static final int BLUETOOTH_HEADSET = 1;
    public static final int USB_HEADSET = 2;
    public static final int MAX_BT_HEADSETS = 50;
    
    /**
     * Filled by the constructor, so the read and write loops find an object in every slot.
     */
    public HeadsetSettings[] headsets = new HeadsetSettings[MAX_BT_HEADSETS];
    
    public HeadsetProperty () {
        for (int i=0; i<MAX_BT_HEADSETS; i++) {
            headsets[i] = new HeadsetSettings();
        }
    }
    
    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
    
    /**
     *  Write the attributes of this Property to the given stream.
     */
    public void writeAttributes(DataOutput out) throws IOException {
        // All 50 slots are written whether used or not, so the stream always holds 50 pairs.
        for (int i=0; i<MAX_BT_HEADSETS; i++) {
            out.writeInt(headsets[i].volume);
            out.writeUTF(headsets[i].mac_addr);
        }
    }

    /**
     *  Set the attributes of this Property from the given stream.
     */
    public void readAttributes(DataInput in) throws IOException, EOFException {
        // Fills the existing objects in place; a stream holding fewer than 50 pairs ends in
        // EOFException after overwriting the earlier slots.
        for (int i=0; i<MAX_BT_HEADSETS; i++) {
            headsets[i].volume = in.readInt();
            headsets[i].mac_addr = in.readUTF();
        }
    }
}
