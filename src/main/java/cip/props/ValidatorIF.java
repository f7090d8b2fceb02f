package cip.props;

/**
 * Decides whether a value may be set on a property.
 */
public interface ValidatorIF {

    /**
     * @param property the Property for which the value is being set.
     * @param value the new Value of the Property.
     * @return true if the value was valid.
     */
    boolean isValid(Property property, Object value);
}
