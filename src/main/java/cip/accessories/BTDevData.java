/*
 * Wraps one Bluetooth accessory record for the accessory UI. It classifies the device as headset,
 * smartphone or computer, picks its menu feature list and detail rows, and turns status changes
 * passed to update() into toasts, popups and the shared headset and hands-free boolean properties.
 * connect(), disconnect() and delete() send requests through the accessory list property and mark
 * both this instance's devOpStatus and the class-wide btSubsysOpStatus as in progress, recording
 * the device id in btOpDevId. update() sets them back to idle when the matching status arrives.
 * Because the status and id are static, they hold a single pending operation for all instances.
 */
package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Vector;

public class BTDevData extends AccDevData {
    
        
    /**
     * Latest snapshot of the device. update() replaces it whenever the reported status changes or
     * an operation is pending, so the getters below read the newest name, address, status and
     * service link id.
     */
    BTDevice btDevice;
    
    /**
     * Set true by the constructor or update() on status 8 and false on status 9. Statuses 10 and
     * 11 leave it unchanged. getFeatures, getRightStatusText and the details rows all read it.
     */
    boolean isConnected = false;
    
    /**
     * Shared by every instance and filled once by the static initializer. getFeatures hands out
     * these arrays themselves, not copies.
     */
    private static Feature[] btDisconFList = new Feature[4];
    private static Feature[] btConFList = new Feature[4];
    private static Feature[] btSmConFList = new Feature[4];
    
    /**
     * Values for btSubsysOpStatus and devOpStatus. BT_IDLE is 0, so both start idle without
     * explicit setup.
     */
    private static final int BT_IDLE = 0;
    private static final int BTCONNECT_IN_PROGRESS = 1;
    private static final int BTDISCONNECT_IN_PROGRESS = 2;

    /**
     * One value for all Bluetooth devices. connect, disconnect or delete on any instance sets it.
     * update() resets it only on the instance whose own devOpStatus is pending, and
     * resetbtSubsysOpStatus also resets it.
     */
    private static volatile int btSubsysOpStatus = BT_IDLE;
    /**
     * Per-device pending operation. While it is not BT_IDLE, update() processes a report even when
     * the status has not changed.
     */
    private volatile int devOpStatus = BT_IDLE;
    
    /**
     * Device id of the last device to start an operation, or 0 once that operation has been
     * resolved by update().
     */
    private static int btOpDevId = 0;
    
    
    private boolean isConnecting = false;
    private boolean isDisconnecting = false;
    /**
     * Type flags computed by setDevType. They are computed again on every status-8 report in
     * update().
     */
    private boolean isHeadset = false;
    private boolean isSmartPhone = false;
    private boolean isComputer = false;
    
    static {
        // All three lists keep the same order: exit first, delete last, and the connect or
        // disconnect action at index 2.
        btDisconFList[0] = Features.createApplicationFeature(Features.EXIT,0);
        btDisconFList[1] = Features.createApplicationFeature(Features.DETAILS,0);
        btDisconFList[2] = Features.createApplicationFeature 
            (Features.CONNECT ,0);
        btDisconFList[3] = Features.createApplicationFeature(Features.DELETE,0);

        btConFList[0] = Features.createApplicationFeature (Features.EXIT ,0);
        btConFList[1] = Features.createApplicationFeature
            (Features.DETAILS,0);
        btConFList[2] = Features.createApplicationFeature
            (Features.DISCONNECT,1016);
        btConFList[3] = Features.createApplicationFeature
            (Features.DELETE,0);		

        btSmConFList[0] = Features.createApplicationFeature (Features.EXIT ,0);
        btSmConFList[1] = Features.createApplicationFeature 
            (Features.SETTINGS ,0);
        btSmConFList[2] = Features.createApplicationFeature 
            (Features.DISCONNECT,1016);
        btSmConFList[3] = Features.createApplicationFeature 
            (Features.DELETE,0);
    };
    
        
    /**
     * Starts from the reported class code, so at most one flag is true. When the service link id
     * is non-zero and the device is not a computer, the native link info can override the result.
     * 4383 forces smartphone and 4382 forces headset; any other value keeps the class-based flags.
     * For example, class CLASS_HEADSET with link info 4383 ends with isHeadset false and
     * isSmartPhone true. The long id is cast to int, which keeps only its low 32 bits.
     */
    private void setDevType(BTDevice btDev){
        this.isHeadset = (btDev.getDeviceClass() == BTDevice.CLASS_HEADSET);
        this.isSmartPhone = (btDev.getDeviceClass() == BTDevice.CLASS_SMARTPHONE);
        this.isComputer = (btDev.getDeviceClass() == BTDevice.CLASS_COMPUTER);
        
        int slid = (int) btDev.getSLID();
        if(slid!=0 && !isComputer) {
            int slinfo = jniNativeBt.btGetServiceLinkInfo(slid);
            if( slinfo == 4383 ) {
                this.isHeadset = false;
                this.isSmartPhone = true;
            }
            else if( slinfo == 4382 ) {
                this.isHeadset = true;
                this.isSmartPhone = false;
            }
        }
        
    }
    
