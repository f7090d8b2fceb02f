/*
 * Models the addOnModules document, whose root can hold addOnModule elements, each built as an
 * XmlAddOnModuleObject. getDevicePool returns one such element and getAddOnModeIter walks all of
 * them.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * Class to reflect the addOnModules config file
 */
public final class XmlAddOnModulesObject extends XmlDocument
{

    private static final String ADD_ON_MODULE = "addOnModule";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] { new ComplexElementFactory(
                ADD_ON_MODULE, XmlAddOnModuleObject.class, 0, 3) });
    }

    public final XmlAddOnModuleObject getDevicePool()
    {
        return (XmlAddOnModuleObject) getElement(ADD_ON_MODULE);
    }

    /**
     * Returns a raw Iterator, so callers have to cast each item to XmlAddOnModuleObject.
     */
    public final Iterator getAddOnModeIter()
    {
        return getElements(ADD_ON_MODULE).iterator();
    }

    public XmlAddOnModulesObject(XmlPathName xmlPath)
    {
        super(xmlPath);
    }
}
