/*
 * Holds one Bluetooth accessory's reported values (name, class code, status code, address and
 * service link id) on top of the id and timestamp kept by AccessoryDevice. setValues overwrites
 * them in place from another record, getCopy builds a separate instance through the copy
 * constructor, and equals compares every field.
 */
package cip.accessories;

public class BTDevice extends AccessoryDevice{
	
	/**
	 * BTDevData.setDevType compares getDeviceClass against CLASS_HEADSET, CLASS_SMARTPHONE and
	 * CLASS_COMPUTER.
	 */
	public static final int CLASS_HEADSET = 34;
	public static final int CLASS_KEYBOARD = 35;
	public static final int CLASS_MOUSE = 36;
	public static final int CLASS_SMARTPHONE = 38;
	public static final int CLASS_COMPUTER = 39;
	public static final int CLASS_ALL = 255;
    
	
    	private String name;
	private int deviceClass;
	private int deviceStatus;
	private String addr;
	private long slID;
    
    public BTDevice(int devID, 
		    String name,
		    int deviceClass,
		    int deviceStatus,
		    long timeStamp,
		    String addr,
		    long slID) {
	super(devID,timeStamp);
	this.name=name;
	this.deviceClass = deviceClass;
	this.deviceStatus = deviceStatus;
	this.addr=addr;
        this.slID=slID;
    }
    
    /**
     * Name and address are copied with new String, which throws NullPointerException if either is
     * null in the source.
     */
    protected BTDevice(BTDevice btDevice) {
	super(btDevice.getDeviceID(),btDevice.getTimeStamp());
	this.name = new String(btDevice.getName());
	this.deviceClass = btDevice.getDeviceClass();
	this.deviceStatus = btDevice.getDeviceStatus();
	this.addr = new String(btDevice.getDeviceAddr());
        this.slID = btDevice.getSLID();
    }
    
    /**
     * Casts the argument to BTDevice, so any other AccessoryDevice subclass throws
     * ClassCastException. Strings are shared here rather than copied.
     */
    void setValues(AccessoryDevice accDevice) {
	super.setValues(accDevice.getDeviceID(),accDevice.getTimeStamp());
	this.deviceClass = ((BTDevice)accDevice).getDeviceClass();
        this.deviceStatus = ((BTDevice)accDevice).getDeviceStatus();
	this.name = ((BTDevice)accDevice).getName();
	this.addr = ((BTDevice)accDevice).getDeviceAddr();
        this.slID = ((BTDevice)accDevice).getSLID();
    }
    	
    
    public String getName()
    {

	return this.name;
    }
    
    public int getDeviceClass() {
        return this.deviceClass;
    }
	
    public int getDeviceStatus() {
	return this.deviceStatus;
    }
    
    public String getDeviceAddr() {
	return this.addr;
    }
    
    public long getSLID() {
	return this.slID;
    }
    
    AccessoryDevice getCopy() {
	return new BTDevice(this);
    }
    
    /**
     * All seven fields must match. name and addr are compared with equals on this object's values,
     * which therefore must not be null.
     */
    public boolean equals(Object obj) {
	boolean isSame = false;
	if(obj instanceof BTDevice)
	{
	    BTDevice inbtDevice = (BTDevice)obj;
	    isSame = 
		(super.getDeviceID() == inbtDevice.getDeviceID()) &&
		(super.getTimeStamp() == inbtDevice.getTimeStamp()) &&	
		(this.name.equals(inbtDevice.getName())) &&
		(this.deviceClass == inbtDevice.getDeviceClass()) &&
		(this.deviceStatus == inbtDevice.getDeviceStatus()) &&
		(this.addr.equals(inbtDevice.getDeviceAddr())) &&
                (this.slID == inbtDevice.getSLID());
	}
	return isSame;
    }
    /**
     * Class and status codes are printed through the classToString and statusToString helpers. The
     * address is not included.
     */
    public String toString(){
    	StringBuffer st = new StringBuffer();
    	st.append("BTDevice \n");
    	st.append(super.toString()+"\n");
    	st.append("name: "+this.name+"\n");
    	st.append("deviceClass: "+classToString(this.deviceClass)+"\n");
    	st.append("deviceStatus: "+statusToString(this.deviceStatus)+"\n");
    	st.append("slID: "+this.slID+"\n");
    	return st.toString();
    }
}
