/*
 * Runs one command in a child process on its own thread and gathers its standard output, either
 * appended to a log file or held in an in-memory buffer. The constructor fills a five-slot
 * argument array and opens the log writer when a non-blank file name is given. run() writes an
 * optional separator header, starts the process, drains standard error to debug logging on a
 * second thread while reading standard output, then waits for exit and records success for exit
 * status 0. The writer is closed in run's finally block or by terminate(), which also destroys the
 * process.
 */
package cip.prt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandExecuter extends Thread {
    protected Process mdebugshProc = null;
    private String logFilename = null;
    private BufferedWriter writer = null;
    private boolean displaySeparator = true;
    /**
     * Becomes true only when the process exits with status 0, and stays false after a launch
     * failure, an I/O error or an interrupt.
     */
    private boolean runResult = false;

    public boolean getRunResult() {
        return runResult;
    }
    
    /**
     * Argument vector handed to exec. The constructor overwrites slots, and any slots it leaves
     * alone keep their empty strings and are still passed as extra arguments.
     */
    private String[] EXEC_CMD = {"/bin/sh", "-c", "cipcfg", "", ""};
    private static final int BUFFER_SIZE = 1024;
    
    /**
     * Receives the separator and output lines only when no non-blank log file name is set.
     */
    StringBuffer resultBuilder = new StringBuffer();
    
    public CommandExecuter(String cmd, boolean useDebugsh, int wait, String filename)
    {
        this(cmd, useDebugsh, wait, filename, true);
    }

    public CommandExecuter(String cmd, boolean useDebugsh, int wait, String filename, boolean printSeparator)
    {
        this.displaySeparator = printSeparator;
        logFilename = filename;
        
        // The writer is opened before the command is built, so a file that cannot be opened only
        // leaves writer null and later writes are skipped.
        openLogFileToSave();
        
        if (useDebugsh)
        {
            EXEC_CMD[0] = Constants.DEBUGSH_CMD;
            // With wait 5 and cmd "show x" the array becomes debugsh -w 5 -c "show x". With wait 0
            // or less, only slots 0 and 2 change.
            if (wait > 0) {
                String waitStr = Integer.toString(wait);
                EXEC_CMD[1] = new String("-w");
                EXEC_CMD[2] = new String(waitStr);
                EXEC_CMD[3] = new String("-c");
                EXEC_CMD[4] = new String(cmd);
            } else {
                EXEC_CMD[2] = new String(cmd);
            }
        } else {
            EXEC_CMD[2] = new String(cmd);
        }
    }
    
    /**
     * Returns the file name in file mode and the buffered text otherwise, so callers must know
     * which mode they used.
     */
    public String getResult() {
        if (logFilename == null)
            return resultBuilder.toString();
        else
            return logFilename;
    }
    
    /**
     * Returns the in-memory buffer, which stays empty when output goes to a log file.
     */
    public String getResultStoredinFile()
    {
        return resultBuilder.toString();
    }
    
    /**
     * Closing the writer first means no more lines are saved. Destroying the process ends its
     * output streams, which lets a running read loop finish.
     */
    public void terminate() {
        closeLogFileToSave();
        
        if (mdebugshProc != null) {
            mdebugshProc.destroy();
            mdebugshProc = null;
        }
    }
    
    public void run() {
        PrtUtil.debug("CommandExecuter.run, command:" + EXEC_CMD[0] + " " + EXEC_CMD[1] + " " + EXEC_CMD[2] + " " + EXEC_CMD[3] + " " + EXEC_CMD[4]);
        PrtUtil.debug("CommandExecuter.run, logFilename:" + logFilename);
        
        // Slot 1 is "-c" for the plain shell and for debugsh without a wait, which puts the
        // command in slot 2. Otherwise the array is debugsh -w n -c cmd and the command is in slot
        // 4.
        String printOutCmd = EXEC_CMD[1].equals("-c") ? EXEC_CMD[2] : EXEC_CMD[4];
        if (logFilename != null && logFilename.trim().length() != 0) {
            if (displaySeparator) {
                saveCurrentLog("\n=============================================================");
                saveCurrentLog(printOutCmd);
                saveCurrentLog("----------------------");
            }
        } else {
            if (displaySeparator) {
                resultBuilder.append("\n=============================================================\n");
                resultBuilder.append(printOutCmd);
                resultBuilder.append("\n");
                resultBuilder.append("----------------------\n");
            }
        }
        try {
            mdebugshProc = Runtime.getRuntime().exec(EXEC_CMD);
            BufferedReader ip = null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        }
  
        try {
            String line;
            
            // The error stream is drained on its own thread while standard output is read.
            final BufferedReader errInput = new BufferedReader(new InputStreamReader(this.mdebugshProc.getErrorStream()), BUFFER_SIZE);
            // Standard error is read at the same time so the child cannot block on a full error
            // pipe while this thread is still reading standard output.
            Thread errDrainer = new Thread() {
                public void run() {
                    try {
                        String errLine;
                        while((errLine = errInput.readLine()) != null) {
                            PrtUtil.debug("CommandExecuter.run, read line from error stream: " + errLine);
                        }
                        errInput.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            };
            errDrainer.start();

            BufferedReader input = new BufferedReader(new InputStreamReader(this.mdebugshProc.getInputStream()), BUFFER_SIZE);

            while((line = input.readLine()) != null) {
                PrtUtil.debug("CommandExecuter.run, read line from input stream: " + line);

                if (logFilename != null && logFilename.trim().length() != 0) {
                    saveCurrentLog(line);
                } else {
                    resultBuilder.append(line + "\n");
                }
            }

            input.close();
            
            // Waits until standard error is fully drained before collecting the exit status.
            errDrainer.join();

            // waitFor blocks until exit and returns the same status that exitValue reports.
            int waitFor = mdebugshProc.waitFor();
            int exitValue = mdebugshProc.exitValue();
            PrtUtil.debug("CommandExecuter.run, waitFor: " + waitFor + ", exitValue:" + exitValue);
            if (waitFor == 0) {
                runResult = true;
            }
       } catch (IOException ioe) {
            PrtUtil.warn("CommandExecuter.run, IOException " + ioe.getMessage());
            ioe.printStackTrace();
            return;
       } catch (InterruptedException ie) {
            PrtUtil.warn("CommandExecuter.run, InterruptedException " + ie.getMessage());
            ie.printStackTrace();
            return;
       } finally {
            // Closing here flushes the buffered writer so the file is complete after each run.
            closeLogFileToSave();
       } 
    }
    
    private void openLogFileToSave() {
        if (logFilename != null && logFilename.trim().length() != 0) {
            try {
                // Append mode lets several commands that share one file add to it instead of
                // overwriting it.
                writer = new BufferedWriter(new FileWriter(logFilename, true), 2048);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return;
            }
        }
    }
    
    /**
     * Does nothing when the writer is null, for example after a failed open or after it has been
     * closed.
     */
    private void saveCurrentLog(String msg) {
        if (logFilename != null && logFilename.trim().length() != 0) {
            try {
                if (writer != null) {
                    writer.write(msg, 0, msg.length());
                    writer.newLine();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return;
            }
        }
    }
    
    private void closeLogFileToSave() {
        if (logFilename != null && logFilename.trim().length() != 0) {
            if (writer != null) {
                try {
                    writer.close();
                    // Clearing the field makes a second close, such as terminate after run, a
                    // no-op.
                    writer = null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
