package cip.vvm.appproperties;

import java.util.Hashtable;

/**
 * Reads the application's settings from the arguments of its provisioned service URL. Each
 * setting is named by its field name in lower case, for example voicemail_server; a missing or
 * unreadable value gives the default.
 */
public class AppPropertyReader
{
    private static Hashtable source = new Hashtable();

    private AppPropertyReader()
    {
    }

    public static void setSource(Hashtable appProperties)
    {
        // A null table is replaced by an empty one, so every getter then returns its default.
        source = (appProperties != null) ? appProperties : new Hashtable();
    }

    static String getString(String key, String defaultValue)
    {
        Object value = source.get(key);
        // The value is trimmed. A present but empty value gives "", not the default.
        return (value != null) ? value.toString().trim() : defaultValue;
    }

    static boolean getBoolean(String key, boolean defaultValue)
    {
        String value = getString(key, null);
        // Only "true" or "false", in any letter case, are accepted. Anything else, such as "yes",
        // gives the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    static int getInt(String key, int defaultValue)
    {
        // The value is parsed as a long and narrowed, so it must fit in an int.
        return (int) getLong(key, defaultValue);
    }

    static long getLong(String key, long defaultValue)
    {
        String value = getString(key, null);
        if (value != null) {
            try {
                // Text such as "1e3" or "500ms" fails to parse and gives the default.
                return Long.parseLong(value);
            }
            catch (NumberFormatException e) {
                // keep the default
            }
        }
        return defaultValue;
    }
}
