/*
 * Holds a single-button barge mode as an integer property with three allowed values, DISABLED,
 * BARGE and CBARGE (0 to 2). The int constructor accepts only that range and falls back to
 * DISABLED otherwise, toString maps the value to a localized phrase, and readAttributes and
 * writeAttributes persist it as one int.
 */
package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class SingleButtonBargeProperty extends IntegerProperty
  {
     public static final int  DISABLED = 0;
     public static final int  BARGE    = 1;
     public static final int  CBARGE   = 2;

     public SingleButtonBargeProperty()
     {
        setValue(DISABLED);
     }


     public SingleButtonBargeProperty(int singleButtonBargeMode)
     {
        // Range check against the three constants: for example, 3 or -1 leaves the property
        // DISABLED.
        if (singleButtonBargeMode >= 0 && singleButtonBargeMode <= 2)
        {
           setValue(singleButtonBargeMode);
        }
        else
        {
           setValue(DISABLED);
        }
     }


     public boolean isEqual(int singleButtonBargeMode)
     {
        boolean answer = false;

        if (singleButtonBargeMode == this.getValue())
        {
           answer = true;
        }
        return(answer);
     }


     public String toString()
     {
        String answer = "";

        // A value outside 0 to 2 matches no case, so the empty string is returned.
        switch (getValue())
        {
           case DISABLED:
              answer = PhraseTags.getPhraseText(773);
              break;
           case BARGE:
              answer = PhraseTags.getPhraseText(772);
              break;
           case CBARGE:
              answer = PhraseTags.getPhraseText(772);
              break;

        }
        return(answer);
     }


     public void readAttributes(DataInput in)
       throws EOFException, IOException
     {
        // Reads exactly the one int that writeAttributes writes, so the two methods must stay in
        // step.
        setValue(in.readInt());
     }


     public void writeAttributes(DataOutput out)
       throws IOException
     {
        out.writeInt(getValue());
     }


     public int getClassVersion()
     {
        return(1);
     }
}
