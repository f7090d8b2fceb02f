/*
 * Mutable holder that pairs a line's number and label with its display text and a long filter
 * index. Its getters and setters read and write the fields without checks.
 */
package cip.prefs;

public class CallFilterLineItemData {

    private String lineNumber;
    private String lineLabel;
    private String displayValue;
    private long filterIndex;

    /**
     * The display value comes first in the argument list, and index is stored as filterIndex.
     */
    public CallFilterLineItemData(String displayValue, String lineNumber, String lineLabel, long index) {
        this.displayValue = displayValue;
        this.lineNumber = lineNumber;
        this.lineLabel = lineLabel;
        this.filterIndex = index;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String disValue) {

        this.displayValue = disValue;
    }

    public String getLineLabel() {
        return lineLabel;
    }

    public void setLineLabel(String label) {
        this.lineLabel = label;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNum) {
        this.lineNumber = lineNum;
    }

    public long getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(long filterIndex) {
        this.filterIndex = filterIndex;
    }
}
