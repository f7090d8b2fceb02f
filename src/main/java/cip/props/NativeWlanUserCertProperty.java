/*
 * Holds four text fields of a user certificate (common name, issuer, valid-from and valid-to) in a
 * fixed array. update() refreshes them through NativePropertyManager for TYPE 11, and initItem
 * writes single entries. Reading and writing attributes and clear are empty, so nothing here
 * persists.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class NativeWlanUserCertProperty extends Property {

  public static final int USER_CERT_COMMON_NAME = 0;
  public static final int USER_CERT_ISSUER_NAME = USER_CERT_COMMON_NAME+1;
  public static final int USER_CERT_VALID_FROM = USER_CERT_ISSUER_NAME+1;
  public static final int USER_CERT_VALID_TO = USER_CERT_VALID_FROM+1;
  public static final int TOTAL_NUM_ENTRIES = USER_CERT_VALID_TO+1;
  public static final int TYPE = 11;

  private final String[] strValue;

  public NativeWlanUserCertProperty()
  {
    // Every slot starts as an empty string, so getValue returns "" rather than null for a field
    // not yet set.
    strValue = new String[TOTAL_NUM_ENTRIES];

    for (int i = 0; i < strValue.length; i++) {
      strValue[i] = "";
    }
  }

  public void initItem(int i, String value)
  {
    // Logs each incoming index and value before storing it; an index outside 0–3 throws
    // ArrayIndexOutOfBoundsException.
    TraceDefaults.traceInterface.debug(this.getClass().getName(), "initItem", "i = " + i + " value = " + value);
    strValue[i] = value;
  }

  public void readAttributes(DataInput in) throws EOFException, IOException
  {
  }

  public void writeAttributes(DataOutput out) throws IOException
  {
  }

  public void clear()
  {
  }

  public void update()
  {
    NativePropertyManager.updateNativeStatProperty(this, TYPE);
  }

  public void checkPropertyStore()
  {
    setPropertyChanged();
  }

  public String getValue(int i)
  {
    return strValue[i];
  }

  public int getClassVersion()
  {
    // Always reports version 0.
    return 0;
  }
}
