package cip.props;

/**
 * Static facade over the native restart manager, which watches this process
 * and restarts, reboots or powers down the device when it ends.
 */
public final class NativeRestartService
{
    static
    {

        try
        {
            // Same library as FirmwareUpgrade. A second load in the same class loader does
            // nothing. A failed load is only printed, so register and unregister then throw
            // UnsatisfiedLinkError.
            System.loadLibrary ("Properties");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private NativeRestartService ()
    {
    }

    /**
     * register this process with the restart manager
     */
    public static native void register ();

    /**
     * unregister this process from the restart manager
     *
     * @param action what the restart manager does once the process ends:
     * 0 nothing, 1 reboot, 3 power down
     */
    public static native void unregister (int action);
}
