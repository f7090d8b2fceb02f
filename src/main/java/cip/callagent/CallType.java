/*
 * A string enumeration of four call types. Each constant can write itself as XML by giving
 * XmlFrameableImpl the tag name "CallType" and its own name as the value, and that class does the
 * writing.
 */
package cip.callagent;

/*
 * This class is an enumeration of Strings.
 */

public class CallType extends cip.util.StringEnum implements cip.xml.XmlFrameable {
  public static final CallType UNKNOWN = new CallType("UNKNOWN");
  public static final CallType INBOUND = new CallType("INBOUND");
  public static final CallType OUTBOUND = new CallType("OUTBOUND");
  public static final CallType FORWARD = new CallType("FORWARD");

  /**
   * Being private, the constructor limits the instances to these four constants.
   */
  private CallType(String name) {
    super(name);
  }

  public void toXml(final cip.io.FileWriter writer) {
    (new cip.xml.XmlFrameableImpl() {
          private final static String MY_TAG = "CallType";
          protected void printValue(cip.io.FileWriter writer) {
              writer.print(CallType.this.toString());
          }
          protected void printTagName(cip.io.FileWriter writer) {
              writer.print(MY_TAG);
          }
    }).toXml(writer);
  }
}
