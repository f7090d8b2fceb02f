package cip.sessionmgr;

/**
 * These are static native entry points into the media layer. Every method except setNativeDtmf
 * needs the native library to be loaded, or the first call throws UnsatisfiedLinkError.
 */
public final class JniNativeMsApi {
    /**
     * This is the success code for the int results documented as SUCCESS. Other results are
     * documented as negative on error.
     */
    public static final int MSAPI_OK = 0;

    /**
     * Call this function once to initialize the MS API with the device provider.
     *
     * @return SUCCESS when initialized successfully.
     */
    public static native int initMsProvider();

    /**
     * Call this function once to deinitialize the MS API from the device provider.
     *
     * @return SUCCESS when deinitialized successfully.
     */
    public static native int deinitMsProvider();

    /**
     * Call this function once to initialize the MS API for USB Bluetooth devices.
     *
     * @return SUCCESS when initialized successfully.
     */
    public static native int initMsBtUsb();

    /**
     * Call this function once to deinitialize the MS API from the USB Bluetooth device..
     *
     * @return SUCCESS when deinitialized successfully.
     */
    public static native int deinitMsBtUsb();

    /**
     * Call this function to ask the native side to return the associated audio device values of a MS API audio
     * device type.
     */
    public static native void getAvailableAudioDevices();

    /**
     * Call this function to configure parameters of the media port identified by MediaId.
     *
     * @param mediaId The associated media id of the port being configured.
     * @param broadcastPort The UDP Port used by the specified media port to broadcast audio data.
     * @param listeningPort The UDP Port used by a media port to listen for audio data.
     *
     * @return SUCCESS when the network port is properly configured.
     */
    public static native int cfgMediaPort(int mediaId, int broadcastPort, int listeningPort);

    /**
     * Assigns an audio path. Parameters are the audio path type and its associated device id.
     *
     * @param typeId audio path type id
     * @param deviceId audio device type id
     *
     * @return SUCCESS when audio path is properly set.
     */
    public static native int setSelectedAudioPath(int typeId, int deviceId);

    /**
     * Queries the current audio device.
     *
     * @return the selected audio device.
     */
    public static native int getSelectedAudioPath();

    /**
     * Call this function to mute/unmute current audio communication.
     *
     * @param isMute True to mute and false to unmute.
     *
     * @return SUCCESS whenever a mute/unmute is successfully initiated.
     */
    public static native int setMute(boolean isMute);

    /**
     * Call this function to mute/unmute a stream due to session hold/resume process.
     *
     * @param mediaId The associated media id of the stream being held.
     * @param isHeld True to mute and false to unmute.
     *
     * @return SUCCESS whenever a mute/unmute is successfully initiated.
     */
    public static native int setCmsMute(int mediaId, boolean isHeld);

    /**
     * Call this function for playing out MS API stored tones.
     * @param toneId: the selected tone ID
     * @param duration: a value of 0 for infinite tones and the time is in ms for non-infinite tones.
     *
     * @return :  SUCCESS whenever a valid ToneId is passed to the function, negative for error.
     */
    public static native int startTone(int toneId, int duration);

    /**
     * Call this function for playing out MS API tones to the session.
     *
     * @param toneId: the selected tone ID
     * @param duration: a value of 0 for infinite tones and the time is in ms for non-infinite tones.
     * @param forceRouteForToneToBtBandwidth force routing of the tone
     * @return :  SUCCESS whenever a valid ToneId is passed to the function, negative for error.
     */
    public static native int startToneToSession(int toneId, int duration, boolean forceRouteForToneToBtBandwidth);

    /**
     * Call this function for stopping a playing MS API stored tone (START_TONE initiated tone).
     *
     * @param toneId ID of the tone selected to stop playing.
     *
     * @return SUCCESS Whenever the request to stop a tone is properly setup.
     */
    public static native int stopTone(int toneId);

    /**
     * Call this function to retrieve media statistics
     *
     * @param mediaId The associated media id of the stream being used.
     * @param MsCallMetricStats array receiving the call metric statistics
     *
     * @return Number of metricInfo blocks
     */
    public static native int getMediaStatistics(int mediaId, int[] MsCallMetricStats);

