package cip.prefs;

import cip.sys.SystemManager;

/**
 * This class is the full screen display for the Contrast Alert Model (PropertySliderDisplay)
 */
public final class ContrastAlertFullDisplay extends SliderFullDisplay {

	// the displayed contrast property
	ContrastProperty contrastProp = null;

	/**
	 * ContrastAlertFullDisplay constructor
	 * @param valueName name of the contrast property
	 */
	public ContrastAlertFullDisplay(String valueName) {

		// get a reference to the global Property
		contrastProp = (ContrastProperty) SystemManager.getPropertyManager().getProperty(valueName);
	}

	/**
	 * dispose() to clean up resources
	 */
	protected void dispose() {
		// Releases the base display before dropping the property reference.
		super.dispose(true);

		contrastProp = null;

	} // end dispose()

} // end ContrastAlertFullDisplay
