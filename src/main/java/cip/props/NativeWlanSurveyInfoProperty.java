/*
 * Holds one wireless survey row for native TYPE 10 in a 100-slot string list. Indices 0–3 carry
 * the channel, access-point name, RSSI and CU. Values are refreshed and cleared through
 * NativePropertyManager without conversion, and toXml writes a version string followed by a
 * WLANSurvey element.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanSurveyInfoProperty extends StringListProperty implements XmlFrameable {

  public static final int TYPE = 10;
  private static int WLAN_SURVEY_LEN = 100;

  /**
   * Only these four indices are named; the remaining slots have no tag.
   */
  private final String TAG_TABLE[] = {"channel", "ap_name", "RSSI", "CU"};

  public NativeWlanSurveyInfoProperty()
  {
    super(new String[WLAN_SURVEY_LEN]);
  }


  public void clear()
  {
    NativePropertyManager.clearNativeStatProperty(TYPE);
  }

  public void update()
  {
    NativePropertyManager.updateNativeStatProperty(this, TYPE);
  }

  public void checkPropertyStore()
  {
    setPropertyChanged();
  }

  public void initItem(int index, String value)
  {
    // Stores the value at the given index unchanged.
    setValue(index, value);
  }

  /**
   * toXml Implementation of the XmlFrameable interface which writes
   * the native WLAN survey information as XML.
   *
   * @param    fw                  The FileWriter to write to
   */
  public void toXml(FileWriter fw)
  {
    XmlFrameableListImpl info = new XmlFrameableListImpl() {

        private static final String MY_TAG = "WLANSurvey";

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
    // Tags come from TAG_TABLE and values are read live through getValue at write time.
    info.toXml(fw);
  }
}
