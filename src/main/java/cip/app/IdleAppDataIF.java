package cip.app;

import cip.srvc.IdleUrl;

/**
 * Application data of an application that can run as the idle application.
 */
public interface IdleAppDataIF
{
	boolean isIdleApp();

	/**
	 * Whatever is set here is what getIdleAppHandler returns.
	 */
	void setIdleAppHandler(IdleUrl idleAppHandler);

	IdleUrl getIdleAppHandler();
}
