package cip.srvc;

import cip.app.AppUri;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.xsi.NotifyUri;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlKeyElement;

import java.util.ListIterator;

/**
 * Adapts the basic service response to handle the XSI service functionality
 * common to multiple subclasses.
 *
 */

class XsiResponseAdapter
    extends XsiResponse
{
    /**
     * These values select both the handler read in onExternalAppEventHandler and the type written
     * by getDefaultNotifyData, so the two switches must stay in step.
     */
    public static final int EVENT_FOCUSLOST = 0;
    public static final int EVENT_FOCUSGAINED = 1;
    public static final int EVENT_MINIMIZED = 2;
    public static final int EVENT_CLOSED = 3;

    
//============================================================================
/**
 * Constructor.
 *
 * @param xsiReq    Destination object for data requests.
 * @param rsp       The HTTP response data.
 * @param xmlDO     XML displayable object parsed from the XML page.
 */

    XsiResponseAdapter(XsiRequestor xsiReq, HttpClientResponse rsp, XmlDisplayableObject xmlDO)
    {
        super(xsiReq, rsp, xmlDO);
    }


//============================================================================
/**
 * Handles initialization for the XSI Response Adapter class.
 */

    @Override
    void initialize()
    {
        startRefreshTimer();
    }


//============================================================================
/**
 * Handles disposal of the XSI Response Adapter object.
 */

    @Override
    void dispose()
    {
        super.dispose();
    }


//============================================================================
/**
 * Handles a feature key notification for the specified feature.
 *
 * @param feature     Feature being notified.
 * @param optionIndex Index of the option.
 */

    @Override
    void featureInvoked(Feature feature, int optionIndex)
    {
        super.featureInvoked(feature, optionIndex);
    }

    
//============================================================================
/**
 * Handles Xsi External Control Events such as:
 *  -Application Gets Focus
 *  -Application Loses Focus
 *  -Application Minimized
 *  -Application Closed
 * 
 * @param eventType     Event type
 */

    @Override
    protected final void onExternalAppEventHandler(int eventType)
    {
        // No parsed page, so no handlers to run.
        if (xsiDispObject == null)
            return;
        
        //Get the Event Handler String based on the type of event
        String eventHandler;
        
        switch(eventType)
        {
            case EVENT_FOCUSGAINED:
                 // Only focus gain sets the flag; every other known event clears it.
                 xsiDispObject.setAppFocusGained(true);
                 eventHandler = xsiDispObject.getOnAppFocusGained();
                 break;
                   
            case EVENT_FOCUSLOST:
                 //Set the flag to false
                 xsiDispObject.setAppFocusGained(false);
                 
                 eventHandler = xsiDispObject.getOnAppFocusLost();
                 break;
                 
            case EVENT_MINIMIZED:
                 //Set the flag to false
                 xsiDispObject.setAppFocusGained(false);

                 eventHandler = xsiDispObject.getOnAppMinimized();
                 break;

            case EVENT_CLOSED:
                 //Set the flag to false
                 xsiDispObject.setAppFocusGained(false);
                 eventHandler = xsiDispObject.getOnAppClosed();
                 break;
                                  
            // Unknown events return before any URI runs.
            default:
                if (TraceDefaults.checkLevel(Level.WARN))
                    TraceDefaults.traceInterface.warn(getClass().getName() , "?",
                            "Cannot Handle UnknownEvent:" +eventType);
                return;
        }
        
        String appId =  xsiDispObject.getAppId();
        
        
        //Do we have a handler for this event?
        if(eventHandler.equals( ""))
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(),"?", 
                    "XsiResponseAdapter::onExternalAppEventHandlerEvent handler (appId:"
                    +appId
                    +",eventType:"
                    +eventType
                    +")contains Empty Macro"
                    +")\n");
            return;
        }
        
        // The whole macro is validated once; an invalid one runs none of its URIs.
        XsiMacro macro = new XsiMacro(eventHandler);
        
         // Validation : only a valid macro is executed
        if(macro.isValid() == false) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn( getClass().getName() , "?",
                        "Event handler (appId:" +appId 
                        +",eventType:" +eventType +")contains Invalid Macro--"  
                        +eventHandler +"),WILL NOT EXECUTE)\n");
            }
            return;
        }
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(),  "?",
                    "Executing(appId:" 
                    +appId
                    +",eventType:" 
                    +eventType
                    +",macro:" 
                    +eventHandler
                    +",Name:" 
                    +getName()
                    +",Label:" 
                    +getLabel()
                    +",thread:"
                    +Thread.currentThread().getName() 
                    +"))\n");
        }

        //Traverse through the list of URIs and execute each
        String uri = "";
        ListIterator enumUri = macro.getUriList().listIterator();
        while(enumUri.hasNext()) 
        {
            uri = (String) enumUri.next();
            
            // Parse and validate URI before execution. If it's an HTTP URL, then
            // make the HTTP request.
            // If a valid app URI, then invoke via registry.
            if(uri.startsWith("App:") == true)
            {
                //is a valid app URI ?
                if( isAppUriValid(uri) == false ) {
                    continue;
                }
            }
            else if(!uri.startsWith("http:") && !uri.startsWith("https:"))
            {
                    // Any URI that is not App, Notify or http(s) goes to the registry unchanged.
                    if (uri.startsWith("Notify:") == true)
                    {
                        //is a Notify: URI--Parse, fill in default data field
                        NotifyUri notify =new NotifyUri(uri);
                         if(notify.parseUri() == false)
                         {
                             if (TraceDefaults.checkLevel(Level.WARN))
                                 TraceDefaults.traceInterface.warn(getClass().getName() ,"?",
                                         "(appId:" +appId
                                         +",eventType:" +eventType 
                                         +",uri:" +uri
                                         +")NotifyUri Parse Error--"
                                         +uri
                                         +",WILL NOT EXECUTE)\n");
                             continue;
                         }
                         
                         // When the Notify URI has no data, the default event description built
                         // for this event type is filled in.
                         if (notify.getData().equals("") == true)
                         {
                             //set default data for the NotifyUri
                             notify.setData(getDefaultNotifyData(eventType));
                         }
                        //now get the refilled notifyUri
                         uri =notify.getUri();
                    }
            }
            else
            {                
                //If it is an event handler for close Execute HTTP URL is invalid
                if (eventType == EVENT_CLOSED)
                {
                    if (TraceDefaults.checkLevel(Level.WARN))
                        TraceDefaults.traceInterface.warn(getClass().getName(),  "?", 
                                "Close handler for (appId:" +appId
                                +") CANNOT contain HTTP URLs--" 
                                +"(uri:" +uri
                                +"),WILL NOT EXECUTE)\n");
                
                    continue;
                }
                
                //is an http: or https: URI; make the http request
                makeHttpRequest(uri);
                continue;
            }            
            
            UriRegistry.executeUri(uri);
        }
    }

    
