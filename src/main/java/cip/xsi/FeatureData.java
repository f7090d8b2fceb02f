package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * represents the custom data from extended-call-state,
 * feature data
 *
 */
    
public class FeatureData
{
    private String associatedSessionId;
    
    /**
     * Default constructor
     */
    
    public FeatureData()
    {
        // The default is an empty session id, so the getter does not return null after the
        // no-argument constructor.
        associatedSessionId = "";
    }
    /**
     * Constructor that sets the associatedSessionId
     * 
     * @param _associatedSessionId
     */
    
    public FeatureData (String _associatedSessionId)
    {
        associatedSessionId = _associatedSessionId;
    }
    
    private static InputStream getFeatureDataInputStream (String xml)
    {
        try
        {
            // UTF-8 is a charset every JVM must support, so the catch is not expected to run. If
            // it did, the stream would be empty.
            return new ByteArrayInputStream (xml.getBytes("utf-8"));
        }
        catch (UnsupportedEncodingException uee)
        {
            TraceDefaults.traceInterface.error(FeatureData.class.getName(), "?", uee.getMessage ());
            return new ByteArrayInputStream ("".getBytes ());
        }
    }
    /**
     * Parse the xml and set the associated session id
     * 
     * @param xml
     * @return new feature data object
     */
    public static FeatureData createFeatureDataFromXML(String xml)
    {
        // This parser can only produce the document types listed in SUPPORTED_OBJECTS.
        XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
        XmlFeatureDataObject fdo;
        
        try
        {
            XmlDocument doc = parser.parseString(xml, true);
            // This is an exact class comparison, so a subclass of XmlFeatureDataObject would also
            // be rejected.
            if (doc.getClass() != XmlFeatureDataObject.class)
            {
                TraceDefaults.traceInterface.info(FeatureData.class.getName(), "?", "Could not find featuredata node in xml");
                return new FeatureData();
            }
            fdo = (XmlFeatureDataObject) doc;
        }
        catch (XmlParserException pe)
        {
            TraceDefaults.traceInterface.error(FeatureData.class.getName(), "?", pe.getMessage());
            // Every failure path returns an empty FeatureData rather than null. Callers can
            // therefore always call getAssociatedSessionId on the result.
            return new FeatureData();
        }
        return fdo.parse ();
    }
    /**
     * 
     * @return the associated session id
     */
    
    public String getAssociatedSessionId()
    {
        return associatedSessionId;
    }
    
    /**
     * This class represents the feature data XML document.
     *
     */
        
    public static class XmlFeatureDataObject extends XmlDocument
    {
        
        private static final String ASSOCIATED_SESSION_ID = "associatedsessionid";
        
        /**
         * Construct the object.
         */
            
        public XmlFeatureDataObject (XmlPathName p)
        {
            super(p);
        }
        /**
         * parse the fields and return them in a new FeatureData object
         * 
         * @return new feature data object
         */
        
        public FeatureData parse ()
        {
            String associatedSessionId = getStringElement(ASSOCIATED_SESSION_ID);
            return new FeatureData(associatedSessionId);
        }

        
        protected final XmlNodeFactory[] getXmlNodeMap()
        {
            XmlNodeFactory[] elementDefinition = {
                new StringValue.ElementFactory(ASSOCIATED_SESSION_ID, true, 0, 128)
            };
            
            // The parent map is kept, and an associatedsessionid element is added to it.
            return XmlNodeFactory.combine(super.getXmlNodeMap (), elementDefinition);
        }
        
    }
}
