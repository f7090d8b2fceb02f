package cip.cfg;

import cip.xml.XmlConfigObject;

/**
 * Vendor-specific configuration: commits the vendorConfig part of the configuration to properties.
 */
public interface VendorConfigIF
{
    /**
     * The parent Config is handed over after construction, so an implementation needs no
     * constructor argument.
     */
    public void setParent(Config config);

    public void setUpgradeProperties(XmlConfigObject cfg);

    public void deleteConfig();

    public void createDefaultProperties(boolean override);

    public void setConfigProperties(XmlConfigObject cfg);
}
