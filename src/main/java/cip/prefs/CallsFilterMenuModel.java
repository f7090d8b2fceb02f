/*
 * Shows the call-filter choices as a selectable menu and keeps it in sync with the line-filter
 * properties and the session manager. Each row carries a filter index: -1 for All Calls, 0 for the
 * default filter, positive values for entries from the available-indexes property, and -2 for the
 * trailing create-filter row. `initialize` builds the list and registers the property and session
 * listeners, and `dispose` removes them. `activated` rebuilds the rows and highlights the selected
 * one. The row's enabled flag marks the chosen filter; `makeSelection` sets it by writing the
 * selected-index property, and `processPropertyChanged` sets it again when that property changes.
 * Edit, view and the two create paths all open a child edit model through `activate`.
 */
package cip.prefs;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.List;

/**
 * The menu also listens to session status events so it can rebuild its rows or close the
 * application.
 */
final class CallsFilterMenuModel extends SLMenuModel implements SessionManagerListener {

	static final String pageId = "CallNotificationMenu";

	private IPropertyListener thePropertyListener;

	private SessionManagerImpl sessionMgr = null;

	private PropertyManagerServices propertyManager;

	/**
	 * The title and prompt come from localized phrase tags, so the visible text depends on the
	 * current language.
	 */
	public CallsFilterMenuModel() {
		super(pageId, SLComponentTypeAccessibility.TYPE_SELECTION);

		setTitle(PhraseTags.getPhraseText(4772));
		setPrompt(PhraseTags.getPhraseText(4778));
	}

	/**
	 * `theList` is assigned before `buildCallsFilterMenu`, because the build appends rows to it.
	 */
	protected void initialize() {


		propertyManager = SystemManager.getPropertyManager();
		// Only `propertyChanged` is forwarded; added and removed notifications are ignored.
		thePropertyListener = new IPropertyListener() {

			public void propertyChanged(final Property prop) {
				processPropertyChanged(prop);
			}

			public void propertyRemoved(Property property) {

			}

			public void propertyAdded(Property property) {

			}
		}; // end anonymous thePropertyListener

		theList = getList();
		buildCallsFilterMenu();

		// listen for changes to the selected filter and to the filters themselves
		propertyManager.addListener(thePropertyListener, "device.prefs.linefilter.selectedindex");
		// The wildcard registration covers the per-filter properties, so renames and line changes
		// of any filter reach `processPropertyChanged`.
		propertyManager.addListener(thePropertyListener, "device.prefs.linefilter*");
		sessionMgr = SessionManagerImpl.getInstance();
		sessionMgr.addListener("EVENT_STATUS_CHANGE", this);
		// Soft keys are chosen from the row that is highlighted at this point.
		setDynamicFeatures(getFeatures());

	}

