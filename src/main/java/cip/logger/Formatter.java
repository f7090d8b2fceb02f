package cip.logger;

import cip.util.TimeFormat;

/**
 * Formats log records.
 * Uses an internal StringBuffer to initially collect the formatted data.
 * If the StringBuffer exceeds a certain size, it resets the StringBuffer.
 *
 */
class Formatter
{
    /** The system-dependent line separator string. */
    public static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Initial capacity for a fresh buffer; format() falls back to this size when the buffer has
     * grown past MAX_CAPACITY.
     */
    private static final int BUFF_SIZE = 256;

    /** Maximum capacity of the buffer after which it is reinitialized. */
    public static final int MAX_CAPACITY = 1024;

    /**
     * Shared by format() and formatEx() and never synchronized, so a Formatter is not meant to be
     * shared by threads calling them at the same time.
     */
    StringBuffer sbuf = new StringBuffer(BUFF_SIZE);

    /**
     * Creates a Formatter
     */
    public Formatter()
    {
    }

    /** Formats the message to the form: "thread|class:method - message". */
    public String format( LogRecord record )
    {
        // Dropping an oversized buffer keeps one long message from pinning a large array;
        // otherwise the existing one is cleared and reused.
        if ( sbuf.capacity() > MAX_CAPACITY ) {
            sbuf = new StringBuffer( BUFF_SIZE );
        } else {
            sbuf.setLength( 0 );
        }

        if ( ! record.getThreadName().equals("") ) {
            sbuf.append( record.getThreadName() );
        }

        if ( ! record.getSrcClassName().equals("") ) {
            sbuf.append( "|" );
            sbuf.append( record.getSrcClassName() );
            sbuf.append( ":" );
            sbuf.append( record.getSrcMethodName() );
        }

        // The " - " separator depends only on the thread name, so with a class but no thread name
        // the output runs together, e.g. "|Foo:bar" followed directly by the message.
        if ( ! record.getThreadName().equals("") ) {
            sbuf.append( " - " );
        }

        sbuf.append( record.getMessage() );

        return sbuf.toString();
    }

    /**
     * Formats the StackTrace information of a LogRecord
     */
    public String formatEx( LogRecord record )
    {
        // Unlike format(), this never shrinks the buffer, so a long stack trace keeps its capacity
        // until format() next runs.
        sbuf.setLength( 0 );

        sbuf.append( getTime() );
        sbuf.append( "|" );

        sbuf.append( record.getThrowableStrRep() );

        return sbuf.toString();
    }

    /**
     * Same layout as format() but with a private buffer per call, so it is static and needs no
     * shared state.
     */
    public static String getTraceString( LogRecord record )
    {
        StringBuffer buffer = new StringBuffer();

        if ( ! record.getThreadName().equals("") ) {
            buffer.append( record.getThreadName() );
        }

        if( ! record.getSrcClassName().equals("") ) {
            buffer.append( "|" );
            buffer.append( record.getSrcClassName() );
            buffer.append( ":" );
            buffer.append( record.getSrcMethodName() );
        }

        if ( ! record.getThreadName().equals("") ) {
            buffer.append( " - " );
        }

        buffer.append( record.getMessage() );
        // Output is capped at 1023 characters: anything of 1024 or more is cut to its first 1023,
        // so the result is never 1024 long.
        if ( buffer.toString().length() < 1024 ) {
            return buffer.toString();
        } else {
            return buffer.toString().substring( 0, 1023 );
        }
    }

    /**
     * Returns the current date and time as a String.
     */
    private String getTime()
    {
        long date = System.currentTimeMillis();
        return TimeFormat.formatTimeString( date );
    }
}
