package cip.vvm.applayer;

import cip.vvm.log.Log;

/**
 * Enumeration class for the different sorts for listing the messages.
 */
public class MsgSortType
{

    private String stringVal;

    /**
     * Each constant carries the direction text of its own name; valueOf maps by constant name.
     */
    public static final MsgSortType SORTTYPE_DESCEND = new MsgSortType("Descending");
    public static final MsgSortType SORTTYPE_ASCEND = new MsgSortType("Ascending");
    


    private MsgSortType(String val)
    {
        stringVal = val;
    }


    /**
     * @return  a string representation of this enumeration.
     */
    public String getSortTypeTextValue()
    {
        return stringVal;
    }
        

    /**
     * Map a string to corresponding enumeration.
     */
    static MsgSortType valueOf(String s)
    {
        // Matches the constant names, not the text values.
        if ("SORTTYPE_DESCEND".equals(s)) {
            return SORTTYPE_DESCEND;
        }
        if ("SORTTYPE_ASCEND".equals(s)) {
            return SORTTYPE_ASCEND;
        }

        Log.error("MsgSortType", "valueOf: invalid msgSortType: "+ s);
        // Unknown or null input is logged and falls back to SORTTYPE_DESCEND.
        return SORTTYPE_DESCEND;
    }

}
