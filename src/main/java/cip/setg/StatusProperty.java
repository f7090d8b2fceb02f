/*
 * Stores status messages as a string list property. With a positive maximum size it acts as a
 * fixed-size ring buffer that keeps only the newest entries. first points to the oldest entry,
 * last to the next slot to write and numElems holds the live count; indexed access maps a logical
 * index through (first + index) % maxSize. With no maximum size, the array instead grows as
 * entries are added. persistValue timestamps, adds and commits a message, and the static
 * logStatusMessage calls it. Serialized entries are written oldest first followed by maxSize, and
 * reading caps maxSize and keeps the newest entries.
 */
package cip.setg;

import cip.props.Property;
import cip.props.StringListProperty;
import cip.util.TimeFormat;
import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public class StatusProperty extends StringListProperty
{
    private int first;
    private int last;
    private int numElems;
    private int maxSize;
    /**
     * Set once last wraps to zero, meaning every slot has been written at least once.
     */
    private boolean isFilled = false;
    private static XmlVersionString version = new XmlVersionString();

    /*=======================================================================*/
    /* Class instance Constants                                              */
    /*=======================================================================*/
    public static final int CLASS_VERSION = 2;
    public static final String PROPERTY_NAME = "device.settings.status.messages";
    /**
     * Upper bound applied to maxSize when serialized attributes are read.
     */
    public static int MAX_SIZE               = 10;

    /**
     * Of the constructors, only this one sets a positive maxSize and so enables ring-buffer
     * behaviour; the other two leave it at zero.
     */
    public StatusProperty(int size) throws IllegalArgumentException
    {
        super();
        if (size < 1) {
            throw new IllegalArgumentException("The maxSize argument (" + size + ") is not a positive integer.");
        }
        first = 0;
        last = 0;
        numElems = 0;
        maxSize = size;
        this.value = new String[this.maxSize];
        isFilled = false;
    }

    public StatusProperty(String[] value)
    {
        super(value);
        numElems = ((value != null) ? value.length : 0);
    }

    public StatusProperty()
    {
        super();
        numElems = 0;
    }

    public int getClassVersion()
    {
        return CLASS_VERSION;
    }

    public void setValue(String[] value)
    {
        // In ring mode the buffer is rebuilt by replaying each element through addValue, which
        // keeps the order and starts first at zero; more than maxSize elements throws instead of
        // dropping the oldest.
        if (maxSize > 0) {
            if (value != null) {
                if (value.length <= maxSize) {
                    isFilled = false;
                    first = 0;
                    last = 0;
                    numElems = 0;
                    // reset to initial size
                    this.value = new String[maxSize];
                    for (int j = 0; j < value.length; j++) {
                        addValue(value[j]);
                    }
                } else {
                    throw new ArrayIndexOutOfBoundsException(maxSize);
                }
            } else {
                this.value = new String[0];
            }
        } else {
            super.setValue(value);
            numElems = ((value != null) ? value.length : 0);
        }
    }
    /**
     * Answer with the messages as an XML string.
     */
    public String xmlToString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append(version.xmlToString());

        xml.append("<DeviceLog>");
        String[] vals = getValue();
        // getValue returns entries oldest first, so the XML lists messages in the order they
        // arrived.
        for (int i = 0; i < numElems; i++) {
            xml.append("<status>" + escapeXml(vals[i]) + "</status>");
        }

        xml.append("</DeviceLog>");
        return xml.toString();
    }

    /**
     * Replaces the five XML special characters with entity references, passes other characters
     * through unchanged, and returns null for null.
     */
    private static String escapeXml(String text)
    {
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': escaped.append("&lt;");
                break;
            case '>': escaped.append("&gt;");
                break;
            case '&': escaped.append("&amp;");
                break;
            case '"': escaped.append("&quot;");
                break;
            case '\'': escaped.append("&apos;");
                break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void setValue(int index, String newValue)
    {

        if (maxSize > 0) {
            if (index <= maxSize) {
                // The index counts from the oldest entry and is mapped into the ring; with maxSize
                // 10 and first 7, index 4 writes slot 1.
                value[(first + index) % maxSize] = newValue;
                setPropertyChanged();
            } else {
                throw new ArrayIndexOutOfBoundsException(index + " > " + maxSize);
            }
        } else {
            super.setValue(index, newValue);
        }
    }

    public void addValue(String value)
    {
        if (maxSize > 0) {
            // store input value at the newest position of the ring buffer
            this.value[last] = value;
            last++;

            if (last == maxSize) { // rotate last back after over-flowing
                last = 0;
                isFilled = true;
            }
            if (numElems < maxSize) {
                numElems++;
            } else { /* numElems == maxSize */
                first++; // rotate first after over-flowing
                if (first == maxSize) {
                    first = 0;
                }
            }
        } else {
            // Without a maximum size the array grows before the write, and numElems stays the next
            // free slot.
            ensureCapacity(numElems + 1);
            this.value[numElems++] = value;
        }
        setPropertyChanged();
    }

    public void persistValue(String newValue)
    {
        // Prefix the value with date/time
        StringBuffer sb = new StringBuffer();
        // The stored entry is a bracketed timestamp, a newline, then the message.
        sb.append('[' + getTimeDate() + ']');
        sb.append('\n');
        sb.append(newValue);

        // add to value and immediately commit
        addValue(sb.toString());
        // Every message is committed right after it is added.
        commit();
    }

    private String getTimeDate()
    {
        return TimeFormat.formatTimeDateString(new Date(), true);
    }

    private void ensureCapacity(int minCapacity)
    {
        int oldCapacity = value.length;

        if (minCapacity > oldCapacity) {
            String[] oldData = value;
            // Grows by a single slot, or straight to minCapacity when that is larger; only the
            // numElems live entries are copied.
            int newCapacity = oldCapacity + 1;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;
            value = new String[newCapacity];

            System.arraycopy(oldData, 0, value, 0, numElems);
        }
    }

    public String[] getValue()
    {
        if (maxSize > 0) {
            // Entries are filled oldest first through getValue(int), which maps each index through
            // first.
            int size = (isFilled) ? value.length : numElems;
            String[] tmp = new String[size];
            for (int i = 0; i < numElems; i++) {
                tmp[i] = getValue(i);
            }
            return tmp;
        } else {
            return super.getValue();
        }
    }

    public String getValue(int index)
    {
        if (maxSize > 0) {
            if (index >= 0 && index < numElems)
                return value[(first + index) % maxSize];
            else
                return null;
        } else {
            return super.getValue(index);
        }
    }

    /**
     * Layout: count, then that many UTF strings, then maxSize. If the count is larger than the
     * capped maxSize, only the newest maxSize entries are kept.
     */
    public void readAttributes(DataInput input) throws IOException
    {
        int size = input.readInt();
        String[] oldValue = new String[size];
        for (int i = 0; i < size; i++) {
            oldValue[i] = input.readUTF();
        }
        maxSize = input.readInt();

        if (maxSize > MAX_SIZE) {
            maxSize = MAX_SIZE;
        }
        // Entries arrive oldest first, so keeping the tail keeps the newest; 12 stored entries
        // with maxSize 10 keep entries 2 through 11.
        if (maxSize > 0 && size > maxSize) {
            String[] newest = new String[maxSize];
            System.arraycopy(oldValue, size - maxSize, newest, 0, maxSize);
            oldValue = newest;
        }

        // setValue then rebuilds the ring for the capped maxSize.
        setValue(oldValue);
    }

    public void writeAttributes(DataOutput  output) throws IOException
    {
        // Entries are written in logical order through getValue(int), then maxSize, matching the
        // layout readAttributes expects.
        int size = (isFilled) ? value.length : numElems;
        output.writeInt(size);
        for (int i = 0; i < size; i++) { // save only existing elements
            output.writeUTF(getValue(i));
        }
        output.writeInt(maxSize);
    }

    public static void logStatusMessage(String message)
    {
        // Does nothing when the property does not exist; any Throwable, including a failed cast,
        // is printed rather than passed to the caller.
        try {
            if (Property.propertyExists(StatusProperty.PROPERTY_NAME))
                ((StatusProperty) Property.getProperty(StatusProperty.PROPERTY_NAME))
                    .persistValue(message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
