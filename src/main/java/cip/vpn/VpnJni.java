/*
 * Wraps the native VPN calls so that a "busy or not running" answer is retried. That answer is -2
 * for int results, the text "-2" for String results, and a return code of -2 on result objects.
 * Most methods poll the native call once a second until a deadline passes, using waitForVPNProcess
 * for the sleep and the elapsed-time check. A -2 still present after the deadline goes to one of
 * two handlers: the VPNU one writes a status message, and the VPNC one also may report a failed
 * connection and then moves the VPN to idle. A few getters return a default instead of calling a
 * handler. The protected constructor builds the proxy and registers the service that getInterface
 * hands out.
 */
package cip.vpn;

import cip.l10n.PhraseTags;
import cip.setg.StatusProperty;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;

public class VpnJni implements IVpn, Service
{
   // Constants
   public static final int KEEP_ALIVE_TIMER = 1;
   public static final int DEAD_PEER_DETECTION_TIMER = 2;
   public static final int FAIL_TO_CONNECT_TIMER = 3;

   // Access to vpn interface
   private IVpn         vpnInterface;

   /**
    * Compile-time constant that gates the extra debug line in both error handlers. Because it is
    * true, those lines are always logged.
    */
   private static final boolean VERBOSE = true;

   /**
    * Queue manager that owns the proxy. It is set only by the protected constructor and must be
    * non-null before initInterface or disposeInterface runs.
    */
   private MessageQueueManager vpnQueueManager;

   /**
    * Leaves both fields null. No proxy is created and nothing is registered, so
    * getInterface(IVpn.class) returns null for an object built this way.
    */
   public VpnJni()
   {
   }

   /**
    * The field must be assigned before initInterface, because initInterface reads it to create the
    * proxy.
    */
   protected VpnJni( MessageQueueManager vpnQueueManager )
   {
      this.vpnQueueManager = vpnQueueManager;
      initInterface();
   }

   private void initInterface()
   {
      // The Dispatcher wraps this object, so calls made through the proxy on the queue reach the
      // methods below. The created proxy is cast to IVpn and kept for getInterface.
      vpnInterface = (IVpn) vpnQueueManager.createProxy( new IVpn.Dispatcher( this ), IVpn.FAMILY );

      // Registers this object with SystemManager under IVpn.class. This happens only after the
      // proxy exists, so a caller that finds the service gets a non-null interface from
      // getInterface.
      SystemManager.registerService( IVpn.class, this );
   }

   protected void disposeInterface()
   {
      // Undoes the proxy creation from initInterface. It relies on vpnInterface being the
      // InterfaceProxy that createProxy returned.
      vpnQueueManager.removeProxy( (InterfaceProxy) vpnInterface );
   }

   private void debug( String message )
   {
      // Each message is prefixed with "VpnJni: " and tagged with the runtime class name before it
      // goes to the shared trace interface.
      TraceDefaults.traceInterface.debug( this.getClass().getName(), "?", "VpnJni: "+message );
   }

   private void warn( String message )
   {
      TraceDefaults.traceInterface.debug( this.getClass().getName(), "?", "VpnJni: "+message );
   }

   public Interface getInterface( Class interfaceClass )
   {
      // Only an exact match on IVpn.class returns the proxy. Any other class, including a subtype,
      // gets null.
      return interfaceClass.equals( IVpn.class ) ? vpnInterface : null;
   }

