package cip.go4;

import cip.app.Application;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;

/**
 * Defines a model used to display the overview screen. A typical usage is
 * to provide user choices for subsequent scrfeen transitions. The overview
 * mechanism is used to provide onscreen navigation.
 *
 */

public class OverviewModel extends SLTaskModel
{
	/**
	 * Contains the model for the menu that is to segregate further selections for the user,
	 * such as a menu of calls, settings or directories
	 */
	public SLComponentModel topComponent;

	/**
	 * Indicates TRUE if topComponent's model is activated i.e. it's topComponent has been added as 
	 * a child.
	 */
	private boolean activated = false;
	
	/**
	 * Indicates TRUE if the toplevel component should be opened in the foreground. 
	 * FALSE if the component should be opened in the background.
	 */  
	private boolean activateInForeground = true; 
	
	/**
	 * Constructs the model with the specified application and the topcomponent.
	 * @param app the specified application
	 * @param topComponentModel the specified topcomponent
	 */
	public OverviewModel(Application app, SLComponentModel topComponentModel)
	{
		super(app);
		setTopComponent(topComponentModel);
	}
	
	/**
	 * Constructs the model with the specified application and the topcomponent.
	 * @param app the specified application
	 * @param topComponentModel the specified topcomponent
	 * @param activateInFg TRUE if the top component is to be opened in the foreground
	 */
	public OverviewModel(Application app, SLComponentModel topComponentModel, boolean activateInFg)
	{
		this(app, topComponentModel);
		activateInForeground = activateInFg;
	}
	
	/**
	 * Sets if this model is immediately opened in the foreground when it's activated. Other wise it is opened in the background.
	 * @param activateInFg
	 */
	public void activateInForeground(boolean activateInFg)
	{
		activateInForeground = activateInFg;
	}
	
	/**
	 * Specified if the topComponent model is opened in the foreground/background when this overviewModel is activated.
	 * @return TRUE if the top component is to be opened in the foreground.
	 */
	boolean getActivateInForeground()
	{
		return activateInForeground;
	}
	
	/**
	 * Stores the menu model.
	 * 
	 * @param newTopComponent the menu model.
	 */
	public void setTopComponent(SLComponentModel newTopComponent)
	{
		if (newTopComponent == topComponent)	
			return;
		
		SLComponentModel oldTopComponent = null;
		if (topComponent != null)
		{
			oldTopComponent = topComponent;
		}
		// new component gets hooked into hierarchy.
		topComponent = newTopComponent;	// use new top component
		topComponent.setApplicationProxy(getApplicationProxy());
		if (activated)
			activate(); // Set up notification hierarchy and activate menu model
		
		if (oldTopComponent != null)
			removeChild(oldTopComponent);
			
	}

	/**
	 * Determines if a menu item has been set or not.
	 * 
	 * @return true if the menu item was set.
	 */
	public boolean hasTopMenuItemSet()
	{
		return (topComponent != null);
	}
	
	/**
	 * <p>Called when a child is removed.
	 * <p>When the overview model has no children left, it closes itself.
	 * @param name the component's name.
	 */
	public void childRemoved(String name)
	{
		// The overview closes itself once its last child is gone.
		if (!hasChildren())
			closeMe();
	}

	protected void childRemovedNotifyAccessibility(String name)
	{
		childRemoved(name);
	}

	// OVERRIDDEN LIST METHODS **********************************************************************

	protected void featureInvoked(Feature feature, int index)
	{
		
	}

	public void childUpdate(int eventSymbol, Object childId, Object childMessage)
	{
		return ;
	}
	
	//MODEL INITIALIZATION METHODS **********************************************************************

	public void initialize()
	{
	}
	
	/**
	 * Disposes only the top component's hierarchy. The model's own state is left as it is.
	 */
	public void dispose()
	{
		if (topComponent != null)
			topComponent.disposeHierarchyControl();
	}
	

	// MODEL ACTIVATION METHODS **********************************************************************
	
	public void deactivated()
	{
		activated = false;
		// run this in super to update model structures , react to this symbol
		// and also notify children and the view
		super.deactivated();
					
		// we have to get rid of topComponent in both view and model worlds
		if (topComponent != null)
		{
			SLFullDisplay fd = topComponent.getView().getFullDisplay();
	   
			// if it is a menu and has children then the full display should be hidden
			if(topComponent.hasChildren() && fd != null)
				fd.setVisible(false);
		
            topComponent.disposeHierarchyControl();

            // get rid of the menu
			removeChild(topComponent);
			topComponent = null;
		}
		removeAllChildren();
	}

	public void pauseMe()
	{
	}
	
	public void resumeMe()
	{
	}
	
	protected SLComponentModel createChildModel(ListItemModel item)
	{
		return null;
	}
	/**
	 * Adds the top component only once. It is opened only when activateInForeground is true,
	 * otherwise it stays attached in the background.
	 */
	public void activate()
	{
		activated = true;
		// Activate the menu i.e. add the top component as a child of the overview component
	    // only if it wasn't already done 
		if (getChild(topComponent.getName()) == null)
			addChild(topComponent);
		if(activateInForeground)
		{
		openMe();
		openChild(topComponent.getName());
	}
	}
	
	protected Feature[] getFeatures()
	{
		return null;	
	}
}
