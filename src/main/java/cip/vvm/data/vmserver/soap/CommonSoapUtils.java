package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.AccountLockedException;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.InvalidRequestException;
import cip.vvm.applayer.InvalidSessionException;
import cip.vvm.applayer.InvalidUserCredentialsException;
import cip.vvm.applayer.MailboxFullException;
import cip.vvm.applayer.MessageStoreUnavailableException;
import cip.vvm.applayer.TooManySearchResultsException;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.applayer.VMServerUnavailableException;
import cip.vvm.log.Log;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A set of common utility methods used by the other SOAP handler classes.
 */
class CommonSoapUtils {

    /** Used for logging */
    public static final String TAG = "CommonSoapUtils";

    /**
     * Handle an exception thrown from the VMServer
     *
     * @param ex Exception
     * @throws VMServerException a decomposition of the Exception
     */
    static void handleException(Exception ex) throws VMServerException{
        // With no message ID, an invalid message ID fault produces an InvalidMessageIDException
        // whose ID is null.
        handleException(ex, null);
    }

    /**
     * Handle an exception thrown from the VMServer
     *
     * @param ex Exception
     * @param messageID String
     * @throws VMServerException a decomposition of the Exception
     */
    static void handleException(Exception ex, String messageID) throws VMServerException{
        // if this is a SoapFault exception, we should check its
        // error code and throw the proper, corresponding VMServerException

        if (ex instanceof SoapFault){
            // Every branch below throws, so this method never returns normally for any input.
            SoapFault fault = (SoapFault)ex;

            Log.error(TAG, "Soap Fault occurred: " + fault);
            fault.printStackTrace();

            // A null faultstring matches no code and falls through to GeneralDataLayerException.
            String faultString = fault.faultstring;

		    // General portion of return codes
            if ("E_VMWS_GEN_SERVER_NOT_RUNNING".equals(faultString)) {
                // Not running, not active and too busy all map to the same inactive exception, so
                // callers cannot tell them apart.
                throw new VMServerInactiveException(fault.faultstring);
            } else if ("E_VMWS_GEN_SERVER_NOT_ACTIVE".equals(faultString)) {
                throw new VMServerInactiveException(fault.faultstring);
            } else if ("E_VMWS_GEN_SERVER_TOO_BUSY".equals(faultString)) {
                throw new VMServerInactiveException(fault.faultstring);
            } else if ("E_VMWS_GEN_INVALID_SESSION".equals(faultString)) {
                throw new InvalidSessionException(fault.faultstring);
            } else if ("E_VMWS_GEN_RESTRICTED_SESSION".equals(faultString)) {
                throw new GeneralDataLayerException(fault.faultstring);
            } else if ("E_VMWS_GEN_INVALID_INPUT".equals(faultString)) {
                throw new InvalidRequestException(fault.faultstring);
            } else if ("E_VMWS_GEN_NOT_IMPLEMENTED".equals(faultString)) {
                throw new GeneralDataLayerException(fault.faultstring);
            }

            // AUTH portion of return codes
            else if ("E_VMWS_AUTH_INVALID_USER_OR_PASSWORD".equals(faultString)) {
                throw new InvalidUserCredentialsException(fault.faultstring);
            } else if ("E_VMWS_AUTH_ACCOUNT_LOCKED".equals(faultString)) {
                throw new AccountLockedException(fault.faultstring);
            }

            // CC portion of return codes
            else if ("E_VMWS_CC_INVALID_CALL".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            } else if ("E_VMWS_CC_NO_RESOURCE".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            } else if ("E_VMWS_CC_DENIED_BY_RESTRICTION_TABLE".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            } else if ("E_VMWS_CC_DEST_RNA".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            }

            // MSG portion of return codes
            else if ("E_VMWS_MSG_INVALID_MESSAGE_ID".equals(faultString)) {
                // Only this fault uses messageID; every other mapping ignores it.
                throw new InvalidMessageIDException(fault.faultstring, messageID);
            }
            else if ("E_VMWS_MSG_MAILSERVER_OFFLINE".equals(faultString)){
                throw new MessageStoreUnavailableException(fault.faultstring);
            }
            else if ("E_VMWS_MSG_MAILBOX_FULL".equals(faultString)){
                throw new MailboxFullException(fault.faultstring);
            }
            else if ("E_VMWS_MSG_MESSAGE_PAGE_SIZE_EXCEEDED".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            }

            // RECIPIENT portion of return codes
            else if ("E_VMWS_MSG_RECIPIENT_TOO_MANY_MATCHES".equals(faultString)){
                throw new TooManySearchResultsException(fault.faultstring);
            }
            else if ("E_VMWS_MSG_RECIPIENT_PAGE_SIZE_EXCEEDED".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            }

            // SUBSYSTEM portion of return codes
            else if ("E_VMWS_GEN_SUBSYSTEM_FAILURE".equals(faultString)){
                throw new VMServerUnavailableException(fault.faultstring);
            }

            // These errors shouldn't normally be seen but still need to be handled
            else if ("E_VMWS_MSG_RECIPIENT_ADD_FAILURE".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            }
            else if ("E_VMWS_MSG_PROPERTY_SET_FAILURE".equals(faultString)){
                throw new GeneralDataLayerException(fault.faultstring);
            }

            // Something unforeseen happened
            else {
                throw new GeneralDataLayerException(fault.faultstring);
            }
        }

        // handle IOExceptions
        else if (ex instanceof IOException){
            Log.error(TAG, "IOException occurred invoking a method: " + ex.getMessage());
            ex.printStackTrace();
            // Transport failures are reported as the server being unavailable, the same as a
            // subsystem failure fault.
            throw new VMServerUnavailableException(ex.getMessage());

        } else if(ex instanceof VMServerException){
            Log.d(TAG, "rethrowing VMServerException: " + ex.getMessage());
            // Already translated exceptions pass through unchanged, so calling this twice does not
            // wrap an exception again.
            throw (VMServerException)ex;
        }
        else{ // any other type of exception
            Log.error(TAG, "Exception occurred : " + ex.getMessage());
            ex.printStackTrace();
            throw new GeneralDataLayerException(ex.getMessage());
        }
    }

