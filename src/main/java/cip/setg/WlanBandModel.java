package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * A modal either task interface for allowing the user to
 * change an Integer property.
 */
public class WlanBandModel extends SLEditMenuModel
						   implements IPropertyListener {

    /**
     * Never replaced after construction, so every use below reads the property passed to the
     * constructor; some paths check it for null and others do not.
     */
    Property itemProperty = null;

	private IPropertyListener.Proxy propertyProxy;

	/** The feature group for this screen */
    Feature featureSet[] =
		new Feature[4];

   /** Called on destruction of this model to clean-up resources. */
	protected void dispose() {
	   // The proxy comes from initialize(), so dispose must follow initialize; it is removed from
	   // the property before the queue manager drops it.
	   itemProperty.removeListener(propertyProxy);
	   getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

	   super.dispose();
	}


   protected void processSave() {
		TraceDefaults.traceInterface.debug(getClass().getName(), "?",
	        "processSave");

		// Runs before the commit, so item states reflect the provisional value, which becomes
		// persistent on the next lines.
		setSelection();

		if (itemProperty != null) { // Make sure item property is not null
	     if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
		    // commit the provional value
		    itemProperty.getProvisionalIF().commitProvisionalValue();
	     }
		}
		// Cleared before removal so the page leaves nothing marked modified.
		setModified(false);
		removeMe();
	}

   protected void processCancel() {
		if (itemProperty != null) {
	        // Revert comes before setSelection so the enabled item goes back to the one matching
	        // the persistent value.
	        itemProperty.getProvisionalIF().revertProvisionalValue();
	        setSelection();
		}

        setModified(false);
		removeMe();
	}


	/**
	 * Override this handler if sub-class needs to do custom processing
	 * of the <Back> event. By default, the page is simply removed from
	 * the MVC framework.
	 * @param feature the CIP feature that caused this event
	 * @see cip.go4.Features
	 */
    protected void processBack(
        cip.app.Feature feature) {
		processCancel();
	}



