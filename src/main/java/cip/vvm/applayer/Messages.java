package cip.vvm.applayer;

import cip.vvm.log.Log;

import java.util.Vector;

/**
 * Container class for all the Messages associated with a subscriber Mailbox.
 *
 */
public class Messages
{
    /*
     * Return codes of remove()
     */
    public static final int REMOVE_MESSAGE_NOT_FOUND = 0;
    public static final int REMOVE_MESSAGE_SUCCESS_MSG_NEW = 1;
    public static final int REMOVE_MESSAGE_SUCCESS_MSG_OPENED = 2;

    //Consists of messages AND receipts, and may include non-server messages.
    private Vector messageVector;

    //array of Message objects; may include non-server Messages
    private Message[] messageArray = null;

    private Vector nonServerMessages;


    //the number of messages from the server; does NOT include receipts
    private int numberOfMessages;



    /**
     * Creates a Messages with an array of message objects.
     */
    public Messages(Message[] messages)
    {
        // The two vectors must exist before addAllMessages, which appends to messageVector; a null
        // array throws before any count is set.
        messageVector = new Vector();
        nonServerMessages = new Vector();
        addAllMessages(messages);
        // Counts every element of the given array, whatever its type, so locally created entries
        // passed here are not listed in nonServerMessages.
        this.numberOfMessages = messages.length;
    }

    /**
     * Copy constructor.  Used to create an identical Messages object.
     */
    public Messages(Messages oldMessages)
    {
        messageVector = new Vector();
        nonServerMessages = new Vector();
        if (oldMessages == null) {
            this.numberOfMessages = 0;
            return;
        }

        // Each entry is copied through the Message copy constructor, so later flag updates on this
        // copy do not reach the old collection.
        for (int i=0;i<oldMessages.messageVector.size();i++) {
            Message m = (Message)oldMessages.messageVector.elementAt(i);
            Message newM = new Message(m);
            messageVector.addElement(newM);
            // Membership is tested against the old instance, and the copy is what gets listed,
            // keeping both vectors pointing at the same new objects.
            if (oldMessages.nonServerMessages.contains(m)) {
                nonServerMessages.addElement(newM);
            }
        }

        this.numberOfMessages = oldMessages.numberOfMessages;
        //Do not fill messageArray yet. We will fill it when we need it.
    }


    /**
     * Add messages to this collection.
     * @param messages the array of Message objects to add
     */
    private void addAllMessages(Message[] messages)
    {
        for (int i=0;i<messages.length;i++) {
            messageVector.addElement(messages[i]);
        }
        // Any change to messageVector drops the cached array so getMessages rebuilds it on the
        // next call.
        messageArray = null;
    }

    /**
     * Create a Messages which contains only the given Message.
     */
    static public Messages valueOf(Message message)
    {
        Message messages[] = new Message[1];
        messages[0] = message;
        return new Messages(messages);
    }


    /**
     * @return the number of Message objects, including receipts
     */
    public int length()
    {
        return messageVector.size();
    }


    /**
     * @return the number of Message objects, not including receipts
     */
    public int getNumberOfMessages()
    {
        return this.numberOfMessages;
    }

    /**
     * Remove the message from this collection.
     * @param message the message to remove
     * @return Messages.REMOVE_MESSAGE_NOT_FOUND, Messages.REMOVE_MESSAGE_SUCCESS_MSG_NEW
     * or Messages.REMOVE_MESSAGE_SUCCESS_MSG_OPENED
     */
    public int remove(Message message)
    {
        //remove the message
        if (!deleteMessage(message)) {
            return REMOVE_MESSAGE_NOT_FOUND;  //not found
        }

        //test the flag
        if (isNewMessage(message)) {
            // The flag is read after removal from the list, from the caller's own object, so it
            // reflects that object's flags rather than the stored one.
            return REMOVE_MESSAGE_SUCCESS_MSG_NEW;  //deleted a message that was New
        }
        else {
            return REMOVE_MESSAGE_SUCCESS_MSG_OPENED;  //deleted a message that was Opened
        }
    }

