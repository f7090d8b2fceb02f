/*
 * Shows a mailbox-limit alert whose text is built from the limit reached and the inbox message
 * count taken at construction. Choosing Empty, or the default action, asks the voicemail server to
 * empty deleted items and pushes a loading screen with a throbber. When the server calls back, the
 * loading screen is disposed and the message list comes to the foreground; choosing Inbox goes
 * there directly without emptying anything.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.MessageCount;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

public class MailboxFullModel {

    private int numMessages = 0;
    private MailboxSize mailboxSize;

    public MailboxFullModel(MailboxSize size) {
        mailboxSize = size;
        MessageCount mc = MessageList.getInstance().getMessageCount();
        if (mc != null) {
            numMessages = mc.getTotal();
        }
    }

    public void display() {
        final LoadingScreen loadingScreen = new LoadingScreen("");

        // Runs on the server's reply, whatever its return code: it removes the loading screen,
        // stopping its throbber, then shows the message list.
        final CommandEvent goMLSEvent = new CommandEvent() {
            public void event(RetCode retCode) {
                if (loadingScreen != null) {
                    loadingScreen.dispose();
                }
                MessageListModel.getInstance().goToForeground();
            }
        };

        // The empty request is sent before the loading screen is appended; the callback above
        // disposes that same screen.
        final Action m_cancelAction = new Action() {
            public void runAction() {
                if (Log.isDebugEnabled()) {
                    Log.debug("MailboxFullModel", "About to Empty Deleted Items");
                }
                // emptyDeletedItems request
                ServiceRegistry.get().getVoicemailServerProxy().emptyDeletedItems(goMLSEvent);

                //Add loadingscreen to the application
                new SLComponentView(loadingScreen,new SLFullDisplay(""));
                ServiceRegistry.get().getApplication().appendToTail(loadingScreen);
            }
        };

        String msgStr = getLine1Text() + "\n" +
                getLine2Text() + "\n" +
                getLine3Text() + "\n" +
                getLine4Text();
        final SLAlertModel mailboxFullAlert = new SLAlertModel(PhraseTags
                .getPhraseText(4590), msgStr) {

            public void performDefaultAction() {
                m_cancelAction.runAction();
            }

            protected void featureInvoked(Feature feature, int mode) {
                if (feature.getData().equals(Features.INBOX)) {
                    MessageListModel.getInstance().goToForeground();
                } else if (feature.getData().equals(Features.EMPTY)) {
                    performDefaultAction();
                }
            }

            // Slot 1 is Empty, slot 2 is Inbox, and slot 0 is left blank.
            protected Feature[] getFeatures() {
                Feature[] features = new Feature[3];
                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.EMPTY);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.INBOX);
                return features;
            }
        };

        //Add mailboxFullAlert to the application
        new SLComponentView(mailboxFullAlert,new SLFullDisplay(""));
        ServiceRegistry.get().getApplication().appendToTail(mailboxFullAlert);

    }

    public String toString() {
        return "Mailbox Full Screen: ";
    }

    private String getLine1Text() {
        String line1Text = null;
        // The warning limit gets its own first line; every other size value gets phrase 4677.
        if (mailboxSize == MailboxSize.MAILBOX_WARNING_LIMIT) {
            line1Text = PhraseTags.getPhraseText(4678);
        } else {
            line1Text = PhraseTags.getPhraseText(4677);
        }
        return line1Text;
    }

    private String getLine2Text() {
        String line2Text = "";
        // Only the send and receive limits add a second line; other sizes leave it empty.
        if (mailboxSize == MailboxSize.MAILBOX_SEND_LIMIT) {
            line2Text = PhraseTags.getPhraseText(4679);
        } else if (mailboxSize == MailboxSize.MAILBOX_RECEIVE_LIMIT){
            line2Text = PhraseTags.getPhraseText(4680);
        }
        return line2Text;
    }

    private String getLine3Text() {
        String line3Text = null;
        // With messages present the line includes the count; with none a fixed phrase is used
        // instead.
        if (numMessages > 0) {
            line3Text = PhraseTags.DELETE_FROM_INBOX.toString(numMessages);
        } else {
            line3Text = PhraseTags.getPhraseText(4683);
        }
        return line3Text;
    }

    private String getLine4Text() {
        String line4Text = "";
        if (numMessages > 0) {
            line4Text = PhraseTags.getPhraseText(4682);
        }
        return line4Text;
    }

    /**
     * Loading screen shown while deleted items are emptied; the msgId argument is not used.
     */
    public class LoadingScreen extends SLComponentModel {
        final static String pageId = "MailboxFullScreen";

        public LoadingScreen(String msgId) {
            super(pageId);
            setTitle(PhraseTags.getPhraseText(4590));
            setSubTitle(PhraseTags.getPhraseText(4684));
        }

        protected void initialize() {
            // No row is selected and the throbber runs from initialization until dispose stops it.
            setSelectedIndex(-1);
            startThrobber();
        }

        public void dispose() {
            stopThrobber();
            super.dispose();
        }

        public void featureInvoked(Feature feature, int mode) {
            //DO NOTHING since we dont care about any feature invoked on the screen
        }

        protected SLComponentModel createChildModel(ListItemModel item) {
            return null;
        }

        /**
         * Returns no soft keys, and featureInvoked ignores every feature, so the screen waits for
         * the callback to dispose it.
         */
        protected Feature[] getFeatures() {
            return null;
        }

    }
}
