/*
 * Adds a composition step on top of the keypad engine. Keys accumulate in inputKeys, and
 * IMECodesTable turns them into a provisional spelling that is spliced into inputStr just before
 * the cursor. The target's candidate panel ("kate") shows the matching key sets and character set.
 * Left/right cycle candidate spellings, up/down page characters, and select toggles
 * character-choosing mode. A number 1–7 in that mode replaces the spelling with one character and
 * closes the panel. Backspace trims the composition first and falls back to the parent only when
 * inputKeys is empty.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.l10n.IMECodesTable;
import cip.util.StringEnum;

public class SLKateCHSInputEngine extends SLKateInputEngine {

	protected SLKateCHSInputEngine() {
		super();
	}

	public void processKeyDownEvent(final KeypadKey theKey) {

		// isValidKeyStrike, inherited, screens the key before any state is touched.
		if (!isValidKeyStrike(theKey)) {
			error("processKeyDownEvent", " ignore theKey [inValid]");
			return;
		}

		if (target.isEnabled() && target.isEditable()) {

			// check character selected or not
			if (target.getKateCharSelectable() && inputKeys.length() > 0) {
				// select target character
				debug("processKeyDownEvent", " In character selectable mode");
				// The key's text is parsed as a number; 1 to 7 become indexes 0 to 6 on the
				// current page, and other values are only logged.
				final int targetIndex = Integer.parseInt(theKey.toString());
				if ((targetIndex > 0) && (targetIndex <= 7)) {
					debug("processKeyDownEvent", " will choose character number:" + targetIndex);
					chooseCharacter(targetIndex - 1);
				} else {
					debug("processKeyDownEvent", " please input a valid number:" + targetIndex);
				}
			} else {
				// add another Alphabet to pinyin and get a new pinyin word
				processKey(theKey);
			}
		} else {
			error("processKeyDownEvent", " ignore theKey [disable or not editable]");
			// not editable
		}
	}

	private void showKate(final String keySet, final String charSet) {
		target.setShowKate(true);
		target.setKateCharSet(charSet);
		target.setKateKeySet(keySet);
	}

	/**
	 * Clears the panel and all composition state, so the next key starts a fresh composition and
	 * takes the single-key path in processKey.
	 */
	protected void hideKate() {
		target.setShowKate(false);
		target.setKateSelectedIndex(0);
		target.setKateCharSet("");
		target.setKateKeySet("");
		target.setKateCharSelectable(false);
		inputKeys.delete(0, inputKeys.length()); // clear
		currentCharPosition = 0;
		lastKey = null;
	}

	/* (non-Javadoc)
	 * @see cip.comp.InputEngineIF#switchInputMode(cip.util.StringEnum)
	 */
	public void switchInputMode(final StringEnum theMode) {

		// Switching mode mid-composition closes the panel; the spelling already written into
		// inputStr stays in the text.
		if (inputKeys != null && inputKeys.length() > 0) {
			// hide kate
			hideKate();
			inputWatcher.notifyInputUpdate();
		}

		if (target != null) {
			target.setInputMode(theMode);
		}
	}

	public void backspace() {

		final int pinyinLength = inputKeys.length();

		if (pinyinLength > 0) {

			debug("backspace", "@@@ delete one char of pinyin @@@");
			// Drops the newest key, then recomputes the spelling from the remaining keys.
			inputKeys.deleteCharAt(pinyinLength - 1);

			if (inputKeys.length() > 0) {
				final long start = System.currentTimeMillis();

				debug("backspace", "inputKeys=" + inputKeys.toString());
				final String[] firstCodeContent = IMECodesTable.getInstance().getIMEFirstCode(inputKeys.toString());

				debug("backspace", "time:" + (System.currentTimeMillis() - start)
						+ ",pinyin: " + firstCodeContent[0]);

				// The old spelling covers pinyinLength characters ending at the target cursor,
				// e.g. cursor 5 with 3 keys replaces range 2 to 5.
				final int end = target.getCursorPosition();
				final int start1 = end - pinyinLength;
				final StringBuffer newInputSB = new StringBuffer(inputStr);
				newInputSB.replace(start1, end, firstCodeContent[0]);
				inputStr = newInputSB.toString();

				final String allCandidates = IMECodesTable.getInstance().getKeySet(inputKeys.toString());
				debug("processKey", "time:" + (System.currentTimeMillis() - start)
						+ ",allCandidates: " + allCandidates);

				showKate(allCandidates, firstCodeContent[1]);
			} else {
				// The last key is gone, so the single spelling character before the cursor is cut
				// and the panel is closed.
				inputStr = inputStr.substring(0, target.getCursorPosition() - 1) + inputStr.substring(target.getCursorPosition());
				hideKate();
			}

			target.setKateSelectedIndex(0);
			target.setData(inputStr);
			// The cursor moves one left of the target's cursor, matching the one character
			// removed.
			this.currentCursorPosition = target.getCursorPosition() - 1;
			target.setKateCharSelectable(false);

			applyInputChange(true, true);
		} else {
			super.backspace();
		}
	}

	/**
	 * Up only pages characters in character mode; repaint is false because the text cursor does
	 * not move.
	 */
	private boolean processNavigateUp() {
		// target in char select model
		if (target.getKateCharSelectable()) {
			target.kateCharPageUp();
			applyInputChange(true, false);
			return true;
		}
		return false;
	}

	/**
	 * In character mode down pages forward; otherwise the first down with a composition enters
	 * character mode.
	 */
	private boolean processNavigateDown() {
		if (target.getKateCharSelectable()) {
			target.kateCharPageDown();
		} else {
			if (inputKeys.length() > 0) {
				target.setKateCharSelectable(true);
			} else {
				return false;
			}
		}
		applyInputChange(true, false);
		return true;
	}

	protected boolean processNavigateSelect() {
		if (inputKeys.length() > 0) {
			if (target.getKateCharSelectable()) {
				target.setKateCharSelectable(false);
			} else {
				target.setKateCharSelectable(true);
			}
			applyInputChange(true, false);
			return true;
		}
		return false;
	}

	public boolean processNavigationKey(final NavigationKey theKeyCode) {

		if (theKeyCode == NavigationKey.LEFT || theKeyCode == NavigationKey.RIGHT) {
			return processNavigateLeftRight(theKeyCode);
		} else if (theKeyCode == NavigationKey.UP) {
			return processNavigateUp();
		} else if (theKeyCode == NavigationKey.DOWN) {
			return processNavigateDown();
		} else if (theKeyCode == NavigationKey.SELECT) {
			return processNavigateSelect();
		}
		return false;
	}

	/**
	 * Right or left moves the candidate index by one and splices that spelling over the current
	 * one. An empty result changes nothing but still consumes the key. With no composition the key
	 * goes to the parent engine.
	 */
	protected boolean processNavigateLeftRight(final NavigationKey theKeyCode) {

		final int pinyinLength = inputKeys.length();
		if (pinyinLength > 0) {
			String N_Candidates = null;
			int newSelectedIndex = target.getKateSelectedIndex();
			final String[] candidate;
			if (theKeyCode == NavigationKey.RIGHT) {
				newSelectedIndex = target.getKateSelectedIndex() + 1;
				candidate = IMECodesTable.getInstance().getIMECode(inputKeys.toString(), newSelectedIndex);
				N_Candidates = candidate[0];
			} else {
				newSelectedIndex = target.getKateSelectedIndex() - 1;
				candidate = IMECodesTable.getInstance().getIMECode(inputKeys.toString(), newSelectedIndex);
				N_Candidates = candidate[0];
			}
			debug("processNavigateLeftRight", " switch candidate: " + N_Candidates);
			if ((N_Candidates != null) && (N_Candidates.length() > 0)) {
				final int end = target.getCursorPosition();
				final int start1 = end - pinyinLength;
				final StringBuffer newInputSB = new StringBuffer(inputStr);
				newInputSB.replace(start1, end, N_Candidates);
				inputStr = newInputSB.toString();

				target.setKateCharSet(candidate[1]);
				target.setKateSelectedIndex(newSelectedIndex);
				target.setData(inputStr);
				target.setKateCharSelectable(false);

				applyInputChange(true, false);
			}
			return true;
		}
		return super.processNavigationKey(theKeyCode);
	}

	/*
	 * Will hide kate after choose a character
	 */
	private void chooseCharacter(final int theIndex) {

		debug("chooseCharacter", " target index=" + theIndex);

		final int pinyinLength = inputKeys.length();
		final int selectedCharSet = target.getKateSelectedIndex();
		// Index across pages of 7, e.g. page 2 and key 3 give 2 + 2*7 = 16.
		final int targetIndex = theIndex + target.getKateCharPageId() * 7;

		final String CHScharset = IMECodesTable.getInstance().getIMECode(inputKeys.toString(), selectedCharSet)[1];
		debug("chooseCharacter", " CHScharset: " + CHScharset);
		// An out-of-range index leaves text and panel unchanged.
		if ((CHScharset != null) && (CHScharset.length() > 0) && (targetIndex < CHScharset.length())) {
			final int end = target.getCursorPosition();
			final int start1 = end - pinyinLength;
			final StringBuffer newInputSB = new StringBuffer(inputStr);
			// The whole spelling is replaced by the single chosen character, so the cursor lands
			// just after it at start1 + 1.
			newInputSB.replace(start1, end, CHScharset.substring(targetIndex, targetIndex + 1));
			inputStr = newInputSB.toString();

			// cursor position is next to the end of the word
			this.currentCursorPosition = start1 + 1;
			target.setData(inputStr);

			hideKate();

			applyInputChange(true, true);
		}
	}

	private void processKey(final KeypadKey theKey) {

		inputKeys.append(theKey.toString());

		final int pinyinLength = inputKeys.length();

		final long start = System.currentTimeMillis();

		debug("processKey", "inputKeys=" + inputKeys.toString());
		// show index 0, index maybe 0, 1, 2, 3, ...
		final String[] firstCodeContent = IMECodesTable.getInstance().getIMEFirstCode(inputKeys.toString());

		debug("processKey", "time:" + (System.currentTimeMillis() - start)
				+ ",pinyin: " + firstCodeContent[0]);

		final String pinyin = firstCodeContent[0];

		// An empty spelling means the new key forms no valid entry, so it is removed again at the
		// end of the method.
		if ((pinyin != null) && (pinyin.length() > 0)) {

			// For the first key the spelling is inserted at the cursor, or replaces the whole text
			// when an auto select-all selection is active.
			if (pinyinLength == 1) {
				if (target.getSelectionEnd() > 0 && target.isAutoSelectAllOnInputStart()) {
					target.setCursorPosition(0);
					target.setSelectionEnd(0);
					inputStr = pinyin;
				} else {
					inputStr = inputStr.substring(0, target.getCursorPosition()) + pinyin + inputStr.substring(target.getCursorPosition(), inputStr.length());
				}
			} else {
				// find end of pinyin
				final int end = target.getCursorPosition();

				// find start of pinyin
				final int start1 = end - (pinyinLength - 1);
				final StringBuffer newInputSB = new StringBuffer(inputStr);
				newInputSB.replace(start1, end, pinyin);
				inputStr = newInputSB.toString();
			}

			final String allCandidates = IMECodesTable.getInstance().getKeySet(inputKeys.toString());
			debug("processKey", "time:" + (System.currentTimeMillis() - start)
					+ ",allCandidates: " + allCandidates);

			showKate(allCandidates, firstCodeContent[1]);

			target.setKateSelectedIndex(0);
			// Cursor is set one past the target's cursor, covering the spelling's growth by one
			// key.
			this.currentCursorPosition = target.getCursorPosition() + 1;
			target.setData(inputStr);
			target.setKateCharSelectable(false);

			applyInputChange(true, true);

		} else {
			inputKeys.deleteCharAt(pinyinLength - 1);
		}
	}

}
