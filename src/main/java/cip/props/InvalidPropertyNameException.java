package cip.props;

/**
 * Thrown when a property name is not valid, or is already taken.
 */
public class InvalidPropertyNameException extends PropertyException {

    /**
     * Unchecked through PropertyException, though getProperty lists it in its throws clause.
     */
    public InvalidPropertyNameException(String message) {
        super(message);
    }
}
