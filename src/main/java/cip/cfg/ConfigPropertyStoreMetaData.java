package cip.cfg;

/**
 * <code>ConfigPropertyStoreMetaData</code> is a concrete class that implements PropertyStoreMetaData
 * to serve as what property names in the output or input XML are used for elements and attributes
 * when the Config module contributes properties to the output/input of PropertyStore.
 *
 */
public class ConfigPropertyStoreMetaData extends PropertyStoreMetaData
{
    /**
     * A "lazy initialization" holder class for our singleton.
     */
    static class MetaDataHolder
    {
        /**
         * Created on first access to the holder class, which the JVM initializes once and
         * thread-safely.
         */
        static ConfigPropertyStoreMetaData instance = new ConfigPropertyStoreMetaData();
    }

    /**
     * Return singleton instance.
     * @return ConfigPropertyStoreMetaData instance
     */
    public static ConfigPropertyStoreMetaData getInstance()
    {
        return MetaDataHolder.instance;
    }

}
