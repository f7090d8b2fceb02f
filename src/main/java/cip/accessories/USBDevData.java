package cip.accessories;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.go4.Features;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Vector;

/**
   This class contains static information (features, name) about a 
   specific USB accessory device.
*/
public class USBDevData extends AccDevData {
    protected USBDevice device;

    private boolean isRemoved = false; // used by application to determine whether the device has been removed
    private boolean isHeadset = false; // used for UI feature menu adjustment, general headset

    protected boolean isCamera = false;
    protected boolean isBuiltInCamera = false;
    protected boolean isKEM = false;
    protected boolean isActive = false; // used for UI logic, active means it can display on UI

    private static final int CISCO_KEM_VID = 0x0698;
    private static final int CISCO_KHUB_VID = 0x04B4; // KEM_HUB vendor id
    private static final int CISCO_WKHUB_VID = 0x05E3; // WKEM_HUB vendor id
	private static final int CISCO_SUNKIST_HUB_VID = 0x0A12; // Sunkist Hub device vendor ID

    public static final int CISCO_VID = 0x05A6;
    public static final int DDP_PID = 0x17;

    public static final int MD_PID = 0x18;

    public static final int MD_M_PID = 0x19;
	public static final int SUNKIST_PID = 0x1A;
    public static final int DONGLE_PID = 0x1C;
	public static final int SEVENUP_PID = 0x40;
	public static final int SEVENUP_OTP_PID = 0x41;
    public static final int CISCO_980_USB_PID = 0x44; // Cisco 980 USB headset

    private static final int KEM_PID = 0xE8E9;
    private static final int KEM_TMP_PID = 0x000c;
    private static final int WKEM_AUD_PID = 0x0015; 
    private static final int WKEM_VID_PID = 0x0016;
    private static final int CISCO_WKEM_VID = 0x1836;
    private static final int WKEM_PID = 0x1235;
    protected static final int SECACE_PID = 0x000B;
    /* special HUB products*/
    private static final int KEM_HUB_PID = 0x6560;

    private static final int WKEM_HUB_PID = 0x0608; 
	private static final int SUNKIST_HUB_PID = 0x4010;

    //KEM camera PID
    protected static final int HURRICANE_CAMERA_PID = 0x0010;


    private static Feature [] usbHeadsetFList;
    private static Feature [] usbMSFList;
    private static Feature [] usbCiscoHeadsetFList;
    
    static {
		usbHeadsetFList = new Feature [2];
		usbHeadsetFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		usbHeadsetFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);

		usbMSFList = new Feature [3];
		usbMSFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		usbMSFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		usbMSFList[2] = Features.createApplicationFeature(Features.REMOVE, 0);

