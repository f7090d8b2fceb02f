/*
 * Builds a read-only device information list of label/value rows and keeps it current while the
 * page is open. initialize() creates a queued property-listener proxy, registers it on the
 * call-agent list, addressing-mode, IP address and stack-state properties, subscribes to the
 * upgrade service, and builds the first list. Every property change or upgrade status change goes
 * through updateInfo(), which rebuilds all rows from getNames() and getValues() and, once
 * initialized, tells the view to replace its list. getValues() calls updateCallManagerInfo(),
 * which refreshes the server item and icon fields that createMenuItems() reads next. dispose()
 * undoes the registrations before the superclass cleans up.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.UDI;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.SettingsMediator;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeService;
import cip.sys.UpgradeStatusIF;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class AbstractPhoneInfoModel extends SLMenuModel implements IUpgradeListener, IPropertyListener
{
    static final String pageId = "DeviceInfo";
    /**
     * Set in addPropertyListener() and read by updateCallManagerInfo(), so rows can only be built
     * after registration.
     */
    CallAgentListProperty callAgentListProperty;
    
    /**
     * Resolved once per instance at construction; used both to subscribe for status callbacks and
     * to read the current upgrade status.
     */
    IUpgradeService  upgradeService = ((IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class));
    
    /**
     * Read by getNames() and getValues() to decide how many address rows appear, so it must be set
     * before the first createMenuItems().
     */
    IPAddressingModeProperty ipAddressModeProp; 
    StringProperty ipv4AddressProp;
    StringProperty ipv6AddressProp;
    /**
     * The two WLAN address fields stay null unless the device supports WLAN.
     */
    StringProperty wipv4AddressProp;
    StringProperty wipv6AddressProp;

    /**
     * Property callbacks arrive through this queued proxy rather than directly on this object, and
     * every add/removeListener call must use the same instance.
     */
    private IPropertyListener.Proxy propertyProxy;
    
    /**
     * Icon names chosen by getSecurityIconValue() for the active and standby server rows; empty
     * means no icon.
     */
    private String    activeServerIcon;
    private String    standbyServerIcon;
    /**
     * Rewritten on every rebuild by updateCallManagerInfo(); null when no list entry has the
     * matching status.
     */
    private CallAgentListProperty.ListItem  activeServerItem;
    private CallAgentListProperty.ListItem  standbyServerItem;

	private void debug(String msg){

		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("PhoneInfoModel", "?", msg);

	}
	private void info(String msg){

		if(TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info("PhoneInfoModel", "?", msg);

	}
    
    public AbstractPhoneInfoModel(String id, Feature parent)
    {
        // The fixed page id is used for every instance.
        super(pageId, parent);
        setShowIndex(false);
    }
    
    protected abstract boolean keepFocus();
    
    @Override
	protected void initialize()
    {
        // Created first because addPropertyListener() registers this proxy, and it must exist
        // before any listener is added.
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        setTitle(PhraseTags.getPhraseText(8000));
        // Runs before createMenuItems() because getNames() dereferences ipAddressModeProp.
        addPropertyListener();
    	upgradeService.subscribe(this);
        // theList has to be bound before createMenuItems(), which appends to it.
        theList = getList();
        createMenuItems();
        setDynamicFeatures(getFeatures());
    }

    private void addPropertyListener()
    {
        // Each property is fetched and kept so removeListeners() can tell which registrations were
        // made, then the proxy is registered on the same name.
        callAgentListProperty = (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.ccmlist");
        
        ipAddressModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.config.ipaddressingmode");
        
        ipv4AddressProp = (StringProperty)Property.getProperty("device.settings.network.hostipaddress");
        SystemManager.getPropertyManager().addListener( propertyProxy, "device.settings.network.hostipaddress" );
        ipv6AddressProp = (StringProperty)Property.getProperty("device.settings.network.ipv6hostipaddress");
        SystemManager.getPropertyManager().addListener( propertyProxy, "device.settings.network.ipv6hostipaddress" );

        // The stack-state property is listened to but not kept; getValues() fetches it fresh on
        // each rebuild.
        SystemManager.getPropertyManager().addListener( propertyProxy, "device.settings.network.ipstacksstate");
                
        // WLAN addresses are only tracked on WLAN-capable hardware; otherwise their fields remain
        // null.
        if( DeviceNetworkCapabilities.supportsWlan())
        {
            wipv4AddressProp = (StringProperty)Property.getProperty("device.settings.wlan.network.hostipaddress");
            SystemManager.getPropertyManager().addListener( propertyProxy, "device.settings.wlan.network.hostipaddress" );
            wipv6AddressProp = (StringProperty)Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
            SystemManager.getPropertyManager().addListener( propertyProxy, "device.settings.wlan.network.ipv6hostipaddress" );
        }
    }

    protected Feature[] getFeatures()
    {
        return MenuFeatureSets.backFeatureSet;
    }

    @Override
	protected void featureInvoked(Feature feature, int dataName) {
        // Only EXIT and BACK do anything: they remove this page, and every other feature is
        // ignored.
        if ((feature.getData().equals(Features.EXIT)) || (feature.getData().equals(Features.BACK)))
        {
            removeMe();
        }
    }
    
    /**
     * Every branch ends in updateInfo(), so any watched change rebuilds the whole list; the
     * branches differ only in what they trace.
     */
    public void propertyChanged(Property property) {
        String sPropName = property.getName();
        info("PhoneInfoModel => propertyChanged for " + sPropName);
        
        if (sPropName.equals("device.settings.ccmlist")) {
            updateInfo();
        }
        else if (sPropName.equals("device.settings.config.ipaddressingmode") ||
        		sPropName.equals("device.settings.network.ipstacksstate") ) {
            // The stack-state property also arrives here, so the value is traced without a cast.
            if (TraceDefaults.checkLevel(Level.DEBUG))
                debug("PhoneInfoModel => propertyChanged for " + sPropName + 
					", value:" + property.toString());

            updateInfo();
        }
        else if (sPropName.equals("device.settings.network.hostipaddress") ||
                sPropName.equals("device.settings.wlan.network.hostipaddress")){					
            // The cast holds because both names in this branch are StringProperty instances
            // fetched in addPropertyListener().
            debug("PhoneInfoModel => propertyChanged for " + sPropName + 
					", value:" + ((StringProperty) property).getValue());
            updateInfo();
        }
        else if (sPropName.equals("device.settings.network.ipv6hostipaddress") ||
                sPropName.equals("device.settings.wlan.network.ipv6hostipaddress")){
            debug("PhoneInfoModel => propertyChanged for " + sPropName + 
					", value:" + ((StringProperty) property).getValue());
            updateInfo();
		}
        
    }
    
    /**
     * Synchronized so that a property callback and an upgrade status callback cannot rebuild the
     * list at the same time. Before initialization the rows are still rebuilt, but the view is not
     * told.
     */
    private synchronized void updateInfo() {
        createMenuItems();
        if (isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * Clears the list and adds one icon row per name/value pair, relying on the two lists being
     * index-aligned.
     */
    protected void createMenuItems() 
    {
        String sName;
        String sValue;
        String sIconValue;

        // getNames() is called before getValues(), and getValues() refreshes the server icons, so
        // the icons used in the loop below are the ones for this rebuild.
        List nameList = getNames();
        List valList = getValues();
        
        removeAllElements();
        // The active and standby rows are found by comparing labels with the same phrases
        // getNames() uses for them.
        String sActiveServer = PhraseTags.getPhraseText(1460);
        String sStandbyServer = PhraseTags.getPhraseText(8064);
        for (int i = 0; i < nameList.size(); i++)
        {
            sName = nameList.get(i).toString();
            sValue = valList.get(i).toString();
            sIconValue = "";
            
            // An icon is shown only when that server row has a non-empty value; for example, with
            // no standby server the value is empty and sIconValue stays "".
            if ((sName.equals(sActiveServer)) && (!sValue.isEmpty()))
            {
                sIconValue = activeServerIcon;
            }
            else if ((sName.equals(sStandbyServer)) && (!sValue.isEmpty()))
            {
                sIconValue = standbyServerIcon;
            }

            // The loop counter i is passed as each row's position.
            theList.addLast(new IconListItemModel(0, "", i, sName, sValue, null, sIconValue, false));
        }
    }

    
    public void propertyRemoved(Property property) {
    }
    
    public void propertyAdded(Property property){
    }
    
    public void statusChanged( UpgradeStatusIF status ){
    	
    	if(TraceDefaults.checkLevel(Level.INFO))
    		TraceDefaults.traceInterface.info( getClass().getName() , "?",
    			"PhoneInfoModel.statusChanged(): receive UpgradeStatusIF update. status=" + status.getStatus() );
    	// The status object is only traced; refreshing re-reads the status from the service in
    	// getValues().
    	this.refreshUpgradeStatus();
    }
    
    private void refreshUpgradeStatus() {
    	this.updateInfo();
    }
    
    /**
     * This method is responsible for assembling the Lists displayed on the Phone Information screen. The field Names of each
     * Stack Pane (items in the stack Pane) and the field values of each item are shown together.
     * 
     * @return List that holds the contents of the Item Name field (displayable text description of the value).
     */

    private List getNames() {
    	// The order here must mirror getValues() exactly, since rows pair names and values by
    	// index. In BOTH mode there are 11 entries: three fixed, two address labels, then six
    	// fixed. In a mode other than the three tested values, no address row is added to either
    	// list.
    	List v = new ArrayList();
    	v.add(PhraseTags.getPhraseText(8062));
    	v.add(PhraseTags.getPhraseText(596));
    	v.add(PhraseTags.getPhraseText(201));
        if (this.ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV4_ONLY)
        {
            v.add(PhraseTags.getPhraseText(4487));
        }
        else if (this.ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV6_ONLY)
        {
            v.add(PhraseTags.getPhraseText(974));
        }
        else if (this.ipAddressModeProp.getValue() == IPAddressingModeProperty.BOTH)
        {
            v.add(PhraseTags.getPhraseText(4487));
            v.add(PhraseTags.getPhraseText(974));
        }
    	v.add(PhraseTags.getPhraseText(1460));
    	v.add(PhraseTags.getPhraseText(8064));
    	v.add(PhraseTags.getPhraseText(8065));
    	v.add(PhraseTags.getPhraseText(1459));
    	v.add(PhraseTags.getPhraseText(8066));
	    v.add(PhraseTags.getPhraseText(8067));
	    
	    return v;
    }

    /**
     * This method is responsible for assembling the Lists displayed on the Phone Information screen. The Item Name fields of each
     * Stack Pane (items in the stack Pane) and the field values of each item are shown together.
     * 
     * @return List that holds the contents of the Item Value field (current value of each item).
     */
    private List getValues() {


        // Model, serial number and UDI version come from UDI; the MAC address, load id and
        // hardware revision are read from properties on each rebuild.
        String deviceModelName = UDI.getInstance().getDeviceModel();
        String macAddressName = SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
        String loadId = SystemManager.getPropertyManager().getProperty("device.settings.loadid").toString();
        String snumber = UDI.getInstance().getSerialNumber();
        String hwrev = SystemManager.getPropertyManager().getProperty("device.settings.hardwarerevision").toString();
        String udiVersion = UDI.getInstance().getUDIVersionString();

		// The load row shows the load id with its suffix stripped by UpgradeService.
		String dloadNameWithoutDoLSuffix = UpgradeService.remove_dot_loads_suffix( loadId );
        
    	UpgradeStatusIF theStatus = this.upgradeService.getUpgradeStatus();
        // Stays "Unknown" for any status code not handled below.
        String lastUpgradeStatus = "Unknown";

        int     	status;

        status = theStatus.getStatus();
        // Codes 0 and 2 map to fixed phrases, while codes 1, 3 and 4 show the stored last-upgrade
        // timestamp. For example, status 3 turns the long value of device.settings.lastupgradetime
        // into a Date and formats it without the 24-hour flag.
        if (status == 0){
            lastUpgradeStatus = PhraseTags.getPhraseText(1365);
        } else if (status == 1 || status == 4 || status == 3){
            LongProperty lastTS = (LongProperty)Property.getProperty("device.settings.lastupgradetime");
            lastUpgradeStatus = TimeFormat.formatDateTimeString(new Date(lastTS.getValue()), false);
        } else if (status == 2){
            lastUpgradeStatus = PhraseTags.getPhraseText(1364);
        }

		if(TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info( getClass().getName() , "?",
				"UpgradeStatus.getStatus=" + status );
        
    	// Must run before the server rows below, because it sets activeServerItem,
    	// standbyServerItem and their icon fields.
    	this.updateCallManagerInfo();

    	// The first three values line up with the three fixed names at the start of getNames().
    	List list = new Vector();
	    
    	list.add(deviceModelName);
    	list.add(snumber);
	    list.add(macAddressName);
        
        // Only traced here; the rows themselves depend on the addressing mode, not on the stack
        // state.
        IpStacksStateProperty  ipStacksStateProp = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
        debug("[PhoneInfoModel getValues] ipv4-stack-state:" +ipStacksStateProp.IPv4StatetoString()+
				" (" + ipStacksStateProp.isIPv4Valid() + ")"+
			", ipv6-stack-state:"+ipStacksStateProp.IPv6StatetoString()+
				" (" + ipStacksStateProp.isIPv6Valid() + ")");
        
        if (this.ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV4_ONLY)
        {
            // When the WiFi menu item is enabled, the WLAN address property is shown instead of
            // the wired one. The same mode tests as getNames() keep the row count equal.
            list.add( SettingsMediator.enableWiFiMenuItem()?wipv4AddressProp.toString():ipv4AddressProp.toString());
        }
        else if (this.ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV6_ONLY)
        {
            list.add( SettingsMediator.enableWiFiMenuItem()?wipv6AddressProp.toString():ipv6AddressProp.toString());
        }
        else if (this.ipAddressModeProp.getValue() == IPAddressingModeProperty.BOTH)
        {
            list.add( SettingsMediator.enableWiFiMenuItem()?wipv4AddressProp.toString():ipv4AddressProp.toString());
            list.add( SettingsMediator.enableWiFiMenuItem()?wipv6AddressProp.toString():ipv6AddressProp.toString());

        }

        String strActiveServerName = CallAgentListProperty.getServerName(activeServerItem);
		list.add( strActiveServerName );
		// Each rebuild also republishes the displayed server name as a property, so the property
		// follows this screen's view of the call-agent list.
		PropertyHelper.commitStringProperty("device.settings.activeserver", strActiveServerName );		

        String strStandbyServerName = CallAgentListProperty.getServerName(standbyServerItem);
		list.add( strStandbyServerName );
		PropertyHelper.commitStringProperty("device.settings.standbyserver", strStandbyServerName );		

	    // The last four values match the four trailing names in getNames().
	    list.add(dloadNameWithoutDoLSuffix);
		list.add(lastUpgradeStatus);
        list.add(hwrev);
        list.add(udiVersion);
        return list;
	}
    
    /**
     * Recomputes the active and standby servers from scratch each time, so a server that has left
     * the list or changed status is dropped.
     */
    private void updateCallManagerInfo() {
        // reset all the server items & icons to defaults
        activeServerItem = null;
        standbyServerItem = null;
        activeServerIcon = "";
        standbyServerIcon = "";
        
        IPAddressingModeProperty ipAddressModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
                
        // The list is only traced when it has entries.
        if (callAgentListProperty.getListSize() > 0)
		    info("[updateCallManagerInfo] " + callAgentListProperty.toString());
        
		for (int i = 0; i < callAgentListProperty.getListSize(); i++)
		{
            CallAgentListProperty.ListItem clistItem = callAgentListProperty.getCcmItem(i);
            // Null entries are skipped. If several entries share a status, the last one in list
            // order wins.
            if (null != clistItem)
            {
                int ccmStatus = clistItem.getStatusOrdinal();
                
                info("ccmStatus= " + ccmStatus);
                // 2 = active server, 1 = stand-by server
                if (ccmStatus == 2)
                {
                    activeServerIcon = this.getSecurityIconValue(clistItem.getSecurityLevel());
                 
                	this.activeServerItem = clistItem;
                }
                else if (ccmStatus == 1)
                {
                	this.standbyServerItem = clistItem;
                    standbyServerIcon = this.getSecurityIconValue(clistItem.getSecurityLevel());
                }
            }
        }
        
        info("[updateCallManagerInfo] Active Server: " + this.activeServerItem);
        info("[updateCallManagerInfo] Stand-by Server: " + this.standbyServerItem);
    }
    
    /**
     * Maps the security level to an icon name; any level other than 2 or 1 gives "", meaning no
     * icon.
     */
    private String getSecurityIconValue(int securityLevel) {
        if (2 == securityLevel)
        {
            return "secure";
        }
        if (1 == securityLevel)
        {
            return "success";
        }
        
        return "";
    }
    
    /**
     * Removes only the registrations that addPropertyListener() made, using the kept property
     * fields as markers and nulling them afterwards.
     */
    private void removeListeners(){
    	// Unsubscribing first stops upgrade callbacks from triggering a rebuild after the
    	// properties are nulled.
    	upgradeService.unsubscribe(this);

		if( callAgentListProperty != null){
			SystemManager.getPropertyManager().removeListener( propertyProxy, "device.settings.ccmlist");
			callAgentListProperty = null;
		}
        
        if (ipAddressModeProp != null)
        {
            SystemManager.getPropertyManager().removeListener(propertyProxy, "device.settings.config.ipaddressingmode");
            ipAddressModeProp = null;
        }
        
        if( ipv4AddressProp != null){
            SystemManager.getPropertyManager().removeListener( propertyProxy, "device.settings.network.hostipaddress" );
            ipv4AddressProp = null;
		}
		if( ipv6AddressProp != null){
            SystemManager.getPropertyManager().removeListener( propertyProxy, "device.settings.network.ipv6hostipaddress" );
            ipv6AddressProp = null;
		}
        
        // The stack-state listener is removed unconditionally because it is always added.
        SystemManager.getPropertyManager().removeListener( propertyProxy, "device.settings.network.ipstacksstate" );
        // Mirrors the WLAN condition used at registration.
        if( DeviceNetworkCapabilities.supportsWlan()){
            if( wipv4AddressProp != null){
                SystemManager.getPropertyManager().removeListener( propertyProxy, "device.settings.wlan.network.hostipaddress" );
                wipv4AddressProp = null;
            }
            if( wipv6AddressProp != null){
                SystemManager.getPropertyManager().removeListener( propertyProxy, "device.settings.wlan.network.ipv6hostipaddress" );
                wipv6AddressProp = null;
            }
        }
    }

    @Override
	protected void dispose(){
        // Listeners are removed while the proxy still exists, and the proxy is released before the
        // superclass disposes the page.
        removeListeners();
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        super.dispose();
    }

}
