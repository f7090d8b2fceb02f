package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.Action;

/**
 * This interfaces to the application layer for playing a message.
 */
public class PlayMsgCommand extends ConnectingCommand
{
    private String messageID;
    private long startPosition;
    private long speed;
    private PlayInfo lastPlayInfo;
    private Action playStartAction;
    private Action finallyAction;
    /**
     * Whether the user asked to play, or playback started automatically for the next message.
     */
    private boolean explicitPlayRequest;


    /**
     * @param explicitPlayRequest - true if explicitly requested play request (i.e. from the UI),
     * false if not explicit (i.e. starting of automatic play next message).
     */
    PlayMsgCommand(String messageID, long startPosition, long speed, boolean explicitPlayRequest,
            Action playStartAction)
    {
        this.messageID = messageID;
        this.startPosition = startPosition;
        this.speed = speed;
        this.lastPlayInfo = null;
        this.playStartAction = playStartAction;
        this.finallyAction = null;
        this.explicitPlayRequest = explicitPlayRequest;
    }


    public void run() throws VMServerException
    {
        // The 0L is a fixed third argument to playMessage. playStartAction is handed to the
        // server, which decides when to run it.
        lastPlayInfo = VMAppFactory.getServer().playMessage(messageID, startPosition, 0L, speed,
                explicitPlayRequest, playStartAction);

    }


    /**
     * Runs whatever outcome the execute path had; does nothing if no action was set.
     */
    public void doFinally()
    {
        if (finallyAction != null) {
            finallyAction.runAction();
        }
    }



    /**
     * Must be set before execution for it to take effect in doFinally().
     */
    public void setFinallyAction(Action finallyAction)
    {
        this.finallyAction = finallyAction;
    }


    /**
     @return Return the start position of the message, should only be called after a successfull execute();
     */
    public long getStartPosition()
    {
        return startPosition;
    }


    /**
     @return Return the speed at which the message is being played, should only be called after a successfull execute();
     */
    public long getSpeed()
    {
        return speed;
    }


    /**
     @return the PlayInfo for this operation, should only be called after a successfull execute();
     */
    public PlayInfo getLastPlayInfo()
    {
        // This stays null until a play call returns.
        return lastPlayInfo;
    }


    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("PlayMsgCommand: Message: ");
        buffer.append(messageID);
        buffer.append(" startPosition: ");
        buffer.append(startPosition);
        buffer.append(" speed: ");
        buffer.append(speed);
        return buffer.toString();
    }


    public int getUserErrorCode()
    {
        return 12;
    }
}
