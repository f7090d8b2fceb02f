/*
 * Keeps up to seven ring entries as one persisted property and turns them into playable file URIs.
 * Each inner Ring holds a file name, a display name and a type, and fetches its file through the
 * TFTP service from SystemManager. Setters update a slot and call requestRing. That starts a
 * download whose listener either reverts the change and posts a status, or opens the cached file
 * and tells the callback. Serialization writes a count, then four fields per ring. A personal
 * ringtone is kept in one fixed storage file shared by every slot of that type.
 */
package cip.setg;

import cip.app.Application;
import cip.app.Status;
import cip.cfg.PropertyNames;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.RingCallbackIF;
import cip.props.Property;
import cip.props.PropertyFormatException;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This property maintains a list of rings.
 */
public class RingListProperty extends Property {

	//
	// Constants
	//
	public static final int VERSION = 1;
	public static final int PERSONALIZATION_VERSION = 2;
	
	// Ringtone types
	public static final int ADMIN_RINGTONE = 0;
	public static final int PERSONAL_RINGTONE = 1;
	public static final int SYSTEM_RINGTONE = 2;
	
	public static final int RING_NOT_FOUND = -1;

	public static final int DEFAULT_RING = 0;
	
	public static final int MAX_NUMBER_RINGS = 7;

	//
	// Members
	//
	private Ring[] value = new Ring[MAX_NUMBER_RINGS];
	public static final String PROPERTY_NAME = PropertyNames.RING_INFO;
	
	public static final String DEFAULT_RING_1 =  "Sunrise";
	public static final String DEFAULT_RING_2 =  "Mischief";
	public static final String DEFAULT_RING_3 =  "Ripples";
	public static final String DEFAULT_RING_4 =  "Reflections";
	public static final String DEFAULT_RING_5 =  "Delight";
	public static final String DEFAULT_RING_6 =  "Evolve";
	public static final String DEFAULT_RING_7 =  "Playful";
	public static final String DEFAULT_RING_8 =  "Ascent";
	public static final String DEFAULT_RING_9 =  "Calculation";
	public static final String DEFAULT_RING_10 = "Mellow";
	public static final String DEFAULT_RING_11 = "Ringer";
	public static final String DEFAULT_RING_12 = "Incoming_EQ";
	
	private static final String RING_STORAGE_FILE = "CustomRing.raw";
	
	
	/**
	 * Source of the last value received.
	 */
	private int lastModifiedSource = 0;
	private Application theApplication;


	//
	// Constructors
	//

	/**
	 * Constructor.
	 * @param displayNames Names to display in the list box.
	 * @param fileNames File names of the rings.
	 */
	public RingListProperty( String[] displayNames, String[] fileNames)
	{
		// Names are paired with file names by index, so fileNames needs at least as many entries
		// as displayNames, and more than seven entries overflows the array. For example, three
		// names fill slots 0–2 and slots 3–6 get blank rings.
		for( int i = 0; i < displayNames.length; i++)
		{
			// This Ring constructor never sets type, so it stays 0, which equals ADMIN_RINGTONE.
			value[i] = new Ring(fileNames[i], displayNames[i]);
		}
		for( int i = displayNames.length; i < MAX_NUMBER_RINGS; i++)
		{
			// Ring("") gives an empty file name and SYSTEM_RINGTONE, which requestRing treats as
			// nothing to download.
			value[i] = new Ring("");
		}
	}

	/**
	 * Constructor.
	 * @param ringNames Names of the rings.
	 */
	public RingListProperty(String[] ringNames)
	{
		int i;
		
		// Each name becomes a display name with an empty file name and SYSTEM_RINGTONE.
		for (i=0; i<ringNames.length; i++) 
		{
			value[i] = new Ring(ringNames[i]);
		}
		
		// fill in any remaining slots with empty rings/fill
		for (int j=i; j<MAX_NUMBER_RINGS; j++) 
		{
			value[j] = new Ring("");
		}
	}

