/*
 * Models a list item that carries two icon names, a description and an item state on top of what
 * ListItemModel holds. Most constructors chain down to two that call the superclass: one forwards
 * itemState, the other forwards defaultItem. setIcon and setItemState flag their changes so
 * makeChangedJsonObject sends them. makeJsonObject sends all four extra fields every time.
 */
package cip.comp;

import cip.accessibility.ListItemTypeAccessibility;
import cip.props.Property;

import org.json.simple.JSONObject;

public class IconListItemModel extends ListItemModel {
    /**
     * Change bits private to this class, checked in makeChangedJsonObject. FIELD_TYPE and
     * FIELD_LABEL report the inherited type and label fields.
     */
    private static final int FIELD_TYPE = 1 << 3;
    private static final int FIELD_LABEL = 1 << 4;
    private static final int FIELD_ICON = 1 << 5;
    private static final int FIELD_ITEM_STATE = 1 << 6;
    private String icon = "";
    private String icon2 = "";
    private String description = "";
    private int itemState = 0;

    public IconListItemModel(int type, String id, String label, String labelValue, String icon, boolean defaultItem) {
        // Uses action -1 and empty icon2 and description.
        this(type, id, -1, label, labelValue, null, icon, defaultItem, "", "");
    }

    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            String icon) {
        this(type, id, action, label, labelValue, null, icon);
    }

    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            Property prop, String icon) {
        this(type, id, action, label, labelValue, prop, icon, false);
    }

    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            Property prop, String icon, boolean defaultItem) {
        this(type, id, action, label, labelValue, prop, icon, null, defaultItem);
    }

    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            Property prop, String icon, Object data) {
        this(type, id, action, label, labelValue, prop, icon, data, false);
    }


    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            Property prop, String icon, Object data,
            boolean defaultItem) {
        this(type, id, action, label, labelValue, prop, icon, defaultItem, "", "");
        // data is assigned only after the chained constructor, which does not receive it, has
        // finished.
        this.data = data;
    }

    /**
     * Only this constructor forwards itemState to the superclass. The itemState field of this
     * class is set to the same value.
     */
    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            Property prop, String icon, int itemState) {
        super(type, id, action, label, labelValue, prop, true, false, null, itemState);
        this.icon = icon;
        this.itemState = itemState;
    }

    public IconListItemModel(int type, String id, int action, String label, String labelValue,
            Property prop, String icon,
            boolean defaultItem, String icon2, String description) {
        // No item state is passed here, so itemState keeps its initial 0.
        super(type, id, action, label, labelValue, prop, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, defaultItem);
        this.icon = icon;
        this.icon2 = icon2;
        this.description = description;
    }

    public IconListItemModel(int action, String label, String icon) {
        // Uses type 15 with an empty id and label value. Type, label, icon and bit 4 are flagged
        // so that the next changed-fields report includes them.
        super(15, "", action, label, "", null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT);
        this.icon = icon;
        changeMask |= 4 | FIELD_TYPE | FIELD_LABEL | FIELD_ICON;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        changeMask |= FIELD_ICON;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        // Sets no change bit, so a new value appears only in makeJsonObject output; setDescription
        // behaves the same way.
        this.icon2 = icon2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
        changeMask |= FIELD_ITEM_STATE;
    }

    public JSONObject makeJsonObject() {
        // Adds the four extra fields whether or not they changed.
        final JSONObject json = super.makeJsonObject();
        json.put("iconValue", icon);
        json.put("itemState", itemState);
        json.put("iconValue2", icon2);
        json.put("desc", description);
        return json;
    }

    public JSONObject makeChangedJsonObject() {
        final JSONObject json = super.makeChangedJsonObject();
        if ((changeMask & FIELD_TYPE) != 0) {
            json.put("type", type);
        }
        if ((changeMask & FIELD_LABEL) != 0) {
            json.put("labelName", label);
        }
        if ((changeMask & FIELD_ICON) != 0) {
            json.put("iconValue", icon);
        }
        if ((changeMask & FIELD_ITEM_STATE) != 0) {
            json.put("itemState", itemState);
        }
        return json;
    }
}
