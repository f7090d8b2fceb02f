/*
 * Keeps one MetaDataBase record per XML tag in the dataArray list and answers questions about a
 * tag by its list position: name, type, defaults, property binding and value bounds.
 * getIndexByName turns a tag name into that position, and each index-based accessor reads the same
 * list, so one index fits them all. getValueFromXmlForPropStoreData reads a tag's value from an
 * XmlElement according to its type code. It then checks the value with validateValue, which
 * applies the record's min/max bounds and optional validator.
 */
package cip.cfg;

import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;

import java.util.ArrayList;

public abstract class PropertyStoreMetaData {
	public static final Integer INT_VALUE1=Integer.valueOf("1");
	public static final Integer INT_VALUE0=Integer.valueOf("0");
	/**
	 * Built with the Integer constructor, so this is a separate object from any cached Integer;
	 * equals still compares by value.
	 */
	public static final Integer INT_NOT_RCVD=new Integer(0xFF);
	public static final Integer DEFAULT_MIN_SIGNED32_SIZE = new Integer(0x80000000);

	/**
	 * Raw list of MetaDataBase records; a record's position here is the index every accessor and
	 * PropertyStoreXmlData.index refer to.
	 */
	ArrayList dataArray = new ArrayList();

	public static int APPLY_DEFAULT_IF_UNAVAILABLE=1;
	public static int APPLY_ONLY_IF_AVAILABLE=2;
	public static final String[] nullOptions = new String[]{""};
	
	public final int getSize() {
		return dataArray.size();
	}
	/**
	 * Returns true with no checks for booleans, for null data when the tag has no tag-not-found
	 * default, and for data equal to that default. Otherwise it applies the bounds for the type,
	 * then the validator if there is one.
	 */
	public boolean validateValue(int index, Object data) {
		MetaDataBase metaData=(MetaDataBase)dataArray.get(index);
		// data type 7 is boolean, 4 is string, 0 is integer
		if (metaData.dataType==7
				||  ((data == null) && (metaData.defaultValueTagNotFound ==null)) ||
				( (data != null) && (metaData.defaultValueTagNotFound !=null) &&
						(data.equals(metaData.defaultValueTagNotFound)))) {
			// no validation required
			return true;
		}
		switch (metaData.dataType){
		case 4:
			// Bounds apply only when min <= max; giving min greater than max turns the check off.
			// For example, with min 1 and max 3, "abcd" has length 4 and fails.
			if (metaData.min<=metaData.max) {
				int len=(((String)data)).length();
				if (len<metaData.min || len> metaData.max) {
					TraceDefaults.traceInterface.error("PropertyStoreMetaData","validateValue",
							"String value length validation failed- tag:"+metaData.name +", value:"+data);
					return false;
				}
			}
			break;
		case 0:
			// Same rule as for strings, but min and max bound the integer value itself rather than
			// a length.
			if (metaData.min<=metaData.max) {
				int val=((Integer)data).intValue();
				if (val<metaData.min || val> metaData.max) {
					TraceDefaults.traceInterface.error("PropertyStoreMetaData","validateValue",
							"Integer value validation failed- tag:"+metaData.name +", value:"+data);
					return false;
				}
			}
			break;
		}
		// options are not validated here; the validator performs any additional check.
		if (metaData.validator != null) {
			return metaData.validator.isValidValue(data);
		}
		return true;
	}
	
	/**
	 * Linear search in list order; the first record whose name matches wins, and -1 means no tag
	 * has this name.
	 */
	public final int getIndexByName(String name) {
		for (int idx=0; idx<dataArray.size();idx++) {
			MetaDataBase metaData = (MetaDataBase)dataArray.get(idx);
			if (metaData.name.equals(name)) {
				return idx;
			}
		}
		return -1;
	}
	public final  String getXmlTagForIndex(int index){
		return ((MetaDataBase)dataArray.get(index)).name;
	}

	public final int getDataTypeForIndex(int index){
		return ((MetaDataBase)dataArray.get(index)).dataType;
	}
	public final int getDefaultPolicyForIndex(int index){
		return ((MetaDataBase)dataArray.get(index)).defaultPolicy;
	}
	
	public final String getPropertyName(int index){
		return ((MetaDataBase)dataArray.get(index)).propertyName;
	}
	
	public final Object getDefaultValueForTagNotFound(int index) {
		return ((MetaDataBase)dataArray.get(index)).defaultValueTagNotFound;
	}
	public final Object getDefaultValue(int index) {
		return ((MetaDataBase)dataArray.get(index)).defaultValue;
	}
	public final boolean getUseJavaPropertyManager(int index) {
		return ((MetaDataBase)dataArray.get(index)).useJavaPropertyManager;
	}
	public final XmlNodeFactory getXmlNodeFactory(int index) {
		return ((MetaDataBase)dataArray.get(index)).xmlNodeFactory;
	}
	
