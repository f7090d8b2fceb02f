/*
 * Runs the call history application inside the SL application framework. onPreload creates the
 * boolean call history properties that myAppLoad later fetches, so it must run first. myAppLoad
 * then subscribes a property listener, a call history service listener and two URI entries through
 * queue proxies, and computes provisioning. The provisioning scan of phone services decides which
 * call lists are provisioned, whether the app may open and whether the Recents softkey is enabled.
 * featureInvoked and the AllLines URI build the top model and raise the app, replaying per-line
 * missed call and voicemail counts kept in static arrays. myAppUnload removes these registrations.
 */
package cip.callhist;

import cip.app.AppSoftkeyFeature;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.callagent.CallHistoryProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.SystemManager;

import java.util.Iterator;
import java.util.Vector;

public class CallHistory extends SLApplication implements IPropertyListener, ICallHistoryListener, IUriListener {
	/**
	 * Model shown as the overview's top component; null until createTopModel runs, so counts that
	 * arrive earlier are only stored in the static arrays.
	 */
	SLComponentModel topModel = null;

	/**
	 * Returned by getApplicationFeature; its constructor arguments are fixed here.
	 */
	private SLApplicationFeature feature = new SLApplicationFeature("Cisco/CallHistory", 2, true, 0, null, 0);

	/**
	 * The three proxies are created in myAppLoad through the queue manager, so callbacks arrive
	 * through this app's queue; myAppUnload removes each one.
	 */
	private IPropertyListener.Proxy propertyListenerProxy;
	private ICallHistory iCallHistory;
	private ICallHistoryListener.Proxy callHistoryListenerProxy;
	private IUriListener.Proxy uriListenerProxy;
	private UriRegistryEntry callHistoryUri;
	private UriRegistryEntry allLinesCallHistoryUri;
	protected boolean updateCallHistProvisioning = true;
	/**
	 * True only when the last provisioning scan found at least one of the missed, placed or
	 * received URLs; featureInvoked opens nothing while it is false.
	 */
	private boolean openCallHist = false;
	private BooleanProperty missedCallOnlyProp = null;

	private BooleanProperty missedCallsProvProp = null;
	private BooleanProperty placedCallsProvProp = null;
	private BooleanProperty receivedCallsProvProp = null;
	private int lineAtStart = 0;
	/**
	 * Set by the provisioning scan from services of type "2"; featureInvoked copies it into the
	 * missed-only filter when reason is 2.
	 */
	private boolean missedCallForMsgContxt = false;

	/**
	 * Sized max line count plus one so a line instance indexes directly; createTopModel reads from
	 * index 1. With 4 lines the length is 5 and slots 1 to 4 are used. Being static, the counts
	 * outlive each rebuilt model.
	 */
	public static int numberMissedCalls[] = new int[DeviceLines.getMaxLineCount() + 1];
	public static int numberVoiceMails[] = new int[DeviceLines.getMaxLineCount() + 1];


