/*
 * A timed setup prompt screen that closes itself if the user does nothing. initialize builds both
 * softkey sets and a countdown that reports to this model; activated starts that countdown. Each
 * beat updates the prompt with the seconds left, and the first beat switches the softkeys. Exit,
 * Back or the countdown finishing closes the app and asks the boarding manager for
 * "headsetconnect". Setup stops the countdown and opens a configuration page as a child.
 * initialize must run before getFeatures, activated or dispose, because countDown is null until
 * then.
 */
package cip.headset;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.CountDown;
import cip.sys.ICountDownListener;

public class HeadsetWizardModel extends SLComponentModel implements ICountDownListener {
   /**
    * The single UNDEFINED key returned by getFeatures while the countdown is not running.
    */
   private Feature[] noReadyFatureSet = null;
   /**
    * Softkeys in slot order: EXIT, two UNDEFINED, SETUP. featureInvoked logs UNDEFINED and takes
    * no other action.
    */
   private Feature[] setupFeatureSet = null;
   private static final int COUNT_DOWN_NUMBER = 10;
   private static final String SETUP_DISPLAY_TIMER = "setup_display_timer";
   /**
    * Built in initialize with this model as its listener; onBeat and onFinish are its callbacks.
    */
   private CountDown countDown;
   private HeadsetController headsetController = null;

   public HeadsetWizardModel(HeadsetController c) {
       super("HeadsetWizard");
       headsetController = c;
   }

   /**
    * initialize calls this before activated starts the countdown. onBeat calls it again on the
    * first beat so that the setup keys replace the placeholder.
    */
   protected Feature[] getFeatures() {
       if (countDown.isRunning()){
           return setupFeatureSet;
       }
       else{
           return noReadyFatureSet;
       }
   }

   private void prepareSoftkeyset(){

            // The null checks make this safe to repeat: a second initialize reuses the arrays
            // already built.
            if (setupFeatureSet == null) {
                setupFeatureSet = new Feature[4];
                setupFeatureSet[0] = Features.createApplicationFeature( Features.EXIT );
                setupFeatureSet[1] = Features.createApplicationFeature( Features.UNDEFINED );
                setupFeatureSet[2] = Features.createApplicationFeature( Features.UNDEFINED );
                setupFeatureSet[3] = Features.createApplicationFeature( Features.SETUP );
             }

            if (noReadyFatureSet == null) {
                noReadyFatureSet = new Feature[1];
                noReadyFatureSet[0] = Features.createApplicationFeature( Features.UNDEFINED );
             }
   }

    protected void initialize() {
        HeadsetUtils.debug(this.getClass().getName(), "initialize", "access in it");
        prepareSoftkeyset();

        setTitle("");
        /**
         * when this screen is shown, a countdown timer starts running and the prompt and softkeys are updated accordingly.
         * when the timer expires, the application is closed and the boarding screen is requested.
         */
        countDown = new CountDown(COUNT_DOWN_NUMBER, SETUP_DISPLAY_TIMER, this);
        // Must come after countDown is assigned, because getFeatures reads countDown.isRunning().
        setDynamicFeatures(getFeatures());
    }

    protected void activated(int param) {
        HeadsetUtils.debug(this.getClass().getName(), "activated", "headsetWizard is showing");
        super.activated(param);
        // The countdown starts on every activation, not at construction, so time only runs while
        // the screen is showing.
        countDown.start();
    }

    protected void dispose() {
        super.dispose();
        countDown.dispose();
    }

    protected void featureInvoked(Feature feature, int menuItemIndex) {
        Object event = feature.getData();
        // Exit and Back take the same path as a timeout. Any other key, including both UNDEFINED
        // slots, only gets a debug log.
        if (event.equals(Features.EXIT)||event.equals(Features.BACK)) {
            exitApp();
        }
        else if(event.equals(Features.SETUP)){
            setup();
        }
        else {
            HeadsetUtils.debug(this.getClass().getName(), "featureInvoked", "undefined feature in this page");
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        HeadsetUtils.debug(this.getClass().getName(), "createChildModel", "performDefaultAction");
        // List items never open a child from here; child pages are opened only through openSetup.
        return null;
    }

    /**
     * This is called when the countdown timer is expired or user press exit button in this page.
     * Closes the application and asks the boarding manager for the "headsetconnect" screen.
     */
    private void exitApp(){
        // The countdown is stopped before the close request is made.
        countDown.stop();
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        HeadsetUtils.debug(this.getClass().getName(), "exitApp", "Exit button is clicked or timeout in Wizard page, invoke boardingRequest");
        // The boarding request for "headsetconnect" is made only after the close has been
        // requested.
        HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
    }

    private void setup(){
        // The countdown's finish calls exitApp, so it is stopped before the config page opens.
        countDown.stop();
        openSetup();
    }

    private void openSetup(){
        HeadsetUtils.debug(this.getClass().getName(), "openSetup", "start to open config page");
        // A new config model is built on every Setup press and shares this screen's controller.
        // The view built around it is not kept here; the model is added as a child first, then
        // opened by its name.
        HeadsetConfigModel configModel = new HeadsetConfigModel(headsetController);
        new SLComponentView(configModel, new SLFullDisplay(configModel.getName()));
        this.addChild(configModel);
        this.openChild(configModel.getName());
    }

    private void setCountDownPrompt(int num){
        String myStr = "";
        // For example, 10 seconds left gives the seconds prompt formatted with 10. At 1 or fewer,
        // the fixed phrase 5351 is shown instead.
        if (num > 1){
            myStr = PhraseTags.SETUP_TIMEOUT_IN_SECONDS_PROMPT.toString(num);
        }else{
            myStr = PhraseTags.getPhraseText(5351);
        }
        setPrompt(myStr, true);
    }

    public void onBeat(int numSecLeft) {
        // The softkeys are refreshed only on the first beat; later beats change only the prompt.
        if ( countDown.isFirstBeat(numSecLeft) ) {
            setDynamicFeatures(getFeatures());
        }
        setCountDownPrompt(numSecLeft);
    }
    public void onFinish() {
        //exit application if countdown finishes.
        exitApp();
    }
}
