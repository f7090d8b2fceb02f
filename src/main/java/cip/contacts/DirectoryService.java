/*
 * Fetches directory search results over HTTP for one owning page model and pushes them back to it.
 * startDirectoryService acquires a per-owner XsiRequestor, a timer proxy and the base users URL,
 * and stopDirectoryService releases them; sendQueryRequest needs the service to be started. Each
 * query call cancels any pending request, records the text and arms a short one-shot trigger
 * timer, so rapid typing ends in a request for the latest text when the timer fires. Parsed
 * contacts, a no-results notice and error notices all arrive at the owner's directoryUpdate as
 * lists, through the HTTP listener callbacks.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.callagent.CallAgentListProperty;
import cip.callui.DialModel;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SubSectionItemModel;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.srvc.Url;
import cip.srvc.XsiCapabilities;
import cip.srvc.XsiRequestor;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.ListValue;
import cip.util.StringUtil;
import cip.util.XsiUtils;
import cip.xml.XmlDocument;
import cip.xsi.XmlContactItemElement;
import cip.xsi.XmlContactObject;

import java.net.MalformedURLException;
import java.net.URL;

public class DirectoryService implements ITimerListener,
		IHttpClientListener {
	private MessageQueueManager theMessageQueue = null;
	private ITimerListener.Proxy timerProxy = null;
	private SLComponentModel topModel = null;
	private Timer myTimer = null;
	private XsiRequestor theRequestor = null;
	protected XmlDocument xsiDocumentObj = null;
	/**
	 * Prefix for the requestor id. It is also the name of myTimer, which timerFired ignores
	 * because it only acts on DIRECTORY_TRIGGER.
	 */
	private String serviceName = "DirectoryService_";
	private String requestorID = null;
	private boolean isServiceRunning = false;
	private String cucmUdsUrl = "";
	/**
	 * Read only by startRetryTimer, where a single retry sets myTimer's interval to 5000 ms.
	 */
	private long retryInterval = 5000;
	private int retryCount = 0;
	private String searchString = null;
	private boolean searchByNumber = false;
	/**
	 * Starts as NULL_TIMER so the first query creates a real timer; deactivated sets it to null,
	 * which also makes the next query create a fresh one.
	 */
	private Timer directoryTriggerTimer = Timer.NULL_TIMER;
	private static final String DIRECTORY_TRIGGER = "directory_trigger_search";
	private static final int DIRECTORY_TRIGGER_INTERVAL = 200;
	/**
	 * Until this time a new query uses only the rest of the current 200 ms window instead of a
	 * full one; zero means no window is open.
	 */
	private long filterUnlockTime = 0L;

	public DirectoryService(MessageQueueManager mq, String theOwner) {
		theMessageQueue = mq;
		// Each owner gets its own requestor; DirectoryMenuModel passes "DirSearchList", giving
		// "DirectoryService_DirSearchList".
		requestorID = serviceName + theOwner;
	}

	public synchronized void startDirectoryService() {
		notice("startDirectoryService", "isRunning: " + isServiceRunning);
		// If initialize fails the flag stays false, so a later start tries again.
		if (!isServiceRunning) {
			isServiceRunning = initialize();
		}
	}

	public synchronized void stopDirectoryService() {
		notice("stopDirectoryService", "isRunning: " + isServiceRunning);
		if (isServiceRunning) {
			deactivated();
		}

		// The service is marked stopped even if a release step threw inside deactivated.
		isServiceRunning = false;
	}

	private boolean initialize() {
		debug("initialize", "");

		try {
			// The requestor is initialized with the queue and this listener subscribed before any
			// request, and the timer proxy must exist before sendQueryRequest creates the trigger
			// timer.
			theRequestor = XsiRequestor.getInstance(requestorID);
			theRequestor.initialize(theMessageQueue);
			theRequestor.subscribe(this);

			timerProxy = (ITimerListener.Proxy) theMessageQueue.createProxy(
					new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
			myTimer = new Timer(timerProxy, serviceName);

			// directory url
			cucmUdsUrl = getDirectoryURL();
		} catch (Exception ex) {
			// Any failure, including the URL lookup, makes the start report false.
			error("initialize", "exception happen: " + ex.toString());
			return false;
		}

		return true;
	}

	private void deactivated() {
		debug("deactivated", "");

		// All steps share one try block, so an exception skips the remaining releases and is only
		// logged.
		try {
			theRequestor.dispose(requestorID);
			theRequestor = null;
			myTimer.cancel();
			theMessageQueue.removeProxy(timerProxy);
			directoryTriggerTimer.cancel();
			directoryTriggerTimer = null;
			searchString = null;
		} catch (Exception ex) {
			error("deactivated", "exception happen: " + ex.toString());
		}

		return;
	}

	public void timerFired(Timer timer) {
		debug("timerFired", "timer fired: " + timer.timerName);

		if (timer.timerName.equals(DIRECTORY_TRIGGER)) {
			sendQueryRequest();
		}

		return;
	}

	/**
	 * Sends the text stored at firing time, so only the latest of several quick inputs reaches the
	 * server.
	 */
	private void sendQueryRequest() {
		String strURL = constructURL(searchString);
		notice("sendQueryRequest", strURL);
		Url url = new Url(strURL);
		theRequestor.makeHttpRequest(url);
	}

	/**
	 * Requires a started service, as it uses theRequestor and timerProxy. Example: a first call at
	 * t=0 creates a 200 ms timer and sets the unlock time to 200; a call at t=50 gets delay 150
	 * and sets the existing timer's interval to 350; a call at t=300 is past the window, so delay
	 * is 200, unlock becomes 500 and the interval is 400.
	 */
	public void sendQueryRequest(String queryString) {
		if (theRequestor.isRequestPending()) {
			notice("sendQueryRequest", "cancel pending request");
			theRequestor.cancel();
		}

		searchString = queryString;
		long now = System.currentTimeMillis();
		long delay = 0L;
		if (now < filterUnlockTime) {
			delay = filterUnlockTime - now;
			// Caps the delay at one interval and closes the window.
			if (delay > DIRECTORY_TRIGGER_INTERVAL) {
				delay = DIRECTORY_TRIGGER_INTERVAL;
				filterUnlockTime = 0;
			}
		} else {
			delay = DIRECTORY_TRIGGER_INTERVAL;
			filterUnlockTime = now + delay;
		}

		if ((directoryTriggerTimer != null)
				&& (directoryTriggerTimer != Timer.NULL_TIMER)) {
			if (directoryTriggerTimer != null) {
				directoryTriggerTimer.cancel();
				directoryTriggerTimer.setInterval(delay
						+ DIRECTORY_TRIGGER_INTERVAL);
			}
		} else {
			directoryTriggerTimer = new Timer(timerProxy, delay,
					1, DIRECTORY_TRIGGER);
		}

		return;
	}

	private String getSecurePort() {
		URL javaUrl = null;
		String port = null;

		StringProperty secureUdsUserAccessUrl = (StringProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.secureudsusersaccessurl");
		try {
			javaUrl = new URL(secureUdsUserAccessUrl.getValue()); // new java URL
		} catch (MalformedURLException exp1) {
			error("getSecurePort",
					"MalformedURL Exception when trying to get the SecureUDSUsersAccessURL");
		}

		if (javaUrl != null) {
			if (javaUrl.getPort() != -1) {
				port = Integer.toString(javaUrl.getPort());
			}
		}

		if (port != null) {
			String colon = ":";
			port = colon + port;
		} else {
			port = ":8443";
		}
		return port;
	}

	private String getDirectoryURL() {
		CallAgentListProperty ccmlist = (CallAgentListProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.ccmlist");
		CallAgentListProperty.ListItem item = ccmlist.getActiveValidCcm();
		if (item == null) {//there the CCM is down.
			item = ccmlist.getTftpCcm();
		}

		StringBuffer resultURL = new StringBuffer("");

		resultURL.append("https://");
		resultURL.append(item.getIpAddressForUri());
		resultURL.append(getSecurePort());
		resultURL.append("/cucm-uds/users");

		return resultURL.toString();
	}

	/**
	 * Null or empty text returns the base URL with no query. Otherwise one parameter is appended,
	 * name or number as chosen by setSearchMode, with the text encoded in both cases; e.g. "ann"
	 * searched by name gives base + "?name=ann".
	 */
	private String constructURL(String name) {
		StringBuffer url = new StringBuffer(cucmUdsUrl);

		if (!StringUtil.isNotEmpty(name)) {
			return url.toString();
		}

		String queryCriteria;
		debug("constructURL", "searchByNumber: " + searchByNumber);

		if (searchByNumber) {
			queryCriteria = "number";
			// Numbers are encoded too, so a leading plus sign is sent as %2B, not read as a space.
			name = new Url.QueryStringArgument(name, "", true).getName();
		} else {
			queryCriteria = "name";
			Url.QueryStringArgument queryName = new Url.QueryStringArgument(
					name, "", true);
			name = queryName.getName();
		}

		url.append('?');
		url.append(queryCriteria);
		url.append('=');
		url.append(name);

		return url.toString();
	}

	public void timerCanceled(Timer timer) {
		//Do nothing
	}

	/**
	 * Reason 5 is dropped silently; any other reason replaces the list with the generic error
	 * message.
	 */
	public void httpFailed(int reason) {
		error("httpFailed", "reason: " + reason);

		if (reason == 5) {
			return;
		}
		contactWarningMessage(8224);
		return;
	}

	public void httpRsp(HttpClientResponse rsp) {
		int returnCode = rsp.getResultType();
		notice("httpRsp", "returnCode: "+ returnCode);

		// Only status 200 is parsed; any other status shows the generic error message.
		if (returnCode == 200) {
			handleResponseFromServer(rsp);
		} else {
			warn("httpRsp", "UnExpected return code.");
			contactWarningMessage(8224);
		}

		return;
	}

	private void handleResponseFromServer(HttpClientResponse rsp) {

		debug("handleResponseFromServer", "rsp.getMime() :" + rsp.getMime());
		XmlDocument obj = null;
		// The response is parsed according to its MIME code; an unknown code leaves obj null and
		// is only logged.
		switch (rsp.getMime()) {
		case 0:
		case 5:
			obj = XsiUtils.processTextResponse(rsp);
			break;
		case 12:
			obj = XsiUtils.processXmlResponse(rsp);
			break;
		case 23:
			obj = XsiUtils.processRestApiResponse(rsp);
			break;
		default:
			error("handleResponseFromServer", "Mime type not supported: " 	+ rsp.getMime());
			break;
		}
		if (obj == null) {
			notice("handleResponseFromServer", "Empty xml not parsed.");
		} else {
			Class objectClass = obj.getClass();
			if (!(XsiCapabilities.isSupportedXml(objectClass))) {
				warn("", "XmlObject Not supported, " + objectClass.toString());
				return;
			}
			if (objectClass == XmlContactObject.class) {
				XmlContactObject xmlObj = ((XmlContactObject) obj);
				ListValue list = new ListValue();

				// Rows are typed 1 when the owner is a DirectoryMenuModel and 28 for any other
				// owner.
				int itemType = 28; 
				if (topModel instanceof DirectoryMenuModel) {
					itemType = 1; 
				}

				XmlContactItemElement[] contactItemElements = xmlObj.getContactItems();
				debug("", "XmlContactObject.length: "+ contactItemElements.length);
				for (int index = 0; index < contactItemElements.length; index++) {
					DirectoryItem contactItem = new DirectoryItem(
							contactItemElements[index].getName(),
							contactItemElements[index].getNumber(),
							contactItemElements[index].getPhoneNumber(),
							contactItemElements[index].getHomeNumber(),
							contactItemElements[index].getMobileNumber(),
							contactItemElements[index].getMail(),
							contactItemElements[index].getDirectoryUri(),
							contactItemElements[index].getDepartment());

					list.addLast(new DirectoryListItemModel(contactItem,
							itemType));
				}
				// An empty contact array still goes to contactListUpdate, which turns it into the
				// no-results message.
				contactListUpdate(list.get());
			} else {
				// nothing for now, let see other object later
				notice("", "handle other object: " + objectClass);
			}
		}
		return;
	}

	/**
	 * Authentication failures, like httpRefresh, show the same generic error as a bad status.
	 */
	public void httpAuth(HttpClientResponse rsp) {
		error("httpAuth", "Http auth error code : " + rsp.getResultType());
		contactWarningMessage(8224);
		return;

	}

	public void httpRefresh() {
		warn("httpRefresh", "this is not expected, start retry timer");
		contactWarningMessage(8224);
		return;
	}

	/**
	 * The first call sets myTimer's interval to retryInterval; later calls only log. The count
	 * rises on every call.
	 */
	private void startRetryTimer() {
		if (retryCount == 0) {
			// try re-send once
			myTimer.setInterval(retryInterval);
			notice("startRetryTimer", "retry timer started: " + myTimer.toString());
		} else {
			// do nothing - no retry.
			notice("startRetryTimer", "retry only once");
		}

		retryCount++;
		return;
	}

	/**
	 * The message becomes a one-item list delivered like results, so it replaces the owner's
	 * current list, spinner included.
	 */
	private void contactWarningMessage(int number) {
		ListValue errorList = new ListValue();
		String msg = PhraseTags.getPhraseText(number);

		SubSectionItemModel item = new SubSectionItemModel(
				0,
				msg,
				msg,
				1, "sdaType");

		errorList.addFirst(item);
		notifyComponentModel(errorList.get());
		return;
	}

	private void contactListUpdate(List list) {
		// Zero contacts shows a no-results message whose phrase depends on whether the device
		// supports touch.
		if (list.size() == 0) {

			if (DeviceInputCapabilities.supportsTouch()) {
				contactWarningMessage(8225);
			} else {
				contactWarningMessage(8226);
			}

			return;
		}

		notifyComponentModel(list);
		return;
	}

	public synchronized void setTopModel(SLComponentModel model) {
		topModel = model;

		return;
	}

	/**
	 * true selects name search, which is the default, and false selects number search; the stored
	 * flag is the inverse.
	 */
	public synchronized void setSearchMode(boolean isNameSearch) {
		// name or number

		searchByNumber = !(isNameSearch);

		return;
	}

	private void notifyComponentModel(List list) {
		// Without an owner or a list the update is logged and dropped; owners other than
		// DirectoryMenuModel and DialModel receive nothing.
		if ((topModel == null) || (list == null)) {
			error("", "component model or list is NULL!!");
			return;
		}

		if (topModel instanceof DirectoryMenuModel) {
			((DirectoryMenuModel) topModel).directoryUpdate(list);
		} else if (topModel instanceof DialModel) {
			((DialModel) topModel).directoryUpdate(list);
		}
	}

	/**
	 * Each trace helper checks its level first, then logs under this class name with the given
	 * method label.
	 */
	private void debug(String method, String msg) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), method,
					msg);
		}
	}

	private void notice(String method, String msg) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(this.getClass().getName(), method,
					msg);
		}
	}

	private void error(String method, String msg) {
		if (TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error(this.getClass().getName(), method, msg);
		}
	}

	private void warn(String method, String msg) {
		if (TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.warn(this.getClass().getName(), method, msg);
		}
	}
}