	/**
	 * Constructor used when building from the property system.
	 */
	public RingListProperty() 
	{
		// All seven slots start blank; readAttributes later replaces the whole array.
		for( int i = 0; i < MAX_NUMBER_RINGS; i++)
		{
			 value[i] = new Ring("");
		}
	}

	//
	//  Methods
	//  

	public void setValue(String[] ringNames, String[] ringIndexes)
	{
		// The bound is the current array length, so both arrays need at least that many entries;
		// ringIndexes become file names.
		for(int i = 0; i < value.length; i++)
		{
			value[i] = new Ring(ringIndexes[i], ringNames[i]);
		}
		for(int i = value.length; i < MAX_NUMBER_RINGS; i++)
		{
			value[i] = new Ring("");
		}
		setPropertyChanged();
	}
	
	public void clearRing(int index)
	{
		// Goes through Ring.setRing, so the slot is marked changed, and its empty file name makes
		// requestRing close the stream rather than download.
		value[index].setRing("","", SYSTEM_RINGTONE, null);
	}
	
	public void setRing(String filename, String displayName, int index, int type,
			RingCallbackIF callbackHandler)
	{
		// For a personal type, Ring.setRing first moves the file into RING_STORAGE_FILE before
		// recording it and requesting it.
		value[index].setRing(filename, displayName, type, callbackHandler);
		printInstalledRings();
	}

	public void setRing(String filename, String displayName, int index)
	{
		setRing(filename, displayName, index, SYSTEM_RINGTONE, null);
	}
	
	public void setCustomRing(String filename, String displayName, int index)
	{
		// Ring.setCustomRing moves the file and records the slot without marking it changed, so
		// committing here is what publishes the change.
		value[index].setCustomRing(filename, displayName);
		commitPropertyAndNotify();
	}


  /**
   * Return the source of the last value received
   * @return int source code
   */
  public int getLastModifiedSource() {
      return lastModifiedSource;
  }

  public void setLastModifiedSource(int lastModifiedSource) {
      this.lastModifiedSource = lastModifiedSource;
  }
  
	public Ring[] getValue()
	{
		return value;
	}
	public Ring getValue(int index)
	{
		return value[index];
	}


	//don't think this function will need to be used anymore except to 
	//see if a null or empty ring is found?
	public int getRingNumber(String ringName)
	{
		int index = -1; 
		int i;
		// Matches against getDisplayName, which reports "Custom" for every personal ring, so a
		// personal slot is found only by that name. Returns -1 (RING_NOT_FOUND) when nothing
		// matches.
		for (i=0; i<MAX_NUMBER_RINGS; i++) {
			if (ringName.equals(value[i].getDisplayName())) {
				index = i;
				break;
			}
		}
		return index;


	}

	/** Return the array index of the first empty slot that is able to be used
	* to hold a ring name
	*/
	public int getEmptyRingSlot() {
		int i;
		// Stop search at the first empty name
		i = getRingNumber(new String(""));
	
		// Return the array index
		return i; 
		
	}

    /**
     * Read the ringtone properties.
     */
    public void readAttributes(DataInput input) throws IOException {
    	// The stream's count sets the new array size, so after a read the array can hold more or
    	// fewer than seven rings. The loops bounded by MAX_NUMBER_RINGS expect at least seven.
    	int count = input.readInt();
    	Ring newValue[] = new Ring[count];
    	
    	for (int i = 0 ; i < count ; i++) {
			newValue[i] = new Ring();
			// The ring gets the application before reading, so its download listener can post an
			// error status.
			if (theApplication != null)
				newValue[i].setApplication(theApplication);
    		// Ring.readAttributes checks the enclosing property's stored version to decide whether
    		// two extra fields follow.
    		newValue[i].readAttributes(input);
    	}
    	
    	// The array is swapped only after every ring is read, so an IOException partway leaves the
    	// previous rings in place.
    	value = newValue;
    }

