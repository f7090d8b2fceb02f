/*
 * Maps one line or button entry of an XML configuration document onto typed getters. getXmlNodeMap
 * registers a factory for each attribute and child element on top of the parent document's map,
 * and each getter looks its value up by the same name constant. Scalar getters catch
 * IllegalArgumentException from the lookup and return a fixed fallback, while the two
 * nested-object getters let exceptions through. The password getter alone depends on outside
 * state: a SipConfig flag decides whether the stored value is decrypted through the ISecurity
 * service before it is returned.
 */
package cip.cfg;

import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.xml.BooleanValue;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlLineObject extends XmlDocument {
    /**
     * Each name constant is used twice, once in the factory table and once in its getter, so
     * renaming one changes both the parsed XML name and the lookup together.
     */
    private static final String BUTTON                       = "button";
    private static final String LINE_INDEX                   = "lineIndex";
    private static final String FEATURE_OPTION_MASK          = "featureOptionMask";
    private static final String MAXNUMCALLS                  = "maxNumCalls";
    private static final String BUSY_TRIGGER                 = "busyTrigger";
    private static final String FEATURE_ID                   = "featureID";
    private static final String FEATURE_LABEL                = "featureLabel";
    private static final String SPEED_DIAL_INDEX             = "speedDialIndex";
    private static final String SPEED_DIAL_NUMBER            = "speedDialNumber";
    private static final String SERVICE_URI                  = "serviceURI";
    private static final String SECURE_SERVICE_URI           = "secureServiceURI";
    private static final String PROXY                        = "proxy";
    private static final String PORT                         = "port";
    private static final String NAME                         = "name";
    private static final String DISPLAY_NAME                 = "displayName";
    private static final String AUTOANSWER                   = "autoAnswer";
    private static final String CALL_WAITING                 = "callWaiting";
    private static final String MESSAGES_NUMBER              = "messagesNumber";
    private static final String AUTH_NAME                    = "authName";
    private static final String AUTH_PASSWORD                = "authPassword";
    private static final String SHARED_LINE                  = "sharedLine";
    private static final String MESSAGE_WAITING_LAMP_POLICY  = "messageWaitingLampPolicy";
    private static final String MESSAGE_WAITING_AMWI         = "messageWaitingAMWI";
    private static final String RING_SETTING_IDLE            = "ringSettingIdle";
    private static final String RING_SETTING_ACTIVE          = "ringSettingActive";
    private static final String CONTACT                      = "contact";
    private static final String FORWARD_CALL_INFO_DISPLAY    = "forwardCallInfoDisplay";
    private static final String RETRIEVAL_PREFIX             = "retrievalPrefix";

    /**
     * Appends this class's factories to the ones returned by the superclass, so inherited nodes
     * stay recognised. The last argument passed to each scalar factory equals the fallback its
     * getter returns on failure, for example 5060 for port and 255 for featureID, so a change to
     * one should be repeated in the other.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(BUTTON, false, 0, 255, 0),
            new IntegerValue.AttributeFactory(LINE_INDEX,  false, 0, Integer.MAX_VALUE, 0),
            new IntegerValue.ElementFactory(FEATURE_OPTION_MASK, false, 0, Integer.MAX_VALUE, 0),
            new IntegerValue.ElementFactory(MAXNUMCALLS, false, 0, Integer.MAX_VALUE, 50),
            new IntegerValue.ElementFactory(BUSY_TRIGGER, false, 0, Integer.MAX_VALUE, 50),
            new IntegerValue.ElementFactory(FEATURE_ID, false, 0, Integer.MAX_VALUE, 255),
            new StringValue.ElementFactory(FEATURE_LABEL, false, 0, 51, ""),
            new IntegerValue.ElementFactory(SPEED_DIAL_INDEX, false, 0, Integer.MAX_VALUE, 0),
            new StringValue.ElementFactory(SPEED_DIAL_NUMBER, false, 0, 256, ""),
            new StringValue.ElementFactory(SERVICE_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_SERVICE_URI, false, 0, 256, ""),
            new StringValue.ElementFactory(PROXY, false, 0, 48, ""),
            new IntegerValue.ElementFactory(PORT, false, 0, Integer.MAX_VALUE, 5060),
            new StringValue.ElementFactory(NAME, false, 0, 128, ""),
            new StringValue.ElementFactory(DISPLAY_NAME, false, 0, 32, ""),
            new ComplexElementFactory(AUTOANSWER, XmlAutoAnswerObject.class, 0, 1),
            new IntegerValue.ElementFactory(CALL_WAITING, false, 0, 255, 1),
            new StringValue.ElementFactory(MESSAGES_NUMBER, false, 0, 128, ""),
            new StringValue.ElementFactory(AUTH_NAME, false, 0, 128, ""),
            new StringValue.ElementFactory(AUTH_PASSWORD, false, 0, 32, ""),
            new BooleanValue.ElementFactory(SHARED_LINE, false, false),
            new IntegerValue.ElementFactory(MESSAGE_WAITING_LAMP_POLICY, false, 0, 255, 3),
            new IntegerValue.ElementFactory(MESSAGE_WAITING_AMWI, false, -128, 127, -1),
            new IntegerValue.ElementFactory(RING_SETTING_IDLE, false, 0, 255, 4),
            new IntegerValue.ElementFactory(RING_SETTING_ACTIVE, false, 0, 255, 4),
            new StringValue.ElementFactory(CONTACT, false, 0, 128, ""),
            new ComplexElementFactory(FORWARD_CALL_INFO_DISPLAY, XmlForwardCallInfoObject.class, 0, 1),
            new StringValue.ElementFactory(RETRIEVAL_PREFIX, false, 0, 128, "")});
    }

    /**
     * Reads the button number from an attribute on the line element rather than from a child
     * element; 0 is returned when the lookup throws.
     */
    public final int getButton() {
        try {
            return getIntegerAttribute(BUTTON);
        } catch(IllegalArgumentException e) {
            return 0;
        }
    }

    public final int getLineIndex() {
        try {
            return getIntegerAttribute(LINE_INDEX);
        } catch(IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Comes from a child element and falls back to 0 when the lookup throws.
     */
    public final int getFeatureOptionMask() {
        try {
            return getIntegerElement(FEATURE_OPTION_MASK);
        } catch(IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Busy trigger and maximum call count share the same fallback of 50, matching their factories.
     */
    public final int getBusyTrigger() {
        try {
            return getIntegerElement(BUSY_TRIGGER);
        } catch(IllegalArgumentException e) {
            return 50;
        }
    }

    public final int getMaxNumcalls() {
        try {
            return getIntegerElement(MAXNUMCALLS);
        } catch(IllegalArgumentException e) {
            return 50;
        }
    }

    /**
     * Reads the speedDialIndex element, whatever the method name suggests; 0 when the lookup
     * throws.
     */
    public final int getAbbreviatedIndex()
    {
        try {
            return getIntegerElement(SPEED_DIAL_INDEX);
        } catch(IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Falls back to 255, not 0, when the lookup throws.
     */
    public final int getFeatureId() {
        try {
            return getIntegerElement(FEATURE_ID);
        } catch(IllegalArgumentException e) {
            return 255;
        }
    }

    /**
     * Cuts the stored label to at most 31 characters: a 40-character label comes back as its first
     * 31, a 20-character one unchanged. A null from the lookup is returned as null, while a thrown
     * IllegalArgumentException gives an empty string, so callers can receive either.
     */
    public final String getFeatureLabel() {
        String label = null;
        try {
            label = getStringElement(FEATURE_LABEL);
            if (label != null)
                if (label.length() > 31)
                    label = label.substring(0, 31);
            return label;
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public final String getSpeedDialNumber() {
        try {
            return getStringElement(SPEED_DIAL_NUMBER);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Prefers the secure URI: the plain serviceURI is read only when reading secureServiceURI
     * throws, so a secure value that is present but empty still wins; if both lookups throw, the
     * result is an empty string.
     */
    public final String getServiceUri() {
        try {
            return getStringElement(SECURE_SERVICE_URI);
        } catch(IllegalArgumentException e) {
            try {
                return getStringElement(SERVICE_URI);
            } catch(IllegalArgumentException e2) {
                return "";
            }
        }
    }

    public final String getProxy() {
        try {
            return getStringElement(PROXY);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Falls back to 5060, the usual SIP port, when the lookup throws.
     */
    public final int getPort() {
        try {
            return getIntegerElement(PORT);
        } catch(IllegalArgumentException e) {
            return 5060;
        }
    }

    public final String getName() {
        try {
            return getStringElement(NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public final String getDisplayName() {
        try {
            return getStringElement(DISPLAY_NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Unlike the scalar getters this one has no catch, so any exception from getElement reaches
     * the caller; the factory registers autoAnswer with XmlAutoAnswerObject.class, which the cast
     * relies on.
     */
    public final XmlAutoAnswerObject getAutoAnswerObject() {
        return (XmlAutoAnswerObject)getElement(AUTOANSWER);
    }

    /**
     * Call waiting falls back to 1 rather than 0.
     */
    public final int getCallWaiting() {
        try {
            return getIntegerElement(CALL_WAITING);
        } catch(IllegalArgumentException e) {
            return 1;
        }
    }

    public final String getMessagesNumber() {
        try {
            return getStringElement(MESSAGES_NUMBER);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public final String getAuthName() {
        try {
            return getStringElement(AUTH_NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * When SipConfig.isApplyingConfigFromFlash is set, the stored password is passed through the
     * ISecurity service's decryptData; otherwise the element text is returned as stored. The catch
     * wraps both paths, so an IllegalArgumentException from the lookup or from decryptData yields
     * an empty string.
     */
    public final String getAuthPasswd() {
        try {
            if(SipConfig.isApplyingConfigFromFlash) {
                // The security service is looked up through SystemManager on every call rather
                // than kept in a field.
                final ISecurity iSecurity = (ISecurity)SystemManager.getService(ISecurity.class)
                    .getInterface(ISecurity.class);
                return iSecurity.decryptData(getStringElement(AUTH_PASSWORD));
            }
            else {
                return getStringElement(AUTH_PASSWORD);
            }
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The empty catch falls through to the final return, so false is the answer both for a stored
     * false and for a failed lookup.
     */
    public final boolean getSharedLine() {
        try {
            return getBooleanElement(SHARED_LINE);
        } catch(IllegalArgumentException e) {
        }
        return false;
    }

    public final int getMessageWaitingLampPolicy() {
        try {
            return getIntegerElement(MESSAGE_WAITING_LAMP_POLICY);
        } catch(IllegalArgumentException e) {
            return 3;
        }
    }

    /**
     * This is the only field here whose factory is given negative numbers, and its fallback is -1
     * rather than 0.
     */
    public final int getMessageWaitingAMWI() {
        try {
            return getIntegerElement(MESSAGE_WAITING_AMWI);
        } catch(IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Idle and active ring settings both fall back to 4.
     */
    public final int getRingSettingIdle() {
        try {
            return getIntegerElement(RING_SETTING_IDLE);
        } catch(IllegalArgumentException e) {
            return 4;
        }
    }

    public final int getRingSettingActive() {
        try {
            return getIntegerElement(RING_SETTING_ACTIVE);
        } catch(IllegalArgumentException e) {
            return 4;
        }
    }

    public final String getContact() {
        try {
            return getStringElement(CONTACT);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Like getAutoAnswerObject, there is no exception handling; the cast matches the
     * XmlForwardCallInfoObject class given to the factory for forwardCallInfoDisplay.
     */
    public final XmlForwardCallInfoObject getForwardCallInfo() {
        return (XmlForwardCallInfoObject)getElement(FORWARD_CALL_INFO_DISPLAY);
    }

    public final String getRetrievalPrefix() {
        try {
            return getStringElement(RETRIEVAL_PREFIX);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The path name is passed straight to the XmlDocument constructor; no fields are set here.
     */
    public XmlLineObject(final XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
