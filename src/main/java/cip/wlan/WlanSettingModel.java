/*
 * Runs the Wi-Fi settings menu page. It reads the Wi-Fi on/off property, the connected network and
 * the scan results, and builds a list from them: a toggle, the connected network, a spinner, the
 * other scanned networks and an "other networks" entry. Choosing an entry opens a child page,
 * picked by the entry's id or by the network's security mode. Property changes come back through a
 * proxy to propertyChanged, which rebuilds the list through updateInfo. A 10000 ms scan timer and
 * a 1000 ms toggle timer share one timer proxy. dispose undoes what initialize sets up.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements both listener interfaces so that timer and property callbacks, delivered through
 * dispatchers wrapping this object, arrive at timerFired and propertyChanged.
 */
public class WlanSettingModel extends SLEditMenuModel implements ITimerListener, IPropertyListener
{
    /**
     * Page id passed to the superclass constructor.
     */
    static final String pageId = "WifiConnection";
    
    private IPropertyListener thePropertyListener;
    /**
     * Static, so it is shared by every instance; getValue sets it to 6 when connected and to 7
     * otherwise.
     */
    protected static int state;
    protected static String subTitle = "";
    
    /**
     * Cached on/off switch position; getLocalWifi takes the provisional value over the committed
     * one.
     */
    protected boolean wlanLocal = false;

    protected BooleanProperty wlanEnableProp;
    protected BooleanProperty wlanLocalProp;
    protected StringProperty wlanScanResultProp;
    protected IntegerProperty activeInterfaceProp;
    private IPropertyListener.Proxy propertyProxy;
    
    protected Timer scanTimer;
    protected Timer toggleEventTimer;
    /**
     * Set by stopWIFIScan; activated checks it to restart the scan timer.
     */
    protected boolean scanTimerStopped = false;
    
    private ITimerListener.Dispatcher theTimerDispatcher;
    private ITimerListener.Proxy theTimerProxy;
    
    /**
     * Null means not connected; it is refreshed only when the currentassociated property exists,
     * otherwise it keeps its last value.
     */
    private WlanSsidInfo connectedSsidInfo = null;
    /**
     * Raw list of WlanSsidInfo parsed from the last non-blank scan result; createMenuItems reads
     * it.
     */
    private ArrayList list = null;
    /**
     * The scan result property value is kept as a file path so that deleteScanResult can remove
     * that file.
     */
    private String scanResultFileName;

    public WlanSettingModel()
    {
        super(pageId);
    }

