package cip.logger;

/**
 * Listener registered with a trace category: receives the category's level
 * changes and answers the debug commands typed for it.
 */
public interface TraceCmdListenerIF
{
    /**
     * Sets the trace level of the category.
     */
    void setLevel(Level level);

    /**
     * Answers a debug command for the category.
     * @param command the command text following the category name.
     * @return the text to show, or null.
     */
    String userRequest(String command);
}
