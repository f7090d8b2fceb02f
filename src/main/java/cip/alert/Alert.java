package cip.alert;

/**
 * An alert notification handed to the INotifier (see INotifier.startAlertNotification).
 */
public interface Alert {
}
