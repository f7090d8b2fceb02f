/*
 * Menu for notification event 3, offering methods 0, 1 and 2, with phrase 5539. Saving a choice
 * also writes event 4.
 */
package cip.headset;

public class NotificationHeadsetMuteModel extends NotificationEventModel {

    public NotificationHeadsetMuteModel(HeadsetController c) {
        super(c,"NotificationHeadsetMute");
        eventId = 3;
        phraseIndex =  5539;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }


    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
