package cip.comp;

import cip.app.Feature;
import cip.logger.Level;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

abstract public class SLAlertModel extends SLComponentModel
{
    /**
     * Page numbers run from 0 to 255, so at most 256 alert ids can be open at once.
     */
    public static final int MAX_ALERT_NUMBER = 256;
    private static int  pageNum = 0;
    private static Set alertPageIds  = Collections.synchronizedSet (new HashSet());

    public static int getPageNum()
    {
        // Wraps back to 0 after 255, so the counter cycles through 256 numbers.
        if (pageNum == MAX_ALERT_NUMBER) {
            pageNum = 0;
        }
        return pageNum++;
    }

    public static String getAlertPageId()
    {
        // Holding the set's lock across both the search and the add keeps two callers from taking
        // the same number.
        synchronized(alertPageIds) {

            // get the next pageNum
            int pageNum = getPageNum();

            // quit when we've come back around to the first returned
            int first = pageNum;

            // quit when we find a pageNum that isn't open
            while (alertPageIds.contains (pageNum)) {
                pageNum = getPageNum();
                // Once every number has been tried, the loop stops and the repeated number is
                // handed out anyway, so two alerts can then share one id.
                if (pageNum == first) {

                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn ("SLAlertModel", "getAlertPageId", "Too many open alerts");
                    }
                    break;
                }
            }

            // register page id
            alertPageIds.add(pageNum);

            // return page id
            return ("AlertModel-" + pageNum);
        }
    }

    // constructors
    public SLAlertModel()
    {
        // The page id becomes the component name, and removeMe parses it back into a number.
        super (getAlertPageId());
        setFullscreen(false);
    }

    /**
     * An alert shown on its own named page rather than a numbered "AlertModel-" page.
     */
    public SLAlertModel(String pageName)
    {
        super(pageName);
        setFullscreen(false);
    }

    public SLAlertModel (String title, String prompt, int promptType)
    {
        this();
        setTitle(title);
        setPrompt (prompt, promptType);
    }

    public SLAlertModel (String title, String prompt)
    {
        this(title, prompt, 0);
    }

    protected void initialize()
    {
        setDynamicFeatures (getFeatures());
    }

    protected abstract Feature[] getFeatures();

    public void performDefaultAction()
    {
        removeMe();
    }

    protected SLComponentModel createChildModel(ListItemModel selected)
    {
        // no children
        return null;
    }

    protected void removeMe()
    {
        String pageId = getName();
        // Only numbered pages have a number to free: for "AlertModel-7", 7 is removed from the
        // set so getAlertPageId can hand it out again.
        if (pageId.startsWith("AlertModel-")) {
            pageId = pageId.substring("AlertModel-".length());
            alertPageIds.remove(Integer.valueOf(pageId));
        }
        super.removeMe();
    }
}
