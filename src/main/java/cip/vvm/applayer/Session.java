package cip.vvm.applayer;

import cip.util.TimeFormat;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;

/**
 * The Session objects holds the information associated with logging in as
 * a VoiceMail Web Service.
 *
 */
public class Session
{
    /*
     * Version constants are used to determine if the current server is of
     * a version greater than or equal to the version that supports receipts.
     */
    private static final int MINIMUM_RECEIPTS_MAJOR_VERSION = 1;
    /**
     * With both minimums at 1, version 1.1 or any 2.x and later supports receipts, but 1.0 does
     * not.
     */
    private static final int MINIMUM_RECEIPTS_MINOR_VERSION = 1;


    //Information associated with loggedIn status.
    private String sessionID = null;
    private UserCredentials loggedInUser = null;
    private String partnerNode = null;
    private boolean passwordCacheEnabled = false;
    private String displayName= null;
    /**
     * The defaults are overwritten by the constructor, which always assigns every field.
     */
    private long sessionTimeOutMins = 10;  // 10 minutes default.
    private long callTimeOutSecs = 120;    //120 seconds by default.
    private String reverseTrapPilot = null;

    private String ucxnTUIPilotNumber = null;
    private TUIRedirectionInfo tuiRedirectionInfo = null;  //Redirection info to contact Visual Voice Mail Server.
    private String addressInfoID = null;
    private int maxRecordingDurationSec = 0;
    private String versionVMWS = null;
    private String versionProduct = null;
    private boolean receiptsSupported = false;
    private int recordWarningMs = 0;
    private int recordWarningMinRecLenMs = 0;

    /**
     * Creates a Session holding the given login information and determines
     * whether the server supports receipts.
     */
    public Session(String sessionID, UserCredentials loggedInUser, String partnerNode,
        boolean passwordCacheEnabled, String displayName, long sessionTimeOutMins,
        long callTimeOutSecs, String reverseTrapPilot,
        TUIRedirectionInfo tuiRedirectionInfo, String ucxnTUIPilotNumber,
        String addressInfoID, int maxRecordingDurationSec,
        String versionVMWS, String versionProduct, int recordWarningMs,
        int recordWarningMinRecLenMs)
    {
        this.sessionID = sessionID;
        this.loggedInUser = loggedInUser;
        this.partnerNode = partnerNode;
        this.passwordCacheEnabled = passwordCacheEnabled;
        this.displayName = displayName;
        this.sessionTimeOutMins = sessionTimeOutMins;
        this.callTimeOutSecs = callTimeOutSecs;
        this.reverseTrapPilot = reverseTrapPilot;
        this.tuiRedirectionInfo = tuiRedirectionInfo;
        this.ucxnTUIPilotNumber = ucxnTUIPilotNumber;
        this.addressInfoID = addressInfoID;
        this.maxRecordingDurationSec = maxRecordingDurationSec;
        this.versionVMWS = versionVMWS;
        this.versionProduct = versionProduct;
        this.recordWarningMs = recordWarningMs;
        this.recordWarningMinRecLenMs = recordWarningMinRecLenMs;

        // Must run after versionVMWS is set, since it parses that field.
        initReceiptsSupported();
    }


    public String getSessionID()
    {
        return sessionID;
    }

