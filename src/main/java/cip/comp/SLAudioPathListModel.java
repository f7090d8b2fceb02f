/*
 * Builds a context-menu list of audio outputs (speakers and any enabled headsets) and switches the
 * device's default audio path when a list entry is touched. initialize subscribes a queue-manager
 * proxy to eight device properties, and dispose removes the proxy and those same eight
 * subscriptions, so the two lists must be kept in step. The list is rebuilt from scratch by
 * updateAudioPathList on activate, after each touch on the list, and on most property changes; the
 * last two also refresh the view. Each entry is an AudioPathItem that carries the path and headset
 * codes handed back to MediaControlUI and renders itself as JSON for the view.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import org.json.simple.JSONObject;

public class SLAudioPathListModel extends SLContextMenuModel implements IPropertyListener
{
    private IPropertyListener.Proxy propertyListener;
    /**
     * Both labels are looked up once, when the class loads. The speaker label names the speaker
     * row, and the analog label names the analog row while no aux headset is connected.
     */
    private static final String LABLE_SPEAKER = PhraseTags.getPhraseText(5415);
    private static final String LABLE_ANALOG_HEADSET = PhraseTags.getPhraseText(1265);

    protected void initialize()
    {
        super.initialize();
        // The property manager is given this proxy, which wraps the model in an
        // IPropertyListener.Dispatcher, rather than the model itself. dispose must remove this
        // same proxy from both the queue manager and every subscription.
        propertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
            new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.defaultaudiopath");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.currentdefaultheadset");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.usbheadsetmodelname");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.auxheadsetmodelname");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.aux.headsetconnected");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.usb.headsetconnected");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.bt.headsetconnected");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.usb.headsetpairingstatus");
    }
    
    protected void dispose()
    {
        // The proxy leaves the queue manager first, then each subscription made in initialize is
        // removed, and super.dispose runs last.
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.defaultaudiopath");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.currentdefaultheadset");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.usbheadsetmodelname");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.auxheadsetmodelname");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.aux.headsetconnected");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.usb.headsetconnected");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.bt.headsetconnected");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.usb.headsetpairingstatus");
        super.dispose();
    }

    protected void activate()
    {
        // The list is rebuilt before super.activate runs, so the superclass works with entries
        // that match the current device state.
        updateAudioPathList();
        super.activate();
    }
    
    protected void featureInvoked (Feature feature, int param)
    {
        // The class is compared exactly, so a subclass of TouchFeature is not handled here, and
        // any other feature is ignored.
        if (feature.getClass() == TouchFeature.class) {
            invokeTouchFeature ((TouchFeature)feature, param);
        }
    }

    // audio path: 1 = speakers, 2 = headset; headset: 1 = analog, 2 = USB, 3 = Bluetooth
    protected void updateAudioPathList() 
    {
        // The current path and headset are read once, and each row is checked by comparing its own
        // codes with them. For example, path 2 with headset 3 checks only the Bluetooth row, and
        // path 1 checks the speaker row whatever the headset value is.
        int currentAudioPath = MediaControlUI.getInstance().getCurDefaultAudioPath();
        int currentHeadset = MediaControlUI.getInstance().getCurDefaultHeadset();
        debug("currentAudioPath: " + currentAudioPath + " currentHeadset: " + currentHeadset);

        // Clearing first means a rebuild never duplicates rows. If the vendor config disables both
        // speaker and headset, the list stays empty.
        removeAllElements();

        boolean speakerEnable = PropertyHelper.getBooleanPropertyValue("device.settings.config.vendorconfig.speakerenable");
        boolean headsetEnable = PropertyHelper.getBooleanPropertyValue("device.settings.config.vendorconfig.headsetenable");
        
        if(speakerEnable) {
            // The speaker row stores -1 as its headset code because it has no headset.
            // invokeTouchFeature passes that -1 straight to switchAudioPath.
            getList().addLast(new AudioPathItem(1, -1, "speakers", 
                                LABLE_SPEAKER, 
                                (currentAudioPath == 1)));
        } else {
            debug("speaker not enabled");
        }
        
        if(headsetEnable) {
            // The analog row is shown whenever the device supports an analog headset, even with
            // none connected. In that case it uses the generic label instead of a model name.
            if(DeviceInputCapabilities.supportsAnalogHeadset()) {
                boolean isAuxHeadsetConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected");
                if (isAuxHeadsetConnected) {
                    getList ().addLast(new AudioPathItem(2, 1, 
                                        "analog_headset", HeadsetController.getAuxHeadsetController().getHeadsetModelName(true),
                                        ((currentAudioPath == 2) && (currentHeadset == 1))));
                } else {
                    getList ().addLast(new AudioPathItem(2, 1, 
                                        "analog_headset", LABLE_ANALOG_HEADSET, 
                                        ((currentAudioPath == 2) && (currentHeadset == 1))));
                }
                debug("isAuxHeadsetConnected: " + isAuxHeadsetConnected);
            }

            // The USB and Bluetooth rows appear only while their headset is connected. Rows are
            // always added in the order speakers, analog, USB, Bluetooth, which is the order touch
            // indexes refer to.
            boolean isUsbHeadsetConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected");
            
            if (isUsbHeadsetConnected) {
                getList ().addLast(new AudioPathItem(2, 2, 
                                    "headset", HeadsetController.getUsbHeadsetController().getHeadsetModelName(true), 
                                    ((currentAudioPath == 2)&& (currentHeadset == 2))));
            }

            boolean isBtHeadsetConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.bt.headsetconnected");
            
            if (isBtHeadsetConnected) {
                getList ().addLast(new AudioPathItem(2, 3, 
                                    "bluetooth", MediaControlUI.getInstance().getConnectedBTHeadsetName(),
                                    ((currentAudioPath == 2)) && (currentHeadset == 3)));
            }
            debug("isUsbHeadsetConnected: " + isUsbHeadsetConnected + " isBtHeadsetConnected: " + isBtHeadsetConnected);
        } else {
            debug("headset not enabled");
        }
    }

    protected void invokeTouchFeature (TouchFeature feature, int param)
    {
        // target 1 is the list
        if (feature.getTouchEvent().getTarget() == 1) {
            // The touch index is used directly as the list position, so it relies on the list
            // matching what was last displayed. The cast assumes every item is an AudioPathItem.
            AudioPathItem item = (AudioPathItem)getListItem (feature.getTouchEvent().getIndex());
            MediaControlUI.getInstance().switchAudioPath(item.getAudioPath(), item.getDefaultHeadset());
            // After the switch, the list is rebuilt from the path and headset read back from
            // MediaControlUI, and the view is refreshed.
            updateAudioPathList();
            ((SLContextMenuView)getView()).update();
        }
        else
            super.invokeTouchFeature (feature, param);
    }

    /**
     * Only value changes are acted on; additions and removals of properties are ignored.
     */
    public void propertyAdded (Property prop) {}
    public void propertyRemoved (Property prop) {}
    public void propertyChanged (Property prop) 
    {
        super.propertyChanged(prop);

        debug("propertyChanged " + prop.getName());

        // Each case either returns early to skip the refresh or breaks to the rebuild at the end.
        // Properties with no case, such as the default audio path, Bluetooth connection and USB
        // pairing status, always rebuild.
        switch(prop.getName()) {
        case "device.settings.mediamanager.currentdefaultheadset":
            // This case has no break, so it continues into the USB model-name check. A headset
            // change therefore rebuilds only when the path is 2 and a USB headset is connected;
            // for example, path 2 with no USB headset returns without a refresh.
            if (MediaControlUI.getInstance().getCurDefaultAudioPath() != 2) {
                return;
            }
        case "device.settings.mediamanager.usbheadsetmodelname":
            if (!PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected")) {
                return;
            }
        break;
        case "device.settings.mediamanager.auxheadsetmodelname":
            if (!PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected")) {
                return;
            }
        break;
        case "device.accessories.usb.headsetconnected":
            // A connect event is skipped until the USB model name is non-empty, so the row is not
            // drawn without its name. A disconnect (false) always rebuilds. The cast assumes this
            // property is a BooleanProperty.
            if(((BooleanProperty)prop).getValue()
                    && PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname").isEmpty()) {
                notice("Haven't retrieved headset model name, dont update ui");
                return;
            }
        break;
        case "device.accessories.aux.headsetconnected":
            // The same rule holds for the aux headset: on connect it waits for a non-empty aux
            // model name, and on disconnect it always rebuilds.
            if(((BooleanProperty)prop).getValue()
                    && PropertyHelper.getStringPropertyValue("device.settings.mediamanager.auxheadsetmodelname").isEmpty()) {
                notice("Haven't retrieved headset model name, dont update ui");
                return;
            }
        break;
        default :
        break;
    }
        // Reached by every case that did not return. The view is assumed to be an
        // SLContextMenuView.
        updateAudioPathList();
        ((SLContextMenuView)getView()).update();
    }

    /**
     * One list row. Its fields are fixed at construction, so a change in state takes a full
     * rebuild of the list rather than an edit to a row.
     */
    class AudioPathItem extends ListItemModel {
        private int audioPath;
        private int defaultHeadset;
        private String label;
        private String icon;
        private boolean isCurrentAudioPath;

        AudioPathItem(
                int audioPath, 
                int defaultHeadset, 
                String icon, 
                String label, 
                boolean isCurrentAudioPath) {
            this.audioPath = audioPath;
            this.defaultHeadset = defaultHeadset;
            this.icon = icon;
            this.label = label;
            this.isCurrentAudioPath = isCurrentAudioPath;
        }
        
        public int getAudioPath() {
            return audioPath;
        }

        public int getDefaultHeadset() {
            return defaultHeadset;
        }
        // get json format
        public JSONObject makeJsonObject() {
            JSONObject json = new JSONObject();
            // The row's selected state is sent as the string "Checked" or "unChecked", and the
            // icon key is one of the names given by updateAudioPathList.
            json.put("type", 15);
            json.put("labelName", label);
            json.put("value", (isCurrentAudioPath ? "Checked" : "unChecked"));
            json.put("iconValue", icon);
            
            return json;
        }
    }
}
