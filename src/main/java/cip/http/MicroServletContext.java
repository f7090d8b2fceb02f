package cip.http;

/**
 * The context shared by the servlets whose paths lie in the same directory.
 */
public class MicroServletContext {

    private final String contextPath;

    /**
     * The context path is set once here and never changed.
     */
    public MicroServletContext(String contextPath) {
        this.contextPath = contextPath;
    }
}
