/*
 * Ties the network locale setting to the items that depend on it: the locale name picks the remote
 * file, and each item then parses that file. The items come lazily from
 * PlatformNetworkLocalePropsFactory through getLocaleItems and are cached in localeItems.
 * processFile reads that field directly, so it relies on getLocaleItems having filled it first. If
 * any item reports failure, every item is reverted; otherwise each item gets the current locale
 * value and commits, so the items change together or not at all.
 */
package cip.l10n;

/**
 * The NetworkLocale Property This property represents the Network locale value
 * and its associated files. The value of the NetworkLocale property is the name
 * of the locale. The default to used until the NetworkLocale property has been
 * set is United_States.
 */
public class NetworkLocaleProperty extends LocaleProperty {
    public static final String PROPERTY_NAME = "device.settings.config.localization.networklocale";

    private static final LocaleValue DEFAULT_VALUE = new LocaleValue(
            "United_States", "Built-In");

    /**
     * Stays null until the first getLocaleItems call, which builds the array once; later calls
     * reuse it.
     */
    private LocalePropertyDesc[] localeItems = null;

    public NetworkLocaleProperty() {
        super(
              "device.settings.config.localization.networklocale.name",
              "device.settings.config.localization.networklocale.version");
    }

    final LocaleProperty.LocaleValue getDefaultValue() {
        return DEFAULT_VALUE;
    }

    LocalePropertyDesc[] getLocaleItems() {
        if (localeItems == null) {
            localeItems = PlatformNetworkLocalePropsFactory
                    .createLocaleProperties();
        }
        return localeItems;
    }

    String getRemoteFilename() {
        // Path under a folder named after the locale; for example, a value named United_States
        // yields United_States/g3-tones.xml.
        return getValue().name + "/" + "g3-tones.xml";
    }

    boolean processFile(String file) {
        TraceDefaults.debug(getClass().getName(), "",
                "****NetworkLocaleProperty::processFile--file:" + file);
        boolean fail = false;
        // Every item parses the file, even after an earlier item has failed. A true return from an
        // item counts as failure, so the method returns true if any item failed.
        for (int i = 0; i < localeItems.length; i++) {
            if (getLocaleItem(localeItems[i]).processFile(file)) {
                TraceDefaults
                        .debug(
                                getClass().getName(),
                                "",
                                "processFile--getLocaleItem.processFile FAILED:"
                                + ",localeItems.length:"
                                + localeItems.length
                                + ",i:"
                                + i
                                + "localeItems[i].clazz:"
                                + localeItems[i].clazz
                                + ",localeItems[i].name:"
                                + localeItems[i].name);
                fail = true;
            }
        }
        // A second pass applies one verdict to all items: revert them all on any failure, or else
        // set the new locale value on each item before its commit.
        for (int i = 0; i < localeItems.length; i++) {
            LocaleItemProperty item = getLocaleItem(localeItems[i]);
            if (fail) {
                item.revert();
            } else {
                item.setLocaleValue(getValue());
                item.commit();
            }
        }
        return fail;
    }
}
