/*
 * Holds public property keys and default values for localization: device.localization keys for the
 * localized resources, and device.settings.config.localization keys for the user and network
 * locale settings.
 */
package cip.l10n;

/**
 * Localization property name and default values.
 */
public final class Properties {

	private Properties() {
		// make constructor private.
	}

	// Localization properties
	public static final String LOCALIZATION_PROPERTIES = "device.localization.*";

	/**
	 * Same key string that PlatformNetworkLocalePropsFactory pairs with TonesProperty.
	 */
	public static final String TONES_PROPERTY = "device.localization.tones";

	public static final String KATE_PROPERTY = "device.localization.kate";

	/**
	 * Equal to PhoneFontProperty.PROPERTY_NAME.
	 */
	public static final String PHONE_FONT_PROPERTY = "device.localization.font";

    public static final String SKIN_PROPERTY = "device.localization.skin";

	public static final String SIDECAR_FONT_PROPERTY = "device.localization.sidecar.font";

	public static final String TARGET_DICT_PROPERTY = "device.localization.dictionary.target";

	public static final String GENERATION_DICT_PROPERTY = "device.localization.dictionary.generation";

	public static final String CALL_CONTROL_CLIENT_DICT_PROPERTY = "device.localization.dictionary.callcontrol.client";
	public static final String CALL_CONTROL_SERVER_DICT_PROPERTY = "device.localization.dictionary.callcontrol.server";

	// device-settings properties.
	public static final String USER_LOCALE = "device.settings.config.localization.userlocale";

	/**
	 * Same string as NetworkLocaleProperty.PROPERTY_NAME. The name and version keys below are the
	 * two strings that NetworkLocaleProperty passes to its superclass.
	 */
	public static final String NETWORK_LOCALE = "device.settings.config.localization.networklocale";

	public static final String NETWORK_LOCALE_NAME = "device.settings.config.localization.networklocale.name";

	public static final String NETWORK_LOCALE_VERSION = "device.settings.config.localization.networklocale.version";

	public static final String USER_LOCALE_NAME = "device.settings.config.localization.userlocale.name";

	public static final String USER_LOCALE_VERSION = "device.settings.config.localization.userlocale.version";

	public static final String LOCALE_CHANGED = "device.settings.config.localization.changed";

    public static final String USER_LOCALE_CHARSET = "device.settings.config.localization.userlocale.charset";

    public static final String USER_LOCALE_LANG_CODE = "device.settings.config.localization.userlocale.languagecode";

	public static final String DEFAULT_USER_LOCALE = "English_United_States";

	/**
	 * Matches the name in the built-in default value of NetworkLocaleProperty.
	 */
	public static final String DEFAULT_NETWORK_LOCALE = "United_States";

    /**
     * Defaults for the user locale charset and language code keys above.
     */
    public static final String DEFAULT_CHAR_SET = "ISO-8859-1";

    public static final String DEFAULT_LANGUAGE_CODE = "en_US";
}
