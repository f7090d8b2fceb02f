/*
 * Edits one call filter as a list whose row 0 is the filter name input and whose later rows are
 * the device lines of type 1 or 3 with an instance up to the maximum line number, sorted by
 * instance. Selecting or unselecting a row updates both the row's enabled state and the filter
 * property and marks the page modified. Apply checks that the name is not blank and that at least
 * one line is kept, then commits; revert restores the name and rows from the property. Soft keys
 * are recomputed by getFeatures from the selected row, the modified flag and showSelectAll.
 * initialize must run first because it loads the property, builds the list and registers for
 * session events, which dispose later releases.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.LineProperty;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 *  the edit page model of call filter 
 * 
 */
final class CallsFilterEditModel extends SLMenuModel implements
		SessionManagerListener {

	static final String pageId = "CallNotificationList";
	/**
	 * Index 0 marks the filter whose name cannot be edited and whose lines cannot be toggled; it
	 * only gets the Back feature set.
	 */
	private long filterIndex;
	private String filterLabel;

	private SessionManagerImpl sessionMgr = null;
	private boolean modified = false;

	/**
	 * Holds the uncommitted name and line list until commitPropertyAndNotify or revert; it is set
	 * in initialize and cleared in dispose.
	 */
	private AllCallsFilterProperty theFilterProperty;

	// a flag to decide select all or unselect all when form is first created
	private boolean showSelectAll = true;
	protected InputItemModel firstItem = null;
	/**
	 * Set by the Exit and Back features before exit, so removeModel knows whether to close the
	 * whole application or only this page.
	 */
	private boolean isCloseApp = false;

	CallsFilterEditModel(long filter, String filterName) {
		super(pageId);

		filterIndex = filter;
		filterLabel = filterName;
		setTitle(PhraseTags.getPhraseText(4772));
		setPrompt(PhraseTags.getPhraseText(4773));
	}

	/**
	 * initialize the menu model.
	 */
	protected void initialize() {

		// The property key is derived from filterIndex, and the cast expects the property manager
		// to hold an AllCallsFilterProperty under that key.
		theFilterProperty = (AllCallsFilterProperty) SystemManager
				.getPropertyManager().getProperty(
						AllCallsFilterProperty
								.getPropertyName(filterIndex));
		// theList must be assigned before addLines, which appends every row to it.
		theList = getList();
		addLines();

		sessionMgr = SessionManagerImpl.getInstance();
		// Status change events rebuild or close the page in sessionManagerUpdate; dispose removes
		// this listener.
		sessionMgr.addListener("EVENT_STATUS_CHANGE", this);

		setDynamicFeatures(getFeatures());
	}

	/**
	 * Picks a feature set by case; for example, filter 2 with row 0 selected, modified true and an
	 * editable name "Work" gives applyRevertDeleteSet with entries 1, 2 and 3 enabled. With no row
	 * selected or an index beyond the list, the result stays null.
	 */
	protected Feature[] getFeatures() {
		Feature[] features = null;
		int selectedIndex = this.getSelectedIndex();

		if (filterIndex == 0) {
			features = PreferencesFeatureSets.backSet;
		} else if (selectedIndex == 0) {
			features = PreferencesFeatureSets.applyRevertDeleteSet;
			// setEnabled writes into the static arrays in PreferencesFeatureSets, so these flags
			// carry over to every later use of the same set.
			features[1].setEnabled(this.modified);
			features[2].setEnabled(this.modified);
			// feature 3 is enabled only while the name is editable and not empty
			boolean adding = this.firstItem.isEditable();
			boolean nameExist = firstItem.getDataString() != null
					&& firstItem.getDataString().length() > 0;
			features[3].setEnabled(adding
					&& nameExist);
		} else if (selectedIndex > 0 && selectedIndex < this.getSize()) {
			if (showSelectAll) {
				features = PreferencesFeatureSets.allCallsSelectSet;
			} else {
				features = PreferencesFeatureSets.allCallsUnSelectSet;
			}
			features[1].setEnabled(modified);
			features[2].setEnabled(modified);
		}

		return features;
	}

	protected void updateEditFeatures() {
		setDynamicFeatures(getFeatures());
	}

	public String getValue() {
		return filterLabel;
	}

	/**
	 * Only row 0, the name, accepts a value; the name goes both into the row's label and into the
	 * property, and the page becomes modified.
	 */
	public void setValueAt(Object value, int rowIndex) {
		if (rowIndex == 0) {
			((InputItemModel) getListItem(rowIndex)).setLabelValue((String) value);

			theFilterProperty.setFilterName((String) value);
			modified = true;
			updateEditFeatures();
		}
	}

	public void performDefaultAction() {
		int j = this.getSelectedIndex();

		// only filters with an index above 0 can be edited
		if (theFilterProperty.getFilterIndex() > 0) {
			ListItemModel item = (ListItemModel) getListItem(j);

			if (j == 0) {
				firstItem.setEditable(true);
				enterInput();
				updateEditFeatures();
				// if filter name is not empty, enable feature 3.
				if (!firstItem.getDataString().equals("")) {
					getFeatures()[3].setEnabled(true);
				}
			} else if (j > 0) {
				// Leaves name input first, then toggles the row: an enabled row is unselected and
				// a disabled one is selected.
				escapeInput();
				if (item.isEnabled()) {
					makeUnSelection(false);
				} else {
					makeSelection(false);
				}
			}
		}
	}

	/**
	 * Handles invoked Feature.
	 */
	protected void featureInvoked(Feature feature, int modelIndex) {
		// Exit and Back both go through exit(); they differ only in isCloseApp, which decides what
		// removeModel does once the page is left.
		if (feature.getData().equals(Features.EXIT)) {
			isCloseApp = true;
			exit();
		} else if (feature.getData().equals(Features.BACK)) {
			isCloseApp = false;
			exit();
		} else if (feature.getData().equals(Features.APPLY)) {
			saveChanges();
		} else if (feature.getData().equals(Features.REVERT)) {
			revertChanges();
		} else if (feature.getData().equals(Features.SELECT)) {
			makeSelection(false);
		} else if (feature.getData().equals(Features.UNSELECT)) {
			makeUnSelection(false);
		} else if (feature.getData().equals(Features.SELECTALL)) {
			makeSelection(true);
		} else if (feature.getData().equals(Features.UNSELECTALL)) {
			makeUnSelection(true);
		} else if (feature.getData().equals(Features.BKSP)) {
			backspace();
		} else {
			super.featureInvoked(feature, modelIndex);
		}
	}

	/**
	 * Called when Application recieves SetFeature action.
	 */
	public void onSetFeatureInvoked() {
		// isCloseApp is left as it was, so removeModel closes the application only if Exit was
		// chosen before.
		exit();

	}

	/**
	 * Removes from the filter every line that is no longer a user or phone
	 * line within the maximum line number.
	 */
	private void cleanUselessLines() {
		// Builds the DNs of the current qualifying lines, then keeps only those in the filter's
		// list. For example, a filter holding 1001 and 1002 on a device that now has only 1001
		// ends with just 1001. If the property query throws, the DN list stays empty and every
		// line is dropped.
		List dnsOfFilter = theFilterProperty.getLineNumberList();
		Enumeration propLine = null;
		List propDNs = new ArrayList();

		// need get property manager
		try {
			propLine = SystemManager.getPropertyManager().getProperties(
					"device.callagent.lines.*");
		} catch (PropertyException e) {
		}

		if (propLine != null) {
			// Same line criteria as addLines, so the filter can only hold lines that appear as
			// rows.
			int maxInstance = RingMenuModel.getMaxLineNum();

			while (propLine.hasMoreElements()) {
				LineProperty pLine = (LineProperty) propLine.nextElement();
				if ((pLine.getLineType() == 1 || pLine
						.getLineType() == 3)
						&& pLine.getInstance() <= maxInstance) {
					propDNs.add(pLine.getDn());
				}
			}
		}

		// keep only the lines that still exist
		if (dnsOfFilter.retainAll(propDNs)) {
			// modifyLines is called only when retainAll removed something, with a new list holding
			// the kept DNs.
			ArrayList tempList = new ArrayList(dnsOfFilter);
			Collections.copy(tempList, dnsOfFilter);
			theFilterProperty.modifyLines(tempList);
		}
	}

	/**
	 * select lines that have not been selected
	 */
	private void makeSelection(boolean selectAll) {
		// A single select toggles the selected row and adds its DN only when it is not already in
		// the filter; select all enables rows 1 and up and lets the property load its default
		// lines.
		int j = this.getSelectedIndex();

		if (!selectAll) {
			ListItemModel item = (ListItemModel) getListItem(j);
			CallFilterLineItemData data = (CallFilterLineItemData) item.getData();
			String lineNum = data.getLineNumber();

			item.setEnabled(true);
			// avoid duplicate add
			if (!theFilterProperty.isDNSelected(lineNum)) {
				theFilterProperty.addLine(lineNum);
			}
			modified = true;
			// Prunes the filter after each single change so it never keeps DNs that have no row.
			cleanUselessLines();
		}
		// select all
		else {
			ListItemModel item = null;

			// Starts at 1 so the name row is never touched.
			for (int i = 1; i < getSize(); i++) {
				item = (ListItemModel) getListItem(i);
				if (!item.isEnabled()) {
					item.setEnabled(true);
					modified = true;
				}
			}

			// Select All feature button will be changed to unselect all feature
			// button
			showSelectAll = false;

			theFilterProperty.loadDefaultLines();
		}

		// Refreshing features makes the swap between Select All and Unselect All take effect.
		updateEditFeatures();
		notifyUpdateToView(FIELD_LIST);
	}

	/**
	 * Unselect lines that have already been selected
	 */
	private void makeUnSelection(boolean selectAll) {
		int j = this.getSelectedIndex();

		if (!selectAll) {
			ListItemModel item = (ListItemModel) getListItem(j);
			CallFilterLineItemData data = (CallFilterLineItemData) item.getData();
			String lineNum = data.getLineNumber();

			item.setEnabled(false);

			// this case may not be cared since if the line does not exist
			// there is no way for this operation
			if (theFilterProperty.isDNSelected(lineNum)) {
				// Mirrors makeSelection: the row is disabled and the DN is removed only when the
				// filter holds it.
				theFilterProperty.removeLine(lineNum);
			}
			modified = true;
			cleanUselessLines();
		}
		// unselect all
		else {
			ListItemModel item = null;

			for (int i = 1; i < getSize(); i++) {
				item = (ListItemModel) getListItem(i);
				if (item.isEnabled()) {
					item.setEnabled(false);
					modified = true;
				}
			}

			// Unselect All feature button will be changed back to select all
			// feature button
			showSelectAll = true;

			// The property side of unselect all is cleared in one call rather than row by row.
			theFilterProperty.uncheckAllLines();
		}

		updateEditFeatures();
		notifyUpdateToView(FIELD_LIST);
	}

	private void saveChanges() {
		// Pruning comes first so the line count checked below counts only lines that still exist.
		cleanUselessLines();
		InputItemModel nameModel = (InputItemModel) getListItem(0);
		String name = nameModel.getDataString().trim();
		if (name.equals("")) {
			alertMsg(PhraseTags.getPhraseText(4774), 
					PhraseTags.getPhraseText(4775));
		} else if (theFilterProperty.getLineNumberList().size() <= 0) {
			alertMsg(PhraseTags.getPhraseText(4774), 
					PhraseTags.getPhraseText(4776));
		} else {
			// The untrimmed name is stored; setValueAt sets modified, which is cleared again right
			// after the commit.
			this.setValueAt(nameModel.getDataString(), 0);
			filterLabel = theFilterProperty.getFilterName();
			theFilterProperty.commitPropertyAndNotify();
			// With modified cleared, dispose will not revert the committed property.
			modified = false;

			/*
			 * It has to call escapeInput() to make the input text field loose
			 * its focus. Othwise this filter item will belong to the input text
			 * field and the filter is not able to be deleted or re-added after
			 * backing to all call filters menu model.
			 */
			this.escapeInput();
			updateEditFeatures();
		}
	}

	protected void revertChanges() {
		theFilterProperty.revert();
		modified = false;
		// After a revert the Select All key is shown again.
		showSelectAll = true;

		// restore the name and the line selections from the property
		((InputItemModel) getListItem(0)).setData(theFilterProperty.getFilterName());
		CallsFilterLineItemModel itm = null;
		for (int i = 1; i < getSize(); i++) {
			itm = (CallsFilterLineItemModel) getListItem(i);
			// Each row is matched to the reverted property by its fully qualified DN.
			String dn = itm.getFullyQualifiedDn();
			if (theFilterProperty.isDNSelected(dn)) {
				itm.setEnabled(true);
			} else {
				itm.setEnabled(false);
			}
		}
		this.escapeInput();
		updateEditFeatures();
		notifyUpdateToView(FIELD_LIST);
	}

	/**
	 * Asks whether to save on exit; Cancel reverts and leaves, Apply saves and leaves. exit only
	 * opens this prompt after the name and line checks have passed.
	 */
	private void alertNoSave() {
		String msg = PhraseTags.getPhraseText(4777);
		String label = PhraseTags.getPhraseText(3599);

		SLAlertModel m = new SLAlertModel(msg, label) {
			protected Feature[] getFeatures() {
				Feature[] features = new Feature[3];
				features[0] = null;
				features[1] = Features.createApplicationFeature(Features.CANCEL);
				features[2] = Features.createApplicationFeature(Features.APPLY);
				features[2].setMode(0);

				return features;
			}

			protected void featureInvoked(Feature feature, int index) {
				if (feature.getData().equals(Features.CANCEL)) {
					this.removeMe();
					CallsFilterEditModel.this.revertChanges();
					CallsFilterEditModel.this.removeModel();
				} else if (feature.getData().equals(Features.APPLY)) {
					this.performDefaultAction();
				}
			}

			public void performDefaultAction() {
				CallsFilterEditModel.this.saveChanges();
				this.removeMe();
				CallsFilterEditModel.this.removeModel();
			}
		};

		// The view is bound to the alert before the alert is added as a child and opened by its
		// name.
		SLComponentView mView = new SLComponentView(m, new SLFullDisplay(""));
		mView.setModel(m);
		this.addChild(m);
		openChild(m.getName());
	}

	/**
	 * Shows a message with a single OK key that removes only the alert, so the edit page and its
	 * unsaved changes stay open.
	 */
	private void alertMsg(String msg, String label) {
		SLAlertModel alert = new SLAlertModel(msg, label) {
			protected Feature[] getFeatures() {
				Feature[] features = new Feature[3];
				features[0] = null;
				features[1] = null;
				features[2] = Features.createApplicationFeature(Features.OK);
				features[2].setMode(0);

				return features;
			}

			protected void featureInvoked(Feature feature, int index) {
				if (feature.getData().equals(Features.OK)) {
					this.removeMe();
				}
			}
		};

		SLComponentView mView = new SLComponentView(alert, new SLFullDisplay(""));
		mView.setModel(alert);
		this.addChild(alert);
		openChild(alert.getName());
	}

	/**
	 * Reverts unsaved changes and releases the session manager listener.
	 */
	protected void dispose() {
		// Unsaved edits are reverted so the shared property does not keep them after the page
		// closes.
		if (modified) {
			theFilterProperty.revert();
		}

		sessionMgr.removeListener(this);
		sessionMgr = null;
		theFilterProperty = null;
		removeAllElements();
	}

	/**
	 * Closes the application or removes this model.
	 *
	 */
	public void removeModel() {
		if (isCloseApp) {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		} else {
			removeMe();
		}
	}

	/**
	 * Rebuilds the whole list from the property and the current device lines; it is also called
	 * when the session state changes to 1.
	 */
	private void addLines() {
		// clear the list
		removeAllElements();
		firstItem = new InputItemModel("FilterName", 1, KateProperty.KATE_ALPHA, new StringProperty(
				theFilterProperty.getFilterName()));
		firstItem.setLabel(PhraseTags.getPhraseText(1021));
		// The name is limited to 32 characters.
		firstItem.setAllowedMaxChars(32); // limit 32 chars

		// the filter with index 0 cannot be renamed
		if (theFilterProperty.getFilterIndex() == 0) {
			firstItem.setEditable(false);
		}
		theList.addLast(firstItem);

		Enumeration propLine = null;
		List propertyList = new ArrayList();
		// it defines a comparator for later sorting operation.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				LineProperty lp1 = (LineProperty) o1;
				LineProperty lp2 = (LineProperty) o2;
				if (lp1.getInstance() < lp2.getInstance()) {
					return -1;
				} else if (lp1.getInstance() == lp2.getInstance()) {
					return 0;
				} else {
					return 1;
				}
			}
		};

		try {
			// If the query throws, the list holds only the name row.
			propLine = SystemManager.getPropertyManager().getProperties(
					"device.callagent.lines.*");
		} catch (PropertyException e) {
		}

		if (propLine != null) {
			int maxInstance = RingMenuModel.getMaxLineNum();

			while (propLine.hasMoreElements()) {
				LineProperty pLine = (LineProperty) propLine.nextElement();
				if ((pLine.getLineType() == 1 || pLine
						.getLineType() == 3)
						&& pLine.getInstance() <= maxInstance) {
					propertyList.add(pLine);
				}
			}
		}

		// Sorts ascending by instance, for example instances 3, 1, 2 become 1, 2, 3.
		Collections.sort(propertyList, comp);

		for (int i = 0; i < propertyList.size(); i++) {
			LineProperty pLine = (LineProperty) propertyList.get(i);
			if (pLine.getLineType() == 1
					|| pLine.getLineType() == 3) {
				String tel = pLine.getDn();
				String nam = pLine.getLabel();

				// A blank label falls back to the DN for display, while the row's data still keeps
				// the raw label.
				if (nam == null || nam.equals("")) {
					nam = tel;
				}

				boolean isSelected = theFilterProperty.isDNSelected(tel);

				CallFilterLineItemData data = new CallFilterLineItemData(nam, tel, 
						pLine.getLabel(), theFilterProperty.getFilterIndex());
				CallsFilterLineItemModel item = new CallsFilterLineItemModel(
						isSelected, nam, tel, data);
				theList.addLast(item);
			}

		}
	}

	/**
	 * Key events start before input mode is entered; escapeInput leaves input mode and then stops
	 * them.
	 */
	private void enterInput() {
		startKeyEvents();
		SLInputProxy.getInstance(this.getApplicationProxy().getAppName())
				.enterInputMode(firstItem, this, getApplicationProxy());
	}

	private void escapeInput() {
		SLInputProxy.getInstance(this.getApplicationProxy().getAppName())
				.escapeInputMode();
		stopKeyEvents();
	}

	private void exit() {
		if (modified) {
			cleanUselessLines();
			InputItemModel nameModel = (InputItemModel) getListItem(0);
			// Unlike saveChanges, the name is read with getData and trimmed only for the check.
			String name = (String) nameModel.getData();

			// one of these options must be satisifed
			if (name.trim().equals("")) {
				alertMsg(PhraseTags.getPhraseText(4774), 
						PhraseTags.getPhraseText(4775));
			} else if (theFilterProperty.getLineNumberList().size() == 0) {
				alertMsg(PhraseTags.getPhraseText(4774), 
						PhraseTags.getPhraseText(4776));
			} else {
				alertNoSave();
			}
		} else {
			removeModel();
		}
	}

	/**
	 * Features are recomputed on resume because they may have changed while a child alert was
	 * open.
	 */
	public void resumeMe() {
		super.resumeMe();
		updateEditFeatures();
	}

	public long getFilterIndex() {
		return filterIndex;
	}

	// called when the input text changes
	public void inputTextChanged(String newText) {
		// Compared against the last saved label, so typing the same text back does not clear
		// modified.
		if (!newText.equals(filterLabel)) {
			modified = true;
			theFilterProperty.setPropertyChanged();
		}
		Feature[] features = getFeatures();
		// Entry 3 follows whether the typed name is empty, as in getFeatures.
		if (newText.length() > 0) {
			features[3].setEnabled(true);
		} else {
			features[3].setEnabled(false);
		}
		setDynamicFeatures(features);
	}

	/**
	 * Only items of type 3 or 2 can be invoked by select.
	 * 
	 */
	protected boolean canInvokeBySelect(ListItemModel itm) {
		if (itm.getType() == 3
				|| itm.getType() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Updates raised by the Session Manager.
	 */
	public void sessionManagerUpdate(SessionManagerEvent event) {

		// Event ID 1 carries a state: state 1 rebuilds the list and replaces it in the view, and
		// state 2 closes the application.
		if ((event.getID() == 1)) {
			int state = ((Integer) event.getData()).intValue();
			if (state == 1) {
				addLines();
				notifyUpdateToView(FIELD_REPLACE_LIST);
			} else if (state == 2) {
				getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			}
		}
	}
}
