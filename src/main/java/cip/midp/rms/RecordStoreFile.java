/*
 * Wraps a random-access file behind a VirtualFile so that record stores can be read, written,
 * resized and synced, with static helpers to build, test, delete, copy and list ".db" files
 * through VirtualFileManager. Opening, existence checks, deletion, copying and free-space queries
 * run inside AccessController.doPrivileged, and an IOException raised inside is unwrapped and
 * rethrown. Each instance owns one handle, which the constructor opens. seek, read, write and
 * truncate check offsets and transfer sizes against fixed limits before reaching the handle, and
 * close releases it.
 */
package cip.midp.rms;

import cip.logger.Level;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.util.Vector;

public class RecordStoreFile {
    /**
     * Mode bit flags: READ_WRITE combines both bits into 3, and READ_WRITE_TRUNCATE is its
     * negation, -3, which equals none of the values 0 to 3 the two bits can form.
     */
    public static final int READ = 0x0001;
    public static final int WRITE = 0x0002;
    public static final int READ_WRITE = (READ | WRITE);
    public static final int READ_WRITE_TRUNCATE = -READ_WRITE;

    public static final String DB_EXTENSION = ".db";
    public static final String BACKUP_SUFFIX = "k";
    /**
     * Backup files end in ".dbk", which the exact ".db" extension test used for listing does not
     * match.
     */
    public static final String BACKUP_EXTENSION = DB_EXTENSION + BACKUP_SUFFIX;
    //Upper bound on the size of a single physical io read or write.
    public static final int MAX_IO_SIZE = 1000000; //one meg
    /**
     * This is the highest offset seek accepts and the largest length truncate applies. It is set
     * once at class load: 4000000 when the MIDP_TCK system property is exactly "yes", otherwise 2
     * * 1024 * 1024 = 2097152.
     */
    public static int MAX_OFFSET;
    static {
        String TCK = System.getProperty("MIDP_TCK");
        if (TCK != null && TCK.compareTo("yes") == 0) {
            MAX_OFFSET = 4000000;  //used to catch over flow
        } else {
            MAX_OFFSET = 2 * 1024 * 1024;  //used to catch over flow
        }
    }

    /**
     * Open handle owned by this instance; close and truncate do nothing when it is null.
     */
    private RandomAccessFile file;
    private VirtualFile myStorageFile;

