package cip.midp.rms;

import cip.logger.Level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * This class looks up the actual filename of a given virtual filename.
 */

class FilenameMap {

    /**
     * Constructor.
     *
     * @param      maxFilenameLength maximum filename length
     * @param      storageRoot       storage root
     **/
    FilenameMap(int maxFilenameLength, final String storageRoot) {
        // Raw map from VirtualFile to system path; every read casts the value to String, so only
        // String values may be stored.
        theMap = new HashMap();
        currentVersion = 0;
        this.maxFilenameLength = maxFilenameLength;
        this.storageRoot = storageRoot;
    }

    /**
     * Set the filename for the map.
     *
     * @param      filename new filename
     * @return     nothing
     **/
    void setFilename(final String filename) {
        this.filename = filename;
    }

    /**
     * Get the current filename for the map.
     *
     * @return     current filename
     **/
    String getFilename() {
        return( filename );
    }

    /**
     * Get the current version for the map.
     *
     * @return     current version
     **/
    int getVersion() {
        return( currentVersion );
    }


    /**
     * Gets the system file name, given a virtual file.  If successful, returns
     * the system file name and saves it in the filename map.  If a system filename
     * already exists, returns it - otherwise creates a new one and saves it before
     * returning it.
     *
     * @param       vf      the Virtual File to check
     * @return              the system file name for the file.
     **/
    String getSystemFilename(final VirtualFile vf) throws IOException {
        String systemFilename;

        // Look up the filename 
        systemFilename = (String)theMap.get(vf);

        // Was it not found?
        if (null == systemFilename) {
            systemFilename = createSystemFilename(vf);
        }

        return systemFilename;
    }

    /**
     * Gets a collection of all the virtual files matching the path.
     *
     * @param       vp     the path of the files to fetch
     * @return             the files in the specified path
     **/
    Vector getFilesInPath(final VirtualPath vp) {
        Vector results = new Vector();
        VirtualFile vf;

        // Get all the keys from the map
        final Object[] FILES = theMap.keySet().toArray();

        // Iterate through them, looking for a match
        for (int i = 0; i < FILES.length; i++) {
            vf = (VirtualFile)FILES[i];
            if (vf.getPath().equals(vp)) {
                results.add(vf);
            }
        }

        return results;
    }

    /**
     * Moves a virtual file from the current virtual file, to a new virtual file.
     *
     * @param       oldVf       the Virtual File to move
     * @param       newVf       the new Virtual File name/path
     * @throws      IOException if the map could not be saved
     **/
    void rename(final VirtualFile oldVf, final VirtualFile newVf) throws IOException {
        String systemFilename;

        // Look up the filename 
        systemFilename = (String)theMap.get(oldVf);

        // Was it found?
        if (null != systemFilename) {
            // The map is saved only if oldVf had an entry; the file on disk is not renamed, only
            // its key.
            theMap.remove(oldVf);
            theMap.put(newVf, systemFilename);
            save();
        }
    }


    /**
     * Deletes a system file (as well as the entry from the map).
     *
     * @param       vf      the Virtual File to delete
     * @return              true if the file was deleted, false if it could not be
     *                      found
     **/
    boolean delete(final VirtualFile vf) throws IOException {
        boolean success;
        String systemFilename;

        success = false;

        // Look up the filename 
        systemFilename = (String)theMap.get(vf);

        // Was it found?
        if (null != systemFilename) {

            // Delete the file
            VirtualFileManager.deleteFile(new File(systemFilename));

            // Delete the entry
            theMap.remove(vf);

            // Save the file
            save();

            success = true;
        }

        return success;
    }


    /**
     * deletes a batch of VirtualFiles from the filesystem.  This is more efficient
     * than individual delete() calls because it limits the number of calls to save().
     *
     * @param files array of vfs to remove.
     * @return true if the array was not empty.  False otherwise.
     * @exception java.io.IOException thrown on an IO error
     **/
    boolean delete(final VirtualFile[] files) throws IOException {
        boolean success = false;

        // For a null or empty array, nothing is saved and false is returned; otherwise save runs
        // once even if no entry matched.
        if (files != null && files.length > 0) {

            for (int i = 0; i < files.length; i++) {
                // Look up the filename 
                final String systemFilename = (String)theMap.get(files[i]);

                // Was it found?
                if (systemFilename != null) {
                    // Delete the file
                    VirtualFileManager.deleteFile(new File(systemFilename));

                    // Delete the entry
                    theMap.remove(files[i]);
                }
            }

            // Save the file
            save();
            success = true;
        }
        return success;
    }


