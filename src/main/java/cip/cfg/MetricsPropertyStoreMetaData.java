/*
 * Registers metadata for eight health-monitoring settings in the inherited dataArray, and turns a
 * metric config element into a checked PropertyStoreXmlData holder. Each entry pairs a key
 * constant with a device property name, a data type, a policy, a default value and limits.
 * getValueFromXmlForPropStoreData finds the entry by index or by the element's name, and copies
 * its fixed data into a new holder. It then reads the element's threshold for integer entries or
 * its enable flag for boolean entries. It falls back to a default or runs validation, and returns
 * null on any failure. A nested holder class supplies one shared instance through getInstance.
 */
package cip.cfg;

public class MetricsPropertyStoreMetaData extends PropertyStoreMetaData {

    public static final String HEALTHD_ENABLED = "serviceability.healthdEnabled";
    public static final String HEALTHD_GLOBAL_INTERVAL = "serviceability.healthdGlobalInterval";
    public static final String HEALTHD_PRT_ENABLED = "serviceability.healthdPrtEnabled";
    public static final String HEALTHD_REBOOT_ENABLED = "serviceability.healthdRebootEnabled";
    public static final String HEALTHD_REPAIR_ENABLED = "serviceability.healthdRepairEnabled";
    public static final String HEALTHD_NW_TEST_TIMER = "serviceability.healthdNwTestTimer";
    public static final String HEALTHD_SIPREG_TEST_TIMER = "serviceability.healthdSipRegTestTimer";
    public static final String HEALTHD_CONFIG_FLAGS = "serviceability.healthdConfigFlags";
    
    /**
     * The JVM creates the instance once, when MetaDataHolder is first initialized, so the first
     * call here builds the full metadata list.
     */
    public static MetricsPropertyStoreMetaData getInstance() {
        return MetaDataHolder.instance;
    }

    public MetricsPropertyStoreMetaData() {
        super();

        // data type 7: boolean, data type 0: integer
        dataArray.add(
                new MetaDataBase(
                    HEALTHD_ENABLED, "device.healthd.enabled", false, 7, 
                    APPLY_ONLY_IF_AVAILABLE, Boolean.TRUE, null, -1, 
                    0, 
                    nullOptions, null, null, null));
        
        dataArray.add(
                new MetaDataBase(
                	HEALTHD_PRT_ENABLED, "device.healthd.prt.enabled", false, 7, 
                    APPLY_ONLY_IF_AVAILABLE, Boolean.TRUE, null, -1, 
                    0, 
                    nullOptions, null, null, null));

        dataArray.add(
                new MetaDataBase(
                	HEALTHD_REBOOT_ENABLED, "device.healthd.reboot.enabled", false, 7, 
                    APPLY_ONLY_IF_AVAILABLE, Boolean.TRUE, null, -1, 
                    0, 
                    nullOptions, null, null, null));

        dataArray.add(
                new MetaDataBase(
                	HEALTHD_REPAIR_ENABLED, "device.healthd.repair.enabled", false, 7, 
                    APPLY_ONLY_IF_AVAILABLE, Boolean.TRUE, null, -1, 
                    0, 
                    nullOptions, null, null, null));

        // The four integer entries differ from the boolean ones in their default and in the extra
        // DEFAULT_MIN_SIGNED32_SIZE, 0 and Integer.MAX_VALUE arguments. For example, the global
        // interval defaults to 1800 and the two test timers default to 600.
        dataArray.add(
                new MetaDataBase(
                	HEALTHD_GLOBAL_INTERVAL, "device.healthd.globaltimer", false, 0, 
                    APPLY_ONLY_IF_AVAILABLE, Integer.valueOf("1800"), DEFAULT_MIN_SIGNED32_SIZE, 
                    0, Integer.MAX_VALUE, 
                    nullOptions, null, null, null));

        dataArray.add(
                new MetaDataBase(
                	HEALTHD_NW_TEST_TIMER, "device.healthd.nwtest.timer", false, 0, 
                    APPLY_ONLY_IF_AVAILABLE, Integer.valueOf("600"), DEFAULT_MIN_SIGNED32_SIZE, 
                    0, Integer.MAX_VALUE, 
                    nullOptions, null, null, null));

        dataArray.add(
                new MetaDataBase(
                	HEALTHD_SIPREG_TEST_TIMER, "device.healthd.sipreg.timer", false, 0, 
                    APPLY_ONLY_IF_AVAILABLE, Integer.valueOf("600"), DEFAULT_MIN_SIGNED32_SIZE, 
                    0, Integer.MAX_VALUE, 
                    nullOptions, null, null, null));

        dataArray.add(
                new MetaDataBase(
                		HEALTHD_CONFIG_FLAGS, "device.healthd.configflags", false, 0, 
                    APPLY_ONLY_IF_AVAILABLE, Integer.valueOf("0"), DEFAULT_MIN_SIGNED32_SIZE, 
                    0, Integer.MAX_VALUE, 
                    nullOptions, null, null, null));


    }

