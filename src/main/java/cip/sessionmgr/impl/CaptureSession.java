/*
 * Drives a capture session through its lifecycle by passing the session id to native session
 * calls. It also keeps the video resolution read from session data. prefetch is local, while
 * realize, allocate, start, stop, deallocate and close call native code and return its result.
 * updateSession reacts to one event type: it parses the resolution, stores it, logs it and
 * notifies the listeners inherited from SessionImpl.
 */
package cip.sessionmgr.impl;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.CaptureSessionEvent;
import com.cisco.sessionapi.SessionType;
import com.cisco.sessionapi.StreamStatistics;
import com.cisco.sessionapi.VideoWindow;

public class CaptureSession extends SessionImpl
{
	private int resolutionWidth = 0;

	private int resolutionHeight = 0;

	public CaptureSession(Integer _sid)
	{
		super(_sid);
	}
	
	public int prefetch()
	{
		
		// Makes no native call; it only returns the id.
		return sid;
	}

	public int realize()
	{
		return JniNativeSessionApi.realizeSession(sid);
	}

	public int allocate()
	{
		return JniNativeSessionApi.allocateSession(sid);
	}

	public int start()
	{
		return JniNativeSessionApi.startSession(sid);
	}

	public int pause()
	{
		// Pausing stops the native session, and resume simply starts it again through start.
		return JniNativeSessionApi.stopSession(sid);
	}
	
	public int resume() {
		return start();
	}
	
	public int deallocate() {
		return JniNativeSessionApi.deallocateSession(sid);
	}

	public int close()
	{
		// The session is dropped from the manager before the native close, so it is unregistered
		// even when the native close reports an error.
		SessionManagerImpl.getInstance().removeSession(this);
		return JniNativeSessionApi.closeSession(sid);
	}

	public VideoWindow modifySink(int _x, int _y,  int _width, int _height, int clipped_width, int clipped_height)
	{
		return (VideoWindow)JniNativeMsApi.videoSinkModify(sid, _x,  _y, _width, _height, clipped_width, clipped_height);
	}

	/**
	 * Capture sessions report no statistics, protocols or content types; each of these three
	 * methods returns null.
	 */
	public StreamStatistics[] getStreamStatistics()
	{
		return null;
	}

	public String[] getSupportedProtocols(String _mediaType)
	{
		return null; 
	}

	public String[] getSupportedContentTypes(String location)
	{
		return null;
	}

	public SessionType getSessionType()
	{
		return SessionType.SESSION_TYPE_CAPTURE;
	}
	
	public void updateFeature()
	{
		
	}

	/**
	 * @return Returns the resolutionHeight.
	 */
	public int getResolutionHeight()
	{
		return resolutionHeight;
	}

	/**
	 * @param resolutionHeight The resolutionHeight to set.
	 */
	public void setResolutionHeight(int resolutionHeight)
	{
		this.resolutionHeight = resolutionHeight;
	}

	/**
	 * @return Returns the resolutionWidth.
	 */
	public int getResolutionWidth()
	{
		return resolutionWidth;
	}

	/**
	 * @param resolutionWidth The resolutionWidth to set.
	 */
	public void setResolutionWidth(int resolutionWidth)
	{
		this.resolutionWidth = resolutionWidth;
	}

	public void updateSession(int _iType, byte[] _sdp) {
		
		// Type 105 is the only case handled; every other type is ignored and no event is sent.
		switch(_iType) {
		case 105:
			// Width is at index 0 and height at index 1; for example {640, 480} stores 640 and 480
			// and logs "640x480".
			int[] resolution = SessionData.readVideoResolution(_sdp);
			int width = resolution[0];
			int height = resolution[1];
			if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
				TraceDefaults.traceInterface.info(CaptureSession.class.getName(), " ", "Capture session resolution is:" + width + "x" + height);
			} 
			setResolutionWidth(width);
			setResolutionHeight(height);
			// The event is sent only after both fields are set, so a listener that reads
			// getResolutionWidth or getResolutionHeight sees the new values.
			CaptureSessionEvent se = new CaptureSessionEvent(_iType);
			se.setSession(this);
			update(se);
			break;
		}
	}
	
}
