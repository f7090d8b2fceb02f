/*
 * Declares the sipStack element of a SIP profile and reads its settings. getXmlNodeMap adds
 * thirteen child element factories (eleven integer, one boolean and one string) to those of the
 * parent element. Each getter reads one child through an XmlSipProfileObject helper, using the
 * same tag constant as its factory entry and passing a fallback equal to that entry's last
 * argument.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The SIP stack settings of the SIP profile (sipStack): retransmission counts, timers, the redirect
 * limit, Remote-Party-ID use and the user info parameter.
 */
public final class XmlSipStackObject extends XmlElement {
    /**
     * Each tag appears once in getXmlNodeMap and once in a getter. That shared constant is the
     * only link between a parsed child element and the method that reads it, so the two uses must
     * stay the same string.
     */
    private static final String SIP_INVITE_RETX         = "sipInviteRetx";
    private static final String SIP_RETX                = "sipRetx";
    private static final String TIMER_INVITE_EXPIRES    = "timerInviteExpires";
    private static final String TIMER_REGISTER_EXPIRES  = "timerRegisterExpires";
    private static final String TIMER_REGISTER_DELTA    = "timerRegisterDelta";
    private static final String TIMER_KEEPALIVE_EXPIRES = "timerKeepAliveExpires";
    private static final String TIMER_SUBSCRIBE_EXPIRES = "timerSubscribeExpires";
    private static final String TIMER_SUBSCRIBE_DELTA   = "timerSubscribeDelta";
    private static final String TIMER_T1                = "timerT1";
    private static final String TIMER_T2                = "timerT2";
    private static final String MAX_REDIRECTS           = "maxRedirects";
    private static final String REMOTE_PARTY_ID         = "remotePartyID";
    private static final String USER_INFO               = "userInfo";

    /**
     * Every integer entry passes 0 and Integer.MAX_VALUE before its last argument, so none sets a
     * tighter range. The last argument is the same number the matching getter passes, for example
     * 500 for timerT1 and 4000 for timerT2.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // The parent's factories come first and these thirteen are appended, so the inherited
        // children stay accepted alongside the stack settings.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.ElementFactory(SIP_INVITE_RETX, false, 0, Integer.MAX_VALUE, 6),
            new IntegerValue.ElementFactory(SIP_RETX, false, 0, Integer.MAX_VALUE, 10),
            new IntegerValue.ElementFactory(TIMER_INVITE_EXPIRES, false, 0, Integer.MAX_VALUE, 180),
            new IntegerValue.ElementFactory(TIMER_REGISTER_EXPIRES, false, 0, Integer.MAX_VALUE, 3600),
            new IntegerValue.ElementFactory(TIMER_REGISTER_DELTA, false, 0, Integer.MAX_VALUE, 5),
            new IntegerValue.ElementFactory(TIMER_KEEPALIVE_EXPIRES, false, 0, Integer.MAX_VALUE, 120),
            new IntegerValue.ElementFactory(TIMER_SUBSCRIBE_EXPIRES, false, 0, Integer.MAX_VALUE, 120),
            new IntegerValue.ElementFactory(TIMER_SUBSCRIBE_DELTA, false, 0, Integer.MAX_VALUE, 5),
            new IntegerValue.ElementFactory(TIMER_T1, false, 0, Integer.MAX_VALUE, 500),
            new IntegerValue.ElementFactory(TIMER_T2, false, 0, Integer.MAX_VALUE, 4000),
            new IntegerValue.ElementFactory(MAX_REDIRECTS, false, 0, Integer.MAX_VALUE, 70),
            new BooleanValue.ElementFactory(REMOTE_PARTY_ID, false, false),
            new StringValue.ElementFactory(USER_INFO, false, 0, 32, "none")});
    }

    /**
     * The third argument of every getter repeats the last argument of its factory entry (6 here,
     * 3600 for timerRegisterExpires). When a default changes, change it in both places so both
     * give the same value.
     */
    public final int getSipinviteRetx() { return XmlSipProfileObject.intElement(this, SIP_INVITE_RETX, 6); }
    public final int getSipRetx() { return XmlSipProfileObject.intElement(this, SIP_RETX, 10); }
    public final int getTimerInviteExpires() { return XmlSipProfileObject.intElement(this, TIMER_INVITE_EXPIRES, 180); }
    public final int getTimerRegisterExpires() { return XmlSipProfileObject.intElement(this, TIMER_REGISTER_EXPIRES, 3600); }
    public final int getTimerRegisterDelta() { return XmlSipProfileObject.intElement(this, TIMER_REGISTER_DELTA, 5); }
    public final int getTimerKeepaliveExpires() { return XmlSipProfileObject.intElement(this, TIMER_KEEPALIVE_EXPIRES, 120); }
    public final int getTimerSubscribeExpire() { return XmlSipProfileObject.intElement(this, TIMER_SUBSCRIBE_EXPIRES, 120); }
    public final int getTimerSubscribeDelta() { return XmlSipProfileObject.intElement(this, TIMER_SUBSCRIBE_DELTA, 5); }
    public final int getTimert1() { return XmlSipProfileObject.intElement(this, TIMER_T1, 500); }
    public final int getTimert2() { return XmlSipProfileObject.intElement(this, TIMER_T2, 4000); }
    public final int getMaxRedirects() { return XmlSipProfileObject.intElement(this, MAX_REDIRECTS, 70); }
    /**
     * The boolean child falls back to false, the same as its factory entry.
     */
    public final boolean getRemotePartyid() { return XmlSipProfileObject.booleanElement(this, REMOTE_PARTY_ID, false); }
    /**
     * The string child falls back to "none"; its factory entry passes 0 and 32 before that same
     * default.
     */
    public final String getUserInfo() { return XmlSipProfileObject.stringElement(this, USER_INFO, "none"); }

    /**
     * The path name is handed to XmlElement unchanged; this class keeps no fields of its own.
     */
    public XmlSipStackObject(final XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
