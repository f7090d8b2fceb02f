/*
 * Runs the Bluetooth application: it registers its Bluetooth properties, builds its menu model on
 * demand, and clears paired Bluetooth accessories when the user ID changes or a factory reset is
 * requested. onPreload creates the connection, event-wait and phone-name properties, then calls
 * the superclass preload. myAppLoad reads the phone name, so that property must exist by then.
 * Hands-free (HFP) support gates the user-ID listener, the factory-reset subscription and the
 * trace commands, and myAppUnload removes the listener and trace commands under the same check.
 * Both the user-ID change and the factory reset end in clearBTList.
 */
package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.ResetService;
import cip.sys.SystemManager;

/*
 * Entry point of the Bluetooth application.
 */
public class Bluetooth extends SLApplication implements
		IPropertyListener {

	/**
	 * Root of the menu model, replaced each time the app is opened while inactive; it stays null
	 * until the first open, so isDataUnsaved reports false before that.
	 */
	BluetoothModel topItem;
	/**
	 * Created in myAppLoad by wrapping this object in a Dispatcher on the queue manager, so
	 * property callbacks arrive through that queue. It is cast to IPropertyListener for add and
	 * remove.
	 */
	private InterfaceProxy propertyListener;
	/**
	 * Only set when HFP is supported; the reset listener passes it back to factoryResetComplete.
	 */
	private IResetListener.Proxy resetProxy;
	private IReset resetService;

    /**
     * When true, getBtContactsName acts as if a hands-free unit were connected and skips the
     * saved-contact check.
     */
    public static boolean bDebugMode = false;

	private SLApplicationFeature feature = 
		new SLApplicationFeature("Bluetooth", 2, true, 0, null, 0);
    
	/**
	 * Logs every reset status change but acts only on a factory-reset request. The finally block
	 * sends factoryResetComplete even if clearBTList throws.
	 */
	private IResetListener resetListener = new IResetListener() {
		public void statusChanged(ResetService.ResetStatusData resetstatusdata) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug("Bluetooth", " ", "rresetListener for BT called");
			if (resetstatusdata.isFactoryResetRequested())
			try {
				clearBTList();
			} finally {
				if (TraceDefaults.checkLevel(Level.NOTICE))
					TraceDefaults.traceInterface.notice("Bluetooth", " ", "Blue tooth: performed factory-reset");
				resetService.factoryResetComplete(resetProxy);
			}
		}
	};
	
	
	/**
	 * Registers the Bluetooth properties before the superclass preload runs.
	 */
	protected boolean onPreload()
	{
        BluetoothConnectionProperty dcp = new BluetoothConnectionProperty(0);
        SystemManager.getPropertyManager().addProperty(dcp, BluetoothConnectionProperty.PROPERTY_NAME, false);
		SystemManager.getPropertyManager().addProperty(new 
			BooleanProperty(false), "device.accessories.bt.eventwait");
        // The phone name is only created when absent, so a stored name is kept; a new one starts
        // as a copy of the model number value.
        if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.phonename")) {
        	SystemManager.getPropertyManager().addProperty(new StringProperty(((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue()), "device.accessories.bt.phonename", true);
        }
        
		// The settings mediator is initialized only when the superclass preload succeeds, but the
		// trace commands are registered either way.
		boolean loaded = super.onPreload();
		if (loaded)
			SettingsMediatorFactory.getMediator().initialize();

		// register trace commands for debugging BT functionality
        if(DeviceOtherCapabilities.supportsBtHFP()){
        TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrnumber,TraceDefaults.listener_showadrnumber);        
        TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrenable,TraceDefaults.listener_showadrenable);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrdisable,TraceDefaults.listener_showadrdisable);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showbtconnecteddevice, TraceDefaults.listener_showbtconnecteddevice);
        }
		return loaded;
	}

	/**
	 * Loads the application: sets the device name and registers
	 * the property and factory-reset listeners.
	 */
	protected final boolean myAppLoad()
	{
		// Pushes the current phone name to the native Bluetooth layer on each load; this fails if
		// onPreload has not created the property.
		jniNativeBt.btSetDeviceName(((StringProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue());
		PropertyManagerServices pmServices = SystemManager.getPropertyManager();
		propertyListener = getQueueManager()
				.createProxy(new IPropertyListener.Dispatcher(this), 
						IPropertyListener.FAMILY);
        if(DeviceOtherCapabilities.supportsBtHFP()){
        // make sure device.accessories.bt.userid exists
		if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid")) {
		    StringProperty btProp = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(btProp, "device.accessories.bt.userid", true);
			Property property = pmServices.getProperty("device.accessories.bt.userid");
			property.commit();
		}
		// From here on, any change to the user ID reaches propertyChanged and wipes the Bluetooth
		// devices and saved contacts.
		pmServices.addListener((IPropertyListener) propertyListener,"device.accessories.bt.userid");
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("Bluetooth", " ",
					"Bluetooth property added");

		resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
		resetProxy =  (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice("Bluetooth", "myAppLoad", "[Bluetooth] to subscribe factory-reset listener");
		// The subscription uses the queued proxy, so resetListener runs on this app's queue.
		resetService.subscribe(resetProxy, true);
        }
		// Returns true whether or not HFP is supported.
		return true;
	}

	protected final void myAppUnload()
	{
        // Mirrors the HFP-only registrations from myAppLoad and onPreload; the reset subscription
        // is left in place.
        if(DeviceOtherCapabilities.supportsBtHFP()){
		SystemManager.getPropertyManager().getProperty("device.accessories.bt.userid").removeListener((IPropertyListener) propertyListener);

		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrnumber);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrenable);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrdisable);
		TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showbtconnecteddevice);
        }
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("Bluetooth", " ", "Blueooth unloaded");
	}
	
	/**
	 * Called when the app gets focus.
	 */
	protected void onGotFocus(ApplicationEnvironment environment)
	{
		super.onGotFocus(environment);
	}
	
	/**
	 * Get the application name.
	 */
	protected String getApplicationId()
	{
		return "Cisco/Bluetooth";
	}

	/**
	 * Get the feature for this app.
	 */
	protected SLApplicationFeature getApplicationFeature()
	{
		return feature;
	}

	/**
	 * Feature has been invoked, start up the app.
	 */
	protected void featureInvoked(Feature component, int usageId)
	{
		// Invoking the feature toggles the app: if it has focus it closes, otherwise it is shown.
		Bluetooth();
	}

	protected void Bluetooth()
	{
		if (isInFocus())
		{
			requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		}
		else
		{
			// The model is rebuilt only when the app is inactive, so an app that is running but
			// unfocused is raised with its current menus.
			if (!isActive())
			{
                createTopModel();
				overviewModel.setTopComponent(topItem);
			}
			raise();
		}
	}

	/**
	 * Builds a fresh model and display on each call, but creates the overview container only once
	 * and swaps the top component on later calls.
	 */
	private void createTopModel()
	{
        topItem = new BluetoothModel();
		BluetoothFullDisplay disp = new BluetoothFullDisplay("");
        // The view is not kept in a field; it is created only to bind topItem to its display.
        new SLComponentView(topItem, disp);

		if (theTaskContainer == null)
		{
			theTaskContainer = new OverviewModel(this, topItem);
			SLFullDisplay dp = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel)theTaskContainer, dp);
			overviewModel = (OverviewModel)theTaskContainer;
			theTaskContainer.initialize();
		}
		else 		
			((OverviewModel)theTaskContainer).setTopComponent(topItem);		
	}

	/**
	 * Check for unsaved/modified data 
	 * return true if unsaved data are present
	 */
	public boolean isDataUnsaved() {
		return isModelModified(topItem);
	}
	
	/**
	 * Depth-first check for modified edit items. The walk returns at the first modified item found,
	 * so every submenu is checked until then.
	 */
	private boolean isModelModified(SLComponentModel aTopItem) {
		if(aTopItem != null){
			Object[] children = aTopItem.getChildrenObjects();
			for (int i = 0; i < children.length; i++) {
				Object child = children[i];
				// An item that is both an SLEditMenuModel and an SLMenuModel is first checked by
				// name with the mediator and then searched recursively.
				if (child instanceof SLEditMenuModel) {
					SLEditMenuModel aChild = ((SLEditMenuModel)child);
					if(SettingsMediatorFactory.getMediator().isModified(aChild.getName()))
						return true;
				}
				if (child instanceof SLMenuModel && isModelModified(((SLMenuModel)child)))
					return true;
			}
		}
		return false;
	}

	/**
	 * This app is shown in the running apps.
	 */
	public boolean isShownInRunningApps()
	{
		return true;
	}

	/**
	 * This app has no help ids.
	 */
	protected final void setHelpIds()
	{
	}

	public final int getBundleId()
	{
		return 0;
	}

	protected final Object getDynamicFeatureBundle()
	{
		return null;
	}

	protected String getResourceName()
	{
		return null;
	}

	public void propertyChanged(Property property) {
    if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("Bluetooth", " ", "Bluetooth propertyChanged() " + property.getName());
    // The name is compared without regard to case. A user-ID change removes all Bluetooth devices
    // and clears the saved contacts.
    if(property.getName().equalsIgnoreCase("device.accessories.bt.userid")){
		if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("Bluetooth", " ", "BT_USER_ID propertyChanged(): delete pbap");
        clearBTList();
        BtContactProperty.getBtSavedContactProperty().clear(true);
    }
	}


	public void propertyAdded(Property property) {
	}

	public void propertyRemoved(Property property) {
	}

	
    /**
     * Removes every BTDevice from the accessory list and commits once after all deletions. It then
     * resets the subsystem operation status and sets the operating device ID to 0.
     */
    public void clearBTList() {
        AccessoryListProperty aclProp = (AccessoryListProperty)AccessoryListProperty.getProperty(
            "device.settings.accessories.accessorylist");
        // The IDs are fetched as an array before any deletion, so removing devices does not
        // disturb the loop.
        int[] deviceIDs = aclProp.getDeviceIDs();
        for(int i = 0; i < deviceIDs.length; i++)
        {
            AccessoryDevice ad = aclProp.getDevice(deviceIDs[i]);
            if(ad instanceof BTDevice)
            {
            	if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug("Bluetooth", " ", "clearBTList delete " + ad.toString());
                aclProp.deleteDevice(ad.getDeviceID());
            }
        }
        aclProp.commit();
        
        BTDevData.resetbtSubsysOpStatus();
        BTDevData.setbtOpDevId(0);
    }

    public static String getBtContactsName() {
    	// Returns a name only with HFP support and either a connected hands-free unit or debug
    	// mode; otherwise it returns empty.
    	if(DeviceOtherCapabilities.supportsBtHFP() && (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() || bDebugMode)) {       
        BtContactProperty ctt = BtContactProperty.getBtContactProperty();
        BtContactProperty pb = BtContactProperty.getBtSavedContactProperty(); 
        // For example, if saved contacts exist for the connected phone's MAC and debug mode is
        // off, this returns empty. If there are no saved contacts and the live list has 2 entries,
        // it returns the connected phone's name.
        if(pb.getContact().size() > 0 && pb.getMAC().equals(AccessoryData.getConnectedPhoneMAC()) && !bDebugMode) {
        	return "";
        } else {
            if(ctt.getContact().size() > 0){
            	return AccessoryData.getConnectedPhoneName();
            } else {
                return "";
            }
        }
      }else {
        return "";
    	}                
    	
    }

    /**
     * Returns the saved name only with HFP support and a non-empty saved contact list, otherwise
     * an empty string.
     */
    public static String getSavedBtContactsName() {
    	if(DeviceOtherCapabilities.supportsBtHFP()){
    		BtContactProperty btProperty = BtContactProperty.getBtSavedContactProperty();
    		if(btProperty.getContact().size() > 0){
			 return btProperty.getSavedName();
    	}
        }
		return "";
    }
}
