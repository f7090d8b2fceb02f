package cip.qt;

/**
 * Rendering contract for the UI layer; nearly every call answers 0 on success or an error code, so
 * callers should test the int result rather than assume an exception on failure.
 */
public interface UIRenderInterface {
	
	/**
	 * Shared no-op renderer for running without a UI. Because interface fields are implicitly
	 * public static final, this single instance is visible to every caller and cannot be
	 * reassigned.
	 */
	UIRenderInterface EmptyUiRender 		= new EmptyUiRender();
	
	/**
	 * UI initializion
	 * @return new appId
	 */
	public int			initializeUI();
	/**
	 * setTitle
	 * @param name
	 * @param text
	 * @return 0:success or error code
	 */
	public int 			setTitle(String name, String text);
	/**
	 * getPageInfo
	 * @param name
	 * @param type
	 */
	public String 		getPageInfo(String name, int type);
	/**
	 * setSubTitle
	 * @param name
	 * @param text
	 * @return 0:success or error code
	 */
	public int setSubTitle(String name, String text);
	/**
	 * setPrompt
	 * @param name
	 * @param text
	 * @return 0:success or error code
	 */
	public int setPrompt(String name, String text);
	/**
	 * setReservedField
	 * @param name
	 * @param text
	 * @return 0:success or error code
	 */
	public int setReservedField(String name, String text);
	/**
	 * setInput
	 * @param name
	 * @param text
	 * @return 0:success or error code
	 */
	public int setInput(String name, String text);

	/**
	 * setState
	 * @param name
	 * @param state
	 * @return 0:success or error code
	 */
	public int setState(String name, int state);
	/**
	 * setSelectIndex
	 * @param name
	 * @param index
	 * @return 0:success or error code
	 */
	public int setSelectedIndex(String name, int index);

	
	/**
	 * getFirstOrLastVisibleIndex
	 * @param name
	 * @param flag
	 * @return index or error code
	 */
	public int getFirstOrLastVisibleIndex(String name, boolean flag);
	
	
	/**
	 * Like getFirstOrLastVisibleIndex, the flag chooses which end of the list is tested; the
	 * result is an int code rather than a boolean, so callers must compare it to a value, not
	 * treat it as true or false.
	 */
	public int isReachEdge(String name, boolean flag);
	
	/**
	 * setPreserveString
	 * @param name
	 * @param key
	 * @param value
	 * @return 0:success or error code
	 */
	public int setPreserveString(String name, String key, int value);

	
	/**
	 * Passes a message command to the named page; the meaning of msgcommand is set by the
	 * implementation, not by this interface.
	 */
	public int setParameter(String name, int msgcommand);
	
	
	/**
	 * The parallel arrays are read position by position, so indices, ids, resource, data, enabled
	 * and visible are expected to have equal lengths; a shorter array leaves the matching fields
	 * of later items undefined.
	 */
	public int	setListItems(String pageName, int[] indices, int[] ids, String[] resource,
			Object[] data, boolean[] enabled, boolean[] visible);
	/**
	 * Same parallel-array rule as setListItems, with an extra attributes array that must line up
	 * by position with the others.
	 */
	public int	replaceListItems(String pageName, int[] indices, int[] ids, String[] resource,
			String[] attributes, Object[] data, boolean[] enabled, boolean[] visible);
	/**
	 * Single-item form of setListItems; index and id mark the entry that gets changed.
	 */
	public int	setListItem(String pageName,   int index, int id, String resource,
			Object data, boolean bEnabled, boolean bVisible);
	/**
	 * addListItemByIndex
	 * @param pageName 
	 * @param resource
	 * @param index:CIP_LIST_INDEX_ANY both list add and status add
	 * @return 0:success or error code
	 */
	public int	addListItemByIndex(String pageName, String resource, int index);
	/**
	 * delListItem
	 * @param pageName
	 * @param reserved
	 * @param resource:CIP_LIST_ID_ANY both list and status del
	 * @return 0:success or error code
	 */
	public int	delListItem(String pageName, int reserved, String resource);
	
	/**
	 * Sends a data string to the named page. Going by the names, replaceData2Qt replaces the
	 * page's content, so pick between the two with care.
	 */
	public int	setData2Qt(String name, String data);
	
