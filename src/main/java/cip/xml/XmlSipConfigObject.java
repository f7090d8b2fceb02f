/*
 * Holds the SIP part of a device configuration as public fields and nested value classes, on top
 * of the values handed to the XmlConfigObject constructor. It is built in steps. The constructor
 * sets the protocol fields and an empty line table. initSipProfile then creates the profile, and
 * the proxy, call-feature and stack setters attach sub-objects to it. setSipLine fills table slots
 * one at a time, and setVendorConfig builds the inherited vendorConfig. Every setter stores its
 * arguments as given and replaces what it set before; none checks ranges or nulls.
 */
package cip.xml;

import cip.cfg.DeviceLines;

import java.util.ArrayList;

/**
 * SIP configuration wrapper class.
 */
public final class XmlSipConfigObject extends XmlConfigObject
{

    /**
     * Four flags grouped as one line's fwdCallInfoDisplay. setSipLine builds one per line from its
     * callerName, callerNumber, redirectedNumber and dialedNumber arguments, because the SipLine
     * constructor does not take them.
     */
    public static final class ForwardCallInfoDisplay
    {
        public boolean callerName;
        public boolean callerNumber;
        public boolean redirectedNumber;
        public boolean dialedNumber;

        /**
         * Constructor for the forward call info display element
         */
        public ForwardCallInfoDisplay(boolean callerName,
                                      boolean callerNumber,
                                      boolean redirectedNumber,
                                      boolean dialedNumber){
            this.callerName = callerName;
            this.callerNumber = callerNumber;
            this.redirectedNumber = redirectedNumber;
            this.dialedNumber = dialedNumber;
        }
    }

    /**
     * Pair that setSipLine attaches to a line as autoAnswer after the SipLine is built.
     * autoAnsEnabled is a byte, not a boolean, so any value the caller passes is kept as given,
     * not reduced to two states.
     */
    public static final class AutoAnswer
    {
        public byte autoAnsEnabled;
        public String autoAnsMode;

        public AutoAnswer(byte autoAnsEnabled, String autoAnsMode){
            this.autoAnsEnabled = autoAnsEnabled;
            this.autoAnsMode = autoAnsMode;
        }
    }

    /**
     * One entry of the line table, with public mutable fields. Its constructor copies its 25
     * arguments one to one into the fields of the same name. It leaves autoAnswer and
     * fwdCallInfoDisplay null, so a SipLine built here and not through setSipLine has both null
     * until someone assigns them.
     */
    public static final class SipLine
    {
        public short button;
        public int featureID;
        public int index;
                /**
                 * Kept as a plain int; nothing in this class reads or interprets its individual
                 * bits.
                 */
                public int featureOptionMask;
        /**
         * maxnumcalls and busyTrigger are stored independently as given. Any relation between
         * them, such as busyTrigger not exceeding maxnumcalls, must be kept by the caller.
         */
        public int maxnumcalls;
        public int busyTrigger;
        public int abbreviatedIndex;
        public String featureLabel;
        public String speedDialNumber;
        public String serviceURI;
        public String proxy;
        public int port;
        public String name;
        public String displayName;

        /**
         * Not a constructor parameter. It stays null until setSipLine assigns it, right after the
         * line is placed in the table.
         */
        public XmlSipConfigObject.AutoAnswer autoAnswer;
        public byte callWaiting;
        public String authName;
        public String authPassword;

        public boolean sharedLine;
        public byte msgWaitingLampPolicy;
        public byte messageWaitingAMWI;
        public byte ringSettingIdle;
        public byte ringSettingActive;
        public String contact;

        /**
         * Also outside the constructor and filled by setSipLine in the same step as autoAnswer.
         * Readers of a line not built through setSipLine must allow for null here.
         */
        public XmlSipConfigObject.ForwardCallInfoDisplay fwdCallInfoDisplay;

        public String messagesNumber;
        public String retrievalPrefix;

        /**
         * The parameter order differs from the field order: maxnumcalls and busyTrigger come right
         * after featureOptionMask here but are assigned last. Many neighbouring parameters share a
         * type (runs of ints, Strings and bytes), so an argument swapped at a call site compiles
         * and lands in the wrong field. setSipLine passes them in exactly this order.
         */
        public SipLine(short button, int featureID, int index,int featureOptionMask, int maxnumcalls,
                       int busyTrigger, int abbreviatedIndex,
                       String featureLabel, String speedDialNumber, String serviceURI,
                       String proxy, int port, String name, String displayName,
                       byte callWaiting, String authName, String authPassword,
                       boolean sharedLine, byte msgWaitingLampPolicy, byte messageWaitingAMWI,
                       byte ringSettingIdle, byte ringSettingActive, String contact, String messagesNumber,
                       String retrievalPrefix)
        {
            this.button = button;
            this.featureID = featureID;
            this.index = index;
                        this.featureOptionMask=featureOptionMask;
            this.abbreviatedIndex = abbreviatedIndex;
            this.featureLabel = featureLabel;
            this.speedDialNumber = speedDialNumber;
            this.serviceURI = serviceURI;
            this.proxy = proxy;
            this.port = port;
            this.name = name;
            this.displayName = displayName;
            this.callWaiting = callWaiting;
            this.authName = authName;
            this.authPassword = authPassword;

            this.sharedLine = sharedLine;
            this.msgWaitingLampPolicy = msgWaitingLampPolicy;
            this.messageWaitingAMWI = messageWaitingAMWI;
            this.ringSettingIdle = ringSettingIdle;
            this.ringSettingActive = ringSettingActive;
            this.contact = contact;

            this.maxnumcalls = maxnumcalls;
            this.busyTrigger = busyTrigger;

            this.messagesNumber = messagesNumber;
            this.retrievalPrefix = retrievalPrefix;
        }
    }

