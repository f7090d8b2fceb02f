/*
 * Menu for notification event 10, offering methods 1 and 2, with phrase 5526; dispose empties the
 * method list before the base dispose.
 */
package cip.headset;

public class NotificationCallEndedModel extends NotificationEventModel {

    public NotificationCallEndedModel(HeadsetController c) {
        super(c, "NotificationCallEnded");
        eventId = 10;
        phraseIndex =  5526;
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