    /**
     * @return true if deleted, false otherwise
     */
    private boolean deleteMessage(Message message)
    {
        // Vector.removeElement reports nothing useful here, so a size comparison detects whether a
        // match was removed; only the first equal element goes.
        int ii = messageVector.size();
        messageVector.removeElement(message);
        if (messageVector.size() == ii) {
            return false;  //not deleted; message not found
        }
        // Server messages and receipts are tracked by the count, everything else by the
        // nonServerMessages list; the two must stay in step with messageVector.
        if (MessageType.isMessageOrReceipt(message.getType())) {
            numberOfMessages--;
        }
        else {
            nonServerMessages.removeElement(message);
        }

        messageArray = null;
        return true;
    }


    /**
     * Is the message New?
     *
     * @return boolean value indicating if this Message is New
     */
    private boolean isNewMessage(Message message)
    {
        return message.getFlags().isNew();
    }

    /**
     * Add a message to this collection at index.
     * @param message Message to be added.
     * @param index index at which the message will be added. Other messages
     * will be shifted right to make room.
     */
    public void addMessage(Message message, int index)
    {
	      // The index must lie between 0 and length() inclusive, otherwise Vector throws and
	      // neither the count nor the side list changes.
	      messageVector.insertElementAt(message, index);
        if (MessageType.isMessageOrReceipt(message.getType())) {
            numberOfMessages++;
        }
        else {
            nonServerMessages.addElement(message);
        }

        // clear the cached messages array
        messageArray = null;

        return;
    }



    /**
     * Update the message flags in the message in the list, given an event message.
     * @param eventMessage the message in the event to be used to update the flags in the "real" message
     * @return
     *  0  -- if the message in the list was modified and the NEW flag setting did not change or
     *             if the message in the list was not modified, e.g., no matching message was found, or
     *             the new flags are the same as the old flags
     *  1  -- if the NEW flag in the matching message is now on (the new flags have NEW set to true and the old flags have NEW set to false)
     * -1  -- if the NEW flag in the matching message is now off (the new flags have NEW set to false and the old flags have NEW set to true)
     */
    public int updateMessageFlagsInCache(Message eventMessage, MessageFlags eventMessageFlags)
    {
        //check to make sure the list is not zero length
        if (messageVector == null || messageVector.size() == 0) {
            return 0;
        }

        for (int i=0;i<messageVector.size();i++) {
            // compare the IDs of the two objects
            Message m = (Message)messageVector.elementAt(i);
            // Only the first entry with a matching ID is updated; later duplicates are left as
            // they were.
            if (m.IDsEqual(eventMessage)) {
                if (Log.isDebugEnabled()) {
                    Log.debug("Messages", "Found matching message");
                }

                // return 0 if the two objects have the same flags
                MessageFlags oldMessageFlags = m.getFlags();
                if (oldMessageFlags.equals(eventMessageFlags)) {
                    return 0;
                }

                int newFlagChanged = 0;
                if (eventMessageFlags.isNew() && !oldMessageFlags.isNew()) {
                    newFlagChanged = 1;
                }
                else if (!eventMessageFlags.isNew() && oldMessageFlags.isNew()) {
                    newFlagChanged = -1;
                }
                if (Log.isDebugEnabled()) {
                    Log.debug("Messages", "Updating cached message flags: change=" + newFlagChanged);
                }

                // The stored flags object is changed in place, so every holder of that Message
                // sees the new flags.
                oldMessageFlags.copyData(eventMessageFlags);
                return newFlagChanged;
            }
        }
        return 0;
    }


    /**
     * Get the message entry from the list.
     * @param position position of message
     * @return Message message at index position
     */
    public Message get(int position)
    {
        //gracefully handle the case of position == 0 and no messages
        if (messageVector != null) {
            // An empty list answers position 0 with null, but any other position on an empty list
            // throws.
            if (position == 0 && messageVector.size() == 0) {
                return null;
            }

            if (position < 0 || position >= messageVector.size()) {
                throw new IndexOutOfBoundsException("get method index is out of bounds : " + position);
            }

            return (Message)messageVector.elementAt(position);
        }
        return null;
    }

    /**
     * Converts the Vector with the messages into an Array.
     */
    private void convertVectorToMessageArray()
    {
        messageArray = new Message[messageVector.size()];
        messageVector.copyInto(messageArray);
    }


