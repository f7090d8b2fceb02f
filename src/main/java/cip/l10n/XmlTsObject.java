/*
 * Top-level document whose only addition to the base node map is a context child, bounded at 0 to
 * 1. It is built as an XmlContextElement and returned by getContext.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

final public class XmlTsObject extends XmlDocument {

    final protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
          new XmlNodeFactory[] {
            new ComplexElementFactory(CONTEXT, XmlContextElement.class, 0, 1),
        });
    }

    public XmlTsObject(XmlPathName name) {
        super(name);
    }

    final public XmlContextElement getContext() {
        return (XmlContextElement) this.getElement(CONTEXT);
    }


    private static final String CONTEXT = "context";

}