    /**
     * The connection side effects run only when the device is first seen with status 8. Any other
     * status just stores the device and sets its type flags.
     */
    public BTDevData(BTDevice btDev){
        this.btDevice = btDev;
        setDevType(btDevice);
        
        if(btDevice.getDeviceStatus() == 8)
        {
            isConnected = true;
            
            // No toast is shown while MediaControlUI reports a headset on.
            if ( !MediaControlUI.getInstance().isHeadsetOn() ) {                
                AccessoryUIHandler.genToast(getName(),true);
            }
            
            Service mmSrvc = SystemManager.getService (IMediaManager.class);
            // The popup is raised for smartphones when the native query returns -1 or has bit 0x8
            // clear. For example, ret 5 (binary 101) raises it and ret 12 (binary 1100) does not.
            // Nothing is shown if the media manager service is not found. Any exception while
            // building or showing the popup is swallowed.
            int ret = jniNativeBt.btPbapDevGet(btDev.getDeviceAddr());
    		TraceDefaults.traceInterface.error(getClass().getName(),"?","BTDvdatass ret = "+ret);
    		if((ret==-1 || (ret & 0x00000008)==0) && isSmartPhone) {
    			if (mmSrvc != null) {
    			IMediaManager mediaManager = (IMediaManager)mmSrvc.getInterface(IMediaManager.class);
            	try{
            		String msg = new StringBuilder().append(PhraseTags.getPhraseText(4911)).append("<br>").append("<br>").append("<font color=\"grey\">").append(PhraseTags.getPhraseText(4912)).append("</font>").append("<br>").toString();
            		mediaManager.popupAlert(3, btDev.getDeviceAddr(), PhraseTags.getPhraseText(4910), msg);
            	}catch(Exception e){}
    			}
            }
            
            if(isSmartPhone) {
                // If the property is already true, setPropertyChanged signals listeners again
                // without changing the value, so a second phone connecting is still announced.
                BooleanProperty bhfuprop = (BooleanProperty)SystemManager.getPropertyManager().getProperty
                    ("device.accessories.bt.hfuconnected");
                if(!bhfuprop.getValue()) {
                    bhfuprop.setValue(true);
                } else {
                    bhfuprop.setPropertyChanged();
                }
            }
            if(isHeadset) {
                BooleanProperty headsetprop  = (BooleanProperty)SystemManager.getPropertyManager().getProperty
                    ("device.accessories.bt.headsetconnected");
                headsetprop.setValue(true);
            }
            
        }
        
    }
   
    public Feature[] getFeatures() {
        if(isConnected)
            // smartphones get the list without the details entry
            return (isSmartPhone ? this.btSmConFList : this.btConFList);
        else
            return this.btDisconFList;
    }
    
    /**
     * Phrase 8057 when isConnected is true, otherwise phrase 8058.
     */
    public String getRightStatusText() {
        if (isConnected) {
            return PhraseTags.getPhraseText(8057);
        } else {
            return PhraseTags.getPhraseText(8058);
        }
    }
    
    /**
     * Checks the snapshot's status, not isConnected, so the two can differ. For example, after a
     * failed disconnect (status 11), isConnected stays true while this returns 0.
     */
    public long getConnectedSLID() {
        if(this.btDevice.getDeviceStatus()==8)
        {
    	return this.btDevice.getSLID();	
        }
        else return 0L;
    }
    
