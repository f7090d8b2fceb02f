/*
 * Models one row of the message list for a voicemail, receipt or previous/next indicator message.
 * It keeps the display strings (sender label, date, time, duration, elapsed playback time,
 * progress percentage, type and privacy) and serializes them to JSON. The new and urgent flags
 * live in the inherited enabled and editable fields. Each setter ORs a bit into the inherited
 * changeMask, so makeChangedJsonObject emits only the fields that were set. setElapsedDurationMs
 * turns a playback position into the time text and the percentage, then asks MessageListModel to
 * repaint the row.
 */
package cip.vvm.ui;

import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.util.TimeFormat;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;

import org.json.simple.JSONObject;

/***********************************************************************
 * $Workfile: MessageListItem.java$
 ***********************************************************************/

public class MessageListItem extends ListItemModel
{
    private Message message = null;
    private String msgDate;
    private String msgTime;
    private int duration;
    private boolean hasDuration;
    private String elapsedTime;
    private long elapsedDurationMs = 0;
    private int elapsedRatio;
    private int msgType;
    private boolean isPrivate = false;
    /**
     * Distinct single-bit masks ORed into changeMask; each marks one of this class's fields for
     * the changed-fields JSON.
     */
    private final static int FIELD_PLAYTIME = 8;
    private final static int FIELD_PLAYVALUE = 16;
    private final static int FIELD_MSGTYPE = 32;
    private final static int FIELD_PRIVATE = 64;

    public MessageListItem(Message message)
    {
        // The first constructor assigns its fields directly rather than through the setters, so no
        // field bits are set in changeMask. The second constructor goes through setMessage, which
        // does set them.
        super(19, message.getId(), 0, "", "", null,
              message.getFlags().isNew(), message.getFlags().isUrgent(), message);
        this.message = message;
        setSender(message);
        setDuration(true, message.getDurationInSecs());
        // elapsedDurationMs is still 0 here, so the elapsed time text is the formatting of zero
        // seconds.
        elapsedTime = TimeFormat.formatTime((int)(elapsedDurationMs / 1000));
        setArrivalDate(message.getArrivalDate());

        elapsedRatio = 0;
        msgType = MessageType.getMessageTypeValue(message.getType());
        isPrivate = message.getFlags().isPrivate();

    }


    public MessageListItem(int index, Message message)
    {
        super(19, message.getId(), index, "", "", null,
              message.getFlags().isNew(), message.getFlags().isUrgent(), message);
        elapsedRatio = 0;
        setMessage(message);
    }


    public void setMessage(Message message)
    {
        this.message = message;
        setSender(message);
        setDuration(true, message.getDurationInSecs());
        setElapsedTime(TimeFormat.formatTime((int)(elapsedDurationMs / 1000)));
        setArrivalDate(message.getArrivalDate());
        // Re-applies the current ratio only so that its change bit gets set.
        setElapsedRatio(elapsedRatio);
        setMsgType(MessageType.getMessageTypeValue(message.getType()));
        setPrivate(message.getFlags().isPrivate());
        setUrgent(message.getFlags().isUrgent());
        setNew(message.getFlags().isNew());
    }


