/*
 * Implements UIRenderInterface on top of the static JNI bridge in JniNativeQtApi. One shared
 * instance, created during class initialization, forwards each interface call to the native method
 * of the same name with the same arguments in the same order and returns its result unchanged. No
 * method adds checks, conversion, caching or locking, so the native library alone decides what
 * happens with nulls, array lengths and concurrent calls. Creating the instance does not touch
 * JniNativeQtApi; the native library loads only when the first forwarded call initializes that
 * class.
 */
package cip.qt;

public class LocalQtProxy implements UIRenderInterface {

    /**
     * Eager singleton, built once during class initialization, which the JVM runs under its own
     * lock, so every thread sees this same instance without extra synchronization; being
     * package-private, it is reachable only from cip.qt.
     */
    final static LocalQtProxy localQtProxy = new LocalQtProxy();

    /**
     * Private, so the field above is the only instance that normal code can obtain.
     */
    private LocalQtProxy() {
        // Calls Object's constructor only; there are no fields to set, so construction has no side
        // effects and loads no native code.
        super();
    }

    @Override
    public int initializeUI() {
        // As with every forwarder here, any Throwable raised during the call, including
        // UnsatisfiedLinkError on first use of JniNativeQtApi, reaches the caller unwrapped.
        return JniNativeQtApi.initializeUI();
    }

    @Override
    public int setTitle(String page, String widget) {
        return JniNativeQtApi.setTitle(page, widget);
    }

    @Override
    public String getPageInfo(String page, int panelType) {
        // The native String is returned with no null check and no parsing.
        return JniNativeQtApi.getPageInfo(page, panelType);
    }

    @Override
    public int setSubTitle(String page, String widget) {
        return JniNativeQtApi.setSubTitle(page, widget);
    }

    @Override
    public int setPrompt(String widget, String subWidget) {
        return JniNativeQtApi.setPrompt(widget, subWidget);
    }

    @Override
    public int setReservedField(String widget, String subWidget) {
        return JniNativeQtApi.setReservedField(widget, subWidget);
    }

    @Override
    public int setInput(String widget, String subWidget) {
        return JniNativeQtApi.setInput(widget, subWidget);
    }

    @Override
    public int setState(String function, int state) {
        return JniNativeQtApi.setState(function, state);
    }

    @Override
    public int setSelectedIndex(String subWidget, int selectIndex) {
        return JniNativeQtApi.setSelectedIndex(subWidget, selectIndex);
    }

    @Override
    public int getFirstOrLastVisibleIndex(String widget, boolean first0NotEND) {
        // first0NotEND goes through untouched; this layer does not decide which end it selects.
        return JniNativeQtApi.getFirstOrLastVisibleIndex(widget, first0NotEND);
    }

    @Override
    public int isReachEdge(String widget, boolean isEnd0NotTop) {
        // The result stays an int rather than being turned into a boolean, so callers must read
        // the native encoding themselves.
        return JniNativeQtApi.isReachEdge(widget, isEnd0NotTop);
    }

    @Override
    public int setPreserveString(String widget, String subWidget, int flag) {
        return JniNativeQtApi.setPreserveString(widget, subWidget, flag);
    }

    @Override
    public int setParameter(String subWidget, int selectedIndex) {
        return JniNativeQtApi.setParameter(subWidget, selectedIndex);
    }

    @Override
    public int setListItems(String widget, int[] index, int[] depth, String[] data1, Object[] data2, boolean[] data3, boolean[] data4) {
        // All seven arguments reach native code in declaration order; this layer neither copies
        // nor validates the arrays, so mismatched lengths show up only as native behaviour.
        return JniNativeQtApi.setListItems(widget, index, depth, data1, data2, data3, data4);
    }

    @Override
    public int replaceListItems(String widget, int[] index, int[] depth, String[] data1, String[] subData1, Object[] data2, boolean[] data3, boolean[] data4) {
        // Matches setListItems except for the extra subData1, which must stay directly after data1
        // to match the native declaration.
        return JniNativeQtApi.replaceListItems(widget, index, depth, data1, subData1, data2, data3, data4);
    }

