/*
 * Process-wide singleton that forwards every input-editing call to one shared SLInputEngine, so
 * all callers work on the same editing session. The shorter enterInputMode overloads fill in
 * defaults and funnel into the five-argument form. The cursor position defaults to the end of the
 * target's current text, and the select-all flag defaults to VF_Service.ENABLE_VOICEFEEDBACK. Only
 * that five-argument enterInputMode and escapeInputMode are synchronized; the other forwards are
 * not.
 */
package cip.comp;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.util.StringEnum;

public class SLInputProxy {

	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object.
	 */
	private static final SLInputProxy inputProxy = new SLInputProxy();

	private SLInputEngine plainInputEngine = null;


	private SLInputProxy() {
		plainInputEngine = new SLInputEngine();
	}

	public static SLInputProxy getInstance(String mode) {
		return inputProxy;
	}

	/**
	 * The single place where the engine is chosen; every forwarding method goes through it.
	 */
	private InputEngineIF getEngine() {
		return plainInputEngine;
	}

	public void enterInputMode(final InputItemModel theTarget,
			final InputWatcher inputWatcher,
			final SLTaskModel.ApplicationProxy appProxy) {
		// Default position is the end of the current text, e.g. "abc" gives 3.
		enterInputMode(theTarget, inputWatcher, appProxy, theTarget
				.getDataString().length(),
				VF_Service.ENABLE_VOICEFEEDBACK);
	}

	public void enterInputMode(final InputItemModel theTarget,
			final InputWatcher inputWatcher,
			final SLTaskModel.ApplicationProxy appProxy,
			final boolean bSelectAllAsDefault) {
		enterInputMode(theTarget, inputWatcher, appProxy, theTarget
				.getDataString().length(), bSelectAllAsDefault);
	}

	public void enterInputMode(final InputItemModel theTarget,
			final InputWatcher inputWatcher,
			final SLTaskModel.ApplicationProxy appProxy, final int position) {
		enterInputMode(theTarget, inputWatcher, appProxy, position,
				VF_Service.ENABLE_VOICEFEEDBACK);
	}

	public synchronized void enterInputMode(final InputItemModel theTarget,
			final InputWatcher inputWatcher,
			final SLTaskModel.ApplicationProxy appProxy, final int position,
			final boolean bSelectAllAsDefault) {
		getEngine().enterInputMode(theTarget, inputWatcher, appProxy, position,
				bSelectAllAsDefault);
	}

	public synchronized void escapeInputMode() {
		getEngine().escapeInputMode();
	}

	public void stopInput(final boolean saveData) {
		getEngine().stopInput(saveData);
	}

	public boolean isEditing() {
		return getEngine().isEditing();
	}

	public void startPlusDialTimer() {
		getEngine().startPlusDialTimer();
	}

	public void processKeyDownEvent(final KeypadKey theKey) {
		getEngine().processKeyDownEvent(theKey);
	}

	protected void processKeyUpEvent(final KeypadKey theKey) {
		getEngine().processKeyUpEvent(theKey);
	}

	protected boolean processNavigationKey(final NavigationKey theKeyCode) {
		return getEngine().processNavigationKey(theKeyCode);
	}

	public void replaceChar(final int position, final char newChar) {
		getEngine().replaceChar(position, newChar);
	}

	public void changeText(final String newInputStr, final int newCursorPosition) {
		getEngine().changeText(newInputStr, newCursorPosition);
	}

	public void updateCursor(final int newCursorPosition) {
		getEngine().updateCursor(newCursorPosition);
	}

	public void selectAllCharacters() {
		getEngine().selectAllCharacters();
	}

	public void backspace() {
		getEngine().backspace();
	}

	public void setValidator(final InputValidator you) {
		getEngine().setValidator(you);
	}

	public void removeValidator() {
		getEngine().removeValidator();
	}

	public InputWatcher getInputWatcher() {
		return getEngine().getInputWatcher();
	}

	public void switchInputMode(final StringEnum theMode) {
		getEngine().switchInputMode(theMode);
	}

	/**
	 * Speaks the character just entered (voice feedback).
	 */
	public void announceCharacter(final String text, final int speed, final VF_Params params) {
		// Wraps the text in a one-element array for VF_Service.vf_doTTS, passing speed and params
		// through with fixed remaining arguments.
		VF_Service.vf_doTTS(new String[] { text }, speed, 0, 4, params);
	}
}
