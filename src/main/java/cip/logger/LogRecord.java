/*
 * Holds one trace entry: a level, source class and method, message and thread name, with each null
 * string stored as "". It can also carry an exception, whose stack trace getThrowableStrRep
 * renders as text.
 */
package cip.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One trace message (or exception) handed to the Formatter.
 */
class LogRecord
{
    private final Level level;
    private final String srcClassName;
    private final String srcMethodName;
    private final String message;
    private final String threadName;
    private Throwable throwable;

    LogRecord(Level level, String srcClassName, String srcMethodName, String message, String threadName)
    {
        this.level = level;
        this.srcClassName = (srcClassName == null) ? "" : srcClassName;
        this.srcMethodName = (srcMethodName == null) ? "" : srcMethodName;
        this.message = (message == null) ? "" : message;
        this.threadName = (threadName == null) ? "" : threadName;
    }

    LogRecord(Throwable throwable)
    {
        // An exception record is at ERROR with empty source names and the current thread's name;
        // its message is String.valueOf(throwable), so a null throwable gives "null".
        this(Level.ERROR, "", "", String.valueOf(throwable), Thread.currentThread().getName());
        this.throwable = throwable;
    }

    public String getSrcClassName()
    {
        return srcClassName;
    }

    public String getSrcMethodName()
    {
        return srcMethodName;
    }

    public String getMessage()
    {
        return message;
    }

    public String getThreadName()
    {
        return threadName;
    }

    /**
     * The stack trace of the recorded exception, or the message if there is none.
     */
    public String getThrowableStrRep()
    {
        // A record built without an exception falls back to its plain message.
        if (throwable == null)
            return message;
        StringWriter sw = new StringWriter();
        // Printing into a StringWriter captures the whole trace, including causes, as one string
        // instead of sending it to a stream.
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
