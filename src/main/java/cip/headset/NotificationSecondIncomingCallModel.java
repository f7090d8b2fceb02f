package cip.headset;

/**
 * This class defines the model for Notification Second Incoming Call Event.
 */
public class NotificationSecondIncomingCallModel extends NotificationEventModel 
{

    /**
     * Constructor.  Creates model with name for this message display.
     * @param controller the headset controller
     */    
    public NotificationSecondIncomingCallModel(HeadsetController controller)
    {
        // The name passed here identifies this model for its message display; eventId and
        // phraseIndex are set after the super call so they replace any values the superclass
        // constructor assigned.
        super(controller, "NotificationSecondIncomingCall");
        
        eventId = 9;
        
        phraseIndex = 5530;

        // Entries 0, 1 and 2 are stored as boxed Integers because methodList holds objects.
        methodList.add(new Integer(0));
        methodList.add(new Integer(1));
        methodList.add(new Integer(2));
    }

    /**
     * Clean up resources.
     */
    protected void dispose() 
    {
        // The list is emptied before the superclass disposes, so this model's entries are gone
        // before any base clean up runs.
        methodList.clear();
        super.dispose();
    }

}
