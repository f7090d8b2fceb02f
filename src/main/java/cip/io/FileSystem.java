package cip.io;

/**
 * The FileSystem defines the interface to the filesystem.
 * The purpose of this class is to provide an access point for modules
 * to filesystems. 
 * <p>
 *
 * Currently the FileSystem class offers path mapping and the
 * directory separator as convenience functionality.
 */

public final class FileSystem {
	/**
	 * An empty prefix, so any relative path without another filesystem prefix falls to flash.
	 */
	public static final String FLASH_FILESYSTEM = "";
	public static final String RAM_FILESYSTEM;
	public static final String CACHE_FILESYSTEM;
	public static final String HOME_FILESYSTEM;

	private static String flashMountPoint;
	private static String ramMountPoint;
	/**
	 * Mounted in the field initialiser, which runs before the static block mounts RAM and flash.
	 */
	private static String cacheMountPoint = NativeFile.mountCacheFileSystem();
	private static String directorySeparator;

	static {
		ramMountPoint = NativeFile.mountRamFileSystem();
		flashMountPoint = NativeFile.mountFlashFileSystem();
		directorySeparator = NativeFile.getDirectorySeparator();

		// These prefixes depend on the separator, so they can only be built after the native
		// lookup above.
		RAM_FILESYSTEM = "ram" + directorySeparator;
		CACHE_FILESYSTEM = "scratchpad" + directorySeparator;
		HOME_FILESYSTEM = directorySeparator + "home" + directorySeparator;
	}

	private FileSystem() {
	};

	/**
	 * Maps the specified path to the actual path in the correct filesystem.
	 * In case the context of a filesystem is encoded into a path prefix
	 * (RAM_FILESYSTEM or CACHE_FILESYSTEM), then the prefix is replaced
	 * by the mount point of that filesystem.
	 * In case no filesystem prefix could be derived and the path is not
	 * absolute, the flash filesystem is used by default.
	 *
	 * @param path the readable path
	 * @return the path including the physical mount directory
	 */
	public static String getActualPath(String path) {
		if (path.startsWith(RAM_FILESYSTEM)) {
			String mainPart = path.substring(RAM_FILESYSTEM.length(), path.length());
			path = ramMountPoint + directorySeparator + mainPart;
		} else if (path.startsWith(CACHE_FILESYSTEM)) {
			String mainPart = path.substring(CACHE_FILESYSTEM.length(), path.length());
			path = cacheMountPoint + directorySeparator + mainPart;
		} else if (!path.startsWith(directorySeparator)) {
			path = flashMountPoint + directorySeparator + path;
		}
		return path;
	}
	
	/**
	 * Returns the directory separator for the underlying filesystem.
	 *
	 * @return the directory separator
	 */
	public static String getDirectorySeparator() {
		return directorySeparator;
	}
	
}
