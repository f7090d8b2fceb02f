/*
 * Holds an ordered array of strings as a property, serialized as an int count followed by each
 * element in UTF form, and converted to and from comma-separated text. A null array passed to a
 * constructor or setter is replaced by an empty one, so value is never null through those paths.
 */
package cip.props;

import cip.util.StringTokenizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StringListProperty extends Property {
    public final static int VERSION = 1;

    protected String[] value;

    public StringListProperty(String[] val) {
        // The given array itself is stored, not a copy.
        value = (val != null) ? val : new String[0];
    }

    public StringListProperty() {
        value = new String[0];
    }

    public int size() {
        return value.length;
    }

    public void setValue(String[] val) {
        value = (val != null) ? val : new String[0];
        // Both setters signal the change after storing the value.
        setPropertyChanged();
    }

    public void setValue(int index, String val) {
        value[index] = val;
        setPropertyChanged();
    }

    public String[] getValue() {
        return value;
    }

    public String getValue(int index) {
        return value[index];
    }

    public void readAttributes(DataInput in) throws IOException {
        int len = in.readInt();
        String[] temp;
        temp = new String[len];
        for (int i = 0; i < len; i++)
            temp[i] = in.readUTF();
        // The new array is installed only after every element has been read, so a failed read
        // leaves value unchanged and no change is signalled.
        value = temp;
    }

    public void writeAttributes(DataOutput out) throws IOException {
        String[] temp = value;
        int len = value.length;
        out.writeInt(len);
        for (int i = 0; i < len; i++)
            out.writeUTF(getValue(i));
    }

    public int getClassVersion() {
        return VERSION;
    }

    /**
     * For {"a", "b"} this yields "a,b"; an empty array yields "".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int i, length;
        length = value.length;
        if (length > 0) {
            i = 0;
            sb.append(getValue(i++));
            while (i < length) {
                sb.append(',');
                sb.append(getValue(i++));
            }
        }
        return sb.toString();
    }

    public void fromString(String s) throws PropertyFormatException {
        StringTokenizer tok = new StringTokenizer(s, ",");
        int len = tok.countTokens();
        String[] x = new String[len];

        for (int i = 0; i < len; i++) {
            x[i] = (String) tok.nextToken();
        }
        // Going through setValue signals the change; "a,b" becomes {"a", "b"}.
        setValue(x);
    }

}
