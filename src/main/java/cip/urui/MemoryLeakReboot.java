/*
 * Shows a full-screen memory-leak reboot prompt when the reset service reports the matching
 * states. When the customer support tag property lists a given bug id, it also runs a memory check
 * every hour and schedules a reboot at a random minute early on Saturday. myAppLoad subscribes a
 * reset listener, a property listener and a timer proxy through the queue manager, and every
 * callback reaches this class through those proxies. timerFired hands control from the hourly
 * check timer to a single-shot reboot timer whose delay comes from nextRandomRebootTime. topModel
 * is created lazily in openUI and then shared by refreshUI and removeUI.
 */
package cip.urui;

import cip.accessories.TraceDefaults;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.display.EW;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Calendar;

/**
 * Application that handles the Connect MemoryLeakReboot UI.
 */
public class MemoryLeakReboot extends SLApplication implements ITimerListener,
        IPropertyListener {
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    /**
     * Stays null until the first WAIT_FOR_USER event, so initialize hands OverviewModel a null
     * model at load time. The real model is attached later through setTopComponent in refreshUI.
     */
    private MemoryLeakRebootModel topModel;
    private SLComponentView myComponentView;
    private ITimerListener.Proxy timerProxy;
    private PropertyManagerServices propertyManager;
    private IPropertyListener.Proxy propertyListener;
    private Timer memoryCheckPeriodicTimer;
    private Timer rebootTimer;
    /**
     * Period of the memory check timer: one hour in milliseconds.
     */
    private final static long MS_IN_HOUR = 3600000L;
    /**
     * Upper bound for the random minute offset that nextRandomRebootTime adds to the reboot time.
     */
    private final static int MIN_IN_HOUR = 60;
    private final static int THRESHOLD = 15;
    /**
     * Set from the support tag at load and compared in propertyChanged. A flip in either direction
     * triggers a hard reset.
     */
    private boolean isWorkaroundApplied = false;

    /**
     * Application feature.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(
            PhraseTags.getPhraseText(5213),
            2, true, 0, null, 0);

    /**
     * Listen for the onReset event.
     */
    private IResetListener resetListener = new IResetListener() {
        /**
         * It is called on receiving ResetStates.
         */
        public void statusChanged(final ResetService.ResetStatusData resetData) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                    "?", "statusChanged() called "
                            + "resetData: " + resetData);

            // The WAIT_FOR_USER state opens the prompt. Both the defer and the reset-request
            // states below only close it.
            if (resetData.resetState == ResetService.ResetStates.MEMORY_LEAK_REBOOT_WAIT_FOR_USER) {
                openUI(resetData.showDefer);

                // Runs after openUI has raised this application.
                EW.getInstance().doDefaultToastAction();

            } else if (resetData.resetState == ResetService.ResetStates.MEMORY_LEAK_REBOOT_USER_DEFER) {
                removeUI();
            } else if (resetData.resetState == ResetService.ResetStates.MEMORY_LEAK_REBOOT_RESET_REQUEST) {
                removeUI();
            }
        }

    };

    /**
     * Initializes some internal variables.
     */
    private void initialize() {
        // The guard keeps a second load from replacing an overview model that already exists.
        if (theTaskContainer == null) {
            overviewModel = new OverviewModel(this, topModel);
            overviewView = new OverviewView(overviewModel, new SLFullDisplay(
                    ""));
            theTaskContainer = overviewModel;
            theTaskContainer.initialize();
        }
    }

    /**
     * Application load.
     */
    protected boolean myAppLoad() {
        // Must run first, because onGotFocus and refreshUI dereference overviewModel once
        // callbacks start arriving.
        initialize();
        // Get reset listener services
        resetService = (IReset) SystemManager.getService(IReset.class)
                .getInterface(IReset.class);
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);
        resetService.subscribe(resetProxy);

        // Must be assigned before getAllBugs runs below, since that method reads through
        // propertyManager.
        propertyManager = SystemManager.getPropertyManager();
        propertyListener = (IPropertyListener.Proxy) getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this),
                        IPropertyListener.FAMILY);
        propertyManager.addListener(propertyListener,
                "device.settings.config.vendorconfig.customersupporttag");

        // Shared by both timers. timerFired tells them apart by identity.
        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
                new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // The tag is checked only once here. Later tag changes never start the check timer
        // directly; propertyChanged requests a hard reset instead.
        if (needsWorkaround(getAllBugs())) {
            notice("Memory Leak Workaround is applied! ");
            isWorkaroundApplied = true;
            // Started only when the workaround applies. timerFired cancels it once the threshold
            // is hit.
            memoryCheckPeriodicTimer = new Timer(timerProxy, MS_IN_HOUR,
                    "memoryCheckPeriodicTimer");

        } else {
            isWorkaroundApplied = false;
        }

        return true;
    }

    private boolean needsWorkaround(final String bugList) {
        // Plain substring test. A tag such as "CSCve04201,CSCxx" matches, and so does any longer
        // token that contains the id.
        return (bugList.indexOf("CSCve04201") != -1);

    }

    private String getAllBugs() {

        final String customerTagPath = "device.settings.config.vendorconfig.customersupporttag";
        // A missing property, or one that is not a StringProperty, gives "", so the workaround
        // stays off.
        if (propertyManager.propertyExists(customerTagPath)) {

            try {
                final StringProperty bugProperty = (StringProperty) propertyManager
                        .getProperty(customerTagPath);
                return bugProperty.getValue();
            } catch (final java.lang.ClassCastException e) {
                error("invalid class type cast");
                return "";
            }
        }

        return "";
    }

    /**
     * Application unload.
     */
    protected void myAppUnload() {
        resetService.unsubscribe(resetProxy);

        if (null != overviewModel) {
            overviewModel.dispose();
        }
    }

    /**
     * Returns application feature.
     */
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /**
     * It is called when current application tries to get focus.
     */
    protected void onGotFocus(final ApplicationEnvironment previousAppEnv) {
        // The UI is rebuilt only when the overview has no top menu item, so a shown prompt is not
        // replaced on every focus change.
        if (!overviewModel.hasTopMenuItemSet()) {
            refreshUI();
        }

        // Call super to set this application as active.
        super.onGotFocus(previousAppEnv);
    }

    /**
     * Refreshes the UI.
     */
    private void refreshUI() {
        // The component view is created once. Later calls only restore its full display if it has
        // been cleared.
        if (null == myComponentView) {
            myComponentView = new SLComponentView(topModel, new SLFullDisplay(
                    ""));
        } else if (null == myComponentView.getFullDisplay()) {
            myComponentView.setFullDisplay(new SLFullDisplay(
                    ""));
        }

        overviewModel.setTopComponent(topModel);
    }

    /**
     * Returns application ID.
     */
    public String getApplicationId() {
        return "memoryleakreboot";
    }

    /**
     * Feature invoked.
     */
    protected void featureInvoked(final Feature theFeature, final int andFlags) {

        debug("featureInvoked() called, " + "theFeature = "
                + "\"" + theFeature.getLabel() + "\", " + "isActive() = "
                + (isActive() ? "true" : "false"));
    }

    /**
     * Loads the UI.
     */
    private void openUI(final boolean showDefer) {
        debug("openUI() " + "called isInFocus=" + isInFocus() + " "
                + "isActive=" + isActive());

        // One model is reused for every prompt, which keeps its state across repeated
        // WAIT_FOR_USER events.
        if (null == topModel) {
            // Only create if needed (not visible).
            topModel = new MemoryLeakRebootModel(resetService);

        }
        // The refresh runs only when the app is inactive, but raise always runs so an open prompt
        // is brought forward again.
        if (!isActive()) {
            // Refresh to bring in memory leak app if needed.
            refreshUI();
        }

        raise();
    }

    /**
     * Removes the UI.
     */
    private void removeUI() {
        // Deactivating the model calls removeMe, so the prompt leaves the top row. Nothing happens
        // when the app is inactive.
        if (isActive()) {
            topModel.deactivated();
        }
    }

    /**
     * Set help ID for application features () methods.
     */
    protected void setHelpIds() {
        return;
    }

    /**
     * Returns the dynamic feature bundle.
     * 
     * @return null, no dynamic feature bundle is used.
     */
    public Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Get the resource name.
     * 
     * @return null, no resource file is used.
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * Get the bundle ID.
     * 
     * @return 0: an invalid bundle ID.
     */
    public int getBundleId() {
        return 0;
    }

    /**
     * Prints debug messages.
     */
    private void debug(final String message) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", message);
    }

    private void notice(final String message) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?", message);
    }

    private void error(final String message) {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "?", message);
    }

    @Override
    public void timerFired(Timer timer) {
        // Identity comparison routes each firing to the timer that produced it.
        if (memoryCheckPeriodicTimer == timer) {
            notice("Timer memoryCheckPeriodicTimer fired, check memory threshold now!");
            if (shouldReboot()) {
                notice("Memory threshold hit, start reboot timer now!");
                // Cancelling the check means only one reboot is ever scheduled per load. Checks do
                // not resume afterwards.
                memoryCheckPeriodicTimer.cancel();
                // Repeat count 1 makes this a single firing after the computed delay.
                rebootTimer = new Timer(timerProxy, (intervalToReboot()), 1,
                        "memoryLeakRebootTimer");
            }
        } else if (rebootTimer == timer) {
            notice("Timer rebootTimer fired, request reboot now !");
            // The reset service performs the reboot itself.
            resetService.memoryLeakRebootRequest();
        }
    }

    private long intervalToReboot() {

        long currtime = (Calendar.getInstance()).getTimeInMillis();
        long rebootTime = nextRandomRebootTime();
        // Example: on Wednesday at 10:00 with a target of Saturday 00:30, the difference is 3 days
        // 14.5 hours, or 311400000 ms.
        long timeToReboot = rebootTime - currtime;

        return timeToReboot;

    }

    /*
     * True on Saturday between midnight and 2 AM.
     */
    private boolean isWithinTimeRange(Calendar cal) {

        // The window is Saturday from 00:00 to 01:59. HOUR counts 0 to 11 within the AM half.
        if (Calendar.SATURDAY != cal.get(Calendar.DAY_OF_WEEK)) {
            return false;
        }
        if (Calendar.AM != cal.get(Calendar.AM_PM)) {
            return false;
        }

        if (cal.get(Calendar.HOUR) >= 2) {
            return false;
        }
        return true;
    }

    /*
     * Returns a random even number from 2 up to maximum (maximum + 1 when maximum is odd).
     */

    private int getRandomEvenNum(int maximum) {
        // Math.random() is in [0,1), so rand falls in 1..maximum. With maximum 60, 0.5 gives 31,
        // which is odd and becomes 32. The result therefore ranges from 2 to 60.
        int rand = (int) ((Math.random() * maximum) + 1);
        if (0 == (rand % 2)) {
            return rand;
        }
        return rand + 1;
    }

    private long nextRandomRebootTime() {
        Calendar cal = Calendar.getInstance();
        notice("nextRandomRebootTime() date=" + cal.getTime());
        // Outside the window, the time is truncated to midnight of today and moved forward to
        // Saturday. DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Wednesday (4) gives a gap of
        // 3.
        if (false == isWithinTimeRange(cal)) {
            cal.set(cal.HOUR_OF_DAY, 0);
            cal.set(cal.SECOND, 0);
            cal.set(cal.MINUTE, 0);
            cal.set(cal.MILLISECOND, 0);
            int dayGap = cal.SATURDAY - cal.get(Calendar.DAY_OF_WEEK);
            if (0 == dayGap) {
                // A Saturday that is already past 02:00 gives a gap of 0, which becomes 7 so the
                // reboot lands on the next Saturday.
                dayGap = cal.SATURDAY;
            }
            cal.add(cal.DATE, dayGap);
            // Adds 2 to 60 minutes past midnight, which spreads devices across the first hour.
            cal.add(cal.MINUTE, getRandomEvenNum(MIN_IN_HOUR));
        } else {
            // Inside the window, the offset is added to the current time. For example, 01:50 plus
            // 60 minutes gives 02:50, which can land past the window.
            cal.add(cal.MINUTE, getRandomEvenNum(MIN_IN_HOUR));
        }
        notice("nextRandomRebootTime() afterdate=" + cal.getTime());
        return cal.getTimeInMillis();
    }

    private boolean shouldReboot() {
        // The threshold decision is delegated entirely to FileUtil.
        return FileUtil.memoryThresholdHit(THRESHOLD);
    }

    /**
     * Cancelling the check timer in timerFired also lands here, and nothing needs to happen.
     */
    @Override
    public void timerCanceled(Timer timer) {

    }

    public void propertyChanged(Property property) {
        final String customerTagPath = "device.settings.config.vendorconfig.customersupporttag";
        // Other properties are ignored, because the listener was registered only for this path.
        if (property.getName().equals(customerTagPath)) {

            notice("customer support tag changed, current memory leak workaround status:"
                    + isWorkaroundApplied);

            final String bugList = ((StringProperty) property).getValue();
            final boolean fWorkaround = needsWorkaround(bugList);

            // The flag is updated before the reset request, so a repeated notice with the same tag
            // does not request another reset.
            if (isWorkaroundApplied != fWorkaround) {

                notice("memory leak workaround status changed from "
                        + isWorkaroundApplied + " to " + fWorkaround
                        + ", request hard reset");
                isWorkaroundApplied = fWorkaround;

                // request reboot
                resetService.hardResetRequest();

            }
        }

    }

    /**
     * Only value changes to an existing tag are acted on. Additions are ignored.
     */
    public void propertyAdded(Property property) {

    }

    /**
     * Removal of the tag is ignored, so the flag keeps its last value.
     */
    public void propertyRemoved(Property property) {

    }

}
