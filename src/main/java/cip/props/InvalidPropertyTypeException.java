package cip.props;

/**
 * Thrown when a property is not of the expected type.
 */
public class InvalidPropertyTypeException extends PropertyException {

    /**
     * Unchecked like every PropertyException, so callers need no catch.
     */
    public InvalidPropertyTypeException(String message) {
        super(message);
    }
}
