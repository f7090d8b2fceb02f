package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * The phone services of the configuration (phoneServices): whether services use HTTPS
 * (useHTTPS), how they are provisioned (provisioning: 0 internal, 1 external URL, 2 both) and the
 * phoneService entries.
 */
public final class XmlServicesObject extends XmlDocument
{
    private static final String USE_HTTPS    = "useHTTPS";
    private static final String PROVISIONING = "provisioning";
    private static final String SERVICE      = "phoneService";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // useHTTPS is an attribute with default "false". Provisioning defaults to empty, which
        // matches none of the codes 0, 1 or 2. There may be up to 256 phoneService entries.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.AttributeFactory(USE_HTTPS, false, 0, 8, "false"),
            new StringValue.ElementFactory(PROVISIONING, false, 0, 8, ""),
            new ComplexElementFactory(SERVICE, XmlServiceObject.class, 0, 256)});
    }

    /**
     * @return "true" when the services use HTTPS, else "false"
     */
    public final String getProtocol()
    {
        try {
            return getStringAttribute(USE_HTTPS);
        } catch(IllegalArgumentException e) {
            return "false";
        }
    }

    public final String getProvisioningType()
    {
        try {
            return getStringElement(PROVISIONING);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Raw iterator; each element is built as an XmlServiceObject by the node map, so callers cast.
     */
    public final Iterator getServiceIter()
    {
        return getElements(SERVICE).iterator();
    }

    /**
     * @return true when the configured phone services are provisioned by external URL only
     */
    public static boolean isExternalProvisioning()
    {
        // A missing services object counts as not external. So does any code other than "1",
        // including "2" (both).
        XmlServicesObject services = PhoneServiceConfig.getServicesObject();
        return services != null && services.getProvisioningType().equals("1");
    }

    public XmlServicesObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
