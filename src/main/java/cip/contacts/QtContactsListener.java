/*
 * Callbacks for setting a contact's dial string, name, numbers and email, updating soft keys, and
 * dialing from a contact list.
 */
package cip.contacts;

public interface QtContactsListener {

	public void setDialStringAndName(String dialString, String detailName);

	public void setPhoneNumber(String number);

	public void setSecondaryPhoneNumber(String number);

	public void setPrimaryEmail(String email);

	public void updateSoftkeys(int childIndex);

	public void dialFromContactsList(String dialString);

}
