/*
 * Keeps the device's problem-report state as a single integer property stored under
 * PROPOERTY_NAME, written and read as one int. Static getState and setState share that one
 * property, so every caller sees the same value. toString turns a state code into either a fixed
 * English word or a localized phrase. getState works before any state is set, because it falls
 * back to idle; setState creates the property on its first call.
 */
package cip.prt;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class PRTStateProperty extends cip.props.IntegerProperty
{

  public static final String PROPOERTY_NAME = "device.settings.config.prt.state";

  public static final int PRT_STATE_IDLE = 0;
  public static final int PRT_STATE_COLLECTING = 1;
  public static final int PRT_STATE_COLLECTING_FAILED = 2;
  public static final int PRT_STATE_COLLECTED = 3;
  public static final int PRT_STATE_UPLOADING = 4;
  public static final int PRT_STATE_UPLOADING_FAILED = 5;
  public static final int PRT_STATE_UPLOADED = 6;
  public static final int PRT_STATE_DEBUGSH_IS_RUNNING = 7;
  public static final int PRT_STATE_CONCURRENT = 8;
  public static final int PRT_STATE_ALERT_SHOWN = 9;
  
  
  public int getClassVersion()
  {
    return 1;
  }

  public boolean isEqual(int value)
  {
    boolean match;
    match = false;
    if (value == getValue())
    {
      match = true;
    }
    return match;
  }

  /**
   * Reads exactly one int, matching the single writeInt in writeAttributes. The two methods must
   * stay in step in order and width, or stored state will be read back wrong.
   */
  public void readAttributes(DataInput dis)
    throws EOFException, IOException
  {
    setValue(dis.readInt());
  }

  public void writeAttributes(DataOutput dos)
    throws IOException
  {
    dos.writeInt(getValue());
  }

  /**
   * A new property with no argument starts at idle (0).
   */
  public PRTStateProperty()
  {
    setValue(0);
  }

  public PRTStateProperty(int x)
  {
    setValue(x);
  }

  /**
   * get the unlocalized string value of (this) property.
   */
  public String toString()
  {
    return toString(getValue(), false);
  }

  /**
   * get a (maybe) localized string value of (this) property.
   */
  public String toString(boolean localize)
  {
    return toString(getValue(), localize);
  }

  /**
   * maps property meanings to strings. This should
   * be the one place in the code where the numbers map to real names.
   */
  public static String toString(int value, boolean localize)
  {
    String result = null;

    // Codes 8 (PRT_STATE_CONCURRENT) and 9 (PRT_STATE_ALERT_SHOWN) have no case here, so they fall
    // to default. For example, 9 yields "unknown(9)". The default text is never localized, even
    // when localize is true.
    switch (value)
    {
      case PRT_STATE_IDLE:
        result = localize ? PhraseTags.getPhraseText(4995): "idle"; 
        break;
      case PRT_STATE_COLLECTING:
        result = localize ? PhraseTags.getPhraseText(4996): "collecting";
        break;
      case PRT_STATE_COLLECTING_FAILED:
        result = localize ? PhraseTags.getPhraseText(4997): "collecting-failed";
        break;
      case PRT_STATE_COLLECTED:
        result = localize ? PhraseTags.getPhraseText(4998): "collected";
        break;
      case PRT_STATE_UPLOADING:
        result = localize ? PhraseTags.getPhraseText(4999): "uploading";
        break;        
      case PRT_STATE_UPLOADING_FAILED:
        result = localize ? PhraseTags.getPhraseText(5000): "uploading-failed";
        break;
      case PRT_STATE_UPLOADED:
        result = localize ? PhraseTags.getPhraseText(5001): "uploaded";
        break; 
      case PRT_STATE_DEBUGSH_IS_RUNNING:
        result = localize ? PhraseTags.getPhraseText(5052): "debugsh is running";
        break; 
      default:
        result = "unknown(" + value + ")";
        break;  
    }
    return result;
  }

  public static int getState()
  {
    int status = PRT_STATE_IDLE;

    // Until setState has run once, no property exists, so the result is idle (0). The cast assumes
    // the property stored under this name is a PRTStateProperty.
    if (Property.propertyExists(PROPOERTY_NAME))
    {
      status = ((PRTStateProperty)Property.getProperty(PROPOERTY_NAME)).getValue();
    }

    return status;
  }

  /**
   * Sets the PRT state, creating the property if it doesn't exist yet.
   * 
   * @param value
   * @return
   */
  public static boolean setState(int value)
  {
    // The first call adds the property with the given value and returns true without logging.
    // Later calls return what setValue reports and log the old and new values, each read through
    // getState before and after the set.
    if (!Property.propertyExists(PROPOERTY_NAME))
    {
      Property.addProperty(PROPOERTY_NAME, new PRTStateProperty(value), false);
      return true;
    }
    else
    {
      int oldValue = getState();
      boolean changed;
      changed = false;

      changed =
        ((PRTStateProperty)Property.getProperty(PROPOERTY_NAME)).setValue(value);
      int newValue = getState();
      PrtUtil.debug("setState:" + toString(oldValue, false) + "(" + oldValue + ")" + " -> " + toString(newValue, false) + "(" + newValue + ")");
      return changed;
    }

  }

}
