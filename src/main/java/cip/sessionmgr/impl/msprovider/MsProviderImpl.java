/*
 * Adapts the media services interfaces to static calls on JniNativeMsApi, and most methods pass
 * their arguments straight through and return the native result unchanged. The few that add work
 * convert a KeypadKey to a numeric key code before a DTMF call, or pick a fixed device selector
 * for sidetone and trace the level at debug. Others allocate an array that the native call fills
 * in place. No state is kept between calls apart from the session manager reference given to the
 * constructor.
 */
package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.SessionProvider;

/**
 * Media services provider that forwards its requests to the native media API.
 * 
 */
public class MsProviderImpl implements SessionProvider ,MediaManagerUserInputIF
{
	private SessionManagerImpl sMgr = null;

	public MsProviderImpl(SessionManagerImpl sManager)
	{
		sMgr = sManager;
	}

	public int initMsProvider()
	{
		return JniNativeMsApi.initMsProvider();
	}

	public void setSelectedAudioPath(int device, int path)
	{
		JniNativeMsApi.setSelectedAudioPath(device, path);
	}

	public int getSelectedAudioPath()
	{
		return JniNativeMsApi.getSelectedAudioPath();
	}
	
	public void setLineRingerHandle(int ringerHdl, int rngrcallSessionHdl)
	{
		JniNativeMsApi.setLineRingerHandle(ringerHdl, rngrcallSessionHdl);
	}
	
	public void setMlppRingerHandle(int mlppRingerHdl)
	{
		JniNativeMsApi.setMlppRingerHandle(mlppRingerHdl);
	}
	
	public void setMute(boolean flag)
	{
		JniNativeMsApi.setMute(flag);
	}
	
	public void setCmsMute(int channel, boolean flag)
	{
		JniNativeMsApi.setCmsMute(channel, flag);
	}
	
	public int getFactoryVolume(int filePathUid)
	{
		return JniNativeMsApi.getFactoryVolume(filePathUid);
	}
	
	public int getVolumeMaxSteps(int filePathUid)
	{
		return JniNativeMsApi.getVolumeMaxSteps(filePathUid);
	}
	
	public int setAudioPathVolume(int filepathUid, int volume, int commit)
	{
		return JniNativeMsApi.setAudioPathVolume(filepathUid, volume, commit);
	}
	
	public int setUSBVolumeFromRemote(int hostVol)
	{
		return JniNativeMsApi.setUSBVolumeFromRemote(hostVol);
	}
	
	public int setHeadsetSidetone( int SideToneLevel )
	{
		// The level is passed on unchecked, and the native status of setSidetoneLevel is returned
		// as is.
		if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
			TraceDefaults.traceInterface.debug( this.getClass().getName(), "setHeadsetSidetone: ", "SideToneLevel = " + SideToneLevel );
		}

