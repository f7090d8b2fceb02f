package cip.push;

import cip.xml.XmlDocument;

/**
 * An XML document to push, plus a flag that lets it reach URIs that are not marked external.
 */
public class PushRequest
{
   private XmlDocument xmlDocument;
   private boolean internalRequest;
    
   /**
    * Constructor for a push request. 
    * @param doc the document which should be pushed\executed
    * @param internalRequest if the request is internal
    * @category Constructor 
    */
   public PushRequest(XmlDocument doc, boolean internalRequest)
   {
      xmlDocument = doc;
      this.internalRequest = internalRequest;
   }
   
   /**
    * Protected minimum constructor.
    */
   protected PushRequest()
   {
      xmlDocument = null;
      internalRequest = false;
   }
   
   protected void setXmlDocument(XmlDocument xml)
   {
      xmlDocument = xml;
   }
    
   /**
    * Get the xml document.
    * @return the xml document
    * @category Inquiry 
    */
   public XmlDocument getXmlDocument()
   {
      return xmlDocument;
   }
    
   /**
    * Is this an internal request?
    * @return true if the request is internal, false if not
    * @category Inquiry
    */
   public boolean isInternalRequest()
   {
      return internalRequest;
   }
}