    /**
     * Fixed-size table of lines, indexed by the lineIndex given to setSipLine. Slots start null
     * and stay null until set, so code walking the table must skip or handle empty slots.
     */
    public static final class SipLines
    {
        /**
         * Public array reference, so callers can read or overwrite slots directly without going
         * through setSipLine. A slot written that way carries whatever autoAnswer and
         * fwdCallInfoDisplay the caller set.
         */
        public SipLine [] lines;

        public SipLines(){
          // The length is read from DeviceLines.getMaxLineCount() once, when the table is created.
          // A Java array cannot grow, so a later change in that count does not resize an existing
          // table. setSipLine throws ArrayIndexOutOfBoundsException for any lineIndex outside 0 to
          // length minus 1.
          lines = new SipLine[DeviceLines.getMaxLineCount()];
        }
    }

    /**
     * Retransmission counts, timers, maxRedirects, remotePartyID and userInfo for the stack,
     * stored exactly as passed. No unit conversion or range check happens here, so timerT1 and
     * timerT2 keep whatever units the caller supplies.
     */
    public static final class SipStack
    {
        public int sipInviteRetx;
        public int sipRetx;
        public int timerInviteExpires;
        public int timerRegisterExpires;
        public int timerRegisterDelta;
        public int timerKeepAliveExpires;
        public int timerSubscribeExpires;
        public int timerSubscribeDelta;
        public int timerT1;
        public int timerT2;
        public int maxRedirects;
        public boolean remotePartyID;
        public String userInfo;
        /**
         * Eleven int parameters in a row, then the boolean and the String. The compiler cannot
         * catch two ints passed in swapped positions, so setSipStack lists its arguments in this
         * same order.
         */
        public SipStack(int sipInviteRetx,
                        int sipRetx,
                        int timerInviteExpires,
                        int timerRegisterExpires,
                        int timerRegisterDelta,
                        int timerKeepAliveExpires,
                        int timerSubscribeExpires,
                        int timerSubscribeDelta,
                        int timerT1,
                        int timerT2,
                        int maxRedirects,
                        boolean remotePartyID,
                        String userInfo){
             this.sipInviteRetx          =  sipInviteRetx;
             this.sipRetx                =  sipRetx;
             this.timerInviteExpires     =  timerInviteExpires;
             this.timerRegisterExpires   =  timerRegisterExpires;
             this.timerRegisterDelta     =  timerRegisterDelta;
             this.timerKeepAliveExpires  =  timerKeepAliveExpires;
             this.timerSubscribeExpires  =  timerSubscribeExpires;
             this.timerSubscribeDelta    =  timerSubscribeDelta;
             this.timerT1                =  timerT1;
             this.timerT2                =  timerT2;
             this.maxRedirects           =  maxRedirects;

             this.remotePartyID          =  remotePartyID;
             this.userInfo               =  userInfo;
        }
    }

    /**
     * Call feature settings that setSipCallFeatures stores in sipProfile.callFeatures, replacing
     * the whole object on each call.
     */
    public static final class SipCallFeatures
    {
        /**
         * These initial values are applied first, but the one constructor reassigns every field
         * afterwards, so each object ends up holding the caller's arguments. Passing null for a
         * URI stores null, not the empty string written here.
         */
        public boolean cnfJoinEnable = true;
        public boolean localCfwdEnable= true;
        public String callForwardURI = "";
        public String callPickupURI = "";
        public String callPickupListURI = "";
        public String callPickupGroupURI = "";
        public String meetMeServiceURI = "";
        public String abbrDialURI = "";
        public boolean rfc2543Hold = false;
        public byte autoComplete = 0;
        public byte callHoldRingBack = 0;
        public boolean semiAttendedXfer = true;
        public byte anonymousCallBlock = 0;
        public byte callerIdBlocking = 0;
        public byte dndControl = 0;
        public boolean remoteCCEnabled = false;
        public boolean retainForwardInformation = false;
        public byte URIDialingDisplayPreference       = 0;

