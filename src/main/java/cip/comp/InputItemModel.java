/*
 * Base model for text-input list items. The text lives in the inherited data field, alongside
 * cursor position, selection end, character limit, input mode and keyboard display state. reset()
 * loads data from the bound property, preferring its provisional value, and commitValue writes
 * data back as the property's persistent value. Setters for fields sent to clients OR a bit into
 * changeMask, so makeChangedJsonObject can send just those fields while makeJsonObject sends the
 * full set. Most constructors call the overridable reset(), so a subclass override runs before
 * that subclass's own field initializers.
 */
package cip.comp;

import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.StringEnum;

import java.util.ArrayList;
import java.util.Collection;

import org.json.simple.JSONObject;

/**
 * Model for textinput title item
 */
public class InputItemModel extends ListItemModel {

    /**
     * Change bits start at 1 << 3. makeChangedJsonObject here checks only the input mode, flags,
     * cursor and size bits; subclasses such as IPv4ItemModel test further bits.
     */
    protected static final int FIELD_SHOWKATE = 1 << 3;
    protected static final int FIELD_KATECHARS = 1 << 4;
    protected static final int FIELD_CURSORPOS = 1 << 5;
    protected static final int FIELD_KATEINDEX = 1 << 6;
    protected static final int FIELD_INPUTMODE = 1 << 7;
    protected static final int FIELD_SELECTIONEND = 1 << 8;
    protected static final int FIELD_INPUTMODE_AT = 1 << 9;
    protected static final int FIELD_INPUTGLAGS = 1 << 10;
    protected static final int FIELD_SIZE = 1 << 11;
    /**
     * Default for allowedMaxChars.
     */
    public static final int UNLIMITED_LENGTH = Integer.MAX_VALUE;
    public static final int NAME_LENGTH = 63;
    public static final int NUMBER_LENGTH = 128;
    /**
     * StringEnum input mode, set by the property-based constructors. The JSON carries the separate
     * string inputModeAT instead.
     */
    protected StringEnum inputMode = KateProperty.KATE_NUMERIC;
    protected boolean showKate = false;
    protected int cursorPosition = 0;
    protected String kateCharSet = "";
    protected int kateSelectedIndex = 0;
    protected int allowedMaxChars = UNLIMITED_LENGTH;
    protected boolean needResetOnInputStart = false;
    private boolean allowLeftRightNavigation = true;
    protected boolean autoSelectAllOnInputStart = false;
    private int selectionEnd = 0;
    protected String queryStringParam = "";
    /**
     * String input mode, flags and placeholder, set by the string-based constructors and sent by
     * makeJsonObject.
     */
    protected String inputModeAT = "";
    protected String inputFlags = "";
    protected String placeHolder = "";
    protected String description = "";

    /**
    * Constructor for InputItemModel.
    *
    * @param id InputTitleItem resource id
    * @param action InputTitleItem resource action
    * @param inputMode inputMode
    * @param property Property item bound to.
    */
    public InputItemModel(String id, int action, StringEnum inputMode, Property property) {
        this(id, action, inputMode, property, true);
    }

    /**
     * Constructor for InputItemModel.
     *
     * @param id InputTitleItem resource id
     * @param action InputTitleItem resource action
     * @param inputMode inputMode
     * @param property Property item bound to.
     */
    public InputItemModel(String id, int action, StringEnum inputMode, Property property, boolean enabled) {
        super(2, id, action, "", "", property, enabled, false);
        this.inputMode = inputMode;
        // reset() runs after inputMode is stored, so data and cursor come from the property when
        // one is bound.
        reset();
    }

    public InputItemModel(String id, int action, StringEnum inputMode, Property property, boolean enabled, boolean needResetOnInputStart) {
        this(id, action, inputMode, property, enabled);
        this.needResetOnInputStart = needResetOnInputStart;
    }
    
    public InputItemModel(String id, int action, String inputMode, String inputFlags, String placeHolder) {
        // Takes no property and does not call reset(), so data and cursorPosition keep what the
        // superclass and field initializers give them.
        super(2, id, action, "", "", null, true, false);
        this.inputModeAT = inputMode;
        this.inputFlags = inputFlags;
        this.placeHolder = placeHolder;
    }
    
