package cip.callui;

import cip.app.Feature;
import cip.callhist.CallHistoryDetailItemModel;
import cip.callhist.CallHistoryItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sipcc.FeatureKeyHandler;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * DialDetailModel extends SLMenuModel. It holds the
 * data required to display the details of the selected call history item.
 */
public class DialDetailModel extends SLMenuModel 
{    
	private CallHistoryItemModel callHistoryItemModel;
    /**
     * The same array is returned on every getFeatures call, so its entries change for every caller
     * holding it; slots 1 and 2 are never set.
     */
    private Feature[] newFeatureSet = new Feature[3];
    private int callAttr=0;

    /**
     * Constructs a <code>DialDetailModel</code> for the specified
     * call history item.
     *
     * @param callHistoryItemModel the call history item to be displayed
     */
    public DialDetailModel(CallHistoryItemModel callHistoryItemModel)
    {
        super("DsCallHistory");
        this.callHistoryItemModel = callHistoryItemModel;
    }
    /**
     * Constructs a <code>DialDetailModel</code> for the specified
     * call history item and call attribute.
     *
     * @param callHistoryItemModel the call history item to be displayed
     * @param callAttr the call attribute
     */
    public DialDetailModel(CallHistoryItemModel callHistoryItemModel, int callAttr)
    {
        super("DsCallHistory");
        this.callHistoryItemModel = callHistoryItemModel;
        this.callAttr=callAttr;
    }

    /**
     * Performs any initialization required by this model. Creates the menu
     * items and sets the dynamic features (softkeys). This method is called
     * automatically when this model first becomes active.
     */
    protected void initialize() {
        createMenuItems();
        setDynamicFeatures(getFeatures());
    }
    /**
     * Creates the DL for displaying the details of the selected call.
     */
    private void createMenuItems() {
    	List detailItems = new DoublyLinkedList(); 	
        detailItems.add(new CallHistoryDetailItemModel(callHistoryItemModel));
      	setMenuItems(detailItems);
    }
        
    /**
     * Performs any cleanup required when this model is removed. This method is
     * called automatically when the application is removed.
     */
    protected void dispose() {
        super.dispose();
    }
    
    /**
     * Performs the action associated with the specified feature on the specified
     * item. This method is called automatically when any element within this
     * application invokes a feature.
     *
     * @param feature   the Feature that is being invoked
     * @param index     the position index of the element in the list that invoked
     *                  the feature
     */
    protected void featureInvoked(Feature feature, int index){
        // EXIT and BACK both close this detail view; DIAL is passed on to the parent, and any
        // other feature is ignored.
        if (feature.getData().equals(Features.EXIT) ||
            feature.getData().equals(Features.BACK)) {
            removeMe();
        }

        else if (feature.getData().equals(Features.DIAL)) {
            deferFeature(feature,index);
        }
    }
    /**
     * Returns the array of dynamic features to be displayed on the softkeys.
     *
     * @return the array of features to be displayed on the softkeys
     */
    protected Feature[] getFeatures() {
    	newFeatureSet[0] = Features.createApplicationFeature(Features.DIAL);
    	
        // For call attribute 10 the dial softkey gets a different label.
        if (callAttr == 10) {
        	newFeatureSet[0].setLabel(PhraseTags.getPhraseText(8148));
        	
        }
   
    	
        // The dial softkey is created for every call but is only enabled when there is something
        // to dial.
        newFeatureSet[0].setEnabled(isCallAvailable());

        return newFeatureSet;
    }

    protected boolean isCallAvailable() {

    	boolean callAvailable = true;

    	// In CCM mode 0, a display string with '@' can be dialled as an address, so no DN is
    	// needed. In every other case the item can only be called if its DN is not empty. A null
    	// item counts as callable.
    	if (callHistoryItemModel != null && (FeatureKeyHandler.getInstance().getCcmMode() != 0 ||
    			callHistoryItemModel.getDisplayString().indexOf('@') < 0)) {
    		callAvailable = callHistoryItemModel.getDn().length() > 0;
    	}
    	return callAvailable;
    }
}
