package cip.http;

import java.io.IOException;

/**
 * Base of the phone's servlets. The container creates one instance per registered path, gives it
 * its path and context, and hands every request to service().
 */
public abstract class HttpMicroServlet {

    /**
     * The name stays null until setName, and service() warnings then show "null".
     */
    private String name;
    private MicroServletContext context;

    public String getName() {
        return name;
    }

    /**
     * This is package-private, so only classes in cip.http set the name and context.
     */
    void setName(String name) {
        this.name = name;
    }

    void setContext(MicroServletContext context) {
        this.context = context;
    }

    /**
     * Dispatches a request to doGet or doPost by its request type; other types are not served.
     */
    public void service(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException {
        // A request that is neither GET nor POST only gets a warning, and its response is left
        // untouched.
        switch (request.getRequestType()) {
        case HttpDefs.eRpGet:
            doGet(request, response);
            break;
        case HttpDefs.eRpPost:
            doPost(request, response);
            break;
        default:
            PackageConstants.traceWarn("Unsupported request type " + request.getRequestType() + " for servlet " + name);
            break;
        }
    }

    public abstract void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException;

    public abstract void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException;
}