	/**
	 * Opened rows get an edit model keyed by the row's filter index and current label, with a menu
	 * display attached before it is returned.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		CallsFilterMenuItemData itemData = (CallsFilterMenuItemData) item.getData();
		CallsFilterEditModel editModel = new CallsFilterEditModel(itemData.getFilterIndex(), itemData.getFilterLabel());
		new SLComponentView(editModel, new SLMenuFullDisplay(""));
		return editModel;
	}

	/**
	 * Rebuilds every row from the property manager and returns the position of the first enabled
	 * row, or 0 if none is enabled. The order is fixed: All Calls first, the default filter only
	 * when it has lines, then each available filter in list order, and create-filter last.
	 */
	private int buildCallsFilterMenu(){
		long filterSelected = ((LongProperty) propertyManager.getProperty("device.prefs.linefilter.selectedindex")).getValue();
		long availableFilter;

		CallsFilterMenuItemModel model = null;

		// Clearing first means a repeated rebuild never leaves duplicate rows.
		removeAllElements();

		//build the All Calls Menu
		model = new CallsFilterMenuItemModel(20, PhraseTags.getPhraseText(3426),
				new CallsFilterMenuItemData(-1L, PhraseTags.getPhraseText(3426), PhraseTags.getPhraseText(4779)));
		
		// Only the row whose index equals the stored selected index is enabled, which marks it as
		// the chosen filter.
		if(filterSelected == -1L){
			model.setEnabled(true);
		} else {
			model.setEnabled(false);
		}
		theList.addLast(model);

		//Build the Default Menu
		AllCallsFilterProperty defaultProperty = (AllCallsFilterProperty)propertyManager.getProperty(
				AllCallsFilterProperty.getPropertyName(0L));
		// A default filter without lines is left out entirely. This is why later code checks
		// position 1 before treating it as the default row.
		if(defaultProperty.hasLines()){
			model = new CallsFilterMenuItemModel(20, PhraseTags.getPhraseText(4770),
					new CallsFilterMenuItemData(0L, PhraseTags.getPhraseText(4770), PhraseTags.getPhraseText(4780)));
			if(filterSelected == 0L){
				model.setEnabled(true);
			} else {
				model.setEnabled(false);
			}
			theList.addLast(model);
		}

		//Build the Available Filter Menu
		AllCallsAvailableFilterProperty availablePropery = 
				(AllCallsAvailableFilterProperty)propertyManager.getProperty(
						"device.prefs.linefilter.availableindexes");
		List availableFilterList = availablePropery.getAvailableFilterList();
		AllCallsFilterProperty filterProperty;
		for(int i=0; i< availableFilterList.size(); i++){
			// The available list holds `Long` values, which are unboxed to compare with the
			// selected index.
			availableFilter = ((Long)availableFilterList.get(i)).longValue();
			filterProperty = 
				(AllCallsFilterProperty)propertyManager.getProperty(
						AllCallsFilterProperty.getPropertyName(availableFilter));
			model = new CallsFilterMenuItemModel(20, filterProperty.getFilterName(),
						new CallsFilterMenuItemData(filterProperty.getFilterIndex(), filterProperty.getFilterName(), null));
			if(filterSelected == availableFilter){
				model.setEnabled(true);
			} else {
				model.setEnabled(false);
			}
			theList.addLast(model);
		}
		
		//build the create filter option
		CallsFilterMenuItemModel createModel = new CallsFilterMenuItemModel(20, 
				PhraseTags.getPhraseText(4771),
				new CallsFilterMenuItemData(-2L, PhraseTags.getPhraseText(4771), null));
		// The create row has index -2 and is always last, so new filters are inserted at
		// `getSize()-1`, just before it.
		theList.addLast(createModel);
		
		// For example, if the default filter is selected and it has lines, rows 0 and 1 are All
		// Calls and Default, so the loop returns 1.
		int selectedIndex = 0;
		//highlight to the current selected menu
		for(int i=0; i<this.getSize(); i++){
			if(((CallsFilterMenuItemModel)getListItem(i)).isEnabled()){
				selectedIndex = i;
				break;
			}
		}
		return selectedIndex;
	}

	protected boolean isInFocus() {
		return proxy.isAppInFocus();
	}


