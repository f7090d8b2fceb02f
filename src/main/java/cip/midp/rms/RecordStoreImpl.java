package cip.midp.rms;

import cip.logger.Level;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A system record store kept in a RecordStoreFile.
 * <p>
 * The records are held in memory; <code>flush</code> (and the last close) writes them to the
 * store file "name.db" and then copies that file to the backup "name.dbk". Opening reads the
 * store file, or, when it is missing or cannot be read, restores it from the backup.
 * <p>
 * File layout: next record id, number of records, then per record its id, length and bytes.
 * Record ids start at 1.
 */
public class RecordStoreImpl {

    private static final String CLASS_NAME = "RecordStoreImpl";

    /** The open record stores by name, so that every open of a name shares one instance. */
    private static final Hashtable openStores = new Hashtable();

    private final String name;
    private final VirtualFile storeFile;
    private final VirtualFile backupFile;

    /** Record id (Integer) to record data (byte[]). */
    private final TreeMap records = new TreeMap();
    private int nextRecordId = 1;
    private int openCount = 0;
    /** Set when the records differ from the store file. */
    private boolean dirty = false;

    private RecordStoreImpl(String name) {
        this.name = name;
        storeFile = RecordStoreFile.getSystemVirtualFile(name);
        backupFile = new VirtualFile(name + RecordStoreFile.BACKUP_EXTENSION);
    }

    /**
     * Opens the system record store of the given name, creating it if it does not exist.
     * Each open must be matched by a close.
     */
    public static RecordStoreImpl openSystemRecordStore(String name) throws RecordStoreException {
        // The lock on openStores makes lookup, load and registration one step, so two opens of one
        // name never load two instances.
        synchronized (openStores) {
            RecordStoreImpl rs = (RecordStoreImpl) openStores.get(name);
            if (rs == null) {
                rs = new RecordStoreImpl(name);
                rs.load();
                openStores.put(name, rs);
            }
            // Every open adds one; closeRecordStore takes one off, and only the last close writes
            // and releases the store.
            rs.openCount++;
            return rs;
        }
    }

