/*
 * Sets up tracing and debug commands for the property package. It resolves the trace-command and
 * trace services once at class load, defines the Category descriptors for its commands, and
 * supplies one TraceCmdListenerIF per command. The shared static level is changed by the listeners
 * that assign it and read by checkLevel. Command listeners answer user requests in one of three
 * ways: by reading properties (the last unregistration alarm, or a dump of matching properties
 * with secrets masked), by committing a typed property value, or by switching native debug logging
 * for a named module on or off.
 */
package cip.props;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.logger.TraceManagerService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.Enumeration;

public class TraceDefaults
{
   /**
    * Shared threshold for checkLevel. It starts at NOTICE and is replaced whenever listener,
    * listener_lastunreg or listener_showproperty receives setLevel. It must stay declared above
    * the Category fields, because static initializers run in source order and several of them call
    * level.toString().
    */
   private static Level level = Level.NOTICE;

   /**
    * These lookups run once during class initialization, and every later use shares the resulting
    * references.
    */
   static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
   static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
   static final Service traceService = SystemManager.getService(ITrace.class);
   static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

   static final String TRACE_NAME = "cip.props";
   static final String TRACE_DISPLAYNAME = "Properties";
   static final String TRACE_TOOLTIP = "";

   private TraceDefaults()
   {
   }

   /**
    * Accepts every string; the argument is never examined.
    */
   static boolean decide(String str)
   {
      return true;
   }

   /**
    * True when lev is at or above the current shared level; with the default NOTICE, a NOTICE
    * message passes. The threshold moves whenever a listener that assigns level receives setLevel.
    */
   static boolean checkLevel(Level lev)
   {
      return lev.isGreaterOrEqual(level);
   }

   static final String UNREG_CMD = "lastoutofservice";
   static final String LAST_UNREG_HELP = "display last unregistration information";
   /**
    * Receives level.toString() once at class initialization, so it carries NOTICE. Later setLevel
    * calls replace the level field but not this string, which is already built.
    */
   static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
   static final Category showLastUnreg = new Category(UNREG_CMD, "show", UNREG_CMD, LAST_UNREG_HELP, "");

   static final String SHOW_PROPERTY = "config-property";
   static final Category showProperty = new Category(TRACE_NAME, "show", SHOW_PROPERTY, "", "");
   static final Category setProperty = new Category(TRACE_NAME, "show", "set-property", "set a specific property with value.(int/boolean/string)", "");

   static final Category category_phonekey = new Category(TRACE_NAME, "phone", "key", "phone key <key_code> [release, press], where key_code is within [0, 264]", "", "");
   static final Category category_debugdcm = new Category(TRACE_NAME, "debug", "dcm", "debug dcm", "", "");

