package cip.io;

import cip.logger.Level;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * A character writer on a file named by a readable path (see
 * {@link FileSystem#getActualPath(String)}). The <code>print</code> methods
 * do not throw: a write error is traced.
 */
public class FileWriter extends OutputStreamWriter {

    /**
     * Opens the file with the default encoding.
     */
    public FileWriter(String path) throws IOException {
        super(new FileOutputStream(FileSystem.getActualPath(path)));
    }

    /**
     * Opens the file with the given encoding.
     * @throws UnsupportedEncodingException if the encoding is not known
     */
    public FileWriter(String path, String encoding) throws IOException {
        super(new FileOutputStream(FileSystem.getActualPath(path)), encoding);
    }

    /**
     * String.valueOf turns null into "null". Write errors are traced only when ERROR is enabled;
     * otherwise they are dropped without a trace.
     */
    public void print(Object o) {
        try {
            write(String.valueOf(o));
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "print", e.toString());
        }
    }

    /**
     * The line always ends in '\n', whatever the platform's line separator, and null prints as
     * "null\n".
     */
    public void println(Object o) {
        print(o + "\n");
    }

    public void println() {
        print("\n");
    }
}
