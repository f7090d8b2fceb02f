package cip.prt;

/**
 * JNI facade of the native PRT uploader. Each call takes the post URL, then name and value
 * pairs, with the PRT file last, and returns the HTTP result of the upload.
 */
public class NativePRT {

	private NativePRT() {
	}

	public static native PRTHttpResults sendFileWithParams(String[] params);

	/**
	 * Takes the same params layout as sendFileWithParams.
	 */
	public static native PRTHttpResults uploadFileWithCucm(String[] params);
}
