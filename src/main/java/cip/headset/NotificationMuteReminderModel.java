/*
 * Menu for notification event 5, offering methods 0, 1 and 2, with phrase 5531; dispose empties
 * the method list before the base dispose runs.
 */
package cip.headset;

public class NotificationMuteReminderModel extends NotificationEventModel {

    public NotificationMuteReminderModel(HeadsetController c) {
        super(c,"NotificationMuteReminder");
        eventId = 5;
        phraseIndex = 5531;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
