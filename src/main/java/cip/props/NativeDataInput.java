/*
 * Adapts one native property to java.io.DataInput so that code written against DataInput, such as
 * a property's readAttributes, can load from native storage. Each read fetches the value for the
 * stored id from NativePropertyManager and keeps no position, so calling the same read twice
 * fetches the value again rather than moving on.
 */
package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.IOException;

// DataInput that reads the value of a native property through NativePropertyManager.

public final class NativeDataInput implements DataInput{

    private int id;

    protected NativeDataInput(int id) {
        this.id = id;
    }


    /**
     * Copies the entire native array into bytes from index 0, so bytes must be at least as long as
     * it; for a byte array property readInt reports that length, which gives a fitting buffer
     * size.
     */
    public void readFully(byte[] bytes) throws java.io.IOException{
        byte[] read = NativePropertyManager.readByteArrayValue(this.id);
        System.arraycopy(read,0,bytes,0,read.length);
    }


    /**
     * The offset applies only to the destination: size bytes are copied from the start of the
     * native array, e.g. offset 4 and size 3 put native bytes 0 to 2 into bytes[4..6].
     */
    public void readFully(byte[] bytes, int offset, int size) throws java.io.IOException{
        byte[] read = NativePropertyManager.readByteArrayValue(this.id);
        System.arraycopy(read,0,bytes,offset,size);
    }


    public int skipBytes(int skip) throws java.io.IOException{
        // not implemented
        return 0;
    }


    public boolean readBoolean() throws java.io.IOException{
        return NativePropertyManager.readBooleanValue(this.id);
    }


    public byte readByte() throws java.io.IOException {
        return NativePropertyManager.readByteValue(this.id);
    }


    public int readUnsignedByte() throws java.io.IOException{
        // not implemented
        return 0;
    }


    public short readShort() throws java.io.IOException{
        return NativePropertyManager.readShortValue(this.id);
    }


    public int readUnsignedShort() throws java.io.IOException{
        // not implemented
        return 0;
    }


    public char readChar() throws java.io.IOException{
        return NativePropertyManager.readCharValue(this.id);
    }


    public int readInt() throws java.io.IOException {
        // For byte array properties (data type 6) readInt returns the size
        // of the stored array instead of an int value.
        if (NativePropertyManager.getPropertyDataType(this.id) == 6){
            return NativePropertyManager.readByteArrayValueSize(this.id);
        }
        else{
            return NativePropertyManager.readIntValue(this.id);
        }
    }


    public long readLong() throws java.io.IOException{
        return NativePropertyManager.readLongValue(this.id);
    }


    /**
     * Unsupported reads trace a warning and return 0 or an empty string instead of throwing, so a
     * caller gets a zero value without an exception.
     */
    public float readFloat(){
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(),"?","readFloat() is not implemented in " + this.getClass());
        }
        return 0;
    }


    public double readDouble(){
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(),"?","readDouble() is not implemented in " + this.getClass());
        }
        return 0;
    }


    public String readLine(){
        if (TraceDefaults.checkLevel(Level.WARN)) {
           TraceDefaults.traceInterface.warn(getClass().getName(),"?","readLine() is not implemented in " + this.getClass());
        }
        return "";
    }


    public String readUTF() throws java.io.IOException {
        return NativePropertyManager.readStringValue(this.id);
    }
}
