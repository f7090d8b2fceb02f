package cip.vvm.applayer;

import cip.vvm.appproperties.VMServerProperties;

/**
 * Represents a Message that has come from the VoiceMail Server.
 */
public class Message
{
    private String id; // (internal to application - id gotten from getMsgList)
    /**
     * Cached hash of the ID, checked before the string compare so that differing IDs are usually
     * rejected cheaply.
     */
    private int idHash; // (used to speed up compares between Messages)
    private String fromUserName;
    private long arrivalDate; // Date and time when message arrived in mailbox
    private String fromCallerID; // (phone number of caller)
    private String fromCallerName; // (name of caller if available)
    private MessageFlags messageFlags; // (contains isNew, isUrgent, isPrivate, requestHeardReceipt, forwardOriginal flags)
    private int durationInSec = -1; // in seconds (-1 if no duration), rounded to the nearest second
    private long durationInMs; // in ms (-1 if no duration)
    private boolean subscriber; // (fromUserName is only filled if subscriber)
    private boolean interopSubscriber; // is this an interop subscriber

    private static final int MILLISECONDS = 1000;

    private MessageType messageType;

    /**
     * Constructs this class and all the associated Message's properties.
     * 
     * @param id
     * @param fromUserName
     * @param arrivalDate
     * @param fromCallerID
     * @param fromCallerName
     * @param messageFlags
     * @param duration
     * @param subscriber
     * @param interopSubscriber
     * @param messageType
     */
    public Message( String id, String fromUserName, long arrivalDate,
            String fromCallerID, String fromCallerName,
            MessageFlags messageFlags, long duration, boolean subscriber, boolean interopSubscriber, MessageType messageType )
    {
        // Flags are required because IDsAndFlagsEqual and toString dereference them without a null
        // check.
        if ( messageFlags == null )
        {
            throw new IllegalArgumentException( "Message: messageFlags parameter cannot be null" );
        }
        this.id = id;
        this.idHash = id == null ? 0 : id.hashCode();
        this.fromUserName = fromUserName;
        this.arrivalDate = arrivalDate;
        this.fromCallerID = fromCallerID;
        this.fromCallerName = fromCallerName;
        this.messageFlags = messageFlags;
        setDuration( duration );
        this.subscriber = subscriber;
        this.interopSubscriber = interopSubscriber;
        this.messageType = messageType;
        // For non-subscribers the user name is always cleared, whatever was passed in.
        if ( !isSubscriber() )
        {
            this.fromUserName = null;
        }
    }

    /**
     * Copy Constructor of Message
     * @param msg
     */
    public Message( Message msg )
    {
        // The flags are deep-copied so the copy can change state without affecting the original.
        this( msg.id, msg.fromUserName, msg.arrivalDate, msg.fromCallerID,
                msg.fromCallerName, new MessageFlags( msg.messageFlags ), msg.durationInMs,
                msg.subscriber, msg.interopSubscriber, msg.messageType );
    }

    public String getId()
    {
        return id;
    }

    /**
     * @return Type of Message
     */
    public MessageType getType()
    {
        return messageType;
    }

    /**
     * @return Account of user of riginating Message
     */
    public String getFromUserName()
    {
        return fromUserName;
    }

    /**
     * @return Arrival Date of Message
     */
    public long getArrivalDate()
    {
        return arrivalDate;
    }

    /**
     * @return Phone Number of Caller for this Message.
     */
    public String getFromCallerID()
    {
        return fromCallerID;
    }

    /**
     * @return Name of caller for this Message.
     */
    public String getFromCallerName()
    {
        return fromCallerName;
    }

    /**
     * @return the Flags associated with this Message; may be that the
     * message is urgent
     */
    public MessageFlags getFlags()
    {
        return messageFlags;
    }

    /**
     * @return True if this Message is from a subscriber or an interop subscriber.
     */
    public boolean isSubscriber()
    {
        return subscriber || interopSubscriber;
    }

    /**
     * Set the duration of this Message.
     *
     * @param durationInMs  Duration to set for this Message.
     */
    public void setDuration( long durationInMs )
    {
        this.durationInMs = durationInMs;

        // With -1, durationInSec keeps its previous value, so calling with -1 from the constructor
        // leaves -1 but a later call does not reset it.
        if( durationInMs != -1 )
        {
            int milliSecRemainder = (int)(durationInMs % MILLISECONDS);
            int durationSeconds = (int)(durationInMs / MILLISECONDS);

            // Rounds to the nearest second with exactly half rounding down: 2500 ms gives 2 s,
            // 2501 ms gives 3 s.
            if(milliSecRemainder > (MILLISECONDS/2))
            {
                durationSeconds +=1;
            }

            durationInSec = durationSeconds;
        }
    }

    /**
     * Not all Messages have a Duration..
     * @return True if this Message has a duration.
     */
    public boolean hasDuration()
    {
        return durationInSec != -1;
    }

    /**
     * @return Duration of this Message in seconds.
     */
    public int getDurationInSecs()
    {
        return durationInSec;
    }

    /**
     * @return Duration of this Message in milliseconds.
     */
    public long getDurationInMs()
    {
        return durationInMs;
    }

    /**
     * @return Playback skip interval chosen by the length of this Message.
     */
    public int getSkipInterval()
    {
        // Under 15 s uses the short interval, 15 to 29 s the medium one, and 30 s or more the long
        // one; a message with no duration (-1) counts as short.
        if ( durationInSec < 15 )
        {
            return VMServerProperties.PLAY_SKIP_INTERVAL_SHORT_MSG;
        } else if ( durationInSec >= 15 && durationInSec < 30 )
        {
            return VMServerProperties.PLAY_SKIP_INTERVAL_MED_MSG;
        } else
        {
            return VMServerProperties.PLAY_SKIP_INTERVAL_LONG_MSG;
        }
    }

    public boolean IDsEqual( Message msg )
    {
        // A message with a null ID never matches, not even itself; equals() covers that case
        // through the reference check instead.
        if ( msg == null || msg.getId() == null )
        {
            return false;
        } else
        {
            return this.idHash == msg.idHash && this.id.equals( msg.id );
        }
    }

    public boolean IDsAndFlagsEqual( Message msg )
    {
        return IDsEqual( msg ) && this.messageFlags.equals( msg.messageFlags );
    }

    public boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        } else if ( obj == null || obj.getClass() != this.getClass() )
        {
            return false;
        }

        Message msg = (Message)obj;

        // Identical ID references, including two nulls, count as equal even though IDsEqual would
        // say false.
        return this.id == msg.id || IDsEqual( msg );
    }

    public int hashCode()
    {
        int result = 7;

        // Based only on the ID hash, in line with equals(), which ignores every other field.
        result = ( 31 * result ) + idHash;

        return result;
    }

    public String toString()
    {
        String shortID = null;
        if ( id != null )
        {
            shortID = Integer.toString( id.hashCode() );
        }
        // The log shows only the ID's hash, not the ID itself; the "readFlag" value is actually
        // the new status.
        return "Msg id=[" + shortID + "]" + " from=[" + fromUserName + "]"
                + " fromCallerID=[" + fromCallerID + "]"
                + " fromCallerName=[" + fromCallerName + "]"
                + " readFlag=[" + messageFlags.isNew() + "]"
                + " type=[" + messageType;
    }
}
