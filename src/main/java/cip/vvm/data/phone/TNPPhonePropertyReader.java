/*
 * Reads phone state from the system property manager to answer the MWIReader queries and to check
 * whether a line is streaming. readMWI and readDN look up a property by its built name and read
 * one value, while isLineActive refreshes a streaming-stat property for the given line.
 */
package cip.vvm.data.phone;

import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.l10n.PhraseTags;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.IPPhoneException;
import cip.vvm.phonecontrol.MWIReader;

public class TNPPhonePropertyReader implements MWIReader
{
    public boolean readMWI()
    {
        String pname = MessageProperty.createPropertyName(0);
        MessageProperty mp = (MessageProperty) SystemManager.getPropertyManager().getProperty(pname);
        // Any positive count on the property built from index 0 counts as a waiting message.
        return (mp.getMessageCount() > 0);
    }

    public String readDN() throws IPPhoneException
    {
        String pname = LineProperty.createPropertyName (ServiceRegistry.get().getPhone().getDTMFLine());
        LineProperty lp = (LineProperty) SystemManager.getPropertyManager().getProperty(pname);
        return lp.getDn();
    }

    boolean isLineActive(int line) throws IPPhoneException
    {
        NativeStreamingStatProperty nssp = new NativeStreamingStatProperty(line);
        // update refreshes the values before STREAM_STATUS is read.
        nssp.update();

        String status = nssp.getValue(NativeStreamingStatProperty.STREAM_STATUS);
        // Active means the status equals the localized phrase for tag 415, so the match follows
        // the current language.
        return (status.equals(PhraseTags.getPhraseText(415)));
    }
}