    /**
     * Write the ringtone properties.
     */
    public void writeAttributes(DataOutput output) throws IOException {
    	Ring temp[] = value;
    	// The count is the actual array length, which is the same value readAttributes uses to
    	// size its array.
    	int count = value.length;
    	output.writeInt(count);
    	for (int i = 0 ; i < count ; i++) {
    		temp[i].writeAttributes(output);
    	}
    }  

    public int getClassVersion() {
    	// Writing always emits four fields per ring, so the version reported here has to be at
    	// least the Ring's PERSONALIZATION_VERSION for the next read to take them all.
    	return PERSONALIZATION_VERSION;
    }
    
    /**
     * The argument is ignored, so parsing from text leaves the rings unchanged.
     */
    public void fromString(String value) throws PropertyFormatException {
    	
    }    

	public void clearRings()
	{
		// don't clear the first ring, it is the default, special case, I guess
		for(int i = 1; i < MAX_NUMBER_RINGS; i++)
		{
			value[i].clearRing();
		}
		setPropertyChanged();
	}
	
	public void loadRings()
	{
		for(int i = 0; i < value.length; i++)
		{
			// Each ring with a file other than the stored personal one starts its own TFTP
			// request.
			value[i].requestRing();
		}
	}

	public void closeRings() {
		
		for(int i = 0; i < MAX_NUMBER_RINGS; i++)
		{
			value[i].closeRing();
		}
	}

	public void setApplication(Application a)
	{
		theApplication = a;
		// The application is kept so that rings created by a later readAttributes also receive it.
		for(int i = 0; i < MAX_NUMBER_RINGS; i++)
		{
			value[i].setApplication(a);
		}
	}
	
	public void printInstalledRings()
	{
		for(int i = 0; i < MAX_NUMBER_RINGS; i++)
		{
			value[i].printString();
		}		
	}
	
//  version compatibility
	/* (non-Javadoc)
	 * @see cip.props.Property#removeOnVersionMismatch()
	 */
		public boolean removeOnVersionMismatch() {
			// Logs the stored and current versions at INFO before deciding.
			if(TraceDefaults.checkLevel(Level.INFO)){
				TraceDefaults.traceInterface.info(this.getClass().getName(),
						"?",
						"RingProp:removeOnVersionMismatch() stored: "+getVersion()+"  current:  "+getClassVersion());
			}
			if ((getVersion()>1) && (getVersion()<2))
			{
				return true;
			}
			return false;
		}
		
	public String getRingUri(String displayName, String filename, int type, int cadence, int loopCount) {		
		String ringpath = "";		

		if (displayName.equals(DEFAULT_RING_1)) { //DEFAULT_RING_1 Sunrise
			ringpath = "/usr/mbin/data/rt/Sunrise.rwb";
		} else if (displayName.equals(DEFAULT_RING_2)) { //DEFAULT_RING_2 Mischief 	 
			ringpath = "/usr/mbin/data/rt/Mischief.rwb"; 
		} else if (displayName.equals(DEFAULT_RING_3)) { //DEFAULT_RING_3 Ripples
			ringpath = "/usr/mbin/data/rt/Ripples.rwb";
		} else if (displayName.equals(DEFAULT_RING_4)) { //DEFAULT_RING_4 Reflections
			ringpath = "/usr/mbin/data/rt/Reflections.rwb";
		} else if (displayName.equals(DEFAULT_RING_5)) { //DEFAULT_RING_5 Delight
			ringpath = "/usr/mbin/data/rt/Delight.rwb";
		} else if (displayName.equals(DEFAULT_RING_6)) { //DEFAULT_RING_6 Evolve
			ringpath = "/usr/mbin/data/rt/Evolve.rwb";
		} else if (displayName.equals(DEFAULT_RING_7)) { //DEFAULT_RING_7 Playful
			ringpath = "/usr/mbin/data/rt/Playful.rwb";
		} else if (displayName.equals(DEFAULT_RING_8)) { //DEFAULT_RING_8 Ascent
			ringpath = "/usr/mbin/data/rt/Ascent.rwb";
		} else if (displayName.equals(DEFAULT_RING_9)) { //DEFAULT_RING_9 Calculation
			ringpath = "/usr/mbin/data/rt/Calculation.rwb";
		} else if (displayName.equals(DEFAULT_RING_10)) { //DEFAULT_RING_10 Mellow
			ringpath = "/usr/mbin/data/rt/Mellow.rwb";
		} else if (displayName.equals(DEFAULT_RING_11)) { //DEFAULT_RING_11 Ringer
			ringpath = "/usr/mbin/data/rt/Ringer.rwb";
		} else if (displayName.equals(DEFAULT_RING_12)) { //DEFAULT_RING_12 Incoming EQ
			ringpath = "/usr/mbin/data/rt/Incoming_EQ.rwb";
		} else if (type == PERSONAL_RINGTONE) {	 
			ringpath = FileSystem.getActualPath(RING_STORAGE_FILE);
		} else {
			ringpath = FileSystem.getActualPath(filename);
		}
		// ringpath starts with "/", so the result has three slashes after "file:".
		String rawUri = "file://" +
		ringpath +
		"?"+"cadence"+"="+cadence +
		"&"+"loop_count"+"="+loopCount;
	return rawUri;		
	}	 
			  
