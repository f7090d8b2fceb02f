package cip.comp;

import cip.app.Feature;
import cip.callui.FilterTextField;
import cip.util.List;

import java.util.Observable;

/**
 * Base for list models that tell observers of changes with one of the EVENT_ strings below as the
 * argument, and own a filter field that is never left null by setFilterTextField.
 */
abstract public class AbstractModelList extends Observable implements ModelListIF {
	/* Standard list events. */
	public static final String EVENT_REPLACE_LIST = "replace_list";
	public static final String EVENT_UPDATE_LIST_ITEMS = "update_list_items";
	public static final String EVENT_UPDATE_LIST = "update_list";
	public static final String EVENT_RESET_SELECTED_INDEX = "reset_selected_index";
	public static final String EVENT_UPDATE_ONHOOK_TIMER = "update_onhook_timer";

	/** The selected item index. */
	protected int selectedIndex = -1;

	/**
	 * Constructor.
	 */
	public AbstractModelList() {
		// The filter field is created here, so getFilterTextField never returns null unless a
		// subclass clears the field itself.
		super();
		// Initializes a filter for the model list.
		filterTextField = new FilterTextField();
	}

	protected FilterTextField filterTextField;

	public FilterTextField getFilterTextField() {
		return filterTextField;
	}

	/**
	 * A null argument is ignored, which keeps the current filter in place rather than clearing it.
	 */
	public void setFilterTextField(FilterTextField filterTextField) {
		// Do nothing if the new textField is null.
		if(filterTextField == null)
			return;

		this.filterTextField = filterTextField;
	}

	/**
	 * Invoked after this ListModel is activated, to populate the layout with
	 * new items.
	 *
	 * @param callItem
	 *            The call item to be added to the list, if applicable.
	 * @param clearFilter
	 *            If the list layout should be cleared of filtered items (should
	 *            be used when this method is invoked from a keystroke).
	 */
	abstract public void prepareList(Object callItem, boolean clearFilter);

	abstract public List getList();

	/**
	 * Invoked when user has filtered the list, by pushing keys.
	 *
	 * @param filteredIndex
	 *            The original list corresponding index for the filtered item.
	 */
	abstract public void sessionListFiltered(int filteredIndex);

	/**
	 * Invoked when user has filtered the list to be EMPTY, by pushing keys.
	 * This should be interpreted as an event when: 1. The user has pressed a
	 * backspace function key, to be interpreted as the BACK soft key when the
	 * list is on a single filter item. 2. The user pushed keys, resetting the
	 * filter.
	 */
	public void onFilterStringChanged() {
		// do nothing
	}

	/**
	 * Method invoked when a feature is invoked for the current session list
	 * item.
	 *
	 * @param feature
	 *            - The feature to invoke.
	 * @param filteredIndex
	 *            - The index corresponding to the item in the filtered list,
	 *            which should always be 0 in the case of the session-based
	 *            list.
	 *
	 */
	abstract public void featureInvoked(Feature feature, int filteredIndex);

	/**
	 * Not a public API!
	 *
	 * Returns the current soft key features (set of 2) for this list.
	 *
	 * @return the features currently displayed to the user, on the output
	 *         interface.
	 */
	abstract public Feature[] getFeatures();

	/**
	 * Method invoked when this model list becomes active, allowing model to
	 * apply desired updates.
	 *
	 * NOTE: This is where you should have this model list to update itself.
	 */
	public void onActive() {
		// Update the list layout.
		setChanged();
		// setChanged must come first: Observable only delivers a notification after setChanged, so
		// dropping that call silently suppresses the replace event.
		notifyObservers(EVENT_REPLACE_LIST);
	}

	/**
	 * Is the list item set empty ?
	 * @return true if there are no items in the list.
	 */
	public boolean isEmpty() {
		// A null list counts as not empty, so callers can't treat null as "nothing to show".
		List l = getList();
		if( l == null )
			return false;
		else
			return l.isEmpty();
	}

	/**
	 * Sets the selected index in the list.
	 * @param selectedItemIndex the index of the selected item
	 */
	public void setSelectedIndex( int selectedItemIndex )
	{
	    // No bounds check is done here; -1 is the initial "no selection" value and any other value
	    // is stored as given.
	    this.selectedIndex = selectedItemIndex;
	}

}