	/**
	 * A change to the selected index moves the enabled mark. Any other line-filter property is
	 * treated as an `AllCallsFilterProperty` whose name and line state update the rows in place.
	 */
	public void processPropertyChanged(final Property prop) {
		if(prop.getName().equals("device.prefs.linefilter.selectedindex")){
			long selectedIndex = ((LongProperty) prop).getValue();
			// Indexes of -2 or below match no selectable filter and are ignored.
			if(selectedIndex > -2L){
				//modify the selected property
				for(int i=0; i< getSize(); i++){
					CallsFilterMenuItemModel model = 
						(CallsFilterMenuItemModel)getListItem(i);
					if(selectedIndex == ((CallsFilterMenuItemData)model.getData()).getFilterIndex()){
						model.setEnabled(true);
					} else {
						model.setEnabled(false);
					}
				}
				notifyUpdateToView(FIELD_LIST);
			}
			
		} else if(prop.getName().startsWith("device.prefs.linefilter")){
			//update the changes
			long changedFilterIndex = ((AllCallsFilterProperty)prop).getFilterIndex();
			String changedFilterName = ((AllCallsFilterProperty)prop).getFilterName();
			
			// Each row with the same filter index gets the new name as its stored label, displayed
			// label and label value.
			for(int i=0; i< getSize(); i++){
				CallsFilterMenuItemModel model = 
					(CallsFilterMenuItemModel)getListItem(i);
				CallsFilterMenuItemData modelData = ((CallsFilterMenuItemData)model.getData());
				if(changedFilterIndex == modelData.getFilterIndex()){
					modelData.setFilterLabel(changedFilterName);
					model.setLabel(changedFilterName);
					model.setLabelValue(changedFilterName);
				}

			}
			// The highlight is saved so it can be moved when a row is inserted or removed above
			// it.
			int currentSelection = this.getSelectedIndex();
			int updatedCurrentSelection = currentSelection;
			//remove the default list item
			if(changedFilterIndex == 0L 
					&& !((AllCallsFilterProperty)prop).hasLines()){
				//remove the default filter option
				CallsFilterMenuItemModel model = 
					(CallsFilterMenuItemModel)getListItem(1);
				// Position 1 is removed only if its label is the default phrase. When the default
				// row is already absent, position 1 holds some other row, which must be kept.
				if(model.getLabel().equals(PhraseTags.getPhraseText(4770))){
					removeListItem(model, true, 0);
					notifyUpdateToView(FIELD_REPLACE_LIST);
					// Removing row 1 shifts later rows up, so a highlight at 3 becomes 2.
					updatedCurrentSelection = currentSelection-1;
				}
			} else if(changedFilterIndex == 0L ){
				//add the default entry if it is missing
				CallsFilterMenuItemModel model = 
					(CallsFilterMenuItemModel)getListItem(1);
				CallsFilterMenuItemData modelData = ((CallsFilterMenuItemData)model.getData());
				// If position 1 is not index 0, the default row is missing, so it is reinserted
				// there, unselected, and the highlight shifts down by one.
				if(modelData.getFilterIndex() != 0L){
					model = new CallsFilterMenuItemModel(20,
							PhraseTags.getPhraseText(4770),
							new CallsFilterMenuItemData(0L,
									PhraseTags.getPhraseText(4770), PhraseTags.getPhraseText(4780)));
					model.setEnabled(false);
					addListItem(model, 1);
					notifyUpdateToView(FIELD_REPLACE_LIST);
					updatedCurrentSelection = currentSelection+1;
				}
			} else {
				notifyUpdateToView(FIELD_LIST);
			}
				
			// A highlight at 0 (All Calls) sits above position 1 and is left where it is.
			if(currentSelection != 0 && currentSelection != updatedCurrentSelection){
				setSelectedIndex(updatedCurrentSelection);
			}
			
					
		}
	}


	/**
	 * The selected row is applied only if it is a real list item.
	 */
	public void performDefaultAction() {
		Object item = getListItem(getSelectedIndex());
		if (item != null  && item instanceof ListItemModel) {
			makeSelection();
		}
	}

	public void performOneTapDefaultAction() {

	}

	protected void featureInvoked(cip.app.Feature feature, int index) {

		// Soft-key data decides the action, and any other key falls through to the superclass.
		if(feature.getData().equals(Features.EDIT) ) edit();
		else if(feature.getData().equals(Features.SELECT) )	makeSelection();
		else if (feature.getData().equals(Features.DUPLICATE) ) duplicateFilter();
		else if (feature.getData().equals (Features.DELETE) )	deleteFilter();
		else if (feature.getData().equals (Features.VIEW) ) viewFilter();
		else super.featureInvoked(feature, index);

	}

	/**
	 * The first activation opens the menu; later ones run the superclass default action on the
	 * highlighted row.
	 */
	protected void activate(int index) {
		if(!opened) {
			openMe();
		}
		else {
			super.performDefaultAction();
		}
	}

	/**
	 * Each activation discards the existing rows and rebuilds them, so changes made in a child
	 * screen show up on return, and then the chosen filter is highlighted.
	 */
	protected void activated(int select) {

		super.activated(select);
		
		select = buildCallsFilterMenu();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		setSelectedIndex(select);

	}

	/**
	 * The copy is inserted just before the create row, then highlighted and opened for editing. A
	 * null result triggers the limit alert only when the manager reports the limit reached;
	 * otherwise nothing happens.
	 */
	private void duplicateFilter(){
		long filterIndex = ((CallsFilterMenuItemData)
		((CallsFilterMenuItemModel)getListItem(getSelectedIndex())).getData()).getFilterIndex();
		AllCallsFilterProperty newFilter = AllCallsFilterManager.getInstance().duplicateFilter(filterIndex);
		if(newFilter != null){
			addListItem(new CallsFilterMenuItemModel(20, 
		 			newFilter.getFilterName(),
		 			new CallsFilterMenuItemData(newFilter.getFilterIndex(), newFilter.getFilterName(), null)), getSize()-1);
			setSelectedIndex(getSize() - 2);
			activate(getSize() - 2);
		} else if (AllCallsFilterManager.getInstance().isFilterUptoLimit()) {
			this.alertMsg(PhraseTags.getPhraseText(4781), PhraseTags.getPhraseText(4782));
		}
	}

