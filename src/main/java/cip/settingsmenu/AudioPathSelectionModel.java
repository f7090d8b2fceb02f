/*
 * Radio-button menu of audio paths: speaker, USB headset and Bluetooth headset. Each entry appears
 * only when the vendor config enables it, and each headset only while it is connected.
 * updateAudioPathList reads the current path and headset from MediaControlUI, rebuilds the list
 * and records the checked entry in selectedIndex. Apply maps the chosen entry's id to a path code
 * and a headset code for MediaControlUI, then rebuilds. A property listener on four properties,
 * registered in initialize and removed in dispose, rebuilds the list on change, except in two
 * cases where it waits.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

/**
 * Audio path selection model
 */
public class AudioPathSelectionModel extends SLMenuModel implements IPropertyListener {

    protected static final String pageId = "AudioPathSelection";

    private IPropertyListener.Proxy propertyListener;

    private static final String LABLE_SPEAKER = PhraseTags.getPhraseText(5415);
    /**
     * Static, so every instance shares these values, and each rebuild overwrites them. In the
     * comparisons, path 1 is speaker and 2 is headset; headset 2 is USB and 3 is Bluetooth.
     */
    protected static int currentAudioPath = 1;
    protected static int currentHeadset = 2;

    private static final String USB_HEADSET = "usb_headset";
    private static final String BT_HEADSET = "bt_headset";
    private static final String MIC_SPEAKER = "mic_speaker";

    /**
     * Position of the checked entry in the displayed list. It keeps its old value when no entry
     * matches the current path.
     */
    private int selectedIndex = 0;

    public AudioPathSelectionModel() {
        super(pageId);
    }

    protected Feature[] getFeatures() {
        return MenuFeatureSets.applyFeatureSet;
    }

    protected void initialize() {
        // Sets the inherited title to this list
        super.initialize();
        setTitle(PhraseTags.getPhraseText(8414));
        // Property callbacks arrive through the application's queue manager.
        propertyListener = (IPropertyListener.Proxy) getApplicationProxy()
                .getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                        IPropertyListener.FAMILY);

        // add listener for audio path selection
        SystemManager.getPropertyManager().addListener(propertyListener,
                "device.settings.mediamanager.defaultaudiopath");
        SystemManager.getPropertyManager().addListener(propertyListener,
                "device.settings.mediamanager.usbheadsetmodelname");
        SystemManager.getPropertyManager().addListener(propertyListener,
                "device.accessories.usb.headsetconnected");
        SystemManager.getPropertyManager().addListener(propertyListener,
                "device.accessories.bt.headsetconnected");

