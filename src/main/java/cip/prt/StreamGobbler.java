/*
 * Drains an input stream on its own thread, logging each line at debug level as the type label,
 * ">", and the line text, until the end of the stream. The reader is closed when the loop ends,
 * whether normally or after a read error.
 */
package cip.prt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Reads a stream line by line and logs each line.

class StreamGobbler extends Thread {

    // constant
    private static final int BUFFER_SIZE = 1024;
    
    // member
    InputStream is;
    /**
     * Label put in front of each logged line to show which stream it came from.
     */
    String type;
    
    // constructor
    StreamGobbler(InputStream is, String type) {
        this.is = is;
        this.type = type;
    }
    
    // public method
    @Override
    public void run() {
        // A null stream ends the thread at once without logging.
        if( is == null ) return;

        BufferedReader reader = null;
        String line = null;
        
        try {
            reader = new BufferedReader(new InputStreamReader(is), BUFFER_SIZE);

            while( (line = reader.readLine()) != null ) {
                PrtUtil.debug(this.type + ">" + line);
            }

        } catch (IOException ioe) {
            // A read error stops the draining early; it is logged as a warning, and the finally
            // block still closes the reader.
            PrtUtil.warn("read stream encountered IOException:" + ioe.getMessage());
            ioe.printStackTrace();  
        } finally {
            if( reader != null ) { 
                try { 
                    reader.close(); 
                } catch(IOException ioe) {
                    PrtUtil.warn("close reader encountered IOException:" + ioe.getMessage());
                    ioe.printStackTrace();
                }
                reader = null;
            }
        }
                                                                                                            
        return;
    }
}
