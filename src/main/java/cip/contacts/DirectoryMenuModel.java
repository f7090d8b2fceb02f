/*
 * Drives a directory search page: the user types into an input field, and each change resets the
 * list to a spinner plus, while the text is empty, the subscribed application entries, then passes
 * the text to a DirectoryService this page owns. That service answers through directoryUpdate,
 * which replaces the list with contact rows or a one-item message. Soft keys are rebuilt from the
 * focused element and from the selected row's type, where type 16 marks application rows. The
 * service is started in initialize and resumeMe, and stopped before an application is launched and
 * in dispose. A listener on the active-filter property closes the page when no usable line
 * remains.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.PageLabel;
import cip.comp.PageTabs;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SubSectionItemModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.List;

public class DirectoryMenuModel extends LaunchMenuModel implements
IPropertyListener {

    /**
     * Passed both to the superclass and to the DirectoryService as its owner name, so the
     * service's requestor id is derived from it.
     */
    private static final String pageId = "DirSearchList";         // default page id

    /**
     * View modes stored in dataType by setViewMode; DIR_TREE_VIEW is also the id of the first page
     * tab.
     */
    public static final int DIR_TREE_VIEW = 1;
    public static final int DIR_PLAIN_VIEW = 2;
    private DirectoryService directoryService = null;
    private IntegerProperty activeFilterProperty;
    private IPropertyListener.Proxy propertyListenerProxy;
    /**
     * Upper bound on typed characters, applied to the input field in the constructor.
     */
    private static final int SEARCH_STRING_MAX_LENGTH = 1024;
    /**
     * Last text seen by inputTextChanged, null until the first change; the backspace soft key and
     * shouldShowCustomizedDirectory both read it.
     */
    private String searchString = null;
    /**
     * Subscribed external applications; null or empty means no page tabs and no application rows
     * in the list.
     */
    private ApplicationDataIF[] appList = null;

    /**
     * A null list leaves appList null. The URL is cast, so it must be a ServicesUrl.
     */
    public DirectoryMenuModel(List list, Url url) {
        this();
        if (list != null) {
            appList = (ApplicationDataIF[]) list.toArray(new ApplicationDataIF[0]);
        }
        this.url = (ServicesUrl) url;
    }

    public DirectoryMenuModel() {
        super(pageId);

        setShowIndex(false);
        setTitle(PhraseTags.getPhraseText(347), true);
        pageLabel = new PageLabel("lineList", null, false, 0, DirectoryMenuModel.this);
        createCornerKeys();

        inputField = new InputItemModel("INPUT_FIELD",
                0,
                "a",
                "a",
                PhraseTags.getPhraseText(8041));
        inputField.setAllowedMaxChars(SEARCH_STRING_MAX_LENGTH);

        getList();
    }

    /**
     * The property listener is a proxy created by the application's queue manager, and dispose
     * removes both the listener and the proxy.
     */
    protected void initialize() {
        propertyListenerProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        activeFilterProperty = (IntegerProperty) Property.getProperty("device.sessionui.activefilter");
        activeFilterProperty.addListener(propertyListenerProxy);

        int lineIndex = CallUi.getCallUIModel().getInFocusLine();
        if (lineIndex < 0 || lineIndex > DeviceLines.getMaxLineCount()) {
            lineIndex = 1;
        }
        pageLabel.setLocalFilter(lineIndex);

        pageLabel.setLabel(CallUi.getCallUIModel().getLineLabelToDialWith());

        // The label is marked extended only with two or more registered lines.
        boolean isExtended = (CallUi.getCallUIModel().getRegisteredLineCount() > 1);
        pageLabel.setExtended(isExtended);

        // The service is created once here; later stops and restarts reuse this instance.
        directoryService = new DirectoryService(getApplicationProxy().getQueueManager(), pageId);
        directoryService.setTopModel(this);
        directoryService.startDirectoryService();

        addPageTabs();
        // default search mode will be plain view
        setViewMode(DIR_PLAIN_VIEW);

        focusInputField();
    }

    /**
     * The mode is kept in the inherited dataType and the view is told to refresh that field.
     */
    private void setViewMode(int viewMode) {

        dataType = viewMode;
        notifyUpdateToView(FIELD_DATA_TYPE);

    }

    /**
     * Tabs exist only when at least one external application is subscribed, and the first tab
     * starts selected.
     */
    protected void addPageTabs() {
        if (appList != null && appList.length > 0) {
            // create tab items
            pageTabs = new PageTabs();
            pageTabs.addTab(PhraseTags.getPhraseText(8227),
                    DIR_TREE_VIEW);
            pageTabs.addTab(PhraseTags.getPhraseText(8228),
                    3);
            pageTabs.setSelected(0);
        }
    }

    /**
     * Type 16 is what getFeaturesOnItem and performDefaultAction test to recognise these
     * application rows; the id is the row's index from addCustomizedDirectoryItems.
     */
    protected ListItemModel getExtAppListItem(ApplicationDataIF appData, int id) {
        return new DirectoryListItemModel(16,
                appData.getApplicationId(), id,
                appData.getDisplayName(), appData.getIconName(), appData);
    }

    // put focus to input search field so that
    // the Softkeys will be replaced by the input
    // field features
    protected void focusInputField() {
        // Only when a list row is selected is the selection cleared and focus moved; getFeatures
        // then picks the input-bar soft keys instead of the item keys.
        if (getSelectedIndex() != -1) {
            setSelectedIndex(-1);
            setFocusElement("INPUT_FIELD");
        }
        inputField.setEnabled(true);
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField,
                DirectoryMenuModel.this,
                getApplicationProxy());
        // redraw text box
        notifyUpdateToView(FIELD_INPUT_TEXT);
        // Soft keys are recomputed after focus changes, since getFeatures chooses them from the
        // focus element.
        setDynamicFeatures(getFeatures());
    }

    /**
     * The array is reused across calls and every slot is rewritten each time. A null searchString
     * leaves backspace disabled.
     */
    protected Feature[] getFeaturesOnInputBar() {
        if (featuresOnInputBar == null) {
            featuresOnInputBar = new Feature[4];
        }
        // The line key appears only with more than one registered line, matching the extended page
        // label.
        featuresOnInputBar[0] = CallUi.getCallUIModel().getRegisteredLineCount() > 1 ? Features.createApplicationFeature(Features.LINE) : null;
        featuresOnInputBar[1] = Features.createApplicationFeature(Features.URI_DIAL);
        featuresOnInputBar[2] = Features.createApplicationFeature(Features.BKSP);
        featuresOnInputBar[2].setEnabled(searchString != null && !searchString.isEmpty());
        featuresOnInputBar[3] = Features.createApplicationFeature(Features.BACK);

        return featuresOnInputBar;
    }

    Feature[] featuresOnInputBar = null;

    /**
     * Only slot 3 is filled; the other three slots stay null.
     */
    protected Feature[] getFeaturesOnTabs() {

        Feature[] featuresOnTabs = new Feature[4];
        featuresOnTabs[3] = Features.createApplicationFeature(Features.BACK);
        return featuresOnTabs;
    }

    /**
     * Application rows (type 16) get SELECT in slot 1 and an empty slot 2; every other row gets
     * DETAILS in slot 2. Both keys reach performDefaultAction through featureInvoked.
     */
    protected Feature[] getFeaturesOnItem() {
        Feature[] featuresOnItem = new Feature[4];
        featuresOnItem[0] = null;
        featuresOnItem[1] = null;

        // select only for external launchpage (app only)
        if (((ListItemModel) getSelectedEntry()).getType() == 16) {
            featuresOnItem[1] = Features.createApplicationFeature(Features.SELECT);
            featuresOnItem[2] = null;
        } else {
            featuresOnItem[2] = Features.createApplicationFeature(Features.DETAILS);
        }

        featuresOnItem[3] = Features.createApplicationFeature(Features.BACK);
        return featuresOnItem;
    }

    protected void activated(int contextChange) {
        super.activated(contextChange);
        // Input mode is entered again on every activation, not only in focusInputField.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField,
                DirectoryMenuModel.this,
                getApplicationProxy());
    }

    public void performDefaultAction() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        // A type 16 row without attached data is treated as a contact and is cast to
        // DirectoryListItemModel in openContactsDetails.
        if (item.getType() == 16 && item.getData() != null) {
            openSelectedApp();
        } else {
            openContactsDetails();
        }
    }

    protected String getExternalAppDisplayName() {
        return PhraseTags.getPhraseText(4011);
    }

    private boolean shouldShowCustomizedDirectory() {
        return (searchString.isEmpty() && this.appList != null && this.appList.length > 0);
    }

    private void addCustomizedDirectoryItems() {
        ApplicationDataIF appData = null;
        ListItemModel listItem = null;
        for (int i = 0; i < appList.length; i++) {
            appData = appList[i];
            debug("Subscribed directory service id: " + appData.getApplicationId() +
                    " name:" + appData.getDisplayName());
            listItem = getExtAppListItem(appData, i);
            theList.addLast(listItem);
        }
    }

    protected void startThrobber() {
        return;
        //Do nothing
    }

    protected void stopThrobber() {
        return;
        //Do nothing
    }

    protected void appendExternalMenuItems(cip.util.List list) {
        debug("appendExternalMenuItems() size: " + list.size());
        return;
    }

    protected void openSelectedApp() {
        // Stopping the service cancels its timers and releases its requestor before leaving;
        // resumeMe starts it again.
        if (directoryService != null) {
            directoryService.stopDirectoryService();
        }
        super.openSelectedApp();
    }

    protected void resumeMe() {
        // The page's own line filter is pushed back to the call model only when it differs from
        // the line currently used for dialing.
        if (pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith()) {
            CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);
        }
        super.resumeMe();
        // startDirectoryService does nothing when the service is already running.
        directoryService.startDirectoryService();
    }

    public void openContactsDetails() {
        debug("Open contact detail page");

        DirectoryListItemModel item = (DirectoryListItemModel) getSelectedEntry();

        // The detail child is built from the selected row's contact item, registered by name and
        // then opened.
        DirectoryDetailModel child = new DirectoryDetailModel(item.getContactItem());
        SLComponentView view = new SLComponentView(child, new SLFullDisplay(""));
        addChild(child);
        openChild(child.getName());
    }

    protected void featureInvoked(Feature feature, int actionType) {
        // treat DETAILS/SELECT the same as an item selection
        if (feature.getData().equals(Features.EXIT)
                || (feature.getData().equals(Features.BACK))) {
            removeMe();
        } else if (feature.getData().equals(Features.DETAILS)
                || feature.getData().equals(Features.SELECT)) {
            performDefaultAction();
        } else {
            // Any other feature, such as LINE or URI_DIAL, is handed on to deferFeature.
            deferFeature(feature, actionType);
        }
        return;
    }

    /**
     * Example: previous "ab" and new "ab" returns without a query; "" to "a" or "a" to "" also
     * refreshes the soft keys so backspace's enabled state follows; "a" to "ab" only stores the
     * text. Every real change resets the list and sends a query.
     */
    public void inputTextChanged(String text) {
        if (searchString != null && searchString.equals(text)) {
            // matches the last query string
            return;
        } else if ((searchString != null) && (searchString.isEmpty() || text.isEmpty())) {
            searchString = text;
            setDynamicFeatures(getFeaturesOnInputBar());
        } else {
            searchString = text;
        }

        // The spinner list is shown first and stays until the service calls directoryUpdate.
        showInitialDirectoryMenu();
        directoryService.sendQueryRequest(text);    //sends search query to server
    }

    protected SLComponentModel createChildModel(ListItemModel listEntryPO) {
        return null;
    }

    /**
     * Touch devices get no soft keys. Otherwise the set follows focus: a selected list row, the
     * input field or the filter tabs; any other focus yields null.
     */
    protected Feature[] getFeatures() {
        if (DeviceInputCapabilities.supportsTouch()) {
            return new Feature[0];
        }
        Feature[] defFeatures = null;
        String focusId = getFocusElement();
        int selectedIndex = getSelectedIndex();

        // dynamic feature on the softkeys as per the selected item
        if (focusId == "LIST" && selectedIndex >= 0) {
            defFeatures = getFeaturesOnItem();
        } else if (focusId.equals("INPUT_FIELD")) {
            defFeatures = getFeaturesOnInputBar();
        } else if (focusId.equals("FILTER_TAB")) {
            defFeatures = getFeaturesOnTabs();
        }

        return defFeatures;
    }

    protected int getLaunchContext() {
        return 3;
    }

    /**
     * The property listener is removed before its proxy is discarded, so the property no longer
     * refers to it.
     */
    protected void dispose() {
        if (directoryService != null) {
            directoryService.stopDirectoryService();
            directoryService = null;
        }

        activeFilterProperty.removeListener(propertyListenerProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);

        if (appList != null) {
            appList = null;
        }
        url = null;
        super.dispose();
    }

    /**
     * Requires searchString to be set, because shouldShowCustomizedDirectory reads it. Example:
     * with two subscribed applications and empty text the list becomes spinner, app 0, app 1; with
     * text "jo" it is the spinner alone.
     */
    private void showInitialDirectoryMenu() {
        theList.get().clear();
        // add spinner first
        SubSectionItemModel item =
                new SubSectionItemModel(15,
                "spinner", "",
                1, "sdaType");

        theList.addFirst(item);

        if (shouldShowCustomizedDirectory()) {
            addCustomizedDirectoryItems();
        }

        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    /**
     * Receives either parsed contacts or a one-item message list from DirectoryService. The list
     * is replaced wholesale, and application rows follow only while the search text is empty.
     */
    public void directoryUpdate(cip.util.List data) {
        debug("directoryUpdate() length: " + data.size());
        theList.get().clear();
        theList.set(data);
        if (shouldShowCustomizedDirectory()) {
            addCustomizedDirectoryItems();
        }
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    /**
     * Returns false if either property lookup throws. Otherwise it is true only when the device is
     * fully registered, at least one configured line has type 1, and the local filter is zero or
     * more; e.g. fully registered with a type 1 line but filter -1 gives false.
     */
    protected boolean isLineAvailable() {
        boolean hasMatchingLine = false;
        boolean fullyRegistered = false;

        // Get all lines configured on the device -
        // check whether there is a line of type 1 configured
        Enumeration lines = null;
        try {
            lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            return false;
        }
        try {
            BooleanProperty fullRegProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
            fullyRegistered = fullRegProp.getValue();
        } catch (PropertyException ex) {
            return false;
        }
        if (lines != null) {
            while (lines.hasMoreElements()) {
                LineProperty line = (LineProperty) lines.nextElement();
                if (line.getLineType() == 1) {
                    hasMatchingLine = true;
                    break;
                }
            }
        }
        return (fullyRegistered && hasMatchingLine && pageLabel.getLocalFilter() >= 0);

    }

    /**
     * Only the active-filter property matters, and only while this application has focus and the
     * page is open; the page then closes itself when isLineAvailable fails.
     */
    public void propertyChanged(Property aProperty) {
        if (aProperty.getName().equals("device.sessionui.activefilter")
                && getApplicationProxy().isAppInFocus()) {
            if (this.opened && !isLineAvailable()) {
                this.removeMe();
            }
        }
    }

    public void propertyAdded(Property aProperty) {
    }

    public void propertyRemoved(Property aProperty) {
    }

    private void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);
        }
    }

    /**
     * The list is filled by showInitialDirectoryMenu and directoryUpdate, so nothing is built
     * here.
     */
    protected void createMenuItems() {
        return;
    }

    /**
     * Applies the local line filter and refreshes the line label
     */
    protected void localFilterChanged(int newLocal) {
        // Nothing happens when the local filter already equals the dial line, so no redundant
        // filter update or label redraw is made.
        if (pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith()) {
            CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);
            pageLabel.setLabel(CallUi.getCallUIModel().getLineLabelToDialWith());
            notifyUpdateToView(FIELD_LABEL);
        }
    }
}
