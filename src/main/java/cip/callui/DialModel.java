/*
 * Drives a phone's new-call dial screen: one editable input field plus a list that merges held
 * calls, recent-call matches and directory results, and turns the user's choice into a call.
 * Before any call exists (on-hook) digits go to dialerReservation, which places the call; once a
 * call is off-hook each digit is sent as a keypad press to that call's ICall proxy. The
 * constructor builds the input field, softkeys and search list, and initialize() must run next,
 * because it subscribes the timer proxy, properties and directory service the other methods use.
 * Typing sets the filter and arms a throttled refilter timer; searchList then reports back through
 * update(), and setList() rebuilds the visible list. callFeatureChanged() moves the screen from
 * on-hook to off-hook mode when the call starts, and dispose() cancels the timers and
 * subscriptions that initialize() created.
 */
package cip.callui;

import cip.accessibility.VF_Service;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.app.TextInputFeature;
import cip.app.TouchFeature;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryItemModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.AbstractModelList;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.PageLabel;
import cip.comp.PageTabs;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLListFullDisplay;
import cip.comp.SubSectionItemModel;
import cip.contacts.DirectoryListItemModel;
import cip.contacts.DirectoryService;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.msui.MediaStimulusManager;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.srch.SearchList;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.ListValue;
import cip.util.StringEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * Acts as a DialReservationIF, so the reservation calls back into callComplete, callError,
 * callBusy and emptyStrDialed. Acts as an Observer, so the list adapter can push string commands
 * such as "replace_list" into update(). Acts as a CallUiChildIF, so the call UI forwards ticks,
 * key events and feature sets to it.
 */
