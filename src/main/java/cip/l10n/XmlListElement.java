/*
 * Maps a list element with an integer attribute i and a string attribute l.
 * XmlSelectListElement.getKateList turns a set of these into an array indexed by i.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlListElement extends XmlElement {

    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
          new IntegerValue.AttributeFactory(ATT_I,true,0,65535),
          new StringValue.AttributeFactory(ATT_L, true, 0, 81)
        };
    }

    public XmlListElement(XmlPathName name) {
        super(name);
    }

    /**
     * getKateList uses this value as an array index, so it must be below the number of list
     * siblings or that call throws.
     */
    public final int getATT_I() {
        return this.getIntegerAttribute(ATT_I);
    }

    public final String getATT_L() {
        return this.getStringAttribute(ATT_L);
    }


    private static final String ATT_I = "i";         // Integer value starting at 0
    private static final String ATT_L = "l";


}
