/*
 * Routes every UI update and input event for the device screen through one shared QtViewInterface
 * held in a static field. connectQt is meant to run first on the main thread. It registers the qt
 * trace category, creates and initializes a QtJniDBusView if none exists, and then asks DeviceUI
 * to initialize the Qt application. All other static methods except disconnectQt fetch the view
 * through getQtView and forward their arguments unchanged, a few adding a debug trace first.
 * disconnectQt deinitializes the view and then unregisters the trace category.
 */
package cip.qt;

import cip.ui.DeviceUI;

/**
 * Facades to the QT graphic library.
 *
 */
public class QtProvider {
    /**
     * Shared by every caller in the package. It is set either by connectQt or lazily by getQtView,
     * and is never reset to null, not even by disconnectQt.
     */
    static QtViewInterface qtView = null;

    private final static boolean useJniDBus = true;

    /**
     * Fallback for a facade call made before connectQt: it logs a warning, then creates and
     * initializes the view itself. This path skips both the trace category registration and
     * DeviceUI.initializeQt, so only the view is set up.
     */
    private static QtViewInterface getQtView() {
        if(qtView == null) {
            TraceDefaults.warn("QtProvider", "getQtView", "main thread should connectQt to setup QtJniDBusView before any drawing or updating interfaces");

            qtView = new QtJniDBusView();
            qtView.init();
        }
        return qtView;
    }

    /**
     * Order matters here. The trace category is registered first so the trace manager can change
     * the level through the listener, and the view is initialized before DeviceUI.initializeQt. A
     * repeat call reuses the existing view without calling init again, but still calls
     * DeviceUI.initializeQt.
     */
    public static void connectQt() {
        TraceDefaults.registerCategory();

        TraceDefaults.notice("QtProvider", "connectQt", "try to connect QtDBusView");

        if(qtView == null) {
            TraceDefaults.notice("QtProvider", "connectQt", "new a QtJniDBusView");

            qtView = new QtJniDBusView();

            // init runs only on a freshly created view, matching the lazy path in getQtView.
            qtView.init();
        }

        TraceDefaults.notice("QtProvider", "connectQt", "DeviceUI initiallizes Qt guiapp");

        // DeviceUI initiallizes Qt guiapp
        DeviceUI.initializeQt();
    }

    /**
     * Needs qtView to have been set by connectQt or an earlier facade call; with the field still
     * null, the deinit call throws NullPointerException. The field keeps the deinitialized view
     * afterwards, so a later facade call or connectQt reuses it without calling init.
     */
    public static void disconnectQt() {
        TraceDefaults.notice("QtProvider", "disconnectQt", "try to disconnect QtDBusView");

        qtView.deinit();

        TraceDefaults.unregisterCategory();
    }

    /**
     * The device-level setters pass their text straight to the view. No parsing, checking or null
     * handling happens at this layer.
     */
    public static void setDeviceKateInfo(String text) {
        getQtView().setDeviceKateInfo(text);
    }
    public static void setDeviceRegisterInfo(String text) {
        getQtView().setDeviceRegisterInfo(text);
    }
    public static void setDeviceTimeDate(String text) {
        getQtView().setDeviceTimeDate(text);
    }
    public static void setDeviceDeviceInfo(String text) {
        getQtView().setDeviceDeviceInfo(text);
    }
    public static void setDeviceScreenSaverStatus(String text) {
        getQtView().setDeviceScreenSaverStatus(text);
    }
    public static void setDeviceCamera(String text) {
        getQtView().setDeviceCamera(text);
    }

    /**
     * Like every forwarder here, the line calls do not check their input, so a null or empty text
     * reaches the view as is.
     */
    public static void setLines(String text) {
        getQtView().setLines(text);
    }

    public static void updateLines(String text) {
        getQtView().updateLines(text);
    }

    public static void removeLines(String text) {
        getQtView().removeLines(text);
    }