    @Override
    public int setListItem(String widget, int index, int depth, String data, Object exist, boolean editable, boolean hide) {
        // exist is typed Object and forwarded as is; how it is read depends only on the native
        // side.
        return JniNativeQtApi.setListItem(widget, index, depth, data, exist, editable, hide);
    }

    @Override
    public int addListItemByIndex(String widget, String data, int index) {
        return JniNativeQtApi.addListItemByIndex(widget, data, index);
    }

    @Override
    public int delListItem(String widget, int start, String count) {
        // count stays a String on this path; no numeric conversion happens before the native call.
        return JniNativeQtApi.delListItem(widget, start, count);
    }

    @Override
    public int setData2Qt(String widget, String data) {
        return JniNativeQtApi.setData2Qt(widget, data);
    }

    @Override
    public int replaceData2Qt(String widget, String data) {
        return JniNativeQtApi.replaceData2Qt(widget, data);
    }

    @Override
    public int updateListItems(String widget, int flag, String subWidget) {
        return JniNativeQtApi.updateListItems(widget, flag, subWidget);
    }

    @Override
    public int setImageData(String widget, String subWidget) {
        return JniNativeQtApi.setImageData(widget, subWidget);
    }

    @Override
    public int setVideoData(String function, String value) {
        return JniNativeQtApi.setVideoData(function, value);
    }

    @Override
    public int showPage(String function) {
        return JniNativeQtApi.showPage(function);
    }

    @Override
    public int hidePage(String function) {
        return JniNativeQtApi.hidePage(function);
    }

    @Override
    public int initializePage(String widget, boolean flag) {
        return JniNativeQtApi.initializePage(widget, flag);
    }

    @Override
    public int disposePage(String widget) {
        return JniNativeQtApi.disposePage(widget);
    }

    @Override
    public int showWindow(String widget) {
        return JniNativeQtApi.showWindow(widget);
    }

    @Override
    public int hideWindow(String widget) {
        return JniNativeQtApi.hideWindow(widget);
    }

    @Override
    public int launchApp() {
        return JniNativeQtApi.launchApp();
    }

    @Override
    public int updateSoftkey(int keyIndex, String text, int image, boolean iNotR, String id, String actionName, boolean visible, int state) {
        // Eight values forwarded by position; swapping a same-typed pair, for example id and
        // actionName, still compiles but sends the wrong values to native code.
        return JniNativeQtApi.updateSoftkey(keyIndex, text, image, iNotR, id, actionName, visible, state);
    }

    @Override
    public int setSoftkeySet(String[] data1, int[] data2, int[] data3, boolean[] data4, String[] data5, String[] data6, boolean[] data7, int[] data8) {
        // Same position rule as updateSoftkey: data2 and data3 are both int[] and data5 and data6
        // both String[], so a wrong order is not caught by the compiler.
        return JniNativeQtApi.setSoftkeySet(data1, data2, data3, data4, data5, data6, data7, data8);
    }

    @Override
    public int setSoftkeyCallbackToken(String tc) {
        return JniNativeQtApi.setSoftkeyCallbackToken(tc);
    }

    @Override
    public int softkeyEvent(int message, int hashcode, String tc) {
        // message, hashcode and tc are passed through as given; any token check happens natively.
        return JniNativeQtApi.softkeyEvent(message, hashcode, tc);
    }

    @Override
    public int setPhoneIdle(boolean idleOrCall) {
        return JniNativeQtApi.setPhoneIdle(idleOrCall);
    }

    @Override
    public int setPhoneSRST(boolean enterOrExit) {
        return JniNativeQtApi.setPhoneSRST(enterOrExit);
    }

    @Override
    public int setRegistered(boolean registered) {
        return JniNativeQtApi.setRegistered(registered);
    }

    @Override
    public int setCallUiStyle(boolean isUI61) {
        return JniNativeQtApi.setCallUiStyle(isUI61);
    }

    @Override
    public int setCallUiSymphony(boolean isSym) {
        return JniNativeQtApi.setCallUiSymphony(isSym);
    }

    @Override
    public int setHuronMode(boolean enabled) {
        return JniNativeQtApi.setHuronMode(enabled);
    }

