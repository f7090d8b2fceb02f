package cip.app;

import cip.sys.Interface;

/**
 * Service that turns the keypad pacifier on and off.
 */
public interface PacifierIF extends Interface
{
	/**
	 * enablePacifier and disablePacifier are meant to be called as a pair.
	 */
	void enablePacifier();

	void disablePacifier();
}
