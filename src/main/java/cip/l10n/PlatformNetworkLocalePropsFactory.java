/*
 * Builds a new one-entry array that pairs device.localization.tones with TonesProperty;
 * NetworkLocaleProperty calls it once and caches the result.
 */
package cip.l10n;
import cip.l10n.LocaleProperty.LocalePropertyDesc;

public class PlatformNetworkLocalePropsFactory {

	private PlatformNetworkLocalePropsFactory() {
		// make constructor private.
	}

	public static final LocalePropertyDesc[] createLocaleProperties() {
		return new LocalePropertyDesc[] { new LocalePropertyDesc(
				"device.localization.tones", TonesProperty.class) 
		};
	}
}
