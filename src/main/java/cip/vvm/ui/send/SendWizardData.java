package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.User;
import cip.vvm.log.Log;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.SendingCommand;

import java.util.Vector;

/**
 * What one send wizard collects on its way through the recipients, record and options screens:
 * the kind of message (new, reply or forward), the original message, the recipients, the
 * recording and the flags; and the sending of it.
 */
public class SendWizardData
{
    /**
     * Values of type; anything that is not REPLY or FORWARD is sent as a new message.
     */
    static final int COMPOSE = 0;
    static final int REPLY = 1;
    static final int FORWARD = 2;

    private int type;
    private Message originalMessage;
    /**
     * Holds User objects; the recipients screen changes this vector directly.
     */
    private Vector recipients = new Vector();
    /**
     * Null until a recording has been made.
     */
    private RecordInfo recordInfo = null;
    /**
     * Starting flags of every message; the options are changed on this object through
     * getMessageFlags.
     */
    private MessageFlags messageFlags = new MessageFlags(false, true, false, false);
    private boolean recordScreenDisplayed = false;
    private boolean recipientsScreenDisplayed = false;

    SendWizardData(int type, Message originalMessage)
    {
        this.type = type;
        this.originalMessage = originalMessage;
    }

    public boolean isForward()
    {
        return type == FORWARD;
    }

    /**
     * @return the name of the kind of message, for the wizard's screen titles
     */
    public String getTitlePrefix()
    {
        if (type == REPLY) {
            return PhraseTags.getPhraseText(PhraseTags.REPLY);
        }
        if (type == FORWARD) {
            return PhraseTags.getPhraseText(PhraseTags.FORWARD);
        }
        return PhraseTags.getPhraseText(PhraseTags.COMPOSE);
    }

    Vector getRecipients()
    {
        // Returns the live vector, not a copy, so changes by callers decide who the message is
        // sent to.
        return recipients;
    }

    MessageFlags getMessageFlags()
    {
        return messageFlags;
    }

    public boolean messageHasBeenRecorded()
    {
        return recordInfo != null;
    }

    public void setRecordInfo(RecordInfo recordInfo)
    {
        this.recordInfo = recordInfo;
    }

    /**
     * @return the audio id of the recording, or null if there is none
     */
    public String getRecordAudioID()
    {
        return (recordInfo != null) ? recordInfo.getAudioID() : null;
    }

    public long getRecordTimeMs()
    {
        // The stop position of the recording is taken as its length in ms; 0 without a recording.
        return (recordInfo != null) ? recordInfo.getStopPosition() : 0;
    }

    public int getRecordTimeSecs()
    {
        // Truncates: 2999 ms gives 2 s.
        return (int) (getRecordTimeMs() / 1000);
    }

    public boolean hasRecordScreenBeenDisplayed()
    {
        return recordScreenDisplayed;
    }

    public void markRecordScreenAsDisplayed()
    {
        recordScreenDisplayed = true;
    }

    public boolean hasRecipientsScreenBeenDisplayed()
    {
        return recipientsScreenDisplayed;
    }

    void markRecipientsScreenAsDisplayed()
    {
        recipientsScreenDisplayed = true;
    }

    /**
     * Sends, forwards or replies; on success the message list comes back with a notice, on
     * failure an alert tells why.
     */
    public void sendMessage()
    {
        // The server proxy takes the recipients as an array.
        User[] users = new User[recipients.size()];
        recipients.copyInto(users);
        Log.d("SendWizardData", "sendMessage() type: " + type + ", recipients: " + users.length);
        RetCode retCode;
        if (type == FORWARD) {
            retCode = ServiceRegistry.get().getVoicemailServerProxy().forwardMessage(
                    originalMessage, getRecordAudioID(), messageFlags, users);
        }
        else if (type == REPLY) {
            retCode = ServiceRegistry.get().getVoicemailServerProxy().replyToMessage(
                    originalMessage, getRecordAudioID(), messageFlags, users);
        }
        else {
            // A new message has no original message.
            retCode = ServiceRegistry.get().getVoicemailServerProxy().sendMessage(
                    getRecordAudioID(), messageFlags, users);
        }

        if (retCode.isSuccess()) {
            // Urgent wins over private when both flags are set.
            int sent = PhraseTags.MESSAGE_SENT;
            if (messageFlags.isUrgent()) {
                sent = PhraseTags.MESSAGE_SENT_URGENT;
            }
            else if (messageFlags.isPrivate()) {
                sent = PhraseTags.MESSAGE_SENT_PRIVATE;
            }
            // The message list comes to the front before the notice so the notice shows over it.
            MessageListModel.getInstance().goToForeground();
            MessageListModel.getInstance().displayToast(PhraseTags.getPhraseText(sent), 2000);
        }
        else if (retCode.isApplicationError()) {
            // Only a full mailbox gets its own title and text; every other application error
            // shares one alert.
            boolean mailboxFull = retCode.getApplicationErrorCode() == SendingCommand.ERROR_CODE_MAILBOX_FULL;
            SLAlertModel alert = new SLAlertModel(
                    PhraseTags.getPhraseText(mailboxFull ? PhraseTags.MSG_SENT_FAIL_MAILBOX_LIMIT_TITLE : PhraseTags.MSG_SENT_FAIL_TITLE),
                    PhraseTags.getPhraseText(mailboxFull ? PhraseTags.MSG_SENT_FAIL_MAILBOX_LIMIT : PhraseTags.MSG_SENT_FAIL_INFO)) {
                protected Feature[] getFeatures()
                {
                    // Only the third slot holds a feature (OK); the first two stay null.
                    Feature[] features = new Feature[3];
                    features[2] = Features.createApplicationFeature(Features.OK);
                    features[2].setMode(0);
                    return features;
                }

                protected void featureInvoked(Feature feature, int mode)
                {
                    // OK and back both only close the alert.
                    if (feature.getData().equals(Features.OK) || feature.getData().equals(Features.BACK)) {
                        removeMe();
                    }
                }
            };
            new SLComponentView(alert, new SLFullDisplay(""));
            ServiceRegistry.get().getApplication().appendToTail(alert);
        }
    }
}
