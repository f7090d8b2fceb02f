package cip.vvm.applayer;

import cip.vvm.log.Log;

/**
 * Enumeration class for the different filters for requesting messages.
 */
public class MsgFilterType
{

    private String stringVal;

    public static final MsgFilterType FILTERTYPE_VOICE = new MsgFilterType("Voice");
    public static final MsgFilterType FILTERTYPE_NEW_VOICE = new MsgFilterType("NewVoice");
    public static final MsgFilterType FILTERTYPE_NEW_URG_VOICE = new MsgFilterType("NewUrgVoice");
    public static final MsgFilterType FILTERTYPE_NEW_NON_URG_VOICE = new MsgFilterType("NewNonUrgVoice");
    public static final MsgFilterType FILTERTYPE_SVD_VOICE = new MsgFilterType("SvdVoice");
    public static final MsgFilterType FILTERTYPE_SVD_URG_VOICE = new MsgFilterType("SvdUrgVoice");
    public static final MsgFilterType FILTERTYPE_SVD_NON_URG_VOICE = new MsgFilterType("SvdNonUrgVoice");

    /**
     * The receipt filters have their own pair so getFilter can swap both choices together.
     */
    public static final MsgFilterType FILTERTYPE_URG_VOICE_FIRST = new MsgFilterType("UrgVoiceFirst");
    public static final MsgFilterType FILTERTYPE_DISPATCH  = new MsgFilterType("Dispatch");
    public static final MsgFilterType FILTERTYPE_FAX  = new MsgFilterType("Fax");

    //use this filter when the VM server supports receipts
    public static final MsgFilterType FILTERTYPE_VOICE_AND_RECEIPTS  = new MsgFilterType("VoiceAndReceipts");

    //use this filter to order messages by urgent first and include receipts
    public static final MsgFilterType FILTERTYPE_URG_VOICE_AND_RECEIPTS  = new MsgFilterType("UrgVoiceAndReceiptsFirst");


    /**
     * Selected filter types.  Initialized based on server receipt support
     */
    private static MsgFilterType chronologicalFilter = null;
    /**
     * Both filters are set together on the first call and kept for the life of the class, so a
     * later session with different receipt support still gets the first choice.
     */
    private static MsgFilterType urgentFilter = null;
    
    private MsgFilterType(String val)
    {
        stringVal = val;
    }


    /**
     * @return  a string representation of this enumeration.
     */
    public String getFilterTypeTextValue()
    {
        return stringVal;
    }


    /**
     * Get the chronological or urgent voice messages filter.
     *
     * @param chronological is set to true, if the chronological filter is required.
     * @return the chronological filter if requested, otherwise the urgent filter.
     */
    public static MsgFilterType getFilter(boolean chronological)
    {
        //initialize the filters once, depending on whether the server supports receipts
        if (chronologicalFilter == null || urgentFilter == null) {
            // Needs a live server session on the first call; the same choice then applies to every
            // later call.
            if (VMAppFactory.getServer().getSession().isReceiptsSupported()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("MsgFilterType", "Filters initialized to FILTERTYPE_VOICE_AND_RECEIPTS and FILTERTYPE_URG_VOICE_AND_RECEIPTS");
                }
                chronologicalFilter = FILTERTYPE_VOICE_AND_RECEIPTS;
                urgentFilter = FILTERTYPE_URG_VOICE_AND_RECEIPTS;
            } else {
                if (Log.isDebugEnabled()) {
                    Log.debug("MsgFilterType", "Filters initialized to FILTERTYPE_VOICE and FILTERTYPE_URG_VOICE_FIRST");
                }
                chronologicalFilter = FILTERTYPE_VOICE;
                urgentFilter = FILTERTYPE_URG_VOICE_FIRST;
            }
        }

        if (chronological) {
            if (Log.isDebugEnabled()) {
                Log.debug("MsgFilterType", "getFilter returns: chronologicalFilter");
            }
            return chronologicalFilter;
        }
        else {
            if (Log.isDebugEnabled()) {
                Log.debug("MsgFilterType", "getFilter returns: urgentFilter");
            }
            return urgentFilter;
        }
    }


    /**
     * Map a string to corresponding enumeration.
     */
    static MsgFilterType valueOf(String s)
    {
        // Matches the constant names, not the text values the constants send, so
        // getFilterTypeTextValue output does not round-trip through here.
        if ("FILTERTYPE_VOICE".equals(s)) {
            return FILTERTYPE_VOICE;
        }
        if ("FILTERTYPE_NEW_VOICE".equals(s)) {
            return FILTERTYPE_NEW_VOICE;
        }
        if ("FILTERTYPE_NEW_URG_VOICE".equals(s)) {
            return FILTERTYPE_NEW_URG_VOICE;
        }
        if ("FILTERTYPE_NEW_NON_URG_VOICE".equals(s)) {
            return FILTERTYPE_NEW_NON_URG_VOICE;
        }
        if ("FILTERTYPE_SVD_VOICE".equals(s)) {
            return FILTERTYPE_SVD_VOICE;
        }
        if ("FILTERTYPE_SVD_URG_VOICE".equals(s)) {
            return FILTERTYPE_SVD_URG_VOICE;
        }
        if ("FILTERTYPE_SVD_NON_URG_VOICE".equals(s)) {
            return FILTERTYPE_SVD_NON_URG_VOICE;
        }

        if ("FILTERTYPE_URG_VOICE_FIRST".equals(s)) {
            return FILTERTYPE_URG_VOICE_FIRST;
        }
        if ("FILTERTYPE_DISPATCH".equals(s)) {
            return FILTERTYPE_DISPATCH;
        }
        if ("FILTERTYPE_FAX".equals(s)) {
            return FILTERTYPE_FAX;
        }

        //include receipts, chronological order
        if ("FILTERTYPE_VOICE_AND_RECEIPTS".equals(s)) {
            return FILTERTYPE_VOICE_AND_RECEIPTS;
        }

        //include receipts, urgent first ordering
        if ("FILTERTYPE_URG_VOICE_AND_RECEIPTS".equals(s)) {
            return FILTERTYPE_URG_VOICE_AND_RECEIPTS;
        }

        // Unknown or null input is logged and falls back to the plain voice filter instead of
        // failing.
        Log.error("MsgFilterType", "valueOf: invalid filterType: "+ s);
        return FILTERTYPE_VOICE;
    }

}
