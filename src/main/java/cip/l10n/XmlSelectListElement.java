/*
 * Maps a selectList document node with an optional t type attribute and between one and twelve
 * list children. getKateList flattens those children into a string array indexed by each child's i
 * attribute. getListIter and getList give access to the children themselves.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

final public class XmlSelectListElement extends XmlDocument {

    final protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
        new XmlNodeFactory[] {
          new StringValue.AttributeFactory(TYPE, false, 0, 10, ""), // Optional type attribute, "" if missing
          new ComplexElementFactory(LIST, XmlListElement.class, 1, 12),
        });
    }

    public XmlSelectListElement(XmlPathName name) {
        super(name);
    }

    /**
     * Returns the empty string, the declared default, if reading the attribute throws
     * IllegalArgumentException.
     */
    public final String getType() {
        try {
            return this.getStringAttribute(TYPE);
        } catch (final IllegalArgumentException exc) {
            return "";
        }
    }

    final public Iterator getListIter() {
        return this.getElements(LIST).iterator();
    }

    final public int getKateListCount() {
        return this.countElements(new XmlName(LIST));
    }

    /**
     * The array length equals the number of list children, and each child's l value goes into slot
     * i. Three children with i of 2, 0 and 1 give [l0, l1, l2]. A repeated i overwrites its slot
     * and leaves another slot null, and an i of three or more throws
     * ArrayIndexOutOfBoundsException.
     */
    final public String[] getKateList() {
        String[] retval = new String[this.countElements(new XmlName(LIST))];
        Iterator itr = this.getElements(LIST).iterator();
        while(itr.hasNext()){
            XmlListElement listElement = (XmlListElement)itr.next();
            retval[listElement.getATT_I()] = listElement.getATT_L();
        }
        return retval;
    }

    final public XmlListElement getList() {
        return ((XmlListElement) this.getElement(LIST));
    }

    private static final String TYPE = "t";
    private static final String LIST = "list";

}
