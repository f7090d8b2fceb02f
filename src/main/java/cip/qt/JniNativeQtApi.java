/*
 * Declares the Java side of a JNI bridge: a static initializer loads the native library named Qt,
 * and every other member is a static native method with no Java body, so each call runs code in
 * that library. Loading happens once, during class initialization, which is triggered by the first
 * call to any of these methods. If loading fails, that first call throws UnsatisfiedLinkError and
 * later uses of the class fail with NoClassDefFoundError. Most methods return an int whose meaning
 * is set only by the native code.
 */
package cip.qt;

/**
 * Final, with only static members, so it cannot be subclassed and no instance carries state; the
 * static block below runs once before any method here can execute.
 */
public final class JniNativeQtApi {
	  static {        
	        // load library
	        System.loadLibrary("Qt");
	    }
	  /**
	   * Like every method below, this is bound at its first call to a symbol in the loaded
	   * library, found by JNI name mangling of cip.qt.JniNativeQtApi plus the method name unless
	   * the library registers it explicitly; a missing symbol throws UnsatisfiedLinkError only
	   * when that method is called.
	   */
	  public static native int initializeUI();
	  public static native int setTitle(String page,String widget);
	  /**
	   * Returns a String built by native code instead of a status int; showCommand is the only
	   * other method here that does so.
	   */
	  public static native String getPageInfo(String page,int panelType);
	  public static native int setSubTitle(String page,String widget);
	  public static native int setPrompt(String widget,String subWidget);
	  public static native int setReservedField(String widget,String subWidget);
	  public static native int setInput(String widget,String subWidget);
	  public static native int setState(String function,int state);
	  public static native int setSelectedIndex(String subWidget,int selectIndex);
	  /**
	   * The boolean picks which end of the visible range is reported; which value means which end
	   * is fixed in native code.
	   */
	  public static native int getFirstOrLastVisibleIndex(String widget,boolean first0NotEND);
	  public static native int isReachEdge(String widget,boolean isEnd0NotTop);
	  public static native int setPreserveString(String widget,String subWidget,int flag);
	  public static native int setParameter(String subWidget,int selectedIndex);
	  /**
	   * The arrays line up by position with the index, depth, data, exist, editable and hide
	   * parameters of setListItem; nothing on the Java side checks their lengths against each
	   * other.
	   */
	  public static native int setListItems(String widget,int[] index,int[] depth,String[] data1,Object[] data2,boolean[] data3,boolean[] data4);
	  /**
	   * Same shape as setListItems, plus a subData1 array placed directly after data1.
	   */
	  public static native int replaceListItems(String widget,int[] index,int[] depth,String[] data1,String[] subData1,Object[] data2,boolean[] data3,boolean[] data4);
	  public static native int setListItem(String widget,int index,int depth,String data,Object exist,boolean editable,boolean hide);
	  public static native int addListItemByIndex(String widget,String data,int index);
	  /**
	   * count is a String, not an int, so any numeric parsing happens in native code.
	   */
	  public static native int delListItem(String widget, int start, String count);
	  public static native int setData2Qt(String widget,String data);
	  public static native int replaceData2Qt(String widget,String data);
	  public static native int updateListItems(String widget,int flag,String subWidget);
	  public static native int setImageData(String widget,String subWidget);
	  public static native int setVideoData(String function,String value);
	  public static native int showPage(String function);
	  public static native int hidePage(String function);
	  public static native int initializePage(String widget,boolean flag);
	  public static native int disposePage(String widget);
	  public static native int showWindow(String widget);
	  public static native int hideWindow(String widget);
	  public static native int launchApp();
	  public static native int updateSoftkey(int keyIndex,String text,int image,boolean iNotR,String id,String actionName,boolean visible ,int state);
	  /**
	   * Takes eight arrays in a fixed order; a same-typed pair such as data2 and data3 can be
	   * swapped without a compile error.
	   */
	  public static native int setSoftkeySet(String[] data1,int[] data2,int[] data3,boolean[] data4,String[] data5,String[] data6,boolean[] data7,int[] data8);
	  public static native int setSoftkeyCallbackToken(String tc);
	  public static native int softkeyEvent(int message,int hashcode,String tc);
	  
