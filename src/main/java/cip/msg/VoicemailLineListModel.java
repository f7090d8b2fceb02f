/*
 * Menu page that lists each line eligible for voicemail with its unread message count. Selecting
 * an entry hands that line's instance number to Messages.invokeUnityMessagingwithLineNumber.
 * initialize sets the soft keys, builds the list and registers a queued property listener on
 * device.callagent.messages.*, so any change rebuilds the list and refreshes the view. dispose
 * undoes the registration in reverse order before the superclass cleans up.
 */
package cip.msg;

import cip.app.Feature;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.callui.LineItemModel;
import cip.callui.LineListModel;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public final class VoicemailLineListModel extends SLMenuModel implements
        IPropertyListener {

    /**
     * Passed to the superclass as the page identifier.
     */
    static final String pageId = "VoicemailLineList";

    private CallUiModel callUiModel = null;
    private LineListModel lineListModel = null;
    private Feature[] myFeatureSet;
    private IPropertyListener.Proxy propertyProxy;

    public VoicemailLineListModel() {
        super(pageId);

        callUiModel = CallUi.getCallUIModel();
        lineListModel = callUiModel.getLineListModel();
        setTitle(PhraseTags.getPhraseText(1470));
    }

    protected void initialize() {
        setDynamicFeatures(getFeatures());
        theList = getList();
        buildLineListMenu();

        // Property callbacks are routed through the application's queue manager rather than called
        // on this object directly, and the same proxy must be passed to removeListener in dispose.
        propertyProxy = (IPropertyListener.Proxy) (this.getApplicationProxy()
                .getQueueManager().createProxy(
                        new IPropertyListener.Dispatcher(this),
                        IPropertyListener.FAMILY));

        //
        // Register for MWI related properties
        //
        SystemManager.getPropertyManager().addListener(propertyProxy,
                "device.callagent.messages.*");
    }

    protected void dispose() {
        //
        // Un-register all the listeners.
        //
        SystemManager.getPropertyManager().removeListener(propertyProxy,
                "device.callagent.messages.*");
        // The listener is removed before the proxy, so no callback is queued for a proxy that is
        // already gone.
        this.getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        super.dispose();
    }

    /**
     * Rebuilds the backing list from scratch: it clears it, then adds one item for each line whose
     * key type and line type are both 1. The map key is the line instance, stored as the item's
     * index so performDefaultAction can read it back.
     */
    private void buildLineListMenu() {
        int lineInstance = 0;
        String lineLabel = "";
        String iconText = "";
        String name = "";
        List svr = getList().get();
        svr.clear();

        Map lineMap = callUiModel.getLinesMap();
        Iterator iter = null;
        Map.Entry entry = null;
        // Locks the map for the whole walk so it does not iterate while other code holding the
        // same lock changes the entries.
        synchronized (lineMap) {
            iter = lineMap.entrySet().iterator();
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                LineItemModel lim = (LineItemModel) entry.getValue();

                // Null entries and lines of any other key type are skipped.
                if (lim != null && lim.getLineKeyType()==1) {
                    //
                    // This line is part of Line List so add it to
                    // voice mail list and show the unread messages on
                    // this line.
                    //
                    if(lim.getLineType()==1) {
                        lineInstance = ((Integer) entry.getKey()).intValue();
                        // An empty label falls back to the directory number, e.g. no label and dn
                        // "1001" gives LINE_COLON formatted with "1001".
                        if (StringUtil.isEmpty(lim.getLabel())) {
                            lineLabel = lim.getDn();
                        } else {
                            lineLabel = lim.getLabel();
                        }
                        lineLabel = PhraseTags.LINE_COLON.toString(lineLabel);
                        name = PhraseTags.UNREAD_COUNT
                                .toString(lim.getMwiCount());

                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(
                                    getClass().getName(), "buildLineListMenu",
                                    "lineInstance=" + lineInstance);
                        }
                        // The third argument, the line instance, becomes the item's index.
                        svr.add(new IconListItemModel(
                                32, "",
                                lineInstance, lineLabel, name, null, "", true));
                    }
                }
            }
        }
    }

    public void performDefaultAction() {
        ListItemModel listItemModel = null;

        int lineInstance = 0;
        // When no item is selected, lineInstance stays 0 and messaging is still invoked with 0.
        listItemModel = (ListItemModel) this.getListItem(getSelectedIndex());

        if (listItemModel != null) {
            lineInstance = listItemModel.getIndex();
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "performDefaultAction", "lineInstance=" + lineInstance);
        }

        Messages.invokeUnityMessagingwithLineNumber(lineInstance);
    }

    protected void featureInvoked(Feature f, int position) {
        // Only SELECT opens messaging; BACK and anything else go to the superclass.
        if (f.getData().equals(Features.SELECT)) {
            performDefaultAction();
        } else {
            super.featureInvoked(f, position);
        }
    }

    /**
     * Every item may be invoked by the select key.
     */
    protected boolean canInvokeBySelect(ListItemModel item) {
        return true;
    }    

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {
        // Ignores properties outside the prefix that initialize registered for.
        if (property.getName().startsWith("device.callagent.messages")) {
            messagePropertyChanged(property);
        }
    }

    public void messagePropertyChanged(Property property) {
        // The view is told to replace the whole list, since buildLineListMenu builds it anew
        // rather than patching entries.
        removeAllElements();
        buildLineListMenu();
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    protected Feature[] getFeatures() {
        // The four-slot array is built once and cached; slots 0 and 2 stay null, SELECT sits in
        // slot 1 and BACK in slot 3.
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[4];
            myFeatureSet[1] = Features
                    .createApplicationFeature(Features.SELECT,
                            0);
            myFeatureSet[3] = Features
                    .createApplicationFeature(Features.BACK,
                            0);
        }

        return myFeatureSet;
    }
}
