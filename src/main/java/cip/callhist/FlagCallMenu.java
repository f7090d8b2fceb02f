/*
 * Presents a two-choice radio menu for flagging a caller's number as spam or telemarketer, and
 * stores the choice in two call-history lists, device.calls.spam and device.calls.telem. The
 * constructors record where the menu was opened from (a live call, recents, or the flagged-calls
 * edit screen); initialize builds the items, preselects the number's current flag and disables
 * Apply when the number is already flagged. Apply or the default action runs processSelect, which
 * looks up the stored flag, removes the record from one list when the choice changes, and adds it
 * to the other through markSpamOrTelem or editMarkSpamOrTelem, with the combined size capped by
 * MAX_NUMBER_SPAM_CALLS. Spam numbers are also added to, or removed from, the native
 * blocked-number list. The selected calls and the current instance sit in static fields written by
 * the constructors, so the latest constructor call decides what later methods act on.
 */
package cip.callhist;

import cip.accessibility.ListItemTypeAccessibility;
import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.callui.CallUi;
import cip.callui.CallUiChildIF;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.prefs.FlagCallsUpdateMenuModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Acts as the list model for the menu, as a call UI child that hears of call feature changes, and
 * as a listener for the mark-spam-call configuration property.
 */
public class FlagCallMenu extends SLMenuModel implements CallUiChildIF, IPropertyListener {

	/**
	 * Page identifier; every superclass constructor call below passes the same literal.
	 */
	static final String pageId = "FlagCall";
	/**
	 * Call being flagged from a live call or recents; being static, it is shared by all instances
	 * and overwritten by each non-edit constructor that takes a call. markSpamOrTelem and the
	 * non-edit branch of processSelect read it.
	 */
	private static CallHistoryItem selectedCall = null;
	/**
	 * Call opened from the flagged-calls edit screen; only the edit constructor sets it and only
	 * the edit paths read it.
	 */
	private static CallHistoryItem pselectedCall = null;
	/**
	 * Lists that new records are added to and committed; the constructors that take a call fetch
	 * them, while the no-argument constructor leaves them null.
	 */
	private CallHistoryProperty spamCalls;
	private CallHistoryProperty telemCalls;
	private String flagtype = null;
	/**
	 * isEdit and isRecents choose the cleanup in featureInvoked and propertyChanged; isEdit is
	 * tested first.
	 */
	private boolean isEdit = false;
	/**
	 * Title of the call; the non-edit branch of processSelect falls back to it as the number when
	 * the call carries none, and the edit constructor leaves it null.
	 */
	String confTitle = null;
	/**
	 * Number whose flag initialize looks up; each constructor that takes a title sets it to that
	 * title.
	 */
	private String displayNumber = null;
	private boolean isRecents = false;
	/**
	 * Most recently constructed menu, returned by getInstance until clearInstance resets it.
	 */
	static private FlagCallMenu instance = null;

    /**
     * Maximum number of stored spam and telemarketer calls combined.
     */
    public static final int MAX_NUMBER_SPAM_CALLS  = 150;


     /**
     * Constructor.
     */

	public FlagCallMenu()
	{
		// Leaves spamCalls, telemCalls and displayNumber null and does not touch the static
		// selected calls.
		super("FlagCall", SLComponentTypeAccessibility.TYPE_SELECTION);
		instance = this;
	}

	// Opened for a call, not from recents
	public FlagCallMenu(CallHistoryItem call, String confTitle, boolean isHistoryCall)
	{
		super("FlagCall", SLComponentTypeAccessibility.TYPE_SELECTION);
		instance = this;
		// Stored statically so that processSelect and markSpamOrTelem see this call later.
		FlagCallMenu.selectedCall = call;
		spamCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
		telemCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
		this.confTitle = confTitle;
		// The title doubles as the number that initialize checks against both lists.
		this.displayNumber = confTitle;
		setTitle(confTitle);
	}

	// Opened from recents
	public FlagCallMenu(CallHistoryItem call, String confTitle, boolean isHistoryCall, boolean isRecents)
  {
		super("FlagCall", SLComponentTypeAccessibility.TYPE_SELECTION);
		instance = this;
   FlagCallMenu.selectedCall = call;
		spamCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
		telemCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
		// Setting isRecents makes Exit mark the phone idle instead of clearing the flag-call
		// display.
		this.isRecents = true;
		this.confTitle = confTitle;
		this.displayNumber = confTitle;
		setTitle(confTitle);
	}

	// Opened from the flagged calls edit screen
	public FlagCallMenu(CallHistoryItem call, String confTitle, String flagCall)
    {
		super("FlagCall", SLComponentTypeAccessibility.TYPE_SELECTION);
		instance = this;
		this.flagtype = flagCall;
		this.isEdit = true;
	   	// Edit mode works only on pselectedCall, so selectedCall keeps whatever an earlier
	   	// constructor stored.
	   	FlagCallMenu.pselectedCall = call;
	   	spamCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
	   	telemCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
	   	this.displayNumber = confTitle;
	    setTitle(confTitle);
	}