    public InputItemModel(String id, int action, String inputMode, Property property, String inputFlags) {
        super(2, id, action, "", "", property, true, false);
        this.inputModeAT = inputMode;
        this.inputFlags = inputFlags;
        reset();
    }

    public void enableLeftRightNavigation(boolean allow) {
        this.allowLeftRightNavigation = allow;
    }

    public boolean allowLeftRightNavigation() {
        return this.allowLeftRightNavigation;
    }

    // Model Methods
    /**
    * 
    * Resets the input data and cursor position to the
    * value of the bound property.
     */
    protected void reset() {
        if (property != null) {
            // A provisional value wins over the stored one. For example, a provisional "1234"
            // gives data "1234" and cursor 4, whatever the stored value is.
            if (property.getProvisionalIF().hasProvisionalValue()) {
                data = property.getProvisionalIF().getProvisionalValue().toString();
            } else {
                data = property.toString(); 
            }
        } else {
            data = "";
        }
        // Bit 4 is set whenever reset replaces data.
        changeMask |= 4;
        cursorPosition = data.toString().length();
        changeMask |= FIELD_CURSORPOS;
        // The setter for this flag always stores false, but a subclass can assign the protected
        // field directly.
        if (autoSelectAllOnInputStart) {
            setSelectionEnd(data.toString().length());
        }
    }

    public boolean resetOnInputStart() {
        // False unless set by the six-argument constructor or setNeedResetOnInputStart.
        // IPv4ItemModel overrides this to return true.
        return this.needResetOnInputStart;
    }

    
    public void setNeedResetOnInputStart(boolean flag) {
        needResetOnInputStart = flag;
    }

    /**
    * Sets the text and moves the cursor to its end
     */
    public void setDefaultText(String text) {
        // setData may be overridden; IPv4ItemModel, for instance, treats undotted text as one
        // segment. The cursor is then moved to the end of text regardless of what setData did.
        setData(text);
        cursorPosition = text.length();
        changeMask |= FIELD_CURSORPOS;
    }

    /**
     * @return String value of data
     */
    public String getDataString() {
        // Null data reads as the empty string, so callers never get null from this method.
        if (data == null) {
            return "";
        }
        return data.toString();
    }

    public int getKateSelectedIndex() {
        return kateSelectedIndex;
    }

    public void setKateSelectedIndex(int index) {
        kateSelectedIndex = index;
        changeMask |= FIELD_KATEINDEX;
    }

    // Input Component Methods
    public boolean isShowKate() {
        return showKate;
    }

    public void setShowKate(boolean showKate) {
        this.showKate = showKate;
        changeMask |= FIELD_SHOWKATE;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
        changeMask |= FIELD_CURSORPOS;
    }

    public String getKateCharSet() {
        return kateCharSet;
    }

    public void setKateCharSet(String kateCharSet) {
        this.kateCharSet = kateCharSet;
        changeMask |= FIELD_KATECHARS;
    }

    public StringEnum getInputMode() {
        return inputMode;
    }

    public void setInputMode(StringEnum inputMode) {
        this.inputMode = inputMode;
        changeMask |= FIELD_INPUTMODE;
    }

    public void setInputFlags(String flags) {
        inputFlags = flags;
        changeMask |= FIELD_INPUTGLAGS;
    }

    /**
     * This method and the keyboard-page methods after it do nothing in this class, and their
     * getters return the fixed values 0 and false.
     */
    public void setKateKeySet(String keySetId) {
    }

    public void kateCharPageDown() {
    }

    public void kateCharPageUp() {
    }

    public int getKateCharPageId() {
        return 0;
    }

    public void setKateCharSelectable(boolean selectable) {
    }

    public boolean getKateCharSelectable() {
        return false;
    }

    public int getAllowedMaxChars() {
        return this.allowedMaxChars;
    }

