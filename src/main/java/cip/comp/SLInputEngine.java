/*
 * Keeps a working copy of one InputItemModel's text and a cursor while that item is being edited.
 * Key presses, backspace and programmatic replacements change the copy, which is then written back
 * to the target with setData and reported to the InputWatcher. enterInputMode must run first: it
 * binds the target, watcher and app proxy and sets isEditing. escapeInputMode unbinds them and
 * clears the buffer. applyInputChange is the shared last step of every edit, pushing the cursor to
 * the target and sending the new text to the watcher.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.logger.Level;
import cip.util.StringEnum;

public class SLInputEngine implements InputEngineIF {

	protected SLTaskModel.ApplicationProxy appProxy = null;
	protected InputItemModel target = null;
	/**
	 * Working text for the current session; it is reset to the empty string when the session ends.
	 */
	protected String inputStr = "";
	/**
	 * Index into inputStr, kept between 0 and inputStr.length(); insertions and deletions happen
	 * just before this index.
	 */
	protected int currentCursorPosition = 0;
	protected InputValidator validator;
	protected InputWatcher inputWatcher;

	/**
	 * True only between a successful enterInputMode and escapeInputMode; escapeInputMode,
	 * replaceChar and changeText return early when it is false.
	 */
	protected boolean isEditing;

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#enterInputMode(cip.comp.InputItemModel, cip.comp.InputWatcher, cip.comp.SLTaskModel.ApplicationProxy, int, boolean)
	 */
	public void enterInputMode(final InputItemModel theTarget, final InputWatcher inputWatcher, final SLTaskModel.ApplicationProxy appProxy, final int position, final boolean bSelectAllAsDefault) {
		debug("enterInputMode", "==! enterInputMode...");

		// A disabled target returns before any field is assigned, so no session starts and the
		// watcher hears nothing.
		if (!theTarget.isEnabled()) {
			debug("enterInputMode", "InputItemModel is disabled, just return.");
			return;
		}
		this.inputWatcher = inputWatcher;
		this.appProxy = appProxy;
		target = theTarget;
		// The reset runs before getDataString so the buffer starts from the reset content.
		if (target.resetOnInputStart()) {
			target.reset();
		}
		this.inputStr = target.getDataString();
		currentCursorPosition = target.getCursorPosition();
		// Clamps a stale cursor, e.g. cursor 10 on "abc" becomes 3, so the substring splits in
		// later edits stay in range.
		if (currentCursorPosition > this.inputStr.length()) {
			currentCursorPosition = this.inputStr.length();
		}
		target.setEditable(true);
		this.isEditing = true;
		// The watcher first learns editing has begun, then receives the starting text.
		this.inputWatcher.inputStateChanged(true);
		this.inputWatcher.inputTextChanged(this.inputStr);
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#stopInput(boolean)
	 */
	public void stopInput(final boolean saveData) {
		if (null != validator) {
			// Input stays open only when validation fails and saveData is false; with saveData
			// true the session ends even on invalid text.
			if (false == validator.validate(inputStr) && false == saveData) {
				return;
			}
		}
		escapeInputMode();
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#escapeInputMode()
	 */
	public void escapeInputMode() {
		// Returns early when no session is active, so repeated calls are harmless and target is
		// never read after being cleared.
		if (!isEditing) {
			return;
		}
		debug("escapeInputMode", "==! escapeInputMode");
		target.setEditable(false);
		this.isEditing = false;
		removeValidator();
		target = null;
		inputStr = "";
		// The watcher is notified before its reference is dropped; clearing it first would lose
		// the false state change.
		inputWatcher.inputStateChanged(false);
		inputWatcher = null;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#isEditing()
	 */
	public boolean isEditing() {
		return isEditing;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#processKeyDownEvent(cip.app.KeypadKey)
	 */
	public void processKeyDownEvent(final KeypadKey theKey) {
		if (target.isEnabled()) {
			final int selectionEnd = target.getSelectionEnd();
			// With auto select-all and a non-empty selection, the first key replaces everything:
			// "123" selected, key 5 gives "5", cursor 1, selection cleared.
			if (selectionEnd > 0 && target.isAutoSelectAllOnInputStart()) {
				this.inputStr = String.valueOf(theKey.value);
				this.currentCursorPosition = this.inputStr.length();
				target.setSelectionEnd(0);
				TraceDefaults.debug(this.getClass().getName(), "addCharacterToView", "");
			} else {
				// Inserts at the cursor, e.g. "abc" with cursor 1 and key x becomes "axbc" with
				// cursor 2.
				if (currentCursorPosition == 0) {
					this.inputStr = String.valueOf(theKey.value) + this.inputStr;
				} else if (currentCursorPosition == this.inputStr.length()) {
					this.inputStr = this.inputStr + String.valueOf(theKey.value);
				} else {
					this.inputStr = this.inputStr.substring(0, currentCursorPosition) + String.valueOf(theKey.value) + this.inputStr.substring(currentCursorPosition);
				}
				currentCursorPosition++;
			}
			target.setData(this.inputStr);
			applyInputChange(true, true);
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#processKeyUpEvent(cip.app.KeypadKey)
	 */
	public void processKeyUpEvent(final KeypadKey theKey) {
		// On key-up of PLUS, a STAR in the first position is swapped for the PLUS character
		// through replaceChar.
		if (theKey == KeypadKey.PLUS && inputStr.length() > 0 && inputStr.charAt(0) == KeypadKey.STAR.value) {
			replaceChar(0, KeypadKey.PLUS.value);
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#processNavigationKey(cip.app.NavigationKey)
	 */
	public boolean processNavigationKey(final NavigationKey theKeyCode) {
		// Navigation keys are not consumed here; returning false leaves them to the caller.
		return false;
	}

	/*
	 * Notification necessary for textchanged, not for caret change.
	 */
	protected void applyInputChange(boolean bNotify, final boolean repaint) {
		// Does nothing once the watcher is cleared. repaint pushes the cursor to the target and
		// bNotify sends the text; updateCursor moves the caret with bNotify false.
		if (inputWatcher != null) {
			if (repaint) {
				target.setCursorPosition(currentCursorPosition);
			}
			if (bNotify) {
				inputWatcher.inputTextChanged(inputStr);
			}
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#startPlusDialTimer()
	 */
	public void startPlusDialTimer() {
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#selectAllCharacters()
	 */
	public void selectAllCharacters() {
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#backspace()
	 */
	public void backspace() {
		// At cursor 0 there is nothing before the caret, so the buffer is left unchanged.
		if (currentCursorPosition > 0) {
			// Under auto select-all with an active selection, backspace clears the whole text
			// instead of one character.
			if (target.isAutoSelectAllOnInputStart() && target.getSelectionEnd() > 0) {
				this.inputStr = "";
				currentCursorPosition = 0;
				target.setSelectionEnd(0);
			} else {
				// Removes the character before the cursor, e.g. "abcd" with cursor 2 becomes "acd"
				// with cursor 1; at the end it simply drops the last character.
				this.inputStr = currentCursorPosition == this.inputStr.length() ?
						this.inputStr.substring(0, this.inputStr.length() - 1) :
							this.inputStr.substring(0, currentCursorPosition - 1) + this.inputStr.substring(currentCursorPosition);
				currentCursorPosition--;
			}
			target.setData(this.inputStr);
			applyInputChange(true, true);
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#switchInputMode(cip.util.StringEnum)
	 */
	public void switchInputMode(final StringEnum theMode) {
		if (target != null) {
			target.setInputMode(theMode);
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#setValidator(cip.comp.InputValidator)
	 */
	public void setValidator(InputValidator you) {
		this.validator = you;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#removeValidator()
	 */
	public void removeValidator() {
		this.validator = null;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#getInputWatcher()
	 */
	public InputWatcher getInputWatcher() {
		return this.inputWatcher;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#replaceChar(int, char)
	 */
	public void replaceChar(int position, char newChar) {
		if (!this.isEditing) {
			return;
		}

		final char[] charInputArray = inputStr.toCharArray();
		// Positions at or past the end are ignored; a negative position makes the array store
		// throw ArrayIndexOutOfBoundsException.
		if (position < charInputArray.length) {
			charInputArray[position] = newChar;
			inputStr = new String(charInputArray);
			target.setData(this.inputStr);
			applyInputChange(true, true);
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#changeText(java.lang.String, int)
	 */
	public void changeText(final String newInputStr, final int newCursorPosition) {
		if (!isEditing) {
			return;
		}
		// The new text and cursor are taken as given and pushed to the target, then repainted and
		// announced.
		inputStr = newInputStr;
		target.setData(inputStr);
		currentCursorPosition = newCursorPosition;
		applyInputChange(true, true);
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#updateCursor(int)
	 */
	public void updateCursor(final int newCursorPosition) {
		// Not guarded by isEditing; it stores the cursor and repaints without a text notification.
		currentCursorPosition = newCursorPosition;
		applyInputChange(false, true);
	}

	protected void debug(final String method, final String msg) {
		// The message is forwarded to the trace interface only when DEBUG level is enabled.
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), method, msg);
	}
}
