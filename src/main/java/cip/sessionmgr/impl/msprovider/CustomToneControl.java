/*
 * Controls tone playback of one session: start and stop reuse the FilePlayerSession lifecycle,
 * while volume and position go through one native command call keyed by the session id.
 */
package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.CustomToneControlIF;

import com.cisco.sessionapi.Session;

public class CustomToneControl implements CustomToneControlIF {

	Session session = null;

	public CustomToneControl(Session session) {
		this.session = session;
	}

	/**
	 * The session given to the constructor must be a FilePlayerSession, or the cast throws
	 * ClassCastException; stopping means pausing, which stops the native session.
	 */
	public int stopTone() {
		return ((FilePlayerSession) session).pause();
	}

	public int startTone() {
		return ((FilePlayerSession) session).start();
	}

	public int setVolume(int volume) {
		// command 2: set volume
		return JniNativeMsApi.setCmdCtrl(session.getSid(), 2, volume);
	}

	public int setCurTime(int timeP) {

		// command 1: set current time
		return JniNativeMsApi.setCmdCtrl(session.getSid(), 1, timeP);
	}

	public int getCurTime() {
		// command 0: get current time
		return JniNativeMsApi.setCmdCtrl(session.getSid(), 0, 0);
	}
}
