/*
 * Runs the Edge login screen, where the user enters a user name and password and submits them to
 * the Application Gateway, with input and soft keys locked while a connection is in progress.
 * initialize builds the two input items, refreshes the menu and computes the soft keys.
 * getFeatures recomputes which keys are enabled; it runs again after every text change, every
 * throbber start or stop, and state change 2 when not connecting. submit validates the fields,
 * starts the throbber and calls Edge.connectEdge. updateEdgeState then stops the throbber and
 * either closes the app or shows an alert. The connectingThrobber flag and EdgeStateProperty's
 * state together decide the lock.
 */
package cip.edge;

import cip.app.AppSoftkeyFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

public class EdgeLoginModel extends SLEditMenuModel {
	
	/**
	 * Built once on first use and then reused. getFeatures only changes the enabled flags on the
	 * same Feature objects, so setDynamicFeatures always receives this same array.
	 */
	protected Feature[] myFeatureSet = null;
	private ListItemModel userNameItem = null;
	private ListItemModel passwordItem = null;
	
	// soft keys
	protected Feature settingsSoftkey = new AppSoftkeyFeature(Features.SETTINGS);
	protected Feature signInSoftkey = Features.createApplicationFeature(Features.SIGN_IN,0);
    protected Feature deleteSoftkey = Features.createBackspaceFeature();
    /**
     * featureInvoked deliberately ignores this key, and getURIKey finds it in the feature set by
     * its URI_DIAL data.
     */
    protected Feature inputMethodSwitchSoftkey = Features.createApplicationFeature(Features.URI_DIAL);
    // if show login connect throbber
    protected boolean connectingThrobber = false;
	
	protected EdgeLoginModel() {
		super("EdgeLogin");
		setTitle(PhraseTags.getPhraseText(1483));
	}
	
	protected EdgeLoginModel(String name) {
		super(name);
		setTitle(PhraseTags.getPhraseText(1483));
	}
	
	protected boolean showCancelSoftkey() {
		// All three conditions must hold. For example, if the last mode was found to be Edge by
		// the activation code check, the method returns false even when TFTP is bypassed and the
		// mode is unknown.
		if(EdgeUtilities.isTftpBypassed() && EdgeUtilities.isModeUnknown() && !EdgeUtilities.lastModeIsEdgeByCheckActivationCode){
			return true;
		}
		else{
			return false;
		}
	}
	@Override
	protected void initialize() {
		// The items must exist before getFeatures runs, because it reads the selected entry and
		// checks whether all fields are filled.
		EdgeUtilities.debug(getClass().getName() +" initialize()");
		initItemMenu();
		updateItemMenu();
		setDynamicFeatures(getFeatures());
		setState(0, true);			
	}
	
