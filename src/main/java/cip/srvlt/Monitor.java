/*
 * Serves the monitor pages over GET. doGet stores the request's remote host in ip, rebuilds the
 * four section links from it, sets the response fields, then picks a page from the "page"
 * parameter. Every page prints the same frame from BaseServlet and lists the Memory, GC, Thread
 * and Lock entries in that order, with the chosen section's rows taking its link's place. The
 * display methods read ip and the link fields, so they depend on doGet having set them first in
 * the same request. doPost only logs.
 */
package cip.srvlt;

import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.io.FileWriter;

import java.io.IOException;

public class Monitor extends BaseServlet
{
    private final String title =  "Monitor API web interface";
	/**
	 * Starts as "localhost" and is replaced on each GET; it is the host in every link and in the
	 * refresh URL.
	 */
	private String ip = "localhost";
	private final String memoryLinkName = "Memory Info";
	private final String threadLinkName = "Thread Info";
	private final String gCLinkName     = "Garbage Collection";
    private final String lockLinkName   = "Lock Info";
    private final String stopRefreshLinkName = "  <FONT SIZE=1><li>Toggle Page Refresh</FONT>";
    /**
     * Null until doGet builds them, which happens before any display method prints them.
     */
    private String threadLink;
    private String memoryLink;
    private String gCLink;
    private String lockLink;
    private String stopRefreshLink;

    /**
     * The default page, shown for a missing or unrecognized page parameter, lists all four section
     * links.
     */
    private void displayMain(FileWriter w)
    {
        w.println(htmlOpen);
	    w.println(headOpen);
	    w.println(metaTagNoCache);
	    w.println(getTitle(title));
	    w.println(headClose);
	    w.println(bodyOpen);
	    w.println(getTitleTable(title));
	    w.println(getMainTableOpen(ip));
	    w.println(tableFontOpen);
	    w.println(memoryLink);
	    w.println(gCLink);
	    w.println(threadLink);
	    w.println(lockLink);
	    w.println(tableFontClose);
	    w.println(tableClose);
	    w.println(getLinkTable(ip));
	    w.println(bodyClose);
	    w.println(htmlClose);
    }

    private void displayMemoryRows(FileWriter w,boolean refresh)
    {
    }

    private void displayGCRows(FileWriter  w)
    {
    }

    private void displayThreadRows(FileWriter  w)
    {
    }

    private void displayLockRows(FileWriter  w)
    {
    }

    /**
     * With refresh set, the meta tag reloads the same Memory page after one second with
     * refresh=true, so reloading continues until the page is requested without refresh=true.
     * Because memoryLink itself carries refresh=true, following it starts the reloading.
     */
    private void displayMemory(FileWriter w,boolean refresh)
    {
        w.println(htmlOpen);
	    w.println(headOpen);
	    w.println(metaTagNoCache);
	    if (refresh)
	    {
	        w.println("<meta http-equiv=\"refresh\" content=\"1; url=http://" + ip + "/CGI/Java/Monitor?page=Memory&refresh=true\">");
	    }
	    w.println(getTitle(title));
	    w.println(headClose);
	    w.println(bodyOpen);
	    w.println(getTitleTable(title));
	    w.println(getMainTableOpen(ip));
	    w.println(tableFontOpen);
	    displayMemoryRows(w,refresh);
	    w.println(gCLink);
	    w.println(threadLink);
	    w.println(lockLink);
	    w.println(tableFontClose);
	    w.println(tableClose);
	    w.println(getLinkTable(ip));
	    w.println(bodyClose);
	    w.println(htmlClose);
    }

    /**
     * The lock rows take the last slot, where lockLink would otherwise go.
     */
    private void displayLocks(FileWriter w)
    {
        w.println(htmlOpen);
	    w.println(headOpen);
	    w.println(metaTagNoCache);
	    w.println(getTitle(title));
	    w.println(headClose);
	    w.println(bodyOpen);
	    w.println(getTitleTable(title));
	    w.println(getMainTableOpen(ip));
	    w.println(tableFontOpen);
	    w.println(memoryLink);
	    w.println(gCLink);
	    w.println(threadLink);
	    displayLockRows(w);
	    w.println(tableFontClose);
	    w.println(tableClose);
	    w.println(getLinkTable(ip));
	    w.println(bodyClose);
	    w.println(htmlClose);
    }

