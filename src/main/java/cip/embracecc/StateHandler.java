/*
 * Turns numeric call-control states into shared StateProcessor singletons and runs each call's
 * state change through them. map_state picks the processor, process tells the ICallControl
 * listener the new CallControlState and selects a soft-key set through FeatureKeyHandler, and
 * processCallCapabilities rebuilds that set's mask from the call's list of disabled features. The
 * processors keep no fields, so all per-call state (dialing and proceeded flags, attributes,
 * previous state) lives in the ObservedCall passed in. The three static collaborators are shared
 * by every processor, so addListener must run before any processor is used, or the first listener
 * or feature-handler call throws NullPointerException.
 */
package cip.embracecc;

import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sipcc.CcMgmtIF;
import cip.sys.SystemManager;

/**
 * Static holder only: the private constructor keeps it from being instantiated, and every handler
 * is reached through the public constants or map_state.
 */
public class StateHandler {

	/**
	 * Each constant is one shared instance used for every call, so a handler must never keep call
	 * data in fields; DialingHandler also compares a call's previous state with OFFHOOK by equals,
	 * which ties that check to this exact instance.
	 */
	public static final StateProcessor OFFHOOK = new OffHookHandler();
	public static final StateProcessor DIALING = new DialingHandler();
	public static final StateProcessor ONHOOK = new OnHookHandler();
	public static final StateProcessor RINGIN = new RingInHandler();
	public static final StateProcessor RINGOUT = new RingOutHandler();
	public static final StateProcessor PROCEEDING = new ProceedHandler();
	public static final StateProcessor CONNECTED = new ConnectedHandler();
	public static final StateProcessor HOLD = new HoldHandler();
	public static final StateProcessor BUSY = new BusyHandler();
	public static final StateProcessor CONFD = new ConferencedHandler();
	public static final StateProcessor ERROR = new ErrorHandler();
	/**
	 * IGNORE logs each call at INFO, while IGNORECALL further down returns without logging; both
	 * report 0 and touch neither the listener nor the key sets.
	 */
	public static final StateProcessor IGNORE = new NopHandler();
	public static final StateProcessor REMINUSE = new RemInUseHandler();
	public static final StateProcessor WHISPER = new WhisperHandler();
	public static final StateProcessor HOLDREVERTED = new HoldRevertedHandler();
	public static final StateProcessor IGNORECALL = new IgnoreHandler();
	public static final StateProcessor FAKEHOLD = new FakeHoldHandler();

	/**
	 * Null until addListener runs; every process method except the NOP and ignore handlers
	 * dereferences it without a check.
	 */
	private static ICallControl ccListener;
	private static CcMgmtIF mgmtHandler;
	private static FeatureKeyHandler featureHandler;

	/**
	 * Read once when the class loads; the Proceed and RingOut handlers query it on each capability
	 * update, so a property change is seen at the next update.
	 */
	private static PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	private final static String moduleName="StateHandler";

	private StateHandler() {
	}

	/**
	 * Overwrites all three collaborators at once. A second call replaces them for every handler,
	 * including handlers in the middle of processing on another thread, because the fields are
	 * plain statics with no synchronization.
	 */
	public static void addListener(ICallControl theCcListener,FeatureKeyHandler theFKH, CcMgmtIF theMgmtHandler){
		StateHandler.ccListener = theCcListener;
		StateHandler.featureHandler= theFKH;
		StateHandler.mgmtHandler = theMgmtHandler;
	}

	/**
	 * Map the numeric call-control state to its {@link StateProcessor}.
	 *
	 * @param SipCcState the call-control state
	 * @return the state processor
	 */
	public static StateProcessor map_state(final int SipCcState) {

		// Several codes share a processor: 1 and 18 go to ONHOOK, 2 and 22 to RINGOUT, 6 and 7 to
		// HOLD, 8 and 10 to ERROR, 13 and 23 to REMINUSE. Any code not listed, such as 16, 24, a
		// negative value or anything above 26, falls to IGNORE, so this method never returns null.
		// For example, map_state(7) returns HOLD and map_state(17) returns IGNORE.
		switch (SipCcState) {
			case 0:
				return OFFHOOK;
			case 1:
				return ONHOOK;
			case 2:
				return RINGOUT;
			case 3:
				return RINGIN;
			case 4:
				return PROCEEDING;
			case 5:
				return CONNECTED;
			case 6:
			// Case 6 has no return of its own and falls through, so 6 and 7 both yield HOLD.
			case 7:
				return HOLD;
			case 8:
				return ERROR;
			case 9:
				return BUSY;
			case 10:
				return ERROR;
            case 11:
                return CONFD;
            case 12:
                return DIALING;
            case 13:
            	return REMINUSE;
            case 14:
            	return HOLDREVERTED;
            case 15:
            	return WHISPER;
            case 18:
            	return ONHOOK;
            case 21:
            	return IGNORE;
            case 22:
            	return RINGOUT;
            case 23:
            	return REMINUSE;
            case 25:
            	return IGNORECALL;
            case 26:
                return FAKEHOLD;
			// Unknown codes are quietly absorbed rather than rejected, so a new state code needs
			// its own case to be handled.
			default:
				return IGNORE;
		}

	}

