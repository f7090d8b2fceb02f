/*
 * Integer property for the display refresh rate, defaulting to 78. toString gives a phrase only
 * for 68 or 78 and an empty string for any other value, and readAttributes takes the value from a
 * single int in the stream.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class DisplayRefreshRateProperty extends IntegerProperty
{
  public DisplayRefreshRateProperty()
  {
    this(78);
  }

  public DisplayRefreshRateProperty(int refreshRate)
  {
    setValue(refreshRate);
  }

  public boolean isEqual(int testValue)
  {
    boolean equal = false;

    if (testValue == getValue())
      equal = true;

    return (equal);
  }

  public String toString()
  {
    String retValue = "";

    switch (getValue())
    {
      case 68:
        retValue = PhraseTags.getPhraseText(1105);
        break;
      case 78:
        retValue = PhraseTags.getPhraseText(1104);
        break;
    }

    return (retValue);
  }

  public void readAttributes(DataInput input)
    throws EOFException, IOException
  {
    setValue(input.readInt());
  }
}
