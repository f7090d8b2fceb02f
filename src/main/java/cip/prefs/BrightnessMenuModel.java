/*
 * A single-item menu that shows the current brightness and changes it through the shared
 * brightness property. initialize must run first: it creates a listener proxy, registers it on the
 * property, builds the one list item and sets the arrow features, and dispose undoes that
 * registration. Arrow presses step the value through adjustBrightness, and touch slider events set
 * it directly; both commit the property, whose change events reach propertyChanged through the
 * proxy to refresh the label. Devices without color support show and step through four levels
 * instead of the raw value.
 */
package cip.prefs;

import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.TouchFeature;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.ui.DeviceUI;

/**
 * This class deals with all the logic related to 'brightness' adjustments. It
 * is not a property itself; it renders the 'brightness' menu and drives the
 * brightness property.
 */
public final class BrightnessMenuModel extends SLMenuModel implements IPropertyListener {

    // **** Miscellaneous static definitions ********************
    static final String pageId = "Brightness";

    // **** Implementation data ********************
    protected BrightnessProperty brightnessValueProp;
    /**
     * Label text for the list item; on devices without color support it holds the level 0 to 3,
     * not the raw value.
     */
    protected String brightnessValue = "";
    private IPropertyListener.Proxy propertyProxy;
    /**
     * The limits are copied from BrightnessProperty and decide both arrow enabling and whether a
     * step is allowed.
     */
    private int brightnessMaxValue = BrightnessProperty.MAX_VALUE;
    private int brightnessMinValue = BrightnessProperty.MIN_VALUE;

    /**
     * Set to "1" in updateList; invokeTouchFeature only acts on slider events whose slider control
     * is also 1.
     */
    protected String sliderControl = "";

    public BrightnessMenuModel () {
        super(pageId);
    }

    protected void initialize() {
        // The proxy must exist before it is added as a listener below; dispose removes both the
        // listener and the proxy.
        propertyProxy = (IPropertyListener.Proxy) (getApplicationProxy().getQueueManager().createProxy(
                        new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY));

        brightnessValueProp = (BrightnessProperty) BrightnessProperty.getProperty(BrightnessProperty.PROPERTY_NAME);
        brightnessValueProp.addListener(propertyProxy);

        setTitle(PhraseTags.getPhraseText(664));

        // theList must be assigned before updateList, which appends to it.
        theList = getList();
        updateList();

        // Update all features
        setDynamicFeatures(getFeatures());
    }

