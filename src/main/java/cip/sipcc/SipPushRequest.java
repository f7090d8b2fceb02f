/*
 * Carries the CCAPI identifiers of one SIP push request and buffers its XML body in a scratch file
 * until it is parsed into the request's XML document. Calls must come in order: construct,
 * appendData one or more times, then parseData once, which closes the writer, parses the file with
 * the supported XSI objects and deletes it. The identifier fields are fixed at construction and
 * read back by SipPushHandler when it sends the response to CCAPI.
 */
package cip.sipcc;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.push.PushRequest;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.FeatureData;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SipPushRequest 
extends PushRequest
{

    final int lineInstance;
    final int callReference;
    final int applicationId;
    final int transactionId;
    final int displayPriority;
        
    final int conferenceId;
    final int appInstanceId;
    final int routingId;
    final FeatureData featureData;
    final String fileName;
    /**
     * Opened by the constructor and closed by parseData before reading, so every append has to
     * come before parseData.
     */
    FileWriter outStr = null;
    SipPushRequest(int lineId, int callId, int sessionId, int trid, int prio
                    ,int confid, int index, int appid, FeatureData fd)
    {
        lineInstance = lineId;
        callReference = callId;
        applicationId = sessionId;
        transactionId = trid;
        displayPriority = prio;

        conferenceId = confid;
        appInstanceId = index;
        routingId = appid;
        featureData = fd;
        // The scratch file name is built from the given prefix, and the same name is used for
        // writing, reading and deleting.
        fileName = FileUtil.createScratchFileName("sccpXml.");
        String encoding = "utf-8";
        try {
            outStr= new FileWriter(fileName, encoding);
        } catch (Exception ex) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", ex.getMessage());
            try {
                // The fallback resolves the path through FileSystem.getActualPath and passes no
                // encoding, so the writer's default encoding applies instead of UTF-8.
                outStr= new FileWriter(FileSystem.getActualPath(fileName));
            } catch (Exception ex1) {
                TraceDefaults.tr.error(this.getClass().getName(), "?", ex1.getMessage());
            }
         }
    }

    public FeatureData getFeatureData()
    {
        return featureData;
    }

    final int appendData(String s)
    {
        try {
            outStr.write(s);
        } catch (IOException e) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", e.getMessage());
        }
        // Returns 0 whether or not the write succeeded; failures show only in the log.
        return 0;
    }

    final int parseData()
    {
        FileInputStream stream = null;
        try {
            // Writing is ended before the same file is opened for reading.
            outStr.close();
        } catch (IOException e1) {
            TraceDefaults.tr.debug(this.getClass().getName(), "?", e1.getMessage());
        }
        try {
            XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
            stream  = new FileInputStream(FileSystem.getActualPath(fileName));

            if (stream != null) {
                // The parsed document is stored on the request through setXmlDocument for the push
                // stack to use.
                setXmlDocument(xmlParser.parse(stream, true));
                closestream(stream);
            }
        } catch (XmlParserException e){
            TraceDefaults.tr.error(this.getClass().getName(), "?", e.getMessage());
            closestream(stream);
            FileUtil.deleteFile(fileName);
            // Every path returns 0, so the result does not signal a parse failure, and the scratch
            // file is deleted on each path.
            return 0;
        } catch (FileNotFoundException e) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", e.getMessage());
        }
        FileUtil.deleteFile(fileName);
        return 0;
    }

    private void closestream(InputStream stream)
    {
        try {
            stream.close();
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.tr.error(this.getClass().getName(),"?", "SIP HTTP Push File Close exception!");
            }
        }
    }
}
