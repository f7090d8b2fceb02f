/*
 * Maps one phrase entry with short attribute names: i holds an index from 0 up to
 * Integer.MAX_VALUE, and t holds text of up to 401 characters.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class NewXmlPhraseElement extends XmlElement {
     //Attribute name
    private static final String INDEX       = "i";
    private static final String TEXT        = "t";

    /**
     * Returns only its own two factories, with no parent map merged in.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(INDEX, true, 0, Integer.MAX_VALUE),
            new StringValue.AttributeFactory(TEXT, true, 0, 401)
        };
    }

    public final int getIndex() {
        return getIntegerAttribute(INDEX);
    }

    public final String getText() {
        return getStringAttribute(TEXT);
    }

    public NewXmlPhraseElement(XmlPathName path) {
        super(path);
    }

}
