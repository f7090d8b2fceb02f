/*
 * Writes primitive values through a wrapped DataOutputStream, passing each multi-byte numeric
 * value through the Endian swap helpers first. Bytes, booleans, byte arrays and UTF strings are
 * written unchanged. It is the writing side paired with EndianDataInputStream's reads.
 */
package cip.io;

import cip.logger.Level;
import cip.util.Endian;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Supports the writing of primitive Java data types into a contiguous
 * memory space on the stream in an endian consistent manner.  The bytes
 * of the multi-byte values are swapped before being placed on the stream.
 * 
 * <p>
 * @see EndianDataInputStream
 */

public class EndianDataOutputStream extends OutputStream implements DataOutput {
	/**
	 * Every write, flush and close is forwarded to this wrapper around the caller's stream.
	 */
	private final DataOutputStream out;

	public EndianDataOutputStream(OutputStream out) {
		super();
		this.out = new DataOutputStream(out);
	}

	/* Selected methods from OutputStream. */

	public final void write(int b) throws IOException {
		out.write(b);
	}

	/* DataOutput methods. */

	public final void write(byte b[]) throws IOException {
		out.write(b, 0, b.length);
	}

	public final void write(byte b[], int offset, int length) throws IOException {
		out.write(b, offset, length);
	}

	public final void writeBoolean(boolean v) throws IOException {
		out.writeBoolean(v);
	}
	public final void writeByte(int v) throws IOException {
		out.writeByte(v);
	}
	public final void writeShort(int v) throws IOException {
		out.writeShort(Endian.swapShort(v));
	}
	/**
	 * Char values go through swapShort, the same helper writeShort uses, before DataOutputStream
	 * writes two bytes.
	 */
	public final void writeChar(int v) throws IOException {
		out.writeChar(Endian.swapShort(v));
	}
	public final void writeInt(int v) throws IOException {
		out.writeInt(Endian.swapInt(v));
	}
	public final void writeLong(long v) throws IOException {
		out.writeLong(Endian.swapLong(v));
	}

	/**
	 * Each character is written separately through writeChar, so every one gets the swap; an empty
	 * string writes nothing.
	 */
	public final void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	/**
	 * Not swapped, so the length prefix and the modified UTF-8 bytes follow DataOutputStream's
	 * format, matching readUTF on the input side.
	 */
	public final void writeUTF(String str) throws IOException {
		out.writeUTF(str);
	}

	/* Selected methods from OutputStream. */

	public final void flush() throws IOException {
		out.flush();
	}

	/**
	 * Flushing first pushes any buffered bytes to the target before the wrapped stream closes.
	 */
	public final void close() throws IOException {
		flush();
		out.close();
	}

	/* Methods currently unsupported. */

	public final void writeFloat(float v) {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeFloat() is not implemented in " + this.getClass());
	}
	
	public final void writeDouble(double v) {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeDouble() is not implemented in " + this.getClass());
	}

	public final void writeLine(String s) {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeLine() is not implemented in " + this.getClass());
	}
	
	public final void writeBytes(String s) {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeBytes() is not implemented in " + this.getClass());
	}
}
