/*
 * Reads an auto-answer XML element with two children, an integer enable value and a mode string.
 * Each getter turns an IllegalArgumentException from the lookup into the same default its factory
 * registers: 0 for enable and "Speaker" for mode.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlAutoAnswerObject extends XmlElement
{
    private static final String AUTO_ANS_ENABLE = "autoAnswerEnabled";

    private static final String AUTO_ANS_MODE = "autoAnswerMode";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new IntegerValue.ElementFactory(AUTO_ANS_ENABLE, false, 0, 255, 0),
                new StringValue.ElementFactory(AUTO_ANS_MODE, false, 0, 32, "Speaker") });
    }

    /**
     * Returns the stored integer as is; nothing here turns it into a boolean.
     */
    public final int getAutoAnsEnable()
    {
        try
        {
            return getIntegerElement(AUTO_ANS_ENABLE);
        }
        catch (IllegalArgumentException ignore)
        {
            return 0;
        }
    }

    /**
     * A failed lookup returns "Speaker", which is the factory default, so callers cannot tell it
     * apart from a stored "Speaker".
     */
    public final String getAutoAnsMode()
    {
        try
        {
            return getStringElement(AUTO_ANS_MODE);
        }
        catch (IllegalArgumentException ignore)
        {
            return "Speaker";
        }
    }

    public XmlAutoAnswerObject(XmlPathName xmlPath)
    {
        super(xmlPath);
    }
}