        /**
         * Copies all 18 arguments. The six URI strings sit next to each other, so an argument
         * swapped among them still compiles and is stored under the wrong name.
         */
        public SipCallFeatures(boolean cnfJoinEnable,
                               boolean localCfwdEnable,
                               String callForwardURI,
                               String callPickupURI,
                               String callPickupListURI,
                               String callPickupGroupURI,
                               String meetMeServiceURI,
                               String abbrDialURI,
                               boolean rfc2543Hold,
                               byte autoComplete,
                               byte callHoldRingBack,
                               boolean semiAttendedXfer,
                               byte anonymousCallBlock,
                               byte callerIdBlocking,
                               byte dndControl,
                               boolean remoteCCEnabled,
                               boolean retainForwardInformation,
                               byte URIDialingDisplayPreference){
            this.cnfJoinEnable = cnfJoinEnable ;
            this.localCfwdEnable = localCfwdEnable;
            this.callForwardURI = callForwardURI;
            this.callPickupURI = callPickupURI;
            this.callPickupListURI = callPickupListURI;
            this.callPickupGroupURI = callPickupGroupURI;
            this.meetMeServiceURI = meetMeServiceURI;
            this.abbrDialURI = abbrDialURI;
            this.rfc2543Hold = rfc2543Hold;
            this.autoComplete = autoComplete;
            this.callHoldRingBack = callHoldRingBack;
            this.semiAttendedXfer = semiAttendedXfer;
            this.anonymousCallBlock = anonymousCallBlock;
            this.callerIdBlocking = callerIdBlocking;
            this.dndControl = dndControl;
            this.remoteCCEnabled = remoteCCEnabled;
            this.retainForwardInformation = retainForwardInformation;
            this.URIDialingDisplayPreference = URIDialingDisplayPreference;
        }

    }

    /**
     * Three address and port pairs (bProxy, eProxy, oProxy) plus registerWithProxy. The
     * constructor replaces the empty strings and 5060 ports declared here with its arguments, so a
     * port of 0 or a null address passed in is kept as it is.
     */
    public static final class SipProxies
    {
        public String bProxy = "";
        public int bProxyPort = 5060;
        public String eProxy = "";
        public int eProxyPort = 5060;
        public String oProxy = "";
        public int oProxyPort = 5060;
        public boolean registerWithProxy = false;

        /**
         * Arguments alternate String then int three times, then the boolean. setSipProxies passes
         * its own parameters straight through in this order.
         */
        public SipProxies(String bProxy, int bProxyPort, String eProxy, int eProxyPort, String oProxy, int oProxyPort, boolean registerWithProxy){
            this.bProxy = bProxy ;
            this.bProxyPort = bProxyPort;
            this.eProxy = eProxy;
            this.eProxyPort = eProxyPort;
            this.oProxy = oProxy;
            this.oProxyPort = oProxyPort;

            this.registerWithProxy = registerWithProxy;
        }

    }

    /**
     * Profile-wide settings. The constructor fills only the scalar and String settings.
     * sipProxies, callFeatures and sipStack start null and are attached later by setSipProxies,
     * setSipCallFeatures and setSipStack on the outer object.
     */
    public static final class SipProfile
    {
        /**
         * Null until setSipProxies runs. Any reader of a profile must allow for null here and in
         * callFeatures and sipStack if those setters were never called.
         */
        public SipProxies sipProxies;
        public SipCallFeatures callFeatures;
        public SipStack sipStack;
        /**
         * Profile-level auto-answer settings. The per-line enable byte and mode live in each
         * SipLine's autoAnswer, so both places matter when reading auto-answer behaviour.
         */
        public int autoAnswerTimer;
        public boolean autoAnsAltBehavior;
        public boolean autoAnsOverride;
        public short dscpForMedia;
                public boolean enableVad;
        public String preferredCodec;
        public int voipControlPort;
        public boolean natEnabled;
        public String natAddr;
        public boolean natRcvdProcessing;
        public String softKeyFile;
        public short dtmfAvtPayload;
        public byte dtmfDbLevel;
        public String dtmfOutOfBand;
        /**
         * dynDnsAddr1, dynDnsAddr2 and dynTftpAddr are kept as unparsed Strings, with no format
         * check on the way in.
         */
        public String dynDnsAddr1;
        public String dynDnsAddr2;
        public String dynTftpAddr;
        public boolean alwaysUsePrimeLine;
        public boolean alwaysUsePrimeLineVoiceMail;
        public String organizationTopLevelDomain;
        public short ringSettingBusyPolicy;
        public String dialTemplate;
        public short kpml;
        public String phoneLabel;
        public byte stutterMsgWaiting;

        public boolean callStats;
        public int offhookToFirstDigitTimer;
        public int toneOnHoldTimer;
        public short silentPeriodBetweenCallWaitingBursts;
        /**
         * startMediaPort and stopMediaPort are stored as given with no range check. Any ordering
         * between them, such as start not above stop, must be kept by the caller.
         */
        public int startMediaPort;
        public int stopMediaPort;
        public boolean transferOnhookEnabled;
        public String extNumMask;
        public int t302Timer;

