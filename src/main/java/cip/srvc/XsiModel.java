package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KateInputFeature;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.app.TouchFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceLocaleCapabilities;
import cip.comp.BLFListIF;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.ComponentFeature;
import cip.comp.CornerKeyModel;
import cip.comp.EditDialFullDisplay;
import cip.comp.EditDialModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.PageInfo;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.push.PendingElement;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.ListValue;
import cip.util.StringEnum;
import cip.xml.XmlDocument;
import cip.xsi.XmlSoftKeyElement;

import java.util.Vector;

/**
 * Screen model for XSI responses. It delegates menu, input and key handling to the current
 * XsiResponse, hands that response a ComponentProxy, and keeps BLF subscriptions only while the
 * response is an XsiDirectoryResponse.
 */
public class XsiModel extends SLComponentModel implements BLFListIF {
	
	/**
	 * Shared by every instance so generated model names stay distinct, e.g. "Xsi0", "Xsi1". The
	 * counter is only incremented, never reset.
	 */
	static private long modelIndex = 0;
	static private long pageIndex = 0;
	static public final int FIELD_IMAGE_DATA = 14;
	
	private XmlDocument xml;
	protected XsiResponse currentXsiResponse;
	private Feature[] featureSet;
	private XsiCoordinator coordinator;
	private boolean isPushedRequest;
	private BooleanProperty lockProperty;
	private Feature[] defaultFeatureSet;
	private Object data;
	private String childExternalAppId;
	private Vector images;
	protected BLFSubscribeProxy blfSubscribeProxy;
	protected Timer updateListTimer;
	protected ITimerListener.Proxy timerProxy; 
	protected static final String UPDATE_BLF_LIST_TIMER = "timer_update_blf_list";
	/**
	 * Refresh period for the BLF list timer. The first timer is created with
	 * UPDATE_LIST_TIMER_REPEAT_COUNT repeats; a restart uses one repeat.
	 */
	protected static final int UPDATE_LIST_TIMER_INTEVAL = 400;
	protected static final int UPDATE_LIST_TIMER_REPEAT_COUNT = 2;
	private StringEnum[]  inputKateProperties;
	private StringEnum   currentInputMode;
	private KateInputFeature uriDialFeature;

	/**
	 * Slot in the dynamic feature array reserved for uriDialFeature by enlargeFsetForChsInput; -1
	 * while no slot has been reserved.
	 */
	private int uriDialFeatureIndex;

	private ITimerListener theTimerListener;

	/**
	 * The input picks how the response is built: a Uri or an XsiResponse is used directly, an
	 * XmlDocument is kept and activated later by activateResponse, and anything else, including
	 * null, gives an empty XsiResponse.
	 */
	public XsiModel(Object input) {
		super(generateModelName());
		xml = null;
		featureSet = new Feature[0];
		isPushedRequest = false;
		lockProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.https.httpslock");
		defaultFeatureSet = new Feature[0];
		childExternalAppId = "";
		updateListTimer = Timer.NULL_TIMER;
		// Only the BLF list timer is acted on; other timers delivered to this listener are
		// ignored. The lock is taken on the listener object itself, not on the model.
		theTimerListener = new ITimerListener() {
			public void timerFired(Timer timer) {
				synchronized (this) {
					if (timer.timerName.equals(UPDATE_BLF_LIST_TIMER)) {
						updateItems();
					}
				}
			}

			public void timerCanceled(Timer timer) {
			}
		};
		inputKateProperties = new StringEnum[] { KateProperty.KATE_ALPHA,
				KateProperty.KATE_PINYIN };
		// Input starts in the first mode of inputKateProperties; featureInvoked replaces it when
		// URI_DIAL is chosen.
		currentInputMode = inputKateProperties[0];
		uriDialFeature = new KateInputFeature(
				Features.URI_DIAL, inputKateProperties);
		uriDialFeatureIndex = -1;

		if (input instanceof Uri) {
			TraceDefaults.debug("XsiModel", "Constructor",
					"to construct XsiResponse with Uri");
			currentXsiResponse = new XsiResponse((Uri) input);
		} else if (input instanceof XsiResponse) {
			TraceDefaults.debug("XsiModel", "Constructor",
					"to construct XsiResponse with XsiResponse");
			currentXsiResponse = (XsiResponse) input;
		} else if (input instanceof XmlDocument) {
			TraceDefaults.debug("XsiModel", "Constructor",
					"to construct XsiResponse with XmlDeocument");
			xml = (XmlDocument) input;
			currentXsiResponse = new XsiResponse();
		} else {
			currentXsiResponse = new XsiResponse();
		}
	}

	/**
	 * Not synchronized, so two threads creating models at once could read the same counter value.
	 */
	static public String generateModelName() {
		return "Xsi" + modelIndex++;
	}

	/**
	 * Appends the shared page counter to the given path, e.g. "menu" with pageIndex 3 gives
	 * "menu3", then advances the counter.
	 */
	static public String generatePageId(String contextPath) {
		String pageName = contextPath + pageIndex;
		pageIndex++;
		return pageName;
	}

	public void setImages(Vector images) {
		this.images = images;
	}

	public Vector getImages() {
		return images;
	}

	protected SLComponentModel createChildModel(ListItemModel listItem) {
		return null;
	}

	protected Feature[] getFeatures() {
		return getDynamicFeatures();
	}

	public Object getData() {
		return data;
	}

	public void setData(Object d) {
		data = d;
	}

	public boolean displayErrors() {
		return true;
	}

	public boolean isValidResponseType(int type) {
		return true;
	}

	public boolean allowExpiration() {
		return true;
	}

	/**
	 * Overloaded method to receive child removed notification. If the HTTP Auth
	 * component is removed and the last action was the BACK key then we need to
	 * close ourselves.
	 * 
	 * @param childName
	 *            The name of the screen that was removed.
	 */
	public void childRemoved(String childName) {
		// The coordinator is told first, whichever branch follows.
		coordinator.removeChild();

		// Backing out of the HttpAuth child when the response has no display object closes this
		// screen too; otherwise the current response is reactivated, re-registered and resumed
		// before the screen reopens.
		if (childName.equals("HttpAuth")
				&& proxy.getLastAction().equals(Features.BACK.toString())
				&& currentXsiResponse != null
				&& currentXsiResponse.xsiDispObject == null) {
			removeMe();
		} else {
			currentXsiResponse.activate();
			currentXsiResponse.register();
			currentXsiResponse.resumeMe();
			openMe();
		}
	}

	/**
	 * <p>
	 * featureInvoked.
	 * </p>
	 * 
	 * @param feature
	 *            a {@link cip.app.Feature} object.
	 * @param source
	 *            a int.
	 */
	@Override
	protected void featureInvoked(Feature feature, int source) {
		// Devices without left/right buttons get BACKWARD and FORWARD as features. These are
		// compared by identity and turned into navigation keys for the view.
		if (!DeviceInputCapabilities.hasNavLeftRightButtons()
				&& feature.getData() == Features.BACKWARD) {
			getView().processNavigationKey(NavigationKey.LEFT);
		} else if (!DeviceInputCapabilities.hasNavLeftRightButtons()
				&& feature.getData() == Features.FORWARD) {
			getView().processNavigationKey(NavigationKey.RIGHT);
		} else if (feature.getData().equals(Features.URI_DIAL)) {
			// The chosen input mode is remembered so performDefaultAction can restore it when
			// editing begins again.
			currentInputMode = ((KateInputFeature) feature).getKateProperty();
			SLInputProxy.getInstance(getApplicationProxy().getAppName())
					.switchInputMode(currentInputMode);
		} else {
			// A menu response gets first refusal; the generic featureInvoked runs only when
			// menuFeatureInvoked returns false.
			if (currentXsiResponse instanceof MenuIF) {
				if (!((MenuIF) currentXsiResponse).menuFeatureInvoked(feature,
						source)) {
					currentXsiResponse.featureInvoked(feature, source);
				}
			} else {
				currentXsiResponse.featureInvoked(feature, source);
			}
		}
	}

