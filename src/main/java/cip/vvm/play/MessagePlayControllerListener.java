package cip.vvm.play;

import cip.vvm.applayer.Message;
import cip.vvm.ui.Action;
import cip.vvm.ui.UpdateType;

/**
 * The screen a MessagePlayController plays for: told when play starts, stops and ends, asked
 * whether it is shown, and asked to confirm a delete and to refresh the list.
 */
public interface MessagePlayControllerListener
{
    /**
     * MessageListModel marks the message heard only when explicitPlayRequest is true.
     */
    public void playStarted(Message message, boolean explicitPlayRequest);

    /**
     * @param reason one of the MessagePlayController TERM_ or ERROR_ codes
     */
    public void playStopped(Message message, int reason);

    public void playFinally();

    /**
     * Confirms deleting the message; the action runs if the delete is cancelled.
     */
    public void doDelete(Message message, Action cancelAction);

    /**
     * In MessageListModel this is true only while the list itself has focus.
     */
    public boolean isDisplayed();

    /**
     * In MessageListModel this is true when the whole application is out of focus.
     */
    public boolean isMinimised();

    public void stopProgressThread();

    public void triggerListUpdate(UpdateType updateType);
}
