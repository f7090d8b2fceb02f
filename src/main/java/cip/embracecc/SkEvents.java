/*
 * Holds integer softkey event identifiers as compile-time constants in a class that cannot be
 * instantiated, so callers compare incoming event codes against these names; every value here is
 * distinct, but the numbering has gaps and is not declared in ascending order.
 */
package cip.embracecc;

/**
 * some of the softkey identifiers
 */
public class SkEvents {
    public static final int SK_EV_UNDEFINED = 0;
    public static final int SK_EV_REDIAL = 1;
    public static final int SK_EV_NEWCALL = 2;
    public static final int SK_EV_HOLD = 3;
    public static final int SK_EV_TRANSFER = 4;
    public static final int SK_EV_CFALL = 5;
    public static final int SK_EV_CFB = 6;
    public static final int SK_EV_CFNA = 7;
    public static final int SK_EV_BKSPACE = 8;
    public static final int SK_EV_ENDCALL = 9;
    public static final int SK_EV_RESUME = 10;
    public static final int SK_EV_ANS = 11;
    public static final int SK_EV_INFO = 12;
    public static final int SK_EV_B2BCONF = 13;
    public static final int SK_EV_PARK = 14;
    public static final int SK_EV_JOIN = 15;
    public static final int SK_EV_MEETME = 16;
    public static final int SK_EV_PICKUP = 17;
    public static final int SK_EV_GPICKUP = 18;
    public static final int SK_EV_RMLSTC = 19;
    public static final int SK_EV_CALLBACK = 20;
    public static final int SK_EV_BARGE = 21;
    public static final int SK_EV_QRT = 22;
    public static final int SK_EV_INTERCOM = 23;
    /**
     * Numbering jumps from 23 to 27; codes 24 to 26 have no name here, so an event carrying one
     * matches none of these constants.
     */
    public static final int SK_EV_MCID = 27;
    public static final int SK_EV_DIRTRANSFER = 28;
    public static final int SK_EV_SELECT = 29;
    public static final int SK_EV_CONFLIST = 30;
    public static final int SK_EV_IDIVERT = 31;
    public static final int SK_EV_CBARGE = 32;
    public static final int SK_EV_VIDMODE = 33;
    public static final int SK_EV_OPICKUP = 34;
    public static final int SK_EV_HLOG = 35;
    /**
     * Code 36 is skipped between SK_EV_HLOG and this constant.
     */
    public static final int SK_EV_MOBILITY = 37;
    /**
     * Declaration order is not numeric order: 71 sits before 47 and 69, so check the values, not
     * the positions, before choosing a new free code.
     */
    public static final int SK_EV_ABBRDIAL = 71;
    public static final int SK_EV_BLIND_XFER_WITH_DIALSTRING = 47;
    public static final int SK_EV_IPMA_DND = 69;
    public static final int SK_EV_RECORD = 74;
    public static final int SK_EV_STOP_RECORD = 75;
    public static final int SK_EV_SEND_GENERIC_SOFTKEY_EVENT = 82;

    // extension softkey values
    public static final int SK_EV_TRANSMANAGE = 786497;
    /**
     * The extension block rises by one from SK_EV_TRANSMANAGE, so SK_EV_DIV_ALL is
     * SK_EV_TRANSMANAGE plus 5.
     */
    public static final int SK_EV_INTERCEPT = 786498;
    public static final int SK_EV_SETWATCH = 786499;
    public static final int SK_EV_TANSTOVMAIL = 786500;
    public static final int SK_EV_TRANSFASSIST = 786501;
    public static final int SK_EV_DIV_ALL = 786502;

    /**
     * This block covers 100 to 110, with 103 left unnamed.
     */
    public static final int SK_EV_DIAL = 100;
    public static final int SK_EV_CONFRN = 101;
    public static final int SK_EV_NONCCM_CFALL = 102;
    public static final int SK_EV_CME_CONF = 104;
    public static final int SK_EV_PRECLEVEL = 105;
    public static final int SK_EV_MLPPDIAL1 = 106;
    public static final int SK_EV_MLPPDIAL2 = 107;
    public static final int SK_EV_MLPPDIAL3 = 108;
    public static final int SK_EV_MLPPDIAL4 = 109;
    public static final int SK_EV_MLPPDIAL5 = 110;
    /**
     * The HFU events form their own consecutive range, 4500 through 4504.
     */
    public static final int SK_EV_HFU_IGNORE = 4500;
    public static final int SK_EV_HFU_DECLINE = 4501;
    public static final int SK_EV_HFU_VOICE = 4502;
    public static final int SK_EV_HFU_MOVEAUDIO = 4503;
    public static final int SK_EV_HFU_ENDANSWER = 4504;

    /**
     * Code 111 is unnamed between the previous block and this one.
     */
    public static final int SK_EV_FLAG_CALL = 112;

    /**
     * The private constructor stops instantiation from outside the class, so the constants are
     * reached only through the class name.
     */
    private SkEvents() {
    }

}
