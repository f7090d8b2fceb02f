/*
 * Implements QtViewInterface by relaying each view call over D-Bus to a GuiAppService object
 * fetched from DBusService once, when an instance is constructed. Each method passes its arguments
 * unchanged to the service method of the same name, and none of them inspects or alters the JSON
 * or other strings it forwards. DebugShowCommand returns the service's reply. Four calls catch
 * DBusExecutionException and log it through TraceDefaults instead of rethrowing:
 * setDeviceTimeDate, updateLines, updateSessions and setPageSessionModel. Every other call lets
 * that exception reach the caller, and init and deinit do nothing.
 */
package cip.qt;

import cip.dbus.DBusService;
import cip.dbus.TraceDefaults;

import com.cisco.GuiAppService;

import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * The class is package-private, so outside cip.qt it is reachable only through QtViewInterface.
 * QtJniDBusView offers the same interface through static native calls instead.
 */
class QtDBusView implements QtViewInterface {
    /**
     * This is the single target for every forwarding method. It is assigned only in the
     * constructor and never reassigned, so if DBusService.getGuiAppService() returned null, each
     * forwarding call would fail with NullPointerException.
     */
    private GuiAppService guiAppService = null;

    /**
     * The constructor is protected in a package-private class, so instances come only from cip.qt
     * or subclasses. The service lookup happens once per instance here, not once per call.
     */
    protected QtDBusView() {
        guiAppService = DBusService.getGuiAppService();
    }

    @Override
    public void setContextMenu(String requestId, String menuItemStringList) {
        // The menu items arrive as one string and are forwarded without being split or validated
        // here.
        guiAppService.setContextMenu(requestId, menuItemStringList);
    }

    @Override
    public void initPage(String requestId, String pageName, String obj) {
        guiAppService.initPage(requestId, pageName, obj);
    }
    /**
     * Nothing to set up, because the service was already obtained in the constructor.
     * QtJniDBusView.init, by contrast, starts the native GUI.
     */
    @Override
    public void init() {
        // empty
    }

    /**
     * Nothing is released: the GuiAppService reference stays in the field, so calls made after
     * deinit still go to the service.
     */
    @Override
    public void deinit() {
        // empty
    }

    @Override
    public void setDeviceKateInfo(String kateInfoJson) {
        guiAppService.setDeviceKateInfo(kateInfoJson);
    }

    @Override
    public void setDeviceRegisterInfo(String registerInfoJson) {
        guiAppService.setDeviceRegisterInfo(registerInfoJson);
    }

    @Override
    public void setDeviceTimeDate(String devInfosJson) {
        // This is one of four calls that swallow DBusExecutionException. A failed time/date update
        // is logged with the method name and the exception message, and the method then returns
        // normally, so the caller cannot tell that it failed.
        try {
            guiAppService.setDeviceTimeDate(devInfosJson);
        } catch (DBusExecutionException e) {
            // The class's simple name and the method name tag the log entry. Only getMessage() is
            // passed, not the exception itself, so no stack trace reaches TraceDefaults.
            TraceDefaults.error(QtDBusView.class.getSimpleName(), "setDeviceTimeDate", e.getMessage());
        }
    }

    @Override
    public void setDeviceDeviceInfo(String deviceInfoJson) {
        // Unlike setDeviceTimeDate above, this and most other forwarding methods have no catch, so
        // a DBusExecutionException propagates to whoever drove the view.
        guiAppService.setDeviceDeviceInfo(deviceInfoJson);
    }

    @Override
    public void setDeviceScreenSaverStatus(String screenSaverStatusJson) {
        guiAppService.setDeviceScreenSaverStatus(screenSaverStatusJson);
    }

    @Override
    public void setDeviceCamera(String deviceCameraJson) {
        guiAppService.setDeviceCamera(deviceCameraJson);
    }

    @Override
    public void setLines(String linesJson) {
        guiAppService.setLines(linesJson);
    }