   /**
    * The jni categories share TRACE_NAME and pass "jni" as their last argument. They differ in the
    * module name, which is the same string that the matching listener below passes to
    * TraceManagerService.debugJNI.
    */
   static final Category category_jniall = new Category(TRACE_NAME, "debug", "all", "debug all jni", level.toString(), "jni");
   static final Category category_jnidaisymgr = new Category(TRACE_NAME, "debug", "daisymgr", "turn on daisymgr jni log", level.toString(), "jni");
   static final Category category_jnifilesystem = new Category(TRACE_NAME, "debug", "filesystem", "turn on filesystem jni log", level.toString(), "jni");
   static final Category category_jnihttp = new Category(TRACE_NAME, "debug", "http", "turn on http jni log", level.toString(), "jni");
   static final Category category_jnimic = new Category(TRACE_NAME, "debug", "mic", "turn on mic jni log", level.toString(), "jni");
   static final Category category_jniio = new Category(TRACE_NAME, "debug", "io", "turn on io jni log", level.toString(), "jni");
   static final Category category_jnimediatermination = new Category(TRACE_NAME, "debug", "mediatermination", "turn on mediatermination jni log", level.toString(), "jni");
   static final Category category_jnipropertymanager = new Category(TRACE_NAME, "debug", "propertymanager", "turn on propertymanager jni log", level.toString(), "jni");
   static final Category category_jnir2d = new Category(TRACE_NAME, "debug", "r2d", "turn on r2d jni log", level.toString(), "jni");
   static final Category category_jnisecurity = new Category(TRACE_NAME, "debug", "security", "turn on security jni log", level.toString(), "jni");
   static final Category category_jnitftpclient = new Category(TRACE_NAME, "debug", "tftpclient", "turn on tftpclient jni log", level.toString(), "jni");
   static final Category category_jnitracemanager = new Category(TRACE_NAME, "debug", "tracemanager", "turn on tracemanager jni log", level.toString(), "jni");
   static final Category category_jniupgradeservice = new Category(TRACE_NAME, "debug", "upgradeservice", "turn on upgradeservice jni log", level.toString(), "jni");
   static final Category category_jnimetrics = new Category(TRACE_NAME, "debug", "metrics", "turn on metrics jni log", level.toString(), "jni");
   static final Category category_jniscmsg = new Category(TRACE_NAME, "debug", "sidecar-message", "turn on sidecar messages", level.toString(), "jni");
   static final Category category_jniscdetail = new Category(TRACE_NAME, "debug", "sidecar-detail", "turn on sidecar detail log", level.toString(), "jni");
   static final Category category_jnishowdebug = new Category(TRACE_NAME, "show", "debug", "show all jni related debugs", level.toString(), "jni");

   /**
    * Mask that listener_showproperty prints in place of the persistent value, the provisional
    * value and the toString of any property that isSecureProperty matches.
    */
   static final String ENCRYPTED_STR = "**********"; // 10 asterisks

   /**
    * Records level changes into the shared level and answers every user request with null.
    */
   static TraceCmdListenerIF listener = new TraceCmdListenerIF()
   {
      public void setLevel(Level l)
      {
         level = l;
      }
      public String userRequest(String s)
      {
         return null;
      }
   };

   /**
    * Same shape as listener, but setLevel does nothing, so level changes sent here leave the
    * shared level as it is.
    */
   static TraceCmdListenerIF dummylistener = new TraceCmdListenerIF()
   {
      public void setLevel(Level l)
      {
         // Nop.
      }
      public String userRequest(String s)
      {
         return null;
      }
   };

