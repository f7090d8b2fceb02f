package cip.qt;

import cip.app.FireboxSoftkey;
import cip.setg.WlanSecurityMode;
import cip.util.List;
import cip.wlan.WlanUtil;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Static facade over two UI renderers. Most calls go to the remote renderer first and then to the
 * local one. The remote result is always discarded and only the local result is returned. If the
 * remote call throws, the local renderer is not called for that update.
 */
public class QtNativeView {

    /**
     * Sets the remote UI renderer. QtNativeView forwards each call to both
     * the remote and the local UI renderer; the local renderer's result is
     * the one returned.
     *
     * @param remoteUIProxy a new UI render
     */
    public static void setRemoteQtProxy(UIRenderInterface remoteUIProxy) {
        // Every forwarding method calls this renderer unguarded, so passing null makes later UI
        // calls throw NullPointerException before the local renderer runs.
        remoteQtProxy = remoteUIProxy;
    }

    /*
     * Remote UI renderer, empty by default.
     */
    private static UIRenderInterface remoteQtProxy = UIRenderInterface.EmptyUiRender;

    /*
     * Default local UI renderer.
     */
    private static UIRenderInterface localQtProxy = LocalQtProxy.localQtProxy;

    /**
     * initializeUI: initialize the local UI renderer only.
     *
     * @return always 1.
     */
    public static int initializeUI() {
        // Only the local renderer is initialized. The remote renderer gets no initializeUI call
        // from here.
        localQtProxy.initializeUI();
        return 1;
    }

    /**
     * launchApp: launch the app on the local UI renderer only.
     *
     * @return always 1.
     */
    public static int launchApp() {
        // Only the local renderer is launched. The return value is fixed, whatever the renderer
        // does.
        localQtProxy.launchApp();
        return 1;
    }

    /**
     * setTitle: Set title to the qt screen
     *
     * @param aPageName Page name.
     * @param aTitle New title for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setTitle(String aPageName, String aTitle) {
        // Order matters only for exceptions: a throwing remote call stops the local update. The
        // remote return value is ignored.
        remoteQtProxy.setTitle(aPageName, aTitle);
        return localQtProxy.setTitle(aPageName, aTitle);
    }

    /**
     * getPageInfo: Get information like state or title of a page
     *
     * @param aPageName Page name.
     * @param aInfoType Type of information requested.
     * @return information string, or null if failed.
     */
    public static String getPageInfo(String aPageName, int aInfoType) {
        // The remote renderer is queried too, but its answer is dropped. Callers always see the
        // local renderer's page info.
        remoteQtProxy.getPageInfo(aPageName, aInfoType);
        return localQtProxy.getPageInfo(aPageName, aInfoType);
    }

    /**
     * setSubTitle: Set subtitle to the qt screen
     *
     * @param aPageName Page name.
     * @param aSubTitle New sub-title for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setSubTitle(String aPageName, String aSubTitle) {
        remoteQtProxy.setSubTitle(aPageName, aSubTitle);
        return localQtProxy.setSubTitle(aPageName, aSubTitle);
    }

    /**
     * setPrompt: Set prompt to the qt screen
     *
     * @param aPageName Page name.
     * @param aPrompt New prompt for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setPrompt(String aPageName, String aPrompt) {
        remoteQtProxy.setPrompt(aPageName, aPrompt);
        return localQtProxy.setPrompt(aPageName, aPrompt);
    }

    /**
     * setReservedField: Set the reserved field of a page.
     *
     * @param aPageName Page name.
     * @param aValue Value for the reserved field.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setReservedField(String aPageName, String aValue) {
        remoteQtProxy.setReservedField(aPageName, aValue);
        return localQtProxy.setReservedField(aPageName, aValue);
    }

    /**
     * setInput: Set input to the qt screen
     *
     * @param aPageName Page name.
     * @param aInput New input for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setInput(String aPageName, String aInput) {
        remoteQtProxy.setInput(aPageName, aInput);
        return localQtProxy.setInput(aPageName, aInput);
    }

    /**
     * setState: Set state to the qt screen
     *
     * @param aPageName Page name.
     * @param aState New state for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setState(String aPageName, int aState) {
        remoteQtProxy.setState(aPageName, aState);
        return localQtProxy.setState(aPageName, aState);
    }

    /**
     * setSelectedIndex: Set selected index to the qt screen
     *
     * @param aPageName Page name.
     * @param aIndex New index for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setSelectedIndex(String aPageName, int aIndex) {
        remoteQtProxy.setSelectedIndex(aPageName, aIndex);
        return localQtProxy.setSelectedIndex(aPageName, aIndex);
    }

    /**
     * getFirstVisibleIndex: return the first visible index of page
     *
     * @param aPageName Page name.
     * @return first visible index on the page
     */
    public static int getFirstVisibleIndex(String aPageName) {
        // true asks for the first visible index, false for the last.
        remoteQtProxy.getFirstOrLastVisibleIndex(aPageName, true);
        return localQtProxy.getFirstOrLastVisibleIndex(aPageName, true);
    }