		// 2 selects the headset
		return JniNativeMsApi.setSidetoneLevel( 2, SideToneLevel );
	}

	public int setHandsetSidetone( int SideToneLevel )
	{
		if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
			TraceDefaults.traceInterface.debug( this.getClass().getName(), "setHandsetSidetone: ", "SideToneLevel = " + SideToneLevel );
		}

		// 3 selects the handset
		return JniNativeMsApi.setSidetoneLevel( 3, SideToneLevel );
	}

	public void startTone(int toneId, int toneMode)
	{
		JniNativeMsApi.startTone(toneId, toneMode);
	}

	public void startToneToSession( int toneId, int session, boolean vtSession )
	{
		JniNativeMsApi.startToneToSession( toneId, session, vtSession );
	}

	public void addFeatureListener(String ueFeatureName, IFeatureListener featureListener)
	{
	}

	public void invokeFeature(String ueFeatureName)
	{
	}

	public int updateToneTable(int cadenceIndex, short listIndex, short[] toneId,
			int streamIndex, short[] density, short[] cadence, short[] toneSpecificCadence)
	{
		return JniNativeMsApi.updateToneTable(cadenceIndex, listIndex, toneId, streamIndex, density, cadence, toneSpecificCadence);

	}

	public int setBeepToneConfiguration(int toneId, short listIndex, short[] toneId1, int streamIndex, 
				short[] density, short[] cadence, int attCount, int cadenceCount, int terminate)
	{
		return JniNativeMsApi.setBeepToneConfiguration(toneId, listIndex, toneId1, streamIndex, density, cadence, attCount, cadenceCount, terminate);
	}

	public int setConfiguration(int Configtype, boolean enDis)
	{
		return JniNativeMsApi.setConfiguration(Configtype, enDis);
	}
	
	/**
	 * The key goes through translateKeypadKey and the direction through its getId value, so the
	 * native layer receives two plain integers. A null keyPad or mode throws NullPointerException
	 * before any native call is made.
	 */
	public int dtmfOn(KeypadKey keyPad, ToneDirection mode)
	{
		return JniNativeMsApi.dtmfOn(translateKeypadKey(keyPad), mode.getId());
	}
	
	public int dtmfOff()
	{
		return JniNativeMsApi.dtmfOff();
	}
	
	/**
	 * Uses the same conversion as dtmfOn, with the target session passed through unchanged.
	 */
	public int dtmfBurst(KeypadKey keyPad, ToneDirection mode, int sessionId)
	{
		return JniNativeMsApi.dtmfBurst(translateKeypadKey(keyPad), mode.getId(), sessionId);
	}
	
	public void setNativeDtmf(boolean state)
	{
		JniNativeMsApi.setNativeDtmf(state);
	}

    public void dialToneOff()
	{
		JniNativeMsApi.dialToneOff();
	}
	
	/**
	 * Digits keep their own value (ZERO is 0), STAR maps to 10, POUND to 11, A to D to 12 through
	 * 15, and PLUS to 16. Any key not listed falls through to 11, so it is sent as POUND. Because
	 * equals is called on keyPad, a null key throws NullPointerException.
	 */
	private int translateKeypadKey(KeypadKey keyPad)
	{
		if(keyPad.equals(KeypadKey.ONE))
			return 1;
		else if(keyPad.equals(KeypadKey.TWO))
			return 2;
		else if(keyPad.equals(KeypadKey.THREE))
			return 3;
		else if(keyPad.equals(KeypadKey.FOUR))
			return 4;
		else if(keyPad.equals(KeypadKey.FIVE))
			return 5;
		else if(keyPad.equals(KeypadKey.SIX))
			return 6;
		else if(keyPad.equals(KeypadKey.SEVEN))
			return 7;
		else if(keyPad.equals(KeypadKey.EIGHT))
			return 8;
		else if(keyPad.equals(KeypadKey.NINE))
			return 9;
		else if(keyPad.equals(KeypadKey.ZERO))
			return 0;
		else if(keyPad.equals(KeypadKey.STAR))
			return 10;
		else if(keyPad.equals(KeypadKey.POUND))
			return 11;
		else if(keyPad.equals(KeypadKey.A))
			return 12;
		else if(keyPad.equals(KeypadKey.B))
			return 13;
		else if(keyPad.equals(KeypadKey.C))
			return 14;
		else if(keyPad.equals(KeypadKey.D))
			return 15;
		else if(keyPad.equals(KeypadKey.PLUS))
			return 16;
		else
			return 11;
	}

	public int[] getMediaStatistics(int sessionId)
	{
		// A fresh 173-slot array is allocated on each call and filled by the native side by
		// reference. Any slot the native call does not write stays 0.
		int[] values = new int[173];

		JniNativeMsApi.getMediaStatistics(sessionId, values);

		return values;
	}

	public void playRinger(int type, boolean ring)
	{
		JniNativeMsApi.playRinger(type, ring);
	}

	public int setDeviceBandwidth(int DeviceId, int bandwidth)
	{
		return JniNativeMsApi.setDeviceBandwidth(DeviceId, bandwidth);
	}

	public String getDspVersion(int selector)
	{
		return JniNativeMsApi.getDspVersion(selector);
	}

	/**
	 * Always returns six entries. The native call writes up to six session IDs and returns how
	 * many it found, and every slot from that count up to index 5 is then set to -1. For example,
	 * a count of 2 keeps slots 0 and 1 and sets slots 2 to 5 to -1. A zero or negative count marks
	 * all six as -1, and a count of 6 or more leaves the array as the native side wrote it.
	 */
	public int[] getRTPSessions()
	{
		int[] allRTPSessions = new int[6];

		int numSession = JniNativeMsApi.getRTPSessions(6,allRTPSessions);
		if ( numSession <= 0)
		{
			numSession = 0; //Error return case: Total number of sessions couldn't retrieve
		}
		for(;numSession<6;numSession++)
		{
			allRTPSessions[numSession] = -1; //Filling the sessions with invalid session ID
		}
		return allRTPSessions;
	}

}