//============================================================================
/**
 * Validates the specified URI as an AppUri, parses it and returns true 
 * if it is valid.
 * 
 * @param uri   The URI string.
 * @return true if the AppUri is valid, false otherwise
 */

    private final boolean isAppUriValid(String uri)
    {        
        AppUri appUri =new AppUri(uri);
        
         if(appUri.parseUri() == false)
         {
             if (TraceDefaults.checkLevel(Level.WARN))
                 TraceDefaults.traceInterface.warn(getClass().getName(), 
                         "?", "AppUri Parse Error-(uri:" +uri  
                         +")\n");
             
             return false;
         }
            
          //a priority of 0 is not executed from an event handler
         int priority = appUri.getPriority();
         // Priority 0 URIs are rejected from event handlers; only positive or other priorities may
         // run.
         if(priority == AppUri.IMMEDIATE_PRIORITY)
         {
             if (TraceDefaults.checkLevel(Level.WARN))
                 TraceDefaults.traceInterface.warn(getClass().getName(), 
                         "?", "uri:" +uri 
                         +",priority:" +priority 
                         +")specified in EventHandler,WILL NOT EXECUTE, skipping!!"  
                         +")\n");
             
             return false;
         }

         //is a valid app URI
         return true;
    }
    
    private final String getDefaultNotifyData(int eventType)
    {
        // The markup is kept entity-escaped. For appId A1 and focus loss the result is
        // &lt;notifyApplicationEvent appId=&quot;A1&quot; type=&quot;focusLost&quot;/&gt;.
        StringBuffer data =new StringBuffer("&lt;notifyApplicationEvent appId=&quot;");
        data.append(xsiDispObject.getAppId());
        
        switch(eventType)
        {
            case EVENT_FOCUSLOST:
                data.append("&quot; type=&quot;focusLost&quot;/&gt;");
                break;
                
            case EVENT_FOCUSGAINED:
                data.append("&quot; type=&quot;focusGained&quot;/&gt;");
                break;

            case EVENT_MINIMIZED:
                data.append("&quot; type=&quot;minimized&quot;/&gt;");
                break;
       
            case EVENT_CLOSED:
                data.append("&quot; type=&quot;closed&quot;/&gt;");
                break;

            default:
                data.append("&quot; type=&quot;Unknown&quot;/&gt;");
                break;
        
        }
        
       return data.toString();
    }

