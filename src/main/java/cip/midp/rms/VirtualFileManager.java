package cip.midp.rms;

import cip.io.FileSystem;
import cip.logger.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * MIDP Virtual File Manager.
 * Allows custom keys (VirtualPath + Name) for MIDP RMS records; 
 * maps keys to filenames of 28 characters (or less) and ensures uniqueness of filename in filesystem.
 * Stores and loads persistent filename mapping
 *
 * Assumptions:  (input parameters)
 *  - RMS character set is a subset of UNICODE
 *  - RS names are encoded so that only ASCII letters and digits are used in filenames
 *       ('+' for space chars, '-' followed by four hex digits for any other char)
 *
 *  Assumptions: (behavior)
 *  - all files live in the STORAGE Directory
 *  - a flat directory structure is used
 */
public class VirtualFileManager {

	/**
	 * Lower-case hex digits, indexed by a nibble value 0..15; asciiFilenameToUnicode's hexValue
	 * only decodes lower-case letters, so these must stay lower case.
	 */
	private final static char[] NUMS = {
		'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' 
	}; 
    
    private static String STORAGE_DIR = 
        "RMS" + FileSystem.getDirectorySeparator() 
        + "appdb" + FileSystem.getDirectorySeparator(); 

    private static String STORAGE_ROOT = FileSystem.getActualPath(STORAGE_DIR);

    /**
     * Two map files are kept so that a save always goes to the file that was not loaded; if a
     * write is interrupted, the other file still holds the previous mapping.
     */
    private static final String MAP_FILENAMES[] = 
				{ STORAGE_ROOT + "MAP" + 0,
					STORAGE_ROOT + "MAP" + 1 };

    
    /**
     * Upper bound passed to FilenameMap for generated system filenames.
     */
    private static final int RMS_MAX_FILENAME_LENGTH = 28;
    /**
     * Total byte budget for all files in STORAGE_ROOT, map files included;
     * getBytesAvailableForFiles subtracts the current usage from it.
     */
    private static int MAX_MIDP_STORAGE  = 4000000;

    private static FilenameMap theMap;    // holds the filename mapping

    private static final String CLASS_NAME = "VirtualFileManager";
    
    /*
     * Ensure that the storage-root dir exists and load the mapping file.
     */
    static {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(CLASS_NAME,
                "?", "MidpFileManager initializing ...");
        }

        FilenameMap map1 = null;
        FilenameMap map2 = null;

        // create STORAGE_ROOT directory if necessary
        File f1 = new File(STORAGE_ROOT);
        
        if (!f1.exists()) {

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(CLASS_NAME,
                    "?", "MIDP storage root doesn't exist - creating directory "
                    + STORAGE_ROOT);
            }

