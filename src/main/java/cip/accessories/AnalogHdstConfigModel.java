/*
 * Builds a one-item settings page that shows and toggles the wideband headset setting. initialize
 * looks up three boolean properties, attaches one shared listener to them and to the
 * headset-enable property, builds the soft-key sets, then fills the list; dispose detaches the
 * listener from the same four sources. The effective wideband state comes from the user property
 * when UI control is on, and from the admin property otherwise. Each property change runs through
 * processPropertyChanged, which closes the page when headsets are disabled, or refreshes the item
 * label and soft keys while the page is open.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public final class AnalogHdstConfigModel  extends SLComponentModel implements AccessoryIf {

    static private final String pageId = "AnalogHdstConfig";

    ListItemModel AnalogHdstWBItem = null;


    /**
     * Static arrays, so every instance shares them; createFeatures refills them and puts the same
     * exit feature in slot 0 of all three.
     */
    static Feature[] wbOffSet = new Feature[2];
    static Feature[] wbOnSet  = new Feature[2];
    static Feature[] exitSet  = new Feature[1];

    private BooleanProperty uiControl;
    private BooleanProperty adminWB;
    private BooleanProperty userWB;

    IPropertyListener thePropertyListener;

    public AnalogHdstConfigModel() {
        super(pageId);

        setTitle(PhraseTags.getPhraseText(1254));

        setPrompt(PhraseTags.getPhraseText(4239));
    }

    protected void initialize() {

        uiControl = (BooleanProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol");
        adminWB = (BooleanProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.config.vendorconfig.headsetwidebandenable");
        userWB = (BooleanProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.mediamanager.widebandheadset");

        // A single listener serves all four registrations; only changes matter, while add and
        // remove events are ignored.
        thePropertyListener = new IPropertyListener() {
                public void propertyChanged(Property p)  { processPropertyChanged(p); }
                public void propertyRemoved(Property p)  {     }
                public void propertyAdded(Property p)    {     }
            };

        // Registered by property name rather than on a Property object, and removed the same way
        // in dispose.
        SystemManager.getPropertyManager().addListener(thePropertyListener,"device.settings.config.vendorconfig.headsetenable");
        uiControl.addListener(thePropertyListener);
        adminWB.addListener(thePropertyListener);
        userWB.addListener(thePropertyListener);

        createFeatures();

        createMenuItem();

        setSelectedIndex(0);
    }

    public void createMenuItem() {

        getList();

        removeAllElements();

        // Item index 0 is the one that processPropertyChanged refreshes through updateListItem(0).
        AnalogHdstWBItem = new ListItemModel("id0", 0,
               PhraseTags.getPhraseText(4068), "",
               null, true,false);
        theList.addLast(AnalogHdstWBItem);

        // The label is "yes" when wideband is on and empty when it is off; getFeatures reads this
        // label to pick the ON or OFF key set.
        AnalogHdstWBItem.setLabelValue((isWdhdEnabled())?"yes":"");
    }

    private void createFeatures() {
        exitSet[0] = Features.createApplicationFeature( Features.EXIT,   0 );

        wbOffSet[0] = exitSet[0];
        wbOffSet[1] = Features.createApplicationFeature( Features.OFF,    0 );

        wbOnSet[0] = exitSet[0];
        wbOnSet[1] = Features.createApplicationFeature( Features.ON,     0 );

    }

    /**
     * Mirrors initialize: the listener is detached from all four sources before the fields are
     * nulled, because the removals need them.
     */
    protected void dispose() {
        removeAllElements();
        uiControl.removeListener(thePropertyListener);
        adminWB.removeListener(thePropertyListener);
        userWB.removeListener(thePropertyListener);
        SystemManager.getPropertyManager().removeListener(thePropertyListener,"device.settings.config.vendorconfig.headsetenable");
        uiControl = null;
        userWB = null;
        adminWB = null;
        thePropertyListener = null;
    }

    public void setWdhdEnabled(boolean value) {
        userWB.setValue(value);

    }
    /**
     * For example, with UI control off and the admin property true, the result is true whatever
     * the user property holds.
     */
    public boolean isWdhdEnabled()   {
        if (isUIControlEnabled())
            return userWB.getValue();
        else
            return adminWB.getValue();

    }

    public boolean isUIControlEnabled() {
        return uiControl.getValue();
    }

    /**
     * Changes only the user property, and only when UI control is on; the label update follows
     * through the property listener, not here.
     */
    public void performDefaultAction() {
        if (AnalogHdstWBItem != null) {
            if (isUIControlEnabled())
                setWdhdEnabled(!isWdhdEnabled());
        }
    }

    protected void featureInvoked(Feature feature, int itemId) {

        // ON and OFF both toggle the current state rather than set it to a fixed value.
        if (feature.getData().equals(Features.ON) ||
            feature.getData().equals(Features.OFF))
        {
            performDefaultAction();

        } else
        if (feature.getData().equals(Features.BACK)) {
            removeMe();
        } else
        if (feature.getData().equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE );
        }
        else {
            deferFeature(feature, itemId);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected Feature[] getFeatures() {

        // Without UI control the user cannot change the setting, so only exit is offered.
        if (!isUIControlEnabled())
            return exitSet;

        // An empty label means wideband is off, so the ON set is offered; "yes" gives the OFF set.
        if (AnalogHdstWBItem.getLabelValue()=="")
            return wbOnSet;
        else
            return wbOffSet;
    }

    public void processPropertyChanged(Property p) {
        if ("device.settings.config.vendorconfig.headsetenable".equals(p.getName()))
        {
            boolean value = ((BooleanProperty)p).getValue();

            // Headsets being disabled closes the page; re-enabling them does nothing here.
            if (!value) {
                removeMe();
                return;
            }
        } else
        {
            // Other changes are applied only while the page is open, so a closed page skips the
            // refresh.
            if (opened) {
                AnalogHdstWBItem.setLabelValue((isWdhdEnabled())?"yes":"");
                updateListItem(0);
                setDynamicFeatures(getFeatures());
            }
        }
    }

    public void close(AccDevDataIF dev) {
        // Closes only for an analog headset device record; other accessory types leave the page
        // open.
        if (dev instanceof AhdstDevData) removeMe();
    }
}
