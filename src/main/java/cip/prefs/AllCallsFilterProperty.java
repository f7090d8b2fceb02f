package cip.prefs;

import cip.callagent.LineProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The PropertyFilter keeps lines for filter.
 * The properties only set for All Calls
 * <ul>
 * <li> Lines
 * </ul>
 */
public class AllCallsFilterProperty extends Property {

    // Property Name
    public static final String PROPERTY_NAME_PREFIX = "device.prefs.linefilter";

    /**
     * Show All Lines filter index
     */
    public static final long INDEX_ALLLINES = -1;

    /**
     * init default filter index
     */
    public static final long INDEX_DEFAULT = 0;

    /**
     * Add new filter index
     */
    public static final long INDEX_ADD_NEW = -2;

    // property version
    private static final int PROPERTY_VERSION = 1;

    /**
     * filter index
     */
    private long filterIndex = INDEX_DEFAULT;

    /**
     * filter name
     */
    private String filterName;

    /**
     * Line keys to match against for this filter as List of String's.
     */
    private List lineNumberList = new ArrayList();

    /**
     * lineNumberList first be set as lineNumberListOrigin
     * if property changed need undo, lineNumberList will set as lineNumberListOrigin
     */
    private List lineNumberListOrigin = new ArrayList();

    /**
     * Constructor
     */
    public AllCallsFilterProperty() {
        super();
    }

    /**
     * Constructor
     * 
     * @param filterIndex The filter index
     * @param filterName The filter name
     */
    public AllCallsFilterProperty(long filterIndex, String filterName) {

        super();
        this.filterIndex = filterIndex;
        this.filterName = filterName;
    }

    /**
     * Initialize the property
     */
    protected void initialize()
    {
        super.initialize();
        // The copy constructor already holds every element, so the copy that follows does not
        // change the contents; the snapshot is a separate list, so later edits to the working list
        // leave it as it was.
        lineNumberListOrigin = new ArrayList(lineNumberList);
        Collections.copy(lineNumberListOrigin, lineNumberList);
    }

    /**
     * Builds the stored key by appending the index, so index 3 gives "device.prefs.linefilter3"
     * and the all-lines index -1 gives "device.prefs.linefilter-1".
     */
    public static String getPropertyName(long filterIndex) {

        return PROPERTY_NAME_PREFIX + filterIndex;
    }

    /**
     * call when caller service exist load default lines
     */
    public void loadDefaultLines() {

        // The list is cleared before the lookup, so if the property query fails or returns nothing
        // the filter ends up empty but is still marked changed.
        lineNumberList.clear();

        Enumeration property = null;
        try {
            property =
                    SystemManager.getPropertyManager().getProperties(
                            "device.callagent.lines.*");
        } catch (PropertyException e) {
        }
        if (property != null) {
            int lineNums = RingMenuModel.getMaxLineNum();
            while (property.hasMoreElements()) {
                LineProperty lp = (LineProperty) property.nextElement();
                // only line types 1 and 3 within the maximum line count are used
                if (lp.getLineType() == 1
                        || lp.getLineType() == 3) {
                    // Instances above the maximum line count are left out; with a maximum of 6, a
                    // line with instance 7 is not added even when its type matches.
                    if (lp.getInstance() <= lineNums) {
                        String dn = lp.getDn();
                        lineNumberList.add(dn);
                    }
                }
            }
        }

        setPropertyChanged(true);
    }

    /**
     * call when caller service not exist, uncheck all lines
     */
    public void uncheckAllLines() {

        lineNumberList.clear();

        setPropertyChanged(true);
    }

    /**
     * call when selected or unselected lines be clicked
     */
    public void modifyLines(List filterLines) {

        // A null or empty list leaves the current lines as they are, yet the property is still
        // marked changed.
        if (filterLines != null && filterLines.size() > 0) {
            lineNumberList.clear();
            lineNumberList.addAll(filterLines);
        }
        setPropertyChanged(true);
    }

    /**
     * add line to filter
     * 
     * @param line The line
     */
    public void addLine(String line) {

        // Duplicates are not checked, so adding the same line twice stores it twice and writes it
        // twice.
        lineNumberList.add(line);
        setPropertyChanged(true);
    }

