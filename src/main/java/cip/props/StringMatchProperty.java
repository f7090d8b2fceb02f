package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A String from a fixed set of values.
 */
public class StringMatchProperty extends StringProperty {
    /**
     * Allowed values for the String.
     */
    private String[] allowedValues = new String[0];

    /**
     * Constructor for StringMatchProperty.
     */
    public StringMatchProperty(String newValue, String[] allowedValues) {
        super(newValue);
        // The array is stored as given, without checking that newValue is one of the allowed
        // values.
        this.allowedValues = allowedValues;
    }

    /**
     * Constructor for StringMatchProperty with no allowed values. Set them
     * later with the "setAllowedValues()" method
     */
    public StringMatchProperty() {
    }

    /**
     * Set the value.
     * <p>
     * If the given value does not match any on the list of allowed values,
     * false is returned and the value is not set.
     * </p>
     *
     * @param newValue
     *            the new value
     * @return the result of setting the value, or false if it is not allowed
     */
    public final boolean setValue(String newValue) {
        boolean validValue = false;
        for (int i = 0; i < allowedValues.length; i++) {
            // The comparison is case-sensitive, unlike StringProperty.isEqual; a null newValue is
            // never accepted.
            if (allowedValues[i].equals(newValue)) {
                validValue = true;
                break;
            }
        }
        if (validValue) {
            return super.setValue(newValue);
        }
        return false;
    }

    /**
     * Set the allowed values for this StringMatchProperty. Care must be taken
     * that the current value of the Property is included in the allowed values.
     * If the current value is not listed as one of the allowed values, the
     * Propert's value will be set to be the first allowed value.
     *
     * @param allowedValues
     *            a String array of allowed values for this Property
     */
    public final void setAllowedValues(String[] allowedValues) {
        boolean currentValueMatchesAllowedValue = false;
        // The current value is checked against the new list before that list replaces the old one.
        for (int i = 0; i < allowedValues.length; i++) {
            if (allowedValues[i].equals(getValue())) {
                currentValueMatchesAllowedValue = true;
                break;
            }
        }
        // The new list must be in place before setValue() checks against it.
        this.allowedValues = allowedValues;
        if (!currentValueMatchesAllowedValue) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                    "?", "Set allowed values for " + getName()
                        + " did not include the current value of \""
                        + getValue() + "\".  Defaulting to \""
                        + allowedValues[0] + "\".");
            }
            // With an empty array this throws ArrayIndexOutOfBoundsException, and the trace line
            // above does too when ERROR tracing is on.
            setValue(allowedValues[0]);
        }
    }

    /**
     * Get the allowed values of this StringMatchProperty
     *
     * @return the String array of allowed values for this Property
     */
    public final String[] getAllowedValues() {
        return allowedValues;
    }

    /**
     * Reads this properties attributes and calls the super's readAttributes().
     *
     * @param in
     *            data stream to read values from.
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {
        // The base value comes first in the stream, then a count and the allowed strings.
        super.readAttributes(in);
        int numberOfAllowedValues = in.readInt();
        String[] allowedValuesInStream =
            new String[numberOfAllowedValues];
        for (int i = 0; i < numberOfAllowedValues; i++) {
            allowedValuesInStream[i] = in.readUTF();
        }
        // The list read from the stream replaces the current one without checking the value
        // against it.
        allowedValues = allowedValuesInStream;
    }

    /**
     * Write this properties attributes.
     *
     * @param out
     *            data stream to write values to.
     */
    public void writeAttributes(DataOutput out) throws IOException {
        super.writeAttributes(out);
        int numberOfAllowedValues = allowedValues.length;
        out.writeInt(numberOfAllowedValues);
        for (int i = 0; i < numberOfAllowedValues; i++) {
            out.writeUTF(allowedValues[i]);
        }
    }

    /**
     * Returns the classes current version: the super class version + 1.
     *
     * @return int representing current version.
     */
    public int getClassVersion() {
        // Tracks the base version, so bumping StringProperty's version also changes this class's
        // version.
        return super.getClassVersion() + 1;
    }

}
