/*
 * Parses XML text into one of a fixed array of StringEnum constants, matching on each constant's
 * toString text either exactly or ignoring case. processValue runs the lookup through
 * getMatchingEnum and stores the hit in the protected value field that subclasses read, or throws
 * XmlParserException when nothing matches. toXml writes the stored constant back as text encoded
 * by XmlUtil.encode, so it needs a successful processValue first.
 */
package cip.xml;

import cip.util.StringEnum;
import cip.util.XmlUtil;

/******************************************************************************
  EnumValue
 ******************************************************************************/
public abstract class EnumValue extends XmlValue {

  /**
   * Scanned in array order; when two constants share the same text, the earlier one is always the
   * match.
   */
  private final StringEnum[] validValues;
  private final boolean isCaseSensitive;
  protected StringEnum value;

/******************************************************************************
  EnumValue
******************************************************************************/
  protected EnumValue(StringEnum[] validValues, boolean isCaseSensitive) {
    // Checked here so getMatchingEnum can walk the array without its own null test.
    if (validValues == null) {
      throw new NullPointerException("ValidValues cannot be null");
    }
    this.validValues = validValues;
    this.isCaseSensitive = isCaseSensitive;
  }

/******************************************************************************
  processValue
******************************************************************************/
  protected final void processValue(String data) throws XmlParserException {
    StringEnum enumVal = getMatchingEnum(data);
    if (enumVal != null) {
      value = enumVal;
    } else {
      throw new XmlParserException("Invalid EnumValue: " + data);
    }
  }

/******************************************************************************
  getMatchingEnum
  Returns null if no match is found.
******************************************************************************/
  private final StringEnum getMatchingEnum(String data) {
    StringEnum enumVal = null;
    for (int i = 0; i < validValues.length;  i++) {
      // When case is ignored, text "ON" selects a constant whose text is "on". Null data never
      // matches, because equals and equalsIgnoreCase both return false for null, so processValue
      // throws.
      if (isCaseSensitive) {
        if (validValues[i].toString().equals(data)) {
          enumVal = validValues[i];
          break;
        }
      } else {
        if (validValues[i].toString().equalsIgnoreCase(data)) {
          enumVal = validValues[i];
          break;
        }
      }
    }
    return enumVal;
  }

/******************************************************************************
  toXml
******************************************************************************/
  public String toXml() {
    // Calls toString on value directly, so value must already have been set by processValue.
    return XmlUtil.encode(value.toString());
  }

} // end of EnumValue class
