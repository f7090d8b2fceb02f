package cip.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that buffers the data read from an underlying stream.
 */
public final class BufferedInputStream extends InputStream {

	private static final int DEFAULT_BUFFER_SIZE = 3000;
	private byte buffer[];
	private int readPos = 0;
	private int count = 0;
	private InputStream rawInputStream;

	private BufferedInputStream() {
	}

	/**
	 * Constructs a new BufferedInputStream with a DEFAULT_BUFFER_SIZE internal buffer.
	 *
	 * @param(in) the raw inputStream to be used
	 */
	public BufferedInputStream(InputStream in) {
		this(in, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Constructs a new BufferedInputStream with the specified size for the internal buffer.
	 *
	 * @param(in) the raw inputStream to be used
	 * @param(size) the size of the buffer
	 */
	public BufferedInputStream(InputStream in, int size) {
		rawInputStream = in;
		buffer = new byte[size];
	}

	/**
	 * Reads a single byte.
	 */
	public int read() throws IOException {
		if (fillReadBuffer()) {
			count--;
			return buffer[readPos++] & 0xFF;
		}
		return -1;
	}
	/**
	 * Reads b.length bytes from the stream and stores them
	 * in the buffer array b starting at offset 0.
	 */
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Reads length bytes from the buffer and copies them
	 * into the buffer array b (starting at offset off in b).
	 */
	public int read(byte[] b, int offset, int needed) throws IOException {

		// the total numbers of bytes requested from the buffer
		int required = needed;
		/* read out what is immediately available */
		int toRead;

		while (required != 0) {
			// check if underlying buffer can provide something
			if (fillReadBuffer()) {
				// Copies at most what is buffered, refilling for the rest, e.g. needing 5000 with
				// 3000 buffered copies 3000 and then refills.
				toRead = (required < count) ? required : count;
			} else {
				return -1;
			}

			System.arraycopy(buffer, readPos, b, offset, toRead);
			required -= toRead;
			count -= toRead;
			offset += toRead;
			readPos += toRead;
		}

		return needed;
	}

	/**
	 * Skips n bytes of input from the bytes in the buffer.
	 * @param skipCount the number of bytes to be skipped.
	 */
	public long skip(long skipCount) throws IOException {

		// When skipping past the buffer, the buffer is emptied and the remainder is skipped on the
		// raw stream; e.g. skipping 10 with 4 buffered returns 4 plus what the raw skip reports.
		if (skipCount > count) {
			long skipped = count;
			skipCount -= count;
			count = 0;
			return skipped + rawInputStream.skip(skipCount);
		} else {
			readPos += skipCount;
			count -= skipCount;
			return skipCount;
		}
	}

	/**
	 * Closes this input stream.
	 */
	public void close() throws IOException {
		readPos = 0;
		count = 0;
		rawInputStream.close();
	}

	/**
	 * Returns an estimate of the number of bytes that
	 * can be read (or skipped over) from this input stream without
	 * blocking.
	 */
	public int available() throws IOException {
		// The estimate adds buffered bytes to what the raw stream reports.
		return rawInputStream.available() + count;
	}

	/**
	 * Tries to fill the buffer.
	 * @return true if at least some data could be read, false if the stream is at its end
	 */
	private boolean fillReadBuffer() throws IOException {
		boolean filled = true;

		if (count == 0) {
			readPos = 0;
			while (count < buffer.length) {
				/* request as much as possible from underlying stream */
				int available = rawInputStream.available();
				int requested = buffer.length - count;
				int toRead = (available < requested) ? available : requested;
				// no bytes available without blocking
				if (toRead == 0) {
					// if some data is buffered, we have enough, otherwise we have to block
					if (count != 0)
						return filled;
					toRead = 1;
				}

				// check if underlying stream is at end
				if (rawInputStream.read(buffer, count, toRead) == -1) {
					filled = false;
					break;
				} else {
					count += toRead;
				}

			}
		}

		return filled;

	}

}
