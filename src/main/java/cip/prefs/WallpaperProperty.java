package cip.prefs;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <code>WallpaperProperty</code> represents the desktop wallpaper as a property.
 * <p> Class <code>WallpaperProperty</code> maintains the knowledge of the
 * following attributes:
 * <ul>
 * <li>The remote filename
 * <li>The local filename
 * <li>Wallpaper displayed image
 * </ul>
 * In addition this class maintains the following types of wallpaper images
 *<ul>
 * <li>Native wallpaper - classic image that is stored in the device
 * <li>KEM image - wallpaper that is being down loaded from the server when requested
 * by the user
 * <li>Themes that are composed by a set of images.
 *</ul>
 * <code>WallpaperProperty</code> maintains <code>wallpaperType</code> attribute that 
 * indicates the type of the wallpaper. If the <code>wallpaperType</code> attribute 
 * value is:
 * <ul>
 * <li>0 - Native wallpaper.
 * <li>1 - KEM image
 * <li>2 - themes
 * </ul>
 * While the remote filename is the name of the image as stored on the server 
 * the local filename is the name as maintained  in the Target. The thumbnail filename
 * is the name of the file that we display to the user. For the KEM wallpaper and themes
 * the local file name can remain the same for different images on the server. On the
 * target we will keep only the latest wallpaper.
 * <p> An exception will be thrown if:
 * <ul>
 * <li> EOFException - If the stored data ends before all attributes are read.
 * <li> IOException - If an I/O error occurs.
 * </ul>
 */
public class WallpaperProperty extends Property
{
	// prefix for QML file URLs
	private String qmlfile = "file:";
	private String remoteFilename = "";		// remote file name
	private String localFilename = "";
	private String kemLocalFilename = "";	// KEM local file name
	private String localTNFilename = "";	// local thumb nail name
	private String wallpaper;				// the wallpaper image displayed 
	
	/**Object representing the last used wallpaper image**/
	private String committedWallPaper;		
	/** Indicator to track the source last  to modify the wallpaper image**/
	private int lastModifiedSource = 0;
	
	/**
	 * Default image 
	 */
	public static final String DEFAULT_IMAGE = "";
	public static final String DEFAULT_TN_IMAGE = "";
	public static final String DESKTOP_STORAGE_FILE = "Desktop";
	public static final String DESKTOP_TN_STORAGE_FILE = "TN-Desktop";
	public static final String PROPERTY_NAME = "device.preferences.wallpaper"; //$NON-NLS-1$

    private static final int VERSION = 2;
    /**
     * The wallpaper type of this instance; each WallpaperProperty keeps its own type.
     */
    private int wallpaperType = 0;	
	private boolean isWallpaperChangeLasting = false;
    /**
	 * Constructs a native wallpaper property with the default image.
	 */
	public WallpaperProperty()
	{ 
		this(DEFAULT_IMAGE, DEFAULT_IMAGE, DEFAULT_TN_IMAGE, 0);		
    }
	
	/**
	 * Constructs a wallpaper property.
	 * @param remoteFileName the remote file name
	 * @param localFileName the local file name
	 * @param tnLocalFilename the local thumbnail file name
	 * @param type the type of the wallpaper image
 	 */
	public WallpaperProperty(String remoteFileName, String localFileName, String tnLocalFilename,int type)
	{ 
    	this.remoteFilename = remoteFileName;
     	this.localFilename  = localFileName;
    	this.localTNFilename = tnLocalFilename;
     	wallpaperType =type;        	
    }
	
    /**
     * Set wallpaper filename and notify observers for property changed.
     * @param remoteFileName the remote file name
     * @param localFileName the local file name
     * @param tnLocalFilename the local thumbnail file name
     * @param type the image type
     */     
    public void setFilename(String remoteFileName, String localFileName, 
		                    String tnLocalFilename, int type)
    {
        setFilename(remoteFileName, localFileName, tnLocalFilename, type, true);
    } 

