/*
 * Reads the sipProxies block of a SIP profile: host strings and ports for the backup, emergency
 * and outbound proxies, plus the registerWithProxy flag. getXmlNodeMap declares each element with
 * its default. The getters read through XmlSipProfileObject's helpers and return that same default
 * when the lookup throws IllegalArgumentException. XmlSipProfileObject.getSipProxy returns this
 * object.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The SIP proxies of the SIP profile (sipProxies): backup, emergency and outbound proxy with their
 * ports, and whether to register with the proxy.
 */
public final class XmlSipProxiesObject extends XmlElement {
    private static final String BACKUP_PROXY         = "backupProxy";
    private static final String BACKUP_PROXY_PORT    = "backupProxyPort";
    private static final String EMERGENCY_PROXY      = "emergencyProxy";
    private static final String EMERGENCY_PROXY_PORT = "emergencyProxyPort";
    private static final String OUTBOUND_PROXY       = "outboundProxy";
    private static final String OUTBOUND_PROXY_PORT  = "outboundProxyPort";
    private static final String REGISTER_WITH_PROXY  = "registerWithProxy";

    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Each host falls back to the empty string and each port to 5060. A host and its port are
        // separate elements, so a port can be set while its host stays empty, and nothing here
        // rejects that.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(BACKUP_PROXY, false, 0, 256, ""),
            new IntegerValue.ElementFactory(BACKUP_PROXY_PORT, false, 0, Integer.MAX_VALUE, 5060),
            new StringValue.ElementFactory(EMERGENCY_PROXY, false, 0, 256, ""),
            new IntegerValue.ElementFactory(EMERGENCY_PROXY_PORT, false, 0, Integer.MAX_VALUE, 5060),
            new StringValue.ElementFactory(OUTBOUND_PROXY, false, 0, 256, ""),
            new IntegerValue.ElementFactory(OUTBOUND_PROXY_PORT, false, 0, Integer.MAX_VALUE, 5060),
            new BooleanValue.ElementFactory(REGISTER_WITH_PROXY, false, false)});
    }

    public final String getBproxy() { return XmlSipProfileObject.stringElement(this, BACKUP_PROXY, ""); }
    public final int getBproxyPort() { return XmlSipProfileObject.intElement(this, BACKUP_PROXY_PORT, 5060); }
    public final String getEproxy() { return XmlSipProfileObject.stringElement(this, EMERGENCY_PROXY, ""); }
    public final int getEproxyPort() { return XmlSipProfileObject.intElement(this, EMERGENCY_PROXY_PORT, 5060); }
    public final String getOproxy() { return XmlSipProfileObject.stringElement(this, OUTBOUND_PROXY, ""); }
    public final int getOproxyPort() { return XmlSipProfileObject.intElement(this, OUTBOUND_PROXY_PORT, 5060); }
    /**
     * registerWithProxy falls back to false, matching its factory default.
     */
    public final boolean getRegisterWithProxy() { return XmlSipProfileObject.booleanElement(this, REGISTER_WITH_PROXY, false); }

    public XmlSipProxiesObject(final XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
