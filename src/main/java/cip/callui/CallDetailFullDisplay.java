/*
 * Shows a call detail list rebuilt through replaceList and sends every key press and release to
 * the call UI model's full display, so this screen has no key handling of its own.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.comp.SLListFullDisplay;

public class CallDetailFullDisplay  extends SLListFullDisplay {

	public CallDetailFullDisplay(String id) {
		super(id);
	}

	@Override
	protected void setData(){
		replaceList();
	}

	@Override
	public void processKeyDown(KeypadKey key) {
		CallUiModel calluiModel = CallUi.getCallUIModel();
		// The cast requires the call UI view's full display to be a CallUiFullDisplay; any other
		// type throws ClassCastException.
		CallUiFullDisplay infoDisp = (CallUiFullDisplay)calluiModel.getView().getFullDisplay();
		infoDisp.processKeyDown(key);
	}
	
	@Override
	public void processKeyUp(KeypadKey key) {
		CallUiModel calluiModel = CallUi.getCallUIModel();
		CallUiFullDisplay infoDisp = (CallUiFullDisplay)calluiModel.getView().getFullDisplay();
		infoDisp.processKeyUp(key);
	}	
}
