/*
 * Shows Ethernet and port statistics as "label|value" rows on a list page, refreshed once a
 * second. initialize builds the timer listener dispatcher and the soft-key features. activated
 * subscribes a timer proxy with that dispatcher and starts a Timer, so initialize must run before
 * activated. pauseMe cancels the timer and resumeMe reuses it; deactivated cancels it, drops it
 * and unsubscribes; dispose cancels and drops it. Each tick calls updateNetworkStats, which
 * rebuilds the text through getText. The delete or clear feature, or a "delete" corner-key touch,
 * resets the three native counters.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.CornerKeyModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.sipcc.JPlatUi;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.ui.DeviceUI;
import cip.util.TimeFormat;

import java.util.StringTokenizer;

/**
 * Network interface statistics
 *
 */
public class NetworkStatisticsModel extends LogListModel {

    /**
     * Native counters: getText and the debug section read them with update() followed by
     * getValue(index), and the delete or clear actions reset them with clear().
     */
    private NativeEthernetInfoProperty theEthernetStatsProperty;
    private NativePortInfoProperty theAccessPortStatsProperty;
    private NativePortInfoProperty theNetworkPortStatsProperty;
    private LongProperty theConnectedTimeProperty;
    /**
     * Stays null when the device has no debug setting; in that case the debug rows are never
     * shown.
     */
    private BooleanProperty theDebugModeProperty;
    private IntegerProperty accessPortMode;
    private IntegerProperty networkPortMode;
    private IPAddressingModeProperty ipmode;
    private IpStacksStateProperty ipStacksState;
    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    private ITimerListener.Proxy timerProxy;
    /**
     * The name arrays and the label strings below are looked up on first use in getText and then
     * reused for the life of the model.
     */
    private String[] ethNames, portNames;
    private String elapsedTime, rx, tx, reason, bcast;
    private String port0, port1;
    private Feature[] myFeatureSet;

    private static final String pageId = "NetworkStatistics";

    /**
     * Build the model and look up the statistics properties.
     */
    public NetworkStatisticsModel() {
        // Row numbers are turned off right after construction.
        super(pageId, null);
        // Remove the row numbers.
        setShowIndex(false);
        // A failure at any step leaves that field and every later field in the block null. The
        // exception is only traced, and only at DEBUG level.
        try
        {
            theEthernetStatsProperty = new NativeEthernetInfoProperty();
            theAccessPortStatsProperty = new NativePortInfoProperty(4);
            theNetworkPortStatsProperty = new NativePortInfoProperty(5);
            theConnectedTimeProperty = (LongProperty) getProperty("device.status.connectedtime");
            // The debug setting is optional, so its existence is checked before the lookup.
            if (SystemManager.getPropertyManager().propertyExists("device.settings.debug")) {
                theDebugModeProperty = (BooleanProperty) getProperty("device.settings.debug");
            }

            networkPortMode = (IntegerProperty) getProperty("device.settings.network.swportstatus");
            accessPortMode = (IntegerProperty) getProperty("device.settings.network.pcportstatus");            
            ipStacksState = (IpStacksStateProperty) getProperty("device.settings.network.ipstacksstate");
            ipmode = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        }
        catch (Exception e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", e.toString());
        }
    }

    @Override
    protected void dispose() {
        // The Timer is dropped as well as cancelled, so a later activated or resumeMe would build
        // a new one.
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
        super.dispose();
    }

    @Override
    protected void pauseMe() {
        // The Timer object is kept so that resumeMe can reuse it with setInterval instead of
        // creating a new one.
        if (theTimer != null) {
            theTimer.cancel();
        }
        super.pauseMe();
    }

