package cip.prefs;

import cip.setg.RingListProperty;

/**
 * Describes one ring tone of the ring list; ringtoneType takes the RingListProperty constants.
 */
public class RingItemData {

	private String fileName;
	private int ringtoneType;
	private String displayValue;
	/**
	 * Play is allowed until the ring tone is found not to play.
	 */
	private boolean allowPlay = true;

	public RingItemData(String aFileName, int aRingtoneType, String aDisplayValue) {
		fileName = aFileName;
		ringtoneType = aRingtoneType;
		displayValue = aDisplayValue;
	}

	public String getFileName() {
		return fileName;
	}

	public int getRingtoneType() {
		return ringtoneType;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * Only the display value and the play flag change after construction; file name and type stay
	 * fixed.
	 */
	public void setDisplayValue(String aDisplayValue) {
		displayValue = aDisplayValue;
	}

	public boolean isAllowPlay() {
		return allowPlay;
	}

	/**
	 * The constructor always starts this true; once cleared it stays false until set again.
	 */
	public void setAllowPlay(boolean allowed) {
		allowPlay = allowed;
	}

	/**
	 * Checks only for equality with the constant; an unknown type matches none of the three
	 * checks.
	 */
	public boolean isAdminRingtone() {
		return ringtoneType == RingListProperty.ADMIN_RINGTONE;
	}

	public boolean isPersonalRingtone() {
		return ringtoneType == RingListProperty.PERSONAL_RINGTONE;
	}

	public boolean isSystemRingtone() {
		return ringtoneType == RingListProperty.SYSTEM_RINGTONE;
	}
}
