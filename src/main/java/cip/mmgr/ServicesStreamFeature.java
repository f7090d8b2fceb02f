package cip.mmgr;

import cip.comp.ComponentFeature;

/**
 * Feature of the media manager for the streams of services.
 */
public final class ServicesStreamFeature extends ComponentFeature
{
    public ServicesStreamFeature(String label, boolean active, int txId, Object cmdObj)
    {
        // All four arguments go to ComponentFeature unchanged.
        super(label, active, txId, cmdObj);
    }
}
