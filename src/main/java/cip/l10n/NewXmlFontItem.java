/*
 * Maps one font entry with name, index and size attributes: the node map adds these three to the
 * parent document's map, and the getters read them back by name.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class NewXmlFontItem extends XmlDocument {
    // Elements and Attributes Names In This Element
    private static final String NAME      = "name";
    private static final String INDEX     = "index";
    private static final String SIZE      = "size";

    /**
     * Bounds as passed to the factories: name length 0 to 33, index and size 0 to 255. All three
     * are flagged true and are given no default.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.AttributeFactory(NAME, true, 0, 33),
                new IntegerValue.AttributeFactory(INDEX, true, 0, 255),
                new IntegerValue.AttributeFactory(SIZE, true, 0, 255)
            });
    }

    public final int getIndex() {
        return getIntegerAttribute(INDEX);
    }

    public final int getSize() {
        return getIntegerAttribute(SIZE);
    }

    public final String getName() {
        return getStringAttribute(NAME);
    }

    public NewXmlFontItem(XmlPathName path) {
        super(path);
    }
}