	public String getRingUri(String displayName, String filename, int type) {
		// Defaults to cadence 0 and one loop.
		return getRingUri(displayName, filename, type, 0, 1);
	}

	public String getRingUri(String filename, int type, int cadence, int loopCount) {
		String ringpath;

		// This overload looks only at the type: an admin ring maps to a fixed file, and every
		// other type resolves filename.
		if (type == ADMIN_RINGTONE) {
			ringpath = "/usr/lib/Sunrise.rwb";
		} else {
			ringpath = FileSystem.getActualPath(filename);
		}
	     String rawUri = "file://" +
		ringpath +
		"?"+"cadence"+"="+cadence +
		"&"+"loop_count"+"="+loopCount;
	return rawUri;
			  
	}	 
			  
	public String getRingUri(String filename, int type) {
     	return getRingUri(filename, type, 0, 1);
	}

	/**
	 * Returns the uri that plays the ring at the given index as the Power Save Plus alert,
	 * loopCount times.
	 */
	public String getPSPAlertUri(int index, int loopCount) {
		Ring ring = getValue(index);
		// getDisplayName returns "Custom" for a personal ring, so it skips the built-in names and
		// resolves to the storage file.
		return getRingUri(ring.getDisplayName(), ring.getFilename(), ring.getRingtoneType(), 0, loopCount);
	}

	public RingListProperty.Ring getCustomRing() {
		// Returns null when there is no personal slot or when the storage file is missing.
		int index = getCustomRingIndex();
		if (hasCustomRing()) {
			return value[index];
		} else {
			return null;
		}
	}

	public int getCustomRingIndex() {
		int index = -1;

		for(int i = 0; i < value.length; i++)
		{
			Ring r = value[i];

			// Null slots are skipped, and the first personal slot wins.
			if (r != null && r.getRingtoneType() == PERSONAL_RINGTONE) {
				index = i;
				break;
			}
		}

		return index;
	}

	public boolean hasCustomRing() {
		boolean hasCustomRing = false;

		int index = getCustomRingIndex();
		if (index < 0) {
			hasCustomRing = false;
		} else {
			RingListProperty.Ring ring = getValue(index);
			// A personal slot counts only while the storage file exists on disk.
			File myFile = new File(FileSystem.getActualPath(RingListProperty.RING_STORAGE_FILE));
			boolean fileExists = myFile.exists();
			
			if (ring.getRingtoneType() == PERSONAL_RINGTONE) {
				hasCustomRing = fileExists;
			}
		}
		return hasCustomRing;
	}

