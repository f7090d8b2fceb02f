package cip.edge;

import cip.app.AppSoftkeyFeature;
import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Countdown alert shown when TFTP is bypassed. It ticks once per second and asks Edge to close the
 * app when the count reaches zero.
 */
public class EdgeBypassTftpAlertModel extends SLComponentModel implements ITimerListener {

	public static final String pageId = "EdgeBypassTFTPAlertModel";
	private long counter = 0;
	private ITimerListener.Proxy timerProxy;

	/**
	* the name of the current timer.
	*/
	private static final String Timer_Name = "timer_edge_bypass_tftp_timer";
	private Timer currentTimer = null;
	/**
	 * the interval of the timer
	 */
	private final long timer_interval = 1000;

	protected Feature settingsSoftkey = new AppSoftkeyFeature(Features.SETTINGS);

	public EdgeBypassTftpAlertModel() {
		super(pageId);
	}

	/**
	 * Construct a new <code>EdgeBypassTftpAlertModel</code> given the title, prompt and
	 * counter time.
	 *
	 * @param title A <code>String</code> object containing the title of the
	 *              <code>EdgeBypassTftpAlertModel</code>.
	 * @param prompt A <code>String</code> object containing the secondary information of the
	 *               <code>EdgeBypassTftpAlertModel</code>.
	 * @param timeout the timeout (ms)
	 */
	public EdgeBypassTftpAlertModel(String title, String prompt, long timeout) {
		super(pageId);
		this.setTitle(title);
		this.setPrompt(prompt);

		if (timeout > 0) {
			// The timeout is converted to whole seconds by integer division, e.g. 10500 ms / 1000
			// gives 10. A timeout under 1000 ms gives 0, so no timer is started.
			counter = timeout / timer_interval;
			this.setSubTitle(String.valueOf(counter));
		}
	}

	/**
	 * activate the alert model, start a timer
	 * @param event the activating event
	 */
	@Override
	protected void activated(final int event) {
		super.activated(event);
		// The timer is started only once and only with an application proxy present; currentTimer
		// being non-null blocks a second start on reactivation.
		if (counter > 0 && getApplicationProxy() != null && currentTimer == null) {
			EdgeUtilities.debug("[activated] to start timer");
			timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, (new ITimerListener.Dispatcher(this)));
			// The timer fires counter times at timer_interval, which matches the decrements in
			// timerFired() down to 0.
			currentTimer = new Timer(timerProxy, timer_interval, (int) counter, Timer_Name);

		}
	}

	/**
	 * deactivate an alert model, stop the timer
	 */
	@Override
	public void deactivated() {
		if (currentTimer != null) {
			EdgeUtilities.debug("[deactivated] to stop timer");
			currentTimer.cancel();
			currentTimer = null;
		}

		if (timerProxy != null) {
			// The proxy subscription is released as well as the timer, so no events reach this
			// model after it is deactivated.
			getApplicationProxy().unsubscribe(timerProxy);
			timerProxy = null;
		}
		super.deactivated();
	}
	
	@Override
	protected void featureInvoked(Feature feature, int type) {
		if (feature.getData().equals(Features.SELECT)) {
			EdgeUtilities.debug("EdgeBypassTftpAlertModel: catch one Select softkey event");
			EdgeUtilities.pressSelectKey();
		} else if (feature.getClass().equals(AppSoftkeyFeature.class)) {
			((AppSoftkeyFeature) feature).invokeApp();
		}
	}

	@Override
	protected void invokeNavigationFeature(Feature feature, int type) {
		if (((NavigationFeature) feature).getKey() == NavigationKey.SELECT) {
			EdgeUtilities.debug("EdgeBypassTftpAlertModel: catch one Select Key event");
			EdgeUtilities.pressSelectKey();
		} else {
			super.invokeNavigationFeature(feature, type);
		}
	}

	@Override
	protected void initialize() {
		// softkeys only on devices without left/right navigation buttons
		if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {
			setDynamicFeatures(getFeatures());
		}
	}
	
	@Override
	protected SLComponentModel createChildModel(ListItemModel item) {
		return null;
	}

	/**
	 * Report the <code>Feature</code> objects, if any, for the alert model.
	 *
	 * @return A <code>Feature[]</code> object containing the features to be
	 *         displayed in the softkeys.
	 */
	@Override
	public Feature[] getFeatures() {
		// no softkeys on devices with left/right navigation buttons
		if (DeviceInputCapabilities.hasNavLeftRightButtons()) {
			return null;
		} else {
			Feature[] features = new Feature[2];
			// When the device has a menu/app button, the first softkey slot is left null because
			// the settings softkey is not needed.
			features[0] = (DeviceInputCapabilities.hasMenuAppButton()) ? null : settingsSoftkey;
			features[1] = Features.createApplicationFeature(Features.SELECT, 0);
			return features;
		}
	}

	/**
	 * process the timer event
	 * @param aTimer the fired timer
	 */
	@Override
	public void timerFired(Timer aTimer) {
		// Only this model's own timer name is counted; any other timer firing here is ignored.
		if (aTimer.timerName.equals(Timer_Name)) {
			counter--;
			EdgeUtilities.debug("[timerFired] counter:" + counter);
			setSubTitle(String.valueOf(counter), true);
			if (counter == 0) {
				// timeout, close the Edge app
				Edge.getInstance().closeEdgeApp();
			}
		}
	}

	@Override
	public void timerCanceled(Timer timer) {
	}
}
