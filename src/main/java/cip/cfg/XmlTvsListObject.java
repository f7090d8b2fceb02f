/*
 * Binds an XML document whose only added child is an optional, at-most-once members element.
 * getXmlNodeMap maps it to XmlTvsMembersObject and getMembersObj hands it out.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

    public final class XmlTvsListObject extends XmlDocument
    {
        private static final String MEMBERS = "members";
            
        /**
         * Function to configure the Node structure in the XML
        */
        protected final XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                 new XmlNodeFactory[]   
                     {
                        new ComplexElementFactory(MEMBERS, XmlTvsMembersObject.class, 0, 1)
                     });
         }            
        /** get TvsMembersList object */
        public final XmlTvsMembersObject getMembersObj()
        {
           // Unlike the guarded getters elsewhere, nothing is caught here, so an
           // IllegalArgumentException from getElement reaches the caller.
           return (XmlTvsMembersObject)getElement( MEMBERS );
        }          

        /** Constructs an XmlTvsListObject with path name */           
        public XmlTvsListObject( XmlPathName pathName )
        {
            super( pathName );
        }
    }
