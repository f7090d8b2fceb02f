/*
 * Static capability answers for the XSI layer: a supported-SDK version string, an Accept-header
 * value, the list of XML object classes, a per-class support check and two feature flags. Nothing
 * is stored or computed, so every answer is fixed. The class list and the support check are two
 * separately written sets: isSupportedXml accepts 22 classes, while getSupportedXmlClasses returns
 * only 13 of them, so a class added to one is not added to the other.
 */
package cip.srvc;

import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;
import cip.xsi.XmlContactObject;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;
import cip.xsi.XmlTextObject;

/**
 * Container object for all supported objects and features.
 * <p>
 */

public final class XsiCapabilities {

    public static final String XSI_SUPPORTED_SDK_VERSION = "8.5.1";
    public static final String XSI_ACCEPT_HEADER = "x-CiscoIPPhone/*, text/*,image/png,*/*";

    /**
     * Private so that no instance is made; every member is static.
     */
    private XsiCapabilities() {
    // Nothing to do in a private constructor.
    }

    /**
     * Return a list of the Xml classes supported by this implementation.
     * 
     * @return <code>Class[]</code>
     */
    public static Class[] getSupportedXmlClasses() {

        // A new array is built on each call, so a caller may change its copy without affecting
        // later calls.
        return new Class[] { XmlMenuObject.class, XmlIconMenuObject.class,
                XmlIconFileMenuObject.class, XmlGraphicMenuObject.class,
                XmlGraphicFileMenuObject.class, XmlImageObject.class, XmlImageFileObject.class,
                XmlTextObject.class, XmlInputObject.class, XmlDirectoryObject.class,
                XmlExecuteObject.class, XmlGetDeviceCapsObject.class, XmlContactObject.class } ;
    }

    /**
     * Check to see if the specified class is a supported.
     * <p>
     * 
     * @param aClass
     *            the <code>Class</code> to check
     * @return <code>boolean</code>
     */
    public static boolean isSupportedXml(final Class aClass) {

        // Compares by identity with ==, so a subclass of a listed class is not accepted. This
        // check also accepts the setg, media and status classes, which the array above omits.
        return aClass == XmlTextObject.class
                || aClass == XmlMenuObject.class
                || aClass == XmlIconMenuObject.class
                || aClass == XmlDirectoryObject.class
                || aClass == XmlInputObject.class
                || aClass == XmlExecuteObject.class
                || aClass == XmlGetDeviceCapsObject.class
                || aClass == XmlIconFileMenuObject.class
                || aClass == XmlGraphicMenuObject.class
                || aClass == XmlGraphicFileMenuObject.class
                || aClass == XmlImageObject.class
                || aClass == XmlImageFileObject.class
                || aClass == XmlSetBackgroundPreview.class
                || aClass == XmlSetBackground.class
                || aClass == XmlCancelBgPreview.class
                || aClass == XmlSetRingTonePreview.class
                || aClass == XmlSetRingTone.class
                || aClass == XmlStartMediaObject.class
                || aClass == XmlStatusObject.class
                || aClass == XmlStatusFileObject.class
                || aClass == XmlStopMediaObject.class
                || aClass == XmlContactObject.class;
    }

    /**
     * Does this implementation support Icons?
     * <p>
     * 
     * @return <code>boolean</code>
     */
    public static boolean supportsIcons() {

        // Constant answer; no icon check is made here.
        return true;
    }

    /**
     * Does this implementation support Midlets?
     * <p>
     * 
     * @return <code>boolean</code>
     */
    public static boolean supportsMidlets() {

        return false;
    }
}