	  public static native int setPhoneIdle(boolean idleOrCall);
	  public static native int setPhoneSRST(boolean enterOrExit);
	  public static native int setRegistered(boolean registered);
	  public static native int setCallUiStyle(boolean isUI61);
	  public static native int setCallUiSymphony(boolean isSym);
	  public static native int setHuronMode(boolean enabled);
	  public static native int setSessionVisible(boolean visible);
	  public static native int setCallSessionSize(int size);
	  public static native int setWallPaper(String image);
	  public static native int setHeaderPrompt(String message,boolean isUrl);
	  public static native int setHeaderSubPrompt(String subPrompt);
	  public static native int setHeaderDn(String dn);
	  public static native int setLineLabel(String data);
	  public static native int setInitials(String initials);
	  public static native int setHeaderDnInfo(String dnInfo);
	  public static native int setHeaderLabel(String label);
	  public static native int setHeaderAudioPath(int audioPath);
	  public static native int setHeaderHeadsetUpgradeState(boolean enter);
	  public static native int setHeaderHeadsetAbnormal(boolean isRead);
	  public static native int setHeaderBtState(int btState);
	  public static native int setHeaderMobileState(boolean enter);
	  public static native int setHeaderDNDState(boolean enter);
	  public static native int setHeaderHlogState(boolean enter);
	  public static native int setHeaderRTPState(int state);
	  public static native int setHeaderWifiState(int state);
	  public static native int setHeaderArrow(boolean left);
	  public static native int setHeaderTextInData(String text,int index);
	  public static native int setHeaderEmbraceStatus(int level,int index0NotStatus,boolean showDot);
      public static native int replaceLineKeys(String lineKeys);
      public static native int updateLineKeys(String lineKeys);
      public static native int replaceSessions(String ss,String data);
      public static native int updateSessions(String ss,String data);
      public static native int selectSession(int ss,int selected);
      public static native int loadPhrases(int[] ids,String[] phrase);
      public static native int loadPages(boolean isLoad,int status);
      public static native int unloadPages();
      public static native int setContrast(String contrast);
      public static native int startNotification(int type,int index,String name,String content,int param);
      public static native int startNotificationHUD(int type,int index,int param0,int param1,int param2,int param3);
      public static native int stopNotification(int type,int index,int param);
      public static native int setFontSizeAdjust(int size);
      public static native int setFontSize(int type,int param1,int param2,int param3,int param4);
      public static native int setTimeDate(String type);
      public static native int setTime(String data);
      public static native int setDate(String data);
      public static native int setSeedTime(int timeSeed);
      public static native int setAppStsTitle(String title);
      public static native int setAppStsVisible(boolean visible);
      public static native int setAppStsTimer(String timer);
      public static native int setAppStsImageData(String data);
      /**
       * isValidImage answers with a boolean, while getAlphaArray and genKemWallpaper are the only
       * methods here that return byte arrays.
       */
      public static native boolean isValidImage(String filepath,int width,int height,int maxCount);
      public static native byte[] getAlphaArray(String filepath, int width, int height, int d1, int d2);
      public static native byte[] genKemWallpaper(String filepath, int width,int height);
      public static native   boolean setAlignment(boolean nextLine);
      public static native   String showCommand(int cmd, String data); 
      public static native   int shutdown();

      public static native   boolean checkFont(String data);
      public static native   int videoInitialize();
      public static native   int showSoftkeyBar(boolean visible);
      /**
       * Declared void, so a failure cannot be seen from Java unless the native code throws.
       */
      public static native   void setDebugQtLevel(String module, String lv);
      public static native   int  setPreservationMode(boolean preserve);
      public static native   boolean  sendKey(String key, String action);
      /**
       * LocalQtProxy has no method that calls this one, nor unloadPages, so both are reached only
       * through this class.
       */
      public static native void showSubordinatePage(String parent, int type);
   
}
