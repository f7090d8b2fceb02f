/*
 * Declares the D-Bus contract of a voice feedback service: its bus name and object path, calls to
 * speak text, stop playback, reload configuration and set volume, and a signal that reports
 * playback results.
 */
package com.cisco;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.UInt32;
import org.freedesktop.dbus.UInt64;
import org.freedesktop.dbus.exceptions.DBusException;

public interface VoiceFeedbackInterface1 extends DBusInterface {
    String DBUS_SERVICENAME_VOICEFEEDBACK = "com.cisco.VoiceFeedback";
    String DBUS_SERVICEOBJ_VOICEFEEDBACK = "/com/cisco/VoiceFeedback";

    /**
     * The returned UInt64 has the same type as the handle that StopTTSPlay takes and that
     * ReportTTSPlayResult carries.
     */
    UInt64 DoTTSAndPlay(String[] textToConvert, int engineType, int priority, int result_type);

    UInt64 StopTTSPlay(UInt64 ttsHandle, int priority, int stopCode);

    void ReloadConfig(int source);

    void SetVolume(int volume);

    /* Signal: ReportTTSPlayResult(arr(String),params(uint),type(uint),
     * flags(uint),result_code(uint),handle(uint64)) */
    class ReportTTSPlayResult extends DBusSignal {
        public final String[] textToConvert;
        public final UInt32 params;
        public final UInt32 type;
        public final UInt32 flags;
        public final UInt32 resultCode;
        public final UInt64 handle;
        public ReportTTSPlayResult (
                String sPath,
                String[] textToConvert,
                UInt32 params,
                UInt32 type,
                UInt32 flags,
                UInt32 resultCode,
                UInt64 handle) throws DBusException {
            // The values go to DBusSignal in the order the signature comment lists them, so
            // reordering them changes the signal's body.
            super(sPath,
                    textToConvert,
                    params,
                    type,
                    flags,
                    resultCode,
                    handle);
            // The fields keep the values for receivers to read; the array is stored as given, not
            // copied.
            this.textToConvert = textToConvert;
            this.params = params;
            this.type = type;
            this.flags = flags;
            this.resultCode = resultCode;
            this.handle = handle;
        }
    }

}
