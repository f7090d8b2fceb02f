package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The default value of a property, and how it is persisted.
 */
public interface Defaultable {

    void setDefaultValue(Object defaultValue);

    Object getDefaultValue();

    /**
     * Reads what writeDefaultValue wrote, so both must keep the same field order and types.
     */
    void readDefaultValue(DataInput dataInput) throws EOFException, IOException;

    void writeDefaultValue(DataOutput dataOutput) throws IOException;
}