    /**
     * Call this function to retrieve media Local Address
     *
     * @param mediaId The associated media id of the stream being used.
     *
     * @return Local Address
     */
    public static native String getMediaLocalAddress(int mediaId);

    /**
     * Call this function to retrieve media Remote Address
     *
     * @param mediaId The associated media id of the stream being used.
     *
     * @return RemoteAddress
     */
    public static native String getMediaRemoteAddress(int mediaId);

    /**
     * Call this function to retrieve Sessions
     *
     * @param mediaId The associated media id of the stream being used.
     * @param _RtpStats array receiving the RTP statistics
     *
     * @return Total Sessions
     */
    public static native int getRTPSessions(int mediaId, int[] _RtpStats);

    /**
     * Call this function for setting ringer handle to MSAPI
     * @param RinderID : the selected Ringer ID (type of ringer)
     * @param lineNo
     */
    public static native void setLineRingerHandle(int RinderID, int lineNo);

    /**
     * Call this function for setting MLPP ringer handle to MS
     * @param RinderID : the selected Ringer ID (type of ringer)
     */
    public static native void setMlppRingerHandle(int RinderID);

    /**
     * This function gets the maximum applicable Factory specific Volume for the
     * specified AudioPathType.
     *
     * @param eAudioPathType Path for which the output is required
     *
     * @return Factory specific Volume as a single value
     */
    public static native int getFactoryVolume(int eAudioPathType);

    /**
     * This function gets the maximum number of steps the volume supports. This
     * can be used to map a value (say a percentage) on the network to a step
     * and set the appropriate volume.
     *
     * @param eAudioPathType Path for which the output is required
     *
     * @return maximum number of steps the volume supports
     */
    public static native int getVolumeMaxSteps(int eAudioPathType);

    /**
     * This function sets the given Volume (either Microphone or Speaker/Line)
     * to the given value.
     *
     * @param eAudioPathType Path for which the volume is being set.
     * @param eAudioDeviceType Playback device type mapped.
     * @param uiVolume Volume to be set as a single numeric value.
     *
     * @return SUCCESS when it is valid value else negative value if any
     *         one argument is invalid
     */
    public static native int setAudioPathVolume(
            int eAudioPathType, int eAudioDeviceType, int uiVolume);

    /**
     * Sets the volume over Bluetooth as sent by the remote device.
     *
     * @param volLevel - Volume value sent by remote device
     */
    public static native int setUSBVolumeFromRemote(int volLevel);

    /**
     * Call this function to play the ringer identified by ringId.
     *
     * @param ringId Enum value of AUTH_RINGER
     * @param bRepeat
     */
    public static native void playRinger(int ringId, boolean bRepeat);

    /**
     * Call this function to verify if a ringer is actively being played. Mainly use to verify if the native side is
     * still playing a ringer or not.
     *
     * @return true if a ringer is actively being played. False otherwise.
     */
    public static native boolean isRingerBeingPlayed();

    /*
     * This function is used to mute/unmute the Video stream
     */
    public static native int setVideoMute(int CmsId, boolean state);

    /**
     * This function is used to set video capture device (webcam) TX/ non-TX
     */
    public static native int setVideoTxPref(boolean videoTx);

    /**
     * This function is used to set the position of the Camera video sink
     */
    public static native Object videoSinkModify(int x, int y, int width,
                int height, int fullScreen, int eMask, int extra);

    /*
     * This function is used to send command and control to various interfaces
     * like Camera, USB, etc
     */
    public static native int setCmdCtrl(int ctrlId, int ctrlSet, int ctrlVal);

    /**
     * This function sets Differentiated service code point for RTCP
     */
    public static native void setDscpForRtcp();

    /**
     * This function starts recording the Audio on the Headset
     * @param recID This is the ID of the audio file
     * @return    Function returns 0 if success
     */
    public static native int headsetStartRec(int recID);

    /**
     * This function stops recording the Audio on the Headset
     * @return    Function returns 0 if success
     */
    public static native int headsetStopRec();

    /**
     * This function begins the playback of a Audio Recording on the Headset
     * @param startTime The time to begin at in milliseconds
     * @param mode Can be used to set the type of playback
     * @return    Function returns 0 if success
     */
    public static native int headsetStartPlay(int startTime, int mode);

