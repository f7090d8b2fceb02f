/*
 * Defines shared softkey features that open built-in screens by passing a fixed URI string to
 * UriRegistry.executeUri. Each static instance wraps one Features id. When invokeApp runs, it
 * compares the feature's data with the Features values and calls the matching private handler.
 * That handler executes the URI and then writes a debug trace if DEBUG tracing is on.
 */
package cip.app;

import cip.go4.Features;
import cip.logger.Level;
import cip.push.UriRegistry;

/**
 * Softkey feature that opens one of the built-in applications through its URI.
 */
public final class AppSoftkeyFeature
   extends ApplicationFeature
{
   /**
    * These instances are created once when the class loads, and copy() hands back the same object,
    * so every copy refers to the shared constant.
    */
   static public final AppSoftkeyFeature APP_SK_FEATURE =
      new AppSoftkeyFeature(Features.APPLICATIONS);
   public static final AppSoftkeyFeature SETTINGS_SK_FEATURE =
      new AppSoftkeyFeature(Features.SETTINGS);
   public static final AppSoftkeyFeature MESSAGES_SK_FEATURE =
      new AppSoftkeyFeature(Features.MESSAGES);
   public static final AppSoftkeyFeature RECENTS_SK_FEATURE =
      new AppSoftkeyFeature(Features.RECENTS);
   public static final AppSoftkeyFeature DIRECTORY_APP_SK_FEATURE =
      new AppSoftkeyFeature(Features.DIRECTORY_APP);
   public static final AppSoftkeyFeature FAVORITES_SK_FEATURE =
      new AppSoftkeyFeature(Features.FAVORITES);
   public static final AppSoftkeyFeature CALENDAR_SK_FEATURE =
      new AppSoftkeyFeature(Features.CALENDAR);
      
   public AppSoftkeyFeature(Features id)
   {
      super(id.toString(),
            true,
            0,
            id,
            0);
      // The softkey feature id comes from the Features value itself and can only be set once the
      // parent constructor has run.
      setSkFeatureId(id.getSkFeatureId());
   }

   /**
    * Softkey features are shared, so the instance itself is returned.
    */
   public Feature copy()
   {
      // Returning this instead of a new object means a change made through any copy also changes
      // the shared static instance.
      return this;
   }
   
   /**
    * invoke App
    *  
    */
   public void invokeApp()
   {
      // Dispatch uses equals on the feature data; a data value with no branch here runs no URI.
      // The APPLICATIONS branch opens the settings-menu URI.
      if(getData().equals(Features.APPLICATIONS))
      {
         applicationSKFeatureInvoked();
      }
      else if(getData().equals(Features.MESSAGES))
      {
         messagesSKFeatureInvoked();
      }
      else if(getData().equals(Features.RECENTS))
      {
         recentsSkFeatureInvoked();
      }
      else if(getData().equals(Features.DIRECTORY_APP))
      {
         directoryAppSKFeatureInvoked();
      }
      else if(getData().equals(Features.FAVORITES))
      {
         favoritesSKFeatureInvoked();
      }
      else if(getData().equals(Features.CALENDAR))
      {
         calendarSKFeatureInvoked();
      }
   }

   private void messagesSKFeatureInvoked()
   {
      String invocationUri = "BuiltinApp:messages";
      // The trace is written only after executeUri returns, so no trace appears if execution
      // throws.
      UriRegistry.executeUri(invocationUri);
      debug("?", "Got Feature Invocation on Messages Feature");
   }

   private void applicationSKFeatureInvoked()
   {
      String invocationUri = "BuiltinApp:settingsmenu";
      UriRegistry.executeUri(invocationUri);
      debug("?", "Got Feature Invocation on SettingsMenu Feature");
   }
   
   private void directoryAppSKFeatureInvoked()
   {
      String invocationUri = "BuiltinApp:Cisco/Directory";
      UriRegistry.executeUri(invocationUri);
      debug("?", "Got Feature Invocation on Directory App Feature");
   }
   
   private void recentsSkFeatureInvoked()
   {
      String invocationUri = "BuiltinApp:Cisco/CallHistory";
      UriRegistry.executeUri(invocationUri);      
      debug("?", "Got Feature Invocation on Recents Feature");
   } 

   private void favoritesSKFeatureInvoked()
   {
      // Favorites use the SpeedDial scheme rather than BuiltinApp.
      String invocationUri = "SpeedDial:";
      UriRegistry.executeUri(invocationUri);      
      debug("?", "Got Feature Invocation on Favorites(Speed Dials) Feature");
   }
   
   private void calendarSKFeatureInvoked()
   {
      String invocationUri = "BuiltinApp:calendar";
      UriRegistry.executeUri(invocationUri);      
      debug("?", "Got Feature Invocation on Calendar Feature");
   }      
   
   ///////// Trace code ////////////////////////////////////////////
   private void debug(String aString, String msg)
   {
      // Checking the level first skips the logger call when DEBUG is off; the trace tag is the
      // runtime class name.
      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug(this.getClass().getName(),
            aString,
            msg);
      }
   }   
}
