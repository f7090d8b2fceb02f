/*
 * Receives text-to-speech playback results over D-Bus and hands each one to the voice-feedback
 * service and, when an incoming-call component exists, to that component. Only the
 * ReportTTSPlayResult signal is subscribed and handled.
 */
package cip.dbus;

import cip.accessibility.VF_Service;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.comp.SLComponentModel;

import com.cisco.VoiceFeedbackService;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public class VoiceFeedbackDBusSignalHandler implements DBusSigHandler
{
    DBusConnection dBusConnection = null;

    public VoiceFeedbackDBusSignalHandler(DBusConnection con)
    {
        dBusConnection = con;      
    }

    public void addSignalHandlers() throws DBusException
    {
        dBusConnection.addSigHandler(VoiceFeedbackService.ReportTTSPlayResult.class, this);
    }

    @Override
    public void handle(DBusSignal signal)
    {
        if (signal instanceof VoiceFeedbackService.ReportTTSPlayResult)
        {
            VoiceFeedbackService.ReportTTSPlayResult pre = (VoiceFeedbackService.ReportTTSPlayResult) signal;
            // VF_Service always gets the playback handle as a long, before and regardless of the
            // call-UI lookup.
            VF_Service.handleDBusSignal(pre.handle.longValue());
            // The result code reaches the IncomingCall child only when both the call UI model and
            // that named child exist; otherwise it is dropped.
            CallUiModel model = CallUi.getCallUIModel();
            if (null != model)
            {
                SLComponentModel inComingCall = model.getChild("IncomingCall");
                if (null != inComingCall)
                {
                    inComingCall.handleDbusSignal(pre.resultCode.intValue());
                }
            }
        }
    }
}
