/*
 * Exposes a native GUI library to Java as static native methods. The library is loaded once when
 * the class initializes. Almost every method passes String payloads, a few with int or boolean
 * arguments, straight into native code. No Java logic runs apart from the load. Pages are
 * addressed by String ids, and the class keeps no record of them, so their meaning is set entirely
 * on the native side.
 */
package cip.gui;

/**
 * Interface for native GUI module.
 */
public final class NativeGuiDbus
{
    static {
        // Runs once, on first use of the class, before any native method can be invoked.
        try {
            // The JVM maps the name to a platform file name, for example libNativeGuiDbus.so on
            // Linux, and searches java.library.path for it.
            System.loadLibrary("NativeGuiDbus");
        } catch (Throwable ex) {
             // A failed load is only printed, so the class still initializes. Any native method
             // called afterwards then throws UnsatisfiedLinkError at that call.
             ex.printStackTrace();
        }
    }

    /**
     * With the class final and this constructor private, every member is reached statically.
     */
    private NativeGuiDbus() {
        // No instances of NativeGuiDbus allowed
    }

    public static native void initNativeGui();
    public static native void deinitNativeGui();

    /**
     * These calls each take their data as whole strings. Java does no parsing or checking, so the
     * string layout is the only agreement with the native library.
     */
    public static native void setDeviceTimeDate(final String timeData);
    public static native void setDeviceKateInfo(final String kateData);
    public static native void setDeviceRegisterInfo(final String regData);
    public static native void setDeviceDeviceInfo(final String deviceData);
    public static native void setDeviceScreenSaverStatus(final String screenSaverData);
    public static native void setDeviceCamera(final String deviceData);
    public static native void setLines(final String lineData);
    public static native void updateLines(final String lineData);
    public static native void removeLines(final String lineData);
    public static native void setSessions(final String sessionData);
    public static native void updateSessions(final String sessionData);
    public static native void setContextMenu(final String lineData, final String sessionData);
    public static native void setContextMenuPage(final String data);
    public static native void closeContextMenu();
    public static native void startToast(final String toastData);
    public static native void startNotification(final String toastData, final String soundData);
    public static native void stopNotification(final String notificationId);

    /**
     * Takes a type name, a QML name and a landing page. The page methods below it take a pageId
     * string instead.
     */
    public static native void initPage(
            final String typeName, final String qmlName, final String landingPage);
    public static native void showPage(
            final String id, final boolean show);
    public static native void disposePage(
            final String id);
    public static native void postPageSignal(
            final String pageId, final String signalName);
    public static native void setPageCallbackToken(
            final String pageId, final String token);
    public static native void setPageTitle(
            final String pageId, final String title);
    public static native void setPageSubtitle(
            final String pageId, final String title);
    /**
     * The only page method with five arguments; the focus flag and the int icon type go through to
     * native code unchanged.
     */
    public static native void setPageLabel(
            final String pageId, final String symbol, final String label, final boolean focus,
            final int iconType);
    public static native void setPagePrompt(
            final String pageId, final String label, final int iconType);
    public static native void setPageDynamicLabel(
            final String pageId, final String label);
    public static native void setPageErrorHint(
            final String pageId, final String errorHint);
    public static native void setPageSignIcon(
            final String pageId, final String iconName);
    public static native void setPageSelectedIndex(
            final String pageId, final int currentIndex);
    public static native void setPageAlertingIndex(
            final String pageId, final int currentIndex);
    /**
     * The enabled state goes across as an int, not a boolean, so the native side decides which int
     * values count as enabled.
     */
    public static native void setPageState(
            final String pageId, final int enabledFlag);
    public static native void setPageInformation(
            final String pageId, final String info);
    public static native void setPageInputModel(
            final String pageId, final String inputModel);
    public static native void setPageSessionModel(
            final String pageId, final String sessionModel);
    public static native void setPageCornerKeys(
            final String pageId, final String cornerkeysModel);
    public static native void setPageMeetingModel(
            final String pageId, final String meetingModel);
    public static native void setPageVideoData(
            final String pageId, final String videoData);
    public static native void setPageDataListModel(
            final String pageId, final String dataList);
    public static native void updatePageDataListModel(
            final String pageId, final String dataList);
    public static native void addPageDataListItems(
            final String pageId, final String dataList);
    public static native void deletePageDataListItems(
            final String pageId, final String dataList);
    public static native void setPageSoftkeys(
            final String pageId, final String softkeysData);
    public static native void updatePageSoftkeys(
            final String pageId, final String softkeysData);
    public static native void setPageImages(
            final String pageId, final String imagesData);
    public static native void setPageDataType(
            final String pageId, final int listType);
    /**
     * Carries the soft-key type and key as ints together with the label text, with no page id.
     */
    public static native void softkeyEvent(
            final int type, final int key, final String label);
    public static native void setRegistered( final boolean regState );
    public static native void videoInitialize();
    public static native void installTranslator();
    public static native void setPageTabs( final String pageId, final String tabsData);
    public static native void setPageCustomizedInfo( final String pageId , final String key, final String value);
    public static native void setSoftkeyNumber(final String phoneNumber, final String addressBook);
    /**
     * Seven string arguments in a fixed order, including maximumMode as a string. Swapping any two
     * still compiles, so the order must be kept by hand.
     */
    public static native void setAssistantBarInfo(final String barData, final String lineInfo, final String cognitiveData, final String addOnData, final String tabsData, final String controlData, final String maximumMode);
    public static native void enableonPremUIAutomation(final int eventActive);

    /**
     * Input events from hardware keys, touch, drag and the two Xsi event kinds each arrive as one
     * String and are forwarded as they are.
     */
    public static native void handleHardkey(final String keyEvent);
    public static native void handleScreenTouch(final String touchEvent);
    public static native void handleScreenDrag(final String dragEvent);
    public static native void handleXsiTouchEvent(final String xsiEvent);
    public static native void handleXsiKeyEvent(final String xsiKeyEvent);

    /**
     * The only method here that returns a value: the String the native library produces for the
     * given command.
     */
    public static native String DebugShowCommand( final String command );
}
