package cip.xml;

/**
 * Base of the response documents the phone sends back; each starts with the Xml version line.
 */
public abstract class XmlBaseRspObject extends XmlObject
{
    /**
     * Final, so each response object holds exactly one version line from construction on.
     */
    protected final XmlVersionString version = new XmlVersionString();
}
