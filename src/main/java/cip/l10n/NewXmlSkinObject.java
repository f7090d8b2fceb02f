/*
 * Reads a skin's text alignment and its font items. Alignment is optional and falls back to left;
 * zero to 50 fontItem elements each become a NewXmlFontItem.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * Localization Skin Element. Holds the text alignment and the font items of a skin.
 */
public class NewXmlSkinObject extends XmlDocument {
    // Elements In This Element
    private static final String ALIGNMENT = "alignment";
    private static final String FONT_ITEM = "fontItem";
    
    private static final int MAX_NO_FONT_ITEMS = 50;

    protected final XmlNodeFactory[] getXmlNodeMap() {
        // An alignment value longer than 6 characters falls outside the accepted range, and left
        // is supplied when the attribute is absent.
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.AttributeFactory(ALIGNMENT, false, 0, 6, "left"),
                new ComplexElementFactory(FONT_ITEM, NewXmlFontItem.class, 0, MAX_NO_FONT_ITEMS)
            }
        );
    }

    public final String getAlignment() {
        return getStringAttribute(ALIGNMENT);
    }

    /**
     * Counts by XmlName, so the result is 0 when a skin lists no fonts; getFontItem, by contrast,
     * returns only one element.
     */
    public int getFontItemCount() {
        return countElements(new XmlName(FONT_ITEM));
    }

    public final Iterator getFontItemIter() {
        return getElements(FONT_ITEM).iterator();
    }
    
    public final NewXmlFontItem getFontItem() {
        return (NewXmlFontItem)getElement(FONT_ITEM);
    }

    public NewXmlSkinObject(XmlPathName path) {
        super(path);
    }
}
