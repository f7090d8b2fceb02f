package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Vector;

/**
 * Wrapper for mfg certs stored on the device
 **/
public class NativeMfgCertProperty extends Property  {
    
    /**
     * The buffer is static, so all instances share it. clear() on any instance empties the items
     * for every instance, and initItem from any instance appends to the same list.
     */
    private static Vector buffer = new Vector();

    public static void clearMfgCerts() {
        NativePropertyManager.clearNativeStatProperty(12);
    }

    public void clear() {
        buffer.removeAllElements();
    }

    public void update(int type) {

        // Type 1 requests native stat 12. Every other value requests stat 13.
        if (type == 1)
            NativePropertyManager.updateNativeStatProperty(this, 12);
        else
            NativePropertyManager.updateNativeStatProperty(this, 13);
    }

    public void initItem(int i, String str) {

        // The index i is ignored, and items are kept in arrival order.
        buffer.addElement(str);
    }

    public void checkPropertyStore() {
        setPropertyChanged();
    }

    public String toString() {
        StringBuffer sbuf = new StringBuffer();

        // Each item is prefixed with "/FS/". For example, items "a" and "b" give "/FS/a/FS/b", and
        // an empty buffer gives "".
        for (int i=0; i<buffer.size(); i++) {
            sbuf.append("/FS/");
            sbuf.append ((String)buffer.elementAt(i));
        }
        return sbuf.toString();
    }

    /**
     * This is a NOP.
     */
     public void readAttributes(final DataInput stream) throws java.io.EOFException, java.io.IOException {
     }

    /**
     * This is a NOP.
     */
     public void writeAttributes(final DataOutput stream) throws java.io.IOException {
     }

    /**
     * get out version for serialization usage. Bump version if needed attribute is changed.
     */
    public int getClassVersion() {
        // Bump this when the data written by writeAttributes changes. At present it writes
        // nothing.
        return 0;
    }

}
