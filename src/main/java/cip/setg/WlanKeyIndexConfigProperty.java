package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * WLAN property for configuring the WEP key index. Its string form is the
 * localized label of the configured key index.
 */
public final class WlanKeyIndexConfigProperty extends IntegerProperty
{

    /**
     * WLAN Key Index: Null
     */
    public static final int WLAN_KEY_INDEX_NULL = -1;

    /**
     * WLAN Key Index 1
     */
    public static final int WLAN_KEY_INDEX_1 = 0;

    /**
     * WLAN Key Index 2
     */
    public static final int WLAN_KEY_INDEX_2 = 1;

    /**
     * WLAN Key Index 3
     */
    public static final int WLAN_KEY_INDEX_3 = 2;

    /**
     * WLAN Key Index 4
     */
    public static final int WLAN_KEY_INDEX_4 = 3;

    /**
     * Constructs WLAN property for WEP Key Index using WLAN_KEY_INDEX_NULL
     */
    public WlanKeyIndexConfigProperty()
    {
        // A new property starts at WLAN_KEY_INDEX_NULL, which no label matches, so its string form
        // is empty.
        this(WLAN_KEY_INDEX_NULL);
    }

    /**
     * Constructs WLAN property for WEP Key Index
     */
    public WlanKeyIndexConfigProperty(int initialValue)
    {
        super(initialValue);
    }

    /**
     * Constructs WLAN property for WEP Key Index
     */
    public WlanKeyIndexConfigProperty(Integer initialValue)
    {
        // A null Integer throws a NullPointerException here.
        super(initialValue.intValue());
    }

    /**
     * @return true if WEP Key Index matches WLAN_KEY_INDEX_1
     */
    public boolean isKeyIndex1()
    {
        // Key indexes are stored starting at zero: index 1 is stored as 0 and index 4 as 3.
        boolean result = false;

        if (getValue() == WLAN_KEY_INDEX_1)
        {
            result = true;
        }

        return result;
    }

    /**
     * @return true if WEP Key Index matches WLAN_KEY_INDEX_2
     */
    public boolean isKeyIndex2()
    {
        boolean result = false;

        if (getValue() == WLAN_KEY_INDEX_2)
        {
            result = true;
        }

        return result;
    }

    /**
     * @return true if WEP Key Index matches WLAN_KEY_INDEX_3
     */
    public boolean isKeyIndex3()
    {
        boolean result = false;

        if (getValue() == WLAN_KEY_INDEX_3)
        {
            result = true;
        }

        return result;
    }

    /**
     * @return true if WEP Key Index matches WLAN_KEY_INDEX_4
     */
    public boolean isKeyIndex4()
    {
        boolean result = false;

        if (getValue() == WLAN_KEY_INDEX_4)
        {
            result = true;
        }

        return result;
    }

    /**
     * @return configured key index in String format
     */
    public String getConfiguredValue()
    {
        // Any value other than 0 to 3, including WLAN_KEY_INDEX_NULL, gives the empty string.
        String result = "";

        if (getValue() == WLAN_KEY_INDEX_1)
        {
            result = PhraseTags.getPhraseText(3807);
        }
        else if (getValue() == WLAN_KEY_INDEX_2)
        {
            result = PhraseTags.getPhraseText(3808);
        }
        else if (getValue() == WLAN_KEY_INDEX_3)
        {
            result = PhraseTags.getPhraseText(3809);
        }
        else if (getValue() == WLAN_KEY_INDEX_4)
        {
            result = PhraseTags.getPhraseText(3810);
        }

        return result;
    }

    /**
     * @return integer class version
     */
    public final int getClassVersion()
    {
        // A fixed version number, which should change only if the stored form of this class
        // changes.
        return 1;
    }

    /**
     * @return keyIndexConfig
     */
    public String toString()
    {
        // The string form is the localized label, not the number, so it cannot be parsed back into
        // a key index.
        return getConfiguredValue();
    }
}