    /**
     * Set wallpaper filename and optionally notify any listeners of this change.
     * @param remoteFileName the remote file name
     * @param localFileName the local file name
     * @param tnLocalFilename the local thumbnail file name
     * @param type the image type
     * @param notify <code>boolean</code> if the listeners should be notified.
     */     
    public void setFilename(String remoteFileName, String localFileName, 
    						String tnLocalFilename, int type, boolean notify)
    {
    	isWallpaperChangeLasting = false;
    	// Deletes the previous uncommitted local file only when the property has pending changes
    	// and the new name differs; the committed storage file and an empty name are never deleted
    	// here.
    	if(hasChanged() && !this.localFilename.equals("") && !this.localFilename.equals(localFileName)
    			&& !this.localFilename.equals(DESKTOP_STORAGE_FILE))
    	new File(FileSystem.getActualPath(this.localFilename)).delete();
		
		this.remoteFilename = remoteFileName;
		this.localFilename = localFileName;
		this.localTNFilename = tnLocalFilename;
		wallpaperType = type;
		
		// An empty remote name forces the local name to empty as well, so a reset never keeps a
		// stale local file name.
		if(remoteFileName.equals("")) 
			localFilename = remoteFileName;
		
		// Compares references, not contents, so an equal string held in a different object still
		// counts as different and is flushed.
		if(committedWallPaper != wallpaper){
	    		flushImage(wallpaper);
	    	}
		
		// Clearing the cached image first is required because createWallpaperImage only builds a
		// new value when wallpaper is null.
		wallpaper = null;
		createWallpaperImage(localFilename);
        setPropertyChanged(true);

        if (notify)
        {
            notifyChanged();
        }
    }
    
    /**
     * Set KEM wallpaper filename and before set it delete the previous one if any.
     * @param localKemPath the KEM local file name
     */     
    public void setKemFilename(String localKemPath)
    {
    	
    	// The previous KEM file is deleted only when a different path replaces it, so setting the
    	// same path twice keeps the file.
    	if(!kemLocalFilename.equals("") &&
    	   !kemLocalFilename.equals(localKemPath))
    	{
    		new File(FileSystem.getActualPath(kemLocalFilename)).delete();
    	}
    	kemLocalFilename = localKemPath;
    }
    
    /**
     * Clear KEM wallpaper filename and delete kemLocalFilename from Flash.
     */     
    public void clearKemFilename()
    {
    	if(!kemLocalFilename.equals(""))	
    	{	new File(FileSystem.getActualPath(kemLocalFilename)).delete(); }
    			
    	kemLocalFilename = "";
    }
    
   /**
    * Get wallpaper file name.
    * @return The <code>remoteFilename</code> <code>file name</code> of the wallpaper
    */     
    public String getFilename()
    {
        return remoteFilename;
    }
    
    
    /**
     * Get wallpaper type.
     * @return The <code>Image type</code> of the wallpaper
     */     
     public int getWallpaperType(){
     	return wallpaperType;
    }
     
     /**
      * Get the source that last modified the wallpaper image.
      * @return The <code>int</code>  <code>wallpaper modifier</code>
      */     
      public int getLastModifiedSource(){
      	return lastModifiedSource;
     }
      
      /**
       * Set the source that last modified the wallpaper image.
       */     
       public void setLastModifiedSource(int fromProperty){
       	lastModifiedSource = fromProperty;
      }

	/**
	* Initialize the wallpaper property
	 */
	public void init()
	{	
		try 
		{
			// The stream is opened only to test that the local file exists; a missing file resets
			// everything to the native default.
			FileInputStream fis = new FileInputStream(FileSystem.getActualPath(localFilename));
			try 
			{
				fis.close();
			}			
			catch (IOException ioe) {
				if (TraceDefaults.checkLevel(Level.INFO))
				{
					TraceDefaults.traceInterface.info(getClass().getName(), "?", "Encountered IO Exception " + ioe.toString());
				}
			}		
		}	
		catch (FileNotFoundException e)
		{
			localFilename = DEFAULT_IMAGE ;
			remoteFilename = DEFAULT_IMAGE;
			localTNFilename = DEFAULT_TN_IMAGE;
			wallpaperType = 0;	
			
		}
		createWallpaperImage(localFilename);
	}
	
	/**
	 * Flush the wallpaper image, in order to be able to set new image.
	 */
	public void flushImage(String ImageToFlush)
	{
		
	}
	/**
	 * Dispose of this <code>WallpaperProperty</code>, 
	 */
	
	public void dispose()
    {
        super.dispose();
        wallpaper = null;
        remoteFilename = null;
        localFilename = null;
        localTNFilename = null;
        kemLocalFilename= null;
    }
		
