/*
 * Builds a push request from an XML file in the cache file system. The constructor parses the
 * named file and hands the resulting document to PushRequest. When the file is missing or the XML
 * fails to parse, the error is traced and the parent receives a null document.
 */
package cip.http;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.PushRequest;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HttpPushRequest extends PushRequest {

    public HttpPushRequest(String requestFile) {
        // The helpers are static because they run inside the super call, before the instance
        // exists.
        super(getXmlDocFromFile(requestFile), false);
    }

    private static XmlDocument getXmlDocFromFile(String fileName) {
        return parseFile(FileSystem.CACHE_FILESYSTEM + fileName);
    }

    /**
     * Returns null on a missing file or a parse error. The stream is closed after a successful
     * parse and after a parse error; on a missing file no stream was opened, so there is nothing
     * to close.
     */
    private static XmlDocument parseFile(String fileName) {
        XmlDocument xmlDocument = null;
        FileInputStream fileInputStream = null;

        try {
            XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
            fileInputStream = new FileInputStream(FileSystem
                    .getActualPath(fileName));
            if (fileInputStream != null) {
                xmlDocument = xmlParser.parse(fileInputStream, true);
                closestream(fileInputStream);
            }
        }
        catch (XmlParserException xmlParserException) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(HttpPushRequest.class.getName(),
                        "?", "XML not initialized!");
            }
            closestream(fileInputStream);
        }
        catch (FileNotFoundException fileNotFoundException) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(HttpPushRequest.class.getName(),
                        "?", fileNotFoundException.getMessage());
            }
        }
        return xmlDocument;
    }

    /**
     * A failure while closing is only traced, so callers never see an exception from it.
     */
    private static void closestream(InputStream in) {
        // close the stream
        try {
            in.close();
        }
        catch (IOException ioException) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.error(HttpPushRequest.class.getName(), "?",
                        "Xml Response File Close exception!");
            }
        }
    }
}
