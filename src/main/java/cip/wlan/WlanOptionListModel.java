package cip.wlan;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;
import cip.util.List;

/**
 * Wlan option list Model class.
 *
 * Displays a option list which can be modified.
 *
 * @see SLEditMenuModel
 */
public abstract class WlanOptionListModel extends SLEditMenuModel implements IPropertyListener
{
	/** The property item for this menu */
   Property itemProperty = null;
   /**
    * The listener proxy is created in initialize and must be removed in dispose, or the queue
    * keeps a reference to this page.
    */
   private Proxy propertyProxy;
   /**
    * Holds the provisional value that existed when the page opened, or -1 if there was none;
    * processCancel restores it.
    */
   private int originalValue =-1;

   /**
    * Initialize the option list page.
    *
    * @param id The constructor must have an id to move between pages.
    */
   public WlanOptionListModel(String id, Property aProperty)
   {
      // set the id
      super(id);

      itemProperty =  aProperty;
      if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
	      // The provisional value must be an Integer; this constructor throws if aProperty is
	      // null.
	      originalValue = ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue();
      }
   }
   
  
   /**
	 * Method called on page creation.
	 * </p>
	 * <p>
	 * Registers the property listener, sets the page title and builds the
	 * list items.
	 * </p>
	 * @see SLEditMenuModel
	 */
	protected void initialize()
	{
		// The listener is wrapped in a queue proxy, so propertyChanged runs through the
		// application queue rather than directly on the caller's thread.
		propertyProxy = (Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),FAMILY);
	      itemProperty.addListener(propertyProxy);
	      
		setPageTitle();
		initMenuItems();
	}
	
	protected abstract void initMenuItems();
	
	protected abstract void setPageTitle();
	
	/**
	 * Method called on page disposal.
	 * </p>
	 * <p>
	 * Removes the property listener and its proxy.
	 * </p>
	 * @see SLEditMenuModel
	 */
	protected void dispose()
	{
		// Removes the listener before removing its proxy, so no change can reach a proxy that is
		// already gone.
		itemProperty.removeListener(propertyProxy);
	      getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
		super.dispose();
	}
	
	
	/**
	 * 
	 * Prepares the features list for this model.
	 *
	 * @return Feature[] the features list associated with this model
	 */
	protected Feature[] getFeatures() {
		// Create the list items
		Feature[] features = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.BACK, 0);
		
		features[0].setEnabled(true);

		return features;
	}
	
	
	
	   /**
	    * Handle feature invoked.
	    *
	    * @param feature Contains the data passed by the selected feature.
	    * @param descendant True if sent by a view.
	    */
	   protected void featureInvoked(Feature feature, int descendant)
	   {
		  //If not editable then display error dialog and return 
		    if(!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName())){
			      // No change is applied to a property that cannot be edited; the page stays open
			      // behind the alert.
			      displayDisabledAlert();
			      return;
			   }
		   
	      if (feature.getData().equals(Features.BACK)) {
	    	  // Back commits the highlighted choice first; processSave then closes the page.
	    	  processSelect();
	    	  processSave();
	      } else {
	    	  super.featureInvoked(feature, descendant);
	      }
	   }
	   
	   /**
	    * process Save command.
	    *
	    */
	   protected void processSave() {
			setSelection();
			
			setModified(false);
			removeMe();
	   }

	   /**
	    * process Cancel command.
	    *
	    */
	   protected void processCancel() {
		   if (itemProperty != null) {
			   // Reverts to the stored value, then puts back any provisional value that existed
			   // before the page opened. Example: opened with provisional 2 and changed to 3,
			   // cancel leaves provisional 2.
			   itemProperty.getProvisionalIF().revertProvisionalValue();
			   if (originalValue != -1) {
				   itemProperty.getProvisionalIF().setProvisionalValue(new Integer(originalValue));
			   }
			   setSelection();
		   }
		   setModified(false);
		   removeMe();
	   }

	   /**
	    * process back feature.
	    *
	    */
	   protected void processBack(Feature feature) {
		   // Remove this model.
		   processCancel();
	   }
	   
	   
	   /**
	    * process Select button.
	    *
	    */
	   protected void processSelect() {
			ListItemModel item = (ListItemModel)getSelectedEntry();
			
			if (itemProperty != null && item != null) {
				// check if the value changed
				Object currentValue = null;
				currentValue = (itemProperty.getProvisionalIF().hasProvisionalValue())? itemProperty.getProvisionalIF().getProvisionalValue(): itemProperty.getPersistentValue();
				// Throws if both the provisional and the persistent value are null.
				TraceDefaults.traceInterface.debug("currentValue is", " ", currentValue.toString());

		    	// The item data must equal the property's value type, such as an Integer, or every
		    	// selection counts as a change.
		    	if (!item.getData().equals(currentValue)) {
			        // Set the property value to reflect the new choice
		    		itemProperty.getProvisionalIF().setProvisionalValue(item.getData());
			        setModified(true);
			        setSelection();
			        notifyUpdateToView(FIELD_LIST);
		        }
		    }
	   }
	
	   /**
	    * Handle selection of the current list item.
	    */
	   public void performDefaultAction()
	   {
		   //If not editable then display error dialog and return 
		    if(!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName())){
			      displayDisabledAlert();
			      return;
			   }
		   
	       int index = getSelectedIndex();
	       // Returns quietly when the list is empty or nothing is highlighted.
	       if (getList().get().size() == 0 || index == -1) 
	      	 return;

			Object item = getListItem(index);

			if (item != null && item instanceof ListItemModel) {
				processSelect();
			}
	   }		   

	   /**
	    * set this selection as the current selection.
	    *
	    */
	   public void setSelection() {
	   	 	List list = getList().get();
	    	
	    	// keep the current selection unless a selected item is found
	    	int index = getSelectedIndex();
	    	// Every item must be an IconListItemModel, so only it gets the checkmark; if several
	    	// match, the last match becomes the selection.
	    	for (int i=0; i<list.size(); i++) {
	    		IconListItemModel li = (IconListItemModel)list.get(i);
	    		if (isSelected(li)) {
	    			index = i;
	    			li.setIcon("checkmark");
	    		} else {
	    			li.setIcon("");
	    		}
	    		updateListItem(li.getIndex());
	    	}   

	    	if (index != getSelectedIndex()) {
	    		setSelectedIndex(index);
	    	} 
	    }
	   
	   /**
	     * judge if the item is selected.
	     *
	     */
	   protected abstract boolean isSelected(ListItemModel item);
	   
	   /**
	    * build selected item label.
	    *
	    */
	   public String getSelectedItemLabel() {
	   	 	// Despite its name, this returns the label of the first enabled item, not the checked
	   	 	// one; it returns "" when none is enabled.
	   	 	int i;
	   	 	
	    	List list = getList().get();
	    	ListItemModel firstSel = null;
	    	
	    	for (i=0; i<list.size(); i++) {
	    		if (((ListItemModel)list.get(i)).isEnabled()) {
	    			firstSel = (ListItemModel)list.get(i);
	    			break;
	    		}
	    	}
	    	
	    	if (firstSel == null) {
	    		return "";
	    	} else {
	    		return firstSel.getLabel();
	    	}
	    }
		
		   /**
	     * Informs the object that a property has changed value. Implement IPropertyListener interface
	     */
	    public void propertyChanged(Property p)
	    {
	    	// Refreshes the checkmark whenever the property changes, including changes made
	    	// elsewhere.
	    	setSelection();
	    }

	    /**
	     * Informs the object that a property has been added. Implement IPropertyListener interface
	     */
	    public void propertyAdded(Property p)
	    {
	        // not used
	    }

	    /**
	     * Informs the object that a property has been removed. Implement
	     * IPropertyListener interface
	     */
	    public void propertyRemoved(Property p)
	    {
	        // not used
	    }
	   
}