     /**
      * The thread rows take the third slot, between the GC and lock links.
      */
     private void displayThreads(FileWriter w)
    {
        w.println(htmlOpen);
	    w.println(headOpen);
	    w.println(metaTagNoCache);
	    w.println(getTitle(title));
	    w.println(headClose);
	    w.println(bodyOpen);
	    w.println(getTitleTable(title));
	    w.println(getMainTableOpen(ip));
	    w.println(tableFontOpen);
	    w.println(memoryLink);
	    w.println(gCLink);
	    displayThreadRows(w);
	    w.println(lockLink);
	    w.println(tableFontClose);
	    w.println(tableClose);
	    w.println(getLinkTable(ip));
	    w.println(bodyClose);
	    w.println(htmlClose);
    }

    /**
     * The GC rows take the second slot, between the memory and thread links.
     */
    private void displayGC(FileWriter w)
    {
        w.println(htmlOpen);
	    w.println(headOpen);
	    w.println(metaTagNoCache);
	    w.println(getTitle(title));
	    w.println(headClose);
	    w.println(bodyOpen);
	    w.println(getTitleTable(title));
	    w.println(getMainTableOpen(ip));
	    w.println(tableFontOpen);
	    w.println(memoryLink);
	    displayGCRows(w);
	    w.println(threadLink);
	    w.println(lockLink);
	    w.println(tableFontClose);
	    w.println(tableClose);
	    w.println(getLinkTable(ip));
	    w.println(bodyClose);
	    w.println(htmlClose);
    }

    public void doGet(final HttpMicroServletRequest req,final HttpMicroServletResponse res) throws IOException
    {
        String searchString;
        // Each link below is built from this value, so all four point at the requesting client's
        // host rather than a fixed one.
        ip = req.getRemoteHost();
        threadLink  = "<TR><TD COLSPAN=2>" + makeHref("http://" + ip + "/CGI/Java/Monitor?page=Thread",threadLinkName)+"</TD></TR>";
        memoryLink  = "<TR><TD COLSPAN=2>" +
                makeHref("http://" + ip + "/CGI/Java/Monitor?page=Memory&refresh=true",memoryLinkName)+"</TD></TR>";
        gCLink      = "<TR><TD COLSPAN=2>" + makeHref("http://" + ip + "/CGI/Java/Monitor?page=GC",gCLinkName)+"</TD></TR>";
        lockLink    = "<TR><TD COLSPAN=2>" + makeHref("http://" + ip + "/CGI/Java/Monitor?page=Locks",lockLinkName)+"</TD></TR>";
	    FileWriter w = res.getFileWriter();
	    res.setStatus(3);
	    res.setError(0);
	    res.setContentType(0);
	    // Matching is exact and case-sensitive, so "memory" or an empty value falls through to the
	    // main page, as does a missing parameter.
	    searchString = req.getParameter("page");

        if (searchString == null)
        {
            displayMain(w);
        }
        else if (searchString.equals("Memory"))
        {
            boolean refresh = false;
            // Only the exact value "true" turns refresh on; any other value or its absence leaves
            // it off.
            searchString = req.getParameter("refresh");
            if ((searchString != null) && (searchString.equals("true")))
                refresh = true;
            System.out.println("bool " + refresh);
            displayMemory(w,refresh);
        }
        else if (searchString.equals("GC"))
        {
            displayGC(w);
        }
        else if (searchString.equals("Thread"))
        {
            displayThreads(w);
        }
        else if (searchString.equals("Locks"))
        {
            displayLocks(w);
        }
        else
            displayMain(w);
    }

    /**
     * Writes nothing to the response.
     */
    public void doPost(final HttpMicroServletRequest req,final HttpMicroServletResponse res)
    {
        System.out.println(" Monitor::doPost");
    }
}