    /**
     * getLastVisibleIndex: return the last visible index of page
     *
     * @param aPageName Page name.
     * @return last visible index on the page
     */
    public static int getLastVisibleIndex(String aPageName) {
        // Same call as getFirstVisibleIndex with false, selecting the last visible index.
        remoteQtProxy.getFirstOrLastVisibleIndex(aPageName, false);
        return localQtProxy.getFirstOrLastVisibleIndex(aPageName, false);
    }

    /**
     * setPreserveString: Set user string to the qt screen
     *
     * @param aPageName Page name.
     * @param aString User string for the page.
     * @param aStringID String ID for the user string to be saved, valid range
     * is from 0 to 6. Index 4 is used by {@link #setBusyIndicator(String, String)}.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setPreserveString(String aPageName, String aString, int aStringID) {
        // Valid IDs are 0 to 6 inclusive. An out-of-range ID throws before either renderer is
        // called, so neither one sees a partial update.
        if (aStringID > 6 || aStringID < 0) {
            throw new RuntimeException("Only support 6 preserved string");
        }
        remoteQtProxy.setPreserveString(aPageName, aString, aStringID);
        return localQtProxy.setPreserveString(aPageName, aString, aStringID);
    }

    /**
     * Writes the state into preserved-string slot 4 on both renderers. It skips the range check
     * and discards both results.
     */
    public static void setBusyIndicator(String aPageName, String aState) {
        remoteQtProxy.setPreserveString(aPageName, aState, 4);
        localQtProxy.setPreserveString(aPageName, aState, 4);
    }

    /**
     * setParameter: Set a parameter for the qt page
     *
     * @param aPageName Page name.
     * @param aParam New parameter for the page.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setParameter(String aPageName, int aParam) {
        remoteQtProxy.setParameter(aPageName, aParam);
        return localQtProxy.setParameter(aPageName, aParam);
    }

    /**
     * setListItems: Pass item arrays sized to the list to the qt page.
     *
     * @param aPageName Qt page name
     * @param aList List
     * @return succeeded if 1, other values for failure.
     */
    public static int setListItems(String aPageName, List aList) {
        // Every array has one slot per list element, and each slot keeps Java's default value (0,
        // null or false). An empty list sends zero-length arrays.
        int[] index = new int[aList.size()];
        int[] status = new int[aList.size()];
        String[] label = new String[aList.size()];
        Object image[] = new Object[aList.size()];
        boolean isItemSelected[] = new boolean[aList.size()];
        boolean show[] = new boolean[aList.size()];
 
        // Both renderers receive the same array instances.
        remoteQtProxy.setListItems(aPageName,index, status, label, image, isItemSelected, show);
        return localQtProxy.setListItems(aPageName,index, status, label, image, isItemSelected, show);
    }
 
     /**
      * The item string is forwarded unchanged through replaceData2Qt. The local result is
      * returned.
      */
     public static int replaceListItemsJason(String aPageName,String aListItems) {
        remoteQtProxy.replaceData2Qt( aPageName, aListItems); 
        return localQtProxy.replaceData2Qt( aPageName, aListItems);
    }

    /**
     * replaceListItems: Pass item arrays sized to the list to the qt page.
     *
     * @param aPageName Qt page name
     * @param aList List
     * @return succeeded if 1, other values for failure.
     */
    public static int replaceListItems(String aPageName, List aList) {
        // Same sizing as setListItems, plus a subLabel array. All slots hold default values.
        int[] index = new int[aList.size()];
        int[] status = new int[aList.size()];
        String[] label = new String[aList.size()];
        String subLabel[] = new String[aList.size()];
        Object image[] = new Object[aList.size()];
        boolean isItemSelected[] = new boolean[aList.size()];
        boolean show[] = new boolean[aList.size()];
        remoteQtProxy.replaceListItems( aPageName, index, status, label, subLabel, image, isItemSelected, show);
        return localQtProxy.replaceListItems( aPageName, index, status, label, subLabel, image, isItemSelected, show);
    }

