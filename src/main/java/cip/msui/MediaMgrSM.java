/*
 * Drives audio-path handling as a table-driven state machine: a caller passes an event number to
 * execute, which finds the row pairing that event with a function number in the table of the
 * current state and then calls the matching abstract handler that a subclass supplies. Each
 * handler returns the next event, so one call to execute can chain several handlers until one
 * returns EventMaxEvent, or until an event has no row in the state current at that moment, which
 * makes execute return false. The state lives in the static curState, shared by every instance;
 * execute reads it but never assigns it, so transitions happen outside this dispatcher. The
 * per-state tables are inner StateTable subclasses held in StateTbl at the index equal to their
 * state number, and the three name arrays turn numbers into text for trace output.
 */
package cip.msui;

import cip.logger.Level;

/**
  * Contains all State Event Functions and all State-Event Tables
  *
  */

public
abstract
class MediaMgrSM
{

		/*
		* **********
		* CLASS DATA
		* **********
		*/


	// State Names
	/**
	  * State Names
	  * States are currently those a Call can go through
	  */
	public
	static
	final
	int 	StateNoAudio                  	  		 = 0,
		   	StateActiveSpeaker				   		 = 1,
		   	StateActiveHeadset                 	  	 = 2,
		   	StateActiveHandset                 	  	 = 3,
			StateMaxState                     	     = 4;

	//Event Names
	/**
		* Event Names
		*/
	public
	static
	final
		int EventSpeakerEvent							 	 	= 0,
		EventHeadsetEvent     			             	= 1,
		EventHandsetOffHookEvent      				= 2,
		EventHandsetOnHookEvent   	      			= 3,
		EventSessionStartedEvent   	  				= 4,
		EventSessionEndedEvent        	    			= 5,
		EventVolUpEvent     						   	= 6,
		EventVolDownEvent 		                   = 7,
		EventMuteEvent 		                      = 8,
		EventHeadsetConnected         				= 9,
		EventHeadsetDisconnected          			= 10,
		EventRTPTxSessionStarted         				= 11,
		EventRTPTxSessionEnded         					= 12,
		EventRTPRxSessionStarted         				= 13,
		EventRTPRxSessionEnded         					= 14,
		EventBTInbandRingStartEvent         			= 15,
		EventBTInbandRingEndEvent         				= 16,
		// to enable headset (input/output) switch to default headset
		EventDefaultHeadsetSwitchedEvent 			    = 17,
		EventCmsMuteNotifyEvent  	= 18, // to respond to cms mute notification
        EventBTHfpMuteConfirmed                     = 19,
		EventMaxEvent                							=20; // Max number of Event in the System

	// Function Names
	/**
	* Function Names
	* Format : {state}{event}Func
	*/

  public
  static
  final
  int	NoAudioSpeakerFunc								 = 0,
	NoAudioHeadsetFunc								 = 1,
	NoAudioHandsetOffHookFunc                        = 2,
	NoAudioSessionStartedFunc		        		 = 3,
	NoAudioVolUpFunc								 = 4,
	NoAudioVolDownFunc                              = 5,
	ActiveSpeakerSpeakerFunc                        = 6,
	ActiveSpeakerHeadsetFunc                        = 7,
	ActiveSpeakerHandsetOffHookFunc              	 = 8,
	ActiveSpeakerHandsetOnHookFunc              	 = 9,
	ActiveSpeakerSessionEndedFunc	       			 = 10,
	ActiveSpeakerVolUpFunc							 = 11,
	ActiveSpeakerVolDownFunc                        = 12,
	ActiveSpeakerMuteFunc                           = 13,
	ActiveHeadsetSpeakerFunc                        = 14,
	ActiveHeadsetHeadsetFunc                        = 15,
	ActiveHeadsetHandsetOffHookFunc               	 = 16,
	ActiveHeadsetHandsetOnHookFunc               	 = 17,
	ActiveHeadsetSessionEndedFunc	       			 = 18,
	ActiveHeadsetVolUpFunc                          = 19,
	ActiveHeadsetVolDownFunc                        = 20,
	ActiveHeadsetMuteFunc                       	 = 21,
	ActiveHandsetSpeakerFunc                        = 22,
	ActiveHandsetHeadsetFunc                        = 23,
	ActiveHandsetHandsetOnHookFunc                  = 24,
	ActiveHandsetSessionEndedFunc	       			 = 25,
	ActiveHandsetVolUpFunc                          = 26,
	ActiveHandsetVolDownFunc                        = 27,
	ActiveHandsetMuteFunc                       	 = 28,
	NoAudioHandsetOnHookFunc                        = 29,
	NoAudioHeadsetConnectedFunc                     = 30,
	NoAudioHeadsetDisconnectedFunc                  = 31,
	ActiveSpeakerHeadsetConnectedFunc               = 32,
	ActiveSpeakerHeadsetDisconnectedFunc            = 33,
	ActiveHeadsetHeadsetConnectedFunc               = 34,
	ActiveHeadsetHeadsetDisconnectedFunc            = 35,
	ActiveHandsetHeadsetConnectedFunc               = 36,
	ActiveHandsetHeadsetDisconnectedFunc            = 37,
	NoAudioRTPTxSessionStartedFunc		        		= 38,
	NoAudioRTPTxSessionEndedFunc		        		= 39,
	NoAudioRTPRxSessionStartedFunc		        	= 40,
	NoAudioRTPRxSessionEndedFunc		        		= 41,
	ActiveSpeakerRTPTxSessionStartedFunc       		= 42,
	ActiveSpeakerRTPTxSessionEndedFunc	       	= 43,
	ActiveSpeakerRTPRxSessionStartedFunc	       	= 44,
	ActiveSpeakerRTPRxSessionEndedFunc	       	= 45,
	ActiveHeadsetRTPTxSessionStartedFunc       		= 46,
	ActiveHeadsetRTPTxSessionEndedFunc	       	= 47,
	ActiveHeadsetRTPRxSessionStartedFunc	       	= 48,
	ActiveHeadsetRTPRxSessionEndedFunc	       	= 49,
	ActiveHandsetRTPTxSessionStartedFunc       		= 50,
	ActiveHandsetRTPTxSessionEndedFunc	       	= 51,
	ActiveHandsetRTPRxSessionStartedFunc	       	= 52,
	ActiveHandsetRTPRxSessionEndedFunc	       	= 53,
	ActiveSpeakerSessionStartedFunc             	= 54,
	ActiveHeadsetSessionStartedFunc             	= 55,
	ActiveHandsetSessionStartedFunc             	= 56,
	ActiveHandsetHandsetOffHookFunc               = 57,
	NoAudioBTInbandRingStartFunc             	= 58,
	NoAudioBTInbandRingEndFunc               	= 59,
	ActiveHeadsetBTInbandRingEndFunc           = 60,
	NoAudioSessionEndFunc  	                    = 61,
	ActiveHeadsetDefaultHeadsetSwitchedFunc    = 62, // For default headset out switched event
	ActiveSpeakerCmsMuteNotifyFunc             = 63,
	ActiveHeadsetCmsMuteNotifyFunc             = 64,
	ActiveHandsetCmsMuteNotifyFunc             = 65,
	ActiveHeadsetBTHfpMuteConfirmedFunc        = 66,
    FuncMaxFunc                                = 67;// Highest Function Index

