/*
 * Shows each non-empty phone number of one contact as a selectable list and keeps the call action
 * in step with the Bluetooth hands-free connection. initialize builds the rows, creates the exit
 * and call features, listens to the hfuconnected property and sets up a DialReservationProxy. The
 * selected row's number becomes the reservation's pending dial string. propertyChanged, resumeMe
 * and onItemSelected work out again whether calling is allowed and refresh that string, and
 * dispose removes the listener and disposes the proxy. On busy or error the reservation callbacks
 * close this page, and on completion they ask the application to close.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

public class BtContactDetailModel extends SLMenuModel implements IPropertyListener, DialReservationIF {
	/**
	 * Slot 0 holds the exit feature and slot 1 the call feature. Both are created in initialize,
	 * so methods reading featureSets[1] rely on initialize having run.
	 */
	protected Feature[] featureSets = new Feature[2];
	private static final String pageId = "BtContactDetailModel";
	/**
	 * Set by initialize to the most recently initialized detail page; getInstance returns null
	 * until one has been initialized.
	 */
	private static BtContactDetailModel instance = null;
	private BtContactProperty.PBAPContactItem item;

	protected static BtContactDetailModel getInstance() {
		return instance;
	}

	protected DialReservationProxy dialerReservation;

	public BtContactDetailModel(BtContactProperty.PBAPContactItem item) {
		super(pageId);
		this.item = item;
	}

	/**
	 * Reacts only to the hands-free flag. It sets the call feature and dial string from
	 * couldnotDial, publishes the features again, then checks the flag once more.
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

			// A false connection flag closes the page whichever line is selected, while
			// couldnotDial also needs the embrace line before it blocks dialing.
			if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
					.getValue())
				removeMe();
		}
	}

	/**
	 * Dialing is blocked only when the embrace line is selected and the hands-free flag is false.
	 * With any other line selected, the call feature stays enabled even while disconnected.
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
	 * Adds rows in the fixed order home, work, cell, other, skipping empty strings. icnt gives
	 * each row a running index and id suffix, so one home and two work numbers produce
	 * bthomephone0, btworkphone1 and btworkphone2.
	 */
	protected void initialize() {
		instance = this;
		int icnt = 0;
		theList = getList();
		ListItemModel curItem = null;

		// The prompt stacks name, title and company on three lines.
		setPrompt(item.getName()+'\n'+item.getTitle()+'\n'+item.getCompany(), true);
		removeAllElements();

					for (int i = 0; i < item.getHomePhoneSize(); i++) {
						if (!item.getHomePhone(i).equals("")) {
							curItem = new ListItemModel(0, "bthomephone"+icnt, icnt++, item.getHomePhone(i),
									PhraseTags.getPhraseText(4880), null, true, true);
							theList.addLast(curItem);

						}
					}
					for (int i = 0; i < item.getWorkPhoneSize(); i++) {
						if (!item.getWorkPhone(i).equals("")) {
							curItem = new ListItemModel(0, "btworkphone"+icnt, icnt++, item.getWorkPhone(i),
									PhraseTags.getPhraseText(4881), null, true, true);
							theList.addLast(curItem);

						}
					}
					for (int i = 0; i < item.getCellPhoneSize(); i++) {
						if (!item.getCellPhone(i).equals("")) {
							curItem = new ListItemModel(0, "btcellphone"+icnt, icnt++, item.getCellPhone(i),
									PhraseTags.getPhraseText(4882), null, true, true);
							theList.addLast(curItem);

						}
					}
					for (int i = 0; i < item.getOtherPhoneSize(); i++) {
						if (!item.getOtherPhone(i).equals("")) {
							curItem = new ListItemModel(0, "btotherphone"+icnt, icnt++, item.getOtherPhone(i),
									PhraseTags.getPhraseText(4930), null, true, true);
							theList.addLast(curItem);

						}
					}
		// The view is told to replace its list only after all rows have been added.
		notifyUpdateToView(FIELD_REPLACE_LIST);

		featureSets[0] = Features.createApplicationFeature(Features.EXIT, 0);
		featureSets[0].setEnabled(true);

		featureSets[1] = Features.createApplicationFeature(Features.CALL, 0);
		featureSets[1].setEnabled(true); // dial

		setDynamicFeatures(getFeatures());

		((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
				.addListener(this);
		dialerReservation = new DialReservationProxy(this, getApplicationProxy());
		dialerReservation.initialize();

		if (dialerReservation != null) {
			// A paused reservation is registered and resumed before use. Its dial string is then
			// cleared and refilled just below from the current selection.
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

		
	}

	protected boolean canInvokeBySelect(ListItemModel item) {
		return false;
	}

	/**
	 * Keeps the dial string equal to the highlighted row's number while calling is enabled, and
	 * empty otherwise.
	 */
	protected void onItemSelected(ListItemModel item) {
		if (featureSets[1].getEnabled()) {
			dialerReservation.setDialString(getSelectedNumber());
		} else {
			dialerReservation.setDialString("");
		}

	}

	/**
	 * Pauses the reservation before the base class pauses the page; resumeMe resumes it.
	 */
	protected void pauseMe() {
		if (dialerReservation != null) {
			dialerReservation.pause();
		}
		super.pauseMe();
	}

	/**
	 * Runs the default menu action, then dials the selected number
	 * on line 2 when calling is enabled.
	 */
	public void performDefaultAction() {
		super.performDefaultAction();
		if (featureSets[1].getEnabled()) {
			dialerReservation.dialEnblocOnLine(2,	getSelectedNumber());
		}
	}

	/**
	 * Takes the selected row's label, which initialize filled with a phone number, refines it for
	 * SIP dialing and passes it through applyADR. With no selection it returns an empty string.
	 */
	private String getSelectedNumber() {
		ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
		if (selectedItem != null)
			return DialStringHandler.applyADR(DialStringHandler.refineForSipDial(selectedItem.getLabel()));
		return "";
	}

	/**
	 * Repeats the propertyChanged check, because the connection flag or the selected line may have
	 * changed while the page was paused.
	 */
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
	 * Stops listening before disposing the proxy, so a later flag change does not reach
	 * propertyChanged with a disposed reservation.
	 */
	protected void dispose() {
		((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected"))
				.removeListener(this);
		dialerReservation.dispose();
		super.dispose();
	}

	protected Feature[] getFeatures() {
		return featureSets;
	}
	
	protected String getContactName() {
		if(item != null)
			return item.getName();
		return "";
	}

	protected String getContactTitle() {
		if(item != null)
			return item.getTitle();
		return "";
	}

	protected String getContactCompany() {
		if(item != null)
			return item.getCompany();
		return "";
	}

	private void debug(String method, String message) {
		System.err.println("debug BluetoothModel.. method = " + method + " message" + message);
	}
	
	/**
	 * The call feature dials the selected number on the line the call UI model returns; other
	 * features go to the base class.
	 */
	protected void featureInvoked(Feature feature, int code) {
		getSelectedEntry();
		getSelectedIndex();
		Object data = feature.getData();
		if (data.equals(Features.CALL)) {
			dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), getSelectedNumber());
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

	public void emptyStrDialed() {
	}

}
