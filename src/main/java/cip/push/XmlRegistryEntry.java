/*
 * Binds one IXmlListener to a document class and registers itself in XmlRegistry on construction.
 * XmlRegistry can then find it, and fireEntry hands pushed documents to the listener. dispose
 * unregisters it.
 */
package cip.push;

import cip.sys.Interface;
import cip.xml.XmlDocument;

public final class XmlRegistryEntry
{
    ////////////////////////////////
    //  Instance Variables
    ////////////////////////////////

    private final XmlSource xmlSource = new XmlSource();

    ///
    //  The Class of xml documents this entry is registered for.
    ///
    private final Class xml;

	////////////////////////////////
	//	Methods
	////////////////////////////////

    public XmlRegistryEntry(IXmlListener xmlListener, Class theXml)
    {
        xmlSource.addListener(xmlListener);

        // Registration happens before xml is set; register receives the class as an argument and
        // does not read this field.
        XmlRegistry.register(theXml, this);

        xml = theXml;
    }

    public void dispose()
    {
        XmlRegistry.unRegisterXml(this);
    }


    void fireEntry(XmlDocument xmlDocument, PendingElement pendingElement)
    {
        xmlSource.theXmlListener.xmlPushed(xmlDocument, pendingElement);
    }

    Class getXml()
    {
        return xml;
    }
    
    
    /**
     * Holds a single listener: addListener replaces it, and removeListener clears it regardless of
     * the argument passed.
     */
    static class XmlSource
     implements IXmlListener.Source
    {
        protected IXmlListener theXmlListener;

        public void addListener(IXmlListener theListener)
        {
            theXmlListener = theListener;
        }

        public void removeListener(IXmlListener theListener)
        {
            theXmlListener = null;
        }

        public void addListener(Interface intf, Class theClass)
        {
            theXmlListener = (IXmlListener)intf;
        }

        public void removeListener(Interface intf, Class theClass)
        {
            theXmlListener = null;
        }
    }
}
