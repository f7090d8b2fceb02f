/*
 * Drives the detail screen for one call-history entry, which lets the user call back, edit the
 * number before dialing, or delete the record. The constructor copies the grouped entries, and
 * initialize() then resolves the name, number and URI from CallHistoryModel's selected call and
 * the multi-leg index. It also registers for the call-features property, prepares the dial
 * reservation with a dial string, and builds the rows and soft keys. featureInvoked routes user
 * actions; deletion goes through a confirmation alert whose removal reaches childRemoved. The dial
 * reservation is paused and resumed as the screen is paused, resumed or activated, and dispose
 * undoes the listener registration.
 */
package cip.callhist;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.CornerKeyModel;
import cip.comp.EditDialFullDisplay;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.util.Collections;
import java.util.Vector;

// Model in MVC
// For the details of a single call history entry

public class CallHistoryDetailModel extends SLMenuModel implements IPropertyListener,
        CallHistoryExitIf,
        DialReservationIF
{

    /**
     * First entry of the copied list, used for the title, the menu rows and the null check in
     * isCallAvailable; stays null when the constructor gets an empty list.
     */
    private CallHistoryItemModel lim;
    /**
     * Set only by deleteCallRecord from the confirmation alert and reset in initialize;
     * childRemoved reads it to choose between leaving this screen and reactivating it.
     */
    private boolean	deleteCall;

    /**
     * Selected entry fetched from CallHistoryModel in processCustomPrompt; getDialString and
     * getDialNumber read it.
     */
    CallHistoryProperty.CallHistoryItem call;
    /**
     * The value 2 makes processCustomPrompt read the called-party fields; any other value reads
     * the calling-party fields.
     */
    private int callDisposition;

    /**
     * Reused by every getFeatures call; in touch mode only slots 0 to 2 are assigned, so slot 3
     * keeps its earlier content, null from construction.
     */
    private Feature[] newFeatureSet = new Feature[4];
    private CallFeaturesProperty callFeaturesProp = null;
    /**
     * Queue proxy wrapping this listener so property callbacks arrive through the application
     * queue; created in initialize and removed in dispose.
     */
    private IPropertyListener.Proxy propertyProxy;

    /**
     * Private copy of the grouped entries; getCallData scans it for an alternate number and
     * returns element 0.
     */
    private Vector<CallHistoryItemModel> combinedCallDetailsList;
    /**
     * Starts empty, is filled by getCallData with the first non-empty alternate calling number,
     * and is set to null in dispose.
     */
    private String altNumForGrpCall = "";

    /**
     * Guards openCall so a second Call press does not dial again; only dispose clears it.
     */
    private boolean isDialingInProgress = false;

    protected DialReservationProxy dialerReservation;

    /**
     * call_name, call_number and call_uri are set by processCustomPrompt, or to empty strings when
     * no call is selected; getNumLabel and isCallAvailable rely on their lengths.
     */
    String call_name;
    String call_number;
    String call_uri;
    private boolean isHunt = false;
    private String alternateNumber;
    private String huntName;
    private String huntNumber;
    private int		selectedLineType = 0;

    /**
     * Compared with the multi-leg index in featureInvoked, so Delete or Clear acts only when that
     * index is 0.
     */
    private int nonMultiLegIndex = 0;

    private boolean currentCallEnable = true;

    /*
     * This method is the constructor for CallHistoryDetailModel class
     */

    public CallHistoryDetailModel(Vector<CallHistoryItemModel> call)
    {

        super("CallHistory");

        if( combinedCallDetailsList == null) {
            // create copy of the given list.
            combinedCallDetailsList = new Vector<>(call);
            // new Vector<>(call) already holds the same references in order, so this copy rewrites
            // each slot with the same element; the sizes match and no exception arises, and the
            // item models stay shared with the caller.
            Collections.copy(combinedCallDetailsList, call);

            if( combinedCallDetailsList.size() > 0) {
                // With an empty list lim stays null.
                lim = combinedCallDetailsList.get(0);
            }
        }

        setShowIndex( false );

    }

    /*
     * This method is overridden in order to refresh the data in menu, when a
     * child is removed
     */

    @Override
    public void childRemoved(String name)
    {
        // Reached when the delete alert or the edit-dial child goes away. After a deletion the
        // multi-leg parent receives BACK, or this screen removes itself when there is no such
        // parent; otherwise the detail screen is simply shown again.
        if (deleteCall) {
            if (getParent() instanceof CallHistoryMultiLegModel) {
                ((CallHistoryMultiLegModel)getParent()).featureInvoked(Features.createApplicationFeature(Features.BACK), 0);
            } else {
                removeMe();
            }
        }

        else {
        	activate();
        }
    }

    @Override
    public void propertyChanged(Property prop)
    {
        // Only the call-features property recomputes the keys, so Call and Edit Dial follow its
        // enabled state.
        if (prop.getName().equals("device.callagent.callfeaturesenabled")) {
            setDynamicFeatures(getFeatures());
        }
    }

    @Override
    public void propertyAdded(Property prop)
    {
        // An added property is handled the same way as a change, so the first notification also
        // refreshes the keys.
        propertyChanged(prop);
    }

    @Override
    public void propertyRemoved(Property prop)
    {
    }

    // Accessor used by the view, for display purposes

    public String getNameLabel()
    {
        return this.call_name;
    }

    // Accessor used by the view, for display purposes

    public String getNumLabel()
    {
        // Combines URI and number: URI "abc" with number "1234" gives "abc(1234)", URI alone gives
        // "abc", and an empty URI gives just the number, possibly empty.
        String num_label = "";

        if (call_uri.length() > 0) {
            if (call_number.length() > 0) {
                num_label = call_uri + "(" + call_number + ")";
            }
            else {
                num_label = call_uri;
            }
        }
        else {
            num_label = call_number;
        }

        return(num_label);
    }

    /**
     * This method returns the formatted Alternate Number from call history
     * @return
     */
    public String getAlternateNumLabel()
    {
    	// A line type of 3 suppresses the alternate number label.
    	if (selectedLineType == 3) {
    		return "";
    	}

    	String alternateNumLabel = alternateNumber;
    	// An empty alternate number is returned as is; a non-empty one is wrapped in the
    	// ALTERNATE_NUMBER phrase.
    	if (alternateNumber.length() > 0) {
    		alternateNumLabel = PhraseTags.ALTERNATE_NUMBER.toString(alternateNumber);
    	}
    	return alternateNumLabel;
    }

    /**
     * This metod return the formatted Hunt name and number
     * @return
     */
    public String getHuntNameLabel() {
    	if (selectedLineType == 3) {
    		return "";
    	}

    	String huntNameLabel = huntName;
    	// For a hunt call, name "Sales" and number "500" become "Sales 500", and an empty name
    	// gives "500"; the result is then wrapped in the HuntGroup phrase. Otherwise huntName is
    	// empty, so an empty string is returned.
    	if (isHunt) {
    	    huntNameLabel = (huntName.length() > 0) ? (huntName + " " + huntNumber) : huntNumber;
    	    huntNameLabel = PhraseTags.HuntGroup.toString(huntNameLabel);
    	}

    	return huntNameLabel;
    }

    /*
     * This method is the initiator for CallHistoryDetailModel class
     */

    @Override
    protected void initialize()
    {
        // resolve name, number and URI of the selected call
        processCustomPrompt();

        // The proxy must exist before it is added as a listener here and removed in dispose.
        propertyProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Fetched before setDynamicFeatures below, because isCallAvailable reads this property's
        // value.
        callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        callFeaturesProp.addListener(propertyProxy);

        dialerReservation = new DialReservationProxy(this, getApplicationProxy());

        // After initialization a paused reservation is registered and resumed so this screen can
        // dial at once.
        dialerReservation.initialize();
        if(dialerReservation != null && dialerReservation.isPaused()){
            dialerReservation.register();
            dialerReservation.resume();
        }

        // Preloads the reservation with the same string openCall later dials.
        dialerReservation.setDialString(getDialString());

        // Both setTitle and buildMenu read lim, so a non-empty list is needed at this point.
        setTitle();

        buildMenu();

        // set dynamic features based on call manager type

        setDynamicFeatures(getFeatures());

        // Clears any earlier deletion so childRemoved treats later child removals as plain
        // returns.
        this.deleteCall = false;
    }

    @Override
    public void createCornerKeys()
    {
        // Only the second of the three corner-key slots is given a label.
        super.cornerKey = new CornerKeyModel("", "cancel", "");
    }

    private void setTitle()
    {

        // A title is set only on devices without touch; disposition 0, 1 and any other value each
        // select their own phrase.
        if (!DeviceInputCapabilities.supportsTouch()) {
            if (lim.getDisposition() == 0) {

                setTitle(PhraseTags.getPhraseText(8312));

            }

            else if (lim.getDisposition() == 1) {

                setTitle(PhraseTags.getPhraseText(8311));

            }

            else {

                setTitle(PhraseTags.getPhraseText(8310));

            }

        }

    }

    private void buildMenu()
    {

        // Fills the inherited list; the rows are display-only, because createChildModel returns
        // null.
        theList = this.getList();

        // What the item being selected by the user will appear as,
        // in the InactiveMenu() list
        if (DeviceInputCapabilities.supportsTouch()) {
            // On touch devices a single combined detail row shows the whole entry.
            theList.addLast(new CallHistoryDetailItemModel(lim));
        }
        else {
            // Without touch, one row is added for each non-empty label, in order: primary,
            // secondary, secondary extra, date and time, then duration.
            if( !lim.getPrimaryLabel().isEmpty() )
            {
                theList.addLast( new ListItemModel( 0, "", lim.getPrimaryLabel(), "" ));
            }

            if( !lim.getSecondaryLabel().isEmpty() )
            {
                theList.addLast( new ListItemModel( 0, "", lim.getSecondaryLabel(), "" ));
            }

            if( !lim.getSecondaryExtraLabel().isEmpty() )
            {
                theList.addLast( new ListItemModel( 0, "", lim.getSecondaryExtraLabel(), "" ));
            }

            if( !lim.getCallDateTime().isEmpty() )
            {
                theList.addLast( new ListItemModel( 0, "", lim.getCallDateTime(), "" ));
            }

            // The duration row needs both a disposition other than 0 and a non-empty duration
            // text.
            if( lim.getDisposition() != 0 && !lim.getCallDuration().isEmpty()) {
                theList.addLast( new ListItemModel( 0, "", PhraseTags.DURATION1.toString(lim.getCallDuration()), ""));
            }
        }
    }

    /*
     * This method is the special processing of name/number, for the
     * user prompt field on display.
     */

    private void processCustomPrompt()
    {

        // Retain currently selected call information (full struct)
        call = CallHistoryModel.getSelectedCall();
        // Fresh values are read on every initialize, so the fields reflect the current selection
        // in CallHistoryModel.
        callDisposition = CallHistoryModel.getSelectedCallHistory();

        if (call != null) {

            // Disposition 2 takes the called party. Otherwise multi-leg index 2 uses the item's
            // default calling-party getters, and every other index reads caller id slot 0.
            if (callDisposition == 2) {
                call_name = call.getCalledPartyName();
                call_number = call.getCalledPartyNumber();
                call_uri = call.getCalledPartyUri();
            } else {
                if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
                    call_name = call.getCallingPartyName();
                    call_number = call.getCallingPartyNumber();
                    call_uri = call.getCallingPartyUri();
                } else {
                    call_name = call.getCallingPartyName(0);
                    call_number = call.getCallingPartyNumber(0);
                    call_uri = call.getCallingPartyUri(0);
                }
            }

            // An empty name is replaced by a fixed phrase, so the name label is never blank for a
            // selected call.
            if (call_name.length() == 0) {
                call_name = PhraseTags.getPhraseText(879);
            }
            // getCallData also stores the grouped alternate number as a side effect, which the
            // branch below may read, so it must run first.
            CallHistoryItemModel civm = getCallData();
            // Determine Hunt group information

            String huntPilotName   = civm.getCallHistoryItem().getHuntPilotName();
            String huntPilotNumber = civm.getCallHistoryItem().getHuntPilotNumber();

            // Either hunt pilot field being non-empty marks the call as a hunt-group call.
            this.isHunt = (!huntPilotName.equals("") || !huntPilotNumber.equals(""));

            debug("processCustomPrompt::callId=" + civm.getCallHistoryItem().getCallerIdCount() + " index=" + CallHistoryMultiLegModel.getMutliLegIndex());
            // When the caller id count is not 2, the grouped alternate number is used. When it is
            // 2, caller id slot 1 is used for multi-leg index 2 and slot 0 otherwise.
            if (civm.getCallHistoryItem().getCallerIdCount() != 2) {
                this.alternateNumber = getAlternateNumberForGroupedCall();
            }
            else {
                if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
                    this.alternateNumber = civm.getCallHistoryItem().callerId[1].alternateCallingPartyNumber;
                }
                else {
                    this.alternateNumber = civm.getCallHistoryItem().callerId[0].alternateCallingPartyNumber;
                }
            }

            // Blank hunt fields when this is not a hunt call keep getHuntNameLabel empty.
            this.huntName = (isHunt)? huntPilotName : "";
            this.huntNumber = (isHunt)? huntPilotNumber : "";

        }
        else {
            // With no selected call every string is empty, so the labels render empty and
            // isCallAvailable sees no number.
            this.call_name = "";
            this.call_number = "";
            this.call_uri = "";
            this.alternateNumber = "";
            this.huntName = "";
            this.huntNumber = "";
        }
    }

    public CallHistoryItemModel getCallData() {
        // find the first alternate calling party number in the grouped calls

        int count = this.combinedCallDetailsList.size();
        // Stops at the first entry with a non-empty alternate number. If none has one, the stored
        // value keeps its previous content, empty at first.
        for( int index = 0 ; index < count; index++ ) {
            CallHistoryItemModel mylim = this.combinedCallDetailsList.get(index);
            String altCallParty = mylim.getCallHistoryItem().getAlternateCallingPartyNumber();

            // Comparing ignoring case with "" is the same as testing for an empty string.
            if( !altCallParty.equalsIgnoreCase("") )
            {
                this.setAlternateNumberForGroupedCall(altCallParty);
                break;
            }
        }
        // Element 0 is returned whatever the scan found; an empty list makes Vector.get throw
        // ArrayIndexOutOfBoundsException.
        CallHistoryItemModel callHistoryModel = this.combinedCallDetailsList.get(0);

        return callHistoryModel;

    }

    // setAlternateNumberForGroupedCall

    private void setAlternateNumberForGroupedCall(String altNumberForGrpCall) {
        this.altNumForGrpCall = altNumberForGrpCall;
    }

    // getAlternateNumberForGroupedCall

    protected String getAlternateNumberForGroupedCall() {
        return altNumForGrpCall;
    }

    /*
     * This method is the dispose method for CallHistoryDetailModel class
     */

    @Override
    protected void dispose()
    {
        // The listener is detached from the property before its proxy is removed from the queue
        // manager; the dialer is released before the superclass teardown.
        isDialingInProgress = false;
        callFeaturesProp.removeListener(propertyProxy);

        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        callFeaturesProp = null;

        altNumForGrpCall = null;

        dialerReservation.dispose();
        super.dispose();
    }

    @Override
    protected void pauseMe() {
        // Pausing the screen pauses the reservation; resumeMe or activated resumes it.
        if (dialerReservation != null) {
            dialerReservation.pause();
        }
    }

    @Override
    public void updateMe()
    {
        // An update request also pauses the reservation.
        dialerReservation.pause();
    }

    @Override
    protected void resumeMe() {
        // While a child such as the delete alert or edit-dial screen is open, the reservation
        // stays paused; the superclass resume runs either way.
        if( !this.hasChildren() ) {
            if (dialerReservation != null) {
                dialerReservation.register();
                dialerReservation.resume();
            }
        }
        super.resumeMe();
    }

    @Override
    protected void activated(int index) {
        // Activation always re-registers and resumes the reservation before the superclass
        // handling.
        if (dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.activated(index);
    }

    @Override
    public void performExitAction()
    {
        // Pass the exit action down to the children, then remove this model
        SLComponentModel slcm;
        // Each child that implements CallHistoryExitIf gets the exit first, and the loop stops at
        // the first null slot; this screen then removes itself.
        Object[] circularList = this.getChildrenObjects();

        for( int k = 0 ; k < circularList.length; k++ ) {

            slcm = (SLComponentModel) circularList[k];

            if (slcm == null) break;

            if (slcm instanceof CallHistoryExitIf) {
                ((CallHistoryExitIf)slcm).performExitAction(); //pass the exit action
            }
        }

        this.removeMe();
    }

    public void deleteRecord()
    {

        String alertMessage = "";

        // The alert shows a fixed title and message phrase; the outcome comes back through the
        // alert's featureInvoked and then childRemoved.
        alertMessage = PhraseTags.getPhraseText(8045);

        String alertTitle = PhraseTags.getPhraseText(8043);

        CallHistoryDetailAlertModel callHistoryDetailAlert = new CallHistoryDetailAlertModel(alertTitle, alertMessage);

        SLFullDisplay fullDisplay = new SLFullDisplay( "" );

        new SLComponentView( callHistoryDetailAlert, fullDisplay );

        // The alert needs a view bound to a full display before it is added and opened by name as
        // a child.
        this.addChild(callHistoryDetailAlert); //adds call history detail alert as child menu

        this.openChild(callHistoryDetailAlert.getName());

        return;
    }

    // Accessor used to enact call deletion

    private void deleteCallRecord()
    {
        // The flag is set before the delete, and the alert removes itself only afterwards, so
        // childRemoved sees true and leaves this screen.
        this.deleteCall = true;

        CallHistoryModel.deleteSelectedCall();
    }

    private String getDialString()
    {
        // Extract destination address info for call

        String callerId1 = "";
        String callerId2 = "";
        String callerId3 = "";
        String callerId  = "";

        // Re-reads the selection instead of using callDisposition. For value 2 with number "1234",
        // URI "abc" and dial-by-URI set, callerId2 is "abc"; with dial-by-URI clear or an empty
        // URI it falls back to "1234".
        if (CallHistoryModel.getSelectedCallHistory() == 2) {

            callerId1 = call.getCalledPartyNumber();

            String  cPartyUri   = call.getCalledPartyUri();
            boolean dialUri = call.isDialByUri();

            if (dialUri && cPartyUri.length() > 0) {
                callerId2 = cPartyUri;
            }
            else {
                callerId2 = callerId1;
            }

            callerId = callerId2;
        }
        else {
        	// A non-empty alternate calling number wins over the calling number; the URI goes into
        	// the party id, whose display form becomes callerId.
        	String alternateCallingPartyNo = "";

            if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
            	alternateCallingPartyNo = call.getAlternateCallingPartyNumber();
            	callerId1 = (alternateCallingPartyNo.length() > 0)? alternateCallingPartyNo : call.getCallingPartyNumber();
                callerId2 = call.getCallingPartyUri();
            } else {
            	alternateCallingPartyNo = call.callerId[0].alternateCallingPartyNumber;
            	callerId1 = (alternateCallingPartyNo.length() > 0)? alternateCallingPartyNo : call.callerId[0].callingPartyNumber;
                callerId2 = call.callerId[0].callingPartyUri;
            }

            CallPartyId callPartyId = new CallPartyId( callerId3, callerId1, "", callerId2 );
            callerId = callPartyId.getCallPartyDisplay();
        }

        // In CCM mode 0 the full party display or URI form is dialed; any other mode dials only
        // callerId1, the bare number.
        int ccmUISelection = FeatureKeyHandler.getInstance().getCcmMode();
        String ccmUIText = ( ccmUISelection == 0 )?
            callerId:callerId1;
        return ccmUIText;
    }

    private String getDialNumber()
    {
        // Extract destination address info for call

        String callerId1;

        // Same number choice as getDialString but never a URI: called number for disposition 2,
        // else alternate number if non-empty, else calling number. It is used to prefill
        // edit-dial.
        if (CallHistoryModel.getSelectedCallHistory() == 2) {
            callerId1 = call.getCalledPartyNumber();
        } else {
        	String alternateCallingPartyNo = "";
        	if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
        		alternateCallingPartyNo = call.getAlternateCallingPartyNumber();
        		callerId1 = (alternateCallingPartyNo.length() > 0)? alternateCallingPartyNo : call.getCallingPartyNumber();
        	} else {
        		alternateCallingPartyNo = call.callerId[0].alternateCallingPartyNumber;
        		callerId1 = (alternateCallingPartyNo.length() > 0)? alternateCallingPartyNo : call.callerId[0].callingPartyNumber;
        	}

        }

        return callerId1;
    }

    private void openCall()
    {
        // Dial only once until the model is disposed
        if (!isDialingInProgress) {
            // get the line as per new calling button rules
            int callingButton =  CallUi.getCallUIModel().getLineIndexToDialWith();
            // The whole string is dialed at once on the line chosen by the call UI; the flag then
            // blocks repeat dials until dispose.
            dialerReservation.dialEnblocOnLine(callingButton, getDialString());
            isDialingInProgress = true;
        }
    }

    private void openEditDialDisplay()
    {
        String font = "";

        String number = getDialNumber();

        // The edit-dial child gets its own feature with a fixed title phrase and is prefilled with
        // the bare dial number; closing it returns here through childRemoved.
        ComponentFeature dialFeature = new ComponentFeature(PhraseTags.getPhraseText(3996), true,
            1, null);

        dialFeature.setTitle(PhraseTags.getPhraseText(3996));

        EditDialModel dialModel = new EditDialModel(dialFeature, number);
        EditDialFullDisplay dialFullDisplay = new EditDialFullDisplay(font);
        new SLComponentView(dialModel, dialFullDisplay);

        addChild(dialModel);

        openChild(dialModel.getName());
    }

    @Override
    protected void featureInvoked( Feature feature, int index ) {
        // EXIT closes the application, BACK removes this screen, CALL and EDIT_DIAL dial or open
        // the editor, and DELETE or CLEAR opens the confirmation only when the multi-leg index is
        // 0.
        if (feature.getData().equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else if (feature.getData().equals(Features.BACK)) {
            removeMe();
        } else if( feature.getData().equals( Features.CALL )) {
            openCall();
        } else if (feature.getData().equals( Features.EDIT_DIAL )) {
            openEditDialDisplay();
        }
        else if (feature.getData().equals( Features.DELETE ) ||
                 feature.getData().equals( Features.CLEAR )) {
        	if (CallHistoryMultiLegModel.getMutliLegIndex() == nonMultiLegIndex) {
                deleteRecord();
        	}
        }
    }

    // Accessor used to define menu options

    @Override
    protected Feature[] getFeatures() {

        boolean isTouch;
        ApplicationFeature clear;
        Feature editDial;
        Feature callf;
        boolean enableCallFeatures;

        // Touch devices get Call, Edit Dial, Clear; other devices get Delete, Call, Edit Dial,
        // Back. Call and Edit Dial share the isCallAvailable result.
        isTouch      = DeviceInputCapabilities.supportsTouch();
        clear        = isTouch? Features.createApplicationFeature(Features.CLEAR) :
                                Features.createApplicationFeature(Features.DELETE);
        editDial     = Features.createApplicationFeature(Features.EDIT_DIAL);
        callf        = Features.createApplicationFeature(Features.CALL, 1016);
        enableCallFeatures = isCallAvailable();

        callf.setEnabled( enableCallFeatures );
        editDial.setEnabled( enableCallFeatures );

        if (isTouch) {
            newFeatureSet[0]  = callf;
            newFeatureSet[1]  = editDial;
            newFeatureSet[2]  = clear;
        }
        else {
            newFeatureSet[0]  = clear;
            newFeatureSet[1]  = callf;
            newFeatureSet[2]  = editDial;
            newFeatureSet[3]  = Features.createApplicationFeature(Features.BACK);
        }

        return( newFeatureSet );
    }

    /**
     * This method is used to handle the enable/disable state of Call on Corner Key and On Feature
     */
    private boolean isCallAvailable() {
        // With the property false the result is false. With lim null it is true. In CCM mode 0 a
        // URI containing '@' is enough, even with an empty number; in other modes a non-empty
        // number is needed.
        boolean val = false;

        if (callFeaturesProp.getValue()) {
            if (lim != null) {
                if ((FeatureKeyHandler.getInstance().getCcmMode() == 0) && (call_uri.indexOf('@') >= 0)) {
                    // enable call option for IM&P contact
                    val = true;
                } else {
                    // enable call option when number is not blank
                    if (call_number.length() > 0) {
                        val = true;
                    }
                }
            } else {
                val = true;
            }
        }
        return val;
    }

    @Override
    protected SLComponentModel createChildModel( ListItemModel li ) {

        // Returning null means selecting a row opens no child screen.
        return null;

    }

    // Methods defined as part of the DialReservationIF implementation,
    // which provide basic SubscriberIf functionality with respect to
    // the interface proxy within the parent menu model

    // ---------------------------------------------------------------

    @Override
    public InterfaceProxy subscribe( MessageFamily mf, MessageSink ms )
    {
        // Subscriptions for the dial reservation go through this model's application proxy.
        return getApplicationProxy().subscribe( mf, ms );
    }

    @Override
    public void unsubscribe( InterfaceProxy ip )
    {
        getApplicationProxy().unsubscribe( ip );
    }

    // ---------------------------------------------------------------

    @Override
    public void callBusy() {
        // A busy result closes this detail screen; callError does the same.
        this.removeMe();
    }

    @Override
    public void callComplete() {
        // Request reservation proxy to pause
        if (dialerReservation != null) {
            // After a completed call the reservation is paused and a CallHistoryModel parent is
            // notified.
            dialerReservation.pause();
        }

        if (getParent() instanceof CallHistoryModel) {
            ((CallHistoryModel)getParent()).callComplete();
        }
    }

    @Override
    public void callError() {
        this.removeMe();
    }

    private void debug(String msg) {
        // The level is checked before tracing, but the message string is still built by the
        // caller.
        if( TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",  msg );
    }

    /**
     * When the reservation reports an empty dial string, the application is closed with the
     * FEATURE_INACTIVE cause.
     */
    @Override
    public void emptyStrDialed() {
        // Send exit menu command to close app
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    // Inner class to encapsulate alert dialog box,

    // triggered by activation of DELETE feature

    // --- Start of the inner class

    public class CallHistoryDetailAlertModel

        extends SLAlertModel

    implements CallHistoryExitIf
    {

        /**
         * A non-static inner alert, so it can reach the outer model's deleteCallRecord; it is
         * created and opened by deleteRecord.
         */
        public CallHistoryDetailAlertModel(String label, String message)
        {

            super(label, message);

        }

        @Override
        protected void featureInvoked(Feature feature, int index)
        {

            // CANCEL only closes the alert, so childRemoved reactivates the detail screen. DELETE
            // deletes first and then closes, so childRemoved sees the deletion flag.
            if (feature.getData().equals(Features.CANCEL)) {
                // close dialog box if user pressed CANCEL
                removeMe();
            } else if (feature.getData().equals(Features.DELETE)) {
                // delete call record and close dialog box
                CallHistoryDetailModel.this.deleteCallRecord();
                removeMe();
            }
        }

        @Override
        public void performExitAction()
        {

            // On exit the alert only removes itself and does not delete anything.
            removeMe();

        }

        @Override
        protected Feature[] getFeatures()
        {

            // Only slots 1 and 3 are filled, with Delete and Cancel; slots 0 and 2 stay null.
            Feature[] theFeatures = new Feature[4];

            theFeatures[0] = null;
            theFeatures[1] = Features.createApplicationFeature(Features.DELETE);
            theFeatures[2] = null;
            theFeatures[3] = Features.createApplicationFeature(Features.CANCEL);

            return( theFeatures );

        }

    }

    // --- End of the inner class

}