    public String getDeviceClass() {
        return (BTDevData.classToString(this.btDevice.getDeviceClass()));
    }
    
    public String getMac() {
        return this.btDevice.getDeviceAddr();
    }
    
    public boolean isHeadset() {
        return this.isHeadset;
    }
    
    public boolean isSmartPhone() {
        return this.isSmartPhone;
    }
    
    public boolean isComputer() {
        return this.isComputer;
    }
    
    /**
     * Returns false for a non-BTDevice argument and for a repeated status while idle, and in both
     * cases keeps the old snapshot. Otherwise the snapshot is replaced. Statuses 8 to 11 return
     * true, and any other status is stored but returns false.
     */
    public boolean update(AccessoryDevice dev) {
        boolean isUpdated = false;
        if (dev instanceof BTDevice)
        {
            BTDevice btDev = (BTDevice)dev;	    
            
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("BTDevData", " ", 
                                               "update() device  devStatus/btsubsysStatus " 
	                                       + btDev.getName() 
					       + " "
					       + this.devOpStatus 
					       + "/"
					       +BTDevData.btSubsysOpStatus
					       + " btDev.status = "
					       + btDev.getDeviceStatus()
					       + " btDevice.status = "
					       + btDevice.getDeviceStatus());
            }
            
	    // Fetched up front because both the unchanged-status path and the status 8 and 9 branches
	    // use it.
	    BooleanProperty bhfuprop = (BooleanProperty)SystemManager.getPropertyManager().getProperty
                ("device.accessories.bt.hfuconnected");
            
            Service mmSrvc = null;
            
            // A repeated status with no pending operation only sets the connected properties to
            // true again for a connected device. Updates to the name or address that arrive with
            // the same status are dropped here.
            if( (this.btDevice.getDeviceStatus() == btDev.getDeviceStatus())
               && this.devOpStatus == BT_IDLE ) {
                if(btDev.getDeviceStatus()==8) {
                    if(this.isSmartPhone) bhfuprop.setValue(true);
                    if(this.isHeadset) {
                        BooleanProperty headsetprop  = (BooleanProperty)SystemManager.getPropertyManager().getProperty
                            ("device.accessories.bt.headsetconnected");
                        headsetprop.setValue(true);
                        
                    }
                }
                return false;
            }
            
            // Replaced before branching so the toasts and getName already see the new data.
            this.btDevice = btDev;
            if(btDev.getDeviceStatus() == 8)
            {
                // Flags are recomputed because the new snapshot's class and service link id may
                // differ from those seen at construction.
                setDevType(this.btDevice);
                if ( !MediaControlUI.getInstance().isHeadsetOn() ) {
                    AccessoryUIHandler.genToast(8,this);
                }
                this.isConnected = true;
                // Only a pending connect is cleared here. A pending disconnect stays in progress
                // until status 9 or 11 arrives.
                if(this.devOpStatus==BTCONNECT_IN_PROGRESS) {
                    BTDevData.btSubsysOpStatus = BT_IDLE;
                    this.devOpStatus =  BT_IDLE;
                    setbtOpDevId (0);
                }
                
                if(this.isSmartPhone) {
                    if(!bhfuprop.getValue()){
                        bhfuprop.setValue(true);
                    }
                    else {
                        bhfuprop.setPropertyChanged();
                    }

                    mmSrvc = SystemManager.getService (IMediaManager.class);
                    int ret = jniNativeBt.btPbapDevGet(btDev.getDeviceAddr());
	    			TraceDefaults.traceInterface.error(getClass().getName(),"?","BTDvdata ret = "+ret);
	    			// Same popup rule as the constructor. The smartphone check is the enclosing
	    			// if.
	    			if((ret==-1 || (ret & 0x00000008)==0)) {
	    			if ( mmSrvc != null ) {
	    	    		IMediaManager mediaManager = (IMediaManager)mmSrvc.getInterface(IMediaManager.class);
	    	        	try{
	    	        		String msg = new StringBuilder().append(PhraseTags.getPhraseText(4911)).append("<br>").append("<br>").append("<font color=\"grey\">").append(PhraseTags.getPhraseText(4912)).append("</font>").append("<br>").toString();
	    	        		mediaManager.popupAlert(3, btDev.getDeviceAddr(), PhraseTags.getPhraseText(4910), msg);
	    	        	}catch(Exception e){}
	    	    			}
	    			}
                } //if smartphone
                
                if(this.isHeadset) {
                    BooleanProperty headsetprop  = (BooleanProperty)SystemManager.getPropertyManager().getProperty
                        ("device.accessories.bt.headsetconnected");
                    headsetprop.setValue(true);
                    
                }
                isUpdated = true;
                TraceDefaults.traceInterface.debug("BTDevData", " ", 
                                                   "DM_BT_DEVICE_ATTACHED");
            }
            else
            {
                if(btDev.getDeviceStatus() == 9) {
                    // No toast is shown for this status while this device's own connect is
                    // pending.
                    if ( this.devOpStatus != BTCONNECT_IN_PROGRESS ) {
                        AccessoryUIHandler.genToast(9,this);
                    }
                    this.isConnected = false;
                    if(this.devOpStatus==BTDISCONNECT_IN_PROGRESS) {
                        BTDevData.btSubsysOpStatus = BT_IDLE;
                        this.devOpStatus =  BT_IDLE;
                        setbtOpDevId (0);
                    }
                    
                    // The smartphone and headset properties are cleared only when the
                    // AccessoryData check for that device type returns true. While it returns
                    // false, the property stays true.
                    if(this.isSmartPhone && (AccessoryData.bIsNoBtSmartPhoneConnected())
		       && bhfuprop.getValue()) {
			bhfuprop.setValue(false);    
                    }
                    if(this.isHeadset && (AccessoryData.bIsNoBtHeadsetConnected())) {
                        BooleanProperty headsetprop  = (BooleanProperty)SystemManager.getPropertyManager().getProperty
			    ("device.accessories.bt.headsetconnected");
                        headsetprop.setValue(false);
                        
                    }
                    TraceDefaults.traceInterface.debug("BTDevData", " ", 
                                                       "DM_BT_DEVICE_DETTACHED");  
                    isUpdated = true;
                }
                else if(btDev.getDeviceStatus() == 10) {
                    AccessoryUIHandler.genToast(10,this);
                    
		    // A failed connect ends the pending connect but leaves isConnected as it was.
		    if(this.devOpStatus==BTCONNECT_IN_PROGRESS) {
                        BTDevData.btSubsysOpStatus = BT_IDLE;
                        this.devOpStatus =  BT_IDLE;
                        setbtOpDevId (0);
                    }
                    TraceDefaults.traceInterface.debug("BTDevData", " ", 
                                                       "DM_BT_DEVICE_ATTACHED_FAILED"); 
                    
                    isUpdated = true;
                }
                else if(btDev.getDeviceStatus() == 11) {
                    
                    AccessoryUIHandler.genToast(11,this);
                    // A failed disconnect ends the pending disconnect. isConnected stays as it
                    // was, so a connected device still shows as connected.
                    if(this.devOpStatus==BTDISCONNECT_IN_PROGRESS) {
                        BTDevData.btSubsysOpStatus = BT_IDLE;
                        this.devOpStatus =  BT_IDLE;
                        setbtOpDevId (0);
                    }
		    TraceDefaults.traceInterface.debug("BTDevData", " ", 
                                                       "DM_BT_DEVICE_DETTACHED_FAILED"); 
                    
                    isUpdated = true;
                }
            }
        }
        return isUpdated;
    }
    
    
    public boolean isConnected() {
        return isConnected;
    }
    
    public boolean isDeviceConnecting() {
        return (this.devOpStatus == BTCONNECT_IN_PROGRESS);
    }
    
    
    /**
     * Builds a new Vector on every call, with rows in a fixed order. The class row is added only
     * when getDeviceClass returns non-null. The next two rows always show phrase 583. The
     * connected row shows phrase 583 or 584 depending on isConnected.
     */
    public List getDetailsData() {
        List data = new Vector();
        
        // labels get their ":" appended here
        String componentLabel = PhraseTags.getPhraseText(1021)+":";
        String componentValue = this.btDevice.getName();                                   
        data.add(new Info(componentLabel,componentValue));
        
        String connectionStatusLabel = 
            PhraseTags.getPhraseText(1255)+":";
        String connectionStatusValue = PhraseTags.getPhraseText(1259);
        data.add(new Info(connectionStatusLabel,connectionStatusValue) );
        
        String devClass = getDeviceClass();
        if( devClass != null ) {
            String deviceClassLabel = PhraseTags.getPhraseText
                (1256)+":";
            String deviceClassValue = devClass;
            data.add(new Info(deviceClassLabel,deviceClassValue) );
        }
        
        String hfuLabel = PhraseTags.getPhraseText(1260)+":";
        String hfuValue = PhraseTags.getPhraseText(583);
        data.add(new Info(hfuLabel,hfuValue) );
        
        String wbsLabel = PhraseTags.getPhraseText(1266)+":";
        String wbsValue = PhraseTags.getPhraseText(583);
        data.add(new Info(wbsLabel,wbsValue) );
        
        String connectedLabel = PhraseTags.getPhraseText(1138)+":";
        String connectedValue;
        if ( isConnected ) {
            connectedValue = PhraseTags.getPhraseText(583);
        } else {
            connectedValue = PhraseTags.getPhraseText(584);
        }
        data.add(new Info(connectedLabel,connectedValue) );
        
        String macLabel = PhraseTags.getPhraseText(1296)+":";
        String macValue = getMac();
        data.add(new Info(macLabel,macValue) );
        
        return data;
        
    }
    
    public String getName() {
        return btDevice.getName();
    }
    
    /**
     * The request is committed first, then both the per-device and shared statuses are marked as a
     * pending connect. update() clears them on status 8 or 10.
     */
    public void connect() 
    {
        AccessoryListProperty accList = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accList.connectDevice(btDevice.getDeviceID());
        accList.commit();
        
        BTDevData.btSubsysOpStatus = BTCONNECT_IN_PROGRESS;
        this.devOpStatus =  BTCONNECT_IN_PROGRESS;
        setbtOpDevId (btDevice.getDeviceID());
    }
    
    /**
     * Marks a pending disconnect after committing. update() clears it on status 9 or 11.
     */
    public void disconnect() 
    {
        AccessoryListProperty accList = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accList.disconnectDevice(btDevice.getDeviceID());
        accList.commit();
        
        BTDevData.btSubsysOpStatus = BTDISCONNECT_IN_PROGRESS;
        this.devOpStatus =  BTDISCONNECT_IN_PROGRESS;
        setbtOpDevId (btDevice.getDeviceID());
    }
    
    /**
     * A disconnected device is deleted without marking any operation. For a connected one the
     * pending disconnect is recorded before commit, unlike connect and disconnect.
     */
    public void delete() 
    {
        AccessoryListProperty accList = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accList.deleteDevice(btDevice.getDeviceID());	
        
        if(this.isConnected) {    
            BTDevData.btSubsysOpStatus = BTDISCONNECT_IN_PROGRESS;
            this.devOpStatus =  BTDISCONNECT_IN_PROGRESS;
            setbtOpDevId (btDevice.getDeviceID());
        }
        accList.commit();
    }
    
    /**
     * Reads the shared status, so it returns false on every instance while any device has an
     * operation pending.
     */
    public boolean isOpStatusIdle() {
        
        TraceDefaults.traceInterface.debug ( "isOpStatusIdle === " , " " , 
                                             "isOpStatusIdle === " + btSubsysOpStatus );
        
        return (BTDevData.btSubsysOpStatus==BT_IDLE);
    }
    
    public int getDeviceId() {
        return this.btDevice.getDeviceID();
    }
    
    public int getDeviceType() {
        return 8;
    }
    
    public long getServiceLinkId() {
        return btDevice.getSLID();
    }
    
    public static int getbtOpDevId()
    {
        return btOpDevId;
    }

    public static void setbtOpDevId(int btOpDevId)
    {
        BTDevData.btOpDevId = btOpDevId;
    }
    
    /**
     * Clears only the shared status. devOpStatus and btOpDevId are left as they are, so a pending
     * instance still clears them again when its own status arrives.
     */
    public static void resetbtSubsysOpStatus() 
    {
        btSubsysOpStatus = BTDevData.BT_IDLE;
    }
}
