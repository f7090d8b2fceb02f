package cip.callagent;

/**
 * This class contains constants for all of the properties used by the call agent module.
 **/
public final class Properties {
    /**
     * The base pattern for all call agent properties.
     **/
    public static final String CALL_AGENT_BASE = "device.callagent.*";

    // Properties
    /**
     * Property containing a list of all lines on the phone.
     **/
    public static final String LINE_PROPERTY_NAME = "device.callagent.lines";

    /**
     * Property containing the call features flag.
     **/
    public static final String CALL_FEATURES_PROPERTY_NAME = "device.callagent.callfeaturesenabled";

    /**
     * The base pattern for all call history list properties.
     **/
    public static final String CALLS_BASE = "device.calls.*";

    /**
     * Name of the property containing all calls.
     **/
    public static final String ALL_CALLS_PROPERTY_NAME = "device.calls.all";

    /**
     * Name of the property containing missed calls.
     **/
    public static final String MISSED_CALLS_PROPERTY_NAME = "device.calls.missed";

    /**
     * Name of the property containing received calls.
     **/
    public static final String RECEIVED_CALLS_PROPERTY_NAME = "device.calls.received";

    /**
     * Name of the property containing placed calls.
     **/
    public static final String PLACED_CALLS_PROPERTY_NAME = "device.calls.placed";

    /**
     * Name of the property containing the intercom history.
     **/
    public static final String INTERCOM_HISTORY_PROPERTY_NAME = "device.calls.intercom";

    /**
     * Name of the property containing the spam history.
     **/
    public static final String SPAM_CALLS_PROPERTY_NAME = "device.calls.spam";

    /**
     * Name of the property containing the telem history.
     **/
    public static final String TELEM_CALLS_PROPERTY_NAME = "device.calls.telem";

    /**
     * The call control protocol in use.
     **/
    public static final String CALL_CTRL_PROTOCOL_PROPERTY_NAME = "device.callagent.protocol";

    /**
     * Flag for whether the phone supports abbreviated dial.
     **/
    public static final String ABBREVIATED_DIAL_PROPERTY_NAME = "device.callagent.abbreviateddial";

    /**
     * Flag for whether the phone supports unicode.
     **/
    public static final String UNICODE_SUPPORTED_PROPERTY_NAME = "device.callagent.unicodesupported";

    /**
     * Property containing the call count.
     **/
    public static final String CALL_COUNT_PROPERTY_NAME = "device.callagent.callcount";

    /**
     * Property indicating if the phone is currently idle.
     **/
    public static final String PHONE_IDLE_PROPERTY_NAME = "device.callagent.phoneidle";

    /**
     * Property indicating if the phone is handling call preservation.
     **/
    public static final String CALL_PRESERVATION_IS_ACTIVE = "device.callagent.callpreservationisactive";

    /**
     * Property linking to the call forwarding service.
     **/
    public static final String CALL_FORWARD = "device.callagent.forward.1";

    /**
     * Property linking to the message waiting service.
     **/
    public static final String MESSAGE_WAITING = "device.callagent.messages.0";

    /**
     * Property containing the setting used by the call agent to decide whether to remind the user of 
     * missed calls.
     **/
    public static final String MISSED_CALLS_REMIND = "device.callagent.missedcallsremind";

    /**
     * Prompt shown when the phone is idle.
     **/
    public static final String IDLE_PROMPT_PROPERTY_NAME = "device.callagent.idleprompt";

    /**
     * Primary header prompt.
     **/
    public static final String REG_PROMPT_PROPERTY_NAME = "device.callagent.headerprompt.pri";

    /**
     * Secondary header prompt.
     **/
    public static final String HEADER_SUB_PROMPT_PROPERTY_NAME = "device.callagent.headerprompt.sub";

    //=========================================================================//

    private Properties() {
        // Constants only. No instances.
    }
}
