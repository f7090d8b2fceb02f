/*
 * Builds a context-menu list of lines for choosing a page label's local filter, and writes the
 * chosen line back to that page label. initialize sets the soft-key features and fills the list,
 * while activated refreshes only the features. A touch on an item or performDefaultAction on the
 * selected item reads that item's stored index as a line instance, sets it as the local filter,
 * and closes the menu.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.PageLabel;
import cip.comp.SLContextMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.List;
import cip.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public class LineListMenuModel extends SLContextMenuModel {

    private CallUiModel callUiModel = null;

    private LineListModel lineListModel = null;

    private PageLabel pageLabel = null;

    public LineListMenuModel(PageLabel pageLabel) {
        this.callUiModel = CallUi.getCallUIModel();
        this.lineListModel = callUiModel.getLineListModel();
        this.pageLabel = pageLabel;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setDynamicFeatures(getFeatures());
        updateLineInfoList();
    }

    @Override
    protected void activated(int subPageResponse) {
        super.activated(subPageResponse);
        setDynamicFeatures(getFeatures());
    }

    @Override
    protected Feature[] getFeatures() {
        // On touch devices the menu offers no soft-key features and relies on touch events for
        // selection.
        if (DeviceInputCapabilities.supportsTouch())
            return new Feature[0];

        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.CLOSE);
        features[1] = Features.createApplicationFeature(Features.SELECT);
        return features;
    }

    public void updateLineInfoList() {
        List list = getList().get();
        list.clear();
        Map lineList = lineListModel.getLinesMap();
        String dn = null;
        String label = null;
        String state = null;
        String icon1 = "";
        String icon2 = "";
        int selectedIndex = 0;
        callUiModel.getLineIndexToDialWith();

        // The optional extra entry sits at position 0 with line value 0, and it is shown checked
        // when the page's local filter is 0.
        if (pageLabel.getAddAllLines()) {
            boolean activeFilter = (pageLabel.getLocalFilter() == 0);
            state = activeFilter? "Checked":"unChecked";
            list.add(new IconListItemModel(32, "",
                    0, PhraseTags.getPhraseText(1353), state, null, ""));
            if (activeFilter)
                selectedIndex = 0;
        }

        // The walk holds the map's monitor for the whole loop, and the listed order follows the
        // map's iteration order.
        synchronized (lineList) {
            Iterator iterator = lineList.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry pair = (Map.Entry) iterator.next();
                LineItemModel lineItemModel = (LineItemModel)pair.getValue();

                // only top lines of line type 1 are listed
                if(lineItemModel == null || lineItemModel.getLineKeyType() != 1
                        || lineItemModel.getLineType() != 1) {
                    continue;
                }
                int lineInstance = (Integer)pair.getKey();
                // An empty label falls back to the line's directory number, which is also shown as
                // the item description.
                label = StringUtil.isEmpty(lineItemModel.getLabel())?lineItemModel.getDn():lineItemModel.getLabel();
                boolean activeFilter = (pageLabel.getLocalFilter() == lineInstance);
                dn = lineItemModel.getDn();
                // Badge icons are assigned only while badges are visible, otherwise both stay
                // empty as initialized; the voicemail badge is set only on touch devices.
                if(pageLabel.getBadgeIconVisible()){
                    if(DeviceInputCapabilities.supportsTouch()) {
	                    icon1 = (lineItemModel.getMwiCount() == 0? "" : "voicemail");
                    }
                    icon2 = (lineItemModel.getMissedCallCount() == 0? "" : "missedcall");
                }
                state = activeFilter? "Checked":"unChecked";
                IconListItemModel itemModel = new IconListItemModel(32, "", lineInstance,
                        label, state, null, icon1);
                itemModel.setIcon2(icon2);
                itemModel.setDescription(dn);
                list.add(itemModel);
                // selectedIndex records the list position of the line matching the local filter;
                // for example, with the extra entry at 0 and the filter on the second listed line,
                // it becomes 2, and it stays 0 if nothing matches.
                if (activeFilter)
                    selectedIndex = list.size() - 1;
            }
        }

        updateSelectedIndex(selectedIndex, false, false);
    }

    /**
     * This is called to respond to a touch event.
     *
     * @param tf the touch feature event.
     */
    @Override
    protected void invokeTouchFeature(TouchFeature tf, int code) {
        int pageType = tf.getTouchEvent().getTarget();
        int event = tf.getTouchEvent().getIndex();
        int widgetType = tf.getTouchEvent().getWidgetType();
        // On target 1, widget type 0 selects the touched item and closes the menu, and any other
        // widget type only closes it; other targets go to the base class.
        if (pageType == 1) {
            switch (widgetType) {
                case 0:
                    invokeItem(event);
                    removeMe();
                    break;
                default:
                    debug("receive unknown touch event, widgetType:" + widgetType);
                    removeMe();
            }
        } else {
            super.invokeTouchFeature(tf, code);
        }
    }

    /**
     * index is a list position, while the item's own index field holds the line instance (0 for
     * the extra entry), which becomes the page label's local filter.
     */
    private void invokeItem(int index) {
        debug("invokeItem index:" + index);
        List list = getList().get();
        if (list != null && list.size() > 0) {
            IconListItemModel itemModel = (IconListItemModel) list.get(index);
            if (itemModel != null) {
                int lineInstance = itemModel.getIndex();
                pageLabel.setLocalFilter(lineInstance);
            }
        }
    }

    @Override
    public void performDefaultAction() {
        invokeItem(getSelectedIndex());
        removeMe();
    }
}