	public void deletePersonalRingtone() {
		
        // The stored file is deleted first. Only a personal slot above index 0 is then reset to a
        // blank system ring.
        new File(FileSystem.getActualPath(RingListProperty.RING_STORAGE_FILE)).delete(); 
        
        int index = getCustomRingIndex();
        if (index > 0)
        	clearRing(index);
	}
	
	public boolean isDefaultRing(String nickname) {
		boolean isDefaultRing = false;
		
		// Only the first three default names count. "Evolve", for example, returns false.
		if (nickname.equals(DEFAULT_RING_1) ||
				nickname.equals(DEFAULT_RING_2) ||
				nickname.equals(DEFAULT_RING_3) ) {
		    	  isDefaultRing = true;
		 }
		 return isDefaultRing;
	}
	
	//
	//  Inner classes
	//
	public class Ring {
		/**
		 * Each Ring is an inner instance, so its setRing marks the enclosing property changed and
		 * readAttributes reads the enclosing property's stored version.
		 */
		public static final int PERSONALIZATION_VERSION = 2;
		
		public static final String CUSTOM = "Custom";
		
		private String filename;
		private String displayName;
		private int type;
		
		/**
		 * Set to the storage file name by setCustomRing, emptied by resetCustomInfo, and
		 * serialized as the third field.
		 */
		public String customRingFileName = "";
		
		private Application theApplication;
		/**
		 * Opened when a download succeeds; closeRing closes it before a new one is opened.
		 */
		private FileInputStream theFileStream = null;
		private ITftp tftpInterface = null;
		
		private RingCallbackIF callbackHandler;

		private ITftpListener tftpListener = new ITftpListener() {
			// Shared by every request this ring makes, so a callback set by setRing also receives
			// results for requests started later by loadRings.
			public void tftpRequest(String remoteIP, String fileName, int status) {
				// 0 and 18 are treated as a successful download
				boolean errorCondition = ((status != 0) &&
						(status != 18));
				Status bizStatus = null;
				
				// On failure a status is posted if an application is set, revert() rejects the
				// change, and the callback gets alert 4.
				if(errorCondition) {
					// Throw up an error
					if(theApplication != null) {
						String tobeTrown =  PhraseTags.getPhraseText(371);
						bizStatus = theApplication.getEnvironment().createStatus(tobeTrown);
						theApplication.getEnvironment().setStatus(bizStatus);
					}
					// Reject the change.
					revert();
					
					if(callbackHandler != null) {
						callbackHandler.displayRingtoneAlert(4);
					}
				}else {
					try {
						closeRing();
						// Any previous stream is closed first. If opening fails, this is only
						// logged, and the callback is still told the download completed.
						theFileStream = new FileInputStream(FileSystem.getActualPath(fileName));
					} catch(IOException exp) {
						if(TraceDefaults.checkLevel(Level.INFO)){
							TraceDefaults.traceInterface.info(this.getClass().getName(),
									"?",
									"Encountered IO Exception: " + exp.toString());
						}
					}
						
					if(callbackHandler != null) {
						callbackHandler.ringDownloadComplete();
					}
				}
			}
		};
		
		private Ring(String filename, String displayName)
		{
			this.filename = filename;
			this.displayName = displayName;
		}
		
		private Ring(String filename, String disname, int ringToneType) {
			this.filename = filename;
			this.displayName = disname;
		}
		
		private Ring(String displayName)
		{
			this.filename = "";
			this.displayName = displayName;
			this.type = SYSTEM_RINGTONE;
		}

		/**
		 * Leaves every field unset until readAttributes fills it.
		 */
		private Ring() {
		}
      
	   private void init()
		{			
		}

		private void writeAttributes(DataOutput output) throws IOException
		 	{
		 	// The order is file name, display name, custom file name, type, and readAttributes
		 	// must read the same order. writeUTF rejects null, so all three strings must be set.
		 	output.writeUTF(filename);
		 	output.writeUTF(displayName);
		 	output.writeUTF(customRingFileName);
		 	output.writeInt(type);
		 	}
		
