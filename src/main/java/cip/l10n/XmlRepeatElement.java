/*
 * Maps a repeat element with a required repetition count in attribute c and four optional
 * pause-character attributes, pc1 to pc4. Each attribute has its own getter.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlRepeatElement extends XmlElement {

    /**
     * Only c is required. Each pc attribute is optional with a trailing default of 0, so getPC1 to
     * getPC4 return 0 when their attribute is absent.
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
          new IntegerValue.AttributeFactory(COUNT,true,0,65535),
          new IntegerValue.AttributeFactory(PC1, false, 0, 65535, 0),
          new IntegerValue.AttributeFactory(PC2, false, 0, 65535, 0),
          new IntegerValue.AttributeFactory(PC3, false, 0, 65535, 0),
          new IntegerValue.AttributeFactory(PC4, false, 0, 65535, 0)
        };
    }

    public XmlRepeatElement(XmlPathName name) {
        super(name);
    }

    /**
     * Reads attribute c, which is declared within the same 0 to 65535 bounds as the pause
     * attributes.
     */
    public final int getRepeatCount() {
        return this.getIntegerAttribute(COUNT);
    }

    public final int getPC1() {
        return this.getIntegerAttribute(PC1);
    }

    public final int getPC2() {
        return this.getIntegerAttribute(PC2);
    }

    public final int getPC3() {
        return this.getIntegerAttribute(PC3);
    }

    public final int getPC4() {
        return this.getIntegerAttribute(PC4);
    }

    private static final String PC1 = "pc1";       // Pause character 1 to be output
    private static final String PC2 = "pc2";      // Pause character 2 to be output
    private static final String PC3 = "pc3";      // Pause character 3 to be output
    private static final String PC4 = "pc4";      // Pause character 4 to be output
    private static final String COUNT = "c";      // integer number of repetitions

}
