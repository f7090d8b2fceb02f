/*
 * Holds the parameters for one ringer (mode, ring count, ringer number, file and user data) and
 * drives it through the IMediaManager service, which is looked up when the request is built.
 * startRinger and stopRinger keep two flags, ringerCompleted and ringerActive, in line with what
 * was asked of the service, and stopRinger only forwards a stop while the ringer is not completed.
 * When ringerCompleted() is invoked from within the package, the flags are reset and the
 * registered listener is notified.
 */
package cip.mmgr;

import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

/**
 * A request to the Media Manager to start or stop a ringer, with an
 * optional listener that is told when the ringer has completed.
 */

public final class MediaRingerRequest
{
    private RingerSource ringerSource;

    /**
     * Starts true, so calling stopRinger before startRinger returns -1 without contacting the
     * service.
     */
    private boolean ringerCompleted = true;
    public boolean ringerActive = false;
    // Start Ringer parameters
    public int ringMode;
    public int ringType;
    public int ringerNumber;
    public String ringerFileName;
    public int userData;
    public boolean LedFlash = true;

    private final IMediaManager mediaManager;

    /**
     * Holds at most one listener: adding one replaces the previous one, and removal clears it
     * whatever listener is passed.
     */
    static class RingerSource implements IMediaRingerRequestListener.Source
    {
        protected IMediaRingerRequestListener theRingerListener;

	public void addListener(IMediaRingerRequestListener theListener)
	{
	    this.theRingerListener = theListener;
	}

	public void removeListener(IMediaRingerRequestListener theListener)
	{
	    this.theRingerListener = null;
	}

	public void addListener(Interface listener, Class listenerClass)
	{
	    this.theRingerListener = (IMediaRingerRequestListener)listener;
	}

        public void removeListener(Interface listener, Class listenerClass)
	{
	    this.theRingerListener = null;
	}
    }

    /**
     * The proxy is registered through the generic addListener overload, which ignores
     * listenerClass and casts the listener.
     */
    public MediaRingerRequest(IMediaRingerRequestListener.Proxy listener, int iRingMode, int iTotalRings,
			      int iSystemRingerNumber, String sFileName, int iUserData)
    {
	ringerSource = new RingerSource();
	ringerSource.addListener(listener, IMediaRingerRequestListener.class);

	ringMode = iRingMode;
	ringType = iTotalRings;
	ringerNumber = iSystemRingerNumber;
	ringerFileName = sFileName;
	userData = iUserData;

	// The service is looked up once per request. If no interface is returned, both startRinger and
	// stopRinger return -1.
	this.mediaManager = (IMediaManager)SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
    }

    public MediaRingerRequest(IMediaRingerRequestListener listener, int iRingMode, int iTotalRings,
			      int iSystemRingerNumber, String sFileName, int iUserData)
    {
	ringerSource = new RingerSource();
	ringerSource.addListener(listener);

	ringMode = iRingMode;
	ringType = iTotalRings;
	ringerNumber = iSystemRingerNumber;
	ringerFileName = sFileName;
	userData = iUserData;

	this.mediaManager = (IMediaManager)SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
    }

    /**
     * No RingerSource is created here, so ringerSource stays null and ringerCompleted() notifies
     * no one.
     */
    public MediaRingerRequest(int iRingMode, int iTotalRings,
			      int iSystemRingerNumber, String sFileName, int iUserData)
    {
	ringMode = iRingMode;
	ringType = iTotalRings;
	ringerNumber = iSystemRingerNumber;
	ringerFileName = sFileName;
	userData = iUserData;

	this.mediaManager = (IMediaManager)SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
    }

    /**
     * Start a ringing sound.
     *
     * @return the Media Manager result, its error code, or -1 on failure
     */
    public int startRinger()
    {
	try
	{
	    if (mediaManager != null)
	    {
		ringerCompleted = false;
		ringerActive = true;
		// ring mode 1 plays no ringer, so the request is stopped right away
		if (ringMode == 1)
		{
		    // ringerCompleted was just set to false, so stopRinger passes its guard: flags go
		    // false/true, then true/false, and a stop is sent to the service in place of a start.
		    return stopRinger();
		}

		return mediaManager.startRinger(this);
	    }
	    else
	    {
		return -1;
	    }
	}
	catch (MediaManagerException te)
	{
	    // Service errors are returned as the exception's error code instead of being thrown to the
	    // caller.
	    return te.getErrorCode();
	}
	catch (MethodCanceledException mce)
	{
	    if (TraceDefaults.checkLevel(Level.NOTICE))
	    {
		TraceDefaults.traceInterface.notice(getClass().getName(), "?",
						    mce.toString());
	    }
	    return -1;
	}
    }

    /**
     * Stops any ringing if not already completed
     *
     * @return the Media Manager result, its error code, or -1 on failure
     */
    public int stopRinger()
    {
	try
	{
	    if (mediaManager != null && !ringerCompleted)
	    {
		// The flags are updated before the service call, so they read stopped even if that call
		// then fails.
		ringerCompleted = true;
		ringerActive = false;

		return mediaManager.stopRinger(this);
	    }
	    else
	    {
		return -1;
	    }

	}
	catch (MediaManagerException te)
	{
	    return te.getErrorCode();
	}
	catch (MethodCanceledException mce)
	{
	    if (TraceDefaults.checkLevel(Level.NOTICE))
	    {
		TraceDefaults.traceInterface.notice(getClass().getName(), "?",
						    mce.toString());
	    }
	    return -1;
	}
    }

    /**
     * Sets both flags directly, without calling the service or notifying any listener.
     */
    protected void setInnerState(boolean completed, boolean active)
    {
	ringerCompleted = completed;
	ringerActive = active;
    }

    /**
     * Has the ringer completed ringing.
     *
     * @return true if completed, otherwise false.
     */
    public boolean hasRingerCompleted()
    {
	return ringerCompleted;
    }

    /**
     * Does nothing.
     */
    public void dispose()
    {
    }

    public boolean isRingerAudible()
    {
	// Modes 2, 3, 4 and 6 count as audible; any other value, including mode 1, returns false.
	switch (ringMode)
	{
	    case 2:
	    case 3:
	    case 4:
	    case 6:
		return true;

	    default:
		return false;
	}
    }

    void ringerCompleted()
    {
	ringerCompleted = true;
	ringerActive = false;

	if (this.ringerSource != null)
	{
	    // Passes this request so the listener can tell which ringer finished.
	    this.ringerSource.theRingerListener.ringerCompleted(MediaRingerRequest.this);
	}
    }
}
