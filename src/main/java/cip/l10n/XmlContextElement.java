/*
 * Maps a context element that has a name string and message children, each built as an
 * XmlMessageElement.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

final public class XmlContextElement extends XmlElement {

    /**
     * The number of message children is bounded by MAX_MESSAGE_COUNT, which is 5000.
     */
    final protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
          new StringValue.ElementFactory("name", true, 0, 10),
          new ComplexElementFactory("message", XmlMessageElement.class, 0, MAX_MESSAGE_COUNT),
        };
    }

    public XmlContextElement(final XmlPathName parent) {
        super(parent);
    }

    final public String getName() {
        return this.getStringElement("name");
    }

    /**
     * Each item is an XmlMessageElement, because that is the class registered for message in
     * getXmlNodeMap.
     */
    final public Iterator getMessageIterator() {
        return this.getElements("message").iterator();
    }

    private static final String NAME = "name";
    private static final String MESSAGE = "message";
    private static final int MAX_MESSAGE_COUNT = 5000;

}
