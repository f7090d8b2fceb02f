/*
 * Holds WLAN traffic, error and retry counters as strings in a 100-slot list for native TYPE 8.
 * The list is refreshed and cleared only through NativePropertyManager, and values are kept
 * exactly as received. TAG_TABLE names indices 0–18. toXml writes a version string and then a
 * WLANInformation element, while dumpInfo renders the same indices as readable "name: value"
 * lines.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

public class NativeWlanInfoProperty extends StringListProperty implements XmlFrameable {

  public static final int TYPE = 8;
  private static int WLAN_PROPERTY_LEN = 100;

  /**
   * The position of each name is the value index read by toXml and dumpInfo.
   */
  private final String TAG_TABLE[] = {"TxBytes", "RxBytes", "TxPkts",
                                      "RxPkts", "TxPktsDropped", "RxPktsDropped",
                                      "TxPktsErr", "RxPktsErr", "TxFrames",
                                      "McastTxFrame", "TxRetry", "TxMultiRetry",
                                      "TxFailure", "RtsSuccess", "RtsFailure",
                                      "AckFailure", "RxDupFrames", "RxFrag", "RoamingCnt"};

  public NativeWlanInfoProperty()
  {
    super(new String[WLAN_PROPERTY_LEN]);
  }


  public void clear()
  {
    NativePropertyManager.clearNativeStatProperty(TYPE);
  }

  public void update()
  {
    // Unlike the access-point property, no post-processing follows, so values stay as the native
    // layer supplied them.
    NativePropertyManager.updateNativeStatProperty(this, TYPE);
  }

  public void checkPropertyStore()
  {
    setPropertyChanged();
  }

  public void initItem(int index, String value)
  {
    setValue(index, value);
  }

  /**
   * toXml Implementation of the XmlFrameable interface which writes
   * the native WLAN statistics as XML.
   *
   * @param    fw                  The FileWriter to write to
   */
  public void toXml(FileWriter fw)
  {
	  XmlFrameableListImpl info = new XmlFrameableListImpl() {

		  private static final String MY_TAG = "WLANInformation";

		  protected String[] getTagList()
		  {
			  return TAG_TABLE;
		  }

		  protected void printValue(FileWriter fw, int nIndex)
		  {
			  fw.print(getValue(nIndex));
		  }

		  protected void printTagName(FileWriter fw)
		  {
			  fw.print(MY_TAG);
		  }
	  };

	  XmlVersionString XmlVer = new XmlVersionString();
	  fw.print(XmlVer.xmlToString());
	  info.toXml(fw);
  }


  /**
   * Produces one line per named index, such as "TxBytes: 1200"; slots 19–99 are never included.
   */
  public String[] dumpInfo()
  {
	  Vector v = new Vector();
	  for (int i = 0; i < TAG_TABLE.length; i++)
	  {
		  v.add(TAG_TABLE[i] + ": " + getValue(i));
	  }
	  // The zero-length array only sets the element type; toArray allocates a String[] of the
	  // right size, and the cast is needed because the Vector is raw.
	  return  (String[]) v.toArray(new String[0]);
  }
}
