package cip.srvc;

/**
 * URI of the Application: scheme, naming an internal application to launch.
 */
public class ApplicationUri extends Uri {

    public ApplicationUri(String uri) {

        // The string goes to Uri unchanged.
        super(uri);
    }
}
