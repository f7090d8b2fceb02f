package cip.xml;

import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public final class XmlVersionString extends XmlObject
{    
    private String version;

    /**
     * Construct the XML version string object.
     */
    
    public XmlVersionString()
    {
    		super();
    		// Only the version is fixed. The encoding is looked up each time the declaration is
    		// rendered.
    		version = "1.0";
    }


	public String toString()
	{
	    return getValue();
	}
	

	public String xmlToString()
	{
	    return getValue();
	}
	
	
	/**
	 * Combine the version string with the character set currently in use:
	 * utf-8 when unicode is supported, otherwise the user locale charset.
	 */
	private String getValue()
	{
	    String characterSet = "";
		try
		{
		    BooleanProperty unicodeSupported = (BooleanProperty)
			    SystemManager.getPropertyManager().
			    	getProperty("device.callagent.unicodesupported");
		    if(unicodeSupported.getValue())
		    	characterSet = "utf-8";
		    else
		    {
		    	// This is consulted only when unicode support is off.
		    	characterSet = ((StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset")).getValue ();
		    	
		    }
		}
		catch(PropertyException e)
		{
		    if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
		    // Any PropertyException from either lookup falls back to this charset.
		    characterSet = "iso-8859-1";
		}
		// For example, this gives <?xml version="1.0" encoding="utf-8"?> followed by CR LF, so the
		// document body starts on its own line.
		return "<?xml version=\"" + version + "\" encoding=\"" + characterSet + "\"?>\r\n";
	}
    
}