    /**
     * A negative metaDataindex means the caller has no index, so the entry is looked up by the
     * element's name.
     */
    public PropertyStoreXmlData getValueFromXmlForPropStoreData(XmlMetricConfigObject xmc, int metaDataindex) {
        PropertyStoreXmlData propHolder = new PropertyStoreXmlData();

        propHolder.isAvailable = false;

        int index = metaDataindex;
        
        // An element with a null name yields null, because no entry could be matched.
        if(xmc.getName() != null)
        {
            if(index < 0) {
                index = getIndexByName(xmc.getName()) ;
            }

            // A name that matches no registered entry also yields null.
            if(index < 0)
                return null;

            propHolder.value = null;
            // This fills in the dataType, index and propName read by the switch, the policy lookup
            // and the error trace below.
            populateUnchangeableData(index, propHolder);

            try {
                // Only types 0 and 7 are read. Any other type leaves value null and isAvailable
                // false.
                switch(propHolder.dataType)
                {
                    case 0:
                        propHolder.value = xmc.getThreshold();
                        // The value counts as available only if it is a non-null Integer. A
                        // threshold of 600 passes, while a null threshold leaves it unavailable.
                        propHolder.isAvailable = ((propHolder.value !=null) && (propHolder.value instanceof Integer));
                        break;
                    case 7:
                        propHolder.value =  xmc.getEnable();
                        propHolder.isAvailable = ((propHolder.value !=null) && (propHolder.value instanceof Boolean));
                        break;
                }

            } catch(IllegalArgumentException exp) {
                // value stays unavailable
            }

            // Entries registered here pass APPLY_ONLY_IF_AVAILABLE. For them an unavailable value
            // skips this default branch and goes on to validation.
            if(propHolder.isAvailable == false)
            {
                if(getDefaultPolicyForIndex(propHolder.index) ==   PropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE)
                {
                    // A default applied here is returned without going through validateValue.
                    propHolder.value = getDefaultValue(propHolder.index) ;
                    propHolder.isAvailable = true;
                    return propHolder;
                }
            }

            // The value checked here may still be null when it was unavailable. A failed check is
            // traced as an error and the caller gets null.
            if(!validateValue(propHolder.index,propHolder.value))
            {
                TraceDefaults.traceInterface.error( getClass().getName(), "getValueFromXmlForPropStoreData", 
                    "Data Validation failed for XML element:" + propHolder.propName +" in XML. value:"+propHolder.value ) ;
                return null;
            }

            return propHolder;
        }

        return null;
    }

    /**
     * Keeping the instance in a nested class delays building it until getInstance first touches
     * this class.
     */
    static class MetaDataHolder
    {
        static MetricsPropertyStoreMetaData instance = new MetricsPropertyStoreMetaData();
    }
}
