/*
 * Reads the sipCallFeatures block of a SIP profile: feature service URIs as strings, on/off
 * options as booleans and the remaining options as integers. getXmlNodeMap declares each element
 * with its default. Each getter delegates to the package-level helpers of XmlSipProfileObject,
 * which return the given fallback when the lookup throws IllegalArgumentException.
 * XmlSipProfileObject.getSipCallFeature returns this object.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The call features of the SIP profile (sipCallFeatures): the feature service URIs and the
 * conference, forward, hold, transfer and blocking options.
 */
public final class XmlSipCallFeaturesObject extends XmlElement {
    /**
     * Element names as they appear in the configuration; each is used both in getXmlNodeMap and in
     * its getter, so a rename only needs to touch this constant.
     */
    private static final String CNF_JOIN_ENABLED       = "cnfJoinEnabled";
    private static final String LOCAL_CFWD_ENABLE      = "localCfwdEnable";
    private static final String CALL_FORWARD_URI       = "callForwardURI";
    private static final String CALL_PICKUP_URI        = "callPickupURI";
    private static final String CALL_PICKUP_LIST_URI   = "callPickupListURI";
    private static final String CALL_PICKUP_GROUP_URI  = "callPickupGroupURI";
    private static final String MEET_ME_SERVICE_URI    = "meetMeServiceURI";
    private static final String ABBREVIATED_DIAL_URI   = "abbreviatedDialURI";
    private static final String RFC2543_HOLD           = "rfc2543Hold";
    private static final String AUTO_COMPLETE          = "autoComplete";
    private static final String CALL_HOLD_RINGBACK     = "callHoldRingback";
    private static final String SEMI_ATTENDED_TRANSFER = "semiAttendedTransfer";
    private static final String ANONYMOUS_CALL_BLOCK   = "anonymousCallBlock";
    private static final String CALLER_ID_BLOCKING     = "callerIdBlocking";
    private static final String DND_CONTROL            = "dndControl";
    private static final String REMOTE_CC_ENABLE       = "remoteCcEnable";
    private static final String RETAIN_FORWARD_INFO    = "retainForwardInformation";
    private static final String URI_DIALING_DISPLAY    = "uriDialingDisplayPreference";

    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Combines the inherited node map with these eighteen elements. The last argument of every
        // factory is its default, and it equals the fallback passed by the matching getter, for
        // example true for cnfJoinEnabled in both places; keep each pair in step, or the declared
        // default and the getter fallback would disagree.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new BooleanValue.ElementFactory(CNF_JOIN_ENABLED, false, true),
            new BooleanValue.ElementFactory(LOCAL_CFWD_ENABLE, false, true),
            new StringValue.ElementFactory(CALL_FORWARD_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(CALL_PICKUP_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(CALL_PICKUP_LIST_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(CALL_PICKUP_GROUP_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(MEET_ME_SERVICE_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(ABBREVIATED_DIAL_URI, false, 0, 256, ""),
            new BooleanValue.ElementFactory(RFC2543_HOLD, false, false),
            new IntegerValue.ElementFactory(AUTO_COMPLETE, false, 0, 255, 0),
            new IntegerValue.ElementFactory(CALL_HOLD_RINGBACK, false, 0, 255, 0),
            new BooleanValue.ElementFactory(SEMI_ATTENDED_TRANSFER, false, true),
            new IntegerValue.ElementFactory(ANONYMOUS_CALL_BLOCK, false, 0, 255, 0),
            new IntegerValue.ElementFactory(CALLER_ID_BLOCKING, false, 0, 255, 0),
            new IntegerValue.ElementFactory(DND_CONTROL, false, 0, 255, 0),
            new BooleanValue.ElementFactory(REMOTE_CC_ENABLE, false, false),
            new BooleanValue.ElementFactory(RETAIN_FORWARD_INFO, false, false),
            new IntegerValue.ElementFactory(URI_DIALING_DISPLAY, false, 0, 255, 0)});
    }

    /**
     * Each getter is a one-line read through XmlSipProfileObject; booleanElement, stringElement
     * and intElement catch only IllegalArgumentException, so other failures still propagate.
     */
    public final boolean getCnfJoinEnable() { return XmlSipProfileObject.booleanElement(this, CNF_JOIN_ENABLED, true); }
    /**
     * Reads localCfwdEnable, whose spelling differs from the method name; the fallback is true.
     */
    public final boolean getLocalCfedEnable() { return XmlSipProfileObject.booleanElement(this, LOCAL_CFWD_ENABLE, true); }
    public final String getCallFwdURI() { return XmlSipProfileObject.stringElement(this, CALL_FORWARD_URI, ""); }
    public final String getCallPickupUri() { return XmlSipProfileObject.stringElement(this, CALL_PICKUP_URI, ""); }
    public final String getCallPickupListUri() { return XmlSipProfileObject.stringElement(this, CALL_PICKUP_LIST_URI, ""); }
    public final String getCallPickupGrpUri() { return XmlSipProfileObject.stringElement(this, CALL_PICKUP_GROUP_URI, ""); }
    public final String getMeetMeServiceUri() { return XmlSipProfileObject.stringElement(this, MEET_ME_SERVICE_URI, ""); }
    public final String getAbbrDialUri() { return XmlSipProfileObject.stringElement(this, ABBREVIATED_DIAL_URI, ""); }
    public final boolean getRfc2543Hold() { return XmlSipProfileObject.booleanElement(this, RFC2543_HOLD, false); }
    /**
     * autoComplete and the other integer options fall back to 0, which also lies within the 0 and
     * 255 pair given to their factories.
     */
    public final int getAutoComp() { return XmlSipProfileObject.intElement(this, AUTO_COMPLETE, 0); }
    public final int getCallHoldRingBack() { return XmlSipProfileObject.intElement(this, CALL_HOLD_RINGBACK, 0); }
    public final boolean getSemiAttXfer() { return XmlSipProfileObject.booleanElement(this, SEMI_ATTENDED_TRANSFER, true); }
    public final int getAnonyCallBlock() { return XmlSipProfileObject.intElement(this, ANONYMOUS_CALL_BLOCK, 0); }
    /**
     * Reads callerIdBlocking.
     */
    public final int getCallIdBlocking() { return XmlSipProfileObject.intElement(this, CALLER_ID_BLOCKING, 0); }
    public final int getDndControl() { return XmlSipProfileObject.intElement(this, DND_CONTROL, 0); }
    /**
     * remoteCcEnable and retainForwardInformation fall back to false, while cnfJoinEnabled,
     * localCfwdEnable and semiAttendedTransfer fall back to true.
     */
    public final boolean getRemoteCcEnable() { return XmlSipProfileObject.booleanElement(this, REMOTE_CC_ENABLE, false); }
    public final boolean getRetainFwdInfo() { return XmlSipProfileObject.booleanElement(this, RETAIN_FORWARD_INFO, false); }
    /**
     * Reads uriDialingDisplayPreference; like every integer here, its factory takes 0 and 255
     * before the default 0.
     */
    public final int getURIDialingDisplayPreference() { return XmlSipProfileObject.intElement(this, URI_DIALING_DISPLAY, 0); }

    public XmlSipCallFeaturesObject(final XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
