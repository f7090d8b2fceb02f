/*
 * Implements the session provider and media user-input interfaces as a thin relay: most calls go
 * to the SessionProviderImpl proxy given at construction, while audio device discovery, path
 * selection, notes, remote volume capability and handset status go straight to the static native
 * media API. Value-returning methods pass back their target's result unchanged, and no method
 * checks its arguments. invokeFeature and addFeatureListener do nothing.
 */
package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.SessionProviderImpl;

import com.cisco.sessionapi.SessionProvider;

public class MsProvider implements SessionProvider, MediaManagerUserInputIF {

	private SessionManagerImpl sMgr = null; 

	/**
	 * Set once by the constructor; if it was null, every proxied call throws NullPointerException.
	 */
	private SessionProviderImpl.Proxy sProvider = null;

	public MsProvider(SessionProviderImpl.Proxy p) {

		sProvider = p;
	}

	public void invokeFeature(String feature) {

	}

	public int initMsProvider() {
		return sProvider.initMsProvider();
	}

	public void getAvailableAudioDevices() {
		JniNativeMsApi.getAvailableAudioDevices();
	}

	/**
	 * The path is set directly in native code, yet getSelectedAudioPath reads it back through the
	 * proxy.
	 */
	public void setSelectedAudioPath(int newPath, int oldPath) {

		JniNativeMsApi.setSelectedAudioPath(newPath, oldPath);
	}

	public int getSelectedAudioPath() {
		return sProvider.getSelectedAudioPath();
	}

	public void setLineRingerHandle(int stat, int line) {
		sProvider.setLineRingerHandle(stat, line);
	}

	public void setMlppRingerHandle(int stat) {
		sProvider.setMlppRingerHandle(stat);
	}

	public void setMute(boolean stat) {
		sProvider.setMute(stat);
	}

	public void setCmsMute(int ringerId, boolean muteStatus) {
		sProvider.setCmsMute(ringerId, muteStatus);
	}

	public int getFactoryVolume(int path) {
		return sProvider.getFactoryVolume(path);
	}

	public int getVolumeMaxSteps(int path) {
		return sProvider.getVolumeMaxSteps(path);
	}

	public int setAudioPathVolume(int oldPath, int newPath, int volume) {
		return sProvider.setAudioPathVolume(oldPath, newPath, volume);
	}

	public int setUSBVolumeFromRemote(int volume) {
		return sProvider.setUSBVolumeFromRemote(volume);
	}

	/**
	 * Only the numeric id of the direction is forwarded here, whereas dtmfOn and dtmfBurst pass
	 * the ToneDirection object itself.
	 */
	public void startTone(int toneId, ToneDirection direction) {
		sProvider.startTone(toneId, direction.getId());
	}

	public void startToneToSession(int sessId, int toneId, boolean loop) {
		sProvider.startToneToSession(sessId, toneId, loop);
	}

	public int[] getMediaStatistics(int sessionId) {
		return sProvider.getMediaStatistics(sessionId);

	}

	public int[] getRTPSessions() {
		return sProvider.getRTPSessions();
	}

	public void playRinger(int ringerId, boolean loop) {
		sProvider.playRinger(ringerId, loop);
	}

	/**
	 * The listener is not stored, so it is never notified from this class.
	 */
	public void addFeatureListener(String id, IFeatureListener l) {

	}

	/**
	 * The arrays and numFreq go to the proxy as given; no length check is made here.
	 */
	public int updateToneTable(int index, short toneType, short[] freq, int numFreq, short[] onTime,
			short[] offTime, short[] gain) {
		return sProvider.updateToneTable(index, toneType, freq, numFreq, onTime, offTime, gain);
	}

	public int setBeepToneConfiguration(int index, short repeat, short[] freq, int cadence, short[] onTime,
			short[] offTime, int repeatCount, int repeatCycleTimer, int volume) {
		return sProvider.setBeepToneConfiguration(index, repeat, freq, cadence, onTime, offTime, repeatCount,
				repeatCycleTimer, volume);
	}

	public int setConfiguration(int configMode, boolean configValue) {
		return sProvider.setConfiguration(configMode, configValue);
	}

	// Implement MediaManagerUserInputIF

	public int dtmfOn(KeypadKey keyId, ToneDirection direction) {

		return sProvider.dtmfOn(keyId, direction);
	}

	public int dtmfOff() {

		return sProvider.dtmfOff();
	}

	public int dtmfBurst(KeypadKey keyid, ToneDirection direction, int duration) {

		return sProvider.dtmfBurst(keyid, direction, duration);
	}

	/**
	 * Notes are played by the native media API directly rather than through the proxy, and the
	 * native return value is passed back.
	 */
	public int startNote(int note, int volume, int duration) {
		return JniNativeMsApi.startNote(note, volume, duration);
	}

	public int stopNote() {
		return JniNativeMsApi.stopNote();
	}

	public int setDeviceBandwidth(int bandwidth, int iface) {
		return sProvider.setDeviceBandwidth(bandwidth, iface);
	}

	public String getDspVersion(int id) {
		return sProvider.getDspVersion(id);
	}

	public void discoverRemoteVolumeCapability(boolean capability) {
		JniNativeMsApi.discoverRemoteVolumeCapability(capability);
	}

	/**
	 * Like startNote, handset status goes straight to native code and returns its result.
	 */
	public int setHandsetStatus(boolean status) {
		return JniNativeMsApi.setHandsetStatus(status);
	}

	public void setNativeDtmf(boolean enable) {
		sProvider.setNativeDtmf(enable);
	}

	public void setHeadsetSidetone(int volume) {
		sProvider.setHeadsetSidetone(volume);
	}

	public void setHandsetSidetone(int volume) {
		sProvider.setHandsetSidetone(volume);
	}

}