    /**
     * Chooses the row label from the message type. Receipt and read-receipt types get fixed
     * phrases. A voicemail uses the first non-null of user name, caller name and caller ID,
     * falling back to a default phrase. The receipts indicator shows a singular phrase for exactly
     * one new receipt and a count phrase otherwise. The previous/next indicator shows its message
     * count. Any other type leaves the label empty.
     */
    private void setSender(Message message)
    {
        String msgSender = "";
        if (message.getType() == MessageType.MSG_TYPE_DR) {
            msgSender = PhraseTags.MESSAGE_DELIVERED.toString("");
        }
        else if (message.getType() == MessageType.MSG_TYPE_NDR) {
            msgSender = PhraseTags.getPhraseText(4724);
        }
        else if (message.getType() == MessageType.MSG_TYPE_RR) {
            msgSender = PhraseTags.MESSAGE_HEARD.toString("");
        }
        else if (message.getType() == MessageType.MSG_TYPE_VM) {
            if (message.getFromUserName() != null) {
                msgSender = message.getFromUserName();
            }
            else if (message.getFromCallerName() != null) {
                msgSender = message.getFromCallerName();
            }
            else if (message.getFromCallerID() != null) {
                msgSender = message.getFromCallerID();
            }
            else {
                msgSender = PhraseTags.getPhraseText(879);
            }
        }else if (message.getType() == MessageType.MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR) {
            int numReceipts = MessageList.getInstance().getMessageCount().getNewReceiptCount();
            if (numReceipts == 1) {
                msgSender = PhraseTags.getPhraseText(4721);   
            } else {
                msgSender = PhraseTags.NEW_RECIPIENT_STATUS.toString(numReceipts);
            }
            
        } else if (message.getType() == MessageType.MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR) {
            int numMessages = ((ShowPreviousOrNextIndicatorMessage)message).getNumMessages();
            if (((ShowPreviousOrNextIndicatorMessage)message).isPrevious()) {
                msgSender = PhraseTags.GET_PREVIOUS.toString(numMessages);
            } else {
                msgSender = PhraseTags.GET_NEXT.toString(numMessages);
            }
        }
        // Writes the inherited label field directly.
        label = msgSender;
    }


    void setDuration(boolean hasDuration, int duration)
    {
        this.hasDuration = hasDuration;
        this.duration = duration;
        setupDurationDisplay(hasDuration);
    }

    private void setupDurationDisplay(boolean hasDuration)
    {
        if (hasDuration) {
            String durationStr = TimeFormat.formatTime(duration);
            // A formatted duration of 6 or more characters is not shown, and the previous label
            // value stays in place.
            if (durationStr.length() < 6) {
                setLabelValue(durationStr); 
            }
        }
    }


    int getDuration()
    {
        return duration;
    }


    protected boolean showDurationString()
    {
        return hasDuration;
    }


    public Message getMessage()
    {
        return message;
    }


    public void setArrivalDate(long milliSecSince1970)
    {
        // -1 means the arrival date is unknown: the date column shows a phrase and the time column
        // is left empty.
        if (milliSecSince1970 == -1) {

            msgDate = PhraseTags.getPhraseText(4719); 
            msgTime = ""; 
        }
        else {
            msgDate = TimeFormat.getDateString(milliSecSince1970);
            msgTime = TimeFormat.getTimeString(milliSecSince1970);

        }

    }