	/**
	 * Replacing counterpart of setData2Qt; takes the same arguments.
	 */
	public int	replaceData2Qt(String name, String data);
	/**
	 * updateListItems
	 * @param name
	 * @param index:CIP_LIST_INDEX_ANY both list and status update
	 * @param resource:CIP_LIST_ID_ANY both list and status update
	 * @return 0:success or error code
	 */
	public int 	updateListItems(String name, int index, String resource);
	/**
	 * setImage
	 * @param name
	 * @param reserved
	 * @return 0:success or error code
	 */
	public int	setImageData(String name, String reserved);
	/**
	 * setVideoData for QT5 only
	 * @param name
	 * @param reserved
	 * @return 0:success or error code
	 */
	public int	setVideoData(String name, String reserved);


	/**
	 * show<br>
	 * @param name ipc page name<br>
	 * @return 0:success or error code<br>
	 */
	public int 			showPage(String name);
	/**
	 * hide<br>
	 * @param name
	 * @return 0:success or error code
	 */
	public int 			hidePage(String name);
	
	/**
	 * keepSoftkey decides whether the current softkeys survive the page being initialized.
	 */
	public int 		initializePage(String name, boolean keepSoftkey);
	
	
	/**
	 * Pair with initializePage; a page that has been disposed must be initialized again before it
	 * is shown.
	 */
	public int disposePage(String name);
	
	/**
	 * Window-level show, separate from showPage; the two are not interchangeable.
	 */
	public int showWindow(String pageName);
	
	/**
	 * Window-level counterpart of hidePage.
	 */
	public int hideWindow(String pageName);
		
	
	
	/**
	 * Takes no arguments, so it relies on state set up earlier, for example by initializeUI.
	 */
	public int			launchApp();
	

	/**
	 * updateSoftkey
	 * @param reserved
	 * @param label
	 * @param index
	 * @param bEnabled
	 * @param type
	 * @param data
	 * @param opacity
	 * @param reserved2
	 * @return 0:success or error code
	 */
	public int updateSoftkey(int reserved, String label, int index,
			boolean bEnabled, String type, String data, boolean opacity, int reserved2);
	/**
	 * setSoftkeySet
	 * @param labels
	 * @param indices
	 * @param ids
	 * @param enabled
	 * @param types
	 * @param data
	 * @param opacity
	 * @param reserveds
	 * @return 0:success or error code
	 */
	public int setSoftkeySet(String[] labels, int[] indices, int[] ids, boolean[] enabled,
			String[] types, String[] data, boolean[] opacity, int[] reserveds);
	/**
	 * Token identifying the softkey callback target; its format is set by the implementation.
	 */
	public int 	setSoftkeyCallbackToken(String p);
	
	/**
	 * Injects a softkey press at the given index, as though the user had pressed it.
	 */
	public int softkeyEvent(int reserved, int index, String reserved2);
	
	/**
	 * 通知UI当前的状态
	 * 如果是IDLE就需要需要开启焦点变化
	 * @param bIdle<br>
	 * @return 0:success or error code
	 */
	public int setPhoneIdle(boolean bIdle);
	/**
	 * 设置MFT或者SRST所需要的<br>
	 * @param bSrst<br>
	 * @return 0:success or error code
	 */
	public int setPhoneSRST(boolean bSrst);
	/**
	 * 通知UI是否向LCD
	 * 代理注册 
	 * @param bInService
	 * @return 0:success or error code
	 */
	public int setRegistered(boolean bInService);
	/**
	 * Set Call UI Mode
	 * @param bCallUIMode
	 * @return 0:success or error code
	 */
	public int setCallUiStyle(boolean bCallUIMode);
	/**
	 * setCallUiSymphony
	 * @param bCallUISymphony
	 * @return 0:success or error code
	 */
	public int setCallUiSymphony(boolean bCallUISymphony);
	/**
	 * 如果支持Huron，将左右两边的栏合并，需手动设置<br>
	 * @param bHuron<br>
	 * @return 0:success or error code
	 */
	public int setHuronMode(boolean bHuron);
	/**
	 * setSessionVisibility
	 * @param bVisible:<br>
	 * @return 0:success or error code<br>
	 */

	public int setSessionVisible(boolean bVisible);
	/**
	 * 通知左栏Call Session大小未占满时调输出日志
	 * @param iSessionSize
	 * @return 0:success or error code
	 */
	public int setCallSessionSize(int iSessionSize);
	/**
	 * setWallpaper
	 * @param pImage
	 * @return 0:success or error code
	 */
	public int setWallPaper(String pImage);
	/**
	 * setHeaderPrompt
	 * @param prompt
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderPrompt(String prompt, boolean state);

	/**
	 * setHeaderSubPrompt
	 * @param prompt
	 * @return 0:success or error code
	 */
	public int setHeaderSubPrompt(String prompt);