    /**
     * addListItem: Add an item to a list at the given index.
     *
     * @param aPageName the name of Qt page
     * @param aBinFile item content
     * @param aFileIndex index to insert at
     * @return 1 if succeeded, other values if failed.
     */
    public static int addListItem(String aPageName, String aBinFile, int aFileIndex) {
        remoteQtProxy.addListItemByIndex(aPageName, aBinFile, aFileIndex);
        return localQtProxy.addListItemByIndex(aPageName, aBinFile, aFileIndex);
    }

    /**
     * deleteListItem: Delete the item at the given index from a list
     *
     * @param aPageName the name of Qt page
     * @param aFileIndex index of the item to delete.
     */
    public static int deleteListItem(String aPageName, int aFileIndex) {
        // Deletes by numeric index and passes an empty string as the index string.
        remoteQtProxy.delListItem(aPageName, aFileIndex, "");
        return localQtProxy.delListItem(aPageName, aFileIndex, "");
    }

    /**
     * Deletes by index string. The numeric index is passed as -1 so the string form is the one
     * supplied.
     */
    public static int deleteListItem(String aPageName, String aIndexString) {
        remoteQtProxy.delListItem(aPageName, -1, aIndexString);
       return localQtProxy.delListItem(aPageName, -1, aIndexString);

    }

    /**
     * showPage: show a qt page
     *
     *
     * @param aPageName Qt page name
     * @return 1 if succeeded, other values if failed.
     */
    public static int showPage(String aPageName) {
        remoteQtProxy.showPage(aPageName);
        return localQtProxy.showPage(aPageName);
    }

    /**
     * hidePage: hide a qt page
     *
     *
     * @param aPageName Page name.
     * @return 1 if succeeded, other values if failed.
     */
    public static int hidePage(String aPageName) {
        remoteQtProxy.hidePage(aPageName);
        return localQtProxy.hidePage(aPageName);
    }

    /**
     *
     * initialize a page
     *
     * @param aPageName Page name.
     * @param aIndexed whether the page is indexed.
     * @return 1 if succeeded, other values if failed.
     */
    public static int initializePage(String aPageName, boolean aIndexed) {
        remoteQtProxy.initializePage(aPageName, aIndexed);
        return localQtProxy.initializePage(aPageName, aIndexed);
    }

    /**
     *
     * dispose a page
     *
     * @param aPageName Page name.
     * @return 1 if succeeded, other values if failed.
     */
    public static int disposePage(String aPageName) {
        remoteQtProxy.disposePage(aPageName);
        return localQtProxy.disposePage(aPageName);
    }

    /**
     * showWindow: show a qt window
     *
     *
     * @param aWindowName Qt window name
     * @return 1 if succeeded, other values if failed.
     */
    public static int showWindow(String aWindowName) {
        remoteQtProxy.showWindow(aWindowName);
        return localQtProxy.showWindow(aWindowName);
    }

    /**
     * hideWindow: hide a qt window
     *
     *
     * @param aWindowName Qt window name
     * @return 1 if succeeded, other values if failed.
     */
    public static int hideWindow(String aWindowName) {
        remoteQtProxy.hideWindow(aWindowName);
        return localQtProxy.hideWindow(aWindowName);
    }

    /**
     * setImageData: image path string
     *
     * @param aPageName Page name.
     * @param aImagePath image path string.
     * @return 1 if succeeded, other values if failed.
     */
    public static int setImageData(String aPageName, String aImagePath) {
        remoteQtProxy.setImageData(aPageName, aImagePath);
        return localQtProxy.setImageData(aPageName, aImagePath);
    }

