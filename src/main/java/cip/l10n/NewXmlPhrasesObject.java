/*
 * Document of up to 4096 phrase elements; each one parses into a NewXmlPhraseElement, and
 * getPhraseIter walks the list that getElements returns.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class NewXmlPhrasesObject extends XmlDocument
{
    private static final String PHRASE_ITEM = "phrase";
    private static final int PHRASE_COUNT = 4096;

    protected final XmlNodeFactory[] getXmlNodeMap() 
    {
        return XmlNodeFactory.combine
        (
            super.getXmlNodeMap(),
            new XmlNodeFactory[]
            {
                new ComplexElementFactory(PHRASE_ITEM, NewXmlPhraseElement.class, 0, PHRASE_COUNT)
            }
        );
    }

    /**
     * Yields one element cast to NewXmlPhraseElement; the cast holds because the factory builds
     * that class for phrase nodes.
     */
    public final NewXmlPhraseElement getPhraseElement()
    {
        return (NewXmlPhraseElement) getElement(PHRASE_ITEM);
    }

    /**
     * Untyped Iterator whose items are NewXmlPhraseElement instances.
     */
    public Iterator getPhraseIter()
    {
        return getElements(PHRASE_ITEM).iterator();
    }

    public NewXmlPhrasesObject(XmlPathName path)
    {
        super(path);
    }

}
//end of class