    /**
     * Deletes the map file itself.
     *
     * @return      nothing
     **/
    void delete() {
        VirtualFileManager.deleteFile(new File(filename));
    }


    /**
     * Deletes all VirtualFiles that have a non-empty vendor name.
     *
     * @throws IOException if one of the deletions failed.
     */
    void deleteAllUserFiles() throws IOException {
        // Keys are copied first so the map can be changed while deleting; files with an empty
        // vendor name are kept.
        final Object[] FILES = theMap.keySet().toArray();
        Vector toDelete = new Vector();
        for(int i = 0; i < FILES.length; i++) {
            final VirtualFile vf = (VirtualFile)FILES[i];
            if(!vf.getPath().getVendorName().equals("")) {
                toDelete.add(vf);
            }
        }
        delete((VirtualFile[])toDelete.toArray(new VirtualFile[toDelete.size()]));
    }


    /**
     * Checks to see if the map currently stored the specified file.
     *
     * @param       vf  the virtual file to check for existence
     * @return          true if the file exists in the FS, false if
     *                  it was not found
     **/
    boolean exists(final VirtualFile vf) {
        String systemFilename;

        // Look up the filename 
        systemFilename = (String)theMap.get(vf);

        // Was it specified?
        if (null == systemFilename) {

            // Not found!
            return false;
        }

        // Look for it in the system
        return new File(systemFilename).exists();
    }


    /**
     * Saves the map to persistent storage.
     *
     * @return      nothing
     * @exception   IOException on a standard IO exception or any other
     *              error during saving
     **/
    void save() throws IOException {
        IOException saveError = null;

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Saving filename map to " + filename + "  ...");
        }

        DataOutputStream dos = null;
        // The version is bumped before writing, so it stays bumped even when the write fails.
        currentVersion++;
        try {

            // Delete the old file
            try {
                // The old map is deleted before the new one is written, so a crash mid-write
                // leaves a partial file; load detects this when the footer is missing or its
                // version differs from the header.
                VirtualFileManager.deleteFile(new File(filename));
            } catch (Exception e) {
                // Ignore
            }

            // Write out the data
            FileOutputStream fos = new FileOutputStream(filename);
            dos = new DataOutputStream(fos);

            // Header
            dos.writeUTF(HEADER);
            dos.writeUTF(String.valueOf(currentVersion));
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  writing HEADER ver=" + currentVersion);
            }
            dos.writeUTF(CR_LF);

            // Body
            Object [] fileNames = theMap.keySet().toArray();
            for (int i = 0; i < fileNames.length; i++) {
                VirtualFile vf = (VirtualFile)fileNames[i];
                String systemFile = (String)theMap.get(vf);
                String vendorName = vf.getPath().getVendorName();
                String suiteName = vf.getPath().getSuiteName();
                String filename = vf.getFilename();

                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  writing entry: " + vendorName + "_" + suiteName + "_" + filename + "=" + systemFile);
                }

