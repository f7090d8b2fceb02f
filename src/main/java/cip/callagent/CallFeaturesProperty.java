package cip.callagent;

import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * Call features such as Hold, Park etc should not be enabled while on-hook with no headset
 * as default audio and the speaker value is false.
 */
public class CallFeaturesProperty extends BooleanProperty implements IPropertyListener {
  public static final String NAME = "device.callagent.callfeaturesenabled";
  private int hookState = HookSwitchFeature.ON_HOOK.getId();
  private boolean speakerEnabled;
  private boolean headsetActive;

  public CallFeaturesProperty() {
    super(true);
    try {
      // Property telling whether a headset is the default audio path.
      // Once this is true all call features are enabled.
      SystemManager.getPropertyManager().addListener(this, "device.settings.isheadsetdefaultaudio");
      // If the first registration throws, the hook-switch listener is never added and hookState
      // stays at on-hook.
      SystemManager.getPropertyManager().addListener(this, "device.mediamanager.hookswitchstate");
    } catch (PropertyException ex) {
      // Shouldn't get here but if we do...
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(ex);
      }
    }
  }

  /**
   * Called to indicate the speaker value. NB: this is safe to call
   * multiple times, the property is only changed if necessary.
   * @param speakerEnabled true if there is a speaker to be used on active call.
   */
  public final void setSpeakerEnabled(boolean speakerEnabled) {
    this.speakerEnabled = speakerEnabled;
    // The headset flag is re-read here because the property may have been added after this object
    // registered.
    if (SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio")) {
      this.headsetActive = ((BooleanProperty) SystemManager.getPropertyManager().
          getProperty("device.settings.isheadsetdefaultaudio")).getValue();
    }

    updateValue();
  }

  private void updateValue() {
    // Priority: off-hook or headset enables features regardless of the speaker flag; only on-hook
    // with neither depends on it.
    if (hookState == HookSwitchFeature.OFF_HOOK.getId() || headsetActive) {
      // always enable if off-hook or in headset.
      setTrue();
    } else if (speakerEnabled) {
      setTrue();
    } else {
      setFalse();
    }
  }

  public void propertyAdded(Property property) {
    // A property appearing late is handled the same way as a change, so the initial value is
    // picked up.
    propertyChanged(property);
  }

  public void propertyChanged(Property property) {
    if (property.getName().equals("device.settings.isheadsetdefaultaudio")) {
      this.headsetActive = ((BooleanProperty) property).getValue();
      updateValue();
    } else if (property.getName().equals("device.mediamanager.hookswitchstate")) {
      hookState = ((IntegerProperty) property).getValue();
      updateValue();
    }
  }

  /**
   * Removal leaves the last seen headset and hook values in place.
   */
  public void propertyRemoved(Property property) {
  }

  private void setTrue() {
    // Only writes on a real change so listeners of this property are not notified repeatedly.
    if (!getValue()) {
      setValue(true);
    }
  }

  private void setFalse() {
    if (getValue()) {
      setValue(false);
    }
  }

  public void dispose() {
    super.dispose();
    // Listeners must be removed here, otherwise the property manager keeps calling a disposed
    // property.
    SystemManager.getPropertyManager().removeListener(this, "device.settings.isheadsetdefaultaudio");
    SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.hookswitchstate");
  }
}
