/*
 * Models a 12-hour time field split into three editable segments: hour, minute and a trailing
 * part. The value string is cut into segments, which are then validated, joined again for display
 * and turned into hour and minute numbers.
 */
package cip.comp;

import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public class TimeItemModel extends SegmentalInputItemModel {

    public TimeItemModel(String id, int changeMask, String label, String value) {
        super(id, changeMask, KateProperty.KATE_TIME, label, value);
    }

    public void initEditStr() {
        if (editStr == null) {
            editStr = new String[3];
        }
        
        int hour=-1;
        
        String fullTimeStr = (String) this.data;

        // The value must read hour, colon, minute, space, rest. For example "3:45 PM" gives "3",
        // "45" and "PM". If there is no colon or space, indexOf returns -1 and substring throws.
        int pos = fullTimeStr.indexOf(":");

        editStr[0] = fullTimeStr.substring(0, pos);

        pos = fullTimeStr.indexOf(" ");
        // The minute starts one past the hour's length, just after the colon, and runs up to the
        // first space.
        editStr[1] = fullTimeStr.substring(editStr[0].length() + 1, pos);

        editStr[2] = fullTimeStr.substring(pos + 1);

        // Editing restarts on the hour segment with the cursor and selection at its end. 0x400 is
        // the segments-changed bit.
        setEditingIndex(0);
        setCursorPosition(editStr[0].length());
        setSelectionEnd(editStr[0].length());

        changeMask |= 0x400;
        changeMask |= 0x4;
    }
    
    public void restoreEditStr(String str) {

    }

    public String getDisplayValue() {
        if (editStr != null) {

            return editStr[0] + ":" + 
            editStr[1] + " " + 
            editStr[2];
        }
        else {
            return (String) this.data;
        }
    }
    
    /**
     * The hour and minute segments allow two characters, and the third segment reports 0.
     */
    public int getAllowedMaxChars() {
        return  (this.editingIndex==2) ? 0 : 2;
    }
    
    public boolean isInputValid() {
        if (editStr[0] == null
                || editStr[0].length() == 0)
            return false;
        if (editStr[1] == null
                || editStr[1].length() == 0)
            return false;
        
        // Only hours 1 to 12 and minutes below 60 pass. A segment that is not a number makes
        // parseInt throw instead of returning false.
        int hour = Integer.parseInt(editStr[0]);
        int minute = Integer.parseInt(editStr[1]);
        if (hour < 1 || hour > 12)
            return false;
        if (minute >= 60)
            return false;
        
        return true;
    }

    public int getHoursIn24() {
        if (editStr == null) {
            return -1;
        }

        // Phrase 998 marks the afternoon half, so 12 is added to the hour. The hour 12 counts as 0
        // first, so 3 becomes 15, noon gives 12 and midnight gives 0.
        if(editStr[2].equals(PhraseTags.getPhraseText(998))) {
            return (Integer.parseInt(editStr[0]) % 12 + 12);
        } else {
            return (Integer.parseInt(editStr[0]) % 12);
        }
    }
        
    
    public int getHours() {
        if (editStr == null) {
            return -1;
        }

        return  (Integer.parseInt(editStr[0]));
    }
    
    public int getMinutes() {
        if (editStr == null) {
            return -1;
        }
        
        return (Integer.parseInt(editStr[1]));
    }
    
}
