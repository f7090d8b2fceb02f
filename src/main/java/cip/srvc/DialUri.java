/*
 * Parses a colon-separated dial URI of the form Dial:<digits>[:<0|1>[:<appId>[:<0|1>]]] into its
 * fields. The constructor only stores the raw text through the base Uri and sets defaults.
 * parseUri must be called afterwards to split getUri() and fill the fields, and the getters return
 * whatever state that call left. Parsing stops at the first bad token, so fields set from earlier
 * tokens keep their new values while later ones keep their defaults; isValid reports the outcome.
 */
package cip.srvc;

import cip.logger.Level;
import cip.util.StringUtil;

public class DialUri extends Uri
{
    /**
     * The first token must equal this text exactly; the check uses equals, so "dial" is rejected.
     */
    private static final String DIAL_URI_TOKEN = "Dial";
    /**
     * Together with MAX_TOKENS this bounds the accepted count: "Dial:123" gives 2 tokens and
     * "Dial:123:1:app:0" gives 5. A count outside 2..5 makes parseUri fail before any field is
     * set.
     */
    private static final int MIN_TOKENS = 2;       // Minimum DialUri tokens, i.e. number of items.
    private static final int MAX_TOKENS = 5;       // Maximum DialUri tokens, i.e. number of items.
    
    /**
     * Stays null until parseUri reaches the second token.
     */
    private String dialSequence;
    private int useExternalAppUI;
    private String externalAppId;
    private int audibleFeedback;
    /**
     * Set true only after every token has been accepted; the getters don't check it.
     */
    private boolean valid = false;

    /**
     * These defaults apply when the URI omits trailing tokens: no external UI (0), empty app id,
     * audible feedback on (1).
     */
    public DialUri(String uri)
    {
        super(uri);
        useExternalAppUI = 0;
        externalAppId = "";
        audibleFeedback = 1;
    }

    public final boolean parseUri()
    {
        // Each token is interpreted by its position in the loop, so its meaning depends only on
        // order, not on any key.
        String tokens[] = StringUtil.split(getUri(), ':');
        int nTokens = tokens.length;
        if (nTokens >= MIN_TOKENS && nTokens <= MAX_TOKENS)
        {
            for (int i = 0; i < nTokens; i++)
            {
                String token = tokens[i];
                switch (i)
                {
                    case 0:                  // DialUri token ("Dial:")
                        if (!token.equals(DIAL_URI_TOKEN))
                        {
                            if (TraceDefaults.checkLevel(Level.WARN))
                            {
                                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid Directive))" + "\n");
                            }
                            return valid;
                        }
                        break;

                    case 1:                  // digit string
                        dialSequence = token;
                        break;

                    case 2:                  // useExternalAppUI Integer "0 or 1"
                        try
                        {
                            // The token is parsed without trimming, so " 1" throws
                            // NumberFormatException and fails the parse, just as an out-of-range
                            // value such as 2 does.
                            int uiVal = Integer.parseInt(token);
                            if (uiVal > 1 || uiVal < 0)
                            {
                                if (TraceDefaults.checkLevel(Level.WARN))
                                {
                                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI directive))" + "\n");
                                }
                                return valid;
                            }
                            else
                            {
                                useExternalAppUI = uiVal;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            if (TraceDefaults.checkLevel(Level.WARN))
                            {
                                TraceDefaults.traceInterface.error(getClass().getName(), "?",
                                     "DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI))" + "\n");
                            }
                            return valid;
                        }
                        break;

                    case 3:                  // appId string
                        externalAppId = token;
                        break;

                    case 4:                  // audibleFeedback Integer "0 or 1"
                        // A blank or whitespace-only fifth token keeps the default feedback of 1
                        // instead of failing, so "Dial:123:0:app: " still parses.
                        if (token.trim().equals(""))
                        {
                            break;
                        }
                        try
                        {
                            int feedbackVal = Integer.parseInt(token);
                            if (feedbackVal > 1 || feedbackVal < 0)
                            {
                                if (TraceDefaults.checkLevel(Level.WARN))
                                {
                                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive))" + "\n");
                                }
                                return valid;
                            }
                            else
                            {
                                audibleFeedback = feedbackVal;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            if (TraceDefaults.checkLevel(Level.WARN))
                            {
                                TraceDefaults.traceInterface.error(getClass().getName(), "?",
                                     "DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback))" + "\n");
                            }
                            return valid;
                        }
                        break;

                    default:
                        if (TraceDefaults.checkLevel(Level.WARN))
                        {
                            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Too many tokens))" + "\n");
                        }
                        return valid;
                }
            }
            // Reached only when the loop finishes without an early return. For example,
            // "Dial:123:1:app:0" sets dialSequence "123", useExternalAppUI 1, externalAppId "app"
            // and audibleFeedback 0.
            valid = true;
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Too few or too many tokens))" + "\n");
            }
        }

        return valid;
    }

    public final String getDialSequence()
    {
        return dialSequence;
    }

    public final int getUseExternalAppUI()
    {
        return useExternalAppUI;
    }

    public final String getExternalAppId()
    {
        return externalAppId;
    }
    
    public final int getAudibleFeedback()
    {
        return audibleFeedback;
    }

    public final boolean isValid()
    {
        return valid;
    }
}
