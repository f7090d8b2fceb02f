package cip.props;

/**
 * Static facade over the native firmware upgrade state.
 */
public final class FirmwareUpgrade
{
    static
    {

        try
        {
            // A failed load is only printed. Calling the native method afterwards then throws
            // UnsatisfiedLinkError.
            System.loadLibrary ("Properties");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private FirmwareUpgrade ()
    {
    }

    /**
     * get the code the process exits with so that the upgrade is carried out
     */
    public static native int getUpgradeExitCode ();
}