		public int getClassVersion() {
			return PERSONALIZATION_VERSION;
			}
		
		private void readAttributes(DataInput input) throws EOFException, IOException
		{
			filename = input.readUTF();
			displayName = input.readUTF();
			
		   // Older streams hold only two strings, so customRingFileName and type keep their prior
		   // values in that case.
		   if(getVersion() >= PERSONALIZATION_VERSION) {
				customRingFileName = input.readUTF();
				type = input.readInt();
				
				// Fall back to the default ring if the stored custom ring is empty
				if (type == PERSONAL_RINGTONE && !filename.equals("")) {					
					File f = new File(FileSystem.getActualPath(RingListProperty.RING_STORAGE_FILE));
					// File.length is 0 for an empty or missing file. The ring then falls back to
					// the "Sunrise" name with an empty file name, while its type stays personal.
					if (f != null && f.length() == 0) {
						filename = "";
						customRingFileName = "";
						displayName = "Sunrise";
					}
				}
			} 
		 	   
			// A freshly created Ring has no stream, so this re-request happens only when a Ring
			// that already has an open stream is read again.
			if (theFileStream != null) 
			{
				requestRing();
			}
		}
		
		private void setCustomRing(String filename, String disname) {

			//Get rid of old ring if one by a different name is present
			if (!this.customRingFileName.equals("")) {
				// Deletes the shared storage file whenever a custom file name is already recorded,
				// before the new file is moved in.
				File f = (new File(FileSystem.getActualPath(RingListProperty.RING_STORAGE_FILE))); 
				f.delete();
			}

			try
			{
				if (!filename.equals("")) {		
					 //move the ring file to permanent storage
					 FileUtil.fileMove(filename, RingListProperty.RING_STORAGE_FILE);
				}
				
				// If the move throws, the code jumps to the catch, so the name and type are left
				// as they were.
				this.customRingFileName = RingListProperty.RING_STORAGE_FILE;
				this.type = PERSONAL_RINGTONE;

			   //Now set the ring in the property
				setRing(this.customRingFileName, disname);
			}
			catch(IOException ex)
			{
	 			if(TraceDefaults.checkLevel(Level.WARN)){
	 				TraceDefaults.traceInterface.printStackTrace(ex);
	 			}
			}
		}
		 	
	  public void resetCustomInfo() {

			// Deletes the file named by customRingFileName but leaves the type and file name
			// alone.
			File f = (new File(FileSystem.getActualPath(customRingFileName))); 
			f.delete();
			customRingFileName = "";
	   }

		
		/**
		 * Unlike the four-argument form, this neither marks the property changed nor touches the
		 * type.
		 */
		private void setRing(String filename, String displayName) {
			if (filename == null) {
				this.filename = "";
			} else {
				this.filename = filename;
			}
			this.displayName = displayName;			
			requestRing();
		}
		
		
		private void setRing(String filename, String displayName, int type,
				RingCallbackIF callbackHandler)
		{			

			// For example, setRing("tmp.raw", "Mine", PERSONAL_RINGTONE, cb) deletes the old
			// storage file, moves tmp.raw into it, and records CustomRing.raw. If the move fails,
			// the incoming path is kept instead.
			if ((type == PERSONAL_RINGTONE) && !(filename.equals(RING_STORAGE_FILE))) {
				//Get rid of old ring if one by a different name is present		
				File f = (new File(FileSystem.getActualPath(RING_STORAGE_FILE))); 
				f.delete();
				
				try
				{
					if (!filename.equals("")) {		
						 //move the ring file to permanent storage
						 FileUtil.fileMove(filename, RING_STORAGE_FILE);
						 filename = RING_STORAGE_FILE;
					}
				}
				catch(IOException ex)
				{
		 			if(TraceDefaults.checkLevel(Level.WARN)){
		 				TraceDefaults.traceInterface.printStackTrace(ex);
		 			}				
				}
				
			}
			
			if (filename == null) {
				this.filename = "";
			} else {
				this.filename = filename;
			}
			this.displayName = displayName;
			this.type = type;
			this.callbackHandler = callbackHandler;
			// The change is marked before the download starts, so a later failure relies on
			// revert() in the listener to undo it.
			setPropertyChanged();
			
			requestRing();						
		}
		private void setRing(String displayName) {
			setRing("", displayName, SYSTEM_RINGTONE, null);
		}
		