   /**
    * args must be non-null, since equals is called on it. "0" reads
    * device.deregistration.alarm.info.0 and returns getAlarmXml(4, true). Any other argument reads
    * the info.1 alarm, but only if propertyExists reports it. An empty string then gives
    * getAlarmXml(1, false), and any other text gives getAlarmXml(4, true). If info.1 is absent, a
    * not-found message naming args is returned instead.
    */
   public static String getLastOutofService(String args)
   {
      if (args.equals("0"))
      {
         EnhancedAlarmInfo last = (EnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
         return last.getAlarmXml(4, true);
      }

      EnhancedAlarmInfo last = null;
      if (SystemManager.getPropertyManager().propertyExists("device.deregistration.alarm.info.1"))
      {
         last = (EnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.1");
      }

      if (last != null)
      {
         if (args.equals(""))
         {
            return last.getAlarmXml(1, false);
         }
         else
         {
            return last.getAlarmXml(4, true);
         }
      }

      return "Device unregistration information not found. args=" + args;
   }

   /**
    * Passes the request text straight to getLastOutofService; an empty request, for example,
    * yields getAlarmXml(1, false) on the info.1 alarm. setLevel updates the shared level.
    */
   static TraceCmdListenerIF listener_lastunreg = new TraceCmdListenerIF()
   {
      public void setLevel(Level l)
      {
         level = l;
      }
      public String userRequest(String s)
      {
         return getLastOutofService(s);
      }
   };

   static TraceCmdListenerIF listener_showproperty = new TraceCmdListenerIF()
   {
      public void setLevel(Level l)
      {
         level = l;
      }
      // Matches the property name exactly and case-sensitively against a fixed list of credential
      // and key names. A null property counts as not secure.
      private boolean isSecureProperty(Property property)
      {
          if (property == null) {
              return false;
          }
          String propertyName = property.getName();
          if (propertyName.equals("device.settings.password")
              || propertyName.equals("device.settings.config.edge.password")
              || propertyName.equals("device.settings.config.huron.activationcode")
              || propertyName.equals("device.settings.config.vendorconfig.adminpassword")
              || propertyName.equals("device.settings.wlan.passphrase")
              || propertyName.equals("device.settings.wlan.wepkey1")
              || propertyName.equals("device.settings.wlan.wepkey2")
              || propertyName.equals("device.settings.wlan.wepkey3")
              || propertyName.equals("device.settings.wlan.wepkey4")
              || propertyName.equals("device.settings.hotspot.passphrase")
              || propertyName.equals("device.settings.hotspot.wepkey")
              || propertyName.equals("device.settings.hotspot.authserversharedsecret")
              || propertyName.equals("device.settings.wlan.passwd")
              || propertyName.equals("device.passwd")
              || propertyName.equals("device.settings.energywise.secret")             
              || propertyName.equals("device.settings.wlan.scepserverip")) {
              return true;
          }
          return false;
      }
      // s is passed to getProperties as a selector. If that throws PropertyException, the request
      // falls back to "*", so a bad selector yields the full "*" listing instead of an error.
      public String userRequest(String s)
      {
         Enumeration e;
         try
         {
            e = SystemManager.getPropertyManager().getProperties(s);
         }

         catch (PropertyException pe)
         {
            e = SystemManager.getPropertyManager().getProperties("*");
         }

         // Each property becomes one line of the form
         // [name=...][value=...][provisional.value=...][to.string=...]. An empty enumeration
         // returns an empty string.
         StringBuffer str = new StringBuffer();
         while (e.hasMoreElements())
         {
            Property p = (Property)e.nextElement();
            String name = p.getName();
            Object persistentValue;
            Object provisionalValue;
            String toString;
            if (isSecureProperty(p)) {
                persistentValue = ENCRYPTED_STR;
                provisionalValue = ENCRYPTED_STR;
                toString = ENCRYPTED_STR;
            } else {
                // Real values are read only for names that isSecureProperty does not match; for
                // secure names the mask is used without ever fetching the values.
                persistentValue = p.getPersistentValue();
                provisionalValue = p.getProvisionalIF().getProvisionalValue();
                toString = p.toString();
            }

            str.append("[name=").append(name).append("]")
               .append("[value=").append(persistentValue).append("]")
               .append("[provisional.value=").append(provisionalValue).append("]")
               .append("[to.string=").append(toString).append("]")
               .append("\n");
         }

         return str.toString();
      }
   };

   static TraceCmdListenerIF listener_setproperty = new TraceCmdListenerIF()
   {
      // Level changes are ignored; this listener keeps no level.
      public void setLevel(Level l)
      {
      }
      public String userRequest(String in)
      {
          // Only a dev-signed application may set properties. Otherwise the refusal text is
          // returned and the input is not parsed.
          if(!SystemManager.getApplicationManager().isDevSigned()){
              return "Operation not available";
          }
          // Requires exactly three tokens after splitting on ' ', and the datatype token is
          // matched ignoring case. For example, "foo.bar INT 42" gives {"foo.bar", "INT", "42"}
          // and commits the integer 42 to foo.bar.
          String[] args = StringUtil.split(in, ' ');
          if (args != null && args.length == 3) {
              // set-property <name> <datatype> <value>
              if (args[1].equalsIgnoreCase("INT")) {
                  // A non-numeric value makes Integer.parseInt throw NumberFormatException out of
                  // userRequest before anything is committed.
                  PropertyHelper.commitIntegerProperty(args[0], Integer.parseInt(args[2]));
              } else if (args[1].equalsIgnoreCase("STRING")) {
                  PropertyHelper.commitStringProperty(args[0], args[2]);
              } else if (args[1].equalsIgnoreCase("BOOLEAN")) {
                  // Boolean.valueOf yields true only for "true" in any letter case; any other text
                  // commits false.
                  PropertyHelper.commitBooleanProperty(args[0], Boolean.valueOf(args[2]).booleanValue());
              }
              return "Success";
          } else {
              return "format is set-property <propertyname> <datatype> <value>\ndatatype is INT/STRING/BOOLEAN";
          }
      }
   };


   /**
    * Only an exact DEBUG level turns native debug logging on for the "all" key; any other level,
    * higher or lower, turns it off. The module listeners below apply the same rule, each to its
    * own key.
    */
   static TraceCmdListenerIF jniall_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("all", true);
      else
         TraceManagerService.debugJNI("all", false);
      }
      // Returns null; these toggles react only to setLevel.
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnidaisymgr_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("daisymgr", true);
      else
         TraceManagerService.debugJNI("daisymgr", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnifilesystem_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("filesystem", true);
      else
         TraceManagerService.debugJNI("filesystem", false);
      }
      public String userRequest(String s)
      {
          return null;
      }
   };