	/**
	 * Create the wallpaper image (or theme images)
	 * @param filename the file name sent by the caller
	 */ 
	 public void createWallpaperImage(String filename)
	 {
		 // Does nothing while a wallpaper value is cached; callers must null it first to force a
		 // rebuild.
		 if(wallpaper==null)
		 {
			 if(wallpaperType == 0)
			 {
				 wallpaper=filename;
			 }
			 else if(wallpaperType == 1)
			 {									     					
					 		// Types 1 and 2 become a file URL, for example "file:" followed by the
					 		// actual path of "Desktop".
					 		wallpaper= 	qmlfile +
					 		            FileSystem.getActualPath(filename);
			 }
			 else  
			 {
				 try 
				 {
					 	wallpaper= 	qmlfile +
					 				FileSystem.getActualPath(filename);

				 }
				 catch (Exception e){
				 	if (TraceDefaults.checkLevel(Level.WARN)) 
				 		TraceDefaults.traceInterface.printStackTrace(e);
					}
			 }		 
		 }
		
	}
	
	/**
	 * Get the wallpaper image 
	 * @return the wallpaper (or theme) image.
	 */	
	 public String getWallpaper()
	 {
		 return wallpaper;
	 }
	 
	 /**
		 * Get the KEM wallpaper image 
		 * @return the KEM wallpaper image, or an empty string if none is set.
		 */	
		 public String getKemWallpaper()
		 {
			 // Returns an empty string rather than null when no KEM file is set.
			 if(kemLocalFilename.length()>0)
			 {				
				 String localPath = qmlfile + FileSystem.getActualPath(kemLocalFilename);				 
				 return localPath;
			 }
			 else
			 {
				 return "";
			 }
		 }
		 
		 /**
		 * Get the KEM wallpaper image name
		 * @return the KEM local file name.
		 */	
		 public String getKemFilename()
		 {
			 return kemLocalFilename;
		 }

    /**
     * Write the attributes of this Property to stream.
     * @param output the stream to write the attributes to 
     * @throws IOException if an I/O error occurs.
     */
    public void writeAttributes(DataOutput output) throws IOException
    {
    	// Marks the change as lasting before the file move, so it reads true even if the move
    	// below fails.
    	isWallpaperChangeLasting = true;
    	// A non-native wallpaper still held under a temporary name is moved to the fixed storage
    	// names, so the stored attributes always point at the committed file.
    	if(!localFilename.equals("") && wallpaperType != 0
    			&& !localFilename.equals(DESKTOP_STORAGE_FILE))
    	{
    		if (TraceDefaults.checkLevel(Level.DEBUG)) 
   		 	{ TraceDefaults.traceInterface.debug(getClass().getName(), "?","DeskProp:writeAttributes() " +localFilename +" Flash name "+ FileSystem.getActualPath(DESKTOP_STORAGE_FILE));} 
    		
    		try
			{
    			//It will actually rename and move the file
    			FileUtil.fileMove(localFilename, DESKTOP_STORAGE_FILE);

    			// Only type 1 has a thumbnail moved; for other types localTNFilename is still
    			// renamed to the storage name without any file being moved.
    			if(wallpaperType == 1)
				{
    				FileUtil.fileMove(localTNFilename, DESKTOP_TN_STORAGE_FILE);
				}
    			this.localFilename = DESKTOP_STORAGE_FILE;
    			this.localTNFilename = DESKTOP_TN_STORAGE_FILE;
    	
    			// The image path depends on localFilename, so it is rebuilt after the rename to
    			// point at the storage file.
    			wallpaper = null;
    			createWallpaperImage(localFilename);
			}
    		catch (IOException e)
    		{
    			if (TraceDefaults.checkLevel(Level.WARN))
    			{
    				TraceDefaults.traceInterface.printStackTrace(e);
    			}
    		}
    	}
    	else if (wallpaperType == 0)
    	{
    		// Native wallpapers need no stored image, so leftover storage and thumbnail files from
    		// an earlier type are removed.
    		FileUtil.deleteFile(DESKTOP_STORAGE_FILE);
    		FileUtil.deleteFile(DESKTOP_TN_STORAGE_FILE);
    	}
		
        // Field order here must match readAttributes: remote name, local name, thumbnail name,
        // then type as an int.
        output.writeUTF(this.remoteFilename);
        output.writeUTF(this.localFilename);
        output.writeUTF(this.localTNFilename);
        output.writeInt(wallpaperType);
    }


