/*
 * Parses an App URI string into an action, a focus priority, an optional idle time and an optional
 * external application id. It also carries a numeric response code and text that callers set to
 * report how the request was handled. The constructor only stores the string, so parseUri must run
 * before the getters return parsed values. parseUri sets valid to true only when every token
 * passes its check. Any failed check logs a warning when WARN tracing is on, switches the response
 * to Invalid URI and returns at once, leaving fields already filled by earlier tokens in place.
 */
package cip.app;

import cip.logger.Level;
import cip.srvc.Uri;
import cip.util.StringUtil;

/**
 * Parses and validates an App URI of the form
 * App:action:priority[:idleTime[:externalAppId]].
 * The parsed action, priority, idle time and external application id
 * are made available through getters, together with a response code.
 */
public class AppUri extends Uri 
{
    private static final String APP_URI_TOKEN           = "App";
    /**
     * A URI has three to five colon-separated tokens: the prefix, the action and the priority,
     * then an optional idle time and an optional external application id.
     */
    private static final int    MIN_TOKENS              = 3;
    private static final int    MAX_TOKENS              = 5;

    // Action tokens
    private static final String ACTION_REQUESTFOCUS     = "RequestFocus";
    private static final String ACTION_RELEASEFOCUS     = "ReleaseFocus";
    private static final String ACTION_MINIMIZE         = "Minimize";
    private static final String ACTION_CLOSE            = "Close";
    
    // Priority 
    public static final int    MIN_PRIORITY             = 0;
    /**
     * Priority is an integer from 0 to 2; 0 means immediate, and only a non-immediate priority may
     * carry an idle time.
     */
    public static final int    IMMEDIATE_PRIORITY       = 0;
    public static final int    WHENIDLE_PRIORITY        = 1;
    public static final int    IFIDLE_PRIORITY          = 2;    
    public static final int    MAX_PRIORITY             = 2;
    
    // Idle Time param
    private static final long   MIN_IDLETIME            = 10 * 1000;          // 10 seconds
    private static final long   MAX_IDLETIME            = 24 * 3600 * 1000;   // 24 hours (in msecs)
    private static final long   DEFAULT_IDLETIME        = 1 * 60 * 1000;      // 1 minute
    
    // Responses
    public static final String STATUS_SUCCESS          = "Success";
    public static final String STATUS_INVALIDURI       = "Invalid URI";
    public static final String STATUS_UNKNOWNAPP       = "Unknown Application ID";
    public static final String STATUS_INACTIVEAPP      = "Application is Not Active";
    
    
    
    /**
     * The response starts as code 0 with Success text; a successful parse leaves it unchanged,
     * while a failed parse sets code 1.
     */
    private int             responseCode                = 0; 
    private String          responseData                = STATUS_SUCCESS;
    
    private String          action;
    private String          externalAppId;
    private int             priority;
    private long            idleTime;
    /**
     * Stays false until parseUri has processed every token without error.
     */
    private boolean         valid     = false;

    /**
     * Just initialize. We do the real work in parseUri
     */
    public AppUri(String uri) 
    {
        super(uri);
        // idleTime stays 0 when the URI has only three tokens, whatever the priority, because the
        // default is applied only in the fourth-token branch.
        idleTime = 0;
        externalAppId = "";
    }
    
public final boolean parseUri()
    {
        // The raw string is the one stored by the parent constructor.
        String uri = getUri();
        /* Extract the URI name.  */
        String [] tokens = StringUtil.split(uri, ':');
        // Example: App:RequestFocus:1:30 splits into four tokens, giving action RequestFocus,
        // priority 1 and an idle time of 30000 ms.
        int totalTokens = tokens.length;
        // The count is checked before the loop, so no more than five tokens ever reach the switch.
        if (totalTokens < MIN_TOKENS || totalTokens > MAX_TOKENS)
        {
            if(TraceDefaults.checkLevel(Level.WARN))
            {
               TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                       "::parseUri--(Invalid URI--(Too few or too many tokens)" + uri + ")\n");
            }
            setInvalidUriResponse(); 
            return valid;            
        }

