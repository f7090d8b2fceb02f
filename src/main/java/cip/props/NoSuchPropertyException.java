package cip.props;

/**
 * Thrown when no property is registered under the requested name.
 */
public class NoSuchPropertyException extends PropertyException {

    /**
     * Unchecked; getProperty declares it only as a notice to callers.
     */
    public NoSuchPropertyException(String message) {
        super(message);
    }
}
