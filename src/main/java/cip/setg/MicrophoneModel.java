/*
 * Presents three noise suppression choices built from a MicrophoneProperty and marks the one the
 * property currently holds. A touch on target 1 passes the chosen index to MediaControlUI. Only if
 * that call reports success is the index stored and committed, the list rebuilt and the page
 * removed. The page listens to the property through a queue proxy that initialize registers and
 * dispose removes, and the change callbacks only log.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.comp.IconListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.IPropertyListener;
import cip.props.MicrophoneProperty;
import cip.props.Property;

/**
 * Allows user to alter the noise suppression setting for the microphone
 */
public class MicrophoneModel extends SLMenuModel implements IPropertyListener {

    static final String pageId = "MicrophoneSetting";

    private Feature[] myFeatureSet = null;
    private IPropertyListener.Proxy propertyProxy;

    private MicrophoneProperty microphoneNoiseProperty;

    public MicrophoneModel() {
        super(pageId);
    }


    /**
     * executed on startup, during initialization when instatiating this model
     */
    protected void initialize() {
        // Property callbacks reach this model through a proxy made by the application's queue
        // manager rather than by direct calls.
        this.propertyProxy = (IPropertyListener.Proxy) this.getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        microphoneNoiseProperty =
            (MicrophoneProperty)Property.getProperty("device.settings.microphonenoiseproperty");

        microphoneNoiseProperty.addListener(this.propertyProxy);
        // theList must be set before createMenuItems runs, because that method appends to it.
        theList = getList();

        this.setTitle(PhraseTags.getPhraseText(8298));

        this.createMenuItems();
        setDynamicFeatures(this.getFeatures());
    }

    protected void dispose() {

        // Detaches the listener before the proxy it points to is removed from the queue manager.
        microphoneNoiseProperty.removeListener(this.propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(this.propertyProxy);

        super.dispose();
    }


    protected Feature[] getFeatures() {
        // Built once on the first request and then reused; it holds only the exit feature.
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[1];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        }

        return myFeatureSet;
    }

    protected void invokeTouchFeature(TouchFeature feature, int invokeType) {
        int target = feature.getTouchEvent().getTarget();
        int index = feature.getTouchEvent().getIndex();
        // Touches on target 1 select a choice by its index; all other touches go to the
        // superclass.
        if (target == 1) {
            updatePageInfo(index);
        }
        else {
            super.invokeTouchFeature(feature, invokeType);
        }
    }
    
    public void updatePageInfo(int selectedItem) {
        // If the mode change is refused, nothing is stored and the page stays open.
        if(MediaControlUI.getInstance().setMicroPhoneDenoiseMode(selectedItem)){
            updateNoiseValue(selectedItem);
            updateList();
            removeMe();
        }
    }
    
    private void updateList() {
        // Clearing first keeps the rebuilt list at three items instead of appending duplicates.
        removeAllElements();
        createMenuItems();
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    private void updateNoiseValue(int selectedItem) {
        microphoneNoiseProperty.setValue(selectedItem);
        microphoneNoiseProperty.commit();
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////// IPropertyListener implementations /////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    public void propertyChanged(Property property) {
        String name = property.getName();
        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Issue and diagnostics => propertyChanged for " + name);
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyAdded(Property property) {
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// INTERNAL METHODS /////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    protected void createMenuItems() {
       int noiseSetting = microphoneNoiseProperty.getValue();
        IconListItemModel item;

        // Indices 0 to 2 serve as both the string id and the numeric id of each item, and each is
        // compared with the stored setting.
        for (int menuItem = 0; menuItem < 3; menuItem++) {
           item = new IconListItemModel(
                    15, 
                    String.valueOf(menuItem), 
                    menuItem, 
                    microphoneNoiseProperty.getMicNoiseLabel(menuItem), 
                    "", 
                    null, 
                    microphoneNoiseProperty.getMicNoiseIcon(menuItem), 
                    false, 
                    "", 
                    microphoneNoiseProperty.getMicNoiseDescription(menuItem));
            // State 2 marks the current setting; a stored value outside 0 to 2 leaves no item
            // marked.
            if (menuItem == noiseSetting) {
                item.setItemState(2);
            }
            theList.addLast(item);
        }
    }
    
}
