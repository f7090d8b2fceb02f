package cip.util;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
  * This class implements XML interface to the phone display.
  * It defines some enveloping logic for easier implementation of
  * display logic.
  */
public class XsiUtils
{


   /** Maximum number of characters to be send to phone */
   public final static int MAX_DATA_SIZE = 4000;

   /**
    * <p>Handles <code>HttpClientResponse</code> object containing XML data to be made
    * into an <code>XmlDocument</code> representing the HTML data for XML browsers.
    * @param httpClientResp
    * @return <code>XmlDocument</code>
    */
   public static XmlDocument processXmlResponse(HttpClientResponse httpClientResp)
   {
      FileInputStream fInputStream = null;
      XmlDocument xmlDoc = null;
      try {
         // Get the XML parser ready to build the XmlDocument
         XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
         // Get the data out of the http response
         String fileName = httpClientResp.getResponseFileName();
         // The file is read into memory only for the debug output.
         StringBuffer sb = new StringBuffer();
         // The whole response is copied into memory here only so it can be traced at DEBUG level.
         FileUtil.fileCopy(fileName, sb, httpClientResp.getEncoding());
         if( TraceDefaults.checkLevel(Level.DEBUG) )
         TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "processXmlResponse", "http-response:\n\"" + sb.toString() + "\"");

         // Build XmlDocument from XML data
         fInputStream = new FileInputStream(FileSystem.getActualPath(fileName));
         // A constructor never returns null, so this test always passes; a missing file ends in
         // the FileNotFoundException handler instead.
         if (fInputStream != null)
         {
            xmlDoc = xmlParser.parse(fInputStream,true);
            // The stream is closed here on success and in the parser exception handler, so both
            // paths release it.
            closestream(fInputStream);
         }
      } catch (XmlParserException xmlPex) {
         if( TraceDefaults.checkLevel(Level.DEBUG) )
         TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", xmlPex.getMessage());
         closestream(fInputStream);
      } catch (FileNotFoundException fnfex) {
         if( TraceDefaults.checkLevel(Level.DEBUG) )
         TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", fnfex.getMessage());
      }
      // Null when the file is missing or the parse fails; callers must check for it.
      return xmlDoc;
   }

   /**
    * <p>Handles <code>HttpClientResponse</code> containing simple text data. This is wrapped as
    * XML data and then used to construct an <code>XmlDocument</code>.
    * @param httpC
    * @return <code>XmlDocument</code>
    */
   public static XmlDocument processTextResponse(HttpClientResponse httpC)
   {
      StringBuffer sb = new StringBuffer(0);
      XmlTextObject xmlObj = null;

      // Get the data out of the http response
      try {
         FileUtil.fileCopy(httpC.getResponseFileName(), sb, httpC.getEncoding());
         // Build XML string from HTML data
         Object errObj = null;
         //setup display string
         String resultStr = null, tmpStr = null;
         // A 404 result shows the localized error phrase instead of the response body.
         if ( httpC.getResultType() == 404 )
            tmpStr = PhraseTags.HTTPErrord.toString(404);
         else if ( sb.length() < MAX_DATA_SIZE )
            tmpStr = sb.toString();
         else
            tmpStr = sb.substring(0, MAX_DATA_SIZE);
            // replace illegal xml characters
         resultStr = XmlUtil.encode(tmpStr);
         // build string to pass to XmlParser
         StringBuffer tmpSb = new StringBuffer();
         // The text is wrapped in a CiscoIPPhoneText envelope with empty title and prompt, so the
         // parser yields a text object.
         tmpSb.append("<CiscoIPPhoneText>\r\n");
         tmpSb.append("<Title></Title>");
         tmpSb.append("<Prompt></Prompt>");
         tmpSb.append("<Text>"+resultStr);
         tmpSb.append("</Text>\r\n");
         tmpSb.append("</CiscoIPPhoneText>\r\n");
         if( TraceDefaults.checkLevel(Level.INFO) )
            TraceDefaults.traceInterface.info(XsiUtils.class.getName(), "?", "string=" + tmpSb.toString());
         XmlParser xmlParser = new XmlParser(
            XsiConstants.SUPPORTED_OBJECTS);
         try
         {
            // let's only try and parse valid xml
            XmlDocument xmlDoc =
               xmlParser.parseString(
                  tmpSb.toString(), true, httpC.getEncoding());
            // make sure we have CiscoIPPhoneText XML
            if((xmlDoc != null) && (xmlDoc.getClass() == XmlTextObject.class))
               xmlObj = (XmlTextObject)xmlDoc;
         }
         catch(XmlParserException xmlError)
         {
            // This error is logged without a checkLevel guard.
            TraceDefaults.traceInterface.error(
               XsiUtils.class.getName(), "XsiUtils::processResponse",
               "Error Parsing Received Data file");
         }
      } catch (FileNotFoundException fnfex) {
         if( TraceDefaults.checkLevel(Level.DEBUG) )
            TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", fnfex.getMessage());
      }
      // Null on a missing file, a parse error or a document of another type.
      return xmlObj;
   }

   /**
    * <p>Handles <code>HttpClientResponse</code> object containing XML data to be made
    * into an <code>XmlDocument</code>.
    * @param httpClientResp
    * @return <code>XmlDocument</code>
    */
   public static XmlDocument processRestApiResponse(HttpClientResponse httpClientResp)
   {
      FileInputStream fInputStream = null;
      XmlDocument xmlDoc = null;
      try {
         // Get the XML parser ready to build the XmlDocument
         XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
         // Get the data out of the http response
         String fileName = httpClientResp.getResponseFileName();
         // The path is already resolved here and resolved again when the stream is opened.
         fileName = FileSystem.getActualPath(fileName);

         // read the file into memory; the copy itself is not used.
         StringBuffer sb = new StringBuffer();
         // The copied text is never read; only the file read itself remains.
         FileUtil.fileCopy(fileName, sb, httpClientResp.getEncoding());

         // Build XmlDocument from XML data
         fInputStream = new FileInputStream(FileSystem.getActualPath(fileName));
         if (fInputStream != null)
         {
            xmlDoc = xmlParser.parse(fInputStream,true);
            closestream(fInputStream);
         }
      } catch (XmlParserException xmlPex) {
         if( TraceDefaults.checkLevel(Level.DEBUG) )
         TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", xmlPex.getMessage());
         closestream(fInputStream);
      } catch (FileNotFoundException fnfex) {
         if( TraceDefaults.checkLevel(Level.DEBUG) )
         TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", fnfex.getMessage());
      }
      // Null when the file is missing or cannot be parsed.
      return xmlDoc;
   }

   /**
    * A close failure is only traced at CRIT level and never thrown; a null stream throws
    * NullPointerException.
    */
   public static void closestream(InputStream inStr)
   {
      try
      {
         inStr.close();
      }
      catch (IOException ioe)
      {
         if( TraceDefaults.checkLevel(Level.CRIT) )
         TraceDefaults.traceInterface.crit(XsiUtils.class.getName(), "XsiUtils::closeStream","Xml Response File Close exception!");
      }
   }

}
