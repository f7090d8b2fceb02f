package cip.srvc;

/**
 * Wrapper for a URI. The factory method distinguishes remote URLs (http and https) and
 * application URIs from other URIs.
 * <p>
 */

public class Uri {

    private String uri;
    private String scheme;
    private String target;

    protected Uri(String uri) {

        this.uri = uri;
    }

    /**
     * The target argument is not stored; getTarget always derives it from the URI.
     */
    protected Uri(String uri, String target) {

        this.uri = uri;
    }

    /**
     * Base Uri constructor that will create the correct subclass depending on the URI scheme
     * specified.
     * <p>
     * 
     * @return <code>Uri</code>
     */
    public static Uri createUri(final String uri) {

        // Only "http:", "https:" and "Application:" prefixes get a subclass, and the match is
        // case-sensitive. A null uri throws NullPointerException.
        if (uri.startsWith("http:") || uri.startsWith("https:")) {
            return new Url(uri);
        } else if (uri.startsWith("Application:")) {
            return new ApplicationUri(uri);
        }

        return new Uri(uri);
    }

    /**
     * Return the full URI.
     * <p>
     * 
     * @return <code>String</code>
     */
    public String getUri() {

        return uri;
    }

    /**
     * Return the scheme of this URI, including the colon. For example in http:// the scheme would
     * be http:, in the urn:acme:micro the scheme would be urn:
     * <p>
     * 
     * @return <code>String</code>
     */
    public String getScheme() {

        // Computed once and cached; setUri does not clear the cache, so a value read before setUri
        // stays stale.
        if (scheme == null) {
            final int index = uri.indexOf(":");
            if (index != -1) {
                // The colon is kept, so "urn:a:b" gives "urn:". Without a colon the scheme is "".
                scheme = uri.substring(0, index + 1);
            } else {
                scheme = "";
            }
        }
        return scheme;
    }

    /**
     * Return the target section from the URI, that is everything after the first colon. In a URI
     * such as http://www.example/default.xml the target section would be //www.example/default.xml.
     * <p>
     * 
     * @return <code>String</code>
     */
    public String getTarget() {

        // Cached like scheme and likewise not refreshed by setUri.
        if (target == null) {
            // check the scheme
            final int index = uri.indexOf(":");
            if (index != -1) {
                target = uri.substring(index + 1);
            } else {
                target = "";
            }
        }
        return target;
    }

    /**
     * Convert this URI to a string.
     * <p>
     * 
     * @return <code>String</code>
     */
    public String toString() {

        return uri;
    }

    public void setUri(String uri) {

        this.uri = uri;
    }
}
