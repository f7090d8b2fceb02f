/*
 * Full-screen list display whose left and right keys move the selection five rows at a time,
 * clamped to the first and last row.
 */
package cip.accessories;

import cip.comp.SLFullDisplay;

public class BtContactFullDisplay extends SLFullDisplay
{
	private static final int PAGENUM = 5;

    public BtContactFullDisplay(String pageId)
    {
    	super(pageId);
    }

    protected void setData()
    {
    	
    }
    protected void left()
    {
    	if (view.getModel().getSize() <= 0)
            return;
    	int curIndex = view.getModel().getSelectedIndex();
        if (curIndex > PAGENUM)
            view.getModel().setSelectedIndex(curIndex - PAGENUM);
        else
            view.getModel().setSelectedIndex(0);
    }
    protected void right()
    {
    	if (view.getModel().getSize() <= 0)
            return;
    	int curIndex = view.getModel().getSelectedIndex();
        // With 12 rows, right moves 3 to 8 but 7 to 11, the last row. Left moves 7 to 2, and any
        // index up to 5 moves to 0.
        if (curIndex < view.getModel().getSize() - PAGENUM)
            view.getModel().setSelectedIndex(curIndex + PAGENUM);
        else
            view.getModel().setSelectedIndex(view.getModel().getSize() - 1);
    }

}
