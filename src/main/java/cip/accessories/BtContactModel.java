/*
 * Lists Bluetooth phonebook contacts, either the live set or the saved set as chosen by the
 * constructor flag, with one row per contact sorted by name under the user locale. The user can
 * call a row's number or open a detail page for it. initialize sorts the chosen contact vector,
 * creates the exit, call and details features and the DialReservationProxy, then fills the list on
 * a background thread through BuildMenu. Contact or sync-complete changes re-sort the vector and
 * rebuild the list, and hands-free changes re-derive whether calling is allowed.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

public class BtContactModel extends SLMenuModel implements IPropertyListener, DialReservationIF {
	/**
	 * Slot 0 is exit, slot 1 call and slot 2 details. Slot 1's enabled state decides both whether
	 * a call is placed and whether the dial string is filled.
	 */
	protected Feature[] featureSets = new Feature[3];
	private static final String pageId = "BtContactModel";
	private static BtContactModel instance = null;
	/**
	 * Both sources are looked up in initialize and again in BuildMenu; bSaved decides which one
	 * supplies mlist.
	 */
	private BtContactProperty btcontact = null;
	private BtContactProperty btsavedcontact = null;

	protected static BtContactModel getInstance() {
		return instance;
	}

	protected DialReservationProxy dialerReservation;
	private boolean bSaved = false;
	/**
	 * The vector returned by getContact, reordered in place by Collections.sort with
	 * DataComparator and read by BuildMenu.
	 */
	private Vector mlist;
	/**
	 * Runs BuildMenu. propertyChanged checks isAlive so that a second rebuild is not started while
	 * one is running.
	 */
	Thread buildMenuThread;

	/**
	 * Set by dispose. BuildMenu tests it before each contact, so a running rebuild stops adding
	 * rows once the page is disposed.
	 */
	private boolean bDisposed = false;

	public BtContactModel(boolean bSaved) {
		super(pageId);
		this.bSaved = bSaved;
	}

	/**
	 * Hands-free changes only refresh the call feature. Contact or sync changes close any open
	 * detail child, close this page when mlist is empty, then re-sort and start a new BuildMenu
	 * thread unless one is still alive.
	 */
	public void propertyChanged(Property p) {
		if (p.getName().equals("device.accessories.bt.hfuconnected")) {
			if (couldnotDial()) {
				featureSets[1].setEnabled(false); // dial
				dialerReservation.setDialString("");
			} else {
				featureSets[1].setEnabled(true); // dial
				dialerReservation.setDialString(getSelectedNumber());

			}
			setDynamicFeatures(getFeatures());

		} else if (p.getName().equals("device.pbapcalls.contacts") 
				|| p.getName().equals("device.settings.accessories.pbapsynccomplete")) {
			// don't delete and rebuild the menu (if it is actually rebuilding the 
			// list already) that results in deleting the list in progress...
			
			if(hasChildren())
				removeAllChildren();

			if(mlist.size() <= 0) {
				removeMe();
			}
			
			if (buildMenuThread != null && buildMenuThread.isAlive())
				return;
			// The vector is sorted only when a new thread is about to start, so it is not
			// reordered under a running BuildMenu.
			Collections.sort(mlist, new DataComparator());
			this.buildMenuThread = new Thread(new Runnable() {
				public void run(){
					BuildMenu();
				}
			});
			this.buildMenuThread.start();		
		}

	}

	/**
	 * Same rule as the detail page: dialing is blocked only when the embrace line is selected and
	 * hands-free is disconnected.
	 */
	private boolean couldnotDial() {
		return (CallUi.getCallUIModel().bIsEmbraceLineSelected() 
				&& !((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
				.getValue());
	}

	/*
	 * Invoked when the given property is added.
	 */
	public void propertyAdded(Property p) {
	}

	/*
	 * Invoked when the given property is removed.
	 */
	public void propertyRemoved(Property p) {
	}

	/**
	 * Clears the view first, so it shows an empty list until the background BuildMenu thread adds
	 * rows. The property listeners are registered last.
	 */
	protected void initialize() {
		instance = this;

		btcontact = BtContactProperty.getBtContactProperty();
		btsavedcontact = BtContactProperty.getBtSavedContactProperty();

		int icnt = 0;
		theList = getList();
		IconListItemModel curItem = null;

		removeAllElements();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		
		if(bSaved)
			mlist = btsavedcontact.getContact();
		else
			mlist = btcontact.getContact();
		debug("BtcontactModel initialize"," list size = "+mlist.size());
		// default sorted order to be alpha order of name list
		Collections.sort(mlist, new DataComparator());
		
		this.buildMenuThread = new Thread(new Runnable() {
			public void run(){
				BuildMenu();
			}
		});

		featureSets[0] = Features.createApplicationFeature(Features.EXIT, 0);
		featureSets[0].setEnabled(true);

		featureSets[1] = Features.createApplicationFeature(Features.CALL, 0);
		featureSets[1].setEnabled(true); // dial

		featureSets[2] = Features.createApplicationFeature(Features.DETAILS, 0);
		featureSets[2].setEnabled(true);

		setDynamicFeatures(getFeatures());

		dialerReservation = new DialReservationProxy(this, getApplicationProxy());
		dialerReservation.initialize();

		if (dialerReservation != null) {
			if (dialerReservation.isPaused()) {
				dialerReservation.register();
				dialerReservation.resume();
			}
			dialerReservation.setDialString("");
		}
		if (couldnotDial()) {
			featureSets[1].setEnabled(false); // dial
			dialerReservation.setDialString("");
		} else {
			featureSets[1].setEnabled(true); // dial
			dialerReservation.setDialString(getSelectedNumber());
			
		}

		// Started only once the features and the dial reservation exist, since BuildMenu reads
		// featureSets[1] and dialerReservation at its end.
		this.buildMenuThread.start();

		((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
				.addListener(this);

		// Either of these properties triggers the re-sort and rebuild in propertyChanged.
		SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").addListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").addListener(this);

	}

	protected boolean canInvokeBySelect(ListItemModel item) {
		return false;
	}

	protected void onItemSelected(ListItemModel item) {
		if (featureSets[1].getEnabled()) {
			dialerReservation.setDialString(getSelectedNumber());
		} else {
			dialerReservation.setDialString("");
		}

	}

	protected void pauseMe() {
		if (dialerReservation != null) {
			dialerReservation.pause();
		}
		super.pauseMe();
	}

	public void performDefaultAction() {
		super.performDefaultAction();
		if (featureSets[1].getEnabled()) {
			dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(),
					getSelectedNumber());
		}
	}

	/**
	 * Reads the selected row's label value, refines it for SIP dialing and passes it through
	 * applyADR. With nothing selected it returns an empty string.
	 */
	private String getSelectedNumber() {
		IconListItemModel selectedItem = (IconListItemModel) getSelectedEntry();
		if (selectedItem != null)
			return DialStringHandler.applyADR(DialStringHandler.refineForSipDial(selectedItem.getLabelValue()));
		return "";
	}

	protected void resumeMe() {
		if (dialerReservation != null) {
			dialerReservation.resume();
		}
		if (couldnotDial()) {
			featureSets[1].setEnabled(false); // dial
			dialerReservation.setDialString("");
		} else {
			featureSets[1].setEnabled(true); // dial
			dialerReservation.setDialString(getSelectedNumber());
		}
		setDynamicFeatures(getFeatures());
	}

	/**
	 * bDisposed is set after the listeners are removed and the proxy disposed, which makes a
	 * still-running BuildMenu stop at its next contact.
	 */
	protected void dispose() {
		((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
				.removeListener(this);
		SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").removeListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete")
		.removeListener(this);

		dialerReservation.dispose();
		bDisposed = true;
		super.dispose();
	}

	protected Feature[] getFeatures() {
		return featureSets;
	}

	private void debug(String method, String message) {
		System.err.println("debug BluetoothModel.. method = " + method + " message" + message);
	}

	/**
	 * Runs on buildMenuThread. It clears the list and adds one row per contact in mlist order,
	 * with id btcontact plus the contact's position, while icnt counts the rows added. Each row
	 * carries its contact item as data for featureInvoked. At the end it refreshes the dial string
	 * for whatever row is selected.
	 */
	void BuildMenu() {
		instance = this;

		btcontact = BtContactProperty.getBtContactProperty();
		btsavedcontact = BtContactProperty.getBtSavedContactProperty();

		int icnt = 0;
		theList = getList();
		IconListItemModel curItem = null;

		removeAllElements();
		notifyUpdateToView(FIELD_REPLACE_LIST);
		
		// one entry per contact, showing the first non-empty number
		// in the order home, work, cell, other
		for (int i = 0; i < mlist.size() && !bDisposed; i++) 
		{
			BtContactProperty.PBAPContactItem item = (BtContactProperty.PBAPContactItem) mlist.get(i);
			boolean bItemAdded = false;

			// The first non-empty number wins and the later loops are skipped. With home numbers
			// "" and "100" and work number "200", the row shows "100".
			for (int k = 0; k < item.getHomePhoneSize(); k++) {
				if (!item.getHomePhone(k).equals("")) {
					curItem = new IconListItemModel(15, "btcontact"+i, icnt++,
							item.getName(), item.getHomePhone(k), null ,PhraseTags.getPhraseText(4880));
					bItemAdded = true;
					break;
				}
			}
			if (!bItemAdded) {
				for (int k = 0; k < item.getWorkPhoneSize(); k++) {
					if (!item.getWorkPhone(k).equals("")) {
						curItem = new IconListItemModel(15, "btcontact"+i, icnt++,
								item.getName(), item.getWorkPhone(k), null ,PhraseTags.getPhraseText(4881));
						bItemAdded = true;
						break;
					}
				}
			}
			if (!bItemAdded) {
				for (int k = 0; k < item.getCellPhoneSize(); k++) {
					if (!item.getCellPhone(k).equals("")) {
						curItem = new IconListItemModel(15, "btcontact"+i, icnt++,
								item.getName(), item.getCellPhone(k), null ,PhraseTags.getPhraseText(4882));
						bItemAdded = true;
						break;
					}
				}
			}
			if (!bItemAdded) {
				for (int k = 0; k < item.getOtherPhoneSize(); k++) {
					if (!item.getOtherPhone(k).equals("")) {
						curItem = new IconListItemModel(15, "btcontact"+i, icnt++,
								item.getName(), item.getOtherPhone(k), null ,PhraseTags.getPhraseText(4930));
						bItemAdded = true;
						break;
					}
				}
			}
			// A contact whose numbers are all empty still gets a row, with an empty number, so
			// every contact in mlist appears.
			if (!bItemAdded) {
				curItem = new IconListItemModel(15, "btcontact"+i, icnt++,
						item.getName(), "", null ,PhraseTags.getPhraseText(4930));
				bItemAdded = true;
			}

			if (bItemAdded) {
				curItem.setData(item);
				curItem.setEnabled(true);
				curItem.setEditable(true);
				addListItem(curItem);
			}
		}	

		if (featureSets[1].getEnabled()) {
			dialerReservation.setDialString(getSelectedNumber());
		} else {
			dialerReservation.setDialString("");
		}

	}

	/**
	 * SAVE and DETAILS cast the selected row's data to the contact item that BuildMenu attached.
	 * DETAILS wraps a new BtContactDetailModel in a full-display view, pauses this page's
	 * reservation, then adds and opens the child. CALL dials on the line the call UI model
	 * returns.
	 */
	protected void featureInvoked(Feature feature, int code) {
		Object selectedItem = getSelectedEntry();
		getSelectedIndex();
		Object data = feature.getData();
		if (data.equals(Features.SAVE)) {
			btcontact.save((BtContactProperty.PBAPContactItem) ((IconListItemModel) selectedItem).getData());
		} else if (data.equals(Features.DETAILS)) {
			SLFullDisplay fdView = new SLFullDisplay(""){
				protected void setData()
				{
					super.setData();
				}
			};
			BtContactDetailModel detailCallsModel = new BtContactDetailModel((BtContactProperty.PBAPContactItem) ((IconListItemModel) selectedItem)
					.getData());
			SLComponentView detailCallsView = new SLComponentView(detailCallsModel, fdView);
			detailCallsModel.setView(detailCallsView);
			if (dialerReservation != null)
				dialerReservation.pause();
			addChild(detailCallsModel);
			openChild(detailCallsModel.getName());
		} else if (data.equals(Features.CALL)) {
			dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(),getSelectedNumber());
		} else {
			super.featureInvoked(feature, code);
		}
	}

	public InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink sink) {
		return getApplicationProxy().subscribe(messageFamily, sink);
	}

	public void unsubscribe(InterfaceProxy interfaceProxy) {
		getApplicationProxy().unsubscribe(interfaceProxy);
	}

	public void callBusy() {
		removeMe();
	}

	public void callComplete() {
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callError() {
		removeMe();
	}

	/**
	 * Unlike the detail page, dialing an empty string here asks the application to close.
	 */
	public void emptyStrDialed() {
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	/**
	 * Orders contact items by name using a Collator built for the user locale's language code, or
	 * for en_US when that property does not exist. A new comparator is built for each sort, so a
	 * locale change takes effect at the next sort.
	 */
	public class DataComparator implements Comparator {
        String charSet;
        Collator collator;
        
        public DataComparator() {
        	charSet = SystemManager.getPropertyManager().propertyExists("device.settings.config.localization.userlocale.languagecode") 
					? ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.languagecode")).toString() : "en_US";
        	collator = Collator.getInstance(new Locale(charSet));
        }
		public int compare(Object obj1, Object obj2) {
			String name1 = ((BtContactProperty.PBAPContactItem) obj1).getName();
			String name2 = ((BtContactProperty.PBAPContactItem) obj2).getName();

			// Comparing collation keys gives the same order as collator.compare on the two names.
			CollationKey key1 = collator.getCollationKey(name1);
			CollationKey key2 = collator.getCollationKey(name2);
			
			return key1.compareTo(key2);
		}
	}
}