	public void childUpdate(Object child) {
		XsiModel childModel = null;

		if (child instanceof XsiModel) {
			childModel = (XsiModel) child;

			debug("?", "XsiModel::childUpdate--(Name:" + getName()
					+ ",thread:" + Thread.currentThread().getName()
					+ ",ourChildModel:" + childModel
					+ ",ourChildExternalAppId:"
					+ childModel.getExternalAppId() + ")\n");

			// Track the external application id of the child
			setChildExternalAppId(childModel.getExternalAppId());

			// currentXsiResponse may already be null here
			if (currentXsiResponse != null)
				coordinator.childUpdateHandler(this);
		}
	}

	/**
	 * Releases subscriptions, the timer and the timer subscription, and nulls each field. This
	 * makes repeated calls harmless and lets initializeBLF build fresh ones.
	 */
	private void disposeBLF() {
		if (blfSubscribeProxy != null) {
			blfSubscribeProxy.removeSubscriptions(false);
			blfSubscribeProxy.dispose();
			blfSubscribeProxy = null;
		}

		if (updateListTimer != null) {
			updateListTimer.cancel();
			updateListTimer = null;
		}

		if (timerProxy != null) {
			proxy.unsubscribe(timerProxy);
			timerProxy = null;
		}
	}

	private void initializeBLF() {
		// Each part is created only when absent, so calling this again after a partial setup does
		// not subscribe twice.
		if (blfSubscribeProxy == null) {
			blfSubscribeProxy = new BLFSubscribeProxy(this,
					getApplicationProxy());
			blfSubscribeProxy.initialize();
		}

		if (timerProxy == null) {
			timerProxy = (ITimerListener.Proxy) proxy.subscribe(
					ITimerListener.FAMILY, new ITimerListener.Dispatcher(
							theTimerListener));
		}
	}

	/**
	 * On any change of response, including the first call with null, the BLF state is torn down
	 * and rebuilt only for a directory response. An unchanged response leaves it as is.
	 */
	private void reevaluateXsiResponse(XsiResponse oldResponse) {
		/* re-evaluate currentXsiResponse */
		boolean needsInitialize = currentXsiResponse != oldResponse;

		if (needsInitialize == false) {
			// same response as before. NOP.
		} else {
			// execute BLF cleanup logic
			disposeBLF();

			// perform re-initialize if necessary
			if (currentXsiResponse instanceof XsiDirectoryResponse) {
				initializeBLF();
			}
		}
	}

	@Override
	protected void initialize() {
		TraceDefaults.debug(getClass().getName(), "initialize", "enter");

		/* initialize currentXsiResponse and coordinator */
		if (currentXsiResponse != null) {
			// The response must be initialized before reevaluateXsiResponse, which may build the
			// BLF proxy that addSubscriptions below relies on.
			currentXsiResponse.initialize(new ComponentProxy());
		}
		reevaluateXsiResponse(null); /* first time, there is no old response */
		coordinator = XsiCoordinator.getInstance(getApplicationProxy()
				.getModuleName());

		/* screen title */
		setTitle(getLabel());
		/* screen prompt */
		setPrompt(getDefaultPrompt());
		/* screen lock state */
		setLockState(lockProperty.getValue());

		// Activation uses the stored XmlDocument when the model was built from one.
		activateResponse();
		if (currentXsiResponse instanceof XsiDirectoryResponse) {
			addSubscriptions();
		}

		// default feature set for non-touch devices
		if (!DeviceInputCapabilities.supportsTouch()) {
			// Touch devices keep an empty default feature set; others get a back key.
			defaultFeatureSet = MenuFeatureSets.backFeatureSet;
		}

		// Remembered so clearAlternateFeatures can restore it later.
		featureSet = defaultFeatureSet;

		/* initialize default features */
		if (getFeatures() == null || getFeatures().length == 0) {
			setDynamicFeatures(featureSet);
		}

		TraceDefaults.debug(getClass().getName(), "initialize", "exit");
	}

	@Override
	public void dispose() {
		// The superclass is disposed first; BLF teardown then cancels the timer and unsubscribes
		// before the response is dropped.
		super.dispose();
		disposeBLF();
		if (currentXsiResponse != null) {
			currentXsiResponse.dispose();
			currentXsiResponse = null;
		}

		xml = null;
		coordinator = null;
	}

	/**
	 * 
	 * <p>
	 * setAlternateFeatures.
	 * </p>
	 * 
	 * @param aFset
	 *            an array of {@link cip.app.Feature} objects.
	 */
	private void setAlternateFeatures(Feature aFset[]) {
		// The current dynamic features are saved before the alternates replace them, so
		// clearAlternateFeatures can put them back.
		if (allowAlternateFeatures()) {
			featureSet = getDynamicFeatures();
			setXsiDynamicFeatures(aFset);
		}
	}

	private void clearAlternateFeatures() {
		if (allowAlternateFeatures()) {
			setXsiDynamicFeatures(featureSet);
		}
	}

	/**
	 * 
	 * <p>
	 * allowAlternateFeatures.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	protected boolean allowAlternateFeatures() {
		return true;
	}

	/**
	 * 
	 * <p>
	 * allowNewFeatures.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	protected boolean allowNewFeatures() {
		return true;
	}

	/**
	 * 
	 * <p>
	 * allowNotifications.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	protected boolean allowNotifications() {
		return true;
	}

	/**
	 * 
	 * <p>
	 * allowNewStatus.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	protected boolean allowNewStatus() {
		return true;
	}

	/**
	 * Activates the current response, using the stored XmlDocument when there is one.
	 */
	protected void activateResponse() {
		if (currentXsiResponse != null && xml != null) {
			TraceDefaults.debug(getClass().getName(), "activateResponse",
					"activate xml");

			currentXsiResponse.activate(xml);
		} else if (currentXsiResponse != null) {
			TraceDefaults.debug(getClass().getName(), "activateResponse",
					"activate");

			currentXsiResponse.activate();
		}
	}

	@Override
	protected void activate() {
		openMe();
	}

	@Override
	protected void activate(int index) {
		if (currentXsiResponse instanceof MenuIF) {
			((MenuIF) currentXsiResponse).activate(index);
		}
	}

	@Override
	protected void activated(int index) {
		super.activated(index);
		setSelectedIndex(getSelectedIndex());
		if (currentXsiResponse != null) {
			if (needToActivate()) {
				coordinator.activatedHandler(this);
			}
			currentXsiResponse.activated();
		}
	}