    /**
     * This function stops the playback of a Audio Recording on the Headset
     * @return    Function returns 0 if success
     */
    public static native int headsetStopPlay();

    /**
     * This function checks if the playback of a Audio Recording on the Headset
     * has stopped
     * @return Returns true or false
     */
    public static native boolean headsetIsPlayStopped();

    /**
     * This function gets the Headset audio input level
     * @return   Returns the Audio Input Level
     */
    public static native int headsetGetInputLev();

    /**
     * This function is used to set parameter transparently
     */
    public static native void usbHeadsetSetParamTransparently(int id, int iParam);

    /**
     * This function is used to get parameter transparently
     */
    public static native void usbHeadsetGetParamTransparently(int id);

    /**
     * This function is used to support usb headset phone feature.
     */
    public static native void usbHeadsetSetUsePhoneFeature(int usbPhoneFeatureSuppport);

    /**
     * This function is used to configure usb headset
     */
    public static native void usbHeadsetConfigHeadset(int id, int iParam);

    /**
     * This passes the log level for the USB headset through to native code. Its range is defined
     * on the native side.
     */
    public static native void usbHeadsetSetLogLevel(int iLogLevel);

    /**
     * This passes the agent status for the USB headset through to native code without a check.
     */
    public static native void usbHeadsetSetAgentStatus(int iAgentStatus);

    /**
     * This passes the file path through to native code without a check.
     */
    public static native void usbHeadsetUpgrade(String sFilePath);

    /**
     * This is a native apply call for the USB headset with no arguments or result.
     */
    public static native void usbHeadsetApply();

    /**
     * The command buffer and flag go straight to native code, and the reply comes back as a
     * string.
     */
    public static native String mdTestCMD(byte[] cmdBuffer, boolean isCipCmd);

    /**
     * Reports the call state to the USB headset.
     */
    public static native void usbHeadsetCallState(int status);
    
    /**
     * This function is used to set headset type.
     */
    public static native void setHeadsetType(int type);

    /**
     * This function is a blocking read for retrieving the current audio input level.
     *
     * @return captured sound loudness
     */
    public static native int getCurrentAudioInputLev();

    /**
     * This function enables and disables volume monitor
     *
     * @param volumeMonitor
     */
    public static native void enableVolMonitor(boolean volumeMonitor);

    /**
     * This function sets call reservation
     *
     * @param reservationType reservation type
     * @param mediaType media type
     * @return reservation id
     */
    public static native int createReservation(int reservationType, int mediaType);

    /**
     * This function requests call reservation
     *
     * @param reservationId
     * @return result
     */
    public static native int request(int reservationId);

    /**
     * This function releases call reservation
     *
     * @param reservationId
     */
    public static native void release(int reservationId);

    /**
     * This function removes call reservation
     *
     * @param reservationId
     */
    public static native void removeReservation(int reservationId);

    /**
     * This function returns call reservation result
     *
     * @return result
     */
    public static native int isGranted();

    /**
     * This function call makes a set of updates to the frequency/amplitude switch table
     * associated with a specified tone.
     */
    public static native int updateToneTable(int  TonetypeID, short numFrequency, short tfreq[],
                int numberOfCycles, short onTime[], short offTime[], short level[]);
    /**
     * This function configures a Beep Tone in the runtime using the frequency and time characteristics
     * that are passed down as parameters to this function.
     */
    public static native int setBeepToneConfiguration(int TonetypeID, short numFrequency, short tfreq[],
                int numberOfCycles, short onTime[], short offTime[], int level, int repeat, int run);

    /**
     * This function sets the infinite dial timer and the net blend echo setting.
     */
    public static native int setConfiguration(int infiniteDialTimer, boolean enableNetBlendEcho);

    /**
     * This function generates DTMF through the current active call
     *
     * @param data digit to be sent
     * @param mediaType media type
     * @return result
     */
    public static native int dtmfOn(int data, int mediaType);

    /**
     * This function stops the DTMF event
     *
     * @return result
     */
    public static native int dtmfOff();

