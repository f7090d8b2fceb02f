package cip.io;

/**
 * Signals that a timeout has occurred on a network operation.
 */
public final class SocketTimeoutException extends RuntimeException {
	/**
	 * Unchecked, so callers are not forced to handle it; the id is shown in hex, e.g. 255 gives
	 * "ID :ff: " before the message.
	 */
	SocketTimeoutException(String message, int id) {
	    super("ID :" + Integer.toHexString(id) + ": " + message);
	}

	SocketTimeoutException(String message) {
	    super(message);
	}
}
