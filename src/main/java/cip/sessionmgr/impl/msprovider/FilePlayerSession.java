/*
 * Wraps one native file-playback session identified by the inherited sid; lifecycle calls forward
 * to the native session API and return its result. A config string may select a player type, and
 * type 1 registers a CustomToneControl in the inherited control list. Native notifications enter
 * through updateSession, which records the play or allocate outcome in state before calling
 * update, so listeners that read getState see the new outcome.
 */
package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.api.StreamIF;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionData;

import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.StreamStatistics;

public class FilePlayerSession extends AVSession {

	public final static int FILESESSION_INIT = 0;
	public final static int FILESESSION_CREATED = 1;
	public final static int FILESESSION_ALLOCATE_COMPLETE = 2;
	public final static int FILESESSION_ALLOCATE_FAILURE = 3;
	public final static int FILESESSION_PLAYED_COMPLETE = 4;
	public final static int FILESESSION_PLAYED_FAILUER = 5;

	public final static String FILEPLAYER_TYPE = "type";

	/**
	 * Only updateSession changes this, setting one of the four outcome values.
	 */
	private int state = FILESESSION_INIT; // for play files
	private int playerType = 0;

	public FilePlayerSession(Integer id, String config) {
		super(id);
		if (config != null && config.length() > 0) 
			init(config);
	}
	
	private void init(String config) {
		
		int i = config.indexOf(FILEPLAYER_TYPE);
		
		System.out.println(" FPS pause" );
		
		if (i >= 0) {
			// single digit following "type="
			try {
				// Takes the one character after the character that follows "type"; for "type=1", i
				// is 0 and substring(5, 6) yields "1". A missing or non-digit character throws and
				// leaves the type at 0.
				playerType = Integer.parseInt(config.substring(i + FILEPLAYER_TYPE.length() + 1, i + FILEPLAYER_TYPE.length() + 2));
			} 
			catch (Exception e) {
				playerType = 0;
			}
		}
		
		// Only type 1 adds a control; any other type adds none.
		switch (playerType) {
			
			case 1: {

				controlList.put("CUSTOMTONECONTROL", new CustomToneControl(this));
				break;
			}
		}
	}

	public String[] getSupportedProtocols(String contentType) {
		return null;
	}

	public String[] getSupportedContentTypes(String addr) {
		return null;
	}

	public StreamStatistics[] getStreamStatistics() {
		return null;
	}

	public StreamIF[] getStreams() {
		return null;
	}

	/**
	 * Returns the sid without any native call.
	 */
	public int prefetch() {
		return sid;
	}

	public int realize() {
		return JniNativeSessionApi.realizeSession(sid);
	}

	public int allocate() {
		return JniNativeSessionApi.allocateSession(sid);
	}

	public int start() {
		return JniNativeSessionApi.startSession(sid);
	}

	public int pause() {
		System.out.println("pause of fps");
		return JniNativeSessionApi.stopSession(sid);
	}

	public int resume() {
		return JniNativeSessionApi.startSession(sid);
	}

	public int deallocate() {
		return JniNativeSessionApi.deallocateSession(sid);
	}

	public int close() {
		System.out.println("close of fps");
		return JniNativeSessionApi.closeSession(sid);
	}

	public void updateSession(int notification, byte[] data) {

		FilePlayerEvent evt = new FilePlayerEvent(notification);
		evt.setSession(this);

		int status = -1;

		switch (notification) {
		
			case 101:

				this.update(evt);
				break;

			// Notification 102 falls through to the same handling as 300.
			case 102:
				
			case 300: {

				// Reads an int from data at offset 2; a value of 1 means success and anything else
				// failure.
				status = SessionData.getIntValue(data, 2);

				state = (status == 1 ? FILESESSION_PLAYED_COMPLETE : FILESESSION_PLAYED_FAILUER);

				this.update(evt);
				break;
			}

			case 301: {

				status = SessionData.getIntValue(data, 2);

				state = (status == 1 ? FILESESSION_ALLOCATE_COMPLETE : FILESESSION_ALLOCATE_FAILURE);

				this.update(evt);
				break;
			}
			// Other notifications change no state and reach no listener.
			default:
				break;
		}
	}

	public void updateFeature() {
	}
	
	public int getState() {
		return state;
	}
}
