/*
 * Final menu model that answers true to each support query it overrides: wallpaper, font size,
 * phone name, call notification, side tone, barge alert, nav LED, flag calls and noise alert.
 */
package cip.prefs;

public final class PrefsMenuModel extends AbstractPrefsMenuModel {

    protected boolean supportWallPaper() {
        return true;
    }

    protected boolean supportFontSize() {
        return true;
    }

    protected boolean supportPhoneName() {
        return true;
    }

    protected boolean supportCallNotification() {
        return true;
    }

    protected boolean supportHeadsetSideTone() {
        return true;
    }

    protected boolean supportBargeAlert() {
        return true;
    }

    protected boolean supportNavLed() {
        return true;
    }

    protected boolean supportFlagCalls() {
        return true;
    }

	 protected boolean supportNoiseAlert() {
          return true;
     }
}
