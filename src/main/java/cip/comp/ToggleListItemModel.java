/*
 * A list item whose label, when its type is 3, shows an on or off phrase taken from a boolean
 * property. Other types fall back to the parent's label handling.
 */
package cip.comp;

import cip.accessibility.ListItemTypeAccessibility;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;

public class ToggleListItemModel extends ListItemModel {

    public ToggleListItemModel(int changeMask, String id, int labels, String name, String labelValue, Property modelMaint, boolean enabled, boolean visible) {
        super(changeMask, id, labels, name, labelValue, modelMaint, enabled, visible, null, ListItemTypeAccessibility.TYPE_NODEFAULT);
    }
    
    public void setLabelValue(boolean isOn){
        if(type==3){
            labelValue = getTextValue(isOn);
            changeMask |= 4;
        } else {
            // Non-toggle types ignore isOn and pass the stored labelValueVF instead.
            super.setLabelValue(labelValueVF);
        }
    }
    
    protected String getTextValue(boolean isOn){
        return isOn?PhraseTags.getPhraseText(5523).trim():PhraseTags.getPhraseText(5524).trim();
    }

    public String getPropertyValue() {
        if(type==3){
            if(property != null){
                if(property instanceof BooleanProperty){
                    BooleanProperty bProperty = (BooleanProperty) property;
                    Object value = null;
                    // A pending provisional value takes precedence over the persistent one, so the
                    // text follows the value shown before it is saved.
                    if(bProperty.getProvisionalIF().hasProvisionalValue()) {
                        value = bProperty.getProvisionalIF().getProvisionalValue();
                    } else {
                        value = bProperty.getPersistentValue();
                    }
                    
                    return getTextValue(((Boolean)value).booleanValue());
                }
            }
            
            // A type-3 item without a boolean property yields an empty string.
            return "";
        } else {
            return super.getPropertyValue();
        }
    }
}
