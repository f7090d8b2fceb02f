package cip.sys;

import cip.util.StringUtil;

/**
 * Implementation of UpgradeStatusIF.
 */
public class UpgradeStatus implements UpgradeStatusIF
{
    /**
     * Internal load ID variable
     */
    private String load;
    
    /**
     * Internal active load ID variable
     */
    private String activeLoad;

    /**
     * Internal inactive load ID variable
     */
    private String inActiveLoad;

    /**
     * server to which the image was requested
     */
    private String serverUsed;
    
    /**
     * Internal status variable
     */
    private int status;
    
    /**
     * Internal method variable
     */
    private int method;
    
    /**
     * Flag as to whether the request was an upgrade (partition switch) or a download.
     */
    private boolean isUpgradeRequest;
    
    /**
     * The file extention that may be appended to a load id.
     */
    private static final String LOAD_SUFFIX = ".loads";
    
    /**
     * Constructor. Fill internal variables with passed in parameters.
     * 
     * @param load The loadid of the image that was requested.
     * @param status The status of the download complete.
     * @param method The download method.
     * @param serverUsed The server that was used to download the load.
     * @param activeLoadId The active load ID. This is the loadID of the image running on the phone.
     * @param inactiveLoadId The inactive load ID. This is the loadID of the partition that holds the image to be upgraded to when the DUT is rebooted.
     * @param isUpgradeRequest Whether the status belongs to an upgrade request.
     */
    public UpgradeStatus( String load, int status, int method, String serverUsed, String activeLoadId, String inactiveLoadId, boolean isUpgradeRequest)
    {
        this.isUpgradeRequest = isUpgradeRequest;
        this.status = status;
        this.method = method;
        this.serverUsed = serverUsed;
        // The constructor is the only place fields are set. Every occurrence of ".loads" is
        // removed from the three IDs, so getters never return the suffix.
        this.load = StringUtil.replaceText(load, LOAD_SUFFIX, "");
        this.activeLoad = StringUtil.replaceText(activeLoadId, LOAD_SUFFIX, "");
        this.inActiveLoad = StringUtil.replaceText(inactiveLoadId, LOAD_SUFFIX, ""); 
    }

    /**
     * Returns a String containing all the information stored for this object.
     * 
     * @return A human friendly dump of the status data are contained.
     */
    public String toString()
    {
        // Shows mapped status and error values, not the raw native code.
        StringBuffer str = new StringBuffer("UpgradeStatus:\n");
        str.append( "isUpgradeRequest=" + isUpgradeRequest + "\n" );
        str.append( "load="+getLoadId()+"\n" );
        str.append( "status="+getStatus()+"\n" );
        str.append( "method="+getMethod()+"\n" );
        str.append( "server="+getServer()+"\n" );
        str.append( "activeLoad="+getActiveLoadId()+"\n" );
        str.append( "inactiveLoad="+getInactiveLoadId()+"\n" );
        str.append( "error="+getError()+"\n" );
        return str.toString();
    }

    /**
     * Returns the load ID that was requested.
     * 
     * @return The loadID of the image that was requested.
     */
    public String getLoadId()
    {
        return this.load;
    }

    /**
     * Returns the field serverUsed.
     * 
     * @return The field serverUsed.
     */
    public String getServer()
    {
        return this.serverUsed;
    }

    /**
     * Returns the field method.
     * 
     * @return The field method.
     */
    public int getMethod()
    {
        return this.method;
    }

    /**
     * Returns the active load ID. This is wrapped to hide the extension on the loadID.
     * 
     * @return The active load ID. This is the loadID of the image running on the phone.
     */
    public String getActiveLoadId()
    {
        return this.activeLoad;
    }

    /**
     * Returns the inactive load ID. This is wrapped to hide the extension on the loadID.
     * 
     * @return The inactive load ID. This is the loadID of the partition that holds the image to be upgraded to when the DUT is rebooted.
     */
    public String getInactiveLoadId()
    {
        return this.inActiveLoad;
    }

    /**
     * Maps the stored native status code to a status value.
     * 
     * @return The status that corresponds to the stored status information.
     */
    public int getStatus()
    {
        // Maps the raw native code to a status. 0 and 0x1e give 3 for an upgrade request and 1
        // otherwise; 0x100 gives 4; 0xff gives 0; every other code gives 2.
        switch (status)
        {
            case 0x0:
            case 0x1e:
                if (isUpgradeRequest)
                {
                    // Reported as complete for an upgrade request, even though a failed
                    // or aborted upgrade without an error message can also end up here.
                    return 3;
                }
                return 1;
            case 0x100:
                return 4;
            case 0xff:
                return 0;
            default:
                return 2;
        }
    }
    
    /**
     * This error code should be infered from the status data that is stored in the passed in arguments.
     * @see cip.sys.UpgradeStatusIF
     * 
     * @return The error code that corrosponds to the stored status information.
     */
    public int getError()
    {
        // Maps the raw native code to an error value; most codes map one to one. 0x1e is not
        // listed here, so it falls to the default 25 even though getStatus() treats it like 0.
        switch( status )
        {
            // Code 0 gives 3 for an upgrade request and 1 for a download, matching getStatus().
            case 0x0:
            if (isUpgradeRequest)
            {
                // Reported as complete for an upgrade request, even though a failed
                // or aborted upgrade without an error message can also end up here.
                return 3;
            }
            return 1;

            case 0x1:
                return 1;

            case 0x2:
                return 2;

            case 0x4:
                return 4;

            case 0x5:
                return 5;

            case 0x6:
                return 6;

            case 0x7:
                return 7;

            // From this point the error values are shifted by one against the native codes, since
            // 0x3 and 0x8 are not listed. For example, 0x9 gives 8.
            case 0x9:
                return 8;

            case 0xa:
                return 9;

            case 0xb:
                return 10;

            case 0xc:
                return 11;

            case 0xd:
                return 12;

            case 0xe:
                return 13;

            case 0xf:
                return 14;

            case 0x10:
                return 15;

            case 0x11:
                return 16;

            case 0x13:
                return 17;

            case 0x14:
                return 18;

            case 0x15:
                return 19;

            case 0x17:
                return 20;

            case 0x18:
                return 21;

            case 0x19:
                return 22;

            case 0x1a:
                return 23;

            case 0x1b:
                return 24;

            case 0x1c:
                return 25;

            // Two native codes share error 27, and 0x27 shares 25 with 0x1c and the default.
            case 0x1f:
                return 27;

            case 0x23:
                return 27;

            case 0x27:
                return 25;

            case 0x2f:
                return 26;

            // 0xff is the "download started" code and maps to error 0.
            case 0xff:
                return 0;

            default:
                // Any code not listed, including 0x3, 0x8, 0x12, 0x16, 0x1d, 0x1e and 0x100, gives
                // 25.
                return 25;
        }
    }
}
