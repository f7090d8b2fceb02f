/*
 * Base for integer values parsed from XML text in a given radix and held to inclusive minValue and
 * maxValue bounds. Subclasses implement the one-argument processValue by calling the radix form,
 * which parses, range-checks and stores the result as an Integer. getValue returns that Integer
 * and toXml writes it as decimal text.
 */
package cip.xml;

/******************************************************************************
  NumericValue
 ******************************************************************************/
public abstract class NumericValue extends XmlValue {

  private final int minValue;
  private final int maxValue;

  /**
   * Null until processValue succeeds; a failed parse or range check leaves any earlier value
   * unchanged.
   */
  private Integer value = null;

/******************************************************************************
  NumericValue
******************************************************************************/
  public NumericValue(int minValue, int maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

/******************************************************************************
  processValue
******************************************************************************/
  protected abstract void processValue(String data) throws XmlParserException;

/******************************************************************************
  getValue
******************************************************************************/
  protected final Object getValue() {
    return value;
  }

/******************************************************************************
  processValue
******************************************************************************/
  protected final void processValue(
    String _data, int radix) throws XmlParserException {
    int quantity;
    try {
      // Null, empty or non-digit text, and numbers beyond int range, make parseInt throw, which is
      // reported as XmlParserException.
      quantity = Integer.parseInt(_data, radix);
    } catch (NumberFormatException ex) {
      throw new XmlParserException(
        ": Unable to parse number" +
        ": value=" + _data +
        " radix=" + radix);
    }

    // Both bounds are inclusive: with 0 and 65535, "65535" is kept and "65536" is rejected.
    if ((quantity < minValue) || (quantity > maxValue)) {
      throw new XmlParserException(
        "Integer out of range" +
        ": value=" + _data +
        " min=" + minValue + " max=" + maxValue);
    }

    value = new Integer(quantity);
  }

/******************************************************************************
  toXml
******************************************************************************/
  public String toXml() {
    // Decimal text of the stored Integer, so processValue must have succeeded first.
    return value.toString();
  }

} // end of NumericValue class
