/*
 * Edit screen for one local speed dial line, with a name input and a number input prefilled from
 * the line's existing property, if one exists. Typing sets the modified flag by comparing both
 * fields with the values loaded at initialize, and that flag enables the save feature. Saving
 * needs a non-empty number. It then writes a SpeedDialFeature into the existing property or adds a
 * new one, records the line number in a config property, and closes the screen. An empty number
 * opens an OK-only alert as a child instead.
 */
package cip.speeddial;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.LocalSpeedDialPFKProperty;
import cip.callagent.SpeedDialFeature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class SpeedDialItemEditModel extends SLEditMenuModel
{
    static final String pageId = "EditSpeedDial";
    /**
     * Property name for this line, derived once from instance in the constructor. Every lookup and
     * the add use it.
     */
    final String pName;
    private ApplicationFeature kateFeature =
        Features.createApplicationFeature(Features.URI_DIAL);

    private int instance=0;
    private InputItemModel nameItem = null;
    private InputItemModel numberItem = null;

    /**
     * Baseline values for change detection. They stay empty when no property exists and are reset
     * to the saved values on apply.
     */
    private String originalName = "";
    private String originalNumber = "";

    public SpeedDialItemEditModel(int i)
    {
    	super(pageId);

	instance = i;
	pName = LocalSpeedDialPFKProperty.createPropertyName(instance);
    }

    protected void initialize() {

	// For a new line both originals stay empty, so the inputs start blank and any typing counts as
	// a change.
	if(SystemManager.getPropertyManager().propertyExists(pName)) {
	    originalName = (((LocalSpeedDialPFKProperty)SystemManager.getPropertyManager().getProperty(pName))).getSpeedDialFeature().getLabel();
	    originalNumber = (((LocalSpeedDialPFKProperty)SystemManager.getPropertyManager().getProperty(pName))).getSpeedDialFeature().getDestinationAddress();
	}

	setTitle(PhraseTags.LINE_SPEED_DIAL.toString(instance));

	kateFeature.setLabel(PhraseTags.getPhraseText(8152),false);

	initInputItem();
	// Cleared after the inputs are filled, so the prefilled values do not leave the screen marked
	// modified.
	setModified(false);
    }

    private void initInputItem()
    {
       List itemList = new DoublyLinkedList();
       int listIndex = 0;

       // Name is item 0 and number is item 1; inputTextChanged reads them back by these indexes.
       nameItem = createInputItem("",listIndex++,
		PhraseTags.getPhraseText(1021),
		originalName, "",true, true, "a");
       nameItem.setData(originalName);
       // Cursor and selection end are placed after the prefilled text, so typing continues from
       // the end of the value.
       nameItem.setCursorPosition(originalName.length());
       nameItem.setSelectionEnd(originalName.length());
       nameItem.setAllowedMaxChars(63);
       itemList.add(nameItem);

       numberItem = createInputItem("",listIndex++,
		PhraseTags.getPhraseText(841),
		originalNumber, "",true, true, "t");
       numberItem.setData(originalNumber);
       numberItem.setCursorPosition(originalNumber.length());
       numberItem.setSelectionEnd(originalNumber.length());
       numberItem.setAllowedMaxChars(128);

       itemList.add(numberItem);

       setMenuItems(itemList);
       // Selecting index 0 makes activated and resumeMe enter input mode on the name field first.
       setSelectedIndex(0);
    }

    /**
     * The cast relies on the list holding only the two input items set up in initInputItem.
     */
    protected void activated(int reason) {
	super.activated(reason);
	// Enter input mode for the selected entry
	SLInputProxy.getInstance(getApplicationProxy().getAppName())
	    .enterInputMode((InputItemModel)getSelectedEntry(), this, getApplicationProxy());
    }

    protected void resumeMe() {
	super.resumeMe();
	// Enter input mode for the selected entry
	SLInputProxy.getInstance(getApplicationProxy().getAppName())
	    .enterInputMode((InputItemModel)getSelectedEntry(), this, getApplicationProxy());
    }

    protected void processApply()
    {
	// Only the number is required; an empty name is saved as it is.
	if (isValidItem(numberItem)) {
	    updateLocalSpeedDail();
	    setModified(false);
	    removeMe();
	} else {
	    // Number is empty: show an alert
	    displaySaveAlert();
	}
    }

    private void updateLocalSpeedDail()
    {

	String name = nameItem.getDataString();
	String number = numberItem.getDataString();
	// The originals are updated first, so the values just saved become the new baseline for change
	// detection.
	originalName = name;
	originalNumber = number;

	SpeedDialFeature feature =
		new SpeedDialFeature(name, instance, instance-1,number,0);
	// An existing property is updated in place; otherwise a new one is added under pName.
	if(SystemManager.getPropertyManager().propertyExists(pName)) {
	    ((LocalSpeedDialPFKProperty)SystemManager.getPropertyManager().getProperty(pName)).setFeature(feature);
	} else {
	    LocalSpeedDialPFKProperty pfkSd =
		new LocalSpeedDialPFKProperty(instance, instance-1, feature);
	    SystemManager.getPropertyManager().addProperty(pfkSd, pName, true);
	}
	// update saved index property only when applying new speeddial
	PropertyHelper.commitIntegerProperty(
		"device.settings.config.localspeeddialapplied",
		instance);
    }

    protected void featureInvoked(Feature feature, int featureIndex)
    {

	// URI_DIAL is consumed with no action, so it never reaches the base class; SAVE and CANCEL are
	// handled here and everything else goes to super.
	if((feature.getData()).equals(Features.SAVE)) {
	    processApply();
	} else if((feature.getData()).equals(Features.URI_DIAL)) {
	    // dialing is not handled from this screen
	} else if((feature.getData()).equals(Features.CANCEL)){
	    // Cancel closes the screen without writing anything, so the edits are discarded.
	    removeMe();
	} else {
	    super.featureInvoked(feature, featureIndex);
	}
    }

    protected void onItemSelected(ListItemModel currItem)
    {
       if(currItem instanceof InputItemModel)
       {
         ((InputItemModel)currItem).setSelectionEnd(((InputItemModel)currItem).getDataString().length());
         // Selecting an input moves its selection end to the end of its text before the default
         // action runs.
         performDefaultAction();
       }
    }

    protected SLComponentModel createChildModel(ListItemModel entry) { return null;}

    protected Feature[] getFeatures()
    {
	// A fresh SAVE feature is built on each call and enabled only when modified, so the soft keys
	// follow the latest state.
	applyFeature = Features.createApplicationFeature(Features.SAVE);
	applyFeature.setEnabled(isModified());

	featureSet[0] = kateFeature;
	featureSet[1] = applyFeature;
	featureSet[2] = bkspFeature;
	featureSet[3] = cancelFeature;
	return featureSet;
    }

    protected boolean isValidItem(ListItemModel item)
    {
	if (item instanceof InputItemModel)	{
	    return ((InputItemModel)item).getDataString().length() > 0;
	} else {
	    return false;
	}
    }

    public void inputTextChanged(String str) {
	boolean modified = false;
	// Backspace is enabled only while the current text is non-empty.
	boolean validExit = str.length() > 0;
	bkspFeature.setEnabled(validExit);

	boolean nameChanged = false;
	boolean numberChanged = false;

	// The field being typed in is compared using str, and the other field using its stored data.
	// With original name "Bob", typing "Bo" in the name makes nameChanged true, so the screen is
	// modified even though the number is unchanged.
	if(((InputItemModel) getSelectedEntry()).equals(nameItem)) {
	    nameChanged = !str.equals(originalName);
	    numberChanged = !(((InputItemModel) getListItem(1) ).getData()).toString().equals(originalNumber);
	} else {
	    nameChanged = !(((InputItemModel) getListItem(0) ).getData()).toString().equals(originalName);
	    numberChanged = !str.equals(originalNumber);
	}
	modified =  nameChanged || numberChanged;

	setModified(modified);
    }

    private void displaySaveAlert()
    {
	String label = PhraseTags.getPhraseText(5386);
	String cmFullDisplay = "";
 	// The phrase is the alert text; the empty string serves as both the key set and the display
 	// name.
 	FavoritesAlertModel alert = new FavoritesAlertModel(cmFullDisplay,label);
	SLFullDisplay fullDisplay = new SLFullDisplay(cmFullDisplay);
	new SLComponentView(alert,fullDisplay);
	addChild(alert);
	// The alert is added and opened as a child, leaving this edit screen beneath it.
	openChild(alert.getName());

    }

    private class FavoritesAlertModel extends SLAlertModel
    {
	private FavoritesAlertModel(String sKeySet, String pageLabel)
	{
	    super(sKeySet, pageLabel);
	}

	protected Feature[] getFeatures()	    {
	    return MenuFeatureSets.okFeatureSet;
	}

	protected void featureInvoked(Feature feature, int featureIndex)
	{
	// Only OK closes the alert; any other feature is ignored.
	if ((feature.getData()).equals(cip.go4.Features.OK))
	    removeMe();
	}
    }
}
