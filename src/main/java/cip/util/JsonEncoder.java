package cip.util;

import java.util.ArrayList;

/**
 * This class provides methods to format strings into JSON strings.
 *
 */
public class JsonEncoder {

    private static String ITEM_SEPARATOR_RIGHT     = "}";
    private static String ITEM_SEPARATOR_LEFT      = "{";
    private static String ARRAY_SEPARATOR_RIGHT    = "]";
    private static String ARRAY_SEPARATOR_LEFT     = "[";
    private static String TAG_SEPARATOR            = ",";
    private static String TAG_EQUAL                = ":";


    /**
     * Subsitutes quoted literals for their equivalent quoted literal forms
     * (i.e., \ is replaced by \\)<br/>
     * (i.e., " is replace by \")
     */
    private static String jsonTranslate( String txt ) {
        // Backslashes are doubled before quotes are escaped; in the reverse order the backslash
        // added in front of each quote would itself be doubled, giving \\" instead of \". Other
        // control characters such as newlines are written as escape sequences.
        String translatedTxt = StringUtil.replaceText(txt, "\\", "\\\\");
        translatedTxt = StringUtil.replaceText(translatedTxt, "\"", "\\\"");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < translatedTxt.length(); i++) {
            char c = translatedTxt.charAt(i);
            if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u00").append(hex.length() < 2 ? "0" : "").append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Creates a json attribute with boolean value.
     * Example: "installedInProfile":true
     * 
     * @return json attribute string with boolean value. 
     */
    public static String makeJsonAttribute( String attrName, boolean value ) {
        // Format: "installedInProfile":true
        String attribute = new String("\"" + attrName + "\"" + TAG_EQUAL + value);
        return attribute;
    }
    
    /**
     * Creates a json attribute with integer value.
     * Example: "version":3
     * 
     * @return json attribute string with integer value.
     */
    public static String makeJsonAttribute( String attrName, int value ) {
        // Format: "version":3
        String attribute = new String("\"" + attrName + "\"" + TAG_EQUAL + value);
        return attribute;
    }
    
    /**
     * Creates a json attribute with float value.
     * Example: "version":3.0
     * 
     * @return json attribute string with float value.
     */
    public static String makeJsonAttribute( String attrName, float value ) {
        // Format: "version":3.0
        String attribute = new String("\"" + attrName + "\"" + TAG_EQUAL + value);
        return attribute;
    }
    
    /**
     * Creates a json attribute with string value.
     * Example: "name":"Work"
     * 
     * @return json attribute string with string value.
     */
    public static String makeJsonAttribute( String attrName, String value ) {
        // Format: "name":"Work"
        String attribute   = "\"" + attrName + "\"" + TAG_EQUAL + "\"" + jsonTranslate(value) + "\"";
        return attribute;
    }
    
    /**
     * Creates a json attribute with array of string values.
     * Example: "name":["phone","address","email"]
     * 
     * @return json attribute string with array of string values.
     */
    public static String makeJsonAttribute( String attrName, Object[] values ) {
        // Format: "name":["phone","address","email"]
        String attribute = "\"" + attrName + "\"" + TAG_EQUAL;
        // A null array still produces an empty list, for example "tags":[], rather than omitting
        // the attribute.
        attribute += ARRAY_SEPARATOR_LEFT;
        if (values != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(TAG_SEPARATOR);
                }
                // Each element is turned into a string, escaped and quoted, so numbers come out as
                // strings: {1,2} gives ["1","2"]. A null element throws NullPointerException.
                sb.append("\"").append(jsonTranslate(values[i].toString())).append("\"");
            }
            String list = sb.toString();
            attribute += list;
        }
        attribute += ARRAY_SEPARATOR_RIGHT;
        
