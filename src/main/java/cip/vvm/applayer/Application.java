package cip.vvm.applayer;

import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationProxy;

/**
 * What the voicemail services need from the running application: its focus and exit state, the
 * screen navigation, and the phone's dial reservation.
 */
public interface Application
{
    public boolean isAppExiting();

    public boolean isAppInFocus();

    public boolean isCorrectScreenDisplayedForCall();

    public boolean isMessagePlaying();

    public boolean isPhoneOwnerLoggedIn();

    public String getLoggedInUserDN();

    public boolean isBlockingErrorDisplayed();

    /**
     * Makes the model the top screen of the application.
     */
    public void setAsRoot(SLComponentModel model);

    /**
     * Opens the model on top of the focused screen.
     */
    public void appendToTail(SLComponentModel model);

    public void exitApp();

    public DialReservationProxy getDialReservationProxy();

    public SLTaskModel.ApplicationProxy getAppProxy();
}
