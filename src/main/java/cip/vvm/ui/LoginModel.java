/*
 * Runs the voicemail sign-in screen: an extension field, a PIN field and, when the cached phone
 * data allows password caching, a remember-me toggle row. initialize registers a queued listener
 * for the registration property and a queued command-event proxy, then builds the rows through
 * createView. Signing in, by soft key or default action, goes through userLogin, which greys out
 * the soft keys, starts the throbber and hands the credentials to LoginHandler with this object as
 * the callback. The result arrives in event, is passed through the queued proxy to commandEvent,
 * and that method either shows an error or moves on to the message list. getFeatures picks one of
 * the shared VVMFeatureSets arrays for the selected row and recomputes which slots are enabled;
 * dispose unregisters both listeners.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.DigitPasswordModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.msg.Messages;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vvm.ICmdEventListener;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.LoginCommand;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * This is the login model that represents and controls all behavior for the Login Screen.
 */
public final class LoginModel extends SLMenuModel
	implements IPropertyListener, ICmdEventListener, CommandEvent {

	/**
	 * Tag passed to every Log.d call in this class.
	 */
	public static final String TAG = "LoginModel";

	/**
	 * Page id given to the menu base class constructor.
	 */
	final static String pageId = "LoginScreen";

	/**
	 * Feature array last chosen by getFeatures; it points at a shared static array from
	 * VVMFeatureSets, so setEnabled calls here change that shared array. performDefaultAction
	 * reads slot 1 of it, so getFeatures must have run before then.
	 */
	private Feature[] myFeatureSet;

	InputItemModel extensionField = null;
	DigitPasswordModel pinField = null;
	/**
	 * Created only when password caching is allowed for the cached user; otherwise it stays null,
	 * which manageSlider and userLogin check for.
	 */
	ListItemModel yesNoSlider = null;

	/**
	 * Read once in the constructor and null when the phone has no cached record; most branches
	 * below treat null as "no cached user".
	 */
	private RecordStoreData cachedDataFromPhone = null;
	
	/**
	 * Last extension text seen; inputTextChanged compares against it to detect edits, and
	 * manageSlider matches it against the cached credentials.
	 */
	private String extension = "";
	
	// alert types
	public final static int LOGIN_FAILED = 0;
	/**
	 * Alert type codes for displayAlert; any other value gets the fallback title, an untranslated
	 * message and no features.
	 */
	public final static int SERVER_UNAVAILBALE = 1;
	
	BooleanProperty fullyRegistered = null;

	/**
	 * Both proxies come from the application's queue manager, so property and command callbacks
	 * reach this model through that queue rather than directly.
	 */
	private IPropertyListener.Proxy propertyListener;
	private ICmdEventListener.Proxy commandEventListener;
	/**
	 * Credentials of the latest sign-in attempt, kept so commandEvent can store or forward them on
	 * success.
	 */
	UserCredentials userCredentials;
	
	/**
	 * Single error alert reused for account-locked and data-layer failures; its only soft key is
	 * Exit, and both its default action and Exit/Back close the whole application.
	 */
	private SLAlertModel errDlg = new SLAlertModel()
	{
		protected Feature[] getFeatures() 
		{		
			// Three soft-key slots; only the third is filled.
			Feature[] featureSet = new Feature[3];
			featureSet[0] = null;
			featureSet[1] = null;
			featureSet[2] = Features.createApplicationFeature(Features.EXIT);
			featureSet[2].setMode(0);

			return(featureSet);
		}

		public void performDefaultAction()
		{
			ServiceRegistry.get().getApplication().exitApp();
		}

		protected void featureInvoked(Feature feature, int mode)
		{
			if (feature.getData().equals(Features.EXIT)
					|| feature.getData().equals(Features.BACK))
			{
				ServiceRegistry.get().getApplication().exitApp();
			}
		}
	};

	public LoginModel(){
		super(pageId);
		
		// Fetched here so createView, run later from initialize, can seed the fields from it.
		cachedDataFromPhone = ServiceRegistry.get().getPhone().getCachedRecordStoreData();
	}

	/**
	 * Order matters: the login feature sets must exist before getFeatures reads them, and
	 * fullyRegistered must be set before any property callback or feature refresh reads its value.
	 */
	protected void initialize()
	{
		VVMFeatureSets.createLogInFeatureSets();

		propertyListener = (IPropertyListener.Proxy) getApplicationProxy()
				.getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
						IPropertyListener.FAMILY);

		fullyRegistered = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
	
		SystemManager.getPropertyManager()
		.addListener(propertyListener, "device.settings.fullyregistered");

		// register for login event
		commandEventListener = (ICmdEventListener.Proxy) getApplicationProxy()
				.getQueueManager().createProxy(
						new ICmdEventListener.Dispatcher(this),
						ICmdEventListener.FAMILY);

		createView();
	}
	
	protected void createView(){
		
		getList();
		removeAllElements();

		// Indices run 0 for the extension, 1 for the PIN and 2 for the toggle, and setFocusOnItem
		// selects rows by these values.
		int index = 0;
		extensionField = createInputItem("extension", index++, PhraseTags
				.getPhraseText(4550), "",
				KateProperty.KATE_NUMERIC, null, true, false, false);
		
		String defaultExt = "";

		// Seed value is the cached user extension when a cache exists, otherwise the phone's DTMF
		// id; the cached extension itself may be null.
		if(cachedDataFromPhone!=null){
			defaultExt = cachedDataFromPhone.getUserExtension();
		}
		else{
			defaultExt = ModuleRegistry.get().getPhoneControl().getPhoneDTMFID();        	
		}
		if(cachedDataFromPhone!=null){
			Log.d(TAG,"!==! constructor, cachedData.extension=" + cachedDataFromPhone.getUserExtension());
		}
		else{
			Log.d(TAG,"!==! constructor, dtmfID=" + ModuleRegistry.get().getPhoneControl().getPhoneDTMFID());           
		}
		extensionField.setDefaultText(defaultExt);
		// Matches the seeded text so the first inputTextChanged call only counts a real edit as a
		// change.
		extension = defaultExt;
		getList().addLast(extensionField);

		pinField = new DigitPasswordModel("pin", index++,
				null, true);

		pinField.setLabel(PhraseTags.getPhraseText(1307));
		pinField.setDefaultText("");
		getList().addLast(pinField);
		
		// The toggle row exists only when a cache exists and the server allows password caching
		// for that user; without it the user cannot choose to store credentials.
		if(cachedDataFromPhone!= null && cachedDataFromPhone.isPasswordCachingAllowedByUnityServerForUser() == true){
			//if user prefers to store the password for the credential extensionDTMF, display the choice... 
			// otherwise user is forced to not store credentials
			int defaultValue = 0;
			// A stored keep-me-logged-in value of 1 or 2 starts the toggle at "yes"; any other
			// value leaves it off.
			if(cachedDataFromPhone!= null && (cachedDataFromPhone.getKeepMeLoggedIn() == 1 || cachedDataFromPhone.getKeepMeLoggedIn() == 2))
			{
				defaultValue = 1;
			}

			// Type 3 marks the row as a toggle for performDefaultAction; its on/off state is held
			// as the label value "yes" or an empty string.
			yesNoSlider = createListItem(3, "rememberme", index++, 
					PhraseTags.getPhraseText(4551), (defaultValue == 1 ? "yes" : ""), null, true, true);
			getList().addLast(yesNoSlider);
		}

		// The extension gets focus only when a cache exists without an extension; with no cache
		// the DTMF id fills the field, so focus goes to the PIN.
		if(cachedDataFromPhone!= null && cachedDataFromPhone.getUserExtension() ==null){//force user to enter extension
			setFocusOnItem(extensionField);
		}
		else{//extension comes from user or phone, force to input the PIN
			setFocusOnItem(pinField);
		}
		
		// The error dialog's view is built once here and reused each time commandEvent shows it.
		SLComponentModel errDlgTmp = errDlg;
		SLFullDisplay fullDisplay = new SLFullDisplay("");
		SLComponentView viewErrDlgTmp = new SLComponentView(errDlgTmp, fullDisplay);
		
		errDlg.setView(viewErrDlgTmp);
	}

	/**
	 * Place the input focus on a specified item.
	 *
	 */
	protected void setFocusOnItem(ListItemModel item)
	{
		// inputField is inherited and later read by activated; the item must be an InputItemModel
		// or this cast throws.
		inputField = (InputItemModel) item;

		setSelectedIndex(item.getIndex());
	}

	/**
	 * This is invoked when the model has just been activated. This means that
	 * is has been pushed on top of the screen stack and is ready to be
	 * interacted with by the user.
	 *
	 */
	protected void activated(int focusMode)
	{
		super.activated(focusMode);

		// Starts text entry in whichever field setFocusOnItem chose last.
		SLInputProxy.getInstance(getApplicationProxy().getAppName())
				.enterInputMode(inputField, this, getApplicationProxy());
	}

	/**
	 * Unhooks the property listener before removing its proxy from the queue manager, then drops
	 * both proxies so a late event finds commandEventListener null.
	 */
	protected void dispose()
	{
		extensionField = null;
		pinField = null;
		yesNoSlider = null;
		cachedDataFromPhone = null;
		extension = "";
		SystemManager.getPropertyManager().removeListener(
				propertyListener,
				"device.settings.fullyregistered");

		getApplicationProxy().getQueueManager().removeProxy(propertyListener);
		propertyListener = null;

		getApplicationProxy().getQueueManager().removeProxy(
				commandEventListener);
		commandEventListener = null;

		super.dispose();
	}

	/**
	 * Return the set of features that should exist for the login screen.
	 *
	 */
	protected Feature[] getFeatures()
	{
		// Chooses the feature array by the selected row's id; if the id matches none of the three,
		// the array chosen on the previous call is reused.
		ListItemModel item = (ListItemModel)getSelectedEntry();
	
		String id = item.getId();
		if(id == "extension")
			getExtensionOrPinFeature(extensionField);
		else if(id == "pin")
			getExtensionOrPinFeature(pinField);
		else if(id == "rememberme")
		{
			// A toggle that is on gets the set without the audio option in its label, an off
			// toggle the other one; slot 1 (sign-in) needs both fields filled and slot 2 follows
			// whether the toggle is enabled.
			if(item.getLabelValue() != null && item.getLabelValue().length() > 0)
				myFeatureSet = VVMFeatureSets.exitSignInNoAudioSet;
			else
				myFeatureSet = VVMFeatureSets.exitSignInYesAudioSet;
		    myFeatureSet[1].setEnabled(isPinAndExtNotNull());
		    myFeatureSet[2].setEnabled(item.isEnabled());	    
		}
		
		// Slot 3, the audio-inbox option, is recomputed for every row.
		myFeatureSet[3].setEnabled(isAudioInboxEnabled());
		return (myFeatureSet);
		
	}

	/**
	 * Sets myFeatureSet as a side effect, which is what getFeatures relies on; slot 2 (backspace)
	 * is enabled only while the given field has text.
	 */
	private Feature[] getExtensionOrPinFeature(InputItemModel field)
	{
	    myFeatureSet = VVMFeatureSets.exitSignInBkspAudioSet;
	    myFeatureSet[1].setEnabled(isPinAndExtNotNull());
	    myFeatureSet[2].setEnabled(field.getDataString().length() > 0);
	    myFeatureSet[3].setEnabled(isAudioInboxEnabled());
	    return(myFeatureSet);
	}
	
	/**
	 * True only when the device is fully registered, voicemail is provisioned and no PIN has been
	 * typed; for example, entering the first PIN digit disables the audio option.
	 */
	private boolean isAudioInboxEnabled()
	{
		return  (fullyRegistered.getValue() == true
			    && Messages.isVoiceMailProvisioned()
			    && pinField.getDataString().equals("") == true);
	}
	
	private boolean isPinAndExtNotNull()
	{
		return (pinField.getDataString().equals("") == false
				&& extensionField.getDataString().equals("") == false);
	}
	
	/**
	 * Only edits made while the extension row is selected count; a changed extension clears the
	 * PIN and rechecks the toggle, and the soft keys are refreshed after every keystroke.
	 */
	public void inputTextChanged(String data)
	{
		if(getSelectedIndex()== extensionField.getIndex()){
			if(extension!= extensionField.getDataString()){
				extension = extensionField.getDataString();
				updatePasswordField();
			}
		}
		
		setDynamicFeatures(getFeatures());
	}
	
	protected void featureInvoked(Feature feature, int mode)
	{
		TraceDefaults.traceInterface.info(getClass().getName(), "?", "featureInvoked : " + feature.getData());
		// Back and Exit put the cached extension back as default text and clear the PIN before
		// closing, so a reopened screen shows the cached user again.
		if(feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)){
			if(cachedDataFromPhone!=null){ //back should bring back to the user credential
				extension = extensionField.getDataString();
				extensionField.setDefaultText(cachedDataFromPhone.getUserExtension());
				updateListItem(extensionField.getIndex());
			}
			updatePasswordField();
			
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
		else if(feature.getData().equals(Features.BKSP)){
			backspace();
		}
		else if(feature.getData().equals(Features.SIGN_IN)){
			// Input mode is left and key events stopped before signing in, so no further typing
			// changes the fields while the request is pending.
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
			stopKeyEvents();
			userLogin(extensionField.getDataString(), pinField.getDataString());
		}
		else if(feature.getData().equals(Features.YES)|| feature.getData().equals(Features.NO)){
			// Yes and No both go through performDefaultAction, which flips the toggle when that
			// row is selected and enabled.
			performDefaultAction();
		}
		else if(feature.getData().equals(Features.AUDIO))
		{
			Messages.invokeUnityMessaging();
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);	
		}
		else{
			deferFeature(feature,mode);
		}		
	}
	
	protected void editToggle(ListItemModel item)
	{
		// Flips between "yes" and the empty string; the soft keys are refreshed only when the
		// flipped row is the selected one, because getFeatures reads the selected row.
		if(item.getLabelValue() == "")
			item.setLabelValue("yes");
		else
			item.setLabelValue("");
		updateListItem(item.getIndex());
		if(item.getIndex() == getSelectedIndex()){
			setDynamicFeatures(getFeatures());
		}
	}

	
	/**
	 * Clears the PIN and refreshes the remember-me slider after the extension changes.
	 */
	
	private void updatePasswordField(){
		Log.d(TAG, "updatePasswordField()");
		
		// The toggle is rechecked before the PIN is cleared, and both rows are redrawn.
		manageSlider();
		pinField.setDefaultText("");
		updateListItem(pinField.getIndex());
	}
	
	public void userLogin(String extensionDTMF, String dtmfPwd)
	{
		// Any existing session is logged out first, so each attempt starts from a logged-out
		// state.
		if(ServiceRegistry.get().getVoicemailServerProxy().isUserLoggedIn()) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "", "userLogin() User already logged in");
			ServiceRegistry.get().getFailoverService().getVoicemailServerProxy_noNullCheck().logout();
		}
		userCredentials = new UserCredentials(extensionDTMF,dtmfPwd);
		// Disabling leaves only Exit usable until commandEvent re-enables everything.
		disableFeatures();
		startThrobber();
		
		boolean storeCredentials = false; 
		// Credentials are stored only when the toggle exists, is enabled and is on.
		if(yesNoSlider!= null && yesNoSlider.isEnabled() && 
				!yesNoSlider.getLabelValue().equals("")){
			storeCredentials = true;
		}
		
		LoginHandler.login(userCredentials, storeCredentials, this);
	}

	/**
	 * The toggle is enabled only when the current extension equals the cached credentials'
	 * extension and the server allows caching; for example, with cached extension 1234, typing
	 * 1235 disables it.
	 */
	private void manageSlider(){

		if (yesNoSlider == null)
			return;
		
		boolean enableSlider = false;
		
		boolean matchCachedExtension = cachedDataFromPhone != null && 
		extension.equals(cachedDataFromPhone.getUserCredentials().getExtension());
		
		if (matchCachedExtension == true &&
			cachedDataFromPhone.isPasswordCachingAllowedByUnityServerForUser() == true) 
		{
			enableSlider = true;
		}

		Log.d(TAG, "manageSlider() matchCachedExtension= " + enableSlider);
		
		yesNoSlider.setEnabled(enableSlider);		
		updateListItem(yesNoSlider.getIndex());
	}

	/**
	 * Rows open no child screens, selection may invoke items, and the screen shows no prompt text.
	 */
	protected SLComponentModel createChildModel(ListItemModel item)
	{
		return (null);
	}

	protected boolean canInvokeBySelect()
	{
		return (true);
	}

	protected String getPromptText()
	{
		return ("");
	}

	/**
	 * Input mode starts only for text rows; selecting the toggle row does nothing here.
	 */
	protected void onItemSelected(ListItemModel selectedItem)
	{
		if(selectedItem!=null && selectedItem instanceof InputItemModel){
			SLInputProxy.getInstance(getApplicationProxy().getAppName())
					.enterInputMode((InputItemModel)selectedItem, this, getApplicationProxy());
		}
		
	}
	
	public void performDefaultAction()
	{
		ListItemModel item = (ListItemModel)getSelectedEntry();
		
		// A selected, enabled toggle row is flipped; otherwise sign-in runs only if slot 1 of the
		// last chosen set is enabled, so incomplete fields do nothing.
		if((3 == item.getType() ) && item.isEnabled())
			editToggle(item);
		else if(myFeatureSet[1].getEnabled()){//this is the sign in feature
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
			stopKeyEvents();
			userLogin(extensionField.getDataString(), pinField.getDataString());
		}

	}
	
	public void propertyChanged(Property property)
	{
		if (property.getName().equals("device.settings.fullyregistered"))
		{
			// Provisioning is fetched again once registration completes, and the soft keys are
			// refreshed so the audio option reflects the new state.
			if(fullyRegistered.getValue() == true) {
				Messages.retrieveVoiceMailProvisioned();
			}
			setDynamicFeatures(getFeatures());
		}

	}
	
	public void propertyAdded(Property property)
	{
	}
	
	public void propertyRemoved(Property property)
	{
	}
	
	//This method opens a "Login Failed" alert or a "Server Unavailable" alert.
	public void displayAlert(int type) 
	{
		TraceDefaults.traceInterface.debug(getClass().getName(), "displayVVMAlert", "   type=" + type);
		
		// Alerts are ignored while this screen is not open.
		if(!opened)
			return;
			
		String title = getAlertTitle(type);
		String msg = getAlertMessage(type);
		Feature[] featureSet = getAlertFeatures(type);

		
		// The alert is added as a child of this screen and opened by its name.
		VVMAlertModel alert = new VVMAlertModel(title, msg, featureSet, type);
		SLFullDisplay fullDisplay = new SLFullDisplay("");
		SLComponentView viewComp = new SLComponentView(alert,fullDisplay);
		
		addChild(alert);			
		openChild(alert.getName());

	}
	
	private String getAlertTitle(int type)
	{
		String title = "";
		switch(type)
		{
			// Each known type has its own title phrase; other values fall back to phrase 550.
			case LOGIN_FAILED:
				title = PhraseTags.getPhraseText(4728);
			break;
			
			case SERVER_UNAVAILBALE:
				title = PhraseTags.getPhraseText(4632);
			break;
			
			default:
				title = PhraseTags.getPhraseText(550);
			break;
		}
		return title;
	}

	private String getAlertMessage(int type)
	{
		String msg = "";
		switch(type)
		{
			case LOGIN_FAILED:
				msg = PhraseTags.getPhraseText(4729); 
			break;
			
			case SERVER_UNAVAILBALE: 
				// The server-unavailable text names the entered extension and the configured
				// voicemail server on separate lines.
				msg = PhraseTags.getPhraseText(4633) + "\n" +  
				PhraseTags.SERVER_UNAVAILABLE_ERROR.toString(extensionField.getDataString()) + "\n" +
				PhraseTags.SERVER_NAME.toString(CallControlProperties.VOICEMAIL_SERVER);
			break;
			
			default:
				msg = "Add a mapping for this alert in getAlertMesage method";
			break;
		}
		return msg;
	}
	
	private Feature[] getAlertFeatures(int type){
		Feature[] featureSet = null;
		
		switch(type)
		{
			// Both known types get a single OK key in slot 2; other types get a null array.
			case LOGIN_FAILED:
			case SERVER_UNAVAILBALE: 
				featureSet = new Feature[3];
				featureSet[0] = null;
				featureSet[1] = null;
				featureSet[2] = Features.createApplicationFeature(Features.OK);
				featureSet[2].setMode(0);
			break;

			default:
			break;
		}
		
		return(featureSet);
	}
	
	/**
	 * Enable all of the features.
	 *
	 */
	private void enableFeatures()
	{
		// getFeatures is called first so myFeatureSet points at the set for the selected row, then
		// every non-null slot is forced on.
		Feature[] featureSet = getFeatures();

		for(int index = 0; index < featureSet.length; index++)
		{
			if(featureSet[index] != null)
				featureSet[index].setEnabled(true);
		}
		setDynamicFeatures(featureSet);
	}
	/**
	 * Disable all of the features.
	 */
	private void disableFeatures()
	{
		Feature[] featureSet = getFeatures();

		for(int index = 0; index < featureSet.length; index++)
		{
			// Exit is left as it is so the user can still leave while a sign-in is pending.
			if(featureSet[index] != null && !featureSet[index].getData().equals(Features.EXIT))
				featureSet[index].setEnabled(false);
		}
		setDynamicFeatures(featureSet);
	}
	
	/**
	 * Alert carrying the title, message and soft keys built by displayAlert; OK and Back both run
	 * the alert's inherited default action.
	 */
	class VVMAlertModel extends SLAlertModel
	{
		int type ;
		Feature[] featureSet = null;
		
		VVMAlertModel(String title, String msg, Feature[] featureSet, int type)
		{
			super(title, msg);
			this.type = type;
			this.featureSet = featureSet;
		}
		
		protected void featureInvoked(Feature feature,
				int focusMode) 
		{
			if(feature.getData().equals(Features.OK)  || feature.getData().equals(Features.BACK)){
				
				performDefaultAction();
			}
		}

		protected Feature[] getFeatures() 
		{		
			
			return featureSet;
		}		
	};	
	
	public void commandEvent (short eventCode, RetCode retCode)
	{
		// Only code 0 is handled, which is the code event sends for login results. The throbber
		// stops and the soft keys come back before the outcome is checked, so even a fatal error
		// leaves a usable screen.
		if (eventCode == 0)
		{
			stopThrobber();
			enableFeatures();

			if(retCode.isFatalError()) {
				return;
			}

			if(retCode.isApplicationError())
			{
				// Account-locked and data-layer errors show the shared error dialog, which can
				// only exit the app; any other application error shows the login-failed alert and
				// clears the PIN.
				if(retCode.getApplicationErrorCode() == LoginCommand.ERROR_CODE_ACCOUNT_LOCKED)
				{
					errDlg.setTitle(PhraseTags.getPhraseText(556));	
					errDlg.setPrompt(PhraseTags.getPhraseText(4636));	
					ServiceRegistry.get().getApplication().appendToTail(errDlg);
				}
				else if (retCode.getApplicationErrorCode() == LoginCommand.ERROR_GENERAL_DATA_LAYER)
				{
					errDlg.setTitle(PhraseTags.getPhraseText(556));	
					errDlg.setPrompt(PhraseTags.getPhraseText(4638));	
					ServiceRegistry.get().getApplication().appendToTail(errDlg);
				}
				else
				{
					displayAlert(LOGIN_FAILED);
					pinField.setDefaultText("");
				}
			}
			else
			{
				//save the login line over 'lastLoginLine'
				ServiceRegistry.get().checkLoginLine(userCredentials.getExtension());
			
				// succeeded
				ServiceRegistry.get().getUserPrefs().setLoggedInUserCredentials(userCredentials);
				// TUI - send the user to the Voicemail Menu screen (signIn flow)
				if (!ServiceRegistry.get().getTuiRedirector().redirectOnLogin())/*not in the redirect flow*/ {
					// move to the message list screen
					LoginHandler.gotoMessageListScreenFromLoginScreen(userCredentials);
				} else {
					// we are in the redirect flow, so save the UserCredentials for later use in logging in
					ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(userCredentials);
				}
			}
		}
	}

	/*
	 * @see cip.vvm.ui.serverproxy.CommandEvent#event(cip.vvm.ui.serverproxy.RetCode)
	 */
	public void event(RetCode retCode)
	{
		Log.d(TAG, "login() event: " + retCode);

		// Route the event to the VVM command event listener
		if (retCode.getCommand() instanceof LoginCommand)
		{
			// Only LoginCommand results are forwarded; passing through the queued proxy makes
			// commandEvent run on the application's queue, and the null check drops results that
			// arrive after dispose.
			if (commandEventListener != null)
			{
				ICmdEventListener.Proxy proxyObject = commandEventListener;
				proxyObject.commandEvent((short) 0, retCode);
			}
		}
	}
	
}
