/*
 * Declares one check that answers true or false for any object value.
 */
package cip.cfg;

public interface ValueValidationInterface {

    public boolean isValidValue(Object value);
}