    // Update the menu and refresh view if it's active.
    private void updateList() {
        int index = 0;

        // For example, on a device without color support a raw value of 10 shows as "2".
        brightnessValue = String.valueOf(mapBrightnessValue(brightnessValueProp.getValue()));
        sliderControl = String.valueOf(1);

        IconListItemModel brightnessValueItem = new IconListItemModel(36,
                "",
                index++,
                PhraseTags.getPhraseText(664),
                brightnessValue,
                null,
                "brightness",
                false,
                "",
                sliderControl
        );
        // Clearing first keeps the list at exactly one item at index 0, which propertyChanged
        // relies on through getListItem(0).
        removeAllElements();
        theList.addLast(brightnessValueItem);

        // Before initialization there is no view to notify, so only the list is rebuilt.
        if (isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }


    private void updateSliderValue(int value) {
        // BrightnessProperty.setValue clamps to its MIN_VALUE..MAX_VALUE range and also sets and
        // commits the native property.
        brightnessValueProp.setValue(value);
        brightnessValueProp.commit();
    }

    protected void invokeTouchFeature(TouchFeature touchFeature, int actionSelectDetails) {
        // A target of 3 with slider control 1 is taken as the brightness slider, and its raw value
        // is stored unmapped; other targets go to the superclass.
        if(touchFeature.getTouchEvent().getTarget() == 3) {
            if(touchFeature.getTouchEvent().getSliderControl() == 1) {
                updateSliderValue(touchFeature.getTouchEvent().getValue());
            }
        } else {
            super.invokeTouchFeature(touchFeature,actionSelectDetails);
        }
    }

    /**
     * Model has been removed. Stop listening to the changes.
     */
    protected void dispose() {
        // The listener is removed before its proxy is removed from the queue manager, and
        // super.dispose runs last.
        removeAllElements();

        brightnessValueProp.removeListener(propertyProxy);
        ( getApplicationProxy().getQueueManager()).removeProxy(propertyProxy);

        super.dispose();
    }


    protected void activate( int actionCode ) {
        // The first activation opens the menu; later ones perform the default action.
        if (!opened) {
            openMe();
        } else {
            super.performDefaultAction();
        }
    }

    // ***********************************
    // * Feature/Menu and View interaction handlers
    // ***********************************

    /**
     * Get the <code>Feature</code> handlers for the current brightness value.
     * @return Feature[] the features of the menu.
     */
    public Feature[] getFeatures() {
        // This is the shared static array itself, not a copy, so the enabled flags set here apply
        // to every user of arrowsBackSet; index 1 is disabled at the minimum and index 2 at the
        // maximum.
        Feature[] arrowsFeatures = MenuFeatureSets.arrowsBackSet;

        if (brightnessValueProp.getValue()==brightnessMinValue) {
            arrowsFeatures[1].setEnabled(false);
            arrowsFeatures[2].setEnabled(true);
        } else if (brightnessValueProp.getValue()==brightnessMaxValue) {
            arrowsFeatures[2].setEnabled(false);
            arrowsFeatures[1].setEnabled(true);
        } else {
            arrowsFeatures[1].setEnabled(true);
            arrowsFeatures[2].setEnabled(true);
        }

        return arrowsFeatures;
    }

    /**
     * A feature has been invoked on the object.
     * @param f the feature invoked.
     * @param flags action flags.
     */
    protected void featureInvoked(Feature f, int flags) {

        // Left lowers and right raises the value; afterwards the features are recomputed so the
        // arrows match the new value.
        if(f.getData().equals(Features.ARROW_LEFT))
            adjustBrightness(false);
        else if(f.getData().equals(Features.ARROW_RIGHT))
            adjustBrightness(true);
        else
            super.featureInvoked(f,flags);

        setDynamicFeatures(getFeatures());
    }


    // Gets triggered for each arrow key press
    private void adjustBrightness(boolean increaseBrightness) {

        // Devices without color support step between fixed levels instead of single units.
        if (!DeviceOtherCapabilities.supportsColor()) {
            // We need to adjust the brightness for ESPA
            adjustBrightnessLevelForESPA(increaseBrightness);
            return;
        }

        int tempBrightnessValue = 0;

        // Nothing changes unless the brightness property is registered with the property manager.
        if (SystemManager.getPropertyManager().propertyExists(BrightnessProperty.PROPERTY_NAME)) {
            tempBrightnessValue = brightnessValueProp.getValue();

            if (increaseBrightness) {
                // For example, with a maximum of 15 and a value of 15, 16 fails the check, so the
                // value stays the same.
                if ((tempBrightnessValue + 1) <= brightnessMaxValue &&
                        (tempBrightnessValue + 1) >= brightnessMinValue) {
                    brightnessValueProp.setValue(tempBrightnessValue + 1);
                }
            } else {
                if ((tempBrightnessValue - 1) >= brightnessMinValue &&
                        (tempBrightnessValue - 1) <= brightnessMaxValue) {
                    brightnessValueProp.setValue(tempBrightnessValue - 1);
                }
            }

            // The commit runs even when the step was refused at a limit.
            brightnessValueProp.commit();
        }
    }

    // for ESPA, we need to adjust the brightness
    private void adjustBrightnessLevelForESPA(boolean increaseBrightness){
        // brightness value for each ESPA level
        int[] mappedValue = {2, 9, 12, 15};
        int tempBrightnessValue = 0;

        if (SystemManager.getPropertyManager().propertyExists(BrightnessProperty.PROPERTY_NAME)) {
            tempBrightnessValue = brightnessValueProp.getValue();
            // The current level, for example 10 gives level 2; a raise then sets mappedValue[3] =
            // 15 and a lower sets mappedValue[1] = 9.
            int tempIndex = mapBrightnessValue(tempBrightnessValue);

            if (increaseBrightness == true) {
                if (tempBrightnessValue < brightnessMaxValue &&
                        tempBrightnessValue < brightnessMaxValue &&
                        tempBrightnessValue >= brightnessMinValue) {
                    // Math.min keeps the index at 3 or below, so the top level stays at 15.
                    brightnessValueProp.setValue(mappedValue[Math.min(tempIndex + 1, mappedValue.length - 1)]);
                }
            }
            if (increaseBrightness == false) {
                if (tempBrightnessValue > brightnessMinValue &&
                        tempBrightnessValue > brightnessMinValue &&
                        tempBrightnessValue <= brightnessMaxValue) {
                    // Math.max keeps the index at 0 or above; for example, a value of 5 is level 0
                    // and lowering it sets 2.
                    brightnessValueProp.setValue(mappedValue[Math.max(tempIndex - 1, 0)]);
                }
            }

            brightnessValueProp.commit();
        }
    }

    // for ESPA, we need to show the level of brightness.
    private int mapBrightnessValue( int realValue){
        int tempIndex = 0;

        // Devices with color support show the raw value unchanged.
        if (DeviceOtherCapabilities.supportsColor()) {
            return realValue;
        }

        // Ranges 2 to 5, 6 to 9, 10 to 13 and 14 to 15 give levels 0 to 3; any other value logs an
        // error and returns level 0.
        if ( realValue >= 2 && realValue <= 5 ) {
            tempIndex = 0;
        } else if ( realValue >= 6 && realValue <= 9 ) {
            tempIndex = 1;
        } else if ( realValue >= 10 && realValue <= 13 ) {
            tempIndex = 2;
        } else if ( realValue >= 14 && realValue <= 15 ) {
            tempIndex = 3;
        } else {
            TraceDefaults.traceInterface.error(getClass().getName(), "?",
                "invalid brightness value");
        }
      return tempIndex;
    }


    /**
     * Handle property values that have changed.
     * @param theProperty the property that has changed.
     */
    public final void  propertyChanged( Property theProperty ) {

        // In the modern UI layout every change is ignored here, and the label is not refreshed.
        if(DeviceUI.isModernUILayout())
        	return;

        String propName = theProperty.getName();
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "PropertyChanged enter theProperty= " + propName);

        // Update display only when the brightness property has changed.
        if (propName.equals( BrightnessProperty.PROPERTY_NAME )) {

            IntegerProperty p = (IntegerProperty)theProperty;
            int currentValue = p.getValue();

            // Value needs to be set to the actual label for the element, not the index
            ((IconListItemModel)getListItem(0)).setLabelValue(String.valueOf(mapBrightnessValue(currentValue)));
            // Redraws the selected row so the new label is shown.
            updateListItem(getSelectedIndex());
        }
    }

    /**
     * Add and remove events need no action; only value changes update the label.
     */
    public void propertyAdded( Property theProperty )
    {}

    public void  propertyRemoved( Property theProperty )
    {}

    /**
     * Checks KEM slots 0 to max - 1 and returns true at the first online one; it returns false
     * when none are online or when max is 0.
     */
    public static boolean hasKEMOnline() {
    	int max = DeviceLines.getMaxKEMSupported();

        for(int kemNumber = 0; kemNumber < max; kemNumber++) {
            KEMProperty aKEM = (KEMProperty)KEMProperty.getProperty(KEMProperty.createPropertyName(kemNumber));
            if (aKEM.isOnline()) {
                return true;
            }
        }
        return false;
    }
}
