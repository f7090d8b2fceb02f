/*
 * Declares the D-Bus contract of the voice feedback service for text-to-speech playback, and
 * extends VoiceFeedbackInterface1, so that interface's members belong to it as well. DoTTSAndPlay
 * takes a list of strings and returns an unsigned 64-bit value of the same type as the handle that
 * StopTTSPlay takes and that ReportTTSPlayResult carries. The signal echoes the text list and
 * settings alongside a result code.
 */
package com.cisco;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.UInt32;
import org.freedesktop.dbus.UInt64;
import org.freedesktop.dbus.exceptions.DBusException;

public interface VoiceFeedbackService extends VoiceFeedbackInterface1 {

	public static final String DBUS_SERVICENAME_VOICEFEEDBACK = "com.cisco.VoiceFeedback";
	public static final String DBUS_SERVICEOBJ_VOICEFEEDBACK = "/com/cisco/VoiceFeedback";
     
   // =====================
   // TTS Manage Interface
   // =====================
    public class ReportTTSPlayResult extends DBusSignal {        
        public final String[] textToConvert;
        /**
         * params, type and flags arrive here as UInt32, whereas DoTTSAndPlay takes them as signed
         * int, so a receiver comparing them with what it sent must convert, for example through
         * intValue or longValue.
         */
        public final UInt32 params;
        public final UInt32 type;
        public final UInt32 flags;
        public final UInt32 resultCode;
        public final UInt64 handle;  
        public ReportTTSPlayResult(String path,
                                    String[] textToConvert,
                                    UInt32 params,
                                    UInt32 type,
                                    UInt32 flags,
                                    UInt32 resultCode,
                                    UInt64 handle) throws DBusException
       {
           super(path, textToConvert, params, type,
                       flags, resultCode, handle);
           this.textToConvert = textToConvert;
           this.params = params;
           this.type = type;
           this.flags = flags;
           this.resultCode = resultCode;
           this.handle = handle;
       }
    }                              
        
	public UInt64 DoTTSAndPlay(String[] textToConvertList,
                                int params, int type, int flags);

	/**
	 * The handle is passed as UInt64, so a caller keeps the object DoTTSAndPlay returned rather
	 * than a Java long.
	 */
	public UInt64 StopTTSPlay(UInt64 handle, int type, int flags);
        
  public void ReloadConfig(int flags);
    
}