        /**
         * Takes 34 arguments and copies each into the field of the same name. The assignments
         * below are grouped differently from the parameter list, so check a field by name, not by
         * position, when editing either one.
         */
        public SipProfile(int autoAnswerTimer,
                          boolean autoAnsAltBehavior,
                          boolean autoAnsOverride,
                          short dscpForMedia,
                          boolean enableVad,
                          String preferredCodec,
                          int voipControlPort,
                          boolean natEnabled,
                          String natAddr,
                          boolean natRcvdProcessing,
                          String softKeyFile,
                          short dtmfAvtPayload,
                          byte dtmfDbLevel,
                          String dtmfOutOfBand,
                          String dynDnsAddr1,
                          String dynDnsAddr2,
                          String dynTftpAddr,
                          boolean alwaysUsePrimeLine,
                          boolean alwaysUsePrimeLineVoiceMail,
                          String organizationTopLevelDomain,
                          short ringSettingBusyPolicy,
                          String dialTemplate,
                          short kpml,
                          String phoneLabel,
                          byte stutterMsgWaiting,

                          boolean callStats,
                          int offhookToFirstDigitTimer,
                          int toneOnHoldTimer,
                          short silentPeriodBetweenCallWaitingBursts,
                          int startMediaPort,
                          int stopMediaPort,
                          boolean transferOnhookEnabled,
                          String extNumMask,
                          int t302Timer){
            this.autoAnswerTimer = autoAnswerTimer;
            this.autoAnsAltBehavior = autoAnsAltBehavior;
            this.dscpForMedia = dscpForMedia;
            this.preferredCodec = preferredCodec;
            this.voipControlPort = voipControlPort;
            this.natEnabled = natEnabled;
            this.natAddr = natAddr;
            this.dtmfAvtPayload = dtmfAvtPayload;
            this.dynDnsAddr1 = dynDnsAddr1;
            this.dynDnsAddr2 = dynDnsAddr2;
            this.dynTftpAddr = dynTftpAddr;
            this.ringSettingBusyPolicy = ringSettingBusyPolicy;
            this.dialTemplate = dialTemplate;

            this.autoAnsOverride = autoAnsOverride;
            this.enableVad = enableVad;
            this.natRcvdProcessing = natRcvdProcessing;
            this.softKeyFile = softKeyFile;
            this.dtmfDbLevel = dtmfDbLevel;
            this.dtmfOutOfBand = dtmfOutOfBand;
            this.alwaysUsePrimeLine = alwaysUsePrimeLine;
            this.alwaysUsePrimeLineVoiceMail = alwaysUsePrimeLineVoiceMail;
            this.organizationTopLevelDomain = organizationTopLevelDomain;
            this.kpml = kpml ;
            this.phoneLabel = phoneLabel;
            this.stutterMsgWaiting = stutterMsgWaiting;

            this.callStats = callStats;
            this.offhookToFirstDigitTimer = offhookToFirstDigitTimer;
            this.toneOnHoldTimer = toneOnHoldTimer;
            this.silentPeriodBetweenCallWaitingBursts = silentPeriodBetweenCallWaitingBursts;
            this.startMediaPort = startMediaPort;
            this.stopMediaPort = stopMediaPort;
            this.transferOnhookEnabled = transferOnhookEnabled;
            this.extNumMask = extNumMask;
            this.t302Timer = t302Timer;
        }
    }

    public String deviceProtocol;
    public byte transportLayerProtocol;
    /**
     * The only long field in this class; the constructor takes it as a long, so callers passing an
     * int widen it without loss.
     */
    public long connectionMonitorDuration;
    /**
     * The four NTP fields are written together by setNTPInfo and stay null until it runs.
     */
    public String ntpServer;
    public String ntpMode;
    public String bkupNtpServer;
    public String bkupNtpMode;
    /**
     * Written by setVendorConfig and kept here on this object rather than inside vendorConfig.
     */
    public boolean disableLocalSpeedDial;
    /**
     * dndReminderTimer and dndCallAlert are written together by setDNDConfig and are 0 until then.
     */
    public int dndReminderTimer;
    public byte dndCallAlert;
    /**
     * rollover and joinAcrossLines are ints, not booleans, so any value passed to their setters is
     * kept, not only 0 and 1.
     */
    public int rollover;
    public int joinAcrossLines;
    /**
     * These three are written together by setBLFAlertConfig and hold Java defaults (0 and false)
     * until it runs.
     */
    public byte blfAlertToneIdle;
    public byte blfAlertToneBusy;
    public boolean autoPickupEnabled;


    /**
     * Null until initSipProfile runs. setSipProxies, setSipCallFeatures and setSipStack
     * dereference it and throw NullPointerException if called earlier.
     */
    public SipProfile sipProfile;
    /**
     * Allocated in the constructor, so it is non-null from construction on unless a caller
     * reassigns this public field. Its slots are filled through setSipLine.
     */
    public SipLines sipLines;

    /**
     * The first five arguments go unchanged to the XmlConfigObject constructor; the last three are
     * kept on this object. sipLines is allocated here, so setSipLine works straight away, but
     * sipProfile is not.
     */
    public XmlSipConfigObject(int configTimeout,
                              int capfFlags,
                              int Options,
                              int terminationSideOnHoldRingbackTimer,
                              int otherSideResumeMusicTimer,
                              String deviceProtocol,
                              byte transportLayerProtocol,
                              long connectionMonitorDuration)
    {
        super(configTimeout,
              capfFlags,
              Options,
              terminationSideOnHoldRingbackTimer,
              otherSideResumeMusicTimer);

        sipLines = new SipLines();
        this.deviceProtocol = deviceProtocol;
        this.transportLayerProtocol = transportLayerProtocol;
        this.connectionMonitorDuration = connectionMonitorDuration;
    }

