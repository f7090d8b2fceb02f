/*
 * Sets up an input row of type TYPE_TEXTFILED_WITHPREFIX whose JSON adds an inputPrefix field
 * holding a fixed prefix string. The constructor makes the row not directly editable, calls
 * setShowKate(false) and requests a reset on input start. A non-null property is given the
 * settings mediator as its validator.
 */
package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

import org.json.simple.JSONObject;

/**
 * Text input box with a static prefix, e.g. "http://"
 *
 */
public class PrefixInputItemModel extends InputItemModel {
    /**
     * Kept at bit 8, clear of ListItemModel's bits 0 to 2. The delta includes inputPrefix only
     * while this bit is set.
     */
    protected static final int FIELD_PREFIX = 1 << 8;

    private String prefixStr;

    public PrefixInputItemModel(String id, int index, String lable, String prefixStr,
                                Property property) {
        super(id, index, KateProperty.KATE_ALPHA, property);
        // Assigned after super, so it replaces whatever type InputItemModel set.
        this.type = ListItemType.TYPE_TEXTFILED_WITHPREFIX;
        this.setLabel(lable);
        this.setEditable(false);  // don't allow direct editing of this menu entry
        this.setShowKate(false);
        this.setNeedResetOnInputStart(true);
        this.setPrefixStr(prefixStr);
        if( property != null ) {
            property.setValidator(SettingsMediatorFactory.getMediator());
        }
    }

    public String getPrefixStr() {
        return prefixStr;
    }

    public void setPrefixStr(String prefixStr) {
        this.prefixStr = prefixStr;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JSONObject makeJsonObject() {
        JSONObject jobj = super.makeJsonObject();
        jobj.put("inputPrefix", prefixStr);
        return jobj;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JSONObject makeChangedJsonObject() {
        JSONObject jobj = super.makeChangedJsonObject();
        if ((changeMask & FIELD_PREFIX) != 0) {
            jobj.put("inputPrefix", prefixStr);
        }
        return jobj;
    }
}
