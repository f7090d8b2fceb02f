package cip.userio;

/**
 * The Class EventTypes defines a list of user io event types available in the
 * phone. These event types are used by the cip.userio.* Listener classes to send
 * a specific event.<br>
 */
public final class EventTypes
{
	/** The event types of digits. */
	public final static int DTMF = 1;

	/** 
	 * The event type of navigation keys.
	 */
	public final static int NAVIGATION = 2;

	/**
	 * The event type of the line select key.
	 */
	public final static int LINE = 3;

	/**
	 * The event type of the four gang keys.
	 */
	public final static int GANGOFFOUR = 4;

	/**
	 * The event type of the soft keys.
	 */
	public final static int SOFT = 5;

	/**
	 * The event type of the media keys.
	 */
	public final static int MEDIA = 6;

	/**
	 * The event types of hook switch events.
	 */
	public final static int HOOK_SWITCH = 7;

	/**
	 * The event type of messages, notifications, and notepad keys.
	 */
	public final static int MWL = 8;

	/**
	 * The event type of redial and conference keys.
	 */
	public final static int R2D = 9;

	/** The event type of screen control (up, down, back to home) keys.
	 */
	public final static int SCREENCTRL = 10;

	/**
	 * The event type of video call related activity.
	 * 
	 */
	public final static int VIDEO = 12;

	/**
	 * The event type of for sending a single character via a key press.
	 */
	public final static int CHAR = 13;

	/**
	 * The event type of generic application specific things.
	 */
	public final static int APPLICATION = 14;

	/**
	 * The event type of call service functions.
	 */
	public final static int CALLSERVICES = 15;
	/**
	 * For interaction with Paging service
	 */
	public final static int PAGING = 16;

	/**
	 * To generate different events for the keys which are no longer available
	 * on Beignet, but available on Feature Phone.
	 */
	public final static int BEIGNETSPECIFIC = 17;

	/**
	 * The event type of video call session related information.
	 * 
	 */
	public final static int SESSION = 18;

	/**
	 * The event type of Shutter lens state.
	 *
	 */
	public final static int SHUTTER = 19;

	/**
	 * Special events for Braavos.
	 */
	public final static int BRAAVOSSPECIFIC = 20;

    /**
     * The event type of Function keys.
     */
    public final static int FUNCTIONKEY = 21;

    /**
     * Capacitive Touch Keys
     */

    public final static int CAPTOUCH = 22;

    /**
     * Vaccent Event Key
     */
    
    public final static int VACCENT = 23;

    // don't allow instantiations
	private EventTypes() {}
}
