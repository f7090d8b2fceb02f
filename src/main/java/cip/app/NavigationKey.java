/*
 * Declares the six navigation keys as shared constants. The constructor is private, so other
 * classes can only use these six instances and cannot create more.
 */
package cip.app;

/**
 * A <code>NavigationKey</code> instance identifies a navigation key.
 *
 * @see     cip.app.NavigationFeature
 */

public class NavigationKey
extends cip.util.Enum {

  public static final NavigationKey UP = new NavigationKey();
  public static final NavigationKey DOWN = new NavigationKey();
  public static final NavigationKey LEFT = new NavigationKey();
  public static final NavigationKey RIGHT = new NavigationKey();
  public static final NavigationKey SELECT = new NavigationKey();
  public static final NavigationKey BACK = new NavigationKey();

  private NavigationKey() {
  }
}
