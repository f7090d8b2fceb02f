package cip.setg;

import cip.app.Feature;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.SrstCertificateProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Model that represents the GroupLayout for TrustList information.
 */
public class SignedConfigModel extends SLMenuModel implements IPropertyListener {
    static final String pageId = "SignedConfig";
    private Proxy propertyProxy;

    private SrstCertificateProperty srstProperty;

    /**
     * Standard passthrough constructor. setIndex is off for this model.
     */
    public SignedConfigModel() {
        super(pageId);
        setShowIndex(false);
    }

    protected void initialize() {
        super.initialize();

        setTitle(PhraseTags.getPhraseText(1165));
        // Property events arrive through a queue proxy, so propertyChanged runs on this model's
        // dispatcher, not the caller's thread.
        propertyProxy = (Proxy)getApplicationProxy().getQueueManager().createProxy(new Dispatcher(this),
                                                                                   FAMILY);

        // SRST Property
        srstProperty = (SrstCertificateProperty)getProperty("device.settings.srst.cert");
        srstProperty.addListener(propertyProxy);
        // Called once directly so the list is filled before any change event arrives.
        propertyChanged(srstProperty);

        setDynamicFeatures(getFeatures());
    }

    /**
     * @return A Feature[] Statically defined feature sets for this model.
     */
    protected Feature[] getFeatures() {
        return MenuFeatureSets.backFeatureSet;
    }

    /**
     * Generic Method that handles a Property being added.
     * @param prop An SLProperty Object that has been added to the 
     *             ApplicationProxy's Property Manager.
     */
    public void propertyAdded(Property prop) {
    }

    /**
     * Generic method that handles a Property being removed.
     * @param prop An SLProperty Object that has been removed from the
     *             ApplicationProxy's Property Manager.
     */
    public void propertyRemoved(Property prop) {
    }

    /**
     * Rebuilds the list from the SRST certificate property whenever
     * it changes.
     * @param prop An SLProperty Object that has changed.
     */
    public void propertyChanged(Property prop) {
        List alist = new DoublyLinkedList();

        // With no certificate the list is replaced by an empty one, not left stale.
        if (srstProperty.hasCert()) {
            alist.add(new TrustListItemModel("srst", 0, PhraseTags.getPhraseText(781),
                      srstProperty.getAddress(), true));
        }

        setList(alist);
    }

    /**
     * Standard release.
     */
    protected void dispose() {
        // The listener is removed before the proxy is released, so no event reaches a removed
        // proxy.
        srstProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        super.dispose();
    }

}
