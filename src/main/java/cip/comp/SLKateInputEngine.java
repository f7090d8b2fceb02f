package cip.comp;

import cip.app.KeypadKey;
import cip.logger.Level;

/**
 * Base of the kate (keypad letter) input engines: keeps the key strokes of
 * the word being composed and the kate character position.
 */
public abstract class SLKateInputEngine extends SLInputEngine {

	/** Key strokes of the word being composed. */
	protected final StringBuffer inputKeys = new StringBuffer();
	/** Last key pressed while composing, null when none. */
	protected KeypadKey lastKey = null;
	/** Position in the kate character set of the last key. */
	protected int currentCharPosition = 0;

	protected SLKateInputEngine() {
		super();
	}

	/**
	 * Only the digit keys compose kate input.
	 */
	protected boolean isValidKeyStrike(final KeypadKey theKey) {
		// A null key is rejected. Only keys whose value is a character '0' to '9' compose input;
		// '*' and '#' do not.
		return theKey != null && theKey.value >= '0' && theKey.value <= '9';
	}

	protected void error(final String method, final String msg) {
		// The message is traced only when ERROR is at or above the level threshold.
		if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.traceInterface.error(this.getClass().getName(), method, msg);
	}
}
