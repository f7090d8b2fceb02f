/*
 * Integer property tied to a usage id that treats 0 and 1 as a two-state switch: toggle flips
 * between them, and toString shows a localized phrase for each.
 */
package cip.headset;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public class SettingProperty extends IntegerProperty {

    protected int usage_id = -1;

    /** Creates a new instance of SettingProperty */
    public SettingProperty() {
    }

    public SettingProperty(String var_name, int usage_id) {
        super.setName(var_name);
        this.usage_id = usage_id;
    }

    public int getUsageId() {
        return usage_id;
    }

    public void toggle()
    {
        // Values other than 0 or 1 are left unchanged, and toString falls back to the base text
        // for them.
        if (getValue() == 0 || getValue() == 1)
            setValue(getValue() == 0 ? 1 : 0);
    }

    public String toString()
    {
        if (getValue() == 0)
            return PhraseTags.getPhraseText(4517);
        else if (getValue() == 1)
            return PhraseTags.getPhraseText(4516);

        return super.toString();
    }
}
