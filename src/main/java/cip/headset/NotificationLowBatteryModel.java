/*
 * Menu for notification event 2, offering methods 0, 1 and 2, with phrase 5532; dispose empties
 * the method list before the base dispose runs.
 */
package cip.headset;

public class NotificationLowBatteryModel extends NotificationEventModel {

    public NotificationLowBatteryModel(HeadsetController c) {
        super(c,"NotificationLowBattery");
        eventId = 2;
        phraseIndex = 5532;
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