	private void deleteFilter(){
		alertDelete();
	}

	private void alertDelete() {
		String promptText =  PhraseTags.getPhraseText(4784);
		String bodyTitle = PhraseTags.getPhraseText(4783);
		
		// Confirmation alert for deleting the highlighted filter, shown as a child of this menu.
		SLAlertModel alertModel = new SLAlertModel(promptText, bodyTitle) {

			protected Feature[] getFeatures() {
				// The array has three slots; slot 0 is left empty, and Cancel and Delete occupy
				// slots 1 and 2.
				Feature[] sets = new Feature[3];
				sets[0]=null;
				sets[1]=Features.createApplicationFeature(Features.CANCEL);
				sets[1].setMode(0);
				sets[2]=Features.createApplicationFeature(Features.DELETE);
				return sets;
			}

			protected void featureInvoked(Feature feat, int ordinal) {

				if (feat.getData().equals(Features.CANCEL) ) removeMe();
				else if (feat.getData().equals(Features.DELETE))	{
					// The parent's highlight at the time of the key press identifies the filter to
					// delete.
					int deletedIndex = ((SLMenuModel)getParent()).getSelectedIndex();
					long deleteFilterIndex =  ((CallsFilterMenuItemData)
					((CallsFilterMenuItemModel)((SLMenuModel)getParent()).getListItem(deletedIndex)).getData()).getFilterIndex();
					AllCallsFilterManager.getInstance().deleteFilter(deleteFilterIndex);
					// If the deleted filter was the active one, the manager switches back to the
					// default filter.
					if(deleteFilterIndex ==
								((LongProperty)propertyManager.getProperty("device.prefs.linefilter.selectedindex")).getValue() ){
						
						AllCallsFilterManager.getInstance().selectDefaultFilter();
					}
					// After closing, the highlight moves to the row above the deleted one;
					// deleting row 3 highlights row 2.
					removeMe();
					//select the previous one
					onSelectFiterItem(deletedIndex-1);
				}
			}//end featureInvoked
		};//end anonymous SLAlertModel

		new SLComponentView(alertModel, new SLFullDisplay("")).setModel(alertModel);
		addChild(alertModel);
		// make alert active
		openChild(alertModel.getName());

	}

    /**
     * Used by the delete alert to set the highlighted item
     * after calling SLAlertModel.removeMe().
     * @param newIndex   the new index to be selected.
     */
    protected final void onSelectFiterItem(int newIndex) {
        setSelectedIndex(newIndex);
    }

	/**
	 * One-button alert that only closes itself when OK is pressed.
	 */
	private void alertMsg(String title, String message) {

		SLAlertModel alertModel = new SLAlertModel(title, message) {

			protected Feature[] getFeatures() {
				Feature[] sets = new Feature[3];
				sets[0]=null;
				sets[1]=null;
				sets[2]=Features.createApplicationFeature(Features.OK);
				sets[2].setMode(0);
				return sets;
			}

			protected void featureInvoked(Feature feat, int ordinal) {

				if (feat.getData().equals(Features.OK) ) removeMe();

			}//end featureInvoked
		};//end anonymous SLAlertModel

		new SLComponentView(alertModel, new SLFullDisplay("")).setModel(alertModel);
		addChild(alertModel);
		// make alert active
		openChild(alertModel.getName());
	}

	/**
	 * View and edit behave the same: both open the highlighted row through `activate`.
	 */
	private void viewFilter(){
		int index = getSelectedIndex();
		Object item = getListItem(index);
		if (item != null  && item instanceof ListItemModel) {
			 activate(index);
		}
	}

	private void edit() {
		int index = getSelectedIndex();
		Object item = getListItem(index);
		if (item != null  && item instanceof ListItemModel) {
			activate(index);
		}
	}

