/*
 * Turns property-change notifications into VPN actions, dispatching on the property's name. Most
 * settings are pushed into the native client through vpnJni and then saved with
 * saveVpnClientConfiguration. Mode and state changes go through VpnStateHandler, and tunnels are
 * torn down with VpnNotificationHandler. The constructor copies shared references from Vpn and
 * snapshots four TFTP address settings, so the TFTP branches can tell a real change from a
 * repeated notification. The timeshift and full-registration branches walk the failed-connection
 * history held in a VpnPastConnectionsProperty, and add/remove events are ignored.
 */
package cip.vpn;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.Date;

/**
 * propertyChanged is one if/else chain on the name, so at most one branch runs per event and any
 * name not listed is silently ignored.
 */
public class VpnPropertyListener implements IPropertyListener
{

    /**
     * These three are copied from Vpn's static fields once, at construction, so Vpn must have set
     * them before this listener is built; a later reassignment in Vpn is not seen here.
     */
    private VpnJni vpnJni = null;
    private VpnStateProperty vpnStateProperty = null;
    private BooleanProperty vpnClientModeProperty = null;

    /**
     * Last-seen values of the wired and WLAN TFTP address settings, compared against fresh reads
     * so that auto-detect runs only when an address really changes.
     */
    String             ipv4AltTftpAddress1 = null;
    String             ipv4AltTftpAddress2 = null;
    String             ipv4WLANAltTftpAddress1 = null;
    String             ipv4WLANAltTftpAddress2 = null;

    private static final boolean VERBOSE = false;

    /**
     * Every getProperty result is cast without a check, so the property manager must already hold
     * these four string properties when this runs.
     */
    public VpnPropertyListener()
    {
        vpnJni = Vpn.vpnJni;
        vpnStateProperty = Vpn.vpnStateProperty;
        vpnClientModeProperty = Vpn.vpnClientModeProperty;

        // Wired-network snapshots; the WLAN pair below is kept separately because the two are
        // acted on under opposite WLAN conditions.
        ipv4AltTftpAddress1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
        ipv4AltTftpAddress2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();

        ipv4WLANAltTftpAddress1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
        ipv4WLANAltTftpAddress2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
    }

    /**
     * Message indicating property has changed.
     */
    @Override
    public void propertyChanged(Property property)
    {
		// The name is read once and compared with equals, so matching is exact and case-sensitive.
		String NAME = property.getName();

        debug("PropertyChanged(): " + NAME);

        if ( NAME.equals("device.vpn.mode") )
        {
            if (((BooleanProperty)property).getValue())
            {
                debug("User changed VPN mode to Enable, establish VPN tunnel.");
                // Client mode 1 is set and saved before the enabled-state handler runs, so the
                // handler sees the native configuration already switched on.
                vpnJni.setVpnClientMode(1);
                vpnJni.saveVpnClientConfiguration();

                VpnStateHandler.handleVPN_ENABLED_STATE();
            }
            else
            {
                debug(" User changed VPN mode to Disable, close VPN tunnel.");

                // The toast is stopped first; the tunnel-close notice is shown only when the state
                // is CONNECTED, with its text taken from a phrase tag.
                Vpn.stopToast();
                if(vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED)
                {
                    VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(1184));
                }

                //Reset local flags
                Vpn.setRetryConnection(false);
                Vpn.certFailure = false;
                Vpn.userInitiateCancel = false;

                // The pending UI and any alert are cleared before the native mode is set to 0 and
                // the state machine goes to idle.
                Vpn.getInstance().requestClearUIScreen();
                Vpn.getInstance().closeAlert();

                vpnJni.setVpnClientMode(0);
                vpnJni.saveVpnClientConfiguration();
                VpnStateHandler.handleVPN_IDLE_STATE();

                //Clear device settings flag
                Vpn.configDownloaded = false;
            }
        }
        else if (NAME.equals("device.vpn.configured"))
        {
            // Only the transition to false acts: the UI and cached credentials are cleared and the
            // client-mode property is switched off.
            if (!((BooleanProperty)property).getValue())
            {
                Vpn.getInstance().requestClearVpnUI();
                Vpn.vpnClearUsernamePasswordCache();
                vpnClientModeProperty.setValue(false);
            }
        }

