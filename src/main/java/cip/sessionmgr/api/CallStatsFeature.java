/*
 * Exposes stream statistics as a Feature: getPegs caches the SessionManagerImpl singleton in a
 * static field on its first call, then returns whatever that manager's getStreamStatistics yields,
 * including null.
 */
package cip.sessionmgr.api;

import cip.app.Feature;
import cip.sessionmgr.impl.SessionManagerImpl;

import com.cisco.sessionapi.StreamStatistics;

public class CallStatsFeature extends Feature 
{
    
    private static SessionManagerImpl sMgr = null;
    
    
    public CallStatsFeature()
    {
        super("", 1, true, 0, null);
    }
    
    
    public void onInvoke(int callId)
    {
        
    }
    
    public final StreamStatistics[] getPegs()
    {
        StreamStatistics[] peg = null;
        if ( sMgr == null ) 
        {
            sMgr = SessionManagerImpl.getInstance();
        }
        peg = sMgr.getStreamStatistics();
        return(peg);
    }
}