   static TraceCmdListenerIF jnihttp_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("http", true);
      else
         TraceManagerService.debugJNI("http", false);
      }
      public String userRequest(String s)
      {
          return null;
      }
   };

   static TraceCmdListenerIF jnimic_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("mic", true);
      else
         TraceManagerService.debugJNI("mic", false);
      }
      public String userRequest(String s)
      {
          return null;
      }
   };

   static TraceCmdListenerIF jniio_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("io", true);
      else
         TraceManagerService.debugJNI("io", false);
      }
      public String userRequest(String s)
      {

            return null;
      }
   };

   static TraceCmdListenerIF jnimediatermination_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("mediatermination", true);
      else
         TraceManagerService.debugJNI("mediatermination", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnipropertymanager_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("propertymanager", true);
      else
         TraceManagerService.debugJNI("propertymanager", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnir2d_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("r2d", true);
      else
         TraceManagerService.debugJNI("r2d", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnisecurity_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("security", true);
      else
         TraceManagerService.debugJNI("security", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnitftpclient_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("tftpclient", true);
      else
         TraceManagerService.debugJNI("tftpclient", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnitracemanager_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("tracemanager", true);
      else
         TraceManagerService.debugJNI("tracemanager", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jniupgradeservice_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("upgradeservice", true);
      else
         TraceManagerService.debugJNI("upgradeservice", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   static TraceCmdListenerIF jnimetrics_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("metrics", true);
      else
         TraceManagerService.debugJNI("metrics", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   /**
    * The key here is "sidecar-message", not the field's short name, and it matches the name given
    * in category_jniscmsg.
    */
   static TraceCmdListenerIF jniscmsg_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("sidecar-message", true);
      else
         TraceManagerService.debugJNI("sidecar-message", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   /**
    * The key here is "sidecar-detail", matching the name given in category_jniscdetail.
    */
   static TraceCmdListenerIF jniscdetail_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      if(l.toInt() == Level.DEBUG.toInt())
         TraceManagerService.debugJNI("sidecar-detail", true);
      else
         TraceManagerService.debugJNI("sidecar-detail", false);
      }
      public String userRequest(String s)
      {
            return null;
      }
   };

   /**
    * Ignores level changes and answers every request, whatever its text, with
    * TraceManagerService.showJNIDebug.
    */
   static TraceCmdListenerIF jnishowdebug_listener = new TraceCmdListenerIF(){
      public void setLevel(Level l)
      {
      }
      public String userRequest(String s)
      {
            return TraceManagerService.showJNIDebug();
      }
   };
}
