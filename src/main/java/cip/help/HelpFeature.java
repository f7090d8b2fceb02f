package cip.help;

import cip.app.ApplicationFeature;

/**
 * Implementation of the ApplicationFeature that is used by the Info interface
 */
public class HelpFeature extends ApplicationFeature {

    public static final int TYPE = 4;

    /**
     * Constructor for the feature that starts the application by default.
     * @param name The name of the feature to be used for display.
     * @param id The Id of the feature. The UI of the menu will manipulate this to show the
     * virtual feature collection.
     * @param available The flag that is set to indicate if the feature is shown in menu or not.
     * @param bundleID The resource bundle Id to be used for obtaining the resource string.
     * @param data The intent of the feature. This is application defined. Features can also be
     * compared based on this.
     */
    public HelpFeature(String name, int id, boolean available, int bundleID, Object data) {
        // The value 4000 is passed to the ApplicationFeature constructor unchanged.
        super(name, id, available, bundleID, data, 4000);
    }

    /**
     * Indicates to the UI that the application needs to be launched by default.
     * @param caller The caller of the feature
     */
    public void invoke(int caller)
    {
        // This overload checks wantsInvocation for the caller first, while the no argument
        // invoke() always invokes.
        if (wantsInvocation(caller))
            onInvoke(0);
    }

     /**
     * Indicates to the UI that the application needs to be launched by default.
     */
    public void invoke()
    {
        // The argument 0 is passed to onInvoke regardless of who called.
        onInvoke(0);
    }
}
