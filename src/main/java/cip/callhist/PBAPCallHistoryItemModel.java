/*
 * Call history entry model that shows its dn as the display text and reports line type 3. It
 * builds its dial string from that same text through SIP dial refinement.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callui.DialStringHandler;
import cip.snf.BLFSubscriptionData;

import java.util.Date;

public class PBAPCallHistoryItemModel extends CallHistoryItemModel
{

  public PBAPCallHistoryItemModel( String dn, String displayName, String calledPartyNumber, int calls, Date date, int lengthOfTime, CallHistoryProperty.CallHistoryItem callhistory, BLFSubscriptionData atapdialdata )
  {
    super( dn, displayName, calledPartyNumber, calls, date, lengthOfTime, callhistory, atapdialdata, false );
  }

  @Override
  public int getLineType()
  {
    return 3;
  }

  @Override
  public String getDisplayString()
  {
    return this.getDn();
  }

  @Override
  public String getOriginalDialString()
  {
    // Dialing is derived from the displayed dn, so changing getDisplayString also changes what
    // gets dialed.
    return DialStringHandler.refineForSipDial(getDisplayString());
  }

}
