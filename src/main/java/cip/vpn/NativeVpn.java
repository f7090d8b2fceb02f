package cip.vpn;

/**
 * JNI facade of the native VPN client (vpnc) and its configuration daemon (vpnu). Results are
 * status codes unless noted; -2 means the VPN process is busy or not running. The client signals
 * changes through the device.settings.vpn.notify and device.vpn.state properties.
 */
public final class NativeVpn
{
   /**
    * Only static native methods, so no instance is made.
    */
   private NativeVpn()
   {
   }

   /**
    * @return 1 when the client was initialized.
    */
   public static native int initNativeVpnClient();

   /**
    * Undoes initNativeVpnClient.
    */
   public static native void disposeNativeVpnClient();

   public static native int saveVpnClientConfiguration();

   public static native String getVpnClientUserId();

   public static native String getVpnClientPassword();

   public static native int getVpnClientMode();

   public static native int getVpnClientDTLSMode();

   public static native String getVpnClientCipher();

   /**
    * timerType has the same meaning here as in setVpnClientTimer.
    */
   public static native int getVpnClientTimer( int timerType );

   public static native int getVpnClientKeepAlive();

   public static native int getVpnClientDPD();

   public static native String getVpnClientWorkingUrl();

   public static native String getVpnClientUrl();

   /**
    * getVpnClientNotification, getVpnClientStatistics and getVpnClientNetInfo return Object. Cast
    * the result to the documented type and check getReturnCode first, since -2 means nothing was
    * filled. Changes of this state are also reported through the device.vpn.state property.
    */
   public static native int getVpnClientState();

   /**
    * @return a NotificationObject
    */
   public static native Object getVpnClientNotification();

   /**
    * @return a StatisticsObject
    */
   public static native Object getVpnClientStatistics();

   /**
    * @return a VpnNetInfoObject
    */
   public static native Object getVpnClientNetInfo();

   public static native int controlVpnClientTunnel( int start );

   public static native int setVpnClientUserId( String userId );

   /**
    * The password is given together with the user id it belongs to.
    */
   public static native int setVpnClientPassword( String userId, String password );

   public static native int setVpnClientMode( int mode );

   public static native int setVpnClientDTLSMode( int mode );

   public static native int setVpnClientUrl( String url );

   public static native int setVpnClientMTU( int mtu );

   public static native int setVpnClientTimer( int timerType, int timerValue );

   /**
    * Takes the flag as an int, like the other native setters.
    */
   public static native int setVpnClientHostIDCheckEnabled( int enabled );

   public static native int setVpnClientCertHash( String hash, int index );

   public static native int setVpnClientPhoneCertFilePath( String certFilePath );

   public static native int setVpnClientPhoneKeyFilePath( String keyFilePath );

   public static native int vpnClientAutoDetect( String address );

   public static native int vpnClientResetStatistics();
}
