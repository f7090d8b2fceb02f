/*
 * Renders calendar pages through QtProvider, handling the reminder and dynamic-label fields itself
 * and passing every other field ID to SLFullDisplay.
 */
package cip.calendar;

import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;
import cip.util.List;

import org.json.simple.JSONArray;

public class CalendarFullDisplay extends SLFullDisplay {

    public CalendarFullDisplay(String pageId) {
        super(pageId);
    }

    /**
     * Sends the reminders from all the meeting list items to QtProvider.
     */
    private void updateReminder() {
        List l = view.getModel().getList().get();
        // An empty list sends nothing, so the page keeps whatever reminder data it already had.
        if (l.size() == 0)
            return;
        JSONArray reminders = new JSONArray();
        for (int i = 0; i < l.size(); i++)
        {
            ListItemModel lm = (ListItemModel)l.get(i);
            // Rows that are not meeting items are skipped, so the array can be shorter than the
            // list; each entry carries its own index so it can still be matched to its row.
            if(lm instanceof CalendarListItemModel)
                reminders.add(((CalendarListItemModel)lm).makeReminderJsonObject());
        }
        String json = reminders.toJSONString();
        QtProvider.updatePageDataListModel(getPageId(), json);
    }

    /**
     * Overrides {@link SLFullDisplay#update(int)}, adds to update the reminders.
     * @param fieldID field identifier.
     */
    @Override
    public void update(int fieldID) {
        // Reminder and dynamic-label updates go straight to QtProvider instead of through the base
        // class.
        if (fieldID == CalendarMenuModel.FIELD_REMINDER) {
            updateReminder();
        } else if (fieldID == SLComponentModel.FIELD_DYNAMIC_LABEL) {
            /* dynamic label field */
            updateDynamicLabel();
        } else {
            super.update(fieldID);
        }
    }
    
    private void updateDynamicLabel() {
        QtProvider.setPageDynamicLabel(getPageId(), view.getModel().getDynamicLabel());
    }
}
