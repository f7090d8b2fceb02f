package cip.setg;

import cip.app.Feature;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NativeWlanApInfoProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
* This class models the wlan AP scanning and access points found.
*/
public class WlanApModel extends LogListModel {

    private final static String pageId = "WlanApInfo";

    private NativeWlanApInfoProperty theWlanStatsProperty = new NativeWlanApInfoProperty();
    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    private String[] wlanStatsNames;
    private IPropertyListener thePropertyListener;
    private BooleanProperty currentAPInfoProperty;


    /**
     * indexes into property-specific arrays for elements which should be
     * present only when security is enabled
     */
    private static final int BE_ACI_AIFSN_AC = 22;
    private static final int BK_ACI_AIFSN_AC = 28;
    private static final int VI_ACI_AIFSN_AC = 34;
    private static final int VO_ACI_AIFSN_AC = 40;
    private static final int VO_TXOPLimit = 45;

    /**
     * indexes into property for property-specific elements which should be present
     * only when they have a value
     */
    private static final int HT_MCS = 9;
    private static final int VHT_RX_MCS = 10;
    private static final int VHT_TX_MCS = 11;

    /**
    * index into property for the property-specific element which is not shown
    */
    private static final int CHANNELS24 = 14;

    /**
     * time for scanning ap info
     */
    private static final int SCAN_INTERVAL = 3000;    //3sec

    private ITimerListener.Proxy timerProxy;
    /**
     * Creates a model for the WLAN information's
     */
    public WlanApModel() {
        super(pageId, null);

         //show the indexes so the properties are more easily identifiable
        setShowIndex(true);
    }

    /**
     * Initializes the wlan scanning property listener
     */
    private void initializePropertyListener() {
        if (thePropertyListener == null) {
            thePropertyListener = new IPropertyListener() {
                public void propertyChanged(Property property) {
                    WlanApModel.this.propertyChanged(property);
                }
                public void propertyRemoved(Property property) {
                }
                public void propertyAdded(Property property) {
                }
            };
        }
        if (Property.propertyExists("device.settings.wlan.currentapinfo")) {
            TraceDefaults.debug(getClass().getName(), "initializePropertyListener", 
                    "listen on current ap info property-change");
            currentAPInfoProperty = (BooleanProperty)
                Property.getProperty("device.settings.wlan.currentapinfo");
            SystemManager.getPropertyManager().addListener(thePropertyListener,
                "device.settings.wlan.currentapinfo");
        }
    }
    
    /**
     * Removes the wlan scanning property listener
     */
    private void removePropertyListener() {
        if (Property.propertyExists("device.settings.wlan.currentapinfo") &&
            thePropertyListener != null) {

            SystemManager.getPropertyManager().removeListener(thePropertyListener,
                "device.settings.wlan.currentapinfo");
            thePropertyListener = null;
        }        
    }


    /**
     * initializes wlan scanning property listener, sets the title of the menu and adds the soft keys.
     */
    protected void initialize() {

        super.initialize();

        //we need to initialize the transient fields at this point
        initializePropertyListener();

        // Fired ticks start a new scan only while the timer still runs, so a tick delivered after
        // cancel does nothing.
        ITimerListener l = new ITimerListener() {
            public void timerFired(Timer timer) {
                //only continue if the timer is still running
                if (theTimer.getIsRunning()) {
                    startScanForAPInfo();
                }
            }

            public void timerCanceled(Timer timer) {
            }
        };

        theTimerDispatcher = new ITimerListener.Dispatcher(l);

        //title
        setTitle(PhraseTags.getPhraseText(8260));

        setDynamicFeatures(getFeatures());
    }

