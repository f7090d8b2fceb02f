/*
 * Module that owns one framer-parser: it is created and initialized in onPreload, handed out
 * through getInterface, and shut down and released in onUnload.
 */
package cip.xml;

import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;

public final class XmlFramerParserService extends Module
{
	private XmlFramerParser theFramerParser;

	protected boolean onPreload()
	{
		boolean theReturn = super.onPreload();
		if( theReturn )
		{
			theFramerParser = XmlFramerParserFactory.createFramerParser();
			theFramerParser.init();
			// Registration comes after init, so lookups through the system manager find a ready
			// parser.
			SystemManager.registerService(XmlFramerParserInterface.class, this);
		}
		return theReturn;
	}

	protected boolean onLoad()
	{
		return super.onLoad();
	}

	protected void onUnload()
	{
		theFramerParser.shutdown();
		theFramerParser = null;

		SystemManager.unregisterService(XmlFramerParserInterface.class);
		super.onUnload();
	}

	public Interface getInterface(Class theClass)
	{
		Interface theReturn;
		// Before a successful preload or after unload, this returns null for the parser interface.
		if( theClass.equals(XmlFramerParserInterface.class) )
		{
			theReturn = theFramerParser;
		}
		else
		{
			theReturn = super.getInterface(theClass);
		}
		return theReturn;
	}
}
