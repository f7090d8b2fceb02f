package cip.accessories.kem;

import cip.logger.Level;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * This class represent KEM on phone, there have KEM property for each KEM.
 *
 */
public final class KEMProperty extends Property
{	
    public static final String PROPERTY_NAME = "device.accessories.kem";
    public static final String PROPERTY_NAME_PATTERN = "device.accessories.kem.*";

	/** User interface object class version, each time member variable change please update the value of this constant */
	private static final int PROPERTY_VERSION = 1;	
	/**
	 * One shared placeholder used by the constructor and clearAll. Because it is shared, its
	 * clear() method would blank the UDI of every KEM that still points at it.
	 */
	private static KEMUDI NULL_UDI = new KEMUDI("","","","","");
	
	/** Identifies the KEM on phone, if value = 0, it is the first one, 1: the second, and so on*/
	private int linkId;

	// KEM status mananger related field
	/** The status of the KEM */
	private int status;
	/** The protocol version of the KEM */
	private int protocolVersion;
	/** Line Count of the KEM */
	private int lineCount;
	/** The device name of the KEM */
	private String deviceName;
	/** The load name of the KEM */
	private String loadName;

    /**
     * KEM UDI class. 
     */    
    public static class KEMUDI
    {

    	private String clazz;
    	private String name;
    	private String description;
    	private String serialNumber;
    	private String version;

    	/**
    	 * Fields are stored as given. A null field will make flush fail, because writeUTF cannot
    	 * write null.
    	 */
    	public KEMUDI(String clazz, String name, String description, String serialNumber, String version)
    	{
			this.clazz = clazz;
			this.name = name;
			this.description = description;
			this.serialNumber = serialNumber;
			this.version = version;
    	}
    	
    	/**
    	 * Reads the five fields in the same order that flush writes them. Reordering either side
    	 * corrupts every property written after it.
    	 */
    	public KEMUDI(DataInput input) throws EOFException, IOException
    	{
    		this.clazz = input.readUTF();
    		this.name = input.readUTF();
    		this.description = input.readUTF();
    		this.serialNumber = input.readUTF();
    		this.version = input.readUTF();
    	}
    	
    	public String getClazz()
    	{
    		return this.clazz;
    	}

    	public String getName()
    	{
    		return this.name;
    	}
    	
    	public String getDescription()
    	{
    		return this.description;
    	}
    	
    	public String getSerialNumber()
    	{
    		return this.serialNumber;
    	}
    	
    	public String getVersion()
    	{
    		return this.version;
    	}
    	
    	public String toString()
    	{
    		return "";
    	}
    	
    	public void clear()
    	{
    		this.clazz = "";
    		this.name = "";
    		this.description = "";
    		this.serialNumber = "";
    		this.version = "";
    	}
    	
    	public void flush(DataOutput output) throws IOException
    	{
    		output.writeUTF(this.clazz);
    		output.writeUTF(this.name);
    		output.writeUTF(this.description);
    		output.writeUTF(this.serialNumber);
    		output.writeUTF(this.version);    		
    	}
    }
    
    private KEMUDI kemUDI;
    
    public KEMProperty()
    {
    	this(0);
    }
	
	/**
	 * KEMProperty constructor
	 */
	public KEMProperty(int linkId)
	{
		// Status and inventory are rebuilt from the driver after each start, so a stored copy
		// would only go stale.
		super.setPersist(false);	// Do not persist this property
        
        // Keep the kem ID
        this.linkId = linkId;
        
		// clear the information
		this.status = KEMStatusManager.OFFLINE;
		this.protocolVersion = 0;
		this.lineCount = 0;		
		this.deviceName = "";
		this.loadName = "";
		this.kemUDI = KEMProperty.NULL_UDI;
	}
	
	/**
	 * Resets everything except linkId, which keeps identifying this KEM after it goes offline.
	 */
	public void clearAll()
	{
		this.status = KEMStatusManager.OFFLINE;
		this.protocolVersion = 0;
		this.lineCount = 0;		
		this.deviceName = "";
		this.loadName = "";
		this.kemUDI = KEMProperty.NULL_UDI;
	}
	
	/**
	 * Create a property name for the supplied KEM link ID
	 * @param linkId
	 * @return
	 */
	public static String createPropertyName(int linkId)
	{
		// Example: link ID 2 gives "device.accessories.kem.2", which matches
		// PROPERTY_NAME_PATTERN.
		return PROPERTY_NAME + "." + linkId;
	}
	
	/**
	 * Get the property object reference for the specified KEM
	 * @param linkId
	 * @return
	 */
	public static KEMProperty getInstance(int linkId)
	{
		// Returns null if lookup or creation throws a PropertyException other than
		// NoSuchPropertyException. Callers that dereference the result without checking will then
		// fail.
		KEMProperty	lineObject = null;
		try 
		{
			lineObject = (KEMProperty)SystemManager.getPropertyManager().getProperty(
				KEMProperty.createPropertyName(linkId));
		} 
		catch (NoSuchPropertyException e1) 
		{
			// Create the missing object
			try 
			{
				// Created lazily on first access, so asking for any link ID registers a property
				// for it.
				lineObject = new KEMProperty(linkId);				
				SystemManager.getPropertyManager().addProperty(lineObject, KEMProperty.createPropertyName(linkId), false);
			} 
			catch (PropertyException e2) 
			{
			}
		} 
		catch (PropertyException e3) 
		{
		}
		return lineObject;
	}
	
