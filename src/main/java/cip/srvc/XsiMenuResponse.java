package cip.srvc;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlMenuObject;

import java.util.ListIterator;

/**
 * This is response of the menu resource type. It is responsible for using
 * a menu response to handle the menu logic.
 * <p>
 */
final class XsiMenuResponse extends XsiResponseAdapter
                        implements MenuIF
{

    /**
     * The menu response.
     */
    private MenuIF menuResponse;

    /**
     * Flag to indicate whether any of the menu items are dialable, in which case
     * the 'Select' softkey needs to be displayed.
     */
    private boolean hasDialableMenuItem;

    /**
     * The selected item
     */
    private ListItemModel activatedItem;

    /**
     * Constructor that compiles a menu response.
     */
    XsiMenuResponse(XsiRequestor xsiRequestor, HttpClientResponse response,
            XmlDisplayableObject disp)
    {

        super(xsiRequestor,response,disp);

        hasDialableMenuItem = false;
        menuResponse = MenuResponse.NULL_MENU_RESPONSE;

    }


    /**
     * Gets the response type of this response instance.
     *
     * @return int the type of this response instance.
     */
    @Override
    public int getResponseType()
    {

        return 5;

    }


    /**
     * This method processes the menu response to csi expects.
     * The order of the items come off the order defined in the xml document.
     */
    @Override
    void processResponse()
    {

        XmlMenuObject dispMenu = (XmlMenuObject)xsiDispObject;
        String uri;
        // The items are built only while the null menu is in place, so reprocessing does not
        // rebuild the menu. dispose puts the null menu back.
        if (menuResponse.equals(MenuResponse.NULL_MENU_RESPONSE))
        {

            // Get the menu elements
            XmlMenuItemElement[] elements = dispMenu.getMenuItems();
            for (int i=0; i < elements.length; i++)
            {
                uri = elements[i].getUrl();
                // This calls the base check directly, because the override below depends on the
                // selected item, and no menu exists yet at this point.
                if (super.isDialableUri(uri))
                    hasDialableMenuItem = true;

            } // for

            // Generate the menu, place this class as the source for responses
            menuResponse = new MenuResponse(elements,dispMenu.getTitle(),dispMenu.getPrompt(),this);
            menuResponse.initialize();

        } // if


        /* evaluate the feature set
         * reset the call features based on the menu itme
         */
        Feature[] features = new Feature[3];
        features[0] = Features.createApplicationFeature(Features.EXIT);
        features[1] = Features.createApplicationFeature(Features.SELECT);

        // Removes right side button 'Select' in case of touch-enabled devices
        if (DeviceInputCapabilities.supportsTouch() == true)
        {
            // On touch devices Select is never offered, whatever the items contain.
            features[1] = null;
        }
        else if (hasDialableMenuItem == true)
        {
            if (isMenuDialable( (ListItemModel) get(getSelectedIndex())))
            {
                // A dialable selection ties Select to the call features flag. Otherwise Select
                // keeps whatever default state it was created with.
                features[1].setEnabled(callFeaturesEnabled
                        .getValue());
            }
        }

        // The clear feature is only enabled for the call history menus
        if (isCallHistoryMenuItem( (ListItemModel) get(getSelectedIndex())))
        {
            features[2] = Features
                    .createApplicationFeature(Features.CLEAR);
        }
        else
        {
            features[2] = null;
        }

        setDefaultFeatures(features);

        super.processResponse();

    }


    /**
     * Determines if this selected uri is dialable. Some menu items may contain prompts.
     *
     * @param uri the uri to check for dialable information.
     * @return true if the uri is dialable, otherwise false.
     */
    @Override
    protected boolean isDialableUri(String uri)
    {

        if (isMenuDialable((ListItemModel)get(getSelectedIndex())))
        {
            if (uri.equals(""))
                return false;

            // clean up the uri to be a macro.
            XsiMacro macro = new XsiMacro(uri);
            if (macro.isValid()==false)
                return false;

            // This is the length of the prefix, used to take the key name that follows it in each
            // sub-macro.
            int prefix = "SoftKey:".length();

            ListIterator iterator = macro.getUriList().listIterator();
            String subMacro;
            while (iterator.hasNext())
            {
                subMacro = (String)iterator.next();
                // Any sub-macro of "SoftKey:Select" makes the uri count as dialable, even when the
                // macro has no dial part.
                if (subMacro.startsWith("SoftKey:"))
                    if (subMacro.substring(prefix,subMacro.length()).equals(
                            "Select") == true)
                        return true;

            } // while

        }

        return super.isDialableUri(uri);

    }


    /**
     * Determines if the selected menu item is dialable. It has to be dialable and sent in the menu,
     * which is something that the menu can send. This also indicates that the select soft key
     * can be shown.
     *
     * @param item the menu item that is selected to be checked.
     * @return true if the item is dialable, otherwise false.
     */
    protected boolean isMenuDialable(ListItemModel item)
    {

        if (item == null)
            return false;

        // If no item was found dialable during processResponse, every item is treated as not
        // dialable without checking its uri.
        if (hasDialableMenuItem == false)
            return false;

        String uri = (String)item.getData();

        return super.isDialableUri(uri);

    }


    /**
     * Determines if the selected menu item is a call history item.
     */
    private final boolean isCallHistoryMenuItem(ListItemModel item)
    {

        // Just because this is a call history menu item doesn't mean it came from
        // CCM. We cannot make any assumption if was sent down in the XML.
        // Also, there is no way of checking whether the sender of the menu is
        // CCM or not.

        boolean isHistoryItem;
        if (item == null)
            return false;

        if (item.getData() instanceof String == true)
        {
            String uri = (String)item.getData();
            // An intercom history item counts only when the device supports intercom.
            isHistoryItem = uri.startsWith("Application:");

            if ( (isHistoryItem == true) &&
                 (uri.equals("Application:Cisco/MissedCalls") ||
                            uri.equals("Application:Cisco/ReceivedCalls") ||
                            uri.equals("Application:Cisco/PlacedCalls") ||
                    (uri.equals("Application:Cisco/IntercomCalls") &&
                     DeviceLines.supportsIntercom() == true) ))
            {
                return true;
            }

        }

        return false;

    }


    /**
     * Override to process the menu feature specifically.
     */
    @Override
    public boolean menuFeatureInvoked(Feature feature, int status)
    {

        return menuResponse.menuFeatureInvoked(feature,status);

    }


    /**
     * This method is called when a feature is invoked. The 'Select' feature runs the macro
     * of the selected menu item.
     *
     * @param feature The feature being invoked.
     * @param status the status indicating the state of the response.
     */
    @Override
    void featureInvoked(Feature feature, int status)
    {

        // Check for the select feature
        if (feature.getData().equals(Features.SELECT))
        {

            activatedItem = (ListItemModel)get(getSelectedIndex());
            if (activatedItem != null)
            {

                String uri = activatedItem.getData().toString();
                // An empty uri does nothing at all, and no warning is logged for it.
                if (uri.equals(""))
                    return;

                // clean up the uri to be a macro
                XsiMacro macro = new XsiMacro(uri);
                if (macro.isValid()==false)
                {
                    if (TraceDefaults.checkLevel(Level.WARN)==true)
                        TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                            "Macro:("+uri+")" + "is INVALID"+")\n");
                    return;
                }

                ListIterator iterator = macro.getUriList().listIterator();
                String subMacro;
                while (iterator.hasNext())
                {

                    subMacro = (String)iterator.next();
                    // Each sub-macro runs in order: web uris are requested, dial uris are fired,
                    // and anything else is handed to the uri registry.
                    if (subMacro.startsWith("http:") || subMacro.startsWith("https:"))
                        makeHttpRequest(subMacro);
                    else
                        if (containsDialUri(subMacro))
                            uriFired(subMacro,null);

                        // See if this uri is handled by any registry
                        else
                            UriRegistry.executeUri(subMacro);

                } // while

            } // activatedItem != null
        }
        else
        {
            super.featureInvoked(feature,status);
        }

    }


    /**
     * Initializes this resource following download. It just allows the menu to realite nicely.
     */
    @Override
    public void initialize()
    {

        // The menu is initialized before the base class.
        menuResponse.initialize();
        super.initialize();

    }


    /**
     * Disposes this resource in shutting down.
     */
    @Override
    public void dispose()
    {

        menuResponse.dispose();
        // Resetting to the null menu lets processResponse build the items again if it runs after
        // disposal.
        menuResponse = MenuResponse.NULL_MENU_RESPONSE;

        super.dispose();

    }


    /**
     * This will activate the menu item in the list.
     * This override allow subclasses any processing required before hand.
     *
     * @param item the index to select the intem on.
     */
    @Override
    public void activate(int item)
    {

        menuResponse.activate(item);

    }


    /**
     * Returns the activated item.
     *
     * @return the activated item.
     */
    @Override
    public ListItemModel getActivatedItem()
    {

        return menuResponse.getActivatedItem();

    }


    /**
     * Notification that a child has closed
     *
     * @param eventUrl The eventUrl of the closing child.
     */
    @Override
    public void childRemoved(String eventUrl)
    {

        menuResponse.childRemoved(eventUrl);

    }


    /**
     * This method is used to check if the uri corresponds to a dialable uri.
     *
     * @param uri The uri that needs to be checked for being a dialable uri.
     * @return boolean True if the uri is dialable , False otherwise.
     */
    public static final boolean containsDialUri(String uri)
    {

        // This is a prefix match and is case-sensitive, so "dial:" is not treated as dialable.
        if( uri.startsWith("Dial:") ||
                uri.startsWith("EditDial:") ||
                uri.startsWith("DialLine:") ||
                uri.startsWith("SendDigits:"))
                    return true;

        else
            return false;

    }


    /**
     * This method is auto notified when an item in the menu is selected. It determines the
     * state of the the select soft key.
     *
     * @param item the item that is selected
     */
    @Override
    public void onItemSelected(Object item)
    {

        // Identify if the selected item is a dialable menu item.
        if (hasDialableMenuItem == true)
        {
            // The softkeys are recomputed on every selection, because whether Select applies
            // depends on the newly selected item.
            setDynamicFeatures(getFeatures());
        }

        // notify the menu listener
        menuResponse.onItemSelected(item);

    }


    /**
     * Sets the menu reference. This is used to set the menu manually of this listener.
     *
     * @param menuResponse the menu response to replace the existing menu
     */
    @Override
    public void setMenuReference(MenuResponse menuResponse)
    {

        this.menuResponse = menuResponse;

    }


}
