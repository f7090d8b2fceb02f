package cip.props;

/**
 * Base of the errors raised while finding, creating, parsing or reading a property.
 */
public class PropertyException extends RuntimeException {

    /**
     * A RuntimeException, so every property error propagates without throws clauses.
     */
    public PropertyException(String message) {
        super(message);
    }
}
