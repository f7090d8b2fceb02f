/*
 * Menu for notification event 1, offering methods 0 and 1, with phrase 5464; dispose empties the
 * method list before the base dispose.
 */
package cip.headset;

public class NotificationHeadsetOffModel extends NotificationEventModel {

    public NotificationHeadsetOffModel(HeadsetController c) {
        super(c,"NotificationHeadsetOff");
        eventId = 1;
        phraseIndex =  5464;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
