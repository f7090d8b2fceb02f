/*
 * Menu for notification event 6, offering methods 0 and 2, with title and prompt from phrase 5466.
 * Saving a choice also writes event 7.
 */
package cip.headset;

public class NotificationBusyLightModel extends NotificationEventModel {

    public NotificationBusyLightModel(HeadsetController c) {
        super(c, "NotificationBusyLight" );
        eventId = 6;
        phraseIndex = 5466;
        methodList.add(new Integer(0));
        methodList.add(new Integer(2));
    }

    protected void dispose() {
        methodList.clear();
        super.dispose();
    }
}
