/*
 * Holds a command string and a delay value, both fixed at construction, and can print them to
 * standard output.
 */
package cip.prt;

public class PRTDebugCommand
{
    private String command;
    private int delayAfterCommand;

    public PRTDebugCommand(String cmd, int delayFor)
    {
        command = cmd;
        delayAfterCommand = delayFor;
    }

    public String getCmd() {
        return command;
    }

    public int getDelay() {
        return delayAfterCommand;
    }

    public void printDebugShellCmd()
    {
        System.out.println("Command: " + command + ", delay for: " + String.valueOf(delayAfterCommand));
    }
}