	// Private class instances, and arrays.

	/** offHookProcessing flag  tells you if the state machine in the endpoint is
	  *processing the offhook. Does not have synchronized access.
	  */

	  public
	  boolean offHookProcessing = false;

	/** onHookProcessing Flag tells you if the state machine is processing an on
	  * hook. initialized to false. Does not have synchronized access.
	  */

	  public
	  boolean onHookProcessing = false;
	 /** holds the current state of the Media Manager State Machine */
	  public
	  static
	  int curState = StateNoAudio;

	 /** reference to an object with the transitions for a state. */
	  private
	  StateNoAudio StateNoAudioCls = new StateNoAudio();
	  /**
	   * StateTbl lists the state objects in state-number order and getStateTableEntry indexes it
	   * by the state number directly, so this object must stay at index 1 to match
	   * StateActiveSpeaker = 1.
	   */
	  private
	  StateActiveSpeaker StateActiveSpeakerCls = new StateActiveSpeaker();
	  /**
	   * Index 2 in StateTbl, matching StateActiveHeadset = 2; its table is the only one with rows
	   * for the default-headset switch and the HFP mute confirmation events.
	   */
	  private
	  StateActiveHeadset StateActiveHeadsetCls = new StateActiveHeadset();
	  /**
	   * Index 3 in StateTbl. These four fields must stay declared above StateTbl, because its
	   * initializer names them directly and Java rejects a forward reference to an instance field
	   * in an initializer.
	   */
	  private
	  StateActiveHandset StateActiveHandsetCls = new StateActiveHandset();

	 /** State Table. each index has a 2 dimentional array corresponding to the
	  * State that you are in.
	  */
	  private
	  StateTable[] StateTbl = {	StateNoAudioCls,
								StateActiveSpeakerCls,
								StateActiveHeadsetCls,
								StateActiveHandsetCls,
							};

	// Names of states, events and functions, used for tracing.
	private
	static
	final
	String stateNames[] = {	"StateNoAudio",
							"StateActiveSpeaker",
							"StateActiveHeadset",
							"StateActiveHandset",
							"StateMaxState",
						   };

	/**
	 * Indexed by event number, so entry n must be the name of the event whose constant is n; the
	 * trailing extra entry lets eventToString accept EventMaxEvent itself (index 20) without
	 * running past the array, which holds 21 names.
	 */
	private
	static
	final
	String eventNames[] = {	 "EventSpeakerEvent",
							 "EventHeadsetEvent",
							 "EventHandsetOffHookEvent",
							 "EventHandsetOnHookEvent",
							 "EventSessionStartedEvent",
							 "EventSessionEndedEvent",
							 "EventVolUpEvent",
							 "EventVolDownEvent",
							 "EventMuteEvent",
							 "EventHeadsetConnected",
							 "EventHeadsetDisconnected",
							 "EventRTPTxSessionStarted",
							 "EventRTPTxSessionEnded",
							 "EventRTPRxSessionStarted",
							 "EventRTPRxSessionEnded",
							 "EventBTInbandRingStartEvent",
							 "EventBTInbandRingEndEvent",
							 // to enable headset (input/output) switch to default headset
							 "EventDefaultHeadsetSwitchedEvent",
							 "EventCmsMuteNotifyEvent",
                             "EventBTHfpMuteConfirmed",
							 "EventMaxEvent",
							};

	/**
	 * Indexed by function number in the same way: 68 names cover function ids 0 through 66 plus
	 * FuncMaxFunc at 67. A new function constant needs its name inserted at the matching position,
	 * or every later name in the trace shifts by one.
	 */
	private
	static
	final
	String functionNames[] = {	"NoAudioSpeakerFunc",
								"NoAudioHeadsetFunc",
								"NoAudioHandsetOffHookFunc",
								"NoAudioSessionStartedFunc",
								"NoAudioVolUpFunc",
								"NoAudioVolDownFunc",
								"ActiveSpeakerSpeakerFunc",
								"ActiveSpeakerHeadsetFunc",
								"ActiveSpeakerHandsetOffHookFunc",
								"ActiveSpeakerHandsetOnHookFunc",
								"ActiveSpeakerSessionEndedFunc",
								"ActiveSpeakerVolUpFunc",
								"ActiveSpeakerVolDownFunc",
								"ActiveSpeakerMuteFunc",
								"ActiveHeadsetSpeakerFunc",
								"ActiveHeadsetHeadsetFunc",
								"ActiveHeadsetHandsetOffHookFunc",
								"ActiveHeadsetHandsetOnHookFunc",
								"ActiveHeadsetSessionEndedFunc",
								"ActiveHeadsetVolUpFunc",
								"ActiveHeadsetVolDownFunc",
								"ActiveHeadsetMuteFunc",
								"ActiveHandsetSpeakerFunc",
								"ActiveHandsetHeadsetFunc",
								"ActiveHandsetHandsetOnHookFunc",
								"ActiveHandsetSessionEndedFunc",
								"ActiveHandsetVolUpFunc",
								"ActiveHandsetVolDownFunc",
								"ActiveHandsetMuteFunc",
								"NoAudioHandsetOnHookFunc",
								"NoAudioHeadsetConnectedFunc",
								"NoAudioHeadsetDisconnectedFunc",
								"ActiveSpeakerHeadsetConnectedFunc",
								"ActiveSpeakerHeadsetDisconnectedFunc",
								"ActiveHeadsetHeadsetConnectedFunc",
								"ActiveHeadsetHeadsetDisconnectedFunc",
								"ActiveHandsetHeadsetConnectedFunc",
								"ActiveHandsetHeadsetDisconnectedFunc",
								"NoAudioRTPTxSessionStartedFunc",
								"NoAudioRTPTxSessionEndedFunc",
								"NoAudioRTPRxSessionStartedFunc",
								"NoAudioRTPRxSessionEndedFunc",
								"ActiveSpeakerRTPTxSessionStartedFunc",
								"ActiveSpeakerRTPTxSessionEndedFunc",
								"ActiveSpeakerRTPRxSessionStartedFunc",
								"ActiveSpeakerRTPRxSessionEndedFunc",
								"ActiveHeadsetRTPTxSessionStartedFunc",
								"ActiveHeadsetRTPTxSessionEndedFunc",
								"ActiveHeadsetRTPRxSessionStartedFunc",
								"ActiveHeadsetRTPRxSessionEndedFunc",
								"ActiveHandsetRTPTxSessionStartedFunc",
								"ActiveHandsetRTPTxSessionEndedFunc",
								"ActiveHandsetRTPRxSessionStartedFunc",
								"ActiveHandsetRTPRxSessionEndedFunc",
								"ActiveSpeakerSessionStartedFunc",
								"ActiveHeadsetSessionStartedFunc",
								"ActiveHandsetSessionStartedFunc",
								"ActiveHandsetHandsetOffHookFunc",
								"NoAudioBTInbandRingStartFunc",
								"NoAudioBTInbandRingEndFunc",
								"ActiveHeadsetBTInbandRingEndFunc",
								"NoAudioSessionEndFunc",
								// to enable headset (input/output) switch to default headset
								"ActiveHeadsetDefaultHeadsetSwitchedFunc",
								"ActiveSpeakerCmsMuteNotifyFunc",
								"ActiveHeadsetCmsMuteNotifyFunc",
								"ActiveHandsetCmsMuteNotifyFunc",
                                "ActiveHeadsetBTHfpMuteConfirmedFunc",
								"FuncMaxFunc",
								};

