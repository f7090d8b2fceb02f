package cip.props;

import cip.logger.Level;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This can be used to write values down to node in the target side.<br>
 * It does not support the much of writeX methods here.<br>
 */
public final class NativeDataOutput implements DataOutput {

    /**
     * Native node id that every write below is sent to. It is set only by the constructor.
     */
    private int id;

    /**
     * Protected, so only subclasses or classes in cip.props can create an output bound to a node
     * id.
     */
    protected NativeDataOutput(int id) {
        this.id = id;
    }


    // write methods from java.io.DataOutputStream

    /**
     * Write a Java integer to native node.
     * 
     * @param value
     *            the integer to be written.
     * @throws java.io.IOException
     *             any IO exceptions.
     */
    public void write(final int value) throws IOException {
        // Sends the whole int to the node, the same as writeInt. It is not narrowed to a single
        // byte.
        final boolean flag = NativePropertyManager.writeIntValue(id, value);
        // The native call reports failure only as false and carries no cause, so the thrown
        // IOException has no message.
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    public void write(final byte[] value) throws IOException { //NOSONAR - the BC API is not implemented
    }

    public void write(final byte[] value, final int index, final int length) throws IOException { //NOSONAR - the BC API is not implemented
    }

    /**
     * Write a boolean value to native node.
     * 
     * @param value
     *            the boolean value.
     * @throws java.io.IOException
     *             any IO exceptions.
     */
    public void writeBoolean(final boolean value) throws IOException {
        final boolean flag = NativePropertyManager.writeBooleanValue(id, value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * Write a byte value to native node.
     * 
     * @param value
     *            the byte value.
     * @throws java.io.IOException
     *             any IO exceptions, such as data type mismatch between Java and Native.
     */
    public void writeByte(final int value) throws IOException {
        // The cast keeps only the low 8 bits. For example, 300 is written as 44 and 255 is written
        // as -1.
        final boolean flag = NativePropertyManager.writeByteValue(id, (byte) value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * Write a short value to native node.
     * 
     * @param value
     *            the short value.
     * @throws java.io.IOException
     *             any IO exceptions, such as data type mismatch between Java and Native.
     */
    public void writeShort(final int value) throws IOException {
        // The cast keeps only the low 16 bits. For example, 70000 is written as 4464 (70000 -
        // 65536).
        final boolean flag = NativePropertyManager.writeShortValue(id, (short) value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * Write a character value to native node.
     * 
     * @param value
     *            the character value.
     * @throws java.io.IOException
     *             any IO exceptions, such as data type mismatch between Java and Native
     */
    public void writeChar(final int value) throws IOException {
        // The cast keeps the low 16 bits as an unsigned char. For example, -1 becomes 0xFFFF.
        final boolean flag = NativePropertyManager.writeCharValue(id, (char) value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * Write an integer value to native node.
     * 
     * @param value
     *            the integer value.
     * @throws java.io.IOException
     *             any IO exceptions, such as data type mismatch between Java and Native.
     */
    public void writeInt(final int value) throws IOException {
        final boolean flag = NativePropertyManager.writeIntValue(id, value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * Write a long value to native node.
     * 
     * @param value
     *            the long value.
     * @throws java.io.IOException
     *             any IO exceptions, such as data type mismatch between Java and Native.
     */
    public void writeLong(final long value) throws IOException {
        final boolean flag = NativePropertyManager.writeLongValue(id, value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * Write a string value to native node.
     * 
     * @param value
     *            the string needs to be writen.
     * @throws java.io.IOException
     *             any IO exceptions, such as data type mismatch between Java and Native.
     */
    public void writeChars(final String value) throws IOException {
        // The whole string goes to the node in one native call, not one char at a time.
        final boolean flag = NativePropertyManager.writeStringValue(id, value);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }


    // write methods from java.io.DataOutputStream
    public void writeUTF(final String str) throws IOException {
        // Uses the same native call as writeChars, so both methods store the same value on the
        // node. No length prefix or modified UTF-8 encoding is produced here.
        final boolean flag = NativePropertyManager.writeStringValue(id, str);
        if (!flag) {
            // transert the native exception
            throw new IOException();
        }
    }

    /**
     * The value is dropped and no exception is thrown, so callers keep going. A warning is logged
     * only when the WARN level is enabled.
     */
    public void writeFloat(final float value) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(
                    this.getClass().getName(),
                    "?",
                    "writeFloat() is not implemented in " + this.getClass());
        }
    }

    public void writeDouble(final double value) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(
                    this.getClass().getName(),
                    "?",
                    "writeDouble() is not implemented in " + this.getClass());
        }
    }

	/**
	 * This is not a DataOutput method. Like writeFloat, it only logs a warning when WARN is
	 * enabled.
	 */
	public void writeLine(final String lineString) {
		if (TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.warn(
					this.getClass().getName(),
					"?",
					"writeLine() is not implemented in " + this.getClass());
		}
	}

    public void writeBytes(final String s) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(
                    this.getClass().getName(),
                    "?",
                    "writeBytes() is not implemented in " + this.getClass());
        }
    }

}
