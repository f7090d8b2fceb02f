/*
 * Models an IPv4 address input as four separately edited segment strings, with editingIndex
 * choosing the segment that typed text changes. initEditStr fills the segments from the bound
 * property's value, and restoreEditStr fills them from a dotted string. Both put the cursor and
 * selection end at the end of the first segment and flag all four segments as changed. While the
 * item is editable, getValue joins the segments with dots; otherwise it returns the property
 * value. Each segment or index change sets a changeMask bit, so makeChangedJsonObject sends only
 * those fields.
 */
package cip.comp;

import cip.accessibility.VF_Params;
import cip.io.NetUtil;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import org.json.simple.JSONObject;

public class IPv4ItemModel extends InputItemModel implements SegmentalInputIF {
    /**
     * Change bits for the editing index and the four segments, tested one by one in
     * makeChangedJsonObject.
     */
    private static final int FIELD_EDITINGINDEX = 1 << 9;
    private static final int FIELD_EDITINGSTRING1 = 1 << 10;
    private static final int FIELD_EDITINGSTRING2 = 1 << 11;
    private static final int FIELD_EDITINGSTRING3 = 1 << 12;
    private static final int FIELD_EDITINGSTRING4 = 1 << 13;
    /**
     * Has no initializer, so the array created when the superclass constructor calls reset(), and
     * through it initEditStr, is kept after this class's own field initializers run.
     */
    private String[] editStr;
    private int editingIndex = 0;

    public IPv4ItemModel(String id, int action, String label, Property prop) {
        super(id, action, KateProperty.KATE_IPV4ADDR, prop);
        type = 4;
        setLabel(label);
        setEditable(false);
        // Three characters is the longest a dotted-decimal segment can be.
        setAllowedMaxChars(3);
        setShowKate(false);
        if (prop != null) {
            // Only a bound property gets the settings mediator as its validator.
            prop.setValidator(SettingsMediatorFactory.getMediator());
        }
    }

    public void initEditStr() {
        if (editStr == null) {
            editStr = new String[4];
        }

        String curData = getPropertyValue();

        // -1 is invalid IP, 0 is 0.0.0.0 which is also invalid
        if (NetUtil.dottedIpToInt(curData) == -1 || NetUtil.dottedIpToInt(curData) == 0) {
            for (int i = 0; i < 4; i++) {
                editStr[i] = "";
            }
        } else {
            StringTokenizer st = new StringTokenizer(curData, ".");
            for (int i = 0; i < 4; i++) {
                editStr[i] = st.nextToken();
            }
        }

        setEditingIndex(0);
        setCursorPosition(editStr[0].length());

        setSelectionEnd(editStr[0].length());

        changeMask |= FIELD_EDITINGSTRING1;
        changeMask |= FIELD_EDITINGSTRING2;
        changeMask |= FIELD_EDITINGSTRING3;
        changeMask |= FIELD_EDITINGSTRING4;
        // Also sets bit 4, the same bit InputItemModel.reset sets when it replaces data.
        changeMask |= 4;
    }

    public void restoreEditStr(String definition) {
        if (editStr == null) {
            editStr = new String[4];
        }

        // "..." is four empty segments joined by dots, so it clears the segments just as an empty
        // definition does.
        if (definition == null || definition.length() <= 0 || definition.equals("...")) {
            for (int i = 0; i < 4; i++) {
                editStr[i] = "";
            }
        } else {
            int start = 0, end = 0;
            StringBuffer strbuf = new StringBuffer(definition);
            // Splits at the first three dots, and the last segment takes the rest. For example,
            // "10.0..5" gives "10", "0", "" and "5", because the third search finds a dot at index
            // 5, exactly where that segment starts.
            for (int i = 0; i < 4; i++) {
                if (i < 3)
                    end = strbuf.indexOf(".", start);
                else
                    end = strbuf.length();
                editStr[i] = strbuf.substring(start, end);
                start = end + 1;
            }
        }

        setEditingIndex(0);
        setCursorPosition(editStr[0].length());

        setSelectionEnd(editStr[0].length());

        changeMask |= FIELD_EDITINGSTRING1;
        changeMask |= FIELD_EDITINGSTRING2;
        changeMask |= FIELD_EDITINGSTRING3;
        changeMask |= FIELD_EDITINGSTRING4;
        changeMask |= 4;
    }

    /**
     * Returns only the segment being edited, not the whole address.
     */
    public String getDataString() {
        return getEditingString();
    }

