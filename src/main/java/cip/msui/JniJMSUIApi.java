/*
 * Forwards media-UI events and queries to a single registered MediaControlUI, held in the static
 * mMgr and set by addMSUIManager and cleared by unLoad. Most jXxx methods pass their arguments
 * through unchanged, and do nothing when no manager is registered, so calls made before
 * registration or after unLoad are silently dropped. A failure raised by the manager is traced
 * through TraceExceptionError and then rethrown to the caller, except in four methods that only
 * trace it. The two camera queries do not use the manager: they read boolean device properties
 * from SystemManager and encode them as 1, 0 or -1.
 */
package cip.msui;

import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

public class JniJMSUIApi
{
	/**
	 * Module tag passed to the trace interface with every error logged here.
	 */
	private static final String ModuleName = "JniJMSUIApi";
	/**
	 * The only manager instance every forwarder consults; null at class load and after unLoad, and
	 * each method checks it first instead of failing on null.
	 */
	private static MediaControlUI mMgr = null;

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private JniJMSUIApi()
	{
	}

	/**
	 * A null argument leaves the current manager in place, so passing null cannot unregister it;
	 * only unLoad clears the reference.
	 */
	public static void addMSUIManager(MediaControlUI mgr)
	{
		if (mgr != null)
		{
			mMgr = mgr;
		}
	}
	
	/**
	 * After this call every forwarder returns without effect, and jGetCameraExposure returns 0,
	 * until addMSUIManager is called again.
	 */
	public static void unLoad()
	{
		mMgr = null;
	}
	
