/*
 * Maps a message element with a required source string and optional translation, extra-mphone-id
 * and extra-jphone-id children. Only source and the jphone id have getters here.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

final public class XmlMessageElement extends XmlElement {

    /**
     * The trailing 0 on the jphone factory is the value used when that element is missing.
     */
    final protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] { 
          new StringValue.ElementFactory(SOURCE, true, 0, 256), 
          new StringValue.ElementFactory(TRANSLATION, false, 0, 32), 
          new StringValue.ElementFactory(MPHONEID, false, 0, 32),
          new IntegerValue.ElementFactory(JPHONEID, false, 0, 65535,0),
        };
    }

    public XmlMessageElement(final XmlPathName parent) {
        super(parent);
    }

    final public String getSource() {
        return this.getStringElement(SOURCE);
    }


    /**
     * If the lookup throws IllegalArgumentException, 0 is returned, the same as the declared
     * default, so callers never see that exception.
     */
    final public int getJphoneId() {
        try {
            return this.getIntegerElement(JPHONEID);
        } catch (final IllegalArgumentException exc) {
            return 0;
        }
    }

    private static final String SOURCE = "source";
    private static final String TRANSLATION = "translation";
    private static final String MPHONEID = "extra-mphone-id";
    private static final String JPHONEID = "extra-jphone-id";

}