    /**
     * Get all messages in the list as an Array. Includes both Message and Receipt types
     *
     * @return array of all messages.
     */
    public Message[] getMessages()
    {
        //In order to speed up the handling of arrays, convert the Message List
        //to an Array (only if it has changed since the last time a call was
        //made from here).
        if (messageArray == null) {
            convertVectorToMessageArray();
        }
        // The cached array is shared between callers until the next change, so callers writing
        // into it alter what others see.
        return messageArray;
    }

    /**
     * Return the position of message in the list.
     *
     * @param message the message to look for in the list
     * @return position of the msg in the list or -1 if not found.
     */
    public int indexOf(Message message)
    {
        return messageVector.indexOf(message);
    }


	  /**
     * Do the given Vectors contain the same messages (including the same order)?
     */
    private static boolean listEquals(Vector list1, Vector list2)
    {
        //if they're both null, or both non-null, and have the same number of
        //elements, then continue testing for equality
        if (list1 == null && list2 == null) {
            //both are null; so they are equal
            return true;
        }
        else if (list1 == null || list2 == null) {
            //one is null; so they are not equal
            return false;
        }
        else if (list1.size() != list2.size()) {  //can't use length() here
            //they do not have the same number of messages; they are not equal
            return false;
        }

        //now compare the Messages of each list to check if they are equal

        for (int j=0;j<list1.size();j++) {
            // Messages are compared by ID and flags, not by identity, so a copy made by the copy
            // constructor compares equal.
            Message msg1 = (Message)list1.elementAt(j);
            Message msg2 = (Message)list2.elementAt(j);
            if (!msg1.IDsAndFlagsEqual(msg2)) {
                return false;  //Messages were not equal; stop immediately
            }
        }

        return true;  //Messages matched in all elements
    }



    /**
     * Two Messages are equal if their lists hold messages with the same IDs
     * and flags in the same order.
     */
    public boolean equals(Object anotherObject)
    {
        if (this == anotherObject) {
            return true;
        }
        if (anotherObject == null || anotherObject.getClass() != this.getClass()) {
            return false;
        }
        Messages anotherMessages = (Messages)anotherObject;

        //compare the list of messages to check if they are equal
        if (!listEquals(messageVector, anotherMessages.messageVector)) {
            return false;  //The Messages lists are not equal
        }

        return true;  //The lists equal
    }

    /**
     * Method to make sure hashCode does not choke.
     */
    public int hashCode()
    {
        int hash = 7;
        if (messageVector != null) {
            for (int i=0; i<messageVector.size();i++) {
                Message temp = (Message)messageVector.elementAt(i);
                // Hashes every element in order, matching equals, which also depends on order; for
                // one element the seed gives 31*7 + its hash.
                hash = 31*hash + (null == temp ? 0 : temp.hashCode());
            }
        }
        return hash;
    }

    public String toString()
    {
        if (messageVector == null) {
            return "Null messages";
        }
        StringBuffer buffer = new StringBuffer();

        buffer.append("< MessageCount=["+ messageVector.size()+"] ");

        for (int i=0;i<messageVector.size();i++)
        {
            // Only the first and last entries are printed, with an ellipsis before the last, so
            // large lists stay short in the log.
            if (i == 0 || i==(messageVector.size()-1)) {
                if (i==(messageVector.size()-1)) {
                    buffer.append("  ...  ");
                }

                Message msg = (Message)messageVector.elementAt(i);
                buffer.append("<[" + i +"] = " + msg + "> ");
            }
        }
        buffer.append(" >");
        return buffer.toString();
    }

    /**
     * Remove all non-server (i.e. locally-created) messages.
     */
    public void removeNonServerMessages()
    {
        // When the count equals the list size there are no non-server entries.
        if (numberOfMessages == messageVector.size()) {
            //no non-server messages to remove
            return;
        }

        // Walks backwards because deleteMessage removes each entry from nonServerMessages during
        // the loop.
        for (int i=nonServerMessages.size()-1;i>=0;i--) {
            deleteMessage((Message)nonServerMessages.elementAt(i));
        }
    }

}
