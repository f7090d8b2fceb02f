/*
 * Handles soft keys for the contacts window before ContactsWindowModel defers them. Backspace,
 * back and exit act directly, add-favorite is consumed, and remove-favorite opens a
 * ContactsRemoveModel confirmation built from the window's selected contact.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLSoftKeyProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class ContactsSoftKeyHandler extends SLSoftKeyProxy {

	public static final String INITIATE_CALL = "SELECT";
	public static final String INITIATE_ADD_FAVORITE = "ADD_FAVORITE";
	public static final String INITIATE_REMOVE_FAVORITE = "REMOVE_FAVORITE";
	private SLComponentModel parentModel;

	public ContactsSoftKeyHandler(SLComponentModel parentElement) {
		super(parentElement);
		this.parentModel = parentElement;
	}
	
	/**
	 * Method called through SLComponentModel to chain the Lister implementation
	 * and the Window implementation for Softkey Features.
	 * @param key Feature data passed through from Window Model class
	 * @return boolean true/false indicating whether Key is
	 *         handled/not-handled by this module
	 */
	public boolean handleSoftKey(Object key) {
		// The key is compared with equals called on itself, so it must not be null.
		if (key.equals(Features.BACKSPACE) || key.equals(Features.BKSP)){
			backspace();
	    	return true;
		}
		else if(key.equals(Features.BACK) || key.equals(Features.EXIT)) {
			removeWindow();
    		return true;
		}
		else if(key.equals(Features.ADD_FAVORITE)) {
				
				// Returning true stops ContactsWindowModel from deferring this key to its parent,
				// even though nothing is done here.
				return true;
		}
		else if(key.equals(Features.REMOVE_FAVORITE)) {
				
				String title = PhraseTags.getPhraseText(5242);
				String prompt = PhraseTags.getPhraseText(5243);
				// The parent must be a ContactsWindowModel; these casts fail otherwise.
				String selectedName = ((ContactsWindowModel)parentModel)
						.getSelectedContactName();
				String dialString = ((ContactsWindowModel)parentModel).getDialString();
				String removefavconend = PhraseTags.getPhraseText(5244);
				String response = null;
				// The prompt names the contact when its name is non-blank, and otherwise uses the
				// dial string when that is non-blank.
				if (selectedName != null && selectedName.trim().length() > 0) {
					response = selectedName;
				} else if (dialString != null && dialString.trim().length() > 0) {
					response = dialString;
				}
				ContactsRemoveModel removeFavoriteModel = new ContactsRemoveModel(title, (prompt + ' ' + response + ' ' + removefavconend), getPageId(),INITIATE_REMOVE_FAVORITE);
				new SLComponentView(removeFavoriteModel, new SLFullDisplay(""));
				parentModel.addChild(removeFavoriteModel);
				// The alert is added as a child first and then opened by its name.
				parentModel.openChild(removeFavoriteModel.getName());
				return true;
		}
		// Unrecognised keys return false so that the window defers them.
		return false;
	}	
	
	private void debug(String text) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "?", text);
	}	

}
