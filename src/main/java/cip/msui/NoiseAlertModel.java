/*
 * Shows the noisy-speech warning as a timed dialog that closes itself. initialize() looks up the
 * user activity and notifier services, subscribes proxies for both listener types, and builds a
 * four-beat CountDown. activated() starts the countdown and registers the proxies; deactivated()
 * unregisters and unsubscribes them. Each beat refreshes the prompt. The dialog closes on the last
 * beat, on the IGNORE or BACK feature, on a key press while open, or when a toast is notified.
 */
package cip.msui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.IToastActivityListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.CountDown;
import cip.sys.ICountDownListener;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Implements warning dialog to speak softer when the microphone volume is too high.
 * 
 */
public class NoiseAlertModel extends SLComponentModel implements ICountDownListener,
         IUserActivityListener, IToastActivityListener
{
   /**
    * Service the user activity proxy is added to and removed from on each activation.
    */
   private IUserActivityListener.Source userActivityManager;
   private IUserActivityListener.Proxy userActivityProxy;
   
   // closes the dialog when a toast is notified
   private INotifier notifier;
   private IToastActivityListener.Proxy toastActivityProxy;

   /**
    * Number of beats handed to the CountDown.
    */
   private static final int COUNT_DOWN_NUMBER = 4;
   private static final String SETUP_DISPLAY_TIMER = "setup_display_timer";

   private CountDown countDown;


   public NoiseAlertModel()
   {
      super("NoiseAlert");
   }

   

   /**
    * Get the menu item features.
    * 
    * @return list of menu item
    */
   protected Feature[] getFeatures()
   {
      // Four feature slots; only slot 2 is IGNORE, the rest are UNDEFINED.
      Feature[] items = new Feature[4];

      items[0] = Features.createApplicationFeature(Features.UNDEFINED);
      items[1] = Features.createApplicationFeature(Features.UNDEFINED);
      items[2] = Features.createApplicationFeature(Features.IGNORE);
      items[3] = Features.createApplicationFeature(Features.UNDEFINED);
      
      return items;
   }

   
   @Override
   protected void initialize()
   {
      userActivityManager = (IUserActivityListener.Source) SystemManager.getService(IUserActivity.class).getInterface(
         IUserActivityListener.Source.class);
      userActivityProxy = (IUserActivityListener.Proxy) getApplicationProxy().subscribe(IUserActivityListener.FAMILY,
         new IUserActivityListener.Dispatcher(this));
      
      notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
      toastActivityProxy = (IToastActivityListener.Proxy) getApplicationProxy().subscribe(IToastActivityListener.FAMILY,
            new IToastActivityListener.Dispatcher(this));

      setTitle("");
      // This model receives the countdown's onBeat and onFinish calls.
      countDown = new CountDown(COUNT_DOWN_NUMBER, SETUP_DISPLAY_TIMER, this);
      setDynamicFeatures(getFeatures());
   }

   
   protected void activated(int viewActivationCondition)
   {
      super.activated(viewActivationCondition);
      // The countdown restarts on every activation.
      countDown.start();
      
      //have to listen to UserActivityManager, so that we can close the app on an user activity
      userActivityManager.addListener(userActivityProxy, IUserActivityListener.class);
      notifier.subscribeListener(toastActivityProxy);
   }

   
   protected void deactivated()
   {
      // Proxies are both removed from their services and unsubscribed, reversing activated() and
      // initialize().
      userActivityManager.removeListener(userActivityProxy, IUserActivityListener.class);
      getApplicationProxy().unsubscribe(userActivityProxy);
      
      notifier.unSubscribeListener(toastActivityProxy);
      getApplicationProxy().unsubscribe(toastActivityProxy);
      
      super.deactivated();
   }

   
   protected void dispose()
   {
      super.dispose();
      countDown.dispose();
   }

   

   @Override
   protected void featureInvoked(Feature feature, int idx)
   {
      Object data = feature.getData();
      // BACK is handled here even though getFeatures() never adds it.
      if (data.equals(Features.IGNORE) || data.equals(Features.BACK))
      {
         exitApp();
      }
   }

   protected SLComponentModel createChildModel(ListItemModel item)
   {
      // The dialog has no child views.
      return null;
   }

   private void exitApp()
   {
      // Stopping first keeps the countdown from running after the close request; every exit path
      // uses EXIT_INACTIVE.
      countDown.stop();
      getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
   }

   private void setCountDownPrompt(final int sec)
   {
      String temp = "";
      // For sec 3 the seconds prompt is filled with 3; at 1 or below a fixed phrase is shown
      // instead.
      if (sec > 1)
      {
         temp = PhraseTags.SETUP_TIMEOUT_IN_SECONDS_PROMPT.toString(sec);
      }
      else
      {
         temp = PhraseTags.getPhraseText(5351);
      }
      setPrompt(temp, true);
   }

   @Override
   public void onBeat(int countDown)
   {
      // The features are set again on the first beat, before the prompt.
      if (this.countDown.isFirstBeat(countDown))
      {
         setDynamicFeatures(getFeatures());
      }
      setCountDownPrompt(countDown);
   }

   @Override
   public void onFinish()
   {
      exitApp();
   }



   /* (non-Javadoc)
    * @see cip.app.IUserActivityListener#userActive(java.lang.Integer, java.lang.Integer, cip.userio.KeyAction)
    */
   @Override
   public void userActive(Integer x, Integer y, KeyAction keyAction)
   {
      // Only a key DOWN closes the dialog, and only while it is opened.
      if (keyAction == KeyAction.DOWN && opened)
      {
         exitApp();
      }
   }



   /* (non-Javadoc)
    * @see cip.app.IToastActivityListener#toastActivity(boolean)
    */
   @Override
   public void toastActivity(boolean isNotified)
   {
      // A notified toast closes the dialog; a false value is ignored.
      if(isNotified)
      {
         exitApp();
      }
   }
}
