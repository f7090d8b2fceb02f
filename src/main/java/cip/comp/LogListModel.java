package cip.comp;

import cip.app.Feature;
import cip.util.ListIterator;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Builds one non-selectable row per line of getText(); each line is "name|status".
 */
public abstract class LogListModel extends SLMenuModel {

    /**
     * The feature argument is accepted but not used.
     */
    public LogListModel(String key, Feature feature) {
        super(key);
    }

    /**
     * Must get text to display in menu from model. Sub-classes then
     * do this however they want.
     * @return The text to display to the user.
     */
    public abstract String getText();

    /**
     * Works out the menu items from the retrieved log.
     */
    @Override
    protected void initialize() {
        ListItemModel menuItems[] = createMenuItems();
        setMenuItems(menuItems);
    }

    /**
     * This method creates the array of menu items that will appear in
     * the list of options.
     * @return list of menu items.
     */
    protected ListItemModel[] createMenuItems() {
        String text = getText();

        ArrayList menuItems = new ArrayList();

        int indx = 0;
        // StringTokenizer skips empty tokens, so blank lines yield no row and "|status" puts
        // status in the name slot.
        StringTokenizer tokenizer = new StringTokenizer(text, "\n");
        while (tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken();
            StringTokenizer lineTokenizer = new StringTokenizer(line, "|");
            String lineName = "";
            if (lineTokenizer.hasMoreTokens()) {
                lineName = lineTokenizer.nextToken();
            }
            String status = "";
            if (lineTokenizer.hasMoreTokens()) {
                status = lineTokenizer.nextToken();
            }
            // We use an anonymous ListItemModel to plug in the non-selectable
            // returned by getSelectionMode();
            ListItemModel item =
                    new ListItemModel(ListItemType.TYPE_NORMAL, String.valueOf(indx), indx,
                            lineName, status, null, true, false) {
                        // Every log row reports UN_SELECTABLE, so the list is read-only.
                        public int getSelectionMode() {
                            return UN_SELECTABLE;
                        }
                    };
            menuItems.add(item);
            indx++;
        }

        return (ListItemModel[])menuItems.toArray(new ListItemModel[0]);
    }

    /**
     * Updates existing menu items with any changes to the menu.
     */
    protected void updateMenuItems() {
        // Loop through updating list items to new values
        boolean changed = false;
        String text = getText();

        StringTokenizer tokenizer = new StringTokenizer(text, "\n");
        int size = getSize();
        ListIterator it = getList().look().listIterator();
        for (int indx = 0; indx < size; indx++) {
            ListItemModel li = (ListItemModel)it.next();
            String status = li.getLabelValue();
            String lineName = li.getLabel();
            // if there's more details in the text
            if (tokenizer.hasMoreTokens()) {
                String line = tokenizer.nextToken();
                StringTokenizer lineTokenizer = new StringTokenizer(line, "|");
                String newLineName = "";
                if (lineTokenizer.hasMoreTokens()) {
                    newLineName = lineTokenizer.nextToken();
                }
                String newstatus = "";

                if (lineTokenizer.hasMoreTokens()) {
                    newstatus = lineTokenizer.nextToken();
                }

                // Assumes label and labelValue are non-null, which holds for rows built by
                // createMenuItems.
                if (!status.equals(newstatus) || !lineName.equals(newLineName)) {
                    li.setLabel(newLineName);
                    li.setLabelValue(newstatus);
                    changed = true;
                }
            }
        }

        // Something in a log menu item changed so notify the view
        if (changed) {
            // The view is notified once per update and only when some row changed.
            notifyUpdateToView(FIELD_LIST);
        }
    }

}
