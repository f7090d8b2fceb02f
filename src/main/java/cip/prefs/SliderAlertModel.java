/*
 * Base model for slider pages. incrementVal and decrementVal run the overridable increment and
 * decrement hooks. When voice feedback is enabled, they then stop the speech running under the
 * stored handle and speak getAnnouncementString. getInitializeSummaryVF pairs the announcement
 * with a fixed phrase. By default the hooks do nothing and the announcement is empty.
 */
package cip.prefs;

import cip.accessibility.VF_Service;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.Collection;

import org.freedesktop.dbus.UInt64;

public class SliderAlertModel extends SLMenuModel {
    /**
     * Handle of the last speech request, starting at 0; stopping it first means each step cuts off
     * the previous announcement.
     */
    UInt64 vfHandle = new UInt64(0);

    public SliderAlertModel(String fullclass, int panel_id) {
        super(fullclass, panel_id);
    }

    protected void activated(int topHistoryIndex) {
        super.activated(topHistoryIndex);
    }

    public void incrementVal() {
        increment();
        if (VF_Service.isEnabled()) {
            String st = getAnnouncementString();
            String[] sessionText = new String[1];
            sessionText[0] = st;
            VF_Service.vf_stopTTS(vfHandle, 0, 0);
            // The same index 4 selects the params, type and flags.
            vfHandle = VF_Service.vf_doTTS(sessionText, getParamsVF(4), getTypeVF(4),
                    getFlagsVF(4), getVFStringParams());
        }
    }

    public void decrementVal() {
        decrement();
        if (VF_Service.isEnabled()) {
            String st = getAnnouncementString();
            String[] sessionText = new String[1];
            sessionText[0] = st;
            VF_Service.vf_stopTTS(vfHandle, 0, 0);
            vfHandle = VF_Service.vf_doTTS(sessionText, getParamsVF(4), getTypeVF(4),
                    getFlagsVF(4), getVFStringParams());
        }
    }

    /**
     * Subclasses override this hook and decrement to change the slider value.
     */
    public void increment() {
    }

    public void decrement() {
    }
   
    public String getAnnouncementString() {
        return "";
    }

    protected Collection getInitializeSummaryVF() {
        String value = getAnnouncementString();
        
        // With the default empty announcement this always returns null, so no summary is spoken.
        if ((value == null) || (value.length() == 0)) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        
        list.add(value);
        list.add(PhraseTags.getPhraseText(5375));
        
        return list;
    }

}
