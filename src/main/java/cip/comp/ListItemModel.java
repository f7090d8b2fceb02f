/*
 * Holds one row of a menu or settings list and turns it into JSON for a view, either as a full
 * snapshot or as a delta of changed fields. Setters for enabled, editable, value and data set bits
 * in a shared change mask that makeChangedJsonObject reads, so a caller sends getChangesInJson and
 * then calls clearChangeMask. The row's value comes from its Property when one is set, preferring
 * a provisional value, and otherwise from labelValue. A separate path builds the text spoken by
 * the voice over scanner from the labelVF and labelValueVF overrides, falling back to the label
 * and the display value.
 */
package cip.comp;

import cip.accessibility.ListItemTypeAccessibility;
import cip.accessibility.VF_Params;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;

import java.util.ArrayList;
import java.util.Collection;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ListItemModel {

    /**
     * Bits of changeMask; each is a distinct power of two so several changes combine with OR, e.g.
     * enabled plus value gives 1 | 4 = 5.
     */
    protected static final int FIELD_ENABLED = 1;
    protected static final int FIELD_EDITABLE = 1 << 1;
    protected static final int FIELD_VALUE = 1 << 2;

    /**
     * Zero means nothing changed since the last clearChangeMask; only setEnabled, setEditable,
     * setLabelValue and setData add bits, so changes to label, type, index, property or nextPage
     * never show up in the delta JSON.
     */
    protected int changeMask = 0;
    /**
     * Compared with ListItemType constants; TYPE_APPMENU leaves the value text out of the spoken
     * summary.
     */
    protected int type;
    protected String id;
    /**
     * Sent as "index" in both JSON forms; the four-argument constructor sets it to -1.
     */
    protected int index;
    protected String label;
    protected String labelValue;
    /**
     * When non-null, the property rather than labelValue supplies the value sent to the view and
     * the displayed text.
     */
    protected Property property;
    protected boolean enabled;
    protected boolean editable;
    protected Object data;
    /**
     * Holds a ListItemTypeAccessibility constant that selects the toggle or radio button wording
     * for voice over.
     */
    protected int type_accessibility;
    protected boolean nextPage;

    // Text set by the caller for the voice over scanner, so it can be customized
    // depending on the situation
    protected String labelVF;
    protected String labelValueVF;

    /**
     * Leaves every other field at its Java default: type 0, index 0, null strings, data and
     * property, and enabled and editable false.
     */
    public ListItemModel() {
        labelVF = null;
        labelValueVF = null;
    }

    /**
     * Minimal row: index -1, enabled, not editable, no property or data, and accessibility type
     * TYPE_NODEFAULT.
     */
    public ListItemModel(int type, String id, String label, String labelValue) {
        this(type, id, -1, label, labelValue, null, true, false, null,
                ListItemTypeAccessibility.TYPE_NODEFAULT);

    }

    public ListItemModel(String id, int index, String label, String labelValue,
                         Property property, boolean enabled, boolean editable) {
        this(ListItemType.TYPE_NORMAL, id, index, label, labelValue, property, enabled, editable, null,
                ListItemTypeAccessibility.TYPE_NODEFAULT);
    }

    public ListItemModel(int type, String id, int index, String label, String labelValue,
                         Property property, boolean enabled, boolean editable) {
        this(type, id, index, label, labelValue, property, enabled, editable, null,
                ListItemTypeAccessibility.TYPE_NODEFAULT);
    }

    public ListItemModel(int type, String id, int index, String label, String labelValue,
                         Property property, boolean enabled, boolean editable, Object data) {
        this(type, id, index, label, labelValue, property, enabled, editable, data,
                ListItemTypeAccessibility.TYPE_NODEFAULT);
    }

    public ListItemModel(int type, String id, int index, String label, String labelValue,
                         Property property, boolean enabled, boolean editable, Object data,
                         int accessibility) {
        this(type, id, index, label, labelValue, property, enabled, editable, data, accessibility,
                false);
    }

    /**
     * Sets nextPage explicitly while fixing enabled to true, editable to false and data to null.
     */
    public ListItemModel(int type, String id, int index, String label,
                         String labelValue,
                         Property property, boolean nextPage) {
        this(type, id, index, label, labelValue, property, true, false, null,
                ListItemTypeAccessibility.TYPE_NODEFAULT, nextPage);
    }

    /**
     * Every constructor except the no-argument one ends here. It stores the values as given and
     * marks nothing in changeMask, so a new row's delta is empty until a setter runs.
     */
    public ListItemModel(int type, String id, int index, String label,
                         String labelValue,
                         Property property, boolean enabled,
                         boolean editable, Object data, int accessibility, boolean nextPage) {
        this.type = type;
        this.id = id;
        this.index = index;
        this.label = label;
        this.labelValue = labelValue;
        this.property = property;
        this.enabled = enabled;
        this.editable = editable;
        this.data = data;
        this.type_accessibility = accessibility;
        this.nextPage = nextPage;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeAccessibility() {
        return type_accessibility;
    }

    public void setTypeAccessibility(int type_accessibility) {
        this.type_accessibility = type_accessibility;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns this so that setting the index can be chained.
     */
    public ListItemModel setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(String value) {
        this.labelValue = value;
        // Marks the value bit even if the text is unchanged. When a property is set, the delta
        // sends getValue, which ignores labelValue.
        changeMask |= FIELD_VALUE;

    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
        changeMask |= FIELD_ENABLED;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        changeMask |= FIELD_EDITABLE;
    }

    public boolean isNextPage() {
        return nextPage;

    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public void setData(Object data) {
        this.data = data;
        // Data shares the value bit, so changing it resends the computed value rather than the
        // data object, which neither JSON form includes.
        changeMask |= FIELD_VALUE;
    }

    /**
     * Used by both JSON builders. A row with a property gets getPropertyValue's text; otherwise it
     * gets labelValue, which may be null.
     */
    protected String getValue() {
        String value = labelValue;
        if (property != null) {
            value = this.getPropertyValue();
        }
        return value;
    }

    /**
     * A provisional value, when present, wins over the property's own toString. The empty string
     * is returned only when no property is set.
     */
    public String getPropertyValue() {
        String value;
        if (property != null) {
            if (property.getProvisionalIF().hasProvisionalValue()) {
                value = property.getProvisionalIF().getProvisionalValue().toString();
            }
            else {
                value = property.toString();
            }
        }
        else {
            value = "";
        }

        return value;
    }

    /**
     * Wraps the single delta object in a one-element JSON array, so an empty mask gives [{}]. The
     * mask is left as is, so call clearChangeMask after sending or the same fields go out again.
     */
    @SuppressWarnings("unchecked")
    public String getChangesInJson() {
        JSONArray array = new JSONArray();
        array.add(makeChangedJsonObject());
        return array.toJSONString();
    }

    /**
     * Full snapshot regardless of changeMask; it neither reads nor clears the mask.
     */
    public String getObjectInJson() {
        return makeJsonObject().toJSONString();
    }

    public void clearChangeMask() {
        changeMask = 0;
    }

    @SuppressWarnings("unchecked")
    protected JSONObject makeJsonObject() {
        JSONObject jobj = new JSONObject();
        jobj.put("index", index);
        jobj.put("type", type);
        jobj.put("labelName", label);
        jobj.put("enabled", enabled);
        jobj.put("editable", editable);
        // This is the raw property or label text, not the localized phrase that getDisplayValue
        // picks for boolean and Bluetooth properties.
        jobj.put("value", getValue());
        jobj.put("nextPage", nextPage);
        return jobj;
    }

    @SuppressWarnings("unchecked")
    protected JSONObject makeChangedJsonObject() {
        JSONObject jobj = new JSONObject();

        // The index is included whenever any field changed
        if (changeMask != 0) {
            jobj.put("index", index);
        }

        // Example: after setEnabled(false) and setLabelValue("x") the mask is 5, so the object
        // holds index, enabled=false and value but no editable key.
        if ((changeMask & FIELD_ENABLED) != 0) {
            jobj.put("enabled", enabled);
        }
        if ((changeMask & FIELD_EDITABLE) != 0) {
            jobj.put("editable", editable);
        }
        if ((changeMask & FIELD_VALUE) != 0) {
            jobj.put("value", getValue());
        }
        return jobj;
    }

    /**
     * @return The value to display in the view for this menu option
     */
    public String getDisplayValue() {
        final String result;
        // Boolean, Bluetooth enabled and Bluetooth HFU properties show trimmed phrase 474 when
        // true and 472 when false. Any other property shows getPropertyValue, and a row without a
        // property shows labelValue.
        if (property != null) {
            if (property instanceof BooleanProperty) {
                boolean value = ((BooleanProperty) property).getValue();
                result = value ? PhraseTags.getPhraseText(474).trim() : PhraseTags
                        .getPhraseText(472).trim();
            }
            else if (property instanceof BluetoothEnabledProperty) {
                boolean value = ((BluetoothEnabledProperty) property).getEnabled();
                result = value ? PhraseTags.getPhraseText(474).trim() : PhraseTags
                        .getPhraseText(472).trim();
            }
            else if (property instanceof BluetoothHFUProperty) {
                boolean value = ((BluetoothHFUProperty) property).getEnabled();
                result = value ? PhraseTags.getPhraseText(474).trim() : PhraseTags
                        .getPhraseText(472).trim();
            }
            else {
                result = getPropertyValue();
            }
        }
        else {
            result = labelValue;
        }
        return result;
    }

    /**
     * Get the display name for this menu.
     *
     * @return The label of this item
     */
    public String getDisplayName() {

        return getLabel();
    }

    /**
     * Builds the strings spoken by the voice over scanner. Scan field 3 gives only the state
     * wording for toggle and radio button accessibility types. Every other field gives the label
     * text followed by the value text, with the value left out for TYPE_APPMENU rows and when it
     * is null or empty.
     */
    public Collection getSummaryTextVF(int scanField) {
        ArrayList list = new ArrayList();

        switch (scanField) {
            default:
                // Text set by the caller for the voice over scanner

                Collection labelTxt = getLabelVF();

                // getLabelVF returns null when there is no override and the label is empty, so
                // substituting an empty list keeps addAll from throwing.
                if (labelTxt == null) {
                    labelTxt = new ArrayList();
                }

                list.addAll(labelTxt);

                if (type != ListItemType.TYPE_APPMENU) {
                    String labelValueTxt = getLabelValueVF();
                    if (labelValueTxt != null && labelValueTxt.length() > 0) {
                        list.add(labelValueTxt);
                    }
                }

                break;
            case 3:
                // A toggle speaks only when its property is a BooleanProperty; other property
                // types add nothing.
                switch (getTypeAccessibility()) {
                    case ListItemTypeAccessibility.TYPE_TOGGLE:
                        if (property instanceof BooleanProperty) {
                            BooleanProperty boolProp = ((BooleanProperty) property);
                            // The phrases here are in the same order as getDisplayValue,
                            // which uses 474 for true; keep this in mind before changing either.
                            String propStatus = boolProp.getValue() ?
                                    PhraseTags.getPhraseText(474).trim() :
                                    PhraseTags.getPhraseText(472).trim();

                            list.add(propStatus);
                        }
                        break;
                    case ListItemTypeAccessibility.TYPE_RADIOBUTTON:
                        // Radio buttons always add phrase 5375 here, unlike getLabelValueVF, which
                        // adds it only while the row is enabled.
                        list.add(PhraseTags.getPhraseText(5375));
                        break;
                    default:
                        // No text for other types
                        break;
                }
        }

        return list;
    }

    /**
     * Returns a one-element list with the labelVF override, else one with the label, or null when
     * neither has text. An empty labelVF still wins over the label, since only null is checked.
     */
    public Collection getLabelVF() {
        ArrayList list = new ArrayList();
        if (labelVF != null) {
            list.add(labelVF);
            return list;
        }
        if (label != null && label.length() > 0) {
            list.add(label);
            return list;
        }
        return null;
    }

    public void setLabelVF(String labelVF) {
        this.labelVF = labelVF;
    }

    /**
     * A non-null labelValueVF override wins. Otherwise radio buttons give phrase 5375 only while
     * enabled and null while disabled. All other rows give getDisplayValue, which is null when
     * there is no property and labelValue is null.
     */
    public String getLabelValueVF() {
        if (labelValueVF != null) {
            return labelValueVF;
        }

        String valueTxt = null;

        if (type_accessibility == ListItemTypeAccessibility.TYPE_RADIOBUTTON) {
            if (isEnabled()) {
                valueTxt = PhraseTags.getPhraseText(5375);
            }
        }
        else {
            valueTxt = getDisplayValue();
        }

        return valueTxt;
    }

    public void setLabelValueVF(String labelValueVF) {
        this.labelValueVF = labelValueVF;
    }

    /**
     * Returns a newly constructed VF_Params on every call.
     */
    public VF_Params getVFStringParams() {
        return new VF_Params();
    }

    /**
     * Returns true if the menu item is a next page menu item.
     *
     * @return true for a next page menu item
     */
    public boolean getNextPage() {
        // Same flag that isNextPage returns.
        return nextPage;
    }
}
