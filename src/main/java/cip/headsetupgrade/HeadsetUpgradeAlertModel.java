package cip.headsetupgrade;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.display.EW;
import cip.go4.Features;
import cip.headset.HeadsetBoardingManager;
import cip.headset.HeadsetController;
import cip.headset.HeadsetUtils;
import cip.l10n.PhraseTags;
import cip.sys.CountDown;
import cip.sys.ICountDownListener;

/**
 * Displays an alert with the options Postpone and Upgrade (or Update for a
 * locale update). It removes the alert from the application stack when
 * the postpone button is pressed. For a firmware upgrade, a countdown
 * timer is started at 30secs when the alert is shown. When the countdown is
 * done, the upgrade is started automatically.
 */
public class HeadsetUpgradeAlertModel extends SLAlertModel
implements ICountDownListener
{

    /**
     * Built lazily by getFeatures and then reused, so the feature set reflects the locale update
     * status at the first call only.
     */
    private Feature[] alertFeatureSet = null;

    private HeadsetController controller = null;

    /**
     * Starting value in seconds for both the countdown and the initial prompt text.
     */
    private static final int COUNT_DOWN_SECONDS = 30;

    private static final String  HEADSET_UPGRADE_DISPLAY_TIMER = "headset_upgrade_display_timer";

    private CountDown countDown;
   /**
    * Constructor
    *
    * @param controller the headset controller
    */
    HeadsetUpgradeAlertModel(HeadsetController controller)
    {
      this.controller = controller;
     //prepare the title and message to be displayed
      if (controller.getLocaleUpdateStatus())
      {
          this.setTitle(PhraseTags.getPhraseText(5554));
          this.setPrompt(PhraseTags.getPhraseText(5555));
      }
      else
      {
          this.setTitle(PhraseTags.getPhraseText(5212));
          setCountDownPrompt(COUNT_DOWN_SECONDS);
          // The countdown exists only for a firmware upgrade. For a locale update it stays null,
          // which the null checks in activated, dispose and handlePostpone rely on.
          countDown = new CountDown(COUNT_DOWN_SECONDS, HEADSET_UPGRADE_DISPLAY_TIMER, this);
      }
    }

   /**
    * Gets the list of options for the alert screen. All features are created and
    * returned the required data. This untargeted features are returned along with
    * the targeted features.
    */
    protected Feature[] getFeatures()
    {
        //creating and returning the items for this menu
        if (alertFeatureSet == null)
        {
            //This will include Undefined, Postpone and the appropriate upgrade/update feature
            alertFeatureSet = new Feature[3];
            //This is to create virtual feature for the untargeted option.
            alertFeatureSet[0] = Features.createApplicationFeature(Features.UNDEFINED);
            // Get the postpone features
            alertFeatureSet[1] = Features.createApplicationFeature(Features.POSTPONE);
            // Index 2 holds Update for a locale update and Upgrade for a firmware upgrade,
            // matching the branches in featureInvoked.
            alertFeatureSet[2] = controller.getLocaleUpdateStatus()? Features.createApplicationFeature(Features.UPDATE):
                                                                     Features.createApplicationFeature(Features.UPGRADE);
        }
        return alertFeatureSet;
    }

    /**
     * Receives the invoke message from the feature that was invoked and
     * performs the matching action.
     * @param feature The feature object that was selected.
     * @param featureId Unique runtime id of the feature
     */
    protected void featureInvoked(Feature feature, int featureId)
    {
        // Features are matched by their data object rather than by the runtime id, so featureId is
        // not used. A feature with any other data, such as Undefined, does nothing.
        Object obj;
        obj = feature.getData();
        if (obj.equals(Features.POSTPONE))
        {
            // Postpone is routed by the current locale update status, which dispose resets to
            // false.
            if (controller.getLocaleUpdateStatus())
                handleLocalePostpone();
            else
                handlePostpone();
        }
        else if (obj.equals(Features.UPGRADE))
        {
            handleUpgrade();
        }
        else if (obj.equals(Features.UPDATE))
        {
            handleLocaleUpdate();
        }
    }

    /**
     * Invoked when an alert is activated. This performs the action of showing the
     * toast message and starting the countdown timer.
     */
    public void activated(int direction)
    {
        //pending toast to be shortcut to default toast screen.
        EW.getInstance().doDefaultToastAction();
        // The countdown starts only after the alert has been activated, so the 30 second window
        // begins when the alert is shown.
        super.activated(direction);
        if (countDown != null)
            countDown.start();
    }    

    /**
     * Disposes the alert screen.
     */    
    protected void dispose()
    {
        super.dispose();
        if (countDown != null)
            countDown.dispose();
        // The locale update flag is cleared on every dispose, so the next alert defaults to the
        // firmware upgrade path unless the flag is set again.
        this.controller.setLocaleUpdateStatus(false);
    }

    protected HeadsetController getHeadsetController()
    {
        return controller;
    }

    //Action to be taken if the postpone option is selected
    private void handlePostpone()
    {
        HeadsetUtils.info(this.getClass().getName(), "handlePostpone", "postpone headset upgrade");

        // stop timer, remove itself from stack, set pending flag to end and signal Headset boarding manager to board the next headset
        if (countDown != null)
            countDown.stop();
        // Order: the timer is stopped first so it cannot fire onFinish after the postpone, then
        // the alert is removed, the pending upgrade is ended, and only then is the next headset
        // boarded.
        removeMe();
        controller.upgradePendingEnd();
        HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
    }

    //Action to be taken if the upgrade option is selected by the user
    private void handleUpgrade()
    {
        HeadsetUtils.info(this.getClass().getName(), "handleUpgrade", "handle headset upgrade");
        // stop timer, remove itself from stack, set upgrade running to begin.
        countDown.stop();
        removeMe();

        // The firmware is applied only after the alert has been removed from the stack.
        controller.applyFirmware();
    }

    //Action to be taken if the postpone option is selected by the user
    private void handleLocalePostpone()
    {
        // A locale postpone only closes the alert; no pending flag or boarding request is touched.
        removeMe();
    }

    //Action to be taken if the update option is selected by the user
    private void handleLocaleUpdate()
    {
        removeMe();

        controller.applyFirmware();
    }

    /**
     * Sets the count down properties into the alerts prompt.
     * @param value seconds remaining for update to happen
     */
    private void setCountDownPrompt(int value)
    {
        setPrompt(PhraseTags.HEADSET_UPGRADE_PROMPT_IN_SECONDS.toString(value), true);
    }

    /**
     * Updates the prompt with the remaining seconds of the countdown.
     * @param value indicates the number of seconds left for the upgrade to happen.
     */
    public void onBeat(int value)
    {
        // Called on each countdown tick with the seconds left; for example, at 12 the prompt shows
        // 12 seconds.
        setCountDownPrompt(value);
    }

    /**
     * Performs the autoupgrade once the countdown timer reaches a value which equals
     * zero.
     */
    public void onFinish()
    {
        // When the countdown reaches zero with no user choice, it behaves exactly as if Upgrade
        // had been selected.
        handleUpgrade();
    }

    /**
     * Postpones the upgrade if dismissed.
     */
    public void dismiss()
    {
        // Dismissing the alert counts as postponing the firmware upgrade.
        handlePostpone();
    }
}
