package cip.callui;

import cip.app.Feature;
import cip.comp.AbstractModelList;
import cip.comp.ListItemModel;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.JsonEncoder;
import cip.util.List;

import java.util.Collection;
import java.util.Map;

/**
 * This class encloses a list of items to store sessions depends on their state.
 * 
 */
public class CallsModelList extends AbstractModelList {

    /**
     * List of Session's models.
     */
    DoublyLinkedList list = new DoublyLinkedList();

    /**
     * a boolean value.
     */
    private boolean listSizeChanged = false;

    /**
     * Creates a new instance of the <code>CallsModelList</code> class.
     */
    public CallsModelList() {

    }

    /**
     * Notifies the CallsModelList that the sessions list has been filtered.
     * 
     * @param filterType
     *            an <code>int</Code> value that represents the current filter applied to the list.
     */

    public void sessionListFiltered(int filterType) {
        // This is the size from the previous build, taken before getList rebuilds the list and may
        // set listSizeChanged.
        int sizeOld = list.size();
        int sizeNew = getList().size();
        // The lighter update_list is sent only when the size is unchanged now and no earlier
        // getList call saw a change; otherwise the whole list is replaced.
        if (!listSizeChanged && sizeOld == sizeNew)
        {
            setChanged();
            notifyObservers("update_list");
        } else
        {
            // An empty list also sends update_onhook_timer, and it goes out before replace_list.
            if (sizeNew == 0)
            {
                setChanged();
                notifyObservers("update_onhook_timer");
            }
            setChanged();
            notifyObservers("replace_list");
            // The flag is cleared only after a replace, so a size change seen by any getList call
            // forces the next filter notice to replace the list as well.
            this.listSizeChanged = false;
        }
    }

    /**
     * (<b>No-Op</b>).
     */

    public void featureInvoked(Feature feature, int key) {
    }

    /**
     * Returns a <code>Feature<code> array to be displayed in the associated <code>View</code>.
     * <p>
     * These Features must exposed by the currently selected <code>SessionItemModel</code>.
     * 
     * @return an array of <code>Feature</code>.
     */
    public Feature[] getFeatures() {

        SessionItemModel session;

        // The index is checked against the current list, which can be stale until getList rebuilds
        // it; out of range gives an empty feature array, never null.
        if ((selectedIndex >= 0) && (selectedIndex < list.size()))
        {
            session = ((SessionItemModel) list.get(selectedIndex));

            if (session != null)
            {
                return CallUi.getCallUIModel().maskSoftKeys(session.getFeatures());
            }
        }
        return new Feature[0];
    }

    /**
     * Returns the list of <code>SessionItemModel</code> objects stored in a sessions list. The list contains
     * the <code>SessionItemModel</code> objects of the active filter's line that are shown in the calls list.
     * 
     * @return a <code>DoublyLinkedList</code> object that contains <code>SessionItemModel</code> objects.
     */

    public List getList() {
        // Saves current items number status
        int size = list.size();

        // Update the list and verifies if it was modified
        updateList();
        // getList rebuilds the list every time, so the sizes before and after are compared to
        // catch sessions added or removed since the last call.
        if (size != list.size())
            this.listSizeChanged = true;

        return list;
    }

    /**
     * Updates the list of Sessions that have to be displayed in the Session List taking into account the current
     * filter.
     */
    private void updateList() {
        // Cleans the list to avoid any references to expired Session items.
        list.clear();
        // Builds the sessions list from the line of the active filter.
        int value = ((IntegerProperty) Property.getProperty("device.sessionui.activefilter")).getValue();
        // The cast and getLine both assume the filter property exists and maps to a line; a
        // missing property or a line that is not found fails here.
        Map sessionsList = CallUi.getCallUIModel().getLine(value).getFilteredSessionsMap();
        // Reads are done under the map's own lock, so writers that lock the same map cannot change
        // it while it is copied.
        synchronized (sessionsList) {
            // The map's order is kept, and only sessions that say they show in the calls list are
            // copied.
            for (SessionItemModel sessionItem : (Collection<SessionItemModel>) sessionsList.values()) {
                if (sessionItem.showInCallsList()) {
                    list.add(sessionItem);
                }
            }
        }
    }

    /**
     * Notifies the list model that the the filter string has been changed when user types in the search field.
     */
    public void onFilterStringChanged() {
        setChanged();
        notifyObservers("update_list");
    }

    /**
     * Returns a list of items, containing their data, to display in the associated View.
     * <p>
     * (<b>No-Op</b>): CallsModelList does't support filter functionality.
     * 
     * @param data
     *            a Object containing the data to use in the filter.
     * @param showMask
     *            <code>true</code> to show the mask text or <code>false</code> to show the original values
     */
    public void prepareList(Object data, boolean showMask) {
    }

    /**
     * Clears the list data.
     */
    public void dispose() {
        list.clear();
    }

    /**
     * Converts the sessions list into a <code>String</code> type.
     * 
     * @return a <code>String</code> with the list of items in JSON format.
     */
    public String toString() {
        // This works from the last built list and does not rebuild it, so the JSON can lag behind
        // getList.
        String[] calls = new String[list.size()];
        for (int i = 0; i < calls.length; i++) {
            ListItemModel sessionItem = (ListItemModel) list.get(i);
            calls[i] = sessionItem.getObjectInJson();

        }
        return JsonEncoder.makeJsonArray(calls);
    }

    /**
     * Writes a information trace.
     * 
     * @param message
     *            the information trace.
     */
    private void info(String message) {
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", message);
    }

    /**
     * Writes a debug trace.
     * 
     * @param message
     *            the debug trace.
     */
    private void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);
    }
}
