package cip.vvm.applayer;

import cip.vvm.log.Log;

import java.util.Random;

/**
 * This class is used currently to keep track of primary attribute properties of Message
 * Messages can be new or old, urgent, private.
 */
public class MessageFlags
{
    private boolean priorityUrgent;
    private boolean sensitivityPrivate;
    private boolean statusNew;
    private boolean requestHeardReceipt;
    private boolean forwardOriginal;

    /**
     * Constructs this class with the follow status flags.
     *
     * @param priorityUrgent Urgent or normal priority.
     * @param statusNew New or old status.
     * @param sensitivityPrivate Private or normal sensitivity.
     * @param requestHeardReceipt Define if the user has set the request heard receipt feature
     */
    public MessageFlags( boolean priorityUrgent, boolean statusNew, boolean sensitivityPrivate, boolean requestHeardReceipt )
    {
        // Parameter order is (urgent, new, private, heard receipt), not the field order; the
        // forward-original flag always starts false.
        setUrgent( priorityUrgent );
        setPrivate( sensitivityPrivate );
        setNew( statusNew );
        setRequestHeardReceipt( requestHeardReceipt );
        setForwardOriginal( false );
    }

    /**
     * Constructs this class from another MessageFlags object.
     * @param msgFlags MessageFlags object to be copied
     */
    public MessageFlags( MessageFlags msgFlags )
    {
        // Unlike a constructor that leaves fields at their defaults, this one takes every flag
        // from the source, so a null source throws.
        if( Log.isDebugEnabled() )
        {
            Log.debug( "MessageFlags", "Copy Constructor" );
        }

        this.copyData( msgFlags );
    }

    /**
     * Copies the values of the given MessageFlags object to
     * the current MessageFlags object.
     * @param msgFlags MessageFlags object to be copied
     */
    public void copyData( MessageFlags msgFlags )
    {
        // Copies all five flags, including forward-original, so a copy compares equal to its
        // source.
        this.setUrgent( msgFlags.priorityUrgent );
        this.setPrivate( msgFlags.sensitivityPrivate );
        this.setNew( msgFlags.statusNew );
        this.setRequestHeardReceipt( msgFlags.requestHeardReceipt );
        this.setForwardOriginal( msgFlags.forwardOriginal );

        if( Log.isDebugEnabled() )
        {
            Log.debug( "MessageFlags", "Setting message flags to:" + this.toString() );
        }
    }

    /**
     * Returns the requestHeardReceipt value to determine if the user has set
     * the heard receipt feature
     *
     * @return requestHeardReceipt The requestHeardReceipt value of the object
     */
    public boolean isRequestHeardReceipt()
    {
        return requestHeardReceipt;
    }

    /**
     * Sets the requestHeardReceipt value to indicate if the user has set
     * the heard receipt feature
     *
     * @param requestHeardReceipt The requestHeardReceipt value of the object
     */
    public void setRequestHeardReceipt( boolean requestHeardReceipt )
    {
        this.requestHeardReceipt = requestHeardReceipt;
    }

    /**
     * @return forwardOriginal True if the message carries the forward-original flag
     */
    public boolean isForwardOriginal()
    {
        return forwardOriginal;
    }

    /**
     * Set the forward-original flag true/false
     *
     * @param forwardOriginal True if the message carries the forward-original flag
     */
    public void setForwardOriginal( boolean forwardOriginal )
    {
        this.forwardOriginal = forwardOriginal;
    }

    /**
     * @return True if this Message has urgent priority.
     */
    public boolean isUrgent()
    {
        return priorityUrgent;
    }

    /**
     * Defines urgency of Message.
     * @param priorityUrgent Define if this is an Urgent message.
     */
    public void setUrgent( boolean priorityUrgent )
    {
        this.priorityUrgent = priorityUrgent;
    }

    /**
     * @return True if this Message flagged is sensitive (e.g. private).
     */
    public boolean isPrivate()
    {
        return sensitivityPrivate;
    }

    /**
     * @param sensitivityPrivate Define if this is a Private message.
     */
    public void setPrivate( boolean sensitivityPrivate )
    {
        this.sensitivityPrivate = sensitivityPrivate;
    }

    /**
     * @return True if this Message has not yet been Saved/Played/etc.
     */
    public boolean isNew()
    {
        return statusNew;
    }


    /**
     * Defines if a Message is New or IsSwaved
     * @param statusNew
     */
    public void setNew( boolean statusNew )
    {
        this.statusNew = statusNew;
    }

    public String toString()
    {
        // Forward-original is left out of this text even though equals() and hashCode() use it.
        return "MessageFlags: " +
                "priority[" + priorityUrgent + "] " +
                "status[" + statusNew + "] " +
                "sensitivity[" + sensitivityPrivate + "]" +
                "] requestHeard[" + requestHeardReceipt + "]";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object object )
    {
        if ( object == null )
        {
            return false;
        }
        else if ( object instanceof MessageFlags )
        {
            // All five flags must match; any subclass instance is accepted too.
            if ( ( (MessageFlags)object ).sensitivityPrivate == this.sensitivityPrivate &&
                    ( (MessageFlags)object ).priorityUrgent == this.priorityUrgent &&
                    ( (MessageFlags)object ).statusNew == this.statusNew &&
                    ( (MessageFlags)object ).requestHeardReceipt == this.requestHeardReceipt &&
                    ( (MessageFlags)object ).forwardOriginal == this.forwardOriginal )
            {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        int result = 13;

        // Uses the same five flags as equals(), so equal objects hash alike.
        result = ( 31 * result ) + ( sensitivityPrivate ? 1 : 0 ); 
        result = ( 31 * result ) + ( priorityUrgent ? 1 : 0 ); 
        result = ( 31 * result ) + ( statusNew ? 1 : 0 ); 
        result = ( 31 * result ) + ( requestHeardReceipt ? 1 : 0 ); 
        result = ( 31 * result ) + ( forwardOriginal ? 1 : 0 ); 

        return result;
    }

    /**
     * Seeding with the current time means calls made in the same millisecond give identical flags.
     */
    static MessageFlags getRandomValues()
    {
        Random r = new Random( System.currentTimeMillis() );
        return new MessageFlags(
                (r.nextInt(2) == 1) ? true : false,
                (r.nextInt(2) == 1) ? true : false,
                (r.nextInt(2) == 1) ? true : false,
                (r.nextInt(2) == 1) ? true : false );
    }
}
