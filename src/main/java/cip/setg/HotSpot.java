/*
 * Shows a HotSpot settings screen as the top component of an overview container, toggled by its
 * application feature. Each invocation goes to hotspot, which closes the app when it has focus,
 * builds a new top model and raises it when inactive, and only raises it when active but
 * unfocused. The overview model and view are created on the first build and reused afterwards with
 * the new top item. isDataUnsaved walks the current model tree and asks the settings mediator
 * whether any edit item is modified.
 */
package cip.setg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;

/**
 * HotSpot is the HotSpot Application.
 * 
 *
 */
public class HotSpot extends SLApplication
{
	HotSpotModel topItem;
	private SLApplicationFeature feature = 
        new SLApplicationFeature( "HOTSPOT", 2, 
				true, 0, null,  0);

	protected final void setHelpIds(){}
	
    protected final boolean myAppLoad()
    {
    	return true;
    }

    protected final void myAppUnload()
    {
    }
    
    protected boolean onPreload()
    {
		// The settings mediator is initialized only when the base preload succeeds; the base
		// result is returned either way.
		boolean ok = super.onPreload();
		 if (ok)
		 {
		     SettingsMediatorFactory.getMediator().initialize();
		 }
		return ok;
    }

    /**
     * Set up to handle the focus.
     */
    protected void onGotFocus(ApplicationEnvironment ae)
    {
    	super.onGotFocus(ae);
    }
    
    protected String getApplicationId()
    {
        return "Cisco/HotSpot";

    }

    protected String getResourceName()
    {
    	return null;
    }

    protected final Object getDynamicFeatureBundle()
    {
    	return null;
    }

	protected SLApplicationFeature getApplicationFeature() 
	{
	        return feature;
	}
	
    protected void featureInvoked(Feature feature, int data)
    {
    	hotspot();
    }
    
    protected void hotspot()
    {
        if( isInFocus() )
        {
        	requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        else if( !isActive() )
        {
    	    createTopModel();
    	    overviewModel.setTopComponent( topItem );
	        raise();
        }
        else
            raise();
    } 

	private void createTopModel()
	{	
		// Each open from the inactive state replaces topItem with a new model.
		topItem = new HotSpotModel();
		SLComponentView hotSpotModelView = new SLComponentView(topItem, new SLFullDisplay(""));
		// The container and its view are created once; later opens only swap in the new top item.
		if(theTaskContainer == null)
		{
			theTaskContainer = new OverviewModel(this, topItem);
			overviewView = new OverviewView((OverviewModel)theTaskContainer, new SLFullDisplay(""));
			overviewModel = (OverviewModel)theTaskContainer;
			theTaskContainer.initialize();
		}
		else
		{
			((OverviewModel)theTaskContainer).setTopComponent(topItem);
		}
	}
	
	public boolean isDataUnsaved()
	{
		// Returns false before the first open, since topItem is still null then.
		return isModelModified(topItem);
	}
	
	/**
	 * Checks edit items in order; each submenu is searched until a modified item is found, so
	 * later siblings are checked too.
	 */
	private boolean isModelModified(SLComponentModel parent)
	{
		if(parent != null)
		{
			Object[] childrenObjects = parent.getChildrenObjects();
			
			// Edit items are checked by name with the mediator and menus are searched recursively;
			// the first modified item found returns true.
			for(int i=0; i<childrenObjects.length; i++)
			{
				if (childrenObjects[i] instanceof cip.comp.SLEditMenuModel)
				{
					SLEditMenuModel itemModel = (SLEditMenuModel)childrenObjects[i];
					if(SettingsMediatorFactory.getMediator().isModified(itemModel.getName()))
					{
						return true;
					}
				}
					
				if(childrenObjects[i] instanceof SLMenuModel)
				{
					SLMenuModel menuModel = (SLMenuModel)childrenObjects[i];
					if(isModelModified(menuModel))
					{
						return true;
					}
				}
			}
		}
		return false;
	}	

    public  boolean isShownInRunningApps()
    {
    	return true;
    }

	public final int getBundleId() 
	{
			// No Implementation   
           return 0;
    }
}
