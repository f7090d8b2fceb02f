/*
 * Menu for notification event 0, offering methods 0 and 1, with phrase 5463; dispose empties the
 * method list before the base dispose.
 */
package cip.headset;

public class NotificationHeadsetOnModel extends NotificationEventModel {

    public NotificationHeadsetOnModel(HeadsetController c) {
        super(c,"NotificationHeadsetOn");
        eventId = 0;
        phraseIndex = 5463;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
