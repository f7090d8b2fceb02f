package cip.util;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 *  Generate files from resources located within a jar file, 
 *  such that the file may be read in the normal fashion
 *  as if they were actual files in the file system.
 *  <p>
 *  This is singleton class.
 *  <p>
 *  Several types of files may be generated:
 *  <ul>
 *  <li> generateRamFileFromResource function creates a ramfs file 
 *    (the file will not survive a reboot, but will not
 *     cause any flash or disk operations)
 *  <li> generateCacheFileFromResource and generateFlashFromResource functions
 *    create a file on the flash or disk (the file will persist any reboot 
 *    often resulting in a flash or disk operation)
 *  </ul>
 *  <p>
 *  These functions return the full path to the file,
 *  suitable for use by any File constructor.
 *  <p>
 *  Files created in the ramfs
 *  should be deleted with removeGeneratedFileFromResource function
 *  
 * @see FileSystem
 */
public class JarFileUtil
{
    /**
     * Prefix of the generated scratch file names.
     **/
    private static final String TEMP_FILE_PREFIX = "jartempfile";
    
    /** 
     * The number of bytes to read at one time from an InputStream.
     */
    private static final int COPY_BUFFER_SIZE = 1000;   //buffer size
    
    
    /**
     * Single instance of this class to represent a singleton instance.
     */
    private static JarFileUtil singleton;
    
    
    /**
     * Private constructor -- to prevent creating any instances besides a 
     * singleton instance.
     */
    private JarFileUtil()
    {
    }
    
    /**
     * Retreives the singleton instance of this class.
     * 
     * @return  The singleton instace of this class.
     */
    public static synchronized JarFileUtil getSingleton()
    {
        if(singleton == null)
        {
            singleton = new JarFileUtil();
        }
        
        return singleton;
    }

    /**
     * Generate a temporary scratch file from the given resource .
     * 
     * @param resourceName name of the resource; e.g. <TT>/xms/sds.xml</TT>
     * 
     * @return The name of the scratch file created, or "" on failure.
     */
    public String generateTempFileFromResource(String resourceName)
    {
        // A new scratch name each call, so overwrite checks never find an existing file.
        return copyResourceToFile(FileUtil.createScratchFileName(
            TEMP_FILE_PREFIX), resourceName);
    }
    
    /**
     * Generate ramfs file from the given resource .
     * 
     * @param name prefix that will be used to generate the name of the file created
     *        in the ramfs (appended to the RAM_FILESYSTEM constant)
     * @param resourceName name of the resource; e.g. <TT>/xms/sds.xml</TT>
     * 
     * @return The full name of the file created in the ramfs.
     */
    public String generateRamFileFromResource(String name, String resourceName)
    {
        return FileSystem.getActualPath(copyResourceToFile(
            FileSystem.RAM_FILESYSTEM + name, resourceName));
    }
    
    /**
     * Generate a cache file from the given resource name.
     * 
     * @param name prefix that will be used to generate the name of the file created
     *        on the Flash or disk (appended to the CACHE_FILESYSTEM constant)
     * @param resourceName name of the resource; e.g. <TT>/xms/sds.xml</TT>
     * 
     * @return The full name of the file created on the Flash or disk.
     */
    public String generateCacheFileFromResource(String name, String resourceName)
    {
        return FileSystem.getActualPath(copyResourceToFile(
            FileSystem.CACHE_FILESYSTEM + name, resourceName));
    }
    
    /**
     * Generate a Flash file from the given resource name.
     * 
     * @param name the name of the file created on the Flash or disk
     * @param resourceName name of the resource; e.g. <TT>/xms/sds.xml</TT>
     * 
     * @return The full name of the file created on the Flash or disk.
     */
    public String generateFlashFromResource(String name, String resourceName)
    {
        return FileSystem.getActualPath(copyResourceToFile(
            "" + name, resourceName));
    }
    
    /**
     * Copy a resource from a jar file into a file.
     * Similar to generateRamFileFromResource,
     * but allows a filename of any directory.
     * @param fileName
     *          the name of the generated file.
     * @param resourceName
     *          name of the resource from which we create the file.
     * @return The name of the generated file, or "" on failure.
     */
    public String copyResourceToFile(String fileName, String resourceName)
    {
        return copyResourceToFile(fileName, resourceName, false);
    }

    /**
     * Similar to copyResourceToFile above, but can specify overwriting
     * an existing file.
     * 
     * @param overwrite true if okay to recopy this file, false if 
     *         the copy should be skipped if file already exists.
     */
    public String copyResourceToFile(String fileName, String resourceName,
        boolean overwrite)
    {
    	
    	// The name is passed unchanged to getResourceAsStream, so a leading slash makes it
    	// absolute to the class path root.
  
        FileOutputStream fos;
        
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                    "in copyResourceToFile: " + resourceName);
        
        //handle the case where file already there
        if(overwrite == false)
        {
            File checkFile = new File(fileName);
            if(checkFile.exists())
            {
                return fileName;
            }
        }
        
        InputStream inStream = null;
        try
        {
            /* Attempt to open the stream since we are only going to use
             * it one time, we can safely close the input stream immediately
             * afterward.
             */
            inStream = JarFileUtil.getSingleton().getClass().
                getResourceAsStream(resourceName);
            // A missing resource returns "" rather than throwing; callers must check for the empty
            // string.
            if (inStream == null)
            {
                if(TraceDefaults.checkLevel(Level.CRIT))
                    TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", 
                        resourceName + " open failed");
                return "";
            }
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                    "size of " + resourceName + ":" + inStream.available());
            }
            
            fos  = new FileOutputStream(FileSystem.getActualPath(fileName));
            byte b[] = new byte[COPY_BUFFER_SIZE];
            int numBytes;

            // copy until read() signals end of stream with -1
            while ((numBytes = inStream.read(b)) >= 0)
            {
                fos.write(b, 0, numBytes);
            }

            // close input stream
            inStream.close();

            fos.flush();
            // Forces the data to storage before close, so a flash or disk file is complete after a
            // reboot.
            fos.getFD().sync();
            fos.close();
        }
        catch (IOException e)
        {
            if(TraceDefaults.checkLevel(Level.CRIT))
                TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", 
                    resourceName + " stream open failed");
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.printStackTrace(e);
            // An I/O error returns "" without closing fos, and a partial file may stay on disk.
            return "";
        }

        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
                "Done generating " + FileSystem.getActualPath(fileName));

        /*
         * If we got here nothing has errored and we can return the name of 
         * the file we created.
         */
        return fileName;
    }
    
    /**
     * Removes a file previously generated from a resourcename. Assumes the file
     * was generated in ramfs, so deletes it from there.
     * 
     * @param name the name that was used previously to generate the file
     */
    public void removeGeneratedFileFromResource(String name)
    {
        int length = name.length();
        // Keeps only the text after the last separator, so any directory in name is dropped; with
        // no separator lastIndexOf is -1 and the whole name is kept.
        int slashLoc = name.lastIndexOf(
            FileSystem.getDirectorySeparator().charAt(0));
        String fullname = name.substring(slashLoc + 1, length);
        fullname = FileSystem.RAM_FILESYSTEM + fullname;
        File file = new File(FileSystem.getActualPath(fullname));
        // delete's boolean result is ignored, so a missing file is not reported.
        file.delete();
    }
}