    @Override
    public int setSessionVisible(boolean visible) {
        return JniNativeQtApi.setSessionVisible(visible);
    }

    @Override
    public int setCallSessionSize(int size) {
        return JniNativeQtApi.setCallSessionSize(size);
    }

    @Override
    public int setWallPaper(String image) {
        return JniNativeQtApi.setWallPaper(image);
    }

    @Override
    public int setHeaderPrompt(String message, boolean isUrl) {
        return JniNativeQtApi.setHeaderPrompt(message, isUrl);
    }

    @Override
    public int setHeaderSubPrompt(String subPrompt) {
        return JniNativeQtApi.setHeaderSubPrompt(subPrompt);
    }

    @Override
    public int setHeaderDn(String dn) {
        return JniNativeQtApi.setHeaderDn(dn);
    }

    @Override
    public int setLineLabel(String data) {
        return JniNativeQtApi.setLineLabel(data);
    }

    @Override
    public int setInitials(String initials) {
        return JniNativeQtApi.setInitials(initials);
    }

    @Override
    public int setHeaderDnInfo(String dnInfo) {
        return JniNativeQtApi.setHeaderDnInfo(dnInfo);
    }

    @Override
    public int setHeaderLabel(String label) {
        return JniNativeQtApi.setHeaderLabel(label);
    }

    @Override
    public int setHeaderAudioPath(int audioPath) {
        return JniNativeQtApi.setHeaderAudioPath(audioPath);
    }

    @Override
    public int setHeaderHeadsetUpgradeState(boolean enter) {
        return JniNativeQtApi.setHeaderHeadsetUpgradeState(enter);
    }

    @Override
    public int setHeaderHeadsetAbnormal(boolean isRead) {
        return JniNativeQtApi.setHeaderHeadsetAbnormal(isRead);
    }

    @Override
    public int setHeaderBtState(int btState) {
        return JniNativeQtApi.setHeaderBtState(btState);
    }

    @Override
    public int setHeaderMobileState(boolean enter) {
        return JniNativeQtApi.setHeaderMobileState(enter);
    }

    @Override
    public int setHeaderDNDState(boolean enter) {
        return JniNativeQtApi.setHeaderDNDState(enter);
    }

    @Override
    public int setHeaderHlogState(boolean enter) {
        return JniNativeQtApi.setHeaderHlogState(enter);
    }

    @Override
    public int setHeaderRTPState(int state) {
        return JniNativeQtApi.setHeaderRTPState(state);
    }

    @Override
    public int setHeaderWifiState(int state) {
        return JniNativeQtApi.setHeaderWifiState(state);
    }

    @Override
    public int setHeaderArrow(boolean left) {
        return JniNativeQtApi.setHeaderArrow(left);
    }

    @Override
    public int setHeaderTextInData(String text, int index) {
        return JniNativeQtApi.setHeaderTextInData(text, index);
    }

    @Override
    public int setHeaderEmbraceStatus(int level, int index0NotStatus, boolean showDot) {
        // index0NotStatus is forwarded untouched, like level and showDot.
        return JniNativeQtApi.setHeaderEmbraceStatus(level, index0NotStatus, showDot);
    }

    @Override
    public int replaceLineKeys(String lineKeys) {
        return JniNativeQtApi.replaceLineKeys(lineKeys);
    }

    @Override
    public int updateLineKeys(String lineKeys) {
        return JniNativeQtApi.updateLineKeys(lineKeys);
    }

    @Override
    public int replaceSessions(String ss, String data) {
        return JniNativeQtApi.replaceSessions(ss, data);
    }

    @Override
    public int updateSessions(String ss, String data) {
        return JniNativeQtApi.updateSessions(ss, data);
    }

    @Override
    public int selectSession(int ss, int selected) {
        return JniNativeQtApi.selectSession(ss, selected);
    }

    @Override
    public int loadPhrases(int[] ids, String[] phrase) {
        // ids and phrase go over as two separate arrays; nothing here pairs them or checks their
        // lengths.
        return JniNativeQtApi.loadPhrases(ids, phrase);
    }

    @Override
    public int loadPages(boolean isLoad, int status) {
        // Both arguments are forwarded together, so status reaches native code whatever the value
        // of isLoad.
        return JniNativeQtApi.loadPages(isLoad, status);
    }

