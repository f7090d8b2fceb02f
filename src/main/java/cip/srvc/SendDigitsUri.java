/*
 * Splits a SendDigits URI on colons into its parts and records whether it is well formed. The
 * constructor only stores the text and sets defaults; parseUri must run before the getters and
 * isValid reflect the URI. The URI needs 2 to 4 parts: the literal directive, the digit sequence,
 * an optional audible feedback flag of 0 or 1, and an optional external application ID.
 */
package cip.srvc;

import cip.logger.Level;
import cip.util.StringUtil;

/**
 * Parses a SendDigits URI.
 *
 *
 */
public class SendDigitsUri extends Uri {

  private static final String SEND_DIGITS_URI_TOKEN = "SendDigits";

  /**
   * Minimum tokens needed to be complete
   */
  private static final int MIN_TOKENS = 2;

  /**
   * Maximum number of tokens
   */
  private static final int MAX_TOKENS = 4;

  /**
   * Stays false until parseUri accepts every token, and is never reset to false once set.
   */
  private boolean valid;
  private String sendDigitsSequence;
  private int audibleFeedback;
  private String externalAppId;



  public SendDigitsUri( final String anUri ) {
    super( anUri );

    valid = false;
    // Feedback defaults to 1 and the application ID to empty when the URI leaves those parts out.
    audibleFeedback = 1;
    externalAppId = "";
  }

  public final boolean parseUri() {
    String[] tokens;
    int tokenCount;
    String token;

    tokens = StringUtil.split(getUri(), ':');
    tokenCount = tokens.length;

    // Counts below 2 or above 4 fail at once; "SendDigits:1:0:app:x" has five tokens and is
    // rejected.
    if (tokenCount >= MIN_TOKENS && tokenCount <= MAX_TOKENS) {
      for (int i = 0; i < tokenCount; i++) {
        token = tokens[i];
        switch (i) {
          case 0:
            // marks begin of SendDigitsUri
            if (token.equals(SEND_DIGITS_URI_TOKEN) == false) {
              if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(
                    getClass().getName(), "?", "SendDigitsUri::parseUri--" +
                    "(Invalid URI--(Invalid Directive))\n");
              }
              // leave now
              return valid;
            }
            break;
          case 1:
              // Stored as given, with no check on which characters it holds.
              sendDigitsSequence = token;
              break;
            case 2:
              // is the audible feedback flag set?
              try {
                int feedback = Integer.parseInt(token);
                // Only 0 and 1 are accepted; "SendDigits:12:2" fails, with the digit sequence
                // already stored before the return.
                if (feedback <= 1 && feedback >= 0){
                  audibleFeedback = feedback;
                }
                else {
                  if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(
                        this.getClass().getName(), "?", "SendDigitsUri::parseUri--" +
                        "(Invalid URI--(Invalid audibleFeedback directive))\n");
                  }
                  return valid;
                }
              }
              catch (NumberFormatException nfe) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                  TraceDefaults.traceInterface.error(
                      this.getClass().getName(), "?", "SendDigitsUri::parseUri--" +
                      "(Invalid URI--(Invalid audibleFeedback))\n");
                }
                return valid;
              }
              break;
            case 3:
              // here we should have a external app ID token
              externalAppId = token;
              break;
            default:
              // too many tokens were passed in; abort and indicate invalid URL
              if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?", "SendDigitsUri::parseUri--" +
                    "(Invalid URI--(Too many tokens))\n");
              }
              return valid;
        }
      }
      // Reached only when no token failed; "SendDigits:123:0:app" yields sequence "123", feedback
      // 0 and application ID "app".
      valid = true;
      return valid;
    }
    else {
      if (TraceDefaults.checkLevel(Level.WARN)) {
          TraceDefaults.traceInterface.warn(
              this.getClass().getName(), "?", "SendDigitsUri::parseUri--" +
              "(Invalid URI--(Too few or too many tokens))\n");
      }
      return valid;
    }
  }

  public final String getSendDigitsSequence() {
    return sendDigitsSequence;
  }

  public final int getAudibleFeedback() {
    return audibleFeedback;
  }

  public final String getExternalAppId() {
    return externalAppId;
  }

  public final boolean isValid() {
    return valid;
  }

}
