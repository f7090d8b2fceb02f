package cip.headset;

/**
 * ComplexModel for the Headset Sidetone menu: the noise cancellation menu on the sidetone
 * levels.
 *
 */
public class HeadsetSidetoneModel extends HeadsetNoiseCancellationModel {

    static final String pageId = "HeadsetSidetone";

    public HeadsetSidetoneModel(HeadsetController hc) {
        // 5340 is the phrase the speaker menu also uses for its sidetone entry.
        super(hc, pageId, 5340);
        // Replaces the levels the parent sets, listed from 4 down to 0.
        levels = new int[] {4, 3, 2, 1, 0};
    }

    protected int getLevel() {
        return this.headsetController.getSidetone();
    }

    protected void setLevel(int level) {
        this.headsetController.setSidetone(level);
    }

    protected String getReadableLevel(int level) {
        return headsetController.getReadableSidetone(true, level);
    }
}
