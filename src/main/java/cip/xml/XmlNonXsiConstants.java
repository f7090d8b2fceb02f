/*
 * Lists the document factories for root elements that are not described by XSI, pairing each root
 * tag name with the class built for it. XmlParser takes an array like this and scans it in order.
 * It returns the first factory whose name equals the root tag, so the order decides which class
 * wins when a name appears twice.
 */
package cip.xml;

import cip.cfg.XmlConfigParmObject;
import cip.cfg.XmlDefaultConfigParmObject;
import cip.l10n.NewXmlPhrasesObject;
import cip.l10n.NewXmlSkinObject;
import cip.l10n.NewXmlTonesObject;
import cip.l10n.XmlSelectListsObject;
import cip.sidecar.NewXmlGlyphObject;

public class XmlNonXsiConstants {
 
    /**
     * Private, so the holder of the constant array is never instantiated.
     */
    private XmlNonXsiConstants() {}
    
    // Document factories for the known non-XSI root elements.
    public static final XmlDocumentFactory[] SUPPORTED_OBJECTS = { 
        new XmlDocumentFactory("getDeviceCaps", XmlGetDeviceCapsObject.class),
        new XmlDocumentFactory("CiscoIPPhoneRingList", cip.setg.XmlRingListObject.class),
        new XmlDocumentFactory("device", XmlConfigParmObject.class),
        new XmlDocumentFactory("Glyphs", NewXmlGlyphObject.class),
        new XmlDocumentFactory("phrases", NewXmlPhrasesObject.class),
        new XmlDocumentFactory("Default", XmlDefaultConfigParmObject.class),
        new XmlDocumentFactory("CiscoIPPhoneResponse", XmlResponseObject.class),
        new XmlDocumentFactory("selectLists", XmlSelectListsObject.class),
        new XmlDocumentFactory("tones", NewXmlTonesObject.class),
        new XmlDocumentFactory("softKeyCfg", NewXmlSoftKeyCfgObject.class),
        new XmlDocumentFactory("skin", NewXmlSkinObject.class)
    };
}