public class DialModel extends SLComponentModel
	implements
	DialReservationIF,
	CallUiChildIF,
	Observer
{
    // calls handled by this dialer
    public int callNumber = 0;
    /**
     * Command interface of the call being dialed into. It is null while on-hook or before a call
     * is bound; callCreated() sets it, and so does the OFFHOOK branch of callFeatureChanged(). Key
     * and backspace senders check it for null before sending anything.
     */
    protected ICall callCommandProxy = null;
    /**
     * Softkeys supplied for this call through selectFeatureSet(). maskSoftkeys() filters them
     * while off-hook, and they are cleared on dispose.
     */
    protected Feature[] featureSet = null;
    /**
     * Call attribute kept for on-hook dialing. switchToOnhookDialing() copies it from the ended
     * session, and getCallAttrFeature() maps it to an extra feature for the reservation; 0 maps to
     * no feature.
     */
    protected int callAttr = 0;

    // Property Subscription
    private MyPropertyListener myPropertyListener;
    /**
     * Created once in subsribePropertyService(), reused while non-null, and removed and nulled in
     * unsubsribePropertyService().
     */
    private IPropertyListener.Proxy propertyListenerProxy;

    /**
     * Every Timer in this class is built on this proxy, so timers can only be started after
     * initialize() has subscribed it; dispose() unsubscribes it after cancelling the timers.
     */
    protected ITimerListener.Proxy timerProxy;

    /**
     * One-shot idle timer for on-hook dialing. Key, touch and navigation activity re-arms it to
     * the full interval, and when it fires handleTimerFired() closes the screen.
     */
    protected Timer onHookTimer = null;
    private static final String ONHOOK_TIME_OUT = "timer_onhook_dial_timeout";
    /**
     * Sixty seconds of on-hook inactivity before the screen closes.
     */
    protected static final int ONHOOK_TIMER_INTERVAL = 60000;	// milliseconds
    /**
     * Shorter interval set by the "update_onhook_timer" command from the list adapter.
     */
    protected static final int ACTIVE_ONHOOK_TIMER_INTERVAL = 5000;	// milliseconds
    /**
     * One-shot timer started after dialing from a selected list entry; when it fires,
     * handleTimerFired() opens the bound dialing call.
     */
    protected Timer callCompletetTimer = null;
    private static final String CALL_COMPLETE_TIME_OUT = "timer_call_complete_timeout";
    protected static final int CALL_COMPLETE_TIMER_INTERVAL = 1000;	// milliseconds

    /**
     * Starts as Timer.NULL_TIMER rather than null, and is reset to it after each cancel, so
     * cancel() and getIsRunning() can be called without a null check.
     */
    private Timer refilterTimer = Timer.NULL_TIMER;
    private static final String REFILTER_TIME_OUT = "timer_list_refilter";
    /**
     * Wall-clock time until which new keystrokes reuse the current refilter window instead of
     * opening a new one; 0 means unlocked. triggerRefilterTimer() shows how it is used.
     */
    private long filterUnlockTime;
    /**
     * Refilter delay after a typed change.
     */
    private static final int FILTER_LOCK_INTERVAL = 200;
    /**
     * Longer refilter delay used when a call has just gone off-hook.
     */
    private static final int ONHOOK_FILTER_LOCK_INTERVAL = 300;

    // phone directory query
    protected DirectoryService directoryService = null;
    /**
     * Latest directory search results. directoryUpdate() fills it, setList() appends it after the
     * recents, and triggerRecentAndDirectoryFilter() empties it before each new query.
     */
    protected ListValue directoryList = new ListValue();
    /**
     * Last history entry announced by text-to-speech as the single match. It prevents the same
     * match from being announced twice and is reset on every key down.
     */
    private CallHistoryItemModel previousMatchedObject = null;

    /**
     * Is this dialer in on-hook mode.
     * If true and offHookStarted is false, then this dialer object is
     * in onhook mode. If true and offHookStarted is true, then it is in
     * offhook mode.
     *
     * If false, then it is in offhook mode.
     */
    protected boolean onHookDialMode = false;

    /**
     * true if the call is started for onhook dial model.
     */
    protected boolean offHookStarted = false;
    /**
     * True from a successful switchToOnhookDialing() until the next sessionListFiltered() or
     * OFFHOOK event. While it is set, closeOnNextRefilter is not acted on.
     */
    protected boolean offHookSwitchToUriDial = false;
    /**
     * Set by dialContact() for a non-empty string. dialFromSelectedItem() refuses to run while it
     * is set, and callComplete(), afterDailFromSelectedItem() and dispose() clear it.
     */
    protected boolean isDialingInProgress = false;
    /**
     * Mirrors whether the throttle animation was started, so start and stop are each issued once;
     * getListEnabled() disables the list while it is set.
     */
    protected boolean isThrobberRunning = false;

    // flag to indicate if entering intercom number
    private boolean isIntercom = false;
    /**
     * Feature id of the transfer or conference this dial is for, or -1 for a plain new call;
     * isConfXferDial() and isHeldByConfXfer() compare against it.
     */
    private int targetFeatureId = -1;

    /**
     * Set while the active-calls child is open, so childRemoved() and the key handlers route to or
     * close with that child.
     */
    private boolean activeCallsFeatureInvoked = false;
    /**
     * Call placed on hold by the transfer or conference, found by catchHeldSession(); other held
     * calls are offered only on lines that ActiveCallListModel allows against it.
     */
    private SessionItemModel heldSessionByConfXfer = null;

    // dial info
    private int lastOpenedLineType = -1;

    /**
     * Chooses between the calls list and the recents list and produces the entries that setList()
     * copies.
     */
    protected ModelListAdapter listAdapter;
    protected BLFSubscribeProxy blfSubscribeProxy;
    /**
     * The adapter's current model list, cast to SearchList when the constructor creates the
     * adapter. It keeps the unfiltered items and applies the filter text.
     */
    protected SearchList searchList;

    /**
     * Set when the speed-dial child is opened, so removing that child also closes this screen.
     */
    private boolean speedDialFeatureInvoked = false;

    /**
     * Set when a switch to on-hook search is under way, including the transfer/conference case
     * where the call stays up; it is copied to the adapter on initialize and dispose.
     */
    protected boolean offHookSwitchToUriDialPending = false;
    /**
     * URI held back by dialFromSelectedItem() until sessionListFiltered() can dial it on the new
     * on-hook screen.
     */
    protected String pendingUri = null;

    /**
     * Off-hook state in which the digits already sent to the call were backspaced away. From then
     * on the input bar shows the on-hook softkeys and getOffhookDialTailString() returns the full
     * string.
     */
    private boolean isTextChangedMode = false;

    /**
     * Six slots, one for each entry initFeature() fills in order; the array size has to grow with
     * any entry added there.
     */
    protected Feature[] onHookDialingFeatures =
	new Feature[6];

    protected DialReservationProxy dialerReservation;

    /**
     * Set in the constructor. When set, dispose() only empties and stops the search list, so the
     * model can be reopened with initialize().
     */
    protected boolean isModelCached = false;
    /**
     * Request to close the screen at the next list refilter. sessionListFiltered() acts on it, and
     * the refilter timer skips its work while it is set.
     */
    protected boolean closeOnNextRefilter = false;

    protected List propertyNames;

    // For view use
    public static final int FIELD_DURATIONS = 22;

    protected CallUiHelper callUiHelper = new CallUiHelper();

    // Abbreviated dialing (speed dial)
    private boolean supportsAbbrDial = false;
    protected List<SessionItemModel> activeCallList = new ArrayList<SessionItemModel>();

    /**
     * Forwards timer expiry to handleTimerFired(). Inside the anonymous class, this is the
     * listener object, so the lock serializes the listener's own callbacks.
     */
    private ITimerListener theTimerListener = new ITimerListener()
    {
		public void timerFired(Timer timer)
		{
			synchronized (this)
			{
				handleTimerFired(timer);
			}
		}

		public void timerCanceled(Timer timer)
		{
		}
    };

    /**
     * Off-hook dialer: digits go straight to an existing call.
     */
    public DialModel() {
		this(false);
    }


    /**
     * Builds everything that needs no proxy; the proxy-bound work is done in initialize(), which
     * also rewrites the input flags for the actual mode.
     */
    public DialModel(boolean onHookDialMode) {
		super("NewCall");
		inputField = new InputItemModel(
			"INPUT_FIELD",
		    0,
		    "t",
		    "",
		    "");

		// Alphabetic input on touch devices and telephone keypad input otherwise.
		inputField.setInputMode(getDefaultInputMode());
		inputField.setInputFlags(makeInputFlags());
		this.onHookDialMode = onHookDialMode;

		if (onHookDialMode) {
		    offHookStarted = false;
		}

		initFeature();

		pageTabs = new PageTabs();
		isModelCached = true;

		pageLabel = new PageLabel("lineList", null, false, 0, this);

		createCornerKeys();
		// Creates listAdapter and searchList, which initialize() relies on.
		initSearchList();
    }

    /**
     * Order matters: the timer proxy is subscribed before initOnhook() creates the idle timer on
     * it. The directory service exists only for non-intercom dials, so directoryService stays null
     * for intercom. List modes must be set on the adapter before initCallListState().
     */
    protected void initialize() {
		dialerReservation = new DialReservationProxy(this, proxy);
		dialerReservation.initialize();

		subsribePropertyService();

		timerProxy =(ITimerListener.Proxy)proxy.subscribe(
			ITimerListener.FAMILY,
			new ITimerListener.Dispatcher(theTimerListener));

		if(!isIntercom())
		{
			directoryService = new DirectoryService(getApplicationProxy().getQueueManager(), getName());
			directoryService.setTopModel(this);
			directoryService.startDirectoryService();
		}
		offHookSwitchToUriDialPending = false;
		offHookSwitchToUriDial = false;
		pendingUri = null;
		callAttr = 0;
		if(onHookDialMode)
		{
		    initOnhook();
		    // Inside this branch the condition is always true, so the field is prefilled with the
		    // digits the call UI already holds for on-hook dialing.
		    String defInputText = onHookDialMode?CallUi.getCallUIModel().getOnHookDigits():"";
		    inputField.setDefaultText(defInputText);
		}
		else
		{
		    inputField.enableLeftRightNavigation(false);
		    // Intercom input is limited to the telephone flag; other dials use the device default
		    // flag after "offhook|".
		    if(isIntercom())
			inputField.setInputFlags("offhook|t");
		    else
			inputField.setInputFlags("offhook|" + getDefaultInputFlag());

		    inputField.setDefaultText("");
		}

		focusInputField(true);
		notifyUpdateToView(FIELD_INPUT_TEXT);

		MediaStimulusManager.enableMediaButton(true);

		// One time setup
		if(!searchList.isInitialized())
		{
		    searchList.initialize(getApplicationProxy());
		    blfSubscribeProxy = searchList.getBLFSubscribeProxy();
		}

		// Page label related things if extended lines supported
		setPageLabel();
		pageLabel.setExtended(supportExtendedLines());

		if(!isIntercom())
		    addPageTabs();

		// Index 0 leaves the line type at 0. For example, if the last open used a line of type 1
		// and this one uses type 3, the cached unfiltered list is cleared and rebuilt; it is also
		// cleared on type 3 while Bluetooth hands-free is connected.
		int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
		int lineType = 0;
		if(lineIndex > 0)
		{
		    LineProperty lineProp = (LineProperty)Property.getProperty(LineProperty.createPropertyName(lineIndex));
		    lineType = lineProp.getLineType();
		}
		if((lastOpenedLineType != lineType)
			|| (callUiHelper.isBtHfuConnected() && (lineType == 3)))
		{
		    // If last dialed line type is different with current dialed line type
		    // or bluetooth is connected, then reload all the models in the list
		    clearUnFilteredList();
		}
		lastOpenedLineType = lineType;

		//Update searching mode locally as well
		searchList.setSearchingFromMiddle(isOnHookDialMode());

		if(directoryService != null)
		{
			directoryService.setSearchMode(isOnHookDialMode());
		}

		searchList.prepareList(this, false);
		listAdapter.setOnhookDialMode(isOnHookDialMode());
		listAdapter.setShowCallsSupported(showCallsSupported());
		listAdapter.initCallListState(); // Do this after setOnhookDialMode and setShowCallsSupported

		// Observe the list updates sent from searchList
		listAdapter.setObserver(this);

		// Runs the first refilter and directory query right away; intercom skips both, which
		// matches the null directoryService in that case.
		if(!isIntercom())
		{
			triggerRecentAndDirectoryFilter();
		}

		if(onHookDialMode)
			listAdapter.setOffHookSwitchToUriDial(this.offHookSwitchToUriDialPending);
    }


    /**
     * Fills onHookDialingFeatures in a fixed order, which maskSoftkeys() keeps when it builds the
     * visible softkey row.
     */
    private void initFeature() {
		int i = 0;

		// URI dial key
		onHookDialingFeatures[i++] =
			Features.createApplicationFeature(Features.URI_DIAL);

		// Call key
		onHookDialingFeatures[i++] =
			Features.createApplicationFeature(Features.CALL);

		// Backspace key
		onHookDialingFeatures[i++] = Features.createBackspaceFeature();

		// Line key
		onHookDialingFeatures[i++] =
			Features.createApplicationFeature(Features.LINE);

		// Cancel key
		onHookDialingFeatures[i++] =
			Features.createApplicationFeature(Features.CANCEL);

		// Speed dial
		onHookDialingFeatures[i++] =
			Features.createApplicationFeature(Features.ABBREVIATED_DIAL);
    }

    protected StringEnum getDefaultInputMode()
    {
    	// Alphabetic input on touch devices, telephone keypad input otherwise.
    	return DeviceInputCapabilities.supportsTouch() ? KateProperty.KATE_ALPHA : KateProperty.KATE_TELEPHONE;
    }

    protected String getDefaultInputFlag()
    {
    	// Gives "t" only on a non-touch device whose existing field is not in alpha mode, and "a"
    	// in every other case, including before the field exists.
    	return (!DeviceInputCapabilities.supportsTouch() && (inputField != null) && (inputField.getInputMode() != KateProperty.KATE_ALPHA))
    			? "t"
    			: "a";
    }

    /**
     * The screen's own list starts empty and is filled by setList() once searchList reports
     * results.
     */
    protected void initSearchList()
    {
		// empty lists until setList() is called after searching completion.
		setList(new DoublyLinkedList());

		listAdapter = new ModelListAdapter(this);
		searchList = (SearchList)listAdapter.getCurrentModelList();
    }

    /**
     * Resets the call binding so the next OFFHOOK event can late-bind a new call. The idle timer
     * is created only once and kept across calls until dispose() or the OFFHOOK transition cancels
     * it.
     */
    protected void initOnhook()
    {
		callNumber = 0;
		offHookStarted = false;
		callCommandProxy = null;

	    if(onHookTimer == null)
	    {
		onHookTimer
		    = new Timer(
			    timerProxy,
			    ONHOOK_TIMER_INTERVAL,
			    1,
			    ONHOOK_TIME_OUT);
	    }

		inputField.enableLeftRightNavigation(true);
		inputField.setInputFlags("onhook|" + getDefaultInputFlag());
    }

    private boolean supportExtendedLines()
    {
		// The line label is extended only for on-hook dialing with more than one registered line.
		return (isOnHookDialMode() && (CallUi.getCallUIModel().getRegisteredLineCount() > 1));
    }

    /**
     * Tabs filter the list on sdaType with values 0 and 1. The optional value 3 matches the
     * sdaType that setList() stamps on held calls offered for transfer or conference.
     */
    protected void addPageTabs()
    {
		pageTabs.setFilter("sdaType");
		pageTabs.setSelected(0); // all tab
		pageTabs.addTab(
			PhraseTags.getPhraseText(5245),
			0);
		pageTabs.addTab(
			PhraseTags.getPhraseText(8217),
			1);
		// if conf or xfer, Add/Transfer in active call list
		if(isConfXferDial() && isActiveCallEnabled() && DeviceOtherCapabilities.supportConfXferWithActiveCall())
			pageTabs.addTab(
					PhraseTags.getPhraseText(1534),
					3);
    }


    /**
     * Clears the old directory results first, so setList() shows the spinner until
     * directoryUpdate() delivers results for the new filter. It dereferences directoryService and
     * is only reached for non-intercom dials.
     */
    private void triggerRecentAndDirectoryFilter()
    {
    	// Clear the directory list
    	directoryList.get().clear();
    	refilter();
    	// trigger directory search
    	directoryService.sendQueryRequest(getFilterString());
    }


    /**
     * The calls list is offered only for plain new calls; intercom and transfer/conference dials
     * show only the recents list.
     */
    protected boolean showCallsSupported()
    {
        // Don't show Calls List for intercom and confxfer dial screen
        // Only show recent list for those
        return !(isIntercom() || isConfXferDial());
    }

    private String makeInputFlags()
    {
		// For example, on-hook in alpha mode gives "onhook|a", and off-hook in telephone mode
		// gives "offhook|t".
		String s = isOnHookDialMode()?"onhook":"offhook";
		s += (inputField.getInputMode()==KateProperty.KATE_ALPHA)?"|a":"|t";
		return s;
    }

    private void switchInputMode()
    {
    	// Toggles between telephone and alpha input; any other mode becomes telephone.
    	if(inputField.getInputMode() == KateProperty.KATE_TELEPHONE)
	    inputField.setInputMode(KateProperty.KATE_ALPHA);
    	else
	    inputField.setInputMode(KateProperty.KATE_TELEPHONE);
    }


    /**
     * The adapter is updated before the base class, so the adapter already knows the row when the
     * base class reacts to the new selection.
     */
    public void setSelectedIndex(int index, boolean force)
    {
    	listAdapter.setSelectedIndex(index);
    	super.setSelectedIndex(index, force);
        if (index > 0 && isOnHookDialMode()) {
        	MediaStimulusManager.enableMediaButton(true);
        }
    }

    /**
     * Switching tabs clears the dial string held by the reservation, so a number chosen under the
     * old tab is not dialed.
     */
    protected void onTabSelected(int tabType)
    {
    	// Clear the dial string
		setSelectedTabIndex(tabType);
		dialerReservation.setDialString("");
    }

    /**
     * Only on-hook with the recents list shown: the selected history or directory number becomes
     * the reservation's dial string, so lifting the handset dials it. History entries on line type
     * 3 get DialStringHandler.applyADR() first.
     */
    protected void onItemSelected(ListItemModel selectedItem)
    {
    	boolean onhook = isOnHookDialMode();

    	if(dialerReservation != null && onhook && isCallHistoryShow())
    	{
			Object obj = getSelectedEntry();
			String selectedNumber = "";
			if(obj instanceof CallHistoryItemModel)
			{
				CallHistoryItemModel selectedHist = (CallHistoryItemModel) obj;
				selectedNumber = selectedHist.getDialString(onhook);
				if(selectedHist.getLineType() == 3)
				    selectedNumber = DialStringHandler.applyADR(selectedNumber);
			}
			else if(obj instanceof DirectoryListItemModel)
			{
			    selectedNumber = ((DirectoryListItemModel)obj).getContactItem().getNumber();
			}

			dialerReservation.setDialString(selectedNumber);
			dialerReservation.setOffhookFeature(getCallAttrFeature());
            MediaStimulusManager.enableMediaButton(true);
		}
    }

    /**
     * Binds the call being dialed into; its number and command proxy are used by every off-hook
     * dialing path.
     */
    protected void callCreated(int callRef, ICall iCall)
    {
		callNumber = callRef;
		callCommandProxy = iCall;
    }


    /**
     * The placeholder text differs for intercom, touch and keypad devices, and the intercom flag
     * is passed on to the adapter and the view.
     */
    protected void setDialInfo(String title, boolean isIntercom)
    {
		setTitle(title, true);
		setIntercom(isIntercom);
    listAdapter.setIntercom(isIntercom);
    String placeholderTxt = null;

    if(isIntercom)
    {
        placeholderTxt = PhraseTags.getPhraseText(4007);
    }
    else if(DeviceInputCapabilities.supportsTouch())
    {
        placeholderTxt = PhraseTags.getPhraseText(8042);
    }
    else
    {
        placeholderTxt = PhraseTags.getPhraseText(8295);
    }

    inputField.setPlaceHolder(placeholderTxt);
    }

    /**
     * Also looks up the held call for the transfer or conference, so that call must already be in
     * LOCALHOLD state when this runs.
     */
    protected void setTargetFeatureId(int featureId)
    {
        targetFeatureId = featureId;
        catchHeldSession();
    }

    protected boolean isCallHistoryShow()
    {
    	return listAdapter.isRecentsModelList();
    }

    /**
     * Pauses the reservation so it does not dial while the screen is hidden; an OFFHOOK event that
     * finds it paused closes the screen.
     */
    protected void pauseMe()
    {
		if (dialerReservation != null) {
				dialerReservation.pause();
		}
    }

    /**
     * On-hook, a line picked in the page label becomes the active filter. Off-hook, the field is
     * reloaded from getOffHookDialedNumber(), which gives the session's number when the field is
     * empty. The reservation is then registered and resumed.
     */
    protected void resumeMe()
    {
		if(isOnHookDialMode())
		{
		    if(pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith())
		    {
			CallUi.getCallUIModel().setActiveFilterForNewCall(pageLabel.getLocalFilter());
		    }
		}

	if(!isOnHookDialMode())
		//If the dial is coming from a DialDetail screen, the data could have been set there
		inputField.setData(getOffHookDialedNumber());

	if (dialerReservation != null)
	{

    		dialerReservation.register();
	    	dialerReservation.resume();

	}

    }

    /**
     * After the base activation, input mode is entered for the field and key events are started,
     * so the keypad goes to this screen.
     */
    protected void activated(int oldState)
    {
		super.activated(oldState);

		activateInputMode();

		startKeyEvents();
    }

	private void activateInputMode()
	{
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
	}

    /**
     * Ends the call only when one is bound, and marks its session as ending so the line list can
     * show that; closing the page is separate, so a caller can end the call and keep the screen,
     * or close it and keep the call.
     */
    protected void closeFeature(boolean isStopFeature, boolean isClosePage)
    {
        if(isStopFeature && (callCommandProxy != null))
        {
  			callCommandProxy.featureInvoked(CallControlFeature.END, 0);
  			SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
  			if(session != null)
  				session.setCallEnding(true);
        }

        if(isClosePage)
			removeMe();
    }


    protected SLComponentModel createChildModel(ListItemModel selectedItem)
    {
    	return null;
    }

    /**
     * If the closing child was the active-calls list or speed dial, this screen closes as well.
     * Otherwise the idle timer is re-armed and the focus goes back to the input field.
     */
    public void childRemoved(String name)
    {
		if(activeCallsFeatureInvoked)
		{
		    activeCallsFeatureInvoked = false;
		    closeFeature(false, true);
		    return;
		}
		if(speedDialFeatureInvoked)
		{
		    speedDialFeatureInvoked = false;
		    closeFeature(false, true);
		}
		else
		{
		    if(isOnHookDialMode())
			onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
		    setFocusElement("INPUT_FIELD");
		    super.childRemoved(name);
		}
    }

    /**
     * Undoes initialize(): it resets the dial state, disposes or empties the list, removes BLF
     * subscriptions, unsubscribes properties, cancels and nulls every timer, and then releases the
     * timer proxy. Timers are nulled so that the next initialize() creates new ones on the new
     * proxy.
     */
    protected void dispose()
    {
		if(onHookDialMode)
			listAdapter.setOffHookSwitchToUriDial(this.offHookSwitchToUriDialPending);

		// A cached model keeps searchList and listAdapter for reuse; otherwise both are disposed.
		if (isModelCached)
		{
		    // Clear the list, but don't dispose it
		    searchList.getList().clear();
		    searchList.stopUpdateListTimer();
		}
		else
		{
		    searchList.dispose();
		    listAdapter.dispose();
		}

		if(blfSubscribeProxy != null)
		{
			blfSubscribeProxy.removeSubscriptions(false);
			blfSubscribeProxy = null;
		}

		closeOnNextRefilter = false;
		isDialingInProgress = false;
		callNumber = 0;
		offHookSwitchToUriDial = false;
		pendingUri = null;
		isTextChangedMode = false;
		inputField.setData("");
		inputField.setEnabled(true);
		inputField.setInputMode(KateProperty.KATE_TELEPHONE);
		featureSet = null;
		callCommandProxy = null;
		if (isThrobberRunning)
		{
		    stopThrobber();
		    isThrobberRunning = false;
		}

		MediaStimulusManager.enableMediaButton(true);

		opened = false;
		setIntercom(false);
		targetFeatureId = -1;
    activeCallsFeatureInvoked = false;
		heldSessionByConfXfer = null;

		dialerReservation.dispose();

		unsubsribePropertyService();

		if(onHookDialMode)
		{
		    offHookStarted = false;
			offHookSwitchToUriDialPending = false;
		}

		refilterTimer.cancel();
		refilterTimer = Timer.NULL_TIMER;

		if(onHookTimer != null)
		{
		    onHookTimer.cancel();
		    onHookTimer = null;
		}
		if(callCompletetTimer != null)
		{
		    callCompletetTimer.cancel();
		    callCompletetTimer = null;
		}

		if (timerProxy != null)
		{
			proxy.unsubscribe(timerProxy);
			timerProxy = null;
		}

		if(directoryService != null)
		{
			directoryService.stopDirectoryService();
			directoryService = null;
		}

		directoryList.get().clear();

		super.dispose();
    }


    /**
     * return Mode info data which was used by displayServer to create a side window.
     *  default Mode info uses list data. here provides a single item first.
     **/
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
    {
	// Produces one entry more than the list holds: entry 0 is a navigation item and entry i
	// describes list item i-1. For example, 3 list items give 4 entries. Entries for items that
	// are not call history keep default fields. An empty list gives null.
	cip.util.List modelList = getListItems();
		if (modelList == null || modelList.size() == 0)
			return null;

	// space for an invalid item as the first item
		ModeInfoIF.ModeInfoItemData [] items = new ModeInfoIF.ModeInfoItemData[1 + modelList.size()];

	// add the navigate item
		items[0] = new ModeInfoIF.ModeInfoItemData();
		items[0].helpIndex = "0";
		items[0].name = PhraseTags.getPhraseText(4510);
		items[0].value = "";
		items[0].type = 0;

		for (int i=1; i < items.length; i++)
		{
		    items[i] = new ModeInfoIF.ModeInfoItemData();
		    Object objItem = modelList.get(i-1);

		    if(objItem instanceof CallHistoryItemModel)
		    {
			CallHistoryItemModel histItem = (CallHistoryItemModel)objItem;
			items[i].name = histItem.getModelInfoItemName();
			items[i].value = histItem.getModelInfoItemValue();
		    }
		}

	return items;
    }

    protected CallControlFeature getCallAttrFeature()
    {
	// Attribute 8 maps to MEET_ME_CONF, 9 to GROUP_PICKUP and 10 to CALL_FWD_ALL; any other value,
	// including 0, gives null and a plain dial.
	CallControlFeature callAttrFeature = null;

	switch(callAttr)
	{
	    case 8:
		callAttrFeature = CallControlFeature.MEET_ME_CONF;
		break;
	    case 9:
		callAttrFeature = CallControlFeature.GROUP_PICKUP;
		break;
	    case 10:
		callAttrFeature = CallControlFeature.CALL_FWD_ALL;
		break;
	}

	return callAttrFeature;
    }

	protected void dialContact(String s, boolean hasInput)
	{
		// On-hook, the reservation dials the whole string at once on the chosen line. Off-hook,
		// the whole string is dialed at once on the session's line only when no call is in WHISPER
		// state and either nothing was typed or the embrace line is selected. Otherwise each
		// character is sent as a press and release; characters with no keypad key are skipped.
		boolean embraceSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();

		if (isOnHookDialMode())
		{
			CallControlFeature callAttrFeature = getCallAttrFeature();
			if (callAttrFeature != null) {
				dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), s, callAttrFeature);
			}
			else {
				dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), s);
			}
		}
		else
		{
			// if no call is in whisper mode, do enbloc dialing
			// otherwise send the digits one by one to the call
			SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
			if(session != null)
			{
			    List whisperSessions = CallUi.getCallUIModel().getLineListModel().getSessionsByState(CallControlState.WHISPER.getId());
				if(whisperSessions.size() == 0 && (!hasInput || embraceSelected))
				{
					dialerReservation.dialEnblocOnLine(session.getLineInstance(), s);
				}
				else
				{
					if (null != callCommandProxy)
					{
						KeypadKey key;
						for (int i = 0; i < s.length(); i++)
						{
							key = KeypadKey.getKey(s.charAt(i));
							if(key != null)
							{
							    callCommandProxy.keyPressed(key);
							    callCommandProxy.keyReleased(key);
							}
						}
						// With a list entry selected, the call-complete timer later opens the
						// dialing call.
						if(getSelectedIndex()>=0)
							startCallCompleteTimer();
					}
				}
			}
		}

		// Any non-empty string marks dialing as in progress, which blocks dialFromSelectedItem()
		// until it is cleared.
		isDialingInProgress = (s.length() > 0);
	}


    // this method will remove the leading keypad keys already the leading characters in the directory number
    protected void dialDirectoryNumber(String dirNumber)
    {
		// Off-hook, digits already typed into the call are reused when they form a prefix. For
		// example, typed "55" and number "5551234" dial only "51234". If the number does not start
		// with the typed digits, they are backspaced out of the call and the full number is
		// dialed.
		boolean hasInput = false;
		String filter = getInputFieldString();
		String dialString = dirNumber;

		if(isOnHookDialMode())
			dialString = dirNumber;
		else
		{
			if(!dirNumber.startsWith(filter))
			{
				clearDialedDigits(filter);
				filter = "";
			}

			dialString = getOffhookDialTailString(dirNumber, filter);
		}

		if(filter.length() > 0)
		    hasInput = true;

		dialContact(dialString, hasInput);
    }

	/**
	 * Resolves the dial string from the selected entry, or from the typed text when nothing is
	 * selected, and then calls dialContact(). Off-hook, typed digits are either reused as a prefix
	 * or backspaced out.
	 */
	protected void dialFromSelectedItem()
	{
	    if(isDialingInProgress)
		return;

	    String filterString = getInputFieldString();
		String dnStr = "";
		String dialString = "";
		int lineType = 1;
		boolean filterChanged = false;
		boolean embraceSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();

		if (getSelectedIndex() >= 0)
		{
			Object obj = getSelectedEntry();
			if(obj instanceof CallHistoryItemModel)
			{
				CallHistoryItemModel selectedHist = (CallHistoryItemModel) obj;
				// A history entry gives its display string when URI dialing is allowed and its
				// bare DN otherwise, along with its line type, which defaults to 1.
				dnStr = supportUriDial()?selectedHist.getDisplayString():selectedHist.getDn();
				lineType = selectedHist.getLineType();
			}
			else if(obj instanceof DirectoryListItemModel)
			{
				dnStr = ((DirectoryListItemModel)obj).getContactItem().getNumber();
				if(!dnStr.startsWith(filterString))
				    filterChanged = true;
			}

			if(embraceSelected)
				dialString = dnStr;
			else if(isOnHookDialMode())
			{
			    // On line type 3, the number is refined for SIP and passed through
			    // DialStringHandler.applyADR().
			    if(lineType == 3)
			    {
				dnStr = DialStringHandler.refineForSipDial(dnStr);
				dialString = DialStringHandler.applyADR(dnStr);
			    }
			    else
				dialString = dnStr;
			}
			else
			{
			    // Offhook Dialing
			    // handling URI dialing special logic
				if(dnStr.indexOf('@') >= 0)
				{
				    SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
					if (session != null && session.getCallState() == CallControlState.OFFHOOK.getId())
					{
						if(session.isWaitingForDigits())
						    filterString = "";
						else
						{
						    // A successful switch refilters the list; sessionListFiltered() dials
						    // pendingUri afterwards.
						    if(switchToOnhookDialing())
						    {
							// Pend uri dialing until the list has been refiltered
							this.pendingUri = dnStr;
							return;
						    }
						    else
						    {
					    		// Only a history item can provide a plain DN instead of the URI
					    		if(obj instanceof CallHistoryItemModel)
					    		{
					    			dnStr = ((CallHistoryItemModel)obj).getDn();

					    			if (dnStr.length() > 0)
									{
								    	filterChanged = true;
									}
					    			else
					    				return;
					    		}
					    		else
					    			return;
						    }
						}
					}
				}

				if (!isOnHookDialMode())
					{
					if(filterChanged)
					{
						clearDialedDigits(filterString);
						filterString = "";
					}

					dialString = getOffhookDialTailString(dnStr, filterString);
				}
			}
		}
		else // provision for dialing into an empty list
		{
		        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
			String evaluatedFilterString = DialStringHandler.getDialStringFromInputField(filterString, isOnHookDialMode());

			if(!DialStringHandler.validDN(evaluatedFilterString)
				&& !DialStringHandler.validURI(evaluatedFilterString, false))
			{
			    // if the dialed string is not a valid DN and not a valid URI, return.
			    return;
			}

			dialString = evaluatedFilterString;
		}

		dialContact(dialString, filterString.length() > 0);

		if (getSelectedIndex() >= 0)
		{
			afterDailFromSelectedItem();
		}
	}

    protected ListItemModel getItem(String key, int localFilter)
    {
    	return searchList.getItem(key, localFilter);
    }

    /**
     * On-hook, a valid URI is kept as typed. Otherwise each character is mapped through KeypadKey
     * and the key names are joined; characters with no key are dropped. If no character maps at
     * all, the raw text is the key.
     */
    private String getSearchKey(String rawKey)
    {
		if((isOnHookDialMode()) && DialStringHandler.validURI(rawKey, true))
			return rawKey;

		String key = "";

		for(int i = 0; i < rawKey.length(); i ++)
		{
			KeypadKey k = KeypadKey.getKey(rawKey.charAt(i));
			if (k != null)
				key += k.toString();
		}

		if(key.equals(""))
			key = rawKey;
		return key;
    }



    /**
     * The flag makes childRemoved() close this screen when the speed-dial child is closed.
     */
    protected void handleSpeedDialKey(Feature feature)
    {
    	speedDialFeatureInvoked = true;
		SpeedDialModel speedDialModel = new SpeedDialModel(feature, this.callCommandProxy, this.callNumber);
		SLListFullDisplay compositeDisplay = new SLListFullDisplay("");
		new SLComponentView(speedDialModel, compositeDisplay);
		addChild(speedDialModel);
		this.openChild(speedDialModel.getName());
		return;
    }


	protected void speedDial()
	{
		// Empty input gives key 0, digits give their number, and anything unparsable gives -1,
		// which aborts. For example, "12" invokes key 12, and "1a" does nothing; typed "-1" also
		// aborts.
		String data = inputField.getDataString().trim();

		// if data is presented, try to convert it to the integer for hot key purpose
		int key = 0;
		if(!data.equals(""))
		{
			try
			{
				key = Integer.parseInt(data);
			}
			catch(NumberFormatException e)
			{
				key = -1;
			}
		}

		if(key == -1)
		{
	    	return;
		}

		CallUi.getCallUIModel().getLineListModel().featureInvoked(new AbbreviatedDialFeature(key), 0);

		removeMe();
	}

    protected boolean isOnHookAvailable(String dialedNumber)
    {
    	// On-hook dialing needs call features enabled and a valid DN or URI.
    	return callUiHelper.isCallFeaturesEnabled() && (DialStringHandler.validDN(dialedNumber) || DialStringHandler.validURI(dialedNumber, false));
    }

    protected boolean isOffHookAvailable(String dialedNumber)
    {
    	// A bound call in MLPP dial mode cannot dial an empty number; every other case depends
    	// only on whether call features are enabled.
    	boolean retVal = true;

    	// An MLPP dial session cannot dial without a number
    	if(callNumber == 0)
    		retVal = callUiHelper.isCallFeaturesEnabled();
    	else
    	{
    		SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
    		if (session != null && session.isMlppOn() && session.isMlppDial() && (dialedNumber == null || dialedNumber.length() == 0))
    			retVal = false;
    		else
    			retVal = callUiHelper.isCallFeaturesEnabled();
		}

    	return retVal;
    }

    public boolean enableSpeedDial(String dialString)
    {
        // Speed dial needs CCM mode other than 1, call features enabled and a valid abbreviated
        // dial string.
        CallFeaturesProperty cf = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

    	return ((FeatureKeyHandler.getInstance().getCcmMode() != 1) && cf.getValue() && DialStringHandler.isAbbrDialStringValid(dialString));
    }

    public String getInputFieldString()
    {
    	InputItemModel inputField = getInputField();
    	if(inputField != null && inputField.getData() != null)
    		return inputField.getData().toString();

    	return "";
    }


    protected String getFilterString()
    {
    	return searchList.getFilter();
    }


    protected void setFilterString(String filterStr)
    {
    	listAdapter.setFilterString(filterStr);
    }

    protected synchronized boolean clearFilter(boolean throttleRefilter)
    {
    	return searchList.clearFilter(throttleRefilter);
    }


    /**
     * On-hook, each edit updates the reservation's dial string and lights the media button only
     * for a valid DN or URI. When the text equals the current filter, nothing else happens.
     * Intercom refreshes the softkeys but never filters.
     */
    public void inputTextChanged(String changedText)
    {
		boolean currentOnHookDialMode = isOnHookDialMode();

		if(currentOnHookDialMode)
		{
			String dialString = DialStringHandler.getDialStringFromInputField(changedText, currentOnHookDialMode);
			dialerReservation.setDialString(dialString);
			dialerReservation.setOffhookFeature(getCallAttrFeature());

			MediaStimulusManager.enableMediaButton(DialStringHandler.validDN(dialString)
				|| DialStringHandler.validURI(dialString, false));
		}

		// For intercom, there is no filter action
		if(isIntercom() || !changedText.equals(getFilterString()))
		{
			if(!DeviceInputCapabilities.supportsTouch())
			{
				setDynamicFeatures(getFeaturesOnInputBar());
			}

			if(!isIntercom())
			{
			  	setFilterString(changedText);
				triggerRefilterTimer(FILTER_LOCK_INTERVAL);
			}
		}

    }

	/**
	 * Throttles refilters. At time 1000 with delay 200 and no lock, the timer fires after 200 and
	 * unlocks at 1200. A keystroke at 1050 reuses the window, so the timer is reset to 150 and
	 * still fires at 1200. If the time left exceeds delay, for example 290 left from a 300 window,
	 * the wait is cut to delay and the lock is cleared.
	 */
	private void triggerRefilterTimer(int delay)
	{
		long curTime = System.currentTimeMillis();
		long lockTime = 0;

		if (curTime < filterUnlockTime)
		{
			// We're still locked...
			lockTime = filterUnlockTime - curTime;

			// Never wait longer than the specified delay, then unlock
			if (lockTime > (long)delay)
			{
				lockTime = (long)delay;
				filterUnlockTime = 0L;
			}
		}
		else
		{
			lockTime = (long)delay;
			filterUnlockTime = curTime + lockTime;
		}

		// Timer callback will trigger the refilter
    	if (refilterTimer != null && refilterTimer.getIsRunning())
    		refilterTimer.setInterval(lockTime);
    	else
    		refilterTimer = new Timer(timerProxy, lockTime, 1, REFILTER_TIME_OUT);
	}


    // this method will remove the leading keypad keys already the leading characters in the directory number
    protected String getOffhookDialTailString(String dialString, String filterString)
    {
    	// With the embrace line or in text-changed mode the full string is returned. Otherwise the
    	// first literal occurrence of the filter is removed, so "55" against "5551234" gives
    	// "51234", and an empty filter leaves the string unchanged. Callers check that the filter
    	// is a prefix before relying on this.
    	String retStr = dialString;

			  boolean embraceSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();

			  if(embraceSelected)
			  {
				  // Dial the full string.
			  }
			  else if(isTextChangedMode)
				{
				    retStr = dialString;
				}
				else
					retStr = dialString.replaceFirst(Pattern.quote(filterString),"");
	    return retStr;
    }

    protected void afterDailFromSelectedItem()
    {
		isDialingInProgress = false;
    }

    public boolean isOnHookDialMode()
    {
		// True only while in on-hook mode with no call started from it.
		return (onHookDialMode && (!offHookStarted))?true:false;
    }

    /**
     * Leaves offHookStarted as it is, so isOnHookDialMode() can still be false after setting true.
     */
    public void setOnHookDialMode(boolean mode)
    {
		this.onHookDialMode = mode;
    }

    protected void setUriMode(boolean uriMode)
    {
    	// nothing done here.
    }


    // Filters and enables the softkeys for the current dial state
    public Feature[] maskSoftkeys(Feature[] features)
    {
		// Returns a new array and also changes the enabled state and labels of the passed Feature
		// objects. Null entries are kept as placeholders, so softkeys keep their positions;
		// features skipped with continue are removed.
		if(features == null)
			return new Feature[0];

		// rawDialedDigits is the input with any domain appended, and dialedDigitsEmpty is true
		// when it is non-empty; Backspace and feature 100 use it for their enabled state.
		String rawDialedDigits = DialStringHandler.appendDomain(inputField.getDataString());
			boolean dialedDigitsEmpty = false;

			if(rawDialedDigits != null && rawDialedDigits.length() > 0)
				dialedDigitsEmpty = true;

		ArrayList validFeatures = new ArrayList();
		boolean embraceSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();


		for(int i = 0; i < features.length; i++)
		{
			if(features[i] == null)
			{
				validFeatures.add(null);
				continue;
			}

			// only update softkey label based on session state while offhook
			if(isOnHookDialMode() || embraceSelected)
			{
				// Speed dial is removed when unsupported, in Huron mode or on the embrace line; it
				// is disabled in CCM mode 1 or when abbreviated dial is off; otherwise it is
				// enabled only for a valid DN that also passes enableSpeedDial().
				if (features[i].getData().equals(Features.ABBREVIATED_DIAL))
				{
					if (!supportsAbbrDial || EdgeUtilities.isInHuronMode() || embraceSelected)
					{
						continue;
					}
					else if(FeatureKeyHandler.getInstance().getCcmMode() == 1
							|| !FeatureController.isAbbrDialEnabled())
					{
						features[i].setEnabled(false);
					}
					else
					{
						features[i].setEnabled(DialStringHandler.validDN(rawDialedDigits) && enableSpeedDial(rawDialedDigits));
					}
				}
				else if(features[i].getData().equals(Features.CALL))
				{
				    // Call is enabled when call features are on and the input is a valid DN or
				    // URI.
				    CallFeaturesProperty cf = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

					features[i].setEnabled(cf.getValue() &&
						(DialStringHandler.validDN(rawDialedDigits) || DialStringHandler.validURI(rawDialedDigits, false)));
					if (embraceSelected)
					features[i].setEnabled(features[i].getEnabled());
				}
			}
			else
			{
				// Off-hook, each label is first refreshed from the session state.
				CallUiModel.updateSoftkeyLabel(features[i]);

				if (features[i].equals(CallControlFeature.ABBRDIAL))
				{
					if(!supportsAbbrDial)
						continue;

					if (callNumber != 0)
					{
						SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
						if(session != null && session.getCallFeature() != null)
						{
							int nCallAttr = session.getCallFeature().getCallAttr();

           		// Speed dial needs CCM mode other than 1, abbreviated dial enabled, no MLPP dial,
           		// an attribute other than 8, 9 or 10, and either attribute 11 or a call waiting
           		// for digits. Without a bound session, its state is left unchanged.
           		if(FeatureKeyHandler.getInstance().getCcmMode() == 1
		              || !FeatureController.isAbbrDialEnabled()
		              || session.isMlppDial()
		              || nCallAttr == 8
		              || nCallAttr == 9
		              || nCallAttr == 10
		              || !(nCallAttr == 11
		                   || session.isWaitingForDigits()))
            {
        			features[i].setEnabled(false);
            	        }
		        else
		        {
          		features[i].setEnabled(true);
		        }
						}
					}
				}
				else if(features[i].getData() instanceof Integer
						&& ((Integer)features[i].getData()).intValue() == 100)
				{
					if (callNumber != 0)
					{
						SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
						if(session != null && session.getCallFeature() != null)
						{
							int nCallAttr = session.getCallFeature().getCallAttr();

							// Feature 100 is shown only in CCM mode 1 for a call with attribute
							// 10, and is enabled when digits are present; without a bound session
							// it is kept unchanged.
							if(FeatureKeyHandler.getInstance().getCcmMode() != 1
									|| nCallAttr != 10)
							{
								continue;
							}
							features[i].setEnabled(dialedDigitsEmpty);
						}
					}
				}
			}

			// Backspace is enabled only with input present. On an intercom keypad device a null
			// placeholder is added first, which pushes it one slot to the right.
			if(features[i].getData().equals(Features.BKSP) || features[i].equals(CallControlFeature.BACKSPACE))
			{
				// Backspace key
				features[i].setEnabled(dialedDigitsEmpty);
				if(isIntercom() && !DeviceInputCapabilities.supportsTouch())
					validFeatures .add(null);
			}
			else if(features[i].equals(CallControlFeature.CALL_FWD_ALL)
							|| features[i].getData().equals(new Integer(102)))
			{
				int targetLineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
				if(targetLineIndex == 0)
				    targetLineIndex = 1;
				LineItemModel targetLine = CallUi.getCallUIModel().getLine(targetLineIndex);
				if(!FeatureController.isCFwdAnyLineEnabled() && targetLineIndex != 1)
				{
				    continue;
				}
			    else if(targetLine != null)
				{
					if(targetLine.isCallForwardAll())
					    features[i].setLabel(PhraseTags.getPhraseText(1366));
					else
						features[i].setLabel(PhraseTags.getPhraseText(105));
				}
			}
			else if(features[i].getData().equals(Features.URI_DIAL))
			{
				// URI dial is shown only when the call UI shows the URI key, and is enabled by the
				// URI-dial setting.
				if(!CallUi.getCallUIModel().isURIKeyVisible())
					continue;
				features[i].setEnabled(FeatureController.isUriDialEnabled());
			}
			else if(features[i].getData().equals(Features.ACTIVE_CALLS)
					|| (features[i].getData().equals(Features.LINE)
					    && (CallUi.getCallUIModel().getRegisteredLineCount() == 1)))
			{
				// Active calls is never offered here, and Line only when more than one line is
				// registered.
				continue;
			}
			validFeatures.add(features[i]);
		}

		return (Feature[]) validFeatures.toArray(new Feature[0]);
    }

    /**
     * Dispatches a softkey or input feature. Features this screen does not handle are deferred or
     * forwarded to the bound call or the selected session.
     */
    protected void featureInvoked(Feature feature, int callNumber)
    {
		if (feature.getData().equals(Features.CANCEL)
				|| feature.getData().equals(Features.EXIT)
				|| feature.getData().equals(Features.BACK))
		{
	    	// On-hook the screen just closes; off-hook the call is ended and the screen stays for
	    	// the state change that follows.
	    	if (isOnHookDialMode())
	    	{
	    	    // if it is onhook, just close itself
	    	    removeMe();
			}
			else
			{
			    // if it is offhook, end the call
			    closeFeature(true, false);
			}
		}
		else if(feature.getData().equals(Features.URI_DIAL))
		{
			// Tries to move to on-hook dialing and toggles alpha/telephone input. If the call
			// stays off-hook (transfer/conference), the typed digits are backspaced out of the
			// call once and text-changed mode starts.
			switchToOnhookDialing();
			switchInputMode();
			inputField.setInputFlags(makeInputFlags());

			if(!isOnHookDialMode() && !isTextChangedMode)
			{
			    isTextChangedMode = true;
			    clearDialedDigits(getInputFieldString());
			}

		}
		else if(feature.getData().equals(Features.CALL) 
				|| feature.getData().equals(Features.DIAL))
		{
			dialFromSelectedItem();
		}
		else if (feature.getData().equals(Features.BKSP))
		{
		    // The local field is edited; on-hook the idle timer restarts.
		    backspace();
			if (isOnHookDialMode())
		    	onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
		}
		else if(feature.getData().equals(Features.ABBREVIATED_DIAL))
		{
			speedDial();
		}
		else if(feature.getData().equals(Features.ACTIVE_CALLS))
		{
        handleActiveCallKey();
		}
		else if(feature.getClass() == TouchFeature.class)
		{
			invokeTouchFeature((TouchFeature)feature, callNumber);
		}
		else if(feature.getClass() == TextInputFeature.class)
		{
			invokeTextInputFeature((TextInputFeature)feature, callNumber);
		}
		else if(feature.getClass() == CallControlFeature.class)
		{
			// Backspace and speed dial act locally and are also forwarded to the bound call so it
			// stays in step.
			if(feature.equals(CallControlFeature.BACKSPACE))
			{
			    backspace();
				if (callCommandProxy != null)
				{
					callCommandProxy.featureInvoked(feature, callNumber);
				}
			}
			else if(feature.equals(CallControlFeature.ABBRDIAL) )
			{
				handleSpeedDialKey(feature);
				if(callCommandProxy != null)
				{
					callCommandProxy.featureInvoked(feature, callNumber);
				}
			}
			else if(feature.equals(CallControlFeature.DND)
					|| ((CallControlFeature) feature).getFeatureId() == 35
					|| ((CallControlFeature) feature).getFeatureId() == 22)
			{
		    deferFeature(feature, callNumber);
			}
		    else if(feature.equals(CallControlFeature.NEW_CALL))
		    {
				// With a held call selected, the feature acts on that session; otherwise it goes
				// to the bound call.
				Object obj = getSelectedEntry();
				if(obj != null && obj instanceof SessionItemModel)
				{
				    SessionItemModel session = (SessionItemModel) obj;
				    CallUi.getCallUIModel().getSessionHandler().invokeSessionFeature(feature,
						callNumber, session);
				}
				else if(callCommandProxy != null)
				    callCommandProxy.featureInvoked(feature, callNumber);
		    }
			else
			{
				Object obj = getSelectedEntry();
				if(obj != null && obj instanceof SessionItemModel)
				{
				    // Any other call-control feature acts on the selected session, and the screen
				    // closes after the next refilter.
				    closeOnNextRefilter = true;
				    CallUi.getCallUIModel().getSessionHandler().invokeSessionFeature(feature,
						callNumber, (SessionItemModel) obj);
				}
				else if(callCommandProxy != null)
				    callCommandProxy.featureInvoked(feature, callNumber);
			}
		}
		else
		{
		    deferFeature(feature, callNumber);
		}
    }

    protected void invokeNavigationFeature(Feature feature, int callref)
    {
    	// On-hook, any navigation other than Back keeps the screen alive by restarting the idle
    	// timer.
    	if (isOnHookDialMode())
    	{
    		NavigationFeature navigationFeature = (NavigationFeature)feature;
    		if(navigationFeature.getKey() != NavigationKey.BACK)
    		{
	    		// restart onhook time out timer
		    	onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
    		}
    	}

    	super.invokeNavigationFeature(feature, callref);
    }

    /**
     * Target 1 with widget type 4 is a row's detail tap: the row is selected and a detail screen
     * opens with the call attribute, taken from this dial on-hook or from the bound session
     * off-hook. Target 2 named "call" dials the typed string on-hook. Everything else goes to the
     * base class.
     */
    protected void invokeTouchFeature(TouchFeature feature, int callNumber)
    {
		boolean call = false;

		int target = feature.getTouchEvent().getTarget();
		int type = feature.getTouchEvent().getWidgetType();

		if (target == 1)
		{
		    if (type == 4)
		    {
			call = true;
			setSelectedIndex(feature.getTouchEvent().getIndex());
				//call detail
				int callAttr = 0;
				if(isOnHookDialMode())
			callAttr = this.callAttr;
				else
				{
				    // copy the current call's call attr to the call detail
				    SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(this.callNumber));
				    if(session != null && session.getCallFeature() != null)
					callAttr = session.getCallFeature().getCallAttr();
				}
			Object obj = getSelectedEntry();
			if(obj != null && obj instanceof CallHistoryItemModel)
			{
			    DialDetailModel detailModel = new DialDetailModel((CallHistoryItemModel)obj, callAttr);
						SLFullDisplay display = new SLFullDisplay("");
						new SLComponentView(detailModel, display);
						addChild(detailModel);
						this.openChild(detailModel.getName());
			}
			else if(obj != null && obj instanceof DirectoryListItemModel)
			{
			    DirectoryDetailModel dirDetailModel = new DirectoryDetailModel(((DirectoryListItemModel)obj).getContactItem(), callAttr);
						SLFullDisplay display = new SLFullDisplay("");
						new SLComponentView(dirDetailModel, display);
						addChild(dirDetailModel);
						this.openChild(dirDetailModel.getName());
			}
		    }
		}
		else if (target == 2)
		{
			String name = feature.getTouchEvent().getName();
			if ("call".equals(name))
			{
				call = true;
				if(isAvailableToCall() && isOnHookDialMode() && !isDialingInProgress)
				{
				String dialString = DialStringHandler.getDialStringFromInputField(getInputFieldString(), isOnHookDialMode());
					if (DialStringHandler.validDN(dialString) || DialStringHandler.validURI(dialString, false))
					{
						     dialContact(dialString, false);
					}
				}
			}
		}

		if (!call)
		{
			super.invokeTouchFeature(feature, callNumber);
		}
    }

    protected void invokeTextInputFeature(TextInputFeature feature, int callNumber)
    {
		SLInputProxy input = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		// Only acts when this model owns the active editing session; otherwise the event is
		// ignored, although the on-hook idle timer still restarts.
		if (!isModelReceivingKeypad || input == null ||
			!input.isEditing() || input.getInputWatcher() != this)
		{
			;
		}
		else
		{
			// Target 1 is a backspace, also sent to the bound call; 2 only logs; 3 replaces the
			// text; 4 moves the cursor.
			switch (feature.getTextInputEvent().getTarget())
			{
				case 1:
					input.backspace();
					if (callCommandProxy != null) {
						callCommandProxy.featureInvoked(CallControlFeature.BACKSPACE, callNumber);
					}
					break;
	
				case 2:
					CallUiHelper.notice(getClass().getName(), "invokeTextInputFeature", "Search/Call To be implemented!");
					break;
	
				case 3:
				{
					String oldText = getInputFieldString();
					String currentText = feature.getTextInputEvent().getChangedText();
					input.changeText(currentText, feature.getTextInputEvent().getCursorPosition());
	
					if (DeviceInputCapabilities.supportsTouch())
					{
						// On touch off-hook, cleared text backspaces the old digits out of the
						// call, and other edits try to switch to on-hook dialing.
						if (!isOnHookDialMode())
						{
							// text cleared: clear the digits already sent to the call
							if(currentText.equals(""))
								clearDialedDigits(oldText);
							else
							{
								// Read before switchToOnhookDialing(), because that call sets the
								// pending flag; clearing happens only the first time the switch
								// cannot leave off-hook.
								boolean clearFlag = !offHookSwitchToUriDialPending;
								switchToOnhookDialing();
								if(!isOnHookDialMode() && clearFlag)
								{
			    			isTextChangedMode = true;
								    clearDialedDigits(oldText);
								}
							}
						}
					}
					break;
				}
				case 4:
					input.updateCursor(feature.getTextInputEvent().getCursorPosition());
					break;
			}
		}
		
		if (isOnHookDialMode())
    	onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
    }


    /**
     * Sends one BACKSPACE to the call for each character of oldDigits, so "123" sends three.
     * Without a bound call nothing is sent.
     */
    protected void clearDialedDigits(String oldDigits)
    {
		// Send one backspace to the call for each digit already dialed
		    for(int i = 0; i < oldDigits.length(); i++)
		    {
				if (callCommandProxy != null)
				{
					callCommandProxy.featureInvoked(CallControlFeature.BACKSPACE, 0);
				}
		    }
    }

    /**
     * Returns true when the screen is, or now becomes, on-hook. For transfer/conference the call
     * must stay up, so only the search mode and softkeys change and false is returned. Otherwise
     * the call's attribute is kept, the call is ended, the on-hook state is reset and the typed
     * text seeded into the reservation.
     */
    protected boolean switchToOnhookDialing()
    {
    	if (isOnHookDialMode())
    		return true;
    	else if (isConfXferDial())
    	{
    		searchList.setSearchingFromMiddle(true);
    		directoryService.setSearchMode(true);

    		offHookSwitchToUriDialPending = true;
			if(!DeviceInputCapabilities.supportsTouch())
			{
				setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));
			}
			return false;
    	}

		SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
		if(session != null && session.getCallFeature() != null)
		{
		   callAttr = session.getCallFeature().getCallAttr();
		}

		closeFeature(true, false);
		initOnhook();

		dialerReservation.setDialString(getInputFieldString());

		if(pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith())
		{
			CallUi.getCallUIModel().setActiveFilterForNewCall(pageLabel.getLocalFilter());
		}

		// Set after initOnhook() has cleared offHookStarted, so the isOnHookDialMode() calls below
		// already report on-hook.
		onHookDialMode = true;

    	offHookSwitchToUriDialPending = true;
    	offHookSwitchToUriDial = true;

    	// Update searching mode locally as well
    	searchList.setSearchingFromMiddle(isOnHookDialMode());


    	directoryService.setSearchMode(isOnHookDialMode());

    	if(!DeviceInputCapabilities.supportsTouch())
    	{
    		setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));
    	}
		return true;
    }

    public void refreshList()
    {
		notifyUpdateToView();
    }

    /**
     * Rebuilds the screen list in this order: held calls for transfer/conference, then a header
     * and the adapter's matches, then directory results or a spinner. Headers are added only on
     * touch devices with filter text.
     */
    protected void setList()
    {
		if (listAdapter != null)
		{
			removeAllElements();

			if(isConfXferDial() && DeviceOtherCapabilities.supportConfXferWithActiveCall())
			{
				refreshActiveCallList();
				if(activeCallList.size() > 0)
				{
					if(DeviceInputCapabilities.supportsTouch()
						&& getFilterString().length() > 0)
					{
						ListItemModel item = new ListItemModel(
							30, "",
							0,
							PhraseTags.getPhraseText(1534),
							"",
							null,//icon,
							true,
					false);

						theList.addLast(item);
					}
					for(int i=0; i<activeCallList.size(); i++)
					{
						SessionItemModel item = activeCallList.get(i);
			// sdaType 3 matches the extra tab added by addPageTabs().
			item.setSdaType(3);
						this.getList().addLast(item);
					}
				}
			}

			if(DeviceInputCapabilities.supportsTouch()
					&& getFilterString().length() > 0
					&& listAdapter.getList().size() > 0)
			{
				ListItemModel item = new ListItemModel(
					30, "",
					0,
					PhraseTags.getPhraseText(5245),
					"",
					null,//icon,
					true,
					false,
			false);

				theList.addLast(item);
			}

			// Populate list from adapter
			theList.get().addAll(listAdapter.getList());

			// announce a single matching history entry
			if(listAdapter.getList().size() == 1)
			{
				Object obj = listAdapter.getList().get(0);
				if(obj instanceof CallHistoryItemModel)
				{
				    // do not announce repeatedly
				    if(previousMatchedObject == null || (previousMatchedObject != (CallHistoryItemModel)obj))
				    {
					previousMatchedObject = (CallHistoryItemModel)obj;
					if(VF_Service.isEnabled())
					    VF_Service.vf_doTTS(new String[] {PhraseTags.getPhraseText(5424)}, 0, 0, 0, getVFStringParams());
				    }
				}
			}

			showDirectoryListOrSpinner();
		}
    }

    /**
     * Creates the one-shot timer on first use and only re-arms it afterwards.
     */
    private void startCallCompleteTimer()
    {
	    if(callCompletetTimer == null)
	    {
			callCompletetTimer
					= new Timer(
						timerProxy,
						CALL_COMPLETE_TIMER_INTERVAL,
						1,
						CALL_COMPLETE_TIME_OUT);
	    }
	    else
	    {
	    	callCompletetTimer.setInterval(CALL_COMPLETE_TIMER_INTERVAL);
	    }
    }

    protected void startUpdateListTimer()
    {
    	AbstractModelList list = listAdapter.getCurrentModelList();
    	if(list instanceof SearchList)
    		((SearchList)list).startUpdateListTimer();
    }

	/**
	 * Adds the item when no entry with the same search key exists under this filter, or when the
	 * item compares at or below that entry. Otherwise it is added only if either of the two has
	 * item type 25. A positive filter passes the group header.
	 */
	public void checkAndAddItemToList(CallHistoryItemModel item, int localFilter, String group)
	{
			// Compare the item to existing list where they have same data
		    String itemKey = getSearchKey(item.getDisplayString());
		    CallHistoryItemModel refItem = (CallHistoryItemModel)getItem(itemKey, localFilter);
			boolean addItem = ((refItem) == null || (item.compareTo(refItem) <= 0))?true:false;
		
			if(addItem)
			{
				if(localFilter > 0)
				{
					addItem(item, localFilter, itemKey, false, group);
				}
				else
				{
						addItem(item, localFilter, itemKey, false);
				}
			}
			else
			{
					if(item.getItemType() == 25
						|| (refItem != null && refItem.getItemType() == 25))
				{
					if(localFilter > 0)
					{
						addItem(item, localFilter, itemKey, false, group);
					}
					else
					{
					addItem(item, localFilter, itemKey, false);
		    }
				}
		    }
	}

	/**
	 * Adds the item without notifying views, for building the list in bulk. A positive line filter
	 * passes the group header.
	 */
	public void appendItemToList(CallHistoryItemModel item, int localFilter, String group)
	{
	    String itemKey = getSearchKey(item.getDisplayString());
	    CallUiHelper.debug(getClass().getName(), "appendItemToList", "appendItemToList: lineIndex=" + localFilter + "', searchKey='" + itemKey + "'");

	    if(item != null)
	    {
			// This method is used when we want just to append the
			// histItem to the history list. By passing false to notifyUpdate,
			// we just add the item without notifying the views.
			boolean notifyUpdate = false;
			if(localFilter > 0)
			{
		    	addItem(item, localFilter, itemKey, notifyUpdate, group);
			}
			else
			{
		    	addItem(item, localFilter, itemKey, notifyUpdate);
			}
    }
	    else
	    {
		CallUiHelper.error(getClass().getName(), "appendItemToList", "history item was null!");
	    }
	}

    // show directory list if it has entries, otherwise show the query spinner
    private void showDirectoryListOrSpinner()
    {
    	// On touch with filter text, a header is added at the current end. Stored results replace
    	// the spinner; otherwise a type-15 item labelled "spinner" is appended until
    	// directoryUpdate() removes it.
    	if(DeviceInputCapabilities.supportsTouch()
    			&& getFilterString().length() > 0)
		{
			ListItemModel item = new ListItemModel(
				30, "",
				theList.get().size(),
				PhraseTags.getPhraseText(5234),
				"",
				null,//icon,
				true,
				false);

					theList.addLast(item);
		}

	    CallUiHelper.debug("", "", "showDirectoryListOrSpinner length: " + directoryList.get().size());
    	if(directoryList.get().size() > 0)
		{
    		// If it has remove the query spinner
    		removeDirectoryQuerySpinner();
    		theList.get().addAll(directoryList.get());
		}
		else
		{
    		// Add the directory query spinner
    		SubSectionItemModel spinner = new SubSectionItemModel(
    				15,
    				"spinner",
					"",//Search string
					1,
    				"sdaType");
    		theList.addLast(spinner);
		}
    }

    /**
     * Only the last element is checked, so the spinner is expected to stay at the end of the list.
     */
    private void removeDirectoryQuerySpinner()
    {
		cip.util.List modelList = getList().get();

		ListItemModel spinnerItem = (ListItemModel) modelList.getLast();
		if (spinnerItem != null)
		{
			if((spinnerItem.getType() == 15)
				&& (spinnerItem.getLabel().equals("spinner")))
			{
				modelList.removeLast();
			}
		}
    }

    /**
     * Drops a trailing SubSectionItemModel of type 0 before directory results are appended.
     */
    private void removeLastWarningMessage()
    {
		cip.util.List modelList = getList().get();

		ListItemModel lastItem = (ListItemModel) modelList.getLast();
		if ((lastItem != null) && (lastItem instanceof SubSectionItemModel) &&
			(lastItem.getType() == 0))
		{
		    modelList.removeLast();
		}
    }


    /**
     * PLUS is skipped on key down and sent as a press on key up; every other key sends its release
     * here.
     */
    protected void processKeyUpEvent(KeypadKey key)
    {
		if (null != callCommandProxy)
		{
			if(key == KeypadKey.PLUS)
		    {
		    	callCommandProxy.keyPressed(key);
		    }
		    else
		    {
		    	callCommandProxy.keyReleased(key);
		    }
		}
    }

    /**
     * With a held call selected, keys go to the input field and are then also sent to the call.
     * With a history or directory entry selected, keys are ignored. Otherwise the key is pressed
     * on the call, except PLUS, and the on-hook idle timer restarts.
     */
    protected void processKeyDownEvent(KeypadKey key)
    {
    	// With a call selected in the list, the typed digits go to the input field
    	Object oObj = getSelectedEntry();

    	if (oObj != null)
    	{
    		if(oObj instanceof SessionItemModel)
    		{
    		    focusInputField(true);
    		    SLInputProxy.getInstance(getApplicationProxy().getAppName()).processKeyDownEvent(key);
    		}
    		else if(oObj instanceof CallHistoryItemModel || oObj instanceof DirectoryListItemModel)
    		{
    			return;
    		}
    	}

    	previousMatchedObject = null;

		if (null != callCommandProxy && key != KeypadKey.PLUS)
		{
			callCommandProxy.keyPressed(key);
		}

		if(isOnHookDialMode())
			onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
    }

    public  void onInputStateChanged(boolean enable)
    {
		startKeyEvents();//enable key events when input is done/deactivated
    }

    protected boolean supportUriDial()
    {
    	// URI dialing needs CCM mode 0 and is refused off-hook for an MLPP dial.
    	if(FeatureKeyHandler.getInstance().getCcmMode() != 0)
    		return false;

    	if(!isOnHookDialMode() && (callNumber != 0))
    	{
    		// MLPP dialing does not support URI
    		SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
    		// A missing session is treated as not MLPP.
    		if(session != null && session.isMlppOn() && session.isMlppDial())
    			return false;
    	}

    	return true;
    }

    public void closeWindow()
    {
    	removeMe();
    }

    /**
     * Skipped while the app lacks focus or a child screen owns the softkeys.
     */
    protected void refreshSoftkeys()
    {
		if(!getApplicationProxy().isAppInFocus())
			return;

		if(hasChildren())
			return;


		setDynamicFeatures(getFeatures());
    }

    protected boolean isOffHookSwitchToUriDialPending()
    {
		return offHookSwitchToUriDialPending;
    }

    protected boolean isOffHookSwitchToUriDial()
    {
		return offHookSwitchToUriDial;
    }

    /**
     * Transfer/conference keeps the screen with a progress animation, because the held call still
     * needs completing; other dials close without ending the call.
     */
    protected void handleInterDigitTimeout()
    {
    	// for confxfer, show progress instead of closing the window
    	if(isConfXferDial())
    	{
			showCallInProgress();
    	}
    	else
    	{
			closeFeature(false, true);
    	}
    }

    protected void showCallInProgress()
    {
    	// Disables the field so no more input is taken, and starts the animation once.
    	focusInputField(false);
		if(!isThrobberRunning)
		{
			startThrobber();
			isThrobberRunning = true;
	    }
    }

    /**
     * One flag both enables the field and enters input mode; false leaves the field disabled.
     * Touch devices also drop the list selection so the field is the only focus.
     */
    protected void focusInputField(boolean refreshTitle)
    {
    	setFocusElement("INPUT_FIELD");
    	if(DeviceInputCapabilities.supportsTouch())
    		setSelectedIndex(-1);
    	inputField.setEnabled(refreshTitle);

    	if(refreshTitle)
    	{
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
    	}
    }

    protected boolean getListEnabled()
    {
		return !isThrobberRunning;
    }

    /**
     * Softkeys for this screen's call go to children when any are open. With no children, empty
     * sets and sets containing the label of phrase 787 are ignored, and the rest are stored and
     * shown when no row is selected. For another call's softkeys, the row is refreshed only when
     * that call is selected.
     */
    public void selectFeatureSet(int selectedFeatureLabels, Feature[] selectedFeatureSet)
    {
    	if(DeviceInputCapabilities.supportsTouch())
    		return;
    	if(selectedFeatureLabels == callNumber)
		{
			Object[] children = getChildrenObjects();
	    	if(children.length > 0)
		    {
				for(int i=0; i < children.length; i++)
				{
					Object obj = children[i];
	    			SLComponentModel child = (SLComponentModel)obj;
					if(child instanceof CallUiChildIF)
						((CallUiChildIF)child).selectFeatureSet(selectedFeatureLabels, selectedFeatureSet);
				}
		    }
		    else
		    {
		    	if(selectedFeatureSet == null || selectedFeatureSet.length == 0)
				return;
			for(Feature feature : selectedFeatureSet)
			{
			    if(feature != null && PhraseTags.getPhraseText(787).equals(feature.getLabel()))
			    {
				return;
			    }
			}

		    	this.featureSet = updateFeatureSetForFwdAll(selectedFeatureSet);

				if((getSelectedIndex() < 0))
			    setDynamicFeatures(getFeatures());
		    }
		}
		else // some other line's call
		{
		    Object obj = getSelectedEntry();
		    if(obj instanceof SessionItemModel)
		    {
		    	SessionItemModel session = (SessionItemModel) obj;
		    	if(session.getCallNumber() == selectedFeatureLabels)
				{
			    setDynamicFeatures(getFeatures());
		    	}
		    }
		}
    }

    // return current feature
    protected Feature[] getFeatures()
    {
    	// Touch devices get no softkeys. A selected list row uses the adapter's set, with slot 1
    	// enabled by isAvailableToCall() under recents. The input field uses the input bar. The
    	// filter tab gets four slots with only Cancel last.
    	if(DeviceInputCapabilities.supportsTouch())
    		return new Feature[0];

		int index = getSelectedIndex();
		String focusedElement = getFocusElement();

		CallUiHelper.debug(getClass().getName(), "getFeatures", " index: " + index + " focusElement: " + focusedElement);

		if(focusedElement == "LIST" && index >= 0)
		{
			Feature[] features = listAdapter.getFeatures();
			if(isCallHistoryShow())
		features[1].setEnabled(isAvailableToCall());

			return features;
		}
		else if(focusedElement.equals("INPUT_FIELD"))
    	{
			return getFeaturesOnInputBar();
    	}
    	else if(focusedElement == "FILTER_TAB")
    	{
    	    Feature[] features = new Feature[4];
    	    features[3] = Features.createApplicationFeature(Features.CANCEL);
    	    return features;
    	}
    	else
    	{
    		return maskSoftkeys(featureSet);
    	}
    }

    protected Feature[] getFeaturesOnInputBar()
    {
	// On-hook and text-changed mode use the six dialing keys; otherwise the call's own softkeys,
	// masked.
	if(isOnHookDialMode() || isTextChangedMode)
	{
    	    return maskSoftkeys(onHookDialingFeatures);
	}
	else
	{
    	    return maskSoftkeys(featureSet);
	}
    }

    /**
     * A selected held call completes the transfer or conference; on touch, anything else dials
     * when a call is possible.
     */
    public void performDefaultAction()
    {

    	if(getSelectedIndex() >= 0 && (getSelectedEntry() instanceof SessionItemModel))
    	{
    		completeActiveCallFeature((SessionItemModel) getSelectedEntry());
    	}
    	else if (DeviceInputCapabilities.supportsTouch())
    	{
    		if(isAvailableToCall())
    			dialFromSelectedItem();
    	}
    }

    private void completeActiveCallFeature(SessionItemModel session)
    {
    	// Only held calls can complete: TRANSFER turns into COMPLETE_TRSF and CONFERENCE into
    	// COMPLETE_CONF; any other target does nothing.
    	if(isAllowedState(session.getCallState()))
    	{
    		CallControlFeature feature = null;

    		if(targetFeatureId == CallControlFeature.TRANSFER.getFeatureId())
    			feature = CallControlFeature.COMPLETE_TRSF;
    		else if(targetFeatureId == CallControlFeature.CONFERENCE.getFeatureId())
    			feature = CallControlFeature.COMPLETE_CONF;

    		if(feature != null)
    			session.getCallCommandProxy().featureInvoked(feature, 0);
    	}
    }

    public void updateSoftkeys(int count)
    {

    }

    protected Feature[] updateFeatureSetForFwdAll(Feature[] inputFeatureSet)
    {
			// Returns the set unchanged in this class.
			return inputFeatureSet;
    }

    public void closeFeature(boolean stopCall)
    {
    	// While the active-calls child is open it handles the close itself. Otherwise on-hook
    	// closes the screen, and off-hook optionally ends the call but keeps the screen.
    	if(isActiveCallsActive())
    	{
    		((CallUiChildIF)(SLComponentModel)getChildrenObjects()[0]).closeFeature(stopCall);
    		return;
    	}

		if(isOnHookDialMode())
		    removeMe();
		else
		    closeFeature(stopCall, false);
    }

    public boolean sessionKeyEvent(int key, int callRef)
    {
    	// Only key code 536870912 is handled: on-hook it closes the screen without ending a call,
    	// and off-hook it reports the key as consumed.
    	boolean retVal = false;

		if(key == 536870912)
		{
			if(isOnHookDialMode())
			    closeFeature(false, true);
			else
			    retVal = true;
		}

		return retVal;
    }

    public boolean callControlKeyEvent(int key)
    {
    	// The active-calls child gets the key first, yet processing continues here.
    	// Transfer/conference consumes keys 0 and 1 and nothing else. Otherwise 0 and 1 close the
    	// screen when a connected non-intercom call exists, 2 holds or resumes, and 3 and 4 ask to
    	// close after the next refilter.
    	boolean consumed = false;

    	if(isActiveCallsActive())
    		((CallUiChildIF)(SLComponentModel) getChildrenObjects()[0]).callControlKeyEvent(key);

    	if(isConfXferDial())
    	{
    		if((key == 0) || (key == 1))
    			return true;
    		return false;
    	}

    	switch(key)
    	{
    		case 0:
    		case 1:
    			closeCurrentDialWindow();
    			break;

    		case 2:
    			consumed = processHoldKey();
    			break;

    		case 3:
    		case 4:
    			consumed = releaseActiveCallInList();
    			break;
    	}

    	return consumed;
    }

    private void closeCurrentDialWindow()
    {
    	// current session is connected and not intercom call.
		SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getConnectedSession();
		if(session != null && !session.isIntercomCall())
		{
			closeFeature(false);
		}
    }

    /**
     * With nothing selected, only on-hook with a valid typed DN or URI can call. In CCM mode 0,
     * history entries with '@' and directory numbers with '@' go through isOffHookAvailable().
     * Other entries need a non-empty number and call features enabled.
     */
    protected boolean isAvailableToCall()
    {
    	boolean retVal = false;

	Object obj = getSelectedEntry();
		if(obj == null)
		{
		    if(isOnHookDialMode())
		    {
			String dialString = DialStringHandler.appendDomain(inputField.getDataString());
			retVal = isOnHookAvailable(dialString);
		    }
		}
	else if(obj instanceof CallHistoryItemModel)
		{
		    CallHistoryItemModel histItem = (CallHistoryItemModel)obj;
		    String dialStr = histItem.getDisplayString();

				// Allow URI dialing
				if((FeatureKeyHandler.getInstance().getCcmMode() == 0)
						&& (dialStr.indexOf('@') >= 0))
				{
				    retVal = isOffHookAvailable(histItem.getDn());
				}
				else
					retVal = ((histItem.getDn().length() > 0) && callUiHelper.isCallFeaturesEnabled());
			}
		else if(obj instanceof DirectoryListItemModel)
		{
		    String number = ((DirectoryListItemModel)obj).getContactItem().getNumber();
			if((FeatureKeyHandler.getInstance().getCcmMode() == 0)
				    && (number.indexOf('@') >= 0))
		    {
				retVal = isOffHookAvailable(number);
		    }
		    else
			retVal = ((number.length() > 0) && callUiHelper.isCallFeaturesEnabled());
		}

    	return retVal;
    }

    /**
     * Passes the tick on to children, redraws call durations when the calls list is shown, and
     * redraws the list while held calls are offered.
     */
    public void oneSecondTick()
    {
    	Object[] children = getChildrenObjects();
		int count = children.length;
		for(int i=0; i < count; i++)
		{
			SLComponentModel child = (SLComponentModel)children[i];
			if(child instanceof CallUiChildIF)
		    ((CallUiChildIF)child).oneSecondTick();
		}

		if(listAdapter.isCallsModelList())
		{
		   update(null, new Integer(FIELD_DURATIONS));
		}

	// Check active call list
	if(activeCallList.size() > 0)
	    notifyUpdateToView(FIELD_LIST);
    }

    public void alertShowing(boolean showing)
    {
        CallUiHelper.error(getClass().getName(), "alertShowing", "isShowing=" + showing);

	    // The row highlight is turned off while an alert is shown and back on when it goes.
	    if(showing)
		{
			highlited = false;
		}
		else
		{
				highlited = true;
		}
    }

    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
    {
    	return getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy interfaceProxy)
    {
    	getApplicationProxy().unsubscribe(interfaceProxy);
    }

    public void callBusy()
    {
    	closeFeature(false, true);
    }

    // DialReservationIF method
    public void callComplete()
    {
		isDialingInProgress = false;

		if (dialerReservation != null)
		{
			dialerReservation.pause();
		}

		if(getSelectedIndex()>=0)
			startCallCompleteTimer();
    }

    // DialReservationIF method
    public void callError()
    {
    	closeFeature(false, true);
    }

    /**
     * Nothing was entered to dial, so the dial is cancelled the same way as the cancel key.
     */
    public void emptyStrDialed()
    {
    	closeFeature(true);
    }


    //==============================================================================================
    //====================PRIVATE
    //==============================================================================================
    private void subsribePropertyService()
    {
		// A new listener is created on each call, but the queue proxy is created only while none
		// exists; the names are collected again each time.
		myPropertyListener = new MyPropertyListener();

		if(propertyListenerProxy == null)
		{
			propertyListenerProxy = (IPropertyListener.Proxy) (getApplicationProxy().getQueueManager().createProxy(
				new IPropertyListener.Dispatcher(myPropertyListener),
				IPropertyListener.FAMILY));
		}

		collectPropertiesName();
		String[] pnames = new String[propertyNames.size()];
		propertyNames.toArray(pnames);

		callUiHelper.subscribeProperties(propertyListenerProxy, pnames);
    }

    private void unsubsribePropertyService()
    {
		// Uses the names from the last subscribe, so the same set is released, and then removes
		// the proxy from the queue manager.
		if(propertyListenerProxy != null)
		{
			String[] pnames = new String[propertyNames.size()];
			propertyNames.toArray(pnames);

			callUiHelper.unsubscribeProperties(propertyListenerProxy, pnames);
			getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
			propertyListenerProxy = null;
		}
    }

    protected void collectPropertiesName()
    {
		propertyNames = new ArrayList();
		propertyNames.add("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
    }

    /**
     * The idle timeout closes the screen unless the embrace line is selected or a child is open.
     * The call-complete timer opens the bound call's dialing screen. The refilter reruns the
     * recents and directory search only with recents shown, no intercom and no pending close.
     */
    protected void handleTimerFired(Timer timer)
    {
		if (timer.timerName.equals(ONHOOK_TIME_OUT))// on-hook dial mode only.
		{
			if (!CallUi.getCallUIModel().bIsEmbraceLineSelected() && !hasChildren())
			    closeFeature(false, true);
		}
		else if(timer.timerName.equals(CALL_COMPLETE_TIME_OUT))
		{
		    if(callNumber > 0)
		    {
				SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
				CallUi.getCallUIModel().openDialingCall(session, true);
			}
		}
		else if(timer.timerName.equals(REFILTER_TIME_OUT))
		{
			if(closeOnNextRefilter == false)
			{
				// Skip the refresh when the window is about to close
				if(isCallHistoryShow() && !isIntercom())
				{
					triggerRecentAndDirectoryFilter();
				}
			}
		}
    }

    /**
     * Both call-history settings clear the filter so the list is rebuilt for the line; a change to
     * the DND control setting refreshes the softkeys.
     */
    protected void handlePropertyChanged(Property property)
    {
		String propertyName = property.getName();
		if (propertyName.equals("device.settings.config.vendorconfig.showcallhistoryforselectedline"))
	    {
       	    clearFilter(false);
      	}
		else if (propertyName.equals("device.sessionui.activefilter"))
		{
	    if(callUiHelper.isShowCallHistoryForSelectedLine())
	    {
	       	clearFilter(false);
	    }
		}
		else if(property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
		{
	     	refreshSoftkeys();
		}
    }

	private String getOffHookDialedNumber()
	{
		// Prefers what the user typed; an empty field falls back to the bound session's number,
		// which may have been set on the detail screen.
		SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));

		if(session != null && inputField.getDataString().isEmpty())
			return session.getDirectoryNumber();
		else
			return inputField.getDataString();
	}

    /**
     * Follows the call states. INACTIVE closes at the next refilter. RINGOUT, PROCEEDING and
     * non-inbound WHISPER bind the call late if none is bound. OFFHOOK turns an on-hook screen
     * into an off-hook one. Any other state may close the screen.
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature)
    {
		int state = callFeature.getState();
		String type = callFeature.getCallType().getId();

		if(state == CallControlState.INACTIVE.getId())
		{
	    if(callNumber == this.callNumber)
			closeOnNextRefilter = true;
		}
	else if ((state == CallControlState.RINGOUT.getId())
			|| (state == CallControlState.PROCEEDING.getId())
			|| (state == CallControlState.WHISPER.getId() && !type.equals(CallType.INBOUND.getId())))
		{
			// this is for late binding callNumber
			if (this.callNumber == 0)
			{
	    	this.callNumber = callNumber;
			}

			// RINGOUT cancels a pending refilter, so no refilter runs after dialing; the other
			// states close at the next refilter.
			if(callNumber == this.callNumber)
			{
		if (state == CallControlState.RINGOUT.getId())
		{
			    	refilterTimer.cancel();
					refilterTimer = Timer.NULL_TIMER;
		}
				else
				{
					closeOnNextRefilter = true;
				}
			}
		}
		else if(state == CallControlState.OFFHOOK.getId())
	    {
			// The call started while on-hook: the screen binds to it, stops the idle timer and
			// switches to prefix search. An intercom call placed from here is ignored, so the
			// screen is not switched.
			if(isOnHookDialMode())
			{
	    		SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getActiveSession();
	    		if(session != null && session.getCallNumber() == callNumber && session.isIntercomCall()) // we made intercom call here
				{
					CallUiHelper.debug(getClass().getName(), "callFeatureChanged", "it is intercom call, ignore call feature changed for onhook dial.");
					return; // don't turn onhook dial into offhook dial
				}

		    	// this is for late binding callNumber
		    	if(this.callNumber == 0)
		    	{
				this.callNumber = callNumber;
	    	    }

                callCommandProxy = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber)).getCallCommandProxy();
			    offHookStarted = true;
    			offHookSwitchToUriDial = false;

	    	if(onHookTimer != null)
				{
				    onHookTimer.cancel();
				    onHookTimer = null;
				}

				//Update searching mode locally as well
				searchList.setSearchingFromMiddle(isOnHookDialMode());

				directoryService.setSearchMode(isOnHookDialMode());

				pageLabel.setExtended(supportExtendedLines());
				notifyUpdateToView(FIELD_LABEL);

				// The lock is reset so that the longer off-hook delay opens a new refilter window.
				if(getFocusElement().equals("INPUT_FIELD"))
				{
					refilterTimer.cancel();
					filterUnlockTime = 0;
					triggerRefilterTimer(ONHOOK_FILTER_LOCK_INTERVAL);
				}

				if(CallType.OUTBOUND.equals(callFeature.getCallType()))
				{
					if (CallUi.getCallUIModel().isSimplifiedNewCallEnabled())
					{
						focusInputField(true);
					}
					else
					{
						switchCallsToRecents();
					}
				}

				// A paused reservation means the call was placed from here, so the screen closes.
				// With no dial string, the field is reset and any children closed.
				if((dialerReservation != null) && (dialerReservation.isPaused()))
				{
		    		removeMe();
				}
				else
				{
					if(dialerReservation.getDialString().length() == 0)
					{
						focusInputField(true);
						SLInputProxy.getInstance(getApplicationProxy().getAppName()).changeText("", 0);
						removeAllChildren();
					}
				}

				inputField.enableLeftRightNavigation(false);

				inputField.setInputMode(getDefaultInputMode());
				inputField.setInputFlags("offhook");
				isTextChangedMode = false;
				notifyUpdateToView(FIELD_INPUT_TEXT);
			}
			else
	    	{
				if((callNumber == this.callNumber))
				{
		    		if(callFeature.isReorder())
		    	      return;

			    	// An off-hook screen ignores reorder and interdigit-timeout events for its own
			    	// call, so it is not closed by them.
			    	if(callFeature.isInterdigitTimeout())
			    	{
						CallUiHelper.warn(getClass().getName(), "callFeatureChanged", "Never close DialModel in interdigit timeout");
						return;
			    	}

					if(callFeature.getCallAttr() == 10)
						setTitle(PhraseTags.getPhraseText(4005), true);
				}

				if(getFocusElement().equals("INPUT_FIELD"))
				{
					if(!DeviceInputCapabilities.supportsTouch())
					{
						setDynamicFeatures(maskSoftkeys(featureSet));
					}
				}
	    	}
		}
		else
		{
	    if((state == CallControlState.CONNECTED.getId()) && !isCallHistoryShow())
	    {
				// When a call in the shown list has just changed into this state, the screen is
				// left open.
				for(int i = 0; i < getSize(); i++)
				{
		    	SessionItemModel se = (SessionItemModel)getListItem(i);
					if((se.getCallNumber() == callNumber) && (se.getCallState() == state) && (se.getCallState() != se.getPrevCallState()))
					{
						CallUiHelper.debug(getClass().getName(), "callFeatureChanged", "one call in  the call list get connected, close the onhook dial window");
						return;
		    }
				}
	    }

	    boolean secemEnchachedModel = CallUi.getCallUIModel().isEnhancedLineMode();
	    // On-hook without enhanced line mode, a new active call that is not in WHISPER closes the
	    // screen; otherwise only the screen's own call closes it at the next refilter.
	    if(isOnHookDialMode() && !secemEnchachedModel)
	    {
				SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getActiveSession();

				if(session != null && session.getCallState() != CallControlState.WHISPER.getId())
				{
			    	CallUiHelper.debug(getClass().getName(), "callFeatureChanged", "ready to close onhook dial.");
			    	closeFeature(false, true);
				}
	    }
	    else
	    {
				if(callNumber == this.callNumber)
				{
		    	// close on the next refilter
		    	closeOnNextRefilter = true;
				}
	    }
		}
    }

    /**
     * Moves the adapter off the calls list, and clears its filter when nothing has been typed.
     */
    private void switchCallsToRecents()
    {
		listAdapter.setOnhookDialMode(false);

		//offhook dial
		if (inputField.getDataString().length() == 0)
			listAdapter.setFilterString("");
    }


    /**
     * Runs after each list filtering. A pending close is carried out unless a URI switch is under
     * way; otherwise the switch flags are cleared and a held-back URI is dialed on the new on-hook
     * screen.
     */
    public void sessionListFiltered(int filterResultCount)
    {
		if(closeOnNextRefilter && !offHookSwitchToUriDial)
		{
		    closeFeature(false, true);
		}
		else
		{
				offHookSwitchToUriDialPending = false;

		    offHookSwitchToUriDial = false;

		    // Dial a URI that was pending on the refilter
		    if(pendingUri != null)
		    {
				dialContact(
					pendingUri,
					false);
				pendingUri = null;
		    }

		}
    }

    /**
     * A connected selected call is put on hold, and a held or parked one is resumed; intercom
     * calls are left alone. When this acts, the screen closes without ending any call.
     */
    protected boolean processHoldKey()
    {
	// The selected call is put on hold or resumed.
		boolean holdProcessed = false;
		Object obj = getSelectedEntry();

	if(obj instanceof SessionItemModel)
	{
	    SessionItemModel session = (SessionItemModel)obj;
			if(!session.isIntercomCall())
			{
		    	int callState = session.getCallState();
		    	if(callState == CallControlState.CONNECTED.getId())
		    	{
			    session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
			    holdProcessed = true;
		    	}
		    	else if (callState == CallControlState.LOCALHOLD.getId()
				|| callState == CallControlState.REMOTEHOLD.getId()
				|| callState == CallControlState.PARKED.getId())
		    	{
			    session.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
			    holdProcessed = true;
		    	}
			}
		}

		if(holdProcessed)
		    closeFeature(false, false);

		return holdProcessed;
    }

	/**
	 * Asks to close at the next refilter when the calls list shows an active call with a command
	 * proxy; it always returns false, so the key is not reported consumed.
	 */
	@Deprecated
    private boolean releaseActiveCallInList()
    {
    	boolean retVal = false;

    	if(!isCallHistoryShow())
    	{
    		SessionItemModel activeSession = findActiveSession();
    		if(activeSession != null && activeSession.getCallCommandProxy() != null)
    		{
    			closeOnNextRefilter = true;
    		}
    	}

    	return retVal;
    }

    private SessionItemModel findActiveSession()
    {
    	// Returns the first active session in list order, or null when none is active.
    	SessionItemModel retSession = null;

		cip.util.List modelList = getList().get();

		// find active call
		SessionItemModel session;
		for(int i = 0; i < modelList.size(); i++)
		{
			Object obj = modelList.get(i);
			if(obj instanceof SessionItemModel)
			{
			    session = (SessionItemModel) obj;
	    	    if(session.isActive())
				{
				retSession = session;
				    break;
				}
	    }
		}
    
    	return retSession;
    }

    /**
     * Handles string commands from the adapter and search list. "replace_list" and "update_list"
     * rebuild the list and softkeys, and only the first also refreshes BLF subscriptions. The
     * duration field only redraws while the screen is open.
     */
    public void update(Observable o, Object arg)
    {
        if("replace_list".equals(arg))
        {
        	setList();
        	setDynamicFeatures(getFeatures());
        	notifyUpdateToView(FIELD_REPLACE_LIST);
        	addSubscriptions();
        }
        else if("update_list".equals(arg))
        {
        	setList();
        	setDynamicFeatures(getFeatures());
        	if(opened)
        		notifyUpdateToView(FIELD_LIST);
        }
        else if("reset_selected_index".equals(arg))
		{
			focusInputField(true);
		}
    else if(new Integer(FIELD_DURATIONS).equals(arg))
    {
		if(opened)
	    notifyUpdateToView(FIELD_DURATIONS);
    }
        else if("close_feature".equals(arg))
    {
		closeFeature(false, true);
    }
    else if("update_onhook_timer".equals(arg))
		{
		if(isOnHookDialMode())
	    onHookTimer.setInterval(ACTIVE_ONHOOK_TIMER_INTERVAL);
    }
    else if("update_list_items".equals(arg))
        {
		// repaint visible items
		updateItems();
	}
    else if("addSubscriptions".equals(arg))
    {
		addSubscriptions();
    }
    }

    public void directoryUpdate(cip.util.List directoryList)
    {
    	// Stores the results and appends them after removing the spinner and any trailing warning.
    	// An empty or null result only logs a warning, so the spinner stays.
    	if(directoryList != null && directoryList.size() > 0)
    	{
    		CallUiHelper.debug(getClass().getName(), "directoryUpdate", "directory list: " + directoryList.size());
    		this.directoryList.set(directoryList);

	    	removeDirectoryQuerySpinner();
	    	removeLastWarningMessage();
	    	theList.get().addAll(directoryList);

		notifyUpdateToView(FIELD_LIST);
    	}
    	else
    	{
    	    CallUiHelper.warn(getClass().getName(), "directoryUpdate", "Empty directory list.");
    	}
    }


    protected void clearUnFilteredList()
    {
    	// Drops the search list's unfiltered cache and the displayed items, so the next refilter
    	// reloads from the source.
    	searchList.clearUnFilteredList();
    super.removeAllElements();
    }

    protected void clearUnFilteredList(int lineIndex)
    {
    	searchList.clearUnFilteredList(lineIndex);
    super.removeAllElements();
    }

    protected synchronized void refilter()
    {
    	refilter(true);
    }

    /**
     * Empties the shown list first; the search list then refilters and reports the result back
     * through update().
     */
    protected synchronized void refilter(boolean removeDefaultCallHistList)
    {
    removeAllElements();
		searchList.refilter(removeDefaultCallHistList);
    }

    protected void addItem(ListItemModel item,
		int localFilter,
		String key,
		boolean notifyUpdate)
    {
		addItem(item, localFilter, key, notifyUpdate, null);
	}

	/**
	 * Adds to the search list's unfiltered store under the given key; only with notifyUpdate does
	 * it rebuild and redraw the screen list.
	 */
	protected void addItem(	ListItemModel item,
			int localFilter,
			String key,
			boolean notifyUpdate,
			String headerString)
    {
		searchList.addItem(item, localFilter, key, notifyUpdate, headerString);

		if(notifyUpdate)
		{
			notifyListUpdate();
		}
    }

	// Add BLF subscriptions for items around the visible range
	public void addSubscriptions()
	{
	    // Keeps BLF presence subscriptions within a band of 4 items around the visible rows. For
	    // 20 items with the first visible at 6, rows 6-9 are visible, rows 2-13 are subscribed,
	    // and rows 0-1 and 14-19 are unsubscribed. Exceptions while subscribing are caught and
	    // ignored, so the unsubscribe passes still run.
	    if(!isCallHistoryShow())
	    	return;

		if(blfSubscribeProxy == null || !blfSubscribeProxy.isBlfEnabled())
	    	return;
	
		int length = getSize();
		if(length == 0)
	    	return;
	
		// Refresh the list expire time
		startUpdateListTimer();

		int index = getFirstVisibleIndex();
		if(index == -1)
			index = 0;
		int firstIndex = 0;
		int lastIndex = length >= (index + 4) ? index + 4 - 1 : length - 1;
	
		try
		{
	    // first add new subscriptions around the visible items
	    	for(int i = index - 4; (i <= (lastIndex + 4) && (i < length)); i++)
	    	{
				if(i >= firstIndex)
				{
		    	ListItemModel item = (ListItemModel)getListItem(i);
		    	if(item instanceof BLFListItemModel)
		    		blfSubscribeProxy.subscribeItem((BLFListItemModel)item);
				}
	    	}
		}
		catch(RuntimeException e)
		{
		}
	
		// remove subscriptions of items out of view after new subscription.
		for(int i = 0; i < (index - 4); i++)
		{
	    	ListItemModel item =(ListItemModel) getListItem(i);
	    	if(item instanceof BLFListItemModel)
				blfSubscribeProxy.unsubscribeItem((BLFListItemModel)item);
		}
		for(int i = lastIndex + 4 + 1; i < length; i++)
		{
	    	ListItemModel item = (ListItemModel)getListItem(i);
	    	if(item instanceof BLFListItemModel)
				blfSubscribeProxy.unsubscribeItem((BLFListItemModel)item);
		}
    }

    // Update items of the list
    private void updateItems()
    {
		// Redraws the same band addSubscriptions() uses, with an end that is one past the last
		// row. For 20 items first visible at 6 that is 2 to 14. For 5 items at 0 it becomes 0 to 5
		// after clipping.
		if(getView() == null)
	    	return;
	
		int length = getSize();
	
		int index = getFirstVisibleIndex();
		if(index == -1)
			index = 0;
		int firstIndex = 0;
		int lastIndex = length >= (index + 4) ? index + 4 - 1 : length - 1;
	
	int firstItem = index - 4;
	int lastItem = lastIndex + 4 + 1;
	
	if(firstItem < 0)
	{
	    firstItem = 0;
	}
	if(lastItem > length)
	{
	    lastItem = length;
	}
	
	updateListItems(firstItem, lastItem);
    }

    /**
     * Rebuilds and replaces the list, then pulls the selection back inside it. For example, with 3
     * rows a selection of 5 becomes 2, and an empty list leaves the selection alone.
     */
    protected void notifyListUpdate()
    {
        setList();
        notifyUpdateToView(FIELD_REPLACE_LIST);

        // Keep the selection within the list
        int selectedIndex = getSelectedIndex();
        if(selectedIndex >= getSize())
            selectedIndex = getSize()- 1;
        if(selectedIndex >= 0)
        {
            setSelectedIndex(selectedIndex);
        }
    }

    // When "Show call history for selected line" property is on
    // only show calls for currently dialed line
    public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem item, String id, boolean hasInput)
    {
		// Skips an incoming entry only when there is input, the selected-line history setting is
		// on, and the called number differs from id.
		boolean skip = false;

		if(hasInput
			&& callUiHelper.isShowCallHistoryForSelectedLine())
		{
			if(!id.equals(item.getCalledPartyNumber()))
			{
				skip = true;
			}
		}
		return skip;
    }

    public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem item, String id, boolean hasInput)
    {
		// Same rule as for incoming calls, checked against the calling number.
		boolean skip = false;

		if(hasInput
				&& callUiHelper.isShowCallHistoryForSelectedLine())
		{
			if(!id.equals(item.getCallingPartyNumber()))
			{
				skip = true;
			}
		}

		return skip;
    }

    @Deprecated
    protected boolean isHfuOnhookWindowOpened()
    {
		// True while the screen is open and the embrace line is selected.
		return opened && CallUi.getCallUIModel().bIsEmbraceLineSelected();
    }

    @Deprecated
    public boolean shouldShowMobileCallsForSipLine()
    {
		// Always false.
		return false;
    }

    @Deprecated
    public void setMobileCallsForSipLine(boolean visible)
    {
    }

    protected boolean isActiveCallsActive()
    {
	return activeCallsFeatureInvoked;
    }

    /**
     * CCM mode 1 or no held call disables the feature. Otherwise it is on when some other held
     * call, not of cause 23, sits on a line allowed with the held one.
     */
    protected boolean isActiveCallEnabled()
    {
    	if(FeatureKeyHandler.getInstance().getCcmMode() == 1
    			|| heldSessionByConfXfer == null)
    		return false;

    	LineListModel listModel = CallUi.getCallUIModel().getLineListModel();
    	if(listModel != null)
    	{
    	    List sessions = listModel.getAllSessions();
    	    boolean result = false;
    	    for(int i=0; i<sessions.size(); i++)
    	    {
				SessionItemModel session = (SessionItemModel) sessions.get(i);

				if(isAllowedState(session.getCallState())
					&& session.getCallFeature().getCallCause() != 23
					&& session.getCallNumber() != heldSessionByConfXfer.getCallNumber()
					&& ActiveCallListModel.isAllowedLine(session.getLineInstance(), heldSessionByConfXfer.getLineInstance()))
	    	    {
					result = true;
					break;
	    	    }
    	    }

    	    return result;
    	}
    	else
    		return false;
    }

    /**
     * Ends the dial's own call first and then opens the list of held calls for completing the
     * transfer or conference.
     */
    private void handleActiveCallKey()
    {
        if (callCommandProxy != null)
    		callCommandProxy.featureInvoked(CallControlFeature.END, 0);

		activeCallsFeatureInvoked = true;
		ActiveCallListModel activeModel = new ActiveCallListModel(heldSessionByConfXfer, targetFeatureId);
		SessionListFullDisplay display = new SessionListFullDisplay("");
		activeModel.setView( new SLComponentView(activeModel, display));
		addChild(activeModel);
		this.openChild(activeModel.getName());
    }

    /**
     * Takes the first locally held call whose cause fits the target feature; if none fits, the
     * held session stays as it was.
     */
    private void catchHeldSession()
    {
    	// catch the call held by the conf/xfer
    	List sessions = CallUi.getCallUIModel().getLineListModel().getSessionsByState(CallControlState.LOCALHOLD.getId());
    	for(int i=0; i<sessions.size(); i++)
    	{
    		SessionItemModel s = (SessionItemModel) sessions.get(i);
    		if(isHeldByConfXfer(s))
    		{
    			heldSessionByConfXfer = s;
    			return;
    		}
    	}
    }

    public SessionItemModel getHeldSessionByConfXfer()
    {
	return heldSessionByConfXfer;
    }

    private boolean isConfXferDial()
    {
	// True only for a transfer or conference target.
	return (targetFeatureId == CallControlFeature.TRANSFER.getFeatureId()
			|| targetFeatureId == CallControlFeature.CONFERENCE.getFeatureId());
    }

    private boolean isHeldByConfXfer(SessionItemModel session)
    {
	// A transfer expects cause 14 and a conference cause 23.
	int cause = session.getCallFeature().getCallCause();

	return (targetFeatureId == CallControlFeature.TRANSFER.getFeatureId()
			&& cause == 14)
			|| (targetFeatureId == CallControlFeature.CONFERENCE.getFeatureId()
				&& cause == 23);
    }

    private boolean isAllowedState(int state)
    {
    	// Local hold, remote hold and hold-reverted calls can complete a transfer or conference.
    	if(state == CallControlState.LOCALHOLD.getId()
    		|| state == CallControlState.REMOTEHOLD.getId()
    		|| state == CallControlState.HOLDREVERTED.getId())
    		return true;
    	else
    		return false;
    }

    // Collects the held calls that can complete the conf/xfer
    private void refreshActiveCallList()
    {
    	// Rebuilds the list of held calls, other than the one held by this transfer or conference
    	// and only on allowed lines, in their natural order. Nothing qualifies while no held call
    	// is known.
    	activeCallList.clear();
    	List sessions = new ArrayList(CallUi.getCallUIModel().getSessions().values());
    	for(int i=0; i<sessions.size(); i++)
    	{
    		SessionItemModel session = (SessionItemModel) sessions.get(i);

    		if(isAllowedState(session.getCallState())
    				&& heldSessionByConfXfer != null
    				&& heldSessionByConfXfer.getCallNumber() != session.getCallNumber()
    				&& ActiveCallListModel.isAllowedLine(session.getLineInstance(), heldSessionByConfXfer.getLineInstance()))
    		{
    			activeCallList.add(session);
    		}
    	}

    	Collections.sort(activeCallList);
    }

    /**
     * A bound call shows and filters by its own line; otherwise the line chosen for new calls is
     * used.
     */
    private void setPageLabel()
    {
    	SessionItemModel session = CallUi.getCallUIModel().getSession(callNumber);
    	if(callNumber != 0 && session != null)
		{
			int lineNumber = session.getLineInstance();
			pageLabel.setLocalFilter(lineNumber);
			pageLabel.setLabel(CallUi.getCallUIModel().getLineLabelToDialWith(lineNumber));
		}
		else
		{
		    pageLabel.setLabel(CallUi.getCallUIModel().getLineLabelToDialWith());
		    pageLabel.setLocalFilter(CallUi.getCallUIModel().getLineIndexToDialWith());
		}

    }

    protected void localFilterChanged(int lineNumber)
    {
		// Only a line chosen in the label that differs from the current one becomes the new-call
		// filter and updates the label.
		if(pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith())
		{
		    CallUi.getCallUIModel().setActiveFilterForNewCall(pageLabel.getLocalFilter());
		    pageLabel.setLabel(CallUi.getCallUIModel().getLineLabelToDialWith());
		    notifyUpdateToView(FIELD_LABEL);
		}
    }

    protected boolean isIntercom()
    {
	return isIntercom;
    }

    /**
     * Also publishes the flag as customized info "isIntercom" for the view.
     */
    protected void setIntercom(boolean isIntercom)
    {
	this.isIntercom = isIntercom;
	setCustomizedInfo("isIntercom", String.valueOf(isIntercom));
    }

    /**
     * Reacts only to changes; properties being added or removed are ignored.
     */
    private final class MyPropertyListener implements IPropertyListener
    {
		public void propertyChanged(Property property)
		{
	    	handlePropertyChanged(property);
		}

		public void propertyAdded(Property property)
		{
		}

		public void propertyRemoved(Property property)
		{
		}
    }
}
