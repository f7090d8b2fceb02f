/*
 * Runs the phone's EnergyWise power-down alerts as an application. The constructor creates an EW
 * helper with this object as its callback. Preload gives the helper the queue manager, and load
 * and unload pass through to it. When a power-down is announced, an alert model is placed on top
 * of the overview model and the application is raised. The field displayManagerModel is non-null
 * exactly while that alert is shown. Cancelling the alert removes it, then stops the audible
 * ringer session, cancels the EW timer and resets the select LED. Toast notifications are passed
 * to the notifier service.
 */
package cip.display;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.callui.Header;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

public class DisplayManager extends SLApplication implements IEW
{
	/**
	 * Created in the constructor with this object as its callback. During onPreload it receives
	 * the queue manager before its own preload runs.
	 */
	private EW m_ew;
	private SLNotification notification;
    /**
     * A field initializer, so the service lookup runs when the object is built, before the
     * constructor body.
     */
    INotifier	notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
    /**
     * Non-null only while an EnergyWise alert is displayed. isEWAlerting uses it as the alerting
     * flag, and cancelEWAlert resets it to null.
     */
    private EWAlertModel displayManagerModel = null;
	/**
	 * Set by playEWAudibleAlert and cleared by closeSession.
	 */
	FilePlayerSession  ringerSession;

    public DisplayManager()
	{
        this.m_ew = new EW(this);
    }

    protected int getQueuePriority()
	{
        return 6;
    }

    protected int getInitialQueueLength()
	{
        return 264;
    }

    protected boolean onPreload()
	{
        // The superclass preload runs first, and its result is what this method returns after the
        // EW helper and the header are prepared.
        boolean z = super.onPreload();

        // The queue manager must be handed over before m_ew.onPreload runs, since that preload
        // runs on the helper now holding it.
        m_ew.setQueueManager(getQueueManager());

        m_ew.onPreload();
		Header.initHeader();
        return z;
    }

    /**
     * Loads the EnergyWise handling.
     *
     * @return Always true.
     */
    protected boolean myAppLoad()
	{
    	TraceDefaults.debug("DisplayManager", "", "myAppLoad");
		m_ew.ewAppLoad();
		return true;		
    }

    protected void myAppUnload()
	{

        TraceDefaults.debug("DisplayManager", "", "myAppUnload...");
		m_ew.ewAppUnload();
		
	}

    protected String getResourceName()
	{
        return null;
    }

    protected SLApplicationFeature getApplicationFeature()
	{
        return null;
    }

    protected void featureInvoked(Feature f, int actionCode)
	{
    }	

    /**
	 * An event notification delivered to the <I>Application</I> when
	 * an active application loses the user focus (e.g. the user
	 * navigates to a different application).
	 *
	 * @param cause The cause why the application loses the focus.
	 * @param isToCloseApp identifies whether the application is in terminating mode.
	 */
	protected void onLostFocus (ApplicationEnvironment cause, boolean isToCloseApp)
		{
		TraceDefaults.debug("DisplayManager", "onLostFocus", "[onLostFocus] closeApp:" + isToCloseApp + ",isInFocus:" + isInFocus());
		// Closing deactivates the overview model and view, marks the application inactive with
		// closeCause and closes the task container. Losing focus without closing only pauses the
		// container.
		if (isToCloseApp)
			{
			overviewModel.deactivated();
            overviewView.deactivated();
			setActive(false, closeCause);
			theTaskContainer.closeApp();
			}
		else //PAUSED MODE (background mode)
			{				
			theTaskContainer.pauseApp();

			}
		}

	/**
	 * Clean up any active audio playback.
	 */
	private void closeSession()
		{
		// The null check makes this safe to call repeatedly, as stopActions does. After closing,
		// the session is removed from the session provider, and the field is nulled so it is not
		// closed twice.
		if (ringerSession != null)
			{
			ringerSession.close();
			SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
			ringerSession = null;
			}
		}

    public void stopActions()
	{
		closeSession();
        m_ew.cancelAudibleTimer();
        // Values 2 and 0 are set by the power-down alerts, and 3 is the value set on every stop.
        m_ew.setSelectLED(3);
    }

	protected void setHelpIds()
		{ /* Stubbed out */ }

