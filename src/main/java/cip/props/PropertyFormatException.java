package cip.props;

/**
 * Thrown when a text value cannot be converted into a property value.
 */
public class PropertyFormatException extends PropertyException {

    /**
     * Unchecked; catching PropertyException handles it along with the other property errors.
     */
    public PropertyFormatException(String message) {
        super(message);
    }
}