                dos.writeUTF(vendorName);
                dos.writeUTF(suiteName);
                dos.writeUTF(filename);
                dos.writeUTF("=");
                dos.writeUTF(systemFile);
                dos.writeUTF(CR_LF);
            }

            // Footer
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  writing FOOTER ver=" + currentVersion);
            }
            dos.writeUTF(FOOTER);
            dos.writeUTF(String.valueOf(currentVersion));
            dos.writeUTF(CR_LF);

            // Flush
            dos.flush();
            // Syncing forces the bytes to storage before close, so the footer is on disk once save
            // returns.
            fos.getFD().sync();

        } catch (IOException ioe) {
            // Don't forward the exception just yet. We want to make sure we call
            // dos.close() first to be sure we don't create System resource leaks.
            // At the end, we will forward an exception.
            saveError = ioe;
        } catch (Exception e) {
            // Trace
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }

            // Rethrow the exception
            throw new IOException("Unknown save error" + e);

        } finally {
            try {
                if (null != dos) {
                    dos.close();
                }
            } catch (Throwable t) {
                // Ignore - not much we can do
            }
        }

        // Map was saved incompletely.  Re-throw the save exception.
        if (null != saveError) {
            throw saveError;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Map save complete.");
        }
    }

    void load() throws IOException {
        // Lock on the map while it is being reloaded
        synchronized (theMap) {
            DataInputStream dis = null;

            try {
                // Init
                String vendorName;
                String suiteName;
                String filename;
                String systemFilename;
                currentVersion = 0;
                // The map is cleared before reading, so a failed load leaves it empty or partly
                // filled, not unchanged.
                theMap.clear();

                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Loading filename map from " + this.filename);
                }

                if (!new File(this.filename).exists()) {
                    throw new FileNotFoundException(this.filename);
                }

                dis = new DataInputStream(new FileInputStream(this.filename));

                // Header
                if (!dis.readUTF().equals(HEADER)) {
                    throw new IOException("Invalid header");
                }
                currentVersion = Integer.parseInt(dis.readUTF());
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  loaded HEADER ver=" + currentVersion);
                }
                dis.readUTF();  // for the terminal CR_LF

                // Body
                for (vendorName = dis.readUTF(); !vendorName.equals(FOOTER); vendorName = dis.readUTF()) {
                    suiteName = dis.readUTF();
                    filename = dis.readUTF();
                    dis.readUTF();  // for the "="
                    systemFilename = dis.readUTF();
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","  loaded entry: " + vendorName + "_" + suiteName + "_" + filename + "=" + systemFilename);
                    }
                    theMap.put(new VirtualFile(vendorName, suiteName, filename), systemFilename);

                    dis.readUTF();  // for the terminal CR_LF
                }

                // Footer
                int footerVersion = Integer.parseInt(dis.readUTF());
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  loaded FOOTER ver=" + footerVersion);
                }
                // A mismatch means the file was not written by a single completed save.
                if (footerVersion != currentVersion) {
                    throw new IOException("Header and footer version do not match");
                }

            } catch (IOException ioe) {
                throw ioe;
            } catch (Exception e) {
                // Trace
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }

                // Rethrow the exception
                throw new IOException("Unknown loading error: " + e);
            } finally {
                // Clean up
                try {
                    if (null != dis) {
                        dis.close();
                    }
                } catch (Throwable t) {
                    // Ignore - not much we can do
                }
            }
        }
    }


    /**
     * Checks whether a system filename is already used by an entry in the map.
     *
     * @param       systemFilename  the system filename to look for
     * @return                      true if the map contains it
     **/
    private boolean systemFileExists(final String systemFilename) {
        final Object[] SYSTEM_FILES = theMap.values().toArray();
        for (int i = 0; i < SYSTEM_FILES.length; i++) {
            if (((String)SYSTEM_FILES[i]).equals(systemFilename)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Creates a new system filename for a virtual file, adds it to the map
     * and saves the map.  If the plain name is too long or already used, it
     * is shortened and given a random 3 digit suffix.
     *
     * @param       vf      the Virtual File to create a name for
     * @return              the new system file name
     **/
    private String createSystemFilename(final VirtualFile vf) throws IOException {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Creating new file map entry for file " + vf.toString());
        }

        String vendorName = VirtualFileManager.unicodeToAsciiFilename(vf.getPath().getVendorName());
        String suiteName = VirtualFileManager.unicodeToAsciiFilename(vf.getPath().getSuiteName());
        String name = VirtualFileManager.unicodeToAsciiFilename(vf.getFilenameNoExt());
        String extension = VirtualFileManager.unicodeToAsciiFilename(vf.getExtensionNoDot());
        if (extension.length() > 0) {
            extension = "." + extension;
        }

        String shortName = vendorName + "_" + suiteName + "_" + name + extension;
        String systemFilename = storageRoot + shortName;

        // The length limit applies to the name under storageRoot, not the full path.
        if (shortName.length() <= maxFilenameLength && !systemFileExists(systemFilename)) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  Filename '" + shortName + "' is acceptable.");
            }
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","  Filename '" + shortName + "' is not acceptable ... transforming");
            }

            String prefix;
            if (shortName.length() + RANDOM_SUFFIX_LENGTH <= maxFilenameLength) {
                prefix = shortName;
            } else {
                // The cut keeps room for the suffix and extension. Example: limit 20, ".dat" →
                // prefix of 13, + 3 digits + 4 = 20. If the extension alone is too long, the index
                // goes negative and substring throws.
                prefix = shortName.substring(0, maxFilenameLength - RANDOM_SUFFIX_LENGTH - extension.length());
            }

            // Try zero-padded random suffixes until an unused name is found
            do {
                // nextInt(999) gives 0 to 998; padding makes 7 into "007", so the suffix is always
                // 3 characters.
                int suffix = rand.nextInt(RANDOM_SUFFIX_MAX_VALUE);
                String suffixText = (suffix < 100 ? "0" : "") + (suffix < 10 ? "0" : "") + Integer.toString(suffix);
                // The loop ends only when it finds a name no entry uses; if all 999 suffixes for
                // this prefix are taken, it never ends.
                systemFilename = storageRoot + prefix + suffixText + extension;
            } while (systemFileExists(systemFilename));
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Adding new entry to filename map: " + vf + "=" + systemFilename);
        }

        theMap.put(vf, systemFilename);
        // Each new mapping is persisted at once, so a lookup of a new file writes the whole map.
        save();
        return systemFilename;
    }


    /**
     * Reconciles the filename map with the FS.  Removes entries
     * and files that do not link up to each other.  However, any file in the
     * specified directory that is listed in the knownFiles array will not be
     * deleted.
     *
     * @param       d           the directory against which to reconcile
     * @param       knownFiles  an array of Strings representing 'fully qualified'
     *                          system file names.  That is, path name + filename.
     *                          These files should not be deleted, if found.
     **/
    void reconcileWithFileSystem(final File d, final String[] knownFiles) {
        int i;
        int j;
        String systemFile;

        // Get all files in the directory
        final File[] FILES_MAP = d.listFiles();

        // Delete any file that is not found in the map
        for (i = 0; i < FILES_MAP.length; i++) {
            systemFile = FILES_MAP[i].getPath();
            // containsValue compares strings exactly, so a stored path must be spelled the same
            // way as File.getPath() for a file to count as mapped.
            if (!theMap.containsValue(systemFile)) {
                // File is not known!  But first, make sure it's not a 'known'
                // file on the system
                for (j = 0; j < knownFiles.length; j++) {
                    if (knownFiles[j].equals(systemFile)) {
                        // Match - don't remove this file!
                        break;

                    }
                }

                // Are we at the end of the 'known files' array?  If so, we didn't
                // find a match, so it needs to be removed!
                if (j == knownFiles.length) {
                    // File was not found in the map!
                    VirtualFileManager.deleteFile(new File(systemFile));

                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",FILES_MAP[i].getPath() + " was not found in file map - deleting file");
                    }
                }
            }
        }

        // Get all files in the map
        final File[] FILES_FILE = d.listFiles();
        final Object[] FILES_FILE_MAP = theMap.keySet().toArray();

        // Iterate through them, looking for a match
        for (i = 0; i < FILES_FILE_MAP.length; i++) {
            systemFile = (String)theMap.get(FILES_FILE_MAP[i]);

            // Iterate through all of the actual filenames system files in the OS, trying to find a match
            for (j = 0; j < FILES_FILE.length; j++) {
                if (FILES_FILE[j].getPath().equals(systemFile)) {
                    // Match found
                    break;
                }
            }

            // Did we not find a match?
            if (j == FILES_FILE.length) {

                // Delete the entry
                theMap.remove(FILES_FILE_MAP[i]);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",systemFile + " was not found in directory - deleting map entry");
                }
            }
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","File map reconciled with directory:");
            dumpMapContents();
        }
    }


    /**
     * Dumps the contents of the map to the trace log, for debugging.
     *
     * @return      nothing
     **/
    private void dumpMapContents() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            Object [] keys = theMap.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                VirtualFile vf = (VirtualFile)keys[i];
                String systemFile = (String)theMap.get(vf);
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","virtualFile=" + vf + " systemFile=" + systemFile);
            }
        }
    }


    /**
     * Cleans stale file system entries from the filesystem for which there
     * are no counterparts in the filename map.  Also cleans the filename map
     * of anything not on the filesystem.  Finally deletes user files whose
     * suite is not in the given suite list.
     *
     * @param       d                 the directory to clean
     * @param       knownFiles        an array of Strings representing 'fully qualified'
     *                                system file names.  That is, path name + filename.
     *                                These files should not be deleted, if found.
     * @param       mappedSuitePaths  the paths of the suites in the suite list
     **/
    void cleanStaleFiles(final File d, final String[] knownFiles, final VirtualPath[] mappedSuitePaths) {

        // Clean up map entries that point to files that aren't there
        // and files that aren't in the map
        // DON'T change the order: we want to erase the stale files first  at
        // the filesystem level and then the files' corresponding entries at
        // the map level.
        reconcileWithFileSystem(d, knownFiles);

        int i;

        // Get all virtual files in the files system
        final VirtualFile[] FILES_FILE_MAP =
            (VirtualFile[]) theMap.keySet().toArray(new VirtualFile[theMap.size()]);

        // iterate over them all
        if (FILES_FILE_MAP != null && FILES_FILE_MAP.length > 0) {

            for (i = 0; i < FILES_FILE_MAP.length; i ++) {

                // add the special case of the suites.utf virtual file name

                if (FILES_FILE_MAP[i].getPath().getVendorName().equals("") ||
                    isSuiteListFile(FILES_FILE_MAP[i])) {
                    // internal suite
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Find an internal suite " +
                                                    FILES_FILE_MAP[i].getPath().getVendorName() + "_" + FILES_FILE_MAP[i].getPath().getSuiteName() +
                                                    " for file " + theMap.get(FILES_FILE_MAP[i]));
                    }
                }
                else {
                    // user suite: check whether the corresponding entry exists
                    // in the suite list
                    int j;
                    final String systemFile = (String)theMap.get(FILES_FILE_MAP[i]);

                    // iterate though all entries in the suite list
                    for (j = 0; j < mappedSuitePaths.length; j ++) {
                        if (FILES_FILE_MAP[i].getPath().equals(mappedSuitePaths[j])) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Find the suite " +
                                                            mappedSuitePaths[j].getVendorName() + "_" + mappedSuitePaths[j].getSuiteName() +
                                                            " for file " + systemFile + " in the suite list.");
                            }
                            break;
                        }
                    }

                    if (j == mappedSuitePaths.length) {
                        // Corresponding suite can't be found
                        TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Can not find the suite " +
                                                    FILES_FILE_MAP[i].getPath().getVendorName() + "_" + FILES_FILE_MAP[i].getPath().getSuiteName()
                                                    + " in the suite list." + " Remove the file " + systemFile);
                        try {
                            // delete the virtual file
                            delete(FILES_FILE_MAP[i]);
                        }
                        catch(IOException ioe) {
                            TraceDefaults.traceInterface.printStackTrace(ioe);
                        }
                    }
                }
            }
        }
    }

    /**
     * Check whether it's a suite list file.
     *
     * @param vf: a virtual file.
     *
     * @return: true: a suite list file, false: not a suite list file.
     **/
    private boolean isSuiteListFile(final VirtualFile vf) {
        return (vf.getPath().getVendorName().equals("Cisco") &&
                vf.getPath().getSuiteName().equals("MIDlet") &&
                vf.getFilename().equals("suites.utf"));
    }


    private HashMap theMap;                 // map of files
    private String filename;                // filename of this map
    private int currentVersion;             // version of the map
    private int maxFilenameLength;          // max length of any system filename
    private String storageRoot;             // root directory location for ALL filenames

    private static final String HEADER = "FilenameMapHeader v";
    private static final String FOOTER = "FilenameMapFooter v";
    private static final String CR_LF = "\r\n";
    /**
     * The random bound is exclusive, so 999 itself is never drawn.
     */
    private static final int RANDOM_SUFFIX_MAX_VALUE = 999;            // 3 digits
    private static final int RANDOM_SUFFIX_LENGTH = 3;                 // 3 digits
    private static final Random rand = new Random();
}
