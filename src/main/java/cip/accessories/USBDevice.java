/*
 * Holds the attributes reported for one USB accessory (product name, manufacturer, mount path,
 * class, product and vendor IDs, status, power, index) on top of the device ID and timestamp kept
 * by AccessoryDevice. Instances come from raw values, from the copy constructor that getCopy uses,
 * or are overwritten in place through setValues from another USBDevice. equals compares all of
 * these attributes together with the ID and timestamp, so two snapshots that differ only in status
 * are unequal.
 */
package cip.accessories;

/**
  *This class is to contain all 
  *of the useful information about a USB device.
  */
public class USBDevice extends AccessoryDevice {
    private String productName;
    private String manufacturer;
    private String mountpoint;
    private int deviceClass;
    private int productID;
    private int vendorID; 
    private int deviceStatus;
    private int power;
	private int index;

	/**
	 * Constructor
	 */
	public USBDevice(int deviceID, 
                     String name,
                     String manufacturer, 
                     String path, 
                     int usbClass,  
                     int producID,
                     int vendorID,  
                     int status,
                     int power, 
					 int index,
                     long lastUpdated) {
		super (deviceID, lastUpdated); 
		// name, manufacturer and path must be non-null, because trim is called on each; leading
		// and trailing whitespace is dropped before storage.
		this.productName = name.trim();  
		this.manufacturer = manufacturer.trim(); 
		this.mountpoint= path.trim();
		deviceClass = usbClass;
		this.productID=producID;
		this.vendorID=vendorID;
		this.deviceStatus=status;  
		this.power=power; 
		this.index = index;
	}
	
	/**
	 * Copy constructor
	 */
	protected USBDevice(USBDevice device) {
		super(device.getDeviceID(), device.getTimeStamp());
		// new String makes distinct String objects for the copy; the source's getters must return
		// non-null strings or this throws.
		this.productName = new String(device.getProductName());
		this.manufacturer = new String(device.getManufacturer());
		this.mountpoint = new String(device.getMountPoint());
		this.deviceClass = device.getDeviceClass();
		this.productID = device.getProductID();
		this.vendorID = device.getVendorID();
		this.deviceStatus = device.getStatus();
		this.power = device.getPower();
		this.index = device.getIndex();
	}
	
       protected void setValues(AccessoryDevice device) {
		// The cast throws ClassCastException unless the argument is a USBDevice.
		USBDevice usbDevice = (USBDevice)device;
		// ID and timestamp are refreshed through the parent; unlike the copy constructor, the
		// string fields below end up sharing references with the source.
		super.setValues(usbDevice.getDeviceID(), usbDevice.getTimeStamp());
		this.productName = usbDevice.getProductName();
		this.manufacturer = usbDevice.getManufacturer();
		this.mountpoint = usbDevice.getMountPoint();
		this.deviceClass = usbDevice.getDeviceClass();
		this.productID = usbDevice.getProductID();
		this.vendorID = usbDevice.getVendorID();
		this.deviceStatus = usbDevice.getStatus();
		this.power = usbDevice.getPower();
		this.index = usbDevice.getIndex();
	}
	
        AccessoryDevice getCopy() {
		return new USBDevice(this);
	}
	
	/** @return int */
	public int getDeviceClass() {
		return deviceClass;
	}
	
	/** @return String */
	public String getMountPoint() {
		return mountpoint;
	}
	
	/** @return String */
	public String getProductName() {
		return productName;
	}
	
	/** @return String */
	public String getManufacturer() {
		return manufacturer;
	}

	/** @return int */
	public int getDeviceID() {
		return super.getDeviceID();
	}

	/** @return int */
	public int getVendorID() {
		return vendorID;
	}
	/** @return int */
	public int getProductID() {
		return productID;
	}
	/** @return int */
	public int getStatus() {
		return deviceStatus;
	}
	/** @return int */
	public int getPower() {
		return power;
	}
	/** @return int */
	public int getIndex() {
		return index;
	}

	public boolean equals(Object object) {
		if(object instanceof USBDevice) {
			USBDevice another = (USBDevice)object;
  			// All eleven values must match, with strings compared by content; anything that is not
  			// a USBDevice, null included, falls through to false.
  			if(getDeviceID() == another.getDeviceID() &&
  			   getTimeStamp() == another.getTimeStamp() &&
  			   getProductName().equals(another.getProductName()) &&
  			   getManufacturer().equals(another.getManufacturer()) &&
  			   getMountPoint().equals(another.getMountPoint()) &&
				getDeviceClass() == another.getDeviceClass() &&
                getProductID() == another.getProductID() &&
                getVendorID() == another.getVendorID() &&
                getStatus() == another.getStatus() &&
                getPower() == another.getPower() &&
				getIndex() == another.getIndex() )
  				return true;	
		}
		return false;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("USB \n");
		buffer.append(super.toString()+"\n");
		buffer.append("productName: "+productName+"\n");
		buffer.append("manufacturer: "+manufacturer+"\n");
		// Class and status codes are printed through classToString and statusToString, while IDs,
		// power and index print as decimal integers.
		buffer.append("deviceClass: "+classToString(deviceClass)+"\n");
		buffer.append("productID: "+productID+"\n");
		buffer.append("vendorID: "+vendorID+"\n");
		buffer.append("deviceStatus: "+statusToString(deviceStatus)+"\n");
		buffer.append("power: "+power+"\n");
		buffer.append("mountpoint: "+mountpoint+"\n");
		buffer.append("index=" + index);
		return buffer.toString();
	}
}
