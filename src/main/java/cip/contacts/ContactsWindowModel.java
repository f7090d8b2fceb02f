/*
 * Runs the contacts search window. It owns the search input field, the soft-key builder, the
 * soft-key and navigation handlers, and a DialReservationProxy whose life follows the window:
 * created in initialize, paused in pauseMe, registered and resumed in activate or resumeMe, and
 * disposed in dispose. Listener callbacks cache the selected contact's name, dial string, numbers
 * and email and forward most of them to the reservation; updateSoftkeys rebuilds the soft keys
 * from that cache. Invoked features go to child pages, the soft-key handler or the parent.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentFeature;
import cip.comp.ContactsDetailsFullDisplay;
import cip.comp.ContactsDetailsModel;
import cip.comp.EditDialModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.metrics.NativeMetrics;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.util.StringEnum;

/**
 * Top level model of the contacts search window.
 * 
 * 
 */
public class ContactsWindowModel extends SLComponentModel implements DialReservationIF, QtContactsListener
   {

	private static final String PAGE_ID = "ContactsWindow";
	private static final String TITLE = "Contacts Search";
	/**
	 * Character cap applied to the search input field in initialize.
	 */
	private static final int ALLOWED_MAX_CHARS = 32;
	private ContactsSoftKeys softKeys;
	private ContactsSoftKeyHandler softKeyHandler;
	private ContactsNavigatorHandler navigatorHandler;
	private String selectedName;
	private String phoneNumber ="";
	private String secondaryPhoneNumber ="";
	private String primaryEmail="";
	/**
	 * Has no initial value, so it stays null until setDialStringAndName runs, unlike the
	 * empty-string fields above.
	 */
	private String dialS;  
	/**
	 * Exists only between initialize and dispose. setDialStringAndName, setPhoneNumber,
	 * setSecondaryPhoneNumber and dialFromContactsList dereference it without a check, so they
	 * need that window.
	 */
	protected DialReservationProxy dialerReservation; 

	/**
	 * Method to resume the window model
	 */
	@Override
	protected void resumeMe() 
	{
		// The reservation resumes only when no child page, such as edit dial or details, is open;
		// it is registered before it is resumed.
		if (!this.hasChildren() && dialerReservation != null)
        {
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.resumeMe();	        
	}

	/**
	 * override the function to dispose dial reservation.
	 */
	@Override
     protected  void dispose( ) {
         // Dereferenced without a check, so dispose expects initialize to have run; clearing it
         // afterwards makes the null checks in resumeMe, pauseMe and activate skip it.
         dialerReservation.dispose();
         dialerReservation = null;
         super.dispose();
     }
	/**
	 * Method to pause the window model
	 */
	@Override
	protected void pauseMe() 
	{
		if (dialerReservation != null)
		{
		    dialerReservation.pause();
		}
		super.pauseMe();
	}

	/**
	 * Window model is constructed by unique identifier.
	 */
	public ContactsWindowModel() 
	{
		super(PAGE_ID);
		softKeys = new ContactsSoftKeys(this);
		softKeyHandler =  new ContactsSoftKeyHandler(this);
		navigatorHandler =  new ContactsNavigatorHandler(this);
	}

	@Override
	protected void activate() 
	{
        super.activate();
        // Only a paused reservation is re-registered and resumed here.
        if (dialerReservation != null && dialerReservation.isPaused())
        {
            dialerReservation.register();
            dialerReservation.resume();
        }
	}

	@Override
	protected void initialize() 
	{
		// The reservation must exist before activate, resumeMe or the listener setters touch it.
		dialerReservation = new DialReservationProxy(this, getApplicationProxy());
        dialerReservation.initialize();
		inputField = new InputItemModel(TITLE, 0, KateProperty.KATE_SEARCH, null);
		inputField.setAllowedMaxChars(ALLOWED_MAX_CHARS);
		setFocusElement("INPUT_FIELD");

		setDynamicFeatures(getFeatures());
	}

	@Override
	protected void activated(int focus) 
	{
		super.activated(focus);
		debug("activated entry=" + focus);
		SLTaskModel.ApplicationProxy proxy = getApplicationProxy();
        String appName = proxy.getAppName();
        // Input mode is entered on every activation, through the input proxy obtained with the
        // application name.
        SLInputProxy.getInstance(appName).enterInputMode(getInputField(), this,
                proxy);
	}
	/**
	 * Sets the selected contact name and Dial String
	 */
	@Override
	public void setDialStringAndName(String aDialS, String name) 
	{
		// The dial string and name are cached for the soft keys, the details page and the
		// remove-favorite prompt.
		dialerReservation.setDialString(aDialS);
		selectedName = name;
		dialS = aDialS;
	}

	/**
	 * Sets the selected contact phone number
	 */
	@Override
	public void setPhoneNumber(String aPhoneNumber) 
	{
		dialerReservation.setPhoneNumber(aPhoneNumber);
		phoneNumber = aPhoneNumber;
	}

	/**
	 * Sets the selected contact secondary phone number
	 */
	@Override
	public void setSecondaryPhoneNumber(String aSecondaryPhoneNumber) 
	{
		dialerReservation.setSecondaryPhoneNumber(aSecondaryPhoneNumber);
		secondaryPhoneNumber = aSecondaryPhoneNumber;
	}
	
	/**
	 * Sets the selected contact primary email
	 */
	@Override
	public void setPrimaryEmail(String primaryEmail) 
	{
		this.primaryEmail = primaryEmail;
	}

	/**
	 * Sets the softkeys based on index
	 */
	@Override
	public void updateSoftkeys(int index) 
	{
		// The index is a ContactsSoftKeys type code. For example, 2 yields a list-item set with
		// Call enabled and Remove Favorite shown; an unknown index yields an empty set.
		setDynamicFeatures(softKeys.getFeatureSet(index, dialS, phoneNumber));
	}
	/**
	 * Dials an number entered through deferred dial interface 
	 */
	@Override
	public void dialFromContactsList(String aDialS) 
	{
		dialerReservation.dialEnbloc(aDialS);
	}

	/**
	 * When a feature is invoked
	 * 
	 * @see cip.comp.SLComponentModel#featureInvoked(cip.app.Feature, int)
	 */
	@Override
	protected void featureInvoked(Feature feature, int reason) 
	{
		debug("featureInvoked feature=" + feature.toString() + " reason="
		                + Integer.toString(reason));

		// Call and URI dial are consumed here: they are neither handled nor deferred to the
		// parent.
		if (Features.URI_DIAL.equals(feature.getData())
		                || Features.CALL.equals(feature.getData())) 
		{
			return;
		} 
		else if (Features.EDIT_DIAL.equals(feature.getData())) 
		{
			openEditDialDisplayForContacts();
		}
		else if (Features.SINGLEDETAILS.equals(feature.getData())) 
		{
			openContactsDetails();		
		}
		else 
		{
			// Anything the soft-key handler rejects is deferred to the parent.
			if (!softKeyHandler.handleSoftKey(feature.getData()))
			{
				debug("passing softkey feature to the parent");
				deferFeature(feature, reason);
			}
		}
	}

	/**
	 * Open Edit Dial when user selects add phone num option.
	 */
	public void openEditDialDisplayForContacts() 
	{
	    NativeMetrics.sendContactMetric ("CONTACT_EDITDIAL");
		EditDialModel editDialModel;
		ComponentFeature feature = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
		feature.setTitle(PhraseTags.getPhraseText(3996));
		// The edit-dial page starts from the cached primary phone number.
		editDialModel = new EditDialModel(feature, this.phoneNumber);
		SLFullDisplay fullDisplay = new SLFullDisplay("");
		new SLComponentView(editDialModel, fullDisplay);
		addChild(editDialModel);
		openChild(editDialModel.getName());
	}

	/**
	 * Opens contact details page
	 */
	public void openContactsDetails() 
	{
        NativeMetrics.sendContactMetric ("CONTACT_DETAILS");
		ContactsDetailsModel contactsDetailsModel;
		ComponentFeature feature = new ComponentFeature(PhraseTags.getPhraseText(861), true, 1, null);
		feature.setTitle(PhraseTags.getPhraseText(861));
		// The details page gets a snapshot of the cached contact fields as they stand when it
		// opens.
		contactsDetailsModel = new ContactsDetailsModel(feature, selectedName, dialS, phoneNumber,secondaryPhoneNumber ,primaryEmail);
		SLFullDisplay fullDisplay = new ContactsDetailsFullDisplay("");
		new SLComponentView(contactsDetailsModel, fullDisplay);
		// The child is added before it is opened by name.
		addChild(contactsDetailsModel);
		openChild(contactsDetailsModel.getName());
	}

	/**
	 * Since contacts window do not create any children class override it to do
	 * nothing. */
	@Override
	protected SLComponentModel createChildModel(ListItemModel listItem) 
	{
		// Selecting a list item opens no child window.
		return null;
	}

	/**
	 * Returns the input box softkey set.
	 * 
	 * @see cip.comp.SLComponentModel#getFeatures()
	 */
	@Override
	protected Feature[] getFeatures() 
	{
		// The input-box set ignores the two strings, so a null dial string is harmless here.
		return softKeys.getFeatureSet(ContactsSoftKeys.SOFTKEY_INPUT_BOX, dialS, phoneNumber);
	}

	@Override
	protected void invokeNavigationFeature(Feature feature, int reason) 
	{
		debug("invokeNavigationFeature feature=" + feature.toString());

		// As handleNavigationKey is written, it always returns false, so every navigation feature
		// reaches the superclass.
		if (!navigatorHandler.handleNavigationKey(feature)) 
		{
			debug("passing navigation feature to the parent");
			super.invokeNavigationFeature(feature, reason);
		}
	}
	/**
	 * Sets the input mode to the current input box
	 */
    public void setInputMode(StringEnum aInputMode)
    {
        // Compared by identity: only the telephone constant itself selects telephone mode;
        // anything else, null included, selects search mode.
        if (aInputMode == KateProperty.KATE_TELEPHONE)
        {
            inputField.setInputMode(KateProperty.KATE_TELEPHONE);
        }
        else
        {
            inputField.setInputMode(KateProperty.KATE_SEARCH);
        }
    }

	@Override
	public void inputTextChanged(String aText) 
	{
		// Backspace is enabled only while the text is non-empty; aText must not be null.
		softKeys.setBackspaceEnabled(aText.length() > 0);
	}
	
	/**
	 * Debug message
	 */
	private void debug(String aText) 
	{
		TraceDefaults.traceInterface.debug(getClass().getName(), "?", aText);
	}

	
	/**
     * subscribe message.
     */
    @Override
    public InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink sink)
    {
        // Actual subscription is handled by the application proxy
        return getApplicationProxy().subscribe(messageFamily, sink);
    }
    
    /**
     * un-subscribe message.
     */
    @Override
    public void unsubscribe(InterfaceProxy proxy)
    {
        getApplicationProxy().unsubscribe(proxy);
    }

	@Override
	public void callComplete() {
		// A completed call closes the application, as does dialing an empty string below.
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	@Override
	public void callBusy() {
		//nothing to do 
	}

	@Override
	public void callError() {
		//nothing to do
	}

	@Override
	public void emptyStrDialed() {
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}
	
	/**
	 * Read by ContactsSoftKeyHandler to build the remove-favorite prompt.
	 */
	public String getSelectedContactName() {
		return selectedName;
	}
	
	public String getDialString() {
		return dialS;
	}
	
}
