package cip.prefs;

import cip.app.KeypadKey;
import cip.comp.SLMenuFullDisplay;

/**
 * This class is the view portion for Logo screen
 */
public class AppearanceLogoFullDisplay extends SLMenuFullDisplay {

    /**
     * Constructor for AppearanceLogoFullDisplay.
     * 
     * @param name The name of the component
     */
    public AppearanceLogoFullDisplay(String name) {
        // Key presses are ignored on this screen.
        super(name);
    }

    /**
     * Overriding the default behaviour of 'processKeyDown' method to ignore
     * key presses on this screen.
     */
    public void processKeyDown(KeypadKey key) {
    };
};