    /**
     * Reads the store file, else restores it from the backup; with neither the store is empty.
     */
    private void load() {
        // When the store file is missing or unreadable, the store falls back to the backup.
        // Because of this, a store deleted without its backup comes back on the next open.
        if (RecordStoreFile.exists(storeFile)) {
            try {
                read(storeFile);
                return;
            } catch (IOException e) {
                error("Cannot read " + storeFile + ": " + e);
            }
        }
        if (RecordStoreFile.exists(backupFile)) {
            try {
                read(backupFile);
                try {
                    // The store file is rebuilt from the backup. If the copy fails, the records
                    // read from the backup stay loaded and the store file stays as it was until
                    // the next write.
                    RecordStoreFile.copy(backupFile, storeFile);
                } catch (IOException e) {
                    error("Cannot copy " + backupFile + " to " + storeFile + ": " + e);
                    return;
                }
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(CLASS_NAME, "load", "Restored " + storeFile + " from " + backupFile);
                }
                return;
            } catch (IOException e) {
                error("Cannot restore " + backupFile + ": " + e);
            }
        }
        // With neither file readable the store starts empty, with ids from 1. A failed read may
        // have left part of a file in records.
        records.clear();
        nextRecordId = 1;
    }

    private void read(VirtualFile vf) throws IOException {
        records.clear();
        RecordStoreFile file = new RecordStoreFile(vf);
        try {
            // The whole file is read into memory in chunks of at most MAX_IO_SIZE bytes. A
            // negative count before the end means the file is shorter than its size.
            byte[] data = new byte[(int) file.getFileSize()];
            int done = 0;
            while (done < data.length) {
                int n = file.read(data, done, Math.min(data.length - done, RecordStoreFile.MAX_IO_SIZE));
                if (n < 0) {
                    throw new IOException("unexpected end of " + vf);
                }
                done += n;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // A truncated image throws EOFException, an IOException, so load goes on to the
            // backup.
            nextRecordId = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.put(new Integer(id), record);
            }
        } finally {
            file.close();
        }
    }

    /**
     * Writes the records to the store file, then copies it to the backup.
     */
    private void write() throws RecordStoreException {
        try {
            // The whole image is built in memory first, so nothing touches the file until the data
            // is complete.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(nextRecordId);
            out.writeInt(records.size());
            for (Iterator i = records.keySet().iterator(); i.hasNext();) {
                Integer id = (Integer) i.next();
                byte[] record = (byte[]) records.get(id);
                out.writeInt(id.intValue());
                out.writeInt(record.length);
                out.write(record);
            }
            byte[] data = bytes.toByteArray();

            RecordStoreFile file = new RecordStoreFile(storeFile);
            try {
                // The new image overwrites from offset 0, and truncate cuts off the old tail.
                // Example: an old 100-byte file and a new 60-byte image leave 60 bytes.
                file.seek(0);
                for (int done = 0; done < data.length; done += RecordStoreFile.MAX_IO_SIZE) {
                    file.write(data, done, Math.min(data.length - done, RecordStoreFile.MAX_IO_SIZE));
                }
                // sets the length and syncs the file to the device
                file.truncate(data.length);
            } finally {
                file.close();
            }
            // The backup is copied only from a completely written store file. dirty is cleared
            // only once both writes succeed, so a failure leaves the changes pending for the next
            // flush.
            RecordStoreFile.copy(storeFile, backupFile);
            dirty = false;
        } catch (IOException e) {
            throw new RecordStoreException("Cannot write " + storeFile + ": " + e);
        }
    }

    private void checkOpen() throws RecordStoreNotOpenException {
        // Zero opens means closed; every record operation and enumeration refuses to run.
        if (openCount == 0) {
            throw new RecordStoreNotOpenException(name);
        }
    }

    private byte[] findRecord(int recordId) throws InvalidRecordIDException {
        byte[] record = (byte[]) records.get(new Integer(recordId));
        if (record == null) {
            throw new InvalidRecordIDException("record " + recordId + " in " + name);
        }
        return record;
    }

    private static byte[] copyOf(byte[] data, int offset, int numBytes) {
        byte[] record = new byte[numBytes];
        // For zero bytes the arraycopy is skipped, so data may be null for an empty record. A
        // negative numBytes throws from the array allocation.
        if (numBytes > 0) {
            System.arraycopy(data, offset, record, 0, numBytes);
        }
        return record;
    }

    /**
     * @return the id of the new record
     */
    public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        checkOpen();
        // nextRecordId only grows and is saved in the file, so a deleted id is not handed out
        // again, not even after a reload.
        int id = nextRecordId++;
        // The bytes are copied, so later changes to the caller's array do not alter the stored
        // record.
        records.put(new Integer(id), copyOf(data, offset, numBytes));
        dirty = true;
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] data, int offset, int numBytes)
            throws RecordStoreException {
        checkOpen();
        // Only an existing id can be replaced; any other id throws InvalidRecordIDException.
        findRecord(recordId);
        records.put(new Integer(recordId), copyOf(data, offset, numBytes));
        dirty = true;
    }

    /**
     * @return a copy of the record's data
     */
    public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
        checkOpen();
        byte[] record = findRecord(recordId);
        // A copy is returned, so the caller cannot change the stored record.
        return copyOf(record, 0, record.length);
    }

    public synchronized void deleteRecord(int recordId) throws RecordStoreException {
        checkOpen();
        findRecord(recordId);
        records.remove(new Integer(recordId));
        dirty = true;
    }

    /**
     * @param filter selects the records, null for all
     * @param comparator orders the records, null for the order of their ids
     * @param keepUpdated true to follow the later changes of the store
     */
    public synchronized RecordEnumeration enumerateRecords(RecordFilter filter,
            RecordComparator comparator, boolean keepUpdated) throws RecordStoreNotOpenException {
        checkOpen();
        return new RecordEnumerationImpl(filter, comparator, keepUpdated);
    }

    /**
     * Writes the changes made since the last flush to the store file and its backup.
     */
    public synchronized void flush() throws RecordStoreException {
        checkOpen();
        if (dirty) {
            write();
        }
    }

    /**
     * Closes one open of this store; the last close writes the pending changes.
     */
    public void closeRecordStore() throws RecordStoreException {
        closeRecordStore(false);
    }

    /**
     * @param force true to close the store whatever the number of opens
     */
    public void closeRecordStore(boolean force) throws RecordStoreException {
        // The lock order is openStores, then this store. Code holding the store's lock must never
        // take openStores.
        synchronized (openStores) {
            synchronized (this) {
                checkOpen();
                // force drops every open at once. Because the instance is shared, its other
                // holders then get RecordStoreNotOpenException.
                openCount = force ? 0 : openCount - 1;
                if (openCount == 0) {
                    // The store is removed before the write, so the next open creates a new
                    // instance and loads it from the file.
                    openStores.remove(name);
                    if (dirty) {
                        write();
                    }
                }
            }
        }
    }

    /**
     * Deletes the closed store's file.
     *
     * @param force true to delete the backup too
     */
    public void deleteRecordStore(boolean force) throws RecordStoreException {
        synchronized (openStores) {
            // Only a store with no opens can be deleted. Without force the backup stays, and
            // opening the name restores the records from it.
            if (openStores.get(name) != null) {
                throw new RecordStoreException(name + " is still open");
            }
            RecordStoreFile.deleteFile(storeFile);
            if (force) {
                RecordStoreFile.deleteFile(backupFile);
            }
        }
    }

    private static void error(String text) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            // Every caller of this method is in load, so "load" is the method given in the trace.
            TraceDefaults.traceInterface.error(CLASS_NAME, "load", text);
        }
    }

    /**
     * The ids of the selected records, in order, with a cursor between them.
     */
    private final class RecordEnumerationImpl implements RecordEnumeration {
        private final RecordFilter filter;
        private final RecordComparator comparator;
        /**
         * Not final because keepUpdated(boolean) changes it.
         */
        private boolean keepUpdated;
        private int[] ids;
        /** Index of the record last returned; -1 before the first one. */
        private int index = -1;

        RecordEnumerationImpl(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
            this.filter = filter;
            this.comparator = comparator;
            this.keepUpdated = keepUpdated;
            rebuild();
        }

        public void rebuild() {
            // The snapshot is taken under the store's lock, so it never sees a record being added
            // or removed halfway.
            synchronized (RecordStoreImpl.this) {
                int count = 0;
                // The array is sized for every record, and only the first count entries are used.
                Integer[] selected = new Integer[records.size()];
                for (Iterator i = records.keySet().iterator(); i.hasNext();) {
                    Integer id = (Integer) i.next();
                    if (filter == null || filter.matches((byte[]) records.get(id))) {
                        selected[count++] = id;
                    }
                }
                if (comparator != null) {
                    // Only the selected range is sorted, and the comparator compares the records'
                    // data rather than their ids.
                    Arrays.sort(selected, 0, count, new Comparator() {
                        public int compare(Object a, Object b) {
                            return comparator.compare((byte[]) records.get(a), (byte[]) records.get(b));
                        }
                    });
                }
                ids = new int[count];
                for (int i = 0; i < count; i++) {
                    ids[i] = selected[i].intValue();
                }
                // After records disappear the cursor is moved onto the last one left. Example:
                // with index 4 and 3 records left, index becomes 2 and hasNextElement is false.
                if (index >= count) {
                    index = count - 1;
                }
            }
        }

        private void update() {
            if (keepUpdated) {
                rebuild();
            }
        }

        public int numRecords() {
            update();
            return ids.length;
        }

        public boolean hasNextElement() {
            update();
            return index < ids.length - 1;
        }

        public boolean hasPreviousElement() {
            update();
            // Before the first step (-1), previous starts from the last record, as
            // previousRecordId does.
            return index == -1 ? ids.length > 0 : index > 0;
        }

        public int nextRecordId() throws InvalidRecordIDException {
            if (!hasNextElement()) {
                throw new InvalidRecordIDException("no next record");
            }
            return ids[++index];
        }

        public int previousRecordId() throws InvalidRecordIDException {
            if (!hasPreviousElement()) {
                throw new InvalidRecordIDException("no previous record");
            }
            index = (index == -1) ? ids.length - 1 : index - 1;
            return ids[index];
        }

        public byte[] nextRecord() throws RecordStoreException {
            // getRecord checks again that the store is open and throws if the record was deleted
            // after the snapshot.
            return getRecord(nextRecordId());
        }

        public byte[] previousRecord() throws RecordStoreException {
            return getRecord(previousRecordId());
        }

        public void reset() {
            index = -1;
        }

        public void keepUpdated(boolean keepUpdated) {
            this.keepUpdated = keepUpdated;
            update();
        }

        public boolean isKeptUpdated() {
            return keepUpdated;
        }

        public void destroy() {
            // With keepUpdated set, the next call rebuilds the ids, so the enumeration is empty
            // only until then.
            ids = new int[0];
            index = -1;
        }
    }
}