	/*
	* ******************
	* PRIVATE OPERATIONS
	* ******************
	*/

	/**
	  * Get the State Entry:
	  * Returns the State-Event Table for this State.
	  */
	  private
	  final
	  int[]
	  getStateTableEntry(
	  	int state,
		int event)
	{
		// Validates both numbers, then scans the state's rows in order and returns the first row
		// whose column 0 equals the event; the row is the table's own two-element array {event,
		// function id}, not a copy. A null result means out-of-range input, an empty table or no
		// row for this event, and execute treats every one of these as an unhandled event.
		String smc = "getStateTableEntry";
		// must handle the case where something is out of range.
		if ((state < 0) ||
			(state >= StateMaxState))
		{
			// Tracing is skipped unless WARN is enabled, but the null return below happens either
			// way.
			if(TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn(
					this.getClass().getName(),
					"msui.stateOutOfRange",
					"State is out of range: State = " + state);
			}
			// Rejecting negatives and StateMaxState (4) keeps the StateTbl index within 0..3, so a
			// call with state 4 gets null here instead of an ArrayIndexOutOfBoundsException.
			return null;
		}
		// Events are held to 0..19 the same way; EventMaxEvent (20) is the stop value for
		// execute's loop, not a real event, and is rejected here.
		if ((event < 0) ||
			(event >= EventMaxEvent))
		{
			if(TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn(
					this.getClass().getName(),
					"msui.eventOutOfRange",
					"Event is out of range: State = " + state);
			}
			// A null here sends execute down its unhandled-event path, so it returns false.
			return null;
		}

		//Get right number of events from the Object.
		if(StateTbl[state].getNumOfEvents() == 0)
		{
			// With an empty table the scan below would also find nothing and return null; this
			// branch only adds a distinct warning that names the state.
			if(TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn(
					this.getClass().getName(),
					"msui.stateZeroEvents",
					"State Has zero events:State = " +
					stateToString(state));
			}
			return null;
		}
		// The bound is re-read on each pass, but the tables are fixed-size arrays, so it does not
		// change during the scan. Example: state 2 with EventMuteEvent (8) stops at row 6, {8,
		// 21}, after seven comparisons.
		for (int ctr=0; ctr < StateTbl[state].getNumOfEvents(); ctr++ )
		{
			// ctr stays within 0..length-1, so getEventEntry never returns null here and reading
			// ev[0] cannot fail.
			int[] ev = StateTbl[state].getEventEntry(ctr);
			// Only the first matching row counts; if a table held the same event twice, the later
			// row would never be reached.
			if (ev[0] == event)
			{
				return ev;
			}
		}
		//Statement not found for event
		return null;
	  } // End of getStateTableEntry

	 /** Counterpart to getStateName, retrieves the event name for transition
	  * tracking.
	  */
	public
	String
	eventToString(
		int event)
	{
		// Accepts 0 through EventMaxEvent inclusive, one more than getStateTableEntry allows, so a
		// trace can name the stop value; eventToString(20) gives "EventMaxEvent", while 21 or -1
		// falls through to the bracketed fallback.
		if ((event >= 0) &&
			(event <= EventMaxEvent))
		{
			if (eventNames[event] != null)
			{
				return eventNames[event];
			}
		}
		// execute calls this before any range check, so an out-of-range event still gets a trace
		// line and then fails in getStateTableEntry.
		return "[Event Not Recognized]";
	} // End of eventToString

	/** Returns the Name of the State based on the Integer Passed */
	public
	String
	stateToString(
		int state)
	{
		// Same scheme for states: 0..4 are accepted, stateToString(4) returns "StateMaxState", and
		// anything else gets the bracketed fallback.
		if ((state >= 0) &&
			(state <= StateMaxState))
		{
			if (stateNames[state] != null)
			{
				return stateNames[state];
			}
		}
		return "[State Not Recognized]";
	} // End of stateToString

	/** Returns the Name of the Function based on the Integer Passed */
	public
	String
	functionToString(
		int function)
	{
		// Range is 0..FuncMaxFunc (67); functionToString(21) returns "ActiveHeadsetMuteFunc"
		// because functionNames keeps function-number order.
		if ((function >= 0) &&
			(function <= FuncMaxFunc))
		{
			if (functionNames[function] != null)
			{
				return functionNames[function];
			}
		}
		// Unlike the other two fallbacks, this text has no square brackets.
		return "Function Not Recognized";
	} // End of functionToString


	/*
	* -----------------
	* Functions Handler
	* -----------------
	*/

