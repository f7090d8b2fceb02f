/*
 * Static entry points for power management: showing and cancelling the power-save alert, playing
 * its audible tone, and switching the phone power level. ShowAlertToast acts only while
 * isAlertToastExist is false, may start a ringer session, and sets the display on/off property to
 * false. CancelAlertToast closes the alert, resets the flag and stops the session.
 * SetSwitchPowerLevel keeps the EW instance's display state in step with the level sent to
 * NativePwrMgrDbus.
 */
package cip.display;

import cip.alert.AlertUI;
import cip.powermgr.NativePwrMgrDbus;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IntegerProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;

public final class PwrMgrClient {
	/**
	 * Set by ShowAlertToast and cleared only by CancelAlertToast, so repeated show calls do
	 * nothing until a cancel.
	 */
	public static boolean isAlertToastExist = false;
	/**
	 * The current alert player; closeSession closes it, removes it from the session provider and
	 * sets it to null, so a second close does nothing.
	 */
	static FilePlayerSession ringerSession;

	private static final int NORMAL_AUDIBLE_LOOP_COUNT = 1;

	private PwrMgrClient() {
	}
	private static void closeSession()
	{
		if (ringerSession != null)
		{
			ringerSession.close();
			SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
			ringerSession = null;
		}
	}
	/**
	 * Builds the alert URI from the ring list with the given loop count, starts a player at level
	 * 10, and drops the session at once if start returns a negative error.
	 */
	public static void playEWAudibleAlert(int loopcount)
	{
		RingListProperty ringStore = (RingListProperty)SystemManager.getPropertyManager().getProperty(RingListProperty.PROPERTY_NAME);
		LineRingProperty lineRings = (LineRingProperty)SystemManager.getPropertyManager().getProperty(LineRingProperty.PROPERTY_NAME);
		lineRings.get(1);
		String pspUri = ringStore.getPSPAlertUri(0,loopcount);
		ringerSession = (FilePlayerSession)SessionManagerImpl.getInstance().createSessionInternal(pspUri);
		IntegerProperty iRingerVolumeLevel;
        iRingerVolumeLevel = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
        ringerSession.setLevel(10);
	    final int startError = ringerSession.start();
	    if (startError < 0)
	    	closeSession();
	}
	/**
	 * A nonzero bAudible also plays the tone once.
	 */
	public static void ShowAlertToast(int duration, int bAudible)
	{
		if (!isAlertToastExist)
		{
			AlertUI.getInstance().displayPowerSavePlusAlert(duration);

			if (bAudible != 0)
				PwrMgrClient.playEWAudibleAlert(NORMAL_AUDIBLE_LOOP_COUNT);

			isAlertToastExist = true;

			//Set value.displayonoff to disabled
			BooleanProperty offOnProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.officehour.displayonoff");

			TraceDefaults.debug("PwrMgrClient","ShowAlertToast","set to disable");

			offOnProp.setValue(false);
			offOnProp.notifyChanged();

		}
	}
	/**
	 * Levels up to 7 turn the display off, and higher levels turn it on first. If turning it on
	 * returns nonzero, the stored level is kept and the previous level is sent instead of the
	 * requested one.
	 */
	public static void SetSwitchPowerLevel(int powerlevel)
	{
		int actualPowerLevel;
		actualPowerLevel = powerlevel;
		TraceDefaults.debug("PwrMgrClient","SetSwitchPowerLevel","set to " + powerlevel);

		EW ew = EW.getInstance();

		if (ew.isUriTimerSet() || !ew.canTurnOffBasedOnLineCallStates())
		{
			// Keep the current power level while a timer is set or the line/call states do not allow a change
			NativePwrMgrDbus.SetPhonePowerLevel(ew.getPhoneLevel());
			return;
		}

		if (powerlevel <= 7)
		{
			ew.setPhoneLevel(powerlevel);

			if (ew.getIsDisplayOn())
			{
				ew.displayOff_switch();
			}
		}
		else
		{
			if (!ew.getIsDisplayOn())
			{
				int i_displayOnResult = ew.displayOn_switch();
				//Display on successfully, update to new power level
				if (0 == i_displayOnResult)
				{
					ew.setPhoneLevel(powerlevel);
				}
				else actualPowerLevel = ew.getPhoneLevel();
			}
			else
			{
				ew.setPhoneLevel(powerlevel);
			}
		}

		// Reports the level actually in effect to the native power manager.
		NativePwrMgrDbus.SetPhonePowerLevel(actualPowerLevel);	// pass value to power mgr
	}

	public static void CancelAlertToast()
	{
		TraceDefaults.debug("PwrMgrClient","CancelAlertToast","");

		AlertUI.getInstance().closePowerSavePlusAlert();

		isAlertToastExist = false;
		closeSession();
	}
	/**
	 * Records the fixed reason code 27 on the deregistration alarm info property with index 0.
	 */
	public static void UnregisterCallForDeepsleep()
	{
		EnhancedAlarmInfo alarm = (EnhancedAlarmInfo) EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");

		alarm.setLastDeregistrationReason(27);
	}
}