    /**
     * Overwrites both DND values on every call. A caller changing one must pass the current value
     * of the other to keep it.
     */
    public void setDNDConfig(int dndReminderTimer, byte dndCallAlert){
        this.dndReminderTimer = dndReminderTimer;
        this.dndCallAlert = dndCallAlert;
    }

     /**
      * Overwrites all three BLF-related fields at once. A caller changing one must pass the
      * current values of the other two to keep them.
      */
     public void setBLFAlertConfig(byte blfAlertToneIdle, byte blfAlertToneBusy, boolean autoPickupEnabled){
        this.blfAlertToneIdle = blfAlertToneIdle;
        this.blfAlertToneBusy = blfAlertToneBusy;
        this.autoPickupEnabled = autoPickupEnabled;
    }
        /**
         * Plain store. A later call replaces the earlier value; no other field depends on it here.
         */
        public void setrolloverconfig(int rollover ){
        this.rollover = rollover;
        }
        /**
         * Plain store, independent of rollover even though the two are declared side by side.
         */
        public void setjoinAcrossLinesConfig(int joinAcrossLines ){
        this.joinAcrossLines = joinAcrossLines;
    }

    /**
     * Builds a new XmlConfigObject.VendorConfig from every argument except disableLocalSpeedDial
     * and replaces any vendorConfig set before. disableLocalSpeedDial is stored on this object
     * instead. Arguments are forwarded strictly by position, and long runs of same-typed byte, int
     * and String parameters would still compile if shifted by one. Adding or removing a parameter
     * here therefore means editing the VendorConfig call at the same position.
     */
    public void setVendorConfig(String vendorConfigVersion ,
                                String profileName ,
                                String userLocale ,
                                String networkLocale ,
                                String bridgeKeepAlive,
                                byte enableRoundRobinDNS ,
                                byte useAllProxies ,
                                byte digestAuth ,
                                byte proxybackup ,
                                byte pingproxy ,
                                int pingtimer ,
                                String hotline1no ,
                                byte hotline1_alertinfovalue ,
                                byte hotline2_alertinfovalue ,
                                byte hotline1_callinfo ,
                                byte hotline2_callinfo ,
                                String call_info_other,
                                String call_info_fwded,
                                String call_info_busy,
                                int isInbandAlertReject,
                                String Network_busy,
                                String Network_congestion,
                                String MWI_On,
                                String MWI_off,
                                byte discarodfcallwoalert ,
                                byte suppressDFCallInfo ,
                                String dhcp6ipv6servingIP ,
                                String routerInfoTrigger,
                                String routerInfoTriggerHotline,
                                String routerInfoTriggerDialpad,
                                byte inbandacesabled,
                                byte nonviatrigger,
                                byte vendorByte33,
                                String monitoringDevice,
                                byte vendorByte35,
                                byte vendorByte36,
                                String vendorString37,
                                boolean disableLocalSpeedDial,
                                byte delaydiconnectedspeaker,
                                int bltrippingtimeline1,
                                int bltrippingtimeline1other,
                                int bltrippingtimeline2,
                                byte loudtoneemergencynoifier,
                                byte delayreleaseofspeaker,
                                int timeforwhentoplayemergencyringtone,
                                byte ringtimeforemergencyringtone,
                                byte emergencyringinib,
                                byte emergencyringdistoutgoing,
                                byte enableemergencyringcadence,
                                String delaytime,
                                byte playbacklocalcallswhensilentswitchison,
                                byte useemergencyringforall,
                                byte mwinotification,
                                byte convertringcadencetoemergency,
                                byte noanswerringin,
                                byte adminlockifconfigurationvalues,
                                byte warmlineenabled,
                                byte pulseddialing,
                                byte dialtonegeneratedbyphonefailure,
                                String vendorString60,
                                byte vendorByte61,
                                byte enablekeyproductconfigfixup,
                                byte delaydisconnectforexternalphone,
                                int keeppagemessagetimer,
                                int amerhydraswifipluggedintimer,
                                String cgisupportedmethod,
                                String vendorString67,
                                byte outgoingdp,
                                int vendorInt69,
                                int vendorInt70,
                                int vendorInt71,
                                int vendorInt72,
                                int vendorInt73,
                                int vendorInt74,
                                String remotephonervertimoutnonsip,
                                byte registerwithproxy,
                                byte sipxfrallhostport,
                                int vendorInt78,
                                int vendorInt79,
                                int vendorInt80,
                                int loopcomparedforalphabet,
                                int loopcomparedfornondigit,
                                byte routerinfolocalupdate,
                                byte mixedregistration,
                                byte gwclmodetype,
                                byte radiusserveraddress,
                                byte radioldapserveraddr,
                                byte vendorByte88,
                                byte vendorByte89,
                                String callerringsettingontx,
                                String vendorString91,
                                byte privacybyegoodbyeflag,
                                int vendorInt93,
                                byte moh_recv,
                                String logDirectory,
                                byte vendorByte96,
                                byte vendorByte97,
                                byte vendorByte98,
                                byte vendorByte99,
                                byte vendorByte100,
                                String logStartTime,
                                byte vendorByte102,
                                byte vendorByte103,
                                byte vendorByte104,
                                byte vendorByte105,
                                byte vendorByte106,
                                byte vendorByte107,
                                int logUploadDelay,
                                int vendorInt109,
                                byte vendorByte110,
                                byte vendorByte111,
                                String adminurl,
                                String multicastIP,
                                byte vendorByte114,
                                int maximumParticipantsPerBridge,
                                byte vendorByte116,
                                int vendorInt117,
                                int vendorInt118,
                                byte vendorByte119,
                                String MLPPIndicationParam,
                                ArrayList vendorList,
                                byte callStatsReport,
                                byte MLPPDomain,
                                String phonebookRoXfileUrl,
                                byte messageregistertimer,
                                byte forgettimer,
                                byte loadinterfileisnew,
                                byte ethernetlinkstatence,
                                byte ethernetpoewr,
                                byte pcspeedandfullduplex,
                                byte maxrtpjitterbuffer,
                                byte untrustedvlanbehaviour,
                                String pc8021xidentity,
                                byte callforwardurl,
                                byte activatefeks,
                                byte authenticatewebdocswithtoken
                                ){
     // disableLocalSpeedDial sits between vendorString37 and delaydiconnectedspeaker in this
     // method's parameters but is left out of this call. Apart from that gap, the argument list is
     // the parameter list in the same order, including vendorList passed as the same ArrayList
     // reference.
     vendorConfig =  new XmlConfigObject.VendorConfig(vendorConfigVersion ,
                                                         profileName ,
                                                         userLocale ,
                                                         networkLocale ,
                                                         bridgeKeepAlive,
                                                         enableRoundRobinDNS ,
                                                         useAllProxies ,
                                                         digestAuth ,
                                                         proxybackup ,
                                                         pingproxy ,
                                                         pingtimer ,
                                                         hotline1no ,
                                                         hotline1_alertinfovalue ,
                                                         hotline2_alertinfovalue ,
                                                         hotline1_callinfo ,
                                                         hotline2_callinfo ,
                                                         call_info_other,
                                                         call_info_fwded,
                                                         call_info_busy,
                                                         isInbandAlertReject,
                                                         Network_busy,
                                                         Network_congestion,
                                                         MWI_On,
                                                         MWI_off,
                                                         discarodfcallwoalert ,
                                                         suppressDFCallInfo ,
                                                         dhcp6ipv6servingIP ,
                                                         routerInfoTrigger,
                                                         routerInfoTriggerHotline,
                                                         routerInfoTriggerDialpad,
                                                         inbandacesabled,
                                                         nonviatrigger,
                                                         vendorByte33,
                                                         monitoringDevice,
                                                         vendorByte35,
                                                         vendorByte36,
                                                         vendorString37,
                                                         delaydiconnectedspeaker,
                                                         bltrippingtimeline1,
                                                         bltrippingtimeline1other,
                                                         bltrippingtimeline2,
                                                         loudtoneemergencynoifier,
                                                         delayreleaseofspeaker,
                                                         timeforwhentoplayemergencyringtone,
                                                         ringtimeforemergencyringtone,
                                                         emergencyringinib,
                                                         emergencyringdistoutgoing,
                                                         enableemergencyringcadence,
                                                         delaytime,
                                                         playbacklocalcallswhensilentswitchison,
                                                         useemergencyringforall,
                                                         mwinotification,
                                                         convertringcadencetoemergency,
                                                         noanswerringin,
                                                         adminlockifconfigurationvalues,
                                                         warmlineenabled,
                                                         pulseddialing,
                                                         dialtonegeneratedbyphonefailure,
                                                         vendorString60,
                                                         vendorByte61,
                                                         enablekeyproductconfigfixup,
                                                         delaydisconnectforexternalphone,
                                                         keeppagemessagetimer,
                                                       amerhydraswifipluggedintimer,
                                                         cgisupportedmethod,
                                                         vendorString67,
                                                         outgoingdp,
                                                         vendorInt69,
                                                         vendorInt70,
                                                         vendorInt71,
                                                         vendorInt72,
                                                         vendorInt73,
                                                         vendorInt74,
                                                         remotephonervertimoutnonsip,
                                                         registerwithproxy,
                                                         sipxfrallhostport,
                                                         vendorInt78,
                                                         vendorInt79,
                                                         vendorInt80,
                                                         loopcomparedforalphabet,
                                                         loopcomparedfornondigit,
                                                         routerinfolocalupdate,
                                                         mixedregistration,
                                                         gwclmodetype,
                                                         radiusserveraddress,
                                                         radioldapserveraddr,
                                                         vendorByte88,
                                                         vendorByte89,
                                                         callerringsettingontx,
                                                         vendorString91,
                                                         privacybyegoodbyeflag,
                                                         vendorInt93,
                                                         moh_recv,
                                                         logDirectory,
                                                         vendorByte96,
                                                         vendorByte97,
                                                         vendorByte98,
                                                         vendorByte99,
                                                         vendorByte100,
                                                         logStartTime,
                                                         vendorByte102,
                                                         vendorByte103,
                                                         vendorByte104,
                                                         vendorByte105,
                                                         vendorByte106,
                                                         vendorByte107,
                                                         logUploadDelay,
                                                         vendorInt109,
                                                         vendorByte110,
                                                         vendorByte111,
                                                         adminurl,
                                                         multicastIP,
                                                         vendorByte114,
                                                         maximumParticipantsPerBridge,
                                                         vendorByte116,
                                                         vendorInt117,
                                                         vendorInt118,
                                                         vendorByte119,
                                                         MLPPIndicationParam,
                                                         vendorList,
                                                         callStatsReport,
                                                         MLPPDomain,
                                                         phonebookRoXfileUrl,
                                                         messageregistertimer,
                                                         forgettimer,
                                                         loadinterfileisnew,
                                                         ethernetlinkstatence,
                                                         ethernetpoewr,
                                                         pcspeedandfullduplex,
                                                         maxrtpjitterbuffer,
                                                         untrustedvlanbehaviour,
                                                         pc8021xidentity,
                                                         callforwardurl,
                                                         activatefeks,
                                                         authenticatewebdocswithtoken
                                                         );
        // Assigned only after vendorConfig is built. If the VendorConfig constructor throws, this
        // field keeps its earlier value while vendorConfig is also left as before.
        this.disableLocalSpeedDial = disableLocalSpeedDial;
    }
    /**
     * Stores the primary and backup server and mode strings as given. All four are overwritten on
     * each call, and null is stored like any other value.
     */
    public void setNTPInfo(String ntpServer, String ntpMode, String bkupNtpServer, String bkupNtpMode){
                this.ntpServer = ntpServer;
                this.ntpMode = ntpMode;
                this.bkupNtpServer = bkupNtpServer;
                this.bkupNtpMode = bkupNtpMode;
    }