	// State-event handler functions; each returns the next event to process.
	protected abstract int NoAudioSpeakerFunc();
	protected abstract int NoAudioHeadsetFunc();
	protected abstract int NoAudioHandsetOffHookFunc();
	/**
	 * NoAudioHandsetOnHookFunc has function id 29, not 3; declaration order here, id order and
	 * switch order in execute all differ, so match handlers to ids by name, never by position.
	 */
	protected abstract int NoAudioHandsetOnHookFunc();
	protected abstract int NoAudioSessionStartedFunc();
	protected abstract int NoAudioVolUpFunc();
	protected abstract int NoAudioVolDownFunc();
	protected abstract int ActiveSpeakerSpeakerFunc();
	protected abstract int ActiveSpeakerHeadsetFunc();
	protected abstract int ActiveSpeakerHandsetOffHookFunc();
	protected abstract int ActiveSpeakerHandsetOnHookFunc();
	protected abstract int ActiveSpeakerSessionEndedFunc();
	protected abstract int ActiveSpeakerVolUpFunc();
	protected abstract int ActiveSpeakerVolDownFunc();
	protected abstract int ActiveSpeakerMuteFunc();
	/**
	 * CMS mute handlers exist for the three active states only; StateNoAudio has no row for
	 * EventCmsMuteNotifyEvent, so in that state the event makes execute return false.
	 */
	protected abstract int ActiveSpeakerCmsMuteNotifyFunc();
	protected abstract int ActiveHeadsetSpeakerFunc();
	protected abstract int ActiveHeadsetHeadsetFunc();
	protected abstract int ActiveHeadsetHandsetOffHookFunc();
	protected abstract int ActiveHeadsetHandsetOnHookFunc();
	protected abstract int ActiveHeadsetSessionEndedFunc();
	protected abstract int ActiveHeadsetVolUpFunc();
	protected abstract int ActiveHeadsetVolDownFunc();
	protected abstract int ActiveHeadsetMuteFunc();
	protected abstract int ActiveHeadsetCmsMuteNotifyFunc();
	protected abstract int ActiveHandsetSpeakerFunc();
	protected abstract int ActiveHandsetHeadsetFunc();
	/**
	 * Function id 57; runs when an off-hook event arrives while the state is already
	 * StateActiveHandset.
	 */
	protected abstract int ActiveHandsetHandsetOffHookFunc();
	protected abstract int ActiveHandsetHandsetOnHookFunc();
	protected abstract int ActiveHandsetSessionEndedFunc();
	protected abstract int ActiveHandsetVolUpFunc();
	protected abstract int ActiveHandsetVolDownFunc();
	protected abstract int ActiveHandsetMuteFunc();
	protected abstract int ActiveHandsetCmsMuteNotifyFunc();
	protected abstract int NoAudioHeadsetConnectedFunc();
	protected abstract int NoAudioHeadsetDisconnectedFunc();
	protected abstract int ActiveSpeakerHeadsetConnectedFunc();
	protected abstract int ActiveSpeakerHeadsetDisconnectedFunc();
	protected abstract int ActiveHeadsetHeadsetConnectedFunc();
	protected abstract int ActiveHeadsetHeadsetDisconnectedFunc();
	protected abstract int ActiveHandsetHeadsetConnectedFunc();
	protected abstract int ActiveHandsetHeadsetDisconnectedFunc();
	protected abstract int NoAudioRTPTxSessionStartedFunc();
	protected abstract int NoAudioRTPTxSessionEndedFunc();
	protected abstract int NoAudioRTPRxSessionStartedFunc();
	protected abstract int NoAudioRTPRxSessionEndedFunc();
	protected abstract int NoAudioBTInbandRingStartFunc();
	protected abstract int NoAudioBTInbandRingEndFunc();
	/**
	 * The StateNoAudio handler for EventSessionEndedEvent; its name uses SessionEnd where the
	 * other three states use SessionEnded.
	 */
	protected abstract int NoAudioSessionEndFunc();
	/**
	 * Among the active states only StateActiveHeadset handles the end of in-band ring;
	 * StateNoAudio handles both the start and the end.
	 */
	protected abstract int ActiveHeadsetBTInbandRingEndFunc();
	/**
	 * Reached only from StateActiveHeadset, the one table with a row for EventBTHfpMuteConfirmed.
	 */
	protected abstract int ActiveHeadsetBTHfpMuteConfirmedFunc();

	/**
	 * The twelve RTP handlers below cover the three active states, each with Tx and Rx, started
	 * and ended; the four for StateNoAudio are declared above.
	 */
	protected abstract int ActiveSpeakerRTPTxSessionStartedFunc();
	protected abstract int ActiveSpeakerRTPTxSessionEndedFunc();
	protected abstract int ActiveSpeakerRTPRxSessionStartedFunc();
	protected abstract int ActiveSpeakerRTPRxSessionEndedFunc();
	protected abstract int ActiveHeadsetRTPTxSessionStartedFunc();
	protected abstract int ActiveHeadsetRTPTxSessionEndedFunc();
	protected abstract int ActiveHeadsetRTPRxSessionStartedFunc();
	protected abstract int ActiveHeadsetRTPRxSessionEndedFunc();
	protected abstract int ActiveHandsetRTPTxSessionStartedFunc();
	protected abstract int ActiveHandsetRTPTxSessionEndedFunc();
	protected abstract int ActiveHandsetRTPRxSessionStartedFunc();
	protected abstract int ActiveHandsetRTPRxSessionEndedFunc();
	/**
	 * Session-started handlers for the active states; in StateNoAudio the same event goes to
	 * NoAudioSessionStartedFunc instead.
	 */
	protected abstract int ActiveSpeakerSessionStartedFunc();
	protected abstract int ActiveHeadsetSessionStartedFunc();
	protected abstract int ActiveHandsetSessionStartedFunc();

	/**
	 * These two return nothing and have no function id, so no table row or switch case reaches
	 * them; execute never calls them.
	 */
	public abstract void invokeOnHookSwitchFeature();
	public abstract void invokeOffHookSwitchFeature();
	// to enable headset (input/output) switch to default headset
	protected abstract int ActiveHeadsetDefaultHeadsetSwitchedFunc();

	/*
	* ======================
	* PUBLIC OPERATIONS
	* ======================
	*/

	/*
	* ---------------------------------------
	* execute - This is the method
	* that should the be the mechanism by
	* which different call-state events
	* are received.
	* ---------------------------------------
	*/

