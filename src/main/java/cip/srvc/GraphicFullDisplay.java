/*
 * Full-screen display subclass that turns off the title and list and fills in no data in setData.
 */
package cip.srvc;

public class GraphicFullDisplay extends XsiFullDisplay
{

    public GraphicFullDisplay(String pageId)
    {
        super(pageId);
    }

    protected boolean showTitle()
    {
        return false;
    }
    
    protected boolean showList()
    {
        return false;
    }
    
    protected void setData()
    {
    }
}
