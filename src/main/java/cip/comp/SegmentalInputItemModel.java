package cip.comp;

import cip.props.Property;
import cip.util.StringEnum;

import org.json.simple.JSONObject;

/**
 * Base class for segmented input fields like date, time, IP addresses
 *
 */
public abstract class SegmentalInputItemModel extends InputItemModel implements SegmentalInputIF {
    /**
     * Change-mask bits for this class's JSON fields; they must not collide with the bits that the
     * parent classes use.
     */
    protected static final int FIELD_EDITINGINDEX = 0x200;
    protected static final int FIELD_SEGMENTS = 0x400;
    
    /** split each segment by a seperator */
    protected String SEGMENT_SEPERATOR = null;

    /** separate array of strings to encapsulate the value as several editable strings */
    protected String[] editStr = null;

    /** index into editStr[] of the presently active field in editing mode */
    protected int editingIndex = 0;
    
    /**
     * Base class for segmented input fields like date, time, IP addresses
     * with a property to change the data.
     * @param id
     * @param changeMask bit mask for field type
     * @param inputMode input type (e.g. KATE_DATE)
     * @param label field label
     * @param property property to get data from
     */
    public SegmentalInputItemModel(String id, int changeMask, StringEnum inputMode,
            String label, Property property) {
        super(id, changeMask, inputMode, property);
        this.type = 22;
        setLabel(label);
    }
    
    /**
     * Base class for segmented input fields like date, time, IP addresses
     * with a fixed input data (read-only field).
     * @param id
     * @param changeMask bit mask for field type
     * @param inputMode input type (e.g. KATE_DATE)
     * @param label field label
     * @param value value for the field
     */
    public SegmentalInputItemModel(String id, int changeMask, StringEnum inputMode,
            String label, Object value) {
        // A fixed value has no property, so the segments are built here from the data straight
        // away.
        super(id, changeMask, inputMode, null);
        this.data = value;
        this.type = 22;
        setLabel(label);

        initEditStr();
    }

    /**
     * Break up the data string into its segments
     */
    public abstract void initEditStr();

    public abstract void restoreEditStr(String str);

    /**
     * This is public method to validate the input data
     * 
     * @return boolean
     */
    public abstract boolean isInputValid();
    
    public void setData(Object obj) {
        
        // When editable, only the active segment is replaced; otherwise the whole value is stored
        // and split again into segments.
        if(isEditable()) {
            setEditingString((obj == null) ? "" : obj.toString());            
        }
        else {
            super.setData(obj);
            initEditStr();
        }
    }
    
    public String getDataString() {
        return getEditingString();
    }
    
    public String getValue() {
        return getDisplayValue();
    }
    
    /**
     * converts the model to Json object
     */
    protected JSONObject makeJsonObject() {
        JSONObject json = super.makeJsonObject();
        // The full object always includes both fields, while the changed object adds them only
        // when their bits are set.
        json.put("editingIndex", editingIndex);
        json.put("segments", (Object[])editStr);
        return json;
    }
    
    /**
     * make the JSONObject of changed properties
     */
    protected JSONObject makeChangedJsonObject() {
        JSONObject json = super.makeChangedJsonObject();
        if((changeMask&FIELD_EDITINGINDEX) != 0) {
            json.put("editingIndex", editingIndex);
        }

        if((changeMask&FIELD_SEGMENTS) != 0) {
            json.put("segments", (Object[])editStr);
        }

        return json;
    }

    /**
     * get the current entered/edited editing string
     * @return
     */
    public String getEditingString() {
        // Requires initEditStr to have run; before that editStr is null.
        return editStr[editingIndex];
    }

    /**
     * set the current entered/edited editing string
     */
    public void setEditingString(String editingStr) {
        this.editStr[editingIndex] = editingStr;
        changeMask |= FIELD_SEGMENTS;
    }

    /**
     * get editing field index
     * @return
     */
    public int getEditingIndex() {
        return editingIndex;
    }

    /**
     * set editing field index
     */
    public void setEditingIndex(int index) {
        editingIndex = index;
        changeMask |= FIELD_EDITINGINDEX;
    }

    /**
     * Set the field that is active for editing.
     * 
     * @param index The editing field starting with the left most field at index 0
     */
    public void changeEditingField(int index){
        // Out-of-range indexes and the current index are ignored; the cursor and selection end
        // move to the end of the new segment's text.
        if(index >= 0 && index < editStr.length && editingIndex != index) {
            setEditingIndex(index);
            setCursorPosition(getEditingString().length());
            setSelectionEnd(getCursorPosition());
        }
    }

    public int getCount() {
        return editStr.length;
    }
}