    /**
     * Read the attributes of this Property from stream.
     * @param input the stream to read the attributes from 
     * @throws EOFException if the stream ends early.
     * @throws IOException if an I/O error occurs.
     */    
    public void readAttributes(DataInput input) throws EOFException, IOException
    {
    	boolean localfileDeleted = false;
    	// Pending uncommitted changes are discarded before reading: their temporary image file is
    	// deleted unless it is the committed storage file.
    	if(hasChanged()) 
    	{
	    	if(wallpaperType != 0 && !localFilename.equals(DESKTOP_STORAGE_FILE)) 
	       {
	    		File fileObj = new File(FileSystem.getActualPath(localFilename));
	    	        fileObj.delete();
	    	    // The thumbnail is kept when the last modifier was source 1.
	    	    if(localTNFilename!=null && lastModifiedSource != 1)
	    	    {
	    	    	File fileObj2 = new File(FileSystem.getActualPath(localTNFilename));
	    	    	fileObj2.delete();
	    	    }
	                localfileDeleted = true;                            
	        }
	    	flushImage(wallpaper); 
	    	wallpaper = null; 
    	}
    	
        String tempRemoteFileName = input.readUTF();
        String tempLocalFileName = input.readUTF();
        String tempTNFileName = input.readUTF();
        int tempWallPaperType = input.readInt();
        
        // If the temporary file was just deleted, the stored local file is checked; when it no
        // longer exists the values fall back to the native default image.
        if(localfileDeleted)
        {
	        try
	        {
	            FileInputStream fis = new FileInputStream(FileSystem.getActualPath(tempLocalFileName));
	    		try 
	    		{
	    			fis.close();
	    		}			
	    		catch (IOException ioe) {
	    			if (TraceDefaults.checkLevel(Level.INFO))
	    			{
	    				TraceDefaults.traceInterface.info(getClass().getName(), "?", "Encountered IO Exception " + ioe.toString());
	    			}
	    		}		
	    	}	
	    	catch (FileNotFoundException e)
	    	{
	    		tempLocalFileName = DEFAULT_IMAGE ;
	    		tempRemoteFileName = DEFAULT_IMAGE;
	    		tempTNFileName = DEFAULT_TN_IMAGE;
	    		tempWallPaperType = 0;
	    	}
        }
        
        // Applied without notifying, so listeners get exactly one notification below, after
        // isWallpaperChangeLasting is set.
        setFilename(tempRemoteFileName, tempLocalFileName, tempTNFileName, tempWallPaperType, false);
        
        isWallpaperChangeLasting = true;
        // Notify any listeners so observers can be updated.
        notifyChanged();
    }
    
    /**
     * Flush the previously committed image if it differs from the current one,
     * then remember the current image as committed.
     */
     public void flushCommittedWallpaper()
     {
     	if(committedWallPaper!=wallpaper)
     	{
     		// This inner test can never be true inside the outer branch, so the previous committed
     		// image is always flushed when the references differ.
     		if(committedWallPaper!=null && wallpaper!=null && committedWallPaper==wallpaper)
			{
			}
			else 
			{
     			flushImage(committedWallPaper);
			}	
         }		 
     	// Records the current image as committed regardless of whether a flush happened.
     	committedWallPaper = wallpaper;
     }


    /**
     * Obtain the version number of this class that written to stream.
     * @return int [<code>VERSION</code>] representing that class version. 
     */    
    public int getClassVersion()
    {
    	return VERSION;
    }
    

    /**
     * Create a human readable form to represent this property.
     * @return <code>String</code> that represents that property.
     */
	public String toString()
    {
        return remoteFilename;
    }


    /**
     * Set this property from the specified <code>String</code>
     * @param value the wallpaper name
     * @throws PropertyFormatException if the value cannot be applied.
     */
    public void fromString(String value) throws PropertyFormatException
    {
        try
        {
        	// A string value always becomes a native wallpaper with empty local and thumbnail
        	// names.
        	setFilename(value, "","", 0);
        }
        catch (NumberFormatException e)
        {
            throw new PropertyFormatException(e.getMessage());
        }
    }

	public boolean isWallpaperChangeLasting() {
		return isWallpaperChangeLasting;
	}

}
