/*
 * Maps an element with a required string attribute m and a required integer attribute t. getMethod
 * and getTime read them back.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlPartsElement extends XmlElement {

    /**
     * Both attributes are declared required (true), so neither has a fallback value, unlike the
     * pause attributes in XmlRepeatElement.
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
          new StringValue.AttributeFactory(METHOD, true, 0, 4),
          new IntegerValue.AttributeFactory(TIME, true, 0, 65535)
        };
    }

    public XmlPartsElement(XmlPathName name) {
        super(name);
    }

    public final String getMethod(){
        return this.getStringAttribute(METHOD);
    }

    public final int getTime() {
        return this.getIntegerAttribute(TIME);
    }

    private static final String METHOD = "m";     // Method to be used "dots" or "kate"
    private static final String TIME = "t";       //time until state transition

}
