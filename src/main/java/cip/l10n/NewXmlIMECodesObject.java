/*
 * Document holding zero to 4096 code elements, each built as a NewXmlIMECode by the complex
 * element factory.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public class NewXmlIMECodesObject extends XmlDocument
{
    private static final String CODE_ITEM = "code";
    private static final int CODE_COUNT = 4096;

    protected final XmlNodeFactory[] getXmlNodeMap() 
    {
        return XmlNodeFactory.combine
        (
            super.getXmlNodeMap(),
            new XmlNodeFactory[]
            {
				new ComplexElementFactory(CODE_ITEM, NewXmlIMECode.class, 0, CODE_COUNT)
            }
        );
    }

    /**
     * Returns one element by name, cast to NewXmlIMECode; use getCodeIter to walk all of them.
     */
    public final NewXmlIMECode getCodeElement()
    {
        return (NewXmlIMECode) getElement(CODE_ITEM);
    }

    /**
     * Raw Iterator; callers must cast each item to NewXmlIMECode.
     */
    public Iterator getCodeIter()
    {
        return getElements(CODE_ITEM).iterator();
    }

    public NewXmlIMECodesObject(XmlPathName path)
    {
        super(path);
    }

}
//end of class