    @Override
    public int setContrast(String contrast) {
        return JniNativeQtApi.setContrast(contrast);
    }

    @Override
    public int startNotification(int type, int index, String name, String content, int param) {
        return JniNativeQtApi.startNotification(type, index, name, content, param);
    }

    @Override
    public int startNotificationHUD(int type, int index, int param0, int param1, int param2, int param3) {
        // Four int parameters in a row; only their order tells them apart when forwarded.
        return JniNativeQtApi.startNotificationHUD(type, index, param0, param1, param2, param3);
    }

    @Override
    public int stopNotification(int type, int index, int param) {
        return JniNativeQtApi.stopNotification(type, index, param);
    }

    @Override
    public int setFontSizeAdjust(int size) {
        return JniNativeQtApi.setFontSizeAdjust(size);
    }

    @Override
    public int setFontSize(int type, int param1, int param2, int param3, int param4) {
        // The type code and four numeric parameters are forwarded unchanged; no range check is
        // done in Java.
        return JniNativeQtApi.setFontSize(type, param1, param2, param3, param4);
    }

    @Override
    public int setTimeDate(String type) {
        return JniNativeQtApi.setTimeDate(type);
    }

    @Override
    public int setTime(String data) {
        return JniNativeQtApi.setTime(data);
    }

    @Override
    public int setDate(String data) {
        return JniNativeQtApi.setDate(data);
    }

    @Override
    public int setSeedTime(int timeSeed) {
        return JniNativeQtApi.setSeedTime(timeSeed);
    }

    @Override
    public int setAppStsTitle(String title) {
        return JniNativeQtApi.setAppStsTitle(title);
    }

    @Override
    public int setAppStsVisible(boolean visible) {
        return JniNativeQtApi.setAppStsVisible(visible);
    }

    @Override
    public int setAppStsTimer(String timer) {
        return JniNativeQtApi.setAppStsTimer(timer);
    }

    @Override
    public int setAppStsImageData(String data) {
        return JniNativeQtApi.setAppStsImageData(data);
    }

    @Override
    public boolean isValidImage(String filepath, int width, int height, int maxCount) {
        // The boolean comes straight from native code; this layer does not check first whether the
        // file exists.
        return JniNativeQtApi.isValidImage(filepath, width, height, maxCount);
    }

    @Override
    public byte[] getAlphaArray(String filepath, int width, int height, int d1, int d2) {
        // Returns whatever byte array native code produces, with no length check against width and
        // height.
        return JniNativeQtApi.getAlphaArray(filepath, width, height, d1, d2);
    }

    @Override
    public byte[] genKemWallpaper(String filepath, int width, int height) {
        return JniNativeQtApi.genKemWallpaper(filepath, width, height);
    }

    @Override
    public boolean setAlignment(boolean nextLine) {
        return JniNativeQtApi.setAlignment(nextLine);
    }

    @Override
    public String showCommand(int cmd, String data) {
        // Passes the command int and its data string through and returns the native String reply
        // unchanged.
        return JniNativeQtApi.showCommand(cmd, data);
    }

    @Override
    public int shutdown() {
        // Forwarding does not reset the singleton, so later calls through this instance still
        // reach native code.
        return JniNativeQtApi.shutdown();
    }

    @Override
    public boolean checkFont(String data) {
        return JniNativeQtApi.checkFont(data);
    }

    @Override
    public int videoInitialize() {
        return JniNativeQtApi.videoInitialize();
    }

    @Override
    public int showSoftkeyBar(boolean visible) {
        return JniNativeQtApi.showSoftkeyBar(visible);
    }

    @Override
    public void setDebugQtLevel(String module, String lv) {
        // The only void forwarder: a failed level change is invisible here unless native code
        // throws.
        JniNativeQtApi.setDebugQtLevel(module, lv);
    }

    @Override
    public int setPreservationMode(boolean preserve) {
        return JniNativeQtApi.setPreservationMode(preserve);
    }

    @Override
    public boolean sendKey(String key, String action) {
        // The native boolean result is returned directly.
        return JniNativeQtApi.sendKey(key, action);
    }
}
