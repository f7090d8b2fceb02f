package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.comp.SLComponentModel;

public class ContactsNavigatorHandler {
	private static final String INTERNAL_KEY_SELECT = "SELECT";
	private static final String INTERNAL_KEY_UP = "UP";
	private static final String INTERNAL_KEY_DOWN = "DOWN";
	private static final String INTERNAL_KEY_LEFT = "LEFT";
	private static final String INTERNAL_KEY_RIGHT = "RIGHT";

	private SLComponentModel windowInstance;

	public ContactsNavigatorHandler(SLComponentModel windowInstance) {
		super();
		this.windowInstance = windowInstance;
	}

	/**
	 * Method called through SLComponentModel to chain the Lister implementation
	 * and the Window implementation for Navigation Feature.
	 * @param feature Feature passed through from Window Model class
	 * @return boolean true/false indicating whether Key is
	 *         handled/not-handled by this module
	 */
	public boolean handleNavigationKey (Feature feature) {		
		// Always returns false, so every navigation key goes on to the parent window.
		boolean handled = false;						
		((NavigationFeature)feature).getKey();		

		return handled; 
	}

	private void debug(String text) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "?", text);
	}

	/**
	 * True when the window's input field holds no text.
	 */
	private boolean hasEmptyInputField() {
		return windowInstance.getInputField().getDataString().length() == 0;
	}
}
