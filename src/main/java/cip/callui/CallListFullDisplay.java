/*
 * Sends the call list model's entries to the Qt page as JSON strings through QtProvider, keyed by
 * the page id. update(int) maps numeric update keys to refreshes: the full data set when the list
 * changes, durations on the timer, softkeys when features change, ignored flags for alerting
 * calls, and the alerting index. Any other key goes to the superclass. The partial refreshes send
 * only SessionItemModel entries, each tagged with its list position. An empty list sends nothing.
 */
package cip.callui;

import cip.comp.ListItemModel;
import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;
import cip.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CallListFullDisplay extends SLFullDisplay  {

    public CallListFullDisplay(String pageId) {
        super(pageId);
    }



    /**
     * setData replaces the page's data list while updateData updates it; both return before
     * sending anything when the list is empty.
     */
    protected void setData() {

        if (view.getModel().getList().get().size() == 0) 
            return;

        String dataList = getDataListInJson();

        QtProvider.setPageDataListModel(getPageId(), dataList);

    }

    protected void updateData() {

        if (view.getModel().getList().get().size() == 0) 
            return;

        String dataList = getDataListInJson();

        QtProvider.updatePageDataListModel(getPageId(), dataList);

    }


    private void updateDuration()
    {
        List listItems = view.getModel().getList().get();
        if(listItems.size() == 0)
        {
            return;
        }

        JSONArray array = new JSONArray();

        // The index written for each entry is its position in the whole list, counting non-session
        // items, so rows stay aligned with the full list.
        for (int i = 0; i < listItems.size(); i++) {
            ListItemModel listItemModel = (ListItemModel)listItems.get(i);

            if (listItemModel instanceof SessionItemModel)
            {
                SessionItemModel sessionItemModel = (SessionItemModel)listItemModel;
                JSONObject name = sessionItemModel.makeDurationJsonObject(i);

                array.add(name);
            }
        }
        String dataList = array.toJSONString();
        QtProvider.updatePageDataListModel(getPageId(), dataList);
    }


    private void updateListItemSoftkeys()
    {
        List list = view.getModel().getList().get();
        if(list.size() == 0)
        {
            return;
        }

        JSONArray array = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            ListItemModel listItemModel = (ListItemModel)list.get(i);

            if (listItemModel instanceof SessionItemModel)
            {
                SessionItemModel sessionItemModel = (SessionItemModel)listItemModel;

                JSONObject name = new JSONObject();
                // Only the index is set here; appendSoftKeyJson adds the session's softkey data to
                // the same object.
                name.put("index", i);

                array.add(sessionItemModel.appendSoftKeyJson(name));
            }
        }
        String dataList = array.toJSONString();
        QtProvider.updatePageDataListModel(getPageId(), dataList);
    }

    private void updateAlertingCallsIgnoredStatus()
    {
        List list = view.getModel().getList().get();
        if(list.size() == 0)
        {
            return;
        }

        JSONArray array = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            ListItemModel listItemModel = (ListItemModel)list.get(i);

            if (listItemModel instanceof SessionItemModel)
            {
                SessionItemModel sessionItemModel = (SessionItemModel)listItemModel;
                // Only entries that are both alerting and ignored are sent, each flagged with
                // ignored true; all other entries are left out of the update.
                if(sessionItemModel.isAlerting() && sessionItemModel.isIgnored())
                {
                    JSONObject name = new JSONObject();
                    name.put("index", i);
                    name.put("ignored", true);
                    array.add(sessionItemModel.appendSoftKeyJson(name));
                }
            }
        }
        String dataList = array.toJSONString();
        QtProvider.updatePageDataListModel(getPageId(), dataList);
    }

    public void updateAlertingIndex() {
        // The cast requires the view's model to be an AllCallsListModel; any other model type
        // throws ClassCastException here.
        QtProvider.setPageAlertingIndex(getPageId(),  ((AllCallsListModel)view.getModel()).getAlertingIndex() );   
    }

    /**
     * The no-argument update always goes through updateData, never setData.
     */
    public void update() {
        updateData();
    }


    public void update(int key) {

        if (key == 14) {
            // timer update
            updateDuration();
        } else if (key == 15) {
            // features changed
            updateListItemSoftkeys();
        } else if (key == 18) {
            // ignored state of alerting calls changed
            updateAlertingCallsIgnoredStatus();
        } else if (key == 9) {
            // list contents changed
            setData();
        } else if (key == 19) {
            // alerting call changed
            updateAlertingIndex(); 
        }     
        else {
            // Keys not handled above fall through to the superclass.
            super.update(key);
        }
    }


}
