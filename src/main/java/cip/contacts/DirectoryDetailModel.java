/*
 * Detail page for one directory entry that dials its number through a dial reservation and closes
 * the app once the call completes. initialize creates a property proxy for the call-features
 * property, the reservation and a timer proxy, then calls the superclass; dispose releases these.
 * performDefaultAction dials en bloc on the line chosen by the call UI, and a flag blocks further
 * dials until callComplete. callComplete pauses the reservation and starts a timer whose firing
 * requests the app close. Busy or error removes the page, an empty dial string closes the app, and
 * call-feature changes recompute the features.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.IApplicationListener;
import cip.callagent.CallFeaturesProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.DirDetailModelBase;
import cip.comp.ListItemModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class DirectoryDetailModel extends DirDetailModelBase implements
		DialReservationIF, IPropertyListener {

	/**
	 * Identifier for this page
	 **/
	private static final String pageId = "DirContactDetail";

	/**
	 * Property representing whether calling or dialing a number is allowed
	 **/
	private CallFeaturesProperty callFeaturesProp = null;

	/** Setup listener proxy **/
	private IPropertyListener.Proxy propertyProxy;

	/**
	 * Constructs a new Model for detail view of directory entries.
	 * 
	 * @param item
	 *            - Directory entry to display
	 **/
	public DirectoryDetailModel(DirectoryItem item) {
		super(pageId, item);
	}

	/**
	 * Set after a dial request and cleared by callComplete and dispose; while set,
	 * performDefaultAction refuses to dial.
	 */
	private boolean isDialingInProgress = false;

	protected DialReservationProxy dialerReservation = null;

	/**
	 * Handles a detail specific behavior in the initialization process by
	 * subscribing for the capability setting.
	 **/
	protected void initialize() {
		propertyProxy = (IPropertyListener.Proxy) getApplicationProxy()
				.getQueueManager().createProxy(
						new IPropertyListener.Dispatcher(this),
						IPropertyListener.FAMILY);

		callFeaturesProp = (CallFeaturesProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.callagent.callfeaturesenabled");
		// The proxy, not this, is registered, so notifications arrive through the queue manager.
		callFeaturesProp.addListener(propertyProxy);
		
		dialerReservation = new DialReservationProxy(this,
		        getApplicationProxy());
		
		dialerReservation.initialize();
		if (dialerReservation != null)
		{
		    // A paused reservation is registered and resumed, the same pairing resumeMe uses,
		    // before the dial string is loaded.
		    if( dialerReservation.isPaused() ) {
		        dialerReservation.register();
		        dialerReservation.resume();
		    }
		    dialerReservation.setDialString(getDialString());
		}
		
		// The timer proxy must exist before callComplete can build its timer.
		timerProxy =
            (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY,
               new ITimerListener.Dispatcher(theTimerListener));
	
		super.initialize();
	}

	protected void pauseMe()
	{
		if (dialerReservation != null) {
			// pauseMe pauses the reservation; resumeMe registers and resumes it again.
			dialerReservation.pause();
		}

		super.pauseMe();
	}

	protected void resumeMe() {
		if (dialerReservation != null) {
			dialerReservation.register();
			dialerReservation.resume();
		}

		super.resumeMe();
	}

	protected void dispose() {
		isDialingInProgress = false;
		// Removal is passed propertyProxy, the object given to addListener, so the two match.
		callFeaturesProp.removeListener(propertyProxy);
		callFeaturesProp = null;
		
		// unsubscribe this proxy
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        
        // After disposal the reservation is set to null, so the null checks in pauseMe, resumeMe
        // and callComplete skip it.
        dialerReservation.dispose();
        dialerReservation = null;
        
        // Cancels a pending close timer so it cannot fire after disposal.
        if (callCompletetTimer != null) {
            callCompletetTimer.cancel();
            callCompletetTimer = null;
        }
        
        if (timerProxy != null) {
            proxy.unsubscribe(timerProxy);
            timerProxy = null;
        }
        
		super.dispose();
	}

	/*
	 * ********************************************************************
	 * ********************************************************************
	 * 
	 * Implementation of DirDetailModelBase abstract methods
	 * 
	 * ********************************************************************
	 * ********************************************************************
	 */
	/*
	 * ********************************************************************
	 * Feature related methods & business logic
	 * ********************************************************************
	 */

	/**
	 * Performs the default action of the feature. Calls the number of this
	 * directory entry
	 **/
	public void performDefaultAction() {
		String dialString = getDialString();
		// An empty dial string, or a second press while a dial is in progress, is logged and
		// ignored.
		if (isDialingInProgress || dialString.isEmpty()) {
			debug("Can't dial : " + dialString + ", please check.");
			return;
		}

		// The line index comes from the call UI model.
		int line = CallUi.getCallUIModel().getLineIndexToDialWith();
		dialerReservation.dialEnblocOnLine(line, dialString);
		isDialingInProgress = true;
	}

	/*********************************************************************
	 * Other business logic
	 *********************************************************************/
	/** When the item is selected, set the dialStr of dialReservationProxy **/
	protected void onItemSelected(ListItemModel item) {
		if (!DeviceInputCapabilities.supportsTouch()) {
			if (dialerReservation != null) {
				dialerReservation.setDialString(getDialString());
			}
		}
	}

	public InterfaceProxy subscribe(MessageFamily family, MessageSink msgSink) {
		return getApplicationProxy().subscribe(family, msgSink);
	}

	public void unsubscribe(InterfaceProxy proxy) {
		getApplicationProxy().unsubscribe(proxy);
	}

	public void callBusy() {
		removeMe();
	}

	protected ITimerListener.Proxy timerProxy;
	protected Timer callCompletetTimer = null;
	private static final String CALL_COMPLETE_TIME_OUT = "timer_call_complete_timeout";
	protected final static int CALL_COMPLETE_TIMER_INTERVAL = 1000;
	/**
	 * Timer events are forwarded to handleTimerFired under a lock on this anonymous listener, not
	 * on the model.
	 */
	private ITimerListener theTimerListener = new ITimerListener() {
		public void timerFired(Timer timer) {
			synchronized (this) {
				handleTimerFired(timer);
			}
		}

		public void timerCanceled(Timer timer) {
		}
	};

	/**
	 * Clearing the flag allows the next dial.
	 */
	public void callComplete() {
		isDialingInProgress = false;

		if (dialerReservation != null) {
			dialerReservation.pause();
		}

		/* Close this view since it is no longer needed on the screen. **/
		if (callCompletetTimer == null) {
			// A timer is created only if none is pending, so repeated callComplete calls do not
			// stack timers.
			callCompletetTimer = new Timer(timerProxy,
					CALL_COMPLETE_TIMER_INTERVAL, 1,
					CALL_COMPLETE_TIME_OUT);
		}
	}

	public void callError() {
		removeMe();
	}

	public void emptyStrDialed() {
		// An empty dial string closes the whole app with FEATURE_INACTIVE.
		getApplicationProxy().requestCloseApp(
				IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	protected boolean isCallAvailable() {
		// A false call-features value makes calling unavailable regardless of the superclass.
		if (!callFeaturesProp.getValue()) {
			return false;
		}

		return super.isCallAvailable();
	}

	public void propertyChanged(Property property) {
		// Only the call-features property triggers a feature refresh.
		if (property.getName().equals("device.callagent.callfeaturesenabled")) {
			setDynamicFeatures(getFeatures());
		}

	}

	public void propertyRemoved(Property property) {
	}

	public void propertyAdded(Property property) {
		propertyChanged(property);
	}

	protected void handleTimerFired(Timer timer) {
		// The timer name filters out other timers that reach this listener.
		if (timer.timerName.equals(CALL_COMPLETE_TIME_OUT)) {
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
	}

	private void debug(String message) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					message);
		}
	}

}
