/*
 * Menu for notification event 8, offering methods 0, 1 and 2, with phrase 5529; dispose empties
 * the method list before the base dispose runs.
 */
package cip.headset;

public class NotificationFirstIncomingCallModel extends NotificationEventModel {

    public NotificationFirstIncomingCallModel(HeadsetController c) {
        super(c, "NotificationFirstIncomingCall");
        eventId = 8;
        phraseIndex =  5529;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
