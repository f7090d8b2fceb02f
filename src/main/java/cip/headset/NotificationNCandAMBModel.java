/*
 * Menu for notification event 28, offering methods 0, 1 and 2, with phrase 5552. Saving a choice
 * writes events 28 through 31.
 */
package cip.headset;

public class NotificationNCandAMBModel extends NotificationEventModel {

    public NotificationNCandAMBModel(HeadsetController c) {
        super(c,"NotificationNCandAMB");
        eventId = 28;
        phraseIndex = 5552;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
