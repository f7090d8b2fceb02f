/*
 * Holds the sipLines block of a SIP profile and gives access to its line entries. The factory in
 * getXmlNodeMap builds each entry as an XmlLineObject.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlName;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * The lines of the SIP profile (sipLines): up to 256 line entries.
 */
public final class XmlSipLineObject extends XmlElement {
    private static final String LINE = "line";

    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(LINE, XmlLineObject.class, 0, 256)});
    }

    public final Iterator getLinesIter() {
        return getElements(LINE).iterator();
    }

    /**
     * Counts through an XmlName, while getLinesIter looks the entries up by the plain tag string;
     * both use LINE, so they address the same entries.
     */
    public final int getLineCount() {
        return countElements(new XmlName(LINE));
    }

    public XmlSipLineObject(final XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
