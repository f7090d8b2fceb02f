package cip.vpn;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

/**
 * Vpn Login screen to notify the phone user that the VPN is about to be initiated.  Provides screens for
 * the phone user to enter authentication credentials for the VPN.
 */
public class VpnLoginModel extends SLEditMenuModel
{
    public static final int USERNAME_PASSWORD   = 0;
    public static final int PASSWORD_ONLY       = 1;

    /**
     * Fixed after construction: every later branch that indexes the list assumes the layout chosen
     * from this value.
     */
    private final int authMethod;
    ListItemModel[] theMenuItems;
    private String thePrompt;
    private Feature cancelFeature = Features.createApplicationFeature(Features.CANCEL);
    private Feature signInFeature = Features.createApplicationFeature(Features.SIGN_IN);
    private Feature clearAllFeature = Features.createApplicationFeature(Features.CLEAR_ALL);
    private Feature[] myFeatureSet = new Feature[4];
    /**
     * Static, so every instance shares it; it is set while a sign-in attempt is in progress and
     * cleared when that attempt is cancelled.
     */
    public static boolean connectingScreenShowing = false;

    private Vpn vpn = Vpn.getInstance();

    private static VpnLoginModel _instance = null;

    /**
     * Constructor
     * @param authMethod indicates the type of authentication the screen should be constructed for
     */
    public VpnLoginModel (int authMethod)
    {
        super ("VpnLogin");

        // unknown auth methods fall back to username and password
        if ((authMethod != USERNAME_PASSWORD) && (authMethod != PASSWORD_ONLY))
        {
            authMethod = USERNAME_PASSWORD;
        }
        this.authMethod = authMethod;

        setFocusElement("LIST");    // Set focus on the list
        // Each new screen replaces the previous instance, and dispose() clears it, so
        // getInstance() can return null.
        _instance = this;
    }

    /**
     * Singleton access
     * @return instance of this class
     */
    public static VpnLoginModel getInstance()
    {
        return _instance;
    }

    /**
     * Initialize the model menu here
     */
    protected void initialize()
    {
        // setup the menu items
        final List list = new DoublyLinkedList();
        // The index counts up from zero, so the password item is at 1 with a username and at 0
        // without one; activated() and getFeatures() depend on this order.
        int index = 0;

        // Build the list items based on the authMethod that applies...
        if (authMethod == USERNAME_PASSWORD)
        {
            // First item is an editable inputItem for the username
            final ListItemModel usernameItem = new InputItemModel("vpnloginid", index++, KateProperty.KATE_ALPHA, getProperty("device.vpn.username"));
            usernameItem.setLabel (PhraseTags.getPhraseText(1245));
            list.add(usernameItem);
            setPrompt(PhraseTags.getPhraseText(1127));
        }
        else
        {
            setPrompt(PhraseTags.getPhraseText(839));
        }

        // Both Username-Password and Password-Only

        final ListItemModel passwordItem = new StringPasswordModel("vpnloginpw", index++,  getProperty("device.passwd"));
        passwordItem.setLabel(PhraseTags.getPhraseText(504));

        list.add(passwordItem);

        // Saved here so stopConnectionAttempt() can put back the prompt that the connecting text
        // replaced.
        thePrompt = getPrompt();

        // While credentials are being changed, cancel keeps whatever enabled state it already had;
        // otherwise it is enabled only when auto network detection is off.
        if (!Vpn.change)
        {
            if (((BooleanProperty)getProperty("device.settings.config.vpngroup.autonetdetect")).getValue())
            {
                cancelFeature.setEnabled(false);
            }
            else
            {
                cancelFeature.setEnabled(true);
            }
        }

        // use the following method, else these list properties won't be used properly.
        updateListEditable (list);

        setMenuItems(list);

        // Compute the dynamic or enabled/disabled features
        final Feature[] theFeatures = getFeatures();
        setDynamicFeatures (theFeatures);
    }

    /**
     * Anytime the Present() method is invoked, this method will be called
     */
    protected void activate()
    {
        super.activate();

    }