        for (int tokenIndex = 0; tokenIndex < totalTokens; ++tokenIndex)
        {
            String currentToken = tokens[tokenIndex];
            switch (tokenIndex)
            {
                // The prefix must equal "App" exactly, including case.
                case 0:
                    // Validate the appuri
                    if ( !currentToken.equals( APP_URI_TOKEN) )
                    {
                        if(TraceDefaults.checkLevel(Level.WARN))
                        {
                          TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                          "::parseUri--(Invalid URI--(Invalid Command)" + uri + ")\n");
                        }
                        setInvalidUriResponse(); 
                        return valid;
                    }
                    break;
                // Make sure this is a valid request.  If so, set the action type.
                case 1:
                    // The action must exactly match one of the four action names, and it is stored
                    // only after that match succeeds.
                    if (!((currentToken.equals( ACTION_REQUESTFOCUS )) || 
                            (currentToken.equals( ACTION_RELEASEFOCUS )) || 
                            (currentToken.equals( ACTION_MINIMIZE )) ||          
                            (currentToken.equals( ACTION_CLOSE ))))
                    {
                        if(TraceDefaults.checkLevel(Level.WARN))
                        {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                             "::parseUri--(Invalid URI--(Invalid Action)" + uri + ")\n");
                        }
                        setInvalidUriResponse(); 
                        return valid;
                    }
                    action = currentToken;
                  break;
                // Get the priority token and make sure it's  valid.
                case 2:
                    try 
                    {
                        // A non-numeric priority throws NumberFormatException, which is handled
                        // below as an invalid URI; a number outside 0 to 2, such as 3, is rejected
                        // here.
                        int tempPriority = Integer.parseInt(currentToken);
                        if (tempPriority > MAX_PRIORITY || tempPriority < MIN_PRIORITY)
                        {
                            if(TraceDefaults.checkLevel(Level.WARN))
                            {
                               TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                                "::parseUri--(Invalid URI--(Invalid Priority)" + uri + ")\n");
                            }
                            setInvalidUriResponse(); 
                            return valid;
                        }
                        priority = tempPriority;
                    }
                    catch(NumberFormatException nfe) 
                    {
                        if(TraceDefaults.checkLevel(Level.WARN))
                        {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                                "::parseUri--(Invalid URI--(Invalid Priority)" + uri + ")\n");
                        }
                        setInvalidUriResponse(); 
                        return valid;
                    }
                    break;
                // If this is token #4, we will have the idletime or an empty string.
                case 3:
                    // This depends on priority having been set in case 2, which is safe because
                    // tokens are processed in order; for priority 0 the fourth token must be
                    // empty, so any idle time is rejected.
                    if (priority == IMMEDIATE_PRIORITY)
                    {
                        if (!currentToken.equals("")) 
                        {
                            if(TraceDefaults.checkLevel(Level.WARN))
                            {
                               TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                                "::parseUri--(Invalid URI--(Cannot Specify IdleTime for Immediate Priority)" + uri + ")\n");
                            }
                            setInvalidUriResponse(); 
                            return valid;                            
                        }
                        break;
                    }
                    // The idletime parameter is optional for non-immediate priority.  If empty, we set to default value.
                    if (currentToken.equals(""))
                    {
                        idleTime = DEFAULT_IDLETIME;
                        break;
                    }
                    try
                    {
                        // Deliver the parameter in seconds, we convert to ms.
                        long tempIdleTime = Integer.parseInt(currentToken) * 1000;
                        // The token is in seconds and is multiplied by 1000: 30 becomes 30000 and
                        // passes, 5 becomes 5000 and is below the minimum, and 86401 becomes
                        // 86401000 and exceeds the maximum.
                        if ((tempIdleTime > MAX_IDLETIME) || (tempIdleTime < MIN_IDLETIME))
                        {
                            if(TraceDefaults.checkLevel(Level.WARN))
                            {
                               TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                                "::parseUri--(Invalid URI--(Invalid IdleTime)" + uri + ")\n");
                            }
                            setInvalidUriResponse(); 
                            return valid;
                        }
                        idleTime = tempIdleTime;
                    }
                    catch(NumberFormatException nfe) 
                    {
                        if(TraceDefaults.checkLevel(Level.WARN))
                        {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                                "::parseUri--(Invalid URI--(Invalid IdleTime)" + uri + ")\n");
                        }
                        setInvalidUriResponse(); 
                        return valid;
                    }
                    break;
                // If this is token #5, we will have the external application id.
                case 4:
                     // The token is stored as given.
                     externalAppId = currentToken;
                  break;
                default:
                    if(TraceDefaults.checkLevel(Level.WARN))
                    {
                       TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","AppUri" +
                        "::parseUri--(Invalid URI--(Too many tokens)" + uri + ")\n");
                    }
                    setInvalidUriResponse(); 
                    return valid;
            }
        }
        // This is reached only after every token has passed its check.
        valid = true;
        return valid;       
    }
    
    public final String getAction()
    {
        // Null until an action token has been parsed successfully.
        return action;
    }
    
    public final int getPriority()
    {
        return priority;
    }
    
    public final long getIdleTime()
    {
        return idleTime;
    }
    
    public final String getExternalAppId()
    {
        // Holds the fifth token exactly as given, and stays empty when there are only three or
        // four tokens.
        return externalAppId;
    }
    
    public final boolean isValid()
    {
        return valid;
    }
    
    /**
     * Code 1 marks a malformed URI; parseUri calls this on each failure.
     */
    public final void setInvalidUriResponse()
    {
        responseCode    = 1;
        responseData    = STATUS_INVALIDURI; 
    }

    /**
     * Unknown and inactive applications share code 6, so only responseData tells them apart, which
     * is what isInactiveAppResponse relies on.
     */
    public final void setUnKnownExternalAppResponse()
    {
        responseCode    = 6;
        responseData    = STATUS_UNKNOWNAPP; 
    }
    
    public final void setInactiveExternalAppResponse()
    {
        responseCode    = 6;
        responseData    = STATUS_INACTIVEAPP; 
    }    
    
    public final void setSuccessResponse()
    {
        responseCode    = 0;
        responseData    = STATUS_SUCCESS; 
    }
    
    public final int getResponseCode()
    {
        return responseCode;
    }
    
    public final String getResponseData()
    {
        return responseData; 
    }

    /**
     * Success is judged by the response text, not by the code.
     */
    public final boolean isSuccessResponse()
    {
        return responseData.equals(STATUS_SUCCESS); 
    }

    public final boolean isInactiveAppResponse()
    {
        return responseData.equals(STATUS_INACTIVEAPP); 
    }
}
