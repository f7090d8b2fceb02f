/*
 * Reads shared phone profile settings from an XML element: a call-log BLF value, the phone
 * password, a default background and a background image access flag. Each getter falls back to its
 * factory default when the lookup throws IllegalArgumentException. The password getter also checks
 * the static SipConfig.isApplyingConfigFromFlash flag at call time. When the flag is set, it runs
 * the stored value through the ISecurity service before returning it.
 */
package cip.cfg;

import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlCommonProfileObject extends XmlElement
{
    private static final String CALL_LOG_BLF_EN = "callLogBlfEnabled";
    private static final String PHONE_PASSWD = "phonePassword";
    private static final String DEF_BACKGROUND = "defaultBackground";
    private static final String BACKGROUND_IMAGE = "backgroundImageAccess";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new IntegerValue.ElementFactory(CALL_LOG_BLF_EN, false, 0, 255, 2),
                new StringValue.ElementFactory(PHONE_PASSWD, false, 0, 32, ""),
                new StringValue.ElementFactory(DEF_BACKGROUND, false, 0, 128, ""),
                new BooleanValue.ElementFactory(BACKGROUND_IMAGE, false, true)
        });
    }

    /**
     * The fallback 2 mirrors the default given to the CALL_LOG_BLF_EN factory, so a failed lookup
     * reads like the registered default.
     */
    public final int getCallLogBlfEn()
    {
        try
        {
            return getIntegerElement(CALL_LOG_BLF_EN);
        }
        catch (IllegalArgumentException e)
        {
            return 2;
        }
    }

    /**
     * The flag is read on every call, so the same stored value comes back decrypted or as stored
     * depending on the flag's state at that moment. Only IllegalArgumentException becomes an empty
     * string, so other exceptions from the service lookup or decryptData propagate to the caller.
     */
    public final String getPhonePasswd()
    {
        try
        {
            if (SipConfig.isApplyingConfigFromFlash)
            {
                // if applied from flash, then decrypt password
                ISecurity security = (ISecurity) SystemManager.getService(
                        ISecurity.class).getInterface(ISecurity.class);
                return security.decryptData(getStringElement(PHONE_PASSWD));
            }
            else
            {
                // get from CM as it is
                return getStringElement(PHONE_PASSWD);
            }
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getDefBackground()
    {
        try
        {
            return getStringElement(DEF_BACKGROUND);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final boolean getBackGroundImage()
    {
        try
        {
            return getBooleanElement(BACKGROUND_IMAGE);
        }
        catch (IllegalArgumentException e)
        {
            return true;
        }
    }

    public XmlCommonProfileObject(XmlPathName name)
    {
        super(name);
    }

}