    /**
     * Timers and listeners are set up before handleLocalWiFi, which may start a scan; theList must
     * be fetched before updateInfo appends items to it.
     */
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(8008));
        createCornerKeys();

        initializeScanTimer("initialize");
        installPropertyListeners();
        
        theList = getList();

        handleLocalWiFi(); // WIFI switch position

        updateInfo();

        Feature[] dynamicFeatures = getFeatures();
        setDynamicFeatures(dynamicFeatures);
    }
    /**
     * The dispatcher and proxy are created lazily and shared with the toggle timer. A second call
     * only resets the existing timer's interval instead of creating another timer.
     */
    private void initializeScanTimer(String aCaller)
    {
        if (theTimerDispatcher == null)
        {
            theTimerDispatcher = new ITimerListener.Dispatcher(this);
        }
        if (theTimerProxy == null)
        {
            theTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        }
        if (scanTimer == null)
        {            
            scanTimer = new Timer(theTimerProxy, 10000L, "WLANScanTimer");           
        }
        else
        {
            scanTimer.setInterval(10000L);
        }
        scanTimerStopped = false;
    }
    
    /**
     * Same lazy setup as the scan timer, at a 1000 ms interval; unlike the scan timer it does not
     * touch scanTimerStopped.
     */
    private void initializeToggleTimer(String aCaller) 
    {
        if (theTimerDispatcher == null)
        {
            theTimerDispatcher = new ITimerListener.Dispatcher(this);
        }
        if (theTimerProxy == null)
        {
            theTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        }
        if (toggleEventTimer == null)
        {            
            toggleEventTimer = new Timer(theTimerProxy, 1000L, "WLANToggleEventTimer");           
        }
        else
        {
            toggleEventTimer.setInterval(1000L);
        }
    }
    
    /**
     * Cancels without clearing the field, so a later initializeToggleTimer only resets the
     * interval of the same timer.
     */
    public void stopToggleTimer(String aTitle)
    {
        if (toggleEventTimer != null)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","[" + aTitle + "] to stop WIFI-TOGGLE-EVET-TIMER");
            toggleEventTimer.cancel();
        }
    }
    
    /**
     * The proxy comes from the queue manager and wraps a dispatcher on this object, so every
     * subscribed change ends in propertyChanged. activeInterfaceProp is only read here; its
     * listener is added only in the enhancement branch.
     */
    protected void installPropertyListeners()
    {
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        String activeInterfaceName = "device.settings.network.activeinterface";
        activeInterfaceProp = (IntegerProperty) Property.getProperty(activeInterfaceName);
        
        String wlanEnableName = "device.settings.config.vendorconfig.wifi";
        wlanEnableProp = (BooleanProperty) Property.getProperty(wlanEnableName);
        wlanEnableProp.addListener(propertyProxy);
        
        String wlanLocalName = "device.settings.wlan.onoff";
        wlanLocalProp = (BooleanProperty) Property.getProperty(wlanLocalName);
        wlanLocalProp.addListener(propertyProxy);
        
        String wlanScanResultName = "device.settings.wlan.scanresults";
        wlanScanResultProp = (StringProperty) Property.getProperty(wlanScanResultName);
        wlanScanResultProp.addListener(propertyProxy);
        
        // These three subscriptions must match the removals in uninstallPropertyListeners.
        if (WlanProvider.supportsWifiEnhancement())
        {           
            Property wlanActiveInterfaceProp = Property.getProperty("device.settings.network.activeinterface");
            wlanActiveInterfaceProp.addListener(propertyProxy);
            
            Property wifiMacAddrProp = Property.getProperty("device.settings.wlan.currentssid");
            wifiMacAddrProp.addListener(propertyProxy);
            
            Property wifiPortStatusProp = Property.getProperty("device.settings.network.swportstatus");
            wifiPortStatusProp.addListener(propertyProxy);
        }
    }
    
    /**
     * The page offers a single feature, EXIT, already enabled.
     */
    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[1]; 

        features[0] = Features.createApplicationFeature(Features.EXIT, 0);		
        features[0].setEnabled(true);

        return features;
    }

    /**
     * Recomputes the subtitle and state, then rebuilds the whole list. The list-replace
     * notification is sent only once isInitialized() is true.
     */
    private void updateInfo()
    {
        getValue();

        setSubTitle(subTitle);

        setState(state);

        // Clears the list so that createMenuItems does not append duplicates to earlier items.
        removeAllElements();

        createMenuItems();
        // update theList to view
        notifyUpdateToView(FIELD_SUB_TITLE);
        notifyUpdateToView(FIELD_STATE);
        // update Scroll to view
        if (isInitialized()) 
        {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * Connected needs three conditions: the cached switch (provisional or committed) is on, a
     * connected SSID is known, and the committed on/off value is true. Example: after the user
     * switches on, the provisional value is true but the committed value is still false, so the
     * page shows "not connected" with state 7.
     */
    private void getValue() 
    {       
        if (Property.propertyExists("device.settings.wlan.currentassociated"))
        {
            connectedSsidInfo = WlanUtil.getConnectedSsidInfo(); //connected Wi-Fi SSID info, if it is null, not connected
        }
        
        getLocalWifi(); //WIFI switch, on/off
        
        if (wlanLocal && connectedSsidInfo != null && wlanLocalProp.getValue())
        {
            subTitle = PhraseTags.getPhraseText(1138); //connected
            state = 6;
        }
        else
        {
            subTitle = PhraseTags.getPhraseText(1139); //not connected
            state = 7;     
        }
    }

    /**
     * A pending provisional value takes priority over the committed value.
     */
    private void getLocalWifi()
    {   
        if (wlanLocalProp.getProvisionalIF().getProvisionalValue() == null)
        {
            wlanLocal = ((Boolean) wlanLocalProp.getValue()).booleanValue();
        }
        else
        {
            wlanLocal = ((Boolean) wlanLocalProp.getProvisionalIF().getProvisionalValue()).booleanValue();
        }
    }

    /**
     * Writes and commits the cached switch position; only switching on resets the chip failure
     * property.
     */
    private void setLocalWifi()
    {
        wlanLocalProp.setValue(wlanLocal);
        wlanLocalProp.commit();
        
        if (wlanLocal == true)
        {
            // Wi-Fi is activated, clear the chip failure state
            WlanProvider.resetWlanChipFailureProperty();
        }
    }

    /**
     * Fetches the property again and returns if it is absent. A pending provisional value is
     * committed through setLocalWifi. The committed value then decides the branch: on prepares and
     * starts a scan, off deletes the scan result file.
     */
    public void handleLocalWiFi()
    {   
        wlanLocalProp = (BooleanProperty) Property.getProperty("device.settings.wlan.onoff");
        if (wlanLocalProp == null)
        {
            //WI-FI ON/OFF property is null, not support
            return;
        }
        
        //priority policy: the latest value !
        if (wlanLocalProp.getProvisionalIF().getProvisionalValue() == null)
        {
            wlanLocal = ((Boolean) wlanLocalProp.getValue()).booleanValue();
        }
        else
        {
            wlanLocal = ((Boolean) wlanLocalProp.getProvisionalIF().getProvisionalValue()).booleanValue();
            setLocalWifi();
        }
        
        if (wlanLocalProp.getValue())
        {
            // the latest value is activated in WI-FI page
            WlanProvider.doBeforeScan(); 
            
            //enter WiFi page to scan Wi-Fi SSID
            startWIFIScan("activated");
        }
        else
        {
            deleteScanResult();     
        }      
    }

    /**
     * Item order when on: toggle, connected network, spinner, other scanned networks, "other
     * networks". counterIT counts only the toggle, spinner and "other" items. Example: on,
     * connected, with 3 scanned networks of which one is connected, gives 6 items: toggle,
     * connected, spinner, 2 networks, other.
     */
    public void createMenuItems()
    {
        // running index of the added items
        int counterIT = 0;

        getLocalWifi();
        
        if (! wlanLocal)
        {
            // add Wi-Fi toggle
            ListItemModel wlanToggleItem = createListItem(18, "wifiToggle", counterIT++, PhraseTags.getPhraseText(8012), "", "device.settings.wlan.onoff", true, true);
            theList.addLast(wlanToggleItem);
        }
        else
        {
            // add Wi-Fi toggle
            ListItemModel wlanToggleItem = createListItem(18, "wifiToggle", counterIT++, PhraseTags.getPhraseText(8012), "", "device.settings.wlan.onoff", true, true);
            theList.addLast(wlanToggleItem);
            
            // add connected WI-FI-SSID
            if (connectedSsidInfo != null)
            {
                addConnectedSSID(connectedSsidInfo, true);
            }
            
            // add spinner
            IconListItemModel spinnerItem = new IconListItemModel(30,"", counterIT++, PhraseTags.getPhraseText(8029), "", null, "spinner", false);
            theList.addLast(spinnerItem);

            // Scanned networks are listed only when the committed value is on and a parse has
            // produced a list.
            if (((Boolean) wlanLocalProp.getValue()).booleanValue() && list != null)
            {
                for (int i = 0; i < list.size(); i++) 
                {     
                    WlanSsidInfo ssid = (WlanSsidInfo)list.get(i); 
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "handleScanResult-Wi-Fi:" + ssid.toString());
                    
                    // The connected network was already added above the spinner, so it is skipped
                    // here.
                    if (ssid.isConnected() == false)
                    {
                        addOneSSID(ssid, true);                  
                    }
                }
            }
            
            //add other networks
            ListItemModel otherNetworkItem = (ListItemModel)new IconListItemModel(15, "WifiProfileOther", counterIT++, PhraseTags.getPhraseText(8030), "", null, "", true);
            theList.addLast(otherNetworkItem);
        }     
    }

    /**
     * When the toggle is chosen, the page is refreshed at once from the provisional value. The
     * 1000 ms toggle timer then starts, and when it fires, handleLocalWiFi commits the change.
     */
    public void performDefaultAction()
    {
        super.performDefaultAction();
        
        ListItemModel selectModel = (ListItemModel) getSelectedEntry();
        if ( (selectModel != null) && selectModel.getId().equals("wifiToggle") )
        {  
            //Since the wlanLocalProp value just changes
            updateInfo(); //real-time status
            initializeToggleTimer("performDefaultAction");
        }    
    }

    /**
     * Leaving for a child page stops the scan timer and scan, calls doAfterScan and cancels the
     * toggle timer. An empty id yields null without a view. Ids starting with "connected" open the
     * forget-network page; other ids go to createModel by security mode.
     */
    protected SLComponentModel createChildModel(ListItemModel modelFT)
    {
        stopWIFIScan("createChildModel"); //leaving the current page aborts the Wi-Fi scan
        WlanProvider.doAfterScan();
        stopToggleTimer("createChildModel");
        
        SLComponentModel childModel = null;

        //add other networks
        if (modelFT.getId().equals("WifiProfileOther") == true)
        {            
            childModel = new WlanAuthOtherModel();
        }
        else if (modelFT.getId().startsWith("connected"))
        {
            childModel = new WlanForgetNetworkModel((WlanSsidInfo) modelFT.getData());
        }
        else if (modelFT.getId().equals("") == true) 
        {		
            // no item matched
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","no matched item Id is " + modelFT.getId());	    
            return childModel;
        }
        else
        {
            // Wi-Fi SSID-Item is selected to connect
            childModel = createModel(modelFT);
        }
 
        // Each child model gets a full-display view before it is returned.
        new SLComponentView(childModel, new WlanAuthFullDisplay(""));
        return childModel;
    }

    /**
     * The first activation opens the page; later ones run the superclass default action.
     */
    protected void activate(int aIndex)
    {
        TraceDefaults.traceInterface.notice(getClass().getName(), "activate", "index:" + aIndex);

        if ( !opened) 
        {
            openMe();
        }
        else 
        {
            super.performDefaultAction();
        }
    }
    
    /**
     * On returning to the page, for example after createChildModel stopped scanning, the scan
     * timer is re-armed. A fresh scan is requested, and the selection is restored only when the
     * list has entries.
     */
    protected void activated(int index)
    {
        TraceDefaults.traceInterface.notice(getClass().getName(), "activated", "index:" + index);

        super.activated(index);
       
        if (scanTimerStopped)
        {
            initializeScanTimer("activated");
        }
        
        //enter WiFi page to scan Wi-Fi SSID
        WlanProvider.doBeforeScan();
        startWIFIScan("activated");
        
        if (theList.get().size() > 0)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "activated", "set index to " + index);
            setSelectedIndex(index);  
        } 
    }
    
    /**
     * Security mode 2 maps to PSK, 0 to none and 1 to WEP; otherwise the EAP check decides. Any
     * other mode returns null without a view.
     */
    public SLComponentModel createModel(ListItemModel modelFT) 
    {
        TraceDefaults.traceInterface.notice(getClass().getName(), "createModel", "enter");

        WlanAuthModel childModel = null;
        
        if (modelFT != null && modelFT instanceof WlanSSIDListItemModel)
        {
            WlanSsidInfo data = (WlanSsidInfo) ((WlanSSIDListItemModel) modelFT).getData();

            if (data.getSecurityMode() == 2)
            {      
                childModel = new WlanAuthPSKModel(data);
            }
            else if (data.getSecurityMode() == 0)
            {
                childModel = new WlanAuthNoneModel(data);
            }
            else if (data.getSecurityMode() == 1)
            {
                childModel = new WlanAuthWEPModel(data);
            }
            else if (data.isEAPSecurityMode())
            {
                childModel = new WlanAuth8021xModel(data);
            }
            else
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?","no matched item security is " + data.getSecurityMode());			    
                return childModel;
            }
        }

        TraceDefaults.traceInterface.notice(getClass().getName(), "createModel", "exit");
        new SLComponentView(childModel, new WlanAuthFullDisplay(""));

        return childModel;
    }

    /**
     * A scan result is parsed and then falls through to updateInfo. An active-interface change
     * returns early because it may remove this page. All other subscribed properties only trigger
     * updateInfo.
     */
    public void propertyChanged(Property changedProp)
    {
        String propName = changedProp.getName();
        TraceDefaults.traceInterface.notice(getClass().getName(), "?","WlanSettingModel => propertyChanged for " + propName);
        if (propName.equals("device.settings.wlan.scanresults"))
        {
            handleScanResult(((StringProperty) changedProp).getValue());
        }
        else if (propName.equals("device.settings.network.activeinterface"))
        {
            handleActiveInterfaceChange();
            return; //as removed
        }
       
        updateInfo();
    }

    public void propertyAdded(Property changedProp)
    {
    }

    public void propertyRemoved(Property changedProp)
    {
    }

    /**
     * Mirrors installPropertyListeners, then drops the proxy from the queue manager.
     */
    protected void uninstallPropertyListeners()
    {
        wlanEnableProp.removeListener(propertyProxy);       
        wlanLocalProp.removeListener(propertyProxy);
        wlanScanResultProp.removeListener(propertyProxy);
        
        if (WlanProvider.supportsWifiEnhancement())
        {           
            Property wlanActiveInterfaceProp = Property.getProperty("device.settings.network.activeinterface");
            wlanActiveInterfaceProp.removeListener(propertyProxy);
            
            Property wifiMacAddrProp = Property.getProperty("device.settings.wlan.currentssid");
            wifiMacAddrProp.removeListener(propertyProxy);
            
            Property wifiPortStatusProp = Property.getProperty("device.settings.network.swportstatus");
            wifiPortStatusProp.removeListener(propertyProxy);
        }
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
    }

    /**
     * The scan timer requests a scan only while activeinterface is 1. The toggle timer applies the
     * pending switch position and then cancels itself, so each toggle is applied once.
     */
    public void timerFired(Timer aTimer)
    {   
        if (aTimer == scanTimer)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "scan timer expired, to scan wifi ssid list");
            
            if (activeInterfaceProp.getValue() == 1) 
            {
                startWIFIScan("timerFired");
            }
        }
        else if (aTimer == toggleEventTimer)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","toggle event timwe expired, to set wifi local on/off property");
            
            handleLocalWiFi();
            
            stopToggleTimer("timerFired");
        }
    }
    
    public void timerCanceled (Timer aTimer) 
    {
    }
    
    /**
     * Order: stop scanning, call doAfterScan, delete the result file. If the toggle timer is still
     * running, the pending toggle is applied before the timer proxy and the listeners are removed.
     */
    protected void dispose()
    {
        stopWIFIScan("dispose");
             
        WlanProvider.doAfterScan();
        
        deleteScanResult();
        
        if (toggleEventTimer != null && toggleEventTimer.getIsRunning())
        {
            handleLocalWiFi();
        }

        getApplicationProxy().unsubscribe(theTimerProxy);

        uninstallPropertyListeners();

        super.dispose();
    }
    
    /**
     * Synchronized so that parses do not overlap. A null or blank value is ignored, which includes
     * the blank that startWIFIScan writes. On a successful parse, nothing is redrawn here; the
     * updateInfo in propertyChanged rebuilds the list.
     */
    public synchronized void handleScanResult(String scanResultValue)
    {  
        if (scanResultValue == null || scanResultValue.trim().length() == 0)
        {
            return;
        }
        
        scanResultFileName = scanResultValue;
         
        list = WlanSsidInfo.parse(scanResultValue);

        // On a failed or empty parse, the view is still told to replace its list.
        if (list == null || list.size() == 0)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","handleScanResult-parse failed");
                
            notifyUpdateToView(FIELD_REPLACE_LIST);
            
            return;
        }        
    }

    private void handleActiveInterfaceChange()
    {
        if (activeInterfaceProp.getValue() == 0) // removed
        {
            removeMe();
        }
    }

    /**
     * This method dumps the stack trace of a Throwable to Trace.
     * 
     * @param t
     *            The Throwable to print the trace from.
     */
    private void printException(Throwable t)
    {
        TraceDefaults.printStackTrace(t);
    }
   
    /**
     * Returns silently when the scan-request property is absent. Writing false before true makes
     * the commit carry a new request even when the stored value was already true.
     */
    public void startWIFIScan(String aTitle)
    {
        //Not support
        if (! Property.propertyExists("device.settings.wlan.scanrequest"))
        {
            return;
        }
        
        BooleanProperty cmd = (BooleanProperty)Property.getProperty("device.settings.wlan.scanrequest");
        cmd.setValue(false); // reset inner flag
        
        cmd.setValue(true);
        boolean isSend = cmd.commit();
        
        // If the blank value reaches handleScanResult, it is ignored.
        if (wlanScanResultProp != null)
        {
            wlanScanResultProp.setValue(""); // inner flag, reset to be empty
        }
        
        if (isSend)
        {         
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","[" + aTitle + "] to scan wifi ssid list");
        }
        else
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","[" + aTitle + "] failed to start wifi-ssid scan");
        }
    }
    
    /**
     * Any Throwable is only traced. The file name is kept after deletion, so a later call checks
     * exists() again.
     */
    public void deleteScanResult()
    {
        try
        {
            if (scanResultFileName != null && scanResultFileName.length() > 0)
            {
                File file = new File(scanResultFileName);                

                if (file.exists())
                {     
                    boolean deleteResult = FileUtil.deleteFile(file);
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?","delete-result:" + deleteResult);
                }             
            }   
        }
        catch(Throwable t)
        {
            printException(t);
        }
    }
       
    /**
     * Adds nothing when the list has not been fetched yet or the SSID is null.
     */
    private void addOneSSID(WlanSsidInfo ssid, boolean enabled)
    {    
        if (theList != null && ssid != null)
        {
            theList.addLast(new WlanSSIDListItemModel(ssid.getSSID(), enabled, ssid));
        }
    }
    
    /**
     * Marks the entry with "connected", which createChildModel matches by prefix to open the
     * forget-network page.
     */
    private void addConnectedSSID(WlanSsidInfo ssid, boolean enabled)
    {    
        if (theList != null && ssid != null)
        {
            theList.addLast(new WlanSSIDListItemModel("connected", ssid.getSSID(), enabled, ssid));
        }
    }
    
    /**
     * The scan timer is cancelled and marked stopped even when the scan-request property is
     * absent. A false value is committed only when a request is currently set.
     */
    public void stopWIFIScan(String aTitle)
    {
        if (scanTimer != null)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?","[" + aTitle + "] to stop WIFI-SCAN-TIMER");
            scanTimer.cancel();
            scanTimerStopped = true;
        }
        
        if (! Property.propertyExists("device.settings.wlan.scanrequest"))
        {
            return;
        }
        
        BooleanProperty scanStopCmd = (BooleanProperty)Property.getProperty("device.settings.wlan.scanrequest");
        
        if (scanStopCmd.getValue())
        {
            scanStopCmd.setValue(false);
            boolean isSend = scanStopCmd.commit();                          
            
            if (isSend)
            {                      
                TraceDefaults.traceInterface.notice(getClass().getName(), "?","[" + aTitle + "] Wi-Fi ssid-list scanning stopped");
            }
            else
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?","[" + aTitle + "] failed to stop wifi-ssid scan");
            }
        }      
    }
}
