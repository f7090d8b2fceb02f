package cip.vvm.applayer;

/**
 * Keeps track of the numbers of different Messages in the Mailbox:
 * total, new voice and new receipts.
 */
public class MessageCount
{
    private int numTotalSupportedMessages = 0;
    private int numNewVoice = 0;
    private int numNewReceipts = 0;


    /**
     * Constructor for MessageCount.
     * @param numTotal Number of Total Messages
     * @param numNew Number of Total Voice Messages that are New
     * @param numNewReceipts Number of Message Receipt messages that are New
     */
    public MessageCount( int numTotal, int numNew, int numNewReceipts )
    {
        this.numTotalSupportedMessages = numTotal;
        this.numNewVoice = numNew;
        this.numNewReceipts = numNewReceipts;
    }


    /**
     * Decrement numbers associated with Message that has been Deleted in the Mailbox.
     * @param msg The Message to Delete.
     * @param wasNew True if the deleted Message was New.
     */
    public void removeMessage( Message msg, boolean wasNew )
    {
        // Each count stops at zero, so removing more messages than were counted never makes it
        // negative.
        if ( numTotalSupportedMessages > 0 )
        {
            numTotalSupportedMessages--;
        }
        // Receipts and voice messages are counted apart; a deleted message that was not new
        // changes only the total.
        if ( MessageType.isReceipt( msg.getType() ))
        {
            if ( wasNew )
            {
                if ( numNewReceipts > 0 )
                {
                    numNewReceipts--;
                }
            } 
        }
        else
        {
            if ( wasNew )
            {
                if ( numNewVoice > 0 )
                {
                    numNewVoice--;
                }
            } 
        }
    }


    /**
     * @return Number of Total supported messages in Mailbox (VOICE_DECODED and RECEIPTS).
     */
    public int getTotal()
    {
        return numTotalSupportedMessages;
    }


    /**
     * @return Number of New Messages in the Mailbox.
     */
    public int getNew()
    {
        // New receipts count toward the total of new messages only when the current server session
        // supports receipts.
        return VMAppFactory.getServer().getSession().isReceiptsSupported()
               ? numNewVoice + numNewReceipts : numNewVoice;
    }
    

    /**
     * @return Number of New Receipts in the Mailbox.
     */
    public int getNewReceiptCount()
    {
        return numNewReceipts;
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

        MessageCount msgCount = (MessageCount)obj;

        //need to account for NewReceipt since it influences new
        return this.numNewVoice == msgCount.numNewVoice
                && this.numTotalSupportedMessages == msgCount.numTotalSupportedMessages
                && this.numNewReceipts == msgCount.numNewReceipts;
    }


    public int hashCode()
    {
        int result = 7;
        result = ( 31 * result ) + numTotalSupportedMessages;
        result = ( 31 * result ) + numNewVoice;
        result = ( 31 * result ) + numNewReceipts;
        return result;
    }


    public String toString()
    {
        return "MessageCount:" + "numTotalSupportedMessages=[" + numTotalSupportedMessages + "]"
                + " numNewVoice=[" + numNewVoice + "]"
                + " numNewReceipts=[" + numNewReceipts + "]";
    }

    /**
     * @param numNewVoice The numNewVoice to set.
     */
    public void setNumNewVoice( int numNewVoice )
    {
        this.numNewVoice = numNewVoice;
    }


    /**
     * @return A new MessageCount with the same counts as this one.
     */
    public MessageCount createCopy()
    {
        return new MessageCount( this.numTotalSupportedMessages, this.numNewVoice, this.numNewReceipts );
    }
}