    @Override
    public void updateLines(String linesJson) {
        // This is guarded like setDeviceTimeDate, while the neighbouring setLines and removeLines
        // are not. Only a failed incremental update is therefore reduced to a log entry.
        try {
            guiAppService.updateLines(linesJson);
        } catch (DBusExecutionException e) {
            TraceDefaults.error(QtDBusView.class.getSimpleName(), "updateLines", e.getMessage());
        }
    }

    @Override
    public void removeLines(String linesJson) {
        guiAppService.removeLines(linesJson);
    }

    @Override
    public void setSessions(String sessionsJson) {
        guiAppService.setSessions(sessionsJson);
    }

    @Override
    public void updateSessions(String sessionsJson) {
        // Same pattern for sessions: updateSessions logs and returns on DBusExecutionException,
        // while setSessions above does not catch it.
        try {
            guiAppService.updateSessions(sessionsJson);
        } catch (DBusExecutionException e) {
            TraceDefaults.error(QtDBusView.class.getSimpleName(), "updateSessions", e.getMessage());
        }
    }

    @Override
    public void setContextMenuPage(String pageJson) {
        guiAppService.setContextMenuPage(pageJson);
    }

    @Override
    public void closeContextMenu() {
        guiAppService.closeContextMenu();
    }

    @Override
    public void startToast(String toastsJson) {
        guiAppService.startToast(toastsJson);
    }

    @Override
    public void startNotification(String notiKey, String notisJson) {
        guiAppService.startNotification(notiKey, notisJson);
    }

    @Override
    public void stopNotification(String notiKey) {
        guiAppService.stopNotification(notiKey);
    }

    @Override
    public void showPage(String pageName, boolean show) {
        guiAppService.showPage(pageName, show);
    }

    @Override
    public void disposePage(String pageName) {
        guiAppService.disposePage(pageName);
    }

    @Override
    public void postPageSignal(String pageName, String signal) {
        guiAppService.postPageSignal(pageName, signal);
    }

    @Override
    public void setPageCallbackToken(String pageName, String token) {
        guiAppService.setPageCallbackToken(pageName, token);
    }

    @Override
    public void setPageTitle(String requestId, String newTitle) {
        guiAppService.setPageTitle(requestId, newTitle);
    }

    @Override
    public void setPageSubtitle(String requestId, String newSubtitle) {
        guiAppService.setPageSubtitle(requestId, newSubtitle);
    }

    @Override
    public void setPageLabel(String requestId, String pageName, String text,
            boolean forceRefresh, int types) {
        // All five arguments, including the forceRefresh flag and the int types value, pass
        // through untouched. This class gives types no meaning of its own.
        guiAppService.setPageLabel(requestId, pageName, text, forceRefresh, types);
    }

    @Override
    public void setPagePrompt(String requestId, String pageName, int newMask) {
        guiAppService.setPagePrompt(requestId, pageName, newMask);
    }

    @Override
    public void setPageDynamicLabel(String requestId, String label) {
        guiAppService.setPageDynamicLabel(requestId, label);
    }

    @Override
    public void setPageErrorHint(String requestId, String errorHint) {
        guiAppService.setPageErrorHint(requestId, errorHint);
    }

    @Override
    public void setPageSignIcon(String requestId, String signIcon) {
        guiAppService.setPageSignIcon(requestId, signIcon);
    }

    @Override
    public void setPageSelectedIndex(String requestId, int selectIndex) {
        guiAppService.setPageSelectedIndex(requestId, selectIndex);
    }

    @Override
    public void setPageAlertingIndex(String requestId, int index) {
        guiAppService.setPageAlertingIndex(requestId, index);
    }

    @Override
    public void setPageState(String requestId, int pageState) {
        guiAppService.setPageState(requestId, pageState);
    }

    @Override
    public void setPageInformation(String requestId, String information) {
        guiAppService.setPageInformation(requestId, information);
    }

    @Override
    public void setPageInputModel(String input, String text) {
        guiAppService.setPageInputModel(input, text);
    }

    @Override
    public void setPageSessionModel(String requestId, String model) {
        // This is the only setPage* method that catches DBusExecutionException. The others, such
        // as setPageMeetingModel below, let it propagate.
        try {
            guiAppService.setPageSessionModel(requestId, model);
        } catch (DBusExecutionException e) {
            TraceDefaults.error(QtDBusView.class.getSimpleName(), "setPageSessionModel", e.getMessage());
        }
    }