    /**
     * Passes its 34 arguments to the SipProfile constructor in the same order, with no checks. The
     * new profile holds exactly what the caller supplied, nulls included, and has no proxies, call
     * features or stack until their setters run again.
     */
    public void initSipProfile(int autoAnswerTimer,
                                       boolean autoAnsAltBehavior,
                                       boolean autoAnsOverride,
                                       short dscpForMedia,
                                       boolean enableVad,
                                       String preferredCodec,
                                       int voipControlPort,
                                       boolean natEnabled,
                                       String natAddr,
                                       boolean natRcvdProcessing,
                                       String softKeyFile,
                                       short dtmfAvtPayload,
                                       byte dtmfDbLevel,
                                       String dtmfOutOfBand,
                                       String dynDnsAddr1,
                                       String dynDnsAddr2,
                                       String dynTftpAddr,
                                       boolean alwaysUsePrimeLine,
                                       boolean alwaysUsePrimeLineVoiceMail,
                                       String organizationTopLevelDomain,
                                       short ringSettingBusyPolicy,
                                       String dialTemplate,
                                       short kpml,
                                       String phoneLabel,
                                       byte stutterMsgWaiting,

                                       boolean callStats,
                                       int offhookToFirstDigitTimer,
                                       int toneOnHoldTimer,
                                       short silentPeriodBetweenCallWaitingBursts,
                                       int startMediaPort,
                                       int stopMediaPort,
                                       boolean transferOnhookEnabled,
                                       String extNumMask,
                                       int t302Timer){
        // Replaces the whole profile object, not just its scalar fields. Code still holding the
        // earlier SipProfile keeps a detached object, and the proxies, features and stack attached
        // to it are gone from this configuration.
        sipProfile = new SipProfile(autoAnswerTimer,
                autoAnsAltBehavior,
                autoAnsOverride,
                dscpForMedia,
                enableVad,
                preferredCodec,
                voipControlPort,
                natEnabled,
                natAddr,
                natRcvdProcessing,
                softKeyFile,
                dtmfAvtPayload,
                dtmfDbLevel,
                dtmfOutOfBand,
                dynDnsAddr1,
                dynDnsAddr2,
                dynTftpAddr,
                alwaysUsePrimeLine,
                alwaysUsePrimeLineVoiceMail,
                organizationTopLevelDomain,
                ringSettingBusyPolicy,
                dialTemplate,
                kpml,
                phoneLabel,
                stutterMsgWaiting,

                callStats,
                offhookToFirstDigitTimer,
                toneOnHoldTimer,
                silentPeriodBetweenCallWaitingBursts,
                startMediaPort,
                stopMediaPort,
                transferOnhookEnabled,
                extNumMask,
                t302Timer);
    }

