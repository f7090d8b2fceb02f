package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Flags for forwarded-call display; caller name and dialed number default to true, the other two
 * to false.
 */
public final class XmlForwardCallInfoObject extends XmlElement
{
    private static final String CALLER_NAME = "callerName";
    private static final String CALLER_NUMBER = "callerNumber";
    private static final String REDIRECT_NUMBER = "redirectedNumber";
    private static final String DIALED_NUMBER = "dialedNumber";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Unlike its sibling classes this map is not combined with super.getXmlNodeMap(), so
        // nothing the parent declares is included.
        return new XmlNodeFactory[] {
                new BooleanValue.ElementFactory(CALLER_NAME, false, true),
                new BooleanValue.ElementFactory(CALLER_NUMBER, false, false),
                new BooleanValue.ElementFactory(REDIRECT_NUMBER, false, false),
                new BooleanValue.ElementFactory(DIALED_NUMBER, false, true)
        };
    }

    /**
     * Gets the caller name flag.
     * 
     * @return the caller name flag if present, else true
     */
    public final boolean getCallerName()
    {
        try
        {
            // The fallback must stay true to match the factory default.
            return getBooleanElement(CALLER_NAME);
        }
        catch (IllegalArgumentException e)
        {
            return true;
        }
    }

    /**
     * Gets the caller number flag.
     * 
     * @return the caller number flag if present, else false
     */
    public final boolean getCallerNum()
    {
        try
        {
            // The fallback must stay false to match the factory default.
            return getBooleanElement(CALLER_NUMBER);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * Gets the redirected number flag.
     * 
     * @return the redirected number flag if present, else false
     */
    public final boolean getRedirectNum()
    {
        try
        {
            return getBooleanElement(REDIRECT_NUMBER);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * Gets the dialed number flag.
     * 
     * @return the dialed number flag if present, else true
     */
    public final boolean getDialNum()
    {
        try
        {
            return getBooleanElement(DIALED_NUMBER);
        }
        catch (IllegalArgumentException e)
        {
            return true;
        }
    }

    public XmlForwardCallInfoObject(XmlPathName name)
    {
        super(name);
    }
}