	/**
	 * Only InputItemModel entries are checked. An entry whose data string is null counts as
	 * filled, and the first empty string ends the scan. For example, user "bob" with an empty
	 * password gives false, so sign-in stays disabled.
	 */
	protected final boolean allFilled(){
		boolean ret = true;
		
		Iterator it = theList.get().iterator();
		
		while(it.hasNext()){
			ListItemModel ltm =((ListItemModel)it.next());
			if ( ! (ltm instanceof InputItemModel) )
				continue;
			InputItemModel iltm = (InputItemModel)ltm;
			//to check if login item is filled
			if((iltm.getDataString()!=null && iltm.getDataString().length() == 0)){
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * With left/right navigation buttons, four slots are used and slot 0 is empty. Otherwise the
	 * slots are sign-in, backspace, input switch, backward and forward, plus a sixth settings slot
	 * only when there is no menu app button. The cursor keys start disabled until getFeatures
	 * evaluates the selected item.
	 */
	protected void initFeatureSet() {
		if(myFeatureSet == null){
			if(DeviceInputCapabilities.hasNavLeftRightButtons()){
				myFeatureSet = new Feature[4];
				myFeatureSet[0] = null;
				myFeatureSet[1] = signInSoftkey;
				myFeatureSet[2]= deleteSoftkey;
				myFeatureSet[3]= inputMethodSwitchSoftkey;
			}else{
				if (DeviceInputCapabilities.hasMenuAppButton()) {
					myFeatureSet = new Feature[5];
				}
				else {
					myFeatureSet = new Feature[6];
				}
				myFeatureSet[0] = signInSoftkey;
				myFeatureSet[1] = deleteSoftkey;
				myFeatureSet[2] = inputMethodSwitchSoftkey;
				myFeatureSet[3] = backwardFeature;
				backwardFeature.setEnabled(false);
				myFeatureSet[4] = forwardFeature;
				forwardFeature.setEnabled(false);
				if (!DeviceInputCapabilities.hasMenuAppButton()) {
					//add settings softkey
					myFeatureSet[5] = settingsSoftkey;			
				}
			}
			
		}
	}
	@Override
	protected Feature[] getFeatures() {
		if(myFeatureSet == null){
			initFeatureSet();
		}
		// The cast relies on every item being an InputItemModel, which holds for the two items
		// built in initItemMenu.
		InputItemModel curItem = (InputItemModel)getSelectedEntry();
		if(DeviceInputCapabilities.hasNavLeftRightButtons()){
			// While locked, every key in the set is disabled, so nothing can change the fields or
			// start a second sign-in.
			if (isLoginLocked()) {
				signInSoftkey.setEnabled(false);
				deleteSoftkey.setEnabled(false);
				inputMethodSwitchSoftkey.setEnabled(false);
			}else{
				signInSoftkey.setEnabled(allFilled());
				deleteSoftkey.setEnabled(isBKSPEnabledItem(curItem));
				inputMethodSwitchSoftkey.setEnabled(true);
			}	
		}else{
			if (isLoginLocked()) {
				signInSoftkey.setEnabled(false);
				deleteSoftkey.setEnabled(false);
				inputMethodSwitchSoftkey.setEnabled(false);
				backwardFeature.setEnabled(false);
				forwardFeature.setEnabled(false);
				if (!DeviceInputCapabilities.hasMenuAppButton()) {
					settingsSoftkey.setEnabled(false);					
				}
			}else{
				signInSoftkey.setEnabled(allFilled());
				deleteSoftkey.setEnabled(isBKSPEnabledItem(curItem));
				inputMethodSwitchSoftkey.setEnabled(true);
				if(!DeviceInputCapabilities.hasNavLeftRightButtons()){
					// Backward is enabled when the cursor is past the start, and forward when it
					// is before the end. For "abc" with the cursor at 3, only backward is enabled.
					backwardFeature.setEnabled(isBackwardSoftkeyEnabledItem(curItem));
					forwardFeature.setEnabled(isForwardwardSoftkeyEnabledItem(curItem)); 
				}
				if (!DeviceInputCapabilities.hasMenuAppButton()) {
					settingsSoftkey.setEnabled(true);				
				}
			}	
		}
		return myFeatureSet;
	}
	/**
	 * The size guard stops a second pair of items from being appended. Both fields are prefilled
	 * from the stored Edge configuration properties, and on input start they select all their text
	 * and reset.
	 */
	protected void initItemMenu(){
		if (getSize() > 0) {
			return;
		}
		List list = new DoublyLinkedList();
		userNameItem = new InputItemModel("edgeUserID", 0, KateProperty.KATE_ALPHA, getProperty("device.settings.config.edge.userid"));
		passwordItem = new StringPasswordModel("edgePassword", 1, getProperty("device.settings.config.edge.password"));
		((InputItemModel)userNameItem).setAutoSelectAllOnInputStart(true);
		((InputItemModel)passwordItem).setAutoSelectAllOnInputStart(true);
		((InputItemModel)userNameItem).setNeedResetOnInputStart(true);
		((InputItemModel)passwordItem).setNeedResetOnInputStart(true);
		userNameItem.setLabel(PhraseTags.getPhraseText(503));
		passwordItem.setLabel(PhraseTags.getPhraseText(504));
		list.add(userNameItem);
		list.add(passwordItem);
		setMenuItems(list);
	}
	
	protected void updateItemMenu(){
		// If the item list is empty, rebuild it now
		if (getSize() <= 0) {
			initItemMenu();
		}
		updateWholeMenu();
	}

	/**
	 * Locked while this screen is connecting, or while the shared Edge state is 1, 2 or 3.
	 * isEditEnabled uses the same check.
	 */
	protected final boolean isLoginLocked()
	{
		int state = EdgeStateProperty.getState();
		if (connectingThrobber || state == 1 || state == 2 || state == 3) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isEditEnabled(ListItemModel item)
	{
		return !isLoginLocked();
	}

	@Override
	protected void featureInvoked(Feature feature, int item) {
		// Dispatches on the feature's data. Keys handled here never reach the superclass handler.
		Object data = feature.getData();
		if (data.equals(Features.EXIT)) {
			return;
		}
		else if (data.equals(Features.SIGN_IN)) { 
			processApply();
			submit();
		}
		else if (data.equals(Features.BACK)) {
			// Back is ignored when the parent is the overview. Otherwise the screen removes itself
			// only if it has a parent and is not locked.
			if (getParent() instanceof OverviewModel) {
				return;
			}
			if (getParent() != null && !isLoginLocked()) {
				removeMe();
			}
		}else if (data.equals(Features.URI_DIAL)) {
			// nothing to do for the input method switch key here
		} else if (feature.getClass().equals(AppSoftkeyFeature.class)) {
			((AppSoftkeyFeature)feature).invokeApp();
		} else {
			super.featureInvoked(feature, item);
		}
	}

	@Override
	protected void activated(int reason) {
		super.activated(reason);
		selectInputItem();
	}

	@Override
	protected void resumeMe() {
		super.resumeMe();
		selectInputItem();
	}

	private void selectInputItem() {
		// Places the selection on the first field whose text is empty. If the user name is filled
		// and the password is empty, index 1 is selected; if both are filled, index 0 is selected.
		int sz = getSize();
		// select the first item that is not filled yet, otherwise the first item
		if (getSize() > 0) {
			ListItemModel item;
			for (int i = 0; i < sz; i++) {
				item = (ListItemModel)getListItem(i);
				if (item != null && !isValidItem(item)) {
					setSelectedIndex(i);
					return;
				}
			}
			setSelectedIndex(0);
		}
	}
	
	@Override
	protected void onItemSelected(ListItemModel item)
	{
		if (item instanceof InputItemModel) {
			// Selecting an input field starts editing it at once.
			performDefaultAction();
		}
	}

	@Override
	public void inputTextChanged(String text) {
		// Recomputing the keys on each change lets sign-in turn on as soon as both fields have
		// text.
		setDynamicFeatures(getFeatures());
	}

	protected Feature getURIKey() {
		Feature uri = null;
		Feature tmpFeature;
		if (myFeatureSet != null) {
			// Scans from the end and returns the first URI_DIAL key found. It returns null if the
			// feature set has not been built yet.
			for (int i = myFeatureSet.length - 1; i >= 0; --i) {
				tmpFeature = myFeatureSet[i];
				if (tmpFeature != null && tmpFeature.getData().equals(Features.URI_DIAL)) {
					uri = tmpFeature;
					break;
				}
			}
		}
		return uri;
	}
	
	//This function will be called when the state is changed
	public void updateEdgeState(int newState){
		
		// State 3 stops the throbber and closes the app. States 4 and 7 stop it, refresh the menu
		// and show the provider's error text. State 2 refreshes only when this screen is not
		// connecting. All other values are ignored.
		if(newState == 3) {
			stopConnectThrottle();
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		} 
		else if (newState == 4 || newState == 7) {
			stopConnectThrottle();
			updateItemMenu();
			displayEdgeAlert(HEdgeProvider.getHedgeErrorMsg());
		}
		else if(newState == 2){
			if(!connectingThrobber){
				updateItemMenu();
				setDynamicFeatures(getFeatures());				
			}
		}
	}

	/**
	 *  submit the user input and connect to the Application Gateway
	 *
	 */
	protected void submit(){
		EdgeUtilities.debug(getClass().getName() +"::submit()-ready to connect to Application Gateway");
		// Repeated sign-in presses while connecting are absorbed by the connectingThrobber check.
		// Empty fields show an alert instead of connecting.
		if(validLoginInfo()){
			if (!connectingThrobber) { // If we are not already connecting to edge.
				startConnectThrottle();
				connectToAppGateway();
			}
		}
		else{
			displayEdgeAlert(PhraseTags.getPhraseText(5009));
		}
		
	}
	
	protected void connectToAppGateway(){
		EdgeUtilities.debug(getClass().getName() +"::connectToAppGateway()-Start to connect to Edge");
		// Sends the current text of both fields. The menu is refreshed afterwards, and
		// isEditEnabled keeps the items read-only while the lock holds.
		Edge.getInstance().connectEdge(((InputItemModel)userNameItem).getDataString(), ((InputItemModel)passwordItem).getDataString());
		updateItemMenu();
	}

	protected boolean isValidItem(ListItemModel item)
	{
		if (item instanceof InputItemModel) {
			InputItemModel inputModel = (InputItemModel)item;
			// Valid means non-empty text. Entries that are not input items are never valid.
			return inputModel.getDataString().length() > 0;
		}
		return false;
	}
	
	protected boolean isBKSPEnabledItem(ListItemModel item)
	{
		if (item instanceof InputItemModel) {
			InputItemModel inputModel = (InputItemModel)item;
			int len = inputModel.getDataString().length();
			int cursor = inputModel.getCursorPosition();

			// Backspace needs an editable field with text and a cursor past the start. For "abc"
			// with the cursor at 0, it is disabled.
			return (inputModel.isEditable() && len > 0 && cursor > 0);
		}
		return false;
	}
	
	protected boolean isBackwardSoftkeyEnabledItem(ListItemModel item)
	{
		if (item instanceof InputItemModel) {
			InputItemModel inputModel = (InputItemModel)item;
			int cursor = inputModel.getCursorPosition();
			return cursor > 0 ;
		}
		return false;
	}
	
	protected boolean isForwardwardSoftkeyEnabledItem(ListItemModel item)
	{
		if (item instanceof InputItemModel) {
			InputItemModel inputModel = (InputItemModel)item;
			int inputLen = inputModel.getDataString().length();
			int cursor = inputModel.getCursorPosition();
			return cursor < inputLen ;
		}
		return false;
	}
	
	/**
	 * check that both user name and password are filled in
	 */
	protected boolean validLoginInfo(){
		if (isValidItem(userNameItem) && isValidItem(passwordItem)){
			return true;
		}
		return false;
	}

	/**
	 * Display edge alert dialog if edge status is not as expected
	 * 
	 */
	protected void displayEdgeAlert(String errorMsg){
		// Only the first child is checked. If it is already an alert, no second alert is stacked
		// on top.
		if(hasChildren() && getChildrenObjects()[0] instanceof SLAlertModel){ //the dialog has been opened
			EdgeUtilities.warn(getClass().getName() +"::displayEdgeAlert() alert has been opened");
		}
		else{
			EdgeUtilities.debug(getClass().getName() +"::displayEdgeAlert()-errorMsg=" + errorMsg);
			EdgeAlertModel edgeAlertObj = new EdgeAlertModel(PhraseTags.getPhraseText(556)/*Alert Title*/, errorMsg/*alert content*/);
			// The view is attached to the alert model before it is added and opened as a child.
			new SLComponentView(edgeAlertObj, new SLFullDisplay(""));
			addChild(edgeAlertObj);
			openChild(edgeAlertObj.getName());
		}
	}
	
	//Add throbber and Lock menu, title
	protected void startConnectThrottle()
	{
		// The flag is set before getFeatures runs, so the keys are computed as locked.
		connectingThrobber = true;
		setTitle(PhraseTags.getPhraseText(4914), true);
		startThrobber();
		setDynamicFeatures(getFeatures());
	}

	protected void stopConnectThrottle()
	{
		// The flag is cleared before getFeatures runs, so the keys are re-enabled according to the
		// field contents.
		connectingThrobber = false;
		setTitle(PhraseTags.getPhraseText(1483), true);
		// Restore title
		stopThrobber();
		setDynamicFeatures(getFeatures());
	}

	//Add to handle the error alert when no CE url received
	
	@Override
	public void childRemoved(String name) {
	
		// When the provider's error code is 156, closing the alert clears the CE error, runs
		// EdgeUtilities.canNotParseServiceDomain and removes this screen. Any other child removal
		// goes to the default handling.
		if(HEdgeProvider.getHedgeErrorCode() == 156){
			EdgeUtilities.notice("[childRemoved] CE alert removed");
			HEdgeProvider.setCEErrorMsg(0);
			EdgeUtilities.canNotParseServiceDomain();
			removeMe();
		}else{
			super.childRemoved(name);
		}
	
	}

}