	@Override
	protected void deactivated() {
		super.deactivated();
		if (currentXsiResponse != null) {
			coordinator.deactivatedHandler(this);
			currentXsiResponse.deactivated();
		}

		// List elements are dropped on every deactivation; the response is expected to repopulate
		// them when it is activated again.
		removeAllElements();
	}

	/**
	 * Item types for which selection invokes the item.
	 */
	protected boolean canInvokeBySelect(ListItemModel listItem) {
		int type = listItem.getType();

		return type == 2
				|| type == 1
				|| type == 6
				|| type == 9
				|| type == 14
				|| type == 15
				|| type == 16
				|| type == 21
				|| type == 40;
	}

	/**
	 * <p>
	 * onItemSelected.
	 * </p>
	 * 
	 * @param iItem
	 *            a {@link cip.comp.ListItemModel} object.
	 */
	@Override
	protected void onItemSelected(ListItemModel iItem) {
		// Selecting an input item starts editing rather than passing the selection to the menu.
		if (iItem instanceof InputItemModel) {
			performDefaultAction();
		} else {
			if (currentXsiResponse instanceof MenuIF) {
				((MenuIF) currentXsiResponse).onItemSelected(iItem);

				// The selection may have replaced the directory list, so BLF subscriptions are
				// renewed for the current items.
				if (currentXsiResponse instanceof XsiDirectoryResponse) {
					addSubscriptions();
				}
			}
		}
	}

	protected void onProcessResponse() {
		if (!opened) {
			openMe();
		}

		// Pushed requests, and responses that arrive while the application is in the background,
		// take focus. The pushed flag is one-shot and cleared here.
		if (!getApplicationProxy().isApplicationActive() || isPushedRequest) {
			notice("onProcessResponse", "to request focus");
			getApplicationProxy().requestAppFocus();
			isPushedRequest = false;
		}

		if (currentXsiResponse instanceof XsiDirectoryResponse) {
			addSubscriptions();
		}
	}

	protected final ListItemModel getActiveItem() {
		if (currentXsiResponse instanceof MenuIF) {
			return ((MenuIF) currentXsiResponse).getActivatedItem();
		}
		return null;
	}

	protected final ListItemModel getMenuItem(String name) {
		return (ListItemModel) getListItem(name);
	}

	/**
	 * Dispatches a URI by prefix. Unknown prefixes are ignored. When elem is non-null, each
	 * failure path records a response on it.
	 */
	public void uriFired(String uri, PendingElement elem) {
		if (uri.startsWith("http:") || uri.startsWith("https:")) {
			// Marks the request as pushed so onProcessResponse requests focus when the reply
			// arrives.
			isPushedRequest = true;
			currentXsiResponse.makeHttpRequest(uri, true);
		} else if (uri.startsWith("Application:")) {
			ApplicationDataIF appdata = AppDataRepository
					.getInternalAppFromUrl(uri);
			if (appdata != null) {
				appdata.launchApp(1);
			}
		} else if (uri.startsWith("Dial:")) {
			DialUri dialUri = new DialUri(uri);

			//Parse the Dial URI to get the dial instructions
			//and execute the DialerFeature
			if (dialUri.parseUri() == true) {
				DialerFeature dialFeat = new DialerFeature(dialUri
						.getDialSequence());
				dialFeat.setExternalAppInfo(dialUri.getExternalAppId(),
						dialUri.getUseExternalAppUI(),
						dialUri.getAudibleFeedback());

				featureInvoked(dialFeat, 0);
			} else {
				warn("XsiModel::uriFired", "DialURI parse Failed:" + uri
						+ ")\n");

				if (elem != null) {
					elem.addUriResponse(uri, "Invalid URI", 1);
				}
			}
		} else if (uri.startsWith("SendDigits:")) {
			SendDigitsUri sendDigitsUri = new SendDigitsUri(uri);

			//Parse the SendDigits URI to get the send digits instructions
			//and execute the DialerFeature
			if (sendDigitsUri.parseUri() == true) {
				String currentActiveExternalAppId = SystemManager
						.getApplicationManager().getCurrentActiveExternalAppId();
				String sendDigitsExternalAppId = sendDigitsUri
						.getExternalAppId();

				// An empty AppId skips the check. A non-empty one must match the currently active
				// external app, otherwise the digits are refused with status 6.
				if (sendDigitsExternalAppId.equals("")
						== false /* an AppId was passed */
				&& sendDigitsExternalAppId.equals(currentActiveExternalAppId)
						== false /* Valid AppId and Not the current active App */) {
					warn("XsiModel::uriFired",
							"SendDigitUri No active call for passed Application--"
									+ uri + ")\n");

					if (elem != null) {
						elem.addUriResponse(uri, "No Active Call for Application", 6);
					}
					return;
				}

				DialerFeature dialFeat = new DialerFeature(sendDigitsUri
						.getSendDigitsSequence());

				dialFeat.setExternalSendDigitsInfo(sendDigitsUri
						.getExternalAppId(), sendDigitsUri
						.getAudibleFeedback());

				featureInvoked(dialFeat, 0);
			} else {
				warn("XsiModel::uriFired", "SendDigitUri parse Failed--" + uri
						+ ")\n");

				if (elem != null) {
					elem.addUriResponse(uri, "Invalid URI", 1);
				}
			}
		} else if (uri.startsWith("DialLine:")) {
			// Expected form "DialLine:<instance>:<dn>". Example: "DialLine:2:1234" gives dn "1234"
			// from after the last colon, and instance 2 from between the first colon (8) and the
			// colon found from index-1 (10). A non-numeric instance throws NumberFormatException.
			int index = 0;
			index = uri.lastIndexOf(':');

			String dn = uri.substring(index + 1);

			int nextIndex = uri.indexOf(':', index - 1);
			index = uri.indexOf(':');
			int instance = Integer.parseInt(uri.substring(index + 1, nextIndex));

			// Dialing is refused while the line instance does not allow it, and also when call
			// features are disabled. Both refusals happen before any feature is invoked.
			if (!CallAgent.getInstance().isDialingAllowed(instance)) {
				if (elem != null) 
					elem.addUriResponse(uri, "BusyError", 0);
				return;
			}

			if (!((CallFeaturesProperty) SystemManager.getPropertyManager()
					.getProperty("device.callagent.callfeaturesenabled"))
					.getValue()) {
				notice("XsiModel::uriFired", "CallFeatures disabled (" + uri
						+ "). Either speaker or headset could be disabled.");

				if (elem != null) {
					elem.addUriResponse(uri, "CallFeatures disabled", 0);
				}

				return;
			}

			Feature diffFeature = new DialerFeature(DialerFeature
					.instanceToDn(instance), dn, instance);
			// Source 4 is used here; the other URI-driven features pass 0.
			featureInvoked(diffFeature, 4);
		} else if (uri.startsWith("EditDial:")) {
			// Everything after the prefix is taken as the number, and may be empty.
			String phoneNumber = uri.substring("EditDial:".length());
			Feature editFeature = new EditDialFeature(phoneNumber);
			featureInvoked(editFeature, 0);
		} else if (uri.startsWith("SoftKey:")){
			currentXsiResponse.processSoftkeyUri(uri);
		}
	}

	protected String getDefaultPrompt() {
		return "";
	}

