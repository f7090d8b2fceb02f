package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanEAPTLSModel extends SLEditMenuModel
                                            implements  IPropertyListener {

     /** The page ID. */
    static final String pageId = "EapTlsConfig";

	/** The static and dynamic Features used by the view */
	private Feature featureSet[] =
	     new Feature[4];

    /**
     * The constructor casts its argument, so a property that is not an IntegerProperty fails at
     * construction.
     */
    IntegerProperty itemProperty = null;

	private IPropertyListener.Proxy propertyProxy;


	/** Construct the internal helper object.
	***/
    public WlanEAPTLSModel(Property p)
	{
		super(pageId);
		itemProperty = (IntegerProperty)p;
   	}

	/** Called on destruction of this model to clean-up resources. */
	protected void dispose() {
	   itemProperty.removeListener(propertyProxy);
	   getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

	   super.dispose();
	}


	protected void processBack(cip.app.Feature feature)	{
  	    // Back drops any pending choice, so leaving this way never keeps it.
  	    if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
              itemProperty.getProvisionalIF().revertProvisionalValue();
		}
        removeMe();
	}

	protected void processSelect()
    {

		// Make sure item property is not null
		 ListItemModel selectedEntry= (ListItemModel) getSelectedEntry();
		 if (itemProperty == null) {
			return;
		 }

         Object current = null;
		 if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
		     current = itemProperty.getProvisionalIF().getProvisionalValue();
         } else {
		     current = itemProperty.getPersistentValue();
		 }

	     // Only a real change writes the provisional value and refreshes items, features and view.
	     if (!selectedEntry.getData().equals( current )) {

    	    itemProperty.getProvisionalIF().setProvisionalValue(selectedEntry.getData());

		    setSelection(); // Need to update Enabled or Disabled state for each item.
            // Refreshed here because Save's enabled state depends on whether a provisional value
            // exists.
            setDynamicFeatures(getFeatures());

		    notifyUpdateToView(FIELD_LIST);
         }

	}


    private void processSave() {

           if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
				// Commit the provisional value
			    itemProperty.getProvisionalIF().commitProvisionalValue();
		   }
           setDynamicFeatures(getFeatures());
	       removeMe();
	}

	/**
	 * Called when a feature occurs. This is passed before the
	 * hosting controller looks at it, so a view can control
	 * feature handling if necessary.
	 * @see cip.app.AbstractController#featureInvoked(Feature)
	 */
 	protected void featureInvoked(
		Feature feature, int virtualNum) {

      // Cancel removes the page and reverts any pending choice, like Back.
      if (feature.getData().equals(Features.CANCEL)) {
			processBack(feature);
		}
		else if (feature.getData().equals(Features.SAVE)) {
 			processSave();
		} else {
			super.featureInvoked(feature, virtualNum);
		}
	}


	/**
	 * Called to perform the default action for a menu item.
	 * It will prompt the menu item to perform the default action
	 * only if a menu item actually exists at the current selection-
	 * if the current focus is in the display area of the menu model
	 * then no action will be performed.
	 */
	public void performDefaultAction() {

	 	int selectedIndex = getSelectedIndex();
      	if( getList().get().size() == 0 ||
      		selectedIndex == -1 ) {
    		// no menu items - do nothing
      		return;
      	}

		Object item = getListItem(selectedIndex);
		if (item != null && item instanceof ListItemModel ) {
			processSelect();
		}
	}

	/** Override the init() method.
	***/
	protected void initialize() {

        propertyProxy =
				(IPropertyListener.Proxy)getApplicationProxy().
				getQueueManager().
				createProxy(new IPropertyListener.Dispatcher(this),
					IPropertyListener.FAMILY);
		itemProperty.addListener(propertyProxy);


        setTitle(PhraseTags.getPhraseText(3722));

	    List list = new DoublyLinkedList();

		ListItemModel itemModel = new ListItemModel(
	       0, "Manufacturing installed", 0,
	       PhraseTags.getPhraseText(3735),
	       "Manufacturing installed", null, false,true);
		// These data values are what isSelected compares against the property's integer value.
		itemModel.setData( new Integer(0));
		list.add(itemModel);

		itemModel = new ListItemModel(
		   0, "User installed", 1,
		   PhraseTags.getPhraseText(3736),
		   "User installed", null, true, true);
		itemModel.setData( new Integer(1));
		list.add(itemModel);

        setMenuItems(list.toArray());

        setSelection();  // Need to update Enabled or Disabled state for each item.

        // Initialize the dynamic features
        setDynamicFeatures(getFeatures());
	}


    /** Create, if necessary and return static and dynamic features.
	@see cip.app.AbstractController#getFeatures
     */
  	protected Feature[] getFeatures() {

		featureSet[0] = Features.createApplicationFeature(
	    				Features.CANCEL,
	    				0);

		featureSet[0].setEnabled(true);

		featureSet[1] = Features.createApplicationFeature(
	  	 			Features.SAVE,
	  				0);


	  	// Save is enabled only while a provisional value is pending.
	  	featureSet[1].setEnabled(
	  		 itemProperty.getProvisionalIF().hasProvisionalValue());

		featureSet[2] = null; // No Backspace
		featureSet[3] = null; // No Forward/Backward

		return featureSet;
	}

    public void setSelection()
	{
		List list = getList().get();

		for(int i=0; i<list.size(); i++) {
	   		ListItemModel itemModel = (ListItemModel) list.get(i);

			if (isSelected(itemModel))
				itemModel.setEnabled( true );
			else
				itemModel.setEnabled( false );

			updateListItem( itemModel.getIndex() );
		}
	}

	private boolean isSelected(ListItemModel selectedEntry)
	{
		IntegerProperty prop = null;

		if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
			     // A provisional value is wrapped in a temporary IntegerProperty so isEqual can
			     // compare it with the item data.
			     prop = new IntegerProperty(
				  ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
		} else {
			     prop = itemProperty;
		}

		return (prop.isEqual(selectedEntry.getData()));
	}


	/**
	 * Returns the first enabled item's label, or an empty string when none is enabled.
	 */
	public String getSelectedItemLabel()
	{
         ListItemModel ret = null;
		 List slist = getList().get();

		 for(int i=0; i<slist.size(); i++) {
	        if ( ((ListItemModel)slist.get(i)).isEnabled() ) {
		       ret = (ListItemModel) slist.get(i);
		       break;
		 	}
		  }

		if (ret == null)
			return "";
		else
			return ret.getLabel();

    }

    /**
     * Called when the property value changes.
     *
     * @param p the property that changed
     */
    public void propertyChanged(Property p)
	{
		setSelection();
	}

    /**
     * Called when the property was added.
     * This only applies to properties in a list dynamically.
     *
     * @param p the property that was added
     */
    public void propertyAdded(Property p)
	{
	}

    /**
     * Called when the property was removed.
     * This only applies to properties in a list dynamically.
     *
     * @param p the property that was removed.
    */
    public void propertyRemoved(Property p) {
	}

}