    /**
     * remove line from filter
     * 
     * @param line The line
     */
    public void removeLine(String line) {

        if (lineNumberList.contains(line)) {
            // This removes only the first matching entry, so a line added twice stays selected
            // once.
            lineNumberList.remove(line);
            setPropertyChanged(true);
        }
    }

    /**
     * Determines if the filter has any lines
     * 
     * @return True if the filter has lines
     */
    public boolean hasLines() {

        return lineNumberList.size() > 0;
    }

    /**
     * Reads the property attributes. This initializes the property.
     * 
     * @param input The data input stream
     * 
     * @exception EOFException Unexpected End of File
     * @exception IOException Input/Output error while reading from input stream
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {

        // Fields are read in the same order writeAttributes writes them: index, name, count, then
        // one UTF string per line.
        filterIndex = input.readLong();

        filterName = input.readUTF();

        lineNumberList.clear();
        // Both lists are filled from the stream, so a freshly read filter starts with its snapshot
        // equal to its working lines.
        lineNumberListOrigin.clear();
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            String line = input.readUTF();
            lineNumberList.add(line);
            lineNumberListOrigin.add(line);
        }
    }

    /**
     * Writes the property attributes
     * 
     * @param output The data output stream
     * 
     * @exception IOException Input/Output error while writing to output stream
     */
    public void writeAttributes(DataOutput output) throws IOException {

        output.writeLong(filterIndex);

        // The name is written as UTF, so it must be set before writing.
        output.writeUTF(filterName);

        output.writeInt(lineNumberList.size());

        for (int i = 0; i < lineNumberList.size(); i++) {
            output.writeUTF((String) lineNumberList.get(i));
        }
    }

    /**
     * Gets the class version number of the property
     * 
     * @return The class version number
     */
    public int getClassVersion() {

        return PROPERTY_VERSION;
    }

    /**
     * True if the line key is in the filter's list of lines.
     */
    public boolean isDNSelected(String dn) {
      // Checks the working list, which includes edits that have not been committed yet.
      return lineNumberList.contains(dn);
    }
    
    /**
     * True if the line key is in the persistent filter's list of lines.
     */
    public boolean isDNSelectedPersistent(String lin) {
        // Checks the snapshot taken at initialize, read or commit, so uncommitted edits are not
        // seen here.
        return lineNumberListOrigin.contains(lin);
    }

    /**
     * Returns a string representation of the property.
     * 
     * @return The string representation of the property
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("Filter ");
        sb.append(filterName);
        sb.append(" (" + filterIndex + ") :");
        sb.append("\n\n");

        for (int i = 0; i < lineNumberList.size(); i++) {
            String dn = (String) lineNumberList.get(i);
            sb.append("    " + dn + "\n");
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Get filter name
     * 
     * @return The filter name
     */
    public String getFilterName() {
        return filterName;
    }

    /**
     * Set filter name
     * 
     * @param filterName The filterName to set.
     */
    public void setFilterName(String filterName) {
        this.filterName = filterName;
        setPropertyChanged(true);
    }

    /**
     * Get filter index
     * 
     * @return The filter index
     */
    public long getFilterIndex() {
        return filterIndex;
    }

    /**
     * Set filter index
     * 
     * @param filterIndex The filter index to set.
     */
    public void setFilterIndex(long filterIndex) {
        // Unlike the other setters, this does not mark the property changed.
        this.filterIndex = filterIndex;
    }

    /**
     * @return Current lineNumberList
     */
    public List getLineNumberList() {
        // This returns the live list itself, so changes made through it skip setPropertyChanged
        // and are not recorded as a change.
        return lineNumberList;
    }

    @Override
    public boolean commit() {
        // The snapshot is replaced after the superclass commit, whatever that call returns.
        boolean result = super.commit();

        // update the lineNumberListOrigin when commit
        lineNumberListOrigin = new ArrayList(lineNumberList);
        Collections.copy(lineNumberListOrigin, lineNumberList);

        return result;
    }
}
