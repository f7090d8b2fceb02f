/*
 * Shows a component's list as a context menu through QtProvider. open registers the page in the
 * shared FullDisplayList, but only after initialization, and then pushes the menu. update
 * serializes each list item's makeJsonObject into a JSON array, and the dispose and hide paths
 * close the menu.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.cfg.DeviceInputCapabilities;
import cip.qt.QtProvider;
import cip.sys.SystemManager;
import cip.util.List;

import org.json.simple.JSONArray;

public class SLContextMenuFullDisplay extends SLFullDisplay
{
    public SLContextMenuFullDisplay()
    {
        super ("ContextMenu");
    }
	// implementation of internal methods
	protected void open(boolean isCurrentApp)
	{
		debug ("open", "isInitialized:"+isInitialized);

		// Before initialization, open does nothing, not even register the page.
		if (!isInitialized)
			return;

		FullDisplayList list = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
		// The display list is shared, so it is locked while this page is added or removed.
		synchronized (list) {
			list.add(this);
		}

		update();
	}
	
	public void disposePage()
	{
		FullDisplayList list = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
		synchronized (list)
		{
			list.remove(this);
		}
	
		// hide context menu
		QtProvider.closeContextMenu();
	}
	
	protected void fullDispose()
	{
		FullDisplayList list = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
		synchronized (list)
		{
			// remove from full display list
			list.remove(this);
		}
	
		// hide context menu
		QtProvider.closeContextMenu();
	}

	protected void fullHide()
	{
	    // hide context menu
	    QtProvider.closeContextMenu();
	}
	
	public void update()
	{
		QtProvider.setContextMenu("", getDataListInJson());

		// update currently selected item
		if (!DeviceInputCapabilities.supportsTouch())
			QtProvider.setPageSelectedIndex(getPageId(),
			    view.getModel().getSelectedIndex ());
	}
	
	private void debug (String method, String msg)
	{
		TraceDefaults.debug (getClass().getName(), method, msg);
	}
	
	public String getDataListInJson()
	{
		List list = view.getModel().getList().get();
		// An empty list returns "[]" without building an array.
		if (list.size() == 0)
			return "[]";
		JSONArray jsonArr = new JSONArray();
		for (int i=0; i<list.size(); i++)
		{
			ListItemModel item = (ListItemModel)list.get(i);
			jsonArr.add(item.makeJsonObject());
		}
		return jsonArr.toJSONString();
	}
	
	public void processKeyDown (KeypadKey key)
	{
		// Key presses are ignored by this display.
		;
	}
}
