package cip.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that buffers the data written to an underlying stream.
 */
public final class BufferedOutputStream extends OutputStream {

	private static final int DEFAULT_BUFFER_SIZE = 2048;
	private byte buffer[];
	private int writePos = 0;
	private final OutputStream rawOutputStream;

	/**
	 * Constructs a new BufferedOutputStream with the DEFAULT_BUFFER_SIZE.
	 */
	public BufferedOutputStream(OutputStream out) {
		this(out, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Constructs a new BufferedOutputStream using a buffer of the given size.
	 * @param size the size of the buffer
	 */
	public BufferedOutputStream(OutputStream out, int size) {
		rawOutputStream = out;
		buffer = new byte[size];
	}

	/**
	 * Writes a single byte
	 */
	public void write(int b) throws IOException {
		// Flushes as soon as the buffer is full, so writePos never reaches buffer.length between
		// calls.
		buffer[writePos++] = (byte) b;
		// if the buffer is full, freshly flush data
		if (writePos == buffer.length)
			flush();
	}

	/**
	 * Copies a buffer, starting at 0 offset and writes the
	 * bytes.
	 */
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Copies length bytes from the buffer array b starting
	 * at offset off into the internal buffer and writes those
	 * bytes to the target of the BufferedOutputStream.
	 */
	public void write(byte[] b, int offset, int length) throws IOException {
		int remainingBytes = length;
		// First chunk is limited by the free space; later chunks by the full buffer size, e.g.
		// 5000 bytes into an empty 2048 buffer go as 2048, 2048 and 904.
		int processing = buffer.length - writePos;

		while (remainingBytes > 0) {
			// how much can we handle to fill up the buffer or to copy at once
			processing = (remainingBytes <= processing) ? remainingBytes : processing;
			System.arraycopy(b, offset, buffer, writePos, processing);
			writePos += processing;
			remainingBytes -= processing;
			/* if there are still remaining bytes, then flush the buffer */
			if (remainingBytes > 0) {
				flush();
				offset += processing;
				processing = buffer.length;
			}
		}

		/* flush a full buffer */
		if (writePos == buffer.length)
			flush();
	}

	/**
	 * Flushes the internal buffer and forwards the flush() command to the target.
	 */
	public void flush() throws IOException {
		// Resets writePos before writing, so a failing write drops the buffered bytes instead of
		// sending them twice; an empty buffer does not forward flush.
		if (writePos > 0) {
			int toWrite = writePos;
			writePos = 0;
			rawOutputStream.write(buffer, 0, toWrite);
			rawOutputStream.flush();
		}
	}

	/**
	 * Finally closes the output stream.
	 */
	public void close() throws IOException {
		// Buffered bytes are written before the target is closed.
		flush();
		rawOutputStream.close();
	}

}
