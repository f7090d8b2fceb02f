/*
 * Top-level document that adds selectList children to the base node map, up to maxSelectLists
 * (ten). Each child is built as an XmlSelectListElement.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

final public class XmlSelectListsObject extends XmlDocument {

    final protected XmlNodeFactory[] getXmlNodeMap() {

        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
          new XmlNodeFactory[] { new ComplexElementFactory(SELECT_LIST, XmlSelectListElement.class, 0, maxSelectLists)});
    }

    /**
     * Returns a single selectList through getElement; getSelectListIter visits all of them.
     */
    final public XmlSelectListElement getSelectList() {
        return (XmlSelectListElement) this.getElement(SELECT_LIST);
    }

    public Iterator getSelectListIter(){
        return this.getElements(SELECT_LIST).iterator();
    }

    public XmlSelectListsObject (XmlPathName name) {
        super(name);
    }

    private static final String SELECT_LIST = "selectList";
    private static final int maxSelectLists = 10;

}
