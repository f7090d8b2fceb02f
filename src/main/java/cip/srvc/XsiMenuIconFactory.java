package cip.srvc;

import cip.app.State;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class defines the icon factory for the Xsi menu.
 * <p>
 */
final class XsiMenuIconFactory
{

    /**
     * The maximum number of Xsi icons
     */
    private static final int MAX_RESOURCE_ICONS = 20;

    /**
     * The maximum number of custom states allowed
     */
    private static final int MAX_CUSTOM_STATES  = 10;

    /**
     * The current allocated states in the system
     */
    private static State[] CURRENT_STATES       = new State[MAX_CUSTOM_STATES];

    /**
     * The isntance of the default factory.
     */
    private static XsiMenuIconFactory theFactory;

    /**
     * The local icon table
     */
    private Hashtable icons;

    /**
     * The resource identifier table
     */
    private static final Hashtable RESOURCE_TABLE = new Hashtable(MAX_RESOURCE_ICONS);
    static
    {

        if (XsiCapabilities.supportsIcons()==true)
        {
            RESOURCE_TABLE.put(XsiResourceStates.SECURE_ICON_STATE.getName(),    "iconSecurecall");
            RESOURCE_TABLE.put(XsiResourceStates.AUTHENTICATED_ICON_STATE.getName(), "iconAuthenticated");
            RESOURCE_TABLE.put(XsiResourceStates.CONNECTED_ICON_STATE.getName(), "iconConnected");
            RESOURCE_TABLE.put(XsiResourceStates.ON_HOOK_ICON_STATE.getName(),   "iconOnhook");
            RESOURCE_TABLE.put(XsiResourceStates.OFF_HOOK_ICON_STATE.getName(),  "iconOffhook");
            RESOURCE_TABLE.put(XsiResourceStates.MESSAGES_ICON_STATE.getName(),  "iconMessages");
            RESOURCE_TABLE.put(XsiResourceStates.IN_USE_ICON_STATE.getName(),    "iconInuse");
            RESOURCE_TABLE.put(XsiResourceStates.HEADSET_ICON_STATE.getName(),   "iconHeadset");
            RESOURCE_TABLE.put(XsiResourceStates.HANDSET_ICON_STATE.getName(),   "iconHandset");
            RESOURCE_TABLE.put(XsiResourceStates.SPEAKER_ICON_STATE.getName(),   "iconSpeaker");
            RESOURCE_TABLE.put(XsiResourceStates.LOCKED_ICON_STATE.getName(),    "iconLocked");
            RESOURCE_TABLE.put(XsiResourceStates.UNLOCKED_ICON_STATE.getName(),  "iconUnlocked");
            RESOURCE_TABLE.put(XsiResourceStates.RING_IN_ICON_STATE.getName(),   "iconRingin");
            RESOURCE_TABLE.put(XsiResourceStates.HOLD_ICON_STATE.getName(),      "iconHold");
            RESOURCE_TABLE.put(XsiResourceStates.CHECKED_ICON_STATE.getName(),   "iconChecked");
            RESOURCE_TABLE.put(XsiResourceStates.UNCHECKED_ICON_STATE.getName(), "iconUnchecked");
            RESOURCE_TABLE.put(XsiResourceStates.RADIO_ON_ICON_STATE.getName(),  "iconRadioOn");
            RESOURCE_TABLE.put(XsiResourceStates.RADIO_OFF_ICON_STATE.getName(), "iconRadioOff");
            RESOURCE_TABLE.put(XsiResourceStates.THROBBER_ICON_STATE.getName(), "spinner");
        }

    }

    private Hashtable downloadedIcons;


    /**
     * The constructor for this object.
     */
    XsiMenuIconFactory()
    {

        icons           = new Hashtable(MAX_CUSTOM_STATES);
        downloadedIcons  = new Hashtable();

    }


    /**
     * Gets the state based on the index passed in.
     *
     * @param index the index into the state array.
     * @return the state allocated in the array o rnull if not there.
     */
    protected static State getState(int index)
    {

        // Out-of-range indexes, negative ones included, give null instead of throwing, so callers
        // can probe any slot without checking bounds first.
        if (index < 0 || index >= CURRENT_STATES.length)
            return null;

        return CURRENT_STATES[index];

    }


    /**
     * Registers the passed in icon factory as the current one.
     *
     * @param factory the icon factory to be added.
     */
    protected static void register(XsiMenuIconFactory factory)
    {

        // Registering the factory that is already current does nothing, so repeated calls never
        // clear and reload the same icons.
        if (theFactory == null || !theFactory.equals(factory))
        {
            // The previous factory is unregistered first, so only one factory's icons are held as
            // current at any time.
            if (theFactory != null)
                unregister(theFactory);

            theFactory = factory;

            Enumeration keys = factory.icons.keys();
            State state;
            int index;
            while (keys.hasMoreElements())
            {
                state = (State)keys.nextElement();
                // Each icon this factory recorded is put back into its download table, keyed by
                // the state id.
                factory.addIcon2Table(state,factory.icons.get(state).toString());
                // A numeric state name is a decimal slot number below MAX_CUSTOM_STATES. A
                // non-numeric name is skipped, as addIcon already set its slot, and an out-of-range
                // number throws ArrayIndexOutOfBoundsException.
                try
                {
                    index = Integer.parseInt(state.getName());
                    CURRENT_STATES[index] = state;
                }
                catch (NumberFormatException e)
                {
                }
            }

        }

    }