    public String getArrivalDate()
    {
        return msgDate;
    }


    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
        changeMask = changeMask | FIELD_MSGTYPE;
    }


    public int getMsgType()
    {
        return msgType;
    }


    /**
     * Takes already formatted text, not a number of seconds.
     */
    public void setElapsedTime(String elapsedDurationSecs)
    {
        elapsedTime = elapsedDurationSecs;

        changeMask = changeMask | FIELD_PLAYTIME;
    }


    public String getElapsedTime()
    {
        return elapsedTime;
    } 


    private void setElapsedRatio(int ratio)
    {
        elapsedRatio = ratio;
        changeMask = changeMask | FIELD_PLAYVALUE;
    }


    public int getElapsedRatio()
    {
        return elapsedRatio;
    }

    /**
     * Updates elapsedDurationMs of this item. Also updates elapsedTime and elapsedRatio, taking the
     * new values from elapsedDurationMs. Finally this method triggers a repainting of the item.
     * @param elapsedDurationMs
     */
    public void setElapsedDurationMs(long elapsedDurationMs)
    {
        // Negative positions are clamped to 0. The ratio is the elapsed percentage of the
        // message's length in milliseconds, rounded and capped at 100. For example, 15000 ms of a
        // 60000 ms message gives 25, while 70000 ms gives 116.67, which rounds to 117 and is
        // capped to 100. The ratio stays 0 when the item has no duration.
        if (elapsedDurationMs < 0) {
            elapsedDurationMs = 0;
        }
        this.elapsedDurationMs = elapsedDurationMs;

        setElapsedTime(TimeFormat.formatTime((int)(this.elapsedDurationMs / 1000)));
        int ratio = 0; 
        if (hasDuration) { 
            // This uses message, which both constructors set.
            float f = this.elapsedDurationMs * 100.0F / message.getDurationInMs();
            ratio = Math.round(f); 
        }

        if (ratio > 100) {
            ratio = 100;
        }

        setElapsedRatio(ratio);
        // The repaint uses this item's index, so the index must be current for the right row to
        // redraw.
        MessageListModel.getInstance().repaint(this.index);

    }


    long getElapsedDurationMs()
    {
        return elapsedDurationMs;
    }


    /**
     * The new flag is stored as the inherited enabled state, and getNew reads it back from there.
     */
    public void setNew(boolean is_new)
    {
        setEnabled(is_new);
    }


    public boolean getNew()
    {
        return enabled;
    }


    /**
     * The urgent flag is stored as the inherited editable state, and getUrgent reads it back from
     * there.
     */
    public void setUrgent(boolean isUrgent)
    {
        setEditable(isUrgent);
    }


    public boolean getUrgent()
    {
        return editable;
    }


    /**
     * Like the other setters, this one sets FIELD_PRIVATE, so a privacy change alone is in the
     * changed JSON.
     */
    public void setPrivate(boolean privateFlag)
    {
        this.isPrivate = privateFlag;
        changeMask = changeMask | FIELD_PRIVATE;
    }


    public boolean getPrivate()
    {
        return isPrivate;
    }

    /**
     * Extends the JSON representation of the list item with the message fields,
     * suitable for serializing into a JSON string.
     * @return JSONObject corresponding to this item
     */
    @Override
    protected JSONObject makeJsonObject() {
        // The full object always carries every message field, whatever changeMask holds.
        JSONObject jsonObject = super.makeJsonObject();
        jsonObject.put("msgDate", msgDate);
        jsonObject.put("msgTime", msgTime);
        jsonObject.put("elapsedTime", elapsedTime);
        jsonObject.put("elapsedRatio", elapsedRatio);
        jsonObject.put("msgType", msgType);
        jsonObject.put("private", Boolean.valueOf(isPrivate));
        return jsonObject;
    }
    
    @Override
    protected JSONObject makeChangedJsonObject() {
        // Adds a message field only when its bit is set in changeMask, on top of whatever the base
        // class emits.
        JSONObject jsonObject = super.makeChangedJsonObject();
        if ((changeMask & FIELD_PLAYTIME) != 0) {
            jsonObject.put("elapsedTime", elapsedTime);   
        }
        if ((changeMask & FIELD_PLAYVALUE) != 0) {
            jsonObject.put("elapsedRatio", elapsedRatio);
        }
        if ((changeMask & FIELD_MSGTYPE) != 0) {
            jsonObject.put("msgType", msgType);   
        }
        if ((changeMask & FIELD_PRIVATE) != 0) {
            jsonObject.put("private", Boolean.valueOf(isPrivate));
        }
        return jsonObject;
    }


    public void displayMessageDetails(Message msg, boolean resetElapsedTimeAndRatio)
    { 
        if (Log.isDebugEnabled()) {
            Log.debug("InLinePlayMessageRow", "setMessage: " + msg); 
        }
        // The item updated is the one MessageListModel holds for msg's id, while the repaint at
        // the end uses this item's own index.
        MessageListItem listItem = (MessageListItem)MessageListModel.getInstance().getListItem(
                msg.getId());

        listItem.setNew(msg.getFlags().isNew());
        listItem.setUrgent(msg.getFlags().isUrgent());
        listItem.setPrivate(msg.getFlags().isPrivate());
        // hasDuration comes from the message, so a message without a duration keeps a progress
        // ratio of 0 on later updates.
        listItem.setDuration(msg.hasDuration(), msg.getDurationInSecs());
        if (resetElapsedTimeAndRatio) {
            // Resetting to 0 also resets the time text and the ratio, and triggers a repaint of
            // its own.
            listItem.setElapsedDurationMs(0);
        }
        if (Log.isDebugEnabled()) {
            Log.debug("InLinePlayMessageRow", "setMessage: " + msg); 
        }
        listItem.setArrivalDate(msg.getArrivalDate());
        listItem.setSender(msg);
        MessageListModel.getInstance().repaint(this.index);

    }

}