    /**
     * Inform the model the specified menu item has been activated
     * @param index the menu item index that was activated
     */
    protected void activated(int index)
    {
        super.activated(index);

        // The cursor goes to the first empty field: the username if it is blank, otherwise the
        // password if it is blank, otherwise back to the username.
        if (authMethod == USERNAME_PASSWORD)
        {

            // Both casts rely on the password item being an InputItemModel as well as the username
            // item.
            final InputItemModel usernameItem = (InputItemModel) theList.get().get(0);
            final InputItemModel passwordItem = (InputItemModel) theList.get().get(1);

            final boolean usernameIsSet = (usernameItem.getDataString().length() > 0);
            final boolean passwordIsSet = (passwordItem.getDataString().length() > 0);


            if (!usernameIsSet)
            {
                setSelectedIndex(0);
            }
            else
            {
                if (!passwordIsSet)
                {
                    setSelectedIndex(1);
                }
                else
                {
                    setSelectedIndex(0);
                }
            }
        }
        else    // Password Only
        {
            // In password-only mode the single password item is at index 0.
            setSelectedIndex(0);    // Only control and it corresponds to 0 index
        }
    }

    /**
     * Anytime the model's list of menu items are selected ...
     * @param listItemModel model that has been selected
     */
    protected void onItemSelected (final ListItemModel listItemModel)
    {
        // if a text entry field, perform the default action.
        if (listItemModel instanceof InputItemModel)
        {
            // Only input fields trigger the default action; other item types are ignored.
            performDefaultAction ();
            return;
        }
    }

    /**
     * Anything done here to free up resources, let go of references, etc...
     */
    protected void dispose()
    {
        super.dispose();
        // Clears the static singleton after base cleanup, so getInstance() returns null from then
        // on.
        _instance = null;
    }

    /**
     * Compute the dynamic or enabled/disabled features
     * @return the array of features
     */
    protected Feature[] getFeatures()
    {

        // While connecting, only the enabled state of cancel is left unchanged; the edit features
        // stay disabled whatever the fields hold.
        if (connectingScreenShowing)
        {
            // Don't allow sign in, backspace or clear all
            signInFeature.setEnabled(false);
            bkspFeature.setEnabled(false);
            clearAllFeature.setEnabled(false);
        }
        else
        {
            if (authMethod == USERNAME_PASSWORD)
            {
                final InputItemModel usernameItem = (InputItemModel) theList.get().get(0);
                final InputItemModel passwordItem = (InputItemModel) theList.get().get(1);

                final boolean usernameIsSet = (usernameItem.getDataString().length() > 0);
                final boolean passwordIsSet = (passwordItem.getDataString().length() > 0);

                // Sign-in needs both fields to be non-empty, while clear-all needs only one.
                signInFeature.setEnabled(usernameIsSet && passwordIsSet);
                clearAllFeature.setEnabled(usernameIsSet || passwordIsSet);
            }
            else if (authMethod == PASSWORD_ONLY)
            {
                // In password-only mode the password item is the only entry, at index 0.
                final boolean passwordIsSet = (((InputItemModel) theList.get().get(0)).getDataString().length() > 0);

                signInFeature.setEnabled( passwordIsSet );
                clearAllFeature.setEnabled(passwordIsSet);
            }
        }

        // The order is fixed: cancel, sign-in, backspace, clear-all. The same array is reused on
        // every call, not copied.
        myFeatureSet[0] = cancelFeature;
        myFeatureSet[1] = signInFeature;
        myFeatureSet[2] = bkspFeature;
        myFeatureSet[3] = clearAllFeature;

        return (myFeatureSet);
    }

    /**
     * Anytime the Feature has been invoked by the user
     * @param feature the Feature
     * @param index   index of the menu item currently selected
     */
    protected void featureInvoked(final Feature feature, final int index)
    {

        // Features are matched by their data value, not by object identity.
        if(feature.getData().equals(Features.SIGN_IN))
        {
            // stop the edit
            processApply();

            // display connecting screen to denote an attempt to sign in ...
            displayConnectingScreen();

            // Reset the user cancel flag
            Vpn.userInitiateCancel = false;

            final VpnStateProperty vpnState = (VpnStateProperty) getProperty ("device.vpn.state");

            // if in change status
            if (Vpn.change)
            {
                // If the state is 4 or 5 during a credential change, the open tunnel is closed;
                // otherwise the change flag is cleared.
                if((vpnState.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) || (vpnState.getValue() == VpnStateProperty.VPN_STATE_CONNECTING))
                {

                   VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(1184));
                }

                else
                {
                    Vpn.change = false;
                }
            }

            else
            {
                // Starts connecting only for a first sign-in, not for a credential change.
                VpnStateHandler.handleVPN_CONNECTING_STATE();
            }

        }

