/*
 * Holds the details of one wireless access point as a list of strings. It keeps 49 named fields in
 * a 100-slot list that is refreshed through NativePropertyManager for TYPE 9. update() first
 * refreshes the list and then walks TAG_TABLE, rewriting raw values as display text: yes/no flags,
 * units on frequency and power, and access-category names for the WMM groups. TAG_TABLE and
 * PHRASE_TABLE are index-aligned, giving the XML tag and the localized label for each value slot.
 * toXml writes a version string followed by every tagged value.
 */
package cip.props;

import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanApInfoProperty extends StringListProperty implements XmlFrameable {

  /**
   * Key that tells NativePropertyManager which native statistic block this object maps to; clear
   * and update both pass it.
   */
  public static final int TYPE = 9;
  /**
   * Slot count handed to the superclass; only indices 0–48 are named by TAG_TABLE.
   */
  private static int WLAN_AP_INFO_LEN = 100;

  //Array value indices for WMM enabled AP
  private static final int BE_ACI_AIFSN_AC = 22;
  /**
   * Like the BE constant above it, this marks the first slot of a six-slot WMM group: BK 28–33, VI
   * 34–39, VO 40–45.
   */
  private static final int BK_ACI_AIFSN_AC = 28;
  private static final int VI_ACI_AIFSN_AC = 34;
  private static final int VO_ACI_AIFSN_AC = 40;

  /**
   * Upper bound of the WMM range in update(); index 45 is the last field of the VO group.
   */
  private static final int VO_TXOPLimit = 45;

  /**
   * Built once per instance during construction; init_phraseTable does not read TAG_TABLE, so
   * initialisation order between the two fields does not matter.
   */
  public String[] PHRASE_TABLE = init_phraseTable();
  /**
   * Equals the length of TAG_TABLE (indices 0–48), so labels and tags line up one-to-one.
   */
  public static final int TOTAL_NUM_ENTRIES = 49;

  /**
   * The position of each name is its value index, and update() matches both by name and by the
   * index constants, so reordering or inserting names shifts every later field and breaks the
   * cooking.
   */
  private final String TAG_TABLE[] = {"name", "macAddr", "frequency", "currentChannel", "lastRSSI", "beaconInterval", "capability", "basicRateMap",
  "rateBitMap", "htMcs", "vhtRxMcs", "vhtTxMcs", "dtimPeriod", "countryString" , "channels24", "powerConstraint", "power", "channelUtilization", "stationCount",
  "availableAdmissionCapacity", "wmmSupported", "uapsdSupported", "BE_ACI_AIFSN_aci", "BE_ACI_AIFSN_AC", "BE_ACI_AIFSN", "BE_ECWmin_ECWmax_min", "BE_ECWmin_ECWmax_max", "BE_TXOPLimit",
  "BK_ACI_AIFSN_aci", "BK_ACI_AIFSN_AC", "BK_ACI_AIFSN", "BK_ECWmin_ECWmax_min", "BK_ECWmin_ECWmax_max", "BK_TXOPLimit", "VI_ACI_AIFSN_aci", "VI_ACI_AIFSN_AC", "VI_ACI_AIFSN",
  "VI_ECWmin_ECWmax_min", "VI_ECWmin_ECWmax_max", "VI_TXOPLimit", "VO_ACI_AIFSN_aci", "VO_ACI_AIFSN_AC", "VO_ACI_AIFSN",
  "VO_ECWmin_ECWmax_min", "VO_ECWmin_ECWmax_max", "VO_TXOPLimit", "proxyArp", "ccxVerNum", "SSID"};

  public NativeWlanApInfoProperty()
  {
    super(new String[WLAN_AP_INFO_LEN]);
  }


  /**
   * Delegates entirely to NativePropertyManager; no field of this object is reset here.
   */
  public void clear()
  {
    NativePropertyManager.clearNativeStatProperty(TYPE);
  }

  public void update()
  {
    // Values must be refreshed before the loop below, which rewrites whatever raw strings this
    // call leaves in the list.
    NativePropertyManager.updateNativeStatProperty(this, TYPE);

    //
    // Process the statistics as we acquire them. "Cook" all of the
    // values so that they are properly represented. This is the job
    // of the Property since the "raw" values we retrieve may be
    // inappropriate.
    //
    boolean isWmmSet = false;

    // isWmmSet is local, so each update decides WMM handling afresh. It depends on index 20 being
    // visited before indices 22–45.
    for (int i = 0; i < TAG_TABLE.length; i++) {

      try {

        if (TAG_TABLE[i].equalsIgnoreCase("wmmSupported")) {

          // This reads the raw "1" before the else branch below turns the same slot into yes/no
          // text in this iteration, so the check must stay ahead of that rewrite.
          if (getValue(i).equalsIgnoreCase("1"))
            isWmmSet = true;
        }

        // Indices 22–45 are touched only when WMM was reported; otherwise they keep their raw
        // values.
        if (i >= BE_ACI_AIFSN_AC && i <= VO_TXOPLimit ) {

              if (isWmmSet) {
                  //Update the values if the wireless network uses WiFi Multimedia (WMM)
                  System.err.println("Wireless supported" + TAG_TABLE[i]);

                  // The first slot of each group (22, 28, 34, 40) is replaced outright with a
                  // category name phrase, regardless of its raw value.
                  if (i == BE_ACI_AIFSN_AC) {

                      setValue(i, PhraseTags.getPhraseText(3697));

                  } else if (i == BK_ACI_AIFSN_AC) {

                      setValue(i, PhraseTags.getPhraseText(3696));

                  } else if (i == VI_ACI_AIFSN_AC) {

                      setValue(i, PhraseTags.getPhraseText(3698));

                  } else if (i == VO_ACI_AIFSN_AC) {

                      setValue(i, PhraseTags.getPhraseText(3699));


                  } else if (TAG_TABLE[i].equalsIgnoreCase("BE_ACI_AIFSN_AC") || TAG_TABLE[i].equalsIgnoreCase("BK_ACI_AIFSN_AC") ||
                          TAG_TABLE[i].equalsIgnoreCase("VI_ACI_AIFSN_AC") || TAG_TABLE[i].equalsIgnoreCase("VO_ACI_AIFSN_AC")) {

                      // The name test matches the second slot of each group (23, 29, 35, 41). For
                      // example, a raw "0" at index 23 becomes the text of phrase 584.
                      setValue(i, (getValue(i).equalsIgnoreCase("1")) ? PhraseTags.getPhraseText(583) : PhraseTags.getPhraseText(584));
                  }
              }
        } else {

            // Flag fields outside the WMM range turn "1" into phrase 583 and anything else,
            // including null, into phrase 584. For example, wmmSupported "1" at index 20 becomes
            // phrase 583 text.
            if (TAG_TABLE[i].equalsIgnoreCase("wmmSupported") || TAG_TABLE[i].equalsIgnoreCase("uapsdSupported") ||
                    TAG_TABLE[i].equalsIgnoreCase("proxyArp")) {

                setValue(i, ("1".equalsIgnoreCase(getValue(i))) ? PhraseTags.getPhraseText(583) : PhraseTags.getPhraseText(584));
            }
            // A frequency of "2412" becomes "2412" followed by the text of phrase 4087; other
            // fields fall through to the power check.
            if (TAG_TABLE[i].equalsIgnoreCase("frequency"))
            {
                // Append the units onto the frequency value
                setValue(i, getValue(i) + PhraseTags.getPhraseText(4087));

            }

            else
           {
               if (TAG_TABLE[i].equalsIgnoreCase("powerConstraint") || TAG_TABLE[i].equalsIgnoreCase("power") )
               {
                   // Both powerConstraint and power receive the same unit suffix from phrase 4088.
                   setValue(i , getValue (i) + PhraseTags.getPhraseText(4088));
               }

           }
        }

      } catch ( PropertyException e) {
      }
    }
  }

  /**
   * Only marks the property as changed; nothing is written here.
   */
  public void checkPropertyStore()
  {
    setPropertyChanged();
  }

  /**
   * Stores the raw value without any of the conversions done in update().
   */
  public void initItem(int index, String value)
  {
    setValue(index, value);
  }

  /**
   * toXml Implementation of the XmlFrameable interface which writes
   * the native WLAN AP information as XML.
   *
   * @param    fw                  The FileWriter to write to
   */
  public void toXml(FileWriter fw)
  {
    // Anonymous list view whose tags come from TAG_TABLE and whose values are read live from this
    // object, wrapped in a WLANAPInformation element.
    XmlFrameableListImpl info = new XmlFrameableListImpl() {

        private static final String MY_TAG = "WLANAPInformation";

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
    // The version string is printed before the element itself, so it heads the output.
    fw.print(XmlVer.xmlToString());
    info.toXml(fw);
  }

  /**
   * Returns the instance's own array, not a copy, so changes made by a caller are visible to every
   * later call.
   */
  public String[] getPhrases() {
    return    PHRASE_TABLE;

  }

  /**
   * Fills one label per TAG_TABLE index, using the same order as that table.
   */
  public String[] init_phraseTable() {

    String[]        phraseTable = new String[TOTAL_NUM_ENTRIES];
    phraseTable[0] = PhraseTags.getPhraseText(3850);
    phraseTable[1] = PhraseTags.getPhraseText(3854);
    phraseTable[2] = PhraseTags.getPhraseText(3851);
    phraseTable[3] = PhraseTags.getPhraseText(3860);
    phraseTable[4] = PhraseTags.getPhraseText(3852);
    phraseTable[5] = PhraseTags.getPhraseText(3855);
    phraseTable[6] = PhraseTags.getPhraseText(3856);
    phraseTable[7] = PhraseTags.getPhraseText(3859);
    phraseTable[8] = PhraseTags.getPhraseText(3858);
    phraseTable[9] = PhraseTags.getPhraseText(4931);
    phraseTable[10] = PhraseTags.getPhraseText(4933);
    phraseTable[11] = PhraseTags.getPhraseText(4932);
    phraseTable[12] = PhraseTags.getPhraseText(3861);
    phraseTable[13] = PhraseTags.getPhraseText(3862);
    phraseTable[14] = PhraseTags.getPhraseText(3863);
    phraseTable[15] = PhraseTags.getPhraseText(3864);
    phraseTable[16] = PhraseTags.getPhraseText(3865);
    phraseTable[17] = PhraseTags.getPhraseText(3866);
    phraseTable[18] = PhraseTags.getPhraseText(3867);
    phraseTable[19] = PhraseTags.getPhraseText(3868);
    phraseTable[20] = PhraseTags.getPhraseText(3869);
    phraseTable[21] = PhraseTags.getPhraseText(3870);

    //WMM Parameters for different ACs
    phraseTable[22] = PhraseTags.getPhraseText(4199);
    phraseTable[23] = PhraseTags.getPhraseText(4200);
    phraseTable[24] = PhraseTags.getPhraseText(4201);
    phraseTable[25] = PhraseTags.getPhraseText(4202);
    phraseTable[26] = PhraseTags.getPhraseText(4203);
    phraseTable[27] = PhraseTags.getPhraseText(4204);

    // Indices 28–45 reuse the same six phrase ids as 22–27, so the labels alone do not tell the
    // access categories apart; update() supplies the category name in the first slot of each
    // group.
    phraseTable[28] = PhraseTags.getPhraseText(4199);
    phraseTable[29] = PhraseTags.getPhraseText(4200);
    phraseTable[30] = PhraseTags.getPhraseText(4201);
    phraseTable[31] = PhraseTags.getPhraseText(4202);
    phraseTable[32] = PhraseTags.getPhraseText(4203);
    phraseTable[33] = PhraseTags.getPhraseText(4204);

    phraseTable[34] = PhraseTags.getPhraseText(4199);
    phraseTable[35] = PhraseTags.getPhraseText(4200);
    phraseTable[36] = PhraseTags.getPhraseText(4201);
    phraseTable[37] = PhraseTags.getPhraseText(4202);
    phraseTable[38] = PhraseTags.getPhraseText(4203);
    phraseTable[39] = PhraseTags.getPhraseText(4204);

    phraseTable[40] = PhraseTags.getPhraseText(4199);
    phraseTable[41] = PhraseTags.getPhraseText(4200);
    phraseTable[42] = PhraseTags.getPhraseText(4201);
    phraseTable[43] = PhraseTags.getPhraseText(4202);
    phraseTable[44] = PhraseTags.getPhraseText(4203);
    phraseTable[45] = PhraseTags.getPhraseText(4204);

    // Labels for proxyArp, ccxVerNum and SSID, the three fields after the WMM block.
    phraseTable[46] = PhraseTags.getPhraseText(3872);
    phraseTable[47] = PhraseTags.getPhraseText(3874);
    phraseTable[48] = PhraseTags.getPhraseText(3718);
    return   phraseTable;
  }

}
