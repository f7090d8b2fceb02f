package cip.sessionmgr.impl.ccprovider;

/**
 * Call statistics helpers for the call control provider.
 */
public final class CallStats
{
    private CallStats()
    {
    }

    /**
     * Maps a codec id of the stream statistics to its name; the ids are the media payload ids the
     * native media layer uses (as in cip.xml.XmlStartMediaStreamObject). An unknown id gives the id
     * itself.
     */
    public static String getCodec(int codec)
    {
        // Unlisted ids come back as their decimal number, for example 99 gives "99", so the result
        // is never null.
        switch (codec)
        {
        case 4:
            return "G.711";
        case 6:
            return "G.722";
        case 10:
            return "G.723";
        case 11:
            return "G.728";
        case 12:
            return "G.729";
        case 21:
            return "Wideband";
        case 25:
            return "GSM";
        case 40:
            return "iLBC";
        default:
            return String.valueOf(codec);
        }
    }
}
