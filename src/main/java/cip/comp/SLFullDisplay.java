/*
 * Mirrors a component model onto a full-screen page drawn through QtProvider, using the model's
 * name as the page id for every call. The view must be set and initialize() called before open()
 * does anything. The first open sends the header fields once; each later open or update sends list
 * data, either as a full replacement while the page is closed or as incremental updates once it is
 * open. update(int) sends a single changed model field to the page. On devices without touch,
 * navigation keys move the model's selected index, and digit keys are collected into a 1-based
 * item number that is selected after a one-second pause. dispose cancels the timer, drops the
 * timer subscription and disposes the page.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.cfg.DeviceInputCapabilities;
import cip.qt.QtProvider;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.Condition;
import cip.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SLFullDisplay {

	protected SLComponentView view = null;
	
	/**
	 * Number typed so far on the keypad, built in base 10; it is reset to 0 whenever the timer
	 * listener fires or is canceled.
	 */
	protected int digit = 0;
	
	/**
	 * Working copy of the model's selected index used by the navigation methods; it is -1 until
	 * one of them runs.
	 */
	protected int selectedEntry = -1;
	
	/**
	 * One-shot timer created on the first digit that could still be followed by another digit;
	 * later digits re-arm it with setInterval instead of creating a new timer.
	 */
	protected Timer theTimer = null;

	/**
	 * Timer subscription created lazily on the first digit key; dispose unsubscribes it and sets
	 * it to null.
	 */
	protected ITimerListener.Proxy timerProxy;

	public static final int DEFAULT_COLUMNS = 1;

	/**
	 * Set by open and cleared by close and dispose; setData reads it to choose between replacing
	 * the list and updating it.
	 */
	protected boolean isOpen;
	
	protected boolean isVisible;
	  
	protected String name = null;
	
	// state is -1 before first call to setState
	private int state = -1;
	
	/**
	 * The last title value passed to setTitle, kept even when it is null; title, subtitle, prompt
	 * and input text are all cleared by dispose.
	 */
	private String title = null;
	
	private String subTitle = null;
	
	private String prompt = null;
	
	private int alertType = -1;
	
	private String inputText = null;
	
	protected boolean listChanged = false;
	
	/**
	 * Guards open and close, which both return early while this is false.
	 */
	protected boolean isInitialized = false;
	
	protected int displayMode;

	/**
	 * Id of the entry last chosen by typing its number on the keypad.
	 */
	protected String theSelectedName = "";
	
	/**
	 * The view is not set here; setView must be called before any page call, because getPageId
	 * reads the view's model.
	 */
	public SLFullDisplay(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}

	public SLComponentView getView() {
		return view;
	}

	public void setView(SLComponentView view) {
		this.view = view;
	}

	protected String getPageId() {
		return view.getModel().getName();
	}
	
	public boolean isOpen() {
		return isOpen;
	}

	protected final int getState() {
		return state;
	}
	
	/**
	 * A null title is cached but not sent, so the page keeps whatever title it last received.
	 */
	private void setTitle(String t) {
		if (t != null) {
			QtProvider.setPageTitle(getPageId(), t);
		}
		title = t;
	}

	private void setSubTitle(String st) {
		if (st != null) {
			QtProvider.setPageSubtitle(getPageId(), st);
		}
		subTitle = st;
	}

	/**
	 * The data type is sent together with the prompt and is also stored as alertType.
	 */
	protected void setPrompt(String p, int dataType) {
		if (p != null) {
			QtProvider.setPagePrompt(getPageId(), p, dataType);
		}
		prompt = p;
		alertType = dataType;
	}

	protected void setErrorHint(String errorHint) {
		QtProvider.setPageErrorHint(getPageId(), errorHint);
	}

	/**
	 * Sends the input field model as JSON; nothing is sent when the model has no input field.
	 */
	private void setInput() {
		InputItemModel item = view.getModel().getInputField();
		if (item != null) {
			QtProvider.setPageInputModel(getPageId(), item.getObjectInJson());
		}
	}

	private void setState(int state) {
		QtProvider.setPageState(getPageId(), state);
		this.state = state;
	}

	protected final void setSelectedEntry(String entryName) {}
	
	/**
	 * Only devices without touch receive the highlighted index.
	 */
	protected void setSelectedIndex(int index) {
		if (!(DeviceInputCapabilities.supportsTouch())) {
			QtProvider.setPageSelectedIndex(getPageId(), index);
		}
	}

	protected void setPageLabel(PageLabel pageLabel) {
		if (pageLabel != null && pageLabel.getLabel() != null) {
			QtProvider.setPageLabel(getPageId(), pageLabel.getName(), pageLabel.getLabel(),
				pageLabel.getExtended(), pageLabel.getIndicator());
		}
	}

	/**
	 * A null tab set or one with a zero count sends nothing, so the page keeps the tabs it had
	 * before.
	 */
	protected void setPageTabs(PageTabs pageTabs) {
		if (pageTabs != null && pageTabs.getCount() > 0) {
			String str = pageTabs.getTabsInJson();
			QtProvider.setPageTabs(getPageId(), str);
		}
	}

	protected void setPageCustomizedInfo(String customizedName, String customizedValue) {
		if (customizedName != null && customizedValue != null) {
			QtProvider.setPageCustomizedInfo(getPageId(), customizedName, customizedValue);
		}
	}

	/**
	 * The info is marked edited before its change JSON is read; an empty change string sends
	 * nothing.
	 */
	protected void setPageInfo(PageInfo pageInfo) {
		if (pageInfo != null) {
			pageInfo.setEdited(true);
			String str = pageInfo.getChangesInJson();
			if (!str.isEmpty()) {
				QtProvider.setPageInformation(getPageId(), str);
			}
		}
	}

	protected void setPageDataType(int pageDataType) {
		QtProvider.setPageDataType(getPageId(), pageDataType);
	}

	protected void setSoftkey(Feature[] skFeatures) {
		QtProvider.setPageSoftkeys(getPageId(), makeSoftkeysJson(skFeatures));
	}

	/**
	 * Null slots are skipped, but skIndex keeps the array position: {A, null, B} produces two
	 * entries with skIndex 0 and 2.
	 */
	private String makeSoftkeysJson(Feature[] skFeatures) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < skFeatures.length; i++) {
			if (skFeatures[i] != null) {
				JSONObject obj = new JSONObject();
				obj.put("skIndex", i);
				obj.put("skLabel", skFeatures[i].getLabel());
				obj.put("skFeature", skFeatures[i].getSkFeatureId());
				obj.put("skEnabled", skFeatures[i].getEnabled());
				jsonArray.add(obj);
			}
		}
		return jsonArray.toJSONString();
	}

	/**
	 * Each item's JSON is tagged with its list position under "index"; an empty list returns "[]"
	 * directly without building an array.
	 */
	protected String getDataListInJson() {
		List list = view.getModel().getList().get();
		if (list.size() == 0) {
			return "[]";
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject obj = ((ListItemModel)list.get(i)).makeJsonObject();
			obj.put("index", i);
			jsonArray.add(obj);
		}
		return jsonArray.toJSONString();
	}

	public int getFirstVisibleIndex() {
		return 0;
	}

	protected void replaceList() {
		setPageDataListModel();
	}

	/**
	 * Replaces the page's whole list model, then sends the model's selected index again (non-touch
	 * devices only).
	 */
	protected void setPageDataListModel() {
		String data = getDataListInJson();
		TraceDefaults.debug(getClass().getName(), "setPageDataListModel", "list size: " + view.getModel().getSize());
		QtProvider.setPageDataListModel(getPageId(), data);
		setSelectedIndex(view.getModel().getSelectedIndex());
	}
	
	public void hide() {
		fullHide();
	}
	
	/**
	 * Does nothing before initialize. Header fields are sent only on the move from closed to open,
	 * so calling open on a page that is already open refreshes only the data and the selection.
	 * setData runs before isOpen becomes true, so a first open replaces the whole list.
	 */
	protected void open(boolean inForeground) {
		TraceDefaults.debug(getClass().getName(), "open", "inForeground:" + inForeground + ", isInitialized:" + isInitialized);
		if (!isInitialized) {
			return;
		}
		listChanged = true;
		
		if (!isOpen) {
			setTitle(view.getModel().getTitle());
			setState(view.getModel().getState());
			setSubTitle(view.getModel().getSubTitle());
			setPrompt(view.getModel().getPrompt(), view.getModel().getAlertType());
			setPageLabel(view.getModel().getPageLabel());
			setPageTabs(view.getModel().getPageTabs());
			setPageCustomizedInfo(view.getModel().getCustomizedName(), view.getModel().getCustomizedValue());
			setCornerKey();
		}

		TraceDefaults.debug(getClass().getName(), "open", "inForeground:" + inForeground + ", to set data");
		setData();
		setSelectedIndex(view.getModel().getSelectedIndex());
		isOpen = true;
		fullOpen();
		if (inForeground) {
			fullShow(getPageId());
		}
		
		//notify the listeners that the in-focus item has changed
		Interface[] appGuiLstnrs = SystemManager.getApplicationManager().getAppGuiLstnrs();
		for (int i = 0; i < appGuiLstnrs.length; i++) {
			((IApplicationGuiListener) appGuiLstnrs[i]).inFocusItemChanged();
		}
	}

	/**
	 * Ignores pageId and asks the page manager to show this display.
	 */
	protected void fullShow(String pageId) {
		SystemManager.getApplicationManager().getAppPageManager().showPage(this);
	}

	/**
	 * A show request is always sent, even if the page is already visible; a hide request is sent
	 * only while isVisible is true.
	 */
	public void setVisible(boolean visible) {
		if (visible || this.isVisible != visible) {
			QtProvider.showPage(getPageId(), visible);
			this.isVisible = visible;
		}
	}
	
	public boolean isVisible() {
		return this.isVisible;
	}

	protected void updateEntry(int index) {
	}

	/**
	 * Returns false if not initialized or if setInputSource is false; otherwise it returns
	 * closeWindow's result, which is true in this class.
	 */
	final boolean close(boolean setInputSource, Condition cond) {
		if (!isInitialized) {
			return false;
		}

		isVisible = false;
		if (isOpen) {
			isOpen = false;
		}
		fullClose();
		if (setInputSource) {
			return closeWindow();
		}
		return false;
	}

	public void update() {
		setData();
	}
	
	/**
	 * Each field code is sent through its matching setter; codes not listed here are ignored.
	 * FIELD_LIST sends the whole list as an update and clears the change mask, while
	 * FIELD_REPLACE_LIST replaces the list.
	 */
	public void update(int whichField) {
		switch (whichField) {
		case SLComponentModel.FIELD_LABEL:
			setPageLabel(view.getModel().getPageLabel());
			break;
		case SLComponentModel.FIELD_TITLE:
			setTitle(view.getModel().getTitle());
			break;
		case SLComponentModel.FIELD_SUB_TITLE:
			setSubTitle(view.getModel().getSubTitle());
			break;
		case SLComponentModel.FIELD_PROMPT:
			setPrompt(view.getModel().getPrompt(), view.getModel().getAlertType());
			break;
		case SLComponentModel.FIELD_INPUT_TEXT:
			setInput();
			break;
		case SLComponentModel.FIELD_STATE:
			setState(view.getModel().getState());
			break;
		case SLComponentModel.FIELD_SELECTED_INDEX:
			setSelectedIndex(view.getModel().getSelectedIndex());
			break;
		case SLComponentModel.FIELD_LIST:
			updateListItems();
			break;
		case SLComponentModel.FIELD_REPLACE_LIST:
			replaceList();
			break;
		case SLComponentModel.FIELD_SOFTKEY:
			setSoftkey(view.getModel().getDynamicFeatures());
			break;
		case SLComponentModel.FIELD_CORNER_KEY:
			setCornerKey();
			break;
		case SLComponentModel.FIELD_PAGE_INFO:
			setPageInfo(view.getModel().getPageInfo());
			break;
		case SLComponentModel.FIELD_ERROR_HINT:
			setErrorHint(view.getModel().getErrorHint());
			break;
		case SLComponentModel.FIELD_DATA_TYPE:
			setPageDataType(view.getModel().getPageDataType());
			break;
		}
	}
	
	/**
	 * Sends only this item's changed fields, then clears the item's change mask so the same
	 * changes are not sent again.
	 */
	public void updateItem(int dataIndex) {
		ListItemModel item = (ListItemModel) view.getModel().getList().get().get(dataIndex);
		String str = item.getChangesInJson();
		QtProvider.updatePageDataListModel(getPageId(), str);
		item.clearChangeMask();
	}

	protected void updateListItems() {
		String data = getDataListInJson();
		TraceDefaults.debug(getClass().getName(), "updateListItems()", "list size: " + view.getModel().getSize());
		QtProvider.updatePageDataListModel(getPageId(), data);
		view.getModel().clearDataChangeMask();
	}
	
	/**
	 * The end index is exclusive: with size 5, begin 1 and end 4, items 1 to 3 are checked.
	 * Nothing is sent if begin >= size or end > size. Only objects that contain "index" are sent,
	 * yet the change mask of the whole model is cleared afterwards.
	 */
	protected void updateListItems(int beginUpdateIndex, int endUpdateIndex) {
		List list = view.getModel().getList().get();
		if (beginUpdateIndex >= list.size() || endUpdateIndex > list.size()) {
			return;
		}
		JSONArray itemArray = new JSONArray();
		for (int i = beginUpdateIndex; i < endUpdateIndex; i++) {
			JSONObject obj = ((ListItemModel)list.get(i)).makeChangedJsonObject();
			if (obj.containsKey("index")) {
				itemArray.add(obj);
			}
		}
		String str = itemArray.toJSONString();
		TraceDefaults.debug(getClass().getName(), "updateListItems(begin,end)", "list size: " + view.getModel().getSize());
		QtProvider.updatePageDataListModel(getPageId(), str);
		view.getModel().clearDataChangeMask();
	}

	/**
	 * Corner keys are sent only on touch devices.
	 */
	protected void setCornerKey() {
		if (DeviceInputCapabilities.supportsTouch()) {
			String labelInfo = view.getModel().getCornerkey();
			QtProvider.setPageCornerKeys(getPageId(), labelInfo);
		}
	}

	/**
	 * The view's openWindowComplete runs after open has finished, even when open returned early.
	 */
	public final void openWindow(boolean inForeground) {
		open(inForeground);
		onOpenWindow(inForeground);
	}
	
	protected final void onOpenWindow(boolean inForeground) {
		view.openWindowComplete();
	}
	
	public boolean closeWindow() {
	    return true;
	}
	
	protected final boolean closeApp() {
	    return false;
	}
	
	protected void resumeApp(boolean inForeground) {
		openWindow(inForeground);
		onResumeApp();
	}
	
	protected void onResumeApp() {
	}
	
	final boolean pauseApp() {
		return closeWindow();
	}
	
	/**
	 * Counts items whose type is not 8; the keypad code uses this count as the limit on how many
	 * digits an item number can have.
	 */
	private int getNoneBlankSize() {
		int count = 0;
		for (int i = 0; i < view.getModel().getSize(); i++) {
			// 8 is the blank list item type
			if (((ListItemModel)(view.getModel().getListItem(i))).getType() != 8) {
				count++;
			}
		}
		return count;
	}

	/**
	 * timerFired turns the 1-based digit into an index and ignores 0, out-of-range values, null
	 * items and types 8 and 36. On a match it makes an active selection and records the entry's
	 * id. It always resets digit, and it is also called directly with no running timer.
	 */
	private ITimerListener theTimerListener = new ITimerListener() {
		public void timerFired(Timer timer) {
			// The lock is taken on this listener object, not on the display.
			synchronized (this) {
				if ((digit - 1 < view.getModel().getSize()) && (digit > 0)) {
					ListItemModel tmp = (ListItemModel)(view.getModel().getListItem(digit - 1));
					if ((tmp != null) && (tmp.getType() != 8) &&
						(tmp.getType() != 36)) {
						selectedEntry = digit - 1;
						view.getModel().setSelectedIndex(digit - 1, true);  // make an active selection.
						theSelectedName = ((ListItemModel)(view.getModel().getSelectedEntry())).getId();
					}
				}
				digit = 0;
			}
		}

		public void timerCanceled(Timer timer) {
			digit = 0;
		}
	};

	/**
	 * Non-digit keys are ignored. With 12 non-blank items: pressing 1 gives digit 1, and since 10
	 * <= 12 a 1-second timer is armed; pressing 2 in time gives 12, and since 120 > 12 index 11 is
	 * selected at once. Pressing 5 alone gives 50 > 12, so index 4 is selected at once.
	 */
	protected void updateTimerForKeypadEvent(KeypadKey key) {
		if (Character.isDigit(key.value)) {
			if (timerProxy == null) {
				timerProxy = (ITimerListener.Proxy) view.getModel().getApplicationProxy().subscribe(ITimerListener.FAMILY,
						new ITimerListener.Dispatcher(theTimerListener));
			}
			digit = digit * 10 + Integer.parseInt(key.toString());

			// 1000 is for 1 sec interval between two keypad input.
			if (digit * 10 <= getNoneBlankSize()) {
				if (theTimer == null) {
					theTimer = new Timer(timerProxy, 1000, 1, "ListWidget.processKeyDown");
				} else {
					theTimer.setInterval(1000, 1);
				}
			} else { // no further digit can follow, select right away
				// On this path theTimer may still be null, and timerFired receives that null.
				theTimerListener.timerFired(theTimer);
				if (theTimer != null) {
					theTimer.cancel();
				}
			}
		}
	}

	/**
	 * Number selection applies only on non-touch devices whose model shows item indexes.
	 */
	public void processKeyDown(KeypadKey key) {
		if (!(DeviceInputCapabilities.supportsTouch()) && view.getModel().isShowIndex()) {
			updateTimerForKeypadEvent(key);
		}
	}

	public void processKeyUp(KeypadKey key) {
	}
	
	public void processKeyRepeat(KeypadKey key) {
	}

	/**
	 * Does nothing on touch devices and stops at the last item. Before moving, any keypad edit
	 * this model is receiving is stopped. The new index is set with false, unlike the active
	 * selection made by the timer.
	 */
	protected void next() {
		if (DeviceInputCapabilities.supportsTouch()) {
			return;
		}
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry >= (view.getModel().getSize() - 1)) {
				return;
			}
			
			SLInputProxy ip = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
			if (view.getModel().isModelReceivingKeypad && ip.isEditing() && 
					ip.getInputWatcher() == view.getModel()) {
				ip.stopInput(true);
			}
			
			selectedEntry++;
			
			view.getModel().setSelectedIndex(selectedEntry, false);
		}
	}

	/**
	 * Stops at index 0; an edit of this model is stopped before the selection moves up.
	 */
	protected void previous() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			SLInputProxy ip = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
			if (selectedEntry <= 0) {
				return;
			}
			
			if (view.getModel().isModelReceivingKeypad && ip.isEditing() && 
					ip.getInputWatcher() == view.getModel()) {
				ip.stopInput(true);
			}
			
			selectedEntry--;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}
	}

	/**
	 * The model is told about the select key before its default action runs.
	 */
	protected void navSelect() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		view.getModel().onNavSelectVF();
		view.getModel().performDefaultAction();
	}
	
	/**
	 * Forwards LEFT to the input proxy only while this model is being edited; the list selection
	 * is not changed.
	 */
	protected void left() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		
		SLInputProxy ip = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
		if (view.getModel().isModelReceivingKeypad && ip.getInputWatcher() == view.getModel() && ip.isEditing()) {
			ip.processNavigationKey(NavigationKey.LEFT);
		}
	}

	protected void right() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		
		SLInputProxy ip = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
		if (view.getModel().isModelReceivingKeypad && ip.getInputWatcher() == view.getModel() && ip.isEditing()) {
			ip.processNavigationKey(NavigationKey.RIGHT);
		}
	}

	protected void previousLeft() {
	}

	protected void previousRight() {
	}

	protected void nextLeft() {
	}

	protected void nextRight() {
	}
	
	/**
	 * Returns without setting anything if the first item is already selected.
	 */
	protected void top() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry == 0) {
				return;
			}
			selectedEntry = 0;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}
	}

	/**
	 * Jumps to getSize() - 1; returns early if that item is already selected.
	 */
	protected void bottom() {
		if ((theTimer != null) && (theTimer.getIsRunning())) {
			theTimer.cancel();
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry == (view.getModel().getSize() - 1)) {
				return;
			}
			selectedEntry = view.getModel().getSize() - 1;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}
	}

	final void reset() {
	}
	
	protected boolean showTitle() {
		return false;
	}

	protected boolean showList() {
		return getListEnabled();
	}

	protected boolean getListEnabled() {
		return view.getModel().getListEnabled();
	}

	/**
	 * Full replacement while closed, changed items only while open.
	 */
	protected void setData() {
		if (!isOpen) {
			replaceList();
		} else {
			updateListItems();
		}
	}
	
	/**
	 * Clears isInitialized first, so later open and close calls do nothing. The page manager is
	 * asked to show the next page before this page is disposed. Returns closeWindow's result only
	 * when the page was open and closeIfOpen is true; otherwise it returns false.
	 */
	public boolean dispose(boolean closeIfOpen) {
		isInitialized = false;
		
		title = null;
	    prompt = null;
	    subTitle = null;
	    inputText = null;
	    
	    if (theTimer != null) {
	    	theTimer.cancel();
	    	theTimer = null;
	    }
	    if (timerProxy != null && view != null && view.getModel() != null) {
		    view.getModel().getApplicationProxy().unsubscribe(timerProxy);
		    timerProxy = null;
	    }
	    
	    SystemManager.getApplicationManager().getAppPageManager().showNextPage(this);

	    fullDispose();
	    isVisible = false;
	    if (isOpen && closeIfOpen) {
	    	isOpen = false;
		    return closeWindow();
	    } 
	    return false;
	}

	protected final boolean isInitialized() {
		return isInitialized;
	}
	
	/**
	 * Calling this more than once has no further effect, because fullInitialize runs only the
	 * first time.
	 */
	public void initialize(){
		if (!isInitialized()){
			fullInitialize();
			isInitialized = true;
		}
	}

	public void forward() {}
	
	public void backward() {}

	public void addCharacter(String aStr) {}
	
	public void deleteCharacter() {}
	
	public void backspace() {}
	
	//fullscreen widget interface
	protected void fullOpen(){}
	protected void fullClose(){}
	protected void fullHide() {
	}
	protected void fullInitialize(){
		QtProvider.initPage(getPageId(), "", "");
	}
	/**
	 * Hides the page first if it is visible, then disposes it.
	 */
	protected void fullDispose() {
		if (isVisible) {
			QtProvider.showPage(getPageId(), false);
		}
		QtProvider.disposePage(getPageId());
	}
	
	//related to list
	protected void addListItem(ListItemModel itemComponentModel){
		// Passes -1 as the index.
		addListItem(itemComponentModel, -1);
	}
	
	protected void addListItem(ListItemModel itemComponentModel, int index) {
	}
	
	protected final void deleteListItem(int index) {}
	
	protected final void deleteListItem(String itemId) {
	}
	
	/**
	 * isThrobberRunning reports true only for state 3.
	 */
	protected void startThrobber() {
		setState(3);
	}

	protected void stopThrobber() {
		setState(0);
	}
	
	/**
	 * Unlocking sets state 0, the same state stopThrobber sets, so unlocking also ends a throbber
	 * state.
	 */
	public void setLockState(boolean lockState) {
		if (lockState) {
			setState(1);
		} else {
			setState(0);
		}
	}
	
	public boolean isThrobberRunning() {
		return (state == 3);
	}
}
