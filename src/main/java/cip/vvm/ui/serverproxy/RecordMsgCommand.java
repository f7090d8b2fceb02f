package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MailboxFullException;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.Action;

/**
 * This interfaces to the application layer for recording a message.
 */
public class RecordMsgCommand extends ConnectingCommand
{
    /**
     * Error code to return if the user's mailbox was too full when trying to record
     * a message.
     */
    public static int ERROR_CODE_RECORDING_FAILED_MAILBOX_FULL = 131;

    private Action recordStartAction;
    private Action finallyAction;
    private RecordInfo recordInfo;


    /**
     * The finally action is given at construction here, unlike PlayMsgCommand, which takes a
     * setter.
     */
    public RecordMsgCommand(Action recordStartAction, Action finallyAction)
    {
        this.recordStartAction = recordStartAction;
        this.finallyAction = finallyAction;
    }


    public void run() throws VMServerException
    {
        // Always records in overwrite mode; the 0L is a fixed argument to recordMessage.
        recordInfo = VMAppFactory.getServer().recordMessage(RecordMode.RECORD_MODE_OVERWRITE, 0L, recordStartAction);
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        return "RecordMsgCommand: " + recordInfo;
    }


    /**
     @return the record info structure from the data layer, must only be called after a successfull execute();
     */
    public RecordInfo getRecordInfo()
    {
        return recordInfo;
    }


    public int getUserErrorCode()
    {
        return 13;
    }


    /**
     * Runs after execution whether or not recording succeeded, when an action was supplied.
     */
    public void doFinally()
    {
        if (finallyAction != null) {
            finallyAction.runAction();
        }
    }

    public int getErrorCodeForException(VMServerException exception)
    {
        // A full mailbox maps to 131, which is separate from the send path's 171.
        if (exception instanceof MailboxFullException) {
            return ERROR_CODE_RECORDING_FAILED_MAILBOX_FULL;
        }
        else
            return super.getErrorCodeForException(exception);
    }
}
