/*
 * Runs micro-servlets and CGI requests inside the module system, keeping all its state in static
 * fields shared by every instance. requestServlet resolves a servlet path to a per-directory
 * context, asks the task manager for an active servlet, and enqueues a linked request and response
 * for it. asyncDone hands a finished request back to the same task manager. CGI work goes out
 * through the IPush service, and the push listener reports each result back to its
 * HttpPushResponse. Sessions live in a bounded table that evicts the least recently accessed
 * session when it is full.
 */
package cip.http;

import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.push.IPush;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.util.Enumeration;

public final class MicroServletContainer extends Module
{
    /**
     * Handed to the task manager when it is created.
     */
    private static final int MAX_TASK_NUMBER = 5;
    /**
     * Capacity of the session table: insertSession evicts one session once the table holds exactly
     * this many.
     */
    private static final int MAX_SESSION_NUMBER = 15;
    /**
     * Static so that the static entry points below can reach it. The constructor creates it only
     * if it is absent, and onUnload clears it.
     */
    private static MicroServletTaskMan taskMan;
    /**
     * Maps a context path to its MicroServletContext, so every servlet path in the same directory
     * shares one context. Entries are added here but never removed.
     */
    private static java.util.Hashtable contextMan;
    /**
     * Maps each session ID to its HttpSession; searchSession, removeSession and insertSession all
     * work on this table.
     */
    private static java.util.Hashtable sessionMan;
    private static IPushListener thePushListener;
    private static IPropertyListener thePropertyListener;
    private static String CLASS_NAME = "MicroServletContainer";

    /**
     * Each construction replaces the push listener but keeps any existing task manager and tables,
     * so their state survives a second instance. After onUnload, constructing again creates a
     * fresh task manager.
     */
    public MicroServletContainer()
    {
        thePushListener = new IPushListener()
            {
                // The cast relies on requestCgi, which builds every push it issues with an
                // HttpPushResponse and this listener.
                public void pushResponse(PushElement element)
                {
                    ((HttpPushResponse)(element.getPushResponse())).
                        updateHttpRequest(element.getPushResponse().getId(),
                            element.getStatus(), element.getError());
                }
            };
        if(taskMan == null)
        {
            taskMan = new MicroServletTaskMan (this, MAX_TASK_NUMBER);
        }
        if(contextMan == null)
        {
            contextMan = new java.util.Hashtable();
        }
        if(sessionMan == null)
        {
            sessionMan = new java.util.Hashtable();
        }
    }

