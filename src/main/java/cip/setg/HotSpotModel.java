package cip.setg;

import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.StringPasswordModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringEnum;

/**
 * Top menu of the HotSpot application: the hotspot on/off switch, its SSID, band and
 * authentication, and the key or authentication server that the chosen authentication needs.
 * Editability of each item comes from the settings mediator; Apply and Revert come from
 * SLEditMenuModel.
 */
public class HotSpotModel extends SLEditMenuModel
{
    /** This is the ID for this settings page. */
    static final String pageId = "HotspotMenu";

    /**
     * Fixed mask shown for an entered secret; its length does not follow the real secret.
     */
    private static final String DEFAULT_DISPLAY_VALUE = "*****";

    public HotSpotModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(PhraseTags.HOTSPOT));

        List items = new DoublyLinkedList();
        // Each item's index is its position in the list; when adding an item, keep itemIndex++ in
        // list order.
        int itemIndex = 0;

        // Item types as in WlanSetupModel: 3 is a toggle, 9 opens a child page.
        items.add(createListItem(3, "hotspot_onoff", itemIndex++, PhraseTags.getPhraseText(PhraseTags.HOTSPOT), "",
                "device.settings.hotspot.onoff", isEditable("device.settings.hotspot.onoff"), false));
        items.add(createInput("hotspot_ssid", itemIndex++, PhraseTags.getPhraseText(3718),
                KateProperty.KATE_ALPHA, "device.settings.hotspot.ssid"));
        items.add(createListItem(9, "hotspot_band", itemIndex++, PhraseTags.getPhraseText(3719), "",
                "device.settings.hotspot.band", isEditable("device.settings.hotspot.band"), false));
        items.add(createListItem(9, "hotspot_auth", itemIndex++, PhraseTags.getPhraseText(3722), "",
                "device.settings.hotspot.auth", isEditable("device.settings.hotspot.auth"), false));
        items.add(createSecret("hotspot_passphrase", itemIndex++, PhraseTags.getPhraseText(3659),
                "device.settings.hotspot.passphrase"));
        items.add(createSecret("hotspot_wepkey", itemIndex++, PhraseTags.getPhraseText(3658),
                "device.settings.hotspot.wepkey"));
        items.add(createInput("hotspot_authserveraddr", itemIndex++, PhraseTags.getPhraseText(PhraseTags.HOTSPOT_EAP_SERVER),
                KateProperty.KATE_ALPHA, "device.settings.hotspot.authserveraddr"));
        items.add(createInput("hotspot_authserverport", itemIndex++, PhraseTags.getPhraseText(PhraseTags.PORT),
                KateProperty.KATE_NUMERIC, "device.settings.hotspot.authserverport"));
        items.add(createSecret("hotspot_authserversharedsecret", itemIndex++, PhraseTags.getPhraseText(3724),
                "device.settings.hotspot.authserversharedsecret"));

        setList(items);
        setDynamicFeatures(getFeatures());
    }

    private boolean isEditable(String propertyName)
    {
        return SettingsMediatorFactory.getMediator().isEditable(propertyName);
    }

    private InputItemModel createInput(String id, int index, String label, StringEnum inputMode,
            String propertyName)
    {
        // The item shows the persistent value, not a provisional one.
        InputItemModel item = createInputItem(id, index, label, "", inputMode, propertyName,
                isEditable(propertyName), false);
        item.setData(item.getProperty().getPersistentValue().toString());
        return item;
    }

    /**
     * A key or secret is never shown: once entered it is echoed as a fixed mask.
     */
    private InputItemModel createSecret(String id, int index, String label, String propertyName)
    {
        Property property = SystemManager.getPropertyManager().getProperty(propertyName);
        StringPasswordModel item = new StringPasswordModel(id, index, property, isEditable(propertyName));
        item.setLabel(label);
        // Starting input clears the field, so a stored secret is never offered for editing.
        item.setNeedResetOnInputStart(true);
        // The mask when a secret is stored and empty when none is, so the screen only shows
        // whether a secret is set.
        item.setEchoTextOnSubmit(item.getDataString().length() > 0 ? DEFAULT_DISPLAY_VALUE : "");
        return item;
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        SLComponentModel child = null;
        // Only band and auth open a child page; any other id gives null.
        if (item.getId().equals("hotspot_band")) {
            child = new HotspotBandModel("HotspotBandModel", item.getProperty());
        } else if (item.getId().equals("hotspot_auth")) {
            child = new HotspotAuthModel("HotspotAuthModel", item.getProperty());
        }
        if (child != null) {
            // Builds the view for the child; the reference is not kept.
            new SLComponentView(child, new SLFullDisplay(""));
        }
        return child;
    }

    /**
     * The band and authentication pages commit their choice; the authentication decides which of
     * the key and server items can be edited, so editability is refreshed.
     */
    public void childRemoved(String id)
    {
        // Editability is read again for every item because the auth choice changes it; the view
        // then gets the whole list again.
        updateListEditable(getList().get());
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
        // The super call comes last, after the list and features are refreshed.
        super.childRemoved(id);
    }
}
