package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.ListValue;

/**
 * Menu model for choosing the font size adjustment. The list contains 5
 * ListItemModel objects representing tiny, small, regular, large and huge
 * font sizes; the chosen one is stored in the FontSizeProperty.
 */
public class FontSizeMenuModel extends SLMenuModel {

    /**
     * Radio-button list of five font size adjustments. Row index 0 to 4 maps to tiny, small,
     * regular, large and huge; each row's data holds its adjustment value.
     */
    private FontSizeProperty fontSizeProperty;
    private int enabledIndex;

    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////////////

    /*
     * Constructor.
     */
    public FontSizeMenuModel() {
        super("FontSize", SLComponentTypeAccessibility.TYPE_SELECTION);
        setTitle(PhraseTags.getPhraseText(3897));
    }

    protected void initialize() {
        // Obtain the FontSizeProperty specifying the current font adjustment.
        fontSizeProperty = (FontSizeProperty)Property.getProperty(FontSizeProperty.PROPERTY_NAME);

        // Add the features from PreferencesFeatureSets.exitSetSet.
        setDynamicFeatures(getFeatures());

        // Create and add the menu items.
        createMenuItems();

        // Repaint the display
        updateWholeMenu();

    }

    /*
     * This method creates the menu items and adds them to the list.
     */
    private void createMenuItems() {

        // Determine start index according to existing font size property
        int adjust = fontSizeProperty.getValue();
        // Maps the stored adjustment to its row. Example: LARGE (2) gives row 3, and any unknown
        // value falls back to row 2 (regular).
        enabledIndex = (adjust == FontSizeProperty.TINY_FONT_SIZE_ADJUST) ? 0 :
            (adjust == FontSizeProperty.SMALL_FONT_SIZE_ADJUST) ? 1 :
            (adjust == FontSizeProperty.LARGE_FONT_SIZE_ADJUST) ? 3 :
            (adjust == FontSizeProperty.HUGE_FONT_SIZE_ADJUST) ? 4 : 2;

        //  Obtain the theList for adding the items.
        ListValue theList = getList();
        ListItemModel tempItem;

        tempItem = new ListItemModel(3, "tiny", 0,
            PhraseTags.getPhraseText(3901),
            String.valueOf(FontSizeProperty.TINY_FONT_SIZE_ADJUST), null,
            (enabledIndex == 0), true, null,
            ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        // setEnabled reads this Integer back to set the property, so every row must carry one.
        tempItem.setData(new Integer(FontSizeProperty.TINY_FONT_SIZE_ADJUST));
        theList.addLast(tempItem);

        tempItem = new ListItemModel(3, "small", 1,
            PhraseTags.getPhraseText(3898),
            String.valueOf(FontSizeProperty.SMALL_FONT_SIZE_ADJUST), null,
            (enabledIndex == 1), true, null,
            ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        tempItem.setData(new Integer(FontSizeProperty.SMALL_FONT_SIZE_ADJUST));
        theList.addLast(tempItem);

        tempItem = new ListItemModel(3, "regular", 2,
            PhraseTags.getPhraseText(3903),
            String.valueOf(FontSizeProperty.REGULAR_FONT_SIZE_ADJUST), null,
            (enabledIndex == 2), true, null,
            ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        tempItem.setData(new Integer(FontSizeProperty.REGULAR_FONT_SIZE_ADJUST));
        theList.addLast(tempItem);

        tempItem = new ListItemModel(3, "large", 3,
            PhraseTags.getPhraseText(3900),
            String.valueOf(FontSizeProperty.LARGE_FONT_SIZE_ADJUST), null,
            (enabledIndex == 3), true, null,
            ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        tempItem.setData(new Integer(FontSizeProperty.LARGE_FONT_SIZE_ADJUST));
        theList.addLast(tempItem);

        tempItem = new ListItemModel(3, "huge", 4,
            PhraseTags.getPhraseText(3902),
            String.valueOf(FontSizeProperty.HUGE_FONT_SIZE_ADJUST), null,
            (enabledIndex == 4), true, null,
            ListItemTypeAccessibility.TYPE_RADIOBUTTON);
        tempItem.setData(new Integer(FontSizeProperty.HUGE_FONT_SIZE_ADJUST));
        theList.addLast(tempItem);

        // Only the row matching enabledIndex is built enabled, so exactly one radio button starts
        // checked.
        setSelectedIndex(enabledIndex);
    }

    /*
     * This method sets the item enabled and disable the previously enabled, (if
     * necessary), updates the fontSizeProperty value, and saves it.
     */
    private void setEnabled(int selectedEntry) {

        //Selection changed.  Update preference.
        if (selectedEntry != enabledIndex) {
            //Get new enabled property object.
            final Object temp = getListItem(selectedEntry);

            //Update list item enabled property and, if valid, update property.
            if (temp != null && temp instanceof ListItemModel) {
                //Disable old selection.
                final ListItemModel oldLi = (ListItemModel)getListItem(enabledIndex);
                // The old row is unchecked before the new one is checked, so at most one radio
                // button stays enabled.
                oldLi.setEnabled(false);

                final ListItemModel newLi = (ListItemModel)temp;
                newLi.setEnabled(true);
                // The property normalizes the value itself; commit persists it right away.
                fontSizeProperty.setValue(((Integer)newLi.getData()).intValue());
                fontSizeProperty.commit();
                // Updated only after a successful change, so a repeat selection of the same row
                // does nothing.
                enabledIndex = selectedEntry;
                //Need to update the view to show item state change.
                updateWholeMenu();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    ///////////////////////////////////////////////////////////////////////////

    /*
     * Get a handle to the dynamic set of features to be used with this menu.
     */
    protected Feature[] getFeatures() {
        return PreferencesFeatureSets.exitSetSet;
    }

    /*
     * Handles the feature click event.
     */
    protected void featureInvoked(Feature source, int keyCode) {
        // SET applies the highlighted row; every other feature goes to the superclass.
        if (source.getData().equals(Features.SET)) {
            setEnabled(getSelectedIndex());
        } else {
            super.featureInvoked(source, keyCode);
        }
    }

    /*
     * Handler for performing the default action when the user presses the
     * center data navigation key.
     */
    public void performDefaultAction() {

        //Find out what line was selected.
        final int selectedEntry = getSelectedIndex();

        //Enable the selected line.  Includes safe guards
        if (getList().get().size() == 0 || selectedEntry == -1) {
            // Nothing is selected or the list is empty, so there is no row to enable.
            return;
        } else {
            setEnabled(selectedEntry);
        }
    }
}