	/**
	  *Executes and Updates State State Machine.
	  */
   public
   synchronized
   boolean
   execute(
   	int event
   )
   {
		// Runs a chain: look up (curState, event), call the handler the row names, and feed the
		// event it returns back into the loop. Example: with curState at StateActiveHeadset (2),
		// execute(EventMuteEvent) finds row {8, 21} and calls ActiveHeadsetMuteFunc; if that
		// returns EventMaxEvent (20) the loop ends and true comes back. With curState at
		// StateNoAudio there is no row for event 8, so no handler runs and false comes back.
		String smc = "execute";
		// success becomes false only when a lookup fails; a handler can report failure only by
		// returning an event that the current state has no row for.
		boolean success = true;
		// func needs no initial value: the else branch below always breaks, so the switch is
		// reached only after func has been set from the table row.
		int func;

		// The loop ends when a handler returns EventMaxEvent or a lookup fails, and nothing here
		// caps the number of passes, so each handler chain must end in one of those two ways for
		// execute to return.
		while (	(success == true) && (event != EventMaxEvent))
		{
			// The level is checked before the message is built, so the string concatenation is
			// skipped when INFO tracing is off.
			if(TraceDefaults.checkLevel(Level.INFO))
			{
			   TraceDefaults.traceInterface.info(
					this.getClass().getName(),
					smc,
					"[TR] received event in state: Event =" + eventToString(event)
						+ "; State =" + stateToString(curState));
			}
			// curState is read afresh on every pass, so when a handler has changed it, the
			// returned event is looked up in the new state's table.
			int tblEntry[] = getStateTableEntry(curState, event);
			if (tblEntry != null)
			{
				func = tblEntry[1];		//1 is the index of the function;0 is index of the event
				if(TraceDefaults.checkLevel(Level.NOTICE))
				{
					TraceDefaults.traceInterface.notice(
						this.getClass().getName(),
						smc,
						"[TR] executing the state-event handlerFunction=" + functionToString(func));
				}

			} else 	// if tblEntry = null
			{
			 	// The missed lookup itself is logged only at DEBUG; range and empty-table problems
			 	// have already been logged at WARN inside getStateTableEntry.
			 	if(TraceDefaults.checkLevel(Level.DEBUG))
			 	{
			 		String msg = "[MediaMgrSM]: Unhandled Event, State = "+stateToString(curState)
									+ " Event = "+eventToString(event);
			 		TraceDefaults.traceInterface.debug(
						 		this.getClass().getName(), "?", msg);
			 	}
			 	// If handlers already ran earlier in this call, their effects stay in place but
			 	// execute still returns false, so a caller cannot tell a miss on the first event
			 	// from a miss later in the chain.
			 	success = false;
			 	// break leaves the while loop directly, so func is never read on this path.
			 	break;
			}

			// Case labels are the function ids stored in column 1 of the table rows; a new handler
			// needs a constant, a row in some state table, a name in functionNames and a case
			// here.
			switch (func)
			{
				/**
				 * execute all appropriate function handlers.
				 */

				case MediaMgrSM.NoAudioSpeakerFunc:
					// Function id 0, reached from StateNoAudio on EventSpeakerEvent.
					event = NoAudioSpeakerFunc();
					break;
				case MediaMgrSM.NoAudioHeadsetFunc:
					event = NoAudioHeadsetFunc();
					break;
				case MediaMgrSM.NoAudioHandsetOffHookFunc:
					event = NoAudioHandsetOffHookFunc();
					break;
				case MediaMgrSM.NoAudioSessionStartedFunc:
					event = NoAudioSessionStartedFunc();
					break;
				case MediaMgrSM.NoAudioVolUpFunc:
					event = NoAudioVolUpFunc();
					break;
				case MediaMgrSM.NoAudioVolDownFunc:
					event = NoAudioVolDownFunc();
					break;
				// Cases from here through the CMS mute case serve StateActiveSpeaker, ids 6 to 13
				// and 63.
				case MediaMgrSM.ActiveSpeakerSpeakerFunc:
					event = ActiveSpeakerSpeakerFunc();
					break;
				case MediaMgrSM.ActiveSpeakerHeadsetFunc:
					event = ActiveSpeakerHeadsetFunc();
					break;
				case MediaMgrSM.ActiveSpeakerHandsetOffHookFunc:
					event = ActiveSpeakerHandsetOffHookFunc();
					break;
				case MediaMgrSM.ActiveSpeakerHandsetOnHookFunc:
					event = ActiveSpeakerHandsetOnHookFunc();
					break;
				case MediaMgrSM.ActiveSpeakerSessionEndedFunc:
					event = ActiveSpeakerSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveSpeakerVolUpFunc:
					event = ActiveSpeakerVolUpFunc();
					break;
				case MediaMgrSM.ActiveSpeakerVolDownFunc:
					event = ActiveSpeakerVolDownFunc();
					break;
				case MediaMgrSM.ActiveSpeakerMuteFunc:
					event = ActiveSpeakerMuteFunc();
					break;
				case MediaMgrSM.ActiveSpeakerCmsMuteNotifyFunc:
					event = ActiveSpeakerCmsMuteNotifyFunc();
					break;
				// StateActiveHeadset cases, ids 14 to 21 and 64.
				case MediaMgrSM.ActiveHeadsetSpeakerFunc:
					event = ActiveHeadsetSpeakerFunc();
					break;
				case MediaMgrSM.ActiveHeadsetHeadsetFunc:
					event = ActiveHeadsetHeadsetFunc();
					break;
				case MediaMgrSM.ActiveHeadsetHandsetOffHookFunc:
					event = ActiveHeadsetHandsetOffHookFunc();
					break;
				case MediaMgrSM.ActiveHeadsetHandsetOnHookFunc:
					event = ActiveHeadsetHandsetOnHookFunc();
					break;
				case MediaMgrSM.ActiveHeadsetSessionEndedFunc:
					event = ActiveHeadsetSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetVolUpFunc:
					event = ActiveHeadsetVolUpFunc();
					break;
				case MediaMgrSM.ActiveHeadsetVolDownFunc:
					event = ActiveHeadsetVolDownFunc();
					break;
				case MediaMgrSM.ActiveHeadsetMuteFunc:
					event = ActiveHeadsetMuteFunc();
					break;
				case MediaMgrSM.ActiveHeadsetCmsMuteNotifyFunc:
					event = ActiveHeadsetCmsMuteNotifyFunc();
					break;
				// StateActiveHandset cases, ids 22 to 28 and 65; its off-hook case, id 57, comes
				// further down.
				case MediaMgrSM.ActiveHandsetSpeakerFunc:
					event = ActiveHandsetSpeakerFunc();
					break;
				case MediaMgrSM.ActiveHandsetHeadsetFunc:
					event = ActiveHandsetHeadsetFunc();
					break;
				case MediaMgrSM.ActiveHandsetHandsetOnHookFunc:
					event = ActiveHandsetHandsetOnHookFunc();
					break;
				case MediaMgrSM.ActiveHandsetSessionEndedFunc:
					event = ActiveHandsetSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveHandsetVolUpFunc:
					event = ActiveHandsetVolUpFunc();
					break;
				case MediaMgrSM.ActiveHandsetVolDownFunc:
					event = ActiveHandsetVolDownFunc();
					break;
				case MediaMgrSM.ActiveHandsetMuteFunc:
					event = ActiveHandsetMuteFunc();
					break;
				case MediaMgrSM.ActiveHandsetCmsMuteNotifyFunc:
					event = ActiveHandsetCmsMuteNotifyFunc();
					break;
				// Id 29, a StateNoAudio handler placed after the handset cases.
				case MediaMgrSM.NoAudioHandsetOnHookFunc:
					event = NoAudioHandsetOnHookFunc();
					break;
				// Headset connect and disconnect cases for all four states, ids 30 to 37.
				case MediaMgrSM.NoAudioHeadsetConnectedFunc:
					event = NoAudioHeadsetConnectedFunc();
					break;
				case MediaMgrSM.NoAudioHeadsetDisconnectedFunc:
					event = NoAudioHeadsetDisconnectedFunc();
					break;
				case MediaMgrSM.ActiveSpeakerHeadsetConnectedFunc:
					event = ActiveSpeakerHeadsetConnectedFunc();
					break;
				case MediaMgrSM.ActiveSpeakerHeadsetDisconnectedFunc:
					event = ActiveSpeakerHeadsetDisconnectedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetHeadsetConnectedFunc:
					event = ActiveHeadsetHeadsetConnectedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetHeadsetDisconnectedFunc:
					event = ActiveHeadsetHeadsetDisconnectedFunc();
					break;
				case MediaMgrSM.ActiveHandsetHeadsetConnectedFunc:
					event = ActiveHandsetHeadsetConnectedFunc();
					break;
				case MediaMgrSM.ActiveHandsetHeadsetDisconnectedFunc:
					event = ActiveHandsetHeadsetDisconnectedFunc();
					break;
				// RTP cases for StateNoAudio, ids 38 to 41.
				case MediaMgrSM.NoAudioRTPTxSessionStartedFunc:
					event = NoAudioRTPTxSessionStartedFunc();
					break;
				case MediaMgrSM.NoAudioRTPTxSessionEndedFunc:
					event = NoAudioRTPTxSessionEndedFunc();
					break;
				case MediaMgrSM.NoAudioRTPRxSessionStartedFunc:
					event = NoAudioRTPRxSessionStartedFunc();
					break;
				case MediaMgrSM.NoAudioRTPRxSessionEndedFunc:
					event = NoAudioRTPRxSessionEndedFunc();
					break;
				// Ids 58, 59 and 61 are StateNoAudio handlers; 60 and 66 belong to
				// StateActiveHeadset.
				case MediaMgrSM.NoAudioBTInbandRingStartFunc:
					event = NoAudioBTInbandRingStartFunc();
					break;
				case MediaMgrSM.NoAudioBTInbandRingEndFunc:
					event = NoAudioBTInbandRingEndFunc();
					break;
				case MediaMgrSM.NoAudioSessionEndFunc:
					event = NoAudioSessionEndFunc();
					break;
				case MediaMgrSM.ActiveHeadsetBTInbandRingEndFunc:
					event = ActiveHeadsetBTInbandRingEndFunc();
					break;
				case MediaMgrSM.ActiveHeadsetBTHfpMuteConfirmedFunc:
					event = ActiveHeadsetBTHfpMuteConfirmedFunc();
					break;

				// RTP cases for the three active states, ids 42 to 53.
				case MediaMgrSM.ActiveSpeakerRTPTxSessionStartedFunc:
					event = ActiveSpeakerRTPTxSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveSpeakerRTPTxSessionEndedFunc:
					event = ActiveSpeakerRTPTxSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveSpeakerRTPRxSessionStartedFunc:
					event = ActiveSpeakerRTPRxSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveSpeakerRTPRxSessionEndedFunc:
					event = ActiveSpeakerRTPRxSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetRTPTxSessionStartedFunc:
					event = ActiveHeadsetRTPTxSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetRTPTxSessionEndedFunc:
					event = ActiveHeadsetRTPTxSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetRTPRxSessionStartedFunc:
					event = ActiveHeadsetRTPRxSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetRTPRxSessionEndedFunc:
					event = ActiveHeadsetRTPRxSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveHandsetRTPTxSessionStartedFunc:
					event = ActiveHandsetRTPTxSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHandsetRTPTxSessionEndedFunc:
					event = ActiveHandsetRTPTxSessionEndedFunc();
					break;
				case MediaMgrSM.ActiveHandsetRTPRxSessionStartedFunc:
					event = ActiveHandsetRTPRxSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHandsetRTPRxSessionEndedFunc:
					event = ActiveHandsetRTPRxSessionEndedFunc();
					break;
				// Session-started cases for the active states, ids 54 to 56.
				case MediaMgrSM.ActiveSpeakerSessionStartedFunc:
					event = ActiveSpeakerSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHeadsetSessionStartedFunc:
					event = ActiveHeadsetSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHandsetSessionStartedFunc:
					event = ActiveHandsetSessionStartedFunc();
					break;
				case MediaMgrSM.ActiveHandsetHandsetOffHookFunc:
					event = ActiveHandsetHandsetOffHookFunc();
					break;
				// to enable headset (input/output) switch to default headset
				case MediaMgrSM.ActiveHeadsetDefaultHeadsetSwitchedFunc:
					// Id 62, reached only from StateActiveHeadset on
					// EventDefaultHeadsetSwitchedEvent.
					event = ActiveHeadsetDefaultHeadsetSwitchedFunc();
					break;
				default:

					// A function id with no case ends the chain without calling a handler: the
					// event becomes the stop value and success stays true, so execute reports
					// success.
					event = EventMaxEvent; // reset event
					break;
			}
		}

		// true means the chain ended through a handler returning EventMaxEvent or through the
		// default case; false means some event in the chain had no row in the state current at
		// that point.
		return success;
		}

