package cip.app;

import cip.cfg.XmlServiceObject;
import cip.srvc.Url;
import cip.vvm.ui.VisualVoiceMail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

/*------------------------------------------------------------------
 * VVMAppData.java
 *
 *                                 A Class representing a bundle for displaying
 *                                 VisualVoiceMail with application-specific
 *                                 data defined in the data member.
 *-------------------------------------------------------------------
 */

public class VVMAppData extends BuiltInAppData
{
    /* Application ID used to link with application artwork */
    public static final String APP_ID = "Cisco/VisualVoiceMail";


    /* Hashtable to store name-value pairs for the application */
    private Hashtable appParams;

    /* App URL with params */
    private String urlWithParams;


    /**
     * Constructor
     */
    public VVMAppData(XmlServiceObject ser)
    {
        // The display name comes from the part of the URL before '?'. parseAppUri runs before
        // super() can be called, which is why it has to be static.
        super(  BuiltInAppFactory.getProperName(VVMAppData.parseAppUri(ser), ser.getName()),
                AppDataRepository.APP_PLACE_HOLDER_ICON,
                APP_ID,
                VisualVoiceMail.class);

        parseParams(ser.getUrl());
    }



    /**
     * Returns the text before the first '?'. For example, "a/b?x=1" gives "a/b". It returns ""
     * when the URL is empty or has no '?'.
     */
    private static String parseAppUri(XmlServiceObject ser)
    {
        String url = ser.getUrl(),
               uri = "";
        int index;

        if (!url.equals("")) {
            index = url.indexOf("?");

            if (index != -1)
                uri = url.substring(0, index);
        }

        return uri;
    }



    /**
     * Take a URL string and create hashtable of all name-value pairs
     */
    public void parseParams(String str)
    {
        try
        {
            // The whole URL is decoded here for display; arguments are split from the raw URL
            // and each name and value is decoded afterwards. If decoding fails,
            // urlWithParams keeps its earlier value.
            urlWithParams = URLDecoder.decode(str, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            TraceDefaults.traceInterface.error(this.getClass().getName(),
                "?", e.toString());
        }
        appParams = new Hashtable();

        // Any failure while collecting arguments leaves an empty table, never a partial one.
        try {
            Hashtable arghash = Url.getArguments(str);
            Object[] args;

            args = arghash.values().toArray();

            for (int idx = 0; args != null && idx < args.length; idx++) {
                Url.QueryStringArgument arg = (Url.QueryStringArgument)args[idx];

                // If a name appears twice, the last value put wins. The order follows the table's
                // value iteration, not the order in the URL.
                appParams.put(URLDecoder.decode(arg.getName(), "utf-8"),
                              URLDecoder.decode(arg.getValue(), "utf-8"));
            }
        } catch (Exception e) {
            appParams = new Hashtable();
        }
    }

    public Hashtable getAppParams()
    {
        return appParams;
    }



    /**
     * return urlWithParams member variable
     *
     */
    public String toString()
    {
        return urlWithParams;
    }

}
