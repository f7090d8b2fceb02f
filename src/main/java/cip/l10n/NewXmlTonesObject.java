/*
 * Top-level tones document holding zero to 20 tone elements, each parsed as NewXmlToneElement;
 * callers count them with getCount and walk them with getTonesObjIter.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * Localization Tones Element.
 */
public final class NewXmlTonesObject extends XmlDocument {

    // Elements In This Element
    private static final String TONES = "tone";

    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new ComplexElementFactory(TONES, NewXmlToneElement.class, 0, 20)
            }
        );
    }

    /**
     * Despite the plural name, returns a single tone element.
     */
    public final NewXmlToneElement getTones() {
        return (NewXmlToneElement)getElement(TONES);
    }

    /**
     * Counts tone children by XmlName; the result is 0 when no tones are listed.
     */
    public int getCount() {
        return countElements(new XmlName(TONES));
    }

    public final Iterator getTonesObjIter() {
        return getElements(TONES).iterator();
    }

    public NewXmlTonesObject(XmlPathName path) {
        super(path);
    }
}