	@Override
	public void inputTextChanged(String data) {
		// Only non-touch devices refresh soft key enablement on each text change.
		if (!DeviceInputCapabilities.supportsTouch())
			updateDynamicFeatureSet(getDynamicFeatures());

	}

	protected void setXsiDynamicFeatures(Feature aFset[]) {

		// With CHS input on an input item, the array is widened to make room for the URI dial key.
		uriDialFeatureIndex = -1;
		if (DeviceLocaleCapabilities.supportsCHSInput()) {
			if (getSelectedEntry() != null
					&& getSelectedEntry() instanceof InputItemModel) {
				aFset = enlargeFsetForChsInput(aFset);
			}
		}

		updateDynamicFeatureSet(aFset);
	}

	public void notifyInputUpdate() {
		super.notifyInputUpdate();
		if (currentXsiResponse instanceof XsiInputResponse) {
			updateDynamicFeatureSet(getDynamicFeatures());
		}
	}

	/**
	 * For an input item, refreshes the enabled state of backspace and cursor keys and shows or
	 * hides the URI dial key. The array is changed in place before being installed.
	 */
	private void updateDynamicFeatureSet(Feature aFset[]) {
		Object item = getSelectedEntry();

		if (aFset != null && aFset.length != 0 && item != null
				&& item instanceof InputItemModel) {
			InputItemModel inputItem = (InputItemModel) item;

			// Backspace, whether a "<<" label or a "SoftKey:<<" soft key, needs text and a cursor
			// past position 0.
			boolean enabled = inputItem.getDataString().length() > 0;
			int cursorPos = inputItem.getCursorPosition();

			for (int i = 0; i < aFset.length; i++) {
				if (aFset[i] != null) {
					if (aFset[i].getLabel().equals("<<")) // Backspace
					{
						aFset[i].setEnabled(enabled && cursorPos > 0);
					} else // check for XmlSoftKeyElement
					{
						Object data = aFset[i].getData();
						if (data != null && data instanceof XmlSoftKeyElement) {
							XmlSoftKeyElement element = (XmlSoftKeyElement) data;

							if ("SoftKey:<<".equals(element.getUrl())) {
								aFset[i].setEnabled(enabled && cursorPos > 0);
							}
						}
					}

					//for devices without left/right navigation buttons
					if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {

						// check if cursor at the begining of the input item
						// if yes, disable the backward feature
						if (aFset[i].getData() == Features.BACKWARD)
							aFset[i].setEnabled(cursorPos > 0);
						// check if cursor at the end of the input item
						// if yes, disable the forward feature
						if (aFset[i].getData() == Features.FORWARD)
							aFset[i]
									.setEnabled(cursorPos < inputItem
											.getDataString().length());
					}
				}
			}

			// The reserved slot holds uriDialFeature only for alpha or pinyin input that is not a
			// password. Otherwise the slot is nulled, which hides the key.
			if (DeviceLocaleCapabilities.supportsCHSInput()
					&& uriDialFeatureIndex != -1) {
				// tell whether dynamic feature uriDial should available
				// under current screen.

				if ((inputItem.getInputMode() == KateProperty.KATE_ALPHA || inputItem
						.getInputMode() == KateProperty.KATE_PINYIN)
						&& !inputItem.isPassword()) {
					aFset[uriDialFeatureIndex] = uriDialFeature;
				} else {
					aFset[uriDialFeatureIndex] = null;
				}
			}
		}

		setDynamicFeatures(aFset);
	}

	/**
	 * Keeps entries up to the last non-null one and adds one trailing slot for the URI dial key.
	 * Example: [A, B, null, null] gives realSize 1, index 2 and result [A, B, slot]. Note that
	 * realSize stays 0 when only index 0 or nothing is set.
	 */
	private Feature[] enlargeFsetForChsInput(Feature[] aFset) {
		int realSize = 0;

		for (int i = 0; i < aFset.length; i++) {
			if (aFset[i] != null)
				realSize = i;
		}

		uriDialFeatureIndex = realSize + 1;
		debug("enlargeFsetForChsInput", "uriDialFeatureIndex: "
				+ uriDialFeatureIndex);
		Feature enlargedFset[] = new Feature[uriDialFeatureIndex + 1];
		System.arraycopy(aFset, 0, enlargedFset, 0,
				Math.min(uriDialFeatureIndex, aFset.length));

		return enlargedFset;
	}

