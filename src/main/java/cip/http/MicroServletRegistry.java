package cip.http;

import java.util.Hashtable;
import java.util.Vector;
import java.util.Enumeration;

/**
 * Maps servlet paths to the names of the servlet classes that serve them.
 */
public final class MicroServletRegistry {

    private static final MicroServletRegistry singleton = new MicroServletRegistry();

    private final Hashtable servlets = new Hashtable();

    private MicroServletRegistry() {
    }

    public static MicroServletRegistry getSingleton() {
        return singleton;
    }

    /**
     * Registers (or replaces) the servlet class serving path.
     */
    public void register(String path, String servletClassName) {
        // Hashtable rejects null, so a null path or class name throws NullPointerException, as
        // does search(null) or remove(null).
        servlets.put(path, servletClassName);
    }

    /**
     * @return the name of the servlet class serving path, or null when none is registered.
     */
    public String search(String path) {
        return (String) servlets.get(path);
    }

    public void remove(String path) {
        servlets.remove(path);
    }

    /**
     * @return the registered paths as they were at the time of the call, so the caller may remove
     *         paths while enumerating.
     */
    public Enumeration getAllPaths() {
        // The Vector copy detaches the enumeration from the table, so later register, remove or
        // clearAll calls do not affect it.
        return new Vector(servlets.keySet()).elements();
    }

    public void clearAll() {
        servlets.clear();
    }
}