    /**
     * The debug trace is written only when checkLevel accepts Level.DEBUG against the level
     * currently set through the trace listener. The message string is still concatenated on every
     * call, before that check runs.
     */
    public static void setSessions(String text) {
        TraceDefaults.debug("QtProvider", "setSessions", "sessions: " + text);

        getQtView().setSessions(text);
    }

    public static void updateSessions(String text) {
        TraceDefaults.debug("QtProvider", "updateSessions", "sessions: " + text);

        getQtView().updateSessions(text);
    }

    /**
     * Context menu calls carry a dialogId, except closeContextMenu, which takes no id at all.
     */
    public static void setContextMenu(String dialogId, String text) {
        getQtView().setContextMenu(dialogId, text);
    }

    public static void setContextMenuPage(String dialogId) {
        getQtView().setContextMenuPage(dialogId);
    }

    public static void closeContextMenu() {
        getQtView().closeContextMenu();
    }

    public static void startToast(String text) {
        getQtView().startToast(text);
    }
    public static void startNotification(String notificationId, String time) {
        getQtView().startNotification(notificationId, time);
    }
    public static void stopNotification(String notificationId) {
        getQtView().stopNotification(notificationId);
    }

    /**
     * Page calls are tied together only by dialogId: the id given to initPage is what showPage,
     * disposePage and the setPage* and update calls pass along. Template and timeout are forwarded
     * as strings without conversion.
     */
    public static void initPage(String dialogId, String template, String timeout) {
        getQtView().initPage(dialogId, template, timeout);
    }

    public static void showPage(String dialogId, boolean show) {
        getQtView().showPage(dialogId, show);
    }

    public static void disposePage(String dialogId) {
        getQtView().disposePage(dialogId);
    }

    public static void postPageSignal(String dialogId, String signal) {
        getQtView().postPageSignal(dialogId, signal);
    }

    public static void setPageCallbackToken(String dialogId, String token) {
        getQtView().setPageCallbackToken(dialogId, token);
    }

    public static void setPageTitle(String dialogId, String text) {
        getQtView().setPageTitle(dialogId, text);
    }

    public static void setPageSubtitle(String dialogId, String text) {
        getQtView().setPageSubtitle(dialogId, text);
    }

    /**
     * labelId, hasImage and alignment are passed through untouched. Alignment is a raw int that
     * this class does not interpret.
     */
    public static void setPageLabel(String dialogId, String labelId, String text, boolean hasImage, int alignment) {
        getQtView().setPageLabel(dialogId, labelId, text, hasImage, alignment);
    }

    public static void setPagePrompt(String dialogId, String text, int alignment) {
        getQtView().setPagePrompt(dialogId, text, alignment);
    }

    /**
     * Traces the page id and label text under the same DEBUG level check as setSessions, before
     * forwarding.
     */
    public static void setPageDynamicLabel(String dialogId, String text) {
        TraceDefaults.debug("QtProvider", "setPageDynamicLabel", "pageID: " + dialogId + ", dynamicLabel: " + text);

        getQtView().setPageDynamicLabel(dialogId, text);
    }

    public static void setPageErrorHint(String dialogId, String text) {
        getQtView().setPageErrorHint(dialogId, text);
    }

    public static void setPageSignIcon(String dialogId, String text) {
        getQtView().setPageSignIcon(dialogId, text);
    }

    public static void setPageSelectedIndex(String dialogId, int index) {
        getQtView().setPageSelectedIndex(dialogId, index);
    }

    public static void setPageAlertingIndex(String dialogId, int index) {
        getQtView().setPageAlertingIndex(dialogId, index);
    }

    public static void setPageState(String dialogId, int state) {
        getQtView().setPageState(dialogId, state);
    }

    public static void setPageInformation(String dialogId, String text) {
        getQtView().setPageInformation(dialogId, text);
    }

    public static void setPageInputModel(String dialogId, String text) {
        getQtView().setPageInputModel(dialogId, text);
    }