        // got CANCEL
        else if(feature.getData().equals(Features.CANCEL))
        {

            // if we have already started an attempt to connect, go back to the login screen
            if (connectingScreenShowing)
            {
                // stop trying to connect
                Vpn.userInitiateCancel = true;
                stopConnectionAttempt();
            }
            else
            {
                // stop the edit and restore previous userid and password
                stopEdit();
                // On a cancelled credential change, the previous user id and password are restored
                // before leaving.
                if (Vpn.change)
                {
                    Vpn.restoreUserId();
                    Vpn.restorePassword();
                }
                vpn.cancel();
            }
        }

        // got Clear All
        else if(feature.getData().equals(Features.CLEAR_ALL))
        {
            // stop the edit
            stopEdit();
            // Set all entries to empty strings
            clearMenuItems();
        }

        // got BACKSPACE
        else if(feature.getData().equals(Features.BKSP))
        {
            processBackspace ();
        }
    }

    /**
     * Sets the flag last, after the features are pushed, so getFeatures() keeps them disabled
     * afterwards.
     */
    private void displayConnectingScreen()
    {
        // Get the connecting... phrase...
        setPrompt (PhraseTags.getPhraseText(4251), true);

        // Disable clear all, backspace and sign in features
        clearAllFeature.setEnabled(false);
        bkspFeature.setEnabled(false);
        signInFeature.setEnabled(false);

        // set the features just once...
        setDynamicFeatures(myFeatureSet);

        // Start the throbber...
        startThrobber();

        connectingScreenShowing = true;
    }

    private void stopConnectionAttempt()
    {
        // Clearing the flag first means the next getFeatures() call bases the features on the
        // field contents again.
        connectingScreenShowing = false;

        // clear the password and close the tunnel if one is being set up or is up
        final VpnStateProperty vpnState = (VpnStateProperty) getProperty ("device.vpn.state");
        // The stored password is cleared only when the state is 4 or 5 and the tunnel is closed.
        if (( vpnState.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) || (vpnState.getValue() == VpnStateProperty.VPN_STATE_CONNECTING))
        {
            ((StringProperty) getProperty("device.passwd")).setValue("");
            VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(1184));
        }

        // restore the prompt
        setPrompt (thePrompt, true);

        // Quit throbbing...
        stopThrobber();

        // Recompute the features from the field contents
        setDynamicFeatures (getFeatures());
    }


    private void clearMenuItems()
    {
        final Iterator iter = theList.get().iterator();
        while (iter.hasNext()) {
            final ListItemModel menuItem = (ListItemModel) iter.next();
            // Clears both the display text and any backing property; committing makes the empty
            // value the definitive one.
            menuItem.setData("");

            if (menuItem.getProperty() != null)
            {
                // use the definitive property setter, not the local text buffer
                menuItem.getProperty().getProvisionalIF().setProvisionalValue("");
                menuItem.getProperty().getProvisionalIF().commitProvisionalValue();
            }
        }
        // After a clear, the screen is not treated as having unsaved edits.
        setModified(false);

        updateWholeMenu();

        // Set to position 0
        setSelectedIndex(0);
    }

    public void clearPassword()
    {
        final Iterator iter = theList.get().iterator();
        while (iter.hasNext())
        {
            final ListItemModel menuItem = (ListItemModel) iter.next();
            // The password item is matched by the id it was created with, whatever its label reads.
            if ("vpnloginpw".equals(menuItem.getId()))
            {
                menuItem.setData("");
            }
        }
    }


    public void inputTextChanged(String textData)
    {
        super.inputTextChanged(textData);
        // Recompute the features for the new text
        final Feature[] theFeatures = getFeatures();
        // Recomputed on every keystroke so sign-in and clear-all follow the fields as they become
        // empty or non-empty.
        setDynamicFeatures (theFeatures);
    }

}
