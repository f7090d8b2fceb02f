package cip.accessories.kem;

import cip.callagent.CallControlState;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.WallpaperProperty;
import cip.sys.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Utility methods for common KEM display functions such as KEM initiation,
 * KEM state setting, KEM call info setting and wallpaper setting.
 */
public class KEMLineDisplayUtility {
    
    public static final int SHORT_TEXT = 16;
    public static final int TWO_COLUMN = 8;
    public static final int ONE_COLUMN_SINGLE_LINE = 4;
    public static final int ONE_COLUMN_TWO_LINE = 1;
    
    public static final int TYPE_INDICATOR = 0;
    public static final int TYPE_LABEL_SINGLE_LINE = 1;
    public static final int TYPE_LABEL_FIRST_LINE = 2;
    public static final int TYPE_LABEL_SECOND_LINE = 3;
    public static final int TYPE_SESSION_LABEL_SINGLE_LINE = 4;
    public static final int TYPE_SESSION_LABEL_FIRST_LINE = 5;
    public static final int TYPE_SESSION_LABEL_SECOND_LINE = 6;
    public static final int TYPE_CALLCOUNT = 7;
    public static final int TYPE_REMOTECALLSTATE = 8;
    public static final int TYPE_SPEEDDIAL = 9;
    
    public static final int FORMAT_BITMAP = 1;
    public static final int FORMAT_24BIT_COLOR = 2;
    
    public static final int ALL_KEMS = 999;
    
    /*
     * kemDisplayAttr store kem attributes
     */
    private static KEMLayoutAttribute kemDisplayAttr;
    
    /**
     * One flag row per supported KEM with 100 slots; setLineState indexes a row by stateInfo - 1,
     * so stateInfo must stay within 1..100 or the access throws.
     */
    private static boolean[][] numFlags = new boolean[DeviceLines.getMaxKEMSupported()][100];
    
    /**
     * One flag row per supported KEM sized to the maximum line count; clearLineFlagsbyIdx
     * bounds-checks against these sizes before writing.
     */
    private static boolean[][] lineFlags = new boolean[DeviceLines.getMaxKEMSupported()][KEMCapabilities.getMaxLines()];
    
    private KEMLineDisplayUtility() {
    }

    /**
     * getKemLayoutAttrType
     * @return KEMLayoutAttribute class according to the KEM device type
     */
    public static KEMLayoutAttribute getKemLayoutAttrType() {
    	
        // Reuses the cached layout only if it has the class matching the current KEM type, so a
        // change of KEM type replaces it with a fresh instance.
        if (KEMCapabilities.isLagniappe()) {
        	if(!(kemDisplayAttr instanceof LKEMLayoutAttribute))
        	{
        		kemDisplayAttr = new LKEMLayoutAttribute();
        	}
        } 
        else if (KEMCapabilities.isWhiteHarbor()) {
        	if(!(kemDisplayAttr instanceof WKEMLayoutAttribute))
        	{
        		kemDisplayAttr = new WKEMLayoutAttribute();
        	}
        } 
        else if (KEMCapabilities.isEKEM()){
        	if(!(kemDisplayAttr instanceof EKEMLayoutAttribute))
        	{
        		kemDisplayAttr = new EKEMLayoutAttribute();
        	}
        }
        else {
        	// fall back to the EKEM layout
        	if(!(kemDisplayAttr instanceof EKEMLayoutAttribute))
        	{
        		kemDisplayAttr = new EKEMLayoutAttribute();
        	}
        }
        return kemDisplayAttr;
    }

