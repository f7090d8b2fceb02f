/*
 * Places outgoing calls for a DialReservationIF client and reports the results back to it.
 * initialize reserves the hook switch and line resources, subscribes resource, feature and CTI
 * dispatchers through the dialer, and looks up the CTI service; the other methods rely on those
 * fields, so it must run first. When a granted resource raises a line-key or hook-switch feature,
 * featureInvoked chooses a dial string and places an en bloc call through CTI. The result of that
 * call arrives in callStatus, which calls back callComplete, callBusy or callError. pause and
 * resume withdraw and renew the reservation requests, and dispose releases everything.
 */
package cip.dir;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallInfo;
import cip.callagent.CallType;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callagent.LineFeature;
import cip.callui.CallUi;
import cip.callui.LineKeyManager;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.comp.ComponentFeature;
import cip.comp.SLTaskModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.metrics.NativeMetrics;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaResource;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * The standard implementation of a Dial Reservation Proxy.
 */
public class DialReservationProxy 
implements 
	IResourceListener,
	IFeatureListener,
	ICtiListener
{
	/**
	 * Used both as the subscription point for all three event dispatchers and as the receiver of
	 * call outcome callbacks.
	 */
	private final DialReservationIF dialer;
	/**
	 * Created in initialize, so it is null until then; it is disposed in dispose or when revoked
	 * outside a pause.
	 */
	private ResourceReservation hookSwitchReservation;
	private ResourceReservation lineReservation;
	/**
	 * Registered with CTI before every dial so that callStatus receives the result; it is
	 * unregistered in dispose.
	 */
	private ICtiListener.Proxy ctiEventProxy;
	private ICti ctiService;
	private SLTaskModel.ApplicationProxy appProxy;

	private MediaResource hookSwitchResource; 
	private InterfaceProxy reservationEventProxy;
	private InterfaceProxy featureEventProxy;
	/**
	 * Dialed when no edited string is set; callStatus also redials it on a busy result for a call
	 * that is not connected.
	 */
	private String dialString = ""; // original string
	private String phoneNumber = ""; // normal phone number
	private String secondaryPhoneNumber = "";
	/**
	 * Takes precedence over dialString in featureInvoked and is cleared after each use, so the
	 * next dial falls back to the original string.
	 */
	private String editedDialString = ""; // the string after user edit
	/**
	 * Used only to compare against editedDialString for the edit-pattern metric; it is cleared
	 * together with the edited string.
	 */
	private String originalDialString = "";
	/**
	 * Checked in reservationRevoked: while it is true, a revoked reservation is kept so resume can
	 * request it again.
	 */
	private boolean pausing = false;
	/**
	 * Passed along with dialString once, then cleared; dials that use the edited string or the
	 * phone numbers ignore it.
	 */
	private CallControlFeature offhookFeature = null;

	public DialReservationProxy(DialReservationIF dialer, SLTaskModel.ApplicationProxy proxy)
	{
		this.dialer = dialer;
		appProxy = proxy;
	}

	public boolean isPaused ()
	{
		return this.pausing;
	}

	/**
	 * Both subscriptions are made before either reservation is requested, because
	 * reservationGranted casts featureEventProxy and needs it set when a grant arrives.
	 */
	public void initialize()
	{
		this.hookSwitchReservation = 
			SystemManager.getResource("offhookswitch")
			.createReservation(this, 15);
		this.reservationEventProxy = 
			this.dialer.subscribe(
					IResourceListener.FAMILY, 
					new IResourceListener.Dispatcher(this));

		this.lineReservation = 
			((LineResource) SystemManager.getResource("resource.line"))
			.createReservation(this, 15);
		this.featureEventProxy = 
			this.dialer.subscribe(
					IFeatureListener.FAMILY, 
					new IFeatureListener.Dispatcher(this));

		this.hookSwitchReservation.setRequested(true);
		this.lineReservation.setRequested(true);
		this.ctiEventProxy =
			(ICtiListener.Proxy) this.dialer.subscribe(
					ICtiListener.FAMILY, 
					new ICtiListener.Dispatcher(this));
		// Obtained last; every dial method and dispose call through it, so none of them can be
		// used before initialize.
		this.ctiService = (ICti) SystemManager.getService(
				ICti.class).
				getInterface(ICti.class);
	}

	/**
	 * Only requests that were granted are withdrawn before disposal. CTI is unregistered before
	 * the dialer subscriptions are dropped.
	 */
	public void dispose ()
	{
		this.editedDialString = "";
		this.originalDialString = "";
		this.pausing = false;
		if (this.hookSwitchReservation.isGranted())
			this.hookSwitchReservation.setRequested(false);
		this.hookSwitchReservation.dispose();
		if (this.lineReservation.isGranted())
			this.lineReservation.setRequested(false);
		this.lineReservation.dispose();

		// Disconnect for CTI line/call feature callbacks
		this.ctiService.unregister(this.ctiEventProxy);

		this.dialer.unsubscribe(this.featureEventProxy);
		this.dialer.unsubscribe(this.reservationEventProxy);
		this.dialer.unsubscribe(this.ctiEventProxy);
	}

	/**
	 * Withdraws the requests without disposing the reservations, so resume can request the same
	 * objects again.
	 */
	private void releaseReservations()
	{
		this.hookSwitchReservation.setRequested(false);
		this.lineReservation.setRequested(false);
	}

	/**
	 * Pause dialing
	 */
	public void pause()
	{
		// Release system wide resources
		pausing = true;
		// pausing is set before the release so that any revocation this triggers sees it and
		// leaves the reservations undisposed.
		releaseReservations();
	}

	/**
	 * Resume dialing
	 */
	public void resume()
	{
		pausing = false;
		// Request System-wide resources when returning to foreground
		this.hookSwitchReservation.setRequested(true);
		this.lineReservation.setRequested(true);
	}

	/**
	 * Resources added to or removed from a reservation need no action here.
	 */
	public void resourceAdded(
			ResourceReservation reservation, 
			Resource resource) 
	{ }
	public void resourceRemoved(
			ResourceReservation reservation, 
			Resource resource) 
	{ }
	/**
	 * Routes the feature proxy to whichever resource was granted, matched by name, so that its
	 * hook-switch or line-key events reach featureInvoked.
	 */
	public void reservationGranted(
			ResourceReservation reservation, 
			Resource resource) 
	{
		if (resource.getName().equals("offhookswitch"))
		{
			((MediaResource) resource).subscribe(
					(IFeatureListener) this.featureEventProxy);
		}
		else if (resource.getName().equals("resource.line"))
		{
			((LineResource) resource).subscribe(
					(IFeatureListener) this.featureEventProxy);
		}
	}
	/**
	 * Each revoked resource is unsubscribed and yielded. Outside a pause the reservation is also
	 * disposed and will not be requested again by resume.
	 */
	public void reservationRevoked(
			ResourceReservation reservation, 
			Resource resource, boolean immediate) 
	{
		if (resource.getName().equals("offhookswitch"))
		{
			((MediaResource) resource).unsubscribe();
			this.hookSwitchReservation.yield();
			if (!pausing) {
				this.hookSwitchReservation.dispose();
			}
		}
		else if (resource.getName().equals("resource.line"))
		{
			((LineResource) resource).unsubscribe();
			this.lineReservation.yield();
			if (!pausing) {
				this.lineReservation.dispose();
			}
		}
	}

	/**
	 * Line keys dial on the pressed line's instance; the hook switch dials on the line the call UI
	 * model selects.
	 */
	public void featureInvoked(Feature feature, int index)
	{
		if (feature.getClass() == LineFeature.class)
		{
			debug("DialReservationProxy about to dial with string ");
			LineFeature lineFeature = (LineFeature) feature;

			// Type 2 lines with a provisioned speed-dial number are only logged here and nothing
			// is dialed.
			if ((lineFeature.getLineType() == 2) &&
					(SipLineProperty.getInstance(lineFeature.getInstance()).speedDialNumber.length() > 0))
			{
				debug("Error!!! intercom speed dial! should not come here");
			}
			else if (editedDialString.length() == 0 && dialString.length() == 0)
			{
				LineKeyManager.getInstance().crossLineFeature(lineFeature,index);
				dialer.emptyStrDialed();
			}
			else if (editedDialString.length() != 0)
			{
				// Use edited phone number
				dialEnblocOnLine(((LineFeature) feature).getInstance(),
					editedDialString);
				editedDialString = "";
				originalDialString = "";
			}
			else {
				// Use original phone number
				dialEnblocOnLine(((LineFeature) feature).getInstance(),
						dialString, offhookFeature);
				offhookFeature = null;
			}
		}
		else if (feature.getClass() == HookSwitchFeature.class)
		{
			// The edit-pattern metric is sent only when both strings are non-empty and differ,
			// which also satisfies appendPlace's need for non-empty arguments.
			int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
			// Log how user edited the number
			if (editedDialString.length() != 0 && originalDialString.length() != 0
				&& !originalDialString.equals(editedDialString))
			{
				int edpatNum = appendPlace(originalDialString, editedDialString);
				NativeMetrics.sendContactMetric("CONTACT_EDPATTERN," + edpatNum);
			}
			if (editedDialString.length() != 0)
			{
				// Use edited phone number
				dialEnblocOnLine(lineIndex, editedDialString);
				editedDialString = "";
				originalDialString = "";
			}
			else if (dialString.length() != 0)
			{
				// Use original phone number
				dialEnblocOnLine(lineIndex, dialString, offhookFeature);
				offhookFeature = null;
			}
			else {
				// Last resort when neither dial string is set. Neither phone number is cleared
				// afterwards, so a later hook-switch event can dial it again.
				if (phoneNumber.length() != 0)
					dialEnblocOnLine(lineIndex, phoneNumber);
				else
					dialEnblocOnLine(lineIndex, secondaryPhoneNumber);
			}

		}
	}

	// Classifies how the edited number differs from the original one (0, 1 or 2) for metrics
	private int appendPlace(String oldnum, String newnum)
	{
	    String firstPart;

		// A leading plus is dropped from both numbers so that only the digits are compared; both
		// must be non-empty or charAt throws.
		if (oldnum.charAt(0) == '+') oldnum = oldnum.substring(1);
		if (newnum.charAt(0) == '+') newnum = newnum.substring(1);
		if (oldnum.equals(newnum)) return 1;
	    // The edited number is a leading part of the original, so digits were removed from the
	    // end; for example, 4085551234 edited to 408555 gives 2.
	    if (oldnum.indexOf(newnum) == 0) {
			return 2;
	    }
	    // The edited number ends the original, so digits were cut from the front; for example,
	    // 14085551234 edited to 4085551234 gives index 1, and 1+10 equals 11, which gives 0.
	    if (oldnum.indexOf(newnum) + newnum.length() == oldnum.length()) {
			return 0;
	    }

	    firstPart = newnum;
	    // Drops leading characters of the edited number until the remainder ends the original.
	    // This always stops, at the latest at the empty string, which every string ends with.
	    while (!oldnum.endsWith(firstPart)) {
			firstPart = firstPart.substring(1);
	    }

	    // A shared tail of six or more characters counts as a change at the front; for example,
	    // 4085551234 edited to 914085551234 keeps 4085551234, ten characters, and gives 0.
	    if (firstPart.length() >= 6) return 0;

	    firstPart = newnum;

	    // Trims trailing characters until the remainder starts the original; a shared head of six
	    // or more characters counts as a change at the end.
	    while (!oldnum.startsWith(firstPart)) {
			firstPart = firstPart.substring(0, firstPart.length()-1);
	    }

	    if (firstPart.length() >= 6) return 2;

	    // No long enough common start or end, so the number counts as changed in the middle.
	    return 1;
	}

	/**
	 * Reports false when the media manager service is missing or its query throws, so callers
	 * treat that case as headset off.
	 */
	public boolean isHeadsetOn() 
	{
		IMediaManager mediaManager;

		mediaManager = (IMediaManager) SystemManager.getService(IMediaManager.class).
		getInterface(IMediaManager.class);
		if( null == mediaManager) return false;
		try {
			return mediaManager.isHeadsetOn();
		}
		catch(Exception e) 
		{
			TraceDefaults.traceInterface.printStackTrace(e);
			return false;
		}
	}

	public boolean isSpeakerOn() 
	{
		IMediaManager mediaManager;

		mediaManager = (IMediaManager) SystemManager.getService(IMediaManager.class).
		getInterface(IMediaManager.class);
		if( null == mediaManager) return false;
		try {
			return mediaManager.isSpeakerOn();
		}
		catch(Exception e) 
		{
			TraceDefaults.traceInterface.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Maps CTI result codes to the dialer callbacks. Codes that are not handled here produce no
	 * callback.
	 */
	public void callStatus(
			CtiResultCodes resultCode, 
			CallInfo info, 
			CallControlState state, 
			String dn)
	{
		if (resultCode.equals(CtiResultCodes.OK))
		{
			this.dialer.callComplete();
		}
		else if (resultCode.equals(CtiResultCodes.BUSY))
		{
			// if the call is connected only report that the call is busy
			if (state == CallControlState.CONNECTED )
			{
	             new ComponentFeature("", false, 0, null);
	             this.dialer.callBusy();
			}
			// otherwise make another call attempt
			else
			{
			    // The retry redials the original dialString on the same DN with end dispatch, even
			    // when the first attempt used the edited string.
			    ICti.CtiDispatchFeature dispatch_feature = ICti.CtiDispatchFeature.CALL_DISPATCH_END;
			    this.ctiService.callEnbloc(dn, dialString, dispatch_feature);
			}
		}
		else if (resultCode.equals(CtiResultCodes.ERROR))
		{
			debug("callStatus: ERROR case: getNumActiveCallsOnAllLines: "+CallAgent.getInstance().getNumActiveCallsOnAllLines());
			// After a failed dial with no active calls on any line, the headset key is pressed if
			// the headset is on, otherwise the speaker key if the speaker is on, before the dialer
			// is told of the error.
			if( isHeadsetOn() && CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0 ) { // headset mode
				UriRegistry.executeUri("Key:Headset");
			}
			else if( isSpeakerOn() && CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0 ) { // speaker mode
				UriRegistry.executeUri("Key:Speaker");
			}
			this.dialer.callError();
		}
		else if (resultCode.equals(CtiResultCodes.ERROR_WHISPER))
		{
			this.dialer.callError();
		}
	}

	/**
	 * Like every dial method below, it registers the CTI proxy first so that the outcome reaches
	 * callStatus.
	 */
	public void dialUri(String pUri, String externalAppId,int useExternalAppUI, int audibleFeedback)
	{
		info("dialUri--(externalAppId:"+externalAppId+",useExternalAppUI:"+useExternalAppUI+",audibleFeedback:"+audibleFeedback+")\n");
		this.ctiService.register( this.ctiEventProxy );
		int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
		this.ctiService.externalAppCall(pUri, lineIndex, externalAppId,useExternalAppUI, audibleFeedback );
	}

	public void quickDialUri(int pLineIndex, String pUri, String externalAppId,int useExternalAppUI, int audibleFeedback)
	{   
		info("quickDialUri--(externalAppId:"+externalAppId+",useExternalAppUI:"+useExternalAppUI+",audibleFeedback:"+audibleFeedback+")\n");
		this.ctiService.register( this.ctiEventProxy );
		this.ctiService.externalAppQuickCall(pUri, pLineIndex, externalAppId,useExternalAppUI, audibleFeedback );
	}

	public void sendDigitsUri(String pDestName, String externalAppId,int audibleFeedback)
	{   
		info("sendDigitsUri--1 (externalAppId:"+externalAppId+",audibleFeedback:"+audibleFeedback+")\n");
		this.ctiService.register( this.ctiEventProxy );
		this.ctiService.externalAppSendDigits(pDestName, externalAppId, audibleFeedback, "",null  );
	}
	
	public void sendDigitsUri(String pDestName, String externalAppId,int audibleFeedback,String edigits,PendingElement pendingElement)
	{   
		info("sendDigitsUri--2 (externalAppId:"+externalAppId+",audibleFeedback:"+audibleFeedback+")\n");
		this.ctiService.register( this.ctiEventProxy );
		this.ctiService.externalAppSendDigits(pDestName, externalAppId, audibleFeedback, edigits,pendingElement  );
	}
	
	public void dial(String destTag)
	{
		this.ctiService.register( this.ctiEventProxy );
		// Hold dispatch is passed with the destination, unlike the line-indexed overloads, which
		// pass none.
		ICti.CtiDispatchFeature dispatch_feature = ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD;
		this.ctiService.callEnbloc(destTag, dispatch_feature);
	}

	public void dial(String destTag, String featureTag)
	{
		this.ctiService.register( this.ctiEventProxy );
		ICti.CtiDispatchFeature dispatch_feature = ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD;
		this.ctiService.callEnbloc(featureTag, destTag, dispatch_feature);
	}

	public void dial(int lineIndex, String destTag)
	{
		this.ctiService.register( this.ctiEventProxy );
		this.ctiService.callEnbloc(lineIndex, destTag);
	}

	public void dialEnbloc (String destTag)
	{	
		int lineIndex;

		this.ctiService.register( this.ctiEventProxy );

		// The line comes from the call UI model at call time, not from a stored index.
		lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();

		ctiService.callEnblocOnLine(lineIndex,destTag);
	}

	public void dialEnbloc(String destTag, String featureTag)
	{
		this.ctiService.register( this.ctiEventProxy );
		ICti.CtiDispatchFeature dispatch_feature = ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD;
		this.ctiService.callEnbloc(featureTag, destTag, dispatch_feature);
	}

	public void dialEnbloc(int lineIndex, String destTag)
	{
		this.ctiService.register( this.ctiEventProxy );
		this.ctiService.callEnbloc(lineIndex, destTag);
	}

	public void dialEnblocOnLine(int line, String destTag)
	{
		this.ctiService.register( this.ctiEventProxy );

		ctiService.callEnblocOnLine(line, destTag);
	}

	public void dialEnblocOnLine(int line, String destTag, CallControlFeature offhookFeature)
	{
		this.ctiService.register ( this.ctiEventProxy );

		ctiService.callEnblocOnLine(line, destTag, offhookFeature);
	}

	public String getDialString() 
	{
		return dialString;
	}

	public void setDialString(String dialStringParam) 
	{
		this.dialString = dialStringParam;
	}
	
	public void setEditedDialString(String ders) 
	{
		this.editedDialString = ders;
	}

	public void setOriginalDialString(String ders) 
	{
		this.originalDialString = ders;
	}
	
	public void setPhoneNumber(String phone) {
		this.phoneNumber = phone;
	}

	public void setSecondaryPhoneNumber(String number) {
		this.secondaryPhoneNumber = number;
	}

	public void setOffhookFeature (CallControlFeature hookswitchFeature)
	{
		this.offhookFeature = hookswitchFeature;
	}
	
	private String getCallId(CallInfo call)
	{
		String partyName = "", partyNumber = "";

		if (call.callType.equals(CallType.OUTBOUND))
		{
			partyName = call.calledParty.partyName;
			partyNumber = call.calledParty.partyNumber;
		}
		else
		{
			partyName = call.callingParty.partyName;
			partyNumber = call.callingParty.partyNumber;
		}

		// Set first call ID to appropriate name or number
		if (partyName.equals(""))
		{
			if (call.callType.equals(CallType.OUTBOUND))
				return PhraseTags.Tos.toString(partyNumber);
			else 
				return PhraseTags.Froms.toString(partyNumber);
		}
		else 
		{
			if (call.callType.equals(CallType.OUTBOUND))
				return PhraseTags.Tos.toString(partyName);
			else 
				return PhraseTags.Froms.toString(partyName);
		}
	}
	
	public void register()
	{
		this.ctiService.register( this.ctiEventProxy );
	}

	/**
	 * The message is forwarded only when the trace level admits it, and "?" is passed in place of
	 * a method name.
	 */
	private void debug(String message)    {     if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);       }
	private void info(String message)     {     if (TraceDefaults.checkLevel(Level.INFO))  TraceDefaults.traceInterface.info (this.getClass().getName(), "?", message );     }
}
