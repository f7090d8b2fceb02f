/*
 * Menu for notification event 12, offering methods 0 and 2, with phrase 5527; dispose empties the
 * method list before the base dispose runs.
 */
package cip.headset;

public class NotificationCallIgnoredModel extends NotificationEventModel {

    public NotificationCallIgnoredModel(HeadsetController c) {
        super(c, "NotificationCallIgnored");
        eventId = 12;
        phraseIndex =  5527;
        methodList.add(new Integer(0));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
