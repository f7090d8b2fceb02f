package cip.io;

/**
 * Native access to the device's file systems.
 */
public final class NativeFile {
	static {
		// A failed load is only printed. The class still initializes, and each native call then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("FileSystemDll");
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

    private NativeFile() {}

    /**
     * Mounts the RAM file system.
     * @return the mount point
     */
    static native String mountRamFileSystem();
    static native String mountFlashFileSystem();
    static native String mountCacheFileSystem();
    static native String getDirectorySeparator();

    /**
     * Removes the record stores that hold the persisted properties.
     */
    public static native void removeRMS();
}
