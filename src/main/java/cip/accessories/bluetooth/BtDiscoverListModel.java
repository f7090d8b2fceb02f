/*
 * Drives a Bluetooth discovery list screen: a one-second timer polls BtUiEventManager and adds
 * each newly found device as a list item, and after the user picks a device the same timer polls
 * for the pair result and then the connect result. The flags stopdiscovery, pairingState and
 * connectingState decide which branch timerFired takes; performDefaultAction sets them, and
 * childRemoved picks the flow up again when a pairing child closes. initialize must run before any
 * timer fires, because it fetches btevent, subscribes the timer proxy and registers the property
 * listeners that dispose later removes. A change that turns Bluetooth or HFU off cancels
 * discovery, and two nested alert models handle a save-contacts question and a plain OK message.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.BTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class BtDiscoverListModel extends SLComponentModel implements
	ITimerListener, IPropertyListener 
{
	/**
	 * Single poll timer shared by every phase; each firing cancels it, and a phase that wants
	 * another poll creates a new one-second Timer in its place.
	 */
	protected Timer fadeTimer = null;
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy theTimerProxy;
	private int selected_num = 0;
	Feature[] myFeatureSet = new Feature[2];
	/**
	 * Number of discovered devices already shown as list items; timerFired appends only the
	 * btevent entries from this index upward.
	 */
	private int device_cnt = 0;
	private String statusString;
	private BtUiEventManager btevent = null;
	/**
	 * Used only as the monitor for the timed wait between a pair success and the connect request.
	 */
	private final Object lock = new Object();
	private INotifier notifier;
	private boolean saveAlertInvoked = false;
	InterfaceProxy propertyListener;
	BluetoothHFUProperty hfuProp = null;
	BluetoothEnabledProperty btProp = null;

	/* no childs for now */
	protected cip.comp.SLComponentModel createChildModel(ListItemModel l) {
		return null;
	}
    
	public BtDiscoverListModel(String name) {
		super(name);
	}

	protected void activate() {
		super.activate();
	}

	/* open toast to display the connect failure */
	public void openConnectFailedToast(int reason) {
		String rsp_reason = "Connect Err Reason unknown";

		if (reason == BtUiEventManager.CONNECTERR_HFUERR) {

			rsp_reason = "connect err Reason hfu";
		}

		Service notifs = SystemManager.getService(INotifier.class);
		notifier = (INotifier) notifs.getInterface(INotifier.class);
		notifier = ((INotifier) notifs.getInterface(INotifier.class));
		SLNotification notification = new SLNotification(
			1,
			2000,
			PhraseTags.CONNECT_FAILED.toString(btevent
				.getDeviceName(btevent.getSelectedIndex())
				+ rsp_reason), "", 2);
		notifier.startToastNotification(notification);
		toast_msg = true;
	}
    
    /* mark connect success */
    public void openConnectedToast()
    {
		Service notifs = SystemManager.getService(INotifier.class);
		notifier = (INotifier) notifs.getInterface(INotifier.class);
		notifier = ((INotifier) notifs.getInterface(INotifier.class));
		
		toast_msg = true;
		if(btevent.getDeviceCnt() == 1) {
			/*only one item, exit after connected */
		    btevent.clearDiscoverList();
		    removeMe();
		}		   
    }
    

    /* used for status value for each list item */
	public String getStatus(int index) {
		String data = "";

		if (index < 10)
			data = btevent.getDeviceStatus(index);

		return data;
	}
	
	/**
	 * Blanks the status text of each device btevent currently lists.
	 */
	public void clearStatusList()
	{
		for(int i = 0; i < btevent.getDeviceCnt(); i++)
			btevent.setDeviceStatus(i, "");
	}

	/* open connect failure toast and reset the pairing state */
	private void openAlert() {

		String resp_str;

		resp_str = PhraseTags.CONNECT_FAIL_MSG.toString(btevent
			.getDeviceName(btevent.getSelectedIndex()));

		PhraseTags.getPhraseText(1308);
		Service notifs = SystemManager.getService(INotifier.class);
		notifier = (INotifier) notifs.getInterface(INotifier.class);
		SLNotification notification = new SLNotification(
			1, 2000, resp_str, "",
			2);
		notifier.startToastNotification(notification);
		pairingState = false;
		connectingState = false;
		/* re-initialize the pin request counter */
		btevent.SetPINRequestCount(0);

		/* update status */
		btevent.setDeviceStatus(btevent.getSelectedIndex(), " ");
		fadeTimer.cancel();

		int index1 = btevent.getSelectedIndex();
		ListItemModel mi = (ListItemModel) getListItem(index1);
		mi.setEnabled(false);
		mi.setEditable(false);
		updateListItem(index1);
		return;
	}

	/* handle connect result here */
	private void handleConnect() {

		if (btevent.IsConnectResultAvailable() == false) {
			fadeTimer = new Timer(theTimerProxy, 1000, "BTConnectTimer");
		} else {
			fadeTimer.cancel();
			stopThrobber();
			connectingState = false;
			int index = btevent.getSelectedIndex();
			ListItemModel mi = (ListItemModel) getListItem(index);
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				"debugoooooo  item = " + mi.getLabel());
			mi.setEnabled(false);
			mi.setEditable(false);
			updateListItem(index);

			// The connected flags are set only when AccessoryData reports that a smartphone or
			// headset is in fact connected, since both checks negate a "no device connected" test.
			if (btevent.getConnectResult()) {

				/*
				 * set hfuconnected / headsetconnected when a connected
				 * device of that kind exists
				 */

				if (!AccessoryData.bIsNoBtSmartPhoneConnected()) {
					((BooleanProperty) SystemManager.getPropertyManager()
						.getProperty("device.accessories.bt.hfuconnected"))
						.setValue(true);
				}

				if (!AccessoryData.bIsNoBtHeadsetConnected()) {
					((BooleanProperty) SystemManager.getPropertyManager()
						.getProperty(
							"device.accessories.bt.headsetconnected"))
						.setValue(true);
				}

				statusString = PhraseTags
					.getPhraseText(1138);
				btevent.setDeviceStatus(btevent.getSelectedIndex(),
					statusString);
				openConnectedToast();
			} else {
				// A failed connect shows the alert only while alert_msg is false.
				if(alert_msg == false)
					{
						clearStatusList();
						openAlert();
					}
				
			}

			// Moves the highlight to the next device unless the selected one is last; with 3
			// devices and index 1 selected, index 2 is highlighted and selected, while with index
			// 2 selected nothing moves.
			if (btevent.getDeviceCnt() > 1) {
				if (btevent.getSelectedIndex() < btevent.getDeviceCnt() - 1) {
					notifyHighliteThisToView(((ListItemModel) getListItem(
						btevent.getSelectedIndex() + 1)).getId());
					btevent.setSelectedIndex(btevent.getSelectedIndex() + 1);
				}
			}
			// Rebuilds the softkeys, since the PAIR enable state depends on the selection and on
			// the connected device.
			setDynamicFeatures(this.getFeatures());
		}
		return;
	}

	private boolean stopdiscovery = false;
	private boolean pairingState = false;
	private boolean connectingState = false;
	boolean skip_d = false;
	boolean toast_msg = false;
	boolean alert_msg = false;

	/* check the result per second */
    	public void timerFired(Timer timer)
    	{
   	fadeTimer.cancel();

	if (stopdiscovery == true) {
	    if (pairingState == true) {
		// No result yet: the timer is re-created and the method returns, so this check repeats
		// each second until btevent reports one.
		if (btevent.IsPairResultAvailable() == false) {
		    if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(),
				"?", "BT UI: Pair Result Not available ");
		    }
		    /* wait 1 second */
		    fadeTimer = new Timer(theTimerProxy, 1000, "BTPairTimer");
		    return;
		}

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    String debugMsg = "BT UI: PairResultAvailable is TRUE and btevent.getPairResult="
			    + btevent.getPairResult();
		    TraceDefaults.traceInterface.debug(getClass().getName(),
			    "?", debugMsg);
		}

		stopThrobber();

		if (btevent.getPairResult() == false) {// pair failed
		    // A failed pair that still needs a PIN shows the alert when no PIN request has been
		    // counted yet and otherwise opens the pairing child; a failure without a PIN need
		    // clears the list and closes this model.
		    if (btevent.getNeedPIN() == true) {

			if (btevent.GetPINRequestCount() == 0) {
			    clearStatusList();
			    openAlert();
			} else {
			    openBtPair();
			}

		    } else {
			fadeTimer.cancel();
			stopThrobber();
			btevent.clearDiscoverList();
			removeMe();
		    }
		} else {
		    pairingState = false;
		    connectingState = true;

		    if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(),
				"?", "BT UI: Pairing Success - do connect ..  ");
		    }

		    // Waits a total of 100 ms before connecting. Because wait can return early, the
		    // remaining time is recomputed on each pass: waking after 40 ms leaves a timeout of
		    // 60. An interrupt is cleared and the wait carries on.
		    synchronized (lock) {
			long timeout = 100;
			long now = System.currentTimeMillis();
			long endTime = now + timeout;
			while (now < endTime) {
			    try {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
				    TraceDefaults.traceInterface.debug(
					    getClass().getName(), "?",
					    "BT UI: Recommended " + timeout
						    + "ms delay before connect, started...");
				}
				lock.wait(timeout);
			    } catch (InterruptedException e) {
				Thread.interrupted();
			    } finally {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
				    TraceDefaults.traceInterface.debug(
					    getClass().getName(), "?",
					    "BT UI: Recommended " + timeout
						    + "ms delay before connect, ended...");
				}
				now = System.currentTimeMillis();
				if (now < endTime) {
				    timeout = endTime - now;
				}
			    }
			}
		    }

		    btevent.doConnect(btevent.getSelectedIndex());
		}
	    }

	    // After a pair success the flags were just switched above, so the first connect check runs
	    // in this same firing without waiting a further second.
	    if (pairingState == false && connectingState == true) {
		handleConnect();
	    }
	} else {
	    // Only devices beyond device_cnt are turned into disabled, non-editable icon items
	    // carrying their BtDeviceInfo as data. With device_cnt 2 and 5 devices reported, items 2
	    // to 4 are added and device_cnt ends at 5.
	    if (btevent.getDeviceCnt() > device_cnt) {
		for (int i = device_cnt; i < btevent.getDeviceCnt(); i++) {

		    BtDeviceInfo di = btevent.btDeviceList[i];
		    IconListItemModel mi = new IconListItemModel(
			    14,
			    "BTList" + i,
			    i,
			    di.getName(),
			    Integer.valueOf(8).toString(), null,
			    "");
		    mi.setData(di);
		    mi.setEnabled(false);
		    mi.setEditable(false);
		    mi.setLabelValue("");
		    getList().addLast(mi);
		    device_cnt++;
		    if (TraceDefaults.checkLevel(Level.DEBUG)) {
			String debugMsg = "chan: BtDiscoverListModel: create menuitem for "
				+ btevent.btDeviceList[i].getName()
				+ " cod = " + di.getCod();
			TraceDefaults.traceInterface.debug(getClass().getName(),
				"?", debugMsg);
		    }
		}
		// The selected index is saved before the list replacement is sent to the view and restored
		// afterwards, so new devices do not move the user's selection.
		int index = getSelectedIndex();
		this.notifyUpdateToView(FIELD_REPLACE_LIST);
		this.setSelectedIndex(index);
		setDynamicFeatures(getFeatures());
	    }
	    fadeTimer = new Timer(theTimerProxy, 1000, "BTDiscoverListTimer");
	}
    }
    
	public void timerCanceled(Timer timer) {
	}

	protected void onEventOccured(String name, Object oldValue, Object newValue) {
	}

	/* when enter discovered device list */
	protected cip.app.Feature[] getFeatures() {
		Feature[] myFeatureSet = new Feature[2];
		myFeatureSet[1] = Features
			.createApplicationFeature(Features.PAIR);

		/*
		 * if the selected one is connected, disable the pair feature
		 */

		int connectIndex = btevent.getConnectedIndex();
		ListItemModel item = (ListItemModel) getSelectedEntry();
		int position = getList().get().indexOf(item);
		BtDeviceInfo btData = (BtDeviceInfo) item.getData();

		boolean bConnected = false;

		for (int loop = 0; loop < AccessoryData.getBtDeviceListSize(); loop++) {
			AccDevDataIF tempAccDevData = AccessoryData.getBtDeviceAt(loop);
			String couple = new String();

			// Formats the selected device address as two-digit lowercase hex joined by colons, so
			// it can be compared with each stored MAC. A byte of -1 becomes 255 and gives "ff",
			// and 10 gives "0a".
			for (int loop2 = 0; loop2 < btData.getAddr().length; loop2++) {
				int nTemp = (btData.getAddr()[loop2] < 0) ? 256 + btData
						.getAddr()[loop2]
						: btData.getAddr()[loop2];
				String tempStr = (nTemp > 15) ? (Integer.toHexString(nTemp))
						: ("0" + Integer.toHexString(nTemp));
				couple += tempStr;
				if (loop2 < btData.getAddr().length - 1) {
					couple += ":";
				}
			}

			// Only entries whose device type is 8 are considered; if several match, the last one
			// sets bConnected.
			if (couple.equals(tempAccDevData.getMac())
				&& tempAccDevData.getDeviceType() == 8) {
				bConnected = ((BTDevData) tempAccDevData)
					.isConnected();
			}
		}

		if ((connectIndex != position) && (!bConnected)) {

			myFeatureSet[1].setEnabled(true);
		} else {

			myFeatureSet[1].setEnabled(false);
		}
		myFeatureSet[0] = Features
			.createApplicationFeature(Features.EXIT);
		myFeatureSet[0].setEnabled(true);
		return myFeatureSet;
	}

	/**
	 * The softkeys, the btevent lookup and the throbber are set up only on first initialization.
	 * The timer subscription, the first discovery timer and the listeners for the bthfu and
	 * bluetooth settings are set up on each call.
	 */
	protected void initialize() {
		if (!this.isInitialized()) {
			Feature[] myFeatureSet = new Feature[2];
			myFeatureSet[1] = Features.createApplicationFeature(Features.PAIR);
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
			setDynamicFeatures(myFeatureSet);

			if (btevent == null)
				btevent = BtUiEventManager.getInstance();
			startThrobber();
		}
		this.theTimerDispatcher = new ITimerListener.Dispatcher(this);
		this.theTimerProxy = ((ITimerListener.Proxy) this
			.getApplicationProxy().subscribe(ITimerListener.FAMILY,
				theTimerDispatcher));

		fadeTimer = new Timer(theTimerProxy, 1000, "BTDiscoverListTimer");

		TraceDefaults.traceInterface
			.info(getClass().getName(), "initialize",
				"add propertylistener to detect hfu&bt property change");
		// Property callbacks reach propertyChanged through a proxy created by the application's
		// queue manager, and dispose removes that proxy.
		propertyListener = getApplicationProxy().getQueueManager()
			.createProxy(new IPropertyListener.Dispatcher(this),
				IPropertyListener.FAMILY);
		btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager()
			.getProperty("device.settings.accessories.bluetooth");
		hfuProp = (BluetoothHFUProperty) SystemManager.getPropertyManager()
			.getProperty("device.settings.accessories.bthfu");
		SystemManager.getPropertyManager().addListener(
			(IPropertyListener) propertyListener, "device.settings.accessories.bthfu");
		SystemManager.getPropertyManager().addListener(
			(IPropertyListener) propertyListener, "device.settings.accessories.bluetooth");

		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	/*
	 * handle result for paringmodel, confirmsavemodel, msgmodel, alerModel ...
	 * here we check to do connection after paring successful here.
	 */
	public void childRemoved(String view) {
		activate();
		if (saveAlertInvoked) {
			saveAlertInvoked = false;
			return;
		}

		if (view.equals("AlertModel")) {

			return;
		}

		if (btevent.getPairResult() == true && !toast_msg) {

			pairingState = false;
			connectingState = true;
			btevent.doConnect(btevent.getSelectedIndex());
			handleConnect();
	
		} else {
			pairingState = false;
			connectingState = false;
			btevent.setDeviceStatus(btevent.getSelectedIndex(), " ");
			fadeTimer.cancel();
		}
	}

	/**
	 * Disables the selected row and opens a BtPairModel child on a full display; when that child
	 * closes, control comes back through childRemoved.
	 */
	private void openBtPair() {
		ListItemModel selectItem = (ListItemModel) getSelectedEntry();
		if (selectItem == null) {
			return;
		}
		selectItem.setEnabled(false);
		selectItem.setEditable(false);
		updateListItem(selectItem.getIndex());

		BtPairModel tp = new BtPairModel("BTPair");
		new SLComponentView(tp, new SLFullDisplay(""));
		addChild(tp);
		this.openChild(tp.getName());
	}

	/* handle softkey here */
	protected void featureInvoked(cip.app.Feature f, int index) {
		// The poll timer and throbber are stopped before any softkey is handled, so discovery
		// polling ends on EXIT, BACK or PAIR.
		fadeTimer.cancel();
		stopThrobber();
		/* exit here */
		if (f.getData().equals(Features.EXIT)) {
			// Native discovery is cancelled only when btevent's state is below 3. The whole
			// application is closed when it is the one named "Bluetooth"; otherwise only this
			// model is removed.
			if (btevent.getCurrentState() < 3) {
				jniNativeBt.btCancelDiscovery();
			}
			btevent.clearDiscoverList();

			if (getApplicationProxy().getAppName().equals("Bluetooth")) {
				getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			} else {
				removeMe();
			}
		} else if (f.getData().equals(Features.BACK)) {
			btevent.clearDiscoverList();
			removeMe();
		} else if (f.getData().equals(Features.PAIR)) {
			performDefaultAction();
		}
	}

	protected boolean useNumeric() {
		return true;
	}

	/**
	 * A request for the already connected device is ignored. When idle it switches timerFired into
	 * pair polling by setting stopdiscovery, resets every pair and connect result in btevent,
	 * expects a PIN and starts the first one-second poll; while a pair or connect is in progress
	 * it only resets the timer interval.
	 */
	public void performDefaultAction() {

		int connectIndex = btevent.getConnectedIndex();

		selected_num = getSelectedIndex();
		ListItemModel mi = (ListItemModel) getListItem(selected_num);

		if (connectIndex == selected_num) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"Selected Device is Alaready Connected - ignore connect request");
			}
			return;
		}

		if ((pairingState == false) && (connectingState == false)) {

			stopdiscovery = true;
			/* start pairing the selected device */
			statusString = PhraseTags
					.getPhraseText(720);
			btevent.setSelectedIndex(selected_num);
			btevent.setDeviceStatus(selected_num, statusString);
			btevent.setPairResultAvailable(false);
			btevent.setPairResult(false);
			btevent.setConnectResult(false);
			btevent.setConnectResultAvailable(false);
			btevent.setNeedPIN(true);

			pairingState = true;
			connectingState = false;
			toast_msg = false;
			alert_msg = false;

			/* enable list item */
			mi.setEnabled(true);
			mi.setEditable(true);
			updateListItem(selected_num);
			fadeTimer = new Timer(theTimerProxy, 1000, "BTConnectingTimer");
			btevent.doCancel();
			stopThrobber();
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				String debugMsg = "chan: stopdiscovery=" + stopdiscovery
						+ "pairingState=" + pairingState + "connectingState="
						+ connectingState + "currentState="
						+ btevent.getCurrentState();
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						debugMsg);
			}
		} else {

			fadeTimer.setInterval(1000);
			return;
		}
	}

	/**
	 * Releases what initialize set up: the running timer, the timer subscription, discovery while
	 * btevent's state is below 3, the discover list, both property listeners and the listener
	 * proxy, then the base model.
	 */
	protected void dispose() {
		if (fadeTimer.getIsRunning()) {
			fadeTimer.cancel();
		}
		if (theTimerProxy != null) {
			this.getApplicationProxy().unsubscribe(theTimerProxy);
			theTimerProxy = null;
		}
		if (btevent.getCurrentState() < 3) {
			jniNativeBt.btCancelDiscovery();
		}
		btevent.clearDiscoverList();
		SystemManager.getPropertyManager().removeListener(
			(IPropertyListener) propertyListener, "device.settings.accessories.bthfu");
		SystemManager.getPropertyManager().removeListener(
			(IPropertyListener) propertyListener, "device.settings.accessories.bluetooth");
		getApplicationProxy().getQueueManager().removeProxy(propertyListener);
		super.dispose();
	}

	/*****************************************************************************************
	 * 描述: IPropertyListener 的 propertychange回调函数 参数:property 更改的property返回:None
	 ******************************************************************************************/
	public void propertyChanged(Property property) {
		boolean btStatusValue = true;
		String propertyName = property.getName();
		TraceDefaults.traceInterface.debug(getClass().getName(), "?",
			" propertyChanged:" + propertyName);

		/*
		 * only when bthfu or bluetooth changes to false, stop discovery
		 * (in discover state)
		 */
		if (propertyName.equals("device.settings.accessories.bthfu")) {
			btStatusValue = hfuProp.getEnabled();
		} else if (propertyName.equals("device.settings.accessories.bluetooth")) {
			btStatusValue = btProp.getEnabled();
		} else {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				" ignore irrelevant property:" + propertyName);
			return;
		}

		/* cancel discovering if is in discover state */
		if ((!btStatusValue)
			&& (btevent.getCurrentState() < 3)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
				"****do btCancelDiscovery****");
			stopThrobber();
			jniNativeBt.btCancelDiscovery();
		}

		return;
	}

	public void propertyAdded(Property property) {
		// Do none.
	}

	public void propertyRemoved(Property property) {
		// Do none.
	}

	/***** nested class ********/

	/*
	 * bt save cotacts alertmodel
	 */
	public class BtConfirmSaveModel extends cip.comp.SLAlertModel {
		protected Timer confirmTimer = null;
		private String macaddr;

		public BtConfirmSaveModel(String macaddr, String title, String msg) {
			super(title, msg);
			this.macaddr = macaddr;
		}

		protected void initialize() {
			super.initialize();
		}

		protected void featureInvoked(cip.app.Feature f, int index) {
			if (f.getData().equals(Features.YES)) {
				performDefaultAction();
			}
			if (f.getData().equals(Features.NO)) {
				// The current PBAP flags are kept only in bit 0x01 and 0x08 is set, since & binds
				// before |: flags 0x07 become 0x09.
				int pbapFlags = jniNativeBt.btPbapDevGet(macaddr);
				jniNativeBt.btDevicePbapCntl(macaddr, pbapFlags & 0x01 | 0x08);
				this.removeMe();
				return;
			}
		}

		/**
		 * Slot 0 stays empty, slot 1 holds NO and slot 2 holds YES.
		 */
		protected cip.app.Feature[] getFeatures() {

			Feature[] myFeatureSet = new Feature[3];
			myFeatureSet[0] = null;
			myFeatureSet[1] = Features
				.createApplicationFeature(Features.NO);
			myFeatureSet[1].setMode(0);
			myFeatureSet[2] = Features
				.createApplicationFeature(Features.YES);

			return myFeatureSet;
		}

		public void performDefaultAction() {
			// Keeps bit 0x01 of the current flags and sets 0x02 and 0x08, so flags 0x05 become
			// 0x0B. It then marks the pbapsynccomplete setting as changed, if that property
			// exists, so its listeners are notified.
			int pbapFlags = jniNativeBt.btPbapDevGet(macaddr);
			jniNativeBt.btDevicePbapCntl(macaddr, pbapFlags & 0x01 | 0x02 | 0x08);
			if (SystemManager.getPropertyManager().propertyExists("device.settings.accessories.pbapsynccomplete")) {
	            SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").setPropertyChanged();
	        }
			this.removeMe();

		}

	}

	/*
	 * message alert with an OK button
	 */
	public class MsgModel extends cip.comp.SLAlertModel {
		public MsgModel(String title, String msg) {
			super(title, msg);
		}

		protected void featureInvoked(cip.app.Feature f, int index) {
			if (f.getData().equals(Features.OK)) {
				removeMe();
			}
		}

		protected cip.app.Feature[] getFeatures() {

			Feature[] myFeatureSet = new Feature[3];
			myFeatureSet[0] = null;
			myFeatureSet[2] = Features
				.createApplicationFeature(Features.OK);
			myFeatureSet[2].setMode(0);
			myFeatureSet[1] = null;

			return myFeatureSet;
		}
	}
}