        else if ( NAME.equals("device.settings.config.vpngroup.address1") ||
                NAME.equals("device.settings.config.vpngroup.address2")  ||
                NAME.equals("device.settings.config.vpngroup.address3")  )
        {
            // Any of the three group addresses rebuilds the whole URL list; the working URL is
            // recomputed only while connected, since otherwise no tunnel uses it yet.
            Vpn.setVpnUrlList();

            if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED)
            {
                VpnStateHandler.setWorkingUrl();
            }
        }

        else if ( NAME.equals("device.settings.config.vpngroup.authmethod"))
        {
            // The cached credentials no longer match the new method, so they are dropped first. A
            // live tunnel is then closed, while a connection still being set up is sent back to
            // collect credentials.
            Vpn.vpnClearUsernamePasswordCache();

            //disconnect vpn if the tunnel is up
            if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED)
            {
                VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(1186));
            }
            else if(vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_COLLECTING_AUTH_CREDENTIALS
                 || vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTING)
            {
                 //prompt user for userid and passwd
                 Vpn.getInstance().requestClearUIScreen();
                 VpnStateHandler.handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
            }
        }
        else if (NAME.equals("device.settings.config.vpngroup.autonetdetect"))
        {
            // Acts only when VPN is configured and detection was turned on. Turning it off does
            // nothing, and a connected tunnel is closed rather than probed.
            if (Vpn.isVpnConfigured() && (((BooleanProperty)property).getValue()))
            {
                if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED)
                {
                    VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(1191));
                }
                else
                {
                    Vpn.runAutoDetect();
                }
            }
        }
        else if ( NAME.equals("device.settings.network.tftpaddress1") ||
                NAME.equals("device.settings.network.tftpaddress2") )
        {
            // The snapshot is replaced with the current value before comparing. For example, a
            // notification whose value equals the stored one returns here without running
            // auto-detect.
            String oldAddress = "";
            String newAddress = "";
            if ( NAME.equals("device.settings.network.tftpaddress1"))
            {
                oldAddress = ipv4AltTftpAddress1;
                ipv4AltTftpAddress1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
                newAddress = ipv4AltTftpAddress1;
                debug("old TFTP1_ADDRESS: " + oldAddress + ", new TFTP1_ADDRESS: " + newAddress);
                if (oldAddress.equals(newAddress))
                {
                    return;
                }
            }
            else  //NAME.equals("device.settings.network.tftpaddress2")
            {
                oldAddress = ipv4AltTftpAddress2;
                ipv4AltTftpAddress2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
                newAddress = ipv4AltTftpAddress2;
                debug("old TFTP2_ADDRESS: " + oldAddress + ", new TFTP2_ADDRESS: " + newAddress);
                if (oldAddress.equals(newAddress))
                {
                    return;
                }
            }

            // A wired TFTP change matters only when WLAN is down. Auto-detect then runs only if no
            // tunnel is up or coming up and auto net-detect is enabled.
            if (!Vpn.isWlanConnected())
            {//WLAN is not connected
                if ( !VpnStateProperty.isVpnConnecting() && !VpnStateProperty.isVpnConnected() )
                {
                    if ( ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue() )
                    {
                        Vpn.runAutoDetect();
                    }
                }
            }
        }
        else if ( NAME.equals("device.settings.wlan.network.tftpaddress1") ||
                NAME.equals("device.settings.wlan.network.tftpaddress2") )
        {
            // Mirrors the wired branch, using the WLAN snapshots.
            String oldAddress = "";
            String newAddress = "";
            if ( NAME.equals("device.settings.wlan.network.tftpaddress1"))
            {
                oldAddress = ipv4WLANAltTftpAddress1;
                ipv4WLANAltTftpAddress1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
                newAddress = ipv4WLANAltTftpAddress1;
                debug("old WLAN_TFTP1_ADDRESS: " + oldAddress + ", new WLAN_TFTP1_ADDRESS: " + newAddress);
                if (oldAddress.equals(newAddress))
                {
                    return;
                }
            }
            else  //NAME.equals("device.settings.wlan.network.tftpaddress2")
            {
                oldAddress = ipv4WLANAltTftpAddress2;
                ipv4WLANAltTftpAddress2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
                newAddress = ipv4WLANAltTftpAddress2;
                debug("old WLAN_TFTP2_ADDRESS: " + oldAddress + ", new WLAN_TFTP2_ADDRESS: " + newAddress);
                if (oldAddress.equals(newAddress))
                {
                    return;
                }
            }

            // The WLAN TFTP addresses are acted on only while WLAN is connected, the reverse of
            // the wired case above.
            if (Vpn.isWlanConnected())
            {//WLAN is connected
                if ( !VpnStateProperty.isVpnConnecting() && !VpnStateProperty.isVpnConnected() )
                {
                    if ( ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue() )
                    {
                        Vpn.runAutoDetect();
                    }
                }
            }
        }
        else if (NAME.equals("device.vpn.username"))
        {
            // The value is read back through the property manager by name rather than from the
            // event's property object, then saved.
            vpnJni.setVpnClientUserId(((StringProperty)SystemManager.getPropertyManager().getProperty("device.vpn.username")).getValue());
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.passwd"))
        {
            // The password is passed as the second argument, with an empty string as the first.
            vpnJni.setVpnClientPassword("",((StringProperty)SystemManager.getPropertyManager().getProperty("device.passwd")).getValue());
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.timeshift"))
        {
            // The property's value is applied as a delta in milliseconds, and timeShiftChanged is
            // raised for other code to see.
            debug("timeshift: " + ((LongProperty)property).getValue() + "(ms)");
            Vpn.timeShiftChanged = true;

            // Shifts the recorded connect time by the delta, e.g. a connectDate of 1000 ms with a
            // timeshift of 500 becomes 1500 ms.
            if (Vpn.connectDate != null)
                 Vpn.connectDate = new Date( Vpn.connectDate.getTime() + ((LongProperty)property).getValue() );

            // getValue(i) returns the stored object itself, so the edits below change the history
            // in place. Each flagged entry is shifted once and its flag cleared, so a later
            // timeshift leaves it alone.
            boolean commitFailedConnections = false;
            VpnPastConnectionsProperty pastConnectionsProperty = (VpnPastConnectionsProperty)SystemManager.getPropertyManager().getProperty("device.vpn.failedconnections");
            for (int i = 0; i < pastConnectionsProperty.getNumElements() ; i++)
            {
                VpnTunInfoObject info = pastConnectionsProperty.getValue(i);
                if (info.getNeedsTimeUpdate())
                {
                    info.setConnectionDate( info.getConnectionDate() + ((LongProperty)property).getValue() );
                    info.setNeedsTimeUpdate(false);
                    commitFailedConnections = true;
                }
            }
            // The history is committed only when at least one entry was shifted, which avoids a
            // write when nothing changed.
            if (commitFailedConnections)
                pastConnectionsProperty.commit();
        }
        else if (NAME.equals("device.settings.fullyregistered"))
        {
            //Clear the pending time update of all recorded connections.
            VpnPastConnectionsProperty pastConnectionsProperty = (VpnPastConnectionsProperty)SystemManager.getPropertyManager().getProperty("device.vpn.failedconnections");
            // Clears the time-update flag on every recorded entry so that no later timeshift
            // adjusts them. configDownloaded is reset as well.
            for (int i = 0; i < pastConnectionsProperty.getNumElements() ; i++)
            {
                VpnTunInfoObject info = pastConnectionsProperty.getValue(i);
                info.setNeedsTimeUpdate(false);
            }
            Vpn.configDownloaded = false;
        }
        else if (NAME.equals("device.settings.config.vpngroup.mtu"))
        {
            // MTU is an integer property passed straight through to the native client and saved.
            vpnJni.setVpnClientMTU(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.mtu")).getValue());
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.failconnecttime"))
        {
            // The fail-connect time goes to native timer slot 3.
            vpnJni.setVpnClientTimer(3,((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.failconnecttime")).getValue());
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash1")) 
        {
            // Each hashN property goes to certificate-hash slot N, so hash1 through hash10 map to
            // slots 1 to 10.
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1")).getValue(),1);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash2")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash2")).getValue(),2);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash3")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash3")).getValue(),3);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash4")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash4")).getValue(),4);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash5")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash5")).getValue(),5);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash6")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash6")).getValue(),6);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash7")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash7")).getValue(),7);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash8")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash8")).getValue(),8);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash9")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash9")).getValue(),9);
            vpnJni.saveVpnClientConfiguration();
        }
        else if (NAME.equals("device.settings.config.vpngroup.hash10")) 
        {
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash10")).getValue(),10);
            vpnJni.saveVpnClientConfiguration();
        }
 		else if (NAME.equals("device.settings.config.vpngroup.enablehostidcheck")) 
		{
			// The host-ID check setting is an integer property, not a boolean, and is passed
			// through as is.
			vpnJni.setVpnClientHostIDCheckEnabled(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.enablehostidcheck")).getValue());
			vpnJni.saveVpnClientConfiguration();
		}
        else if (NAME.equals("device.vpn.state"))
        {
            // Reads the state from the shared state property rather than the event. Credentials
            // are backed up on CONNECTED, and the backups are cleared for any other state.
            int state = vpnStateProperty.getValue();
            debug("Phone VPN State is changed to "+state);
            if(state == VpnStateProperty.VPN_STATE_CONNECTED)
            {
                debug("Phone VPN is connected");
                
                Vpn.backupUserId();
                Vpn.backupPassword();
            }
            else
            {
                debug("Phone VPN is not connected");

                Vpn.clearBackupUserId();
                Vpn.clearBackupPassword();
            }
        }
        else if (NAME.equals("device.settings.config.vendorconfig.customersupporttag")) 
        {
            // When the support tag contains the marker string, DTLS mode 1 is set; for any other
            // tag, mode 2 is set. The debug text labels these as 1.0 and 1.2, and each case saves
            // the configuration.
            String customerSupportTag =
              ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.customersupporttag")).getValue();
            if(customerSupportTag.indexOf("CSCvz21348") != -1)
            {
                debug("set DTLS version to DTLS1.0");
                vpnJni.setVpnClientDTLSMode(1);
                vpnJni.saveVpnClientConfiguration();
            }
            else
            {
                debug("set DTLS version to DTLS1.2");
                vpnJni.setVpnClientDTLSMode(2);
                vpnJni.saveVpnClientConfiguration();
            }
        }
    }

    /**
     * Message indicating property has been added.
     */
    @Override
    public void propertyAdded(Property property)  { }

    /**
     * Message indicating property has been removed.
     */
    @Override
    public void propertyRemoved(Property property)  { }

    /**
     * Each logging helper forwards to the trace interface only when its level is enabled, with the
     * text prefixed by the class name; the caller still builds the message string either way.
     */
    private static void warn(String str) {
        if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn("VpnPropertyListener", "?", "VpnPropertyListener: " + str);
    }

    private static void debug(String str) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("VpnPropertyListener", "?", "VpnPropertyListener: " + str);
    }

    private static void notice(String str) {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice("VpnPropertyListener", "?", "VpnPropertyListener: " + str);
    }
}
