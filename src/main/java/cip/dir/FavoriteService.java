/*
 * Loads the HuronContactService native library on class load and exposes native favorites calls; a
 * load failure is only printed.
 */
package cip.dir;

public final class FavoriteService {
    static {
        try {
            System.loadLibrary("HuronContactService");
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public static native int initJNIForFavorites();

    public static native int getFavorites(String query, int start, int count);
}