	/**
	 * Picking a real filter stores and commits its index, then marks only that row as enabled.
	 * Picking the create row (-2) starts a new filter instead.
	 */
	private void makeSelection() {
		int index = getSelectedIndex();
		final long selectedFilter = ((CallsFilterMenuItemData)
				((CallsFilterMenuItemModel)getListItem(index)).getData()).getFilterIndex();
		if(selectedFilter > -2L){
			//modify the selected property
			LongProperty property = (LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex");
			property.setValue(selectedFilter);
			property.commit();				
			for(int i=0; i< getSize(); i++){
				CallsFilterMenuItemModel model = 
					(CallsFilterMenuItemModel)getListItem(i);
				if(index == i){
					model.setEnabled(true);
				} else {
					model.setEnabled(false);
				}
			}
			notifyUpdateToView(FIELD_LIST);
		} else if(selectedFilter == -2L){
			addFilter();				
		}
	}

	/**
	 * `createNewFilter` returning null means no filter was made. The limit alert is shown only
	 * when the manager confirms the limit.
	 */
	private void addFilter(){
		AllCallsFilterProperty newFilter =  AllCallsFilterManager.getInstance().createNewFilter();
		AllCallsAvailableFilterProperty availableFilter =
			(AllCallsAvailableFilterProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.availableindexes");
		if(newFilter != null){
			addListItem(new CallsFilterMenuItemModel(20, 
		 			newFilter.getFilterName(),
		 			new CallsFilterMenuItemData(newFilter.getFilterIndex(), newFilter.getFilterName(), null)), getSize()-1);
			
			// After the insert, `getSize()-2` is the new filter, the row just above create.
			setSelectedIndex(getSize() - 2);
			activate(getSize() - 2);
		} else if (AllCallsFilterManager.getInstance().isFilterUptoLimit()) {
		
			this.alertMsg(PhraseTags.getPhraseText(4781), PhraseTags.getPhraseText(4782));

		} 
	}

	public void exit(){
		removeMe();
	}

	/**
	 * Soft keys depend on the highlighted row: -1 and -2 get back only, 0 gets back, view and
	 * duplicate, and positive indexes add edit and delete. With no highlight, or any other index,
	 * the result is null.
	 */
	public cip.app.Feature[] getFeatures() {

		cip.app.Feature[] sets = null;
		int index = getSelectedIndex();
		TraceDefaults.traceInterface.debug(getClass().getName(),  "getFeatures" , "current selected index:" + index);
		if(index >=0) {
			CallsFilterMenuItemModel model = (CallsFilterMenuItemModel) getListItem(index);
			CallsFilterMenuItemData modelData = ((CallsFilterMenuItemData)model.getData());
			long filterValue = modelData.getFilterIndex();
			if(filterValue == -1L) sets = PreferencesFeatureSets.backSet;
			else if(filterValue == 0L ) sets = PreferencesFeatureSets.backViewDupSet;
			else if(filterValue == -2L) sets = PreferencesFeatureSets.backSet;
			else if(filterValue > 0L) sets  = PreferencesFeatureSets.backEditDupDeleteSet;
		} // end if

		return sets;
	} // end getFeatures()

	/**
	 * Listener removal mirrors `initialize` and assumes it has run, since `sessionMgr` and
	 * `propertyManager` are dereferenced directly.
	 */
	protected void dispose() {

		removeAllElements();
		propertyManager.removeListener(thePropertyListener, "device.prefs.linefilter.selectedindex");
		propertyManager.removeListener(thePropertyListener, "device.prefs.linefilter*");
		thePropertyListener = null;
		sessionMgr.removeListener(this);
		sessionMgr = null;
	}

    /**
     * Every row this menu builds uses type 20, so all of them can be invoked by select.
     */
    protected boolean canInvokeBySelect(final ListItemModel settingsItem) {
        return (settingsItem.getType() == 20);
    }

    public void sessionManagerUpdate(SessionManagerEvent evt) {
		// Only event ID 1 is handled, and its data must be an `Integer` status. Status 1 rebuilds
		// the list and status 2 asks the application to close.
		if (evt.getID() == 1) {
			int newStatus = ((Integer) evt.getData()).intValue();		// new status
			if(newStatus== 1){
				buildCallsFilterMenu();
				notifyUpdateToView(FIELD_REPLACE_LIST);
			} else if(newStatus== 2){
				getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			}
			
		}
    }
}
