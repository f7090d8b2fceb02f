package cip.vvm.ui.send;

import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.RecipientPageSizeExceededUser;
import cip.vvm.applayer.User;
import cip.vvm.ui.MessageListModel;

/**
 * Starts the send wizard for a new message, a reply, a reply to all or a forward, on top of the
 * screen it was chosen from. A wizard whose recipients are known starts at the record screen,
 * any other at the recipients screen.
 */
public class SendFactory
{
    private SendFactory()
    {
    }

    public static void compose(SLComponentModel parent)
    {
        start(parent, new SendWizardData(SendWizardData.COMPOSE, null));
    }

    public static void forward(SLComponentModel parent, Message message)
    {
        // Private messages are never forwarded. The user gets a toast and no wizard opens.
        if (message.getFlags().isPrivate()) {
            MessageListModel.getInstance().displayToast(PhraseTags.getPhraseText(PhraseTags.PRIVATE_NOT_FORWARD), 3000);
            return;
        }
        start(parent, new SendWizardData(SendWizardData.FORWARD, message));
    }

    /**
     * Replies to the sender, userInfo[0].
     */
    public static void reply(SLComponentModel parent, SLComponentModel previousScreen, Message message, User[] userInfo)
    {
        SendWizardData data = new SendWizardData(SendWizardData.REPLY, message);
        // Only the sender is added. With a null or empty array the wizard opens at the recipients
        // screen.
        if (userInfo != null && userInfo.length > 0) {
            addRecipient(data, userInfo[0]);
        }
        start(parent, data);
    }

    /**
     * Replies to the sender and the other recipients, userInfo[1..], but not to the user.
     */
    public static void replyAll(SLComponentModel parent, SLComponentModel previousScreen, Message message, User[] userInfo)
    {
        SendWizardData data = new SendWizardData(SendWizardData.REPLY, message);
        // The logged-in user is left out by object id, so a reply to all does not go back to the
        // user.
        String loggedInUserID = ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUserObjectID();
        for (int i = 0; userInfo != null && i < userInfo.length; i++) {
            if (userInfo[i] != null && !userInfo[i].getId().equals(loggedInUserID)) {
                addRecipient(data, userInfo[i]);
            }
        }
        start(parent, data);
    }

    private static void addRecipient(SendWizardData data, User user)
    {
        // Skips nulls, the page-size-exceeded placeholder, users with an empty id, and users
        // already in the list.
        if (user != null && !(user instanceof RecipientPageSizeExceededUser)
                && user.getId().length() > 0 && !data.getRecipients().contains(user)) {
            data.getRecipients().addElement(user);
        }
    }

    private static void start(SLComponentModel parent, SendWizardData data)
    {
        SLComponentModel first;
        // With no recipients the wizard starts at the recipients screen, which has a menu display.
        // Otherwise it goes straight to recording.
        if (data.getRecipients().isEmpty()) {
            first = new SendRecipientModel(data);
            new SLComponentView(first, new SLMenuFullDisplay(""));
        }
        else {
            first = new RecordMessageModel(parent, data);
            new SLComponentView(first, new SLFullDisplay(""));
        }
        // The child must be added before it can be opened by its name.
        parent.addChild(first);
        parent.openChild(first.getName());
    }
}