    /**
     * Examples: "/a/b/servlet" has its last slash at index 4 and gives "/a/b". "/servlet" (slash
     * at index 0) and "servlet" (no slash) both give "/". A trailing slash, as in "/a/", gives
     * "/a".
     */
    private static String extractContextPath(String s)
    {
        // Returns the directory part of the servlet path
        String context = "/";
        int pos = s.lastIndexOf('/');
        if(pos != -1 && pos != 0)
        {
            context = s.substring(0, pos);
        }

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info
                (CLASS_NAME, "?",
                 "path:[" + s + "] " + "context:[" + context + "]");
        }
        return context;
    }

    /**
     * Returns 1 once the request is enqueued and 0 when no servlet is found for the path. The
     * context is created and stored before the servlet lookup, so even a failed lookup leaves an
     * entry for its directory.
     */
    static int requestServlet(int httpRequestId, int method, int port,
                              String protocol, String servPath,
                              String remHost, String proxyRemHost,
                              String clientCert, String userName,
                              String password, String queryString,
                              byte data[], String contentType,
                              String result)
    {
        HttpMicroServletResponse response = null;
        HttpMicroServletRequest request = null;
        String contextPath = extractContextPath(servPath);

        MicroServletContext msc =
            (MicroServletContext)contextMan.get(contextPath);
        if(msc == null)
        {
            msc = new MicroServletContext(contextPath);
            contextMan.put(contextPath, msc);
        }
        String message = "requestServlet: id:" + httpRequestId + " path:[" +
            servPath + "] param:[" + queryString + "] result: " + result;

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info
                (CLASS_NAME, "?", message);
        }

        // A null result means no servlet could be had for this path, and the request is refused
        // with 0 below.
        HttpMicroServlet servlet = taskMan.searchActive(servPath, msc);

        if(servlet == null)
        {
            if (TraceDefaults.checkLevel(Level.CRIT))
            {
                TraceDefaults.traceInterface.crit(CLASS_NAME,
                                                  "?",
                                                  "not able to load servlet:" +
                                                  servPath);
            }
            return 0;
        }
        request = new HttpMicroServletRequest
                (method, port, protocol, servPath,
                 remHost, proxyRemHost, clientCert,
                 userName, password, queryString, data, contentType,
                 msc, servlet);

        // The response is built from the request, and setResponse then links the request back to
        // it. This happens before enqueue, so whatever takes the request from the queue sees both
        // halves.
        response = new HttpMicroServletResponse(httpRequestId,
                                                result, request);

        request.setResponse(response);

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info
                (CLASS_NAME, "?",
                 "enqueued request for servlet:" + servlet.getName());
        }
        taskMan.enqueue(request);
        return 1;
    }

    /**
     * Returns null for an ID that is not in the table.
     */
    protected static HttpSession searchSession(String id)
    {
        return (HttpSession)sessionMan.get(id);
    }

    protected static void removeSession(String id)
    {
        sessionMan.remove(id);
    }

    /**
     * Example: with 15 sessions stored, the session with the smallest last-accessed time is taken
     * out and invalidated before the new one goes in, which keeps the table at 15.
     */
    protected static  void insertSession(HttpSession sess)
    {
        TraceDefaults.traceInterface.info
            (CLASS_NAME, "?", "IN: insertSession()");

        // when full, evict the least recently accessed session
        if(sessionMan.size() == MAX_SESSION_NUMBER)
        {
            HttpSession sess2FlushOut = null;
            HttpSession tmpSess2FlushOut = null;
            Enumeration sessions = sessionMan.elements();
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info
                    (CLASS_NAME, "?",
                     "Making room for the new session");
            }
            // Taking the first element needs no emptiness check, because the table is known to
            // hold MAX_SESSION_NUMBER entries here.
            sess2FlushOut = (HttpSession) sessions.nextElement();
            while(sessions.hasMoreElements())
            {
                tmpSess2FlushOut = (HttpSession) sessions.nextElement();
                // The strict comparison replaces the candidate only with a session accessed
                // strictly earlier, so on a tie the session seen first in the Hashtable's
                // enumeration order is the one evicted.
                if(sess2FlushOut.getLastAccessedTime() >
                    tmpSess2FlushOut.getLastAccessedTime())
                {
                    sess2FlushOut = tmpSess2FlushOut;
                    tmpSess2FlushOut = null;
                }
            }
            // The session is taken out of the table before invalidate runs, so the table no longer
            // holds it while it is being invalidated.
            sessionMan.remove(sess2FlushOut.getId());
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info
                    (CLASS_NAME, "?",
                     "removing session:" + sess2FlushOut.getId());
            }
            sess2FlushOut.invalidate();
            sess2FlushOut = null;
        }
        TraceDefaults.traceInterface.info
            (CLASS_NAME, "?", "before session insertion");

        // An ID that is already present is overwritten, so when the table was full, a session was
        // still evicted above even though this put does not grow the table.
        sessionMan.put(sess.getId(), sess);
        TraceDefaults.traceInterface.info
            (CLASS_NAME, "?", "OUT: insertSession()");
    }

    /**
     * Returns as soon as the push is handed to the IPush service. The outcome arrives later
     * through thePushListener, which passes the response's id, the status and the error to
     * updateHttpRequest.
     */
    static void requestCgi(int id, String input, String output)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            String message = "requestCgi index:" + id +
            " input: " + input + " output: " + output;

            TraceDefaults.traceInterface.info(CLASS_NAME,
                                              "?",
                                              message);
        }
        HttpPushRequest request = new HttpPushRequest(input);
        HttpPushResponse response = new HttpPushResponse (id, output);

        ((IPush)SystemManager.getService(IPush.class).getInterface
           (IPush.class)).pushRequest (
               new PushElement (request,  response,
                                thePushListener));
    }

    public boolean onLoad()
    {
        return true;
    }

    protected void onUnload()
    {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info
                (getClass().getName(), "?", "shuting down");
        }

        // Shuts down the task manager and drops it, so a later construction builds a new one. The
        // context and session tables are kept.
        taskMan.shutDown();
        taskMan  = null;
        super.onUnload();
    }

    public String getName()
    {
        return "MicroServletContainer";
    }

    /**
     * Passes a request whose servlet finished asynchronously back to the task manager that ran it.
     */
    public static void asyncDone(HttpMicroServletRequest request)
    {
        taskMan.asyncDone(request);
    }
}