		usbCiscoHeadsetFList = new Feature [3];
		usbCiscoHeadsetFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		usbCiscoHeadsetFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		usbCiscoHeadsetFList[2] = Features.createApplicationFeature(Features.SETUP, 0);
    }

    /**
       Constructor for a USB device
       @param  d the USB device
    */
    public USBDevData(USBDevice d) {
		// Each ID pair below is matched on vendor and product together; a hub returns before any
		// property is written or updateStatus runs, so it never becomes active and gets no toast.
		device = d;

       /*
        * KEM hub devices are not shown, they stay inactive.
        * HOME KEM HUB's VID is 0x04B4, PID is 0x6560
        * WORK KEM HUB's VID is 0x05E3, PID is 0x0608
        */
		if((device.getVendorID() == CISCO_KHUB_VID && device.getProductID() == KEM_HUB_PID) ||
           (device.getVendorID() == CISCO_WKHUB_VID && device.getProductID() == WKEM_HUB_PID)||
           (device.getVendorID() == CISCO_SUNKIST_HUB_VID && device.getProductID() == SUNKIST_HUB_PID) )
        {
            isActive = false;
            return;
        }
        // KEM devices also return early, so no headset properties are created and isActive,
        // isHeadset and isKEM all keep their false defaults.
        if(isKEM(device)){
        return;
        }

		// Only device class 1 is handled as a headset here; these four properties are written
		// before isHeadset is set, so getModelType and getName run with isHeadset still false.
		if(device.getDeviceClass() == 1){
		    PropertyHelper.createStringProperty("device.accessories.usb.headsetmodeltype",
												getModelType(),true,false);
            PropertyHelper.createStringProperty("device.accessories.latest.headsetmodeltype",
												getModelType(),true,false);
            PropertyHelper.createIntegerProperty("device.accessories.usb.headsetvendorid",
                                                 getVendorId(),true,false);
            PropertyHelper.createIntegerProperty("device.accessories.usb.headsetproductid",
												 getProductId(),true,false);
			// For a Cisco headset getName may return a localized phrase, so the model name
			// property is written only for non-Cisco headsets.
			if( isCiscoHeadset()==false ) {
                 TraceDefaults.traceInterface.debug("USBDevData", "constructor", "non cisco headset set model:" +getName());
                //for non-cisco headset set the model name
                PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetmodelname",
                                                    getName(),true,false);
            }
            isHeadset = true;
			((BooleanProperty)SystemManager.getPropertyManager().
                 getProperty("device.accessories.usb.headsetconnected")).setValue(true);
		}

		// updateStatus must run after isHeadset is set, because both the hide-headset check and
		// the toast choice depend on it.
		updateStatus(device);
        
    }
    
    /**
       Updates the usb accessory device.
       @param  d the new device state
    */
    public boolean update(AccessoryDevice d) {
		// The old status has to be read before the device reference is replaced, or the comparison
		// would always see the new state.
		int oldState = device.getStatus();
		device = (USBDevice)d;
		int newState = device.getStatus();
        
		// An unchanged status returns false without toasts or any change to isActive.
		if(oldState == newState) {
			return false;
		}
        else if((device.getStatus() == 2||
                device.getStatus() == 4 ||
		        device.getStatus() == 7 ||
                 device.getStatus() == 5 ||
                 device.getStatus() == 6 ||
                device.getStatus() == 12) && isRemoved) {
            // For a device already removed through remove(), these statuses make it inactive and
            // show toast 4 plus a name toast instead of the per-status toast from updateStatus.
            AccessoryUIHandler.genToast(4,this);
            AccessoryUIHandler.genToast(getName(),false);
            isActive = false;
            return true;
		}
        else {
			// The result is true only when the active flag flips; updateStatus sets isActive, but
			// the left operand is read first, so this compares the old value with the new one.
			if(isActive != updateStatus(device)) { //newly detect device or removal of old device
				return true;
			}
			else {
				return false;
			}
		}
    }
    
    public boolean isDeviceRemoved()
	{
		return isRemoved;
	}

    
    /**
       Returns true if this is a Cisco camera
       @return boolean
    */
    public boolean isCiscoCamera() {
		return isCamera;
    }
    /**
       Returns true if this is a built-in camera
       @return boolean
    */
    public boolean isBuiltInCamera() {
       return isBuiltInCamera;
     }
   /**
       Returns true if this is a Cisco kem
       @return boolean
    */
    public boolean isCiscoKEM() {
       return isKEM;
    }

	/*
	   Return true if this device is active so UI information will display correctly
	*/
	public boolean isActive() {
		return isActive;
	}
    
    /**
       Returns the name of the USB device.   
       If this is a Cisco Headset, then the name of
       the USB device is the headset name (MD, MD-M, DDP...).
       Otherwise the name is the product name.
       @return String
    */
    public String getName() {
        //for cisco headset (MD/MD-M/DDP), should using localized string
		if (isMD()) {
			// Both MD variants share phrase 5365, so the standard and multi base show the same
			// name here.
			return PhraseTags.getPhraseText(5365); 
        }
        else if (true == isDDP()){
            return PhraseTags.getPhraseText(5330);
        }
		else if(HeadsetHelper.isCiscoDongleHeadsetPaired()) 
		{
			return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname");
		}
        
        // A suffix is added only when more than one instance exists, e.g. product "Headset" with
        // instance 2 gives "Headset 2"; instance 1 keeps the plain name.
        if ( getInstanceNum() > 1 ) {
		    return device.getProductName() + " " + getInstanceNum();
        }
        else {
		    return device.getProductName();
        }
    }


    public String getNameForDetailPage()
    {
        if (isMD())
        {
            return HeadsetController.getUsbHeadsetController().getHeadsetModelName();
        }

	    return super.getNameForDetailPage();
     }

    private String getModelType()
    {
        //split the CiscoHeadset into DDP, MD, MD-M, sunkist, dongle and 980
   		if(isCiscoHeadset())
		{
			if ( isDDP())
			{
				return "ddp";
			}
			else if ( isStandardMD())
			{
				return "Standard Base";
			}
			else if ( isMultiMD())
			{
				return "Multibase";
			}
			else if( isSunkist())
			{
				return "sunkist";
			}            
			else if (isDongle())
			{
				return "dongle";
			}
            else if (isCisco980USBHeadset() ){
                return "cisco 980 headset";
            }
			else
			{
				return "cisco headset";
			}
        }
        else {
              // should return the headsetname if not cisco headset
		     return getName();
        }
    }



	/**
       Returns the serial number of the USB device.
       @return String
    */
    public String getSerialNumber() {
        //dongle serial number is stored in skdongleserialnumber
		if(isDongle()&&(!HeadsetHelper.isCiscoDongleHeadsetPaired()))
		{
			return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdongleserialnumber");  
		}
		return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber");
    }


    /**
       Returns true if this is a Cisco Headset
       @return boolean
    */
    public boolean isCiscoHeadset() {
		// This checks the vendor ID alone, the same value as CISCO_VID, so every Cisco-vendor
		// device counts, including KEM entries with that vendor.
		return (device.getVendorID() == 0x5A6);
	}
    /**
       Returns true if this is a standard MD
       @return boolean
    */
   private boolean isStandardMD(){
         return isCiscoHeadset() && (device.getProductID() == MD_PID);
   }
   private boolean isMultiMD(){
         return isCiscoHeadset() && (device.getProductID() == MD_M_PID);
   }

   private boolean isMD(){
		return (isStandardMD() || isMultiMD());
   }
   /**
       Returns true if this is a Cisco DDP
       @return boolean
    */
 	public boolean isDDP() {
        return (isCiscoHeadset() && (device.getProductID() == DDP_PID));
    }

 public boolean isSunkist() {
		return ((isCiscoHeadset()) && (device.getProductID() == SUNKIST_PID));
	}

