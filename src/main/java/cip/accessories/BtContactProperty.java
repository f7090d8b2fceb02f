package cip.accessories;

import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
	 * This is the property of contact item.
	 */
public class BtContactProperty extends IntegerProperty implements Externalizable
{
	private final int MAXCONTACTSNUM = 1500; // max number of contacts stored in the property
	private Vector contacts = new Vector(500); // the database of the contacts in the phone
	public static final String PROPERTY_NAME = "device.pbapcalls.contacts";
	public static final String SAVED_PROPERTY_NAME = "device.pbapcalls.savedcontacts";
	private String savedName = ""; // the name of the vcards file in the phone, the default is an empty string
	private String savedDate = ""; // the date of the vcards file was saved
	private String MACAddr = "unknown";// MAC address
	private static final int VERSION = 3; // version of the pbap properity.
	private int curVersion = -1;
	public static final int 	CACT_TYPE_INVALID = 0x00;
	public static final int 	TEL_CELL = 0x0B;
	public static final int 	TEL_HOME = 0x0C;
	public static final int 	TEL_WORK = 0x0D;
	public static final int 	TEL_PREF = 0x0E;
	public static final int 	TEL_VOICE = 0x0F;
	public static final int 	TEL_FAX = 0x10;
	public static final int 	TEL_MSG = 0x11;
	public static final int 	TEL_BBS = 0x12;
	public static final int 	TEL_VIDEO = 0x13;
	public static final int 	TEL_PAGER = 0x14;
	public static final int 	TEL_CAR = 0x15;
	public static final int 	TEL_ISDN = 0x16;
	public static final int 	TEL_MODEM = 0x17;
	public static final int 	TEL_PCS = 0x18;
	public static final int 	TEL_DFT = 0x19;
	public static final int 	TEL_NULL = 0x1A;

	public static final int 	MAIL_WORK = 0x3D;
	public static final int 	MAIL_HOME = 0x3E;
	public static final int 	MAIL_INTERNET = 0x3F;
	public static final int 	MAIL_PREF = 0x40;


	private long totalUsedMemory = 0; // Used to record the used memory
	private int CurCount = 0; // Used to record the number of contacts
	private static final int MAXPHONECHAR = 30;
	private static final int MAXPHONENUMBER = 5; // max number of phone numbers copied per contact
	private boolean isSaved = false;
	private boolean lastSaveOk = false; // true when the last save() reached the flash device

	public BtContactProperty(int size)
	{
		super(size);
	}

	/**
	 * Public no-arg constructor required by Externalizable when ObjectInputStream recreates the
	 * object in getBtSavedContactProperty.
	 */
	public BtContactProperty()
	{
		super(0);
	}

	/**
	 * Get Bt contact property.
	 * @return The contact property.
	 */
	public static BtContactProperty getBtContactProperty()
	{
		BtContactProperty bcObj = null;

		try
		{
			// On an unknown-name exception this method returns null. Exceptions from addProperty
			// or commit leave the new object unregistered but still return it.
			bcObj = (BtContactProperty)SystemManager.getPropertyManager().getProperty(PROPERTY_NAME);
		}
		catch (NoSuchPropertyException e)
		{
			bcObj = new BtContactProperty();
			bcObj.isSaved = false;
			try
			{
				SystemManager.getPropertyManager().addProperty(bcObj, PROPERTY_NAME, false);
				bcObj.commit();
			}
			catch (PropertyException pe)
			{
			}
		}
		catch (InvalidPropertyNameException e)
		{
		}
		return bcObj;
	}