        updateAudioPathList();

    }

    @Override
    protected void dispose() {
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        SystemManager.getPropertyManager().removeListener(propertyListener,
                "device.settings.mediamanager.defaultaudiopath");
        SystemManager.getPropertyManager().removeListener(propertyListener,
                "device.settings.mediamanager.usbheadsetmodelname");
        SystemManager.getPropertyManager().removeListener(propertyListener,
                "device.accessories.usb.headsetconnected");
        SystemManager.getPropertyManager().removeListener(propertyListener,
                "device.accessories.bt.headsetconnected");
        super.dispose();
    }

    protected void activate() {
        // Moves the highlight back to the checked entry on each activation.
        setSelectedIndex(selectedIndex);
        super.activate();
    }

    /**
     * mic_speaker gives 1, either headset id gives 2, and anything else gives 0.
     */
    private int mapAudioPathStringtoInt(String audioPathName) {
        if (audioPathName.equals(MIC_SPEAKER)) {
            return 1;
        } else if (audioPathName.equals(USB_HEADSET) || audioPathName.equals(BT_HEADSET)) {
            return 2;
        }
        return 0;
    }

    /**
     * usb_headset gives 3? No: usb_headset gives 2 and bt_headset gives 3; the speaker and any
     * other id give 0. For example, choosing bt_headset calls switchAudioPath(2, 3), and
     * mic_speaker calls (1, 0).
     */
    private int mapHeadsetPathStringtoInt(String audioPathName) {
        if (audioPathName.equals(USB_HEADSET)) {
            return 2;
        } else if (audioPathName.equals(BT_HEADSET)) {
            return 3;
        }
        return 0;
    }

    protected void featureInvoked(Feature f, int id) {
        Object feature = f.getData();
        if (feature.equals(Features.APPLY)) {
            // apply the selected audio path
            int audioID = getSelectedIndex();
            // Apply uses the highlighted row, not selectedIndex. Afterwards the list is rebuilt
            // from the state MediaControlUI reports, the view replaces its list, and the highlight
            // returns to the checked entry.
            MediaControlUI.getInstance().switchAudioPath(
                    mapAudioPathStringtoInt(((IconListItemModel) getListItem(audioID)).getId()),
                    mapHeadsetPathStringtoInt(((IconListItemModel) getListItem(audioID)).getId()));
            updateAudioPathList();
            notifyUpdateToView(FIELD_REPLACE_LIST);
            setSelectedIndex(selectedIndex);
        } else if (feature.equals(Features.BACK)) {
            this.removeMe();
        } else {
            super.featureInvoked(f, id);
        }
    }

    private void updateAudioPathList() {
        // set checked flag
        int i = 0;
        // The current state is read before building so the checked flags match it.
        currentAudioPath = MediaControlUI.getInstance().getCurDefaultAudioPath();
        currentHeadset = MediaControlUI.getInstance().getCurDefaultHeadset();

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "currentAudioPath "
                    + currentAudioPath + ", currentHeadset" + currentHeadset);
        }
        // Clears the list first so that entries are not duplicated on a rebuild.
        removeAllElements();
        IconListItemModel entry = null;
        boolean speakerEnable = PropertyHelper
                .getBooleanPropertyValue("device.settings.config.vendorconfig.speakerenable");
        boolean headsetEnable = PropertyHelper
                .getBooleanPropertyValue("device.settings.config.vendorconfig.headsetenable");

        if (speakerEnable) {
            // i counts only entries actually added, so selectedIndex is a displayed position. For
            // example, with the speaker disabled, both headsets connected, path 2 and headset 3,
            // USB sits at 0, Bluetooth at 1, and selectedIndex becomes 1.
            entry = new IconListItemModel(15, MIC_SPEAKER, 0, LABLE_SPEAKER,
                    "", null, "");
            entry.setTypeAccessibility(ListItemTypeAccessibility.TYPE_RADIOBUTTON);
            if (currentAudioPath == 1) {
                // set current state to selected
                entry.setItemState(2);
                selectedIndex = i;
            }
            getList().addLast(entry);
            ++i;
        }
        if (headsetEnable) {
            // check usb headset status
            if (PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected")) {
                // The label is the model name from the USB headset controller.
                entry = new IconListItemModel(15, USB_HEADSET, 0,
                        HeadsetController.getUsbHeadsetController().getHeadsetModelName(true), "",
                        null, "");
                entry.setTypeAccessibility(ListItemTypeAccessibility.TYPE_RADIOBUTTON);
                if (currentAudioPath == 2
                        && currentHeadset == 2) {
                    entry.setItemState(2);
                    selectedIndex = i;
                }
                getList().addLast(entry);
                ++i;
            }
            // check bt headset status
            if (PropertyHelper.getBooleanPropertyValue("device.accessories.bt.headsetconnected")) {
                entry = new IconListItemModel(15, BT_HEADSET, 0,
                        MediaControlUI.getInstance().getConnectedBTHeadsetName(), "", null, "");
                entry.setTypeAccessibility(ListItemTypeAccessibility.TYPE_RADIOBUTTON);
                if (currentAudioPath == 2
                        && currentHeadset == 3) {
                    entry.setItemState(2);
                    selectedIndex = i;
                }
                getList().addLast(entry);
                ++i;
            }
        }
    }

    public void propertyChanged(Property property) {
        String pname = property.getName();
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                    "propertyChanged name " + pname);
        }
        switch (pname) {
        // Default-path and Bluetooth changes fall through to a full rebuild.
        case "device.settings.mediamanager.defaultaudiopath":
            break;
        case "device.settings.mediamanager.usbheadsetmodelname":
            // model name changes only matter while the usb headset is connected
            if (!PropertyHelper
                    .getBooleanPropertyValue("device.accessories.usb.headsetconnected")) {
                return;
            }
            break;
        case "device.accessories.usb.headsetconnected":
            // when usb attach, wait until the model name is not empty
            boolean usbHeadsetconnected = ((BooleanProperty) property).getValue();
            // A connect with an empty model name skips the rebuild. The later model-name change
            // rebuilds instead, because by then connected is true. A disconnect always rebuilds.
            if (usbHeadsetconnected
                    && PropertyHelper.getStringPropertyValue(
                            "device.settings.mediamanager.usbheadsetmodelname").isEmpty()) {
                return;
            }
            break;
        case "device.accessories.bt.headsetconnected":
            break;
        default:
            break;
        }
        updateAudioPathList();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setSelectedIndex(selectedIndex);
    }

    public void propertyRemoved(Property property) {

    }

    public void propertyAdded(Property property) {

    }

}