/**
 * Returns true if this is a Cisco 980 USB headset
 * @return boolean
 */
 public boolean isCisco980USBHeadset(){
    return (isCiscoHeadset()&& (device.getProductID()==CISCO_980_USB_PID));
  }

 public boolean isDongle() {
		return ((isCiscoHeadset()) && (device.getProductID() == DONGLE_PID));
	}

    /**
       Returns true if this is a headset
       @return boolean
    */
    public boolean isHeadset() {
		return isHeadset;
    }

	/**
       Returns a collection of features that are available for this device.
       @return Feature []
    */
    public Feature [] getFeatures() {
		// The Cisco check comes first, so a Cisco device of class 6 still gets the setup list
		// rather than the remove list.
		if(isCiscoHeadset()) {
			return usbCiscoHeadsetFList;
		}
		if(device.getDeviceClass() == 6) {
			return usbMSFList;
		}
		return usbHeadsetFList;
    }

	/**
       Returns the mount point of the USB device.
       @return String
    */
    public String getMountPoint() {
		return device.getMountPoint();
    }

    /**
       Returns the class of the usb device as a string.
       @return String
    */
    public String getDeviceClass() {
		return AccDevData.classToString(device.getDeviceClass());
    }

    /**
       Returns the version of the USB device.  Currently, this is supported
       only for Cisco headsets.
       @return String
    */
    public String getVersion() {
    
		if(isCiscoHeadset()) {
			//dongle version is stored in skdonglefirmwareversion
			if(isDongle()&&(!HeadsetHelper.isCiscoDongleHeadsetPaired()))
			{
				return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdonglefirmwareversion");  
			}
			return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion");  
		}
		// Non-Cisco devices have no version, so callers must handle null.
		return null;
    }


    /**
     * Only the home KEM hub pair is matched here; the work and Sunkist hub pairs tested in the
     * constructor are not.
     */
    public boolean isKEMHUB() {
        if( (device.getVendorID() == CISCO_KHUB_VID && device.getProductID() == KEM_HUB_PID) ) {
            return true;
        }
        return false;
    }
    /**
     * Updates the active state from the device status and shows the matching toast.
	 *
     * @return  true if this USB device is currently active
     */
	private boolean updateStatus(USBDevice device) {
		// With headset hiding on, a headset is reported inactive and gets toast 5; isActive itself
		// is left as it was.
		if(isHeadset && AccessoryData.hideHdst) { //hideHeadset function is ON
			AccessoryUIHandler.genToast(5,this);
			return false;
		}

        switch (device.getStatus())
        {
            case 1:
            case 3:
                // Statuses 1 and 3 activate the device; the toast is skipped for Cisco headsets,
                // while non-headsets always get it.
                if ( !isHeadset
					 ||( !(AccessoryData.hideHdst) && !isCiscoHeadset()) )
				{
                    AccessoryUIHandler.genToast(device.getStatus(),this);
				}
				
                isActive = true;
                break;

                case 2:
                case 5:
                case 6:
                case 7:
                case 12:
                case 17:
                case 19:
                case 20:
                    AccessoryUIHandler.genToast(device.getStatus(),this);
                    isActive = false;
                    break;
                // Statuses 13 and 14 deactivate any device but show a toast only for headsets.
                case 13:
                case 14:
                    if (isHeadset)
                    {
					    AccessoryUIHandler.genToast(device.getStatus(),this);
                    }
                    isActive = false;
                    break;

                // Any other status leaves isActive unchanged, so the previous value is returned.
                default:
                    break;
            }

        return isActive;
    }

	
    /**
     Remove this device, which means, change its removed field to true, and ask persistence layer to 
	 permanently remove this device
     */
    public void remove() {
    
		// The device is dropped from the persisted accessory list and committed before it is
		// marked removed; update() then handles later disconnect statuses for it.
		AccessoryListProperty accessoryList = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accessoryList.removeDevice( device.getDeviceID());
        accessoryList.commit();

		isRemoved = true;
    }
	
    /**
     * Returns integer id associate with the device.
     *
     * @return  the device id.
     */
    public int getDeviceId() {
		return device.getDeviceID();
    }

    /**
     * Returns vendor Id for the USB driver.
     *
     * @return  the device vendor id.
     */
    public int getVendorId() {
		return device.getVendorID();
    }
    /**
     * Returns product Id for this USB driver.
     *
     * @return  the device product id.
     */
    public int getProductId() {
		return device.getProductID();
    }
    
    /**
	 * Returns integer representing the device type.
	 *
     * @return  the device type.
     */
    public int getDeviceType() {
		// Fixed type code for every USB accessory.
		return 2;
    }
    
    /**
     * Returns true if the VID/PID of the device belong to a KEM
     * @return boolean
     */
    static boolean isKEM(USBDevice d) {
    // Each entry pairs a vendor ID with a product ID; three entries share CISCO_VID, so such
    // devices also pass isCiscoHeadset.
    if ((d.getVendorID()==CISCO_KEM_VID && d.getProductID() ==KEM_PID)
            ||(d.getVendorID()==CISCO_VID && d.getProductID() ==KEM_TMP_PID)
            ||(d.getVendorID()==CISCO_VID && d.getProductID() ==WKEM_AUD_PID)
            ||(d.getVendorID()==CISCO_VID && d.getProductID() ==WKEM_VID_PID)
            ||(d.getVendorID()==CISCO_WKEM_VID && d.getProductID() ==WKEM_PID)) {
        return true;
               }
        return false;
    }

	/**
     * @see cip.accessories.AccDevData#getDetailsData
     */
    public List getDetailsData()
    {
	    // If a dongle headset is paired, 
	    // the detail pages need to show both headset and dongle information.
	    // However, in the case where no headset is paired,
	    // the detail pages only show dongle information.
	    // The logic to display this is to display brief information about the paired headset
	    // followed by "Dongle" label and its detailed information.
		if(HeadsetHelper.isCiscoDongleHeadsetPaired()) 
		{
			return getDongleSunkistDetailsData(); 
		}
		if (this.isDongle())
		{
			return getDongleDetailsData();
		}
		if(isSunkist())
		{
			return getSunkistDetailsData();
		}
		return super.getDetailsData();
	}

	/**
     * Returns a list of device details for the dongle + headset
     * @return dongle and headset details list
     */
	private List getDongleSunkistDetailsData()
	{
		List list = new Vector();
		// Set brief information about paired headset
		String headsetdetail = PhraseTags.getPhraseText(1264);
		list.add(new AccDevData.Info(headsetdetail, "", true));
		list.addAll(getSunkistDetailsData());
		
		// Set "Dongle" label
		String donglelabel = PhraseTags.getPhraseText(5522);
		list.add(new AccDevData.Info(donglelabel, "", true));
		
		// Set dongle detail
		list.addAll(getDongleDetailsData());
		
		return list;
	}

	
	/**
     * Returns a list of dongle device details
     * @return dongle details list
     */
	private List getDongleDetailsData()
	{
		List list = new Vector();
		String [] propertyList =  {
			"device.settings.mediamanager.skdonglemodelname", 
			"device.settings.mediamanager.skdonglefirmwareversion",  
			"device.settings.mediamanager.skdongleserialnumber"
			};
		int [] phraseTagList  = {
			5534, 
			5535, 
			596
			};

		for(int i=0; i < propertyList.length; i++)
		{
			String value = PropertyHelper.getStringPropertyValue(propertyList[i]);
			// Empty properties are skipped, so the list can hold zero to three entries; the two
			// arrays must stay index-aligned and the same length.
			if(!value.equals(""))
			{
				String label = PhraseTags.getPhraseText(phraseTagList[i]) + ":";
				list.add(new AccDevData.Info(label, value));
			}
		}
		return list;
	}
	
	/**
     * Returns a list of sunkist device details
     * @return sunkist details list
     */
	private List getSunkistDetailsData()
	{
		List list = new Vector();
		list.add(new AccDevData.Info(
				PhraseTags.getPhraseText(
					1021), getName()));
		list.add(new AccDevData.Info(
				PhraseTags.getPhraseText(
					5534), 
					HeadsetController.getUsbHeadsetController().getHeadsetModelName(true)));
		list.add(new AccDevData.Info(
				PhraseTags.getPhraseText(
					5535), getVersion()));
		list.add(new AccDevData.Info(
				PhraseTags.getPhraseText(
					596), getSerialNumber()));
		// The battery row appears only when the controller accepts the level as valid; the other
		// four rows are always added, even when getVersion returns null.
		int batteryLevel = PropertyHelper.getIntegerPropertyValue("device.settings.mediamanager.usbheadsetbatterylevel");
		if(HeadsetController.isBatteryLevelValid(batteryLevel))
		{
			list.add(new AccDevData.Info(
					PhraseTags.getPhraseText(
						5465), 
						String.valueOf(batteryLevel) + "%"));
		}
		return list;
	}
}