	/**
	 * Creates the seven call history properties before load, so the propertyExists checks in
	 * myAppLoad succeed, and registers the trace category and commands that myAppUnload
	 * unregisters; the super result is returned unchanged.
	 */
	protected final boolean onPreload() {
		boolean force = super.onPreload();

		PropertyHelper.createBooleanProperty("device.callhist.missedcallonly", false, false, true);
		PropertyHelper.createBooleanProperty("device.callhist.missedcallsprovisioned", false, false, true);
		PropertyHelper.createBooleanProperty("device.callhist.placedcallsprovisioned", false, false, true);
		PropertyHelper.createBooleanProperty("device.callhist.receivedcallsprovisioned", false, false, true);
		PropertyHelper.createBooleanProperty("device.callhist.missedcallscleared", false, false, false);
		PropertyHelper.createBooleanProperty("device.callhist.placedcallscleared", false, false, false);
		PropertyHelper.createBooleanProperty("device.callhist.receivedcallscleared", false, false, false);

		cip.dir.TraceDefaults.traceManager.registerCategory(cip.dir.TraceDefaults.category, cip.dir.TraceDefaults.listener);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.clearhistory, cip.dir.TraceDefaults.listener_clearhistory);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorysummary, cip.dir.TraceDefaults.listener_historysummary);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorydetails, cip.dir.TraceDefaults.listener_historydetail);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorygroupsummary, cip.dir.TraceDefaults.listener_groupsummary);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorygroupdetails, cip.dir.TraceDefaults.listener_groupdetails);
        cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorydialwindow, cip.dir.TraceDefaults.listener_historyDialWindow);
		
		return force;
	}

	protected boolean myAppLoad() {
		propertyListenerProxy = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
				IPropertyListener.FAMILY);
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.phoneservices");
		// to listen to the messages in Enhanced mode
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.callagent.messages.*");
		// to listen Flag Call Key Feature QED state change, if flag call concept
		// is supported
		if (DeviceOtherCapabilities.isFlagCallSupported()) {
			SystemManager.getPropertyManager().addListener(propertyListenerProxy,
					"device.settings.config.vendorconfig.markspamcall");
			// With the mark-spam setting off at load, stored spam and telemetry records are
			// discarded at once rather than waiting for a property change.
			if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.markspamcall")).getValue()) {// clear spam call history
				// if feature is disabled
				clearSpamRecords();
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "myAppLoad", "Mark spam QED Disabled, clear spam records");
			}
		}
		callHistoryListenerProxy = (ICallHistoryListener.Proxy) getQueueManager().createProxy(new ICallHistoryListener.Dispatcher(this),
				ICallHistoryListener.FAMILY);
		// The service proxy registered here delivers missedCallUpdate calls, which update
		// numberMissedCalls.
		iCallHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
		iCallHistory.addCallHistoryListener(callHistoryListenerProxy);

		uriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
		callHistoryUri = new UriRegistryEntry(uriListenerProxy, "Init:CallHistory");
		allLinesCallHistoryUri = new UriRegistryEntry(uriListenerProxy, "AllLines:CallHistory", false);

		// Each property is fetched only if it exists; otherwise the field stays null.
		if (SystemManager.getPropertyManager().propertyExists("device.callhist.missedcallonly")) {
			missedCallOnlyProp = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly"));
		}

		if (SystemManager.getPropertyManager().propertyExists("device.callhist.missedcallsprovisioned")) {
			missedCallsProvProp = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.missedcallsprovisioned"));
		}

		if (SystemManager.getPropertyManager().propertyExists("device.callhist.placedcallsprovisioned")) {
			placedCallsProvProp = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.placedcallsprovisioned"));
		}

		if (SystemManager.getPropertyManager().propertyExists("device.callhist.receivedcallsprovisioned")) {
			receivedCallsProvProp = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallsprovisioned"));
		}

		// Runs once at load; propertyChanged reruns it whenever the phone services property
		// changes.
		updateCallHistoryProvisioning();

		return true;
	}


	private void createTopModel(boolean allLines) {
		if (true) {
			topModel = CallHistoryModel.getInstance();
			//provide the initial line so that only that line is displayed, if
			// any.
			((CallHistoryModel) topModel).setLineAtStart(lineAtStart);
			new SLComponentView(topModel, new CallHistoryFullDisplay(""));

			for (int i = 1; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
				if (numberMissedCalls[i] > 0) {
					((CallHistoryModel) topModel).missedCallUpdate(i, numberMissedCalls[i]);
				}
				if (numberVoiceMails[i] > 0) {
					((CallHistoryModel) topModel).voiceMailsUpdate(i, numberVoiceMails[i]);
				}
			}
		} else {
			topModel = new CallHistoryLineModel();
			//provide the initial line so that only that line is displayed, if
			// any.
			((CallHistoryModel) topModel).setLineAtStart(lineAtStart);
			new SLComponentView(topModel, new SLFullDisplay(""));

			for (int i = 1; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
				if (numberMissedCalls[i] > 0) {
					((CallHistoryLineModel) topModel).missedCallUpdate(i, numberMissedCalls[i]);
				}
				if (numberVoiceMails[i] > 0) {
					((CallHistoryLineModel) topModel).voiceMailsUpdate(i, numberVoiceMails[i]);
				}
			}
		}

		// Later calls keep the existing overview container and only replace topModel.
		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this, topModel);
			SLFullDisplay full = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel) theTaskContainer, full);
			overviewModel = (OverviewModel) theTaskContainer;
			theTaskContainer.initialize();
		}
	}

	/**
	 * Undoes the registrations made in onPreload and myAppLoad, including the markspamcall
	 * listener under the same capability check, and drops the cached properties.
	 */
	protected void myAppUnload() {
		getQueueManager().removeProxy(propertyListenerProxy);
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.phoneservices");
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.callagent.messages.*");
		if (DeviceOtherCapabilities.isFlagCallSupported()) {
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy,
					"device.settings.config.vendorconfig.markspamcall");
		}

		getQueueManager().removeProxy(callHistoryListenerProxy);
		iCallHistory.removeCallHistoryListener(callHistoryListenerProxy);

		callHistoryUri.dispose();
		allLinesCallHistoryUri.dispose();

		getQueueManager().removeProxy(uriListenerProxy);
		cip.dir.TraceDefaults.traceManager.unregisterCategory(cip.dir.TraceDefaults.category);
		cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.clearhistory);
		cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorysummary);
		cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorydetails);
		cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorygroupsummary);
		cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorygroupdetails);
		cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorydialwindow);

		this.missedCallOnlyProp = null;
		this.missedCallsProvProp = null;
		this.placedCallsProvProp = null;
		this.receivedCallsProvProp = null;

	}

	/**
	 * True only for the exact MissedCalls URL; a null URL or any other URL gives false.
	 */
	private static boolean isMissedCallHistoryItem(XmlServiceObject serviceObject) {
		String url = serviceObject.getUrl();
		boolean found = false;

		if (url != null) {
			if (url.startsWith("Application:")) {
				if (url.equals("Application:Cisco/MissedCalls")) {
					found = true;
				}
			}
		}

		return found;
	}

	private static boolean isPlacedCallHistoryItem(XmlServiceObject serviceObject) {
		String url = serviceObject.getUrl();
		boolean found = false;

		if (url != null) {
			if (url.startsWith("Application:")) {
				if (url.equals("Application:Cisco/PlacedCalls")) {
					found = true;
				}
			}
		}

		return found;
	}

	private static boolean isReceivedCallHistoryItem(XmlServiceObject serviceObject) {
		String url = serviceObject.getUrl();
		boolean found = false;

		if (url != null) {
			if (url.startsWith("Application:")) {
				if (url.equals("Application:Cisco/ReceivedCalls")) {
					found = true;
				}
			}
		}

		return found;
	}

	/**
	 * Latches each provisioned flag once any service matches its URL, then writes the three
	 * properties, sets openCallHist and enables the Recents softkey only when the softkey setting
	 * and provisioning are both true. With no phone services property, or provisioning type "1",
	 * all flags stay false and the softkey is disabled.
	 */
	private void updateCallHistoryProvisioning() {
		XmlServicesObject services;
		XmlServiceObject service;
		boolean callHistorySeviceProvisioned = false;
		boolean callHistoryMissedSeviceProvisioned = false;
		boolean callHistoryPlacedSeviceProvisioned = false;
		boolean callHistoryReceivedSeviceProvisioned = false;
		boolean showRecentQED = false;

		services = null;
		service = null;

		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
			services = (XmlServicesObject) ((XmlProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.phoneservices")).getParsedItem();
		}

		if ((services != null) && !services.getProvisioningType().equals("1")) {
			Iterator i = services.getServiceIter();
			while (i.hasNext()) {
				service = (XmlServiceObject) i.next();

				String type = service.getServiceType();

				if (!callHistoryMissedSeviceProvisioned) {
					callHistoryMissedSeviceProvisioned = isMissedCallHistoryItem(service);
				}

				if (!callHistoryPlacedSeviceProvisioned) {
					callHistoryPlacedSeviceProvisioned = isPlacedCallHistoryItem(service);
				}

				if (!callHistoryReceivedSeviceProvisioned) {
					callHistoryReceivedSeviceProvisioned = isReceivedCallHistoryItem(service);
				}

				// Only services of type "2" change missedCallForMsgContxt, and the last matching
				// one in iteration order wins: missed then placed gives false. The field is not
				// reset per scan, so it keeps its value when no such service exists.
				if (type.equals("2")) {
					// Enahnced mode device message context will generate
					// missedCalls update.
					if (isMissedCallHistoryItem(service)) {
						missedCallForMsgContxt = true;
					}
					if (isPlacedCallHistoryItem(service) || isReceivedCallHistoryItem(service)) {
						missedCallForMsgContxt = false;
					}
				}
			}

			callHistorySeviceProvisioned = callHistoryMissedSeviceProvisioned || callHistoryPlacedSeviceProvisioned
					|| callHistoryReceivedSeviceProvisioned;

		}

		// Written on every scan, even when no services were examined.
		missedCallsProvProp.setValue(callHistoryMissedSeviceProvisioned);
		placedCallsProvProp.setValue(callHistoryPlacedSeviceProvisioned);
		receivedCallsProvProp.setValue(callHistoryReceivedSeviceProvisioned);

		openCallHist = callHistorySeviceProvisioned;

		// Get the current QED state
		showRecentQED = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.softkey.recents"))
				.getValue();

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "updateCallHistoryProvisioning()",
					"reset RECENTS softkey feature state: showRecentQED=" + showRecentQED + " callHistorySeviceProvisioned="
							+ callHistorySeviceProvisioned);
		}

		// Make the softkey active or in-active based on the last set QED and
		// the current service provisioning state for Call History application
		AppSoftkeyFeature.RECENTS_SK_FEATURE.setEnabled(showRecentQED && callHistorySeviceProvisioned);
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "updateCallHistoryProvisioning", "");

		// Pushes stored spam numbers to the native blocked list after every scan.
		populateSpamRecords();
	}

	/**
	 * Sets the missed-calls-only filter according to the invoked call history URI.
	 */
	protected void processUriData(String uri) {
		// Any other URI leaves the filter unchanged; AllCalls counts as not missed-only.
		if (uri.equals("Application:Cisco/MissedCalls")) {
			missedCallOnlyProp.setValue(true);
		} else {
			if (uri.equals("Application:Cisco/ReceivedCalls")
					|| uri.equals("Application:Cisco/PlacedCalls")
					|| uri.equals("Application:Cisco/AllCalls")) {
				missedCallOnlyProp.setValue(false);
			}
		}
	}

	protected String getApplicationId() {
		return "Cisco/CallHistory";
	}

	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected String getResourceName() {
		return null;
	}

	/**
	 * Decides the missed-only filter in three ordered steps: the URI data, then the reason 2
	 * override from missedCallForMsgContxt, then a forced false when missed calls are not
	 * provisioned. For example, MissedCalls data with missed calls unprovisioned ends false.
	 * Nothing opens unless openCallHist is true.
	 */
	protected void featureInvoked(Feature feature, int reason) {
		String data = (String) feature.getData();

		if (data != null) {
			processUriData(data);
		}

		if (reason == 2) {
			if (missedCallForMsgContxt) {
				missedCallOnlyProp.setValue(true);
			} else {
				missedCallOnlyProp.setValue(false);
			}
		}

		if (!missedCallsProvProp.getValue()) {
			missedCallOnlyProp.setValue(false);
		}

		if (openCallHist) {
			if (isActive()) {
				// When already active, new URI data closes open child screens so the list is shown
				// again.
				if (data != null) {
					CallHistoryModel ch = CallHistoryModel.getInstance();
					ch.closeCallHistChildren();
				}
			} else {

				((SLApplicationManager) SystemManager.getApplicationManager()).closeOtherApplications(getApplicationId());

				// Non-touch devices with more than one registered line start on 0, the same value
				// the AllLines URI uses; otherwise the focused line is used.
				if (((!DeviceInputCapabilities.supportsTouch()) && (CallUi.getCallUIModel().getRegisteredLineCount() > 1))) {
					lineAtStart = 0;
				} else {
					lineAtStart = CallUi.getCallUIModel().getInFocusLine();
				}

				// Keeps lineAtStart in 0 to max line count: a focused line of -1 becomes 1 on
				// touch devices and 0 otherwise.
				if ((lineAtStart < 0) || (lineAtStart > DeviceLines.getMaxLineCount())) {
					// Invalid value generated from CallUi.getCallUIModel().getInFocusLine()
					if (DeviceInputCapabilities.supportsTouch()) {
						lineAtStart = 1;
					} else {
						lineAtStart = 0;
					}
				}

				createTopModel(false);
				setTopModel();
			}
			raise();
		}
	}

	/**
	 * Relies on overviewModel, which createTopModel sets on its first call.
	 */
	protected void setTopModel() {
		overviewModel.setTopComponent(topModel);
	}

	/**
	 * Checks to see if there is a top menu item set, if not sets the model to the raw model.
	 *
	 * @param appEnv
	 *            - app environment applied
	 */
	protected void onGotFocus(ApplicationEnvironment appEnv) {
		if (!overviewModel.hasTopMenuItemSet()) {
			setTopModel();
		}
		super.onGotFocus(appEnv);
	}

	protected void setHelpIds() {
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}

	/**
	 * Handles three property groups: phone services rerun provisioning, message properties update
	 * voicemail counts, and turning markspamcall off clears spam records; turning it on does
	 * nothing here.
	 */
	public void propertyChanged(Property property) {
		if (property.getName().equals("device.settings.config.phoneservices")) {
			updateCallHistoryProvisioning();
		} else if (property.getName().startsWith("device.callagent.messages")) {
			MessageFeature messageFeature = ((MessageProperty) property).getMessageFeature();
			int instance = messageFeature.getInstance();
			int numCurrentVoiceMails = 0;
			// Only an active message feature contributes its count; any other state counts as 0.
			if (messageFeature.getState() == MessageFeature.STATE_ACTIVE.getId()) {
				numCurrentVoiceMails = messageFeature.getMessageCount();
			} else {
				numCurrentVoiceMails = 0;
			}

			// The count is stored and forwarded only when it changes, and is stored even while
			// topModel is null so createTopModel can replay it.
			if (numCurrentVoiceMails != numberVoiceMails[instance]) {
				numberVoiceMails[instance] = numCurrentVoiceMails;
				if (topModel instanceof CallHistoryLineModel) {
					((CallHistoryLineModel) topModel).voiceMailsUpdate(instance, numCurrentVoiceMails);
				} else if (topModel instanceof CallHistoryModel) {
					((CallHistoryModel) topModel).voiceMailsUpdate(instance, numCurrentVoiceMails);
				}
			}
		} else if (property.getName().equals("device.settings.config.vendorconfig.markspamcall")) {
			if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.markspamcall"))
					.getValue()) {// clear spam records
				clearSpamRecords();
			}
		}
	}

	/**
	 * Only the phone services property is handled on removal, by rerunning the provisioning scan.
	 */
	public void propertyRemoved(Property property) {
		if (property.getName().equals("device.settings.config.phoneservices")) {
			propertyChanged(property);
		}
	}

	/**
	 * Every added property goes through the same handling as a change.
	 */
	public void propertyAdded(Property property) {
		propertyChanged(property);
	}

	public void uriFired(String uriScheme, PendingElement e) {
		if (uriScheme.startsWith("Init:CallHistory")) {
			CallHistoryModel ch = CallHistoryModel.getInstance();

			if (isActive()) {
				ch.closeCallHistChildren();
			}

			if (ch != null) {
				ch.deleteAllCallRecordsAllLines();
			} else {
				CallHistoryModel.clearCallHistory();
			}
			if (DeviceOtherCapabilities.isFlagCallSupported()) {// Clear SPAM call history
				clearSpamRecords();
			}
			e.addUriResponse(uriScheme, "Success", 0);
		} else if (uriScheme.startsWith("AllLines:CallHistory")) {
			if (isActive()) {
				requestToClose(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			}
			lineAtStart = 0;
			createTopModel(true);
			setTopModel();
			raise();
		}
	}

	public void uriFired(String uriScheme, int priority, PendingElement e) {
	}

	/**
	 * Called through the service proxy; the static count is updated and the model notified only
	 * when the value changes.
	 */
	public void missedCallUpdate(int lineInstance, int missedCalls) {
		if (numberMissedCalls[lineInstance] != missedCalls) {
			numberMissedCalls[lineInstance] = missedCalls;
			if (topModel instanceof CallHistoryLineModel) {
				((CallHistoryLineModel) topModel).missedCallUpdate(lineInstance, missedCalls);
			} else if (topModel instanceof CallHistoryModel) {
				((CallHistoryModel) topModel).missedCallUpdate(lineInstance, missedCalls);
			}
		}
	}

	/*
	 * Method to check if the phone is using enhanced line support mode
	 */
	private boolean isEnhancedLineMode() {
		return ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode"))
				.getValue();
	}

	// Fetch records from spam property and pass their numbers to the native blocked number list
	public void populateSpamRecords() {
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "populateSpamRecords", "");
		Vector masterCallList = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
		CallHistoryProperty.CallHistoryItem spamCalls[] = CallHistoryProperty.getCallHistoryProperty("device.calls.spam").getCalls();
		for (int i = 0; i < spamCalls.length; i++) {
			masterCallList.addElement(spamCalls[i]);
		}

		int spamRecordsCount = masterCallList.size();
		// With no spam records nothing is sent to the native list.
		if (spamRecordsCount >= 1) {
			// Update blocked number list with spam records
			for (int i = 0; i < spamRecordsCount; ++i) {
				CallHistoryProperty.CallHistoryItem item = (CallHistoryProperty.CallHistoryItem) masterCallList.get(i);
				String origNumber = item.getCallingPartyNumber();
				String dialedNumber = item.getCalledPartyNumber();
				String DN = item.getDn();
				String blockedNumber = null;

				if (!DN.equals(origNumber)) {
					blockedNumber = origNumber;
				} else if (!DN.equals(dialedNumber)) {// Set Blocked call list only if DN is different from the one received in spam record
					blockedNumber = dialedNumber;
				}
				JniNativeMsApi.setBlockedNumber(blockedNumber);
			}
		}
	}

	// clear spam and telemetry call records if any
	private void clearSpamRecords() {
		// Called at load and on a markspamcall change when the setting is off, and on the Init URI
		// when flagging is supported.
		CallHistoryProperty.getCallHistoryProperty("device.calls.spam").clear();
		CallHistoryProperty.getCallHistoryProperty("device.calls.telem").clear();
	}
}
