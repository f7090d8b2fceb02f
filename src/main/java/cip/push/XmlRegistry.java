/*
 * Maps XML document classes to handler entries and pushes documents to the push service when a
 * matching entry exists. Entries register themselves by class. search looks up a document's exact
 * class, and otherwise falls back to the entry registered for XmlDocument itself. executeXml sends
 * the document through the IPush service from SystemManager, with a listener that traces the
 * response.
 */
package cip.push;

import cip.logger.Level;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.util.Hashtable;

public class XmlRegistry
{
    //////////////////////////////////////////////////////
    //  Constant declarations
    //////////////////////////////////////////////////////
	private final static String CLASS_NAME = "XmlRegistry";

    //  document class -> XmlRegistryEntry
    private static Hashtable registry = new Hashtable();

	/**
	 * Messages are only written at INFO level, though callers build the string before the level
	 * check.
	 */
	private static void trace(String msg) {
		if(TraceDefaults.checkLevel(Level.INFO) == true) {
			TraceDefaults.traceInterface.info(CLASS_NAME, 
				"?", 
			msg);
		}
	}


    private static IPushListener thePushListener =
     new IPushListener()
    {
        public void pushResponse(PushElement pushElement)
        {
            String trace = "Got response: " + pushElement.getPushResponse().
             responseObject.xmlToString();

            trace(trace);
        }
    };

    //////////////////////////////////////////////////////////
	//	Operations
    //////////////////////////////////////////////////////////

    private XmlRegistry()
    {
    }

    public static void dispose()
    {
        registry.clear();
        thePushListener = null;
    }

    /**
     * The first entry registered for a class keeps it; later ones are not stored.
     */
    protected static void register(Class xml, XmlRegistryEntry entry)
    {
        trace("Register: " + xml + " entry=" + entry + " registeredBefore=" + registry.containsKey(xml));
        if(registry.containsKey(xml) == false)
            registry.put(xml, entry);
    }

    /**
     * Superclasses other than XmlDocument are not tried. A subclass of a registered class resolves
     * to the XmlDocument entry, or to null if none is registered.
     */
    protected static XmlRegistryEntry search(XmlDocument xml)
    {
		//  Unregistered document classes fall back to the XmlDocument entry
		Class keyXml;
		if(registry.containsKey(xml.getClass()) == true) {
			keyXml = xml.getClass();                         
        } else {
            keyXml = XmlDocument.class;
        }
        
		return((XmlRegistryEntry)registry.get(keyXml));
    }

    public static void executeXml(XmlDocument xml)
    {
        XmlRegistryEntry entry = XmlRegistry.search(xml);

        if(entry != null)
        {
			trace("Executing " + xml.toString());
            PushRequest request = new PushRequest(xml, true);

            PushResponse response = new PushResponse(
             0);

            IPush push = (IPush)SystemManager.getService(
             IPush.class).getInterface(IPush.class);

            push.pushRequest(new PushElement(request, response, thePushListener));
        }
        else
        {
			trace("Didn't execute " + xml.toString() + 
				". No listener.");
        }
    }

    /**
     * Compares by reference, so disposing an entry that lost a duplicate registration leaves the
     * first one mapped.
     */
    protected static void unRegisterXml(XmlRegistryEntry entry)
    {
        Class xml = entry.getXml();

        // Removes by class only if this entry owns that key.
        if(registry.get(xml) == entry)
            registry.remove(xml);
    }
}