	// Each case consists of a list that routes a particular event to a function name
	private
	class
	StateNoAudio
		extends StateTable
	{
			/**
			 * Rows are {event, function id} pairs: getStateTableEntry matches on column 0 and
			 * execute dispatches on column 1. Row order changes only the scan length, as long as
			 * each event appears once. This table has 16 rows and none for mute, the
			 * default-headset switch, CMS mute or HFP mute confirmation, so those events make
			 * execute return false in StateNoAudio.
			 */
			private int eventTbl[][] =
			{
				{	MediaMgrSM.EventSpeakerEvent,
					MediaMgrSM.NoAudioSpeakerFunc,
				},
				{	MediaMgrSM.EventHeadsetEvent,
					MediaMgrSM.NoAudioHeadsetFunc,
				},
				{	MediaMgrSM.EventHandsetOffHookEvent,
					MediaMgrSM.NoAudioHandsetOffHookFunc,
				},
				{	MediaMgrSM.EventHandsetOnHookEvent,
					MediaMgrSM.NoAudioHandsetOnHookFunc,
				},
				{	MediaMgrSM.EventVolUpEvent,
					MediaMgrSM.NoAudioVolUpFunc,
				},
				{	MediaMgrSM.EventVolDownEvent,
					MediaMgrSM.NoAudioVolDownFunc,
				},
				{	MediaMgrSM.EventSessionStartedEvent,
					MediaMgrSM.NoAudioSessionStartedFunc,
				},
				{	MediaMgrSM.EventHeadsetConnected,
					MediaMgrSM.NoAudioHeadsetConnectedFunc,
				},
				{	MediaMgrSM.EventHeadsetDisconnected,
					MediaMgrSM.NoAudioHeadsetDisconnectedFunc,
				},
				{	MediaMgrSM.EventRTPTxSessionStarted,
					MediaMgrSM.NoAudioRTPTxSessionStartedFunc,
				},
				{	MediaMgrSM.EventRTPTxSessionEnded  ,
					MediaMgrSM.NoAudioRTPTxSessionEndedFunc,
				},
				{	MediaMgrSM.EventRTPRxSessionStarted,
					MediaMgrSM.NoAudioRTPRxSessionStartedFunc,
				},
				{	MediaMgrSM.EventRTPRxSessionEnded  ,
					MediaMgrSM.NoAudioRTPRxSessionEndedFunc,
				},
				{	MediaMgrSM.EventBTInbandRingStartEvent,
					MediaMgrSM.NoAudioBTInbandRingStartFunc,
				},
				{	MediaMgrSM.EventBTInbandRingEndEvent,
					MediaMgrSM.NoAudioBTInbandRingEndFunc,
				},
				{	MediaMgrSM.EventSessionEndedEvent,
					MediaMgrSM.NoAudioSessionEndFunc,
				},

			}; //End eventTbl

			public
			int
			getNumOfEvents()
			{
				// 16 here; getStateTableEntry uses it as the scan bound.
				return eventTbl.length;
			}

			// Returns an event Table entry for a particular event.
			public
			int[]
			getEventEntry(
				int tableIndex)
			{
				// An out-of-range index gives null rather than an exception; a row that is
				// returned is the live array inside eventTbl, so writing to it changes the table.
				if (tableIndex >=0 && tableIndex < eventTbl.length)
					return eventTbl[tableIndex];
				return null;
			}
	} // End of StateNoAudio