	public void requestEditForSelectedListItem() {

		int selectedIndex = getSelectedIndex();
		// Nothing is edited when the list is empty or no row is selected.
		if (getList().get().size() == 0 || selectedIndex == -1)
			return;
		Object obj = getListItem(selectedIndex);
		if (obj != null && obj instanceof InputItemModel) {
			InputItemModel modelItem = (InputItemModel) obj;
			SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy()
					.getAppName());
			inputProxy.enterInputMode(modelItem, this, getApplicationProxy());
		}

	}

	/**
	 * 
	 * <p>
	 * notifyResponseDispose.
	 * </p>
	 * 
	 * @param disposingRes
	 *            a {@link cip.srvc.XsiResponse} object.
	 */
	public void notifyResponseDispose(XsiResponse disposingRes) {
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy()
				.getAppName());

		// Only input responses can own the editor. Input is stopped only while this model is the
		// active input watcher.
		if (disposingRes instanceof XsiInputResponse) {
			if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
				inputProxy.stopInput(true);
			}
		}
	}

	public void pauseMe() {
		super.pauseMe();
		if (currentXsiResponse != null) {
			currentXsiResponse.pauseMe();

			if (currentXsiResponse instanceof XsiDirectoryResponse) {
				// Subscriptions are dropped while paused; resumeMe adds them back.
				blfSubscribeProxy.removeSubscriptions(false);
			}
		}
	}

	public void resumeMe() {
		super.resumeMe();
		// With children open, the top child owns activation, so the response is not resumed here.
		if (currentXsiResponse != null && !hasChildren()) {
			/*
			 * if my current XsiResponse is a child response, I could be forced
			 * to active when my top most child is being removed. However, my
			 * top most child should be activated already by its parent.
			 */
			currentXsiResponse.resumeMe();

			if (currentXsiResponse instanceof XsiDirectoryResponse) {
				addSubscriptions();
			}
		}
	}

	protected boolean retainFocus() {
		return false;
	}

	protected boolean allowReplacement() {
		return true;
	}

	public void userInteraction() {
		if (coordinator != null) {
			coordinator.userInteraction();
		}
	}

	public void onExternalAppEventHandler(int eventId) {
		if (currentXsiResponse != null) {
			currentXsiResponse.onExternalAppEventHandler(eventId);
		}
	}

	public boolean compareExternalAppId(String appId) {

		if (currentXsiResponse instanceof XsiResponseAdapter) {
			XsiResponseAdapter adapter = (XsiResponseAdapter) currentXsiResponse;

			// Only adapter responses with a display object carry an app id; every other case
			// compares as false.
			if (adapter.xsiDispObject != null && adapter.xsiDispObject.getAppId().equals(appId))
				return true;
		}

		return false;
	}

	public final String getExternalAppId() {

		if (currentXsiResponse instanceof XsiResponseAdapter) {
			XsiResponseAdapter adapter = (XsiResponseAdapter) currentXsiResponse;
			if (adapter.xsiDispObject != null)
				return adapter.xsiDispObject.getAppId();
		}

		// The empty string means there is no external app.
		return "";
	}

	/**
	 * <p>
	 * setChildExternalAppId.
	 * </p>
	 * 
	 * @param extrnAppId
	 *            The childExternalAppId to set
	 */
	public void setChildExternalAppId(String extrnAppId) {
		childExternalAppId = extrnAppId;
	}

	/**
	 * <p>
	 * getChildExternalAppId.
	 * </p>
	 * 
	 * @return a String representing the external application id of the child
	 */
	public final String getChildExternalAppId() {
		return childExternalAppId;
	}

	/**
	 * Returns true only on the first call after focus was lost, because it sets the focus-gained
	 * flag itself. Callers must not call it just to query the state.
	 */
	public final boolean needToActivate() {
		boolean isToActivate = false;

		if (currentXsiResponse != null
				&& currentXsiResponse.xsiDispObject != null) {
			if (!currentXsiResponse.xsiDispObject.getAppFocusGained()) {
				currentXsiResponse.xsiDispObject.setAppFocusGained(true);
				isToActivate = true;
			}
		}

		return isToActivate;
	}

	/**
	 * <p>
	 * processKeyDownEvent.
	 * </p>
	 * 
	 * @param key
	 *            a {@link cip.app.KeypadKey} object.
	 */
	protected void processKeyDownEvent(KeypadKey key) {
		// The response sees keys only when it has a display object. Unhandled keys reach the view
		// unless this model is the current input watcher, which receives them through input
		// instead. The view gets action 2 for key down.
		boolean handledByApp = false;
		if (currentXsiResponse != null
				&& currentXsiResponse.xsiDispObject != null) {
			handledByApp = currentXsiResponse.processKeyDownEvent(key);
		}

		SLInputProxy iProxy = SLInputProxy.getInstance(getApplicationProxy()
				.getAppName());

		/* Update the key to the listener if not handled by the Application */
		if (!handledByApp && (!iProxy.isEditing() || iProxy.getInputWatcher() != this)) {
			super.processKeyByView(key, 2);
		}
	}

	/**
	 * <p>
	 * processKeyUpEvent.
	 * </p>
	 * 
	 * @param key
	 *            a {@link cip.app.KeypadKey} object.
	 */
	protected void processKeyUpEvent(KeypadKey key) {
		// Same routing as processKeyDownEvent, with action 4 for key up.
		boolean handledByApp = false;
		if (currentXsiResponse != null
				&& currentXsiResponse.xsiDispObject != null) {
			handledByApp = currentXsiResponse.processKeyUpEvent(key);
		}

		SLInputProxy iProxy = SLInputProxy.getInstance(getApplicationProxy()
				.getAppName());

		/* Update the key to the listener if not handled by the Application */
		if (!handledByApp && (!iProxy.isEditing() || iProxy.getInputWatcher() != this)) {
			super.processKeyByView(key, 4);
		}

	}

	/**
	 * <p>
	 * invokeTouchFeature.
	 * </p>
	 * 
	 * @param aFeature
	 *            a {@link cip.app.TouchFeature} object.
	 * @param action
	 *            a int.
	 */
	protected void invokeTouchFeature(TouchFeature aFeature, int action) {

		// Target 1 selects the touched row. For widget type 4 on a directory, it opens an EditDial
		// child with the row's data as the number; other widgets run the default action. Target 5
		// shows the event prompt as an error toast.
		switch (aFeature.getTouchEvent().getTarget()) {
		case 1:
			setSelectedIndex(aFeature.getTouchEvent().getIndex());
			if (aFeature.getTouchEvent().getWidgetType() == 4) {
				if (currentXsiResponse != null
						&& currentXsiResponse instanceof XsiDirectoryResponse) {
					String phoneNumber = (String) ((ListItemModel) getSelectedEntry()).getData();
					ComponentFeature decorator = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
					decorator.setTitle(PhraseTags.getPhraseText(3996));

					EditDialModel model = new EditDialModel(decorator, phoneNumber, true);
					EditDialFullDisplay view = new EditDialFullDisplay("");

					new SLComponentView(model, view);
					addChild(model);
					openChild(model.getName());
				}
			} else 
				performDefaultAction();
			break;

		case 5:
			String errorPrompt = aFeature.getTouchEvent().getPrompt(); 
			// The "StringLengthOver" code is replaced by a localized phrase; any other prompt is
			// shown as given.
			if (errorPrompt.equals("StringLengthOver"))
				errorPrompt = PhraseTags.getPhraseText(8232);
			
			displayErrorToast(errorPrompt);
			break;
		default:
			super.invokeTouchFeature(aFeature, action);
		}
	}

	/**
	 * 
	 * <p>
	 * clearCallHistory.
	 * </p>
	 * 
	 * @param type
	 *            a {@link java.lang.String} object.
	 */
	protected void clearCallHistory(String type) {
		try {
			// Only these four names are cleared; anything else is logged and left alone.
			if (type.equals("Application:Cisco/MissedCalls"))
				((CallHistoryProperty) SystemManager.getPropertyManager()
						.getProperty("device.calls.missed")).clear();

			else if (type.equals("Application:Cisco/PlacedCalls"))
				((CallHistoryProperty) SystemManager.getPropertyManager()
						.getProperty("device.calls.placed")).clear();

			else if (type.equals("Application:Cisco/ReceivedCalls"))
				((CallHistoryProperty) SystemManager.getPropertyManager()
						.getProperty("device.calls.received")).clear();

			else if (type.equals("Application:Cisco/IntercomCalls"))
				((CallHistoryProperty) SystemManager.getPropertyManager()
						.getProperty("device.calls.intercom")).clear();

			else
				warn("XsiModel::clearCallHistory", "Cannot Clear CallHistory for Name:"
								+ type + ")\n");
		} catch (PropertyException pe) {
			// Property failures are swallowed and traced only at debug level.
			if (TraceDefaults.checkLevel(Level.DEBUG))
				exception(pe);
		}
	}

	/**
	 * 
	 * <p>
	 * isCallHistoryItem.
	 * </p>
	 * 
	 * @param name
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	protected boolean isCallHistoryItem(String name) {
		if (name.startsWith("Application:")) {
			// Intercom history counts only on devices that support intercom.
			if (name.equals("Application:Cisco/MissedCalls")
					|| name.equals("Application:Cisco/ReceivedCalls")
					|| name.equals("Application:Cisco/PlacedCalls")
					|| (name.equals("Application:Cisco/IntercomCalls") && DeviceLines
							.supportsIntercom()))
				return true;
		}

		return false;
	}

	protected void setClearSoftKey() {
	}

	protected void resetClearSoftKey() {
	}

	protected void preSetList(List menuList) {
	}

	/**
	 * <p>
	 * xmlPushed.
	 * </p>
	 * 
	 * @param doc
	 *            a {@link cip.xml.XmlDocument} object.
	 */
	public void xmlPushed(XmlDocument doc) {
		if (currentXsiResponse != null) {
			currentXsiResponse.activate(doc);
		}
	}

	/**
	 * <p>
	 * performDefaultAction.
	 * </p>
	 */
	public void performDefaultAction() {
		// A menu response activates the selected row, entering input first for an input item.
		// Other responses look for an Update soft key and, if present, invoke a new UPDATE
		// feature.
		if (currentXsiResponse instanceof MenuIF) {

			int currentSelectedIndex = getSelectedIndex();

			if (getList().get().size() == 0 || currentSelectedIndex == -1)
				return;

			Object obj = getListItem(currentSelectedIndex);
			if (obj != null && obj instanceof InputItemModel) {
				InputItemModel modelItem = (InputItemModel) obj;
				SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy()
						.getAppName());
				// The saved input mode is applied only after the proxy has entered input mode, so
				// the switch affects this edit.
				inputProxy.enterInputMode(modelItem, this, getApplicationProxy());

				// Set the input mode according to the previous action.
				// Do this after we get inputProxy
				if (DeviceLocaleCapabilities.supportsCHSInput()
						&& (modelItem.getInputMode() == KateProperty.KATE_ALPHA || modelItem
								.getInputMode() == KateProperty.KATE_PINYIN)
						&& !modelItem.isPassword()) {

					inputProxy.switchInputMode(currentInputMode);
				}
			}

			((MenuIF) currentXsiResponse).activate(currentSelectedIndex);
		} else {
			Feature currentDynamicFeatures[] = getDynamicFeatures();

			int updateIndex = -1;
			String label = "";

			for (int i = 0; i < currentDynamicFeatures.length; i++) {
				Feature feat = currentDynamicFeatures[i];

				if (feat != null) {
					if (feat.getData() instanceof XmlSoftKeyElement) {
						String str = ((XmlSoftKeyElement) feat.getData())
								.getUrl();

						if (str.startsWith("SoftKey:")) {
							label = str.substring("SoftKey:".length(), str
									.length());

							if (label.equals("Update")) {
								updateIndex = i;
								break;
							}
						}
					} else {
						if (feat.getData() == Features.UPDATE) {
							updateIndex = i;
							break;
						}
					}
				}
			}

			if (updateIndex != -1) {
				// A fresh application UPDATE feature is sent rather than the one found in the soft
				// key array.
				currentXsiResponse.featureInvoked(Features
						.createApplicationFeature(Features.UPDATE),
						0);
			}
		}

	}

	/**
	 * Falls back to the response's mode info items when the model list is missing or empty.
	 * Returns null when there is no response either.
	 */
	public List getListItems() {
		if (theList == null || theList.get() == null || theList.get().size() <= 0)
			if (currentXsiResponse != null)
				return currentXsiResponse.getModeInfoItemsList();
			else
				return null;

		return theList.get();

	}

	private void updateItems() {
		// A timer tick may arrive before a view exists.
		if (getView() == null)
			return;

		updateListItems(0, getSize());
	}

	public void updateList() {
		if (this.currentXsiResponse != null
				&& this.currentXsiResponse instanceof XsiDirectoryResponse) {
			// While the BLF timer is running, refreshes are left to it.
			if (updateListTimer == null || updateListTimer.getIsRunning() == false) {
				updateItems();
			}
		}
	}

	public void enableBlf(boolean blfEnable) {
		if (this.currentXsiResponse != null
				&& this.currentXsiResponse instanceof XsiDirectoryResponse) {
			// Every row of a directory response is assumed to be a BLFListItemModel.
			for (int i = 0; i < getSize(); ++i) {
				BLFListItemModel listItem = (BLFListItemModel) getListItem(i);
				listItem.setBlfEnabled(blfEnable);
			}

			if (blfEnable) {
				addSubscriptions();
			} else {
				// Disabling removes subscriptions with true; pause and teardown pass false.
				blfSubscribeProxy.removeSubscriptions(true);
			}
		}
	}

	private void addSubscriptions() {
		if (blfSubscribeProxy != null && blfSubscribeProxy.isBlfEnabled()) {
			// An empty list starts no timer and subscribes nothing.
			if (getSize() == 0)
				return; // no items

			startUpdateListTimer();

			// A RuntimeException partway through stops the remaining subscriptions and is only
			// logged.
			try {
				for (int i = 0; i < getSize(); ++i) {
					BLFListItemModel listItem = (BLFListItemModel) getListItem(i);
					blfSubscribeProxy.subscribeItem(listItem);
				}
			} catch (RuntimeException e) {
				error("?",
						"addSubscriptions    transaction Id unavailable");
			}
		}
	}

	private void startUpdateListTimer() {

		// The first call creates the timer; later calls refresh at once and rearm it for a single
		// tick. disposeBLF sets the field to null, so either null or NULL_TIMER means no timer
		// yet.
		if (updateListTimer == null || updateListTimer == Timer.NULL_TIMER) {
			updateListTimer = new Timer(timerProxy, UPDATE_LIST_TIMER_INTEVAL,
					UPDATE_LIST_TIMER_REPEAT_COUNT, UPDATE_BLF_LIST_TIMER);
		} else {
			updateItems();
			updateListTimer.setInterval(UPDATE_LIST_TIMER_INTEVAL, 1);
		}
	}

	/**
	 * <p>
	 * displayErrorToast.
	 * </p>
	 * 
	 * @param errorPrompt
	 *            a {@link java.lang.String} object.
	 */
	protected void displayErrorToast(String errorPrompt) {
		// Toast shown for 1000 as the duration argument to SLNotification.
		SLNotification notif = new SLNotification(1,
				
				1000, errorPrompt,
				"", 2,
				3);

		INotifier service = (INotifier) SystemManager.getService(INotifier.class)
			.getInterface(INotifier.class);

		service.startToastNotification(notif);

	}

	protected boolean isVFAnnouncementSupported() {
		return false;
	}


	/**
	 * 
	 * <p>
	 * debug.
	 * </p>
	 * 
	 * @param methodName
	 *            a {@link java.lang.String} object.
	 * @param msg
	 *            a {@link java.lang.String} object.
	 */
	private void debug(String methodName, String msg) {
		TraceDefaults.debug(getClass().getName(), methodName, msg);
	}

	/**
	 * 
	 * <p>
	 * notice.
	 * </p>
	 * 
	 * @param methodName
	 *            a {@link java.lang.String} object.
	 * @param msg
	 *            a {@link java.lang.String} object.
	 */
	private void notice(String methodName, String msg) {
		TraceDefaults.notice(getClass().getName(), methodName, msg);
	}

	/**
	 * 
	 * <p>
	 * warn.
	 * </p>
	 * 
	 * @param methodName
	 *            a {@link java.lang.String} object.
	 * @param msg
	 *            a {@link java.lang.String} object.
	 */
	private void warn(String methodName, String msg) {
		TraceDefaults.warn(getClass().getName(), methodName, msg);
	}

	/**
	 * 
	 * <p>
	 * error.
	 * </p>
	 * 
	 * @param methodName
	 *            a {@link java.lang.String} object.
	 * @param msg
	 *            a {@link java.lang.String} object.
	 */
	private void error(String methodName, String msg) {
		TraceDefaults.error(getClass().getName(), methodName, msg);
	}

	/**
	 * 
	 * <p>
	 * exception.
	 * </p>
	 * 
	 * @param e
	 *            a {@link java.lang.Throwable} object.
	 */
	private void exception(Throwable e) {
		TraceDefaults.exception(e);
	}

	/**
	 * Narrow handle given to the XsiResponse. Every call is routed back to this model, and some
	 * are gated by the allow* hooks.
	 */
	final class ComponentProxy {

		SLTaskModel.ApplicationProxy getApplicationProxy() {
			return XsiModel.this.getApplicationProxy();
		}

		void setData(Object d) {
			XsiModel.this.setData(d);
		}

		InterfaceProxy subscribe(MessageFamily iface, MessageSink dispatcher) {
			return XsiModel.this.getApplicationProxy().subscribe(iface, dispatcher);
		}

		void unsubscribe(InterfaceProxy ip) {
			XsiModel.this.getApplicationProxy().unsubscribe(ip);
		}


		/**
		 * <p>
		 * startNotificationNoTimeout.
		 * </p>
		 * 
		 * @param text
		 *            a {@link java.lang.String} object.
		 */
		void startNotificationNoTimeout(String text, int id) {
			// Notification calls only set the prompt; their id and timeout arguments are ignored.
			setPrompt(text);
		}

		/**
		 * <p>
		 * startNotification.
		 * </p>
		 * 
		 * @param txt
		 *            a {@link java.lang.String} object.
		 * @param id
		 *            a int.
		 * @param timeOut
		 *            a int.
		 */
		void startNotification(String txt, int id, int timeOut) {
			setPrompt(txt);
		}

		/**
		 * <p>
		 * startNotification.
		 * </p>
		 * 
		 * @param text
		 *            a {@link java.lang.String} object.
		 * @param id
		 *            a int.
		 * @param prompt
		 *            a int.
		 * @param timeout
		 *            a int.
		 */
		void startNotification(String text, int id, int prompt, int timeout) {
			setPrompt(text);
		}

		/**
		 * <p>
		 * startNotificationNoTimeout.
		 * </p>
		 * 
		 * @param txt
		 *            a {@link java.lang.String} object.
		 * @param id
		 *            a int.
		 * @param timeOut
		 *            a int.
		 */
		void startNotificationNoTimeout(String txt, int id, int timeOut) {
			setPrompt(txt);
		}

		/**
		 * <p>
		 * stopNotification.
		 * </p>
		 * 
		 * @param id
		 *            a int.
		 */
		void stopNotification(int id) {
			// Any stop clears the prompt, whatever the id.
			setPrompt("");
		}

		/**
		 * <p>
		 * setDynamicFeatures. Sets the dynamic features if new features are
		 * allowed.
		 * </p>
		 * 
		 * @param aFset
		 *            an array of {@link cip.app.Feature} objects.
		 */
		void setDynamicFeatures(Feature aFset[]) {
			// Dropped silently when allowNewFeatures is false.
			if (allowNewFeatures()) {
				XsiModel.this.setXsiDynamicFeatures(aFset);
			}
		}

		/**
		 * <p>
		 * getDynamicFeatures.
		 * </p>
		 * 
		 * @return current dynamic features.
		 */
		Feature[] getDynamicFeatures() {
			return XsiModel.this.getDynamicFeatures();
		}

		/**
		 * <p>
		 * setAlternateFeatures.
		 * </p>
		 * 
		 * @param aFset
		 *            an array of {@link cip.app.Feature} objects.
		 */
		void setAlternateFeatures(Feature aFset[]) {
			XsiModel.this.setAlternateFeatures(aFset);
		}

		/**
		 * <p>
		 * setSelectedIndex.
		 * </p>
		 * 
		 * @param index
		 *            a int.
		 */
		void setSelectedIndex(int index) {
			XsiModel.this.setSelectedIndex(index);
		}

		/**
		 * <p>
		 * getSelectedIndex.
		 * </p>
		 * 
		 * @return current value of selected index.
		 */
		int getSelectedIndex() {
			return XsiModel.this.getSelectedIndex();
		}

		/**
		 * <p>
		 * clearAlternateFeatures.
		 * </p>
		 */
		void clearAlternateFeatures() {
			XsiModel.this.clearAlternateFeatures();
		}

		/**
		 * <p>
		 * setPrompt.
		 * </p>
		 * 
		 * @param text
		 *            a {@link java.lang.String} object.
		 */
		void setPrompt(String text) {
			// Dropped silently when allowNewStatus is false; setStatus below bypasses this check.
			if (allowNewStatus()) {
				XsiModel.this.setPrompt(text, true);
			}
		}

		/**
		 * <p>
		 * setLockState.
		 * </p>
		 * 
		 * @param locked
		 *            a boolean.
		 */
		void setLockState(boolean locked) {
			XsiModel.this.setLockState(locked);
		}

		/**
		 * <p>
		 * setTitle.
		 * </p>
		 * 
		 * @param text
		 *            a {@link java.lang.String} object.
		 */
		void setTitle(String text) {
			XsiModel.this.setTitle(text, true);
		}

		/**
		 * <p>
		 * sendUpdateEvent.
		 * </p>
		 */
		void sendUpdateEvent() {
			XsiModel.this.notifyUpdateToView();
		}

		/**
		 * <p>
		 * addChildren.
		 * </p>
		 * 
		 * @param children
		 *            an array of {@link SLComponentModel} objects.
		 */
		void addChildren(SLComponentModel[] children) {
			XsiModel.this.addChildren(children);
		}

		/**
		 * <p>
		 * addChild.
		 * </p>
		 * 
		 * @param child
		 *            a {@link SLComponentModel} object.
		 */
		void addChild(SLComponentModel child) {
			XsiModel.this.addChild(child);
			// The coordinator tracks child count, matching the removeChild call in childRemoved.
			coordinator.addChild();
		}

		/**
		 * <p>
		 * sendRemoveMeEvent.
		 * </p>
		 */
		void sendRemoveMeEvent() {
			removeMe();
		}

		/**
		 * <p>
		 * sendEvent.
		 * </p>
		 * 
		 * @param event
		 *            a {@link java.lang.String} object.
		 */
		void sendEvent(String event) {
		}

		/**
		 * <p>
		 * sendEvent.
		 * </p>
		 * 
		 * @param event
		 *            a {@link java.lang.String} object.
		 * @param data
		 *            a {@link java.lang.Object} object.
		 */
		void sendEvent(String event, Object data) {
		}

		/**
		 * <p>
		 * sendParentEvent.
		 * </p>
		 * 
		 * @param event
		 *            a {@link java.lang.String} object.
		 * @param data
		 *            a {@link java.lang.Object} object.
		 */
		void sendParentEvent(String event, Object data) {
		}

		/**
		 * <p>
		 * sendParentEvent.
		 * </p>
		 * 
		 * @param event
		 *            a {@link java.lang.String} object.
		 */
		void sendParentEvent(String event) {
		}

		/**
		 * <p>
		 * getLabel.
		 * </p>
		 * 
		 * @return current value of label.
		 */
		String getLabel() {
			return XsiModel.this.getLabel();
		}

		/**
		 * <p>
		 * getSelectedEntry.
		 * </p>
		 * 
		 * @return current value of selected entry.
		 */
		ListItemModel getSelectedEntry() {
			return (ListItemModel) XsiModel.this.getSelectedEntry();
		}

		/**
		 * <p>
		 * getListItem.
		 * </p>
		 * 
		 * @param index
		 *            a int.
		 * 
		 * @return the list item at the given index.
		 */
		ListItemModel getListItem(int index) {
			return (ListItemModel) XsiModel.this.getListItem(index);
		}

		/**
		 * <p>
		 * updateListItem.
		 * </p>
		 * 
		 * @param index
		 *            a int.
		 */
		void updateListItem(int index) {
			XsiModel.this.updateListItem(index);
		}

		/**
		 * <p>
		 * getHighlitedName.
		 * </p>
		 * 
		 * @return current value of highlited name.
		 */
		String getHighlitedName() {
			return "";
		}

		/**
		 * <p>
		 * setList.
		 * </p>
		 * 
		 * @param theList
		 *            a {@link cip.util.List} object.
		 * @param replace
		 *            a boolean.
		 */
		void setList(List theList, boolean replace) {
			XsiModel.this.setList(theList, replace);
		}

		/**
		 * <p>
		 * getList.
		 * </p>
		 * 
		 * @return current value of list.
		 */
		ListValue getList() {
			return XsiModel.this.getList();
		}

		/**
		 * <p>
		 * clearList.
		 * </p>
		 */
		void clearList() {
			XsiModel.this.removeAllElements();
			// Unlike removeAllList, this also sends view event 9.
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}

		/**
		 * <p>
		 * removeAllList.
		 * </p>
		 */
		void removeAllList() {
			XsiModel.this.removeAllElements();
		}

		/**
		 * <p>
		 * getMenuObject.
		 * </p>
		 * 
		 * @param name
		 *            a {@link java.lang.String} object.
		 * @return current value of menu object.
		 */
		Object getMenuObject(String name) {
			return XsiModel.this.getListItem(name);
		}

		/**
		 * <p>
		 * getMenuItem.
		 * </p>
		 * 
		 * @param name
		 *            a {@link java.lang.String} object.
		 * @return current value of menu item.
		 */
		ListItemModel getMenuItem(String name) {
			return XsiModel.this.getMenuItem(name);
		}

		/**
		 * 
		 * <p>
		 * getCurrentXsiResponse.
		 * </p>
		 * 
		 * @return current value of current response.
		 */
		XsiResponse getCurrentXsiResponse() {
			return currentXsiResponse;
		}

		/**
		 * 
		 * <p>
		 * getFeature.
		 * </p>
		 * 
		 * @return current value of feature.
		 */
		Feature getFeature() {
			return null;
		}

		/**
		 * 
		 * <p>
		 * retainFocus.
		 * </p>
		 * 
		 * @return current value of retain focus.
		 */
		boolean retainFocus() {
			return XsiModel.this.retainFocus();
		}

		/**
		 * 
		 * <p>
		 * allowReplacement.
		 * </p>
		 * 
		 * @return current value of allow replacement.
		 */
		boolean allowReplacement() {
			return XsiModel.this.allowReplacement();
		}

		void uriFired(String uri, PendingElement elem) {
			XsiModel.this.uriFired(uri, elem);
		}

		/**
		 * Direct close the old display
		 */
		protected void closeOldDisplayDirectly() {
			// Assumes the view's full display is an XsiFullDisplay.
			XsiFullDisplay oldDisplay = (XsiFullDisplay) getView().getFullDisplay();
			oldDisplay.setCloseDirectly("true");
			oldDisplay.dispose(true);
			oldDisplay = null;
		}

		// switches the full display when the response type changes
		void setCurrentXsiResponse(XsiResponse theResponse) {

			// The full display is swapped only when the response type changes, and before the
			// field is reassigned. The lock state is then reapplied to the new display.
			if (currentXsiResponse != null && 
				currentXsiResponse.getResponseType() != theResponse .getResponseType()) {

				SLFullDisplay newView = FullDisplayFactory.createFullDisplay(
						theResponse, XsiModel.this, getApplicationProxy());
				((XsiComponentView)getView()).setFullDisplay(newView);
				setLockState(lockProperty.getValue());
			}
			
			XsiResponse oldResponse = currentXsiResponse;
			currentXsiResponse = theResponse;
			// Runs after the assignment so the BLF state follows the new response.
			reevaluateXsiResponse(oldResponse);
		}

		boolean isOpened() {
			return XsiModel.this.opened;
		}

		boolean displayErrors() {
			return XsiModel.this.displayErrors();
		}

		boolean isValidResponseType(int type) {
			return XsiModel.this.isValidResponseType(type);
		}

		boolean allowExpiration() {
			return XsiModel.this.allowExpiration();
		}

		void openChild(String name) {
			XsiModel.this.openChild(name);
		}

		void openMe() {
			XsiModel.this.openMe();
		}

		void deferFeature(Feature feature, int action) {
			XsiModel.this.deferFeature(feature, action);
		}

		void backspace() {
			XsiModel.this.backspace();
		}

		void onProcessResponse() {
			XsiModel.this.onProcessResponse();
		}

		String getName() {
			return XsiModel.this.getName();
		}

		public void deactivatedHandler() {
			if (currentXsiResponse != null)
				coordinator.deactivatedHandler(XsiModel.this);
		}

		public void activatedHandler() {
			// needToActivate is evaluated only when a response exists, so its focus flag changes
			// only then.
			if (currentXsiResponse != null && needToActivate()) {
				coordinator.activatedHandler(XsiModel.this);
			}
		}

		public void oldReplacementHandler() {
			if (currentXsiResponse != null) {
				coordinator.oldReplacementHandler(XsiModel.this);
			}
		}

		public void newReplacementHandler() {
			if (currentXsiResponse != null) {
				coordinator.newReplacementHandler(XsiModel.this);
			}
		}

		public void startKeyEvents() {
			XsiModel.this.startKeyEvents();
		}

		public void stopKeyEvents() {
			XsiModel.this.stopKeyEvents();
		}

		/**
		 * Unlike setPrompt, this ignores allowNewStatus.
		 */
		void setStatus(String str) {
			XsiModel.this.setPrompt(str, true);
		}

		void startThrobber() {
			XsiModel.this.startThrobber();
		}

		/**
		 * Stop Throbber
		 * 
		 */
		void stopThrobber() {
			XsiModel.this.stopThrobber();
		}

		/**
		 * Notify updates to the view using the componentEvent enumeration.
		 */
		public void notifyUpdateToView(int eventType) {
			XsiModel.this.notifyUpdateToView(eventType);
		}

		void add(Object x) {
			// Appends straight to the list value without a view notification.
			XsiModel.this.getList().addLast(x);
		}

		void setImages(Vector theImageList) {
			XsiModel.this.setImages(theImageList);
		}

		void notifyResponseDispose(XsiResponse disposingResponse) {
			XsiModel.this.notifyResponseDispose(disposingResponse);
		}

		void requestEditForSelectedListItem() {
			XsiModel.this.requestEditForSelectedListItem();
		}

		/**
		 * <p>
		 * setCornerKey.
		 * </p>
		 * 
		 * @param cornerKey
		 *            a CornerKeyModel.
		 */
		void setCornerKey(CornerKeyModel cornerKey) {
			XsiModel.this.setCornerKey(cornerKey);
		}

		/**
		 * <p>
		 * setPageInfo.
		 * </p>
		 * 
		 * @param pageInfo
		 *            the PageInfo.
		 */
		void setPageInfo(PageInfo pageInfo) {
			XsiModel.this.setPageInfo(pageInfo);
		}

	}

}
