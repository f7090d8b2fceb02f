package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.callui.CallUi;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.AppearanceProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * This class hold the data and logic for dispaly Wallpaper menu.
 */
public final class AppearanceMenuModel extends SLMenuModel implements
        IPropertyListener {

    private AppearanceProperty appearanceProperty;

    private IPropertyListener.Proxy propertyProxy;

    /**
     * Constructor
     */
    public AppearanceMenuModel() {
        super("WallPaper"); // tag
        // The title is set in the constructor, before initialize runs.
        setTitle(PhraseTags.getPhraseText(8006));
    }

    /**
     * Return the set of features.
     * 
     * @return Current screen's features arrays.
     */
    protected Feature[] getFeatures() {
        return MenuFeatureSets.selectFeatureSet;
    }

    /**
     * Initialize the model
     */
    protected void initialize() {
        // initialize event handling proxy
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this),
                        IPropertyListener.FAMILY);

        appearanceProperty = (AppearanceProperty) Property
                .getProperty("device.settings.appearance");
        appearanceProperty.addListener(propertyProxy);

        // build the menu list
        theList = getList();
        updateList();
        setDynamicFeatures(getFeatures());
    }

    /**
     * Build menu
     */
    private void updateList() {
        removeAllElements();
        
        // Item indices follow the order items are added, so leaving out the logo or custom entry
        // shifts the ones after it.
        int itemIndex = 0;

        /*
         * show the Logo menu only if the logo is available and only one line
         * is shown
         */
        if (AppearanceProperty.isLogoAvailable()
                && CallUi.getCallUIModel().isSingleLineMode()) {
            String value = PhraseTags
                    .getPhraseText(appearanceProperty.showLogo() ? 1303
                            : 1304);
            getList().addLast(
                    new ListItemModel(
                            1,
                            "MyLogoWallPaper",
                            itemIndex++,
                            PhraseTags.getPhraseText(8280),
                            value,
                            null,
                            true,
                            false,
                            null,
                            ListItemTypeAccessibility.TYPE_NODEFAULT,
                            true));
        }

        // only add custom menu if custom wallpapers exist
        if (appearanceProperty.hasCustomWallpaper()) {
            getList().addLast(
                    new ListItemModel(
                            1,
                            "CustomWallPaper",
                            itemIndex++,
                            PhraseTags
                                    .getPhraseText(8282),
                            "",
                            null,
                            true,
                            false,
                            null,
                            ListItemTypeAccessibility.TYPE_NODEFAULT,
                            true));
        }

        // system wallpaper menu
        getList()
                .addLast(
                        new ListItemModel(
                                1,
                                "SystemWallPaper",
                                itemIndex++,
                                PhraseTags.getPhraseText(8283),
                                "",
                                null, 
                                true,
                                false,
                                null,
                                ListItemTypeAccessibility.TYPE_NODEFAULT,
                                true));

        // Before initialization the view is not notified; initialize sets up the features itself.
        if (this.isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * Dispose the model
     */
    protected void dispose() {
        // unregister event listener
        appearanceProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        super.dispose();
    }

    /**
     * Build the child model
     * 
     * @param sourceProxy create child model
     * @return model object
     */
    protected SLComponentModel createChildModel(ListItemModel sourceProxy) {

        // An unknown id returns null.
        SLComponentModel newChildModel = null;
        if (sourceProxy.getId().equals("MyLogoWallPaper")) {
            // initialize the Logo settings dialog
            newChildModel = new AppearanceLogoModel();
            SLComponentView wallpaperSelectionView = new SLComponentView(
                    newChildModel, new AppearanceLogoFullDisplay(""));
            newChildModel.setView(wallpaperSelectionView);
        } else if (sourceProxy.getId().equals(
                "CustomWallPaper")) {
            // initialize the Wallpaper_custom settings dialog
            newChildModel = new AppearanceCustomWallpaperModel();
            SLComponentView wallpaperSelectionView = new SLComponentView(
                    newChildModel, new SLMenuFullDisplay(""));
            newChildModel.setView(wallpaperSelectionView);
        } else if (sourceProxy.getId().equals(
                "SystemWallPaper")) {
            // initialize the system wallpaper settings dialog
            newChildModel = new AppearanceSystemWallpaperModel();
            SLComponentView wallpaperSelectionView = new SLComponentView(
                    newChildModel, new SLMenuFullDisplay(""));
            newChildModel.setView(wallpaperSelectionView);
        }

        return newChildModel;
    }

    /*
     * @see cip.comp.SLMenuModel#resumeMe()
     */
    protected void resumeMe() {
        super.resumeMe();

        // check logo available changed
        handleLogoAvailableChange();
    }

    /**
     * check the logo available is changed (with condition of call mode,
     * multi-line and if logo server is supported) if changed, need to update
     * menu items
     * 
     * @return if menu updated return true, else return false
     */
    protected boolean handleLogoAvailableChange() {
        // Compares whether the logo should be shown with whether its item exists, and rebuilds
        // only when they differ.
        boolean newLogoAvailable = AppearanceProperty.isLogoAvailable()
                && CallUi.getCallUIModel().isSingleLineMode();
        boolean logoItemExist = getListItem("MyLogoWallPaper") != null;
        if (newLogoAvailable != logoItemExist) {
            updateList();
            return true;
        }
        return false;
    }

    /**
     * handle show logo value change, need to update logo item value
     * 
     * @param showLogo if show logo
     */
    private void handleShowLogoValueChange(boolean showLogo) {
        if (AppearanceProperty.isLogoAvailable()
                && CallUi.getCallUIModel().isSingleLineMode()) {
            ListItemModel listItem = (ListItemModel) getListItem("MyLogoWallPaper");
            if (listItem != null) {
                String newValue = PhraseTags.getPhraseText(showLogo ? 1303
                        : 1304);
                // Refreshes the row only when its text has changed.
                if (!newValue.equals(listItem.getLabelValue())) {
                    listItem.setLabelValue(newValue);
                    updateListItem(listItem.getIndex());
                }
            }
        }
    }

    /*
     * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
     */
    public void propertyChanged( Property property )
    {
        if(property.getName().equals("device.settings.appearance"))
        {
            // A rebuild already reads showLogo, so the label update is only needed when there was
            // no rebuild.
            if(!handleLogoAvailableChange())
            {
                handleShowLogoValueChange(((AppearanceProperty)property).showLogo());
            }
        }
    }

    /*
     * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
     */
    public void propertyAdded( Property property ) {}

    /*
     * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
     */
    public void propertyRemoved( Property property )
    {
    }

}
