package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallHistoryProperty;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;

import java.util.Vector;

/**
 * Lists the two legs of a multi-leg call history entry; the chosen leg opens the call history
 * details, which read the leg from getMutliLegIndex.
 */
public class CallHistoryMultiLegModel extends SLMenuModel {

    /**
     * The leg shown by the details: 1 the first leg, 2 the last leg, 0 when no multi-leg entry
     * is open.
     */
    private static int multiLegIndex = 0;

    /**
     * multiLegIndex is static, so it is shared by all instances; opening details from a second
     * model overwrites it.
     */
    private final Vector combinedCalls;

    /**
     * @param combinedCalls the CallHistoryItemModels of the entry; the first one is the
     *        multi-leg call
     */
    public CallHistoryMultiLegModel(Vector combinedCalls) {
        super("CallHistoryMultiLeg");
        this.combinedCalls = combinedCalls;
        setShowIndex(false);
    }

    public static int getMutliLegIndex() {
        return multiLegIndex;
    }

    protected void initialize() {
        CallHistoryProperty.CallHistoryItem call =
            ((CallHistoryItemModel) combinedCalls.get(0)).getCallHistoryItem();
        // Index 0 gives the first leg; the getters without an argument below give the last leg, so
        // the list holds Leg1 and then Leg2.
        String name = call.getCallingPartyName(0);
        String number = call.getCallingPartyNumber(0);
        // The name is shown when it is not empty and the number otherwise; a null name would throw
        // here.
        getList().addLast(new ListItemModel("Leg1", 0, name.length() > 0 ? name : number, number,
            null, true, false));
        name = call.getCallingPartyName();
        number = call.getCallingPartyNumber();
        getList().addLast(new ListItemModel("Leg2", 1, name.length() > 0 ? name : number, number,
            null, true, false));
        setDynamicFeatures(getFeatures());
    }

    protected void dispose() {
        // Reset so that no stale leg is read once this menu is gone.
        multiLegIndex = 0;
        super.dispose();
    }

    protected Feature[] getFeatures() {
        // Slots 0 and 1 are left null; only the third and fourth softkeys carry features.
        Feature[] features = new Feature[4];
        features[2] = Features.createApplicationFeature(Features.DETAILS);
        features[3] = Features.createApplicationFeature(Features.BACK);
        return features;
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected void featureInvoked(Feature feature, int reason) {
        if (feature.getData().equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else if (feature.getData().equals(Features.BACK)) {
            removeMe();
        } else if (feature.getData().equals(Features.DETAILS)) {
            openLegDetails();
        }
    }

    public void performDefaultAction() {
        openLegDetails();
    }

    /**
     * Any navigation key opens the selected leg.
     */
    public void handleNavKeyAction(KeypadKey key) {
        openLegDetails();
    }

    /**
     * Opens the details of the selected leg.
     */
    private void openLegDetails() {
        // Row 0 gives 1 (first leg) and row 1 gives 2 (last leg); the index is set before the
        // details model is built and opened.
        multiLegIndex = getSelectedIndex() + 1;
        CallHistoryDetailModel detailsModel = new CallHistoryDetailModel(combinedCalls);
        // The view is not kept; constructing it with the model is all this code does with it.
        new SLComponentView(detailsModel, new CallHistoryDetailFullDisplay(""));

        addChild(detailsModel);
        openChild(detailsModel.getName());
    }
}