    /**
     * Writes into whichever profile is current. If initSipProfile runs afterwards, these proxies
     * are lost with the old profile, so call this after the final initSipProfile.
     */
    public void setSipProxies(String bProxy, int bProxyPort, String eProxy, int eProxyPort, String oProxy, int oProxyPort, boolean registerWithProxy){
        sipProfile.sipProxies = new SipProxies(bProxy, bProxyPort, eProxy, eProxyPort, oProxy, oProxyPort, registerWithProxy);
    }

    /**
     * Builds a complete SipCallFeatures, so every feature must be supplied on each call. This
     * method cannot change one feature and keep the rest; a caller doing that must pass the
     * current values back in.
     */
    public void setSipCallFeatures(boolean cnfJoinEnable ,
                                   boolean localCfwdEnable ,
                                   String callForwardURI ,
                                   String callPickupURI ,
                                   String callPickupListURI ,
                                   String callPickupGroupURI ,
                                   String meetMeServiceURI ,
                                   String abbrDialURI ,
                                   boolean rfc2543Hold ,
                                   byte autoComplete ,
                                   byte callHoldRingBack ,
                                   boolean semiAttendedXfer ,
                                   byte anonymousCallBlock ,
                                   byte callerIdBlocking ,
                                   byte dndControl ,
                                   boolean remoteCCEnabled ,
                                   boolean retainForwardInformation,
                                   byte URIDialingDisplayPreference
                                   ){

        sipProfile.callFeatures  = new SipCallFeatures(cnfJoinEnable,
                                                       localCfwdEnable,
                                                       callForwardURI,
                                                       callPickupURI,
                                                       callPickupListURI,
                                                       callPickupGroupURI,
                                                       meetMeServiceURI,
                                                       abbrDialURI,
                                                       rfc2543Hold,
                                                       autoComplete,
                                                       callHoldRingBack,
                                                       semiAttendedXfer,
                                                       anonymousCallBlock,
                                                       callerIdBlocking,
                                                       dndControl,
                                                       remoteCCEnabled,
                                                       retainForwardInformation,
                                                       URIDialingDisplayPreference);
    }

