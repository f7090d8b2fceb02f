package cip.featuremanager;

/**
 * API which provides access to the Native Feature Manager
 */
public final class NativeFeatureManager {
    static {
        // A load failure is printed and swallowed, so the class still initializes. Calls to the
        // native methods will then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("NativeFeatureManager");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Static API only; there are no instances.
     */
    private NativeFeatureManager() {
    }

    /**
     * Initializes Feature Manager in CIP
     */
    public native static void init();

    /**
     * Deinits the Feature Manager in CIP
     */
    public native static void deinit();

    /**
     * Checks whether the feature with the given name is enabled or not
     *
     * @param featureName Name of the feature to be checked
     */
    public native static boolean isFeatureEnabled(String featureName);

    public static final String FEATURE_UNIFIED_GUI_CONTROLLER   = "Unified_Gui_Controller";
}
