/*
 * Shows a menu of the image files reported by the upgrade service. The prompt names either the
 * inactive load id, when the service reports one, or the active load property. A throbber spins
 * while the upgrade status is zero. While active, the menu subscribes to upgrade status events and
 * polls every 2000 ms through a Timer whose listener calls refreshUpgradeStatus; status events
 * only toggle the throbber. A refresh either patches existing list items in place when the counts
 * match or rebuilds the list with createList, which filters files by state. activated and resumeMe
 * start polling and the subscription, while deactivated, pauseMe and dispose cancel them.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceLocaleCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.ImageFileStatusIF;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeService;
import cip.sys.UpgradeStatusIF;
import cip.util.Iterator;

import java.util.List;
import java.util.Vector;

public class PhoneUpgradeModel extends SLMenuModel implements IUpgradeListener {
	/**
	 * Looked up once at construction and used for status reads and for subscribe/unsubscribe;
	 * updateThrobber does its own separate lookup.
	 */
	IUpgradeService upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
			.getInterface(IUpgradeService.class);

	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy proxy;
	private Timer theTimer;

	/**
	 * One-element set holding only the EXIT feature, filled in initialize; getFeatures returns it,
	 * so it is null before initialize runs.
	 */
	Feature[] myFeatureSet;
	/**
	 * Poll period in milliseconds, applied both when a Timer is created and when an existing one
	 * is given its interval again.
	 */
	private static final int refreshRate = 2000;
	/**
	 * Public static switch that makes info log every message regardless of the configured trace
	 * level.
	 */
	public static boolean FORECE_TO_LOG = false;

	protected void info(String method, String str) {
		if (FORECE_TO_LOG || TraceDefaults.checkLevel(Level.INFO) ) {
			TraceDefaults.traceInterface.info("PhoneUpgradeModel", method, str);
		}
	}


	/**
	 * Constructs an instance of this class.
	 * @param compId An identifier for this component.
	 * @param parent The parent feature to use for inner component creation.
	 */
	public PhoneUpgradeModel(String compId, Feature parent) {
		super(compId, parent);

		ITimerListener timerListener = new ITimerListener() {

			/**
			 * Called by the timer when the timer fires during
			 * times when this menu model is active.
			 * @see cip.sys.ITimerListener#timerFired(cip.sys.Timer)
			 */
			public void timerFired(cip.sys.Timer timer) {
				// A tick that arrives while the timer no longer reports running does nothing.
				if (theTimer.getIsRunning())
					refreshUpgradeStatus("[timerFired]");
			}

			public void timerCanceled(Timer timer) {
			}
		};

		// activated subscribes this dispatcher with the application proxy to get the
		// ITimerListener.Proxy that each Timer is built on.
		theTimerDispatcher = new ITimerListener.Dispatcher(timerListener);

		setShowIndex(false);

	}

	/**
	 * Initializes this model.
	 */
	protected void initialize() {
		myFeatureSet = new Feature[1];
		myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);

		if (DeviceLocaleCapabilities
				.useSystemInformationInsteadOfPhoneInformation())
			setTitle(PhraseTags.getPhraseText(5294));
		else
			setTitle(PhraseTags.getPhraseText(3620));

		setDynamicFeatures(getFeatures());
	}

	public void statusChanged(UpgradeStatusIF usif) {
		info("statusChanged", "[statusChanged] " + usif );
		updateThrobber();
	}

	private void updateThrobber() {
		IUpgradeService upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
		// Status 0 starts the throbber; any other value stops it.
		if( upgradeService.getUpgradeStatus().getStatus() == 0)
			startThrobber();
		else
			stopThrobber();

	}

	private void refreshLoadId() {
		String loadInactive = getInactiveLoadId();
		String loadActive = SystemManager.getPropertyManager().getProperty(
				"device.settings.loadid").toString();
		info("refreshLoadId", "active load:" + loadActive + ", inactive load:" + loadInactive);

		String prompt = null;
		// An empty inactive id selects phrase 1457 with the active load id; otherwise phrase 1458
		// with the inactive id. Either way, remove_dot_loads_suffix is applied to the whole prompt
		// before it is set.
		if (loadInactive.equals("")) {
			prompt = PhraseTags.getPhraseText(1457)+ ": "+ loadActive;
		} else {
			prompt = PhraseTags.getPhraseText(1458)+ ": "+ loadInactive;
		}
		setPrompt(UpgradeService.remove_dot_loads_suffix(prompt), true);
	}

	private String getInactiveLoadId() {
		return upgradeService.getUpgradeStatus().getLoadId();
	}

	/**
	 * if oldSize == newSize then refresh the status without redrawing the list
	 * because old status is different from the new one,
	 * otherwise, redraw the list
	 */

	private void refreshUpgradeStatus(String from) {
		// from is only a caller tag for the log. Any Throwable is caught and printed, so a failing
		// refresh does not propagate out of the timer callback or activated.
		try {
			refreshLoadId();
			List vs = getUpgradeStatus();
			info("refreshUpgradeStatus", "[caller:" + from + "] oldSize:" + getSize()+ ", new size:" + vs.size() );

			// Equal counts pair the existing items with the new entries by position. vs is the
			// unfiltered status list, while createList drops files in other states, so any such
			// file makes the counts differ and sends every refresh to the rebuild branch.
			if (getSize() == vs.size()) { // size is the same, refresh the label
				Iterator oi = getList().get().iterator();
				boolean listChanged = false;
				java.util.Iterator ni = vs.iterator();

				int n = 0;
				while (oi.hasNext()) {
					boolean cellChanged = false;
					ListItemModel old = (ListItemModel) oi.next();
					ImageFileStatusIF old_fif = (ImageFileStatusIF) old.getData();
					ImageFileStatusIF new_fif = (ImageFileStatusIF) ni.next();
					info("refreshUpgradeStatus", "[caller:" + from + "] old file:" + old_fif+ ", new file:" + new_fif );

					// A name or state change rewrites the label, value and stored status, and
					// marks the whole list for replacement.
					if (!old_fif.getName().equals(new_fif.getName()) || (old_fif.getState()!= new_fif.getState())) {
						old.setLabel(new_fif.getName());
						old.setLabelValue(String.valueOf(new_fif.getState()));
						old.setData(new_fif);
						listChanged = true;
						info("refreshUpgradeStatus", "[caller:" + from + "] list changed");

					}

					// A change in byte count alone marks only this cell; the label is rewritten as
					// well so it matches the new stored status.
					if (old_fif.getBytes() != new_fif.getBytes()) {
						old.setData(new_fif);
						old.setLabel(new_fif.getName());
						old.setLabelValue(String.valueOf(new_fif.getState()));

						info("refreshUpgradeStatus", "[caller:" + from + "] item changed");
						cellChanged = true;
					}

					// Once any earlier item has set listChanged, later cell-only changes are not
					// redrawn one by one. Example: item 0 renamed and item 1 bytes changed leads
					// only to FIELD_REPLACE_LIST.
					if (!listChanged && cellChanged) {
						// redraw just the cell (n)
						info("refreshUpgradeStatus", "[caller:" + from + "] to redraw the cell " + n);
						updateListItem(n);
					}
					n++;

				}
				if (listChanged) {
					info("refreshUpgradeStatus", "[caller:" + from + "] to redraw the list");
					notifyUpdateToView(FIELD_REPLACE_LIST);
				}
			} else {
				// Counts differ, so the menu items are replaced with a freshly built list.
				setMenuItems(createList().toArray());
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private List createList() {
		List list = new Vector();
		// n counts only the kept files, so ids PhoneInfoDetail0, 1, … and item indexes stay
		// contiguous when files are skipped. Each item keeps its ImageFileStatusIF as data, which
		// refreshUpgradeStatus reads back for comparison.
		int n = 0;
		for (java.util.Iterator i = getUpgradeStatus().iterator(); i.hasNext(); ) {
			ImageFileStatusIF f = (ImageFileStatusIF) i.next();
			if (!isLegalFileState(f.getState())) {
				info("createList", "[createList] skip to add illegal file:" + f + ",index=" + n);
				continue;
			}
			ListItemModel item = new ListItemModel(6,
					"PhoneInfoDetail" + n, n, f.getName(), String.valueOf(f
							.getState()), null, true, false, f);
			info("createList", "[createList] to add file:" + f + ",index=" + n);
			list.add(item);
			n++;
		}
		return list;
	}
	/**
	 * Returns whether a file in the given state is shown in the list.
	 */
	private boolean isLegalFileState(int state) {
		// Accepts exactly the states 40 through 46; any other state keeps the file out of the
		// list.
		if (state == 42 ||
			state == 46 ||
			state == 43)
			return true;

		if (state == 44 ||
			state == 41 ||
			state == 45 ||
			state == 40)
			return true;

		return false;
	}
	/**
	 * Returns the component features active in this component.
	 */
	protected Feature[] getFeatures() {
		return myFeatureSet;
	}

	protected void featureInvoked(Feature feature, int index) {
		// BACK removes this menu and EXIT asks the application to close; any other feature is
		// ignored.
		if (feature.getData().equals(Features.BACK)) {
			removeMe();
		} else if (feature.getData().equals(Features.EXIT)) {
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}

	}

	/**
	 * Subscribes for status events, creates the timer proxy and a new timer when no proxy is held,
	 * otherwise reuses or starts the timer. After that it refreshes immediately instead of waiting
	 * for the first tick.
	 */
	protected void activated(int focusIndex) {
		super.activated(focusIndex);
		upgradeService.subscribe(this);
		// deactivated clears the proxy, so a new subscription is made and the timer is reset,
		// since the old one was built on the released proxy.
		if (proxy == null) {
			proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
					ITimerListener.FAMILY, theTimerDispatcher);
			theTimer = null;
		}
		// start timer
		if (theTimer == null) {
			theTimer = new Timer(proxy, refreshRate, "PhoneUpgradeModel");
		} else {
			theTimer.setInterval(refreshRate);
		}

		// Refreshes at once instead of waiting up to refreshRate for the first tick.
		refreshUpgradeStatus("[activated]");
		updateThrobber();

	}

	/**
	 * Clearing the proxy here makes the next activated subscribe again and build a new Timer.
	 */
	protected void deactivated() {
		// the activated/deactivated is same as the resumeMe/pauseMe
		// should unsubscribe the event here
		upgradeService.unsubscribe(this);
		if (proxy != null) {
			getApplicationProxy().unsubscribe(proxy);
			proxy = null;
		}
		theTimer.cancel();
		super.deactivated();
	}

	/**
	 * Keeps the proxy and the timer object, so resumeMe can reuse them.
	 */
	public void pauseMe() {
		theTimer.cancel();
		upgradeService.unsubscribe(this);
	}

	public void resumeMe() {
		if (theTimer == null) {
			theTimer = new Timer(proxy, refreshRate, "PhoneUpgradeModel");
		} else {
			theTimer.setInterval(refreshRate);
		}
		upgradeService.subscribe(this);
		updateThrobber();
	}

	protected void dispose() {
		if (proxy != null) getApplicationProxy().unsubscribe(proxy);
		theTimer.cancel();
		upgradeService.unsubscribe(this);
	}

	/**
	 * Entries are ImageFileStatusIF objects; the callers cast them.
	 */
	private List getUpgradeStatus() {
		return upgradeService.getStatus();
	}

}
