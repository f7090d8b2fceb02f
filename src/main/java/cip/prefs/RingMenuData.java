package cip.prefs;

/**
 * Describes one line of the ring tone menu: the line, the number of its ring in the ring list and
 * the name of the ring list file.
 */
public class RingMenuData {

	private int lineNumber;
	private int ringNumber;
	private String fileName;

	public RingMenuData(int aLineNumber, int aRingNumber, String aFileName) {
		lineNumber = aLineNumber;
		ringNumber = aRingNumber;
		fileName = aFileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getRingNumber() {
		return ringNumber;
	}

	/**
	 * Only the ring number can change; the line and the file name stay fixed.
	 */
	public void setRingNumber(int aRingNumber) {
		ringNumber = aRingNumber;
	}

	public String getFileName() {
		return fileName;
	}
}