    //it returns Exit softkey feature
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.EXIT);
        setDynamicFeatures(features);
        return features;
    }

    //it starts a scan and the timer
    protected void activated(int who) {
        super.activated(who);
        // The first scan is started right away so data appears without waiting one full interval.
        startScanForAPInfo();
        // The proxy is subscribed once per activation cycle. deactivated unsubscribes it and
        // clears the field, so the null check re-subscribes after a later activation. A timer
        // bound to the old proxy is replaced.
        if (this.timerProxy == null) {
            this.timerProxy = (ITimerListener.Proxy)
                getApplicationProxy().subscribe
                    (ITimerListener.FAMILY, theTimerDispatcher);
            if (theTimer != null) {
                theTimer.cancel();
                theTimer = null;
            }
        }
        // The timer is recreated after pauseMe, dispose or a new subscription has set it to null;
        // otherwise only its interval is reset.
        if (theTimer == null) {
            theTimer = new Timer(this.timerProxy, SCAN_INTERVAL, "WlanApModel");
        }
        else {
            theTimer.setInterval(SCAN_INTERVAL);
        }
    }

    //it unsubscribes the timer proxy
    protected void deactivated() {
        if (this.timerProxy != null) {
            getApplicationProxy().unsubscribe(this.timerProxy);
            this.timerProxy = null;
        }
        super.deactivated();
    }

    /**
     * cancels scanning timer and removes property listener when model is paused
     */
    public void pauseMe() {
        // The timer is cancelled and set to null here, so resumeMe builds a fresh one.
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
        removePropertyListener();
    }

    /**
     * initializes wlan scanning property listener and sets interval to start the timer
     */
    public void resumeMe() {
        initializePropertyListener();

        if (theTimer == null) {
            theTimer = new Timer(this.timerProxy, SCAN_INTERVAL, "WlanApModel");
        }
        else {
            theTimer.setInterval(SCAN_INTERVAL);
        }
    }

    /**
     * cancels scanning timer and removes property listener when model is disposed
     */
    protected void dispose() {

        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }

        removePropertyListener();

        super.dispose();
    }

    /**
     * Reads the wlan ap scanning property informations and loads the information into a StringBuffer.
     */
    public String getText() {
        StringBuffer tStringBuffer = new StringBuffer();

        boolean secure = false;
        // The names are read once and cached. Values are refreshed on every call through update(),
        // and values are looked up by the same index as names.
        if (wlanStatsNames == null) {
            wlanStatsNames = theWlanStatsProperty.getPhrases();
        }

        //update()  will make theWlanStatsProperty refreshed with the now value, then
        //getValue(idx) will get the right value for the property item.
        theWlanStatsProperty.update();

        for (int i = 0; i < wlanStatsNames.length; i++) {
            // The security flag is set when the security entry equals the enabled phrase. It is
            // evaluated in array order, so it must come before index 22 to affect the secured
            // entries.
            if (wlanStatsNames[i].equalsIgnoreCase(PhraseTags.getPhraseText(3869))) {
                secure = theWlanStatsProperty.getValue(i).equalsIgnoreCase(
                    PhraseTags.getPhraseText(583));
            }
            if (i >= BE_ACI_AIFSN_AC && i <= VO_TXOPLimit) {
                if (secure) {
                    // Each row is "name|value" followed by a newline, which the log-list display
                    // splits into columns.
                    tStringBuffer.append(wlanStatsNames[i] +
                               "|" + theWlanStatsProperty.getValue(i)).append("\n");
                }
            } else if ( (i == HT_MCS) || (i == VHT_RX_MCS) || (i == VHT_TX_MCS) ) {
                if (theWlanStatsProperty.getValue(i).length() != 0) {
                    tStringBuffer.append(wlanStatsNames[i] +
                               "|" + theWlanStatsProperty.getValue(i)).append("\n");
                }
            } else if ( i == CHANNELS24 ) {
                continue;
            } else {
                tStringBuffer.append(wlanStatsNames[i] +
                                     "|" + theWlanStatsProperty.getValue(i)).append("\n");
            }
        }
        return tStringBuffer.toString();
    }

    /**
     * starts scanning access points
     */
    private void startScanForAPInfo() {
        if (Property.propertyExists("device.settings.wlan.scanforapinfo")) {
            BooleanProperty prop = (BooleanProperty)
                Property.getProperty("device.settings.wlan.scanforapinfo");
            // Writing false before true forces a real change, so a new scan request is issued even
            // if the flag was already true.
            prop.setValue(false);
            prop.setValue(true);
            boolean retBool = prop.commit();
            // Clearing currentapinfo lets propertyChanged detect the next true written when the
            // scan completes.
            if(currentAPInfoProperty != null){
                currentAPInfoProperty.setValue(false);
            }
            if (retBool) {
                TraceDefaults.notice(getClass().getName(), "startScanForAPInfo",  
                    "succeeded to start ap info scan");
            } else {
                TraceDefaults.warn(getClass().getName(), "startScanForAPInfo",  
                    "failed to start ap info scan");
                // If the commit failed no completion event will come, so the display is refreshed
                // now with whatever values exist.
                updateMenuItems();
            }
        }
    }

    /**
     * called from proxy thread to inform there is a change to the
     * device.settings.wlan.currentapinfo (scanning is complete) property
     * @param property the property which is changed
     */
    private void propertyChanged(final Property property) {
        
        String propertyName = property.getName();
        TraceDefaults.debug(getClass().getName(), "propertyChanged", 
                             "property changed for " +propertyName);
        //when scanning is done, current ap info property is set to true
        if (propertyName.equals("device.settings.wlan.currentapinfo")) {
            boolean currentAPInfoValue = ((BooleanProperty)property).getValue();
            // The flag is reset to false right away so the next scan's completion fires a fresh
            // change. Only transitions to true refresh the menu.
            if (currentAPInfoValue == true) {
                currentAPInfoProperty.setValue(false);
                updateMenuItems();
            }
        }
    }
}
