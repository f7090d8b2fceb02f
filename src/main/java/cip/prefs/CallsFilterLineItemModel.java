package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.comp.ListItemModel;

/**
 * The class is the data model of the line items shown at the bottom of the
 * edit call filter page, one item per line that can be selected for the filter.
 */
public final class CallsFilterLineItemModel extends ListItemModel implements
		Comparable {

	public String fullyQualifiedDn = null;

	public CallsFilterLineItemModel(boolean val, String label, String fdn,
			Object data) {

		// Type 3 is one of the types canInvokeBySelect accepts in the edit page, so line rows
		// react to select.
		super(3, new String(""
				+ ((CallFilterLineItemData) data).getLineNumber()),
				0, label, ((CallFilterLineItemData) data)
						.getDisplayValue(), null, val,
				false, data, ListItemTypeAccessibility.TYPE_RADIOBUTTON);

		fullyQualifiedDn = fdn;

	}

	public String getFullyQualifiedDn() {
		return fullyQualifiedDn;
	}

	public String getValue() {
		return ((CallFilterLineItemData) getData()).getDisplayValue();
	}

	/**
	 * Returns whether the label of this item is editable. It is always false
	 * to avoid renaming a line.
	 */
	public boolean isCellEditable() {
		return false;
	}

	/**
	 * Lines are checkable only for filters with an index above 0.
	 */
	public boolean isCellCheckable() {
		CallFilterLineItemData data = (CallFilterLineItemData) getData();
		// Line items with no data or filter index 0 can never be checked, which matches the
		// read-only filter 0.
		if (data != null && data.getFilterIndex() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Orders line items by label, ignoring case.
	 */
	public int compareTo(Object o) {
		if (this == o) {
			return 0;
		}

		CallFilterLineItemData data1 = (CallFilterLineItemData) getData();
		CallFilterLineItemData data2 = (CallFilterLineItemData) ((CallsFilterLineItemModel) o)
				.getData();

		// data1 and data2 are not used; only labels decide the order.
		return getLabel().compareToIgnoreCase(
				((CallsFilterLineItemModel) o).getLabel());
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CallsFilterLineItemModel)) {
			return false;
		} else {
			// Equality uses the display value and the label, the same fields hashCode mixes in.
			return getValue().equals(((CallsFilterLineItemModel) obj).getValue())
					&& this.getLabel().equals(
					((CallsFilterLineItemModel) obj).getLabel());
		}
	}

	public int hashCode() {
		int result = 1;
		String valStr = ((CallFilterLineItemData) this.getData())
				.getDisplayValue();
		// hashCode assumes non-null display value and label, or it throws.
		result = 37 * result + valStr.hashCode();
		String labelStr = getLabel();
		result = 37 * result + labelStr.hashCode();
		return result;
	}

	public String getDisplayValue() {
		return "";
	}
}
