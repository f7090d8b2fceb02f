package cip.l10n;

public class PlatformNetworkLocalePropsFactory {

	private PlatformNetworkLocalePropsFactory() {
		// make constructor private.
	}

	/**
	 * The network locale drives only the tones property.
	 */
	public static final LocalePropertyDesc[] createLocaleProperties() {
		return new LocalePropertyDesc[] { new LocalePropertyDesc(
				"device.localization.tones", TonesProperty.class) 
		};
	}
}
