/*
 * Routes URIs to registered handlers and sends them to the push service as phone execute requests.
 * Entries register under a URI split at the first ':' into a protocol and a target, kept in a
 * static two-level table. search applies the same split after dropping any query string, and falls
 * back to the protocol's empty-target entry. executeUri and executeMacro look up an entry, wrap
 * the URI in a parsed execute document and hand it to the IPush service from SystemManager,
 * together with a listener for the response. All state is static and shared by every caller, and
 * dispose empties it.
 */
package cip.push;

import cip.logger.Level;
import cip.srvc.XsiMacro;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlBaseRspObject;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XsiConstants;

import java.util.Hashtable;
import java.util.ListIterator;

public class UriRegistry
{
    ////////////////////////////////////////////////////
    //  Static text declaration
    ////////////////////////////////////////////////////
    private final static String CLASS_NAME = "UriRegistry";

    //  protocol -> (target -> UriRegistryEntry)
    private static Hashtable registry = new Hashtable();


    /**
     * Default listener for the one-argument executeUri; it only traces the response at INFO level,
     * printing "NULL" when the response carries no object. dispose sets it to null, so later
     * one-argument calls push with a null listener.
     */
    private static IPushListener thePushListener =
     new IPushListener()
    {
        public void pushResponse(PushElement pushElement)
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                String trace = "Got response : ";

                XmlBaseRspObject xml = pushElement.getPushResponse().
                 responseObject;


                if(xml != null)
                    trace += xml.xmlToString();
                else
                    trace += "NULL";
                     
                TraceDefaults.traceInterface.info(
                 this.getClass().getName(),
                 "?",
                 trace);
            }
        }
    };


    /////////////////////////////////////////////////////
    //  Constructors
    /////////////////////////////////////////////////////

    private UriRegistry()
    {
    }


    ////////////////////////////////////////////////////
    //  Operations
    ////////////////////////////////////////////////////


    public static void dispose()
    {
        // Clears only the protocol tables; an entry that later calls unRegisterUri just traces a
        // failed dispose, because its protocol is no longer found unless it was registered again.
        registry.clear();
        thePushListener = null;
    }

    /**
     * Called from the UriRegistryEntry constructor. For "Key:Services" the protocol is "Key" and
     * the target "Services". For "Key:" the target is empty, which makes the entry the fallback
     * for every unmatched target of that protocol. A URI without ':' is traced and dropped.
     */
    protected static void register(
     String uri,
     UriRegistryEntry entry)
    {
        Hashtable ht = null;

        //  Split the protocol and target(ip) to two parts
        int pos = uri.indexOf(":");

        if(pos == -1)
        {
            ///
            //  Not valid uri.
            ///

            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "URI not valid. Missing ':' " + uri);
            }

            return;
        }

        String protocol = uri.substring(0, pos);

        String target;

        if(pos == uri.length())
            target = "";
        else
            target = uri.substring(pos + 1, uri.length());

        if(registry.containsKey(protocol) == true)
        {
            ///
            //  Registry contains this 'protocol' already.
            ///

            ht = (Hashtable) registry.get(protocol);
        }
        else
            ht = new Hashtable();


        // The first registration for a protocol and target wins; later entries for the same URI
        // are not stored, so search never returns them.
        if(ht.containsKey(target) == false)
            ht.put(target, entry);


        if(TraceDefaults.checkLevel(Level.DEBUG) == true)
        {
            TraceDefaults.traceInterface.debug(CLASS_NAME,
             "?",
             "UriRegistryEntry" + " for " + uri + " added.");
        }

        // Put back every time so that a newly created target table gets attached; for a known
        // protocol it rewrites the same table.
        registry.put(protocol, ht);
    }

    /**
     * Returns the entry for a URI, or null for a null URI, one with no ':', or an unknown
     * protocol. For "Key:Services?x=1" the query is cut to give "Key:Services", then protocol
     * "Key" and target "Services" are looked up.
     */
    protected static UriRegistryEntry search(String uri)
    {
        if(uri == null)
         {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "URI search failed. " +
                 "URI " + uri + " not valid.");
            }

            return null;
        }


        String tempUri = uri;

        //  Remove query string
        int pos = tempUri.indexOf("?");

        // A '?' at index 0 is not treated as the start of a query; the whole string is kept.
        if(pos > 0)
            tempUri = tempUri.substring(0, pos);

        //  Split the protocol and target(ip) to two parts
        pos = tempUri.indexOf(":");

        if(pos == -1)
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "URI search failed. " +
                 "URI " + tempUri + " not valid.");
            }

            return null;
        }

        String protocol = tempUri.substring(0, pos);

        String target;

        if(pos == tempUri.length())
            target = "";
        else
            target = tempUri.substring(pos + 1, tempUri.length());

        Hashtable ht = (Hashtable) registry.get(protocol);

        if(ht == null)      //  Protocol does not match
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "URI search failed. " +
                 "URI " + tempUri + " not found.");
            }

            return null;
        }

        // If neither the target nor an empty-target entry is registered for the protocol, null is
        // returned.
        UriRegistryEntry uriEntrySearch;

        //  Unknown target falls back to the protocol-wide entry
        if(ht.containsKey(target) == false)
            uriEntrySearch = (UriRegistryEntry) ht.get("");
        else
            uriEntrySearch = (UriRegistryEntry) ht.get(target);

        if(TraceDefaults.checkLevel(Level.INFO) == true)
        {
            TraceDefaults.traceInterface.info(CLASS_NAME,
             "?",
             "URI search successful. " +
            uri);
        }

        return uriEntrySearch;
    }

    /**
     * Answers false when no entry matches, including for a null URI. Otherwise it returns the flag
     * that the matching entry, possibly the protocol-wide fallback, was built with.
     */
    public static boolean allowExternal(String uri) {
        UriRegistryEntry uriEntry = search(uri);
        return uriEntry != null ? uriEntry.allowExternal : false;
    }

    /**
     * Builds the text of a CiscoIPPhoneExecute document with one ExecuteItem and parses it back
     * into an object. The URL is XML-encoded so it can sit inside the attribute quotes; priority
     * is inserted as given. Returns null if parsing throws or if the parsed document is not
     * exactly an XmlExecuteObject.
     */
    protected static XmlExecuteObject createXmlExecuteObject(String
     priority,
     String url)
    {
        XmlExecuteObject xo = null;

        StringBuffer xmlTxtBuffer = new StringBuffer();

        String EncUrl =
         XmlUtil.encode(url);

        xmlTxtBuffer.append(
         "<" + "CiscoIPPhoneExecute" + ">" +
         "\r\n");
        xmlTxtBuffer.append(
         " <" + "ExecuteItem" +
         " Priority=\"" + priority + "\"" +
         " URL=" + "\"" + EncUrl + "\"/> "
        );
        xmlTxtBuffer.append(
         "</" + "CiscoIPPhoneExecute" + ">" +
         "\r\n");


        if(TraceDefaults.checkLevel(Level.INFO) == true)
        {
            TraceDefaults.traceInterface.info(
             CLASS_NAME,
             "?",
             "string=" + xmlTxtBuffer.toString());
        }

        XmlParser parser =
         new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

        XmlDocument xmldoc = null;

        try
        {
            xmldoc =
              parser.parseString(xmlTxtBuffer.toString(), true);

            // Compares classes exactly, so a subclass of XmlExecuteObject would also give null.
            if(xmldoc.getClass() == XmlExecuteObject.class)
                xo = (XmlExecuteObject) xmldoc;
        }
        catch(XmlParserException e)
        {
            TraceDefaults.traceInterface.error(
             CLASS_NAME,
             "?",
             "Failed to create internal Execute Object ");
        }

        return xo;
    }

    /**
     * Expands a macro through XsiMacro and executes each URI it yields, in list order, with the
     * default listener. An empty string, or a macro that XsiMacro reports as invalid, does
     * nothing. The argument must not be null, since equals is called on it.
     */
    public static void executeMacro(String macro)
    {
        if(macro.equals("") == true)
            return;

        XsiMacro macroTranslator = new XsiMacro(macro);

        if(macroTranslator.isValid() == false)
            return;
        for(ListIterator i = macroTranslator.getUriList().listIterator(); i.hasNext();)
            executeUri((String)i.next());
    }


    public static void executeUri(String uri)
    {
        executeUri(uri, thePushListener);
    }


    /**
     * Nothing is pushed when search finds no entry. Otherwise the URI itself becomes the URL of an
     * execute request at priority "0". It is paired with a new PushResponse(0) and the given
     * listener in one PushElement, which is queued through the IPush service.
     */
    public static void executeUri(String uri, IPushListener pushListener)
    {
        UriRegistryEntry uriEntry = search(uri);

        if(uriEntry == null)
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "executeUri",
                 "Didn't execute " + uri + ". No listener.");
            }

            return;
        }

        if(TraceDefaults.checkLevel(Level.INFO) == true)
        {
            TraceDefaults.traceInterface.info(CLASS_NAME,
             "executeUri",
             "Executing " + uri + ". ");
        }

        String defaultPriority = "0";

        XmlExecuteObject executeObject = createXmlExecuteObject(defaultPriority, uri);

        PushRequest request = new PushRequest(executeObject, true);

        PushResponse response = new PushResponse(0);

        IPush push = (IPush)SystemManager.getService(IPush.class).getInterface(IPush.class);

        push.pushRequest(new PushElement(request, response, pushListener));
    }

    /**
     * Uses the URI stored in the entry, split the same way as in register. The protocol's table
     * stays in the registry even when it becomes empty.
     */
    protected static void unRegisterUri(UriRegistryEntry uriEntry)
    {
        String uri = uriEntry.getUri();

        //  Split the protocol and target to two parts
        int pos = uri.indexOf(":");

        if(pos == -1)
        {
            ///
            //  Not valid uri.
            ///

            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "Dispose failed. URI " + uri + " not valid.");
            }

            return;
        }

        String protocol = uri.substring(0, pos);

        String target;

        if(pos == uri.length())
            target = "";
        else
            target = uri.substring(pos + 1, uri.length());

        Hashtable ht =
         (Hashtable) registry.get(protocol);

        if(ht == null)      //  Protocol does not match
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                "?",
                "Dispose failed. " +
                "UriRegistryEntry " + uri + " not found.");
            }

            return;
        }

        // Removes the target only if this entry owns it, so disposing an ignored duplicate keeps
        // the entry that registered the same URI first.
        UriRegistryEntry uriEntryRemove = (ht.get(target) == uriEntry) ?
            (UriRegistryEntry) ht.remove(target) : null;

        if(uriEntryRemove != null)
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "Successfully disposed. " +
                 "UriRegistryEntry " + uri);
            }
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.INFO) == true)
            {
                TraceDefaults.traceInterface.info(CLASS_NAME,
                 "?",
                 "Dispose failed. Error removing " +
                 "UriRegistryEntry" + uri);
            }
        }

        return;
    }
}
