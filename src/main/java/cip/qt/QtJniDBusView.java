/*
 * Implements QtViewInterface by handing each call straight to the static method of the same name
 * on NativeGuiDbus. Arguments are passed unchanged, and DebugShowCommand returns the native result
 * as received. The class holds no fields, so any state lives behind NativeGuiDbus, and all
 * instances behave alike. Unlike QtDBusView, init and deinit do real work here by calling
 * initNativeGui and deinitNativeGui. No method catches anything, including setDeviceTimeDate,
 * updateLines, updateSessions and setPageSessionModel.
 */
package cip.qt;

import cip.gui.NativeGuiDbus;

/**
 * The class is package-private with the implicit default constructor, so it is created only inside
 * cip.qt. Constructing it makes no NativeGuiDbus call; the first such call happens only when one
 * of its methods, such as init(), is invoked.
 */
class QtJniDBusView implements QtViewInterface {
    /**
     * Setup is delegated to NativeGuiDbus.initNativeGui. Nothing here prevents other methods from
     * running before init, and nothing checks whether init has already been called.
     */
    @Override
    public void init() {
        NativeGuiDbus.initNativeGui();
    }

    /**
     * This calls deinitNativeGui, but the object keeps no flag, so methods invoked after deinit
     * are still forwarded to NativeGuiDbus.
     */
    @Override
    public void deinit() {
        NativeGuiDbus.deinitNativeGui();
    }

    @Override
    public void setContextMenu(String requestId, String menuItemStringList) {
        NativeGuiDbus.setContextMenu(requestId, menuItemStringList);
    }

    @Override
    public void initPage(String requestId, String pageName, String obj) {
        NativeGuiDbus.initPage(requestId, pageName, obj);
    }
    @Override
    public void setDeviceKateInfo(String kateInfoJson) {
        NativeGuiDbus.setDeviceKateInfo(kateInfoJson);
    }

    @Override
    public void setDeviceRegisterInfo(String registerInfoJson) {
        NativeGuiDbus.setDeviceRegisterInfo(registerInfoJson);
    }

    @Override
    public void setDeviceTimeDate(String devInfosJson) {
        // There is no catch here, unlike in QtDBusView, so anything
        // NativeGuiDbus.setDeviceTimeDate throws reaches the caller.
        NativeGuiDbus.setDeviceTimeDate(devInfosJson);
    }

    @Override
    public void setDeviceDeviceInfo(String deviceInfoJson) {
        NativeGuiDbus.setDeviceDeviceInfo(deviceInfoJson);
    }

    @Override
    public void setDeviceScreenSaverStatus(String screenSaverStatusJson) {
        NativeGuiDbus.setDeviceScreenSaverStatus(screenSaverStatusJson);
    }

    @Override
    public void setDeviceCamera(String deviceCameraJson) {
        NativeGuiDbus.setDeviceCamera(deviceCameraJson);
    }

    @Override
    public void setLines(String linesJson) {
        NativeGuiDbus.setLines(linesJson);
    }

    @Override
    public void updateLines(String linesJson) {
        // In this class, updateLines and updateSessions below are plain pass-throughs. Choosing
        // this view instead of QtDBusView therefore changes whether their failures are logged or
        // raised.
        NativeGuiDbus.updateLines(linesJson);
    }

    @Override
    public void removeLines(String linesJson) {
        NativeGuiDbus.removeLines(linesJson);
    }

    @Override
    public void setSessions(String sessionsJson) {
        NativeGuiDbus.setSessions(sessionsJson);
    }

    @Override
    public void updateSessions(String sessionsJson) {
        NativeGuiDbus.updateSessions(sessionsJson);
    }

    @Override
    public void setContextMenuPage(String pageJson) {
        NativeGuiDbus.setContextMenuPage(pageJson);
    }

    @Override
    public void closeContextMenu() {
        NativeGuiDbus.closeContextMenu();
    }

