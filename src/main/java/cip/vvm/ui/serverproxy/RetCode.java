package cip.vvm.ui.serverproxy;

/**
 * The RetCode object allow the return of different types of return codes including
 * <UL>
 * <LI> success
 * <LI> application failure
 * <LI> fatal error
 * </UL>
 */
public class RetCode
{
    /**
     * The three states are exclusive, and exactly one of isSuccess, isFatalError or
     * isApplicationError is true.
     */
    public static final int FATAL_ERROR = -2;
    public static final int APPLICATION_ERROR = -1;
    public static final int SUCCESS = 0;

    /**
     * Used to specify a catastrophic failure
     */
    public static final RetCode RET_CODE_FATAL_ERROR = new RetCode();

    private Command command;
    /**
     * It stays 0 for success and fatal codes; it is meaningful only when isApplicationError() is
     * true.
     */
    private int applicationErrorCode = 0;
    private int successCode;


    /**
     * Factory method to return a success RetCode
     */
    public static RetCode getSuccessReturnCode(Command command)
    {
        return new RetCode(command);
    }

    /**
     * Factory method to return an application failure RetCode
     */
    public static RetCode getApplicationErrorReturnCode(Command command,
                                                        int applicationErrorCode)
    {
        return new RetCode(command, applicationErrorCode);
    }


    /**
     * Creates a success RetCode
     */
    private RetCode(Command command)
    {
        this.successCode = SUCCESS;
        setCommand(command);
    }


    /**
     * Creates an application failure RetCode
     */
    private RetCode(Command command, int applicationErrorCode)
    {
        // The state is marked as an application error, then the code is stored.
        this.successCode = APPLICATION_ERROR;
        setCommand(command);
        this.applicationErrorCode = applicationErrorCode;
    }


    /**
     * Private, so the only fatal instance is the shared constant.
     */
    private RetCode()
    {
        this.successCode = FATAL_ERROR;
    }


    /**
     @return command that was attempted
     */
    public Command getCommand()
    {
        return command;
    }


    /**
     * Returns the name of the command that was attempted or "no command" if none.
     */
    public String getCommandName()
    {
        if (command == null)
            return "no command";

        // The fully qualified class name identifies the command.
        return command.getClass().getName();
    }


    /**
     * Set the command that was attempted
     */
    public void setCommand(Command command)
    {
        this.command = command;
    }


    /**
     @return whether the command was successfull
     */
    public boolean isSuccess()
    {
        return successCode == SUCCESS;
    }


    /**
     @return whether the command experienced a catastrophic failure
     */
    public boolean isFatalError()
    {
        return successCode == FATAL_ERROR;
    }


    /**
     @return whether the command failed
     */
    public boolean isApplicationError()
    {
        return successCode == APPLICATION_ERROR;
    }


    /**
     @return the information error code for the failure associated with the command, undefined if the
     command didn't fail
     */
    public int getApplicationErrorCode()
    {
        return applicationErrorCode;
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        // Prints only the numeric state, not the command or the error code.
        return "RetCode=" + successCode;
    }
}