	protected Object getDynamicFeatureBundle()
		{ /* Stubbed out */
		return null;
		}

	public int getBundleId()
		{
		return 0;
		}

	public void initUIComponents() {

        // The overview model is built only once. Afterwards theTaskContainer and overviewModel
        // refer to the same OverviewModel, and the view wraps it with an empty-titled full
        // display.
        if (theTaskContainer == null) {
            TraceDefaults.debug("DisplayManager", "initUIComponents", "to initialize theTaskContainer and overviewModel");

        
            theTaskContainer = new OverviewModel(this, null, true);
            SLFullDisplay fullDisplay = new SLFullDisplay("");
            overviewView = new OverviewView( (
                                 OverviewModel) theTaskContainer, fullDisplay);
            overviewModel = (
                    OverviewModel) theTaskContainer;
            theTaskContainer.initialize();
        }
    }

	public void lowerApp()
		{
		TraceDefaults.debug("DisplayManager", "lowerApp", "Is PSP-Alert in focus: "+isInFocus());
		// Lowering happens only when this application currently has focus; otherwise the call does
		// nothing.
		if (isInFocus())
			{
			lowerFully();
			}
		}

	public boolean isEWAlerting() {
		if (displayManagerModel != null) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Removes the EnergyWise alert, if shown, and stops the alert actions.
     */
    public void cancelEWAlert() {
    	if (displayManagerModel != null) {
    		overviewModel.removeChild(displayManagerModel);
    		displayManagerModel = null;
    	}	
    	// Runs even when no alert is shown, so any sound, timer and LED state is reset either way.
    	stopActions();
    }	
	public void alertPowerDownWhileDisplayIsOn(String timeToPowerDown, long keepActiveMinutes) {
		// Any existing alert is cancelled first, which leaves displayManagerModel null, so the
		// null check below always passes and a new alert replaces the old one.
		if (isEWAlerting()) {
			cancelEWAlert();
		}
		TraceDefaults.debug("DisplayManager", "","[alertPowerDownWhileDisplayIsOn] time:"
		                + timeToPowerDown + ",extendPeriod:"
		                + keepActiveMinutes+",displayManagerModel==null?"
		                + (displayManagerModel == null));
		if (displayManagerModel == null) {

			String message;
			// A positive extension picks the keep-active phrase with the minutes inserted, for
			// example 30 becomes "30". Zero or a negative value uses the phrase filled with
			// timeToPowerDown instead.
			if (keepActiveMinutes > 0) {
				message = PhraseTags.PHONE_WILL_POWER_OFF_BODY_KEEP_ACTIVE_s
				                .toString(Long.toString(keepActiveMinutes));
			}
			else {
				message =
				                PhraseTags.PHONE_WILL_POWER_OFF_BODY_s_KEEP_ACTIVE
				                                .toString(timeToPowerDown);
			}

			displayManagerModel = new EWAlertModel(PhraseTags.getPhraseText(4304), message);

			// The view is created with the model and the new display but is not kept in any field.
			new SLComponentView(displayManagerModel,
			                new EWAlertFullDisplay(""));
			overviewModel.setTopComponent(displayManagerModel);
			raise();
			// update led
			m_ew.setPowerOffAudibleTimer();
			m_ew.setSelectLED(2);
		}
	}

	public void alertPowerDownWhileDisplayIsOff(String timeToPowerDown) {
				
		if (isEWAlerting()) {
			cancelEWAlert();
		}
		TraceDefaults.debug("DisplayManager", "","[alertPowerDownWhileDisplayIsOff] time:"
		                + timeToPowerDown + ",displayManagerModel==null?"
		                + (displayManagerModel == null));
		if (displayManagerModel == null) {

			displayManagerModel = new EWAlertModel(PhraseTags.getPhraseText(4304),
							PhraseTags.PHONE_WILL_POWER_OFF_BODY_IN_s_MINUTES
							                .toString(timeToPowerDown));
            
			new SLComponentView(displayManagerModel,
			                new EWAlertFullDisplay(""));
			overviewModel.setTopComponent(displayManagerModel);
			raise();
			// The display-off alert stops any sound and timer straight after raising, and leaves
			// the select LED at state 0.
			stopActions();	
			m_ew.setSelectLED(0);
		}
	}

	public void playEWAudibleAlert(int status) {
		RingListProperty ringListProperty =
		                (RingListProperty) Property
		                                .getProperty(RingListProperty.PROPERTY_NAME);
		LineRingProperty lineRingProperty =
		                (LineRingProperty) Property
		                                .getProperty(LineRingProperty.PROPERTY_NAME);
		// The ring index read at position 1 selects one ring list entry. Its display name, and its
		// filename prefixed with the cache filesystem path, build the ring URI, with status passed
		// through.
		int lineRingIndex = lineRingProperty.get(1);
		String ringUri =
		                ringListProperty.getRingUri(
		                                ringListProperty.getValue(lineRingIndex)
		                                                .getDisplayName(),
		                                FileSystem.CACHE_FILESYSTEM
		                                                + ringListProperty.getValue(
		                                                                lineRingIndex)
		                                                                .getFilename(),
		                                0,
		                                0, status);

		ringerSession =
		                (FilePlayerSession) SessionManagerImpl.getInstance()
		                                .createSessionInternal(ringUri);

		IntegerProperty ringerProp =
		                (IntegerProperty) SystemManager
		                                .getPropertyManager()
		                                .getProperty(
		                                                "device.settings.mediamanager.ringervolumelevel");

		// play at least at ringer volume level 7
		int volumeLevel =
		                (ringerProp != null && ringerProp.getValue() >= 7) ? ringerProp
		                                .getValue()
		                                : 7;

		ringerSession.setLevel(volumeLevel);

		// A negative start result means playback did not begin, so the session is closed and
		// removed at once.
		if (ringerSession.start() < 0) {
			closeSession();
		}
	}

	public boolean supportsTouch() {
		return false;
	}
	
	public boolean supportsDisplayUri() {
		return true;
	}

	public void startToast(String msg, int type) {
		// The notification is kept in a field so stopToast can hide that same object. stopToast
		// does nothing if no toast was ever started.
		notification = new SLNotification(1,
                type,
                msg,  "",  2);
	    
		notifier.startToastNotification(notification);
	}
	public void stopToast() {
		if (notification != null) {
			notifier.hideToastNotification(notification);
		}
	}
	
	/**
	 * Power-down alert whose only softkey is OK; accepting it records the status and sets the
	 * phone power level.
	 */
	private class EWAlertModel extends SLAlertModel {

		private final Feature okSoftkey =
		                Features.createApplicationFeature(Features.OK);

		/**
		 * The constructor.
		 */
		public EWAlertModel(String title, String message) {
			super(title, message);
		}

		/*
		 * @see cip.comp.SLAlertModel#getFeatures()
		 */
		protected Feature[] getFeatures() {
			// Slot 0 is left null, so there is no back softkey. setMode(0) is applied to the
			// single shared OK feature on every call.
			Feature[] features = new Feature[2];
			features[0] = null; // back softkey
			features[1] = okSoftkey;
			features[1].setMode(0);
			return features;
		}

		/**
		 * Handles the default action of the alert.
		 */
		public void performDefaultAction() {
			// status message persisted when the switch power level is not operative
			String statusPhrase =
			                PhraseTags.getPhraseText(4316);
        	
			TraceDefaults
			                .debug("DisplayManager",
			                                "",
			                                "AlertModel.performDefaultAction(): energywiseSwitchPowerLevel="
			                                                + m_ew.energywiseSwitchPowerLevel
			                                                                .getValue());
			// When the switch power level reports not operative, phrase 4316 is stored
			// persistently in the status messages. The phone power level is then set to 10 in both
			// cases.
			if (m_ew.energywiseSwitchPowerLevel.isNoOperative()) {
				StatusProperty sp =
				                (StatusProperty) Property
				                                .getProperty("device.settings.status.messages");
				sp.persistValue(statusPhrase);
			}

			m_ew.energywisePhonePowerLevel.setValue(10);
		}

		/**
		 * Softkey actions are only traced; accepting the alert is handled by performDefaultAction.
		 */
		protected void featureInvoked(Feature f, int actionCode) {
			TraceDefaults
			                .debug("DisplayManager",
			                                "",
			                                "AlertModel.featureInvoked(): energywiseSwitchPowerLevel="
			                                                + m_ew.energywiseSwitchPowerLevel
			                                                                .getValue());
		}
	}
}
