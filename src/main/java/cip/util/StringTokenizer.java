package cip.util;

import java.util.Enumeration;
import java.util.Vector;

/** StringTokenizer - replacement for java.util.StringTokenizer
 * that can optionally return the delimiters as tokens too.
 *
 */
public class StringTokenizer implements Enumeration {
    private Vector tokens;
    private int tokenNumber = 0;

    /**
     * StringTokenizer constructor
     * @param string
     * @param delimiters
     * @param returnDelimiters
     */
    public StringTokenizer(String string, String delimiters, boolean returnDelimiters) {
        tokenize(string, delimiters, returnDelimiters);
    }

    /**
     * StringTokenizer constructor
     * @param string
     * @param delimiters
     */
    public StringTokenizer(String string, String delimiters) {
        tokenize(string, delimiters, false);
    }

    /**
     * StringTokenizer constructor
     * @param string
     */
    public StringTokenizer(String string) {
        tokenize(string, " ", false);
    }

    // put tokens into the vector; consecutive delimiters form a single delimiter run
    private void tokenize(String string, String delimiters, boolean returnDelimeters) {

        // Both markers hold the index where the current token or delimiter run began, with -1
        // meaning none yet. Whichever was set later tells whether the scan is inside a token or
        // inside a delimiter run.
        int tokenStart = -1;
        int tokenDelim = -1;
        String token;

        // start with a vector
        tokens = new Vector();

        for (int n = 0; n < string.length(); n++) {
            // is the char a delimiter
            if (delimiters.indexOf(string.charAt(n)) != -1) {
                // if so are we currently scanning chars = token ?
                if (tokenDelim <= tokenStart) {
                    tokenDelim = n;
                    if (tokenStart == -1) {
                        // Leading delimiters produce no token, and with returnDelimiters they are
                        // also never returned.
                        continue;
                    }
                    else {
                        token = string.substring(tokenStart, n);
                        tokens.addElement(token);
                        continue;
                    }
                }
                continue;
            }

            // not a delimeter; if we are waiting for a token
            if (tokenStart <= tokenDelim) {
                tokenStart = n;
                if (returnDelimeters) {
                    if (tokenDelim != -1) {
                        // return the delimeter too as a token
                        token = string.substring(tokenDelim, n);
                        tokens.addElement(token);
                    }
                }
            }
        }

        // wrap up at end
        if (tokenDelim < tokenStart) {
            token = string.substring(tokenStart);
            tokens.addElement(token);
        }
        else {
            // The non-short-circuit & evaluates both sides, which gives the same result as && here
            // since both are plain booleans.
            if (returnDelimeters & tokenStart < tokenDelim) {
                token = string.substring(tokenDelim);
                tokens.addElement(token);
            }
        }

    }

    /**
     * countTokens - get count
     * @return int
     */
    public int countTokens() {
        return tokens.size();
    }

    /** from enum
     * @return boolean
     */
    public boolean hasMoreElements() {
        return (tokenNumber < countTokens());
    }

    /** from java.util.StringTokenizer
     * @return boolean
     */
    public boolean hasMoreTokens() {
        return hasMoreElements();
    }

    /** from enum
     * @return Object
     */
    public Object nextElement() {
        // Calling this past the end throws ArrayIndexOutOfBoundsException; there is no
        // NoSuchElementException as in java.util.
        return tokens.elementAt(tokenNumber++);
    }

    /** from java.util.StringTokenizer
     * @return Object
     */
    public Object nextToken() {
        return nextElement();
    }
}
