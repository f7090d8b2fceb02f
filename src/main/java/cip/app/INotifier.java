package cip.app;

import cip.alert.Alert;
import cip.sys.SynchronousInterface;

/**
 * The INotifier interface manages Notifications, Toasts and Alerts.
 */
public interface INotifier extends SynchronousInterface {
   /**
    * This method displays the Notification.
    */
   void startNotification(Notification notification);

   /**
    * This method displays a temporary Notification, with a given time.
    */
   void startNotification(Notification notification, long duration);

   /**
    * This method cancels the displayed Notification.
    */
   void cancelNotification(Notification notification);

   /**
    * This method will be used to get the current set of Notifications that are active.
    */
   Notification[] getNotifications();

   /**
    * This method returns the prompt text.
    */
   String getPromptText();

   /**
    * This method returns the notification text.
    */
   String getNotifyText();

   /**
    * This method is to start the toast Notification on the UI screen.
    */
   void startToastNotification(IToast toast);

   /**
    * This method is to hide the given toast Notification.
    */
   void hideToastNotification(IToast toast);

   /**
    * This method is to remove the Toast notification by text of the toast notification.
    */
   void clearToastByText(String text);

   /**
    * This method is to update the given toast.
    */
   void updateToast(IToast toast);

   /**
    * This method is to hide the current toast Notification.
    */
   void hideToastNotification();

   /**
    * This method displays an Alert on the screen.
    */
   void startAlertNotification(Alert alert);

   /**
    * This method hides the displayed Alert.
    */
   void hideAlertNotification();

   /**
    * Returns the State of the Toast Notification UI
    */
   boolean isToastOn();

   /**
    * Returns the State of the Alert Notification UI
    */
   boolean isAlertOn();

   /**
    * Returns an integer variable indicating the type of Toast currently on the screen.
    */
   int getToastType();

   /**
    * Returns an integer variable indicating the type of Alert currently on the screen.
    */
   int getAlertType();

   /**
    * Returns the Alert title currently on the screen.
    */
   String getAlertTitle();

   /**
    * Returns the Alert content currently on the screen.
    */
   String[] getAlertContent();

   /**
    * Returns the Toast title currently on the screen.
    */
   String getToastTitle();

   /**
    * Returns the Toast content currently on the screen.
    */
   String[] getToastContent();

   /**
    * Returns the unprovisioned property of the Notifier.
    */
   boolean isUnprovisioned();

   /**
    * Sets the unprovisioned property to the Notifier.
    */
   void setUnprovisioned(boolean unprov);

   /**
    * This method is used to subscribe an Listener to Toast activity Events.
    */
   void subscribeListener(IToastActivityListener tal);

   /**
    * This method is used to unsubscribe a currently subscribed Listener to the Toast Event.
    */
   void unSubscribeListener(IToastActivityListener tal);
}