    /**
     * Unregisters the passed in icon factory as the current one.
     *
     * @param factory the icon factory to be removed.
     */
    protected static void unregister(XsiMenuIconFactory factory)
    {

        // This dereferences theFactory, so it needs a registered factory. Passing a factory that
        // is not current leaves everything unchanged.
        if (theFactory.equals(factory))
        {
            for (int i=0; i < CURRENT_STATES.length; i++)
                if (CURRENT_STATES[i] != null && theFactory.icons.containsKey(CURRENT_STATES[i]))
                    CURRENT_STATES[i] = null;

            Enumeration keys = theFactory.icons.keys();
            while (keys.hasMoreElements())
                factory.removeIcon((State)keys.nextElement(),false);

            theFactory = null;
        }

    }


    /**
     * Gets the current icon factory instance.
     *
     * @return the icon factory instance.
     */
    protected static XsiMenuIconFactory getFactory()
    {

        return theFactory;

    }


    /**
     * Adds the icon located in the index for the given resource string. If the resource string
     * has no matching state, the broken icon is added at the index instead.
     *
     * @param index the index to set the icon on.
     * @param resourceString the resource string fro to get the icon.
     */
    protected void addIcon(int index, String resourceString)
    {

        // Get the state value for the match
        State state = XsiResourceStates.getState(resourceString);
        // Only names in the resource table with a known state are recorded in the icon table. Any
        // other name falls through to the broken icon.
        if (state!=null && RESOURCE_TABLE.get(resourceString)!=null)
        {

            // Get the icon for this and set it into the index
            String icon = (String)RESOURCE_TABLE.get(resourceString);

            icons.put(state,icon);
            addIcon2Table(state,icon);
            // The index is not range-checked, so a value outside 0 to MAX_CUSTOM_STATES - 1 throws
            // ArrayIndexOutOfBoundsException.
            CURRENT_STATES[index] = state;

        }
        // Otherwise set it with the broken icon
        else
            addIcon2Table(index,"iconBroken");

    }


    /**
     * Adds the icon at the index position into the tables.
     *
     * @param index the index of the tablr to add to.
     * @param icon the icon to add.
     */
    protected void addIcon2Table(int index, String icon)
    {

        // The slot number, as a decimal string, is used as the state name. For example, index 3
        // looks up the state named "3". If no such state exists, nothing is stored.
        State state = XsiResourceStates.getState(Integer.toString(index));
        if (state != null)
        {
            icons.put(state,icon);
            addIcon2Table(state,icon);
            CURRENT_STATES[index] = state;
        }

    }


    /**
     * Adds an icon to the tabel based on the state.
     *
     * @param state the state to register.
     * @param icon the icon at this state.
     */
    protected void addIcon2Table(State state, String icon)
    {

        // Entries are keyed by the state's numeric id, not by its name, which is how getIcon(int)
        // looks them up.
        if (state!=null)
            downloadedIcons.put(new Integer(state.getId()),icon);

    }



    /**
     * Removes the icon at the specified state.
     *
     * @param state the state to remove.
     * @param notify also remove the downloaded icon of the state.
     */
    protected void removeIcon(State state, boolean notify)
    {

        if (state!=null)
        {
            icons.remove(state);

            if (notify)
                downloadedIcons.remove(new Integer(state.getId()));
        }

    }


    /**
     * Cleans up the data associated with this factory. It removes the elements it references
     * in the array.
     */
    void dispose()
    {

         // Only the current factory clears the shared slots, so disposing a factory that is not
         // registered leaves the other factory's states in place.
         if (equals(theFactory))
            for (int i=0; i < CURRENT_STATES.length; i++)
            {
                if (CURRENT_STATES[i] != null)
                {
                    // With notify true, the downloaded icon is dropped as well, so getIcon returns
                    // null afterwards for these states.
                    removeIcon(CURRENT_STATES[i],true);
                    CURRENT_STATES[i] = null;
                }
            }

    }


    /**
     * Retrieves the icon name for the given  state
     *
     * @param state the state to get the icon name of.
     * @return the icon distribution name.
     */
    String getIcon(int state)
    {

        // Returns null when no icon has been stored for this id.
        return (String)downloadedIcons.get(new Integer(state));

    }


    /**
     * Retrieves the icon name for the given  state
     *
     * @param state the state to get the icon name of.
     * @return the icon distribution name.
     */
    String getIcon(State state)
    {

        // A null state throws NullPointerException here.
        return getIcon(state.getId());

    }


}