		private void clearRing() {
			 setRing("", "", SYSTEM_RINGTONE, null);
		}
		
		public String getFilename()
		{
			return filename;
		}
      
		// returns the full path to the file
		public String getActualFilename()
		{
		  // Non-personal rings resolve to the cache path, which is the same local target
		  // requestRing passes to tftpRequest.
		  if (type == PERSONAL_RINGTONE) {
			  return FileSystem.getActualPath(RING_STORAGE_FILE); 
		  } 
		  else {
			  return FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + filename); 
		  }
		}
		
	 public String getDisplayName() {
		// Masks a personal ring's stored name as "Custom"; getDisplayValue returns that stored
		// name instead.
		if (type == PERSONAL_RINGTONE) {
			return CUSTOM;
		} else {
		return displayName;
		}
	 }
			   
	 /** Get the display value of the ringtone.
	  * 
	  * @return String of display value.
	  */
	 public String getDisplayValue() {
		String displayValue = "";
		 
		// Returns the stored name only for personal rings and an empty string for all others.
		if (type == PERSONAL_RINGTONE) {
			displayValue = displayName;
		}
		return displayValue;
	 }
			  
		
		public int ringNameToRingNumber(String name)
		{
			int result;
	
			// Compares the input text with the default ring names.
			if(name.equals(DEFAULT_RING_1))
			{
				result =  0;
			}
			else if(name.equals(DEFAULT_RING_2))
			{
				result =  1;
			}
			else if(name.equals(DEFAULT_RING_3))
			{
				result =  3;
			}
			else
			{
				result =  2;
			}
	
			return result;
		}
	
		
	 public int getRingtoneType(){
		 return type;
	 }

		public void setApplication(Application a) {
			theApplication = a;
			// init has an empty body, so this only stores the application.
			init();
		}
		
		/**
		 * Request the ring file over TFTP, unless it is the custom ring
		 * already stored on the phone.
		 */
		public void requestRing()
		{
			// The download is skipped only when the file name is the storage file and the type is
			// personal. A system ring named CustomRing.raw is still requested.
			if (!filename.equals(RING_STORAGE_FILE) || type != PERSONAL_RINGTONE)
			{
				// Request the ringfile
				if(!filename.equals(""))
				{
					// The TFTP service is looked up again on each request.
					tftpInterface = (ITftp)
						((SystemManager.getService(
							ITftp.class)).getInterface(ITftp.class));
					tftpInterface.tftpRequest(filename, FileSystem.CACHE_FILESYSTEM + filename, tftpListener);
				} 
				else {
					// An empty file name means no file, so any open stream is closed and
					// completion is reported at once.
					closeRing();
					
					if(callbackHandler != null) {
						callbackHandler.ringDownloadComplete();
					}
				}
			}
			else {  // File is custom ring on phone
				if(callbackHandler != null) {
					callbackHandler.ringDownloadComplete();
				}
			
		}
		}
  
		/**Releases resources used.
		*/
		public void closeRing() {
		
			if(theFileStream != null)
			{
				try {
					theFileStream.close();
				} catch(IOException exp) {
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.traceInterface.info(this.getClass().getName(),
								"?",
								"Encountered IO Exception: " + exp.toString());
					}
				}
			}
		}
      
	   
	   public void printString()
	   {
		   // Logged at debug through the trace interface without a level check.
		   String[] lines = {"Ring.Name=" + displayName, "Ring.Type=" + type, "Ring.fileName=" + filename} ;
		   TraceDefaults.traceInterface.debug(lines[0], lines[1], lines[2]);
	   }
	}//end class
}
