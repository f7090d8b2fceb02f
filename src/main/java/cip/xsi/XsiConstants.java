/*
 * Holds the table of XML document types, pairing each root element name with the class that models
 * that document. The private constructor keeps the class from being instantiated, so
 * SUPPORTED_OBJECTS is its only use. Adding a document type means adding one more
 * XmlDocumentFactory entry with its root name and class. The table mixes classes from this package
 * with settings and media classes from other packages, and one entry uses the nested
 * FeatureData.XmlFeatureDataObject class.
 */
package cip.xsi;

import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;

public class XsiConstants
{
    private XsiConstants()
      { }

      /**
       * Entries range from display documents such as the menu, image, text and status types to
       * command-style documents for backgrounds, ring tones, device capabilities, media playback,
       * feature data and users.
       */
      public static final XmlDocumentFactory[] SUPPORTED_OBJECTS = {
      new XmlDocumentFactory("CiscoIPPhoneMenu",
        XmlMenuObject.class),
      new XmlDocumentFactory("CiscoIPPhoneIconMenu",
        XmlIconMenuObject.class),
      new XmlDocumentFactory("CiscoIPPhoneIconFileMenu",
        XmlIconFileMenuObject.class),
      new XmlDocumentFactory("CiscoIPPhoneGraphicMenu",
        XmlGraphicMenuObject.class),
      new XmlDocumentFactory("CiscoIPPhoneGraphicFileMenu",
        XmlGraphicFileMenuObject.class),
      new XmlDocumentFactory("CiscoIPPhoneImage",
        XmlImageObject.class),
      new XmlDocumentFactory("CiscoIPPhoneImageFile",
        XmlImageFileObject.class),
      new XmlDocumentFactory("CiscoIPPhoneText",
        XmlTextObject.class),
      new XmlDocumentFactory("CiscoIPPhoneStatus",
        XmlStatusObject.class),
      new XmlDocumentFactory("CiscoIPPhoneStatusFile",
        XmlStatusFileObject.class),
      new XmlDocumentFactory("CiscoIPPhoneInput",
        XmlInputObject.class),
      new XmlDocumentFactory("CiscoIPPhoneDirectory",
        XmlDirectoryObject.class),
      new XmlDocumentFactory("CiscoIPPhoneExecute",
        XmlExecuteObject.class),
      new XmlDocumentFactory("setBackgroundPreview",
        XmlSetBackgroundPreview.class),
      new XmlDocumentFactory("setBackground",
        XmlSetBackground.class),
      new XmlDocumentFactory("cancelBackgroundPreview",
        XmlCancelBgPreview.class),
      new XmlDocumentFactory("setRingTonePreview",
        XmlSetRingTonePreview.class),
      new XmlDocumentFactory("setRingTone",
        XmlSetRingTone.class),
      new XmlDocumentFactory("getDeviceCaps",
        XmlGetDeviceCapsObject.class),
      new XmlDocumentFactory("startMedia",
        XmlStartMediaObject.class),
      new XmlDocumentFactory("stopMedia",
        XmlStopMediaObject.class),
      new XmlDocumentFactory("featuredata",
        FeatureData.XmlFeatureDataObject.class),
      new XmlDocumentFactory("users",
        XmlContactObject.class)
      };
}
