package cip.userio;

/**
 * This class defines the constants used to identify the Feature Key events dispatched 
 * by the IFeatureKeyListener interface. 
 */
final class FuncKeyValues
{
    /** Gets the home constant. */
    static final int FKEY_HOME                              = 1;

    /** Gets the power constant. */
    static final int FKEY_POWER                             = 2;

    /** Gets the SOS constant. */
    static final int FKEY_EMERGENCY_SOS                     = 3;
}