            f1.mkdirs();

        } 
        //
        // Let's try to load a persistent mapping if it exists.
        //

        map1 = new FilenameMap(RMS_MAX_FILENAME_LENGTH, STORAGE_ROOT);
        map1.setFilename(MAP_FILENAMES[0]);        
        map2 = new FilenameMap(RMS_MAX_FILENAME_LENGTH, STORAGE_ROOT);
        map2.setFilename(MAP_FILENAMES[1]);        
        
        try {
            // load file in map
            map1.load();
        } catch (IOException e) {
            // A map file that fails to load is removed so it cannot be picked up again on a later
            // start.
            map1.delete();
            map1 = null;
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(CLASS_NAME,
                    "?",
                    "Unable to load map file " + MAP_FILENAMES[0]
                    + " \nUnexpected exception: " 
                    + e.toString());
            }
        }
        
        try {
            // load file in map
            map2.load();
        } catch (IOException e) {
            map2.delete();
            map2 = null;
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(CLASS_NAME,
                    "?",
                    "Unable to load map file " + MAP_FILENAMES[1]
                    + " \nUnexpected exception: " 
                    + e.toString());
            }
        }
        
        int active = 0;
        // When both load, the one with the higher version is used and the other becomes the write
        // target: loading MAP0 with version 5 over MAP1 with version 3 sets active to 1, so
        // changes go to MAP1. Equal versions pick map2.
        if ((map1 != null ) && (map2 != null)) {
        	// check the version to see which one is the most current.
        	if (map1.getVersion() > map2.getVersion()) {
        		theMap = map1;
        		active = 1;
        	} else {
        		theMap = map2;
        		active = 0;
        	}
        } else if ((map1 == null) && (map2 != null)) {
        	theMap = map2;
        	// set the one to write to
        	active = 0;
        } else if (((map1 != null) && (map2 == null))) {
        	theMap = map1;
        	// set the one to write to
        	active = 1;
        } else {
        	// both are null
        	// no filesystem-mapping, we'll create one after we reconcile below!
        	theMap = new FilenameMap(RMS_MAX_FILENAME_LENGTH, STORAGE_ROOT);
        }
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
        	StringBuffer buf = new StringBuffer();
        	buf.append("Using filename mapping from " + theMap.getFilename() + "\n");
        	buf.append("Changes will be written to " + MAP_FILENAMES[active]);
            TraceDefaults.traceInterface.debug(CLASS_NAME, "?", buf.toString());
        }
        
        // Changes are written to the other map file than the one loaded.
        theMap.setFilename(MAP_FILENAMES[active]);
        // Receives both map filenames so reconciliation can tell the mapping files apart from
        // record files in the same directory.
        theMap.reconcileWithFileSystem(new File(STORAGE_ROOT), MAP_FILENAMES);
    }
    
	/**
	 * Returns true when the file is null or does not exist. Truncation failures are only traced;
	 * the delete is still attempted, and its result alone decides the return value.
	 */
	public static boolean deleteFile(File file) {
		boolean deleted = true;
		if ((null != file) && file.exists()) {
            RandomAccessFile raf = null;
            // truncate the file to zero bytes before deleting it
            try {
                raf = new RandomAccessFile(file, "rw");
                raf.setLength(0);
            } catch (Exception ex) {
                TraceDefaults.traceInterface.printStackTrace(ex);
            } finally {
                try {
                    if (null != raf) {
                        raf.close();
                    }
                } catch (Exception ex) {
                }
            }

            deleted = file.delete();                
        }
        return deleted;

	}

    /**
     * Replaces every char that is not an ASCII letter or digit: space becomes '+',
     * any other char becomes '-' followed by its four hex digits.
     * @param str
     * @return
     */
    public static String unicodeToAsciiFilename(String str) {
        
        StringBuffer result = new StringBuffer();
        for(int i=0; i < str.length(); i++) {
            char c = str.charAt(i);
            if((c >= 'a' && c <= 'z')||(c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
                result.append(c);
            } else if(c == ' ') {
                result.append('+');
            } else {
                result.append('-');
                result.append(NUMS[(c & 0xf000) >> 12]);
                result.append(NUMS[(c & 0x0f00) >> 8]);
                result.append(NUMS[(c & 0x00f0) >> 4]);
                result.append(NUMS[(c & 0x000f) >> 0]);
            }
        }
        return result.toString();
    }

    /**
     * Converts an ASCII filename to its UNICODE equivalent
     * @param str ASCII filename
     * @return String UNICODE version of str
     */
    public static String asciiFilenameToUnicode(String str) {
        StringBuffer result = new StringBuffer();
        for(int i=0; i < str.length(); i++) {
            char c = str.charAt(i);
            if(c == '-') {

                // this is an ascii representation for unicode-> fix it now.
                int u = 0;
                u = (u << 4) + hexValue(str.charAt(i+1));
                u = (u << 4) + hexValue(str.charAt(i+2));
                u = (u << 4) + hexValue(str.charAt(i+3));
                u = (u << 4) + hexValue(str.charAt(i+4));
                // Skips the four digits just consumed; the loop increment then moves past the
                // escape.
                i = i+4;
                result.append((char) (u & 0xffff));
            } else if(c == '+') {
                result.append(' ');
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Assumes '0'-'9' or 'a'-'f'; any other char yields a value outside 0..15 without an error.
     */
    private static int hexValue(char c) {
        if(c >= '0' && c <= '9') { return c-'0'; }
        return (c-'a') + 10;
    }
    
    
    
    /*
     * Alas, there are no constructors or  instances in this class.
     *
     */
    private VirtualFileManager() {
    }

    
    /**
     * Returns the actual root directory name.
     *
     * @return the root directory name
     */
    public static String getStorageRoot() {
        return STORAGE_ROOT;
    }

    /**
     * Returns the actual (i.e. system) filename for a given file.
     *
     * @param storedFile is the MIDP file we are trying to access.
     * @return the filename in the underlying filesystem matching storedFile.  
     */
    public static String getSystemFilename(VirtualFile storedFile) throws IOException {
        String systemFilename;

        // Every access to theMap is serialized on the map object itself, so all callers share one
        // lock.
        synchronized(theMap) {
            systemFilename = theMap.getSystemFilename(storedFile);
        }
        return systemFilename;
    } // getSystemFilename()

    /**
     * Renames a file
     *
     * @param srcStoredFile to be renamed
     * @param destStoredFile as final name of srcStoredFile
     */
    public static void rename(VirtualFile srcStoredFile, VirtualFile destStoredFile) 
			throws IOException {
        synchronized(theMap) {
            theMap.rename(srcStoredFile, destStoredFile);
        }
    }


    /**
     *  Copies the contents of srcStoredFile to destStoredFile. This must be used going
     *  forth for copying between files, since simply copying the files in the filesystem
     *  is not good, since each VirtualFile has its own underlying filesystem-file.
     *
     * @param srcStoredFile is the stored file to read from.
     * @param destStoredFile is the stored file to write to.
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void copyFile(VirtualFile srcStoredFile, VirtualFile destStoredFile) 
                                                        throws FileNotFoundException,
                                                                IOException {
        // Both system names are resolved, each under the map lock, before copying. The copy itself
        // runs without holding the lock.
        copySystemFile(getSystemFilename(srcStoredFile), 
                                        getSystemFilename(destStoredFile));
    }
    
    /**
    *  Copies the contents of the system file srcSystemFile to destSystemFile,
    *  replacing any existing destination file.
    *
    * @param srcSystemFile is the system file to read from.
    * @param destSystemFile is the system file to write to.
    *
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static void copySystemFile(String srcSystemFile, String destSystemFile) 
                                                       throws FileNotFoundException,
                                                               IOException {
        // Destination should be clear.
        FileInputStream streamIn = null;
        FileOutputStream streamOut = null;
        
        int n;
        int t = 0;
        try {
            // The old destination is removed first, so a failed copy leaves no stale contents
            // behind.
            deleteFile(new File(destSystemFile));

            streamIn = new FileInputStream(srcSystemFile);
            streamOut = new FileOutputStream(destSystemFile);
            byte buf[] = new byte[1024];
            while ((n = streamIn.read(buf)) != -1) {
            	streamOut.write(buf, 0, n);
            }
            streamOut.flush();
            // Forces the copied bytes to the device before the streams are closed.
            streamOut.getFD().sync();
        } finally {
            try {
                if (null != streamIn) {
                    streamIn.close();
                    streamIn = null;
                }
            } catch (Throwable ti) {
            }
            try {
                if (null != streamOut) {
                    streamOut.close();
                    streamOut = null;
                }
            } catch (Throwable to) {
            }
        }
    } // copySystemFile()

 
    /**
     * Check to see if specified file exists.
     *
     * @param storedFile is the MIDP file to check
     * @return true if file exists, else not
     */
    public static boolean exists(VirtualFile storedFile) {
        boolean result = false;

        synchronized(theMap) {
            result = theMap.exists(storedFile);
        }

        return result;
    } // exists()

    /**
     * List the available virtual files within path
     *
     * @param path  is the virtual path within which to search for files
     * @return a Vector of VirtualFiles matching the virtual path.
     */
    public static Vector getFilesInPath(VirtualPath path) {
        Vector result;

        synchronized(theMap) {
            result = theMap.getFilesInPath(path);
        }

        return result;
    } // getFilesInPath()
    
    /**
     * Delete the specified file.
     *
     * @param storedFile is the VirtualFile to delete
     *
     * @throws IOException on IO errors
     */
    public static boolean delete(VirtualFile storedFile) throws IOException {
    	boolean result = false;
    	
        synchronized(theMap) {
        	result = theMap.delete(storedFile);
        }
        return result;
    } // delete(VirtualFile)

    /**
     * Delete all specified files.
     *
     * @param storedFiles are the VirtualFiles to delete
     *
     * @throws IOException on IO errors
     */
    public static boolean delete(VirtualFile[] storedFiles) throws IOException {
        boolean allRemoved = true;

        synchronized(theMap) {
        	allRemoved = theMap.delete(storedFiles);
        }
        
        return allRemoved;
    } // delete(VirtualFile[])

    /**
     * Delete all user files.
     *
     * @throws IOException on IO errors
     */
    public static void deleteAllUserFiles() throws IOException {
        synchronized(theMap) {
            theMap.deleteAllUserFiles();
        }
    } // deleteAllUserFiles()
    
    /**
     * Querys the underlying filesystem for available bytes.
     *
     * @return an int representing the number of bytes available
     */
    public static int getBytesAvailableForFiles() {
        int currentSize = 0;
        int result = 0;
        synchronized(theMap) {
        	File migDir = new File(STORAGE_ROOT);
        	File list[] = migDir.listFiles();
        	for (int x=0; x<list.length; x++) {
        		File f = list[x];
        		// Sums every file in the directory, map files included. Lengths are truncated to
        		// int and can overflow past 2 GB in total.
        		currentSize = (int) (currentSize + f.length());
        	}
        }
        // The result is negative once the usage exceeds MAX_MIDP_STORAGE.
        result = MAX_MIDP_STORAGE - currentSize;
        return result;
    } // getBytesAvailableForFiles
    
    public static void cleanStaleFiles(VirtualPath[] packagePaths) {
    	// Like the other accessors, this call synchronizes on theMap.
    	synchronized(theMap) {
    		theMap.cleanStaleFiles(new File(STORAGE_ROOT), MAP_FILENAMES, packagePaths);
    	}
    }
} // VirtualFileManager class
