package cip.prefs;

/**
 * this class is used to store the data of call filter, users should use these objects
 * instead of ListItemData class as the one they hold.
 */

public class CallsFilterMenuItemData {

	/**
	 * Index 0 is the filter that cannot be renamed or edited.
	 */
	private long filterIndex;

	private String filterLabel;

	private String note;

	public CallsFilterMenuItemData(long filter, String filterName, String filterNote) {
		filterIndex = filter;
		filterLabel = filterName;
		note = filterNote;
	}

	/**
	 * @return Returns the filterIndex.
	 */
	public long getFilterIndex() {
		return filterIndex;
	}

	/**
	 * @param filterIndex The filterIndex to set.
	 */
	public void setFilterIndex(long filterIndex) {
		this.filterIndex = filterIndex;
	}

	/**
	 * @return Returns the filterLabel.
	 */
	public String getFilterLabel() {
		return filterLabel;
	}

	/**
	 * @param filterLabel The filterLabel to set.
	 */
	public void setFilterLabel(String filterLabel) {
		this.filterLabel = filterLabel;
	}

	/**
	 * @return Returns the note.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note The note to set.
	 */
	public void setNote(String note) {
		this.note = note;
	}
}