	/**
	 * setHeaderDN
	 * @param dnText
	 * @return 0:success or error code
	 */
	public int setHeaderDn(String dnText);
	/**
	 * setLineLabel
	 * @param label
	 * @return 0:success or error code
	 */
	public int setLineLabel(String label);
	/**
	 * 设置左边Header Button图标
	 * @param initials
	 * @return 0:success or error code
	 */
	public int setInitials(String initials);
	/**
	 * setHeaderDNInfo</br>
	 * @param dnText 
	 * @return 0:success or error code
	 */
	public int setHeaderDnInfo(String dnText);
	/**
	 * setHeaderLabel
	 * @param label
	 * @return 0:success or error code
	 */
	public int setHeaderLabel(String label);

	/**
	 * setHeaderAudioPath</br>
	 * 0:Handset</br>
	 * 1:Speaker</br>
	 * 2:Headset</br>
	 * 3:Bluetooth<br>
	 * 4:HeadSet upgrade
	 * 5:Raido
	 * 6:None
	 * 7:BtVoiceCall
	 * @param audioPath
	 * @return 0:success or error code
	 */
	public int setHeaderAudioPath(int audioPath);
	/**
	 * setHeaderHeadsetUpgrade
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderHeadsetUpgradeState(boolean state);
	/**
	 * setHeaderHeadsetAbnormal
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderHeadsetAbnormal(boolean state);
	/**
	 * setHeaderBTState</br>
	 * 0 : off</br>
	 * 1 : paired</br>
	 * 2 : pairing</br>
	 * 3 : connecting</br>
	 * 4 : OFF2
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderBtState(int state);
	/**
	 * setHeaderMobileState
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderMobileState(boolean state);
	/**
	 * setHeaderDNDState
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderDNDState(boolean state);
	/**
	 * setHeaderHlogState
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderHlogState(boolean state);
	/**
	 * setHeaderRTPState
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderRTPState(int state);
	/**
	 * setHeaderWifiState
	 * @param state
	 * @return 0:success or error code
	 */
	public int setHeaderWifiState(int state);
	/**
	 * setHeaderArrow/>>
	 * @param erased
	 * @return 0:success or error code
	 */
	public int setHeaderArrow(boolean erased);
	/**
	 * setHeaderTextInData,小窗口头部信息显示
	 * @param data
	 * @param index
	 * @return 0:success or error code
	 */
	public int setHeaderTextInData(String data, int index);
	
	/**
	 * Sets several header states together, so a caller changing one of them must supply current
	 * values for the others or they will be overwritten.
	 */
	public int setHeaderEmbraceStatus(int iStatus, int iEasyStatus, boolean bCallForward);
	
	/**
	 * Replaces the whole set of line keys from one string, whereas updateLineKeys changes only
	 * part of it.
	 */
	public int replaceLineKeys(String lineKeys);
	
	public int updateLineKeys(String lineKeys);
	
	/**
	 * Replaces the sessions of the given type with jsonAttr, which the name marks as JSON;
	 * updateSessions makes a partial change instead.
	 */
	public int replaceSessions(String type, String jsonAttr);
	
	public int updateSessions(String type, String jsonAttr);
	
	
	/**
	 * Both arguments are named reserved; their meaning lies with the implementation.
	 */
	public int selectSession(int reserved1, int reserved2);
	
	/**
	 * indices and lables are parallel arrays and should be the same length.
	 */
	public int loadPhrases(int[] indices, String[] lables);
	
	
	/**
	 * iDelayTime is a delay before loading; its unit is not fixed by this interface.
	 */
	public int loadPages(boolean loadPage, int iDelayTime);
	
	
	
	/**
	 * Contrast is passed as a string rather than a number.
	 */
	public int setContrast(String contrast);
	