    public void setAllowedMaxChars(int allowedMaxChars) {
        this.allowedMaxChars = allowedMaxChars;
        // Flags FIELD_SIZE so the new limit is sent as "size".
        changeMask |= FIELD_SIZE;
    }

    public boolean isAutoSelectAllOnInputStart() {
        return this.autoSelectAllOnInputStart;
    }

    public void setAutoSelectAllOnInputStart(boolean autoSelect) {
        // auto-select stays disabled regardless of the argument
        this.autoSelectAllOnInputStart = false;
    }
    
    public void setPlaceHolder(String plchldr) {
        placeHolder = plchldr;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String desc) {
        description = desc;
    }
    
    @Override
    protected String getValue() {
        return getDataString();
    }
    
    protected JSONObject makeJsonObject() {
        JSONObject json = super.makeJsonObject();

        json.put("inputMode", inputModeAT);
        json.put("inputFlags", inputFlags);
        json.put("placeHolder", placeHolder);
        json.put("desc", description);
        json.put("kateCursorPosition", cursorPosition);
        json.put("size", allowedMaxChars);
        
        return json;
    }
    
    protected JSONObject makeChangedJsonObject() {
        JSONObject json = super.makeChangedJsonObject();

        if ((changeMask & FIELD_INPUTMODE) != 0) {
            // The bit is set by setInputMode, but the value sent is the string inputModeAT, which
            // only the constructors assign.
            json.put("inputMode", inputModeAT);
        }
        if ((changeMask & FIELD_INPUTGLAGS) != 0) {
            json.put("inputFlags", inputFlags);
        }
        if ((changeMask & FIELD_CURSORPOS) != 0) {
            json.put("kateCursorPosition", cursorPosition);
        }
        if ((changeMask & FIELD_SIZE) != 0) {
            json.put("size", allowedMaxChars);
        }
        
        return json;
    }
    
    protected void commitValue() {
        // Does nothing when no property is bound.
        if (property != null) {
            property.setPersistentValue(data);
        }
    }
    
    public String getDisplayValue() {
        return getDataString();
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }

    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
        changeMask |= FIELD_SELECTIONEND;
    }

    public String getQueryStringParam() {
        return this.queryStringParam;
    }

    public void setQueryStringParam(String param) {
        this.queryStringParam = param;
    }
    
    public static InputItemModel createInputItem(
            String id,
            int action,
            String label, 
            String labelID,
            StringEnum inputMode,
            String propertyId, 
            boolean enabled, 
            boolean editable,
            Object data) {
        Property property = null;
        // A null, empty or unknown property id leaves the item unbound, so the constructor's
        // reset() sets data to "". setData then replaces data with the object passed in.
        if (propertyId != null && propertyId.length() != 0 && Property.propertyExists(propertyId)) {
            property = Property.getProperty(propertyId);
        }
        InputItemModel inputItemModel = new InputItemModel(id, action, inputMode, property);
        inputItemModel.setLabel(label);
        inputItemModel.setLabelValue(labelID);
        inputItemModel.setEnabled(enabled);
        inputItemModel.setEditable(editable);
        inputItemModel.setData(data);
        return inputItemModel;
    }
    
    /** 
     * Get voiceformatter summary text for this list item
     * @param mode     selection mode
     * @return summary text information for voiceformatter
     */
    public Collection getSummaryTextVF(int mode) {
        Collection summaryText = new ArrayList();
        //add title text if available
        if (getLabel() != null) {
            summaryText.add(this.getLabel());
        }

        //add content type text
        summaryText.add(PhraseTags.getPhraseText(5378) );

        //add the value text
        String value = getDataString();
        if (value != null && value.length() > 0) {
            char[] tmp = value.toCharArray();
            // Each character of the value becomes its own entry, so "12" is given as "1" then "2".
            for (int i = 0; i < tmp.length; i++) {
                summaryText.add(Character.toString(tmp[i]));
            }
        }

        if (!isEnabled()) {
            //add disabled text if this list item is not enabled
            summaryText.add(PhraseTags.getPhraseText(773));
        }
        return summaryText;
    }
    
    public boolean isPassword() {
        // Returns false in this class.
        return false;
    }
}