    /**
     * initDisplay
     * Initialize the KEM screen with the KEM wallpaper, initial lines
     * @param module IKeyExpansionModule of the KEM to be initialized
     * @param kemInstance Instance of the KEM
     */
    public static void initDisplay(IKeyExpansionModule module, int kemInstance) {
        int kemAvailableLines;
        int feature_instance, alignedType, alignment;
        KEMFeatureKey fk;

        // The layout attribute is resolved and the wallpaper sent before the null-module check, so
        // a null module still gets its background.
        kemDisplayAttr = getKemLayoutAttrType();
        setWallpaper(kemInstance);
        kemAvailableLines = KEMSessionUI.getKEMAvailableLines();

        // KEM feature keys are numbered after the phone's own lines, one block of available lines
        // per KEM; with 10 phone lines and 36 lines per KEM, KEM 1 starts at 10 + 36 + 1 = 47.
        feature_instance = DeviceLines.getLineCount() + (kemInstance * kemAvailableLines) + 1;
        debug("------begin to init kem " + kemInstance + " display, from line "
                + feature_instance + " to line " + (feature_instance + kemAvailableLines));

        if (module == null) {
            return;
        }
        // for debug output
        KEMFeatureKeyList.dump();

        alignment = kemDisplayAttr.getDefaultAlignment();
        debug("Set alignedType " + kemInstance + " alignment= " + alignment);
        alignedType = kemDisplayAttr.getAlignedType(alignment);
        module.setAlignedType(kemInstance, alignedType);

        debug("layout is left to right aligned, don't set the aligned type since it is the default");
        for (int i = feature_instance; i < feature_instance + kemAvailableLines; i++) {
            fk = KEMFeatureKeyList.getKEMFeatureKey(i);
            if (fk == null) {
                continue;
            }

            module.setText(fk.getInstance(), fk.getFeatureLabel(), fk.getSecondaryLabel());
            // A key with missed calls is shown with notification 3 and the missed count, replacing
            // whatever count it held.
            if (fk.getMissedCallsCount() > 0) {
                fk.setFeatureNotification(3);
                fk.setCurrentCount(fk.getMissedCallsCount());
            }
            module.setState(fk.getInstance(), fk.getFeatureState(), fk.getFilterState(), fk
                    .getFeatureNotification(), fk.getCurrentCount());
        }
    }

    /**
     * Set the wall paper 
     * @param kemInstance Instance of the KEM to be set the wall paper 
     */
    public static void setWallpaper(int kemInstance) {
        WallpaperProperty wallpaper;
        byte[] wallpaperdata = null; // used for cip wallpaper

        // getFontSize, getNonLabelImage, setLineText and setSessionText read kemDisplayAttr
        // directly, so getKemLayoutAttrType or initDisplay must run before any of them or they
        // throw.
        if (kemDisplayAttr == null) {
            return;
        }

        wallpaper = (WallpaperProperty) SystemManager.getPropertyManager().getProperty(
                "device.preferences.wallpaper");
        // This branch is empty, so wallpaperdata stays null and the default image path below is
        // always taken.
        if (wallpaper.getKemWallpaper().length() > 0) {
        
        }
        
        if(wallpaperdata == null)
        {
            /* no wall paper, set default */
            byte[] imgData;
            int colorStype = 1;
            debug("setWallpaper: no wall paper, set default, width=" + kemDisplayAttr.getScreenWidth() 
            		+ ", height=" + kemDisplayAttr.getScreenHeight());

            // width*height*4 bytes per pixel
            imgData = new byte[4 * kemDisplayAttr.getScreenHeight() * kemDisplayAttr.getScreenWidth()];

            /* Pick up the wallpaper image from a dedicated folder */
            File file = new File(String.format("/usr/mbin/kem/images/kem_wallpaper_%s_%s.bgra", kemDisplayAttr.getScreenWidth(), kemDisplayAttr.getScreenHeight()));
            // When the file is absent or shorter than the buffer, the remaining bytes stay zero
            // and are still sent to the KEM.
            if(file.exists()){ 
            	try { 
            		FileInputStream reader = new FileInputStream(file); 
            		reader.read(imgData); 
            		reader.close(); 
            	} catch (IOException e) { 
            		e.printStackTrace(); 
            	} 
            }
             
            if (kemInstance == KEMLineDisplayUtility.ALL_KEMS) {                
            	// loop all KEM to set background data
            	for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
            		KEMProperty kp = KEMProperty.getInstance(i);
            		// Only KEMs with status 1 receive the wallpaper when ALL_KEMS is requested.
            		if (kp.getStatus() == 1) {
            			debug("set background for kem " + i + " : colorStyle - "
            					+ colorStype + ", image size - " + imgData.length);
            			JniNativeKEMApi.setWallpaper(i, colorStype, FORMAT_24BIT_COLOR, imgData);
            		}
            	}
            } 
            else {
            	debug("setWallpaper: set background for kem " + kemInstance + " : colorStyle - "
            			+ colorStype + ", image size - " + imgData.length);
            	JniNativeKEMApi.setWallpaper(kemInstance, colorStype, FORMAT_24BIT_COLOR, imgData);
            }
            
            
        } else {
        	debug("setWallpaper: using wallpapaer: " + wallpaper.getWallpaper());                
        }

