/*
 * Returns a new one-entry array on each call, linking the phone font property name to the
 * PhoneFontProperty class.
 */
package cip.l10n;
import cip.l10n.LocaleProperty.LocalePropertyDesc;

public class PlatformLocalePropsFactory {

	private PlatformLocalePropsFactory() {
		// make constructor private.
	}

	public static final LocalePropertyDesc[] createLocaleProperties() {
		return new LocalePropertyDesc[] { new LocalePropertyDesc(
				PhoneFontProperty.PROPERTY_NAME, PhoneFontProperty.class) };
	}
}
