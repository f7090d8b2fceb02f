/*
 * Builds application data for a voice mail service entry, taking its proper name from the entry's
 * URL and name and its application id from the URL, and launches by calling
 * Messages.invokeUnityMessaging after an optional debug trace.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.logger.Level;
import cip.msg.Messages;

public class VoiceMailAppData extends ApplicationData
{
    /**
     * Constructor
     */
    public VoiceMailAppData(XmlServiceObject ser)
    {
        super(BuiltInAppFactory.getProperName(ser.getUrl(), ser.getName()),
              AppDataRepository.APP_PLACE_HOLDER_ICON,
              getApplicationIdFromUrl(ser.getUrl()));
    }


    /*------------------------------------------------------------------
     * launchApp(int type)
     *
     *    Over-ridden launch app method to invoke Unity messaging
     *
     *-------------------------------------------------------------------
     */
    public void launchApp(int type)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
           TraceDefaults.traceInterface.debug(this.getClass().getName(), "launchApp", "invokeUnityMessaging");
        }

        Messages.invokeUnityMessaging();
    }


    /*------------------------------------------------------------------
     * getApplicationIdFromUrl(String url)
     *
     *    Finds the application identifier
     *
     *-------------------------------------------------------------------
     */
    static String getApplicationIdFromUrl(String url)
    {
        String result = "";

        if (url.startsWith("Application:")) {
            result = url.substring(url.indexOf(":") + 1,
                                  (url.indexOf("?") == -1) ? url.length() : url.indexOf("?"));
        }

        return result;
    }
}
