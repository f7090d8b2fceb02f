package cip.props;

/**
 * Thrown when a stored property was written with another version of its class.
 */
public class PropertyVersionException extends PropertyException {

    /**
     * Unchecked; the detail is carried only in the message.
     */
    public PropertyVersionException(String message) {
        super(message);
    }
}