    /**
     * A null softkey is ignored entirely, and neither renderer is updated.
     */
    public static void updateSoftkey(int aSoftkeyID, FireboxSoftkey aSoftkey) {
        if (aSoftkey != null) {
            // All fields come from the same feature object. The type value is passed in the colour
            // position.
            String text = aSoftkey.getFeature().getLabel();
            int mode = aSoftkey.getFeature().getMode();
            boolean visible = aSoftkey.getFeature().getEnabled();
            String iconFile = aSoftkey.getFeature().getIcon();
            String disablicon = aSoftkey.getFeature().getDisabledIcon();
            boolean isRtl = aSoftkey.getFeature().isRtl();
            int color = aSoftkey.getFeature().getType();
            // Both renderers receive identical values, and nothing is returned to the caller.
            remoteQtProxy.updateSoftkey(aSoftkeyID, text, mode, visible, iconFile, disablicon, isRtl,color);
            localQtProxy.updateSoftkey(aSoftkeyID, text, mode, visible, iconFile, disablicon, isRtl, color);
        }
    }

    /**
     * A null array is ignored, and neither renderer is updated.
     */
    public static void setSoftkeySet(FireboxSoftkey[] aSoftkeyArray) {
        if (aSoftkeyArray != null) {
            // The array length is one past the last softkey with a non-empty label, so trailing
            // keys without a label are not sent. Example: five keys where only indexes 0 and 2
            // carry labels gives 3 entries. If no key has a label, the length is 0 and both
            // renderers receive empty arrays.
            int keyID = getLastValidLabel(aSoftkeyArray)+1;
            String[] text = new String[keyID];
            int[] index = new int[keyID];
            int[] softkeyMode = new int[keyID];
            boolean[] visible = new boolean[keyID];
            String[] iconFile = new String[keyID];
            String[] disableIcon = new String[keyID];
            boolean[] isRtl = new boolean[keyID];
            int[] color = new int[keyID];
            // The loop never runs past aSoftkeyArray, because the length derived above is at most
            // the array's length.
            for (int i = 0; i < (keyID); i++) {
                FireboxSoftkey key=aSoftkeyArray[i];
                if(key!=null){
                   text[i]=key.getFeature().getLabel();
                   // For a real key the index equals its position, so renderers can tell real
                   // entries from placeholders by index -1.
                   index[i]=i;
                   softkeyMode[i]=key.getFeature().getMode();
                   visible[i]=key.getFeature().getEnabled();
                   iconFile[i]=key.getFeature().getIcon();
                   disableIcon[i]=key.getFeature().getDisabledIcon();
                   isRtl[i]=key.getFeature().isRtl();
                   color[i]=key.getFeature().getType();
                }else{
                   // A null key inside the sent range is filled with placeholders: index -1, mode
                   // -1, not visible, empty strings, colour 0. This keeps every array the same
                   // length and position i still matching softkey i.
                   text[i]="";
                   index[i]=-1;
                   softkeyMode[i]=-1;
                   visible[i]=false;
                   iconFile[i]="";
                   disableIcon[i]="";
                   isRtl[i]=false;
                   color[i]=0;
                }
               
            }
            // Both renderers receive the same eight parallel arrays. Each array has keyID entries,
            // and position i describes softkey i.
            remoteQtProxy.setSoftkeySet(text, index, softkeyMode, visible, iconFile, disableIcon, isRtl,color);
            localQtProxy.setSoftkeySet(text, index, softkeyMode, visible, iconFile, disableIcon, isRtl,color);
        }
    }

    /**
     * Returns the highest position whose key is non-null and has a label that is neither null nor
     * empty. Returns -1 for an empty array or when no key qualifies.
     */
    private static int getLastValidLabel(FireboxSoftkey[] aSoftkeyArray){
        int temp=-1;
        for(int i=0;i<aSoftkeyArray.length;i++){
            FireboxSoftkey key=aSoftkeyArray[i];
            if(key!=null){
                String label=key.getFeature().getLabel();
                if(label!=null && !"".equals(label)){
                    temp=i;
                }
            }
        }
        return temp;
    }
    
    /**
     * setSoftkeyCallbackToken: pass the softkey callback token to the UI
     * renderers.
     */
    public static void setSoftkeyCallbackToken(String aToken) {
        // The token is passed to both renderers. There is no return value to report failure.
        remoteQtProxy.setSoftkeyCallbackToken(aToken);
        localQtProxy.setSoftkeyCallbackToken(aToken);
    }

    /**
     *
     * softkeyEvent: forward a softkey event to the UI renderers.
     *
     * @param aSoftkeyIndex softkey index
     * @param aSoftkeyEvent softkey event
     * @param url url bound to the softkey
     *
     * @return 1 if succeeded, other values if failed.
     */
    public static int softkeyEvent(int aSoftkeyIndex, int aSoftkeyEvent, String url) {
        // The event is forwarded to both renderers. The local renderer's result is returned.
        remoteQtProxy.softkeyEvent(aSoftkeyIndex, aSoftkeyEvent, url);
        return localQtProxy.softkeyEvent(aSoftkeyIndex, aSoftkeyEvent, url);
    }

