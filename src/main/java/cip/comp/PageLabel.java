/*
 * Holds the name, label, indicator and display options for one page label, plus a local filter
 * value that is forwarded to an owning SLComponentModel. The only setter with a side effect is
 * setLocalFilter: it stores the value and then calls parent.localFilterChanged when a parent was
 * given.
 */
package cip.comp;

public class PageLabel {
    public static final int INDICATOR_NONE = 0;
    public static final int INDICATOR_MISSEDCALL = 1;
    public static final int INDICATOR_VOICEMAIL = 2;
    /**
     * 3 is the bitwise OR of the missed call and voicemail codes, 1 | 2.
     */
    public static final int INDICATOR_MISSEDCALL_VOICEMAIL = 3;

    protected int changeMask = 0;
    protected static final int FIELD_LABEL = 1;
    protected static final int FIELD_EXTENDED = 1 << 1;
    protected static final int FIELD_INDICATOR = 1 << 2;

    private String name;
    private String label;
    private boolean extended;
    private int indicator;
    /**
     * No constructor sets this; it stays false until setBadgeIconVisible is called.
     */
    private boolean showBadgeIcon = false;
    /**
     * Starts at 0 and changes only through setLocalFilter.
     */
    private int localFilter;
    private boolean addAllLines = false;

    /**
     * The parent of this object is used to notify about a changed filter.
     */
    private SLComponentModel parent = null;

    /**
     * Shorthand that passes addAllLines as false.
     */
    public PageLabel(final String name, final String label,
                     final boolean extended, final int indicator, final SLComponentModel parent) {

        this(name, label, extended, indicator, false, parent);
    }

    public PageLabel(final String name, final String label,
                     final boolean extended, final int indicator, final boolean addAllLines,
                     final SLComponentModel parent) {


        this.name = name;
        this.label = label;
        this.extended = extended;
        this.indicator = indicator;
        this.addAllLines = addAllLines;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        label = newLabel;
    }

    public boolean getExtended() {
        return extended;
    }

    public void setExtended(boolean isExtended) {
        extended = isExtended;
    }

    public void setBadgeIconVisible(boolean showIcon) {
        showBadgeIcon = showIcon;
    }

    public boolean getBadgeIconVisible() {
        return showBadgeIcon;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(final int newValue) {
        indicator = newValue;
    }

    public int getLocalFilter() {
        return localFilter;
    }

    public void setLocalFilter(final int newValue) {
        localFilter = newValue;
        // The parent is notified on every call, even when the value is unchanged; with a null
        // parent the value is only stored.
        if (parent != null) {
            parent.localFilterChanged(newValue);
        }
    }

    /**
     * Sets the flag to include all users in the Presence list.
     *
     * @param addAllLines
     */
    public void setAddAllLines(boolean addAllLines) {
        this.addAllLines = addAllLines;
    }

    /**
     * Gets the flag to include all users in the Presence list.
     *
     * @return the flag
     */
    public boolean getAddAllLines() {
        return addAllLines;
    }
}
