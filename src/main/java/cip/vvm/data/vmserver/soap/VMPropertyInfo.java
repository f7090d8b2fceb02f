/*
 * Holds one named server property with its string values, and converts between such properties and
 * the application-layer message types. valueOf turns MessageFlags into Read, Priority, Sensitivity
 * and an optional RequestReadReceipt property. toReceiptProperties and toExtraMessageProperties
 * scan a received array by property name and build ReceiptProperties or ExtraMessageProperties
 * from the values. All reads go through getPropertyValue, which returns null for the server's two
 * error markers, so those markers never reach the converted objects.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.log.Log;

import java.util.Arrays;
import java.util.Vector;

class VMPropertyInfo{

    public static final String TAG = "VMPropertyInfo";

    private String propertyName;
    /**
     * Null when the constructor got no usable values; otherwise a non-empty array held by this
     * object.
     */
    private String[] propertyValues;

    /**
     * class constructor
     * @param propertyName String indicating the name of the property
     * @param propertyValues Vector containing the values of the property
     */

    VMPropertyInfo(String propertyName, Vector propertyValues) {
        this.propertyName = propertyName;

        // Values are kept only when the vector is non-null, non-empty and its first element is a
        // String; otherwise propertyValues stays null. Only that first element is type-checked,
        // and copyInto throws ArrayStoreException if a later element is not a String.
        if( propertyValues != null && propertyValues.size() > 0 && propertyValues.elementAt(0) instanceof String ){
            String[] values = new String[ propertyValues.size() ];

            propertyValues.copyInto( values );

            this.propertyValues = values;
        }
    }

    /**
     * Get this propery's name.
     */
    String getPropertyName() {
        return propertyName;
    }

    /**
     * Get the number of values this property has.
     */
    int getNumPropertyValues() {
        // Returns 0 for a property built without usable values, so callers can loop over it
        // without a null check.
        int size = 0;

        if( propertyValues == null ){
            Log.d( TAG, "getNumPropertyValues() propertyValues: null - returning 0" );
        }
        else{
            size = this.propertyValues.length;
        }

        return size;
    }

    /**
     * Get all values in an array of String's. If there is one value then only one string will be returned.
     */
    String[] getPropertyValues() {
        // Returns the internal array itself, or null when there are no values, so changes made by
        // the caller alter this property.
        return this.propertyValues;
    }

    /**
     * Get specific value based on index in the vector
     */
    String getPropertyValue(int index) {
        Log.d( TAG, "getPropertyValue() propertyName: " + propertyName + ", index: " + index );
        String value = null;

        // With no values, any index returns null without a range check; with values, an index
        // outside 0 to length-1 throws IndexOutOfBoundsException.
        if( propertyValues != null ){
            if( index >= 0 && index < this.propertyValues.length ){

                // A stored error marker reads as null, the same as an absent value.
                if( !propertyValues[index].equals("E_VMWS_GEN_PROPERTY_NOT_FOUND") &&
                    !propertyValues[index].equals("E_VMWS_GEN_INVALID_PROPERTY")){
                    //property isn't a valid entity than do not insert to object

                    value = propertyValues[index];
                }
            }
            else{
                throw new IndexOutOfBoundsException( "getPropertyValue index out of bounds : " + index );
            }
        }

        return value;
    }

    /**
     * Equal when the names match and the value arrays have the same length with equal elements in
     * order; two null arrays also count as equal, but a null array never equals a non-null one.
     */
    public boolean equals( Object o ){
        boolean isEqual = false;

        if( o instanceof VMPropertyInfo ){
            VMPropertyInfo that = (VMPropertyInfo) o;
            if( this.propertyName.equals( that.propertyName ) ){
                isEqual = true;
                if( this.propertyValues != null ){
                    if( that.propertyValues == null || that.propertyValues.length != this.propertyValues.length ){
                        isEqual = false;
                    }
                    else{
                        for( int i = 0; i < this.propertyValues.length; i++ ){
                            if( !this.propertyValues[i].equals( that.propertyValues[i] ) ){
                                isEqual = false;
                                break;
                            }
                        }
                    }
                }
                else if( that.propertyValues != null ){ //this is null
                    isEqual = false;
                }
            }
        }

        return isEqual;
    }

    /**
     * Agrees with equals: Arrays.hashCode gives 0 for a null array and combines the elements in
     * order, so equal properties get equal codes.
     */
    public int hashCode() {
        int result = 7;

        result = 31 * result + propertyName.hashCode();
        result = 31 * result + Arrays.hashCode( this.propertyValues );

        return result;
    }


    /**
     * Entries are appended with no separator: Read with the value True prints as PropertyName :
     * ReadPropertyValue[0] : True.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append( "PropertyName : " );
        sb.append( propertyName );

        if( this.propertyValues != null ){
            for( int i = 0; i < this.propertyValues.length; i++ ){
                sb.append( "PropertyValue["+i+"] : " );
                sb.append( this.propertyValues[i] );
            }
        }

        return sb.toString();
    }

    /* Some methods for handling VMPropertyInfo's */

    public static VMPropertyInfo[] valueOf( MessageFlags msgFlags ){
        if( msgFlags == null ){
            throw new IllegalArgumentException( "valueOf: messageFlags parameter cannot be null" );
        }

        // Read, Priority and Sensitivity are always built; a fourth slot at index 3 is added for
        // RequestReadReceipt only when a heard receipt is requested.
        int numProps = 3;
        boolean requestHeardReceipt = msgFlags.isRequestHeardReceipt();
        if( requestHeardReceipt ){
            ++numProps;
        }

        VMPropertyInfo[] props = new VMPropertyInfo[numProps];

        Vector values = new Vector();
        // Build 'Read' or new property
        if( msgFlags.isNew() == true ) {
            values.addElement( "False" );
        } else {
            values.addElement( "True" );
        }
        props[0] = new VMPropertyInfo( "Read", values );

        // A fresh Vector per property keeps each property from also carrying the values added for
        // the properties before it.
        values = new Vector();

        // Build 'Priority' of urgent property
        if( msgFlags.isUrgent() == true ) {
            values.addElement( "Urgent" );
        } else {
            values.addElement( "Normal" );
        }
        props[1] = new VMPropertyInfo( "Priority", values );


        values = new Vector();

        // Build 'Sensitivity' or private property
        if( msgFlags.isPrivate() == true ) {
            values.addElement( "Private" );
        } else {
            values.addElement( "Normal" );
        }
        props[2] = new VMPropertyInfo( "Sensitivity", values );

        if( requestHeardReceipt ){
            values = new Vector();

            values.addElement( "True" );

            props[3] = new VMPropertyInfo( "RequestReadReceipt", values );
        }

        // For a new, urgent, non-private message with a receipt requested, the result is
        // Read=False, Priority=Urgent, Sensitivity=Normal, RequestReadReceipt=True.
        return props;
    }

    public static ReceiptProperties toReceiptProperties( VMPropertyInfo[] properties ){
        Log.d( TAG, "toReceiptProperties()" );

        if( properties == null ){
            throw new IllegalArgumentException( "toExtraMessageProperties: properties argument cannot be null" );
        }


        String[] smtpAddresses = null;
        String[] statuses = null;

        // If a name occurs more than once, the last occurrence wins; an absent name leaves its
        // array null.
        for( int i = 0; i < properties.length; i++ )
        {
            if( properties[i].getPropertyName().equals( "OriginalRecipientsSmtpAddress" ) == true ){
                smtpAddresses = getStringArrayfromValueProps( i, properties );
            }
            else if( properties[i].getPropertyName().equals( "OriginalRecipientsStatus" ) == true ){
                statuses = getStringArrayfromValueProps( i, properties );
            }
        }

        ReceiptProperties receiptProperties = new ReceiptProperties( smtpAddresses, statuses );

        Log.d( TAG, "End of toReceiptProperties result: " + receiptProperties );

        return receiptProperties;
    }

    private static String[] getStringArrayfromValueProps( int i, VMPropertyInfo[] properties ){
        // One slot is made per value, so a property with no values yields an empty array rather
        // than null. Values equal to Unknown, and error markers (which read as null), are left
        // null: the values A and Unknown give A and null.
        String[] propValues = new String[properties[i].getNumPropertyValues()];

        for( int j = 0; j < properties[i].getNumPropertyValues(); j++ ){
            if( !"Unknown".equals( properties[i].getPropertyValue(j) ) )
                propValues[j] = properties[i].getPropertyValue(j);
        }

        return propValues;
    }

    public static ExtraMessageProperties toExtraMessageProperties( VMPropertyInfo[] properties ){
        Log.d( TAG, "toExtraMessageProperties()" );

        if( properties == null ){
            throw new IllegalArgumentException( "toExtraMessageProperties: properties argument cannot be null" );
        }

        // -1 remains when there is no Duration property or when its first value cannot be parsed.
        long messageDuration = -1;
        String[] nvAttachments = null;

        for( int i = 0; i < properties.length; i++ )
        {
            if( properties[i].getPropertyName().equals( "Duration" ) == true ){
                try {
                    // A missing or error-marker value reads as null, and Integer.parseInt(null)
                    // throws NumberFormatException, so those cases also keep -1; a value of 45
                    // gives 45.
                    messageDuration = Integer.parseInt( properties[i].getPropertyValue(0) );
                }
                catch (NumberFormatException e) {
                    Log.error(TAG,"Number format exception parsing messageDuraton : "+e.getMessage());
                }
            } else if( properties[i].getPropertyName().equals( "NonVoiceAttachmentList" ) == true ){
                nvAttachments = getStringArrayfromValueProps( i, properties );
            }
        }

        ExtraMessageProperties emp = new ExtraMessageProperties( messageDuration, nvAttachments );

        Log.d( TAG, "End of toExtraMessageProperties() result: " + emp );

        return emp;
    }

}