	/**
	 * startNotification
	 * @param reserved1
	 * @param index
	 * @param label
	 * @param bgImage
	 * @param reserved2
	 * @return 0:success or error code
	 */
	public int startNotification(int reserved1, int index, String label,
			String bgImage, int reserved2);
	
	
	/**
	 * The four dim values describe the notification's HUD geometry; their order and units are set
	 * by the implementation.
	 */
	public int startNotificationHUD(int reserved1, int index, int dim1,
			int dim2, int dim3, int dim4);
	
	
	/**
	 * index should match the index passed to startNotification or startNotificationHUD.
	 */
	public int stopNotification(int reserved1, int index, int reserved2);
	
	
	/**
	 * An offset applied relative to the current font size, unlike setFontSize, which sets absolute
	 * values.
	 */
	public int setFontSizeAdjust(int iFontSizeOffset);
	/**
	 * setFontSize
	 * @param iFontSize
	 * @param iFontHeightSpace
	 * @param iFontWidthSpace
	 * @param iRadio1
	 * @param iRadio2
	 * @return 0:success or error code
	 */
	public int setFontSize(int iFontSize, int iFontHeightSpace,
			int iFontWidthSpace, int iRadio1, int iRadio2);
	
	/**
	 * Combined form of setTime and setDate; its single argument is named reserved.
	 */
	public int setTimeDate(String reserved);
	
	/**
	 * setTime
	 * @param data
	 * @return 0:success or error code
	 */
	public int setTime(String data);
	/**
	 * setDate
	 * @param data
	 * @return 0:success or error code
	 */
	public int setDate(String data);
	/**
	 * setSeedTime
	 * @param seedTime
	 * @return 0:success or error code
	 */
	public int setSeedTime(int seedTime);
	/**
	 * setApplicationStatusTitle
	 * @param title
	 * @return 0:success or error code
	 */
	public int setAppStsTitle(String title);
	/**
	 * setApplicationStatusVisible
	 * @param visible
	 * @return 0:success or error code
	 */
	public int setAppStsVisible(boolean visible);
	/**
	 * setApplicationStatusTimer
	 * @param timer
	 * @return 0:success or error code
	 */
	public int setAppStsTimer(String timer);
	/**
	 * setApplicationStatusImageData
	 * @param reserved
	 * @return 0:success or error code
	 */
	public int setAppStsImageData(String reserved);
	/**
	 * IsValidImage
	 * @param data
	 * @param w
	 * @param h
	 * @param type
	 */
	public boolean isValidImage(String data, int w, int h, int type);
	
	/**
	 * Returns null when no data is available, as the empty renderer does, so callers must check
	 * for null before reading the array.
	 */
	public byte[] getAlphaArray(String reserved, int width, int height, int x, int y);
	
	/**
	 * May return null, as EmptyUiRender shows, so check the result before use.
	 */
	public byte[] genKemWallpaper(String data,  int width, int height);
	
	/**
	 * Returns a boolean instead of the usual int code; false is what the empty renderer gives
	 * back.
	 */
	public boolean setAlignment(boolean align);
	
	/**
	 * Generic command channel that returns text; the result may be null.
	 */
	public String showCommand(int cmd, String data);

	/**
	 * After this call the renderer should not be used again.
	 */
	public int 			shutdown();
	
	/**
	 * false is also what EmptyUiRender returns, so a false result does not show that the font is
	 * really missing.
	 */
	public boolean 		checkFont(String fontid);
	
	/**
	 * Video setup, separate from initializeUI.
	 */
	public int 			videoInitialize();
	
	/**
	 * Shows or hides the softkey bar without changing the softkeys it holds.
	 */
	public int 			showSoftkeyBar(boolean show);
	
	/**
	 * The only void method here, so no success or failure is reported to the caller.
	 */
	public void 		setDebugQtLevel(String reserved1, String qtms);
	
	/**
	 * bInLockedMode turns preservation mode on while the phone is locked.
	 */
	public int 			setPreservationMode(boolean bInLockedMode);
	
	 /**
	  * Declared without public, but interface methods are public anyway. The empty renderer
	  * returns false.
	  */
	 boolean 	sendKey(String key, String text);
	
	/**
	 * Fallback used through EmptyUiRender: every method does nothing and returns 0, false or null,
	 * so int-returning calls all look successful while object results come back null and need
	 * checking.
	 */
	static class EmptyUiRender implements UIRenderInterface {

		@Override
		public int initializeUI() {
			return 0;
		}

		@Override
		public int setTitle(String pageName, String text) {
			return 0;
		}

		@Override
		public String getPageInfo(String pageName, int type) {
			// Callers must handle a null page info.
			return null;
		}

		@Override
		public int setSubTitle(String pageName, String text) {
			return 0;
		}

