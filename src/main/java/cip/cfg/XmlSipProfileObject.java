/*
 * Reads the sipProfile block: four nested blocks (proxies, call features, stack and lines) and the
 * profile-wide values for auto answer, DTMF, codec, media ports, NAT, timers and dialing.
 * getXmlNodeMap declares every child with its default. The nested getters cast the stored element
 * to the class named in the matching ComplexElementFactory. The value getters go through three
 * static helpers that the sibling SIP classes also call, and each helper returns the caller's
 * fallback on IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The SIP profile of the configuration (sipProfile): the SIP proxies, call features, stack timers
 * and lines, and the profile wide settings. Each getter falls back to the default declared in
 * getXmlNodeMap when the element is absent.
 */
public final class XmlSipProfileObject extends XmlElement {
    /**
     * The first four names are nested blocks with their own classes; the rest are single values of
     * this element.
     */
    private static final String SIP_PROXIES              = "sipProxies";
    private static final String SIP_CALL_FEATURES        = "sipCallFeatures";
    private static final String SIP_STACK                = "sipStack";
    private static final String SIP_LINES                = "sipLines";
    private static final String AUTO_ANSWER_TIMER        = "autoAnswerTimer";
    private static final String AUTO_ANSWER_ALT_BEHAVIOR = "autoAnswerAltBehavior";
    private static final String AUTO_ANSWER_OVERRIDE     = "autoAnswerOverride";
    private static final String TRANSFER_ONHOOK_ENABLED  = "transferOnhookEnabled";
    private static final String ENABLE_VAD               = "enableVad";
    private static final String PREFERRED_CODEC          = "preferredCodec";
    private static final String DTMF_AVT_PAYLOAD         = "dtmfAvtPayload";
    private static final String DTMF_DB_LEVEL            = "dtmfDbLevel";
    private static final String DTMF_OUT_OF_BAND         = "dtmfOutofBand";
    private static final String ALWAYS_USE_PRIME_LINE    = "alwaysUsePrimeLine";
    private static final String ALWAYS_USE_PRIME_LINE_VM = "alwaysUsePrimeLineVoiceMail";
    private static final String KPML                     = "kpml";
    private static final String PHONE_LABEL              = "phoneLabel";
    private static final String STUTTER_MSG_WAITING      = "stutterMsgWaiting";
    private static final String CALL_STATS               = "callStats";
    private static final String OFFHOOK_TO_FIRST_DIGIT   = "offhookToFirstDigitTimer";
    private static final String TONE_ON_HOLD_TIME        = "toneOnHoldTime";
    private static final String SILENT_PERIOD            = "silentPeriodBetweenCallWaitingBursts";
    private static final String DISABLE_LOCAL_SPEED_DIAL = "disableLocalSpeedDialConfig";
    private static final String START_MEDIA_PORT         = "startMediaPort";
    private static final String STOP_MEDIA_PORT          = "stopMediaPort";
    private static final String EXTERNAL_NUMBER_MASK     = "externalNumberMask";
    private static final String VOIP_CONTROL_PORT        = "voipControlPort";
    private static final String DSCP_FOR_AUDIO           = "dscpForAudio";
    private static final String RING_SETTING_BUSY_POLICY = "ringSettingBusyStationPolicy";
    private static final String DIAL_TEMPLATE            = "dialTemplate";
    private static final String SOFT_KEY_FILE            = "softKeyFile";
    private static final String NAT_ENABLED              = "natEnabled";
    private static final String NAT_ADDRESS              = "natAddress";
    private static final String NAT_RECEIVED_PROCESSING  = "natReceivedProcessing";
    private static final String DYNAMIC_DNS_ADDR1        = "dynamicDNSAddr1";
    private static final String DYNAMIC_DNS_ADDR2        = "dynamicDNSAddr2";
    private static final String DYNAMIC_TFTP_ADDR        = "dynamicTFTPAddr";
    private static final String ORG_TOP_LEVEL_DOMAIN     = "organizationTopLevelDomain";
    private static final String T302_TIMER               = "T302Timer";

    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Combines the inherited node map with these entries. Each ComplexElementFactory names the
        // class built for that child. Its 0 and 1 sit where XmlSipLineObject passes 0 and 256 for
        // up to 256 lines, so read the same way, each block appears at most once. Every value
        // factory ends with its default, the same literal the matching getter passes as fallback,
        // for example "g711ulaw" for preferredCodec and 5060 for voipControlPort; change them
        // together.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(SIP_PROXIES, XmlSipProxiesObject.class, 0, 1),
            new ComplexElementFactory(SIP_CALL_FEATURES, XmlSipCallFeaturesObject.class, 0, 1),
            new ComplexElementFactory(SIP_STACK, XmlSipStackObject.class, 0, 1),
            new ComplexElementFactory(SIP_LINES, XmlSipLineObject.class, 0, 1),
            new IntegerValue.ElementFactory(AUTO_ANSWER_TIMER, false, 0, Integer.MAX_VALUE, 1),
            new BooleanValue.ElementFactory(AUTO_ANSWER_ALT_BEHAVIOR, false, false),
            new BooleanValue.ElementFactory(AUTO_ANSWER_OVERRIDE, false, true),
            new BooleanValue.ElementFactory(TRANSFER_ONHOOK_ENABLED, false, false),
            new BooleanValue.ElementFactory(ENABLE_VAD, false, false),
            new StringValue.ElementFactory(PREFERRED_CODEC, false, 0, 64, "g711ulaw"),
            new IntegerValue.ElementFactory(DTMF_AVT_PAYLOAD, false, 0, Integer.MAX_VALUE, 101),
            new IntegerValue.ElementFactory(DTMF_DB_LEVEL, false, 0, 255, 3),
            new StringValue.ElementFactory(DTMF_OUT_OF_BAND, false, 0, 64, "avt"),
            new BooleanValue.ElementFactory(ALWAYS_USE_PRIME_LINE, false, false),
            new BooleanValue.ElementFactory(ALWAYS_USE_PRIME_LINE_VM, false, false),
            new IntegerValue.ElementFactory(KPML, false, 0, Integer.MAX_VALUE, 3),
            new StringValue.ElementFactory(PHONE_LABEL, false, 0, 128, ""),
            new IntegerValue.ElementFactory(STUTTER_MSG_WAITING, false, 0, 255, 0),
            new BooleanValue.ElementFactory(CALL_STATS, false, false),
            new IntegerValue.ElementFactory(OFFHOOK_TO_FIRST_DIGIT, false, 0, Integer.MAX_VALUE, 15000),
            new IntegerValue.ElementFactory(TONE_ON_HOLD_TIME, false, 0, Integer.MAX_VALUE, 10),
            new IntegerValue.ElementFactory(SILENT_PERIOD, false, 0, Integer.MAX_VALUE, 10),
            new BooleanValue.ElementFactory(DISABLE_LOCAL_SPEED_DIAL, false, false),
            new IntegerValue.ElementFactory(START_MEDIA_PORT, false, 0, Integer.MAX_VALUE, 16384),
            new IntegerValue.ElementFactory(STOP_MEDIA_PORT, false, 0, Integer.MAX_VALUE, 32766),
            new StringValue.ElementFactory(EXTERNAL_NUMBER_MASK, false, 0, 256, ""),
            new IntegerValue.ElementFactory(VOIP_CONTROL_PORT, false, 0, Integer.MAX_VALUE, 5060),
            new IntegerValue.ElementFactory(DSCP_FOR_AUDIO, false, 0, 255, 184),
            new IntegerValue.ElementFactory(RING_SETTING_BUSY_POLICY, false, 0, Integer.MAX_VALUE, 0),
            new StringValue.ElementFactory(DIAL_TEMPLATE, false, 0, 256, ""),
            new StringValue.ElementFactory(SOFT_KEY_FILE, false, 0, 256, ""),
            new BooleanValue.ElementFactory(NAT_ENABLED, false, false),
            new StringValue.ElementFactory(NAT_ADDRESS, false, 0, 256, ""),
            new BooleanValue.ElementFactory(NAT_RECEIVED_PROCESSING, false, false),
            new StringValue.ElementFactory(DYNAMIC_DNS_ADDR1, false, 0, 256, ""),
            new StringValue.ElementFactory(DYNAMIC_DNS_ADDR2, false, 0, 256, ""),
            new StringValue.ElementFactory(DYNAMIC_TFTP_ADDR, false, 0, 256, ""),
            new StringValue.ElementFactory(ORG_TOP_LEVEL_DOMAIN, false, 0, 256, ""),
            new IntegerValue.ElementFactory(T302_TIMER, false, 0, Integer.MAX_VALUE, 15000)});
    }

    // Value helpers shared by the SIP profile objects: the element value, or def when absent.

    static int intElement(XmlElement e, String tag, int def) {
        // Only IllegalArgumentException is mapped to def; any other exception from
        // getIntegerElement reaches the caller. XmlSipCallFeaturesObject and XmlSipProxiesObject
        // call this helper too, so a change here alters their getters as well.
        try {
            return e.getIntegerElement(tag);
        } catch(IllegalArgumentException ex) {
            return def;
        }
    }

    /**
     * Same pattern for booleans: the result of getBooleanElement, or def on
     * IllegalArgumentException. For example, autoAnswerOverride yields true when its lookup fails.
     */
    static boolean booleanElement(XmlElement e, String tag, boolean def) {
        try {
            return e.getBooleanElement(tag);
        } catch(IllegalArgumentException ex) {
            return def;
        }
    }

    /**
     * String version: def is returned as given, for example "" for phoneLabel and the proxy hosts.
     */
    static String stringElement(XmlElement e, String tag, String def) {
        try {
            return e.getStringElement(tag);
        } catch(IllegalArgumentException ex) {
            return def;
        }
    }

    /**
     * The cast holds only while getXmlNodeMap maps sipProxies to XmlSipProxiesObject; changing one
     * without the other raises ClassCastException here.
     */
    public final XmlSipProxiesObject getSipProxy() {
        return (XmlSipProxiesObject) getElement(SIP_PROXIES);
    }

    public final XmlSipCallFeaturesObject getSipCallFeature() {
        return (XmlSipCallFeaturesObject) getElement(SIP_CALL_FEATURES);
    }

    /**
     * XmlSipStackObject is the class the factory above builds for sipStack. This getter has no
     * fallback, so whatever getElement returns for an absent block reaches the caller.
     */
    public final XmlSipStackObject getSipStack() {
        return (XmlSipStackObject) getElement(SIP_STACK);
    }

    /**
     * Entry point to the line entries through XmlSipLineObject.getLinesIter and getLineCount.
     */
    public final XmlSipLineObject getSipLines() {
        return (XmlSipLineObject) getElement(SIP_LINES);
    }

    /**
     * autoAnswerTimer falls back to 1; its factory takes 0 and Integer.MAX_VALUE before that
     * default.
     */
    public final int getAutoAnsTime() { return intElement(this, AUTO_ANSWER_TIMER, 1); }
    public final boolean getAutoAnsAltBehavior() { return booleanElement(this, AUTO_ANSWER_ALT_BEHAVIOR, false); }
    public final boolean getAutoAnsOverride() { return booleanElement(this, AUTO_ANSWER_OVERRIDE, true); }
    public final boolean getXferOnhookEnabled() { return booleanElement(this, TRANSFER_ONHOOK_ENABLED, false); }
    public final boolean getEnableVad() { return booleanElement(this, ENABLE_VAD, false); }
    /**
     * When their lookups fail, the codec and DTMF settings give "g711ulaw", 101, 3 and "avt".
     */
    public final String getPreferredCodec() { return stringElement(this, PREFERRED_CODEC, "g711ulaw"); }
    public final int getDtmfAvtPayLoad() { return intElement(this, DTMF_AVT_PAYLOAD, 101); }
    public final int getDtmfDbLevel() { return intElement(this, DTMF_DB_LEVEL, 3); }
    public final String getDtmfOutOfBand() { return stringElement(this, DTMF_OUT_OF_BAND, "avt"); }
    public final boolean getAlwaysUsePrimeline() { return booleanElement(this, ALWAYS_USE_PRIME_LINE, false); }
    public final boolean getAlwaysUsePrimelineVm() { return booleanElement(this, ALWAYS_USE_PRIME_LINE_VM, false); }
    /**
     * kpml is an integer with fallback 3, not an on/off flag.
     */
    public final int getKpml() { return intElement(this, KPML, 3); }
    public final String getPhonelabel() { return stringElement(this, PHONE_LABEL, ""); }
    public final int getStutterMsgWaiting() { return intElement(this, STUTTER_MSG_WAITING, 0); }
    public final boolean getCallStats() { return booleanElement(this, CALL_STATS, false); }
    /**
     * Timer values are returned as stored, with no unit conversion here. offhookToFirstDigitTimer
     * and T302Timer fall back to 15000; toneOnHoldTime and the call waiting silent period fall
     * back to 10.
     */
    public final int getOffhookToFirstDigitTimer() { return intElement(this, OFFHOOK_TO_FIRST_DIGIT, 15000); }
    public final int getToneOnHoldTimer() { return intElement(this, TONE_ON_HOLD_TIME, 10); }
    public final int getSilentPeriod() { return intElement(this, SILENT_PERIOD, 10); }
    public final boolean getDisableLocalSpeedDial() { return booleanElement(this, DISABLE_LOCAL_SPEED_DIAL, false); }
    /**
     * The start and stop media ports are read independently, and nothing here checks that start is
     * below stop. With the fallbacks they are 16384 and 32766, a difference of 16382.
     */
    public final int getStartMediaPort() { return intElement(this, START_MEDIA_PORT, 16384); }
    public final int getStopMediaPort() { return intElement(this, STOP_MEDIA_PORT, 32766); }
    public final String getExternalNumberMask() { return stringElement(this, EXTERNAL_NUMBER_MASK, ""); }
    /**
     * voipControlPort falls back to 5060, the same number XmlSipProxiesObject uses for each proxy
     * port.
     */
    public final int getVoIPControlPort() { return intElement(this, VOIP_CONTROL_PORT, 5060); }
    /**
     * dscpForAudio falls back to 184, within the 0 and 255 pair given to its factory.
     */
    public final int getDscpForAudio() { return intElement(this, DSCP_FOR_AUDIO, 184); }
    public final int getRingSetBusyStPolicy() { return intElement(this, RING_SETTING_BUSY_POLICY, 0); }
    public final String getDialTemplate() { return stringElement(this, DIAL_TEMPLATE, ""); }
    public final String getSoftkeyFile() { return stringElement(this, SOFT_KEY_FILE, ""); }
    /**
     * The NAT flags fall back to false and natAddress falls back to the empty string, so an
     * unconfigured profile reads as NAT off with no address.
     */
    public final boolean getNatEnabled() { return booleanElement(this, NAT_ENABLED, false); }
    public final String getNatAddress() { return stringElement(this, NAT_ADDRESS, ""); }
    public final boolean getNatRecvdProcessing() { return booleanElement(this, NAT_RECEIVED_PROCESSING, false); }
    /**
     * The dynamic DNS and TFTP addresses are plain strings; they are not parsed or checked here.
     */
    public final String getDynDnsAddr1() { return stringElement(this, DYNAMIC_DNS_ADDR1, ""); }
    public final String getDynDnsAddr2() { return stringElement(this, DYNAMIC_DNS_ADDR2, ""); }
    public final String getDynTftpAddr() { return stringElement(this, DYNAMIC_TFTP_ADDR, ""); }
    public final String getOrganizationTopLevelDomain() { return stringElement(this, ORG_TOP_LEVEL_DOMAIN, ""); }
    /**
     * Reads T302Timer; the method name does not follow the element name.
     */
    public final int getInterDigitTimer() { return intElement(this, T302_TIMER, 15000); }

    public XmlSipProfileObject(final XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
