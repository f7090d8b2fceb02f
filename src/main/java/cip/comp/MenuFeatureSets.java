/*
 * Builds shared four-slot arrays of soft key features for menus once, at class initialization.
 * Each slot holds a feature from Features.createApplicationFeature or stays null. In the sets
 * built through addBackFeature, slot 3 gets back only while displayBack is true; other sets put
 * OK, cancel or back there directly. The public arrays come from static initializers that run in
 * textual order, so displayBack must be declared and set before them.
 */
package cip.comp;

import cip.app.Feature;
import cip.go4.Features;

public final class MenuFeatureSets {
    /**
     * Read only while the arrays are built. It sits above them because a static field that has not
     * been initialized yet reads as false, which would leave back out of every set that uses
     * addBackFeature.
     */
    private static boolean displayBack = true;

    public static final Feature[] backFeatureSet = createBackOnlyFeatureSet();
    public static final Feature[] selectFeatureSet = createSelectFeatureSet();
    public static final Feature[] applyFeatureSet = createApplyFeatureSet();
    public static final Feature[] okFeatureSet = createOkFeatureSet();
    public static final Feature[] okCancelFeatureSet = createOkCancelFeatureSet();
    public static final Feature[] selectArrowsBackSet = createSelectArrowsBackSet();
    public static final Feature[] arrowsBackSet = createArrowsBackSet();
    public static final Feature[] callFeatureSet = createCallFeatureSet();

    /**
     * Private because the class serves only its static arrays.
     */
    private MenuFeatureSets() {
        // Not required
    }

    /**
     * Writes slot 3, so the array passed in must have at least four elements.
     */
    private static void addBackFeature(final Feature[] features) {

        if (true == displayBack) {
            features[3] = Features
                    .createApplicationFeature(Features.BACK);
        }
    }

    private static Feature[] createBackOnlyFeatureSet() {
        Feature[] features = new Feature[4];
        addBackFeature(features);
        return features;

    }

    private static Feature[] createSelectFeatureSet() {
        Feature[] features = new Feature[4];
        features[1] = Features
                .createApplicationFeature(Features.SELECT);
        addBackFeature(features);
        return features;
    }

    /**
     * @return A set with the apply feature and, if enabled, back
     */
    private static Feature[] createApplyFeatureSet() {
        Feature[] features = new Feature[4];
        features[1] = Features
                .createApplicationFeature(Features.APPLY);
        addBackFeature(features);
        return features;
    }

    /**
     * @return A set with only the OK feature
     */
    private static Feature[] createOkFeatureSet() {
        // OK takes slot 3, the slot back occupies in other sets, and no back is added.
        Feature[] features = new Feature[4];
        features[3] = Features.createApplicationFeature(Features.OK);
        return features;
    }

    /**
     * @return A set with the OK and cancel features
     */
    private static Feature[] createOkCancelFeatureSet() {
        Feature[] features = new Feature[4];
        features[1] = Features
                .createApplicationFeature(Features.OK);
        features[3] = Features
                .createApplicationFeature(Features.CANCEL);
        return features;
    }

    /**
     * @return A set with the select, arrow and back features
     */
    private static Feature[] createSelectArrowsBackSet() {
        // The only set that fills all four slots; back is placed here without checking
        // displayBack.
        Feature[] features = new Feature[4];
        features[0] = Features
                .createApplicationFeature(Features.SELECT);
        features[1] = Features
                .createApplicationFeature(Features.ARROW_LEFT);
        features[2] = Features
                .createApplicationFeature(Features.ARROW_RIGHT);
        features[3] = Features.createApplicationFeature(Features.BACK);
        return features;
    }
    
    /**
     * The select-arrows-back set without select, so slot 0 stays null.
     */
    private static Feature[] createArrowsBackSet() {
        Feature[] features = new Feature[4];
        features[1] = Features
                .createApplicationFeature(Features.ARROW_LEFT);
        features[2] = Features
                .createApplicationFeature(Features.ARROW_RIGHT);
        features[3] = Features.createApplicationFeature(Features.BACK);
        return features;
    }

    /**
     * @return A set with the call feature and, if enabled, back
     */
    private static Feature[] createCallFeatureSet() {
        Feature[] features = new Feature[4];
        features[1] = Features
                .createApplicationFeature(Features.CALL);
        addBackFeature(features);
        return features;
    }
}
