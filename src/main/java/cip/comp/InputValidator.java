package cip.comp;

/**
 * Validates the text entered in an input field.
 */
public interface InputValidator {

    /**
     * Returns true when input is acceptable for the field.
     */
    boolean validate(String input);
}