	/**
	 * Table for state 1, StateActiveSpeaker.
	 */
	private
	class
	StateActiveSpeaker
		extends StateTable
	{
			/**
			 * 16 rows; in-band ring start and end, the default-headset switch and HFP mute
			 * confirmation have no row, so in this state those events make execute return false.
			 */
			private int eventTbl[][] =
			{
				{MediaMgrSM.EventSpeakerEvent,
					MediaMgrSM.ActiveSpeakerSpeakerFunc,},
				{MediaMgrSM.EventHeadsetEvent,
					MediaMgrSM.ActiveSpeakerHeadsetFunc,},
				{MediaMgrSM.EventHandsetOffHookEvent,
					MediaMgrSM.ActiveSpeakerHandsetOffHookFunc,},
				{MediaMgrSM.EventHandsetOnHookEvent,
					MediaMgrSM.ActiveSpeakerHandsetOnHookFunc,},
				{MediaMgrSM.EventVolUpEvent,
					MediaMgrSM.ActiveSpeakerVolUpFunc,},
				{MediaMgrSM.EventVolDownEvent,
					MediaMgrSM.ActiveSpeakerVolDownFunc,},
				{MediaMgrSM.EventMuteEvent,
					MediaMgrSM.ActiveSpeakerMuteFunc,},
				{MediaMgrSM.EventSessionStartedEvent,
					MediaMgrSM.ActiveSpeakerSessionStartedFunc,},
				{MediaMgrSM.EventSessionEndedEvent,
					MediaMgrSM.ActiveSpeakerSessionEndedFunc,},
				{MediaMgrSM.EventHeadsetConnected,
					MediaMgrSM.ActiveSpeakerHeadsetConnectedFunc,},
				{MediaMgrSM.EventHeadsetDisconnected,
					MediaMgrSM.ActiveSpeakerHeadsetDisconnectedFunc,},
				{MediaMgrSM.EventRTPTxSessionStarted,
					MediaMgrSM.ActiveSpeakerRTPTxSessionStartedFunc,},
				{MediaMgrSM.EventRTPTxSessionEnded,
					MediaMgrSM.ActiveSpeakerRTPTxSessionEndedFunc,},
				{MediaMgrSM.EventRTPRxSessionStarted,
					MediaMgrSM.ActiveSpeakerRTPRxSessionStartedFunc,},
				{MediaMgrSM.EventRTPRxSessionEnded,
					MediaMgrSM.ActiveSpeakerRTPRxSessionEndedFunc},
				{MediaMgrSM.EventCmsMuteNotifyEvent,
					MediaMgrSM.ActiveSpeakerCmsMuteNotifyFunc},

			}; // End EventList

			public
			int
			getNumOfEvents()
			{
				// Scan bound for this state: 16.
				return	eventTbl.length;
			}

			// Returns an event Table entry for a particular event.
			public
			int[]
			getEventEntry( int tableIndex )
			{
				// getStateTableEntry only passes indexes within 0..15 here, so the null branch is
				// not taken on that path.
				if (tableIndex >=0 && tableIndex < eventTbl.length)
					return eventTbl[tableIndex];
				return null;
			}
	} // End of StateActiveSpeaker

