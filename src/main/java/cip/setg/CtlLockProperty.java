package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/** Boolean property holding the CTL lock state.
 */
public class CtlLockProperty
    extends BooleanProperty
{
    /** Property listener that watches the IP stacks state. */
    protected IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            // Only the IP stacks state property is acted on; other property names are ignored.
            String theName = property.getName();
            if (theName.equals("device.settings.network.ipstacksstate"))
            {
                // Any change of the IP stacks state sets the lock again
                setValue(true);
            }
        }

        public void propertyRemoved(Property property)
        {
        }

        public void propertyAdded(Property property)
        {
        }
    };

    /** Creates the property with the given value. */
    public CtlLockProperty(boolean value)
    {
        super(value);
    }

    /** Default constructor. */
    public CtlLockProperty()
    {
        super();
    }

    /** Initializes the property by adding a listener
    * to the system manager so if the value changes,
    * we are notified and updated with the latest information
    */
    public void initialize()
    {
        super.initialize();
        // The listener is registered under the IP stacks state name, so any change to that state
        // sets the lock back to true.
        SystemManager.getPropertyManager().addListener(propertyListener,
            "device.settings.network.ipstacksstate");
    }

    /** Removes this property listener. */
    public void dispose()
    {
        super.dispose();
        // The listener is removed under the same name it was added with, so it stops receiving
        // changes after dispose.
        SystemManager.getPropertyManager().removeListener(
            propertyListener, "device.settings.network.ipstacksstate");
    }
}