    /**
     * The page data string is sent through setData2Qt. Both results are discarded.
     */
    public static void updatePageDatas(String pageName, String jsonFormat) {
        remoteQtProxy.setData2Qt(pageName, jsonFormat);
        localQtProxy.setData2Qt(pageName, jsonFormat);
    }
    /**
     * startPosition and the data string go unchanged to both renderers. Nothing is returned.
     */
    public static void updateListItems(String pageName, int startPosition, String jsonFormat) {
        remoteQtProxy.updateListItems(pageName,startPosition,jsonFormat);
        localQtProxy.updateListItems(pageName,startPosition,jsonFormat);
    }

    /**
     * loadPhrases: Load phrase items into Qt
     *
     * @param aPhrases The phrase mapping.
     * @return Nothing.
     */
    public static void loadPhrases(Hashtable aPhrases) {
        // Each key must be an Integer and each value a String, or the casts below throw
        // ClassCastException. Pairs come in Hashtable iteration order, which is unspecified. The
        // index and value arrays stay aligned because both are written at the same counter. An
        // empty table sends two empty arrays.
        int size = aPhrases.size();
        int[] index = new int[size];
        String[] value = new String[size];
        int counter = 0;
        for (Iterator iter = aPhrases.keySet().iterator(); iter.hasNext();) {
            Integer key = (Integer) iter.next();
            String val = (String) aPhrases.get(key);
            index[counter] = key.intValue();
            value[counter] = val;
            counter++;
        }
        // Phrases go to the local renderer only. The remote renderer never receives them.
        localQtProxy.loadPhrases(index, value);
    }

    /**
     * loadPages: Load all Qt pages
     *
     * @param aInitOnStartup Whether all pages should be initialized on start up.
     * @param aWlanMode WLAN mode.
     * @return Nothing.
     */
    public static void loadPages(boolean aInitOnStartup, int aWlanMode) {
        // Pages are loaded on the local renderer only.
        localQtProxy.loadPages(aInitOnStartup, aWlanMode);
    }

    /**
     * The contrast value goes to both renderers as given, with no range check here.
     */
    public static void setContrast(String value) {
        remoteQtProxy.setContrast(value);
        localQtProxy.setContrast(value);
    }

    /**
     * setHEdgeInfo: Set hardEdge (virtual key) information. Does nothing.
     *
     * @param aState hardEdge state
     * @param aKeyEvent Whether report a key when edge over
     * @param aNewValue Reserved for new use
     */
    public static void setHEdgeInfo(boolean aState, boolean aKeyEvent, String aNewValue) {
    }

    /**
     * startNotification: this function allows to initiate the notification icon
     * (text) in Qt
     *
     * @param aTypeID - Notification type ID.
     * @param aOption1 - Option 1, depending on aTypeID.
     * @param aTxtID - Text to display in the notification.
     * @param aImg - Image of the notification.
     * @param aDestID - Destination ID.
     * @return return 1 if succeeded, other values if failed.
     */
    public static int startNotification(int aTypeID, int aOption1, String aTxtID, String aImg, int aDestID) {
        remoteQtProxy.startNotification(aTypeID, aOption1, aTxtID, aImg, aDestID);
        return localQtProxy.startNotification(aTypeID, aOption1, aTxtID, aImg, aDestID);
    }

    /**
     * Begin of notification list item, shown as a HUD pop-up.
     *
     * @param aTypeId Type ID.
     * @param aId Identification number.
     * @param aLablePattern Label pattern.
     * @param aLabel Label.
     * @param aImage Index of image.
     * @param aRingtone Ringtone.
     * @return 1 if succeeded, other values if failed.
     */
    public static int startNotification(int aTypeId, int aId, int aLablePattern,
            int aLabel, int aImage, int aRingtone) {
        // This overload forwards to the HUD notification call, unlike the five-argument
        // startNotification.
        remoteQtProxy.startNotificationHUD(aTypeId, aId, aLablePattern, aLabel, aImage, aRingtone);
        return localQtProxy.startNotificationHUD(aTypeId, aId, aLablePattern, aLabel, aImage, aRingtone);
    }