	/**
	 * Table for state 2, StateActiveHeadset, the largest of the four.
	 */
	private
	class
	StateActiveHeadset
		extends StateTable
	{
			/**
			 * 19 rows covering every event except EventBTInbandRingStartEvent, including the only
			 * rows anywhere for the default-headset switch and the HFP mute confirmation.
			 */
			private int eventTbl[][] =
			{
				{MediaMgrSM.EventSpeakerEvent         		   ,
					MediaMgrSM.ActiveHeadsetSpeakerFunc				 ,},
				{MediaMgrSM.EventHeadsetEvent				   ,
					MediaMgrSM.ActiveHeadsetHeadsetFunc				 ,},
				{MediaMgrSM.EventHandsetOffHookEvent		   ,
					MediaMgrSM.ActiveHeadsetHandsetOffHookFunc		 ,},
				{MediaMgrSM.EventHandsetOnHookEvent			   ,
					MediaMgrSM.ActiveHeadsetHandsetOnHookFunc		 ,},
				{MediaMgrSM.EventVolUpEvent					   ,
					MediaMgrSM.ActiveHeadsetVolUpFunc				 ,},
				{MediaMgrSM.EventVolDownEvent				   ,
					MediaMgrSM.ActiveHeadsetVolDownFunc				 ,},
				{MediaMgrSM.EventMuteEvent					   ,
					MediaMgrSM.ActiveHeadsetMuteFunc				 ,},
				{MediaMgrSM.EventSessionStartedEvent		   ,
					MediaMgrSM.ActiveHeadsetSessionStartedFunc		 ,},
				{MediaMgrSM.EventSessionEndedEvent			   ,
					MediaMgrSM.ActiveHeadsetSessionEndedFunc		 ,},
				{MediaMgrSM.EventHeadsetConnected			   ,
					MediaMgrSM.ActiveHeadsetHeadsetConnectedFunc	 ,},
				{MediaMgrSM.EventHeadsetDisconnected		   ,
					MediaMgrSM.ActiveHeadsetHeadsetDisconnectedFunc	 ,},
				{MediaMgrSM.EventRTPTxSessionStarted		   ,
					MediaMgrSM.ActiveHeadsetRTPTxSessionStartedFunc	 ,},
				{MediaMgrSM.EventRTPTxSessionEnded  		   ,
					MediaMgrSM.ActiveHeadsetRTPTxSessionEndedFunc	 ,},
				{MediaMgrSM.EventRTPRxSessionStarted		   ,
					MediaMgrSM.ActiveHeadsetRTPRxSessionStartedFunc	 ,},
				{MediaMgrSM.EventRTPRxSessionEnded  		   ,
					MediaMgrSM.ActiveHeadsetRTPRxSessionEndedFunc	 ,},
				{MediaMgrSM.EventBTInbandRingEndEvent,
					MediaMgrSM.ActiveHeadsetBTInbandRingEndFunc,},
				{MediaMgrSM.EventDefaultHeadsetSwitchedEvent,
					MediaMgrSM.ActiveHeadsetDefaultHeadsetSwitchedFunc},
				{MediaMgrSM.EventCmsMuteNotifyEvent,
					MediaMgrSM.ActiveHeadsetCmsMuteNotifyFunc},
				{MediaMgrSM.EventBTHfpMuteConfirmed,
					MediaMgrSM.ActiveHeadsetBTHfpMuteConfirmedFunc},

			}; // End EventList

			public
			int
			getNumOfEvents()
			{
				// Scan bound 19; a mute event matches at row 6, so the mute example in execute
				// makes seven comparisons.
				return	eventTbl.length;
			}

			// Returns an event Table entry for a particular event.
			public
			int[]
			getEventEntry(
				int tableIndex)
			{
				// Same bounds check as the other tables, here for indexes 0..18.
				if (tableIndex >=0 && tableIndex < eventTbl.length)
					return eventTbl[tableIndex];
				return null;
			}
	} // End of StateActiveHeadset

	/**
	 * Table for state 3, StateActiveHandset.
	 */
	private
	class
	StateActiveHandset
		extends StateTable
	{
			/**
			 * 16 rows with the same event set as StateActiveSpeaker; an off-hook event here maps
			 * to id 57, ActiveHandsetHandsetOffHookFunc, which lies outside the 22 to 28 block
			 * used for this state's other handlers.
			 */
			private int eventTbl[][] =
			{
				{MediaMgrSM.EventSpeakerEvent         		   ,
					MediaMgrSM.ActiveHandsetSpeakerFunc				 ,},
				{MediaMgrSM.EventHeadsetEvent				   ,
					MediaMgrSM.ActiveHandsetHeadsetFunc				 ,},
				{MediaMgrSM.EventHandsetOffHookEvent		   ,
					MediaMgrSM.ActiveHandsetHandsetOffHookFunc		 ,},
				{MediaMgrSM.EventHandsetOnHookEvent					 ,
					MediaMgrSM.ActiveHandsetHandsetOnHookFunc		 ,},
				{MediaMgrSM.EventVolUpEvent					   ,
					MediaMgrSM.ActiveHandsetVolUpFunc				 ,},
				{MediaMgrSM.EventVolDownEvent				   ,
					MediaMgrSM.ActiveHandsetVolDownFunc				 ,},
				{MediaMgrSM.EventMuteEvent					   ,
					MediaMgrSM.ActiveHandsetMuteFunc				 ,},
				{MediaMgrSM.EventSessionStartedEvent		   ,
					MediaMgrSM.ActiveHandsetSessionStartedFunc		 ,},
				{MediaMgrSM.EventSessionEndedEvent			 	 ,
					MediaMgrSM.ActiveHandsetSessionEndedFunc		 ,},
				{MediaMgrSM.EventHeadsetConnected			   ,
					MediaMgrSM.ActiveHandsetHeadsetConnectedFunc	 ,},
				{MediaMgrSM.EventHeadsetDisconnected		   ,
					MediaMgrSM.ActiveHandsetHeadsetDisconnectedFunc	 ,},
				{MediaMgrSM.EventRTPTxSessionStarted		   ,
					MediaMgrSM.ActiveHandsetRTPTxSessionStartedFunc	 ,},
				{MediaMgrSM.EventRTPTxSessionEnded  		   ,
					MediaMgrSM.ActiveHandsetRTPTxSessionEndedFunc	 ,},
				{MediaMgrSM.EventRTPRxSessionStarted		   ,
					MediaMgrSM.ActiveHandsetRTPRxSessionStartedFunc	 ,},
				{MediaMgrSM.EventRTPRxSessionEnded  		   ,
					MediaMgrSM.ActiveHandsetRTPRxSessionEndedFunc	 ,},
				{MediaMgrSM.EventCmsMuteNotifyEvent,
					MediaMgrSM.ActiveHandsetCmsMuteNotifyFunc},

			}; // End EventList

			public
			int
			getNumOfEvents()
			{
				// Scan bound 16.
				return	eventTbl.length;
			}

			// Returns an event Table entry for a particular event.
			public
			int[]
			getEventEntry(
				int tableIndex)
			{
				// Mirrors the other state tables; anything outside 0..15 yields null.
				if (tableIndex >=0 && tableIndex < eventTbl.length)
					return	eventTbl[tableIndex];
				return null;
			}
	} // End of StateActiveHandset

	/** StateTable class defines what has to be implemented for the
	  * StateSpecific Event Tables.  Each State must have an Event Table that
	  * enters a different transition state for each Event received.
	  * and a method to return back the event entry in this event table.
	  */
	private
	abstract
	class
	StateTable
	{
		/*
		* **********
		* OPERATIONS
		* **********
		*/
		/** Get the number of events in this state */
		public
		abstract
		int getNumOfEvents();

		/** Returns a StateTable entry :
		  * State Event Transition Number.
		  */
		public
		abstract
		int[] getEventEntry( int tableIndex );
	}
} // End of MediaMgrSM
