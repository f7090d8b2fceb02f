/*
 * Wraps one native session identified by the inherited sid; each control call forwards to the
 * native session API and returns its result. The query methods return null and updateSession
 * ignores every notification, so nothing here changes state in response to native events.
 */
package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.AVSession;

import com.cisco.sessionapi.StreamStatistics;

public class HFUSession extends AVSession {

	public HFUSession(Integer id) {
		super(id);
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

	public void updateSession(int notification, byte[] data) {
	}

	public void updateFeature() {
	}

	public int allocate() {
		return JniNativeSessionApi.allocateSession(sid);
	}

	public int deallocate() {
		return JniNativeSessionApi.deallocateSession(sid);
	}

	public int start() {

		return JniNativeSessionApi.startSession(sid);
	}

	public int stop() {
		return JniNativeSessionApi.stopSession(sid);
	}

	public int close() {
		return JniNativeSessionApi.closeSession(sid);
	}

	public int mute() {
		return JniNativeSessionApi.muteSession(sid);
	}

	public int unmute() {
		return JniNativeSessionApi.unmuteSession(sid);
	}
}
