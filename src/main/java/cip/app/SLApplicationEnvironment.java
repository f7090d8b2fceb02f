/*
 * Holds one application's environment for the SL application manager: its softkeys, its keypad and
 * navigation feature overrides, and its active flag and state. The manager is told whenever the
 * active flag, the state or the softkey set actually changes. Keypad and navigation keys are
 * turned into fixed array indices through static tables. These tables are filled once when the
 * class loads, together with shared default features. setDynamicFeatures wraps features in
 * FireboxSoftkey objects built with this environment, and softkeyChanged and softkeyInvoked
 * forward their events to the manager. The constructor creates a timer listener proxy, and dispose
 * removes it.
 */
package cip.app;

import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.util.Hashtable;

final class SLApplicationEnvironment
extends ApplicationEnvironment
implements ITimerListener, FireboxSoftkeyListener {

  private final SLApplicationManager manager;
  private FireboxSoftkey[] softkeys = new FireboxSoftkey[0];

  private ITimerListener.Proxy timerListenerProxy;
  private boolean active;
  private int applicationState;

  private boolean softkeyBarVisibility = true;

  /**
   * Maps each KeypadKey to its position in the static array built below. All instances share this
   * map.
   */
  private static final Hashtable keypadKeyMap = new Hashtable();
  private static final KeypadFeature[] DEFAULT_KEYPAD_FEATURES;
  static {
    // The order of this array fixes each key's index. ZERO to NINE take 0 to 9, STAR takes 10,
    // PLUS 11 and POUND 12.
    KeypadKey[] keys = new KeypadKey[] {
                                        KeypadKey.ZERO,
                                        KeypadKey.ONE,
                                        KeypadKey.TWO,
                                        KeypadKey.THREE,
                                        KeypadKey.FOUR,
                                        KeypadKey.FIVE,
                                        KeypadKey.SIX,
                                        KeypadKey.SEVEN,
                                        KeypadKey.EIGHT,
                                        KeypadKey.NINE,
                                        KeypadKey.STAR,
                                        KeypadKey.PLUS,
                                        KeypadKey.POUND,
    };
    int i;
    int n = keys.length;
    KeypadKey key;
    for (i=0; i<n; i++) {
      key = keys[i];
      keypadKeyMap.put(key, new Integer(i) );
    }
    DEFAULT_KEYPAD_FEATURES = new KeypadFeature[n];
    KeypadFeature keypadFeature;
    for (i=0; i<n; i++) {
      key = keys[i];
      keypadFeature = new KeypadFeature(key);
      // Every shared keypad default gets invocation flags 22, the same value getKeypadFeature uses
      // when it creates a feature.
      keypadFeature.setInvocationFlags(22);
      DEFAULT_KEYPAD_FEATURES[i] = keypadFeature;
    }
  }

  private static final Hashtable navigationKeyMap = new Hashtable();
  private static final NavigationFeature[] DEFAULT_NAVIGATION_FEATURES;
  static {
    // The indices follow this array, not the order in which NavigationKey declares its keys: UP 0,
    // RIGHT 1, DOWN 2, LEFT 3, SELECT 4, BACK 5.
    NavigationKey[] keys = new NavigationKey[] {
                                                NavigationKey.UP,
                                                NavigationKey.RIGHT,
                                                NavigationKey.DOWN,
                                                NavigationKey.LEFT,
                                                NavigationKey.SELECT,
                                                NavigationKey.BACK,
    };
    int i;
    int n = keys.length;
    NavigationKey key;
    for (i=0; i<n; i++) {
      key = keys[i];
      navigationKeyMap.put(key, new Integer(i) );
    }
    DEFAULT_NAVIGATION_FEATURES = new NavigationFeature[n];
    NavigationFeature navigationFeature;
    for (i=0; i<n; i++) {
      key = keys[i];
      navigationFeature = new NavigationFeature(key);
      navigationFeature.setInvocationFlags(12);
      DEFAULT_NAVIGATION_FEATURES[i] = navigationFeature;
    }

    // The back key gets its own invocation flags.
    navigationFeature =
      DEFAULT_NAVIGATION_FEATURES[
        ((Integer)
          navigationKeyMap.get(NavigationKey.BACK)).intValue()];
    // This runs after the loop, so BACK ends up with 6 while the other five keep 12. If it ran
    // before the loop, the loop would overwrite it.
    navigationFeature.setInvocationFlags(6);
  }

  //These are features provided by the Application Environment.
  private final Feature[] keypadFeatures;
  /**
   * Overrides for this environment, indexed through the static maps. A null slot means no feature
   * has been set or created for that key.
   */
  private final Feature[] navigationFeatures;


  SLApplicationEnvironment(
                           SLApplicationManager manager,
                           Application application,
                           IInputFocusListener listener,
                           IFeatureListener featureListener,
                           int extendedStatus) {

    super(application, listener, featureListener);
    // Both arrays take the length of the keypad defaults, which is 13. Navigation lookups only use
    // indices 0 to 5.
    keypadFeatures = new Feature[
                                       DEFAULT_KEYPAD_FEATURES.length];
    navigationFeatures = new Feature[
                                               DEFAULT_KEYPAD_FEATURES.length];
    this.manager = manager;

    // Registers this environment with the manager's queue manager under ITimerListener.FAMILY.
    // dispose removes the proxy.
    timerListenerProxy = (ITimerListener.Proxy)
                         manager.getQueueManager().createProxy(
                                                               new ITimerListener.Dispatcher(this),
                                                               ITimerListener.FAMILY);
  }


  public boolean isActive() {
    return active;
  }

  public void setActive(
                        boolean active,
                        IApplicationListener.ActiveStateChangeCause cause) {
    // The manager is told only when the value really changes. Setting the same value again does
    // nothing.
    if (this.active != active) {
      this.active = active;
      manager.applicationActiveStateChanged(this, active, cause);
    }
  }


  public int getApplicationState() {
    return applicationState;
  }

  public void setApplicationState(int applicationState) {
    // As with setActive, an unchanged state is not reported to the manager.
    if (this.applicationState != applicationState) {
      this.applicationState = applicationState;
      manager.applicationStateChanged(this, applicationState);
    }
  }


  protected void dispose() {
    super.dispose();

    // Removing the proxy and clearing the field means a second dispose skips the removal.
    if (timerListenerProxy != null) {
      manager.getQueueManager().removeProxy(timerListenerProxy);
      timerListenerProxy = null;
    }

    manager.environmentDisposed(this);

    // These default arrays are static, so clearing their listeners affects the defaults seen by
    // every environment, not just this one.
    for (int i = 0; i < DEFAULT_KEYPAD_FEATURES.length; i++) {
      DEFAULT_KEYPAD_FEATURES[i].setListener(null);
    }
    for (int i = 0; i < DEFAULT_NAVIGATION_FEATURES.length; i++) {
      DEFAULT_NAVIGATION_FEATURES[i].setListener(null);
    }
  }


  SLApplicationManager getManager() {
    return manager;
  }


  /**
   * Returns a new array parallel to softkeys, with each softkey's feature or null in the same
   * slot. For softkeys {A, null, B} it returns {A's feature, null, B's feature}.
   */
  public synchronized Feature[] getDynamicFeatures() {
    FireboxSoftkey softkey;
    Feature feature;
    int length = softkeys.length;
    Feature[] features = new Feature[length];
    for (int i = 0; i < length; i++) {
      softkey = softkeys[i];
      if (softkey != null) {
        feature = softkey.getFeature();
        features[i] = feature;
      }
      else {
        features[i] = null;
      }
    }
    return features;
  }


  public synchronized void setDynamicFeatures(
                                              Feature[] features) {
    FireboxSoftkey softkey;
    Feature feature;
    // First detaches the current softkeys: their ApplicationFeatures lose the listener, and each
    // softkey is disposed before being replaced.
    for (int i = 0; i < softkeys.length; i++) {
      softkey = softkeys[i];
      if (softkey != null) {
        feature = softkey.getFeature();
        if ((feature != null) && (feature instanceof ApplicationFeature)) {
          ((ApplicationFeature) feature).setListener(null);
        }
        softkey.dispose();
      }
    }

    if (features == null) {
      // A null argument clears every softkey, just like an empty array.
      features = new Feature[0];
    }
    int length = features.length;
    FireboxSoftkey[] softkeys = new FireboxSoftkey[length];
    for (int i = 0; i < length; i++) {
      feature = features[i];
      if ((feature != null) && (feature instanceof ApplicationFeature)) {
        ((ApplicationFeature) feature).setListener(getFeatureListener());
      }
      // A null feature keeps a null slot in the same position, so the softkey array always has the
      // same length as the input.
      softkey = (feature == null) ? null : new FireboxSoftkey(this, feature);
      softkeys[i] = softkey;
    }
    this.softkeys = softkeys;
    // Called only after the new array is in place, so the manager sees the new softkeys.
    manager.softkeySetChanged(this, false);
  }


  /**
   * Allows an Application to set the visibility of the softkey bar
   *
   */
  public void showSoftkeyBar(boolean showBar) {
    // The flag is stored before the manager is called, so the manager reads the new value if it
    // calls getSoftkeyBarVisibility.
    this.softkeyBarVisibility = showBar;
    manager.showSoftkeyBar(this);
  }


  public Feature getKeypadFeature(KeypadKey key) {
    return getKeypadFeature(key, true);
  }

  /**
   * If no override exists, includeDefault true creates a new KeypadFeature with flags 22 and
   * stores it in this environment. includeDefault false returns the shared static default and
   * stores nothing.
   */
  protected Feature getKeypadFeature(
                                     KeypadKey key,
                                     boolean includeDefault) {
    // The key must be one of the 13 mapped keypad keys. A null key, or a key that is not in the
    // map, throws NullPointerException here.
    int index = ((Integer) keypadKeyMap.get(key)).intValue();
    Feature feature = keypadFeatures[index];
    if (feature == null) {
      if (includeDefault == true) {
        feature = new KeypadFeature(key);
        feature.setInvocationFlags(22);
        keypadFeatures[index] = (KeypadFeature) feature;
      }
      else {
        feature = DEFAULT_KEYPAD_FEATURES[index];
      }
    }
    return feature;
  }

  /**
   * The manager is not notified. Passing null removes the override, so the next
   * getKeypadFeature(key) creates a new one.
   */
  public void setKeypadFeature(KeypadKey key, Feature feature) {
    int index = ((Integer) keypadKeyMap.get(key)).intValue();
    keypadFeatures[index] = feature;
  }


  public Feature getNavigationFeature(NavigationKey key) {
    return getNavigationFeature(key, true);
  }

  protected Feature getNavigationFeature(
                                         NavigationKey key,
                                         boolean includeDefault) {
    // Works like getKeypadFeature, except that a created feature always gets flags 12 and an
    // unmapped or null key fails the same way.
    int index = ((Integer) navigationKeyMap.get(key)).intValue();
    Feature feature = navigationFeatures[index];
    if (feature == null) {
      if (includeDefault == true) {
        feature = new NavigationFeature(key);
        navigationFeatures[index] = (NavigationFeature) feature;
        navigationFeatures[index].setInvocationFlags(12);
      }
      else {
        feature = DEFAULT_NAVIGATION_FEATURES[index];
      }
    }
    return feature;
  }

  public void setNavigationFeature(
                                   NavigationKey key,
                                   Feature feature) {
    int index = ((Integer) navigationKeyMap.get(key)).intValue();
    navigationFeatures[index] = feature;
  }


  public Status createStatus(String text) {
    return null;
  }


  public Status getStatus() {
    return null;
  }

  public void setStatus(Status status) {

  }

  public void setStatus(Status status, long duration) {
  }


  public TaskBar createTask(
                            String text,
                            AnimatedGraphicIF animatedGraphic,
                            Object object1,
                            Object object2) {
    return null;
  }


  public void setTaskBar(TaskBar taskBar) {
  }


  public void timerFired(Timer timer) {
    Status status = getStatus();
    if (status != null) {
      status.setText(null);
    }
  }

  public void timerCanceled(Timer timer) {
  }


  /**
   * Passes softkey events straight to the manager together with this environment.
   */
  public void softkeyChanged(FireboxSoftkey softkey) {
    manager.softkeyChanged(this, softkey);
  }

  public void softkeyInvoked(FireboxSoftkey softkey) {
    manager.softkeyInvoked(this, softkey);
  }


  FireboxSoftkey[] getSoftkeys() {
    // Copies the array so callers cannot replace its entries. The softkey objects themselves are
    // still shared.
    FireboxSoftkey[] sk = new FireboxSoftkey[softkeys.length];
    for(int i=0; i<softkeys.length; i++) {
      sk[i] = softkeys[i];
    }
    return sk;
  }

  boolean getSoftkeyBarVisibility() {
    return softkeyBarVisibility;
  }


  public String toString() {
    return getApplication().toString() + " Environment";
  }
}
