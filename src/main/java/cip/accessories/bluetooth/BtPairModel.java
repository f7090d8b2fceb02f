package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/** Provide implementation for pairing operations .Allows the user to enter pin values/numbers* */
public class BtPairModel extends SLComponentModel implements ITimerListener {
	/** Reference to BtUiEventManager* */
	private BtUiEventManager btevent = null;
	/** Pair Timer, used while pairing a device*/
	protected Timer pairTimer = null;
	/**
	 * Receives timer callbacks through the application proxy; the subscription is made in
	 * initialize and dropped in dispose.
	 */
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy proxy;
	/**
	 * Set while a pairing request is in flight so repeated SAVE presses do not start a second
	 * pairing.
	 */
	private boolean pairingState = false;
	/**
	 * Slots: 0 EXIT, 1 SAVE, 2 backspace. inputTextChanged relies on slot 2 being the backspace
	 * feature.
	 */
	Feature[] newFeatureSet = new Feature[4];
	/** Item containing the pin*/
	protected ListItemModel pinitem = null;

	protected SLComponentModel createChildModel(ListItemModel item) {
		return null;
	}

	/**BtPairModel constructor. Management of Pairing Modes. It allows you to enter PIN Numbers and Pairing.
	  * @param name - Name of the Text Entry GUI Model*/
	public BtPairModel(String name) 
	{
		super(name);
		if ( btevent == null )
		{
			btevent  = BtUiEventManager.getInstance();
		}
		// Reads the selected device when the model is built, so the title names the device the
		// user picked.
		int selindex = btevent.getSelectedIndex();
		setTitle(PhraseTags.ENTER_PIN.toString(btevent.getDeviceName(selindex)));

		if(TraceDefaults.checkLevel(Level.DEBUG)) 
		{
			TraceDefaults.traceInterface.error(getClass().getName(),"chan:p BtPairModel","BtPairModel constructor called ");
		}
	}

	
	/** KATE Timer fired; polls for the pairing result.
	 * @param timer where this schedule event has been issued
	 */
	public void timerFired(Timer timer){
		// The timer is cancelled on each tick and re-armed only while no result is ready, which
		// makes it a 200 ms polling loop.
		pairTimer.cancel();
		if (btevent.IsPairResultAvailable()) {
			handlePairResult(btevent.getPairResult());
		} else {
			pairTimer.setInterval(200L);
		}
	}

	/** @param timer where this schedule event has been canceled*/
	public void timerCanceled(Timer timer) {
	}

	protected void onEventOccured(String event, Object source, Object data) {
		// does nothing

	}

	/**Initialization of the Text Entry interface*/
	protected void initialize() 
	{
		
		if ( btevent == null )
		{	
			btevent = BtUiEventManager.getInstance();
		}
		theTimerDispatcher = new ITimerListener.Dispatcher(this);
		proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
		inputField = new InputItemModel("BTPairList", 0,KateProperty.KATE_NUMERIC, null);
		setFocusElement("INPUT_FIELD");
		// getFeatures fills newFeatureSet here; inputTextChanged would throw if called before
		// this.
		setDynamicFeatures(getFeatures());
	}

	protected void pauseMe() {
	}

	protected void resumeMe() {
	}

	/**This instantiates a new menu item MsgModel (inner class). Displays an alert, 
      * if the pairing attempt fails.*/	  

	public void Alert() {

		// The first phrase becomes the alert message and the second its title, matching MsgModel's
		// (title, msg) order.
		String btn1 = PhraseTags.getPhraseText(1311);
		String btn2 = PhraseTags.getPhraseText(1310);
		MsgModel odModel = new MsgModel(btn2, btn1);
		SLComponentView view = new SLComponentView(odModel, // model
				new SLFullDisplay(""));
		addChild(odModel); // add the model to it's parent
		openChild(odModel.getName());
	} // close Alert

	/**Inner class for Alert UI */
	public class MsgModel extends SLAlertModel {
		public MsgModel(String title, String msg) {
			super(title, msg);
		}

		protected void featureInvoked(Feature feat, int command) {
			if (feat.getData().equals(Features.OK)) {
				removeMe();
			}
		}

		/** Provides a single OK feature in the last slot. */
		protected Feature[] getFeatures() {
			// Only slot 2 is filled, so OK sits on the last softkey and the others are empty.
			Feature[] featureSet = new Feature[3];
			featureSet[0] = null;
			featureSet[2] = Features.createApplicationFeature(Features.OK);
			featureSet[2].setMode(0);
			featureSet[1] = null;
			return featureSet;
		} // closes FeatureSet
	} // closes MsgModel

	private void handlePairResult(boolean pairStatus) {
		// Clears the in-flight flag so the user can try again after a failed pairing.
		pairingState = false;
		if (!pairStatus) {
			Alert();
		} else {
			// The device database is saved only after a successful pairing, and then the entry
			// screen closes.
			jniNativeBt.btSaveDeviceDatabase();
			removeMe();
		}
	} // closes handlePairResult

	/** Handles an invoked feature 
	 * @param feat - Feature that has been invoked
	* @param command - command to be executed
	*/
	protected void featureInvoked(Feature feat, int command) {

		if (feat.getData().equals(Features.EXIT) ) { 
			// Inside the Bluetooth app EXIT closes the whole app; when opened from elsewhere it
			// only closes this screen.
			if (getApplicationProxy().getAppName().
			equals("Bluetooth")) getApplicationProxy().
			requestCloseApp(IApplicationListener.
			ActiveStateChangeCause.EXIT_INACTIVE);
			else
			removeMe(); 
				} else if (feat.getData().equals(Features.BACK) ) { 
			removeMe();
				} else if (feat.getData().equals(Features.SAVE) ) 
				{
				String pinvalue = "";
				// Ignores SAVE while a pairing is still pending.
				if ( pairingState==true ) return;
				pairingState = true;
				pinvalue = inputField.getData().toString();
				// Timer starts before the pairing request, so the poll is running whatever
				// doPairing returns.
				pairTimer = new Timer(proxy, 200L, "PairTimer");   
				btevent.doPairing(pinvalue, btevent.getSelectedIndex());
			}
			else if (feat.getData().equals(Features.BKSP))
				backspace();
	} // closes FeatureInvoked

	// enables backspace only while there is text.
	public void inputTextChanged(String sked) {
		boolean activate = false;
		int size =sked.length();
		// Backspace is enabled only while the field holds at least one char.
		if (size > 0)
			activate = true;
		(newFeatureSet[2]).setEnabled(activate);
	}

	/** This assigns 3 softkeys: EXIT, SAVE and BKSP.It initializes newFeatureSet array*/
	protected Feature[] getFeatures() {
		newFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		newFeatureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
		Feature delete = Features.createBackspaceFeature();
		newFeatureSet[2] = delete;
		newFeatureSet[2].setEnabled(false);
		return newFeatureSet;
	}

	/** Invoked when the text entry interface is activated. Enters input mode for the PIN field.
	 * @param state state associated with the model*/
	protected void activated(int state) {
		super.activated(state);
		SLInputProxy.getInstance(
				getApplicationProxy().getAppName()).enterInputMode(inputField, this,
				getApplicationProxy());

	}

	protected void dispose() {
		// Unsubscribes only once; proxy is nulled so a second dispose skips it.
		if (proxy != null) {
			getApplicationProxy().unsubscribe(proxy);
			proxy = null;
		}
		super.dispose();
	}

}