    /**
     * End of notification list item.
     *
     * @param aTypeId Type ID.
     * @param aId Identification number.
     * @param aLablePattern Label pattern.
     * @return 1 if succeeded, other values if failed.
     */
    public static int stopNotification(int aTypeId, int aId, int aLablePattern) {
        // Forwarded to both renderers. The local result is returned.
        remoteQtProxy.stopNotification(aTypeId, aId, aLablePattern);
        return localQtProxy.stopNotification(aTypeId, aId, aLablePattern);
    }

    /* set font size adjustment */
    public static int setFontSizeAdjust(int aIndex) {
        remoteQtProxy.setFontSizeAdjust(aIndex);
        return localQtProxy.setFontSizeAdjust(aIndex);
    }

    /**
     *
     * set font size
     *
     * @param aCategory font category
     * @param aIndex font size
     * @param aOption1
     * @param aOption2
     * @param aOption3
     * @return 1 if succeeded.
     */
    public static int setFontSize(int aCategory, int aIndex, int aOption1, int aOption2, int aOption3) {
        remoteQtProxy.setFontSize(aCategory, aIndex, aOption1, aOption2, aOption3);
        return localQtProxy.setFontSize(aCategory, aIndex, aOption1, aOption2, aOption3);
    }

    /**
     * The command is shown on both renderers. Only the local renderer's string is returned.
     */
    public static String showCommand(int aCmd, String aContent) {
        remoteQtProxy.showCommand(aCmd, aContent);
        return localQtProxy.showCommand(aCmd, aContent);
    }

    public static int setTimeDate(String aTime) {
        remoteQtProxy.setTimeDate(aTime);
        return localQtProxy.setTimeDate(aTime);
    }

    public static int setTime(String aTime) {
        remoteQtProxy.setTime(aTime);
        return localQtProxy.setTime(aTime);
    }

    public static int setDate(String aTime) {
        remoteQtProxy.setDate(aTime);
        return localQtProxy.setDate(aTime);
    }

    /**
     * The remote renderer is shut down before the local one. The local result is returned.
     */
    public static int shutdown() {
        remoteQtProxy.shutdown();
        return localQtProxy.shutdown();
    }

    /**
     * The remote renderer also computes the array, but only the local array is returned.
     */
    public static byte[] getAlphaArray(String aImg, int aFrameWidth, int aFrameHeight, int aWidth, int aHeight) {
        remoteQtProxy.getAlphaArray(aImg, aFrameWidth, aFrameHeight, aWidth, aHeight);
        return localQtProxy.getAlphaArray(aImg, aFrameWidth, aFrameHeight, aWidth, aHeight);
    }

    /**
     * As with getAlphaArray, only the local renderer's bytes reach the caller.
     */
    public static byte[] genKemWallpaper(String aInputImage, int aWidth, int aHeight) {
        remoteQtProxy.genKemWallpaper(aInputImage, aWidth, aHeight);
        return localQtProxy.genKemWallpaper(aInputImage, aWidth, aHeight);
    }

    public static int videoInitialize() {
        remoteQtProxy.videoInitialize();
        return localQtProxy.videoInitialize();
    }

    /**
     * Softkey bar visibility is applied to both renderers. There is no result.
     */
    public static void showSoftkeyBar(boolean aEnable) {
        remoteQtProxy.showSoftkeyBar(aEnable);
        localQtProxy.showSoftkeyBar(aEnable);
    }

    public static void setDebugQtLevel(String aLevel1, String aLevel2) {
        remoteQtProxy.setDebugQtLevel(aLevel1, aLevel2);
        localQtProxy.setDebugQtLevel(aLevel1, aLevel2);
    }

    /**
     * Both key arguments go to both renderers unchanged.
     */
    public static void sendKey(String aFirstKey, String aSequenceKeys) {
        remoteQtProxy.sendKey(aFirstKey, aSequenceKeys);
        localQtProxy.sendKey(aFirstKey, aSequenceKeys);
    }

    public static int setHeaderWifiState(int aState) {
        int wifiState = aState;
         // Bit 8 (value 256) is added only when the state is neither 0 nor 5 and the current WLAN
         // security mode is not the none mode. Example: state 3 on a secured network is sent as 3
         // | 256 = 259, while state 5 is always sent unchanged. Both renderers receive the same
         // adjusted value.
         if (aState != 0 && aState != 5 && !WlanSecurityMode.isSecNONE(WlanUtil.getSecurityMode())){
            wifiState |= (1 << 8); // secured network
        }
        remoteQtProxy.setHeaderWifiState(wifiState);
        return localQtProxy.setHeaderWifiState(wifiState);
    }

