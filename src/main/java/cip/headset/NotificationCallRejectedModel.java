/*
 * Menu for notification event 11, offering methods 0 and 2, with phrase 5528; dispose empties the
 * method list before the base dispose runs.
 */
package cip.headset;

public class NotificationCallRejectedModel extends NotificationEventModel {

    public NotificationCallRejectedModel(HeadsetController c) {
        super(c, "NotificationCallRejected");
        eventId = 11;
        phraseIndex =  5528;
        methodList.add(new Integer(0));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
