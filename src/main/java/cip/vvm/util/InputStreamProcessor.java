package cip.vvm.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Consumes a stream loaded by ResourceLoader; the size is -1 when unknown.
 */
public interface InputStreamProcessor
{
    /**
     * Reads the data from inputStream; a size of -1 must not be taken as a length.
     */
    public void process(InputStream inputStream, long size) throws IOException;
}
