package cip.l10n;

import cip.cfg.DeviceLocaleCapabilities;
import cip.l10n.LocaleProperty.LocalePropertyDesc;

/**
   Create the set of localization properties appropriate to
   the target device language.

 */

public class TargetLocalePropsFactory
{
    /**
     * This is read once, when the class loads, so a later change to the device locale is not seen.
     */
    private static final String TARGET_NAME = DeviceLocaleCapabilities.getLocaleName();

    private TargetLocalePropsFactory()
    {
    }

    /**
       Create the target locale properties
     */
    public static final LocalePropertyDesc[] createLocaleProperties() {
	// A new array is built on every call, so callers may change it without affecting one another.
	LocalePropertyDesc[] dbProps = { 
            new LocalePropertyDesc(
		TurbochargeDictionary.PROPERTY_NAME,
		TurbochargeDictionary.class)
	};
        return dbProps;
    }

    /**
       Returns the target locale name
    */
    public static final String getTargetName()
    {
	return TARGET_NAME;
    }

    /**
       Dictionary property backed by the target dictionary file
    */
    public static class TurbochargeDictionary extends DictionaryProperty
    {
	/**
	 * This key names the dictionary property in the set returned by createLocaleProperties.
	 */
	static final String PROPERTY_NAME = "device.localization.dictionary.target";

	private static final String FILE_NAME = "target-dictionary.utf8.xml";
	private static final String FILE_PATH = "/resources/xml/";

	protected String getFileName()
	{
	    return FILE_NAME;
	}

	protected String getFilePath()
	{
	    return FILE_PATH;
	}
    }
}
