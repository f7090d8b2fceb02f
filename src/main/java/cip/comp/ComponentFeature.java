/*
 * Feature that carries page data (full data, a list of elements and a title) and reports each
 * change to whichever feature managers are attached. Each setter stores its value and, unless its
 * notify flag is false, calls changed(). Passing false lets a caller set several values and notify
 * once.
 */
package cip.comp;

import cip.app.ApplicationFeature;
import cip.app.FeatureManager;
import cip.util.ListValue;

public class ComponentFeature extends ApplicationFeature
{

	public ComponentFeature(String name, boolean enabled, int id,Object data)
	{
		super(name,enabled,id,data);
	}

	public ComponentFeature(String name, boolean enabled, int id,Object data,int mode)
	{
		super(name,enabled,id,data,mode);
	}

	public ComponentFeature(String name, boolean enabled, int id,Object data,int displayIndex,int mode)
	{
		super(name,enabled,id,data,displayIndex,mode);
	}

	protected FeatureManager fullManager;
	private FeatureManager itemManager;

	public void addFullManager(FeatureManager manager)
	{
		fullManager = manager;
	}

	public void removeFullManager()
	{
		fullManager = null;
	}

	public void addItemManager(FeatureManager manager)
	{
		itemManager = manager;
	}

	private Object fullData;

	public void setFullData(Object data)
	{
		setFullData(data, true);
	}

	public void setFullData(Object data, boolean notify)
	{
		fullData = data;
		if (notify)
			changed();
	}

	public Object getFullData()
	{
		return fullData;
	}

	protected ListValue elements;

	public void setElements(ListValue elements)
	{
		setElements(elements, true);
	}

	public void setElements(ListValue elements, boolean notify)
	{
		this.elements = elements;
		if (notify)
			changed();
	}

	/**
	 * Creates an empty list on first read so callers never get null; later reads return that same
	 * list until setElements replaces it.
	 */
	public ListValue getElements()
	{
		if(elements == null){		
			elements = new ListValue();
			elements.get();
			return elements;}
		else
			return elements;
		}
	
	private String title = "";

	public void setTitle(String title)
	{
		setTitle(title, true);
	}

	public void setTitle(String title, boolean notify)
	{
		this.title = title;
		if (notify)
			changed();
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Called by component internals to indicate that some data has changed. Not
	 * to be used by application developers.
	 * 
	 */
	public final void changed()
	{
		// Both managers can be told of one change; the inherited change path runs only when no
		// item manager is attached.
		if (fullManager != null)
			fullManager.featureChanged(this);
		if (itemManager != null)
			itemManager.featureChanged(this);
		else
			super.changed();
	}
}