	private static class NopHandler implements StateProcessor {

		@Override
		public int process(final Object o) {

			// The level check runs before the message is built, so disabled tracing costs only the
			// check and no string concatenation; every handler below follows the same pattern.
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "NopHandler(): process called");
			}
			return 0;
		}

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto) {

			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "NopHandler():  processCallCapabilities called");
			}

		}
	}

	/**
	 * Its process is the same as HoldHandler.process, but its capability callback does nothing, so
	 * the HOLD set keeps the -1 mask applied in process and later disabled-feature lists are never
	 * applied.
	 */
	private static class FakeHoldHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){

		}

		@Override
		public int process(final Object o) {
			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle=cto.getHandle();
			CallControlState state=null;
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler: enter");
			}
			// The adapter's audio-link flag decides which side holds: true reports LOCALHOLD,
			// false reports REMOTEHOLD.
			if(EmbraceCcAdapter.getInstance().getHFUAudioLinkState()){
				state = CallControlState.LOCALHOLD;
			} else {
				state = CallControlState.REMOTEHOLD;
			}
			// The listener hears the hold state before the key set changes, so any UI driven by
			// the state is already updated when the HOLD keys appear.
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "HOLDREVERSION-HoldHandler: changing callstate() to state="+state);
			}
			featureHandler.selectFeatureKeySet(newHandle, "HOLD", -1); //activate the hold feature
			return 0;
		}
	}

	private static class IgnoreHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){

		}

		@Override
		public int process(final Object o) {
			return 0;
		}
	}

	/**
	 * process does nothing, so this handler only acts when capabilities are delivered; its
	 * capability logic follows HoldHandler except for the no-disabled-features case.
	 */
	private static class HoldRevertedHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){
			CallHandle newHandle=cto.getHandle();
			int mask=-1;
			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			// Fixed at 28 slots; a longer disabled-feature list overruns the array and throws
			// ArrayIndexOutOfBoundsException.
			int[] newCapSet = new int[28];

			// On a barging call the set is not built from the disabled list: it starts with code
			// 10 and appends code 2 unless 2 is itself disabled, and the mask is built with mode 1
			// instead of 2.
			if(cto.getCallAttr() == ObservedCall.CALL_ATTR_BARGING){


				boolean include=true;
				newCapSet[counter++] = 10;
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					// Only the presence of code 2 matters here; the other disabled codes are not
					// copied. For example, disabled {5, 2} gives {10} with counter 1, and disabled
					// {5} gives {10, 2} with counter 2.
					for(int k = 0; k < disFeatLen; k++){
						switch(disabledFeatNum[k]){
							case 2:
								include=false;
								break;
							default: break;
						}
					}
				}
				if(include==true){
					newCapSet[counter++] = 2;
				}
				mask = featureHandler.buildFeatureKeysetState(1,"HOLD", newCapSet,counter);
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldrevertedHandler--processCallCapabilities(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: HOLD_SET:"+
							",mask:"+mask +")\n"	);
				}
				featureHandler.selectFeatureKeySet(newHandle, "HOLD", mask);
			}

			else if(disFeatLen != 0){
				final int[] disabledFeatNum = cto.getDisabledFeatures();
				for(int i=0; i<disFeatLen; i++){
					newCapSet[counter++] = disabledFeatNum[i];
				}
				mask = featureHandler.buildFeatureKeysetState(2,"HOLD", newCapSet,counter);
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldrevertedHandler--processCallCapabilities2(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: HOLD_SET:"+
							",mask:"+mask +")\n"	);
				}
				featureHandler.selectFeatureKeySet(newHandle, "HOLD", mask);
			}

		}

		@Override
		public int process(final Object o) {

			return 0;
		}
	}

	private static class RemInUseHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){

			CallHandle newHandle=cto.getHandle();
			int mask=-1;
			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;

			// Up to 28 entries; in the locked branch two slots are taken up front, so at most 26
			// other disabled codes fit before an ArrayIndexOutOfBoundsException.
			int[] newCapSet = new int[28];

			// A locked call always puts codes 21 and 32 first, whatever the disabled list holds.
			if(cto.getCallAttr() == ObservedCall.CALL_ATTR_RIUHELD_LOCKED){
				newCapSet[counter++] = 21;
				newCapSet[counter++] = 32;
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i = 0; i < disFeatLen; i++){
						// Codes 21 and 32 are skipped while copying because they were already
						// added, so each appears only once. For example, disabled {21, 7, 32}
						// gives {21, 32, 7} with counter 3.
						switch(disabledFeatNum[i]){
							case 21:
							case 32:
								break;
							default:
								newCapSet[counter++] = disabledFeatNum[i];
						}
					}
				}

				mask = featureHandler.buildFeatureKeysetState(2,"RIU",newCapSet, counter);
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "RemInUseHandler--processCallCapabilities(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RIU_SET:"+
							",mask:"+mask +")\n"	);
				}
				featureHandler.selectFeatureKeySet(newHandle, "RIU", mask);
			}
			else {
				// With no disabled features the mask stays -1 and the RIU set is still selected,
				// so the call always ends up on the RIU set here.
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i=0; i<disFeatLen; i++){
						newCapSet[counter++] = disabledFeatNum[i];
					}
					mask = featureHandler.buildFeatureKeysetState(2,"RIU", newCapSet,counter);
				}
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "RemInUseHandler--processCallCapabilities2(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RIU_SET:"+
							",mask:"+mask +")\n"	);
				}
				featureHandler.selectFeatureKeySet(newHandle, "RIU", mask);
			}
		}

		@Override
		public int process(final Object o) {
			final ObservedCall cto = (ObservedCall)o;
			// Clears both progress flags so that a call moving here from dialing or proceeding no
			// longer counts as either.
			cto.setDialing(false);
			cto.setProceeded(false);
			final CallHandle newHandle=cto.getHandle();
			CallControlState state=null;
			int mask=-1;
			final int softkeysets[]={0,
					                        0,
					                        0
					                        };
			final int attr=cto.getCallAttr();
			state=CallControlState.REMOTEINUSE;
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "RemInUseHandler: setting callstate() with state="+state+"attr="+attr);
			}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			// The CONNECTED set gets mask -3 when the adapter reports the call's other call in an
			// active state, and -1 otherwise. process selects CONNECTED, while
			// processCallCapabilities selects RIU, so the set shown depends on which of the two
			// ran last.
			if(EmbraceCcAdapter.getInstance().isTheOtherCallInActivedState(newHandle)) {
				featureHandler.selectFeatureKeySet(newHandle, "CONNECTED", -3);
			}
			else {
				featureHandler.selectFeatureKeySet(newHandle, "CONNECTED", -1);
			}

			return 0;
		}
	}

	private static class ErrorHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){
			CallHandle newHandle=cto.getHandle();
			int mask=-1;

			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			int[] newCapSet = new int[28];
			// An ICOM call always gets the one-code set {9} with mode 1, and the reported disabled
			// features are ignored.
			if(cto.getCallAttr() == ObservedCall.CALL_ATTR_ICOM){
				newCapSet[0] = 9;

				mask = featureHandler.buildFeatureKeysetState(1,"RINGOUT",newCapSet,1);

				featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);

			}
			else{
				// Code 20 is always first; copies of 20 in the disabled list are skipped so it is
				// not repeated. For example, disabled {20, 4} gives {20, 4} with counter 2.
				newCapSet[counter++] = 20;
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i=0; i<disFeatLen; i++){
						if(disabledFeatNum[i] != 20){
							newCapSet[counter++] = disabledFeatNum[i];
						}
					}
				}
				mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "ErrorHandler--processCallCapabilities(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
							",mask:"+mask +")\n"	);
				}

				featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);
			}
		}

		@Override
		public int process(final Object o) {
			final int softkeysets[]={0,
					                        0,
					                        0,
					                        0
											};

			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle=cto.getHandle();
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "ErrorReorderHandler:called..");
			}

			int attr=cto.getCallAttr();
			// Sends a single space as the status text, which replaces any earlier status line for
			// this call, and it does so before any key set is chosen.
			ccListener.callStatus(cto.getHandle(), " ");
			int mask=0;

			// Compares with the literal attribute 4, while the capability path compares with
			// CALL_ATTR_ICOM. Only the first array slot is used, and the count of 1 keeps the
			// trailing zeros out of the mask.
			if(attr == 4){

				softkeysets[0]=9;
				// process builds its mask against CALLPRESERVATION, while processCallCapabilities
				// builds against RINGOUT, so a later capability update switches the call to the
				// RINGOUT set.
				mask = featureHandler.buildFeatureKeysetState(1,"CALLPRESERVATION",softkeysets,1);
				featureHandler.selectFeatureKeySet(newHandle, "CALLPRESERVATION", mask);

			}
			else{
				softkeysets[0]=20;
				mask = featureHandler.buildFeatureKeysetState(2,"CALLPRESERVATION",softkeysets,1);
				featureHandler.selectFeatureKeySet(newHandle, "CALLPRESERVATION", mask);
			}

			return 0;
		}
	}

	private static class ConferencedHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){

			CallHandle newHandle=cto.getHandle();
			int mask=-1;

			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			int[] newCapSet = new int[28];
			// With no disabled features the mask stays -1, the same value process uses, so the
			// CONFD set is selected either way.
			if(disFeatLen != 0){
				final int[] disabledFeatNum = cto.getDisabledFeatures();
				for(int i=0; i<disFeatLen; i++){
					newCapSet[counter++] = disabledFeatNum[i];
				}
				mask = featureHandler.buildFeatureKeysetState(2,"CONFD", newCapSet,counter);
			}

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "ConferencedHandler--processCallCapabilities(" +
						",theCallhandleValue:"+newHandle.getValue()+"," +
						"disFeatLen:"+disFeatLen+",softkeyset: CONFD_SET:"+
						",mask:"+mask +")\n"	);
			}


			featureHandler.selectFeatureKeySet(newHandle, "CONFD", mask);
		}

		@Override
		public int process(final Object o) {
			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle=cto.getHandle();

			CallControlState state=null;
			// A conferenced call is reported to the listener as plain CONNECTED; only the CONFD
			// key set and the status phrase tell it apart from other connected calls.
			state=CallControlState.CONNECTED;
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "Conferenced: setting callstate() with state="+state);
			}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			featureHandler.selectFeatureKeySet(newHandle,"CONFD", -1);
			// The status is set after the key set is chosen, using a localized phrase looked up by
			// id.
			ccListener.callStatus(newHandle, PhraseTags.getPhraseText(1057));

			return 0;
		}

	}

	private static class BusyHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){
			CallHandle newHandle=cto.getHandle();
			int mask=-1;

			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;

			int[] newCapSet = new int[28];

			// An ICOM call gets the one-code {9} set with mode 1 and ignores the disabled list.
			// Other calls keep mask -1 when nothing is disabled, which matches what process passes
			// for non-attribute-4 calls.
			if(cto.getCallAttr() == ObservedCall.CALL_ATTR_ICOM){

				newCapSet[0] = 9;
				mask = featureHandler.buildFeatureKeysetState(1,"RINGOUT",newCapSet,1);

				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "BusyHandler--processCallCapabilities(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
							",mask:"+mask +")\n"	);
				}

				featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);
			}
			else{
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i=0; i<disFeatLen; i++){
						newCapSet[counter++] = disabledFeatNum[i];
					}
					mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);
				}
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "BusyHandler--processCallCapabilities2(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
							",mask:"+mask +")\n"	);
				}
				featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);
			}
		}

		@Override
		public int process(final Object o) {
			final ObservedCall cto = (ObservedCall)o;
			int softkeysets[] ={0
								 ,0
								 ,0
								 ,0
								 ,0
								 ,0
								 ,0
								 };

			final CallHandle newHandle=cto.getHandle();
			int attr=cto.getCallAttr();
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "BusyHandler: called..");
			}
			// Same split as ErrorHandler: attribute 4 gets a mode-1 mask of the single code 9, and
			// everything else gets -1. Unlike the error path, no call state or status text is sent
			// for busy.
			if(attr == 4){
				softkeysets[0]=9;
				int mask=featureHandler.buildFeatureKeysetState(1,"RINGOUT",softkeysets,1);
				featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);

			}

			else{
				featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", -1);

			}
			return 0;
		}
	}

	/**
	 * Hold state handler.
	 */
	private static class HoldHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(int theCallHandleValue, final ObservedCall cto){

			CallHandle newHandle=cto.getHandle();
			int mask=-1;
			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			int[] newCapSet = new int[28];

			// Barging calls start from code 10 and add code 2 unless it is disabled, built with
			// mode 1; the other disabled codes are not carried over.
			if(cto.getCallAttr() == ObservedCall.CALL_ATTR_BARGING){


				boolean include=true;
				newCapSet[counter++] = 10;
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i = 0; i < disFeatLen; i++){
						// Only code 2 affects the result: disabled {3, 2} gives {10}, and disabled
						// {3} gives {10, 2}.
						switch(disabledFeatNum[i]){
							case 2:
								include=false;
								break;
							default: break;
						}
					}
				}
				if(include==true){
					newCapSet[counter++] = 2;
				}
				mask = featureHandler.buildFeatureKeysetState(1,"HOLD", newCapSet,counter);
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler--processCallCapabilities(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: HOLD_SET:"+
							",mask:"+mask +")\n"	);
				}
				featureHandler.selectFeatureKeySet(newHandle, "HOLD", mask);
			}

			else {
				// Unlike HoldRevertedHandler, the mask is built even when the disabled list is
				// empty, with a count of 0, so the value returned by buildFeatureKeysetState for
				// an empty set replaces -1.
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i=0; i<disFeatLen; i++){
						newCapSet[counter++] = disabledFeatNum[i];
					}
				}
				mask = featureHandler.buildFeatureKeysetState(2,"HOLD", newCapSet,counter);

				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler--processCallCapabilities2(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: HOLD_SET:"+
							",mask:"+mask +")\n"	);
				}

				featureHandler.selectFeatureKeySet(newHandle,"HOLD", mask);
			}
		}

		@Override
		public int process(final Object o) {

			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle=cto.getHandle();
			int attr=cto.getCallAttr();

			CallControlState state=null;
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler: enter");
			}
			// The else branch has no braces, so only the REMOTEHOLD assignment belongs to it; the
			// callState call below runs for both branches.
			if(EmbraceCcAdapter.getInstance().getHFUAudioLinkState()){
				state = CallControlState.LOCALHOLD;
			} else
				state = CallControlState.REMOTEHOLD;

			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "HOLDREVERSION-HoldHandler: changing callstate() to state="+state+" callattr="+attr);
			}

			// process always uses -1; the per-call mask only arrives through a later
			// processCallCapabilities call.
			featureHandler.selectFeatureKeySet(newHandle, "HOLD", -1);
			return 0;

		}
	}

	/**
	 * The Class ConnectedHandler.
	 */
	private static class ConnectedHandler implements StateProcessor {

		/**
		 * Does nothing, so a connected call keeps the CONNECTED set chosen in process with mask -1
		 * and does not react to capability updates.
		 */
		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto) {


		}

		@Override
		public int process(final Object o) {

			final ObservedCall cto = (ObservedCall)o;

			// Both flags are cleared here, so a later DialingHandler.process will set dialing
			// again only if the call's previous state is OFFHOOK.
			cto.setDialing(false);
			cto.setProceeded(false);
			final CallHandle newHandle=cto.getHandle();
			CallControlState state=null;
			state=CallControlState.CONNECTED;
			final int attr=cto.getCallAttr();
			int mask=-1;

			final int softkeysets[]={0,
					                       0
					                       };
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "ConnectedHandler: changing callstate() to state="+state
						+" callattr="+attr
						+" mlppPrecLvl="+cto.getMlppPrecLevel().toString());
		}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			featureHandler.selectFeatureKeySet(newHandle, "CONNECTED", -1);

			return 0;
		}
	}

	private static class WhisperHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto){

			CallHandle newHandle=cto.getHandle();
			int mask=-1;

			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			int[] newCapSet = new int[28];

			if(disFeatLen != 0){
				final int[] disabledFeatNum = cto.getDisabledFeatures();
				for(int i=0; i<disFeatLen; i++){
					newCapSet[counter++] = disabledFeatNum[i];
				}
				// The mask is built against the CONNECTEDNOFEAT set that it is applied to below.
				mask = featureHandler.buildFeatureKeysetState(2,"CONNECTEDNOFEAT", newCapSet,counter);
			}

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "WhisperHandler--processCallCapabilities(" +
						",theCallhandleValue:"+newHandle.getValue()+"," +
						"disFeatLen:"+disFeatLen+",softkeyset: CONNECTEDNOFEAT_SET:"+
						",mask:"+mask +")\n"	);
			}

			featureHandler.selectFeatureKeySet(newHandle, "CONNECTEDNOFEAT", mask);
		}

		@Override
		public int process(final Object o) {

			final ObservedCall cto = (ObservedCall)o;

			// Only the dialing flag is reset; unlike ConnectedHandler, the proceeded flag keeps
			// whatever value it had.
			cto.setDialing(false);
			final CallHandle newHandle=cto.getHandle();
			CallControlState state=null;

			state=CallControlState.WHISPER;

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "WhisperHandler: changing callstate() to state="+state);
			}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());
			featureHandler.selectFeatureKeySet(newHandle, "CONNECTEDNOFEAT", -1);

			return 0;
		}
	}

	/**
	 * process marks the call as proceeded and shows RINGOUT with -1; the capability update then
	 * picks the set from the call attribute, the transfer property and the conference setting.
	 */
	private static class ProceedHandler implements StateProcessor {
		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto){
			CallHandle newHandle=cto.getHandle();
			int mask=-1;

			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			int[] newCapSet = new int[28];
			int attr = cto.getCallAttr();
			// Attribute 1 is split by the semi-attended-transfer property: true gives
			// CONNECTEDXFER, false gives RINGOUT. Either way a mask is only built when features
			// are disabled and stays -1 otherwise.
			if(attr==1){


				// The property is cast to BooleanProperty on each call; a property of any other
				// type there throws ClassCastException.
				if(((BooleanProperty)propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()){
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];

						}
						mask = featureHandler.buildFeatureKeysetState(2,"CONNECTEDXFER", newCapSet,counter);
					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler--processCallCapabilities(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: CONNECTED_XFER_SET:"+
								",mask:"+mask +")\n"	);
					}

					featureHandler.selectFeatureKeySet(newHandle, "CONNECTEDXFER", mask);

				} else {
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];

						}
						mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);
					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler--processCallCapabilities(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
								",mask:"+mask +")\n"	);
					}

					featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);
				}
			}

			else if(attr == 2){

				// For attribute 2, local-conference mode keeps the RINGOUT set and any other
				// conference mode switches to CONNECTEDCONF.
				if(featureHandler.cnfFlavorIsLocalConf()) {
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];

						}
						mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);
					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler--processCallCapabilities2(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
								",mask:"+mask +")\n"	);
					}

					featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);
				}
				else {
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];

						}
						mask = featureHandler.buildFeatureKeysetState(2,"CONNECTEDCONF", newCapSet,counter);
					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler--processCallCapabilities(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: CONNECTED_CONF_SET:"+
								",mask:"+mask +")\n"	);
					}

					featureHandler.selectFeatureKeySet(newHandle, "CONNECTEDCONF", mask);
				}
				}
			else{
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i=0; i<disFeatLen; i++){
						newCapSet[counter++] = disabledFeatNum[i];

					}
					mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);
				}
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler--processCallCapabilities3(" +
							",theCallhandleValue:"+newHandle.getValue()+"," +
							"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
							",mask:"+mask +")\n"	);
				}
				// Once FAC/CMC has started, the FACCMC set wins with -1 and the mask computed
				// above is not used; this check is only made for attributes other than 1 and 2.
				if(cto.isFacCmcStarted())
					featureHandler. selectFeatureKeySet(newHandle, "FACCMC", -1);
				else
					featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", mask);
			}
		}

		@Override
		public int process(final Object o) {

			final ObservedCall cto = (ObservedCall)o;

			cto.setDialing(false);
			final CallHandle newHandle=cto.getHandle();
			// Set after dialing is cleared; RingOut, Connected and RemInUse clear it again, so it
			// is true only while the call sits in the proceeding state.
			cto.setProceeded(true);
			CallControlState state=CallControlState.PROCEEDING;

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler: changing callstate() to state="+state);
			}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			featureHandler.selectFeatureKeySet(newHandle,"RINGOUT", -1);

			return 0;
		}
	}

	/**
	 * Both methods only report RINGIN and show the RINGIN set with -1; capability updates are
	 * ignored for ringing-in calls.
	 */
	private static class RingInHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto){

		}

		@Override
		public int process(final Object o) {

			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle=cto.getHandle();
			EmbraceCcAdapter.getInstance();
			CallControlState state=null;
			state=CallControlState.RINGIN;
			final int softkeysets[]= new int[]{
					                      0
					                      };


			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingInHandler: changing callstate() to state="+state
						+" mlppPrecLvl="+cto.getMlppPrecLevel().toString());
		}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			featureHandler.selectFeatureKeySet(newHandle, "RINGIN", -1);

			return 0;
		}
	}

	/**
	 * Its capability logic has the same three-way split as ProceedHandler, except that the
	 * fallback branch never switches to FACCMC.
	 */
	private static class RingOutHandler implements StateProcessor {

		@Override
		public  void processCallCapabilities(final int theCallHandleValue,final ObservedCall cto){
			final CallHandle newHandle=cto.getHandle();
			final int attr=cto.getCallAttr();
			int mask=-1;

			int disFeatLen=cto.getDisFeatLen();
			int counter = 0;
			int[] newCapSet = new int[28];

			// Attribute 1 follows the transfer property: true gives CONNECTEDXFER, false gives
			// RINGOUT, with -1 as the mask when nothing is disabled.
			if(attr==1){

				if(((BooleanProperty)propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()){
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];

						}
						mask = featureHandler.buildFeatureKeysetState(2,"CONNECTEDXFER", newCapSet,counter);
					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler--processCallCapabilities(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: CONNECTED_XFER_SET:"+
								",~mask:"+mask +")\n"	);
					}

					featureHandler.selectFeatureKeySet(newHandle,"CONNECTEDXFER",mask);

				} else {

					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];

						}
						mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);

					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler--processCallCapabilities(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
								",mask:"+mask +")\n"	);
					}

						featureHandler.selectFeatureKeySet(newHandle,"RINGOUT",mask);

				}
			}

			else if(attr == 2){

				// Attribute 2 keeps RINGOUT in local-conference mode and otherwise moves to
				// CONNECTEDCONF.
				if(featureHandler.cnfFlavorIsLocalConf()) {
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];
						}
						mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);

					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler--processCallCapabilities2(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
								",mask:"+mask +")\n"	);
					}

						featureHandler.selectFeatureKeySet(newHandle,"RINGOUT",mask);
				}
				else {
					if(disFeatLen != 0){
						final int[] disabledFeatNum = cto.getDisabledFeatures();
						for(int i=0; i<disFeatLen; i++){
							newCapSet[counter++] = disabledFeatNum[i];
						}
						mask = featureHandler.buildFeatureKeysetState(2,"CONNECTEDCONF", newCapSet,counter);

					}
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler--processCallCapabilities(" +
								",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: CONNECTED_CONF_SET:"+
								",mask:"+mask +")\n"	);
					}

					featureHandler.selectFeatureKeySet(newHandle,"CONNECTEDCONF",mask);
				}
				}
			else{
				if(disFeatLen != 0){
					final int[] disabledFeatNum = cto.getDisabledFeatures();
					for(int i=0; i<disFeatLen; i++){
						newCapSet[counter++] = disabledFeatNum[i];

					}
					mask = featureHandler.buildFeatureKeysetState(2,"RINGOUT", newCapSet,counter);

				}
				if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler--processCallCapabilities3(" +
							",theCallhandleValue:"+newHandle.getValue()+","  +"disFeatLen:"+disFeatLen+",softkeyset: RINGOUT_SET:"+
							",mask:"+mask +")\n"	);
				}

					featureHandler.selectFeatureKeySet(newHandle,"RINGOUT",mask);
			}

		}

		@Override
		public int process(final Object o) {
			final ObservedCall cto = (ObservedCall)o;
			// Both progress flags are cleared, so a call that was proceeding and then rings out no
			// longer counts as proceeded.
			cto.setDialing(false);
			cto.setProceeded(false);
			final CallHandle newHandle=cto.getHandle();
			CallControlState state=CallControlState.RINGOUT;

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "RinOutHandler: changing callstate() to state="+state
						+" mlppPrecLvl="+cto.getMlppPrecLevel().toString());
		}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());

			featureHandler.selectFeatureKeySet(newHandle, "RINGOUT", -1);
			return 0;
		}
	}

	private static class OnHookHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto){

		}

		@Override
		public int process(final Object o) {
			final LineHandle newLineHandle= new LineHandle(0);
			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle=cto.getHandle();
			final int mask=-1;

			CallControlState state=null;
			state=CallControlState.INACTIVE;
			final int[] softkeysets= new int[] {0,
					                              0,
					                              0,
					                              0,
					                              0
					                              };


			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "OnHookHandler:  changing callstate() to state =  "+state);
			}

			// The INACTIVE state goes out first; the on-hook reason is then recorded through the
			// CallAgent singleton with code 6, and the HOME set is selected last.
			ccListener.callState(cto.getHandle(), state, cto.getPrivacySetting(), cto.getMlppPrecLevel());
		CallAgent.getInstance().setOnhookReason(newHandle, 6);
        // HOME is always selected with -1, and the capability callback is empty, so disabled
        // features are never applied once a call is on hook.
        featureHandler.selectFeatureKeySet(newHandle, "HOME", -1);


		if(TraceDefaults.checkLevel(Level.INFO)){
			TraceDefaults.tr.info(StateHandler.moduleName, " ", "OhookHandler: " +
					"--(theCallhandle:"+newHandle  +",theCallhandleValue:"+newHandle.getValue()+
					",mask:"+mask  +")\n"	);
			}

		return 0;
		}
	}

	private static class DialingHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto){
			// Unlike the other capability methods, the disabled array is passed straight through
			// with its reported length, so no fixed 28-slot buffer limits the list here.
			int mask=-1;
			final int disFeatLen=cto.getDisFeatLen();
			final CallHandle newHandle=cto.getHandle();
			if(disFeatLen != 0){
				final int[] disabledFeatNum = cto.getDisabledFeatures();
				mask = featureHandler.buildFeatureKeysetState(2,"DIALING", disabledFeatNum,disFeatLen);
			}
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "DialingHandler--processCallCapabilities(" +
						",theCallhandleValue:"+newHandle.getValue()+"," +
						"disFeatLen:"+disFeatLen+",softkeyset: DIALING_SET:"+
						",mask:"+mask +")\n"	);
			}


			// When FAC/CMC has started, the FACCMC set takes over with -1 and the mask built above
			// is only logged.
			if(cto.isFacCmcStarted()) {
				featureHandler.selectFeatureKeySet(newHandle,"FACCMC", -1);
			}
			else{
			    featureHandler.selectFeatureKeySet(newHandle,"DIALING", mask);
			}
		}

		@Override
		public int process(final Object o) {
			final ObservedCall cto = (ObservedCall)o;

			final CallHandle newHandle=cto.getHandle();
			final int disFeatLen=cto.getDisFeatLen();

			// The dialing flag is set only on the first dialing update that comes straight from
			// OFFHOOK; later updates leave it alone, and a call reaching dialing from any other
			// state is not marked.
			if(!cto.isDialing() && cto.getPrevState().equals(StateHandler.OFFHOOK)){
				cto.setDialing(true);
			}
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "DialingHandler: " +
						"--(,theCallhandleValue:"+newHandle.getValue()+",disFeatLen:"
						+disFeatLen  +" ,mlppPrecLvl="+cto.getMlppPrecLevel().toString()+")\n"	);
			}
			// The DIALING set is chosen with -1 and the dialing status phrase is shown; the
			// disabled-feature mask comes later through processCallCapabilities.
			featureHandler.selectFeatureKeySet(newHandle, "DIALING", -1);
			ccListener.callStatus(newHandle, PhraseTags.getPhraseText(132));

			return 0;
		}
	}

	private static class OffHookHandler implements StateProcessor {

		@Override
		public void processCallCapabilities(final int theCallHandleValue, final ObservedCall cto){

		}

		@Override
		public int process(final Object o) {
			final int softkeysets[] ={0,
					                        0,
					                        0,
					                        0,
					                        0,
					                        0,
					                        0,
					                        0,
					                        0,
					                        0,
											0,
											0,
											0,
											0,
											0,
											0
					                        };

			int mask=0;
			String ofhkSkSet = "OFFHOOK";
			String ofhkYieldSkSet = "OFFHOOKCONSULT";
			final ObservedCall cto = (ObservedCall)o;
			final CallHandle newHandle = cto.getHandle();

			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "lineId="+cto.getLineId()+" callId="+cto.getCallId()+" ofhkSkSet="+ofhkSkSet);
		}


			if(TraceDefaults.checkLevel(Level.INFO)){
					TraceDefaults.tr.info(StateHandler.moduleName, " ", "OffHookHandler--(theCallhandle:"+newHandle
						    +",theCallhandleValue:"+newHandle.getValue()
						    +",externalAppId:"+ newHandle.getExternalAppId()
						    +",useExternalAppUI:"+newHandle.getUseExternalAppUI()+")\n"	);

		    }
			// The OFFHOOK state is always reported, even for inbound calls that leave before the
			// status and key-set steps.
			CallControlState state=CallControlState.OFFHOOK;
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.tr.info(StateHandler.moduleName, " ", "OffHookHandler w yield:change callstate() to state="+state
					+" mlppPrecLvl="+cto.getMlppPrecLevel().toString());
			}
			ccListener.callState(newHandle, state, cto.getPrivacySetting(), cto.getMlppPrecLevel());
			// Inbound calls stop here after writing a line to standard output, so they keep
			// whatever status text and key set they already had.
			if(cto.getCallType().equals(CallType.INBOUND)){
				System.out.println("offHook return");
				return 0;
			}
			StateHandler.ccListener.callStatus(newHandle, PhraseTags.getPhraseText(132));
			// Only outbound calls reach this point: they get the dialing-status phrase and the
			// OFFHOOK set with mask -1.
			featureHandler.selectFeatureKeySet(newHandle, ofhkSkSet, -1);
			return 0;
		}
	}
}