	/**
	 * Writes the exception text, tagged with the module and caller name, and prints its stack
	 * trace, but only when the ERROR level is enabled; at lower verbosity nothing is recorded.
	 * Callers decide separately whether to rethrow.
	 */
	private static void TraceExceptionError(Exception e, String method)
	{
		if (TraceDefaults.checkLevel(Level.ERROR))
		{
			TraceDefaults.traceInterface.error(ModuleName, method, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Pattern shared by the forwarders below: a null check on mMgr, one delegated call, then on
	 * failure a trace followed by rethrowing the same exception, so the caller still sees it.
	 */
	public static void jMSUISetHeadsetRemoteVolumeCapability(boolean isVolumeUsed, int volume) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.setHeadsetRemoteVolumeCapability(isVolumeUsed, volume);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUISetHeadsetRemoteVolumeCapability");
			// Rethrowing the caught exception keeps its original type and stack for the caller
			// after it has been logged here.
			throw e;
		}
	}

	public static void jMSUIHeadsetConnected(boolean bConnected,
											 int channel,
											 String headsetType,
											 String category) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.headsetConnected(bConnected, channel, headsetType, category);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetConnected");
			throw e;
		}
	}

	public static void jMSUIHeadsetDisconnected(boolean bConnected,
												int channel,
												String headsetType) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.headsetDisconnected(bConnected, channel, headsetType);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetDisconnected");
			throw e;
		}
	}

	public static void jMSUIHeadsetVolumeUpdate(int headsetType,
												int volume) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.headsetVolumeUpdate(headsetType, volume);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetVolumeUpdate");
			throw e;
		}
	}

	public static void jMSUIHeadsetMicModeUpdate(int headsetType,
								   				 boolean isMicMuted) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.headsetMicModeUpdate(headsetType, isMicMuted);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetMicModeUpdate");
			throw e;
		}
	}

	public static void jMSUICmsMuteNotify(boolean muted) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.cmsMuteNotify(muted);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUICmsMuteNotify");
			throw e;
		}
	}

	
	public static void jMSUIRingerActive(boolean bActive) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.ringerActive(bActive);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIRingerActive");
			throw e;
		}
	}

	public static void jSetInternalSpeakerChosen(boolean flag) throws Exception 
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.setInternalSpeakerChosen(flag);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jSetInternalSpeakerChosen");
			throw e;
		}

	}
	
	/**
	 * Returns 0 whether or not a manager is registered, because result is never reassigned; a
	 * failure is reported only by the rethrown exception, not by the return value.
	 */
	public static int jStartEHOOKRinger(int eventId, int tone, int duration) throws Exception {
		int result = 0;
		try
		{
			if (mMgr != null)
			{
				mMgr.startEHOOKRinger(eventId, tone, duration);
			}

		}
		catch (Exception e)
		{
			TraceExceptionError(e, "startEHOOKRinger");
			throw e;
		}
	      
		return result;
	}
	
	/**
	 * Same shape as jStartEHOOKRinger: the return value is always 0, and errors propagate as
	 * exceptions.
	 */
	public static int jStopEHOOKRinger(int eventId, int state, int tone) throws Exception {
		int result = 0;
		try
		{
			if (mMgr != null)
			{
				mMgr.stopEHOOKRinger(eventId, state, tone);
			}

		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jStopEHOOKRinger");
			throw e;
		}
	      
		return result;
	}
	
	/**
	 * Returns the manager's value unchanged, or 0 when no manager is registered, so a 0 result
	 * alone cannot tell the two cases apart.
	 */
	public static int jGetCameraExposure() throws Exception
	{
		int ret = 0;
		
		try
		{
			if (mMgr != null)
			{
				ret = mMgr.getCameraExposure();
			}

		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jGetCameraExposure");
			throw e;
		}
	      
		return ret;
	}
	
    /**
     * Tri-state result from the device property, independent of mMgr: 1 if it exists and is true,
     * 0 if it exists and is false, -1 if it is not defined. Despite the throws clause, failures
     * are traced and not rethrown.
     */
    public static int jGetCameraShutterState() throws Exception
    {
        int ret = -1 ;
        try
        {
        	// Checking existence first lets an undefined property return -1 before getProperty is
        	// called.
        	if (!SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
        		return -1;
        	}
        	// The cast assumes the property is a BooleanProperty; if the cast throws, the catch
        	// below leaves ret at -1.
        	BooleanProperty bResult  = (BooleanProperty)
        			SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
            // For example, a stored value of true yields 1 and false yields 0.
            ret = (bResult.getValue()) ? 1 : 0;
        }
        catch (Exception e)
        {
        	// Not rethrown, so the caller receives whatever ret held when the failure occurred,
        	// normally -1.
        	TraceExceptionError(e, "jGetCameraShutterState");
        }
        return ret;
    }
    
    /**
     * Same 1/0/-1 encoding as jGetCameraShutterState, applied to the camera-availability property.
     */
    public static int jIsCameraAvailable() throws Exception
    {
        int ret = -1 ;
        
        try
        {
        	if (!SystemManager.getPropertyManager().propertyExists("device.prefs.cameraavail")) {
        		return -1;
        	}
            BooleanProperty b = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.cameraavail");
            ret = b.getValue() ? 1 : 0;
        }
        catch (Exception e)
        {
        	// Failure is only traced; the caller gets -1 because ret is assigned only after a
        	// successful read.
        	TraceExceptionError(e, "jIsCameraAvailable");
        }
        return ret ;
    }
    
    
	/**
	 * The USB headset and dongle forwarders below pass their values unchanged to the matching
	 * manager method; any range checking happens inside the manager.
	 */
	public static void jMSUIUsbHeadsetMicGain(int micGain) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetMicGain(micGain);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetMicGain");
			throw e;
		}
	}
    
	public static void jMSUIUsbHeadsetAdjustEq(int eq) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetAdjustEq(eq);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetAdjustEq");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetSetSidetoneLevel(int sidetoneLevel) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetSetSidetoneLevel(sidetoneLevel);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetSetSidetoneLevel");
			throw e;
		}
	}

	public static void jMSUIUsbHeadsetFwVersion(String fwVersion) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetFwVersion(fwVersion);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetSetFwVersion");
			throw e;
		}
	}

	public static void jMSUIUsbSKDongleFwVersion(String fwVersion) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbDongleFwVersion(fwVersion);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbSKDongleFwVersion");
			throw e;
		}
	}

	public static void jMSUIUsbSKDongleModelName(String modelName) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbDongleModelName(modelName);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbSKDongleModelName");
			throw e;
		}
	}

	public static void jMSUIUsbSKDongleSerialNumber(String serialNumber) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbDongleSerialNumber(serialNumber);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbSKDongleSerialNumber");
			throw e;
		}
	}
	
	public static void jMSUIUsbDockModelName(String modelName) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbDockModelName(modelName);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbDockModelName");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetModelName(String modelName) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetModelName(modelName);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetModelName");
			throw e;
		}
	}
	
	/**
	 * The result code and firmware version string are handed over as received; how the code is
	 * interpreted is up to the manager.
	 */
	public static void jMSUIUsbHeadsetUpgradeStatus(int result, String fwVersion) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetUpgradeStatus(result, fwVersion);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIHeadsetUpgradeStatus");
			throw e;
		}
	}
	
	/**
	 * Carries no data: the manager call itself is the notification.
	 */
	public static void jMSUIUsbHeadsetUpgradeReady() throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetUpgradeReady();
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetUpgradeReady");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetSettingDone() throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetSettingDone();
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetSettingDone");
			throw e;
		}
	}
	
	/**
	 * Both integers go to the manager uninterpreted.
	 */
	public static void jMSUIUsbHeadsetReportState(int what, int control) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetReportState(what, control);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetReportState");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetSerialNumber(String serialNumber) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetSerialNumber(serialNumber);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetSerialNumber");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetUserReady(int callId) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetUserReady(callId);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetUserReady");
			throw e;
		}
	}
	
	public static void jMSUIUsbCallStatisticsFormat(String callStatisticsFormat) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbCallStatisticsFormat(callStatisticsFormat);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbCallStatisticsFormat");
			throw e;
		}
	}
	
	public static void jMSUIUsbCallStatisticsData(String callStatisticsData) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbCallStatisticsData(callStatisticsData);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbCallStatisticsData");
			throw e;
		}
	}
    
	public static void jMSUIUsbDockSerialNumber(String serialNumber) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbDockSerialNumber(serialNumber);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbDockSerialNumber");
			throw e;
		}
	}
	
	/**
	 * The radio range, bandwidth, BT state, conference state and upgrade method forwarders each
	 * pass a single integer through without translation.
	 */
	public static void jMSUIUsbHeadsetRadioRange(int get) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetRadioRange(get);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetRadioRange");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetBandwidth(int get) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetBandwidth(get);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetBandwidth");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetBtState(int get) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetBtState(get);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetBtState");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetConferenceState(int get) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetConferenceState(get);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetConferenceState");
			throw e;
		}
	}
	
	public static void jMSUIUsbHeadsetUpgradeMethod(int get) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetUpgradeMethod(get);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetUpgradeMethod");
			throw e;
		}
	}
	
	/**
	 * The config identifier and its value are forwarded as a pair, leaving the mapping of config
	 * numbers to the manager.
	 */
	public static void jMSUIUsbHeadsetGetCommonConfig(int config, int value) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetGetCommonConfig(config, value);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetGetCommonConfig");
			throw e;
		}
	}

	/**
	 * Unlike most forwarders, the exception is only traced and not rethrown, so the caller never
	 * learns that the manager call failed.
	 */
	public static void jMSUIHeadsetGetNotificationType(String notificationType) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetGetNotificationType(notificationType);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetGetNotificationType");
		}
	}
	
	/**
	 * Like jMSUIHeadsetGetNotificationType, a failure here is logged but swallowed, so this method
	 * completes normally even when the manager throws.
	 */
	public static void jMSUIHeadsetGetLocale(String Locale) throws Exception
	{
		try
		{
			if (mMgr != null)
			{
				mMgr.usbHeadsetGetLocale(Locale);
			}
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jMSUIUsbHeadsetGetNotificationType");
		}
	}
}