		@Override
		public int setPrompt(String pageName, String text) {
			return 0;
		}

		@Override
		public int setReservedField(String pageName, String text) {
			return 0;
		}

		@Override
		public int setInput(String pageName, String text) {
			return 0;
		}

		@Override
		public int setState(String pageName, int state) {
			return 0;
		}

		@Override
		public int setSelectedIndex(String pageName, int index) {
			return 0;
		}

		@Override
		public int getFirstOrLastVisibleIndex(String pageName, boolean first) {
			// Returns 0 as an index, which cannot be told apart from a real first item.
			return 0;
		}

		@Override
		public int isReachEdge(String pageName, boolean first) {
			return 0;
		}

		@Override
		public int setPreserveString(String pageName, String name, int value) {
			return 0;
		}

		@Override
		public int setParameter(String pageName, int value) {
			return 0;
		}

		@Override
		public int setListItems(String pageName, int[] indices, int[] ids,
				String[] resource, Object[] data, boolean[] enabled,
				boolean[] visible) {
			return 0;
		}

		@Override
		public int replaceListItems(String pageName, int[] indices, int[] ids,
				String[] resource, String[] attributes, Object[] data,
				boolean[] enabled, boolean[] visible) {
			return 0;
		}

		@Override
		public int setListItem(String pageName, int index, int id,
				String resource, Object data, boolean bEnabled, boolean bVisible) {
			return 0;
		}

		@Override
		public int addListItemByIndex(String pageName, String resource, int index) {
			return 0;
		}

		@Override
		public int delListItem(String pageName, int id, String resource) {
			return 0;
		}

		@Override
		public int setData2Qt(String pageName, String type) {
			return 0;
		}

		@Override
		public int replaceData2Qt(String pageName, String type) {
			return 0;
		}

		@Override
		public int updateListItems(String pageName, int index, String resource) {
			return 0;
		}

		@Override
		public int setImageData(String pageName, String data) {
			return 0;
		}

		@Override
		public int setVideoData(String pageName, String data) {
			return 0;
		}

		@Override
		public int showPage(String pageName) {
			return 0;
		}

		@Override
		public int hidePage(String pageName) {
			return 0;
		}

		@Override
		public int initializePage(String pageName, boolean keepSoftkey) {
			return 0;
		}

		@Override
		public int disposePage(String pageName) {
			return 0;
		}

		@Override
		public int showWindow(String pageName) {
			return 0;
		}

		@Override
		public int hideWindow(String pageName) {
			return 0;
		}

		@Override
		public int launchApp() {
			return 0;
		}

		@Override
		public int updateSoftkey(int reserved, String label, int index,
				boolean bEnabled, String type, String data, boolean opacity,
				int reserved2) {
			return  0;
		}

		@Override
		public int setSoftkeySet(String[] labels, int[] indices, int[] ids, boolean[] enabled,
				String[] types, String[] data, boolean[] opacity, int[] reserveds) {
			return 0;
		}

		@Override
		public int setSoftkeyCallbackToken(String p) {
			return 0;
		}

		@Override
		public int softkeyEvent(int reserved, int index, String reserved2) {
			return 0;
		}

		@Override
		public int setPhoneIdle(boolean bIdle) {
			return 0;
		}

		@Override
		public int setPhoneSRST(boolean bSrst) {
			return 0;
		}

		@Override
		public int setRegistered(boolean bInService) {
			return 0;
		}

		@Override
		public int setCallUiStyle(boolean bCallUIMode) {
			return 0;
		}

		@Override
		public int setCallUiSymphony(boolean bCallUISymphony) {
			return 0;
		}

		@Override
		public int setHuronMode(boolean bHuron) {
			return 0;
		}

		@Override
		public int setSessionVisible(boolean bVisible) {
			return 0;
		}

		@Override
		public int setCallSessionSize(int iSessionSize) {
			return 0;
		}

		@Override
		public int setWallPaper(String p) {
			return 0;
		}

		@Override
		public int setHeaderPrompt(String prompt, boolean state) {
			return 0;
		}

		@Override
		public int setHeaderSubPrompt(String prompt) {
			return 0;
		}

		@Override
		public int setHeaderDn(String dnText) {
			return 0;
		}

		@Override
		public int setLineLabel(String label) {
			return 0;
		}

		@Override
		public int setInitials(String reserved) {
			return 0;
		}

