package cip.vpn;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * VPN settings screen: VPN on/off toggle, change credentials action and VPN status.
 */
public class VpnMenuModel extends SLMenuModel implements IUpgradeListener
{
    private ListItemModel changeIDPWItem = null;

    /**
     * These properties are fetched once, when the object is built; initialize() adds listeners to
     * them and dispose() removes them.
     */
    private IntegerProperty authMethodProperty = (IntegerProperty)getProperty("device.settings.config.vpngroup.authmethod");
    private BooleanProperty vpnModeProperty = (BooleanProperty)getProperty("device.vpn.mode");
    private BooleanProperty vpnAutoDetectProperty = (BooleanProperty)getProperty("device.settings.config.vpngroup.autonetdetect");
    private IntegerProperty callCountProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
    private BooleanProperty callPreservationActiveProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
    DeviceAccessModeProperty deviceAccessModeProperty = null;
    private Vpn vpn = Vpn.getInstance();

    /**
     * Slot 0 is always the exit feature; slot 1 is chosen by getFeatures() for the selected item
     * and may be null.
     */
    private Feature[] myFeatureSet = new Feature[2];

    private static VpnMenuModel _instance = null;

    IUpgradeService upgradeService=null;

    /**
     * UI Callback
     */
    private IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            final String name = property.getName();
            // Any property that affects item editability triggers a refresh. The deploy-mode
            // property counts only on devices that support EdgeHuron.
            if (name.equals("device.vpn.mode")
                    || name.equals("device.settings.config.vpngroup.authmethod")
                    || name.equals("device.callagent.callcount")
                    || name.equals("device.callagent.callpreservationisactive")
                    || name.equals("device.settings.config.vpngroup.autonetdetect")
                    || (DeviceNetworkCapabilities.supportsEdgeHuron() && name.equals("device.settings.config.deploymode")))
            {
                // update the UI view
                if (getView() != null)
                {
                    updateListEditable();
                    updateWholeMenu();   // needed to update the values of the property
                }
            }
        }

        public void propertyAdded(Property property)
        {
                // do nothing
        }

        public void propertyRemoved(final Property property)
        {
                // do nothing
        }
    };

    /**
     * Constructor
     */
    public VpnMenuModel()
    {
        super("VpnMenu");

        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        myFeatureSet[0].setEnabled(true);

        // The newest instance replaces the previous one; dispose() clears it.
        _instance = this;    // singleton
    }

    /**
     * Singleton access
     * @return instance of this class
     */
    public static VpnMenuModel getInstance()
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

        int index = 0;
        // Empty, so the ids are exactly the literals that performDefaultAction() and getFeatures()
        // compare against.
        final String nameSpace = "";

        // enabled/disabled property
        ListItemModel vpnEnabledItem =  new ListItemModel(3,
                                          nameSpace + "vpnenabled",
                                          index++,
                                          PhraseTags.getPhraseText(4270),
                                          "",
                                          getProperty("device.vpn.mode"),
                                          true,
                                          false);
        vpnEnabledItem.setEnabled(isVpnToggleItemEditable());
        list.add(vpnEnabledItem);

        // change password item
        final ListItemModel change_idpw_item = new ListItemModel(0,
                                                nameSpace + "vpnchangecredentials",
                                                index++,
                                                PhraseTags.getPhraseText(4253),
                                                "",
                                                null,
                                                true,
                                                false);
        // Editability is set when the list is built, and updateListEditable() recomputes it when
        // the watched properties change.
        change_idpw_item.setEnabled(isChangeCredentialItemEditable());

        changeIDPWItem = change_idpw_item;
        list.add(change_idpw_item);

        final ListItemModel vpnstatusItem = new ListItemModel(2,
                                                nameSpace + "phonevpnstatus",
                                                index++,
                                                PhraseTags.getPhraseText(4269),
                                                "",
                                                getProperty("device.vpn.state"),
                                                false,
                                                false);

        list.add(vpnstatusItem);

        // The list is installed before the features are computed, because getFeatures() reads the
        // selected entry.
        setList(list);

            // Compute the dynamic or enabled/disabled features
        setDynamicFeatures(getFeatures());

        // READ-ONLY menus typically have callbacks
        authMethodProperty.addListener(propertyListener);
        vpnModeProperty.addListener (propertyListener);
        callCountProperty.addListener(propertyListener);
        callPreservationActiveProperty.addListener(propertyListener);
        vpnAutoDetectProperty.addListener(propertyListener);

        // check EdgeAccessMode status and determine whether to enable/disable VPN related settings
        if(DeviceNetworkCapabilities.supportsEdgeHuron()&&Property.propertyExists("device.settings.config.deploymode")) {
        	deviceAccessModeProperty = (DeviceAccessModeProperty) Property
        			.getProperty("device.settings.config.deploymode");
        	deviceAccessModeProperty.addListener(propertyListener);
        }

        // Singleton instantiate upgradeService Interface
        if (upgradeService == null) {
                upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
                // subscribe as a listener to the upgrade service
                upgradeService.subscribe(this);
        }
    }

    /**
     * Anytime the model's list of menu items are selected...called by user.
     */
    public void performDefaultAction()
    {
        final ListItemModel listItem = (ListItemModel) getSelectedEntry();
        if (listItem == null) {
            // nothing selected
            return;
        }

        // determine if it's a vpn change password request.
        if("vpnchangecredentials".equals(listItem.getId()))
        {
            invokeChange(listItem);
        }

        // if vpn enabled/disabled, perform editToggle().
        else if("vpnenabled".equals(listItem.getId()))
        {
            editToggle(listItem);
        }
    }

    /**
     * Anytime the Feature has been invoked by the user
     * @param feature the Feature
     * @param index   index of the menu item currently selected
     */
    protected void featureInvoked(final Feature feature, final int index)
    {
        final ListItemModel listItem = (ListItemModel) getSelectedEntry();

        // Both ON and OFF toggle the value; which of the two is offered depends on the current
        // state.
        if(feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF))
        {
            editToggle(listItem);
        }
        else if(feature.getData().equals(Features.CHANGE))
        {
            invokeChange(listItem);
        }
        else
        {
            // let the base class handle this feature processing
            super.featureInvoked(feature, index);
        }
    }


    private void invokeChange(final ListItemModel listItem)
    {
        // If the item is not editable, return
        if(!listItem.isEnabled())
        {
            return;
        }

        // Get the auth method
        final VpnAuthMethodProperty vAuthProp = (VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod");
        final int authMethod = vAuthProp.getValue();

        // username and password, otherwise password only
        if (authMethod == 0)
        {
            // Marks a credential change so the login screen restores the old credentials on cancel
            // and closes the tunnel on sign-in.
            Vpn.change = true;
            vpn.displayUsernameAndPasswordScreen();
        }
        else
        {
            Vpn.change = true;
            vpn.displayPasswordScreen();
        }
    }


    /**
     * Edit toggle action when user push space or enter button to enable/disable vpn mode
     * @param listItem the vpn enabled item
     */
    private void editToggle(final ListItemModel listItem)
    {
        // If the edit is not enabled, return immediately
        if(!listItem.isEnabled())
        {
            return;
        }

        // toggle and commit the value
        ((BooleanProperty)listItem.getProperty()).toggleProvisionalValue();
        listItem.setData(listItem.getProperty().getProvisionalIF().getProvisionalValue());
        ((BooleanProperty)listItem.getProperty()).getProvisionalIF().commitProvisionalValue();
        // also need to make sure that the displayed data is updated, too (display the text for the On or Off....)
        updateListItem(listItem.getIndex());

        // Compute the dynamic or enabled/disabled features
        setDynamicFeatures(getFeatures());  // updates the display
    }

   /**
    * Dynamic features depending upon where cursor is in list
    * @return the array of features
    */
    protected Feature[] getFeatures()
    {
        final ListItemModel listItem = (ListItemModel) getSelectedEntry();

        // With no selected item, slot 1 keeps its previous feature.
        if (listItem != null)
        {
            if("vpnenabled".equals(listItem.getId()))
            {
                boolean vpnEnableIsOn = false;
                if (listItem.getProperty() != null)
                {
                    vpnEnableIsOn = ((BooleanProperty)listItem.getProperty()).getValue();
                }

                if (vpnEnableIsOn)
                {
                    myFeatureSet[1] = Features.createApplicationFeature(Features.OFF);
                }
                else
                {
                    myFeatureSet[1] = Features.createApplicationFeature(Features.ON);
                }

                myFeatureSet[1].setEnabled(isVpnToggleItemEditable());

            }
            else if("vpnchangecredentials".equals(listItem.getId()))
            {
                myFeatureSet[1] = Features.createApplicationFeature(Features.CHANGE);
                myFeatureSet[1].setEnabled(isChangeCredentialItemEditable());
            }

            else
            {
                // The status item has no action, so slot 1 is left empty.
                myFeatureSet[1] = null;
            }
        }

        return (myFeatureSet);
    }

    /**
    * Anything done here to free up resources, let go of references, etc...
    */
     protected void dispose()
    {
        authMethodProperty.removeListener(propertyListener);
        vpnModeProperty.removeListener (propertyListener);
        callCountProperty.removeListener(propertyListener);
        callPreservationActiveProperty.removeListener(propertyListener);
        vpnAutoDetectProperty.removeListener(propertyListener);
        if(deviceAccessModeProperty!=null) {
        		deviceAccessModeProperty.removeListener(propertyListener);
        }
        // Listeners are removed before base cleanup, so no callback reaches a disposed model.
        super.dispose();
        _instance = null;	// singleton

         // unsubscribe from the upgrade service
         if (upgradeService != null) {
             upgradeService.unsubscribe(this);
         }
    }


    protected boolean canInvokeBySelect(final ListItemModel model)
    {
        // Items of type 0, such as the change-credentials item, can also be invoked by selecting
        // them.
        return (super.canInvokeBySelect(model) || (model.getType() == 0));
    }

     /**
     * The vpn toggle item is editable when auto detect is off, the settings mediator is erasable,
     * the device is not in Huron off premise mode and the vpn mode setting is editable.
     *
     * @return true if the vpn toggle item is editable
     */
    private boolean isVpnToggleItemEditable()
    {
        // Auto network detection, a non-erasable mediator, or Huron off-premises mode each block
        // the toggle before the mediator's per-property edit check is consulted.
        if(vpnAutoDetectProperty.getValue() ||
           !SettingsMediatorFactory.getMediator().isErasable() ||
   	       (DeviceNetworkCapabilities.supportsEdgeHuron()&&EdgeUtilities.isInOffPremMode()))
        {
        	return false;
        }

        // check to see if we can provision this item
        return SettingsMediatorFactory.getMediator().isEditable(vpnModeProperty.getName());
    }

    /**
     * return true if vpn mode is on, the auth method is not 2, the settings mediator is erasable
     * and the device is not in Huron off premise mode
     * @return true if the change credential item is editable
     */
    private boolean isChangeCredentialItemEditable()
    {
        boolean isVpnModeEnabled = vpnModeProperty.getValue();
        int authMethod = authMethodProperty.getValue();

        // Credentials can be changed only while VPN mode is on and the auth method is not 2.
        if(isVpnModeEnabled && (authMethod != 2) &&
            (SettingsMediatorFactory.getMediator().isErasable()) &&
            !(DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInOffPremMode()))
        {
            return true;
        }
        return false;
    }


    protected void updateListEditable()
    {
        final ListIterator iterator = theList.get().listIterator();
        while (iterator.hasNext())
        {
            final Object next = iterator.next();

            if(next instanceof ListItemModel)
            {
                final ListItemModel modelItem = (ListItemModel) next;

                // Items other than the two action items keep their current enabled state.
                boolean editable = modelItem.isEnabled();
                if("vpnchangecredentials".equals(modelItem.getId()))
                {
                    editable = isChangeCredentialItemEditable();
                }
                else if("vpnenabled".equals(modelItem.getId()))
                {
                    editable = isVpnToggleItemEditable();
                }

                debug("item name:" + modelItem.getLabel() + "enabled: " + editable);

                modelItem.setEnabled(editable);
            }
        }
    }

       /**
     * Place debug message in the trace log.
     *
     * @param message debug message string
     */
    private void debug(String message)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);
        }
    }

    public void statusChanged(UpgradeStatusIF usif) {
                // refresh the editability of the items
                debug("statusChanged >> upgrade-status="+usif.getStatus());
                // Upgrade status can change editability, so the list is refreshed while it is
                // shown.
                if (getView() != null)
                {
                        updateListEditable();
                        updateWholeMenu();
                }
    }
}
