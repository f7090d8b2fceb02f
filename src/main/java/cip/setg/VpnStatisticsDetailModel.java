/*
 * Shows one VPN statistics detail page as a log list, choosing its content by type: a stored past
 * or failed connection looked up by selectedIndex, or live traffic counters. getText builds
 * newline-separated lines. For live statistics it first refreshes the four counters from the VPN
 * service when connected. A one-second timer, created only for live statistics, drives
 * updateCurrentStats, which compares those lines with the current items. It rewrites changed
 * labels, or rebuilds the list when the line count differs. deactivated drops the timer
 * subscription and activated takes a new one, replacing any timer bound to the old proxy.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.ListIterator;
import cip.vpn.IVpn;
import cip.vpn.StatisticsObject;
import cip.vpn.Vpn;
import cip.vpn.VpnPastConnectionsProperty;
import cip.vpn.VpnTunInfoObject;

import java.util.StringTokenizer;

public class VpnStatisticsDetailModel extends LogListModel
{
    /**
     * Kind of statistics shown: 0 past connection, 1 failed connection,
     * 2 current statistics.
     */
    private final int type;

    /**
     * Index into the connections property; it stays -1 for live statistics, where no stored
     * connection is read.
     */
    private int selectedIndex = -1;

    private VpnTunInfoObject connectionInfo = null;

    // Current stats
    private String rx_packets, tx_packets, rx_bytes, tx_bytes;

    private ITimerListener.Dispatcher theTimerDispatcher;

    private Timer theTimer;

    private ITimerListener.Proxy proxy;

    public VpnStatisticsDetailModel(int type, int selectedIndex, String title)
    {
        super("vpnStatisticsItem", null);
        this.type = type;
        setTitle(PhraseTags.getPhraseText(3590));
        // Any type other than 0 or 1 gets the fixed live-statistics subtitle and ignores the given
        // index and title.
        if (type != 0
                && type != 1) {
            setSubTitle(PhraseTags.getPhraseText(4283));
        } else {
            this.selectedIndex = selectedIndex;
            setSubTitle(title);
        }
    }

    protected void initialize()
    {
        super.initialize();
        VpnPastConnectionsProperty prop = null;
        // Type 2 reads no property, so connectionInfo stays null and getText takes the live
        // branch.
        if (0 == type) {
            prop = (VpnPastConnectionsProperty) getProperty("device.vpn.pastconnections");
        } else if (1 == type) {
            prop = (VpnPastConnectionsProperty) getProperty("device.vpn.failedconnections");
        }
        if (prop != null) {
            connectionInfo = prop.getValue(selectedIndex);
        }
        
        // The listener is only wrapped here; activated subscribes the resulting dispatcher to
        // obtain the timer proxy.
        ITimerListener theTimerListener = new ITimerListener() {

            public void timerFired(Timer aTimer)
            {
                if (theTimer.getIsRunning()) {
                    if (type == 2) {
                        updateCurrentStats();
                    }
                }
            }

            public void timerCanceled(Timer aTimer) {
            }
        }; 
        
        theTimerDispatcher = new ITimerListener.Dispatcher(theTimerListener);
        
        setDynamicFeatures(getFeatures());
    }
    
    protected Feature[] getFeatures()
    {
        // Slot 1 holds the clear feature only for live statistics; other types get null there.
        Feature[] feats = new Feature[2];
        feats[0] = Features.createApplicationFeature(Features.EXIT);
        if (type == 2) {
            feats[1] = Features.createApplicationFeature(Features.CLEAR);
        } else {
            feats[1] = null;
        }
        return feats;
    }

    protected void featureInvoked(Feature f, int keyId)
    {
        // Asks the VPN service to reset its counters; while connected, a later timer update reads
        // the reset values.
        if (f.getData().equals(Features.CLEAR)) {
            // Clear previous stats
            IVpn vpnSrv = (IVpn) SystemManager.getService(IVpn.class).getInterface(IVpn.class);
            vpnSrv.vpnClientResetStatistics();
        } else {
            super.featureInvoked(f, keyId);
        }
    }

    private void updateCurrentStats()
    {
        String str = getText();
        StringTokenizer data = new StringTokenizer(str, "\n");
        boolean isChanged = false;
        int size = getSize();

        // A different line count means the item set changed, so the whole list is rebuilt;
        // otherwise items and lines are walked in step.
        if (size != data.countTokens()) {
            setMenuItems(createMenuItems());
        } else {
            String str1 = null;
            ListIterator iter = this.getList().look().listIterator();
            for (int i = 0; i < size; i++) {
                ListItemModel item = (ListItemModel) iter.next();
                str1 = item.getLabelValue();
                str = data.nextToken();
                // Only labels whose text differs are rewritten, and the view is notified once
                // after the loop.
                if (!str1.equals(str)) {
                    item.setLabelValue(str);
                    isChanged = true;
                }
            }
            if (isChanged) {
                notifyUpdateToView(
                    FIELD_LIST);
            }
        }
    }

    public String getText()
    {
        StringBuffer ret = new StringBuffer();

        if (type == 0) {
            if (connectionInfo != null) {
                ret.append(
                    PhraseTags.getPhraseText(4288))
                    .append(": ")
                    .append(connectionInfo.getFailureReason())
                    .append("\n");
                ret.append(
                    PhraseTags.getPhraseText(4289))
                    .append(": ")
                    .append(connectionInfo.getTimeOfFailure())
                    .append("\n");
                ret.append(
                    PhraseTags.getPhraseText(4286))
                    .append(": ")
                    .append(connectionInfo.getConnectionDuration())
                    .append("\n");
            }
        } else if (type == 1) {
            if (connectionInfo != null) {
                ret.append(
                    PhraseTags.getPhraseText(4287))
                    .append(": ")
                    .append(connectionInfo.getFailureReason())
                    .append("\n");
            }
        } else if (type == 2) {
            if (Vpn.isConnected()) { // only get values when connected, otherwise keep the
                                      // previous values
                updateStats();
            }
            ret.append(PhraseTags.getPhraseText(1148))
                .append(": ")
                .append(rx_bytes)
                .append("\n");
            ret.append(
                PhraseTags.getPhraseText(1149))
                .append(": ")
                .append(rx_packets)
                .append("\n");
            ret.append(PhraseTags.getPhraseText(1150))
                .append(": ")
                .append(tx_bytes)
                .append("\n");
            ret.append(
                PhraseTags.getPhraseText(1151))
                .append(": ")
                .append(tx_packets)
                .append("\n");
            ret.append(PhraseTags.getPhraseText(430))
                .append(": ")
                .append(Vpn.getElapsedTime())
                .append("\n");
        }

        return ret.toString();
    }

    private void updateStats()
    {
        IVpn vpnSrv = (IVpn) SystemManager.getService(IVpn.class).getInterface(IVpn.class);
        StatisticsObject so = vpnSrv.getVpnClientStatistics();

        // get number of received bytes
        String number = "" + so.getRxBytes();
        rx_bytes = to8Digits(number);

        // get number of rx packets
        number = "" + so.getRxPackets();
        rx_packets = to8Digits(number);

        // get number of transmitted bytes
        number = "" + so.getTxBytes();
        tx_bytes = to8Digits(number);

        // get number of tx packets
        number = "" + so.getTxPackets();
        tx_packets = to8Digits(number);

    }

    /**
     * Left-pads with zeroes to eight characters, so 1234 becomes 00001234; strings of eight or
     * more characters come back unchanged.
     */
    private String to8Digits(String x)
    {
        int num0 = 8 - x.length(); // number of zeroes to be inserted
        String newStr = ""; // number with inserted zeroes
        // insert zeroes
        for (int k = 0; k < num0; k++)
            newStr += "0";
        newStr += x;

        return newStr;
    }

    protected void pauseMe()
    {
        // Only live statistics use the timer.
        if (type == 2) {
            theTimer.cancel();
        }
    }

    protected void resumeMe()
    {
        setDynamicFeatures(getFeatures());
        if (type == 2) {
            // The timer is created here if activated has not yet created one.
            if (theTimer == null) {
                theTimer = new Timer(proxy, 1000, "vpnStatisticsDetailModel");
            } else {
                theTimer.setInterval(1000);
            }
        }
    }

    protected void deactivated()
    {
        // proxy is cleared after unsubscribe, so activated subscribes again after a deactivate.
        if(proxy != null) {
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }
        super.deactivated();
    }
    
    protected void activated(int state)
    {
        super.activated(state);
        
        if(proxy == null) {
            proxy = (ITimerListener.Proxy)
                getApplicationProxy().subscribe(
                    ITimerListener.FAMILY,
                    theTimerDispatcher
                );
            // A new proxy means an existing timer still reports to the old, unsubscribed one, so
            // it is canceled; for type 2 it is recreated below.
            if (theTimer != null) {
                theTimer.cancel();
                theTimer = null;
            }
        }
        
        if (type == 2) {
            if (theTimer == null) {
                theTimer = new Timer(proxy, 1000, "vpnStatisticsDetailModel");
            } else {
                theTimer.setInterval(1000);
            }
        }
    }
    
    protected void dispose() 
    {
        // Cancels and drops the timer before the superclass releases the rest.
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
        
        super.dispose();
    }
}
