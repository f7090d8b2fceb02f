/*
 * Static native setters for display and timezone, plus device identity getters; no library is
 * loaded here, so linking depends on one already loaded.
 */
package cip.daisychain;

public class NativeDaisySubordinate
{
    public NativeDaisySubordinate()
    {
    }

    public static native void setBrightness(int level);

    public static native void setLcdEnable(boolean enable);

    public static native void setTimezone(String timezoneId);

    public static native void connectRestartMgr();

    public static native String getDeviceMac();

    public static native String getDeviceModel();
}
