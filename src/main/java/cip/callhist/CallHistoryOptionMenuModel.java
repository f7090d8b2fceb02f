package cip.callhist;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.SLContextMenuModel;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;
import cip.util.List;

/**
 * Context menu of the options of the selected call history entry: edit dial, delete, clear
 * list and, where flagging calls is on, flag call. The chosen option goes to the call history
 * list as its feature.
 */
public class CallHistoryOptionMenuModel extends SLContextMenuModel {

    private final Feature[] featureSet;

    /**
     * @param callEnable whether the entry can be dialed; edit dial is disabled otherwise
     */
    public CallHistoryOptionMenuModel(boolean callEnable) {
        // The markspamcall property is read only when the device supports flagging calls, because
        // && stops at the first false.
        boolean flagCall = DeviceOtherCapabilities.isFlagCallSupported()
            && ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.markspamcall")).getValue();
        // The array holds 3 options, or 4 with flag call at index 3.
        featureSet = new Feature[flagCall ? 4 : 3];
        featureSet[0] = Features.createApplicationFeature(Features.EDIT_DIAL);
        featureSet[0].setEnabled(callEnable);
        featureSet[1] = Features.createApplicationFeature(Features.DELETE);
        featureSet[2] = Features.createApplicationFeature(Features.CLEAR_LIST);
        if (flagCall) {
            featureSet[3] = Features.createApplicationFeature(Features.FLAG_CALL);
        }
    }

    protected void initialize() {
        super.initialize();

        List itemList = getList().get();
        itemList.clear();
        // The item index is the position in featureSet.
        for (int i = 0; i < featureSet.length; i++) {
            IconListItemModel item = new IconListItemModel(i, featureSet[i].getLabel(),
                featureSet[i].getSkFeatureId());
            item.setEnabled(featureSet[i].getEnabled());
            itemList.add(item);
        }
    }

    public void performDefaultAction() {
        int index = getSelectedIndex();
        // An index of -1 (nothing selected) or a disabled option, such as edit dial on an entry
        // that cannot be dialed, does nothing.
        if (index >= 0 && featureSet[index].getEnabled()) {
            choose(index);
        }
    }

    protected void invokeTouchFeature(TouchFeature touchFeature, int index) {
        // With target 1 the option index comes from the touch event, not from the argument; other
        // targets get the default handling.
        if (touchFeature.getTouchEvent().getTarget() == 1) {
            index = touchFeature.getTouchEvent().getIndex();
            if (featureSet[index].getEnabled()) {
                choose(index);
            }
        } else {
            super.invokeTouchFeature(touchFeature, index);
        }
    }

    /**
     * Hands the chosen option to the parent and closes the menu.
     */
    private void choose(int index) {
        deferFeature(featureSet[index], 0);
        removeMe();
    }
}