    @Override
    public void startToast(String toastsJson) {
        NativeGuiDbus.startToast(toastsJson);
    }

    @Override
    public void startNotification(String notiKey, String notisJson) {
        NativeGuiDbus.startNotification(notiKey, notisJson);
    }

    @Override
    public void stopNotification(String notiKey) {
        NativeGuiDbus.stopNotification(notiKey);
    }

    @Override
    public void showPage(String pageName, boolean show) {
        NativeGuiDbus.showPage(pageName, show);
    }

    @Override
    public void disposePage(String pageName) {
        NativeGuiDbus.disposePage(pageName);
    }

    @Override
    public void postPageSignal(String pageName, String signal) {
        NativeGuiDbus.postPageSignal(pageName, signal);
    }

    @Override
    public void setPageCallbackToken(String pageName, String token) {
        NativeGuiDbus.setPageCallbackToken(pageName, token);
    }

    @Override
    public void setPageTitle(String requestId, String newTitle) {
        NativeGuiDbus.setPageTitle(requestId, newTitle);
    }

    @Override
    public void setPageSubtitle(String requestId, String newSubtitle) {
        NativeGuiDbus.setPageSubtitle(requestId, newSubtitle);
    }

    @Override
    public void setPageLabel(String requestId, String pageName, String text,
            boolean forceRefresh, int types) {
        // The forceRefresh flag and the types int go to the native side unchanged, with no check
        // on the range of types.
        NativeGuiDbus.setPageLabel(requestId, pageName, text, forceRefresh, types);
    }

    @Override
    public void setPagePrompt(String requestId, String pageName, int newMask) {
        NativeGuiDbus.setPagePrompt(requestId, pageName, newMask);
    }

    @Override
    public void setPageDynamicLabel(String requestId, String label) {
        NativeGuiDbus.setPageDynamicLabel(requestId, label);
    }

    @Override
    public void setPageErrorHint(String requestId, String errorHint) {
        NativeGuiDbus.setPageErrorHint(requestId, errorHint);
    }

    @Override
    public void setPageSignIcon(String requestId, String signIcon) {
        NativeGuiDbus.setPageSignIcon(requestId, signIcon);
    }

    @Override
    public void setPageSelectedIndex(String requestId, int selectIndex) {
        NativeGuiDbus.setPageSelectedIndex(requestId, selectIndex);
    }

    @Override
    public void setPageAlertingIndex(String requestId, int index) {
        NativeGuiDbus.setPageAlertingIndex(requestId, index);
    }

    @Override
    public void setPageState(String requestId, int pageState) {
        NativeGuiDbus.setPageState(requestId, pageState);
    }

    @Override
    public void setPageInformation(String requestId, String information) {
        NativeGuiDbus.setPageInformation(requestId, information);
    }

    @Override
    public void setPageInputModel(String input, String text) {
        NativeGuiDbus.setPageInputModel(input, text);
    }

    @Override
    public void setPageSessionModel(String requestId, String model) {
        // This is a plain pass-through, whereas the QtDBusView counterpart logs and swallows
        // DBusExecutionException.
        NativeGuiDbus.setPageSessionModel(requestId, model);
    }

    @Override
    public void setPageCornerKeys(String requestId, String cornerKeyString) {
        NativeGuiDbus.setPageCornerKeys(requestId, cornerKeyString);
    }

    @Override
    public void setPageMeetingModel(String pageName, String model) {
        NativeGuiDbus.setPageMeetingModel(pageName, model);
    }

    @Override
    public void setPageVideoData(String requestId, String data) {
        NativeGuiDbus.setPageVideoData(requestId, data);
    }

    @Override
    public void setPageDataListModel(String requestId, String model) {
        NativeGuiDbus.setPageDataListModel(requestId, model);
    }

    @Override
    public void updatePageDataListModel(String requestId, String model) {
        NativeGuiDbus.updatePageDataListModel(requestId, model);
    }