	/**
	 * Copies only the fixed facts (type, index, property name, store choice) into the holder; its
	 * isAvailable and value fields are left as they were.
	 */
	public final void populateUnchangeableData(int index, PropertyStoreXmlData propertyStoreXmlData) {
		MetaDataBase metaData = (MetaDataBase)dataArray.get(index);
		propertyStoreXmlData.dataType =metaData.dataType ;
		propertyStoreXmlData.index =index ;
		propertyStoreXmlData.propName =metaData.propertyName;
		propertyStoreXmlData.useJavaPropertyStore =metaData.useJavaPropertyManager;
	}
	
	/**
	 * A negative index means "look the tag up by name". The type is passed in separately rather
	 * than read from the record, and any type code other than 0, 4 or 7 leaves the value null.
	 */
	public static Object getValueFromXmlForPropStoreData(PropertyStoreMetaData dataReader, 
			XmlElement xmlElement, String tagName, int index, int dataType) {
		Object value = null;
		Integer tmpVal;
		int i=index;
		if (i<0) {
			i=dataReader.getIndexByName(tagName);
		}
		if (i<0 ) {
			// this should not happen programmatically.
			return null;
		}
		try {
			switch(dataType) {
			case 4:
				value =xmlElement.getStringElement(tagName) ;
				break;
			case 0:
				int temp=xmlElement.getIntegerElement(tagName);
				value = new Integer(temp);
				break;
			case 7:
				// The tag-not-found default is the starting value here. A raw integer equal to it
				// is returned as is; 1 gives TRUE and 0 gives FALSE. Any other number is logged
				// and leaves the value as that default, or null if there is none.
				value = dataReader.getDefaultValueForTagNotFound(i);
				// probably, a smarter way to handle this is possible, but this works
				tmpVal = new Integer(xmlElement.getIntegerElement(tagName));

				if ( value!=null && tmpVal.equals(value)) {
					break;
				}
				if (tmpVal.equals(INT_VALUE1)){
					value = Boolean.TRUE;
				}
				else if (tmpVal.equals(INT_VALUE0)){
					value = Boolean.FALSE;
				}
				else {
					TraceDefaults.traceInterface.error(xmlElement.getClass().getName(),"getValueFromXmlForPropStoreData", "Invalid value for Boolean element:"+tagName
							+" in XML");
				}
				break;
			default:
				break;
			}
		}
		catch(IllegalArgumentException e) {
			// in this case take the tag not found value
			return dataReader.getDefaultValueForTagNotFound(i);
		}
		// if value is null, continue with rest of the code
		if (dataReader.validateValue(i, value)) {
			return value;
		}
		TraceDefaults.traceInterface.error(xmlElement.getClass().getName(),"getValueFromXmlForPropStoreData",
			"Data Validation failed for XML element element:"
        	+tagName+" in XML. value:"+value);
		// Null signals a failed validation; callers cannot tell it apart from a tag whose value is
		// null.
		return null;
	}

	/**
	 * Immutable record for one tag, filled only through its package-private constructor. dataType
	 * uses the codes 0, 4 and 7, and min/max act as bounds only when min <= max.
	 */
	public static final class MetaDataBase {

		private String name; 
		private String propertyName;
		private boolean useJavaPropertyManager;
		private int dataType;
		private int defaultPolicy;
		private Object defaultValue;
		private Object defaultValueTagNotFound;
		private int min, max;
		private String[] options = {};
		private XmlNodeFactory xmlNodeFactory;
		private String regex;
		private ValueValidationInterface validator;
		MetaDataBase(
				String tag,
				String p_propertyName,
				boolean p_useJavaPropertyManager,
				int p_dataType,
				int p_defaultPolicy,
				Object p_defaultValue,
				Object p_defaultValueTagNotFound,
				int p_min,
				int p_max,
				String[] p_options,
				XmlNodeFactory p_xmlNodeFactory,
				String p_regex,
				ValueValidationInterface p_validator		
		)
		{
			name = tag;
			propertyName = p_propertyName;
			useJavaPropertyManager =p_useJavaPropertyManager;
			dataType = p_dataType;
			defaultPolicy =p_defaultPolicy;
			defaultValue=p_defaultValue;
			defaultValueTagNotFound = p_defaultValueTagNotFound;
			min = p_min;
			max =p_max;
			options = p_options;
			xmlNodeFactory =p_xmlNodeFactory;
			regex =p_regex;
			validator = p_validator;
		}
	}

}