    /**
     * Trigger DTMF playing of requested tone frequency, volume and duration
     * which will be played to the real device
     *
     * @param value is the digits to be sent
     * @param volume is the volume value
     * @param duration is the time interval(MS) played by phone
     * @return result
     */
     public static native int dtmfBurst(int value, int volume, int duration);

     /**
      * Native DTMF setting; does nothing.
      *
      * @param supported
      */
     public static void setNativeDtmf(boolean supported) {};

     /**
      * Turn off the dial tone.
      */
     public static native void dialToneOff();

     /**
      * Get the specified DSP version information.
      *
      * @param type the version type for getting
      *
      * @return the version string
      */
     public static native String getDspVersion(int type);

     /**
      * Set the device bandwidth
      *
      * @param mediaId Media ID
      * @param bw bandwidth value
      *
      * @return SUCCESS when it is valid value else negative value if any
      *         one argument is invalid
      */
     public static native int setDeviceBandwidth(int mediaId, int bw);

     /*
      * Discovers the remote volume capability (volume over Bluetooth).
      */
     public static native void discoverRemoteVolumeCapability(boolean capability);

     /*
      * Starts playing a music note.
      */
     public static native int startNote(int message, int instrument, int period);

     /**
      * This is the counterpart of startNote. It takes no arguments and returns an int status.
      */
     public static native int stopNote();

     /**
     * This function is to set handset status.
     * @param isOffHook
     */
     public static native int setHandsetStatus(boolean isOffHook);
     /*
      * This is added for Media LED Control
      */
     public static native void setMediaLED(int icon, int state);

     /*
      * This is added for Sidetone gain tuning
      */
    public static native int setSidetoneLevel(int mediaID, int gain);

    /**
     * This function configure DTMF configuration.
     *
     * @param type.
     * @return SUCCESS when set success.
     */
    public static native int configureDTMF(int type);

    /**
     * This function sets the value for ringer locale.
     *
     * @param locale_value ringer locale
     */
    public static native void setRingLocale(int locale_value);

    /**
     * The tone type and force-route flag are passed to native code as they stand. stopHFPRinger
     * takes the same pair.
     */
    public static native void startHFPRinger(int toneType, boolean forceRouteForHFPRinger);
    public static native void stopHFPRinger(int toneType, boolean forceRouteForHFPRinger);
    /**
     * This starts the Bluetooth ringer with no parameters. It is paired with stopBTRinger.
     */
    public static native void startBTRinger();
    public static native void stopBTRinger();

    /**
     * The level and type are passed to native code without a range check on this side.
     */
    public static native int setCameraExposure(int level, int eaType);

    /**
     * The bandwidth is passed to native code as it stands. Its unit is not stated here.
     */
    public static native int setVideoBandwidth(int bandwidth);

    /**
     * This sets the shutter state and returns a native int status.
     */
    public static native int setCameraShutterState(boolean shutterState);

    /**
     * The path, compression, quality and size are passed to native code. Their ranges are checked
     * there, if at all.
     */
    public static native int cameraCaptureData(String path, int compression, int quality,
                int height, int width);

    /**
     * Configure supported bugs.
     * @param bugs The value of supported bug
     */
    public static native void cfgSupportedBugs(String bugs);

    /**
     * Config BT mic gain.
     * @param value The value of bt mic gain
     */
    public static native void btHeadsetMicGain(int value);

    /**
     * Add the blocked number to the block list.
     * @param number String
     */
    public static native void setBlockedNumber(String number);
    
    /**
     * remove the blocked number from the block list.
     * @param number String
     */
    public static native void removeBlockedNumber(String number);
    
    /**
     * clear the block list.
     */
    public static native void clearBlockList();

    /**
     * Set ring preference of usb-headset or bluetooth headset.
     * @param pref preference of USB/HEADSET
     */
    public static native void setUsbHeadsetRingerPref(int pref);

    /**
     * Send notification to EHS.
     * @param notifyType The type of notification
     * @param value The value of notification
     */
    public static native void usbHeadsetSetNotificationType(int notifyType, int value);

    /**
     * This function is configure and enable/disable the microphone denoise mode
     *
     * @param MicMode set denoise mode Enums/commands
     */
    public static native int setMicrophoneDenoiseMode(int MicMode);
}
