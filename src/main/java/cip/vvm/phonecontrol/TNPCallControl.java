/*
 * Implements phone control for the TNP phone by handing call operations to a trap call controller
 * and running a message list updater thread. The constructor builds the property reader and phone
 * helper. init must run before any call method, because those methods dereference the controller
 * that init creates. The updater thread is created lazily by startListeningForUpdates and reused
 * until killListener drops it; the stop, update and event methods do nothing while it is null.
 */
package cip.vvm.phonecontrol;

import cip.vvm.PhoneControl;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.Event;
import cip.vvm.applayer.IPPhoneException;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.applayer.VMServerException;
import cip.vvm.data.phone.GuinnessAndTNPPhone;
import cip.vvm.data.phone.TNPPhonePropertyReader;
import cip.vvm.data.vmserver.soap.TrapCallController;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.MessageListUpdaterThread;
import cip.vvm.ui.UpdateType;

public class TNPCallControl implements PhoneControl {

	private TNPPhonePropertyReader phonePropertyReader;
	private MessageListUpdaterThread mlsUpdaterThread;
	private Application application;
	private TrapCallController trapCallController;
	private GuinnessAndTNPPhone guinnessAndTNPPhone;

	/**
	 * Package-private pool kept from the constructor so that init can hand it to the trap call
	 * controller.
	 */
	ThreadPool threadPool;

	public TNPCallControl (ThreadPool threadPool, Application application) {
		this.application = application;
		// initialize Phone Property Reader
		this.phonePropertyReader = new TNPPhonePropertyReader();
		this.guinnessAndTNPPhone = new GuinnessAndTNPPhone(application);
		this.threadPool = threadPool;
	}

	/**
	 * Calling init again replaces the controller, so later call methods use the newest handlers.
	 */
	public void init (VMWSCallHandler vmwsCallHandler, CallConnectionHandler callConnectionHandler) {
		this.trapCallController = new TrapCallController(this.threadPool, this.application, vmwsCallHandler,callConnectionHandler);
	}


	// no registration for TNP
	public void register (VMWSCallHandler vmwsCallHandler) {
	}
	public void register (CallConnectionHandler callConnectionHandler) {
	}

	public String getPhoneDTMFID (){
		return this.guinnessAndTNPPhone.getPhoneDTMFID();
	}

	/**
	 * A failing read is logged and turned into an empty string, so callers never see the
	 * IPPhoneException.
	 */
	public String readDN() {
		try {
			return this.phonePropertyReader.readDN();
		} catch (IPPhoneException e) {
			Log.warn("GuinnessAndTNPPhone", "Unable to load phone DN");
			return "";
		}
	}

	public void connectCall(int connectionTypeID) throws VMServerException{
		this.trapCallController.connectCall(connectionTypeID);
	}

	public void dialNumber(String number) throws VMServerException {
		this.trapCallController.dialNumber(number, false);
	}

	public String getCurrentTrapCallID () {
		return this.trapCallController.getCurrentlyUsedTrapCallID();
	}

	public boolean isConnectionForTUIConversation() {
		return this.trapCallController.isConnectionForTUIConversation();
	}

	public void hangupTrapCall () {
		this.trapCallController.hangupTrapCall();
	}

	public boolean isDisconnected() {
		return this.trapCallController.isDisconnected();
	}

	public void audioFinished (boolean exitSignal) {
		this.trapCallController.audioFinished(exitSignal);
	}

	public  void hangupCallWhenTimeoutExpires (boolean disconnect) {
		this.trapCallController.hangupCallWhenTimeoutExpires(disconnect);
	}


	/**
	 * The pool arrives typed as Object and is cast at once, so passing anything but a ThreadPool
	 * throws ClassCastException.
	 */
	public void startListeningForUpdates(Object threadPool, UpdateEvent updateEvent,Event currentlyVisibleView) {
		// CAUTION: Starts (or activates, if already a thread exists) the Update Thread

		System.out.println("==>>! TNPCallControl.startListening for updates, updateThread.isNull=" + (this.mlsUpdaterThread == null));

		ThreadPool pool = (ThreadPool)threadPool;

		// On later calls the updateEvent and view arguments are ignored: the existing thread keeps
		// those from its creation and is only activated again.
		if(this.mlsUpdaterThread == null) {
			this.mlsUpdaterThread = new MessageListUpdaterThread(
					this.phonePropertyReader,
					updateEvent,
					currentlyVisibleView,
					this.application,
					pool,
					UpdateType.UPDATE_NONE
			);
		}

		this.mlsUpdaterThread.activateThread();
	}

	public void stopListeningForUpdates() {
		if (this.mlsUpdaterThread != null)
			this.mlsUpdaterThread.setExitSignal();
	}

	public void updateNowInBackground () {
		if (this.mlsUpdaterThread != null)
			this.mlsUpdaterThread.update();
	}

	public void userEventHasOccured() {
		if (this.mlsUpdaterThread != null)
			this.mlsUpdaterThread.eventOccured();
	}

	/**
	 * Only drops the reference without setting the exit signal, so the next
	 * startListeningForUpdates builds a new thread.
	 */
	public void killListener() {
		this.mlsUpdaterThread = null;
	}

	/**
	 * Returned as Object, so callers must cast it to use it.
	 */
	public Object getGuinnessAndTNPPhone() {
		return this.guinnessAndTNPPhone;
	}

}
