/*
 * Lists up to ten configured help desk contacts read from numbered device properties and dials the
 * chosen number through a dial reservation. initialize builds the list from name and number pairs
 * and then sets up the DialReservationProxy. pauseMe, updateMe and callComplete pause the
 * reservation, while resumeMe and a focused keypad selection register and resume it again. On
 * keypad devices, selecting an entry loads its number into the reservation and the CALL feature
 * dials it; on touch devices a tap dials the tapped entry at once. dial takes the off-hook call's
 * line, or else an available one, and hands the number to the reservation.
 */
package cip.msg;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sipcc.ObservedCallList;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

public final class HelpDeskItemListModel extends SLMenuModel
    implements DialReservationIF
    {

    static final String         pageId   = "HelpDesk";

    /**
     * When this is null, getStringProperty returns empty strings and the list stays empty.
     */
    private PropertyManagerServices propertyManager = null;

    /**
     * The instance of the DialerReservationIF being used here to get a
     * reservation for making calls.
     */
    protected DialReservationProxy dialerReservation = null;

    /**
     * Prefixes only; createMenuItems appends the index, so index 3 reads
     * device.settings.config.helpdesk.name3 and device.settings.config.helpdesk.number3.
     */
    private static String HELP_DESK_Call_NAME    = "device.settings.config.helpdesk.name";
    private static String HELP_DESK_Call_NUMBER = "device.settings.config.helpdesk.number";

    /**
     * Number of indexed name and number pairs scanned, indices 0 through 9.
     */
    private static int MAX_HELP_DESK_LINE = 10;

    /**
     * Sole constructor.
     */
    public HelpDeskItemListModel()
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(8383));
        propertyManager = SystemManager.getPropertyManager();
    }

    protected Feature[] getFeatures()
    {
        // Call features are offered only when there is an entry to dial; an empty list offers only
        // back.
        if (getSize() > 0)
        {
            return MenuFeatureSets.callFeatureSet;
        }
        else
        {
            return MenuFeatureSets.backFeatureSet;
        }
    }

    protected void initialize()
    {
        // Items are built before features because getFeatures depends on the list size.
        createMenuItems();
        setDynamicFeatures(getFeatures());

        // The reservation is created after the list; if it starts paused it is registered and
        // resumed right away so that selections can load dial strings.
        dialerReservation = new DialReservationProxy(this,
                        getApplicationProxy());
        if (dialerReservation != null)
        {
            dialerReservation.initialize();
            if (dialerReservation.isPaused())
            {
                dialerReservation.register();
                dialerReservation.resume();
            }
        }
    }

    protected void dispose()
    {
        // Disposed and cleared before the base dispose, so the null checks in later callbacks skip
        // it.
        if (dialerReservation != null)
        {
            dialerReservation.dispose();
            dialerReservation = null;
        }
        super.dispose();
    }

    protected void createMenuItems()
    {
        removeAllElements();
        int count = 0;
        theList = getList();

        String name="";
        String number="";

        // Entries with an empty number are skipped, so gaps leave no blank rows and positions stay
        // contiguous; numbers set only at indices 2 and 7 give positions 0 and 1.
        for(int index = 0;index < MAX_HELP_DESK_LINE;index++)
        {
            name =getStringProperty(HELP_DESK_Call_NAME + String.valueOf(index));
            number=getStringProperty(HELP_DESK_Call_NUMBER + String.valueOf(index));

            if(!number.isEmpty())
            {
                // Without a name the number itself is the label; both branches pass the number in
                // the same argument position, and only the displayed text differs.
                if(name.isEmpty())
                {
                    ListItemModel tempItem = new ListItemModel(1,
                                                               "",
                                                               count++,
                                                               number,
                                                               number,
                                                               null,
                                                               true,
                                                               false,
                                                               null,
                                                               0,
                                                               false);
                    theList.addLast( tempItem );
                }
                else
                {
                    ListItemModel tempItem = new ListItemModel(
                                    1, "", count++,
                                    name, number, null, true, false, null, 0, false);
                    theList.addLast( tempItem );
                }
            }
        }
    }

    protected void pauseMe()
    {
        // Before initialize nothing is paused, not even the base menu.
        if (!isInitialized())
        {
            return;
        }
        if (dialerReservation != null)
        {
            dialerReservation.pause();
        }
        super.pauseMe();
    }

    protected void resumeMe()
    {
        if (dialerReservation != null)
        {
            // Registers before resuming, the same order used in initialize and onItemSelected.
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.resumeMe();
    }

    public void updateMe()
    {
        // pause the dial reservation
        if (dialerReservation != null)
        {
            // Only pauses here; resumption comes from resumeMe or a later focused selection.
            dialerReservation.pause();
        }
    }

    /**
     * When a list item is selected, we do dialString reservation
     */
    protected void onItemSelected(ListItemModel selected)
    {
        // Reads the item at the current selected index rather than using the parameter.
        ListItemModel item = (ListItemModel) getListItem(getSelectedIndex());
        // Only keypad devices preload the dial string on selection; touch devices dial on tap in
        // invokeTouchFeature.
        if ( !DeviceInputCapabilities.supportsTouch())
        {
            if (item != null)
            {
                if (dialerReservation != null)
                {
                    if (dialerReservation.isPaused())
                    {
                        // A paused reservation is revived only while the application has focus;
                        // the dial string is set either way.
                        if (getApplicationProxy().isAppInFocus())
                        {
                            dialerReservation.register();
                            dialerReservation.resume();
                        }
                    }

                    String num = item.getLabelValue();
                    dialerReservation.setDialString(num);
                }
            }
        }
    }

    /**
     * No submenus: entries dial instead of opening children.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    /**
     * Invokes appropriate feature on the currently selected item.
     * 
     * @param feature the feature being invoked
     */
    protected void featureInvoked(Feature feature, int context)
    {
        Object action = feature.getData();

        if (action.equals(Features.CALL))
        {
            // Dials whatever string the last keypad selection or tap stored in the reservation.
            dial(dialerReservation.getDialString());
        }
        else
        {
            super.featureInvoked(feature, context);
        }
    }

    /**
     * Defines interaction with touch events (tap, etc).
     * 
     * @param feature the touch feature being invoked
     * @param state the new state of the touch feature
     */
    protected void invokeTouchFeature(TouchFeature feature, int state)
    {
        int eventTarget = feature.getTouchEvent().getTarget();
        int index = feature.getTouchEvent().getIndex();

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                            "invokeTouchFeature", " target: " + eventTarget
                                            + " index " + index);

        }
        // A tap on an entry dials its number.
        if (eventTarget == 1)
        {
            ListItemModel item = (ListItemModel) getListItem(index);
            String dialStr = item.getLabelValue();

            // Storing the string as well as dialing it means a later CALL feature dials the same
            // number.
            dialerReservation.setDialString(dialStr);
            dial(dialStr);
        }
        else
        {
            super.invokeTouchFeature(feature, state);
        }
    }

    private void dial(String dialStr)
    {
        int linst;
        // An existing off-hook call's line is reused; otherwise the call agent is asked for an
        // available line with argument 0.
        CallHandle offHookCallHandle = ObservedCallList.getOffHookCall();

        if (offHookCallHandle != null)
        {
            linst = offHookCallHandle.getLineInstance();
        }
        else
        {
            linst = CallAgent.getInstance().findAvailableLineInstance(0);
        }

        // -1 from either source means no line: the error is traced and nothing is dialed.
        if (linst == -1)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                                "dial", "cannot get available line");
            }
        }
        else
        {
            if (dialerReservation != null)
            {
                // Sends the whole number at once on the chosen line.
                dialerReservation.dialEnblocOnLine(linst, dialStr);
            }
        }
    }

    /**
     * Gets the string property value for the given property name
     * 
     * @param propName The property name
     * @return Current string property value 
     */
    private String getStringProperty(String propName)
    {
        // An empty string stands for both an absent property and a null manager, so callers only
        // need isEmpty; the cast expects the property to be a StringProperty.
        String strPropValue = "";
        if ((propertyManager != null) && (propertyManager.propertyExists(propName)))
        {
            strPropValue = ((StringProperty) propertyManager
                            .getProperty(propName)).getValue();
        }
        return strPropValue;
    }

    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
    {
        // Delegates subscriptions to this menu's application proxy, and unsubscribe below removes
        // them the same way.
        return getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy proxy)
    {
        getApplicationProxy().unsubscribe(proxy);
    }

    // The following are DialReservation callbacks

    /**
     * We entered an empty string for a dial action
     */
    public void emptyStrDialed()
    {
    }

    /**
     * A Call was in progress due to dialing or transferring
     */
    public void callBusy()
    {
    }

    /**
     * Callback to indicate success of starting a call
     */
    public void callComplete()
    {
        // pause dial reservation
        if (dialerReservation != null)
        {
            dialerReservation.pause();
        }
    }

    /**
     * This callback indicates that some error occurred when trying to start
     * calling session.
     */
    public void callError()
    {
    }
}
