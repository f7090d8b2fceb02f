package cip.display;

import cip.comp.SLFullDisplay;

/**
 * Full display used for the EnergyWise alert.
 */
public class EWAlertFullDisplay extends SLFullDisplay {
	/**
	 * Constructor for the full display. Defines the title of the Full Display area.
	 *
	 */
    public EWAlertFullDisplay(String title) {
        // The title is passed straight to SLFullDisplay.
        super(title);
	}

}
