/*
 * Builds a status menu page whose entries open network, WLAN and call statistics views, and keeps
 * the set of entries current as conditions change. initialize records whether the video and WLAN
 * entries apply, listens to the video-enable property and creates a polling timer. createMenuItems
 * builds the items from those two flags and the UI layout. Each timer fire polls the WLAN setting
 * and rebuilds only when it flips, while propertyChanged recomputes the video flag and rebuilds.
 * createChildModel maps a selected item's id to a new child model with its view, and dispose
 * undoes what initialize registered.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.ui.DeviceUI;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class StatusModel
    extends SLMenuModel
    implements IPropertyListener
{
    static final String pageId = "DeviceStatus";
    private static final String timerName = "StatusModel";
    
    /**
     * True only when the device supports native video and the video-enable property is true;
     * createMenuItems reads it, and propertyChanged refreshes it.
     */
    private boolean hadVideo;
    /**
     * Last seen WLAN menu setting; hasWlanChanged compares against it and then overwrites it, so
     * each flip causes one rebuild.
     */
    private boolean hadWlan;
    
    private Timer theTimer;
    private ITimerListener.Proxy timerProxy;
    private ITimerListener theTimerListener = new ITimerListener() {

        public void timerFired(Timer  aTimer) 
        {
            // A fire is acted on only while the timer reports running, so events that arrive after
            // pauseMe cancels it are ignored.
            if(theTimer.getIsRunning()) 
            {
                // Rebuild the menu when the WLAN entry has to appear or disappear
                if(hasWlanChanged()) {
                    // Elements are cleared first because createMenuItems sets a fresh list whose
                    // indices start again at zero.
                    StatusModel.this.removeAllElements();
                    StatusModel.this.createMenuItems();
                }
            }
        }
    
        public void timerCanceled(Timer aTimer) 
        {
        }
    };
    
    /**
     * Assigned on each rebuild that includes the WLAN entry.
     */
    private ListItemModel wlanstatisticsItem = null;
    
    // For video enablement monitoring
    private IPropertyListener.Proxy propertyProxy;
    private BooleanProperty videoCapabilityProperty;
    
    public StatusModel()
    {
        super(pageId);
    }

    public StatusModel(String appDataId)
    {
        super(appDataId);
    }
    
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(8084));
    
        // Subscribing returns the proxy that receives timer events and hands them to
        // theTimerListener; the Timer reports to it, and deactivated and dispose unsubscribe it.
        timerProxy = (ITimerListener.Proxy)
            getApplicationProxy().subscribe(
                ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(theTimerListener)
            );
        
        // Created with a 2000 ms interval; resumeMe and activated later set 1000 ms.
        theTimer = new Timer(timerProxy, 2000, timerName);
        
        // Property events are queued through this proxy and dispatched back to propertyChanged.
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy
            ( new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        
        // Watch video enablement to show or hide the video statistics entry
        videoCapabilityProperty = (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.videoenable");
        videoCapabilityProperty.addListener(propertyProxy);
        setDynamicFeatures(getFeatures());
        
        // Both flags must be set before the first createMenuItems call below, because the item
        // list is built from them.
        hadVideo = DeviceOtherCapabilities.supportsNativeVideo() && videoCapabilityProperty.getValue();
        hadWlan = SettingsMediator.enableWiFiMenuItem();
        
        removeAllElements();
        createMenuItems();
        
     }

    protected void pauseMe() 
    {
        // Stops WLAN polling while paused; resumeMe sets the interval again.
        theTimer.cancel();
        
    }
    
    protected void resumeMe()
    {
        setDynamicFeatures(getFeatures());
        theTimer.setInterval(1000);
    }

    protected void deactivated()
    {
       if(timerProxy != null) 
       {
           getApplicationProxy().unsubscribe(timerProxy);
       }
       super.deactivated();
    }
    
    protected void activated(int state)
    {
        super.activated(state);
        
        setDynamicFeatures(getFeatures());
        theTimer.setInterval(1000);
    }

    
    /**
     * Numbers entries with a running index so indices stay contiguous when optional entries are
     * left out. With WLAN on and the modern layout with video, the indices are network 0, WLAN 1,
     * a type-30 entry 2, audio 3 and video 4. With WLAN off and the classic layout, they are
     * network 0 and call statistics list 1.
     */
    protected void createMenuItems()
    {
        List list = new DoublyLinkedList();
        int index = 0;

        list.add(
            new ListItemModel(
                1, 
                "NetworkStatistics", 
                index++, 
                PhraseTags.getPhraseText(382), 
                "", 
                null, 
                true));
        
        if(hadWlan) 
        {
            wlanstatisticsItem = new ListItemModel(
                1, 
                "WlanStatistics", 
                index++, 
                PhraseTags.getPhraseText(3814), 
                "", 
                null, 
                true);
            list.add(wlanstatisticsItem);
        }
       
        if (DeviceUI.isModernUILayout()) {
            list.add(
                new ListItemModel(
                    30, 
                    "", 
                    index++, 
                    PhraseTags.getPhraseText(339), 
                    "", 
                    null, 
                    true));
            list.add(
                new ListItemModel(
                    1, 
                    "AudioCallStatistics", 
                    index++, 
                    PhraseTags.getPhraseText(3763), 
                    "", 
                    null, 
                    true));
            if (hadVideo) {
                list.add(
                    new ListItemModel(
                        1, 
                        "VideoCallStatistics", 
                        index++, 
                        PhraseTags.getPhraseText(5072), 
                        "", 
                        null, 
                        true));
            }
        } else {
            list.add(
            new ListItemModel(
                1, 
                "CallStatisticsList", 
                index++, 
                PhraseTags.getPhraseText(339), 
                "", 
                null, 
                true));
        }
        
       setMenuItems(list.toArray());
    }
    
    /**
     * Dispatches on the ids set in createMenuItems; an unmatched id, such as the empty id of the
     * type-30 entry, yields null.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        System.out.println("====>> StatusModel.createChild for: " + item.getId());
        if("WlanStatistics".equals(item.getId())) 
        {
            WlanStatisticsModel model = new WlanStatisticsModel();
            model.setView( new SLComponentView(model, new LogListFullDisplay("")));
            return model;
        }
        else if("NetworkStatistics".equals(item.getId())) 
        {
            NetworkStatisticsModel model = new NetworkStatisticsModel();
            model.setView( new SLComponentView(model, new LogListFullDisplay("")));
            return model;
        }
        else if("AudioCallStatistics".equals(item.getId())) 
        {
            // The audio and video entries share CallStatisticsModel and differ only in the id and
            // the audio and video flags.
            CallStatisticsModel model = new CallStatisticsModel("AudioCallStatistics");
            model.setAudio(true);
            model.setVideo(false);
            model.setView( new SLComponentView(model, new LogListFullDisplay("")));
            return model;
        }
        else if("VideoCallStatistics".equals(item.getId())) 
        {
            CallStatisticsModel model = new CallStatisticsModel("VideoCallStatistics");
            model.setAudio(false);
            model.setVideo(true);
            model.setView( new SLComponentView(model, new LogListFullDisplay("")));
            return model;
        }
        else if("CallStatisticsList".equals(item.getId())) 
        {
            // This entry opens a nested menu, so it gets a menu display rather than a log list
            // display.
            CallStatisticsListModel model = new CallStatisticsListModel();
            model.setView( new SLComponentView(model, new SLMenuFullDisplay("")));
            return model;
        }
  
        return null;
    }

    protected Feature[] getFeatures()
    {
        return MenuFeatureSets.selectFeatureSet;
    }
    
    /**
     * Undoes each registration made in initialize, and cancels the timer before its subscription
     * is dropped.
     */
    protected void dispose() 
    {
        videoCapabilityProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        
        if(theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
        
        getApplicationProxy().unsubscribe(timerProxy);
        super.dispose();
    }
    
    /**
     * Example: a stored false and a current true return true and store true, so the next poll
     * returns false unless the setting changes again.
     */
    private boolean hasWlanChanged() {
        boolean hasWlan = SettingsMediator.enableWiFiMenuItem();
        boolean changed = hasWlan != hadWlan;
        hadWlan = hasWlan;
        return changed;
    }

    /*=======================================================================*/
    /* Property Change handler                                           */
    /*=======================================================================*/
    public void propertyChanged(Property changed)
    {
        // Only the video-enable property is acted on, and the menu is rebuilt even when the
        // computed flag is unchanged.
        if(changed.getName().equals("device.settings.config.vendorconfig.videoenable")) {

            hadVideo = DeviceOtherCapabilities.supportsNativeVideo() && ((BooleanProperty) changed).getValue();
            
            removeAllElements();
            createMenuItems();
        }
    }

    public void propertyAdded(Property added) { }
    public void propertyRemoved(Property removed) { }
    
}