    /**
     * Same DEBUG-gated trace pattern, here logging the page id and the session model text.
     */
    public static void setPageSessionModel(String dialogId, String text) {
        TraceDefaults.debug("QtProvider", "setPageSessionModel", "pageID: " + dialogId + ", session mode: " + text);

        getQtView().setPageSessionModel(dialogId, text);
    }

    public static void setPageCornerKeys(String dialogId, String text) {
        getQtView().setPageCornerKeys(dialogId, text);
    }

    public static void setPageMeetingModel(String dialogId, String text) {
        getQtView().setPageMeetingModel(dialogId, text);
    }

    public static void setPageVideoData(String dialogId, String text) {
        getQtView().setPageVideoData(dialogId, text);
    }

    public static void setPageDataListModel(String dialogId, String text) {
        getQtView().setPageDataListModel(dialogId, text);
    }

    public static void updatePageDataListModel(String dialogId, String text) {
        getQtView().updatePageDataListModel(dialogId, text);
    }

    public static void addPageDataListItems(String dialogId, String text) {
        getQtView().addPageDataListItems(dialogId, text);
    }

    public static void deletePageDataListItems(String dialogId, String text) {
        getQtView().deletePageDataListItems(dialogId, text);
    }



    public static void setPageSoftkeys(String dialogId, String text) {
        getQtView().setPageSoftkeys(dialogId, text);
    }

    public static void updatePageSoftkeys(String dialogId, String text) {
        getQtView().updatePageSoftkeys(dialogId, text);
    }

    public static void setPageImages(String dialogId, String text) {
        getQtView().setPageImages(dialogId, text);
    }

    public static void setPageDataType(String dialogId, int index) {
        getQtView().setPageDataType(dialogId, index);
    }

    /**
     * keyCode and eventType are raw ints, forwarded together with the page id and not validated
     * here.
     */
    public static void softkeyEvent(int keyCode, int eventType, String dialogId) {
        getQtView().softkeyEvent(keyCode, eventType, dialogId);
    }

    public static void setRegistered(boolean registered) {
        getQtView().setRegistered(registered);
    }

    public static void videoInitialize() {
        getQtView().videoInitialize();
    }

    public static void installTranslator() {
        getQtView().installTranslator();
    }

    public static void setPageTabs(String dialogId, String text) {
        getQtView().setPageTabs(dialogId, text);
    }

    public static void setPageCustomizedInfo(String dialogId, String type, String text) {
        getQtView().setPageCustomizedInfo(dialogId, type, text);
    }

    public static void setSoftkeyNumber(String dialogId, String text) {
        getQtView().setSoftkeyNumber(dialogId, text);
    }

    public static void setAssistantBarInfo(String dialogId,
                                           String assistantTitle, String assistantText, String assistantState,
                                           String leftIcon, String leftText, String state) {
        getQtView().setAssistantBarInfo(dialogId, assistantTitle, assistantText, assistantState, leftIcon, leftText, state);
    }

    /**
     * The flag is an int rather than a boolean and is forwarded as given.
     */
    public static void enableonPremUIAutomation(int enable) {
        getQtView().enableonPremUIAutomation(enable);
    }

    /**
     * The input handlers forward a text description of the hardkey, touch, drag or Xsi event to
     * the view unchanged.
     */
    public static void handleHardkey(String text) {
        getQtView().handleHardkey(text);
    }

    public static void handleScreenTouch(String text) {
        getQtView().handleScreenTouch(text);
    }

    public static void handleScreenDrag(String text) {
        getQtView().handleScreenDrag(text);
    }

    public static void handleXsiTouchEvent(String text) {
        getQtView().handleXsiTouchEvent(text);
    }

    public static void handleXsiKeyEvent(String text) {
        getQtView().handleXsiKeyEvent(text);
    }

    /**
     * This is the only forwarder that returns a value: whatever string the view produces for the
     * command goes back to the caller.
     */
    public static String DebugShowCommand(String text) {
        return getQtView().DebugShowCommand(text);
    }
}
