/*
 * Shows one call filter as a list row whose key is its filter index, whose label and value come
 * from a CallsFilterMenuItemData, and which also carries a note. Rows sort by filter index.
 * setNote marks FIELD_NOTE in the inherited change mask, so the full JSON always includes the note
 * while the changed-only JSON includes it only after setNote.
 */
package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.comp.ListItemModel;

import java.util.Observable;
import java.util.Observer;

import org.json.simple.JSONObject;

public class CallsFilterMenuItemModel extends ListItemModel implements
		Comparable, Observer {

	/**
	 * Bit used in the inherited changeMask to flag a changed note.
	 */
	protected static final int FIELD_NOTE = 8;

	protected String note = "";

	public CallsFilterMenuItemModel(int type, String label, Object statData) {

		// The row key is the filter index as a string, for example index 5 gives "5".
		super(type, new String(""
				+ ((CallsFilterMenuItemData) statData).getFilterIndex()),
				0, label,
				((CallsFilterMenuItemData) statData).getFilterLabel(), null,
				false, true, statData, ListItemTypeAccessibility.TYPE_RADIOBUTTON);

		// A null note keeps the empty default, so the JSON never holds null from construction.
		if (((CallsFilterMenuItemData) statData).getNote() != null) {
			note = ((CallsFilterMenuItemData) statData).getNote();
		}
	}

	public String getValue() {
		return ((CallsFilterMenuItemData) getData()).getFilterLabel();
	}

	public void setValue(String value) {
		CallsFilterMenuItemData data = (CallsFilterMenuItemData) getData();
		data.setFilterLabel(value);
		// Updates both the stored data and the visible label, so getValue and the label stay the
		// same.
		setData(data);
		setLabel(value);
	}

	/*
	 * orders the filter items by their filter index
	 */
	public int compareTo(Object o) {
		int result = 0;

		if (this == o) {
			return 0;
		}

		// Compares the long indexes directly; for example, 2 against 7 gives -1.
		long thisval = (((CallsFilterMenuItemData) getData())
				.getFilterIndex());
		long anotherval = (((CallsFilterMenuItemData) ((CallsFilterMenuItemModel) o)
				.getData()).getFilterIndex());

		if (thisval < anotherval) {
			result = (-1);
		} else if (thisval == anotherval) {
			result = 0;
		} else {
			result = (1);
		}

		return result;
	}

	public void update(Observable o, Object arg) {
	}

	public String getDisplayValue() {
		return "";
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
		this.changeMask |= FIELD_NOTE;
	}

	protected JSONObject makeJsonObject() {
		JSONObject jObj = super.makeJsonObject();

		jObj.put("note", note);
		return jObj;
	}

	protected JSONObject makeChangedJsonObject() {
		JSONObject jObj = super.makeChangedJsonObject();

		// The note is added only when setNote flagged it.
		if ((changeMask & FIELD_NOTE) != 0) {
			jObj.put("note", note);
		}

		return jObj;
	}
}
