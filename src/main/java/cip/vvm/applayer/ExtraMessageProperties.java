/*
 * Holds a message's duration in milliseconds and its non-voice attachment names, with the array
 * kept as the reference passed in. hasNonVoiceAttachments answers whether any real attachment is
 * present, and toString formats both values for logging.
 */
package cip.vvm.applayer;

/**
 * Holds additional properties of a message: its duration and any
 * non-voice attachments.
 */
public class ExtraMessageProperties
{
    private long durationInMs;
    private String[] nonVoiceAttachments;
    
    public ExtraMessageProperties(long durationInMs, String[] nonVoiceAttachments)
    {
        this.durationInMs = durationInMs;
        this.nonVoiceAttachments = nonVoiceAttachments;
    }

    public long getDurationInMs()
    {
        return durationInMs;
    }

    public String[] getNonVoiceAttachments()
    {
        return nonVoiceAttachments;
    }
    
    public boolean hasNonVoiceAttachments()
    {
        // A null array, or one holding only null or empty strings, gives false. For example,
        // {null, ""} gives false and {"", "a.pdf"} gives true on its second entry.
        boolean rc = false;
        if (nonVoiceAttachments != null)
        {
            // if any String in the array is not blank then we have non voice attachments
            for (int i = 0; i < nonVoiceAttachments.length; i++)
            {
                if (nonVoiceAttachments[i] != null && nonVoiceAttachments[i].length() > 0)
                {
                    rc = true;
                    break;
                }
            }
        }
        return rc;
    }

    public String toString()
    {
        // The leading "]" closes the duration bracket opened in the return line. For 1500 and
        // {"a"} the result is "ExtraMessageProperties: durationInMs: [1500] NonVoiceAttachments:
        // [a : ]", and null entries print as "null".
        StringBuffer nonVoiceAttachmentsSB = new StringBuffer("] NonVoiceAttachments: [");
        if (nonVoiceAttachments != null)
        {
            for (int i = 0; i < nonVoiceAttachments.length; i++)
            {
                nonVoiceAttachmentsSB.append(nonVoiceAttachments[i]);
                nonVoiceAttachmentsSB.append(" : ");
            }
        }
        nonVoiceAttachmentsSB.append("]");
        return "ExtraMessageProperties: durationInMs: [" + durationInMs + nonVoiceAttachmentsSB;
    }
}
