package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

    public final class XmlTvsMembersObject extends XmlDocument
    {
        private static final String MEMBER = "member";
            
        /**
         * Function to configure the Node structure in the XML
        */
        protected final XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                 new XmlNodeFactory[]   
                     {
                        new ComplexElementFactory(MEMBER, XmlTvsMemberObject.class, 0, 3)
                     });
         } 
                 
         /** get TvsMember object */
         public final XmlTvsMemberObject getMemberObj()
         {
            // This returns the single member lookup. Use getMemberIter to visit all members.
            // Errors from the lookup are not caught.
            return (XmlTvsMemberObject)getElement( MEMBER );
         }          
                      
         /** get an iterator over all member objects */
         public final Iterator getMemberIter()
        {
            return getElements(MEMBER).iterator();
        }    
         

        /** Constructs an XmlTvsMembersObject with path name */           
        public XmlTvsMembersObject( XmlPathName pathName )
        {
            super( pathName );
        }
    }