   public int saveVpnClientConfiguration()
   {
      int result;
      // First attempt, made before the clock starts. The retry deadline is therefore measured from
      // after this call returns.
      result = NativeVpn.saveVpnClientConfiguration();

      // Retry if vpnu is busy, or if it has gone away.
      // A native result of -2 means the VPN process is busy or not running.

      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      // Stops on the first result other than -2, or once a wait reports the deadline passed. The
      // native call after the timing-out wait still runs, so a success on that last attempt is
      // kept. Example with the default 5 s deadline: the waits end near 1, 2, 3, 4, 5 and 6 s,
      // giving roughly six or seven native calls in total.
      while ( result == -2 && !timedOut )
      {
         debug( "saveVpnClientConfiguration failed. VPNU Process busy or not running...waiting to try again." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.saveVpnClientConfiguration();
      }

      // Only -2 is treated as "process unavailable". Any other code, including other negatives, is
      // returned unchanged without a status message.
      if ( result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public String getVpnClientUserId()
   {
      String result;
      result = NativeVpn.getVpnClientUserId();

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;
      // String results report the busy case as the text "-2", which is what String.valueOf(-2)
      // yields. Comparison is by equals, so a value such as "-2 " does not match.
      String retString = String.valueOf( -2 );

      while ( result.equals( retString ) && !timedOut )
      {
         debug( "getVpnClientUserId failed. VPNU Process busy or not running...waiting to try again.");
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientUserId();
      }

      // Same rule as the int methods: the handler runs only if the last attempt still returned
      // "-2". The "-2" text itself is what the caller then receives.
      if ( result.equals( retString ) )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public String getVpnClientPassword()
   {
      String result;
      result = NativeVpn.getVpnClientPassword();

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;
      String retString = String.valueOf( -2 );

      while ( result.equals( retString ) && !timedOut )
      {
         debug( "getVpnClientPassword failed. VPNU Process busy or not running...waiting to try again." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientPassword();
      }

      if ( result.equals( retString ) )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int getVpnClientMode()
   {
      int result;
      result = NativeVpn.getVpnClientMode();

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         // This method also feeds getVpnClientCipher, so its full retry wait and error handling
         // happen before the cipher is queried.
         debug( "getVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU." );

         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientMode();
      }

      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int getVpnClientDTLSMode()
   {
      int result;
      result = NativeVpn.getVpnClientDTLSMode();

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "getVpnClientDTLSMode failed. VPNU Process busy or not running...waiting for VPNU." );

         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientDTLSMode();
      }

      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public String getVpnClientCipher()
   {
      String result;

      // The cipher is only read when the mode is 1. For any other mode, including a -2 left after
      // getVpnClientMode timed out and ran the VPNU handler, an empty string is returned without
      // calling the native cipher function.
      if (getVpnClientMode() != 1)
      {
         debug("[getVpnClientCipher] VPN Client not enabled...setting cipher to none");
         return "";
      }
      result = NativeVpn.getVpnClientCipher();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;
      String retString = String.valueOf( -2 );

      while ( result.equals( retString ) && !timedOut )
      {
         debug( "getVpnClientCiper failed. VPNC Process busy or not running...waiting for VPNC" );

         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientCipher();
      }

      // Unlike the other String getters, no error handler runs here. A "-2" left after the
      // deadline is turned into an empty string, the same value used when the client is not
      // enabled.
      if ( result.equals( retString))
      {
         debug("[getVpnClientCipher] VPNC Not Running so VPN is not connected...setting cipher to none");
         result = "";
      }
      return result;
   }

   public int getVpnClientTimer( int timerType )
   {
      int result;

      // timerType is passed through untouched on every attempt. This method does no range check of
      // its own.
      result = NativeVpn.getVpnClientTimer( timerType );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "getVpnClientTimer failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientTimer( timerType );
      }

      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int getVpnClientKeepAlive()
   {
      int result;
      
      result = NativeVpn.getVpnClientKeepAlive();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      // This loop retries like the others, but a leftover -2 never reaches the VPNC handler. It is
      // replaced with 0 below, so a missing process does not set the VPN to idle.
      while ( result == -2 && !timedOut )
      {
         debug( "getVpnClientKeepAlive failed. VPNC Process busy or not running...waiting for VPNC." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientKeepAlive();
      }

      //Intercept the error and give back perfectly valid default since it is ok to have keep alive disabled
      if ( result == -2 )
      {
         result = 0;
      }
      return result;
   }

   public int getVpnClientDPD()
   {
      int result;

      result = NativeVpn.getVpnClientDPD();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "getVpnClientDPD failed. VPNC Process busy or not running...waiting for VPNC." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientDPD();
      }

      //Intercept the error and give back perfectly valid default since it is ok to have dpd disabled
      if ( result == -2 )
      {
         result = 0;
      }
      return result;
   }

   public String getVpnClientWorkingUrl()
   {
      String result;
      result = NativeVpn.getVpnClientWorkingUrl();
      // The first raw result is logged before any retry, so a "-2" seen here may still be replaced
      // by a later attempt.
      debug( "[getVpnClientWorkingUrl] result:"+result );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;
      String retString = String.valueOf( -2 );

      while ( result.equals( retString ) && !timedOut )
      {
         debug( "getVpnClientWorkingUrl failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientWorkingUrl();
      }
  
      if ( result.equals( retString ) )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public String getVpnClientUrl()
   {
      String result;
      result = NativeVpn.getVpnClientUrl();

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;
      String retString = String.valueOf( -2 );

      while ( result.equals( retString ) && !timedOut )
      {
         debug( "getVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.getVpnClientUrl();
      }

      if ( result.equals( retString ) )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int getVpnClientState()
   {
      int  result = NativeVpn.getVpnClientState();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "getVpnClientState failed. VPNC Process busy or not running...waiting for VPNC." );
         // Uses a 20 s deadline instead of the default 5 s, so this getter may block for about 20
         // one-second waits before giving up.
         timedOut = waitForVPNProcess( startTime, 20 );
         result = NativeVpn.getVpnClientState();
      }

      // Report the error state when vpnc never answered
      if ( result == -2 )
      {
         // No error handler runs here. The caller learns of the failure only through the value 9.
         result = 9;
      }
      return result;
   }

   public NotificationObject getVpnClientNotification()
   {
      NotificationObject result;
      // The native call returns a general object that is cast here. The busy signal travels in
      // getReturnCode rather than in the object's identity, so the object itself is replaced on
      // each retry.
      result = (NotificationObject)NativeVpn.getVpnClientNotification();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while (result.getReturnCode() == -2 && !timedOut )
      {
         debug( "getVpnClientNotification failed.  VPNC Process busy or not running...waiting for VPNC." );
         timedOut = waitForVPNProcess( startTime );
         result = (NotificationObject)NativeVpn.getVpnClientNotification();
      }

      // Notification, statistics and net-info failures go to the VPNC handler. That handler may
      // mark a connecting tunnel as failed and then moves the VPN to idle before the stale object
      // is returned.
      if (result.getReturnCode() == -2 )
      {
         handleVpncInternalError();
      }
      return result;

   }

   public StatisticsObject getVpnClientStatistics()
   {
      StatisticsObject result;
      result = (StatisticsObject)NativeVpn.getVpnClientStatistics();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result.getReturnCode() == -2 && !timedOut )
      {
         debug( "getVpnClientStatistics failed. VPNC Process busy or not running...waiting for VPNC." );
         timedOut = waitForVPNProcess( startTime );
         result = (StatisticsObject)NativeVpn.getVpnClientStatistics();
      }

      if (result.getReturnCode() == -2 )
      {
         handleVpncInternalError();
      }
      return result;
   }

   public VpnNetInfoObject getVpnClientNetInfo()
   {
      VpnNetInfoObject result;
      result = (VpnNetInfoObject)NativeVpn.getVpnClientNetInfo();
      // Retry if vpnc is busy, or if it has gone away.

      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result.getReturnCode() == -2 && !timedOut )
      {
         debug( "getVpnClientNetInfo failed. VPNC Process busy or not running...waiting for VPNC." );

         timedOut = waitForVPNProcess( startTime );

         result = (VpnNetInfoObject)NativeVpn.getVpnClientNetInfo();
      }
      if ( result.getReturnCode() == -2 )
      {
         handleVpncInternalError();
      }
      return result;
   }

   public int controlVpnClientTunnel( int start )
   {
      int result;

      debug( "[controlVpnClientTunnel] start:"+start );
      // start is passed as given. It is logged before and after the call, so the raw native code
      // is visible even when a retry changes it.
      result = NativeVpn.controlVpnClientTunnel( start );
      debug( "[controlVpnClientTunnel] start:"+start+", result:"+result );

      // Retry if vpnc is busy, or if it has gone away.
      if ( result == -8 )
      { 
         // The command was sent but timed out while pending; its outcome is unknown, so it is not retried.
         warn( "cmd(start:"+start+") has been sent to vpnc, but the operation is pending and wait-timeout, do not retry" );
      }
      else 
      {
          long startTime = System.currentTimeMillis();
          boolean timedOut = false;

          // The retry runs only for -2, with the 5 s deadline. A result of -2 after the deadline
          // triggers the VPNC handler, which can send the VPN state to idle.
          while ( result == -2 && !timedOut )
          {
              debug( "[controlVpnClientTunnel] failed. VPNC Process busy or not running...waiting for VPNC." );
              timedOut = waitForVPNProcess( startTime );
              result = NativeVpn.controlVpnClientTunnel( start );
          }
          debug( "[controlVpnClientTunnel] [after retry] start: "+start+", result: "+result );
          if ( result == -2 )
          {
              handleVpncInternalError();
          }
      }
      return result;
   }

   public int setVpnClientUserId( String userIDBuffer )
   {
      int result;
      result = NativeVpn.setVpnClientUserId( userIDBuffer );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientUserId failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientUserId( userIDBuffer );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }

      return result;
   }

   public int setVpnClientPassword( String userIDBuffer, String passwordBuffer )
   {
      int result;
      // Both buffers are resent on each retry. A partial success is not tracked, so each attempt
      // repeats the whole set.
      result = NativeVpn.setVpnClientPassword( userIDBuffer, passwordBuffer );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientPassword failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientPassword( userIDBuffer, passwordBuffer );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }

      return result;
   }

   public int setVpnClientMode( int mode )
   {
      int result;
      result = NativeVpn.setVpnClientMode( mode );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientMode( mode );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }

      return result;
   }

   public int setVpnClientDTLSMode( int mode )
   {
      int result;
      result = NativeVpn.setVpnClientDTLSMode( mode );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         // The log text says setVpnClientMode, but this loop retries setVpnClientDTLSMode.
         debug( "setVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientDTLSMode( mode );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }

      return result;
   }

   public int setVpnClientUrl( String urlBuffer )
   {
      int result;
      result = NativeVpn.setVpnClientUrl( urlBuffer );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientUrl( urlBuffer );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      // Checked after the -2 handling. A value of -1 is read as "URL too long", so the shared
      // Vpn.urlTooLong flag is set and an empty URL is stored in its place.
      if (  result == -1 )
      {
         debug( "setVpnClientUrl failed. VPN URL Too Long.  Setting to blank URL." );
         Vpn.urlTooLong = true;
         // This second native call has no retry loop. Its result, which may itself be -2, becomes
         // the method's return value instead of the original -1.
         result = NativeVpn.setVpnClientUrl( "" );
      }

      return result;
   }

   public int setVpnClientMTU( int mtu )
   {
      int result;
      result = NativeVpn.setVpnClientMTU( mtu );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientMTU failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientMTU( mtu );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      // On -1 the method calls itself with 1290. That call goes through the full retry and error
      // handling, and its result is returned.
      if (  result == -1 )
      {
         debug( "setVpnClientMTU failed. VPN MTU not valid.  Setting to default." );
         result = setVpnClientMTU( 1290 );
      }

      return result;
   }

   public int setVpnClientTimer( int timerType, int timerValue )
   {
      int result;
      result = NativeVpn.setVpnClientTimer( timerType, timerValue );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientTimer failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientTimer( timerType, timerValue );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      // On -1 the same timerType is set again with the value 30 through a recursive call, whose
      // result is returned. This covers every timer type, not only the one named in the log text.
      if (  result == -1 )
      {
         debug( "setVpnClientTimer failed. VPN fail to connect time is not valid.  Setting to default." );
         result = setVpnClientTimer( timerType, 30 );
      }
      
      return result;
   }

   public int setVpnClientHostIDCheckEnabled( int enabled )
   {
      int result;
      result = NativeVpn.setVpnClientHostIDCheckEnabled( enabled );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientHostIDCheckEnabled failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientHostIDCheckEnabled( enabled );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int setVpnClientCertHash( String hash, int index )
   {
      // A single native call with no retry and no error handler. A -2 from here is returned as is
      // and leaves no status message.
      return NativeVpn.setVpnClientCertHash( hash, index );
   }

   public int vpnClientAutoDetect( String address )
   {
      int result;
      result = NativeVpn.vpnClientAutoDetect( address );
      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "vpnClientAutoDetect failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         // address is resent unchanged on each attempt. This is the only probe call routed to the
         // VPNU handler.
         result = NativeVpn.vpnClientAutoDetect( address );
      }

      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int vpnClientResetStatistics()
   {
      int result;
      result = NativeVpn.vpnClientResetStatistics();

      // Retry if vpnc is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "vpnClientResetStatistics failed. VPNC Process busy or not running...waiting for VPNC." );
         timedOut = waitForVPNProcess( startTime );
         // Failure goes to the VPNC handler, so a statistics reset that times out also moves the
         // VPN state to idle.
         result = NativeVpn.vpnClientResetStatistics();
      }

      if ( result == -2 )
      {
         handleVpncInternalError();
      }
      return result;
   }

   public int setVpnClientPhoneCertFilePath( String certFilePath )
   {
      int result;
      result = NativeVpn.setVpnClientPhoneCertFilePath( certFilePath );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientPhoneCertFilePath failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientPhoneCertFilePath( certFilePath );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   public int setVpnClientPhoneKeyFilePath( String keyFilePath )
   {
      int result;
      result = NativeVpn.setVpnClientPhoneKeyFilePath( keyFilePath );

      // Retry if vpnu is busy, or if it has gone away.
      long startTime = System.currentTimeMillis();
      boolean timedOut = false;

      while ( result == -2 && !timedOut )
      {
         debug( "setVpnClientPhoneKeyFilePath failed. VPNU Process busy or not running...waiting for VPNU." );
         timedOut = waitForVPNProcess( startTime );
         result = NativeVpn.setVpnClientPhoneKeyFilePath( keyFilePath );
      }
      if (  result == -2 )
      {
         handleVpnuInternalError();
      }
      return result;
   }

   /**
    * Shared by every call whose messages name VPNU. It only writes phrase 1176's text into the
    * status-messages property, and the VPN state is left as it is.
    */
   private void handleVpnuInternalError()
   {
      if ( VERBOSE )
      {
         debug( "[handleVpnuInternalError] Attempts timed out...VPNU process not running." );
      }

      ((StatusProperty) SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" ) ).persistValue( PhraseTags.getPhraseText( 1176 ) );
   }

   /**
    * Shared by the calls whose messages name VPNC. The steps run in a fixed order: persist phrase
    * 1167's text, then report a failed connection only while the state is CONNECTING, then always
    * run the idle-state handler.
    */
   private void handleVpncInternalError()
   {
      if ( VERBOSE )
      {
         debug( "[handleVpncInternalError] Attempts timed out...VPNC process not running." );
      }
      ((StatusProperty) SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" ) ).persistValue( PhraseTags.getPhraseText( 1167 ) );

      // Report a failed connection if the tunnel was still connecting
      if ( ( (VpnStateProperty) SystemManager.getPropertyManager().getProperty( "device.vpn.state" ) ).getValue() == VpnStateProperty.VPN_STATE_CONNECTING ) 
      {
         VpnNotificationHandler.handleFailedConnection( 4 );
      }

      // Runs whether or not the tunnel was connecting. This leaves the VPN idle after any VPNC
      // timeout, including one from a statistics or notification query.
      VpnStateHandler.handleVPN_IDLE_STATE();
   }

   /**
    * Default 5-second deadline used by every retry loop except getVpnClientState.
    */
   private boolean waitForVPNProcess( long startTime )
   {
      return waitForVPNProcess( startTime, 5 );
   }

   /**
    * Called once per retry. It always sleeps first and then checks the deadline, so each retry
    * costs about one second even when the deadline has already passed.
    */
   private boolean waitForVPNProcess( long startTime, int timeout )
   {
      // Returns true once more than timeout seconds have passed since startTime.
      boolean timeOutExceeded = false;

      // Try to reduce the CPU cycle count by forcing a sleep between retries.
      try
      {
         // The one-second pause sets the retry rate. With a 5 s deadline this gives about one
         // attempt per second instead of a busy loop against the native layer.
         Thread.sleep( 1000 );
      }
      catch( Exception ex )
      {
         // An interrupted or failed sleep is only logged. The deadline check below still runs, so
         // the loop continues with a shorter pause.
         debug( ex.toString() );
      }

      // The comparison is strict. With timeout 5, an elapsed time of exactly 5000 ms returns false
      // and 5001 ms returns true; timeout*1000 is computed as an int before widening to long.
      if ( ( System.currentTimeMillis() - startTime ) > (long)(timeout*1000) )
      {
         timeOutExceeded = true;
      }
      return timeOutExceeded;
   }
}
