/*
 * Bridges the call UI model to the display layer by turning model events, property changes and
 * timer expiries into JSON strings pushed through static QtProvider calls. Model field-change ids
 * arrive in update(int), property changes in propertyChanged, and timer expiries in timerFired.
 * The constructor registers this object as listener for a fixed list of property names. initialize
 * must run before any timer is built or line change is queued, because it subscribes the timer
 * proxy and allocates the pending-line list. regStatePrompt, headerPrompt and wlanThrobber are
 * shared state written by the property and timer handlers and read when the header prompt is
 * refreshed; dispose unsubscribes the properties and the timer proxy.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.msui.AudioPathUiHelper;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.Constants;
import cip.qt.QtProvider;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanConnectState;
import cip.srvc.XsiGraphicItem;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.JsonEncoder;
import cip.video.VideoExposureProperty;
import cip.wlan.WlanUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Full-display component that is itself both the property listener and the timer listener; its
 * protected methods, such as setSessionData and makeSessionItemJsonObj, are the points a subclass
 * can override.
 */
public class AbstractCallUiFullDisplay extends SLFullDisplay
    implements IPropertyListener, ITimerListener {

  /**
   * Runtime class name rather than this class's name, so debug and notice lines written from a
   * subclass carry the subclass name.
   */
  protected final String curClassName = this.getClass().getName();

  /**
   * Switch-port status property looked up once in the constructor; its isNoLink result decides
   * whether the WLAN state or the IP stack state drives the prompt and the Wi-Fi icon.
   */
  private PortConfigProperty linkState = null;
  /**
   * Seeded from Header in the constructor, refreshed from callUiHelper on WLAN changes, and
   * cleared when a WLAN connection failure is reported.
   */
  private boolean wlanThrobber = false;
  /**
   * First header line text; compared against phrase texts to choose alerts, the wait-for-IP timer
   * and the branch taken in setHeaderPrompt. Several of those comparisons call equals on it
   * directly, so it is expected to hold a string.
   */
  private String regStatePrompt = "";
  private String subPrompt = "";
  /**
   * Idle prompt taken from device.callagent.idleprompt; null until that property first changes,
   * and when non-blank it takes priority over regStatePrompt in setHeaderPrompt.
   */
  private String headerPrompt = null;

  /**
   * Filled once by collectCallUiPropertiesName; the same array registers the listener in the
   * constructor and removes it in dispose.
   */
  protected String[] propertyNames = null;

  protected CallUiHelper callUiHelper = null;
  /**
   * Set by setView from the view's model; most handlers dereference it, so they rely on setView
   * having run first.
   */
  protected CallUiModel model = null;

  /**
   * Interval of the wait-for-IP timer started by setHeaderPrompt: 15 * 1000 = 15000.
   */
  private static final int FIFTEEN_SECONDS = 15 * 1000;
  /**
   * Proxy returned by the timer subscription in initialize; every Timer here is built on it, and
   * dispose unsubscribes it and sets it to null.
   */
  private ITimerListener.Proxy timerProxy;
  /**
   * Wait-for-IP timer; created only while null so repeated prompt refreshes don't stack timers,
   * and set back to null in timerFired.
   */
  private Timer timer;
  /**
   * Batches line updates made while lines are being created; cancelled and re-armed on each queued
   * update, and cancelled in dispose.
   */
  private cip.sys.Timer createLineTimer = null;

  private static long testOnTime = 0;
  private static long testOffTime = 0;
  /**
   * Lines changed while the model reports line creation; filled by updateLine, then flushed and
   * cleared by timerFired. Allocated in initialize, so updateLine needs initialize to have run.
   */
  private java.util.List lineUpdateArray = null;

  /**
   * Creates the helper first because subscribing to properties goes through it, then seeds the
   * prompt and throbber from Header's static values.
   */
  public AbstractCallUiFullDisplay(String displayName) {
    super(displayName);

    callUiHelper = new CallUiHelper();
    subsribePropertyService();

    // The cast expects the switch-port status to be registered as a PortConfigProperty; it is kept
    // for the later isNoLink and hasChanged checks.
    linkState = (PortConfigProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.network.swportstatus");
    regStatePrompt = Header.initialHeaderPrompt;
    wlanThrobber = Header.wlanThrobber;
  }

  /**
   * Caches the view's model as a CallUiModel so the handlers don't have to cast it each time.
   */
  public void setView(SLComponentView view) {
    super.setView(view);

    model = (CallUiModel) view.getModel();
  }

  public void initialize() {
    // Guarded so a second call neither allocates a new pending-line list, dropping queued lines,
    // nor subscribes a second timer dispatcher.
    if (!isInitialized()) {
      isInitialized = true;
      lineUpdateArray = new ArrayList();

      // The subscription returns the proxy that each Timer is built on; a timer created before
      // this line would get a null proxy.
      timerProxy = (ITimerListener.Proxy) (view.getModel().getApplicationProxy())
          .subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
    }
  }

  /**
   * Dispatches a model field-change id to the matching push. Ids strictly between
   * FIELD_LINE_OFFSET and FIELD_SESSION_OFFSET address one line, and ids above
   * FIELD_SESSION_OFFSET address one session. Because these range tests come before the duration,
   * app-status and later ids in the chain, those ids are only reached if their values fall outside
   * both ranges.
   */
  public void update(int eventType) {

    if (eventType == SLComponentModel.FIELD_SELECTED_INDEX) {
      // The model index is copied into selectedEntry before the interval is recomputed, since
      // getSelectedInterval works from the field.
      selectedEntry = model.getSelectedIndex();
      selectSession();
    } else if (eventType == CallUiConstants.FIELD_PHONE_IDLE) {
      QtProvider.setDeviceDeviceInfo(getPhoneIdleJsonString());
    } else if (eventType == CallUiConstants.FIELD_PHONE_SRST) {
      QtProvider.setDeviceRegisterInfo(model.makeRegisterInfoJson());
      // Non-touch devices also get the SRST text, which is read from the idle-prompt property.
      if (!DeviceInputCapabilities.supportsTouch()) {
        QtProvider.setDeviceDeviceInfo(getSRSTTextJsonString());
      }
    } else if (eventType == CallUiConstants.FIELD_REGISTERED) {
      // A registration change refreshes, in this order, the registration flag and info, the header
      // labels, the emergency prompt, the Wi-Fi icon and the audio path.
      QtProvider.setRegistered(model.isRegistered());
      QtProvider.setDeviceRegisterInfo(model.makeRegisterInfoJson());
      setHeaderDn();
      if (DeviceOtherCapabilities.supportEmergencyButton()) {
        setEmergencyButtonPromptMsg();
      }

      // With no wired link the Wi-Fi icon follows the WLAN state: signal strength when connected,
      // no icon when disconnected, and nothing sent in any other state. With a wired link the icon
      // is cleared.
      if (linkState.isNoLink()) {
        if (callUiHelper.getWlanState() == WlanConnectState.WLAN_STATE_CONNECTED) {
          CallUiHelper.debug(curClassName, "update",
              "callUiHelper.getWlanSigStrength():" + callUiHelper.getWlanSigStrength());
          QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(callUiHelper.getWlanSigStrength()));
        } else if (callUiHelper.isWlanStateDisconnected()) {
          CallUiHelper.debug(curClassName, "update", "Constants.WIFI_NOICON!");
          QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(Constants.WIFI_NOICON));
        }
      } else {
        CallUiHelper.debug(curClassName, "update", "*** No WLAN link ***");
        QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(Constants.WIFI_NOICON));
      }

      // Both audio-path properties are fetched live and cast to IntegerProperty, so they must
      // exist with that type when registration changes.
      QtProvider.setDeviceDeviceInfo(AudioPathUiHelper.getAudioPathJson(
          ((IntegerProperty) SystemManager.getPropertyManager()
              .getProperty("device.settings.mediamanager.defaultaudiopath")).getValue(),
          ((IntegerProperty) SystemManager.getPropertyManager()
              .getProperty("device.settings.mediamanager.currentdefaultheadset")).getValue(),
          model.getAudioPathVolume()));

    } else if (eventType == CallUiConstants.FIELD_SESSION_VISIBLE) {

    } else if (eventType == CallUiConstants.FIELD_HEADER_PROMPT) {
      setHeaderPrompt();
    } else if (eventType == CallUiConstants.FIELD_HEADER_DN) {
      setHeaderData();
    } else if (eventType == CallUiConstants.FIELD_HEADER_BT_STATE) {
      setBtHeader();
    }else if (eventType == CallUiConstants.FIELD_HEADER_DND_STATE) {
      QtProvider.setDeviceDeviceInfo(getDeviceInfoJsonString());
    }else if  (eventType == CallUiConstants.FIELD_HEADER_CALLFORWARD_STATE) {
      QtProvider.setDeviceDeviceInfo(getDeviceInfoJsonString());
    }else if  (eventType == CallUiConstants.FIELD_HEADER_HLOG_STATE) {

    } else if (eventType == CallUiConstants.FIELD_LINE_OFFSET) {
      setLineData();
    } else if (eventType > CallUiConstants.FIELD_LINE_OFFSET
        && eventType < CallUiConstants.FIELD_SESSION_OFFSET) {
      // Example: an id of FIELD_LINE_OFFSET + 3 gives index 3, the third line, since lines are
      // numbered from 1.
      int index = eventType - CallUiConstants.FIELD_LINE_OFFSET;
      updateLine(index);
    } else if (eventType == CallUiConstants.FIELD_SESSION_OFFSET) {
      setSessionData();
    } else if (eventType > CallUiConstants.FIELD_SESSION_OFFSET) {
      // single session updates use the sessions event id offset by the 1-based session index
      int index = eventType - CallUiConstants.FIELD_SESSION_OFFSET;
      // Example: FIELD_SESSION_OFFSET + 1 updates list position 0, because updateSession subtracts
      // one.
      updateSession(index);
    } else if (eventType == CallUiConstants.FIELD_SESSIONS_DURATION) {
      updateSessionsDuration();
    } else if (eventType == CallUiConstants.FIELD_LINES_DURATION) {
      updateLinesDuration();
    } else if (eventType == CallUiConstants.FIELD_APPSTS_TITLE) {
      setAppStsTitle();
    } else if (eventType == CallUiConstants.FIELD_APPSTS_TIMER) {
      setAppStsTimer();
    } else if (eventType == CallUiConstants.FIELD_APPSTS_VISIBLE) {
      setAppStsVisible();
    } else if (eventType == CallUiConstants.FIELD_APPSTS_IMAGEDATA) {
      setAppStsImageData();
    } else if (eventType == SLComponentModel.FIELD_INPUT_TEXT) {
      // Text-input and softkey changes are left to the superclass.
      super.update(eventType);
    } else if (eventType == SLComponentModel.FIELD_SOFTKEY) {
      super.update(eventType);
    } else if (eventType == CallUiConstants.FIELD_NEED_RINGER) {
      QtProvider.setDeviceDeviceInfo(getNeedRingerJsonString());
    } else if (eventType == CallUiConstants.FIELD_OOB_DONE) {
    	// Out-of-box completion re-sends the full device info built by the model.
    	QtProvider.setDeviceDeviceInfo(((CallUiModel)view.getModel()).makeDeviceInfoJson());
    } else if (eventType == CallUiConstants.FIELD_HAS_ACTIVE_CALL_BAR) {
      setActiveCallBar();
    } else if (eventType == CallUiConstants.FIELD_CALL_BAR_DURATION) {
      updateCallBarDuration();
    } else if (eventType == CallUiConstants.FIELD_CALENDAR_REFRESH_SUCCESS) {
      // Calendar refresh success clears the calendar softkey badge; failure shows "!".
      updateCalendarBadge(true);
    } else if (eventType == CallUiConstants.FIELD_CALENDAR_REFRESH_FAIL) {
      updateCalendarBadge(false);
    }
  }

  /**
   * Initial full push: other device info and camera brightness, the header prompt, labels and
   * emergency prompt, then the all-calls list mode.
   */
  public void setData() {
    setDeviceOtherInfo();
    setHeaderData();
    QtProvider.setDeviceDeviceInfo(getAllCallsListModeJsonString());
  }

  protected void setDeviceOtherInfo() {
    QtProvider.setDeviceDeviceInfo(model.getDeviceOtherInfo());
    // Only devices with native video send the stored exposure, as videoBrightnessValue in the
    // camera JSON.
    if (DeviceOtherCapabilities.supportsNativeVideo()){
      VideoExposureProperty ep = (VideoExposureProperty) Property.getProperty("device.preferences.video.exposure");
      JSONObject exposureInit = new JSONObject();
      exposureInit.put("videoBrightnessValue",ep.getValue());
      QtProvider.setDeviceCamera(exposureInit.toJSONString());
    }
  }

  /**
   * Shared by setData and the FIELD_HEADER_DN event; the emergency prompt is sent only on devices
   * that support the button.
   */
  protected void setHeaderData() {
    setHeaderPrompt();
    setHeaderDn();

    if (DeviceOtherCapabilities.supportEmergencyButton()) {
      setEmergencyButtonPromptMsg();
    }
  }

  /**
   * Forwards the header Bluetooth mode to the model's JSON builder only for modes 0, 1 and 2; any
   * other value sends nothing.
   */
  private void setBtHeader() {
    if (model.getHeader().getBluetoothMode() == 1) {
      QtProvider.setDeviceDeviceInfo(model.makeBluetoothStateJson(1));
    } else if (model.getHeader().getBluetoothMode() == 2) {
      QtProvider.setDeviceDeviceInfo(model.makeBluetoothStateJson(2));
    } else if (model.getHeader().getBluetoothMode() == 0) {
      QtProvider.setDeviceDeviceInfo(model.makeBluetoothStateJson(0));
    }
  }

  /**
   * Chooses a prompt by priority: call preservation, then a model call-session prompt, then a
   * non-blank idle prompt, then regStatePrompt. Of these only the idle-prompt branch pushes text,
   * via setPagePrompt at position 2; the other branches log. Before the choice, one particular
   * regStatePrompt phrase starts the wait-for-IP timer.
   */
  private void setHeaderPrompt() {
    CallUiHelper.debug(curClassName, "setHeaderPrompt",
        "regStatePrompt:\"" + regStatePrompt + "\"");

    // When regStatePrompt equals this phrase, a one-shot timer is started, and timerFired checks
    // for an IP address after FIFTEEN_SECONDS.
    if (regStatePrompt.equals(PhraseTags.getPhraseText(5087))) {
	CallUiHelper.notice(curClassName, "setHeaderPrompt", "display dectecting network for 15 secs");
      // Created only if null, so repeated refreshes within the wait don't restart or duplicate it.
      if (timer == null) {
        timer = new Timer(timerProxy, FIFTEEN_SECONDS, "WaitForIPTimer");
      }
    }

    if (callUiHelper.isCallPreservation()) {
      CallUiHelper.debug(curClassName, "setHeaderPrompt",
          "header-1st-line-prompt is changed to \"Lost server connection\"");
    } else if (model != null && model.getCallSessionPrompt() != null) {
      CallUiHelper.debug(curClassName, "setHeaderPrompt",
          "to set call-session prompt:\"" + model.getCallSessionPrompt() + "\"");
    }else if (headerPrompt != null && !headerPrompt.trim().equals("")){
      CallUiHelper.debug(curClassName, "setHeaderPrompt",
          "to set header prompt:\"" + headerPrompt + "\"");
      QtProvider.setPagePrompt(getPageId(), headerPrompt, 2);
    }else {
      CallUiHelper.debug(curClassName, "setHeaderPrompt",
          "header-2nd-line-prompt is changed to empty");

      boolean isPhoneStsDialogShown =
    		  (regStatePrompt != null && regStatePrompt.equals(PhraseTags.getPhraseText(1401))) ? true : false;

      CallUiHelper.debug(curClassName, "setHeaderPrompt",
          "header-1st-line-prompt is changed to \"" + regStatePrompt + "\"");
      // A non-blank regStatePrompt plus a running login window selects between the connected and
      // not-connected logging paths.
      boolean loginWndShowing = (regStatePrompt != null && regStatePrompt.trim().length() > 0) ? true : false;

      if (loginWndShowing && EdgeUtilities.isLoginWindowRunning()) {
        if (EdgeUtilities.isEdgeOrHuronConnected()) {
          CallUiHelper.debug(curClassName, "[login window is showing]setHeaderPrompt",
                  "to set header prompt:\"" + regStatePrompt + "\"");
        } else {
          CallUiHelper.notice(curClassName, "setHeaderPrompt",
                  "do not update header if CE/Huron login window is showing");
        }
      } else {
        CallUiHelper.debug(curClassName, "setHeaderPrompt",
                "to set header prompt:\"" + regStatePrompt + "\"");
      }
    }

  }

  /**
   * Sends the header's primary and secondary labels and feature ids as top-level register-info
   * keys, without the deviceInfo wrapper used elsewhere.
   */
  private void setHeaderDn() {
    //update header
	  JSONObject headerDeviceInfo = new JSONObject();
	  headerDeviceInfo.put("primaryLabel",model.getHeader().getPrimaryInfo());
	  headerDeviceInfo.put("secondaryLabel", model.getHeader().getsecondaryInfo());
	  headerDeviceInfo.put("primaryFeatureID",model.getHeader().getPrimaryFeatureId());
	  headerDeviceInfo.put("secondaryFeatureID", model.getHeader().getSecondaryFeatureId());
	  QtProvider.setDeviceRegisterInfo(headerDeviceInfo.toJSONString());
  }

	  /**
	   * Picks the home-screen emergency warning: an enabled button with an invalid destination
	   * wins over an unregistered phone with a configured button. Example: enabled, invalid
	   * destination and unregistered gives the first phrase, not the second.
	   */
	  private void setEmergencyButtonPromptMsg() {
	    // an empty prompt message is sent when no emergency warning applies
		  String promptMsg = "";
	    if (model.isEmergencyButtonEnabled() && !model.isEmergencyButtonDestinationValid()) {
	      //configured destination is not valid
		  promptMsg =  PhraseTags.getPhraseText(8358);
	    } else if (!model.isRegistered() && model.isEmergencyButtonConfigured()) {
	     promptMsg= PhraseTags.getPhraseText(8374);
	    }

	    // Wrapped as {deviceInfo:{homePromptMsg:...}}, the envelope the other device-info pushes
	    // use.
	    JSONObject dataJson = new JSONObject();
	    dataJson.put("homePromptMsg", promptMsg);

	    JSONObject eventData = new JSONObject();
	    eventData.put("deviceInfo", dataJson);

		QtProvider.setDeviceDeviceInfo(eventData.toJSONString());
	  }

  private void selectSession() {
    getSelectedInterval();
  }

  /**
   * Returns {start, end} around selectedEntry. From a selectable entry, start moves back over the
   * unselectable entries directly before it; from an unselectable one, end moves forward to the
   * next selectable entry or the last filtered session. Example: [sel, no, no, sel] gives {1, 3}
   * for selectedEntry 1 and also {1, 3} for selectedEntry 3.
   */
  private int[] getSelectedInterval() {
    int start = selectedEntry;
    int end = selectedEntry;

    // Out-of-range indices, such as -1 for no selection, return {selectedEntry, selectedEntry}
    // unchanged.
    if ((selectedEntry >= 0) && (selectedEntry < model.filteredCallSessionSize())) {
      if (((SessionItemModel)model.getListItem(selectedEntry)).isSelectable()) {
        while ((start > 0) && !((SessionItemModel)model.getListItem(start - 1)).isSelectable()) {
          start--;
        }
      } else {
        while ((end < model.filteredCallSessionSize() - 1) && !((SessionItemModel)model.getListItem(end)).isSelectable()) {
          end++;
        }
      }
    }
    return new int[]{start, end};
  }

  /**
   * Rebuilds the whole line list by walking keys 1..DeviceLines.getLineCount() in order, so
   * missing keys and lines above the device count are left out. While unregistered, only lines of
   * key type 1 are sent. Their badge counts are summed for the recents softkey; an empty map sends
   * nothing and leaves the softkey number unchanged.
   */
  private void setLineData()
  {

    Map linesMap = model.getLinesMap();
    if (linesMap.size() > 0){
      JSONArray lineArray = new JSONArray();
      int totalBadge = 0;
      for (int i = 1; i <= DeviceLines.getLineCount(); i++) {
        // Lines are keyed by their 1-based line number boxed as an Integer.
        LineItemModel lineItem = (LineItemModel) linesMap.get(new Integer(i));
        // when not registered, only add lines of key type 1
        if (lineItem != null && (model.isRegistered() ||
                                 lineItem.getLineKeyType() == 1)){
        	lineArray.add(lineItem.makeJsonObject());
        	totalBadge += lineItem.getBadgeCount();
        }
      }
      String jsonStr = lineArray.toJSONString();
      CallUiHelper.debug(curClassName, "setLineData:", jsonStr);
      QtProvider.setLines(jsonStr);
      // Example: badges 60 and 45 sum to 105 and show as "99+"; a total of 99 shows as "99".
      String tootalCount = (totalBadge > 99) ? "99+" : String.valueOf(totalBadge);

      QtProvider.setSoftkeyNumber("SK_RECENTS", tootalCount);
    }
  }

  /**
   * Pushes one line's changes. While the model reports line creation, the line is queued instead
   * and createLineTimer is cancelled and re-armed with interval 60, so a burst of updates is sent
   * together from timerFired.
   */
  private void updateLine(int index){

    //disable all line update when line number over it
    if (index > DeviceLines.getLineCount()){
    	return;
    }

    LineItemModel line = model.getLine(index);
    if (line!= null){

      if (model.isCreateLine()){
        //if new line is creating, just collect the line item, and refresh it in timerFired method
        CallUiHelper.debug(curClassName, "updateLine - createLineTimer:", "instance" + index);

        // A line updated twice in one burst is queued twice; timerFired encodes each entry in
        // order.
        lineUpdateArray.add(line);

        if (createLineTimer == null){
          createLineTimer = new cip.sys.Timer(timerProxy, 60L, 1, "CreateLineTimer");
        }else {
          createLineTimer.cancel();
        }
        createLineTimer.setInterval(60L);

      }else {
        String jsonStr = line.getChangesInJson();
        // An empty change set "{}" means nothing changed, so neither the line nor the badge count
        // is pushed.
        if (jsonStr.equals("{}")){
          return;
        }

        CallUiHelper.debug(curClassName, "updateLine-", " size: " + model.getSize());

        QtProvider.updateLines(jsonStr);

        //soft key badge count icon
        updateBadgeCount();
      }
    }
  }

  /**
   * Touch devices only: sums the badge counts of every line in CallUi's model, including lines
   * beyond the device count, and shows the total on the recents softkey, as "99+" above 99.
   */
  private void updateBadgeCount(){

    if (!DeviceInputCapabilities.supportsTouch()){
      return;
    }

    int badgcount = 0;
    Map linesMap = CallUi.getCallUIModel().getLinesMap();
    Iterator lineSet = linesMap.entrySet().iterator();
    while (lineSet.hasNext()) {
      Map.Entry pair = (Map.Entry) lineSet.next();
      LineItemModel model = (LineItemModel) pair.getValue();
      badgcount += model.getBadgeCount();
    }
    CallUiHelper.debug(curClassName, "updateBadgeCount:", String.valueOf(badgcount));

    String tootalCount = (badgcount > 99) ? "99+" : String.valueOf(badgcount);
    QtProvider.setSoftkeyNumber("SK_RECENTS", tootalCount);

  }

  private void updateCalendarBadge(boolean refreshSucceeded){
    CallUiHelper.debug(curClassName, "updateCalendarBadge:", " calendar refresh success:" + refreshSucceeded);
    // Success clears the calendar softkey number; failure marks it with "!".
    QtProvider.setSoftkeyNumber("SK_CALENDAR", refreshSucceeded ? "" : "!");
  }

  /**
   * Asks the display to remove every line in the model, sending [{index:...}, ...] built from each
   * line's own index rather than its map key; an empty map sends nothing.
   */
  private void removeLines(){
    Map linesMap = model.getLinesMap();
    if (linesMap.size() > 0){
      JSONArray sparkArray = new JSONArray();

      Iterator sparkset = linesMap.entrySet().iterator();
      while (sparkset.hasNext()) {
        Map.Entry pair = (Map.Entry) sparkset.next();
        LineItemModel model = (LineItemModel) pair.getValue();

        JSONObject sparkJson = new JSONObject();
        sparkJson.put("index", model.getIndex());
        sparkArray.add(sparkJson);
      }

      QtProvider.removeLines(sparkArray.toJSONString());
    }
  }

  /**
   * Set all the relevant active call data to CallUIWidget for UI rendering.
   */
  protected void setSessionData() {

    // Uses the full list rather than the filtered size and numbers entries by list position
    // 0..size-1; an empty list sends nothing.
    cip.util.List list = model.getList().get();
    if (list.size() > 0) {
      JSONArray sessionArray = new JSONArray();

      for (int i = 0; i < list.size(); i++) {

        JSONObject sparkJson = makeSessionItemJsonObj((SessionItemModel) list.get(i), i);
        sessionArray.add(sparkJson);
      }
      QtProvider.setSessions(sessionArray.toJSONString());
    }
  }

  /**
   * Adds the list position as "index" to the item's own JSON; updateSession and
   * updateSessionsDuration address entries by the same position.
   */
  protected JSONObject makeSessionItemJsonObj(SessionItemModel sessionItemModel, int index) {
    JSONObject sessionItem = sessionItemModel.makeJsonObject();
    sessionItem.put("index", index);
    return sessionItem;
  }

  /**
   * Update one call session item on CallUIWidget
   * @param index call session index plus one
   */
  protected void updateSession(int index) {

    // Zero or negative ids are ignored; the single item goes to the page session model rather than
    // through setSessions.
    if (index > 0) {
      int sessionIndex = index - 1;
      JSONObject sessionJson = makeSessionItemJsonObj((SessionItemModel)model.getListItem(sessionIndex), sessionIndex);

      QtProvider.setPageSessionModel(getPageId(), sessionJson.toJSONString());
    }
  }

  /**
   * Sends durations only for lines whose top session shows a call timer, taking lines from the
   * line list model and addressing each by its own index. Nothing is sent when no line qualifies,
   * detected by the encoded array being "[]".
   */
  protected void updateLinesDuration() {

    LineListModel lineList = model.getLineListModel();
    Map linesMap = lineList.getLinesMap();

    JSONArray linesArray = new JSONArray();
    Iterator lineSet = linesMap.entrySet().iterator();
    while (lineSet.hasNext()) {

      Map.Entry pair = (Map.Entry) lineSet.next();
      LineItemModel model = (LineItemModel) pair.getValue();
      SessionItemModel session = model.getTopSession();
      if (session != null && session.isCallTimerDisplayed()) {
        JSONObject lineDuration = new JSONObject();
        lineDuration.put("index", model.getIndex());
        lineDuration.put("duration", session.getDuration(true));
        linesArray.add(lineDuration);
      }
    }

    String jsonStr = linesArray.toJSONString();
    if (!jsonStr.equals("[]")){
      QtProvider.updateLines(jsonStr);
    }
  }

  /**
   * Sends a duration for each of the first filteredCallSessionSize() list entries, indexed by
   * position to match makeSessionItemJsonObj; it relies on the filtered size not exceeding the
   * list size.
   */
  protected void updateSessionsDuration() {

    cip.util.List list = model.getList().get();
    int size = model.filteredCallSessionSize();
    if (size > 0) {
      JSONArray sessionArray = new JSONArray();
      for (int i = 0; i < size; i++) {
        SessionItemModel session = (SessionItemModel) list.get(i);
        JSONObject sessionDuration = new JSONObject();
        sessionDuration.put("index", i);
        sessionDuration.put("duration", session.getDuration(true));
        sessionArray.add(sessionDuration);
      }
      QtProvider.updateSessions(sessionArray.toJSONString());
    }
  }

  private void setActiveCallBar() {
    // Both call-bar pushes read the model through the view rather than the cached field.
    QtProvider.setDeviceDeviceInfo(((CallUiModel)view.getModel()).getCallBar().makeActiveCallBarJson());
  }

  private void updateCallBarDuration() {
    QtProvider.setDeviceDeviceInfo(((CallUiModel)view.getModel()).getCallBar().makeCallBarDurationJson());
  }

  private void setAppStsTitle() {
  }

  private void setAppStsTimer() {
  }

  private void setAppStsVisible() {
  }

  private void setAppStsImageData() {

    String jsonStr = null;
    Vector imageList = ((CallUiModel) view.getModel()).getAppStatusModel().getImages();

    // One image encodes as a single JSON object and more than one as an array of objects; a null
    // or empty list leaves jsonStr null.
    if (imageList != null && imageList.size() == 1) {
      java.util.List jsonList = buildAttributes((XsiGraphicItem) imageList.get(0));
      jsonStr = JsonEncoder.makeJsonObject((String[]) jsonList.toArray(new String[0]));

    } else if (imageList != null && imageList.size() > 1) {

      String jsonArray[] = new String[imageList.size()];
      for (int i = 0; i < imageList.size(); i++) {
        java.util.List jsonList = buildAttributes((XsiGraphicItem) imageList.get(i));
        jsonArray[i] = JsonEncoder.makeJsonObject((String[]) jsonList.toArray(new String[0]));
      }

      jsonStr = JsonEncoder.makeJsonArray(jsonArray);
    }

  }

  /**
   * Builds attribute strings for JsonEncoder: location, size and depth for every graphic,
   * iconIndex only when non-negative, iconId only when non-empty, and url in preference to rawData
   * when both are present.
   */
  private java.util.List buildAttributes(XsiGraphicItem graphic) {
    java.util.List jsonArray = new ArrayList();

    jsonArray.add(JsonEncoder.makeJsonAttribute("locationX", graphic.getLocationX()));
    jsonArray.add(JsonEncoder.makeJsonAttribute("locationY", graphic.getLocationY()));
    jsonArray.add(JsonEncoder.makeJsonAttribute("width", graphic.getWidth()));
    jsonArray.add(JsonEncoder.makeJsonAttribute("height", graphic.getHeight()));
    jsonArray.add(JsonEncoder.makeJsonAttribute("depth", graphic.getDepth()));
    if (graphic.getIconIndex() >= 0) {
      jsonArray.add(JsonEncoder.makeJsonAttribute("iconIndex", graphic.getIconIndex()));
    }
    if  (graphic.getIconId() != null && graphic.getIconId().length() > 0) {
      jsonArray.add(JsonEncoder.makeJsonAttribute("iconId", graphic.getIconId()));
    }
    if (graphic.getUrl() != null && graphic.getUrl().length() > 0) {
      jsonArray.add(JsonEncoder.makeJsonAttribute("url", graphic.getUrl()));
    } else if (graphic.getRawData() != null && graphic.getRawData().length() > 0) {
      jsonArray.add(JsonEncoder.makeJsonAttribute("rawData", graphic.getRawData()));
    }

    return jsonArray;
  }

  /**
   * Routes each subscribed property by name. Network and WLAN properties rewrite regStatePrompt
   * and the Wi-Fi icon and mostly end with setHeaderPrompt; prompt properties update
   * regStatePrompt, subPrompt or headerPrompt; media and session properties push their JSON
   * directly. Subscribed names without a branch here, such as the WLAN username and password, are
   * ignored.
   */
  public void propertyChanged(Property property) {
    if(property.getName().equals("device.settings.network.swportstatus")
        || property.getName().equals("device.settings.wlan.state")) {
      boolean wlanOn = WlanUtil.isWiFiOn();
      CallUiHelper.debug(curClassName, "propertyChanged",
          "property changed for " + property.getName() + ", sw-port link-state:"
          + linkState.toString(false) + "(" + linkState.getValue() + ")" + ", Wlan-Connect-Failue="
          + callUiHelper.getWlanConnFail() + ", wlanState=" + callUiHelper.getWlanState()
          + ", wlanOn=" + wlanOn + ", reg-state-prompt:\"" + regStatePrompt + "\""
          + ", wlan-profile-prompt-mode?" + WlanUtil.isPromptMode()
          + ", clear-wlan-password-on-boot?" + WlanUtil.isWlanPasswordClearedOnBoot());
      // No wired link: with WLAN supported and on, the prompt and throbber come from the WLAN
      // state; otherwise a fixed phrase becomes the prompt and the icon is cleared.
      if (linkState.isNoLink()) {
        if (DeviceNetworkCapabilities.supportsWlan() && wlanOn) { // if WLAN is supported on this device and is on
          regStatePrompt = callUiHelper.getRegStatePromptByWlanState(regStatePrompt);
          wlanThrobber = callUiHelper.isWlanThrobber();
          if (callUiHelper.getWlanState() == WlanConnectState.WLAN_STATE_CONNECTED) {
            CallUiHelper.debug(curClassName, "propertyChanged",
                "callUiHelper.getWlanSigStrength():" + callUiHelper.getWlanSigStrength());
            QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(callUiHelper.getWlanSigStrength()));
          } else if (callUiHelper.isWlanStateDisconnected()) {
            CallUiHelper.debug(curClassName, "propertyChanged", "Constants.WIFI_NOICON!");
            QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(Constants.WIFI_NOICON));
          }
        } else {
          CallUiHelper.debug(curClassName, "propertyChanged", "Not support WLAN or WIFI_OFF!");
          regStatePrompt = PhraseTags.getPhraseText(1403);
          QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(Constants.WIFI_NOICON));
        }
      } else {
          CallUiHelper.debug(curClassName, "propertyChanged", "*** No WLAN link ***");
        QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(Constants.WIFI_NOICON));
        // The IP-stack prompt is recomputed only when linkState reports hasChanged, so otherwise
        // the current prompt is kept.
        if (linkState.hasChanged()) {
          regStatePrompt = callUiHelper.getRegStatePromptByIpStacksState(regStatePrompt);
        }
      }
      // The same fixed phrase opens an alert, and any other prompt removes it, so the alert
      // follows the latest computed prompt.
      if (regStatePrompt.equals(PhraseTags.getPhraseText(1403))) {
       String promptMsg= PhraseTags.getPhraseText(8069);
       model.openAlert("", promptMsg);
      } else {
      	  model.removeAlert();
      }
      setHeaderPrompt();

    } else if(property.getName().equals("device.settings.network.ipstacksstate")) {
      // IP-stack changes recompute the prompt; one particular phrase removes any open alert, while
      // other phrases leave it as is.
      regStatePrompt = callUiHelper.getRegStatePromptByIpStacksState(regStatePrompt);
      if(regStatePrompt.equals(PhraseTags.getPhraseText(1401))) {
    	  model.removeAlert();
      }
      setHeaderPrompt();
    } else if (property.getName().equals("device.callagent.callpreservationisactive")) {
      setHeaderPrompt();
    } else if (property.getName().equals("device.callagent.idleprompt")) {
        // The idle prompt is stored both here and on the model header before the refresh; a blank
        // value lets regStatePrompt show again.
        headerPrompt = ((StringProperty)property).getValue();
        if (model != null && model.getHeader() != null){
          model.getHeader().setIdlePrompt(headerPrompt);
        }
        setHeaderPrompt();
    } else if(property.getName().equals("device.callagent.headerprompt.pri")) {
      CallUiHelper.debug(curClassName, "propertyChanged",
          "header-1st-line-prompt is changed from " + regStatePrompt + " to "
          + ((StringProperty) property).getValue());
      regStatePrompt = ((StringProperty) property).getValue();

      // When the new prompt matches this phrase, the persona is reset to it, header labels are
      // re-sent and every line is removed from the display; the user is told by alert if the app
      // is in focus, otherwise by toast.
      if(regStatePrompt.equals(PhraseTags.getPhraseText(4936))) {
        model.getHeader().setPersonaInfo(PhraseTags.getPhraseText(4936),"");
        setHeaderDn();
        removeLines();
        String promptMsg = PhraseTags.getPhraseText(8070);
        if(model.getApplicationProxy().isAppInFocus()) {
        	model.openAlert("", promptMsg);
        } else {
            model.openToast(promptMsg);
        }
      }
      setHeaderPrompt();
    } else if(property.getName().equals("device.callagent.headerprompt.sub")) {
      CallUiHelper.debug(curClassName, "propertyChanged",
          "header-2nd-line-prompt is changed from " + subPrompt + " to "
          + ((StringProperty) property).getValue());
      // The second-line prompt is stored and logged only; no refresh follows.
      subPrompt = ((StringProperty) property).getValue();
    } else if(property.getName().equals("device.settings.wlan.connectionfail")) {
      // A failure value of 1 with no wired link changes the prompt only when WLAN is supported and
      // the password is not cleared on boot; the throbber is stopped as well.
      if (linkState.isNoLink() && ((IntegerProperty) property).getValue() == 1) {
        if (DeviceNetworkCapabilities.supportsWlan() && !WlanUtil.isWlanPasswordClearedOnBoot()) {
          regStatePrompt = PhraseTags.getPhraseText(4227);
          wlanThrobber = false;
          setHeaderPrompt();
        }
      }
    } else if("device.sessionui.personaicon".equals(property.getName())) {
      int stsIcon = ((IntegerProperty) property).getValue();
      QtProvider.setDeviceDeviceInfo(model.makeRtpStateJson(stsIcon));
    } else if("device.settings.wlan.signal".equals(property.getName())) {
      // Signal updates set the icon level only while on WLAN and connected; otherwise the IP-stack
      // prompt is recomputed and the icon cleared, with no header refresh.
      if (linkState.isNoLink() && callUiHelper.getWlanState() == WlanConnectState.WLAN_STATE_CONNECTED) {
        CallUiHelper.debug(curClassName, "propertyChanged", "property name is WLAN_SIG_STRENGH");
        QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(((IntegerProperty) property).getValue()));
      } else {
        regStatePrompt = callUiHelper.getRegStatePromptByIpStacksState(regStatePrompt);
        CallUiHelper.debug(curClassName, "propertyChanged", "Constants.WIFI_NOICON!!");
        QtProvider.setDeviceDeviceInfo(model.makeWifiStateJson(Constants.WIFI_NOICON));
      }
    } else if("device.settings.mediamanager.defaultaudiopath".equals(property.getName())
              || "device.settings.mediamanager.currentdefaultheadset".equals(property.getName())) {
      CallUiHelper.debug(curClassName, "propertyChanged", "property"+property.getName());
      QtProvider.setDeviceDeviceInfo(AudioPathUiHelper.getAudioPathJson(
          ((IntegerProperty)  SystemManager.getPropertyManager().getProperty(
              "device.settings.mediamanager.defaultaudiopath")).getValue(),
              ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                  "device.settings.mediamanager.currentdefaultheadset")).getValue(),
                  model.getAudioPathVolume()));
    } else if("device.settings.mediamanager.ringervolumelevel".equals(property.getName())) {
    CallUiHelper.debug(curClassName, "propertyChanged", "property"+property.getName());
      // The volume is read from the property manager rather than from the changed property; both
      // refer to the same setting.
      int volume = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
    	      "device.settings.mediamanager.ringervolumelevel")).getValue();
    	QtProvider.setDeviceDeviceInfo(model.makeRingerVolumeJson(volume));
    	
    } else if("device.settings.mediamanager.speakervolumelevel".equals(property.getName())
              || "device.settings.mediamanager.handsetvolumelevel".equals(property.getName())
              || "device.settings.mediamanager.headsetvolumelevel".equals(property.getName())
              || "device.settings.mediamanager.usbheadsetvolumelevel".equals(property.getName())
              || "device.settings.mediamanager.btheadsetsettings".equals(property.getName())) {
      CallUiHelper.debug(curClassName, "propertyChanged", "property"+property.getName());
      // Any of these volume or Bluetooth headset settings re-sends the model's audio-path volume
      // JSON.
      QtProvider.setDeviceDeviceInfo(model.makeAudioPathVolumeJson());
    }  else if(property.getName().equals("device.sessionui.allcallslistmode")) {
				QtProvider.setDeviceDeviceInfo(getAllCallsListModeJsonString());
    }

  }

  public void propertyAdded(Property property) {
  }

  public void propertyRemoved(Property property) {
  }

  public void processKeyDown(KeypadKey key) {
    // Key events go straight to the model with no display-side handling.
    model.processKeyDownEvent(key);
  }

  public void processKeyUp(KeypadKey key) {
    model.processKeyUpEvent(key);
  }

  /**
   * Moves the list selection down one entry if the next entry has data type 4; from outside the
   * list it focuses the list on entry 0 under the same test. On an idle phone it instead opens
   * on-hook dialing when the custom support tag contains the given marker.
   */
  protected void next() {
    if (showList()) {
      if (model.isPhoneIdle()){
        if (callUiHelper.getCustomSupportTag().indexOf("CSCvp86347") >= 0) {
          model.openOnHookDialing(null);
        }
        return;
      }
      if (model.getFocusElement().equals("LIST")) {
        selectedEntry = model.getSelectedIndex();

        // Example: selected 2 in a list of size 3 gives entry 3, which is out of range, so nothing
        // moves.
        int entry = selectedEntry + 1;
        if (entry >= model.getSize()) {
          return;
        }

        SessionItemModel sessionItem = (SessionItemModel) model.getListItem(entry);
        if (sessionItem.getDataType() == 4) {
          selectedEntry += 1;
          model.setSelectedIndex(selectedEntry);
        }
      } else {
        if (model.getSize() > 0) {
          SessionItemModel sessionItem = (SessionItemModel) model.getListItem(0);
          if (sessionItem.getDataType() == 4) {
            selectedEntry = 0;
            model.setFocusElement("LIST");
            model.setSelectedIndex(selectedEntry);
          }
        }
      }
    }
  }

  /**
   * Moves the selection to the nearest selectable entry above the current one, then back over any
   * unselectable run directly before it. Example: [unselectable, selectable, current at 2] first
   * finds 1, then steps back to 0. If nothing above is selectable the result is -1.
   */
  protected void previous() {
    if (showList()) {
      if (model.isPhoneIdle()){
        if (callUiHelper.getCustomSupportTag().indexOf("CSCvp86347") >= 0){
          model.setFocusElement("HEADER");
        }
        return;
      }
      selectedEntry = model.getSelectedIndex();
      int start = selectedEntry - 1;
      int end = -1;
      // Skip over any non-selectable items
      while (start >= 0) {
        if (((SessionItemModel) model.getListItem(start)).isSelectable()) {
          end = start;
          break;
        }
        start--;
      }
      while ((end > 0) && !((SessionItemModel) model.getListItem(end - 1)).isSelectable()) {
        end--;
      }
      start = end;
      selectedEntry = start;
      // -1 moves focus to the header with no selection; during call preservation selection and
      // focus are left unchanged.
      if (selectedEntry < 0) {
        if (!callUiHelper.isCallPreservation()) {
          model.setFocusElement("HEADER");
          model.setSelectedIndex(selectedEntry);
        }
        return;
      } else {
        model.setSelectedIndex(selectedEntry);
      }
    }
  }

  /**
   * Unsubscribe from properties and timer events.
   */
  public boolean dispose(boolean force) {
    callUiHelper.removeListenerForProperties(this, propertyNames);

    // Cancelling the pending flush keeps it from firing after disposal; queued line changes are
    // then not sent.
    if (createLineTimer != null){
      createLineTimer.cancel();
      createLineTimer = null;
    }

    // Unsubscribing goes through the view's application proxy, so dispose relies on the view still
    // being set.
    if (timerProxy != null) {
      view.getModel().getApplicationProxy().unsubscribe(timerProxy);
      timerProxy = null;
    }

    return super.dispose(force);
  }

  public void timerFired(Timer timer) {

    // The line flush timer is recognised by identity; any other timer is treated as the
    // wait-for-IP timer.
    if (timer == createLineTimer){
      CallUiHelper.debug(curClassName, "timerFired: createLineTimer", "");
      JSONArray newArray = new JSONArray();
      // Entries whose changes are "{}" at flush time are skipped; the array is sent even if it
      // ends up empty, then the queue is cleared and badges refreshed.
      for (LineItemModel item: (java.util.List<LineItemModel>)lineUpdateArray){
        JSONObject obj = item.makeChangedJsonObject();
          if("{}".equals(obj.toJSONString())){
        	  continue;
          }
        newArray.add(obj);
      }
      QtProvider.updateLines(newArray.toJSONString());
      lineUpdateArray.clear();
      updateBadgeCount();
    }else{
      IpStacksStateProperty prop =(IpStacksStateProperty) SystemManager.getPropertyManager()
                   .getProperty("device.settings.network.ipstacksstate");
      CallUiHelper.notice(curClassName, "timerFired", "ipv4StackState=" + prop.IPv4StatetoString()
          + " ipv6StackState=" + prop.IPv6StatetoString());
      // Without an IP address after the wait, the prompt becomes a fixed phrase, an alert opens
      // and the header is refreshed.
      if (!IpStacksStateProperty.hasIPAddress()) {
        regStatePrompt = PhraseTags.getPhraseText(5218);
        String promptMsg= PhraseTags.getPhraseText(8069);
        model.openAlert("", promptMsg);
        setHeaderPrompt();
      }
      
      // Cancels the timer that fired and clears the field so a later setHeaderPrompt can start a
      // new wait.
      if (timer != null) {
    	  timer.cancel();
    	  this.timer = null;
      }

    }
  }

  public void timerCanceled(Timer timer) {

  }

  /**
   * Called from the constructor: fills the name list, then registers this listener for each name
   * through the helper.
   */
  private void subsribePropertyService() {
    collectCallUiPropertiesName();
    // Register listener for property events
    callUiHelper.addListenerForProperties(this, propertyNames);
  }

  private void collectCallUiPropertiesName() {
    // Builds the list only when null, so repeated calls keep the same array that dispose later
    // unregisters.
    if (propertyNames == null) {
      propertyNames = new String[]{
          "device.settings.network.swportstatus",
          "device.callagent.callpreservationisactive",
          "device.callagent.idleprompt",
          "device.callagent.headerprompt.pri",
          "device.callagent.headerprompt.sub",
          "device.settings.wlan.state",
          "device.settings.wlan.connectionfail",
          "device.settings.wlan.username",
          "device.settings.wlan.passwd",
          "device.settings.wlan.signal",
          "device.settings.mediamanager.defaultaudiopath",
          "device.settings.mediamanager.currentdefaultheadset",
          "device.settings.mediamanager.ringervolumelevel",
          "device.settings.mediamanager.speakervolumelevel",
          "device.settings.mediamanager.handsetvolumelevel",
          "device.settings.mediamanager.headsetvolumelevel",
          "device.settings.mediamanager.usbheadsetvolumelevel",
          "device.settings.mediamanager.btheadsetsettings",
          "device.settings.network.ipstacksstate",
          "device.sessionui.personaicon",
          "device.sessionui.allcallslistmode",
      };
    }
  }

  /**
   * Refreshes the shared header with the current ringer volume, idle state, ringer need and
   * audio-path volume, and resets font size, participant list, self-view, secure and assistant to
   * fixed values before encoding. The header keeps these changes afterwards.
   */
  public String getDeviceInfoJsonString() {
    Header header = model.getHeader();
    header.setRingerVolume(
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.ringervolumelevel")).getValue());
    header.setFontSize(0);
    header.setParticipantList(false);
    header.setSelfView(false);
    header.setSecure(true);
    header.setAssistant(false);
    header.setIsIdle(model.isPhoneIdle());
    header.setNeedRinger(model.needRinger());
    header.setAudioPathVolume(model.getAudioPathVolume());
    return makeDeviceInfoJson();
  }
  /**
   * Encodes the header fields as they stand, without refreshing them, inside a deviceInfo object;
   * getDeviceInfoJsonString refreshes them first.
   */
  public String makeDeviceInfoJson() {

    JSONObject deviceInfoJson = new JSONObject();
    Header header = model.getHeader();

    deviceInfoJson.put("primaryFeatureID", header.getPrimaryFeatureId());
    deviceInfoJson.put("primaryFeatureState", header.getPrimaryFeatureState());
    deviceInfoJson.put("secondaryFeatureID", header.getSecondaryFeatureId());
    deviceInfoJson.put("secondaryFeatureState", header.getSecondaryFeatureState());
    deviceInfoJson.put("primaryLabel", header.getPrimaryInfo());
    deviceInfoJson.put("secondaryLabel", header.getsecondaryInfo());
    deviceInfoJson.put("DND", header.getDND());
    deviceInfoJson.put("secure", header.getSecure());
    deviceInfoJson.put("participantList", header.getParticipantList());
    deviceInfoJson.put("selfview", header.getSelfView());
    deviceInfoJson.put("fontSize", header.getFontSize());
    deviceInfoJson.put("callForward", header.getCallForward());
    deviceInfoJson.put("videoBrightnessInitValue", header.getBrightnessInit());
    deviceInfoJson.put("webexAssistant", header.getAssistant());
    deviceInfoJson.put("isIdle", header.getIsIdle());
    deviceInfoJson.put("needRinger", header.getNeedRinger());
    deviceInfoJson.put("ringerVolume", header.getRingerVolume());
    deviceInfoJson.put("audiopathVolume", header.getAudioPathVolume());

    JSONObject dataJson = new JSONObject();
    dataJson.put("deviceInfo", deviceInfoJson);

    return dataJson.toJSONString();
  }

  /*
   * deviceInfo: {
   * isIdle: true,
   *}
   */
  public String makePhoneIdleJson(boolean isIdle) {

    JSONObject deviceInfoJson = new JSONObject();

    deviceInfoJson.put("isIdle", isIdle);

    JSONObject dataJson = new JSONObject();
    dataJson.put("deviceInfo", deviceInfoJson);

    return dataJson.toJSONString();
  }

  public String getPhoneIdleJsonString() {
    return makePhoneIdleJson(model.isPhoneIdle());
  }

  /*
   * deviceInfo: {
   * needRinger: false,
   *}
   */
  public String makeNeedRingerJson(boolean needRinger) {

    JSONObject deviceInfoJson = new JSONObject();

    deviceInfoJson.put("needRinger", needRinger);

    JSONObject dataJson = new JSONObject();
    dataJson.put("deviceInfo", deviceInfoJson);

    return dataJson.toJSONString();
  }
  
  /**
   * Reads the all-calls list mode live from its IntegerProperty; used by setData and when that
   * property changes.
   */
  public String getAllCallsListModeJsonString() {

    JSONObject deviceInfoJson = new JSONObject();

    deviceInfoJson.put("allCallsMode", ((IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.sessionui.allcallslistmode"))).getValue());

    JSONObject dataJson = new JSONObject();
    dataJson.put("deviceInfo", deviceInfoJson);

    return dataJson.toJSONString();
  }

  public String getNeedRingerJsonString() {
    return makeNeedRingerJson(model.needRinger());
  }

  
  public String getSRSTTextJsonString() {

    JSONObject deviceInfoJson = new JSONObject();
    // Stays empty when the idle-prompt property does not exist, so srstText is always present in
    // the JSON.
    String srstText = "";
    if (SystemManager.getPropertyManager().propertyExists("device.callagent.idleprompt"))
    	srstText = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                      "device.callagent.idleprompt")).getValue();
      deviceInfoJson.put("srstText", srstText);

    JSONObject dataJson = new JSONObject();
    dataJson.put("deviceInfo", deviceInfoJson);

    return dataJson.toJSONString();
  }

}
