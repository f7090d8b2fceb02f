package cip.sys;

/**
 * Static facade over the native upgrade service: load ids of the two
 * partitions, download (fetch) of a load, partition switch and image status.
 */
public final class NativeUpgradeService
{
	/**
	 * No instances; every call goes to native code. Calling before the native library is linked
	 * throws UnsatisfiedLinkError.
	 */
	private NativeUpgradeService() {}

	public static native void init();

	public static native void shutdown();

	public static native String activeLoad();

	public static native String inActiveLoad();

	/**
	 * Downloads the load; blocks until the download ends.
	 */
	public static native UpgradeStatusIF fetchLoad(String loadServer, String loadServer6, String loadId,
			boolean ppidEnabled, String ppidOptions);

	/**
	 * Switches the partitions to the given load; returns the native result code.
	 */
	public static native int upgradeLoad(String loadId);

	public static native void abort();

	public static native ImageStatus getImageStatus();
}