    @Override
    public void addPageDataListItems(String requestId, String items) {
        NativeGuiDbus.addPageDataListItems(requestId, items);
    }

    @Override
    public void deletePageDataListItems(String requestId, String items) {
        NativeGuiDbus.deletePageDataListItems(requestId, items);
    }

    @Override
    public void setPageSoftkeys(String requestId, String softkey) {
        NativeGuiDbus.setPageSoftkeys(requestId, softkey);
    }

    @Override
    public void updatePageSoftkeys(String requestId, String softkey) {
        NativeGuiDbus.updatePageSoftkeys(requestId, softkey);
    }

    @Override
    public void setPageImages(String requestId, String image) {
        NativeGuiDbus.setPageImages(requestId, image);
    }

    @Override
    public void setPageDataType(String requestId, int type) {
        NativeGuiDbus.setPageDataType(requestId, type);
    }

    @Override
    public void softkeyEvent(int type, int code, String pageName) {
        // The two ints are passed in the order type, then code, followed by the page name, and
        // neither int is range-checked.
        NativeGuiDbus.softkeyEvent(type, code, pageName);
    }

    @Override
    public void setRegistered(boolean isRegistered) {
        NativeGuiDbus.setRegistered(isRegistered);
    }

    @Override
    public void videoInitialize() {
        NativeGuiDbus.videoInitialize();
    }

    @Override
    public void installTranslator() {
        NativeGuiDbus.installTranslator();
    }

    @Override
    public void setPageTabs(String requestId, String tabs) {
        NativeGuiDbus.setPageTabs(requestId, tabs);
    }

    @Override
    public void setPageCustomizedInfo(String requestId, String key, String text) 
    {
        // key and text are both String, so the compiler does not enforce their order at call
        // sites, and they are forwarded in the order received.
        NativeGuiDbus.setPageCustomizedInfo(requestId, key, text);
    }

    @Override
    public void setSoftkeyNumber(String requestId, String number) {
        NativeGuiDbus.setSoftkeyNumber(requestId, number);
    }

    @Override
    public void setAssistantBarInfo(String types, String isShowXsi, String isShowPcm,
                                    String numberText, String meetingText, String voiceMailText, String callHistoryText) {
        // The seven strings keep their declared order across the native boundary. Flags such as
        // isShowXsi and isShowPcm travel as strings, not booleans, and are not parsed here.
        NativeGuiDbus.setAssistantBarInfo(types, isShowXsi, isShowPcm, numberText, meetingText, voiceMailText, callHistoryText);
    }

    @Override
    public void enableonPremUIAutomation(int enable) {
        // The enable int is passed through as-is, and this class gives its values no meaning.
        NativeGuiDbus.enableonPremUIAutomation(enable);
    }

    @Override
    public void handleHardkey(String KeyBoardValue) {
        NativeGuiDbus.handleHardkey(KeyBoardValue);
    }

    @Override
    public void handleScreenTouch(String screenTouchValue) {
        NativeGuiDbus.handleScreenTouch(screenTouchValue);
    }

    @Override
    public void handleScreenDrag(String handleScreenDragValue) {
        NativeGuiDbus.handleScreenDrag(handleScreenDragValue);
    }

    @Override
    public void handleXsiTouchEvent(String handleXsiTouchEventValue) {
        NativeGuiDbus.handleXsiTouchEvent(handleXsiTouchEventValue);
    }

    @Override
    public void handleXsiKeyEvent(String DebugShowtypeValue) {
        NativeGuiDbus.handleXsiKeyEvent(DebugShowtypeValue);
    }

    @Override
    public String DebugShowCommand(String input) {
        // The native call's result is returned directly, so whatever
        // NativeGuiDbus.DebugShowCommand returns, null included, reaches the caller unchanged.
        return NativeGuiDbus.DebugShowCommand(input);
    }

}
