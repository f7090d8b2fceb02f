/*
 * Reads the statistics counters of the current call from the media manager service, which is
 * looked up on first use and cached. getPegs asks for the active stream and, when none is active
 * (-1), uses the last active stream instead. If a media manager call throws, it prints the stack
 * trace at debug level and returns a zeroed array of 173 entries. onInvoke does nothing.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.logger.Level;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

/**
 *  This class provides the menu template for displaying a submenu
 *  which will show the various pegs of the currently active call.
 *
 */
public class CallStatsFeature extends Feature
{
    /* Reference to the MediaManager. */
    private IMediaManager mediaManager = null;

    /**
     *  Default Constructor.
     */
    public CallStatsFeature()
    {
        super("", 1, true, 0, null);
    }

    // get the media manager instance.
    private IMediaManager getMediaManager()
    {
        if (mediaManager == null)
        {
            // Resolved through the system manager once, then reused from the field.
            mediaManager = (IMediaManager)SystemManager.getService(IMediaManager.class)
                                                      .getInterface(IMediaManager.class);
        }
        return mediaManager;
    }

    final int [] getPegs()
    {
        // Returned only when a media manager call throws; on success it is replaced by the array
        // the manager returns.
        int [] pegs = new int[173];
        try
        {
            int streamId = getMediaManager().getActiveStreamId();
            if(streamId == -1)
            {
                streamId = getMediaManager().getLastActiveStream();
            }
            pegs = getMediaManager().getPegs(streamId);
        }
        catch(MediaManagerException mme)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.printStackTrace(mme);
            }
            for(int j = 0; j < pegs.length; j++)
            {
                pegs[j] = 0;
            }
        }
        catch(MethodCanceledException mce)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.printStackTrace(mce);
            }
            for(int j = 0; j < pegs.length; j++)
            {
                pegs[j] = 0;
            }
        }
        return pegs;
    }

    public void onInvoke(int aParamID) { }

}