    /**
     * Set a property on a SoapObject
     *
     * @param soapObj SoapObject with properties
     * @param propName Name of the property
     * @param objValue Value
     */
    static void addVMWSProperty(SoapObject soapObj, String propName, Object objValue){

        // Vectors must go through addVMWSElementList, which wraps each item as a named child
        // element.
        if (objValue instanceof Vector) {
            throw new IllegalArgumentException("addVMWSProperty objValue is a Vector, use addVMWSElementList instead");
        }

        PropertyInfo pi = new PropertyInfo();
        pi.name = propName;
        // The property takes the parent's namespace, so nested elements all match the request
        // namespace.
        pi.namespace = soapObj.getNamespace();
        
        soapObj.addProperty(pi, objValue);
    }

    /**
     * Set a list of elements on a SoapObject
     *
     * @param soapObj SoapObject with properties
     * @param listName Name of the list of elements
     * @param elemName Name of the list item
     * @param elements Elements
     */
    static void addVMWSElementList(SoapObject soapObj, String listName, String elemName, Vector elements){
        // If elements vector is not null, add a list item for each element
        if(elements != null){
            // Each item becomes a child named elemName inside a wrapper named listName; for
            // example, two values give two "string" children under "Vals".
            SoapObject elementListSoapObj = new SoapObject(soapObj.getNamespace(), listName);
            for(int i=0; i<elements.size(); i++){
                addVMWSProperty(elementListSoapObj, elemName, elements.elementAt(i));
            }
            // An empty Vector still adds an empty list element, while null adds the list with a
            // null value.
            addVMWSProperty(soapObj, listName, elementListSoapObj);
        } else {
            // If element vector is null, no item value needed
            addVMWSProperty(soapObj, listName, null);
        }
    }


    /**
     * Convert a SOAP property to a VMPropertyInfo
     *
     * @param propInfo PropertyInfo in SOAP format
     * @return VMPropertyInfo object
     */
    static VMPropertyInfo parsePropertyInfo(SoapObject propInfo){
        String propName = getPropertyAsStr(propInfo, "Name");
        Vector propValsV = readSoapArray(propInfo, "Vals");
        return new VMPropertyInfo(propName, propValsV);
    }