    /**
     * Same pattern as setSipProxies: a new SipStack replaces sipProfile.sipStack. The arguments
     * are listed in the order the SipStack constructor expects.
     */
    public void setSipStack(int sipInviteRetx
                            ,int sipRetx
                            ,int timerInviteExpires
                            ,int timerRegisterExpires
                            ,int timerRegisterDelta
                            ,int timerKeepAliveExpires
                            ,int timerSubscribeExpires
                            ,int timerSubscribeDelta
                            ,int timerT1
                            ,int timerT2
                            ,int maxRedirects
                            ,boolean remotePartyID

                            ,String userInfo)
    {
        sipProfile.sipStack = new SipStack(sipInviteRetx
                            ,sipRetx
                            ,timerInviteExpires
                            ,timerRegisterExpires
                            ,timerRegisterDelta
                            ,timerKeepAliveExpires
                            ,timerSubscribeExpires
                            ,timerSubscribeDelta
                            ,timerT1
                            ,timerT2
                            ,maxRedirects
                            ,remotePartyID
                            ,userInfo
                            );
    }

    /**
     * Builds one line and stores it at sipLines.lines[lineIndex], replacing any line already
     * there. lineIndex picks the table slot and is separate from the index value stored inside the
     * line. For example, lineIndex 2 with index 5 puts a line whose index field is 5 into slot 2.
     * autoAnsEnabled with autoAnsMode, and the four display flags, become their own objects
     * attached after the line is stored.
     */
    public void setSipLine(int lineIndex
                            ,short button
                            ,int featureID
                            ,int index
                            ,int featureOptionMask
                            ,int maxnumcalls
                            ,int busyTrigger
                            ,int abbreviatedIndex
                            ,String featureLabel
                            ,String speedDialNumber
                            ,String serviceURI
                            ,String proxy
                            ,int port
                            ,String name
                            ,String displayName
                            ,byte autoAnsEnabled
                            ,String autoAnsMode
                            ,byte callWaiting
                            ,String authName
                            ,String authPassword
                            ,boolean sharedLine
                            ,byte msgWaitingLampPolicy
                            ,byte messageWaitingAMWI
                            ,byte ringSettingIdle
                            ,byte ringSettingActive
                            ,String contact

                            ,boolean callerName
                            ,boolean callerNumber
                            ,boolean redirectedNumber
                            ,boolean dialedNumber

                            ,String messagesNumber
                            ,String retrievalPrefix
                            ){
        // For lineIndex below 0 or not less than the table length, this store throws
        // ArrayIndexOutOfBoundsException. The new line is then discarded and the table is
        // unchanged.
        sipLines.lines[lineIndex] = new SipLine(button
                                                ,featureID
                                                ,index
                                                ,featureOptionMask
                                                ,maxnumcalls
                                                ,busyTrigger
                                                ,abbreviatedIndex
                                                ,featureLabel
                                                ,speedDialNumber
                                                ,serviceURI
                                                ,proxy
                                                ,port
                                                ,name
                                                ,displayName
                                                ,callWaiting
                                                ,authName
                                                ,authPassword
                                                ,sharedLine
                                                ,msgWaitingLampPolicy
                                                ,messageWaitingAMWI
                                                ,ringSettingIdle
                                                ,ringSettingActive
                                                ,contact
                                                ,messagesNumber
                                                ,retrievalPrefix);
        // These two lines reach the new line through the array slot, so they must stay after the
        // store above. Moved before it, they would change the previous line in that slot, or throw
        // NullPointerException on an empty slot.
        sipLines.lines[lineIndex].autoAnswer = new AutoAnswer( autoAnsEnabled, autoAnsMode);
        sipLines.lines[lineIndex].fwdCallInfoDisplay = new ForwardCallInfoDisplay( callerName, callerNumber, redirectedNumber, dialedNumber);
    }
}
