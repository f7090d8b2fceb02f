/*
 * Builds the voicemail server proxy on first use and moves it to another server when a fallback is
 * needed. On that first call, getInitialServerHost picks the starting host. It uses either the
 * configured address, a cached primary server, or the first address that DNS returns for a
 * configured host name. It also clears the stored vvm settings when the phone reports that the
 * server changed. That step fills resolvedIPs and hostnameResolved, so switchIPAddress can only
 * succeed after the proxy exists. The switch methods also expect the proxy to exist already.
 */
package cip.vvm.services;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServer;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

import java.util.Vector;

/**
 * This class provides the functions for voicemail server failover.
 * It switches the server proxy between the initial and the secondary voicemail server.
 */
public class FailoverService {
	
	public static final String TAG = "FailoverService";
	
    private VoicemailServerProxy serverProxy;
	private Vector resolvedIPs = null;
	private boolean hostnameResolved = false;
	/**
	 * False until getInitialServerHost has turned the configured host name into an IP address;
	 * reset on every run of that method.
	 */
	public boolean voicemailServerResolved() {
		return hostnameResolved;
	}
	
	/**
	 * Null or blank input gives null. The input comes back unchanged when host names are not
	 * parsed, when it is not a host name, or when resolution finds nothing. Otherwise every
	 * resolved address is kept in resolvedIPs: a name resolving to [A, B] returns A and leaves B
	 * for getNextIPAddress.
	 */
	private String resolveVMServerHostname(String hostname) {
		if (hostname == null || hostname.trim().length()==0)
			return null;
		
		if (NetUtil.doNotParseHostNames()) {
			return hostname;
		} else if ( IpAddress.isHostName(hostname) ) {
			resolvedIPs = NetUtil.getIPAddress(hostname);
			if(resolvedIPs != null && resolvedIPs.size() > 0) {
				// the first resolved address is used as the initial server
				return (String) resolvedIPs.get(0);
			}
		}
		
		return hostname;
	}
	
	private String getNextIPAddress() {
		// Only the second address is ever offered, so repeated calls return the same one; with
		// fewer than two addresses there is no target.
		if (resolvedIPs != null && resolvedIPs.size() > 1) {
			// the second resolved address is the failover target
			return (String)resolvedIPs.get(1);
		}
		
		return null;
	}
 
    /**
     * Returns the voicemail server proxy, creating it on first use.
     */
    public VoicemailServerProxy getVoicemailServerProxy()
    {
    	// Built once; later calls return the same proxy even if the configured server changes
    	// afterwards.
    	if (serverProxy == null) {
    		VMServer vmServer = VMAppFactory.createVMServer(new VMServerParams(ServiceRegistry.get().getApplication(), 
    				getInitialServerHost(), ServiceRegistry.get().isServerUnityCxnSetInRecordStore()));
    		serverProxy = new VoicemailServerProxy(vmServer);
    	}
    	
        return serverProxy;
    }
    
    public String getPartnerServer() throws NullSessionException {
    	String partnerServer;
    	// A logged-in session supplies its own partner; otherwise the phone's cached secondary
    	// server is used, which may be null.
    	if(serverProxy.isUserLoggedIn()) {
	    	partnerServer = serverProxy.getPartnerServer();
    	}
    	else {
    		String currentServer = serverProxy.getCurrentServer();
    		partnerServer = ServiceRegistry.get().getPhone().getCachedSecondaryServer();
    		
    		Log.d(TAG, "getPartnerServer() currentServer: " + currentServer 
    				+ ", cachedSecondaryServer: " + partnerServer);
    	}
        
    	Log.d(TAG, "getPartnerServer() result: " + partnerServer);
    	
        return partnerServer;
    }
    
    public boolean switchServerHost() throws NullSessionException {
    	String partnerServer = this.getPartnerServer();
    	// A null or blank partner leaves the current server as it is and reports false.
    	if (partnerServer != null && partnerServer.trim().length()!=0)
    	{
	    	Log.d(TAG, "switchServerHost: currentServer: " + serverProxy.getCurrentServer() 
	    			+ ", partnerServer: " + partnerServer);
	    	
	    	serverProxy.setCurrentServer(partnerServer);
			return true;
    	}

        return false;
    }
    
    public boolean switchIPAddress() throws NullSessionException {
    	if (!hostnameResolved)
    		return false;
    	
    	String nextIPAddress = getNextIPAddress();
    	Log.d(TAG, "switchIPAddress: currentServer: " + serverProxy.getCurrentServer() 
    					+ ", next IP-Address: " + nextIPAddress);
    	
    	if (nextIPAddress == null)
    		return false;
 
    	Log.d(TAG, "switchIPAddress: to use next VVM-IP@: " + nextIPAddress);
    	serverProxy.setCurrentServer(nextIPAddress);
    	
    	return true;
    }

    /**
     * Returns the voicemail server proxy without creating it; may be null.
     * @return VoicemailServerProxy
     */
    public VoicemailServerProxy getVoicemailServerProxy_noNullCheck() {
        return serverProxy;
    }
   
    private String getInitialServerHost() {
    	
    	Log.d(TAG, "getInitialServerHost() configured voicemail_server: " +
    			CallControlProperties.VOICEMAIL_SERVER);
    	
    	String voicemailServer = CallControlProperties.VOICEMAIL_SERVER;
    	// Cleared first, so a flag left over from an earlier call cannot survive a run that
    	// resolves nothing.
    	hostnameResolved = false;
    	
    	// A literal address, or a setting that forbids parsing host names, skips DNS and may use
    	// the phone's cached values instead.
    	if ( !IpAddress.isHostName(CallControlProperties.VOICEMAIL_SERVER) || NetUtil.doNotParseHostNames() ) {
    		if (ServiceRegistry.get().getPhone().getCachedVMServerAppProperty() != null) {
    			// A changed server wipes the stored vvm settings but keeps the configured value as
    			// the host.
    			if ( ServiceRegistry.get().getPhone().voicemailServerChanged() ) {
    				Log.d(TAG, "vm server changed, remove vvm properties in RMS");
					try {
						SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
					} catch (Exception e) {
						// A failed removal is only printed; host selection carries on.
						e.printStackTrace();
					}
    			} else if ( ServiceRegistry.get().getPhone().isServerUnityCxn() &&
    					ServiceRegistry.get().getPhone().getCachedPrimaryServer() != null ) {
    				// The cached primary replaces the configured value only when the phone reports
    				// this server type and has a cached primary.
    				voicemailServer = ServiceRegistry.get().getPhone().getCachedPrimaryServer();
    			}
    		}
    		
    	} else {
    		voicemailServer = resolveVMServerHostname(CallControlProperties.VOICEMAIL_SERVER);
    		// Counts as resolved only if the result is no longer a host name; the unchanged-name
    		// fallback leaves the flag false.
    		if (voicemailServer != null && !IpAddress.isHostName(voicemailServer)) {
    			Log.info(TAG, "vm server has been resolved from "+CallControlProperties.VOICEMAIL_SERVER+" to "+voicemailServer);
    			hostnameResolved = true;
    		}
    		
			if ( ServiceRegistry.get().getPhone().voicemailServerChanged() ) {
				Log.info(TAG, "vm server changed, to remove vvm properties in RMS");
				try {
					SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	}
		
        Log.d(TAG, "getInitialServerHost() voicemailServer: " + voicemailServer);
        
        return voicemailServer;
    }
}
