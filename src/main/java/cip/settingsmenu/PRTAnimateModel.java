/*
 * Progress page for the PRT flow that closes itself on exit, back, or when the PRT state property
 * reports the alert-shown state. initialize must run before dispose, because it creates the queue
 * proxy and registers it on the property, and dispose tears both down. On each activation the page
 * also removes the parent's "ReportProblem" child.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.PageLabel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.prt.PRTStateProperty;

public class PRTAnimateModel extends SLComponentModel implements IPropertyListener {

    static final String pageId = "PrtAnimate";

    private PRTStateProperty prtStateProperty;
    private IPropertyListener.Proxy propertyProxy;

    public PRTAnimateModel() {
        super(pageId);
        // The page label is created with no text; initialize fills it in.
        pageLabel = new PageLabel("PRTAnimate", null, false, 0, this);
    }

    @Override
    protected void initialize() {

        // The listener registered on the property is this proxy, not the page itself, so
        // propertyChanged is delivered through the application's queue manager via the Dispatcher.
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy()
                .getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // The cast assumes the property registered under this name is a PRTStateProperty.
        prtStateProperty = (PRTStateProperty) Property
                .getProperty("device.settings.config.prt.state");
        prtStateProperty.addListener(propertyProxy);

        pageLabel.setLabel(PhraseTags.getPhraseText(8099));

        setDynamicFeatures(getFeatures());

    }


    @Override
    protected SLComponentModel createChildModel(ListItemModel listItem) {
        // This page opens no child pages.
        return null;
    }

    @Override
    protected Feature[] getFeatures() {
        return MenuFeatureSets.backFeatureSet;
    }

    @Override
    protected void featureInvoked(Feature feature, int state) {
        // Exit and back both close the page; other features are ignored.
        if ( feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            removeMe();
        }
    }

    // remove the ReportProblem page from the parent
    @Override
    protected void activated(int state) {
        // parent.getChild's result is passed straight to removeChild.
        super.activated(state);
        SLComponentModel parent = getParent();
        parent.removeChild(parent.getChild("ReportProblem"));
    }

    @Override
    protected void dispose() {
        // The null check lets dispose run even when initialize never ran. Clearing the field makes
        // a second dispose skip removeListener, while removeProxy still runs each time.
        if (prtStateProperty != null) {
            prtStateProperty.removeListener(propertyProxy);
            prtStateProperty = null;
        }
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        super.dispose();
    }

    @Override
    public void propertyChanged(Property property) {
        // Null notifications are ignored.
        if(property == null) {
            return;
        }

        String propName = property.getName();
        try {
            // Only the PRT state property is handled. The decision reads the static
            // PRTStateProperty.getState() rather than the passed property object.
            if ( "device.settings.config.prt.state".equals(propName)) {
                // close this page once the PRT state reaches 9
                if (PRTStateProperty.getState() == PRTStateProperty.PRT_STATE_ALERT_SHOWN) {
                    removeMe();
                }
            } 
        } catch (Exception e) {
            // Any exception is printed and swallowed so it does not escape the listener callback.
            e.printStackTrace();
        }
    }

    /**
     * Adding or removing properties has no effect on this page.
     */
    @Override
    public void propertyAdded(Property property) {
    }

    @Override
    public void propertyRemoved(Property property) {
    }

}
