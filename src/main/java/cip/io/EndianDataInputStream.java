/*
 * Reads primitive values through a wrapped DataInputStream and passes each multi-byte numeric
 * result through the Endian swap helpers before returning it. Single bytes, booleans, byte arrays
 * and UTF strings come back unchanged. It pairs with EndianDataOutputStream, which applies the
 * matching swaps before writing.
 */
package cip.io;

import cip.logger.Level;
import cip.util.Endian;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The EndianDataInputStream is the swapping reverse of
 * the EndianDataOutputStream.  It utilizes a DataInputStream
 * internally, and then goes about implementing the calls 
 * provided by DataInput.  For the short, ints, etc
 * it reads the data and then introduces a final swap.
 * 
 * <p>
 * @see EndianDataOutputStream
 */
public class EndianDataInputStream extends InputStream implements DataInput {
	/**
	 * All reads, marks and closes go through this wrapper, so its position is the stream's
	 * position.
	 */
	private final DataInputStream in;

	public EndianDataInputStream(InputStream in) {
		super();
		this.in = new DataInputStream(in);
	}

	/* Selected methods from InputStream. */

	public final int read() throws IOException {
		return in.read();
	}

	/* DataInput methods. */

	public final void readFully(byte b[]) throws IOException {
		in.readFully(b);
	}
	public final void readFully(byte b[], int offset, int length) throws IOException {
		in.readFully(b, offset, length);
	}

	/**
	 * Returns the count actually read, which may be fewer than b.length, or -1 at end of stream.
	 * readFully instead throws EOFException when the stream runs short.
	 */
	public final int read(byte b[]) throws IOException {
		return in.read(b, 0, b.length);
	}
	public final int read(byte b[], int offset, int length) throws IOException {
		return in.read(b, offset, length);
	}

	public final int skipBytes(int n) throws IOException {
		return in.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}
	
	public final int readUnsignedByte() throws IOException {
		return in.readUnsignedByte();
	}

	/**
	 * DataInputStream first assembles the two bytes with the first byte as the high half, and
	 * Endian.swapShort is then applied to that value.
	 */
	public short readShort() throws IOException {
		return Endian.swapShort(in.readShort());
	}

	public final int readUnsignedShort() throws IOException {
		return Endian.swapShort(in.readUnsignedShort());
	}

	public final char readChar() throws IOException {
		return Endian.swapChar(in.readChar());
	}

	/**
	 * Follows the same pattern as readShort over four bytes; writeInt in EndianDataOutputStream
	 * applies Endian.swapInt before writing.
	 */
	public int readInt() throws IOException {
		return Endian.swapInt(in.readInt());
	}

	public final long readLong() throws IOException {
		return Endian.swapLong(in.readLong());
	}

	/**
	 * Not swapped: the string keeps DataInputStream's modified UTF-8 format, including its
	 * two-byte length prefix in that class's own order.
	 */
	public final String readUTF() throws IOException {
		return in.readUTF();
	}

	/* Selected methods from InputStream. */

	public final int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		in.close();
	}

	/**
	 * Mark and reset work only if the wrapped stream supports them, as markSupported reports.
	 */
	public final synchronized void mark(int readLimit) {
		in.mark(readLimit);
	}

	public final synchronized void reset() throws IOException {
		in.reset();
	}

	public final boolean markSupported() {
		return in.markSupported();
	}

	public final float readFloat() {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "readFloat() is not implemented in " + this.getClass());
		return 0f;
	}

	public final double readDouble() {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "readDouble() is not implemented in " + this.getClass());
		return 0D;
	}

	public final String readLine() {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "readLine() is not implemented in " + this.getClass());
		return "";
	}
}