        return attribute;
    }
    
    /**
     * Creates a json attribute with array of string values.
     * Example: "name":["phone","address","email"]
     * 
     * @return json attribute string with array of string values.
     */
    public static String makeJsonAttribute( String attrName, String[] values, boolean hasValue) {
        // When hasValue is false the result is null rather than a string; callers that concatenate
        // it would emit the text "null".
        if (!hasValue)
            return null;
        
        // Format: "name":["phone","address","email"]
        String attribute = "\"" + attrName + "\"" + TAG_EQUAL;
        attribute += ARRAY_SEPARATOR_LEFT;
        if (values != null) {
        	StringBuffer sb = new StringBuffer();
        	for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(TAG_SEPARATOR);
                }
                // Unlike the Object[] overload, elements are neither quoted nor escaped, so they
                // must already be valid JSON values: {"a","b"} gives [a,b], not ["a","b"].
                sb.append(values[i].toString());
            }
            String list = sb.toString();
            attribute += list;
        }
        attribute += ARRAY_SEPARATOR_RIGHT;
        
        return attribute;
    }
    
    /**
     * Creates a json attribute with generic object value.
     * 
     * Note: it is actually string with value as generic object like "phone" or "{json obj}"
     * 
     * @return json attribute with generic object value string.
     */
    public static String makeJsonAttribute( String attrName, Object attrValue ) {
        // Format: "type":"Work"
        String value = attrValue.toString();
        String attribute   = "\"" + attrName + "\"" + TAG_EQUAL + "\"" + jsonTranslate(value) + "\"";
        return attribute;
    }

    /**
     * Creates a json object from a given string array of json attributes.  The returned json object
     * is a string with concatenated json attributes, which is like:
     * {'id':'1','model':'model1','brand':'brand1'}
     * 
     * @param jsonAttributes array of json attribute strings.
     * @return json object string created from the given jsonAttributes.
     */    
    public static String makeJsonObject(String[] jsonAttributes) {
        // Format: {'..':'..','..':'..'}
        return makeJsonObject("", jsonAttributes);
    }
    
    /**
     * Creates a json object from id and array of json attributes.  The returned json object
     * is a string with id attribute first, then followed by concatenated json attributes,
     * which is like: {'id':'1','model':'model1','brand':'brand1'}
     * 
     * @param id Id of the json object.
     * @param jsonAttributes array of json attribute strings.
     * @return json object string created from the given jsonAttributes.
     */
    public static String makeJsonObject(String id, String[] jsonAttributes) {
        // Format: {'id':'agc000035','model':'agc model'}
        StringBuffer sb = new StringBuffer();
        // Start of JSON Object
        sb.append(ITEM_SEPARATOR_LEFT);
        boolean hasId = false;
        // An empty or null id means no id attribute is written; the separator logic below depends
        // on hasId to avoid a leading comma.
        if (id != null && !id.equals("")) {
            hasId = true;
            sb.append(makeJsonAttribute("id", id));
        }
        // JSON object attributes interleaved by TAG_SEPARATOR
        for (int i=0; i < jsonAttributes.length; i++) {
            // A comma goes before every attribute except the first one written; with an id present
            // the first attribute also needs one. For example, id "1" and {"a":2} gives
            // {"id":"1","a":2}.
            if (i > 0 || hasId) {
                sb.append(TAG_SEPARATOR);
            }
            // Entries are appended verbatim, so each must already be a complete attribute string.
            // A null entry is written as the text "null", and a null array throws.
            sb.append(jsonAttributes[i]);
        }
        // End of JSON object
        sb.append(ITEM_SEPARATOR_RIGHT);
        return sb.toString();
    }
    
    /**
     * Creates a json array of json objects or other json values formatted as strings.
     * The given array of strings is concatenated with interleaved comma separators
     * inserted inbetween.  This gives a string representation of a json array.
     * 
     * @param jsonObjectOrValues array of json objects or other values as literalsformatted as strings.
     * @return json array string representation of the elements of the jsonObjectOrValues array.
     */
    public static String makeJsonArray(String[] jsonObjectOrValues) {
        // Format: [{...},{...}]
        StringBuffer sb = new StringBuffer();
        sb.append(ARRAY_SEPARATOR_LEFT);
        for (int i=0; i < jsonObjectOrValues.length; i++) {
            if (i > 0) {
                sb.append(TAG_SEPARATOR);
            }
            // Elements are appended unchanged, so string values must already carry their quotes;
            // an empty input array gives [].
            sb.append(jsonObjectOrValues[i]);
        }
        sb.append(ARRAY_SEPARATOR_RIGHT);
        return sb.toString(); 
    }
    
    /**
     * Groups a set of json attributes into a json object denoted by the groupId.
     * The returned Json group is a string concatenation of the jsonAttributes
     * nested inside a json object with its attribute set being the single field groupId. 
     * 
     * Example: "telecom":{"..":"..", "..":"..","..":"..","..":".."}
     * 
     * @param groupId json object group id
     * @param jsonAttributes array of json attribute strings.
     * @return a string with nested json object formed from groupId nesting a jsonAttributes string.
     */
    public static String makeJsonAttributeGroup(String groupId, String[] jsonAttributes) {
        StringBuffer sb = new StringBuffer();
        // A null or empty groupId returns null instead of an ungrouped object; the group name
        // itself is not escaped.
        if (groupId != null && !groupId.equals("")) {
            sb.append("\"").append(groupId).append("\"").append(TAG_EQUAL).append(ITEM_SEPARATOR_LEFT);
            for (int i=0; i < jsonAttributes.length; i++) {
                if (i > 0) {
                    sb.append(TAG_SEPARATOR);
                }
                sb.append(jsonAttributes[i]);
            }
            sb.append(ITEM_SEPARATOR_RIGHT);
            return sb.toString();
        }
        return null;
    }

    /**
     * Utility class for generating a JSON object
     */
    public static class JsonObject {
        /**
         * This holds the preformatted attribute strings in insertion order; build() emits them in
         * that same order. Duplicate names are not merged.
         */
        private ArrayList jsonAttributes = new ArrayList();

        public JsonObject() {
            // default
        }
        public JsonObject put(String attrName, boolean value) {
            jsonAttributes.add( makeJsonAttribute(attrName, value) );
            return this;
        }
        public JsonObject put(String attrName, int value ) {
            jsonAttributes.add( makeJsonAttribute(attrName, value) );
            return this;
        }
        public JsonObject put(String attrName, float value ) {
            jsonAttributes.add( makeJsonAttribute(attrName, value) );
            return this;
        }
        public JsonObject put(String attrName, String value ) {
            jsonAttributes.add( makeJsonAttribute(attrName, value) );
            return this;
        }
        /**
         * Creates a json attribute with array of string values.
         * Example: "name":["phone","address","email"]
         * 
         * @return json attribute with array of string values.
         */
        public JsonObject put(String attrName, String[] values) {
            // This uses the unquoted String[] overload, so array elements are written raw:
            // put("n", new String[]{"a"}) yields "n":[a].
            jsonAttributes.add( makeJsonAttribute(attrName, values, true) );
            return this;
        }
        /**
         * @return String representation of the JSON object
         */
        public String build() {
            String[] jsonAttribArray = new String[jsonAttributes.size()];
            for (int i=0; i<jsonAttribArray.length; i++) {
                jsonAttribArray[i] = (String) jsonAttributes.get(i);
            }
            // The object is built without an id, so attributes appear exactly as they were put.
            return makeJsonObject( jsonAttribArray );
        }
        /**
         * @return String representation of the JSON object.
         */
        public String toString() {
            return this.build();
        }
    }
}