	/**
	 * For overriding property behavior
	 */
	public void readAttributes(DataInput input) throws EOFException, IOException
	{
		// The field order here must match writeAttributes exactly. Change PROPERTY_VERSION
		// whenever either layout changes.
		this.linkId = input.readInt();

		this.status = input.readInt();
		this.protocolVersion = input.readInt();
		this.lineCount = input.readInt();
		this.deviceName = input.readUTF();
		this.loadName = input.readUTF();
		this.kemUDI = new KEMUDI(input);
		
		System.out.println("KEMProperty.readAttributes:"+ "   linkID="+linkId +
															" status="+status + 
															" protocolVersion="+protocolVersion +
															" lineCount="+lineCount +
															" deviceName="+deviceName +
															" loadName="+loadName +
															" kemUDI="+kemUDI);
		}

	public void writeAttributes(DataOutput output) throws IOException
	{
		output.writeInt(this.linkId);
		output.writeInt(this.status);
		output.writeInt(this.protocolVersion);
		output.writeInt(this.lineCount);
		output.writeUTF(this.deviceName);
		output.writeUTF(this.loadName);
		// The UDI is written last, as its five strings, to match the KEMUDI(DataInput)
		// constructor.
		this.kemUDI.flush(output);
		
		System.out.println("KEMProperty.writeAttributes:" + "   linkID="+linkId +
																" status="+status + 
																" protocolVersion="+protocolVersion +
																" lineCount="+lineCount +
																" deviceName="+deviceName +
																" loadName="+loadName +
																" kemUDI="+kemUDI);
	}

	public int getClassVersion()
	{
		return PROPERTY_VERSION;
	}

	/**
	 * @return Returns the linkId.
	 */
	public int getLinkId()
	{
		return linkId;
	}

	/**
	 * @param linkId The linkId to set.
	 */
	public void setLinkId(int linkId)
	{
		this.linkId = linkId;
	}
	
	/**
	 * @return Returns the status.
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Only OFFLINE, ONLINE and OUTOFSERVICE are named here. Every other code, including UPGRADE
	 * and NOT_CONFIGURED, becomes "UNKNOWN".
	 */
	public String getStatusStr()
	{
		String tmpStr;
		
		switch(status)
		{
			case KEMStatusManager.OFFLINE:
			{
				tmpStr = "OFFLINE";
				break;
			}
			case KEMStatusManager.ONLINE:
			{
				tmpStr = "ONLINE";
				break;
			}
			case KEMStatusManager.OUTOFSERVICE:
			{
				tmpStr = "OUTOFSERVICE";
				break;
			}
			default:
			{
				tmpStr = "UNKNOWN";
			}
		}
		
		return tmpStr;
		
	}
	
	/**
	 * @param status The status to set.
	 */
	public void setStatus(int status)
	{
		System.out.println("KEMProperty.setstatus: set device "+ status);
		this.status = status;
		
		//if status is change to OFFLINE, clear all information
		if(status == KEMStatusManager.OFFLINE)
		{
			System.out.println("KEMProperty.setstatus: set device OFFLINE, clear kem property");
			// clearAll leaves status at OFFLINE, so the status just set is kept.
			clearAll();
		}
		
	    // Commits before the change notification, so listeners see the stored values.
	    commit();
        
        // Let others know that the property has changed
        try
        {
        	setPropertyChanged();	
        }
        catch(Exception e)
        {
        	if (TraceDefaults.checkLevel(Level.WARN))
        	{
        		TraceDefaults.traceInterface.printStackTrace(e);
        	}
        }        
	}
	
	/**
	 * @return Returns the protocolVersion.
	 */
	public int getProtocolVersion()
	{
		return protocolVersion;
	}

	/**
	 * @param protocolVersion The protocolVersion to set.
	 */
	public void setProtocolVersion(int protocolVersion)
	{
		this.protocolVersion = protocolVersion;
	}
	
	/**
	 * @return Returns the lineCount.
	 */
	public int getLineCount()
	{
		return lineCount;
	}

	/**
	 * @param lineCount The lineCount to set.
	 */
	public void setLineCount(int lineCount)
	{
		this.lineCount = lineCount;
	}
	
	/**
	 * Returns the device name of the KEM
	 */
	public String getDeviceName()
	{
		return this.deviceName;
	}
	
	/**
	 * @param deviceName The deviceName to set.
	 */
	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}
	
	/**
	 * Returns load name of the KEM
	 * @return
	 */
	public String getLoadName()
	{
		return this.loadName;
	}
	
	/**
	 * @param loadName The loadName to set.
	 */
	public void setLoadName(String loadName)
	{
		this.loadName = loadName;
	}
	
	public KEMUDI getKEMUDI()
	{
		return this.kemUDI;
	}
	
	public void setKEMUDI(KEMUDI kemUDI)
	{
		this.kemUDI = kemUDI;
	}
	
	public boolean isOnline()
	{
		return this.status == KEMStatusManager.ONLINE;
	}
	
}
