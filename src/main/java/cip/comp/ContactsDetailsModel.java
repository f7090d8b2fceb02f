/*
 * Contact details page that lists up to three phone numbers, lets the user move a selection
 * through them, and dials or edits the selected one. initialize builds the list rows and the
 * cDetails strings in the same order, so currentIndex addresses both. Each change of selection is
 * pushed into the dial reservation and into the corner features built by getFeatures. Call-state
 * callbacks from the reservation close the page or the application, and dispose undoes the
 * subscriptions made in initialize, so initialize must run before the methods that use them.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.CallFeaturesProperty;
import cip.callhist.CallHistoryExitIf;
import cip.callui.CallUi;
import cip.contacts.ContactsNavigatorHandler;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.metrics.NativeMetrics;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailsModel extends SLComponentModel implements IPropertyListener, DialReservationIF,
		CallHistoryExitIf {
	private static final String pageId = "ContactsDetails";

	private static long modelIndex = 0;

	/**
	 * The navigator handles the dynamic menu model generation.
	 */
	private ContactsNavigatorHandler navigatorHandler;

	/**
	 * Index into cDetails of the selected detail; navigation keeps it between 0 and the last
	 * index.
	 */
	private int currentIndex = 0;

	/**
	 * Stays empty when the contact has no numbers, which disables both the call and the edit-dial
	 * features.
	 */
	String currentSelectedDetail = "";

	List cDetails = new ArrayList();

	/**
	 * Reused on every refresh; only slots 0 to 2 are filled, the others stay null.
	 */
	protected Feature[] dynamicFeatureSet = new Feature[5];

	protected String selectedName = "";
	protected String dialS = "";
	protected String primaryPhoneNumber = "";
	protected String secondaryPhoneNumber = "";
	
	protected String primaryEmail = "";

	ContactsDetailsItemModel contactsDetailsItem;

	protected DialReservationProxy dialerReservation = null;

	protected CallFeaturesProperty callFeaturesProp = null;

	private Proxy propertyProxy;

	protected Feature exitFeature = Features.createApplicationFeature(Features.CANCEL, 0);
	protected Feature callFeature= Features.createApplicationFeature(Features.CALL, 0);
	protected Feature editDialFeature = Features.createApplicationFeature(Features.EDIT_DIAL);
	
	public ContactsDetailsModel(Feature feat, String name, String number, String number1, String number2, String email) {
		super(pageId, feat);
		selectedName = name;
		dialS = number;
		primaryPhoneNumber = number1;
		secondaryPhoneNumber = number2;
		primaryEmail = email;
		navigatorHandler = new ContactsNavigatorHandler(this);

		currentIndex = 0;
	}

	@Override
	protected void initialize() {
		setTitle(pageId);
		// The listener is registered as a proxy from the queue manager, not as this object;
		// dispose removes it from both the property and the queue manager.
		propertyProxy = (Proxy) getApplicationProxy().getQueueManager().createProxy(
				new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

		// Subscribe to property updates
		callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty(
				"device.callagent.callfeaturesenabled");
		callFeaturesProp.addListener(propertyProxy);


		dialerReservation = new DialReservationProxy(this, this.getApplicationProxy());
		dialerReservation.initialize();
		// Each non-empty number adds one string and one row; the first two are labelled Work, the
		// third Mobile. Example: dialS empty, primary "100", secondary "0170" gives cDetails
		// ["100", "0170"].
		if(dialS.length()!=0)
		{
			cDetails.add(dialS);
			contactsDetailsItem = new ContactsDetailsItemModel(-1,dialS,"Work");
			addListItem(contactsDetailsItem);
		}
		if(primaryPhoneNumber.length()!=0)
		{
			cDetails.add(primaryPhoneNumber);
			contactsDetailsItem = new ContactsDetailsItemModel(-1,primaryPhoneNumber,"Work");
			addListItem(contactsDetailsItem);
		}
		if(secondaryPhoneNumber.length()!=0)
		{
			cDetails.add(secondaryPhoneNumber);
			contactsDetailsItem = new ContactsDetailsItemModel(-1,secondaryPhoneNumber,"Mobile");
			addListItem(contactsDetailsItem);
		
		}		
		if(cDetails.size()>0)
		{
			currentSelectedDetail = cDetails.get(0).toString();
		}
		dialerReservation.setEditedDialString(currentSelectedDetail);
		setDynamicFeatures(getFeatures());
	}

	protected void activated(int selChild) {
		super.activated(selChild);
	}

	/**
	 * Callback invoked when a navigation feature is invoked.
	 * 
	 * @param feature
	 *            The invoked feature.
	 * @param source
	 *            The source of the feature invocation.
	 */
	protected void invokeNavigationFeature(Feature feature, int source) {
		TraceDefaults.traceInterface.error("ContactsDetailsBase", "InvokeNavigationFeature",
				"invokeNavigationFeature feature=" + feature.toString());
		NavigationKey key = ((NavigationFeature) feature).getKey();
		if (NavigationKey.DOWN.equals(key)) {
			// Moves are clamped: with two details at index 1, DOWN leaves it at 1; at index 0, UP
			// leaves it at 0.
			if (currentIndex < (cDetails.size() - 1))
				currentIndex++;

		} else if (NavigationKey.UP.equals(key)) {

			if (currentIndex > 0)
				currentIndex--;

		} else if (NavigationKey.SELECT.equals(key)) {
			// SELECT dials the detail that was selected before this key.
			openCall();
		}else if (NavigationKey.BACK.equals(key)) {
			// Returns at once, skipping the refresh below for a page that is being removed.
			removeMe();
			return;
		}
		// This runs after every other key, including SELECT. With no details cDetails is empty, so
		// the selection stays empty.
		if (cDetails.size() > 0)
			currentSelectedDetail = cDetails.get(currentIndex).toString();
		dialerReservation.setEditedDialString(currentSelectedDetail);
		setDynamicFeatures(getFeatures());	
	}

	// Command procedures
	// ------------------------------------------------------------------
	protected void featureInvoked(Feature feature, int mode) {
		// The feature's data value picks the action; any other value is ignored.
		if (feature.getData().equals(Features.CANCEL) || 
				feature.getData().equals(Features.BACK)) {
			
				removeMe();
			
		} else if (feature.getData().equals(Features.CALL)) {
				openCall();
		}
		
		else if (feature.getData().equals(Features.EDIT_DIAL)) {
			openEditDialDisplayForContacts();
		} 
	
	}

	public void openEditDialDisplayForContacts() {
		NativeMetrics.sendContactMetric("CONTACT_EDITDIAL");
		// Constructing the view binds the editor model to its display; the child must be added
		// before it can be opened by name.
		ComponentFeature parentFeature = new ComponentFeature(PhraseTags.getPhraseText(3996), true,
				1, null);
		parentFeature.setTitle(PhraseTags.getPhraseText(3996));
		EditDialModel dialModel = new EditDialModel(parentFeature, currentSelectedDetail);		
		
		 SLFullDisplay theDisplay = new SLFullDisplay(""); 
		 new SLComponentView(dialModel,theDisplay); 
		addChild(dialModel);		 
		openChild(dialModel.getName());
	    // Opening the editor puts the selection back on the first detail.
	    currentIndex = 0;
		currentSelectedDetail = cDetails.get(currentIndex).toString();

	}
	

	/**
	 * Dials the selected detail en bloc on the line chosen by the call UI model.
	 */
	private void openCall() {
		// Ask for the line to place the call with.
		int lineno = CallUi.getCallUIModel().getLineIndexToDialWith();

		dialerReservation.dialEnblocOnLine(lineno, currentSelectedDetail);
	}
	
	
	protected SLComponentModel createChildModel(ListItemModel item) {
		return null;
	}


	protected Feature[] getFeatures() {
		// define corner feature set
		dynamicFeatureSet[0] = exitFeature;
		dynamicFeatureSet[1] = callFeature;
		// Call needs a non-empty selection; edit dial also needs isPhone, which && runs only on a
		// non-empty string, where charAt(0) is valid.
		callFeature.setEnabled(currentSelectedDetail.length() > 0);
		dynamicFeatureSet[2] = editDialFeature;
		editDialFeature.setEnabled(currentSelectedDetail.length() > 0 && isPhone());
		
		return dynamicFeatureSet;
	}
	
	// True if the selected detail has only digits and spaces after an optional leading '+'.
	private boolean isPhone()
	{
		int i=0;
		String phone = currentSelectedDetail;
		char ch;
		// A leading '+' is skipped. Example "+1 555": i starts at 1 and the space and digits all
		// pass, giving true; "ab" fails at 'a', since 'a' - '0' is 49.
		if(phone.charAt(i) == '+')
			i = 1;
		while(i < phone.length()) {
            ch = phone.charAt(i);
            if(ch != ' ' &&
                    ((ch - '0') > 9))
                return false;
            i++;
     }
		return true;
		
	}
	

	public void performDefaultAction() {
		// Relies on the enabled state set by the last getFeatures, so nothing is dialed with no
		// selection.
		if (callFeature.getEnabled()) {
			openCall();
		}
	}

	@Override
	protected void dispose() {
		
		// The listener is removed before its proxy is dropped from the queue manager.
		callFeaturesProp.removeListener(propertyProxy); 
		callFeaturesProp = null; 
		getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
		
		dialerReservation.dispose(); 
		dialerReservation= null; 
		selectedName = null;
		dialS = null;
		primaryPhoneNumber = null;
		secondaryPhoneNumber = null;		
		super.dispose();
	
	}
	@Override
	protected void pauseMe() {
		// dialerReservation is null before initialize and after dispose, hence the check.
		if (dialerReservation != null) {
			dialerReservation.pause();
							
		}
		super.pauseMe();
	}

	@Override
	protected void resumeMe() {
		if (dialerReservation != null) {
			dialerReservation.register();
			dialerReservation.resume();
		}
		super.resumeMe();
	}



	public void propertyChanged(Property prop) {
		// Only the call-features property refreshes the features; propertyAdded routes here too.
		if (prop.getName().equals("device.callagent.callfeaturesenabled")) {
			setDynamicFeatures(getFeatures());
		}
	}

	
	public void childRemoved() {
		// Reactivates this page when a child page is removed.
		activate();
	}
	@Override
	public void propertyAdded(Property prop) {
		propertyChanged(prop);
	}

	@Override
	public void propertyRemoved(Property prop) {

	}

	
	public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
		return getApplicationProxy().subscribe(family, sink);
	}


	public void unsubscribe(InterfaceProxy retVal) {
		getApplicationProxy().unsubscribe(retVal);
	}

	/**
	 * A busy or failed call removes only this page, while a completed call or an empty dial string
	 * asks the application to close.
	 */
	public void callBusy() {
		removeMe();

	}

	public void callComplete() {
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callError() {
		removeMe();

	}

	public void emptyStrDialed() {
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void performExitAction() {
		removeMe();		
	}

	
	
}
