/*
 * Declares the operations a Qt view backend must support, which QtProvider calls through its
 * single shared instance, created as a QtJniDBusView. init and deinit bracket the instance's use.
 * The other methods push device status, call lines and sessions, context menus, toasts and
 * notifications, per-page content keyed by dialogId, or inject key and touch input. Nearly all
 * data arrives as String text, with a few int indexes, states and alignments and two boolean
 * flags.
 */
package cip.qt;

public interface QtViewInterface {
/**
 * QtProvider calls this once, right after constructing the instance and before any other method.
 */
public void init();

/**
 * Called by QtProvider.disconnectQt. QtProvider keeps the instance afterwards and does not call
 * init on it again.
 */
public void deinit();

public void setDeviceKateInfo(String text);
public void setDeviceRegisterInfo(String text);
public void setDeviceTimeDate(String text);
public void setDeviceDeviceInfo(String text);
public void setDeviceScreenSaverStatus(String text);
public void setDeviceCamera(String text);

void setLines(String text);

void updateLines(String text);

void removeLines(String text);

public void setSessions(String text);

public void updateSessions(String text);

public void setContextMenu(String dialogId, String text);

public void setContextMenuPage(String dialogId);

public void closeContextMenu();

void startToast(String text);

void startNotification(String notificationId, String time);

void stopNotification(String notificationId);

/**
 * Starts a page: the dialogId passed here is the key that all later page methods use, and template
 * and timeout arrive as strings.
 */
public void initPage(String dialogId, String template, String timeout);

void showPage(String dialogId, boolean show);

public void disposePage(String dialogId);

void postPageSignal(String dialogId, String signal);

void setPageCallbackToken(String dialogId, String token);

public void setPageTitle(String dialogId, String text);

public void setPageSubtitle(String dialogId, String text);

public void setPageLabel(String dialogId, String labelId, String text, boolean hasImage, int alignment);

void setPagePrompt(String dialogId, String text, int alignment);

public void setPageDynamicLabel(String dialogId, String text);

public void setPageErrorHint(String dialogId, String text);

void setPageSignIcon(String dialogId, String text);

void setPageSelectedIndex(String dialogId, int index);

void setPageAlertingIndex(String dialogId, int index);

void setPageState(String dialogId, int state);

public void setPageInformation(String dialogId, String text);

public void setPageInputModel(String dialogId, String text);

public void setPageSessionModel(String dialogId, String text);

public void setPageCornerKeys(String dialogId, String text);

public void setPageMeetingModel(String dialogId, String text);

public void setPageVideoData(String dialogId, String text);

void setPageDataListModel(String dialogId, String text);

void updatePageDataListModel(String dialogId, String text);

void addPageDataListItems(String dialogId, String text);

void deletePageDataListItems(String dialogId, String text);

void setPageSoftkeys(String dialogId, String text);

void updatePageSoftkeys(String dialogId, String text);

void setPageImages(String dialogId, String text);

void setPageDataType(String dialogId, int index);

/**
 * keyCode and eventType are plain ints, with no constants defined in this interface.
 */
void softkeyEvent(int keyCode, int eventType, String dialogId);

public void setRegistered(boolean registered) ;

void videoInitialize();

void installTranslator();

public void setPageTabs(String dialogId, String text);

public void setPageCustomizedInfo(String dialogId, String type, String text);

void setSoftkeyNumber(String dialogId, String text);

void setAssistantBarInfo(String dialogId,
                         String assistantTitle, String assistantText, String assistantState,
                         String leftIcon, String leftText, String state);

void enableonPremUIAutomation(int enable);

void handleHardkey(String text);

void handleScreenTouch(String text);

void handleScreenDrag(String text);

public void handleXsiTouchEvent(String text);

public void handleXsiKeyEvent(String text);

/**
 * The only method with a result; QtProvider hands it back to its own caller unchanged.
 */
String DebugShowCommand(String command);


}