    public static int setHeaderAudioPath(int aState) {
        remoteQtProxy.setHeaderAudioPath(aState);
        return localQtProxy.setHeaderAudioPath(aState);
    }

    /**
     * Forwarded to both renderers. The local result is returned.
     */
    public static int setHeaderHeadsetUpgradeState(boolean aState) {
        remoteQtProxy.setHeaderHeadsetUpgradeState(aState);
        return localQtProxy.setHeaderHeadsetUpgradeState(aState);
    }

    public static int setHeaderHeadsetAbnormal(boolean aState) {
        remoteQtProxy.setHeaderHeadsetAbnormal(aState);
        return localQtProxy.setHeaderHeadsetAbnormal(aState);
    }

    public static int setHeaderBtState(int aState) {
        remoteQtProxy.setHeaderBtState(aState);
        return localQtProxy.setHeaderBtState(aState);
    }

    public static int setHeaderMobileState(boolean aState) {
        remoteQtProxy.setHeaderMobileState(aState);
        return localQtProxy.setHeaderMobileState(aState);
    }

    public static int setHeaderDNDState(boolean aState) {
        remoteQtProxy.setHeaderDNDState(aState);
        return localQtProxy.setHeaderDNDState(aState);
    }

    public static int setHeaderHlogState(boolean aState) {
        remoteQtProxy.setHeaderHlogState(aState);
        return localQtProxy.setHeaderHlogState(aState);
    }

    public static int setHeaderArrow(boolean aState) {
        remoteQtProxy.setHeaderArrow(aState);
        return localQtProxy.setHeaderArrow(aState);
    }

    /**
     * The three values are passed in order to both renderers unchanged.
     */
    public static int setHeaderEmbraceStatus(int aState1, int aState2, boolean aState3) {
        remoteQtProxy.setHeaderEmbraceStatus(aState1, aState2, aState3);
        return localQtProxy.setHeaderEmbraceStatus(aState1, aState2, aState3);
    }

    public static int setPreservationMode(boolean aState) {
        remoteQtProxy.setPreservationMode(aState);
        return localQtProxy.setPreservationMode(aState);
    }

    public static int setHeaderSubPrompt(String aPrompt) {
        remoteQtProxy.setHeaderSubPrompt(aPrompt);
        return localQtProxy.setHeaderSubPrompt(aPrompt);
    }

    public static int setHeaderRTPState(int aState) {
        remoteQtProxy.setHeaderRTPState(aState);
        return localQtProxy.setHeaderRTPState(aState);
    }

    public static int selectSession(int aState1, int aState2) {
        remoteQtProxy.selectSession(aState1, aState2);
        return localQtProxy.selectSession(aState1, aState2);
    }

    public static int setHeaderDn(String aState) {
        remoteQtProxy.setHeaderDn(aState);
        return localQtProxy.setHeaderDn(aState);
    }

    public static int setHeaderDnInfo(String aState) {
        remoteQtProxy.setHeaderDnInfo(aState);
        return localQtProxy.setHeaderDnInfo(aState);
    }

    public static int setHeaderLabel(String aState) {
        remoteQtProxy.setHeaderLabel(aState);
        return localQtProxy.setHeaderLabel(aState);
    }

    public static int setLineLabel(String aLabel) {
        remoteQtProxy.setLineLabel(aLabel);
        return localQtProxy.setLineLabel(aLabel);
    }

    public static int setInitials(String aInitials) {
        remoteQtProxy.setInitials(aInitials);
        return localQtProxy.setInitials(aInitials);
    }

    public static int setAppStsImageData(String aState) {
        remoteQtProxy.setAppStsImageData(aState);
        return localQtProxy.setAppStsImageData(aState);
    }

    public static int setAppStsTimer(String aState) {
        remoteQtProxy.setAppStsTimer(aState);
        return localQtProxy.setAppStsTimer(aState);
    }

    public static int setAppStsVisible(boolean aState) {
        remoteQtProxy.setAppStsVisible(aState);
        return localQtProxy.setAppStsVisible(aState);
    }

