package cip.callui;

import cip.cfg.DeviceNetworkCapabilities;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanConnectState;
import cip.sys.SystemManager;

/**
 * Model that represents the header data.
 */
public class Header {
    /**
     * Bluetooth states as stored by setBluetoothMode; the setter does not check that a value is
     * one of these three.
     */
    public static final int HEADER_BT_DISABLED = 0; // Bluetooth is off
    public static final int HEADER_BT_ENABLED = 1;  // Bluetooth is on, but not connected to paired device
    public static final int HEADER_BT_CONNECTED = 2;    // Bluetooth is on and connected to paired device

    /**
     * Feature ids for the primary and secondary feature slots; FEATUREID_NONE leaves the slot
     * empty.
     */
    public static final int FEATUREID_NONE = 0;         // No feature. Label/Icon should be empty
    public static final int FEATUREID_CALLPARK = 1;     // Call Park Feature
    public static final int FEATUREID_CALLFORWARD = 2;  // Call Forward Feature
    public static final int FEATUREID_DND = 3;          // DND Feature
    public static final int FEATUREID_XMPP = 4;         // XMPP Feature, user logged-in, no missed messages
    public static final int FEATUREID_UNREGISTERED = 5; // XMPP Feature, user not registered

    /**
     * Package-visible and separate from isIdle below; setIdle and setIsIdle write different
     * fields.
     */
    boolean idle = true;     // Turn on/off persona display.
    boolean selected = false;

    private String primaryLabel = "";   // Persona information
    private String secondaryLabel = ""; // More persona information
    private String lineLabel = "";      // Line containing this page in the header
    private String headerLabel = "";    // Label that should be displayed

    private boolean headset;     // Is headset plugged in ?
    private int bluetooth;      // Bluetooth state.
    private boolean BtMobile;             // BT mobile line flag
    private String idlePrompt = ""; // message to display when idle
    private boolean dnd; // Do not Disturb feature
    private boolean hlog; // hlog feature
    private int primaryFeatureId;       // Feature that should take up the main feature space
    private int primaryFeatureState;    // State of the primary feature
    private int secondaryFeatureId;     // Feature that should take up the secondary feature space
    private int secondaryFeatureState;  // State of the secondary feature
    private boolean secure;             // Secure call support
    private boolean participantList;    // Participant List support
    private boolean selfview;           // Selfview support
    private int themeStyle;
    private int fontSize;
    private String wallpaper;
    private boolean callForward;
    private int brightnessInit;
    private boolean outOfBox;
    private boolean assistant;
    private boolean isIdle;
    private boolean needRinger;
    private int audioPathVolume;
    private int ringerVolume;

    private boolean phoneConnected;

    /**
     * Battery and signal start at 6 until a setter runs; no range is enforced on either.
     */
    private int batteryLevel = 6;
    private int signalLevel = 6;

    /**
     * Static, so the prompt and throbber flag are shared by every Header and are set only by
     * initHeader.
     */
    public static String initialHeaderPrompt = "";   //first Prompt displayed in Header
    public static boolean wlanThrobber = false;      //whether the WLAN image is shown as a throbber


