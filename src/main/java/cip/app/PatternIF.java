package cip.app;

import cip.sys.Interface;

/**
 * Service that notifies listeners when a key pattern is entered on the keypad.
 */
public interface PatternIF extends Interface
{
	/**
	 * unRegisterPattern takes the same pattern and listener as this call.
	 */
	void registerPattern(String pattern, IPatternListener listener);

	void unRegisterPattern(String pattern, IPatternListener listener);
}
