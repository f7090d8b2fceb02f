package cip.callui;

import cip.comp.SLFullDisplay;
import cip.qt.QtProvider;

/**
 * Full display view for incoming call lists.
 *
 * This class is a view in the GUI
 */
public class IncomingCallListFullDisplay extends SLFullDisplay {
    /**
     * Start things going.
     *
     * @param pageId for this incoming call list
     */
    public IncomingCallListFullDisplay(String pageId) {
        super(pageId);
    }

    @Override
    protected void setData()
    {
        // With an empty list nothing is sent, so the view keeps its previous contents.
        if (view.getModel().getList().get().size() == 0) {
            return;
        }

        String dataList = getDataListInJson();
        QtProvider.setPageDataListModel(getPageId(), dataList);
    }

    /**
     * Same as setData, but it asks the view to update its list model rather than replace it.
     */
    protected void updateData()
    {
        if (view.getModel().getList().get().size() == 0) {
            return;
        }

        String dataList = getDataListInJson();
        QtProvider.updatePageDataListModel(getPageId(), dataList);
    }

    @Override
    public void update() {
        updateData();
    }

    @Override
    public void update(int message) {
        // Message 9 sends the full list again; all other messages go to the superclass.
        if (message == 9) {
            setData();
        } else {
            super.update(message);
        }
    }
}
