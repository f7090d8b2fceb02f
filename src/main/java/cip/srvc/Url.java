package cip.srvc;

import cip.io.IpAddress;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uniform Reference Locator, such as `http://www.example'. This class splits the URL into its
 * parts and parses the args portion of the URL, giving access to name-value pairs from the URL's
 * query string.
 * <p>
 * 
 * <pre>
 * <hr>
 *    <b>Note</b>
 *    Supports URL with format:
 * 
 *    scheme://[user:password@]host:port/dir/../file?querystring
 * 
 * </pre>
 * 
 */

public class Url extends Uri {

    private final String theScheme;

    private String theHost;

    private String theBasicAuth;

    private final String thePath;

    private Hashtable theArguments = null;

    /**
     * The query path portion of the URL. If this URL's args were parsed during construction, this
     * field will be null.
     */
    private String queryPath = null;

    /**
     * Url constructor.
     * <p>
     * 
     * @param uri
     *            The complete URL as a string.
     */
    public Url(String uri) {

        this(uri, false);
    }

    /**
     * Url constructor.
     * <p>
     * 
     * @param uri
     *            URL to be specified to the constructor.
     * @param withArguments
     *            Needed to parse arguments such as &q=pops in the URL
     */
    public Url(String uri, boolean withArguments) {

        super(uri);

        // Break the url up into its parts for fast access.
        this.theScheme = getScheme(uri);
        // Host and the user:password part are kept apart, and getUrl puts them back together.
        this.theHost = getHost(uri);
        this.theBasicAuth = getBasicAuth(uri);
        this.thePath = getPath(uri);
        // Only one of theArguments and queryPath is set at construction; getUrl writes out
        // whichever is non-null, and both when setQueryStringArgument adds pairs later.
        if (withArguments) {
            // Break out the args.
            this.theArguments = getArguments(uri);
        } else {
            // Don't break out the args: just retrieve them as a
            // string.
            this.queryPath = getQueryPath(uri);
        }
    }

    /**
     * Only the host is re-parsed; scheme, auth, path and arguments keep the values from the
     * original URL.
     */
    public void setUri(String s, boolean bool) {

        setUri(s);
        if (bool) {
            theHost = getHost(getUri());
        }
    }

    /**
     * Returns an URL string we think is complete and well-formed.
     * <p>
     * 
     * @return String A string that we think is a well-formed URL.
     */
    public final String getUrl() {

        // With no scheme, getUrl yields "" regardless of the other parts.
        if (this.theScheme.equals("")) {
            return "";
        }

        final StringBuffer url = new StringBuffer(theScheme);

        url.append("://");

        if (!theBasicAuth.equals("")) {
            url.append(theBasicAuth);
            url.append('@');
        }

        url.append(theHost);
        url.append('/');
        url.append(this.thePath);

        if (theArguments != null || queryPath != null) {
            url.append('?');
            if (queryPath != null) {
                url.append(queryPath);
            }

            if (theArguments != null) {
                // Hashtable order is unspecified, so the order of arguments may differ from the
                // input.
                final Enumeration members = theArguments.elements();

                final int ampChar = 0x26;
                if (queryPath != null) {
                    url.append((char)ampChar);
                }
                while (members.hasMoreElements()) {
                    url.append(members.nextElement().toString());
                    if (members.hasMoreElements()) {
                        url.append((char)ampChar);
                    }
                }
            }
        }
        return url.toString();
    }

    public String toString() {

        return getUrl();
    }

    /**
     * Sets a name-value pair to include in the query string.
     * <p>
     * 
     * @param key
     *            The key that we are setting the value for.
     * @param theValue
     *            It's value.
     */
    public final void setQueryStringArgument(String key, String theValue, boolean escapeValue) {

        // create the argument table on first use
        if (theArguments == null) {

            theArguments = new Hashtable();
        }

        // An existing key keeps its original name encoding, and the new value is escaped when
        // escapeValue is true.
        if (theArguments.containsKey(key)) {

            // update value
            final QueryStringArgument a = (QueryStringArgument)theArguments.get(key);
            a.value = escapeValue ? new QueryStringArgument(key, theValue, true).value : theValue;
        } else {

            // create new arg
            theArguments.put(key, new QueryStringArgument(key, theValue, escapeValue));
        }
    }

    /**
     * Sets name-value pairs from the provided query string to include in the query string.
     * <p>
     * 
     * @param args
     *            Starting query string to add to the URL.
     */
    public final void setQueryStringArgument(String args) {

        // Get a table of arguments from the string
        final Hashtable t = Url.getArguments(args, 0);

        if (t != null) {
            final Enumeration e = t.elements();

            while (e.hasMoreElements()) {
                final QueryStringArgument arg = (QueryStringArgument)e.nextElement();
                // Values parsed from the string are stored unescaped.
                setQueryStringArgument(arg.name, arg.value, false);
            }
            t.clear();
        }
    }

    public static final String getScheme(String path) {

        final int schemeEnd = path.indexOf(':');
        if (schemeEnd != -1) {
            return path.substring(0, schemeEnd);
        }

        return "";
    }

    /**
     * Returns the index of the first '/' or '?' at or after from, or -1 if there is neither.
     */
    private static int indexOfHostEnd(String path, int from) {

        int slash = path.indexOf('/', from);
        int query = path.indexOf('?', from);
        if (slash == -1 || (query != -1 && query < slash)) {
            return query;
        }
        return slash;
    }

    /**
     * Extracts the host name from the provided URL.
     * <p>
     * 
     * @param path
     *            The URL we are to parse.
     * 
     * @return String The host portion of the URL.
     */
    public static final String getHost(String path) {

        int hostStart = 0;
        final String twoSlashes = "//";
        // indexOf returns -1 when there is no "//", so hostStart becomes 1, which is the "not
        // found" value tested next.
        hostStart = path.indexOf(twoSlashes) + twoSlashes.length();

        if (hostStart != (1)) {

            // The +1 makes "no @" equal 0. The @ only counts as the auth separator if it lies
            // before the first '/' or '?' after the host, so an '@' in the path is ignored.
            int hostStartPassword = path.indexOf('@', hostStart) + 1; // increment past the @ so that if
            // it comes up false, it
            // will be zero
            int fileEnd = indexOfHostEnd(path, hostStart) + 1;

            if (hostStartPassword != 0 && (fileEnd == 0 || fileEnd > hostStartPassword)) {

                // skip the user:password@ part
                hostStart = hostStartPassword;
            }

            int hostEnd = indexOfHostEnd(path, hostStart);

            if (hostEnd == -1) {

                return path.substring(hostStart);
            } else {

                return path.substring(hostStart, hostEnd);
            }
        }

        return "";
    }

    /**
     * Extracts the connect info (user:password) from the provided URL. Note: well formed URLs use
     * the following syntax user:password@host.
     * <p>
     * 
     * @param path
     *            The URL we are to parse.
     * 
     * @return String The connect info portion of the URL.
     */
    public static final String getBasicAuth(String path) {

        int hostStart = 0;
        int temp = 0;
        final String twoSlashes = "//";
        hostStart = path.indexOf(twoSlashes) + twoSlashes.length();

        if (hostStart != (1)) {

            int hostStartPassword = path.indexOf('@', hostStart);
            int fileEnd = indexOfHostEnd(path, hostStart);
            // When no '/' or '?' follows the host, fileEnd is -1 and the auth runs up to the '@',
            // matching getHost.
            if (hostStartPassword != -1 && (fileEnd == -1 || fileEnd > hostStartPassword)) {

                temp = hostStartPassword;
                return path.substring(hostStart, temp);
            }

        }

        return "";
    }

    /**
     * Extracts the host name (not including port #) from the provided URL.
     * <p>
     * 
     * @param path
     *            The URL we are to parse.
     * 
     * @return String The host portion of the URL.
     */
    public static final String getHostWithoutPort(String path) {

        // Check to see if the host string is an IPv6 literal address.
        String host = getHost(path);
        // For "[::1]:80" the brackets are stripped and "::1" is returned; the port is searched for
        // only after ']'.
        int firstLeftArrayLoc = host.indexOf("[");
        int firstRightArrayLoc = host.indexOf("]");
        boolean bIPv6LiteralAddress = false;
        if (firstLeftArrayLoc > -1 && firstRightArrayLoc > -1) {
            bIPv6LiteralAddress = true;
        }
        int ipv6Section = host.indexOf("]");
        if (ipv6Section == -1) {
            ipv6Section = 0;
        }
        int portStart = host.indexOf(':', ipv6Section);

        if (portStart == -1) {
            if (bIPv6LiteralAddress == true) {
                return host.substring(firstLeftArrayLoc + 1, firstRightArrayLoc);
            } else {
                return host;
            }
        }

        if (bIPv6LiteralAddress == true) {
            return host.substring(firstLeftArrayLoc + 1, firstRightArrayLoc);
        } else {

            return host.substring(0, portStart);
        }
    }

    /**
     * This methods validates whether the host portion of the uri containts an IPv6 literal address.
     * <p>
     * 
     * @return bIPv6 A boolean value to indicate whether the host portion contains an IPv6 literal
     *         address.
     */
    public final boolean containsIPv6LiteralAddress() {

        // Get the host portion from its uri.
        String host = getHost(getUri());

        // The IPv6 literal address within a uri should be enclosed between square
        // brackets. Make sure that the opening and the closing brackets exist.
        int openArrayLoc = host.indexOf("[");
        int closeArrayLoc = host.indexOf("]");
        // There must be at least one character between the brackets.
        if (!(openArrayLoc > -1 && closeArrayLoc > -1 && closeArrayLoc - openArrayLoc > 1)) {
            return false;
        } else {
            // The unspecified address "::" is not accepted; any other valid IPv6
            // address is.
            final String IPV6ANYADDR = "::";
            final String ipv6 = host.substring(openArrayLoc + 1, closeArrayLoc);
            if (ipv6.equals(IPV6ANYADDR)) {
                return false;
            }
            if (IpAddress.isIpv6Address(ipv6)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Extracts the port # from the provided URL.
     * <p>
     * 
     * @param path
     *            The URL we are to parse.
     * 
     * @return String The port # portion of the URL.
     */
    public static final String getPort(String path) {

        String host = getHost(path);
        int ipv6Section = host.indexOf("]");
        if (ipv6Section == -1) {
            ipv6Section = 0;
        }

        // Searching from ']' keeps IPv6 colons from being read as the port; "h:8080" gives "8080".
        int portStart = host.indexOf(':', ipv6Section);

        if (portStart == -1) {

            return "";
        }

        return host.substring(portStart + 1, host.length());
    }

    /**
     * Replaces the host portion of the URI with the specified IpAddress
     * <p>
     * 
     * @param path
     *            The current URI.
     * @param host
     *            The IpAddress to be replaced.
     * @return String Replaced Path with IpAddress, including port if present.
     */
    public static final String replaceHost(String path, String host) {

        int hostStart = 0;
        String web = "//";
        hostStart = path.indexOf(web) + web.length();

        if (hostStart != (1)) {

            StringBuffer buffer = new StringBuffer();
            int slash = indexOfHostEnd(path, hostStart);

            String portNumber = getPort(path);

            buffer.append(getScheme(path));
            buffer.append("://");
            String basicAuth = getBasicAuth(path);
            if (!basicAuth.equals("")) {
                buffer.append(basicAuth);
                buffer.append('@');
            }

            // IPv6 literals are re-bracketed, so "::1" becomes "[::1]".
            if ((IpAddress.isIpv6Address(host)) == true) {
                buffer.append("[" + host + "]");
            } else {
                buffer.append(host);
            }
            if (!portNumber.equals("")) {
                buffer.append(":" + portNumber);
            }
            if (slash != -1) {
                // The rest from the first '/' or '?' following the host is kept as is, including
                // any query.
                buffer.append(path.substring(slash));
            }
            return buffer.toString();
        }

        return "";
    }

    public static final String getPath(String path) {

        int pathStart = 0;
        int pathEnd = 0;
        final String twoSlashes = "//";
        pathStart = path.indexOf(twoSlashes) + twoSlashes.length();

        if (pathStart != (1)) {

            pathStart = indexOfHostEnd(path, pathStart) + 1;

            // A '?' right after the host means there is no path, only a query.
            if (pathStart != 0 && path.charAt(pathStart - 1) == '/') {

                pathEnd = path.indexOf('?', pathStart);

                if (pathEnd != -1) {
                    return path.substring(pathStart, pathEnd);
                }
                return path.substring(pathStart);
            }
            return "";
        }

        return "";
    }

    /**
     * Returns null when there is no '?', so getUrl then writes no '?'.
     */
    private final String getQueryPath(String path) {

        String q = null;
        // Find the querystring.
        int theQuestionIndex = path.indexOf('?');
        if (theQuestionIndex != -1) {
            q = path.substring(theQuestionIndex + 1);
        }

        return q;
    }

    /**
     * Enumerates the program's query string args.
     * <p>
     * 
     * @return args An array of the request's query string arguments.
     */
    public final QueryStringArgument[] getArguments() {

        // Get a hashtable of the request's args
        final Hashtable t = Url.getArguments(getUri());
        if (t == null) {

            // no query string args
            return (new QueryStringArgument[0]);
        }

        // collect the hashtable contents into an array
        final Object[] members = t.keySet().toArray();

        // create an array the size of the arg hashtable
        final QueryStringArgument[] list = new QueryStringArgument[members.length];

        // add each of the arg key=value pairs to the array of name=value
        // pairs
        for (int itr = 0; itr < members.length; itr++) {
            // Duplicate names keep only the last pair, because the table is keyed by name.
            list[itr] = (QueryStringArgument)t.get(members[itr]);
        }
        return list;
    }

    /**
     * Extracts the query string from a URL and build a set of name=value pairs.
     * <p>
     * 
     * @return Hashtable Hashtable of name=value pairs found on the query string.
     * @param path
     *            The request to scan.
     */
    public static Hashtable getArguments(String path) {

        int index = path.indexOf('?');

        if (index != -1) {

            return getArguments(path, index + 1);
        }

        // A missing query string gives null, not an empty table.
        return null;
    }

    /**
     * Extracts the query string from a URL, starting at the specified index, and build a set of
     * name=value pairs.
     * <p>
     * 
     * @return Hashtable Hashtable of name=value pairs found on the query string.
     * @param path
     *            The request to scan.
     * @param start
     *            Where to begin scanning the path for the beginning of the query string.
     */
    private static final Hashtable getArguments(String path, int start) {

        final int AMPERSAND = 0x26; // unicode value of the character '&'

        Hashtable t = null;

        // Skip past the '&' characters preceeding the list of parms; Added
        // "path.length() > 1" so we can negotiate through a series of
        // &&&&&red
        while (path.indexOf(AMPERSAND, start) == start && path.length() > 1) {

            if (start++ == path.length()) {

                return null;
            }
        }

        // Scan the querystring for name-value pairs
        do {

            // Grab the next name value pair, if any was found
            final QueryStringArgument args = getArg(path.substring(start));

            // An empty argument, as in "a=1&&b=2", stops the scan, so later pairs are lost.
            if (args == null) {

                break;
            }

            // Are there any more name-value pairs to be found?
            start = path.indexOf(AMPERSAND, start);

            // Skip past the '&' character
            if (start != -1) {

                start++;
            }

            // Create the argument table, if required
            if (t == null) {

                t = new Hashtable();
            }

            // Add the name-value pair to the table
            t.put(args.name, args);
        } while (start != -1);

        return t;
    }

    /**
     * Get the first name=value argument from a string. Stops on '&' or the end of the string. An
     * argument without '=' gets a null value; an empty argument yields null.
     * <p>
     * 
     * @return The argument
     */
    private static QueryStringArgument getArg(final String s) {

        String argString;

        final int argEndOffset = s.indexOf('&');

        if (argEndOffset != -1) {

            argString = s.substring(0, argEndOffset);
        } else {

            argString = s;
        }

        final int argValOffset = argString.indexOf('=') + 1;

        if (argValOffset != 0) {

            // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c".
            return new QueryStringArgument(argString.substring(0, argValOffset - 1), argString
                    .substring(argValOffset), false);
        } else {

            // argument without a value
            if (argString.length() > 0) {

                return new QueryStringArgument(argString, null, false);
            }
            return null;
        }
    }

    /**
     * QueryStringArgument class - a struct-like-class holding a name-value pair.
     * <p>
     */
    public static final class QueryStringArgument {

        static BitSet dontNeedEncoding;

        static {

            // Letters, digits and "-_.*" stay literal; every other character, space included, is
            // percent-encoded.
            dontNeedEncoding = new BitSet(256);
            for (int i = 'a'; i <= 'z'; i++) {
                dontNeedEncoding.set(i);
            }
            for (int i = 'A'; i <= 'Z'; i++) {
                dontNeedEncoding.set(i);
            }
            for (int i = '0'; i <= '9'; i++) {
                dontNeedEncoding.set(i);
            }

            dontNeedEncoding.set('-');
            dontNeedEncoding.set('_');
            dontNeedEncoding.set('.');
            dontNeedEncoding.set('*');

        }

        // Used to turn lower case hex digits into upper case ones.
        final static int caseDiff = ('a' - 'A');

        private final String name;

        private String value;

        public QueryStringArgument(final String name1, final String value1, boolean escapeValue) {

            if (escapeValue) {
                // UTF-8 is used when the unicode-supported property is true; otherwise the charset
                // comes from the locale setting.
                final String charsetName = !((BooleanProperty)SystemManager.getPropertyManager()
                        .getProperty("device.callagent.unicodesupported")).getValue() ? ((StringProperty)StringProperty
                        .getProperty("device.settings.config.localization.userlocale.charset")).getValue()
                        : "utf-8";
                TraceDefaults.info(getClass().getName(), "?", "Encoding is " + charsetName);
                this.name = encode(name1, charsetName);
                // A null value throws NullPointerException inside encode.
                this.value = encode(value1, charsetName);
            } else {
                this.name = name1;
                this.value = value1;
            }

        }

        public String getName() {

            return name;
        }

        public String getValue() {

            return value;
        }

        public String toString() {

            final StringBuffer s = new StringBuffer(name);
            if (value == null) {
                return s.toString();
            }
            s.append('=');
            s.append(value);

            return s.toString();
        }

        String encode(String string, String charsetName) {

            final StringBuffer out = new StringBuffer(string.length());
            final ByteArrayOutputStream buf = new ByteArrayOutputStream(10);

            BufferedWriter writer = null;

            try {
                // If the writer cannot be created, the first character that needs encoding throws
                // NullPointerException.
                writer = new BufferedWriter(new OutputStreamWriter(buf, charsetName));
            } catch (Exception e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            boolean needToChange = false;
            // set after a plain character so that the next encoded run gets a new writer
            boolean wroteUnencoded = false;

            for (int i = 0; i < string.length(); i++) {

                int c = (int)string.charAt(i);
                if (dontNeedEncoding.get(c)) {
                    out.append((char)c);
                    wroteUnencoded = true;

                } else {
                    try {
                        // A fresh writer per encoded run stops a stateful charset from carrying
                        // state across literal characters.
                        if (wroteUnencoded) {
                            writer = new BufferedWriter(new OutputStreamWriter(buf, charsetName));
                            wroteUnencoded = false;
                        }
                        writer.write(c);
                        // A surrogate pair is written together so it encodes as one code point;
                        // for example U+1F600 in UTF-8 gives "%F0%9F%98%80".
                        if (Character.isHighSurrogate((char)c) && (i + 1 < string.length())) {
                            c = (int)string.charAt(i + 1);
                            if (Character.isLowSurrogate((char)c)) {
                                writer.write(c);
                                i++;
                            }
                        }
                        writer.flush();
                    } catch (IOException e) {
                        // A character that fails to encode is dropped from the output.
                        buf.reset();
                        continue;
                    }

                    final byte[] ba = buf.toByteArray();
                    for (int j = 0; j < ba.length; j++) {

                        out.append('%');

                        char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);

                        if (Character.isLetter(ch)) {

                            // Hex digits are upper-cased, so 0xE9 is written as "%E9".
                            ch -= caseDiff;
                        }
                        out.append(ch);

                        ch = Character.forDigit(ba[j] & 0xF, 16);

                        if (Character.isLetter(ch)) {

                            ch -= caseDiff;
                        }
                        out.append(ch);
                    }
                    buf.reset();
                    needToChange = true;
                }
            }
            if (needToChange) {
                return out.toString();
            } else {
                // When nothing needed encoding, the original string instance is returned.
                return string;
            }
        }

    }
}
