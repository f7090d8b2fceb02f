/*
 * Binds to the HuronContactService native library when the class loads and declares native init,
 * search, result lookup and favorites calls. A load failure is printed, not rethrown.
 */
package cip.dir;

public final class NativeHuronContactService {
	
	static {
        try {
            System.loadLibrary("HuronContactService");
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }
    
    public static native int init();
    
    static native int search(String query, int start, int count);
    
    static native int getResultFromIndex(String id, int index);
    
    public static native int getFavorites(String path, int start, int count);
}
