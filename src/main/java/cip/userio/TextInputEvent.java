package cip.userio;

/**
 * Text keyboard input event class.
 *
 */

public class TextInputEvent
{
    // Target of event values
    public static final short BACKSPACEKEY = 1;
    /**
     * Target codes tell which constructor was used and which getters hold data.
     */
    public static final short RETURNKEY = 2;
    public static final short TEXTCHANGED = 3;
    public static final short CURSORCHANGED = 4;

    // Members
    private short target;
    /**
     * Left at 0 when an event is built with the return-key constructor.
     */
    private int curosrPosition;
    /**
     * Set only by the text-change constructor; null for the other constructors.
     */
    private String text;

    /**
     * Constructor for text change.
     *
     * @param target
     * @param text
     * @param cursorPosition (integer)
     */
    public TextInputEvent(final short target, final String text, final int cursorPosition)
    {
        this.target = target;
        this.text = text;
        this.curosrPosition = cursorPosition;
    }

    /**
     * Constructor for cursor change and back space action.
     *
     * @param target
     * @param cursorPosition
     */

    public TextInputEvent(final short target, final int cursorPosition)
    {
        // No text is set, so getChangedText returns null for these events.
        this.target = target;
        this.curosrPosition = cursorPosition;
    }

    /**
     * Constructor for return key.
     *
     * @param target
     */
    public TextInputEvent(final short target)
    {
        // Cursor position stays 0 and text stays null.
        this.target = target;
    }


    /**
     * @return TextInputEvent target
     */
    public short getTarget()
    {
        return this.target;
    }

    /**
     *
     * @return cursor position
     */
    public int getCursorPosition()
    {
        return this.curosrPosition;
    }

    /**
     *
     * @return changed text
     */
    public String getChangedText()
    {
        return this.text;
    }
}
