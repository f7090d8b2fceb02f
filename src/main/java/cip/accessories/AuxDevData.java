/*
 * Presents the single aux-port device in the accessory list. It reports a fixed id of 0 and type
 * 1, takes its name and version from the wrapped AuxDevice, and offers a fixed exit/details/setup
 * feature list.
 */
package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;

public class AuxDevData extends AccDevData  {
    protected AuxDevice device = null;
    private Feature[] auxCiscoHeadsetFList = null;

    private void initFeatureList() {
        // Built once per instance; the constructor calls it, so getFeatures never returns null.
        if (auxCiscoHeadsetFList == null) {
            auxCiscoHeadsetFList = new Feature[3];
            auxCiscoHeadsetFList[0] = Features.createApplicationFeature( Features.EXIT,    0 );
            auxCiscoHeadsetFList[1] = Features.createApplicationFeature( Features.DETAILS, 0 );
            auxCiscoHeadsetFList[2] = Features.createApplicationFeature( Features.SETUP,  0 );
        }
    }

    public AuxDevData(AuxDevice device) {
        this.device = device;
        initFeatureList();
    }

    public int getDeviceId() {
        return 0;
    }

    public int getDeviceType() {
        return 1;
    }

    public String getName() {
        return device.getProductName();
    }

    public String getNameForDetailPage() {
        // A recognised dock uses the model name from the aux headset controller; any other device
        // falls back to the inherited name.
        if (device.isCiscoAuxDevice()) {
            return HeadsetController.getAuxHeadsetController().getHeadsetModelName();
        } else {
            return super.getNameForDetailPage();
        }
    }

    public String getVersion() {
        return device.getLoadId();
    }

    public String getDeviceClass() {
        return PhraseTags.getPhraseText(1261);
    }

    public boolean update(AccessoryDevice device) {
        // Always false, so no incoming device update is ever applied to this record.
        return false;
    }

    public Feature[] getFeatures() {
        return auxCiscoHeadsetFList;
    }

}
