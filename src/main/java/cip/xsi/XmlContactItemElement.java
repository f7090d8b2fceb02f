/*
 * Describes a contact entry as one attribute and a set of string child elements, each with its own
 * limit, and reads them back. The accessors call getStringElement and turn an
 * IllegalArgumentException into an empty string, so callers always get a string. getName and
 * getNumber each take the first non-empty value from a fixed order of fields, giving a single
 * display name or dialable number.
 */
package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Manages the structure and parsing of a contact item element.
 *
 */
    
public final class XmlContactItemElement extends XmlElement
{

	// XML constants for parsing.
	
	private static final String ID            = "id";
	private static final String URI           = "uri";
	private static final String USER_NAME     = "userName";
	private static final String FIRST_NAME    = "firstName";
	private static final String LAST_NAME     = "lastName";
	private static final String MIDDLE_NAME   = "middleName";
	private static final String NICK_NAME     = "nickName";
	private static final String DISPLAY_NAME  = "displayName";
	private static final String PHONE_NUMBER  = "phoneNumber";
	private static final String HOME_NUMBER   = "homeNumber";
	private static final String MOBILE_NUMBER = "mobileNumber";
	private static final String EMAIL         = "email";
	private static final String DIRECTORY_URI = "directoryUri";
	private static final String MS_URI        = "msUri";
	private static final String DEPARTMENT    = "department";
	private static final String MANAGER       = "manager";
	private static final String TITLE         = "title";
	private static final String PAGER         = "pager";

	/**
	 * Limits passed as the last argument to the string factories below; all three are 255, so
	 * names, numbers and URIs share the same bound.
	 */
	private static final int LEN_NAME  = 255;
	private static final int LEN_NUMBER = 255;
	private static final int LEN_URI    = 255;

	
    /**
     * Return the array of XML nodes that belong within this document.
     * 
     * @return the XmlNodeFactory array of XML nodes
     */
    
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Returned alone, not combined with super.getXmlNodeMap(), so these nodes are the whole
        // map. ID uses its own limit of 64, while EMAIL, DEPARTMENT, MANAGER, TITLE and PAGER
        // reuse LEN_NUMBER.
        XmlNodeFactory[] contactElements = {
                
                new StringValue.AttributeFactory(URI, false, 0, LEN_URI, ""),
                new StringValue.ElementFactory(ID, false, 0, 64),
                new StringValue.ElementFactory(USER_NAME, false, 0, LEN_NAME),
                new StringValue.ElementFactory(FIRST_NAME, false, 0, LEN_NAME),
                new StringValue.ElementFactory(LAST_NAME, false, 0, LEN_NAME),
                new StringValue.ElementFactory(MIDDLE_NAME, false, 0, LEN_NAME),
                new StringValue.ElementFactory(NICK_NAME, false, 0, LEN_NAME),
                new StringValue.ElementFactory(DISPLAY_NAME, false, 0, LEN_NAME),
                new StringValue.ElementFactory(PHONE_NUMBER, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(HOME_NUMBER, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(MOBILE_NUMBER, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(EMAIL, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(DIRECTORY_URI, false, 0, LEN_URI),
                new StringValue.ElementFactory(MS_URI, false, 0, LEN_URI),
                new StringValue.ElementFactory(DEPARTMENT, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(MANAGER, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(TITLE, false, 0, LEN_NUMBER),
                new StringValue.ElementFactory(PAGER, false, 0, LEN_NUMBER),
        };
        return contactElements;
    }
    
    /**
     * @return "first last" (or last name only), else the userName,
     *         else the phone number
     */
    
    public final String getName()
    {
        try
        {
            String userName = "";
            String firstName = "";
            String lastName = "";
            String phoneNumber = "";
            String name = "";
            
            // All four reads run before any test, so if any one throws IllegalArgumentException
            // the catch returns an empty string, even when the other fields hold values.
            userName = getStringElement(USER_NAME);
            firstName = getStringElement(FIRST_NAME);
            lastName = getStringElement(LAST_NAME);
            phoneNumber = getStringElement(PHONE_NUMBER);
            
            // A first name counts only with a last name: firstName "Ann" with lastName "Lee" gives
            // "Ann Lee", lastName "Lee" alone gives "Lee", but firstName "Ann" with an empty
            // lastName leaves name empty.
            if (!lastName.isEmpty())
            {
                if (!firstName.isEmpty())
                {
                    name = String.join(" ", firstName, lastName);
                }
                else
                {
                    name = lastName;
                }
            }
            
            // First fallback: with no last name, userName is used, e.g. "alee".
            if (name.isEmpty())
            {
                name = userName;
            }
            
            // Second fallback: when userName is also empty, the phone number stands in.
            if (name.isEmpty())
            {
                name = phoneNumber;
            }
            
            // Empty only when last name, userName and phone number are all empty.
            return name;
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * gets the phone number with priority 
     * phoneNumber > homeNumber > mobileNumber 
     * 
     * @return the phone number
     */
    
    public final String getNumber()
    {
        try
        {
            String phoneNumber = "";
            String homeNumber = "";
            String mobileNumber = "";
            String number = "";
            
            // As in getName, all three reads come first, so an exception from any one of them
            // makes the result empty.
            phoneNumber = getStringElement(PHONE_NUMBER);
            homeNumber = getStringElement(HOME_NUMBER);
            mobileNumber = getStringElement(MOBILE_NUMBER);
            
            // Only the first non-empty field wins: phoneNumber "" with homeNumber "200" and
            // mobileNumber "300" gives "200".
            if (!phoneNumber.isEmpty())
            {
                number = phoneNumber;
            }
            
            else if (!homeNumber.isEmpty())
            {
                number = homeNumber;
            }
            
            else if (!mobileNumber.isEmpty())
            {
                number = mobileNumber;
            }
            
            // Stays empty when all three fields are empty.
            return number;
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * Returns only the phoneNumber field, with no fallback to the home or mobile numbers as in
     * getNumber.
     */
    public final String getPhoneNumber()
    {
        try
        {
            return getStringElement(PHONE_NUMBER);
        }
        catch (IllegalArgumentException iae)
        {
            // Returns an empty string instead of passing the exception on, the same pattern as
            // every getter below.
            return "";
        }
    }
    /**
     * 
     * @return the home phone number
     */
    
    public final String getHomeNumber()
    {
        try
        {
            return getStringElement(HOME_NUMBER);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * 
     * @return the mobile phone number
     */
    
    public final String getMobileNumber()
    {
        try
        {
            return getStringElement(MOBILE_NUMBER);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * 
     * @return the mail
     */
    
    public final String getMail()
    {
        try
        {
            return getStringElement(EMAIL);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * 
     * @return the department
     */
    
    public final String getDepartment()
    {
        try
        {
            return getStringElement(DEPARTMENT);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * 
     * @return the directory uri
     */
    
    public final String getDirectoryUri()
    {
        try
        {
            return getStringElement(DIRECTORY_URI);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
    
    /**
     * Construct the object.
     */
    
    public XmlContactItemElement(XmlPathName path)
    {
        // The path goes straight to XmlElement; nothing else is set up here.
        super(path);
        
    } 

    
}
