package cip.prefs;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.accessories.AccListModel;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

/**
 * Alert model for adjusting the contrast with a slider.
 */

public class ContrastAlertModel extends SliderAlertModel {

	static final String pageId = "ContrastAlert";

	ContrastProperty contrastProp = null;

	private String contrast;

	/**
	 * ContrastAlertModel constructor
	 * @param titleText the subtitle text of the alert
	 * @param propertyName name of property
	 */

	public ContrastAlertModel(String titleText,String propertyName) {
		super(pageId, SLComponentTypeAccessibility.TYPE_SELECTION);

		setTitle(PhraseTags.getPhraseText(778));
		// get a reference to the global Property
		contrastProp = (ContrastProperty) SystemManager.getPropertyManager().getProperty(propertyName);

		// Clears the changed flag so dispose() only reverts edits made while this alert is open.
		contrastProp.setPropertyChanged(false);

		setSubTitle(titleText);

		contrast = getContrastValue();


	}

	protected void activated(int select) {
		// Pushes the cached text to the view before the base activation draws it.
		updateContrast(contrast);
		setDynamicFeatures(getFeatures());
		super.activated(select);
	} // end activated()

	protected void updateContrast(String contrastValue) {
		this.contrast = contrastValue;
		notifyUpdateToView();
	}

	protected String getContrast() {
		return contrast;
	}

	/**
	 * Increases the value currently associated with the slider.
	 */
	public void increment() {
		// The property clamps the value, so repeated presses at the limit leave the display
		// unchanged.
		contrastProp.increment();
		contrast = getValueString(contrastProp.getValue());
		updateContrast(contrast);
	}

	/**
	 * Decreases the value currently associated with the slider.
	 */
	public void decrement() {
		contrastProp.decrement();
		contrast = getValueString(contrastProp.getValue());
		updateContrast(contrast);

	}

	/**
	 * Getter for the value of the slider that will be spoken
	 * after the label by the speech engine (slidername no longer spoken).
	 * @return a String containing the value of the slider to be spoken by the speech engine.
	 */
	public String getAnnouncementString() {
		return String.valueOf(contrastProp.getValue());
	}

	/**
	 * Getter for the value of the slider that will be displayed
	 * @return a String containing the value of the slider to be displayed.
	 */
	protected String getValueString(int value) {
		// Shows the value as a fraction of MAX_VALUE, e.g. 5 gives "0.5" and 10 gives "1.0".
		return  String.valueOf((float) ((value * 1.0) / (ContrastProperty.MAX_VALUE * 1.0)));
	}

	/**
	 * Gets ModeInfoItemData[] which is required to draw ModeInfoIF elements.
	 * @return the ModeInfoItemData[].
	 */
	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {

		ModeInfoIF.ModeInfoItemData[] modeInfo = new ModeInfoIF.ModeInfoItemData[1];

		modeInfo[0] = new ModeInfoIF.ModeInfoItemData();
		modeInfo[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
		modeInfo[0].value = contrast;
		return modeInfo;

	}

	public Feature[] getFeatures() {

		// The feature set depends on whether the alert was opened from the accessories list or
		// from preferences.
		if (getParent() instanceof AccListModel)
			return PreferencesFeatureSets.blankCancelSaveSet_Acc;
		else
			return PreferencesFeatureSets.blankCancelSaveSet_Prf;

	}

	protected void dispose() {
		// discard uncommitted changes
		if(contrastProp.hasChanged()) {
			contrastProp.revert();
		}

		contrastProp = null;

	} // end dispose()

	protected void featureInvoked(final Feature feat, final int index) {

		if (feat.getData().equals(Features.CANCEL))
			performCancelAction();
		else if (feat.getData().equals(Features.SAVE))
			performDefaultAction();

	}

    public void performCancelAction() {

        // The live value changes with each press, so Cancel has to revert it before closing.
        contrastProp.revert();

		removeMe();

	}

    public void performDefaultAction() {

        contrastProp.commit();

		removeMe();

	}

	private String getContrastValue () {

		return String.valueOf((float) ((contrastProp.getValue() * 1.0) / (ContrastProperty.MAX_VALUE * 1.0)));


	}

} // end ContrastAlertModel
