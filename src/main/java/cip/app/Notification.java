package cip.app;

/**
 * A <code>Notification</code> represents an informational item,
 * such as a warning or the confirmation of an action.
 *
 * @see         cip.app.IApplication
 * @see         cip.app.INotificationListener
 */

public class Notification {

  /**
   * Shared counter behind every notification ID; generateId wraps it back to 0 once it passes
   * 10000.
   */
  private static int index = 0;

  protected int notificationId = -1;
  public static final int NUM_PRIORITIES = 6;
  /**
   * Lower numbers mean higher priority: 0 is the maximum and NUM_PRIORITIES - 1, here 5, is the
   * minimum.
   */
  public static final int PRIORITY_MINIMUM = NUM_PRIORITIES - 1;
  public static final int PRIORITY_MAXIMUM = 0;
  /**
   * A notification of TYPE_NORMAL is an ordinary notification.
   */
  public static final int TYPE_NORMAL = 0;
  /**
   * A notification of TYPE_PROGRESS is typically used to convey status information that has an associated
   * progress value between 0 (start) and 100 (end).
   */
  public static final int TYPE_PROGRESS = 1;
  /**
   * A notification of TYPE_IRREPLACEABLE cannot be replaced when additional events occur.
   */
  public static final int TYPE_IRREPLACEABLE = 2;

  private final String text;
  protected int type;
  private final int priority;
  private Object data;


  /**
   * For subclasses that fill in their own fields; text is left null and type and priority stay -1
   * as markers for "not set".
   */
  protected Notification(boolean assignId) {
    text = null;
    type = -1;
    priority = -1;
    if (assignId) {
      generateId();
    }
  }


  /**
   * Constructs a Notification with the given text.  The notification type is TYPE_NORMAL, and the
   * priority is specified via the priority parameter.
   *
   * @param   text the text of the notification
   * @param   priority a value between PRIORITY_MAXIMUM and PRIORITY_MINIMUM
   * @see     cip.app.INotificationListener
   */
  public Notification(String text, int priority) {
    this(text, TYPE_NORMAL, priority);
  }


  /**
   * Constructs a Notification with the given text and type.  The priority is specified
   * through the priority parameter.
   *
   * @param   text the text of the notification
   * @param   type the type of notification; one of TYPE_NORMAL, TYPE_PROGRESS, or TYPE_IRREPLACEABLE
   * @param   priority a value between PRIORITY_MAXIMUM and PRIORITY_MINIMUM
   * @see     cip.app.INotificationListener
   */
  public Notification(String text, int type, int priority) {
    this.text = text;
    this.type = type;
    this.priority = priority;
    // Every public constructor takes an ID, so each ID is 1 or greater once construction ends.
    generateId();
  }


  /**
   * Returns the text associated with the notification.
   *
   * @return  the text associated with the notification
   */
  public final String getText() {
    return text;
  }

  /**
   * Returns the type of notification.
   *
   * @return  the type of notification
   * @see     cip.app.IApplication
   * @see     cip.app.INotificationListener
   */
  public final int getType() {
    return type;
  }

  /**
   * Returns the priority of the notification.
   *
   * @return  the priority of notification
   * @see     cip.app.IApplication
   * @see     cip.app.INotificationListener
   */
  public final int getPriority() {
    return priority;
  }

  /**
   * The notifier can associate client-side data with a notification.
   *
   * @return  the notification data
   */
  public final Object getNotifierData() {
    return data;
  }

  /**
   * Opaque value kept for the notifier; this class never reads it.
   */
  public final void setNotifierData(Object data) {
    this.data = data;
  }


  protected void generateId() {
    // The reset runs outside the lock, so two threads can interleave check and increment; after
    // 10001 the next ID is 1 again, so IDs are not unique over a long run.
    if (index > 10000) {
      index = 0;
    }
    synchronized(Notification.class) {
      // The increment runs under the class lock, which orders concurrent callers within one
      // counter cycle.
      notificationId = ++index;
    }
  }

  /**
   * Returns the ID of the Notification.
   * Notifications are assigned IDs in incremental order (1, 2, ...); the counter
   * starts over after 10000.
   *
   * @return  the ID of the Notification
   */
  public int getNotificationId() {
    return notificationId;
  }
}
