package cip.app;

/**
 * A toast notification shown by the INotifier.
 */
public interface IToast
{
	String getPrimaryMsg();

	String getSecondaryMsg();

	int getDisplayDuration();

	int getToastType();

	boolean isToastOn();

	void hideToast();

	String makeNotificationJson();
}
