/*
 * Describes one tone: a type string, a numeric description, up to four index and coefficient
 * pairs, up to eight parts and at most one repeat. Each pair attribute is optional, limited to the
 * range of a Java short, and defaults to 0 when absent, so a tone may give one pair and leave the
 * others at zero. The complex element factory builds parts and repeat as nested XmlPartsElement
 * and XmlRepeatElement objects. The getters only read parsed values back, and nothing is computed
 * here.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * Tone Element.  Contains all the parameters that define a
 * tone.  This includes the type (telecom vernacular) of tone,
 * a set of up to four pair values for coefficient and
 * index (frequency coefficient vs frequency period index),
 * its parts and an optional repeat element.
 **/
public final class NewXmlToneElement extends XmlDocument {
     //Attribute name
    private static final String TYPE     = "t";
    private static final String DESC     = "d";

    private static final String I4       = "i4";
    private static final String C4       = "c4";
    private static final String I3       = "i3";
    private static final String C3       = "c3";
    private static final String I2       = "i2";
    private static final String C2       = "c2";
    private static final String I1       = "i1";
    private static final String C1       = "c1";

    private static final String PARTS    = "part";
    private static final String REPEAT   = "repeat";

    /**
     * Desc is required and runs from 0 to 65535, the unsigned 16-bit span. The eight pair values
     * use the signed span, -32768 to 32767, and default to 0.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.AttributeFactory(TYPE, true, 0, 20),
                new IntegerValue.AttributeFactory(DESC, true, 0, 65535),
                new IntegerValue.AttributeFactory(I4, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
                new IntegerValue.AttributeFactory(C4, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
                new IntegerValue.AttributeFactory(I3, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
                new IntegerValue.AttributeFactory(C3, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
				new IntegerValue.AttributeFactory(I2, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
                new IntegerValue.AttributeFactory(C2, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
                new IntegerValue.AttributeFactory(I1, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),
                new IntegerValue.AttributeFactory(C1, false, Short.MIN_VALUE, Short.MAX_VALUE, 0),

                new ComplexElementFactory(PARTS, XmlPartsElement.class, 0, 8),
                new ComplexElementFactory(REPEAT, XmlRepeatElement.class, 0, 1),
            });
    }

    public final String getType() {
        return getStringAttribute(TYPE);
    }

    public final int getDesc() {
        return getIntegerAttribute(DESC);
    }

    public final int getI4() {
        return getIntegerAttribute(I4);
    }

    public final int getC4() {
        return getIntegerAttribute(C4);
    }

    public final int getI3() {
        return getIntegerAttribute(I3);
    }

    public final int getC3() {
        return getIntegerAttribute(C3);
    }

    public final int getI2() {
        return getIntegerAttribute(I2);
    }

    public final int getC2() {
        return getIntegerAttribute(C2);
    }

    public final int getI1() {
        return getIntegerAttribute(I1);
    }

    public final int getC1() {
        return getIntegerAttribute(C1);
    }

	/**
	 * Returns one part element; use getPartsIter to visit all of them, up to eight.
	 */
	public final XmlPartsElement getParts() {
        return (XmlPartsElement)getElement(PARTS);
    }

	/**
	 * The repeat minimum count is 0, so a tone may have none; no iterator is offered because at
	 * most one is allowed.
	 */
	public final XmlRepeatElement getRepeat() {
        return (XmlRepeatElement)getElement(REPEAT);
    }

    /**
     * Raw iterator over all part elements, each an XmlPartsElement.
     */
    public final Iterator getPartsIter() {
        return getElements(PARTS).iterator();
    }

    public NewXmlToneElement(XmlPathName path) {
        super(path);
    }
}