    @Override
    public void setPageCornerKeys(String requestId, String cornerKeyString) {
        guiAppService.setPageCornerKeys(requestId, cornerKeyString);
    }

    @Override
    public void setPageMeetingModel(String pageName, String model) {
        guiAppService.setPageMeetingModel(pageName, model);
    }

    @Override
    public void setPageVideoData(String requestId, String data) {
        guiAppService.setPageVideoData(requestId, data);
    }

    @Override
    public void setPageDataListModel(String requestId, String model) {
        guiAppService.setPageDataListModel(requestId, model);
    }

    @Override
    public void updatePageDataListModel(String requestId, String model) {
        guiAppService.updatePageDataListModel(requestId, model);
    }

    @Override
    public void addPageDataListItems(String requestId, String items) {
        guiAppService.addPageDataListItems(requestId, items);
    }

    @Override
    public void deletePageDataListItems(String requestId, String items) {
        guiAppService.deletePageDataListItems(requestId, items);
    }

    @Override
    public void setPageSoftkeys(String requestId, String softkey) {
        guiAppService.setPageSoftkeys(requestId, softkey);
    }

    @Override
    public void updatePageSoftkeys(String requestId, String softkey) {
        guiAppService.updatePageSoftkeys(requestId, softkey);
    }

    @Override
    public void setPageImages(String requestId, String image) {
        guiAppService.setPageImages(requestId, image);
    }

    @Override
    public void setPageDataType(String requestId, int type) {
        guiAppService.setPageDataType(requestId, type);
    }

    @Override
    public void softkeyEvent(int type, int code, String pageName) {
        guiAppService.softkeyEvent(type, code, pageName);
    }

    @Override
    public void setRegistered(boolean isRegistered) {
        guiAppService.setRegistered(isRegistered);
    }

    @Override
    public void videoInitialize() {
        guiAppService.videoInitialize();
    }

    @Override
    public void installTranslator() {
        guiAppService.installTranslator();
    }

    @Override
    public void setPageTabs(String requestId, String tabs) {
        guiAppService.setPageTabs(requestId, tabs);
    }

    @Override
    public void setPageCustomizedInfo(String requestId, String key, String text) {
        guiAppService.setPageCustomizedInfo(requestId, key, text);
    }

    @Override
    public void setSoftkeyNumber(String requestId, String number) {
        guiAppService.setSoftkeyNumber(requestId, number);
    }

    @Override
    public void setAssistantBarInfo(String types, String isShowXsi, String isShowPcm,
                                    String numberText, String meetingText, String voiceMailText, String callHistoryText) {
        // The seven string arguments are forwarded in their declared order. Because they share one
        // type, swapping two at a call site would compile and be passed on unnoticed.
        guiAppService.setAssistantBarInfo(types, isShowXsi, isShowPcm, numberText, meetingText, voiceMailText, callHistoryText);
    }

    @Override
    public void enableonPremUIAutomation(int enable) {
        guiAppService.enableonPremUIAutomation(enable);
    }

    @Override
    public void handleHardkey(String KeyBoardValue) {
        guiAppService.handleHardkey(KeyBoardValue);
    }

    @Override
    public void handleScreenTouch(String screenTouchValue) {
        guiAppService.handleScreenTouch(screenTouchValue);
    }

    @Override
    public void handleScreenDrag(String handleScreenDragValue) {
        guiAppService.handleScreenDrag(handleScreenDragValue);
    }

    @Override
    public void handleXsiTouchEvent(String handleXsiTouchEventValue) {
        guiAppService.handleXsiTouchEvent(handleXsiTouchEventValue);
    }

    @Override
    public void handleXsiKeyEvent(String DebugShowtypeValue) {
        guiAppService.handleXsiKeyEvent(DebugShowtypeValue);
    }

    @Override
    public String DebugShowCommand(String input) {
        // This is the only method with a result: the service's reply string is returned as
        // received, and a DBusExecutionException here is not caught.
        return guiAppService.DebugShowCommand(input);
    }

}
