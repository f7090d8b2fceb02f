/*
 * Models an IPv6 address typed as hex text of at most 39 characters, the length of eight
 * four-digit groups joined by seven colons. When the item is not editable and is bound to a
 * property, getDataString returns the property value instead of the item's data.
 */
package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

public class IPv6ItemModel extends InputItemModel {
    public IPv6ItemModel(String id, int action, String label, Property prop) {
        super(id, action, KateProperty.KATE_HEX, prop);
        type = 5;
        setLabel(label);
        setEditable(false);
        setNeedResetOnInputStart(true);
        setAllowedMaxChars(39);
        setAutoSelectAllOnInputStart(true);
        if (prop != null) {
            prop.setValidator(SettingsMediatorFactory.getMediator());
        }
    }
    
    public String getDataString() {
        if (!isEditable() && getProperty() != null) {
            TraceDefaults.debug("IPv6ItemModel", "getDataString", "to return property value");
            return getPropertyValue();
        }
        return super.getDataString();
    }
}