    public static int setHeaderPrompt(String aPrompt, boolean aFireboxAppPrompt) {
        remoteQtProxy.setHeaderPrompt(aPrompt, aFireboxAppPrompt);
        return localQtProxy.setHeaderPrompt(aPrompt, aFireboxAppPrompt);
    }

    public static int setHeaderTextInData(String aPageName, int aIndex) {
        remoteQtProxy.setHeaderTextInData(aPageName, aIndex);
        return localQtProxy.setHeaderTextInData(aPageName, aIndex);
    }

    public static int replaceLineKeys(String aState) {
        remoteQtProxy.replaceLineKeys(aState);
        return localQtProxy.replaceLineKeys(aState);
    }

    public static int updateLineKeys(String aState) {
        remoteQtProxy.updateLineKeys(aState);
        return localQtProxy.updateLineKeys(aState);
    }

    public static int replaceSessions(String aState1, String aState2) {
        remoteQtProxy.replaceSessions(aState1, aState2);
        return localQtProxy.replaceSessions(aState1, aState2);
    }

    public static int setPhoneIdle(boolean aState) {
        remoteQtProxy.setPhoneIdle(aState);
        return localQtProxy.setPhoneIdle(aState);
    }

    public static int setPhoneSRST(boolean aState) {
        remoteQtProxy.setPhoneSRST(aState);
        return localQtProxy.setPhoneSRST(aState);
    }

    public static int setRegistered(boolean aState) {
        remoteQtProxy.setRegistered(aState);
        return localQtProxy.setRegistered(aState);
    }

    public static int setCallUiStyle(boolean aState) {
        remoteQtProxy.setCallUiStyle(aState);
        return localQtProxy.setCallUiStyle(aState);
    }

    public static int setCallUiSymphony(boolean aState) {
        remoteQtProxy.setCallUiSymphony(aState);
        return localQtProxy.setCallUiSymphony(aState);
    }

    public static int setHuronMode(boolean aState) {
        remoteQtProxy.setHuronMode(aState);
        return localQtProxy.setHuronMode(aState);
    }

    public static int setSessionVisible(boolean aState) {
        remoteQtProxy.setSessionVisible(aState);
        return localQtProxy.setSessionVisible(aState);
    }

    public static int setCallSessionSize(int aState) {
        remoteQtProxy.setCallSessionSize(aState);
        return localQtProxy.setCallSessionSize(aState);
    }

    public static int setWallPaper(String aState) {
        remoteQtProxy.setWallPaper(aState);
        return localQtProxy.setWallPaper(aState);
    }

    public static int updateSessions(String aState1, String aState2) {
        remoteQtProxy.updateSessions(aState1, aState2);
        return localQtProxy.updateSessions(aState1, aState2);
    }

    public static int setAppStsTitle(String aTitle) {
        remoteQtProxy.setAppStsTitle(aTitle);
        return localQtProxy.setAppStsTitle(aTitle);
    }

    public static int setSeedTime(int aTime) {
        remoteQtProxy.setSeedTime(aTime);
        return localQtProxy.setSeedTime(aTime);
    }

    /**
     * The boolean result comes from the local renderer only.
     */
    public static boolean setAlignment(boolean aRightAndBottom) {
        remoteQtProxy.setAlignment(aRightAndBottom);
        return localQtProxy.setAlignment(aRightAndBottom);
    }

    /**
     * Image validity is judged by the local renderer's answer. The remote check runs but is
     * ignored.
     */
    public static boolean isValidImage(String aCacheFile, int aWidth, int aHeight, int aBase64Handler) {
        remoteQtProxy.isValidImage(aCacheFile, aWidth, aHeight, aBase64Handler);
        return localQtProxy.isValidImage(aCacheFile, aWidth, aHeight, aBase64Handler);
    }

    public static int setVideoData(String aPageName, String data) {
        remoteQtProxy.setVideoData(aPageName, data);
        return localQtProxy.setVideoData(aPageName, data);
    }
    /**
     * The edge flag goes to both renderers. The local result is returned.
     */
    public static int isReachEdge(String aPageName, boolean reach) {
        remoteQtProxy.isReachEdge(aPageName, reach);
        return localQtProxy.isReachEdge(aPageName, reach);
    }

    /**
     * The font check result is taken from the local renderer only.
     */
    public static boolean checkFont(String name) {
        remoteQtProxy.checkFont(name);
        return localQtProxy.checkFont(name);
    }

}