	/**
	 * Builds the flag options and selects the current flag
	 */
	protected void initialize()
	{

		// Clears and rebuilds the two radio items on every call; their data values 0 and 1 are the
		// indexes that setSelectedIndex and markSpamOrTelem use for spam and telemarketer.
		theList = getList();
		removeAllElements();

		ListItemModel spame = new ListItemModel(3,
			"Spam", 0, PhraseTags.getPhraseText(5479),
				PhraseTags.getPhraseText(5480), null, false, true, new Integer(0), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

		theList.addLast(spame);

		ListItemModel tele = new ListItemModel(3,
		   	"Telemarketer", 0, PhraseTags.getPhraseText(5481),
		   		PhraseTags.getPhraseText(5482), null, false, true,  new Integer(1), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

		theList.addLast(tele);

		// The telemarketer list is checked first and the spam list only when that misses, so a
		// number on both lists is treated as telemarketer.
		boolean isTele = checkTeleRecords(displayNumber);
		TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "isTele:"+isTele);
		boolean isSpam = false;

		if (!isTele) {
			isSpam = FlagCallUtility.checkSpamRecords(displayNumber);
			TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "isSpam:"+isSpam);
		}

		// Index 1 is preselected only for a telemarketer number; a spam number and an unflagged
		// number both get index 0, the spam item.
		if (isTele) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "Enable tele");
			this.setSelectedIndex(1);
		}
		else if (isSpam) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "Enable fraud");
			this.setSelectedIndex(0);
		}
		else {
			this.setSelectedIndex(0);
		}

		// Enables only the preselected radio item and redraws the list.
		refreshList();
     // Add the listener to catch if the MarkSpamCall config has been changed.
		SystemManager.getPropertyManager().addListener( this,
		            "device.settings.config.vendorconfig.markspamcall");
		// Apply starts disabled when the number is already on either list.
		Feature[] updatedfeatures = getUpdatedFeatures(isSpam, isTele);
		setDynamicFeatures(updatedfeatures);
	}

	protected void dispose()
	{
		// Unregistering before super.dispose stops config changes from reaching a menu that has
		// been torn down.
		SystemManager.getPropertyManager().removeListener( this,"device.settings.config.vendorconfig.markspamcall");
		super.dispose();
	}

	/**
	 * Return this instance
	 **/
	static public FlagCallMenu getInstance() {
		// Null before any constructor has run or after clearInstance; the null case is only
		// traced, so callers must check the result.
		if (instance==null) {TraceDefaults.traceInterface.debug("FlagCallMenu:", "Spam detection:", "FlagCallMenu instance is null");}
		return instance;
	}

	/**
	 * Gets the applcable features
	 * @return the applcable features
	 */
	protected Feature[] getFeatures()
	{
		// Apply sits at index 1 here and in getUpdatedFeatures, which is the position
		// disableSoftkey disables.
		Feature[] features = new Feature[2];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		features[1] = Features.createApplicationFeature(Features.APPLY, 0);
		return features;
	}

	/**
	 * Builds the same two features as getFeatures and disables Apply when either flag is set; for
	 * example, isSpam false and isTele true still disables it.
	 */
	protected Feature[] getUpdatedFeatures(boolean isSpam, boolean isTele)
	{
		boolean alreadyMarked = false;
		Feature[] features = new Feature[2];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		features[1] = Features.createApplicationFeature(Features.APPLY, 0);
		if (isSpam) {
			alreadyMarked = true;
		}
		else if (isTele) {
			alreadyMarked = true;
		}
		if (alreadyMarked) {
			features[1].setEnabled(false);
		}
		return features;

	}

	/**
	 * disablesoftkey
	 *
	 */
	protected void disableSoftkey()
{
	  TraceDefaults.traceInterface.debug("FlagCallMenu:", "Spam detection:", "disableSoftkey");
	  // Fresh features keep Exit enabled while only Apply is greyed out once a selection has been
	  // applied.
	  Feature[] features = getFeatures();
	  features[1].setEnabled(false);
	  setDynamicFeatures(features);
}

	/**
	 * Feature invoked
	 * @param f The feature invoked
	 * @param i Value passed on to the superclass for other features
	 */
	protected void featureInvoked(final Feature f, final int i)
	{
		// Exit, Back and Cancel share one path whose cleanup depends on where the menu was opened.
		if (f.getData().equals(Features.EXIT) || f.getData().equals(Features.BACK) || f.getData().equals(Features.CANCEL))
		{
			if (isEdit)
			{
				// Refreshes the parent flagged-calls menu so that it shows the edit before this
				// menu is removed.
				FlagCallsUpdateMenuModel.getInstance().getInfo();
				TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "data updated!!");
				this.removeMe();
			}
			else if (isRecents)
			{
			  	// When opened from recents, the phone is marked idle before removal.
			  	CallUi.getCallUIModel().setPhoneIdle(true);
			  	this.removeMe();
			}
			else
			{
			  	// When opened from a live call, the phone is marked not idle and the flag-call
			  	// display is cleared before removal.
			  	CallUi.getCallUIModel().setPhoneIdle(false);
                CallUi.getCallUIModel().getCallUiChildManager().clearFlagCallDisplay();
			    this.removeMe();
			}
		}
		else if (f.getData().equals(Features.APPLY))
		{

			// processSelect runs only when an entry is selected, but Apply is disabled afterwards
			// either way.
			if ((ListItemModel) this.getSelectedEntry() != null)
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "Apply invoked..", "-");
			 	processSelect();
			}
			disableSoftkey();
		}
		else
		{
			// Any other feature is handled by SLMenuModel.
			super.featureInvoked(f, i);
		}
	}

	/**
	 * Enables items up to and including the first one that isSelectedItem accepts, and disables
	 * the rest. Because isSelectedItem accepts data 0 and 1, with the two items from initialize
	 * item 0 is enabled (keep = 0) and the second loop disables item 1.
	 */
	public void setSelection() {
		int keep = 0;
		int count = getSize();
		for (int j=0; j<count; j++)
		{
			ListItemModel	item2 = ((ListItemModel) getListItem(j));
			if (isSelectedItem(item2))
			{
				item2.setEnabled(true);
				keep = j;
				break;
			}
			item2.setEnabled(false);
		}

		for (int k=keep+1;k<count;k++)
		{
			((ListItemModel) getListItem(k)).setEnabled(false);
		}
	}

	/**
	 * Adds selectedCall to the spam list (index 0, also blocking its number natively) or to the
	 * telemarketer list (index 1). Before that it removes one oldest record when the combined
	 * total has reached the cap. The copy newcall serves only to pick the target list through
	 * callHistory; the item added is selectedCall itself.
	 */
	private void markSpamOrTelem(int index) {
		CallHistoryItem newcall = new CallHistoryItem();
		newcall.callerId[0].calledPartyName = FlagCallMenu.selectedCall.callerId[0].calledPartyName;
		newcall.callerId[0].calledPartyNumber = FlagCallMenu.selectedCall.callerId[0].calledPartyNumber;
		newcall.callerId[0].calledPartyUri = FlagCallMenu.selectedCall.callerId[0].calledPartyUri;
		newcall.callerId[0].callingPartyName = FlagCallMenu.selectedCall.callerId[0].callingPartyName;
		newcall.callerId[0].callingPartyNumber = FlagCallMenu.selectedCall.callerId[0].callingPartyNumber;
		newcall.callerId[0].callingPartyUri = FlagCallMenu.selectedCall.callerId[0].callingPartyUri;
		newcall.callerId[0].alternateCallingPartyNumber = FlagCallMenu.selectedCall.callerId[0].alternateCallingPartyNumber;
		newcall.lineIndex = FlagCallMenu.selectedCall.lineIndex;
		newcall.callReference = FlagCallMenu.selectedCall.callReference;
		newcall.callState = FlagCallMenu.selectedCall.callState;
		newcall.DN = FlagCallMenu.selectedCall.DN;
		newcall.lineLabel = FlagCallMenu.selectedCall.lineLabel;
		newcall.timestamp = FlagCallMenu.selectedCall.timestamp;
		newcall.callType = FlagCallMenu.selectedCall.callType;

		String updatedNumber = null;

    		// Enforcing max table size of 150
		int checkMaxRecordsSize = checkMaxRecordsSize();
		// Only one record is removed, so trimming lets the add go ahead when the total is exactly
		// 150, which drops to 149; at 151 or more the recount below still blocks the add.
		if ((checkMaxRecordsSize >= MAX_NUMBER_SPAM_CALLS) && (selectedCall != null)) {
		   	CallHistoryItem itemTelem = null;
		   	CallHistoryItem itemSpam = null;
		   	CallHistoryProperty tcall = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
		   	CallHistoryProperty scalls = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
		   	itemSpam = scalls.getFirstCall();
		   	itemTelem = tcall.getFirstCall();

		   	// if one list is empty trim the other, otherwise remove the older of the two oldest entries
		   	if (itemSpam == null)
		   	{
		   		tcall.removeCallFromHistory(itemTelem);
		   		tcall.commit();
		   		TraceDefaults.traceInterface.debug("FlagCallMenu", "markSpamOrTelem", "no spam, oldest telem removed");
		   	}
		   	else if (itemTelem == null)
		   	{
		   		scalls.removeCallFromHistory(itemSpam);
		   		scalls.commit();
		   		// Removing a spam record also unblocks its derived number, keeping the native
		   		// blocked list in step with the spam list.
		   		JniNativeMsApi.removeBlockedNumber(findDNtobeMarked(itemSpam));
		   		TraceDefaults.traceInterface.debug("FlagCallMenu", "markSpamOrTelem", "no telem, oldest spam removed");
		   	}
		   	else
		   	{
		   		// When the spam record's timestamp is larger, the telemarketer record is removed;
		   		// on equal timestamps the spam record is removed instead.
		   		if (itemSpam.getTimestamp() > itemTelem.getTimestamp())
		   		{
		   			tcall.removeCallFromHistory(itemTelem);
		   			tcall.commit();
		   			TraceDefaults.traceInterface.debug("FlagCallMenu", "markSpamOrTelem", "oldest telem removed");
		   		}
		   		else
		   		{
		   			scalls.removeCallFromHistory(itemSpam);
		   			scalls.commit();
		   			JniNativeMsApi.removeBlockedNumber(findDNtobeMarked(itemSpam));
		   			TraceDefaults.traceInterface.debug("FlagCallMenu", "markSpamOrTelem", "oldest spam removed");
		   		}
		   	}
		}
		// END Enforcing max table size of 150

		// Check for max spam/telemarketer numbers
		checkMaxRecordsSize = checkMaxRecordsSize();
		// The recount after trimming decides whether anything is added; nothing is stored unless
		// the total is below 150.
		if (checkMaxRecordsSize < MAX_NUMBER_SPAM_CALLS) {
			// The number derived from the call, not the title, is what gets blocked and later
			// matched.
			updatedNumber = findDNtobeMarked(FlagCallMenu.selectedCall);
			if (index == 0)
			{
				newcall.callHistory = spamCalls;
				JniNativeMsApi.setBlockedNumber(updatedNumber);
			}
			else if (index == 1)
			{
				newcall.callHistory = telemCalls;
			}

			if (FlagCallMenu.selectedCall != null)
			{
				newcall.callHistory.addCall(FlagCallMenu.selectedCall);
			}
			// Only the list that matches index is committed.
			if (index == 0)
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "spam", "add commit");
				spamCalls.commit();
			}
			else if (index == 1) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "telem", "add commit");
				telemCalls.commit();
			}
		}
	}

	// Used by the edit screen -> selecting radio button and pressing "Apply" Softkey
	private void editMarkSpamOrTelem(int index) {
		// Performs the same add as markSpamOrTelem, but for pselectedCall and with no trimming, so
		// nothing is added when the total is 150 or more. processSelect calls it just after
		// removing the old record; a total of 150 then drops to 149 and the add goes ahead.
		CallHistoryItem newcall = new CallHistoryItem();
		newcall.callerId[0].calledPartyName = FlagCallMenu.pselectedCall.callerId[0].calledPartyName;
		newcall.callerId[0].calledPartyNumber = FlagCallMenu.pselectedCall.callerId[0].calledPartyNumber;
		newcall.callerId[0].calledPartyUri = FlagCallMenu.pselectedCall.callerId[0].calledPartyUri;
		newcall.callerId[0].callingPartyName = FlagCallMenu.pselectedCall.callerId[0].callingPartyName;
		newcall.callerId[0].callingPartyNumber = FlagCallMenu.pselectedCall.callerId[0].callingPartyNumber;
		newcall.callerId[0].callingPartyUri = FlagCallMenu.pselectedCall.callerId[0].callingPartyUri;
		newcall.callerId[0].alternateCallingPartyNumber = FlagCallMenu.pselectedCall.callerId[0].alternateCallingPartyNumber;
		newcall.lineIndex = FlagCallMenu.pselectedCall.lineIndex;
		newcall.callReference = FlagCallMenu.pselectedCall.callReference;
		newcall.callState = FlagCallMenu.pselectedCall.callState;
		newcall.DN = FlagCallMenu.pselectedCall.DN;
		newcall.lineLabel = FlagCallMenu.pselectedCall.lineLabel;
		newcall.timestamp = FlagCallMenu.pselectedCall.timestamp;
		newcall.callType = FlagCallMenu.pselectedCall.callType;

		String updatedNumber = null;

		// Check for max spam/telemarketer numbers
		int checkMaxRecordsSize = this.checkMaxRecordsSize();
		if (checkMaxRecordsSize < MAX_NUMBER_SPAM_CALLS) {
			updatedNumber = findDNtobeMarked(FlagCallMenu.pselectedCall);
			if (index == 0)
			{
				newcall.callHistory = spamCalls;
				JniNativeMsApi.setBlockedNumber(updatedNumber);
			}
			else if (index == 1)
			{
				newcall.callHistory = telemCalls;
			}

			if (FlagCallMenu.pselectedCall != null) {
				newcall.callHistory.addCall(FlagCallMenu.pselectedCall);
			}

			if (index == 0)
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "spam", "edit commit");
				spamCalls.commit();
			}
			else if (index == 1) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "telem", "edit commit");
				telemCalls.commit();
			}
		}
	}

    /**
     * Counts the combined size by copying each list's calls into a Vector and reading its size, so
     * the result equals the sum of the two array lengths; 100 spam and 50 telemarketer records
     * give 150, the cap.
     */
    public int checkMaxRecordsSize()	{
   		// Total of stored spam and telemarketer records.
   		Vector spamcalls = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
   		int totalSpamSize = 0;
   		int spamSize;
   		int teleSize;
   		CallHistoryProperty spamCalls1 = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
   		CallHistoryItem[] spamRecords = spamCalls1.getCalls();
   		
   		for (int i = 0; i < spamRecords.length; ++i)
   		{
   			spamcalls.addElement(spamRecords[i]);
   		}
   		spamSize = spamcalls.size();
   		TraceDefaults.traceInterface.debug(this.getClass().getName(), "Spam detection", "spamSize:"+spamSize);
   		Vector telecalls = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
   		CallHistoryProperty teleCalls = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
   		CallHistoryItem[] teleRecords = teleCalls.getCalls();
   		for (int i = 0; i < teleRecords.length; ++i)
   		{
   			telecalls.addElement(teleRecords[i]);
   		}
   		teleSize = telecalls.size();

   		TraceDefaults.traceInterface.debug(this.getClass().getName(), "Spam detection", "teleSize:"+teleSize);
   		totalSpamSize = spamSize + teleSize;

   		TraceDefaults.traceInterface.debug(this.getClass().getName(), "Spam detection", "totalSpamSize:"+totalSpamSize);
   		return totalSpamSize;
	}

	/**
	 * Compares the selected radio item with the number's stored flag. It then does nothing, adds a
	 * first record, or moves the record from one list to the other. Edit mode works on
	 * pselectedCall and the other path on selectedCall.
	 */
	private void processSelect() {
		int index = 0;
		String shiftTop = "";
        ListItemModel item = (ListItemModel) this.getSelectedEntry();
        if (isEdit) {
        	// Handling for edit menu processing
        	boolean isSpamRec = false;
        	// Number derived from the edited call; as in initialize, telemarketer wins when the
        	// number is on both lists.
        	shiftTop = findDNtobeMarked(FlagCallMenu.pselectedCall);
    		boolean isTeleRec = checkTeleRecords(shiftTop);
    		if (!isTeleRec) {
    	   		isSpamRec = FlagCallUtility.checkSpamRecords(shiftTop);
    		}
    		TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect edit:", "isTeleRec:"+isTeleRec);
    		TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect edit:", "isSpamRec:"+isSpamRec);
    		// The selected label equals the phrase text of the flag already stored, so only the
    		// radio state is refreshed.
    		if ((isTeleRec && item.getLabel().equals(PhraseTags.getPhraseText(5481)) ||
    		   (isSpamRec && item.getLabel().equals(PhraseTags.getPhraseText(5479))))) {
    			this.refreshList();
    			TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect edit", "No change!");
    		}
    		else {
    			// Value has been changed
    			this.refreshList();
    			// Check for max spam/telemarketer numbers
                    int checkMaxRecordsSize = this.checkMaxRecordsSize();
    			// At exactly 150 the old record is still removed here, and editMarkSpamOrTelem
    			// then adds the new one at 149.
    			if (checkMaxRecordsSize <= MAX_NUMBER_SPAM_CALLS) {
    				// If neither flag was found, neither branch runs, so edit mode never creates a
    				// record for an unflagged number.
    				if (isSpamRec) {
    					TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect edit:", "Changing spam to tele");
    					shiftTop = findDNtobeMarked(FlagCallMenu.pselectedCall);
    					CallHistoryItem item1 = null;
    					item1= findSpamCallHistoryItem(shiftTop);
    					CallHistoryProperty spamCalls2 = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
    					spamCalls2.removeCallFromHistory(item1);
    					spamCalls2.commit();
    					// Only spam numbers are blocked natively, so moving away from spam also
    					// unblocks the number.
    					JniNativeMsApi.removeBlockedNumber(shiftTop);
    					index = 1;
    				    boolean isSpamExisting = FlagCallUtility.checkSpamRecords(shiftTop);
    				    boolean isTeleExisting = checkTeleRecords(shiftTop);
    				    TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow isSpamRec processing..", "checkifTeleExists:"+isTeleExisting);
    				    TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow isSpamRec processing..", "checkSpam:"+isSpamExisting);
    				    // The telemarketer record is added only when the number is on neither list
    				    // after the removal, so a second matching spam record stops the move.
    				    if (!isTeleExisting && !isSpamExisting) {
    	    				TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow, Spam rec deleted..", "creating tele record");
    			    		this.editMarkSpamOrTelem(index);
    	    		    	}
        			}
        			else if (isTeleRec) {
        				TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow processSelect edit:", "Changing tele to spam");
            			shiftTop = findDNtobeMarked(FlagCallMenu.pselectedCall);
        				CallHistoryItem item1 = null;
            			item1 = findTelemCallHistoryItem(shiftTop);
            			CallHistoryProperty telCalls2 = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
            			// Telemarketer records are not blocked natively, so no unblock is needed;
            			// editMarkSpamOrTelem(0) blocks the number as it adds the spam record.
            			telCalls2.removeCallFromHistory(item1);
            			telCalls2.commit();
           		        TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow, Tele rec deleted..", "creating tele record");
             		    index = 0;
            			boolean isSpamExisting = FlagCallUtility.checkSpamRecords(shiftTop);
            			boolean isTeleExisting = checkTeleRecords(shiftTop);
            			TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow, telerec processing..", "checkifSpamExists:"+isSpamExisting);
               		    TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow, telerec processing..", "checkTele:"+isTeleExisting);
           		        if (!isSpamExisting && !isTeleExisting) {
            		    	TraceDefaults.traceInterface.debug(getClass().getName(), "Edit flow, Tele rec deleted..", "creating spam record");
                   	        this.editMarkSpamOrTelem(index);
        			    }
    				}
    			}
    		}
        }
        else {
        //Handling For New Entries
        boolean isSpamRec = false;
		// The non-edit path derives the number from the shared selectedCall.
		shiftTop = findDNtobeMarked(FlagCallMenu.selectedCall);
		String checkName = FlagCallMenu.selectedCall.callerId[0].callingPartyName;
		String checkNumber = FlagCallMenu.selectedCall.callerId[0].callingPartyNumber;
		// When there is no derived number, no calling number and the calling name equals phrase
		// 152, the title is used instead. The title is also written into selectedCall so that
		// later derivations from that call can find it.
		if (shiftTop.equals("") && checkName.equals(PhraseTags.getPhraseText(152)) &&	checkNumber.equals("")) {
			shiftTop = confTitle;
			FlagCallMenu.selectedCall.callerId[0].callingPartyNumber = confTitle;
		}

		boolean isTeleRec = checkTeleRecords(shiftTop);
		if (!isTeleRec) {
    		isSpamRec = FlagCallUtility.checkSpamRecords(shiftTop);
		}
    	TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect not edit:", "isTeleRec:"+isTeleRec);
        TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect not edit:", "isSpamRec:"+isSpamRec);
    	// For an unflagged number, the chosen item's id, Spam or Telemarketer, decides the list;
    	// markSpamOrTelem may trim an oldest record first.
    	if (!isSpamRec && !isTeleRec) {
        	// For new entries
    		TraceDefaults.traceInterface.debug(getClass().getName(), "New entry being created..", "neither spam or tele record, refreshList");
			this.refreshList();
    		TraceDefaults.traceInterface.debug(getClass().getName(), "New entry being created..", "neither spam or tele record, refreshList");
    		if (item.getId().equals("Spam")) {
    			TraceDefaults.traceInterface.debug(getClass().getName(), "New entry being created..", "creating spam record");
    			index =0;
    			this.markSpamOrTelem(index);
  			}
    		else
    		{
	    		if (item.getId().equals("Telemarketer")) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "New entry being created..", "creating tele record");
	    			index = 1;
	    			this.markSpamOrTelem(index);
	    		}
    		}
    	}
    	else if ((isTeleRec && item.getLabel().equals(PhraseTags.getPhraseText(5481)) ||
    			(isSpamRec && item.getLabel().equals(PhraseTags.getPhraseText(5479))))) {
			this.refreshList();
			TraceDefaults.traceInterface.debug(getClass().getName(), "processSelect not edit", "No change!");
    	}
    	else {
    		// Value has been changed
			this.refreshList();
    		TraceDefaults.traceInterface.debug(getClass().getName(), "Value has been changed", "!");
    		// Moving from telemarketer to spam removes the telemarketer record and then calls
    		// markSpamOrTelem(0), which may trim and also blocks the number.
    		if (isTeleRec) {
    			TraceDefaults.traceInterface.debug(getClass().getName(), "telerec processing..", "!");
    			index = 0;
    			if (FlagCallMenu.selectedCall != null) {
       				CallHistoryItem item1 = null;
       				TraceDefaults.traceInterface.debug(getClass().getName(), "telerec processing..", "!");
    	    		shiftTop = findDNtobeMarked(FlagCallMenu.selectedCall);
    	    		item1 = findTelemCallHistoryItem(shiftTop);
       				CallHistoryProperty telCalls2 = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
       				telCalls2.removeCallFromHistory(item1);
       				telCalls2.commit();
       				index = 0;
       			    boolean isSpamExisting = FlagCallUtility.checkSpamRecords(shiftTop);
       			    boolean isTeleExisting = checkTeleRecords(shiftTop);
       			    TraceDefaults.traceInterface.debug(getClass().getName(), "telerec processing..", "checkifSpamExists:"+isSpamExisting);
               		TraceDefaults.traceInterface.debug(getClass().getName(), "telerec processing..", "checkTele:"+isTeleExisting);
               		if (!isSpamExisting && !isTeleExisting) {
               			TraceDefaults.traceInterface.debug(getClass().getName(), "tele rec deleted..", "creating spam rec");
       	       		    this.markSpamOrTelem(index);
           			}
    			}
    		}
    		else if (isSpamRec) {
    			TraceDefaults.traceInterface.debug(getClass().getName(), "isSpamRec processing..", "!");
    			// Moving from spam to telemarketer removes and unblocks the spam record, then adds
    			// through markSpamOrTelem(1) only if the number is left on neither list.
    			index = 1;
    			shiftTop = findDNtobeMarked(FlagCallMenu.selectedCall);
    			CallHistoryItem item1 = null;
    			item1 = findSpamCallHistoryItem(shiftTop);
    			CallHistoryProperty spamCalls2 = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
    			spamCalls2.removeCallFromHistory(item1);
    			spamCalls2.commit();
    			JniNativeMsApi.removeBlockedNumber(shiftTop);
				boolean isSpamExisting = FlagCallUtility.checkSpamRecords(shiftTop);
				boolean isTeleExisting = checkTeleRecords(shiftTop);
				TraceDefaults.traceInterface.debug(getClass().getName(), "isSpamRec processing..", "checkifTeleExists:"+isTeleExisting);
    			TraceDefaults.traceInterface.debug(getClass().getName(), "isSpamRec processing..", "checkSpam:"+isSpamExisting);
    			if (!isTeleExisting && !isSpamExisting) {
    				TraceDefaults.traceInterface.debug(getClass().getName(), "Spam rec deleted..", "creating tele record");
        		    this.markSpamOrTelem(index);
	    		}
			}
		}
        }
	}


	/**
	 * Disables every item and then enables the selected one, so only one radio item shows as on.
	 * It requires a selected entry, because item3 is dereferenced without a check.
	 */
	public void refreshList() {
		TraceDefaults.traceInterface.debug(getClass().getName(), "refreshList:", "Enter");
		int count = getSize();
		for (int j=0; j<count; j++)
		{
			ListItemModel	item2 = ((ListItemModel) getListItem(j));
			item2.setEnabled(false);
		}
		ListItemModel	item3 = ((ListItemModel) getSelectedEntry());
		item3.setEnabled(true);
		notifyUpdateToView(FIELD_LIST);

	}

	/**
	 * Accepts any item whose data is 0 or 1, so both items built by initialize qualify; the cast
	 * requires Integer data.
	 */
	protected boolean isSelectedItem(ListItemModel item) {
		int index = ((Integer) item.getData()).intValue();
		if (index == 0) {
				return true;
		}
		else if (index == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Works like Apply, except that Apply is disabled only when an entry was selected.
	 */
	public void performDefaultAction() {
		ListItemModel	selected = (ListItemModel) this.getSelectedEntry();
		if (selected != null) {
		    processSelect();
		    disableSoftkey();
		}
	}

	/**
	 * Returns the first spam record whose derived number equals shiftTop, or null when none does.
	 */
	public CallHistoryItem findSpamCallHistoryItem(String shiftTop) {
		CallHistoryItem itemcheck = null;
   		Vector spamcalls = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
		int spamSize = 0;
		CallHistoryProperty spamCalls3 = CallHistoryProperty.getCallHistoryProperty("device.calls.spam");
		CallHistoryItem[] spamRecords = spamCalls3.getCalls();
   		// Copies the array into a Vector and scans it in order, comparing shiftTop with each
   		// record's derived number. shiftTop must not be null, while a null derived number simply
   		// fails to match.
   		for (int i = 0; i < spamRecords.length; ++i)
   		{
   			spamcalls.addElement(spamRecords[i]);
   		}
   		spamSize = spamcalls.size();
   		if (spamSize >= 1) {
	   		for (int i=0;i<spamSize;i++) {
	   			itemcheck = (CallHistoryItem) spamcalls.get(i);
	   			if (shiftTop.equals(findDNtobeMarked(itemcheck))) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "findSpamCallHistoryItem:", "found callhistory spam item breaking!");
					return itemcheck;
	   			}
   			}
   		}

    	return null;
	}

	/**
	 * Telemarketer counterpart of findSpamCallHistoryItem: null is returned when nothing matches.
	 */
	public CallHistoryItem findTelemCallHistoryItem(String shiftTop) {
		CallHistoryItem itemcheck1 = null;
   		Vector telemcalls = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
   		int teleSize = 0;
   		CallHistoryProperty telemCalls1 = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
		CallHistoryItem[] telemRecords = telemCalls1.getCalls();
   		// Same scan as in findSpamCallHistoryItem, over the telemarketer list.
   		for (int i = 0; i < telemRecords.length; ++i)
   		{
   			telemcalls.addElement(telemRecords[i]);
   		}
   		teleSize = telemcalls.size();
   		if (teleSize >= 1) {
	   		for (int i=0;i<teleSize;i++) {
	   			itemcheck1 = (CallHistoryItem) telemcalls.get(i);
	   			if (shiftTop.equals(findDNtobeMarked(itemcheck1))) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "findTelemCallHistoryItem:", "found callhistory telemarketer item breaking!");
					return itemcheck1;
	   			}
   			}
   		}
    	return null;
	}

	/**
	 * Picks the party that is not this line's DN: the calling number when it differs from DN,
	 * otherwise the called number when that differs, otherwise null. With DN 1000, calling 5551234
	 * and called 1000 it returns 5551234; with calling 1000 and called 5551234 it also returns
	 * 5551234; when both equal 1000 it returns null. DN must be non-null.
	 */
	public String findDNtobeMarked(CallHistoryItem item) {
 	   	String callingPartyNumber = item.callerId[0].callingPartyNumber;
 	   	String calledPartyNumber = item.callerId[0].calledPartyNumber;
 	   	String DN = item.DN;
 	   	String number = null;

 	   	if (!DN.equals(callingPartyNumber)) {
 	   		number = callingPartyNumber;
 	   	}
 	   	else if (!DN.equals(calledPartyNumber)) {
 	   		number = calledPartyNumber;
 	   	}
 	   	return number;
	}

	/**
	 * Notification of change in a call feature
	 * @param itemId The id of the call
	 * @param feature The call feature that changed
	 */
	public void callFeatureChanged(final int itemId, final CallFeature feature)
	{
		TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "callFeatureChanged");
		TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "state:"+ feature.getState());
		// Only a state equal to RINGIN's id leads to closing; other states are ignored.
		if (feature.getState() == CallControlState.RINGIN.getId()) {
			TraceDefaults.traceInterface.info(getClass().getName(), "callFeatureChanged", "callfeature is ringing, close Flagmenu");
			closeFeature(true);
		}
	}

	/**
	 * Closes the menu while a call is ringing
	 * @param closing Whether the feature is closing
	 */
	public void closeFeature(final boolean closing) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "closeFeature, remove me");
		// Removal also requires CallAgent to report ringing; otherwise the menu stays open.
		boolean isRinging = CallAgent.getInstance().isRinging();
		TraceDefaults.traceInterface.debug(getClass().getName(), "Spam detection:", "isRinging:"+isRinging);
		if (isRinging) {
			this.removeMe();
		}
	}

	/**
	 * Session filtered
	 * @param i The session id
	 */
	public void	sessionListFiltered(final int i)
	{
	}

	/**
	 * Session key event
	 * @param key ID of the key pressed
	 * @param state Present state of the key
	 * @return Was the key event handled
	 */
	public boolean sessionKeyEvent(final int key, final int state)
	{
		// Reports every session key as unhandled.
		return false;
	}

	/**
	 * Call control key event
	 * @param key Key pressed
	 * @return true if the event has been handled by the feature
	 */
	public boolean callControlKeyEvent(final int key)
	{
		// Reports every call control key as unhandled.
		return false;
	}

	/**
	 * Selects the appropiate feature set
	 * @param id The session id
	 * @param features The available features
	 */
	public void selectFeatureSet(final int id, final Feature[] features)
	{
	}

	/**
	 * One second tick
	 */
	public void oneSecondTick()
	{
	}

	public void alertShowing(boolean isShowing)
	{
	}

	/**
	 * Applies the same derivation as findDNtobeMarked, inlined with getters, to each telemarketer
	 * record and returns true on the first match. number must be non-null when the list is
	 * non-empty, because number.equals is called on it.
	 */
	public boolean checkTeleRecords(String number) {
   		Vector telecalls = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
   		int teleSize = 0;
   		CallHistoryProperty telemCalls1 = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
   		CallHistoryItem[] teleRecords = telemCalls1.getCalls();
   		for (int i = 0; i < teleRecords.length; ++i)
   		{
   			telecalls.addElement(teleRecords[i]);
   		}
   		teleSize = telecalls.size();
   		if (teleSize >= 1) {
   			CallHistoryItem itemcheck1 = null;
   			String calledPartyNumber = null;
   			String callingPartyNumber = null;
   			String teleMNumber = null;
   			boolean findTeleR = false;
   			for (int i=0;i<teleSize;i++) {
	   			itemcheck1 = (CallHistoryItem) telecalls.get(i);
		   		calledPartyNumber = itemcheck1.getCalledPartyNumber();
		   	   	callingPartyNumber = itemcheck1.getCallingPartyNumber();
	   	   		String DN = itemcheck1.getDn();
	   	   		teleMNumber = null;
	   	   		if (!DN.equals(callingPartyNumber)) {
	   	   			teleMNumber = callingPartyNumber;
	   	   		}
	   	   		else if (!DN.equals(calledPartyNumber)) {
	   	   			teleMNumber = calledPartyNumber;
	   	   		}
	   	        if (number.equals(teleMNumber)) {
					findTeleR = true;
					break;
	   	        }
   			}
   			if (findTeleR) {
   				return true;
   			}
   		}
   		return false;
	}
	
    /**
     * Removes this menu, then the parent flagged-calls menu when one exists.
     */
    public void clearFlagCallMenu()
    {


        removeMe();

        final FlagCallsUpdateMenuModel model = FlagCallsUpdateMenuModel.getInstance();
        if(model != null)
        {
            // Also clear the parent FlagCalls menu.
            model.clearFlagUpdateMenu();
        }

    }

    public void clearInstance() {

		// After this, getInstance returns null until another constructor runs.
		instance = null;

	}


    /* (non-Javadoc)
     * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
     */
    public void propertyChanged(Property prop) {

        // Reacts only to the mark-spam-call setting, and only when it is false; a true value
        // leaves the menu open.
        if ( prop.getName().equals( "device.settings.config.vendorconfig.markspamcall"))
        {
        	boolean valMarkSpamCall =
                ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.markspamcall")).getValue();
			if (!valMarkSpamCall) {
    			// Closes the menu the same way Exit does in featureInvoked, except that the edit
    			// branch does not refresh the parent menu with getInfo.
    			if (isEdit)
    			{
    				this.removeMe();
    			}
    			else if (isRecents)
    			{
    			  	CallUi.getCallUIModel().setPhoneIdle(true);
    			  	this.removeMe();
    			}
    			else
    			{
    			  	CallUi.getCallUIModel().setPhoneIdle(false);
                    CallUi.getCallUIModel().getCallUiChildManager().clearFlagCallDisplay();
    			    this.removeMe();
    			}
    		}
		}
        
	}

    /**
     * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
     */
    public void propertyAdded(Property prop) {

    }

    /**
     * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
     */
    public void propertyRemoved(Property prop) {

    }
}
