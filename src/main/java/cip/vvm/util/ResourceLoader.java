package cip.vvm.util;

import cip.vvm.log.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Loads data from an HTTP URL or from the classpath and hands the stream to an
 * InputStreamProcessor.
 */
public class ResourceLoader extends Object
{
    public static void downloadFromWeb(String httpPath, InputStreamProcessor processor) throws IOException {
        if (Log.isDebugEnabled())
            Log.debug(ResourceLoader.class.getName(), "About to download " + httpPath);

        // The connection is closed in the finally block whether processing succeeds or throws.
        HttpConnection httpConnection = (HttpConnection) Connector.open(httpPath);
        try {

            // Download the file and process it using the passed InputStreamProcessor.
            if (httpConnection.getResponseCode() == HttpConnection.HTTP_OK) {
                // Only HTTP 200 is processed; any other code, including other 2xx codes, throws an
                // IOException.
                processData(processor, httpConnection);
            }
            else {
                StringBuffer errorMsg = new StringBuffer("Error while attempting to download file - ");
                errorMsg.append("received response code ");
                // Reads the response code a second time to build the error message.
                errorMsg.append(httpConnection.getResponseCode());
                errorMsg.append(" to HTTP request");
                throw new IOException(errorMsg.toString());
            }
        } finally {
            httpConnection.close();
        }
    }

    public static void getResourceFromClassloader(String resourcePath, InputStreamProcessor processor) throws IOException {
        InputStream inputStream = null;

        // Open the resource from the classloader and process it using the passed
        // InputStreamProcessor implementation, passing -1 as the size of the input stream.
        inputStream = processor.getClass().getResourceAsStream(resourcePath);
        try {
            // -1 tells the processor that the size is unknown.
            processor.process(inputStream, -1);
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        }
    }

    private static void processData(InputStreamProcessor processor, HttpConnection httpConnection) throws IOException {
        InputStream inputStream = null;

        // Open the InputStream of the HTTP connection and send it, with its length, to the passed
        // InputStreamProcessor to process.
        try {
            inputStream = httpConnection.openDataInputStream();
            // May be -1 when the server sends no content length, and it is passed on unchanged.
            long streamSize = httpConnection.getLength();
            if (Log.isDebugEnabled())
                Log.debug(ResourceLoader.class.getName(), "Stream size is " + streamSize);
            processor.process(inputStream, streamSize);
        }
        finally {
            // Only the data stream is closed here; downloadFromWeb closes the connection.
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        }
    }
}
