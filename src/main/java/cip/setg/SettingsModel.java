package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;

/**
 * Model for the Admin Settings
 */
public class SettingsModel extends SLMenuModel {
    static final String pageId = "AdminSettings";

    public SettingsModel() {
        super(pageId);
    }

    /**
     * Standard initialize.
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(3590));
        setMenuItems(MenuBuilder.createAdminSettingsMenu().toArray());

        setDynamicFeatures(getFeatures());
    }

    /**
     * Overidden to allow MenuBuilder to determine what child model to create
     * for the incoming ListItem.
     * @param topItem ListItemModel The selected item for processing.
     * @return SLComponentModel The resulting ComponentModel.
     */
    protected SLComponentModel createChildModel(ListItemModel topItem) {
        return MenuBuilder.createChildModel(topItem);
    }

    /**
     * @return Feature[]
     */
    protected Feature[] getFeatures() {
        // Only one dynamic feature is offered: sign out when an admin password exists, exit
        // otherwise.
        Feature[] menu = new Feature[1];

        // if admin logon is set then sign out feature should be available
        StringProperty pwdProperty = (StringProperty)getProperty("device.settings.password");
        // A null or empty password counts as no admin logon.
        String password = pwdProperty.getValue();
        if ((password == null) || (password.equals(""))) {
            menu[0] = Features.createApplicationFeature(Features.EXIT);
        } else {
            menu[0] = Features.createApplicationFeature(Features.SIGN_OUT);
        }
        return menu;
    }

    /**
     * @param featurePressed  A Feature
     * @param rowIndex Not Used.
     */
    protected void featureInvoked(Feature featurePressed, int rowIndex) {
        // Sign out, exit and back all close the application the same way.
        if ((featurePressed.getData().equals(Features.SIGN_OUT)) || (featurePressed.getData().equals(Features.EXIT)) ||
            (featurePressed.getData().equals(Features.BACK))) {
            this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
    }
} // SettingsModel
