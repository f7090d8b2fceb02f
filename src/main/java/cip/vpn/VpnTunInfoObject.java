package cip.vpn;

import cip.l10n.PhraseTags;

/**
 * One past or failed VPN connection, as kept in VpnPastConnectionsProperty: when it started, how
 * long it lasted, why and when it ended, and whether its date still awaits the time shift.
 */
public class VpnTunInfoObject
{
   /**
    * When needsTimeUpdate is true, this date still awaits the time shift.
    */
   private long connectionDate;
   /**
    * The text fields start empty, so the getters return "" and not null before they are set.
    */
   private String connectionDuration = "";
   private String failureReason = "";
   private String timeOfFailure = "";
   private boolean needsTimeUpdate;

   public VpnTunInfoObject()
   {
   }

   public long getConnectionDate()
   {
      return connectionDate;
   }

   public void setConnectionDate( long connectionDate )
   {
      this.connectionDate = connectionDate;
   }

   public String getConnectionDuration()
   {
      return connectionDuration;
   }

   public void setConnectionDuration( String connectionDuration )
   {
      this.connectionDuration = connectionDuration;
   }

   public String getFailureReason()
   {
      return failureReason;
   }

   /**
    * Stores the given text as it is; the int overload looks up a phrase instead.
    */
   public void setFailureReason( String failureReason )
   {
      this.failureReason = failureReason;
   }

   /**
    * Sets the reason of a failed connection from its problem code, as VpnNotificationHandler and
    * VpnJni report it: 1 phone certificate failed, 2 all concentrators failed, 3 URL too long,
    * 4 client not running, 6 certificate failed, 7 authentication failed.
    */
   public void setFailureReason( int vpnProblem )
   {
      int phrase;
      // Code 5 and any unknown code give the internal error phrase.
      switch ( vpnProblem )
      {
         case 1:  phrase = 4264; break; // VPN_PHONE_CERT_FAILED
         case 2:  phrase = 1169; break; // ALL_VPN_CONCENTRATORS_FAILED
         case 3:  phrase = 1177; break; // VPN_URL_TOO_LONG
         case 4:  phrase = 1167; break; // VPN_CLIENT_NOT_RUNNING
         case 6:  phrase = 1168; break; // VPN_CERTIFICATE_FAILED
         case 7:  phrase = 1130; break; // VPN_AUTHENTICATION_FAILED
         default: phrase = 1203; break; // VPN_INTERNAL_ERR
      }
      // The phrase is resolved once, now, and the text is stored.
      this.failureReason = PhraseTags.getPhraseText( phrase );
   }

   public String getTimeOfFailure()
   {
      return timeOfFailure;
   }

   public void setTimeOfFailure( String timeOfFailure )
   {
      this.timeOfFailure = timeOfFailure;
   }

   public boolean getNeedsTimeUpdate()
   {
      return needsTimeUpdate;
   }

   public void setNeedsTimeUpdate( boolean needsTimeUpdate )
   {
      this.needsTimeUpdate = needsTimeUpdate;
   }
}
