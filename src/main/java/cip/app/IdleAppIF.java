package cip.app;

import cip.srvc.IdleUrl;

/**
 * An application that can run as the idle application.
 */
public interface IdleAppIF
{
	boolean isIdleApp();

	IdleUrl getIdleAppHandler();

	void onIdleAppInactive();

	void markForClose();

	boolean isMarkedForClose();
}