    /**
     * Chooses the first header prompt and whether the WLAN image spins, from the switch-port link
     * status and the WLAN state property. Any failure, including a failed cast of either property,
     * is caught and printed, and the static fields keep their earlier values.
     */
    public static void initHeader() {
        try {
            PortConfigProperty swPortStatus = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
            IntegerProperty wlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");

            // pick the initial header prompt from the port link and WLAN state
            if (swPortStatus.isNoLink() && wlanState.getValue() != WlanConnectState.WLAN_STATE_CONNECTED) {
                if (wlanState.getValue() != WlanConnectState.WLAN_STATE_ASSOCIATING
                        && (wlanState.getValue() != WlanConnectState.WLAN_STATE_SCANNING || !DeviceNetworkCapabilities.supportsWlan())) {
                    if (wlanState.getValue() != WlanConnectState.WLAN_STATE_ASSOCIATED
                            && (wlanState.getValue() != WlanConnectState.WLAN_STATE_4WAY_HANDSHAKE || !DeviceNetworkCapabilities.supportsWlan())) {
                        // This is the only branch that turns the throbber off.
                        initialHeaderPrompt = PhraseTags.getPhraseText(1403);
                        wlanThrobber = false;
                    } else {
                        initialHeaderPrompt = PhraseTags.getPhraseText(4226);
                        wlanThrobber = true;
                    }
                } else {
                    initialHeaderPrompt = PhraseTags.getPhraseText(4225);
                    wlanThrobber = true;
                }
            } else {
                initialHeaderPrompt = PhraseTags.getPhraseText(5087);
                wlanThrobber = true;
            }

            // PhraseTags may return null, so both checks test for null before calling equals or
            // trim.
            boolean isLoginHeader = (initialHeaderPrompt != null) ? (initialHeaderPrompt.equals(PhraseTags.getPhraseText(1401))) : false;
            if ((initialHeaderPrompt != null) && (initialHeaderPrompt.trim().length() > 0) && EdgeUtilities.isLoginWindowRunning()) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both labels are stored as given, with no null check, so a getter can return null after this
     * call.
     */
    public void setPersonaInfo(String primaryLabel, String secondaryLabel) {
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    /**
      * Return header information.
      * @return header information.
      */
    public String getPrimaryInfo() {
        return primaryLabel;
    }

    /**
     * Return additional information.
     * @return additional information.
     */
    public String getsecondaryInfo() {
        return secondaryLabel;
    }

    /**
     * Get Line label
     *
     */
    public String getLineLabel() {
        return lineLabel;
    }

    /**
     * Set header label.
     * @param label header label
     */
    public void setheaderLabel(String label) {
        this.headerLabel = label;
    }

    /**
     * Return label displayed.
     * @return header label.
     */
    public String getheaderLabel() {
        return headerLabel;
    }

    /**
     * Set headset flag.
     * @param flag headset flag.
     */
    public void setHeadsetMode(boolean flag) {
        this.headset = flag;
    }

    /**
     * Return headset flag.
     * @return headset flag.
     */
    public boolean getHeadsetMode() {
        return headset;
    }

    /**
     * Set bluetooth flag.
     * @param flag bluetooth status.
     */
    public void setBluetoothMode(int flag) {
        // Expected to be one of the HEADER_BT_* values; any int is accepted.
        this.bluetooth = flag;
    }

    /**
     * Return bluetooth status.
     * @return bluetooth status.
     */
    public int getBluetoothMode() {
        return bluetooth;
    }

    /*
    * Get the BT Mobile line flag
    *
    */
    public boolean getBtMobile() {
        return BtMobile;
    }

    public void setBtMobile(boolean Btflag) {
        BtMobile = Btflag;
    }

    /**
     * Set phone line connected status.
     */
    public void setPhoneConnectedMode(boolean flag) {
        this.phoneConnected = flag;
    }

    /**
     * Get phone line connected status.
     */
    public boolean getPhoneConnectedMode() {
        return phoneConnected;
    }

    /** Turn off/on persona display. Persona is displayed if header is "idle"
     * @param flag should display the persona information
     */
    public void setIdle(boolean flag) {
        // Controls the persona display only; the selected flag is kept separately.
        idle = flag;
    }

    /** Turn on/off "selected" flag. Flag is separate from idle.
     * @param flag selected flag
     */
    public void setSelected(boolean flag) {
        selected = flag;
    }

    /**
     * Return date/time text for the header
     * @return header time, always empty
     */
    public String getDatetimeInfo() {
        // Always returns an empty string, whatever the header state.
        return "";
    }

    /**
     * Get battery level.
     * @return Battery level
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Set battery level.
     * @param batteryLevel Battery level
     */
    public void setBatteryLevel(int batteryLevel) {
        // Stored as given; callers choose the scale, and the field starts at 6.
        this.batteryLevel = batteryLevel;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    /**
     * Return idle prompt
     * @return idle prompt
     */
    public String getIdlePrompt() {
        return idlePrompt;
    }

    /**
     * Set idle prompt
     */
    public void setIdlePrompt(String prompt) {
        idlePrompt = prompt;
    }

    /** Return dnd status whether it is ON or OFF
     * @return dnd status
     */
    public boolean getDND() {
        return dnd;
    }

    /** Set dnd status
     * @param flag dnd status
     */
    public void setDND(boolean flag) {
        this.dnd = flag;
    }

    /** Return hlog status whether it is ON or OFF
     * @return hlog status
     */
    public boolean getHlog() {
        return hlog;
    }

    /** Set hlog status
     * @param flag hlog status
     */
    public void setHlog(boolean flag) {
        this.hlog = flag;
    }

    /** get primary feature Id to display in header
     * @return   whichever primary feature is currently displayed
     */
    public int getPrimaryFeatureId() {
        return primaryFeatureId;
    }

    /** Set primary feature Id to display in header
     * @param   featureId feature to be displayed
     */
    public void setPrimaryFeatureId(int featureId) {
        // Expected to be a FEATUREID_* value; the state set with setPrimaryFeatureState is read
        // together with it.
        this.primaryFeatureId = featureId;
    }

    /** get current state of primary feature
     * @return   state of primary feature
     */
    public int getPrimaryFeatureState() {
        return primaryFeatureState;
    }

    /** set current state of primary feature
     * @param   state current state of feature
     */
    public void setPrimaryFeatureState(int state) {
        this.primaryFeatureState = state;
    }

    /** get secondary feature Id to display in header
    * @return   whichever secondary feature is currently displayed
    */
    public int getSecondaryFeatureId() {
        return secondaryFeatureId;
    }

    /** Set secondary feature Id to display in header
     * @param   featureId feature to be displayed
     */
    public void setSecondaryFeatureId(int featureId) {
        // Expected to be a FEATUREID_* value; it pairs with setSecondaryFeatureState in the same
        // way.
        this.secondaryFeatureId = featureId;
    }

    /** get current state of secondary feature
     * @return   state of secondary feature
     */
    public int getSecondaryFeatureState() {
        return secondaryFeatureState;
    }

    /** set current state of secondary feature
     * @param   state current state of feature
     */
    public void setSecondaryFeatureState(int state) {
        this.secondaryFeatureState = state;
    }

    /** get secure status whether it is ON or OFF
     * @return secure status
     */
    public boolean getSecure() {
        return secure;
    }

    /** turn secure call icon ON or OFF
     * @param   on status of secure icon
     */
    public void setSecure(boolean on) {
        secure = on;
    }

    /** get Participant List status whether it is ON or OFF
     * @return Participant List status
     */
    public boolean getParticipantList() {
        return participantList;
    }

    /** turn Participant List icon ON or OFF
     * @param   on status of Participant List icon
     */
    public void setParticipantList(boolean on) {
        participantList = on;
    }

    /** get self view status whether it is ON or OFF
     * @return self view status
     */
    public boolean getSelfView() {
        return selfview;
    }

    /** turn self view icon ON or OFF
     * @param   on status of self view icon
     */
    public void setSelfView(boolean on) {
        selfview = on;
    }

    /** get theme
     * @return : the theme that GUI is running on
     */
    public int getThemeStyle() {
        return themeStyle;
    }

    /** set theme in GUI
     * @param style is the theme that should be run for GUI.
     */
    public void setThemeStyle(int style) {
        this.themeStyle = style;
    }

    /** get font size
     * @return : the screen font size for displaying on GUI
     */
    public int getFontSize() {
        return fontSize;
    }

    /** set font size
     * @param fontSize is the size of the fonts that  should be used when displaying text on GUI.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * get wallpaper
     * @return : the wallpaper that GUI uses
     */
    public String getWallpaper() {
        return wallpaper;
    }

    /**
     * set wallpaper
     * @param wallpaper is the name of the wallpaper that GUI should use
     */
    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    /** get callForward status whether it is ON or OFF
     * @return callForward status
     */
    public boolean getCallForward() {
        return callForward;
    }

    /** turn callForward icon ON or OFF
     * @param   on status of callForward icon
     */
    public void setCallForward(boolean on) {
        this.callForward = on;
    }

    /** get brightness value of the idle window
     * @return brightness value of the idle window
     */
    public int getBrightnessInit() {
        return brightnessInit;
    }

    /** set brightness value of the idle window
     * @param brightnessInit brightness value of the idle window
     */
    public void setBrightnessInit(int brightnessInit) {
        this.brightnessInit = brightnessInit;
    }

    /**
     * get the out-of-box flag
     * @return outOfBox
     */
    public boolean getOutOfBox() {
        return outOfBox;
    }

    /**
     * set the out-of-box flag
     * @param outbox
     */
    public void setOutOfBox(boolean outbox) {
        this.outOfBox = outbox;
    }

    /**
     * Whether the assistant scan is running in background, or not
     * @return assistant
     */
    public boolean getAssistant() {
        return assistant;
    }

    /**
     * set whether the assistant scan is running in background, or not
     * @param assistant
     */
    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public boolean getIsIdle() {
        return isIdle;
    }

    /**
     * Writes isIdle, not the package field idle that setIdle changes.
     */
    public void setIsIdle(boolean idle) {
        this.isIdle = idle;
    }

    public int getAudioPathVolume() {
        return audioPathVolume;
    }

    public boolean getNeedRinger() {
        return needRinger;
    }

    public void setNeedRinger(boolean ringer) {
        this.needRinger = ringer;
    }

    public void setAudioPathVolume(int volume) {
        this.audioPathVolume = volume;
    }

    public int getRingerVolume() {
        return ringerVolume;
    }

    public void setRingerVolume(int volume) {
        this.ringerVolume = volume;
    }
}
