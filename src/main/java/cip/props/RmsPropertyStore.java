/*
 * Persists properties as records in one system record store named "properties", each record
 * holding the property's class data followed by its serialized attributes. The outer class's
 * synchronized methods set isDirty on every write and delegate to the static nested rmsStore,
 * which holds the single RecordStoreImpl handle that every instance shares. Callers get record ids
 * as Integer handles: addProperty returns one, the enumeration yields them, and the delete and
 * update methods cast them back to int. openPropertyStore must run before the other store calls
 * because the handle starts null; only the enumeration opens it on its own. Failures are logged
 * through TraceDefaults instead of thrown, except in flushStore, which passes RecordStoreException
 * to its caller.
 */
package cip.props;

import cip.logger.Level;
import cip.midp.rms.RecordStoreImpl;
import cip.util.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RMS Property Store.
 * <p>
 * A Record Management System (RMS) Implementation of PropertyStore. It
 * utilizes persistent storage to manage properties.
 * </p>
 */
final class RmsPropertyStore extends PropertyStore {

    /**
     * The Constant CLASS_NAME.
     */
    private static final String CLASS_NAME = "RmsPropertyStore";

    /**
     * Trace Exception.
     *
     * @param ex
     *            ex
     */
    protected static void traceException(Exception ex) {

        // Both the short message and the stack trace are emitted only when ERROR tracing is
        // enabled.
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(CLASS_NAME, "?", ex.toString());
            TraceDefaults.traceInterface.printStackTrace(ex);
        }

    }

    /**
     * Creates an RMS property store.
     */
    protected RmsPropertyStore() {
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#flushStore()
     */
    protected void flushStore() throws RecordStoreException {
        synchronized (this) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(CLASS_NAME, "?",
                    "Flushed: " + rmsStore.theRecordStore);
            }

            // If flush throws, the exception leaves before the next line runs, so isDirty stays
            // true and a later flush is still needed.
            rmsStore.flushPropertyStore();
            isDirty = false;
        }
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#deletePropertyStore(boolean)
     */
    protected void deletePropertyStore(boolean wasDone) {

        // Unlike the other operations this one is not synchronized and leaves isDirty alone; the
        // nested call closes the record store before deleting it.
        rmsStore.deletePropertyStore(wasDone);

    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#deleteProperty(java.lang.Object)
     */
    protected synchronized void deleteProperty(Object IDIF) {

        // The store is marked dirty before the delete is tried, and stays dirty even if
        // deleteRecord fails, because that failure is only logged.
        isDirty = true;
        // The handle must be an Integer record id, as handed out by addProperty or the
        // enumeration; any other type throws ClassCastException here.
        rmsStore.deleteProperty(((Integer) IDIF).intValue());

    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#addProperty(cip.props.Property)
     */
    protected synchronized Object addProperty(Property Prop) {

        isDirty = true;
        // The handle is the new record id, or an Integer of -1 when addRecord failed.
        return rmsStore.addProperty(Prop);
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#updatePropertyStorage(java.lang.Object,
     * cip.props.Property)
     */
    protected synchronized boolean updatePropertyStorage(Object IDIF,
        Property prop) {

        isDirty = true;
        rmsStore.updateProperty(((Integer) IDIF).intValue(), prop);
        // True comes back whether or not setRecord succeeded, since rmsStore.updateProperty only
        // logs its failures.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#updatePropertyObject(java.lang.Object,
     * cip.props.Property)
     */
    protected synchronized Property updatePropertyObject(Object IDIF, Property p) {

        // With a non-null p the stored data is read into that object; with null a new instance is
        // built from the stored class name.
        Property prop = p;

        // Null here means getRecord failed for this id, so there is nothing to read.
        DataInput input = rmsStore.getProperty(((Integer) IDIF).intValue());
        if (input == null) {
            return null;
        }
        try {
            // The class name is always read first, even when the caller supplied the object, so
            // the stream is positioned at the attribute data.
            String className = input.readUTF();

            if (prop == null) {
                // If the factory gives back null, no data is read and null is returned at the end.
                prop = (Property) ObjectFactory.create(className, Property.class);
            }
            if (prop != null) { // May have failed to create that class.
                prop.readProperty(input);
            }
        } catch (EOFException ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(CLASS_NAME, "?",
                    ex.toString());
            }
            return null;
        } catch (IOException ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(CLASS_NAME, "?",
                    ex.toString());
            }
            return null;
        } catch (PropertyVersionException ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(CLASS_NAME, "?",
                    ex.toString());
            }
            // readOldAttributes continues on the same stream from wherever readProperty stopped,
            // giving the object a chance to load data written by an older class version.
            if (prop != null) {
                if (prop.readOldAttributes(input)) {
                    return prop;
                }
            }
            return null;
        }

        // The trace is skipped when no object could be created, so null reaches the return without
        // a log entry.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            if (prop != null) {
                TraceDefaults.traceInterface.debug("", "",
                    "+++++ updateRmsProperty, [index="
                        + ((Integer) IDIF).intValue() + "]" + "[class=" + prop.getClass()
                        + "]" + "[name=" + prop.getName() + "]"
                        + "[provisional.value="
                            + prop.getProvisionalIF().getProvisionalValue()
                        + "]");
            }
        }

        // May be null if the stored class could not be instantiated.
        return prop;
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#openPropertyStore()
     */
    protected synchronized boolean openPropertyStore() {

        // True is returned even if opening failed; that failure is logged only at DEBUG and the
        // handle keeps its previous value.
        rmsStore.openPropertyStore();
        return true;
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#closePropertyStore()
     */
    protected synchronized boolean closePropertyStore() {

        // The dirty flag is cleared before closing and regardless of whether the close succeeds;
        // close does not flush here.
        isDirty = false;
        rmsStore.closePropertyStore();
        return true;
    }

    /*
     * (non-Javadoc)
     * @see cip.props.PropertyStore#rebuildStore()
     */
    protected void rebuildStore() {
    }

    /**
     * Exposes the Internal RecordStore methods in the containing class.
     */
    private static final class rmsStore {

        /**
         * The Constant PROPERTY_STORE_NAME.
         */
        private static final String PROPERTY_STORE_NAME = "properties";

        /**
         * The the record store.
         */
        private static RecordStoreImpl theRecordStore = null;

        /**
         * Opens the system record store that holds the properties.
         */
        protected static void openPropertyStore() {

            // On failure theRecordStore is not reassigned, so after a failed first open it stays
            // null.
            try {
                theRecordStore =
                    RecordStoreImpl
                        .openSystemRecordStore(PROPERTY_STORE_NAME);
            } catch (RecordStoreException ex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(CLASS_NAME, "?",
                        ex.toString());
                }
            }
        }

        /**
         * Delete property.
         *
         * @param index
         *            The int id of the property to remove.
         */
        protected static void deleteProperty(int index) {
            try {
                // A missing or invalid record id only produces a DEBUG trace; the caller is not
                // told.
                theRecordStore.deleteRecord(index);
            } catch (RecordStoreException ex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(CLASS_NAME, "?",
                        ex.toString());
                }
            }
        }

        /**
         * Delete property store.
         *
         * @param force
         *            the force deletion
         */
        protected static void deletePropertyStore(boolean force) {

            try {
                // The store is closed first so that the delete below can proceed; close failures
                // are logged and deletion is tried anyway.
                theRecordStore.closeRecordStore(true);
            } catch (RecordStoreNotOpenException ex) {
                TraceDefaults.traceInterface.info(CLASS_NAME, "?",
                    "Tried closing a PropertyStore that isn't open.");
            } catch (RecordStoreException ex) {
                TraceDefaults.traceInterface.info(CLASS_NAME, "?",
                    "Exception closing PropertyStore before a deletion:"
                        + ex.getMessage());
            }

            try {
                // force is passed through unchanged from the outer deletePropertyStore argument.
                theRecordStore.deleteRecordStore(force);
            } catch (RecordStoreNotOpenException ex) {
                TraceDefaults.traceInterface.error(CLASS_NAME, "?",
                    ex.toString());
            } catch (RecordStoreException ex) {
                TraceDefaults.traceInterface.error(CLASS_NAME, "?",
                    ex.toString());
            }

        }

        /**
         * Adds the property.
         *
         * @param Prop
         *            The Property to add to the Property Store.
         * @return The Integer handle to the Property
         */
        protected static Object addProperty(Property Prop) {

            // The property is serialized into a byte array before the store is touched.
            byte[] ba = getByteArray(Prop);

            try {
                // addRecord returns the id assigned to the new record, which becomes the caller's
                // handle.
                return new Integer(theRecordStore.addRecord(ba, 0, ba.length));
            } catch (RecordStoreException ex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(CLASS_NAME, "?",
                        ex.toString());
                }
            }

            // -1 is the failure handle returned when the record could not be added.
            return new Integer(-1);
        }

        /**
         * Update property.
         *
         * @param index
         *            The int index of the Property to update.
         * @param prop
         *            The new Property to put into the required record.
         */
        protected static void updateProperty(int index, Property prop) {

            byte[] ba = getByteArray(prop);

            try {
                // The whole record is replaced by the newly serialized bytes under the same id.
                theRecordStore.setRecord(index, ba, 0, ba.length);
            } catch (RecordStoreException ex) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(CLASS_NAME,
                        "updateProperty",
                        "name=" + (prop == null ? "null" : prop.getName())
                            + ", recordId=" + index + ", value="
                            + (prop == null ? "null" : prop.toString()));
                }
                traceException(ex);
            }
        }

        /**
         * Gets the property.
         *
         * @param index
         *            The int index of the Property to return.
         * @return The DataInput from which the Property can be created.
         */
        protected static DataInput getProperty(int index) {

            try {
                byte[] ba = theRecordStore.getRecord(index);

                ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                // The stream starts at the record's first byte, so the reader sees the class data
                // first, in the order getByteArray wrote it.
                return new DataInputStream(bais);
            } catch (RecordStoreException ex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(CLASS_NAME, "?",
                        ex.toString());
                }
                traceException(ex);
            }

            // Null tells updatePropertyObject that the record could not be read.
            return null;
        }

        /**
         * Close property store.
         */
        protected static void closePropertyStore() {

            try {
                theRecordStore.closeRecordStore();
            } catch (RecordStoreException ex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(CLASS_NAME, "?",
                        ex.toString());
                }
                traceException(ex);
            }
        }

        /**
         * Flush property store.
         *
         * @throws RecordStoreException
         *             the record store exception
         */
        protected static void flushPropertyStore()
            throws RecordStoreException {

            // Unlike the other nested operations, failure here is thrown so that flushStore keeps
            // isDirty set.
            theRecordStore.flush();
        }

        /**
         * The Class enumerator.
         */
        private static class myEnumeration extends PropertyStore.myEnumeration {

            /**
             * The the records.
             */
            RecordEnumeration theRecords;

            /**
             * Instantiates a new my enumeration.
             */
            protected myEnumeration() {
                try {
                    // The store is opened lazily, so enumeration works even before
                    // openPropertyStore has been called.
                    if (theRecordStore == null) {
                        openPropertyStore();
                    }
                    // With no filter, no comparator and keepUpdated false, this is a snapshot of
                    // all current record ids in no defined order; later adds or deletes are not
                    // reflected.
                    theRecords = theRecordStore.enumerateRecords(null, null,
                        false);
                } catch (RecordStoreNotOpenException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(CLASS_NAME,
                            "?", ex.toString());
                    }
                }
            }

            /*
             * (non-Javadoc)
             * @see java.util.Enumeration#hasMoreElements()
             */
            public boolean hasMoreElements() {
                return theRecords.hasNextElement();
            }

            /*
             * (non-Javadoc)
             * @see java.util.Enumeration#nextElement()
             */
            public Object nextElement() {
                try {
                    // Each element is an Integer record id, usable as a handle for the delete and
                    // update methods.
                    return new Integer(theRecords.nextRecordId());
                } catch (RecordStoreException ex) {

                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(CLASS_NAME,
                            "?", ex.toString());
                    }
                    // Null is returned instead of an id when the next record cannot be fetched.
                    return null;
                }
            }
        }
    }

    /**
     * Enumeration over the record ids of this PropertyStore.
     */
    protected static final class myEnumeration extends PropertyStore.myEnumeration {

        /**
         * The the enumerator.
         */
        private rmsStore.myEnumeration theEnum;

        /**
         * Instantiates a new my enumeration.
         */
        protected myEnumeration() {
            // All work is delegated to the nested enumeration, which opens the store itself if the
            // shared handle is still null.
            theEnum = new rmsStore.myEnumeration();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Enumeration#hasMoreElements()
         */
        public boolean hasMoreElements() {
            return theEnum.hasMoreElements();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Enumeration#nextElement()
         */
        public Object nextElement() {
            return theEnum.nextElement();
        }
    }

    /**
     * Helper method to turn a Property into a byte[].
     *
     * @param prop
     *            the Property to convert into a byte array.
     * @return byte[] for referenced property
     */
    private static byte[] getByteArray(Property prop) {

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The class data goes first and the property data after it, the same order
            // updatePropertyObject reads back with readUTF and then readProperty.
            prop.writeClass(dos);
            prop.writeProperty(dos);
            return baos.toByteArray();
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(CLASS_NAME, "?",
                    e.toString());
            }
        }

        // Null is returned only when writing the property throws IOException.
        return null;
    }
}
