package cip.display;

/**
 * The application side of EW: shows the EnergyWise alerts and toasts and
 * plays the audible alert.
 */
public interface IEW
{
    void initUIComponents();

    void playEWAudibleAlert(int status);

    boolean isEWAlerting();

    /**
     * Ends an alert that isEWAlerting reports as still showing.
     */
    void cancelEWAlert();

    /**
     * Only the display-on alert also gets a keep-active time, in minutes.
     */
    void alertPowerDownWhileDisplayIsOn(String timeToPowerDown, long keepActiveMinutes);

    void alertPowerDownWhileDisplayIsOff(String timeToPowerDown);

    void lowerApp();

    boolean supportsTouch();

    void startToast(String msg, int type);

    void stopToast();

    boolean supportsDisplayUri();
}