		@Override
		public int setHeaderDnInfo(String reserved) {
			return 0;
		}

		@Override
		public int setHeaderLabel(String label) {
			return 0;
		}

		@Override
		public int setHeaderAudioPath(int audioPath) {
			return 0;
		}

		@Override
		public int setHeaderHeadsetUpgradeState(boolean state) {
			return 0;
		}

		@Override
		public int setHeaderHeadsetAbnormal(boolean abnormal) {
			return 0;
		}

		@Override
		public int setHeaderBtState(int state) {
			return 0;
		}

		@Override
		public int setHeaderMobileState(boolean state) {
			return 0;
		}

		@Override
		public int setHeaderDNDState(boolean state) {
			return 0;
		}

		@Override
		public int setHeaderHlogState(boolean state) {
			return 0;
		}

		@Override
		public int setHeaderRTPState(int state) {
			return 0;
		}

		@Override
		public int setHeaderWifiState(int state) {
			return 0;
		}

		@Override
		public int setHeaderArrow(boolean erased) {
			return 0;
		}

		@Override
		public int setHeaderTextInData(String data, int index) {
			return 0;
		}

		@Override
		public int setHeaderEmbraceStatus(int iStatus, int iEasyStatus,
				boolean bCallForward) {
			return 0;
		}

		@Override
		public int replaceLineKeys(String lineKeys) {
			return 0;
		}

		@Override
		public int updateLineKeys(String lineKeys) {
			return 0;
		}

		@Override
		public int replaceSessions(String type, String jsonAttr) {
			return 0;
		}

		@Override
		public int updateSessions(String type, String jsonAttr) {
			return 0;
		}

		@Override
		public int selectSession(int reserved1, int reserved2) {
			return 0;
		}

		@Override
		public int loadPhrases(int[] indices, String[] lables) {
			return 0;
		}

		@Override
		public int loadPages(boolean loadPage, int iDelayTime) {
			return 0;
		}

		@Override
		public int setContrast(String contrast) {
			return 0;
		}

		@Override
		public int startNotification(int reserved1, int index, String label,
				String bgImage, int reserved2) {
			return 0;
		}

		@Override
		public int startNotificationHUD(int reserved1, int index, int dim1,
				int dim2, int dim3, int dim4) {
			return 0;
		}

		@Override
		public int stopNotification(int reserved1, int index, int reserved2) {
			return 0;
		}

		@Override
		public int setFontSizeAdjust(int iFontSizeOffset) {
			return 0;
		}

		@Override
		public int setFontSize(int iFontSize, int iFontHeightSpace,
				int iFontWidthSpace, int iRadio1, int iRadio2) {
			return 0;
		}

		@Override
		public int setTimeDate(String reserved) {
			return 0;
		}

		@Override
		public int setTime(String data) {
			return 0;
		}

		@Override
		public int setDate(String data) {
			return 0;
		}

		@Override
		public int setSeedTime(int seedTime) {
			return 0;
		}

		@Override
		public int setAppStsTitle(String title) {
			return 0;
		}

		@Override
		public int setAppStsVisible(boolean visible) {
			return 0;
		}

		@Override
		public int setAppStsTimer(String timer) {
			return 0;
		}

		@Override
		public int setAppStsImageData(String reserved) {
			return 0;
		}

		@Override
		public boolean isValidImage(String data, int w, int h, int type) {
			// false here does not mean the image was examined.
			return false;
		}

		@Override
		public byte[] getAlphaArray(String reserved, int width, int height,
				int x, int y) {
			// null means no alpha data is available.
			return null;
		}

		@Override
		public byte[] genKemWallpaper(String data, int width, int height) {
			return null;
		}

		@Override
		public boolean setAlignment(boolean align) {
			return false;
		}

		@Override
		public String showCommand(int cmd, String data) {
			// Returns null rather than an empty string.
			return null;
		}

		@Override
		public int shutdown() {
			return 0;
		}

		@Override
		public boolean checkFont(String fontid) {
			return false;
		}

		@Override
		public int videoInitialize() {
			return 0;
		}

		@Override
		public int showSoftkeyBar(boolean show) {
			return 0;
		}

		@Override
		public void setDebugQtLevel(String reserved1, String qtms) {
			
		}

		@Override
		public int setPreservationMode(boolean bInLockedMode) {
			return 0;
		}

		@Override
		public boolean sendKey(String key, String action) {
			return false;
		}
	}
	
	
}
