package cip.contacts;

/**
 * Immutable directory entry. Fields start as "" so the getters can call string methods, but the
 * constructor stores whatever is passed, including null.
 */
public class DirectoryItem {
    private String name = "";
    private String number = "";
    private String phoneNumber = "";
    private String homeNumber = "";
    private String mobileNumber = "";
    private String mail = "";
    private String department = "";
    private String directoryUri = "";
    /**
     * Constructs one individual directory entry.
     * 
     * @param name
     * @param number
     * @param phoneNumber
     * @param homeNumber
     * @param mobileNumber
     * @param mail
     * @param directoryUri
     * @param department
     */
    public DirectoryItem(String name, String number, String phoneNumber, String homeNumber, String mobileNumber, String mail, String directoryUri, String department) {
	this.name = name;
	this.number = number;
	this.phoneNumber = phoneNumber;
	this.homeNumber = homeNumber;
	this.mobileNumber = mobileNumber;
	this.mail = mail;
	this.directoryUri = directoryUri;
	this.department = department;
    }
    /**
     * Returns the name of the directory entry.
     **/
    public String getName() {
	return name;
    }
    /**
     * The default dial number for this entry. Either the office number or the
     * directory URI.
     **/
    public String getNumber() {
	// Example: with number "" and directoryUri "a@b", this returns "a@b". With number "100", it
	// returns "100".
	return !number.isEmpty() ? number : directoryUri;
    }
    /**
     * The phone number (if present) or an empty string.
     **/
    public String getPhoneNumber() {
	return phoneNumber;
    }
    /**
     * The home number (if present) or an empty string.
     **/
    public String getHomeNumber() {
	return homeNumber;
    }
    
    /**
     * The mobile number (if present) or an empty string.
     **/   
    public String getMobileNumber(){
        return mobileNumber;
    }
    
    /**
     * The mail address (if present) or an empty string.
     **/
    public String getMail() {
	// Mail is hidden when it equals the URI already shown as the dial target, so the same address
	// does not appear twice.
	if (mail.equalsIgnoreCase(getDirectoryUri())) {
	    return "";
	}
	return mail;
    }
    /*
     * Return the department of the user
     */
    public String getDepartment() {
	return department;
    }
    /**
     * Returns a directory URI if no number is present or an empty string.
     **/
    public String getDirectoryUri() {
	// The URI is shown only when it is the dial target, that is, when no office number exists.
	return number.isEmpty() ? directoryUri : "";
    }
}
