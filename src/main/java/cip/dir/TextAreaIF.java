package cip.dir;

/**
 * A response showing a text area.
 */
public interface TextAreaIF
{
    /**
     * Returns the text shown in the text area.
     */
    String getText();
}
