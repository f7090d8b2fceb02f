package cip.settingsmenu;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.SLApplicationManager;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;

/**
 * Lists the applications registered to launch from the settings menu, one icon item each.
 */
public class CustomizedServiceModel extends LaunchMenuModel {

    // ---------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------
    /** Page id for this phone settings model */
    final static String pageId = "CustomizedService";

    // ---------------------------------------------------------------------
    // Instance Variables
    // ---------------------------------------------------------------------

    /**
     * Array of applications that the properties file or alternative method
     * dictates is a launch point
     */
    private ApplicationDataIF[] appList = null;

    /**
     * Top Level, XML Encoded Property list of Capabilities by Application
     */
    XmlProperty phoneServiceProp;

    // ---------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------

    /**
     * Customized service Menu Model constructor.
     *
     * @param pageId
     */
    public CustomizedServiceModel(String pageId) {
        // Allows a caller to supply its own page id in place of the default.
        super(pageId);
        setTitle(PhraseTags.getPhraseText(8275));
    } // end constructor(String)

    /**
     * Customized service Menu Model constructor.
     */
    public CustomizedServiceModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(8275));
    } // end constructor(void)

    /**
     * This method is used by the JSG to populate the softkeys for this model.
     * As the application developer, your model is responsible for telling JSG
     * what softkeys will be active, and in what order. This should be a
     * prioritized list of features available in this model.
     *
     * @return the features for the softkeys.
     */
    protected Feature[] getFeatures() {
        return MenuFeatureSets.selectFeatureSet;
    }

    // ---------------------------------------------------------------------
    // LifeCycle Methods
    // ---------------------------------------------------------------------

    /**
     * This method is used to initialize the model. it is called when the model
     * is put into the stack.
     */
    protected void initialize() {
        updateInfo();
        setDynamicFeatures(getFeatures());
    }

    // ---------------------------------------------------------------------
    // SLMenuModel implementation
    // ---------------------------------------------------------------------

    /**
     * Updates the model's internal rendition of itself, ready for the view to
     * display it. Use for non-visual updates, like building a menu's list of
     * ListItemModel items, those Feature arrays that need to go to the JSG, or
     * argument information that the view needs to render itself.
     */
    public void updateInfo() {
        // remove all existing ListItemModel items from the TaskList
        removeAllElements();
        // add all new settings ListItemModel items to the TaskList
        createMenuItems();
        // Before initialization there is no view to notify, so only the list is rebuilt.
        if (isInitialized())
            notifyUpdateToView(FIELD_REPLACE_LIST);
    } // end updateInfo

    /**
     * Creates all new ListItemModel items. Place the newly created
     * ListItemModel items in the proper index of your TaskList. This Task List
     * is what the view will render.
     * <p>
     * Call this method in your <i>initialize</i> method.
     * <p>
     * Call this method again whenever an external event occurs that changes your
     * model data.
     */
    protected void createMenuItems() {
        // create a list to save the menu option
        DoublyLinkedList tmpList = new DoublyLinkedList();
        // A null or empty launch list removes the page; the loop guard also tolerates null, so
        // setList still receives an empty list.
        appList = ((SLApplicationManager) SystemManager.getApplicationManager())
                .getLaunchApplist("settingsmenu");

        if (appList == null || appList.length == 0) {
            removeMe();
        }

        for (int i = 0; appList != null && i < appList.length; i++) {
            // Type 15 marks launchable rows, and performDefaultAction opens only items of this
            // type.
            ListItemModel item = new IconListItemModel(15,
                    appList[i].getApplicationId(), i, appList[i]
                            .getDisplayName(), "", null,
                    "customized-service", appList[i]);
            tmpList.add(item);
        } // end for
        setList(tmpList, true);
    } // end createMenuItems

    /**
     * Implements the updateData method to fill task-specific data changes.
     *
     * This method is called at performUpdateData by ReceiverProxy
     *
     * @param data
     *            information sent from view layer.
     * @param obj
     *            information sent from view layer.
     */
    protected void updateData(Object data, int obj) {
        // Softkeys are refreshed only for an in-range index and only when a proxy is present.
        if ((obj >= 0) && (obj < getSize())) {
            if (proxy != null) {
                setDynamicFeatures(getFeatures());
            }
        }
    }

    protected int getLaunchContext() {
        return 4;
    } // end getLaunchContext

    /**
     * This method is called by the view layer, or the default view code anyway,
     * whenever a feature option is selected. Typically this occurs when your
     * user presses a softkey.
     * <p>
     * You can either handle the featureInvoked event at the model layer, or at
     * the view layer depending on the type of feature. Custom models can
     * override this methods to handle their own features. This default model
     * implements this method by handling Features that involve changing an
     * option in the option list. Normally this is because the user pressed a
     * softkey to change the option of an item.
     * </p>
     *
     * @param aFeature
     *            the feature object invoked
     * @param anOption
     *            the option number selected from the feature
     */
    protected void featureInvoked(Feature aFeature, int anOption) {
        if (aFeature.getData().equals(Features.SELECT)) {
            Object menuItem = getSelectedEntry();
            if (menuItem != null && menuItem instanceof ListItemModel) {
                performDefaultAction();
            }
        } else if (aFeature.getData().equals(Features.BACK)) {
            removeMe();
        } else {
            // Features not handled here are deferred instead of passed to the base class.
            deferFeature(aFeature, anOption);
        }
    }

    public void performDefaultAction() {
        if (((ListItemModel) getSelectedEntry()).getType() == 15) {
            openSelectedApp();
        }
    } // end performDefaultAction

    /**
     * This method creates a child menu from selection of this parent menu. The
     * view layer will render it. This method gets called in response to an
     * Open/Yes/Selection or similar selection being made.
     *
     * @return a new Model presenting the child menu. May be null.
     *
     * @see cip.comp.SLComponentModel#createChildModel()
     */
    protected SLComponentModel createChildModel(ListItemModel selectedItem) {
        return null;
    }

    /**
     * Remove self from Model stack only if this page is highlighted.
     */
    protected void removeMe() {
        // Removal is ignored unless the page is highlighted, so an empty launch list during a
        // background refresh does not pop it.
        if (highlited)
            super.removeMe();
    } // end removeMe

} // end class CustomizedServiceModel