/**
	 * Process a select event for this ISAW98200101 form.
	 * <Select> on this form causes the disabling of the last selected
	 * item and enabling the currently selected item.
     *
     * Enable/Disable feature and other GUI elements as necessary.
	 */
   protected void processSelect() {
		// Fetched before the null check; an empty selection would fail at the equals call below.
		ListItemModel selectedEntry =
		  (ListItemModel) getSelectedEntry();

		if (itemProperty == null) // Make sure item property is not null
			return;

		Object current = null;
		if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
		     current =
			itemProperty.getProvisionalIF().getProvisionalValue();
		}
        else {
		    current = itemProperty.getPersistentValue();
		}

		// Compares with the provisional value when one exists, else the persistent one, so
		// reselecting the shown value changes nothing.
		if (!selectedEntry.getData().equals( current )) {
   			itemProperty.getProvisionalIF().setProvisionalValue(
				selectedEntry.getData());

			setModified(true);
            setSelection();

            // The same update code 8 is sent after select and after revert.
            notifyUpdateToView(FIELD_LIST);
		}
	}


	   /**
	 * Process a revert event for this form.
	 * <Revert> on this form drops the provisional value and restores
	 * the selection of the persistent value.
     */
 	protected void processRevert() {
		if (itemProperty != null) {
	        itemProperty.getProvisionalIF().revertProvisionalValue();
	        setSelection();
		}

        setModified(false);

        notifyUpdateToView(FIELD_LIST);
	}

	/**
	 * Called when a feature occurs. This is passed before the
	 * hosting controller looks at it, so a view can control
	 * feature handling if necessary.
	 * @see cip.app.AbstractController#featureInvoked(Feature)
	 */
 	protected void featureInvoked(
		Feature feature, int virtualNum) {

		// Every feature, even Cancel, is refused while the mediator reports the property as not
		// editable; a null property here would throw.
		if (!SettingsMediatorFactory.getMediator().isEditable(
					itemProperty.getName())) {
			displayDisabledAlert();
				return;
		}

		if (feature.getData().equals(Features.SELECT)) {
			processSelect();
		}
		else if (feature.getData().equals(Features.SAVE)) {
			processSave();
		}
		else if (feature.getData().equals(Features.CANCEL)) {
			processCancel();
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

		if (!SettingsMediatorFactory.getMediator().isEditable(
					itemProperty.getName())) {
			displayDisabledAlert();
				return;
		}

	  	int selectedIndex = getSelectedIndex();
      	// Guards against an empty list or no selection, both shown as index -1 or size 0.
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

	/** Construct the internal helper object.
	**/
   		public WlanBandModel(
		String name,
		Property p) {

		super(name);

		itemProperty = p;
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

        setTitle(PhraseTags.getPhraseText(3719));

		List list = new DoublyLinkedList();

		ListItemModel itemModel = new ListItemModel(
	      0, "band_auto", 0,
	        PhraseTags.getPhraseText(3652),
	        "Auto", null, false,true);
	// The data values 0, 1 and 2 are what processSelect writes into the property; isSelected picks
	// the checked item by id through WlanBandConfigProperty instead.
	itemModel.setData( new Integer(0));
	list.add(itemModel);

		itemModel = new ListItemModel(
	      0, "band_24", 1,
	      PhraseTags.getPhraseText(3648),
	      "2.4GHz", null, true,true);
	itemModel.setData( new Integer(1));
	list.add(itemModel);

		itemModel = new ListItemModel(
	      0, "band_50", 2,
	      PhraseTags.getPhraseText(3649),
	      "5GHz", null, false,true);
	itemModel.setData( new Integer(2));
	list.add(itemModel);


        setMenuItems(list.toArray());

        // Must follow setMenuItems, since setSelection walks the list just installed.
        setSelection();

        // Initialize the dynamic features
        setDynamicFeatures(getFeatures());
	}


    /** Create, if necessary and return static and dynamic feautres.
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

          featureSet[2] = null; // No Backspace
          featureSet[3] = Features.createApplicationFeature(
			 Features.SELECT,
			 0);

	      // Save is enabled only after a change; Select is gated by the same flag, and only while
	      // the selected entry matches the current value.
	      boolean enableFlag = isModified();

	      featureSet[1].setEnabled(enableFlag);

		ListItemModel selectedEntry = (ListItemModel) getSelectedEntry();

	      if (isSelected(selectedEntry)) {
	   		featureSet[3].setEnabled(enableFlag);
		}
		return featureSet;
	}

	/**
	 * Enables exactly the item(s) matching the current value and disables the rest, so
	 * getSelectedItemLabel can find the chosen one by its enabled flag.
	 */
	public void setSelection() {
		List list = getList().get();

		for(int i=0; i<list.size(); i++) {
	   		ListItemModel entry = (ListItemModel) list.get(i);

			if (isSelected(entry))
				entry.setEnabled( true );
			else
				entry.setEnabled( false );

			updateListItem( entry.getIndex() );
		}
	}

	private boolean isSelected(ListItemModel entry)
	{
		boolean result = false;
		WlanBandConfigProperty prop = null;

		if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
			     // A provisional value is wrapped in a fresh WlanBandConfigProperty so its band
			     // tests can be asked; else the property itself must be a WlanBandConfigProperty
			     // or the cast fails.
			     prop = new WlanBandConfigProperty(
				  (Integer)itemProperty.getProvisionalIF().getProvisionalValue() );
		} else {
			     prop = (WlanBandConfigProperty) itemProperty;
		}

		if ("band_24".equals(entry.getId())) {
			 if (prop.is24BandOnly() )
			 	result = true;
		} else if ("band_50".equals(entry.getId())) {
			 if (prop.is50BandOnly())
			 	result = true;
		} else if ("band_auto".equals(entry.getId())) {
			 if (prop.isAutoBand())
			 	result = true;
		}

   		// An id matching none of the three returns false, leaving that item disabled.
   		return result;
	}


	/**
	 * Returns the first enabled item's label, or an empty string if none is enabled.
	 */
	public String getSelectedItemLabel() {
         ListItemModel ret = null;
		 List list = getList().get();

		 for(int i=0; i<list.size(); i++) {
	        if ( ((ListItemModel)list.get(i)).isEnabled() ) {
		       ret = (ListItemModel) list.get(i);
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
    public void propertyChanged(Property p) {
		// Keeps item states in step with outside changes to the property.
		setSelection();
	}

    /**
     * Called when the property was added.
     * This only applies to properties in a list dynamically.
     *
     * @param p the property that was added
     */
    public void propertyAdded(Property p) {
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