    @Override
    protected void resumeMe() {
        // Creates the Timer only if dispose or deactivated dropped it; otherwise the existing one
        // is reused.
        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 1000L, "NetworkStatsModel");
        }
        else {
            theTimer.setInterval(1000L);
        }
        super.resumeMe();
    }

    @Override
    protected void deactivated() {
        // Runs only while subscribed, so calling it twice unsubscribes at most once.
        if (timerProxy != null) {
            if (theTimer != null) {
                theTimer.cancel();
                theTimer = null;
            }
            // unsubscribe
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
        super.deactivated();
    }

    @Override
    protected void activated(int reason) {
        super.activated(reason);
        // Subscribe again if deactivated dropped the subscription. timerProxy must exist before the
        // Timer is built from it.
        if (timerProxy == null) {
            // Subscribe to the timer listener.
            timerProxy =
                (ITimerListener.Proxy)
                    getApplicationProxy().subscribe(
                        ITimerListener.FAMILY,
                        theTimerDispatcher);
        }
        // Builds the Timer from the timerProxy just ensured above, ticking every 1000 ms.
        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 1000L, "NetworkStatsModel");
        }
        else {
            theTimer.setInterval(1000L);
        }
    }

    /**
     * Register features and the refresh timer listener.
     */
    @Override
    protected void initialize() {
        super.initialize();
        setTitle(PhraseTags.getPhraseText(382));
        // A tick is ignored unless theTimer is running, so a tick delivered after pauseMe
        // cancelled the timer does not refresh the rows.
        ITimerListener theTimerListener = new ITimerListener() {
            @Override
            public void timerFired(Timer timer) {
                if (theTimer.getIsRunning()) {
                    updateNetworkStats();
                }
            }
            @Override
            public void timerCanceled(Timer timer) {
            }
        };
        theTimerDispatcher =
            new ITimerListener.Dispatcher(theTimerListener);
        // Only slots 1 and 3 are filled: DELETE or CLEAR, depending on the layout, and BACK. Slots
        // 0 and 2 stay null.
        myFeatureSet = new Feature[4];
        if( DeviceUI.isModernUILayout() )
        {
            myFeatureSet[1] = (Feature) Features.createApplicationFeature(Features.DELETE);
            
        }
        else
        {
        	myFeatureSet[1] = (Feature) Features.createApplicationFeature(Features.CLEAR);
        }
        myFeatureSet[3] = (Feature) Features.createApplicationFeature(Features.BACK);
        setDynamicFeatures(getFeatures());
        createCornerKeys();
        
    }
    
    @Override
    public void createCornerKeys(){
	     // The "delete" name here is the one invokeTouchFeature checks for.
	     Object aUserData[][] = { { "delete", true, 0 }       };
	     
	     String text = "";
	     cornerKey = new CornerKeyModel ( "back", text, text, aUserData);
	 
	}

    @Override
    protected void featureInvoked(Feature feat, int itemNumber) {
        // DELETE and CLEAR are handled the same way because initialize installs only one of them,
        // depending on the layout. The cleared counters appear on the next timer tick.
        if (feat.getData().equals(Features.DELETE)
                || feat.getData().equals(Features.CLEAR)) {
            System.out.println("native property clear begin");
            theEthernetStatsProperty.clear();
            theAccessPortStatsProperty.clear();
            theNetworkPortStatsProperty.clear();
            System.out.println("native property clear end.");
        }  else {
            super.featureInvoked(feat, itemNumber);
        }
    }


    @Override
    protected void invokeTouchFeature(TouchFeature feat, int itemNumber)
    {
        // Only a touch on the corner-key area (target 2) named "delete" clears the counters; any
        // other touch goes to the superclass.
        boolean isHandled = false;
        // target 2 is the corner key area
        if (feat.getTouchEvent().getTarget() == 2
                && ("delete").equals(feat.getTouchEvent().getName()))
        {
           theEthernetStatsProperty.clear();
           theAccessPortStatsProperty.clear();
           theNetworkPortStatsProperty.clear();
           isHandled = true;
        }

         if (!isHandled)
             super.invokeTouchFeature(feat, itemNumber);
    }
    
    
    /**
     * Counts the newline-separated rows of a fresh getText. If the row count differs from the
     * current list size, the items are rebuilt; otherwise they are updated in place. For example,
     * turning debug mode on adds rows, which forces a rebuild.
     */
    protected void updateNetworkStats() {
        String text = getText();
        StringTokenizer st = new StringTokenizer(text, "\n");
        if (getSize() != st.countTokens()) {
            setMenuItems(createMenuItems());
        } else {
            updateMenuItems();
        }
    }

    @Override
    public String getText() {
        // Labels are fetched once and cached in fields.
        if(rx==null){
            rx = PhraseTags.getPhraseText(305);
        }
        if(tx==null){
            tx = PhraseTags.getPhraseText(298);
        }
        if(reason==null){
        	
            reason = PhraseTags.getPhraseText(8100);
        }
        if(bcast==null){
            bcast = PhraseTags.getPhraseText(310);
        }
        if(port0==null){
            port0 = PhraseTags.Portd.toString(1)+" ";
        }
        if(port1==null){
            port1 = PhraseTags.Portd.toString(2)+" ";
        }
        if(elapsedTime==null){
            elapsedTime = PhraseTags.getPhraseText(430);
        }
        // Refreshes the Ethernet counters once before the three reads below. The port counters are
        // refreshed only in the debug section.
        theEthernetStatsProperty.update();

        StringBuffer buf = new StringBuffer();

        // rx
        buf.append(rx).append("|");
        // Index 4 is rx and index 0 is tx. This matches getEthernetNames, where slot 4 uses the
        // same phrase as rx and slot 0 the same phrase as tx.
        buf.append(theEthernetStatsProperty.getValue(4)).append(
                "\n");

        // tx
        buf.append(tx).append("|");
        buf.append(theEthernetStatsProperty.getValue(0)).append(
                "\n");

        // broadcast
        buf.append(bcast).append("|");
        buf.append(theEthernetStatsProperty.getValue(5)).append(
                "\n");

        // Last reset reason
        buf.append(reason).append("|");
        // The native reset cause code is turned into text by getLastResetReason.
        buf.append(getLastResetReason(JPlatUi.getLastResetCause())).append("\n");

        // Elapsed time
        buf.append(elapsedTime).append("|");
        buf.append(getElapsedTime()).append("\n");
        
        // Port 0
        PortConfigProperty portProp = new PortConfigProperty(); 
        // A single PortConfigProperty is reused for both ports. The port mode is loaded with
        // setValue, then read back as text with getNegotiatedValue.
        portProp.setValue(networkPortMode.getValue());
        buf.append(port0).append("|");
        buf.append(portProp.getNegotiatedValue()).append("\n");
        
        // Port 1
        if (DeviceNetworkCapabilities.hasPCPort()) {
        	portProp.setValue(accessPortMode.getValue());
	        buf.append(port1).append("|");
	        buf.append(portProp.getNegotiatedValue()).append("\n");
        }

        // IPv4 state
        if (ipmode.ipV4ModeValid() == true) {
            // The IPv4 and IPv6 rows each carry a state text as their label and an empty value
            // after "|". Each row appears only when its addressing mode is valid.
            buf.append(ipStacksState.IPv4StatetoString()).append("|");
            buf.append("\n");
        }

        // IPv6 State
        if (ipmode.ipV6ModeValid() == true) {
            buf.append(ipStacksState.IPv6StatetoString()).append("|");
            buf.append("\n");
        }

        // Debug section: a header row, then one row per Ethernet counter, then the network port
        // counters and, if the device has a PC port, the access port counters.
        if ((theDebugModeProperty != null) && theDebugModeProperty.getValue()) {
            // Ethernet stats
            if (portNames == null) {
                portNames = getPortNames();
            }
            if (ethNames == null) {
                ethNames = getEthernetNames();
            }
            buf
                .append(PhraseTags.getPhraseText(509))
                .append("|");
            buf.append("\n");

            // ethNames slot i labels counter index i of the Ethernet property.
            for (int i = 0; i < ethNames.length; i++) {
                buf.append(ethNames[i]).append("|");
                buf.append(theEthernetStatsProperty.getValue(i)).append(
                        "\n");
            }

            theNetworkPortStatsProperty.update();
            buf
                .append(PhraseTags.getPhraseText(510) + ": 0").append(
                    "|");
            buf.append("\n");

            // Both ports use the same 37 names, so portNames slot i labels counter index i of each
            // port property.
            for (int i = 0; i < portNames.length; i++) {
                buf.append(portNames[i]).append("|");
                buf.append(theNetworkPortStatsProperty.getValue(i)).append(
                        "\n");
            }

            if (DeviceNetworkCapabilities.hasPCPort()) {
	            theAccessPortStatsProperty.update();
	            buf
	                .append(PhraseTags.getPhraseText(510) + ": 1").append(
	                    "|");
	            buf.append("\n");             
	            for (int i = 0; i < portNames.length; i++) {
	                buf.append(portNames[i]).append("|");
	                buf.append(theAccessPortStatsProperty.getValue(i)).append(
	                        "\n");
	            }
            }
        }

        return buf.toString();
    }
        private String getLastResetReason(int causeSource)
        {
          // Listed codes map to fixed English strings; for example, 521 gives "Reset-Reset". Any
          // other code is looked up as a phrase tag.
          if( causeSource == 463 )
            return "Initialized";
          if( causeSource == 512 )
            return "TCP-Bad-ACK";
          if( causeSource == 519 )
            return"Phone-Keypad";
          if( causeSource == 464 )
            return "TCP-timout";
          if( causeSource == 465 )
            return "UCM-closed-TCP";
          if( causeSource == 517 )
            return "Fallback";
          if( causeSource == 523 )
            return "Phone-Reg-Rej";
          if( causeSource == 521 )
            return "Reset-Reset";
          if( causeSource == 522 )
            return "Reset-Restart";
          if( causeSource == 3367 )
            return "Apply-Config";
          if( causeSource == 5010 )
              return "Locale changed reset";
          if( causeSource == 5098 )
                  return "Reset-ImageUpgrade";
          return PhraseTags.getPhraseText(causeSource);
          
        }

    private String getElapsedTime() {

        // The connection time is subtracted from System.currentTimeMillis(), so it is a
        // millisecond timestamp on the same clock. For example, a connection made 90000 ms ago
        // gives elapsed = 90000, which is passed to TimeFormat.formatCounterString.
        long connectTime = theConnectedTimeProperty.getValue();
        long elapsed = 0L;
        if (connectTime != 0L) {
            long now = System.currentTimeMillis();
            elapsed = now - connectTime;
            return TimeFormat.formatCounterString(elapsed);
        } else {
            // A zero connection time means no connection: it is written back as 0 and the row
            // shows "0".
            theConnectedTimeProperty.setValue((long) 0);
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Elasped time is less than 0 ");
            return "0";
        }

    }

    private String[] getEthernetNames() {

        // Nine labels. Their order must match the Ethernet property's counter indices read in the
        // debug loop.
        String[] names = new String[9];
        
        names[0] = PhraseTags.getPhraseText(298);
        names[1] = PhraseTags.getPhraseText(287);
        names[2] = PhraseTags.getPhraseText(288);
        names[3] = PhraseTags.getPhraseText(856);
        names[4] = PhraseTags.getPhraseText(305);
        names[5] = PhraseTags.getPhraseText(267);
        names[6] = PhraseTags.getPhraseText(266);
        names[7] = PhraseTags.getPhraseText(268);
        names[8] = PhraseTags.getPhraseText(740);
        
        return names;
    }

    private String[] getPortNames() {
        // Thirty-seven labels, in the order of the port property counter indices. Slots 31 to 36
        // reuse three phrases, prefixed with "CDP " or "LLDP ".
        String[] names = new String[37];

        names[0] = PhraseTags.getPhraseText(262);
        names[1] = PhraseTags.getPhraseText(264);
        names[2] = PhraseTags.getPhraseText(265);
        names[3] = PhraseTags.getPhraseText(266);
        names[4] = PhraseTags.getPhraseText(267);
        names[5] = PhraseTags.getPhraseText(268);
        names[6] = PhraseTags.getPhraseText(269);
        names[7] = PhraseTags.getPhraseText(270);
        names[8] = PhraseTags.getPhraseText(271);
        names[9] = PhraseTags.getPhraseText(272);
        names[10] = PhraseTags.getPhraseText(273);
        names[11] = PhraseTags.getPhraseText(274);
        names[12] = PhraseTags.getPhraseText(275);
        names[13] = PhraseTags.getPhraseText(276);
        names[14] = PhraseTags.getPhraseText(277);
        names[15] = PhraseTags.getPhraseText(278);
        names[16] = PhraseTags.getPhraseText(280);
        names[17] = PhraseTags.getPhraseText(281);
        names[18] = PhraseTags.getPhraseText(282);
        names[19] = PhraseTags.getPhraseText(283);
        names[20] = PhraseTags.getPhraseText(301);
        names[21] = PhraseTags.getPhraseText(286);
        names[22] = PhraseTags.getPhraseText(287);
        names[23] = PhraseTags.getPhraseText(288);
        names[24] = PhraseTags.getPhraseText(958);
        names[25] = PhraseTags.getPhraseText(957);
        names[26] = PhraseTags.getPhraseText(956);
        names[27] = PhraseTags.getPhraseText(955);
        names[28] = PhraseTags.getPhraseText(954);
        names[29] = PhraseTags.getPhraseText(953);
        names[30] = PhraseTags.getPhraseText(952);
        names[31] = "CDP " + PhraseTags.getPhraseText(707);
        names[32] = "CDP " + PhraseTags.getPhraseText(708);
        names[33] = "CDP " + PhraseTags.getPhraseText(709);
        names[34] = "LLDP " + PhraseTags.getPhraseText(707);
        names[35] = "LLDP " + PhraseTags.getPhraseText(708);
        names[36] = "LLDP " + PhraseTags.getPhraseText(709);

        return names;
    }
    
    @Override
    protected Feature[] getFeatures()
    {
        // Stays null until initialize builds the feature set.
        return this.myFeatureSet;
    }


}