    public void setData(Object data) {

        // While editable, a null or undotted value is typed text for the current segment only. A
        // dotted value, or any value on a non-editable item, goes to the superclass, and the
        // segments are then reloaded from the property value.
        if (isEditable() && (data == null || data.toString().indexOf(".") < 0)) {
            // editing mode, not commit the value
            setEditingString(data == null ? "" : data.toString());
        } else {
            super.setData(data);
            initEditStr();
        }
    }

    protected String getValue() {

        // do not use getData() here, since "data" may contain another value while the item is still editable
        if (!isEditable()) {
            return getPropertyValue();
        }

        // For example, segments "192", "168", "" and "1" give "192.168..1". Four empty segments
        // give "...", which is returned as "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < editStr.length - 1; i++) {
            sb.append(editStr[i]).append(".");
        }
        sb.append(editStr[3]);
        
        if (sb.toString().equals("...")) {
            return "";
        }
        return sb.toString();
    }

    protected void reset() {
        initEditStr();
    }

    public boolean resetOnInputStart() {
        // Returns true whatever needResetOnInputStart holds.
        return true;
    }

    protected JSONObject makeJsonObject() {
        final JSONObject json = super.makeJsonObject();
        json.put("ipv4EditingIndex", editingIndex);
        json.put("ipv4EditString1", editStr[0]);
        json.put("ipv4EditString2", editStr[1]);
        json.put("ipv4EditString3", editStr[2]);
        json.put("ipv4EditString4", editStr[3]);
        return json;
    }

    protected JSONObject makeChangedJsonObject() {
        final JSONObject json = super.makeChangedJsonObject();
        if ((changeMask & FIELD_EDITINGINDEX) != 0) {
            json.put("ipv4EditingIndex", editingIndex);
        }
        if ((changeMask & FIELD_EDITINGSTRING1) != 0) {
            json.put("ipv4EditString1", editStr[0]);
        }
        if ((changeMask & FIELD_EDITINGSTRING2) != 0) {
            json.put("ipv4EditString2", editStr[1]);
        }
        if ((changeMask & FIELD_EDITINGSTRING3) != 0) {
            json.put("ipv4EditString3", editStr[2]);
        }
        if ((changeMask & FIELD_EDITINGSTRING4) != 0) {
            json.put("ipv4EditString4", editStr[3]);
        }
        return json;
    }

    public String getIPAddress() {
        return getValue();
    }

    public String getEditingString() {
        return editStr[editingIndex];
    }

    public void setEditingString(String editingString) {
        editStr[editingIndex] = editingString;
        // The bit set matches the segment just written, so only that segment is reported as
        // changed.
        if (editingIndex == 0) {
            changeMask |= FIELD_EDITINGSTRING1;
        } else if (editingIndex == 1) {
            changeMask |= FIELD_EDITINGSTRING2;
        } else if (editingIndex == 2) {
            changeMask |= FIELD_EDITINGSTRING3;
        } else if (editingIndex == 3) {
            changeMask |= FIELD_EDITINGSTRING4;
        }
    }

    public int getEditingIndex() {
        return editingIndex;
    }

    public void setEditingIndex(int editingIndex) {
        this.editingIndex = editingIndex;
        changeMask |= FIELD_EDITINGINDEX;
    }

    public void changeEditingField(int index) {
        // Indexes outside 0 to 3, and the index already being edited, are ignored. Otherwise the
        // cursor and selection end both move to the end of the new segment's text.
        if ((index >= 0 && index < 4) && editingIndex != index) {
            setEditingIndex(index);
            setCursorPosition(getEditingString().length());

            setSelectionEnd(getCursorPosition());
        }
    }

    public String getDisplayValue() {
        return getIPAddress();
    }

    public int getCount() {
        return editStr.length;
    }

    @Override
    public Collection getSummaryTextVF(int valueIndex) {
        // Unlike the superclass version, this spells out getDisplayValue, which is the whole
        // dotted address, because getDataString here returns only one segment.
        Collection summaryText = new ArrayList();
        if (getLabel() != null) {
            summaryText.add(getLabel());
        }

        summaryText.add(PhraseTags.getPhraseText(5378));

        String value = getDisplayValue();
        if (value != null && value.length() > 0) {
            char[] tmp = value.toCharArray();
            for (int i = 0; i < tmp.length; i++) {
                summaryText.add(Character.toString(tmp[i]));
            }
        }
        if (!isEnabled()) {
            summaryText.add(PhraseTags.getPhraseText(773));
        }
        return summaryText;
    }

    @Override
    public VF_Params getVFStringParams() {
        VF_Params param = new VF_Params();
        // Periods are pronounced "dot", since they separate the segments of the address
        param.setPeriodAsDot(true);
        return param;
    }
}