//============================================================================
/**
 * Processes a key down event. This is the base Xsi Service
 * class implementation for handlinng Xsi service keypad functionality.
 * 
 * @param keypadKey The keypad key to be processed.
 * 
 * @return <code>true</code> if the key is processed successfully.<br>
 *         <code>false</code> if the key was not successfully proceessed.
 */

    @Override
    protected final boolean processKeyDownEvent(KeypadKey keypadKey)
    {
        return processKeypadEvent(keypadKey,true);
    }


//============================================================================
/**
 * Processes a key up event. This is the base Xsi Service
 * class implementation for handlinng Xsi service keypad functionality.
 * 
 * @param keypadKey The keypad key to be processed.
 * 
 * @return true if the key is processed successfully
 *         false if the key could not be successfully proceessed
 */

    @Override
    protected final boolean processKeyUpEvent(KeypadKey keypadKey)
    {
        return processKeypadEvent(keypadKey,false);
    }


//============================================================================
/**
 * Processes keypad events for the Xsi responses.
 * 
 * @param keypadKey The keypad key.
 * @param isKeydown <code>true</code> for key down <code>false</code> for key up. 
 * 
 * @return <code>true</code> if the key is processed successfully.<br> 
 *         <code>false</code> if the key could not be successfully proceessed.
 */

    private final boolean processKeypadEvent(KeypadKey keypadKey, boolean isKeydown)
    {
        //no xsi object object { broken }
        if (xsiDispObject == null)
        {
            if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(),  "?", 
                "xsiDispObject is NULL)\n"); 
            
            return false;
        }

        //no key {unimportant condition}
        if (keypadKey == null)
            return false;
        
         String keypadTarget = xsiDispObject.getKeypadTarget();
        
         //-1-- look for a matching key item
        XmlKeyElement[] key = xsiDispObject.getKeys();
        // Keys are tried in page order; the first whose value equals the key's string wins.
        int keyCount = key.length;
        String keyValue = "";
        int index = 0;
        String keypadKeyString = keypadKey.toString();
        while(index < keyCount ) 
        {
            keyValue = key[index].getKeyValue();
            if (keyValue.equals(keypadKeyString))
            {
                String keyMacro = "";
                //apply keyDown / keyUp url logic
                if(isKeydown)
                {
                    keyMacro = key[index].getUrlDown();
                }
                else
                {
                    keyMacro = key[index].getUrl();
                }
                //don't process if empty url
                if(keyMacro.equals(""))
                {
                    return true; //we have matched a key item
                }
                 //-2-- Key item found--execute 
                 if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", 
                                "XsiResponseAdapter::processKeypadEvent--(Executing URI--" 
                                +keyMacro 
                                +")\n");
                 
                 UriRegistry.executeMacro(keyMacro);
                 return true; //we have matched a key item
            } 
            index++;
        }

         // --Key item not found--handle
         if (keypadTarget.equals("application"))
         {
             if (TraceDefaults.checkLevel(Level.DEBUG))
                 TraceDefaults.traceInterface.debug(getClass().getName(),  "?", 
                                        "XsiResponseAdapter::processKeypadEvent--"+
                                        "(keypadTarget == application and no keyItem " +
                                        "specified--Key(" 
                                        +keypadKeyString
                                        +") WILL NOT BE TRAPPED BY XSIOBJECT"
                                        +")\n");

            //no Key found for keypadTarget==app{false} or nokey}
            return false; 
         }
         else
         {
             String appId = xsiDispObject.getAppId();
            // applicationCall needs an appId to address the digits, so without one the key is
            // passed on.
            if(keypadTarget.equals("applicationCall") && appId.equals(""))
             {
                 if (TraceDefaults.checkLevel(Level.WARN))
                     TraceDefaults.traceInterface.warn(getClass().getName(),
                                        "?", "AppId is Empty, but keypadTarget " 
                                        +"== applicationCall--"
                                        +"Key(" 
                                        +keypadKeyString
                                        +") WILL NOT BE TRAPPED BY XSIOBJECT"
                                        +")\n");
                 return false; // We don't consumed the event (false means propogate the event)
             }
             //post a SendDigits uri to control.
              if(isKeydown)
              {
                  // For key 5 with target applicationCall and appId A1 this builds
                  // SendDigits:5:1:A1.
                  String uri = "SendDigits:" +keypadKeyString +":1";

                  if(keypadTarget.equals("applicationCall"))
                        uri = uri + ":" +appId;

                  // SendDigits:<Digits>:<Direction>[:<appID>]
                  if (TraceDefaults.checkLevel(Level.INFO))
                      TraceDefaults.traceInterface.info(getClass().getName(), "?", 
                                "XsiResponseAdapter::processKeypadEvent--"+
                                "((NoKeyItem and keypadTarget!= application), Executing URI--" 
                                +uri
                                +")\n");
                  
                  UriRegistry.executeUri(uri);
              }
              return true; //we have consumed the event.
          }
    }
}
