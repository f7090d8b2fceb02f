package cip.vvm.ui;

/**
 * A piece of work handed to another part to run later, such as when audio starts or a command
 * ends.
 */
public interface Action
{
    /**
     * Takes no input, so the work must carry its own state.
     */
    public void runAction();
}