	/**
	 * Get Bt saved contact property.
	 * @return The contact property.
	 */
	public static BtContactProperty getBtSavedContactProperty()
	{
		BtContactProperty bcObj = null;

		if(SystemManager.getPropertyManager().propertyExists(SAVED_PROPERTY_NAME)){
			bcObj = (BtContactProperty)SystemManager.getPropertyManager().getProperty(SAVED_PROPERTY_NAME);
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug("BtContactProperty", "getProperty", "PBAP VERSION = "+bcObj.getVersion()+" curverion = "+bcObj.curVersion);
			// A version 1 record is written to the flash file and, once that write succeeds, removed as a property. The
			// recursive call then takes the file branch, because the property no longer exists.
			// That branch reads the file back, registers it again and stamps VERSION.
			if(bcObj.getVersion() == 1){
				// Old version: move the property to the flash file and load it again from there.
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug("BtContactProperty", "getProperty", "Find Pbap Saved in RMS");
				bcObj.save();
				if(bcObj.lastSaveOk){
					SystemManager.getPropertyManager().removeProperty(SAVED_PROPERTY_NAME);
					bcObj = getBtSavedContactProperty();
				}
			}
		}else{
			// To read the vcards file from flash file system.
			ObjectInputStream rmsin = null;
			File vcfFile = new File("/usr/local/flash0/pbapSave");
			try{
				rmsin = new ObjectInputStream(new FileInputStream(vcfFile));
				bcObj = (BtContactProperty)rmsin.readObject();
			}catch(FileNotFoundException e){
				TraceDefaults.traceInterface.notice("BtContactProperty","GetSavedContact","File not found.");
			}catch(IOException e){
				TraceDefaults.traceInterface.printStackTrace(e);
			}catch(ClassNotFoundException e){
				TraceDefaults.traceInterface.printStackTrace(e);
			}finally{
				try{
					if(rmsin != null)
						rmsin.close();
				}catch(IOException e){
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}

			// A missing or unreadable file still yields an empty property, so callers get a
			// non-null object unless addProperty fails first.
			if(bcObj == null){
				bcObj = new BtContactProperty();
			}

			// Only the instance loaded through this method is marked as saved. This flag lets
			// clear() delete the flash file.
			bcObj.isSaved = true;
			try{
				SystemManager.getPropertyManager().addProperty(bcObj, SAVED_PROPERTY_NAME, false);
				bcObj.setVersion(VERSION);
			}catch(PropertyException pe){
				TraceDefaults.traceInterface.printStackTrace(pe);
			}
		}

		return bcObj;
	}

	/**
	 * This function is used to get the contact item
	 * @param index the index of the item
	 * @return the item to be gotten
	 */
	public PBAPContactItem getItemFromAll(int index)
	{
		Object obj = contacts.get(index);
		return (PBAPContactItem)obj;
	}

	/**
	 * This function is used to add the item
	 */
	public void add(PBAPContactItem item)
	{
		// Contacts with no phone number of any kind, and anything past MAXCONTACTSNUM (1500), are
		// dropped without notice.
		if(checkValid(item)){
				if(CurCount < MAXCONTACTSNUM){
					contacts.add(item);
					CurCount++;
				}
		}
	}

	/**
	 * Only the four phone lists count, so a contact with only email addresses is not valid.
	 */
	public boolean checkValid(PBAPContactItem item)
	{
		return  item.getHomePhoneSize() > 0 ||
				item.getWorkPhoneSize() > 0 ||
				item.getCellPhoneSize() > 0 ||
				item.getOtherPhoneSize() > 0;

	}

	/**
	 * Get the name of the vcards file in the iVIN.
	 * @return the name of the vcards file
	 */
	public String getSavedName()
	{
		return savedName;
	}
	/**
	 * Get the date of the vcards file was downloaded from the phone.
	 * @return the date of the vcards file
	 */
	public String getSavedDate()
	{
		return savedDate;
	}
	/**
	 * Set the name of the vcards file that need be compared in the iVIN.
	 * @param name the name of the vcards file
	 */
	public void setSavedName(String name)
	{
		savedName = name;
	}
	/**
	 * Set the date of the vcards file that the phone was saved.
	 * @param date the date of the vcards file
	 */
	public void setSavedDate(String date)
	{
		savedDate = date;
	}
	/**
	 * Set MAC address of the phone connected.
	 * @param MAC the MAC address of the phone
	 */
	public void setMAC(String MAC)
	{
		MACAddr = MAC;
	}
	/**
	 * Get MAC address of the phone connected.
	 * @return the MAC address of the phone
	 */
	public String getMAC()
	{
		return MACAddr;
	}
	/**
	 * This function is used to clear the property.
	 */
	public void clear()
	{
		clear(true);
	}

	/**
	 * This function is used to clear the property.
	 */
	public void clear(boolean deleteFile)
	{
		totalUsedMemory = 0;
		contacts.clear();
		CurCount = 0;
		setPropertyChanged();
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("BtContactProperty","clear","item cleared " +
			" saved = "+deleteFile);
		/* When requested, the saved property also deletes its saved file */
		if(deleteFile && isSaved)
			deleteSavedFile();
	}

	/**
	 * This function is to get that vcards file is saved.
	 * @return true if file saved, or false
	 */
	public boolean getIsSaved(){
		return isSaved;
	}

	/*
	 * This function saves the contact at the given index.
	 */
	public void save(int contactsIDX) {
		PBAPContactItem item = (PBAPContactItem)contacts.get(contactsIDX);
		save(item);
	}

	/**
	 * Items added here bypass checkValid, the 1500 limit and CurCount.
	 */
	public void saveAll(Vector savedVector){
		contacts.addAll(savedVector);
	}

	/**
	 * This function is to delete the saved contacts file
	 */
	public void deleteSavedFile(){
		File vcfFile = new File("/usr/local/flash0/pbapSave");
		if(vcfFile.exists()){
			vcfFile.delete();
		}
	}

	/*
	 * This function writes this property to the flash file system.
	 */
	public void save() {
		ObjectOutputStream rmsout = null;
		lastSaveOk = false;
		// To write the vcards file to flash file system.
		File vcfFile = new File("/usr/local/flash0/pbapSave");
		try{
			FileOutputStream os = new FileOutputStream(vcfFile);
			rmsout = new ObjectOutputStream(os);
			// ObjectOutputStream calls writeExternal because the class is Externalizable. Reading
			// it back needs the public no-arg constructor.
			rmsout.writeObject(this);
			rmsout.flush();
			// flush() only empties the stream buffers. sync() forces the bytes onto the flash
			// device before the stream is closed.
			FileDescriptor fd = os.getFD();
			fd.sync();
			lastSaveOk = true;
		}catch(FileNotFoundException e){
			TraceDefaults.traceInterface.printStackTrace(e);
		}catch(IOException e){
			TraceDefaults.traceInterface.printStackTrace(e);
		}finally{
			try{
				if(rmsout != null)
					rmsout.close();
			}catch(IOException e){
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
	}

	public void save (PBAPContactItem item) {
	}

	/**
	 * This returns the live Vector, so changes made by callers alter the property directly.
	 */
	public Vector getContact() {
		return contacts;
	}

		/**
		 * To write the attribute to the RMS. See{@link cip.props.BasicProperty}
		 * @param dataoutput
		 *            The DataOutput in which attributes to be written
		 * @exception IOException
		 *                Exception generated if any problem occurs during writing
		 *                attributes
		 */
		public void writeAttributes(DataOutput dataoutput) throws IOException
		{
			// The layout is: version int, contact count, savedName, savedDate, MACAddr, then each
			// item. readAttributes must read fields in exactly this order.
			curVersion = VERSION;
			dataoutput.writeInt(VERSION);
			dataoutput.writeInt(contacts.size());
			dataoutput.writeUTF(savedName);
			dataoutput.writeUTF(savedDate);
			dataoutput.writeUTF(MACAddr);
			for (int i = 0; i < contacts.size(); i++)
			{
				((PBAPContactItem) contacts.elementAt(i)).writeAttributes(dataoutput);
			}
		}

		/**
		 * To read the attribute from the RMS. See{@link cip.props.BasicProperty}
		 * @param datainput
		 *            The datainput from which the attributes are read.
		 * @exception IOException
		 *                Exception generated if any problem occurs during reading
		 *                the attributes.
		 */
		public void readAttributes(DataInput datainput) throws EOFException,
				IOException
		{
			// When the stored version is 1, no leading version int is read from the stream.
			// curVersion then keeps its initial -1, so the check below passes. Any other version
			// reads the int first.
			if (getVersion() != 1)
				curVersion = datainput.readInt();
			// Data written by a newer format (curVersion > 3) is not parsed at all, and the
			// current fields stay as they are. Older or equal versions are read in the layout that
			// writeAttributes produces.
			if(curVersion <= VERSION){
				int size = datainput.readInt();
				savedName = datainput.readUTF();
				savedDate = datainput.readUTF();
				MACAddr = datainput.readUTF();
				// The list is emptied before loading so that a second read replaces the contacts
				// instead of appending to them. CurCount is not updated here.
				contacts.removeAllElements();
				for (int i = 0; i < size; i++)
				{
					PBAPContactItem item = new PBAPContactItem();
					item.readAttributes(datainput);
					contacts.add(item);
				}
			}
		}

		public void writeExternal (ObjectOutput out) throws IOException {
			writeAttributes(out);
		}

		public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
			readAttributes(in);
		}

	public static class PBAPContactItem
	{
		String Name;		// contact name
		String Company;		// company's name
		String Title;		// job title
		ArrayList Home_Phone;		// ArrayList of home phone
		ArrayList Work_Phone;		// ArrayList of work phone
		ArrayList Cell_Phone;		// ArrayList of cell phone
		ArrayList Home_email;		// ArrayList of home email
		ArrayList Work_email;		// ArrayList of work email
		ArrayList Other_Phone;		// ArrayList of other phone
		int index;
		boolean bIsSaved = false;
		public PBAPContactItem()
		{
			Home_Phone = new ArrayList(0);
			Work_Phone = new ArrayList(0);
			Cell_Phone = new ArrayList(0);
			Home_email = new ArrayList(0);
			Work_email = new ArrayList(0);
			Other_Phone = new ArrayList(0);
			this.index = -1;
		}

		public void Merge (int pair_index, String name, String company, String title, int type, String number)
		{
			// Name, company, title and index are overwritten on every call, even when the type is
			// not stored below.
			this.Name = name;
			this.Company = company;
			this.Title = title;
			this.index = pair_index;
			// Numbers longer than MAXPHONECHAR are cut to their first 30 characters. For example,
			// a 35-character number keeps characters 0 to 29. Both the byte length and the char
			// length must exceed 30.
			if(number.getBytes().length > MAXPHONECHAR && number.length() > MAXPHONECHAR){
				char[] phoneChar = new char[MAXPHONECHAR];
				number.getChars(0,MAXPHONECHAR,phoneChar,0); // only need MAXPHONECHAR number charactor
				number = new String(phoneChar);
			}
			switch(type)
			{
			case TEL_CELL:
				Cell_Phone.add(number);
			break;

			case TEL_HOME:
				Home_Phone.add(number);
			break;

			case TEL_WORK:
				Work_Phone.add(number);
			break;

			case TEL_PREF:
			case TEL_VOICE:
			case TEL_FAX:
			case TEL_MSG:
			case TEL_BBS:
			case TEL_VIDEO:
			case TEL_PAGER:
			case TEL_CAR:
			case TEL_ISDN:
			case TEL_MODEM:
			case TEL_PCS:
			case TEL_DFT:
			case TEL_NULL:
				Other_Phone.add(number);
			break;

			// Email addresses arrive through the same number parameter and are truncated the same
			// way as phone numbers.
			case MAIL_WORK:
				Work_email.add(number);
				break;

			case MAIL_HOME:
				Home_email.add(number);
				break;

			// Invalid types, MAIL_INTERNET, MAIL_PREF and unknown types are not stored.
			default:
			break;
			}
		}

		/**
		 * Copy Constructor
		 */
		public PBAPContactItem(PBAPContactItem item)
		{
			int phonecount = 0;
			this.Name = item.Name;
			this.Company = item.Company;
			this.Title = item.Title;
			this.index = item.index;
			Home_Phone = new ArrayList(0);
			Work_Phone = new ArrayList(0);
			Cell_Phone = new ArrayList(0);
			Home_email = new ArrayList(0);
			Work_email = new ArrayList(0);
			Other_Phone = new ArrayList(0);


			// At most MAXPHONENUMBER (5) phone numbers are copied in total, filled in the order
			// Home, Work, Cell, Other. For example, 3 home and 4 cell numbers give 3 home and 2
			// cell. Emails are never copied.
			for(int i = 0; i < item.Home_Phone.size(); i++){
				if(phonecount++ >= MAXPHONENUMBER){
					return ;
				}
				Home_Phone.add(item.Home_Phone.get(i));
			}

			for(int i = 0; i < item.Work_Phone.size(); i++){
				if(phonecount++ >= MAXPHONENUMBER){
					return ;
				}
				Work_Phone.add(item.Work_Phone.get(i));
			}

			for(int i = 0; i < item.Cell_Phone.size(); i++){
				if(phonecount++ >= MAXPHONENUMBER){
					return ;
				}
				Cell_Phone.add(item.Cell_Phone.get(i));
			}

			for(int i = 0; i < item.Other_Phone.size(); i++){
				if(phonecount++ >= MAXPHONENUMBER){
					return ;
				}
				Other_Phone.add(item.Other_Phone.get(i));
			}
			// This line is reached only when all phones fit within the limit. Otherwise bIsSaved
			// stays false.
			this.bIsSaved = item.bIsSaved;
		}

		public boolean equals(Object obj)
		{
			PBAPContactItem item = (obj instanceof PBAPContactItem) ? (PBAPContactItem)obj : null;
			// Other_Phone, index and bIsSaved take no part in the comparison.
			if( obj != null && obj instanceof PBAPContactItem &&
				this.Name.equals(item.Name) &&
				this.Company.equals(item.Company) &&
				this.Title.equals(item.Title) &&
				this.Home_Phone.equals(item.Home_Phone) &&
				this.Work_Phone.equals(item.Work_Phone) &&
				this.Cell_Phone.equals(item.Cell_Phone) &&
				this.Home_email.equals(item.Home_email) &&
				this.Work_email.equals(item.Work_email)
			)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		public String getName ()
		{
			return Name;
		}

		public String getCompany ()
		{
			return Company;
		}

		public String getTitle()
		{
			return Title;
		}

		public String getHomePhone( int index)
		{
			// An index past the end gives "", and a stored null also gives "". A negative index is
			// passed to ArrayList.get.
			if(index >= Home_Phone.size()){
				return "";
			}

			String phoneServer = "";

			phoneServer = ((String)Home_Phone.get(index) == null) ? "" : (String)Home_Phone.get(index);
			return phoneServer;
		}

		public String getWorkPhone( int index)
		{

			if(index >= Work_Phone.size()){
				return "";
			}

			String phoneServer = "";

			phoneServer = ((String)Work_Phone.get(index) == null) ? "" : (String)Work_Phone.get(index);
			return phoneServer;
		}

		public String getCellPhone( int index)
		{
			if(index >= Cell_Phone.size()){
				return "";
			}

			String phoneServer = "";

			phoneServer = ((String)Cell_Phone.get(index) == null) ? "" : (String)Cell_Phone.get(index);
			return phoneServer;
		}

		public String getOtherPhone( int index)
		{
			if(index >= Other_Phone.size()){
				return "";
			}
			String phoneServer = "";

			phoneServer = ((String)Other_Phone.get(index) == null) ? "" : (String)Other_Phone.get(index);
			return phoneServer;
		}

		public String getHomeEmail( int index)
		{
			if(index >= Home_email.size()){
				return "";
			}
			String phoneServer = "";

			phoneServer = ((String)Home_email.get(index) == null) ? "" : (String)Home_email.get(index);
			return phoneServer;
		}

		public String getWorkEmail( int index)
		{
			if(index >= Work_email.size()){
				return "";
			}

			String phoneServer = "";

			phoneServer = ((String)Work_email.get(index) == null) ? "" : (String)Work_email.get(index);
			return phoneServer;
		}

		public int getHomePhoneSize()
		{
			return Home_Phone.size();
		}

		public int getWorkPhoneSize()
		{
			return Work_Phone.size();
		}

		public int getCellPhoneSize()
		{
			return Cell_Phone.size();
		}

		public int getHomeEmailSize()
		{
			return Home_email.size();
		}

		public int getWorkEmailSize()
		{
			return Work_email.size();
		}

		public int getOtherPhoneSize()
		{
			return Other_Phone.size();
		}

		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("PBAPContactItem \n");
			buffer.append("Name: " + Name + "\n");
			buffer.append("Company: " + Company + "\n");
			buffer.append("Title: " + Title + "\n");
			buffer.append("Home_Phone: " + Home_Phone + "\n");
			buffer.append("Work_Phone: " + Work_Phone + "\n");
			buffer.append("Cell_Phone: " + Cell_Phone + "\n");
			buffer.append("Home_Email: " + Home_email + "\n");
			buffer.append("Work_Email: " + Work_email + "\n");
			buffer.append("Other_Phone: " + Other_Phone + "\n");
			return buffer.toString();
		}

/**
 * Get the size of this item in the memory.
 */

	public long Size(){
		long Size = 0;

		// This is an estimate in default-charset bytes: name, company and title plus a fixed 5,
		// then the number bytes of each phone list plus 20 per list. Emails are not counted. For
		// example, "Ann" with an empty company, an empty title and no phones gives 3+5+4*20 = 88.
		Size += Name.getBytes().length + Company.getBytes().length + Title.getBytes().length + 4 + 1;
		TraceDefaults.traceInterface.debug("BtContactProperty","name length  = "," "+Name.getBytes().length);
		for(int i = 0; i < Home_Phone.size(); i++){
			Size += ((String)Home_Phone.get(i)).getBytes().length;
		}
		Size += 20;
		for(int i = 0; i < Work_Phone.size(); i++){
			Size += ((String)Work_Phone.get(i)).getBytes().length;
		}
		Size += 20;
		for(int i = 0; i < Cell_Phone.size(); i++){
			Size += ((String)Cell_Phone.get(i)).getBytes().length;
		}

		Size += 20;
		for(int i = 0; i < Other_Phone.size(); i++){
			Size += ((String)Other_Phone.get(i)).getBytes().length;
		}
		Size += 20;
		return	Size;
	}
/**
 * Read data from the DataInput.
 * @param The DataInput stream to read data from.
 */

	public void readAttributes(DataInput datainput) throws EOFException, IOException{
		// Title is read before Company, matching writeAttributes. Each list is a count followed by
		// that many UTF strings, in the order Home, Work, Cell, HomeEmail, WorkEmail, Other.
		Name = datainput.readUTF();
		Title = datainput.readUTF();
		Company = datainput.readUTF();

		int size = datainput.readInt();
		// Entries are appended, so this expects a freshly constructed item, as readAttributes of
		// the outer class provides.
		for(int i = 0; i < size; i++)
			Home_Phone.add(datainput.readUTF());

		size = datainput.readInt();
		for(int i = 0; i < size; i++)
			Work_Phone.add(datainput.readUTF());

		size = datainput.readInt();
		for(int i = 0; i < size; i++)
			Cell_Phone.add(datainput.readUTF());

		size = datainput.readInt();
		for(int i = 0; i < size; i++)
			Home_email.add(datainput.readUTF());

		size = datainput.readInt();
		for(int i = 0; i < size; i++)
			Work_email.add(datainput.readUTF());

		size = datainput.readInt();
		for(int i = 0; i < size; i++)
			Other_Phone.add(datainput.readUTF());
	}

/**
 * Write data to the DataOutput.
 * @param The DataOutput stream to write data to.
 */

	public void writeAttributes(DataOutput dataoutput) throws IOException{
		// Every string here must be non-null for writeUTF. The field order must stay identical to
		// readAttributes.
		dataoutput.writeUTF(Name);
		dataoutput.writeUTF(Title);
		dataoutput.writeUTF(Company);
		dataoutput.writeInt(Home_Phone.size());
		for(int i = 0; i < Home_Phone.size(); i++)
			dataoutput.writeUTF((String)Home_Phone.get(i));

		dataoutput.writeInt(Work_Phone.size());
		for(int i = 0; i < Work_Phone.size(); i++)
			dataoutput.writeUTF((String)Work_Phone.get(i));

		dataoutput.writeInt(Cell_Phone.size());
		for(int i = 0; i < Cell_Phone.size(); i++)
			dataoutput.writeUTF((String)Cell_Phone.get(i));
		dataoutput.writeInt(Home_email.size());
		for(int i = 0; i < Home_email.size(); i++)
			dataoutput.writeUTF((String)Home_email.get(i));
		dataoutput.writeInt(Work_email.size());
		for(int i = 0; i < Work_email.size(); i++)
			dataoutput.writeUTF((String)Work_email.get(i));
		dataoutput.writeInt(Other_Phone.size());
		for(int i = 0; i < Other_Phone.size(); i++)
			dataoutput.writeUTF((String)Other_Phone.get(i));
	}
	}

}