    public UserCredentials getLoggedInUser()
    {
        return loggedInUser;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getPartnerNode()
    {
        return partnerNode;
    }

    /**
     * Return whether this session is to a server that allows the user to
     * cache the password for later use (that is, whether it allows to set
     * the 'Save Password' access method to 'yes').
     */
    public boolean isPasswordCacheEnabled()
    {
        return passwordCacheEnabled;
    }

    public long getCallTimeOutSecs()
    {
        return this.callTimeOutSecs;
    }

    /**
     * Returns the reverse trap pilot number. 
     */
    public String getReverseTrapPilot()
    {
        if (this.reverseTrapPilot == null) {
            // A missing value falls back to the configured default, so callers never see null from
            // here.
            return VMServerProperties.DEFAULT_REVERSE_TRAP_PILOT;
        }

        return this.reverseTrapPilot;
    }

    /**
     * Returns the UCxn TUI pilot number. 
     */
    public String getUCxnTUIPilot()
    {
        if (this.ucxnTUIPilotNumber == null) {
            // A missing value falls back to the configured default number.
            return VMServerProperties.UCXN_TUI_PILOT;
        }

        return this.ucxnTUIPilotNumber;
    }

    /**
     * Returns the server specific session time out in minutes.
     */
    public long getSessionTimeOutMins()
    {
        return this.sessionTimeOutMins;
    }

    /**
     * Returns the address info ID identifying the profile.
     */
    public String getAddressInfoID()
    {
        return this.addressInfoID;
    }


    /**
     * Returns the maximum recording duration in seconds.
     */
    public int getMaxRecordingDurationSec()
    {
        return this.maxRecordingDurationSec;
    }

    /**
     * @return the time remaining before max recording duration in Ms
     */
    public int getRecordWarningMs()
    {
        // Logs on every call, without the debug-enabled check used elsewhere.
        Log.debug("Session", "Record warning MS = " + recordWarningMs);
        return this.recordWarningMs;
    }

    /**
     * @return the minimum length of the recording 
     * before it can reach the max limit of the recording
     */
    public int getRecordWarningMinRecLenMs()
    {
        Log.debug("Session", "Record warning min rec len MS = " + recordWarningMinRecLenMs);
        return this.recordWarningMinRecLenMs;
    }
    
    /**
     * Returns the TUI redirection information.
     *
     */
    public TUIRedirectionInfo getTuiRedirectionInfo()
    {
        return this.tuiRedirectionInfo;
    }

    /**
     * Returns the version of VMWS.
     */
    public String getVersionVMWS()
    {
        return this.versionVMWS;
    }

    /**
     * Returns the phone time zone.
     */
    public String getPhoneTimeZone()
    {
        return TimeFormat.getConfigTimeZoneName();
    }

    /**
     * Returns the version of Product.
     */
    public String getVersionProduct()
    {
        return this.versionProduct;
    }


    /**
     * Return whether the current server supports receipts.
     */
    public boolean isReceiptsSupported()
    {
        return receiptsSupported;
    }


    /**
     * Initialize the receiptsSupported flag based on the server version.
     */
    private void initReceiptsSupported()
    {
        int majorVMWSVersion = -1;
        int minorVMWSVersion = -1;

        if (this.versionVMWS != null) {
            try {
                //Parse the major and minor version numbers from the version string.
                int dotIndex = this.versionVMWS.indexOf(".");
                String majorVersionStr = this.versionVMWS.substring(0, dotIndex);
                majorVMWSVersion = Integer.parseInt(majorVersionStr);
                String afterMajor = this.versionVMWS.substring(dotIndex+1); //skip the . at the 0 index of afterMajor
                String minorVersionStr = afterMajor.substring(0, afterMajor.indexOf("."));
                minorVMWSVersion = Integer.parseInt(minorVersionStr);
            }
            catch (Exception ex) {
                Log.error("Session", "Error in isReceiptsSupported(). Defaulting to no receipt support" + ex.getMessage());
            }
        }

        // Receipts need a higher major version, or the same major with a minor at least the
        // minimum.
        if (majorVMWSVersion > Session.MINIMUM_RECEIPTS_MAJOR_VERSION ||
            (majorVMWSVersion == Session.MINIMUM_RECEIPTS_MAJOR_VERSION &&
             minorVMWSVersion >= Session.MINIMUM_RECEIPTS_MINOR_VERSION)) {
            receiptsSupported = true;
        }
        else {
            receiptsSupported = false;
        }

        if (Log.isDebugEnabled()) {
            Log.debug("Session", "isReceiptsSupported: receiptsSupported=[" + receiptsSupported +
                "] + versionVMWS=[" + versionVMWS +
                "] majorVMWSVersion=[" + majorVMWSVersion +
                "] minorVMWSVersion=[" + minorVMWSVersion + "]");
        }
    }


    /**
     * Dump the contents of the fields.
     */
    public String toString()
    {
        return "Session: loggedInUser=[" + loggedInUser + "] partnerNode=[" +
            partnerNode + "] passwordCacheEnabled=[" + passwordCacheEnabled +
            "] displayName=[" + displayName + "] sessionTimeOutMins=[" +
            sessionTimeOutMins + "] ucxnTUIPilotNumber [" + ucxnTUIPilotNumber +
            "] callTimeOutSecs=[" + callTimeOutSecs + "] reverseTrapPilot=[" +
            reverseTrapPilot + "] addressInfoID=[" + addressInfoID +
            "] maxRecordingDurationSec=[" + maxRecordingDurationSec +
            "] " + tuiRedirectionInfo +
            "] versionVMWS=[" + versionVMWS + "] + versionProduct=[" + versionProduct + "]";
    }
}
