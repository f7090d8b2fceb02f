/*
 * An integer property for an on/off setting: 0 (DISABLED) or 1 (ENABLED). It is displayed as a
 * localized phrase and stored as a single int through readAttributes and writeAttributes.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class PersonalizationProperty extends IntegerProperty {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;
    
    public PersonalizationProperty() {
        setValue(DISABLED);
    }
    
    public PersonalizationProperty (int value) {
        setValue(value);
    }
    
    /**
     * True only when val equals the stored value.
     */
    public boolean isEqual (int val) {
        boolean bRet = false;
        if (val == this.getValue())
            bRet = true;
        return bRet;
    }

    @Override
    public String toString() {
        String index = "";
        // DISABLED and ENABLED map to phrases; any other value returns "" after a DEBUG trace.
        switch (this.getValue())
        {
            case DISABLED:
                index =  PhraseTags.getPhraseText(773);
                break;
            case ENABLED:
                index =  PhraseTags.getPhraseText(772);
                break;
            default:
                if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "In Default case: shouldn't be here");
        }
        return index;
    }
    
    @Override
    public void readAttributes(DataInput in) throws EOFException, IOException {
        // Reads exactly one int, mirroring writeAttributes, so the two must stay in step with the
        // version returned by getClassVersion.
        this.setValue(in.readInt());
    }
    
    @Override
    public void writeAttributes(DataOutput out) throws IOException {
        out.writeInt(getValue());
    }
    
    @Override
    public int getClassVersion() {
        return 1;
    }

}
