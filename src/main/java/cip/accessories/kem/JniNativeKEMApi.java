/*
 * Binds to the "onpremkemd" native library during class initialization and prints any load failure
 * instead of throwing it. The private constructor and the package-private members mean only code
 * in cip.accessories.kem can reach these calls. Integer constants name event codes, device status
 * codes and KEM type codes. The native methods cover init and shutdown, service state, key text,
 * state and call rendering, brightness, alignment, display power, key presses, a status manager
 * and wallpaper.
 */
package cip.accessories.kem;

public class JniNativeKEMApi {

	  
    static {   	   	
        try {
            System.loadLibrary("onpremkemd");
        } catch (Throwable t) {
            t.printStackTrace();
        }
     }

	/**
	 * With no instances allowed, everything is reached through static calls.
	 */
	private JniNativeKEMApi(){

	 }

    /**
     * The key events sit at 0x10 and 0x11, apart from the connection, brightness and load events
     * at 0x01 to 0x04.
     */
    static final int EV_ONLINE               = 0x0001;        
    static final int EV_OFFLINE              = 0x0002;  
    static final int EV_ADJUST_BRIGHTNESS    = 0x0003;
    static final int EV_LOADINFO             = 0x0004;
    static final int EV_KEYRESEALSED         = 0x0010;        
    static final int EV_KEYPRESSED           = 0x0011;  
    
    static final int STATUS_OFFLINE         = 0x00;        
    static final int STATUS_ONLINE          = 0x01;  
    static final int STATUS_UPGRADE         = 0x02;                
    static final int STATUS_OUTOFSERVICE    = 0x03;          
    static final int STATUS_NOT_CONFIGURED  = 0x04;  
    static final int STATUS_ONLINE_NOT_REG  = 0x05;  
    
    
    /**
     * 0xFF lies outside the 0x00 to 0x05 range of real states, so it cannot collide with them.
     */
    static final int STATUS_UNKNOWN         = 0xFF;         
    
    /**
     * KEM_TYPE_UNKNOWN is 0, so a zeroed int reads as unknown.
     */
    static final int KEM_TYPE_UNKNOWN        = 0x00;
    static final int KEM_TYPE_LKEM           = 0x01; 
    static final int KEM_TYPE_WKEM           = 0x02; 
    static final int KEM_TYPE_EKEM           = 0x03; 

	static native int  init(int kemType);   
    
    static native void inService(int mkpid, int keyIndex, String deviceName,int kemtype);
    static native void outOfService();
    
    static native void setText(int keyIndex, int state, String text, int color, int bgColor);
    static native void setTextImage(int keyIndex, int fontPixs, int len, int color, byte[] unicode);
    
    /**
     * The caller allocates sText. A Java array cannot be resized by native code, so its length
     * must already fit the generated bitmap.
     */
    static native void freetypeGeneratebitmap(String fontName, int fontPixs, int len, int useUnicode, int colorBitCount, byte[] sText/*out*/);    

    static native void setSessionTextImage(int keyIndex, int fontPixs, int len, int color, byte[] unicode, byte[] buffer);
    
    static native void setStateWithText(int keyIndex, int state, int color,int bgcolor,int size, int bStrickThrough, int location, String name);
    static native void setState(int keyIndex, int state, int color,int bgcolor,int size, int bStrickThrough, int location, int nCallState, int iconIndex, byte[] name);
    static native void setCallState(int keyIndex, int state, int nCallState, int idx, int iconIndex, byte[] name, int color,int bgcolor, int size, byte[] intput, int iconmask, int strikeThroughMask, int nAutoScroll);
    
    static native void animationSync(int alpha, int blinktime);

    static native void sysTimeSync(int time);   
    
    static native void adjustBrightness(int keyIndex, int level);
    
    static native void setAlignedType(int keyIndex, int type);
    
    /**
     * One call covers both directions: true switches the display on and false switches it off.
     */
    static native void displayOn(boolean on);
    
    static native int  pressKey(int action, int keyIndex); 

	static native int  shutDown();

	static native int  startStatusManager();
	static native int  processStatusEvent();
	static native int  stopStatusManager();
	
    /**
     * The image bytes travel alongside explicit width, height and length values rather than being
     * derived from the array.
     */
    static native void setWallpaper(int width, int height,int length, byte[] mdata);
    
    static native int  setColumnType(int mode, int fontsize);   
    
  }
