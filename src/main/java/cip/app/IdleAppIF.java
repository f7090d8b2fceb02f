package cip.app;

/**
 * An application that can run as the idle application.
 */
public interface IdleAppIF
{
	boolean isIdleApp();

	/**
	 * Only marks the application; closing it is left to the caller of isIdleApp and this mark.
	 */
	void markForClose();
}
