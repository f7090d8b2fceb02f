/*
 * Parses a debugsh command description into a requester name and a numeric PRT profile. The
 * constructor parses at once, and a null or empty description leaves the defaults "none", "none"
 * and 0. The two static helpers scan the description independently: one maps the number after
 * "CID=" to a name, and the other picks a profile from the first matching keyword.
 */
package cip.prt;

public class PRTDebugshCommandParser
{
    protected static final int STRING_NOT_FOUND = -1;
    protected static final int INVALID_CID_VALUE = -1;
    protected static String DEFAULT_STRING_VALUE = "none";

    protected String description = DEFAULT_STRING_VALUE;
    protected String requester = DEFAULT_STRING_VALUE;
    /**
     * Holds a code from 0 to 4, as returned by extractProfile.
     */
    protected int prtProfile = 0;

    public String getDescription() {
        return description;
    }

    public String getRequester() {
        return requester;
    }

    public int getPrtProfile() {
        return prtProfile;
    }

    public PRTDebugshCommandParser(String pDescription)
    {
        parseDebugshCommand(pDescription);
    }

    /**
     * parse description( debugsh command ) to get value of 'requester' and 'prtProfile'.
     */
    protected void parseDebugshCommand(String pDescription)
    {
        if ( pDescription == null || pDescription.equals( "" ) )
        {
            return;
        }

        description = pDescription;
        prtProfile = extractProfile(description);
        requester = extractClientID(description);
    }

    /**
     * Retrieves the Client ID from the given input.
     * @param input a string of the format: "... CID=<requester (clientId)> ..."
     */
    protected static String extractClientID(String input)
    {
        String regex = "CID=";

        int indexOfCidToken = input.indexOf( regex );
        if ( indexOfCidToken == -1 )
        {
            return DEFAULT_STRING_VALUE;
        }
        int indexOfCid = indexOfCidToken + regex.length();
        // Only the text after the token is searched. For "PRT CID=3 FULL" the rest is "3 FULL",
        // the space is at 1, cidStr is "3", and the result is "JAVA".
        int nextSpace = input.substring( indexOfCid ).indexOf( " ");
        int endIndex;
        if ( nextSpace == -1 )
        {
            endIndex = input.length();
        }
        else
        {
            endIndex = indexOfCid + nextSpace;
        }
        String cidStr = input.substring( indexOfCid, endIndex );

        int cid = INVALID_CID_VALUE;
        String clientId = null;
        try
        {
            // A non-numeric value such as "CID=abc" is logged and gives "none". A signed value
            // such as "-1" parses and then falls to the default case.
            cid = Integer.valueOf( cidStr );
        }
        catch (NumberFormatException nfe)
        {
            PrtUtil.warn("unable to parse CID value: " + cidStr);
            return DEFAULT_STRING_VALUE;
        }

        switch (cid)
        {
            case 0:
                clientId = "TEST";
                break;
            case 1:
                clientId = "SIP";
                break;
            case 2:
                clientId = "CC";
                break;
            case 3:
                clientId = "JAVA";
                break;
            case 4:
                clientId = "MEDIA";
                break;
            default:
                // Any number outside 0 to 4 also gives "none".
                return DEFAULT_STRING_VALUE;
        }

        return clientId;
    }

    /**
     * Retrieves the PRT profile from the given input.
     * @param desc a string that should contain one of the "interesting" flags
     */
    protected static int extractProfile(String desc)
    {
        // The checks run in this order, so "FULL" wins over every other flag, and a description
        // containing both "CRASH" and "CALL_FAILURE" yields 2. A description with no flag gets 0,
        // the same as FULL.
        if ( desc.indexOf("FULL") >= 0 )
        {
            return 0;
        }
        else if ( desc.indexOf("CALL_FAILURE") >= 0 )
        {
            return 2;
        }
        else if ( desc.indexOf("CRASH") >= 0 )
        {
            return 1;
        }
        else if ( desc.indexOf("CONNECTION_FAILURE") >= 0 )
        {
            return 3;
        }
        else if ( desc.indexOf("UPGRADE_FAILURE") >= 0 )
        {
            return 4;
        }
        else {
            return 0;
        }
    }

}
