package cip.msui;

import cip.mmgr.MediaManagerException;
import cip.sys.MethodCanceledException;

/**
 * Callbacks the media layer uses to query hook state and to show or dismiss UI elements such as
 * toasts, huds, sliders and alerts.
 */
public interface MediaControlListener
{

	public boolean isHookSwitchOnHook();
	
	/**
	 * Display a "remote volume control not supported" hud 
	 */
	public void showRemoteVolumeNotSupportedHud();

	/**
	 * Display an "feature is disabled" toast
	 */
	public void showFeatureIsDisabledToast();
	
	/**
	 * Display the on-screen volume slider
	 * @param showVol whether to display the volume slider
	 * @param initVol the initial volume
	 * @param maxVol the maximum volume
	 */	
	public void showVolumeSlider(boolean showVol, int initVol, int maxVol);	
	
	/**
	 * Alert when a usb port is shut down
	 * @param location the port which is shut down
	 */
	public void alertUSBPortShutdown(int location);
	
	public void setBtHfuVolume(int volume);
	
	/**
	 * May throw MethodCanceledException, so callers must handle the alert being cancelled as well
	 * as media manager failures.
	 */
	public void popupAlert(int type, Object item, String title, String message) throws MediaManagerException,
                                                                               MethodCanceledException;

	public void dismissAlert(int type);

    public void PromptToChangeHeadsets();
    public void showMuteToast();
    public boolean showToastWhenBtHeadsetAnswerHFUCall();
    public boolean bIshfuCall();
    public void removePromptToChangeHeadsets();
    public boolean bIsHfuInbandRinging();
	
}
