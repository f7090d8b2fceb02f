package cip.settingsmenu;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.setg.SettingsMediatorFactory;
import cip.sys.SystemManager;

/**
 * Shows the 802.1X device authentication toggle together with the current transaction state and
 * EAP protocol, refreshed by property notifications.
 */
public class Auth802Model extends SLEditMenuModel implements IPropertyListener {
    // ---------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------
    /** Page id for this phone settings model */
    final static String pageId = "802Auth";

    // ---------------------------------------------------------------------
    // Instance Variables
    // ---------------------------------------------------------------------
    private final int EAP_AUTHENTICATION_USER_CONTROLLED = 0;

    private ListItemModel deviceAuth;
    private ListItemModel stateItem;
    private ListItemModel protocolItem;

    private String transactionState;
    private String eapProtocol;

    private ISecurity security = (ISecurity) SystemManager.getService(
            ISecurity.class).getInterface(ISecurity.class);

    // Register/Deregister Property Change Notification
    private IntegerProperty securityNotifyProp;
    private BooleanProperty deviceAuthMode;
    private IntegerProperty eapAuthenticationControl;
    private IPropertyListener.Proxy propertyProxy;

    ApplicationFeature onFeature = Features.createApplicationFeature(
            Features.ON);
    ApplicationFeature offFeature = Features.createApplicationFeature(
            Features.OFF);

    // ---------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------

    /** Constructor */
    public Auth802Model() {
        super(pageId);

        // Both properties are looked up in the constructor because isEditable and initialize
        // depend on them.
        deviceAuthMode = (BooleanProperty) getProperty("device.settings.devauth.mode");
        eapAuthenticationControl = (IntegerProperty) getProperty("device.settings.config.vendorconfig.eapauthentication");
    }

    protected void initialize() {
        // Register For Property Change Notification
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy()
                .getQueueManager().createProxy(
                        new IPropertyListener.Dispatcher(this),
                        IPropertyListener.FAMILY);

        // add listener for the negotiated eap authentication property changes
        eapAuthenticationControl.addListener(propertyProxy);

        securityNotifyProp = (IntegerProperty) (Property
                .getProperty("device.settings.security.notify"));
        securityNotifyProp.addListener(propertyProxy);

        // The state and protocol strings must be filled before createMenuItems uses them as label
        // values.
        updateStateAndProtocol();

        setTitle(PhraseTags.getPhraseText(907));
        theList = getList();
        createMenuItems();
        // Initialize with default dynamic features
        setDynamicFeatures(getFeatures());
    } // end initialize

    protected void createMenuItems() {
        // Clearing first keeps repeated calls from duplicating the rows.
        int index = 0;
        // remove all items to avoid to add all items everytime
        removeAllElements();

        // deviceAuth is still null here on the first build, so the editability check takes the
        // base-class branch for that call.
        deviceAuth = createToggleItem("", index++, PhraseTags
                .getPhraseText(904), "", deviceAuthMode
                .getName(), isEditEnabled(deviceAuth), true);
        theList.addLast(deviceAuth);

        // The state and protocol items take the fixed indexes 0 and 1, while the toggle uses the
        // index counter.
        stateItem = createListItem(0, "state", 0,
                PhraseTags.getPhraseText(912), transactionState,
                null, true, false);
        theList.addLast(stateItem);

        protocolItem = createListItem(0,
                "protocol", 1, PhraseTags.getPhraseText(1237),
                eapProtocol, null, true, false);
        theList.addLast(protocolItem);
    }

    /**
     * JSG uses this to populate softkeys requiring view updates passing
     * QueueManager events only need to provide an Object for the etData object
     * which identifies the event.
     *
     * @return the features for the softkeys.
     */
    protected Feature[] getFeatures() {
        return createApplyFeatureSet();
    }

    // ---------------------------------------------------------------------
    // SLMenuModel implementation
    // ---------------------------------------------------------------------
    protected void processRevert() {
        super.processRevert();
        updateWholeMenu();
    }

    // ---------------------------------------------------------------------
    // AbstractModel implementation
    // ---------------------------------------------------------------------
    /**
     * Override dispose method for property listener housekeeping
     *
     * @see cip.app.Model#dispose()
     */
    protected void dispose() {
        eapAuthenticationControl.removeListener(propertyProxy);
        securityNotifyProp.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        super.dispose();
    }

    // ---------------------------------------------------------------------
    // Instance Methods
    // ---------------------------------------------------------------------
    protected boolean isEditEnabled(ListItemModel selectedItem) {
        if (selectedItem == deviceAuth) {
            return isEditable();
        } else {
            return super.isEditEnabled(selectedItem);
        }
    }

    /**
     * Returns whether User settings are enabled (editable is true)
     */
    private boolean isEditable() {
        // user settings are only editable if EAP Authentication Control
        // PARAM is set to user controlled and no call is active.
        boolean editable = eapAuthenticationControl.getValue() == EAP_AUTHENTICATION_USER_CONTROLLED;
        // Editing requires both user-controlled EAP authentication and no active call; either
        // condition alone disables the toggle.
        boolean callUnderway = SettingsMediatorFactory.getMediator()
                .anActiveCallIsUnderway();
        return editable && !callUnderway;
    }

    private void updateStateAndProtocol() {
        DeviceAuthStateObject state = security.getAuthInfo();
        // A null auth state gives empty strings, so the labels never show null.
        transactionState = (null == state ? "" : state.toString());
        eapProtocol = (null == state ? "" : state.getEapAuthentication());
        updateWholeMenu();
    }

    // ---------------------------------------------------------------------
    // IPropertyListener interface implementation
    // ---------------------------------------------------------------------
    /**
     * Property notification call back for listener interface
     *
     * @see cip.props.IPropertyListener#propertyChanged()
     */
    public void propertyChanged(Property property) {
        // A change to the control property refreshes only the toggle's enabled state; any other
        // notification, such as security.notify, re-reads the state and protocol.
        if (property.equals(eapAuthenticationControl)) {
            // update the enabled state of the deviceAuth item
            deviceAuth.setEnabled(isEditEnabled(deviceAuth));
            updateListItem(deviceAuth.getIndex());
            setDynamicFeatures(getFeatures());
        } else { // update the state/protocol
            updateStateAndProtocol();
            stateItem.setLabelValue(transactionState);
            protocolItem.setLabelValue(eapProtocol);
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }
}