        if (wallpaperdata != null) {
            // The first byte holds the color style and the rest is pixel data, so imgData is one
            // byte shorter than wallpaperdata.
            byte colorStype = wallpaperdata[0];
            byte[] imgData = new byte[wallpaperdata.length - 1]; // removed the
                                                                    // first byte
                                                                    // colorstyle

            // shift to skip byte 0, since this byte stores the colorstyle
            for (int i = 0; i < imgData.length; i++) {
                imgData[i] = wallpaperdata[i + 1];
            }
            if (kemInstance == KEMLineDisplayUtility.ALL_KEMS) {
                // loop all KEM to set background data
                for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
                    KEMProperty kp = KEMProperty.getInstance(i);
                    if (kp.getStatus() == 1) {
                        debug("set background for kem " + i + " : colorStyle - "
                                + colorStype + ", image size - " + imgData.length);
                        JniNativeKEMApi.setWallpaper(i, colorStype, FORMAT_24BIT_COLOR, imgData);
                    }
                }
            } else {
                debug("set background for kem " + kemInstance + " : colorStyle - " + colorStype
                        + ", image size - " + imgData.length);
                JniNativeKEMApi.setWallpaper(kemInstance, colorStype, FORMAT_24BIT_COLOR, imgData);
            }
        }
    }
   
   
   /**
    * Get the Font size suitable per the font adjustment
    * @param type Index of the KEM display position
    * @return font size
    */
   public static int getFontSize(int type) {
       int fontSizeAdjustment = 0;
       int fontsize;
       
       fontsize = kemDisplayAttr.getFontsize(type);
       // Indicator, call count, remote-state and speed-dial items keep their layout font size;
       // only label and session text follow the user's font adjustment.
       if ((type != KEMLineDisplayUtility.TYPE_INDICATOR)
               && (type != KEMLineDisplayUtility.TYPE_CALLCOUNT)
               && (type != KEMLineDisplayUtility.TYPE_REMOTECALLSTATE)
               && (type != KEMLineDisplayUtility.TYPE_SPEEDDIAL))
       {
    	   // Maps the user setting of -4, -2, 0, 2 or 4 to a size step of -3, -2, 0, 1 or 2; any
    	   // other value leaves the size unchanged.
    	   switch (KEMSessionUI.getFontAdjustment()) {
           case -4 :
        	   fontSizeAdjustment = -3;
        	   break;
           case -2 :
        	   fontSizeAdjustment = -2;
        	   break;
           case 0 :
        	   fontSizeAdjustment = 0;
        	   break;
           case 2 :
        	   fontSizeAdjustment = 1;
        	   break;
           case 4 :
        	   fontSizeAdjustment = 2;
        	   break;

           default :            
        	   break;
    	   }
       
    	   fontsize = fontsize + fontSizeAdjustment;
       }
       
       return fontsize;
   }
   
   /**
    * Get the bitmap image for non-label items.
    * @param instance   logical instance of line
    * @param posIdx     physical position of the feature key on KEMPLUS
    * @param text       text content
    * @param width      just as its name
    * @param height     just as its name
    * @param itemid     item enum
    * @return  the generated bit file
    */
   public static synchronized byte[] getNonLabelImage(int instance, int posIdx, String text, int width, int height, int itemid) {
       int fontsize;
       int alignment;
       /**
        * Return byte array
        */
       byte[]   img_data;
       
       debug("getNonLabelImage: linkid=" + instance + ", index=" + posIdx
               + ", text=" + text + ", width=" + width + ", height=" + height
               + ", type=" + itemid);
       /*
        * Initial byte array with required space.
        */
       img_data    = new byte[height * width];
       
       /*
        * Apply font-size value
        */
       fontsize    = getFontSize(itemid);
       
       /* 
        * Get alignment value.
        */
       alignment = kemDisplayAttr.getAlignment(itemid, posIdx, KEMSessionUI.isOneColumn);
       
       /*
        * Call native method to get BIT map.
        */
       JniNativeKEMApi.freetypeGeneratebitmap(text, alignment, fontsize, width, height, img_data);
       
       return img_data;
   }
       
    /**
     * Set the text content for the line with specified itemid
     * @param kemId
     * @param instance
     * @param text
     * @param itemid
     */
   public static void setLineText(int kemId, int instance, String text, int itemid) {
       int horizontal_alignment;
       
       int vertical_alignment;
       
       // The text itself is masked in the log.
       debug("setLineText: linkId: " + kemId + ", index:" + instance
               + ", text: ***" + ", labelType: " + itemid);
       
       // A null text leaves the line's current content unchanged.
       if (text == null) {
           debug("text is null for linkId:" + kemId + ", index:" + instance);
           return;
       }
       
    
       horizontal_alignment = kemDisplayAttr.getHorizontalAlignment(itemid, instance,
               KEMSessionUI.isOneColumn);
       vertical_alignment = kemDisplayAttr.getVerticalAlignment(itemid, instance,
           KEMSessionUI.isOneColumn);
       
       JniNativeKEMApi.setText(kemId, instance, text, horizontal_alignment, vertical_alignment);
   }
   
   /**
    * Maps the in-use states 80 to 83 to a localized status phrase; any other state gives an empty
    * string, which callers treat as no status.
    */
   private static String getDisplayStatus(int state) {
        if(80 == state) {
        	return PhraseTags.getPhraseText(4804);
        } else if(83 == state) {
        	return PhraseTags.getPhraseText(5417);
        } else if(81 == state) {
        	return PhraseTags.getPhraseText(8112);
        } else if(82 == state) {
        	return PhraseTags.getPhraseText(8114);
        } else {
        	return "";
        }
   }
   
   public static synchronized void setLineState(int kemId, int line, int instance, int inuse, int hold, int notification, int stateInfo) {
	   String secondaryLabel;
	   String displayStatus;
	   
	   String speedDialTextLabel = "";
	   int setNumTextLabel = 0;
       // stateInfo indicate the logical line index
       if (notification > 0) {
           KEMFeatureKey fk = KEMFeatureKeyList.getKEMFeatureKey(instance);
           if ((KEMCapabilities.isWhiteHarbor() || KEMCapabilities.isEKEM()) && inuse == 2  
                   && fk.isCallForwardAllActive()) {
               debug("setLineState: wkem and ForwardAll enabled, set callForwardAll label");
               setLineText(kemId, line, fk.getFeatureLabel(), KEMLineDisplayUtility.TYPE_LABEL_FIRST_LINE);
               StringBuffer sb = new StringBuffer(PhraseTags.getPhraseText(137));
               sb.append(" ").append(fk.getCallForwardAllNumber());
               setLineText(kemId, line, sb.toString(), KEMLineDisplayUtility.TYPE_LABEL_SECOND_LINE);
           } else {
        	   displayStatus = getDisplayStatus(inuse);
        	   secondaryLabel = fk.getSecondaryLabel();
        	   // The label takes a single line only when there is neither a status nor a secondary
        	   // label; otherwise a status takes priority over the secondary label on the second
        	   // line.
        	   if (displayStatus.isEmpty() && "".equals(secondaryLabel)) {
        		   setLineText(kemId, line, fk.getFeatureLabel(), KEMLineDisplayUtility.TYPE_LABEL_SINGLE_LINE);
        	   } else {
        		   setLineText(kemId, line, fk.getFeatureLabel(), KEMLineDisplayUtility.TYPE_LABEL_FIRST_LINE);
        		   setLineText(kemId, line, (!displayStatus.isEmpty())? displayStatus:secondaryLabel, KEMLineDisplayUtility.TYPE_LABEL_SECOND_LINE);
        	   }
           }
           
           // The count label is requested only once per logical line until resetNumFlags clears
           // its flag, so repeated notifications do not resend it.
           if (stateInfo > 0 && (notification == 3 || notification == 2)
                   && !numFlags[kemId][stateInfo - 1]) {
               setNumTextLabel = 1;
               numFlags[kemId][stateInfo - 1] = true;
           }
       }

       
       // BLF speed dial call activity
       if ((KEMCapabilities.isWhiteHarbor() || KEMCapabilities.isEKEM()) 
    		   && KEMLineStates.isSpeedDialOrBLFSpeedDial(inuse)) {
           KEMFeatureKey fk = KEMFeatureKeyList.getKEMFeatureKey(instance);
           setNumTextLabel = 1;
           speedDialTextLabel = fk.getFeatureLabel();
       }
       
    // call jni method to set state
       if (0 == inuse)
       {
           // An in-use value of 0 is sent to the native layer as 2.
           inuse = 2;
       }
       JniNativeKEMApi.setStateWithText(kemId, line, inuse, hold, notification,
               stateInfo, setNumTextLabel, speedDialTextLabel);
   }
   
   
   /**
    * Set the call-state for a call session
    * @param linkid
    * @param instance
    * @param callstate
    * @param deviceName
    * @param phonenumber
    * @param callcount
    * @param textLabel
    * @param sessionNumber
    */
   public static void setCallState(int linkid, int instance, int callstate, String deviceName,
           String phonenumber, int callcount, int textLabel, int sessionNumber) {
       int remoteStateWidth;
       int remoteStateHeight;
       int callcountWidth;
       int callcountHeight;

       // set call count
       byte[] remoteStateImage = new byte[0];
       byte[] callcountImage = new byte[0];
       remoteStateHeight = 0;
       remoteStateWidth = 0;
       callcountHeight = 0;
       callcountWidth = 0;

       setSessionText(linkid, instance, deviceName, phonenumber, callstate, sessionNumber);
       // The count image is drawn only for two or more calls; otherwise zero sizes and an empty
       // array are passed.
       if (callcount > 1) {
           callcountHeight = kemDisplayAttr.getHeight(TYPE_CALLCOUNT);
           callcountWidth = kemDisplayAttr.getWidth(TYPE_CALLCOUNT);           
           callcountImage = getNonLabelImage(linkid, instance, Integer.toString(callcount),
        		   callcountWidth, callcountHeight, TYPE_CALLCOUNT);
       }

       // Only remote or claimed states get the remote-state image.
       if (callstate == CallControlState.REMOTEINUSE.getId()
               || callstate == CallControlState.REMOTECONNECTED.getId()
               || callstate == CallControlState.REMOTEHOLD.getId()
               || callstate == CallControlState.CLAIMED.getId()) {
           remoteStateHeight = kemDisplayAttr.getHeight(TYPE_REMOTECALLSTATE);
           remoteStateWidth = kemDisplayAttr.getWidth(TYPE_REMOTECALLSTATE);
           remoteStateImage = getNonLabelImage(linkid, instance, PhraseTags.getPhraseText(5207), 
        		   remoteStateWidth, remoteStateHeight, TYPE_REMOTECALLSTATE);
       }

       JniNativeKEMApi.setCallState(linkid, instance, callstate, remoteStateWidth,
               remoteStateHeight, remoteStateImage, callcount, callcountWidth, callcountHeight, 
               callcountImage, textLabel, sessionNumber, 0);
   }

   /**
    * Set the call session text (first and second line) for each session line.
    * @param linkid
    * @param instance
    * @param sessionName
    * @param info
    * @param callstate
    * @param sessionNumber
    */
   private static void setSessionText(int linkid, int instance, String sessionName, String info, int callstate, int sessionNumber) {
      // no session line
      if (callstate == CallControlState.INACTIVE.getId()) {
          return;
      }
      /*
       * Apply alignment & session text width/height
       */
      int alignment = kemDisplayAttr.getAlignment(TYPE_SESSION_LABEL_SINGLE_LINE, instance, KEMSessionUI.isOneColumn);
      
      // Both lines share one width and alignment; only the height differs per line.
      int sessionTextWidth = kemDisplayAttr.getSessionTextWidth(callstate, sessionNumber);
      
      int sessionTextHeight = kemDisplayAttr.getSessionTextHeight(TYPE_SESSION_LABEL_FIRST_LINE);
      
      setSessionTextImage(linkid, instance, sessionName, "", sessionTextWidth, sessionTextHeight,
    		  alignment, getFontSize(TYPE_SESSION_LABEL_FIRST_LINE));

      sessionTextHeight = kemDisplayAttr.getSessionTextHeight(TYPE_SESSION_LABEL_SECOND_LINE);
      setSessionTextImage(linkid, instance, info, "", sessionTextWidth, sessionTextHeight, alignment,
    		  getFontSize(TYPE_SESSION_LABEL_SECOND_LINE));
   }

   /**
    * set Session Text Image
    * @param linkid
    * @param instance
    * @param text
    * @param secondText
    * @param width
    * @param height
    * @param alignment
    * @param fontsize
    */
   private static void setSessionTextImage(int linkid, int instance, String text, String secondText,
           int width, int height, int alignment, int fontsize) {
	   // With an empty secondText the second bitmap stays a zero-length array and is passed on as
	   // is; a width or height of 0 makes img_data empty, and nothing is sent.
	   byte[] img_data = new byte[width * height];	   
	   byte[] secondImg_data = new byte[0];
	   
       JniNativeKEMApi.freetypeGeneratebitmap(text, alignment, fontsize, width, height, img_data);
       if (img_data.length != 0) {
           // display second line text
           if (secondText.length() != 0) {
               JniNativeKEMApi.freetypeGeneratebitmap(secondText, alignment, fontsize, width,
                    height, secondImg_data);
           }
           JniNativeKEMApi.setSessionTextImage(linkid, instance, width, height, img_data,
                   secondImg_data);
           
       }
   }
    /**
     * @return the numFlags
     */
    public static synchronized boolean[][] getNumFlags() {
        // Returns the live array, so callers' writes change the flags used by setLineState.
        return numFlags;
    }

    /**
     * Reset the numFlags for a specified KEM by index.
     * @param index
     */
    public static synchronized void resetNumFlags(int index) {
        for (int i = 0; i < numFlags[index].length; i++) {
            if (numFlags[index][i]) {
                numFlags[index][i] = false;
            }
        }
    }

    /**
     * Reset the numFlags for all KEMs
     */
    public static synchronized void resetNumFlags() {
        for (int j = 0; j < numFlags.length; j++) {
            for (int i = 0; i < numFlags[j].length; i++) {
                if (numFlags[j][i]) {
                    numFlags[j][i] = false;
                }
            }
        }
    }

    /**
     * @return the lineFlags
     */
    public static synchronized boolean[][] getLineFlags() {
        // Returns the live array; changes made by callers are seen by clearLineFlagsbyIdx and the
        // resets.
        return lineFlags;
    }

    /**
     * Reset the lineFlags for a specified KEM by index.
     * @param index
     */
    public static synchronized void resetLineFlags(int index) {
        for (int i = 0; i < lineFlags[index].length; i++) {
            if (lineFlags[index][i]) {
                lineFlags[index][i] = false;
            }
        }
    }

    /**
     * Reset the lineFlags for all KEMs.
     */
    public static synchronized void resetLineFlags() {
        for (int j = 0; j < lineFlags.length; j++) {
            for (int i = 0; i < lineFlags[j].length; i++) {
                if (lineFlags[j][i]) {
                    lineFlags[j][i] = false;
                }
            }
        }
    }

    /**
     * Clear the lineFlags entry of the given line instance.
     * @param instance, the instance of this line
     */
    public static synchronized void clearLineFlagsbyIdx(int instance) {
        int index = getLinkId(instance);
        int position = getPosition(instance);
        // The position is one-based, so a position outside 1 to the row length is skipped here
        // and only logged; an instance at or below the phone's line count makes the index zero or
        // negative, and a negative index can pass this check and throws.
        if (index < lineFlags.length && position > 0 && position <= lineFlags[index].length) {
            lineFlags[index][position - 1] = false;
        } else {
            warn("kemsessui.clearLineFlagsbyIdx", "instance {" + instance
                    + "} out of bound, ignore clearLineFlagsbyIdx");
        }
    }
    
    /**
     * get the index of kem
     * @return the kem index of this instance
     */
    private static int getLinkId(int instance) {
        // Instances are numbered after the phone's own lines starting at 1, so subtracting the
        // line count and 1 gives a zero-based KEM index; with 10 phone lines and 36 lines per KEM,
        // instance 47 maps to (47 - 10 - 1) / 36 = 1.
        return (instance - DeviceLines.getLineCount() - 1) / KEMCapabilities.getMaxLines();
    }
    
    /**
     * get the position of this instance in a specified kem
     * @return the position within the kem
     */
    private static int getPosition(int instance) {
        // Gives a one-based position within the KEM, unlike the zero-based KEM index; with 10
        // phone lines and 36 lines per KEM, instance 47 gives 47 - 10 - 36 = 1, while instance 46
        // gives 36 on KEM 0.
        return instance - DeviceLines.getLineCount()
                - getLinkId(instance) * KEMCapabilities.getMaxLines();
    }

    private static void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMLineDisplayUtility.class.getName(), "?", message);
        }
    }

    private static void warn(String method, String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(KEMLineDisplayUtility.class.getName(), method, message);
        }
    }
    
    private static void error(String message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(KEMLineDisplayUtility.class.getName(), "?", message);
        }
    }


}