    /**
     * A generic utility method for reading the Vector of
     * values from a SOAP array.
     *
     * @param soapObj SoapObject with property
     * @param propertyName Name of the property
     * @return Vector of values for the property parameter
     */
    static Vector readSoapArray(SoapObject soapObj, String propertyName) {
        Log.d(TAG, "readSoapArray() propertyName: " + propertyName);
        Vector vector = new Vector();
        // Callers always get a Vector, never null; a missing object or property gives an empty
        // one.
        if (soapObj == null) {
            return vector;
        }
        Object someObj = soapObj.getProperty(propertyName);
        if (someObj == null) {
            return vector;
        }
        if (someObj instanceof Vector) {
            // A ready-made Vector is returned as-is, not copied, so changes to it show up in the
            // SOAP object.
            vector = (Vector)someObj;
        } else if (someObj instanceof SoapObject) {
            SoapObject listObj = (SoapObject)someObj;
            for (int numProps = 0; numProps < listObj.getPropertyCount(); numProps++) {
                Object itemObj = listObj.getProperty(numProps);
                if (itemObj instanceof SoapPrimitive) {
                    String str = getPropertyAsStr(listObj, numProps);
                    // Primitive items whose text is null are dropped, so the result can be shorter
                    // than the property count.
                    if (str != null) {
                        vector.addElement(str);
                    }
                } else {
                    // Non-primitive items such as nested SoapObjects are kept unconverted.
                    vector.addElement(listObj.getProperty(numProps));
                }
            }
        }
        return vector;
    }

    /**
     * Utility method to convert a VMPropertyInfo object to a SOAP listed property
     * 
     * @param vmPropertyInfo VMPropertyInfo to convert to SoapObject
     * @param namespace Namespace to attach to object
     * @return SoapObject with VMPropertyInfo encoded
     */
    static SoapObject getSoapPropertyInfo(VMPropertyInfo vmPropertyInfo, String namespace){
        SoapObject vmPropInfoSoapObj = new SoapObject(namespace, "Info");

        // The wrapper is built before this check, but nothing is returned for a null argument.
        if (vmPropertyInfo == null) {
            throw new IllegalArgumentException("getSoapPropertyInfo: vmPropertyInfo param cannot be null");
        }

        String[] propValues = vmPropertyInfo.getPropertyValues();
        Vector sPropValues = new Vector();
        if (propValues != null) {
            for (int i=0; i<propValues.length; i++) {
                // A null array is treated as no values, and the list is then sent empty.
                sPropValues.addElement(propValues[i]);
            }
        }

        addVMWSProperty(vmPropInfoSoapObj, "Name", vmPropertyInfo.getPropertyName());
        // ValNum comes from the object's own count and is not checked against the Vals list
        // length.
        addVMWSProperty(vmPropInfoSoapObj, "ValNum", new Integer(vmPropertyInfo.getNumPropertyValues()));
        addVMWSElementList(vmPropInfoSoapObj, "Vals", "string", sPropValues);

        return vmPropInfoSoapObj;
    }

    static boolean parseBoolean(String booleanStr) {
        // Only a case-insensitive "true" gives true; null, "1", "yes" and anything else give
        // false.
        if (booleanStr != null && booleanStr.equalsIgnoreCase("True")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the property by parsing the response.
     *
     * @param propResults Response from SOAP results
     * @param propertyName Property name
     * @return Property Value
     */
    static String getPropertyAsStr(SoapObject propResults, String propertyName) {
        Log.d(TAG, "getPropertyAsStr() propertyName: " + propertyName);
        String result = null;
        if (propResults != null) {
            Object someObj = propResults.getProperty(propertyName);
            // Only primitives are returned as text; complex values and missing properties both
            // give null.
            if ((someObj != null) && (someObj instanceof SoapPrimitive)) {
                result = ((SoapPrimitive)someObj).toString();
            }
        }
        return result;
    }

    /**
     * Returns the property by parsing the response.
     *
     * @param propResults Response from SOAP results
     * @param index Location of property
     * @return Property Value
     */
    static String getPropertyAsStr(SoapObject propResults, int index) {
        Log.d(TAG, "getPropertyAsStr() index: " + index);
        String result = null;
        if (propResults != null) {
            Object someObj = propResults.getProperty(index);
            if ((someObj != null) && (someObj instanceof SoapPrimitive)) {
                result = ((SoapPrimitive)someObj).toString();
            }
        }
        return result;
    }
}
