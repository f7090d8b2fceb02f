/*
 * Maps a UI component name to a font index, which uses the same 0 to 255 range as the index
 * attribute of NewXmlFontItem.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class NewXmlFontReference extends XmlDocument {
    // Attribute names
    private static final String UICOMPONENT = "UIComponent";
    private static final String FONTINDEX   = "fontIndex";

    /**
     * Extends the inherited map rather than replacing it, so the base document's nodes still
     * parse; the component name is capped at 33 characters.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.AttributeFactory(UICOMPONENT, true, 0, 33),
                new IntegerValue.AttributeFactory(FONTINDEX, true, 0, 255)
            });
    }

    public final String getUIComponent() {
        return getStringAttribute(UICOMPONENT);
    }

    public final int getFontIndex() {
        return getIntegerAttribute(FONTINDEX);
    }

    public NewXmlFontReference(XmlPathName path) {
        super(path);
    }
}