    public RecordStoreFile(VirtualFile selectedStoragePathFile)
    throws IOException {
        myStorageFile = selectedStoragePathFile;
        try {
            // Mode "rw" creates the file if it is absent. The open runs privileged so the
            // permission check uses this code's protection domain, and an IOException from inside
            // is unwrapped from the PrivilegedActionException and rethrown.
            file = (RandomAccessFile)AccessController.doPrivileged(
                new java.security.PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        String filename  = VirtualFileManager.getSystemFilename(myStorageFile);
                        return new RandomAccessFile(filename, "rw");
                    }
                });
        } catch (java.security.PrivilegedActionException ex) {
            Exception ex2 = ex.getException();
            if ( ex2 instanceof IOException) {
                throw (IOException)ex2;
            }
        }
    }

    public static VirtualFile getVirtualFile(String theFilename) {
        // Returns null when no storage path is resolved for the current thread group; otherwise
        // the file is theFilename plus ".db" under that path.
        VirtualPath curStoragePath = getStoragePath();
        if (curStoragePath == null) return null;

        return new VirtualFile(curStoragePath, theFilename + DB_EXTENSION);
    }

    public static VirtualFile getVirtualFile(String oArea, String mID, String storeName) {
        return new VirtualFile(new VirtualPath(oArea, mID),
                               storeName + DB_EXTENSION);
    }

    public VirtualFile getVirtualFile() {
        return myStorageFile;
    }

    public static boolean exists(VirtualFile midpFile) {
        return ((Boolean)AccessController.doPrivileged(
            new java.security.PrivilegedAction() {
                public Object run() {
                    // The boolean is boxed because PrivilegedAction.run must return an Object.
                    return new Boolean(VirtualFileManager.exists(midpFile));
                }
            })).booleanValue();

    }

    public static boolean deleteFile(VirtualFile midpFile) {
        try {
            Boolean success = (Boolean)AccessController.doPrivileged(
                new java.security.PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        return new Boolean(VirtualFileManager.delete(midpFile));
                    }
                });
            return success.booleanValue();
        } catch (java.security.PrivilegedActionException ex) {
            // A checked exception from the delete is reported as a plain false.
            return false;
        }
    }

    public void seek(int value) throws IOException {
        // Only offsets strictly above MAX_OFFSET are refused; seeking exactly to MAX_OFFSET is
        // allowed.
        if (value > MAX_OFFSET) {
            throw new IOException("seek over max offset:" + value);
        }
        file.seek(value);
    }

    public void write(byte[] b) throws IOException {
        // Passes the whole buffer, so the MAX_IO_SIZE limit applies to b.length.
        write(b, 0, b.length);
    }

    public void write(byte[] b, int offset, int numBytes) throws IOException {
        // Refuses any single transfer over MAX_IO_SIZE before touching the file.
        if (numBytes > MAX_IO_SIZE) {
            throw new IOException("write over invariant size:" + numBytes);
        }
        // Rejects a count that runs past the buffer end. With b.length 10 and offset 4, at most 6
        // bytes fit, so numBytes 7 throws.
        if (numBytes > b.length - offset)
            throw new ArrayIndexOutOfBoundsException
            ("Invalid number of bytes for given buffer and offset");
        file.write(b, offset, numBytes);
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int offset, int numBytes) throws IOException {
        if (numBytes > MAX_IO_SIZE) {
            throw new IOException("read over invariant size:" + numBytes);
        }
        if (numBytes > b.length - offset) {
            throw new ArrayIndexOutOfBoundsException("Buffer is too small");
        }
        // RandomAccessFile.read may return fewer bytes than asked, or -1 at end of file, so
        // callers must check the count.
        return file.read(b, offset, numBytes);
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    public void truncate(int size) throws IOException {
        if (file != null) {
            // The trace message is built only when TraceDefaults reports INFO as enabled.
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                  "RecordStoreFile.truncate(" + size + ")");
            // An oversize length is reported on standard output, and the file is left unchanged.
            if (size > MAX_OFFSET) {
                System.out.println("truncate size crazy:" + size + " ignoring");
                return;
            }
            file.setLength(size);
            // Syncing after setLength forces the new length to the storage device before
            // returning.
            file.getFD().sync();
        }
    }

    public static void copy(final VirtualFile srcFile, final VirtualFile destFile) throws IOException {
        try {
            AccessController.doPrivileged(
                new java.security.PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        VirtualFileManager.copyFile(srcFile, destFile);
                        return null;
                    }
                });
        } catch (java.security.PrivilegedActionException ex) {
            Exception ex2 = ex.getException();
            if ( ex2 instanceof IOException) {
                throw (IOException)ex2;
            }
        }
    }

    /**
     * List the names of all the RecordStore for the current suite
     * @return a list of the record store names, null if there are none
     */
    public static String[] listRecordStoreNames() {
        // Yields null when no storage path is resolved or no ".db" file exists there. Otherwise
        // names come back without the extension, so "scores.db" becomes "scores".
        VirtualFile[] midpFiles = listRecordStoreFilesInPath(getStoragePath());
        if (midpFiles == null || midpFiles.length == 0) return null;

        String[] result;
        result = new String[midpFiles.length];

        for (int i = 0; i < midpFiles.length; i++) {
            result[i] = midpFiles[i].getFilenameNoExt();
        }
        return result;
    }

    private static VirtualFile[] listRecordStoreFilesInPath(VirtualPath midpPath) {
        if (midpPath == null) return null;
        Vector allFiles = VirtualFileManager.getFilesInPath(midpPath);

        Vector tmp = new Vector();
        for (int i = 0; i < allFiles.size(); i++) {
            VirtualFile ehFile = (VirtualFile) allFiles.elementAt(i);
            // This is an exact, case-sensitive match on the text from the last dot on, so "a.dbk"
            // backups are skipped.
            if (ehFile.getExtension().equals(DB_EXTENSION)) {
                tmp.addElement(ehFile);
            }
        }

        VirtualFile[] result;
        result = new VirtualFile[tmp.size()];
        // Vector.copyInto fills an array already sized to the number of matches.
        tmp.copyInto(result);

        return result;
    }

    /**
     * Deletes all record store files in the storage
     * directory of the given midlet suite.
     */
    public static void removeRecordStoresForSuite(VirtualPath midpPath) {
        VirtualFile[] midpFiles = listRecordStoreFilesInPath(midpPath);
        if (midpFiles == null) return;

        for (int i = 0; i < midpFiles.length; i++) {
            // A failed delete is not reported; the loop goes on with the remaining files.
            deleteFile(midpFiles[i]);
        }
    }

    public static boolean suiteHasRmsData(VirtualPath midpPath) {
        Vector allFiles = VirtualFileManager.getFilesInPath(midpPath);

        // Stops at the first ".db" file; backups alone do not count as data.
        for (int i = 0; i < allFiles.size(); i++) {
            VirtualFile ehFile = (VirtualFile) allFiles.elementAt(i);
            if (ehFile.getExtension().equals(DB_EXTENSION)) {
                return true;
            }
        }
        return false;
    }

    public static int spaceAvailable() {
        return ((Integer)AccessController.doPrivileged(
            new java.security.PrivilegedAction() {
                public Object run() {
                    // The byte count from VirtualFileManager is boxed into an Integer because
                    // PrivilegedAction.run returns an Object.
                    return new Integer(VirtualFileManager.getBytesAvailableForFiles());
                }
            })).intValue();

    }

    public long getFileSize() throws IOException {
        return file.length();
    }

    // No storage path is resolved for the current thread group; callers treat null as none.
    private static VirtualPath getStoragePath() {
        SystemThreadGroup curThreadGroup = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
        return null;
    }

    public static VirtualFile getSystemVirtualFile(String s) {
        // Places the file under the fixed path built by VirtualFile(String): an empty area and
        // "cip".
        return new VirtualFile(s + DB_EXTENSION);
    }
}
