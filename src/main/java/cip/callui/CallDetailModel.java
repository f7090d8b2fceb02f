/*
 * Builds a one-entry detail page for a single call session. initialize first captures the remote
 * party's name, number, URI and alternate number, plus any hunt-pilot details, from the session's
 * call feature. It then adds one CallDetailItemModel holding the call type and duration, and
 * offers only an Exit softkey. The label getters and getPromptText format those captured fields
 * into the page prompt. The call UI drives the page through the CallUiChildIF callbacks:
 * oneSecondTick refreshes the duration or closes the page if the remote number has changed, and
 * callFeatureChanged closes it once this session goes inactive.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.Date;

public class CallDetailModel extends SLComponentModel implements CallUiChildIF {
    /**
     * Page identifier passed to the superclass constructor.
     */
    public static final String pageId = "CallDetail";		

    /**
     * Single-slot array reused by getFeatures, which overwrites slot 0 with a new Exit feature on
     * every call.
     */
    private Feature[] newFeatureSet;
    private SessionItemModel sessionItem;
    private LineItemModel lineItem;

    CallDetailItemModel detailItemModel;

    /**
     * Remote party number taken at initialize time (the called party for outbound calls, the
     * calling party otherwise); oneSecondTick compares the live number against it.
     */
    private String _partyNumber = null;
    private String callName;
    private String callNumber;
    private String callUri;
    private String alternateNumber;
    private String huntName;
    private String huntNumber;
    private String huntUri;
    /**
     * Set by processCustomPrompt to true when the hunt-pilot party has a non-empty name or number.
     */
    private boolean isHunt = false;


    public CallDetailModel(SessionItemModel sessionItem, LineListModel lineList) {
        super(pageId);
        newFeatureSet = new Feature[1];
        this.sessionItem = sessionItem;
        // The session's line instance picks the line whose label becomes the subtitle in
        // initialize.
        this.lineItem = lineList.getLine(sessionItem.getLineInstance());
        setShowIndex(false);
    }

    protected void initialize() {


        setTitle(PhraseTags.getPhraseText(876));

        setSubTitle(PhraseTags.LINE_COLON.toString(lineItem.getLabel()));


        // Fills callName, callNumber, callUri, alternateNumber and the hunt fields that the label
        // getters and getPromptText read.
        processCustomPrompt();

        // the call duration is measured from the connect time
        long connectedTime =sessionItem.getCallFeature().getCallDuration().getConnectedTime();

        // Date(long) reads connectedTime as milliseconds since the epoch.
        Date   duration = new Date(connectedTime);
        String durationStr = sessionItem.getDuration(true);
        CallType callType = sessionItem.getCallFeature().getCallInfo().callType;
        detailItemModel = new CallDetailItemModel(-1,callType,duration,durationStr);
        addListItem(detailItemModel);

        //save current party number
        if (callType.equals(CallType.OUTBOUND)) {
            _partyNumber = sessionItem.getCallFeature().getCalledParty().partyNumber;
        } else {
            // Every call type other than OUTBOUND, including INBOUND and UNKNOWN, takes the
            // calling party, which is the same choice oneSecondTick makes.
            _partyNumber = sessionItem.getCallFeature().getCallingParty().partyNumber;
        }

        setDynamicFeatures(getFeatures());
    }


    protected void featureInvoked(Feature feature, int index) {


        // Exit and Back both remove the page; any other feature is ignored.
        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            removeMe();
        } 

        return;
    }


    protected SLComponentModel createChildModel(ListItemModel itemModel) {

        // Returns null for every item, so this page creates no child models.
        return null;

    }




    protected Feature[] getFeatures() {
        // A fresh Exit feature is created and enabled each time the features are requested.
        newFeatureSet[0] = Features.createApplicationFeature(Features.EXIT,0);
        newFeatureSet[0].setEnabled(true);

        return newFeatureSet;
    }



    public String getNameLabel() {
        return callName;
    }

    public String getNumberLabel() {

        // With uri "U" and number "1000" this returns "U(1000)"; with an empty uri it returns just
        // the number; with an empty number it returns just the uri.
        String uri = callUri; 


        if (uri.length() > 0) {
            if (callNumber.length() > 0) 
                return uri + "("+callNumber+")";
            else
                return uri;
        } else {
            return callNumber;
        }
    }

    public String getAlternateNumLabel() {

        // An empty alternate number is returned as the empty string, so getPromptText leaves it
        // out.
        if (alternateNumber.length() > 0) {
            return  PhraseTags.ALTERNATE_NUMBER.toString(alternateNumber);
        } else {
            return alternateNumber;
        }
    }

    public String getHuntNameLabel() {

        // For a hunt call named "Sales" with number "2000", the HuntGroup phrase is formatted with
        // "Sales 2000"; with an empty name, only the number is used. For a non-hunt call, huntName
        // was cleared to "", so the prompt skips this part.
        String huntLabel = "";

        if (isHunt) {
            huntLabel = huntName; 
            if (huntLabel.length() > 0) {
                huntLabel = huntLabel + " " + huntNumber; 
                return PhraseTags.HuntGroup.toString(huntLabel);
            } else {
                return PhraseTags.HuntGroup.toString(huntNumber);
            }
        } else {
            return huntName;
        }
    }

    public String getCalLabel() {
        return sessionItem.getCallFeature().getCalDisplayText();
    }

    private void processCustomPrompt() {

        String partyName; 
        String partyNumber; 
        String partyUri; 

        // INBOUND calls read the calling party, including its alternate number. UNKNOWN calls use
        // phrase 879 for name, number and URI. All other types read the called party. Only inbound
        // calls keep an alternate number.
        if (sessionItem != null) {
            CallType callType = sessionItem.getCallFeature().getCallInfo().callType;

            if (callType.equals(CallType.INBOUND)) {
                callName = sessionItem.getCallFeature().getCallingParty().partyName;
                callNumber = sessionItem.getCallFeature().getCallingParty().partyNumber;
                callUri = sessionItem.getCallFeature().getCallingParty().partyUri;
                alternateNumber = sessionItem.getCallFeature().getCallingParty().alternatePartyNumber;
            } else if (callType.equals(CallType.UNKNOWN)){
                callName = PhraseTags.getPhraseText(879);
                callNumber = PhraseTags.getPhraseText(879);
                callUri = PhraseTags.getPhraseText(879);
                alternateNumber = "";
            } else {
                callName = sessionItem.getCallFeature().getCalledParty().partyName;
                callNumber = sessionItem.getCallFeature().getCalledParty().partyNumber;
                callUri = sessionItem.getCallFeature().getCalledParty().partyUri;
                alternateNumber = "";
            }

            // An empty name falls back to the same phrase text used for UNKNOWN calls.
            if (callName.length() == 0) {
                callName = PhraseTags.getPhraseText(879);
            } 

            partyName   = sessionItem.getCallFeature().getHuntPilotParty().partyName;
            partyNumber = sessionItem.getCallFeature().getHuntPilotParty().partyNumber;
            partyUri    = sessionItem.getCallFeature().getHuntPilotParty().partyUri;

            // The call counts as a hunt call when either the hunt-pilot name or number is
            // non-empty.
            if (partyName.equals("") && partyNumber.equals("")) {
                isHunt = false;
            } else {
                isHunt = true;
            }

            // A non-hunt call clears all three hunt fields to "", which getHuntNameLabel relies
            // on.
            huntName   = isHunt? partyName:"";  
            huntNumber = isHunt? partyNumber:"";  
            huntUri    = isHunt? partyUri:"";  

        } else {
            // With no session there is nothing to show, so the page closes.
            closeFeature(false);
            return;
        }
    }

    protected String getPromptText() {

        // Produces "name, number" and then appends ", alternate" and ", hunt group" only when
        // those labels are non-empty; each getter runs twice, once to test and once to append.
        String label = getNameLabel() +", "+ getNumberLabel();

        // Add Alternate Number text
        if (getAlternateNumLabel().length() > 0) {
            label = label + ", " + getAlternateNumLabel();
        }

        // Add Hunt Group Name text
        if (getHuntNameLabel().length() > 0) {
            label = label + ", " + getHuntNameLabel();
        }

        return label;
    }


    public void callFeatureChanged(int sessionNumber, CallFeature feature) {

        // Only this page's own session going inactive closes the page; state changes of other
        // sessions are ignored.
        if ((feature.getState() == CallControlState.INACTIVE.getId()) && (sessionNumber == sessionItem.getCallNumber())) {
            closeFeature(false);
        }

        return;
    }


    public void selectFeatureSet(int callNumber, Feature[] newFeatures) {
    }

    public void closeFeature(boolean backEffect) { 
        removeMe();
    }

    public void sessionListFiltered(int lineInstance) {}

    public boolean sessionKeyEvent(int sessionNumber, int keyEvent) {

        // Is this session receiving the user entered key event
        if  (sessionNumber == sessionItem.getCallNumber()) {
            // A key for this page's session is claimed by returning true; a key for any other
            // session closes the page with the back effect and returns false.
            return true;
        } else {
            closeFeature(true);
            return false;
        } 
    }



    public boolean callControlKeyEvent(int keyEvent) {

        // Any call-control key closes the page and reports the key as not handled.
        closeFeature(true);

        return false;

    }



    public void oneSecondTick() {  

        boolean partyNumberHasChanged = false ;

        boolean callDetailToUpdate = false ;

        CallType callType = sessionItem.getCallFeature().getCallInfo().callType;

        // Applies the same party side as initialize, so the comparison is against the same party's
        // number.
        if (callType.equals(CallType.OUTBOUND)) {
            if (!sessionItem.getCallFeature().getCalledParty().partyNumber.equals(_partyNumber)) {
                partyNumberHasChanged = true;
            }
        } else {
            if (!sessionItem.getCallFeature().getCallingParty().partyNumber.equals(_partyNumber)) {
                partyNumberHasChanged = true;
            }
        }

        // A different remote number closes the page. Otherwise the detail item gets the current
        // duration text and the view is told to redraw.
        if (partyNumberHasChanged) {
            closeFeature(false);
        } else {
            detailItemModel.updateCallDuration(sessionItem.getDuration(true));
            notifyUpdateToView();
        }


    }

    public void alertShowing(boolean alertShowing) {
        // Highlighting is off while an alert is showing and back on once it is gone.
        if (alertShowing) {
            highlited = false;
        } else {  
            highlited = true;
        }
    }



}
