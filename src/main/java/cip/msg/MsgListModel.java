package cip.msg;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;

import java.util.List;

/**
 * Application model for the messages application.
 */

public final class MsgListModel extends LaunchMenuModel {

    final static String pageId = "MsgList";

    private ApplicationDataIF[] appList = null;
    private Feature [] myFeatureSet;
    /**
     * Fetched as the model is constructed, so initialize relies on this property already existing.
     */
    private BooleanProperty lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.https.httpslock");

    /**
     * Constructor.
     *
     * @param apps     List of external applications retrieved
     *                 from the phone services property.
     * @param url      Destination URL for the external applications
     *                 in the phone services property.
     */
    public MsgListModel(List apps, Url url) {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(8373));

        if (apps != null) {
            appList = (ApplicationDataIF[]) apps.toArray(new
                    ApplicationDataIF[0]);
        }
        // The cast assumes every Url passed in is a ServicesUrl; null is allowed and skips the
        // external launch in initialize.
        this.url = (ServicesUrl) url;
    }

    /**
     * Returns the feature set of this model, creating it on first use.
     * @return the feature set of this model.
     */
    protected Feature[] getFeatures() {
        if (myFeatureSet == null) {
            // Only slots 1 (select) and 3 (back) are filled; slots 0 and 2 stay null.
            myFeatureSet = new Feature[4];
            myFeatureSet[1] = Features.createApplicationFeature(Features.SELECT, 0);
            myFeatureSet[3] = Features.createApplicationFeature(Features.BACK, 0);
        }
        return myFeatureSet;
    }

    /**
     * Initializes this messages model.
     */
    protected void initialize() {

        createMenuItems();
        // The HTTPS lock follows the URL scheme, and it is committed before the lock state is read
        // back and the URL opened.
        if ((url!=null)&&(!url.isEmptyUrl())) {
            if (url.getUrl().startsWith("https:"))
                lockProperty.setValue(true);
            else lockProperty.setValue(false);
            lockProperty.commit();
            setLockState(lockProperty.getValue());
            invokeExternalUrl(url);
        }
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
    }

    /**
     * Method to initialize the root node models.
     * This message is called by the function that calls initialize()
     * on this model. It provides a known time, after the model is created,
     * to complete the creation of its sub models.
     */
    protected void createMenuItems() {

        // With a null app list a single placeholder item is shown instead of app entries.
        getList();
        removeAllElements();
        if (appList != null) {
            for (int i = 0; i < appList.length; i++) {
                String appDisplayName = "";
                // Voicemail gets a localized name in place of its provisioned display name.
                if ((appList[i].getApplicationId()).equals(Messages.APPLICATION_VOICE_MAIL_ID)) {
                    appDisplayName = PhraseTags.getPhraseText(1470);
                } else {
                    appDisplayName = appList[i].getDisplayName();
                }
                // Voicemail that needs a line choice becomes a submenu entry whose ID is
                // "VoicemailLineList", which createChildModel and performDefaultAction look for.
                if (Messages.needLineSelection(
                        (appList[i].getApplicationId()))) {
                	if (TraceDefaults.checkLevel(Level.DEBUG)){
                		TraceDefaults.traceInterface.debug(getClass().getName(),
                		"createMenuItems", "this is APPLICATION_VOICE_MAIL_ID");
                	}
                   ListItemModel vmModel = new ListItemModel(15,
                            "VoicemailLineList",
                            0,
                            appDisplayName,
                            "",
                            null,
                            true);
                    getList().addLast(vmModel);
                } else {
                    MsgItemModel m =
                            new MsgItemModel(appDisplayName, appList[i], i,
                                          appList[i].getApplicationId());
                    getList().addLast(m);
                }

            }
        } else {
            ListItemModel item = new ListItemModel(38, "",
                                     PhraseTags.getPhraseText(3638), "");
            getList().addLast(item);
        }
    }

    /**
     * Set the dynamic features.
     */
    protected void resumeMe() {
        super.resumeMe();
        setDynamicFeatures(getFeatures());
    }

    /**
     * Method to get the display name for external apps.
     * @return the display name for external apps.
     */
    protected String getExternalAppDisplayName() {
        return PhraseTags.getPhraseText(4012);
    }

    /**
     * Returns the external application list item.
     * @param appData Application data object.
     * @param index index referred by the ListItemModel.
     * @return the external application list item.
     */
    protected ListItemModel getExtAppListItem(ApplicationDataIF appData, int index) {
        return new MsgItemModel(appData.getDisplayName(), appData, index,
                                                    appData.getApplicationId());

    }

    /**
     * Update the item data.
     *
     * @param object This is the new item data object to use.
     * @param index   This is the item to update.
     */
    protected void updateData(Object object, int index) {
        // An out-of-range index or a missing proxy is ignored; otherwise only the soft keys are
        // refreshed, and the data object is not used.
        if (index < 0 || index >= this.getSize() || proxy == null) {
            return;
        } else {
            setDynamicFeatures(getFeatures());
            return;
        }
    }

    /**
     * List item for an application.
     */
    public class MsgItemModel extends ListItemModel {
        /**
         * Constructor.
         *
         * @param name   name of this item.
         * @param appDa     Associated applcation data object if applicable.
         * @param idx    local index of this item.
         * @param itemId id of this item.
         */
        public MsgItemModel(String name, ApplicationDataIF appDa, int idx, String itemId) {
            super(15, itemId, idx, name, "", null, true, false, appDa,
                    ListItemTypeAccessibility.TYPE_NODEFAULT, true);
        }
    }

    /**
     * Currently used for the External Applications list
     * If an application data is linked to a page item model
     * Another messages page needs to know what the right context is
     * @return the launch context of the messages application.
     */
    protected int getLaunchContext() {
        return 2;
    }

    /*
    * Create the child model for the Messages submenu
    */
    protected SLComponentModel createChildModel(ListItemModel listItem) {
         SLComponentModel newModel = null;
         String id = listItem.getId();


        // Only the line-list entry has a child model; any other ID returns null.
        if (id.equals("VoicemailLineList")) {
            newModel =  new VoicemailLineListModel();
            if (newModel != null) {
                newModel.setView(
                    new SLComponentView(newModel, new SLMenuFullDisplay("")));
            }
        }
        return newModel;
    }


    /*
    * Perform some default action (select) for the active menu item
    */
    public void performDefaultAction() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        // The line-list entry opens its submenu through the superclass, while type-15 app entries
        // are launched directly.
        if (item.getId().equals("VoicemailLineList")) {
                if (TraceDefaults.checkLevel(Level.DEBUG)){
                	TraceDefaults.traceInterface.debug(getClass().getName(),
                	"performDefaultAction", "this is PAGE_VOICEMAIL_LINELIST");
                }
                super.performDefaultAction();

        } else if (item.getType() == 15) {
                // not our application - so try launching it.
                openSelectedApp();
        }
    }

    /**
     * Perform an action for the specified feature.
     *
     * @param feature This is the selected feature.
     */
    protected void featureInvoked(Feature feature, int entryIndex) {
        Object cmd = feature.getData();
        if (cmd.equals(Features.SELECT)) {
            performDefaultAction();
        } else
                super.featureInvoked(feature, entryIndex);
    }

    protected void openSelectedApp() {
        ApplicationDataIF selectedApp = getSelectedApp();

        selectedApp.launchApp(getLaunchContext());

        // After voicemail is launched this menu page removes itself.
        if (selectedApp.getApplicationId().equals(Messages.APPLICATION_VOICE_MAIL_ID))
            removeMe();
    }

}
