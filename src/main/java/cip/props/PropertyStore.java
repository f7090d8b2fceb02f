package cip.props;

import java.util.Enumeration;

import javax.microedition.rms.RecordStoreException;

/**
 * Storage behind a set of properties. Each stored property is known by the
 * id object that <code>addProperty</code> returns; a store's
 * <code>myEnumeration</code> yields the ids of all stored properties.
 */
abstract class PropertyStore {

    /**
     * Set when the store holds changes that are not flushed yet.
     */
    protected boolean isDirty = false;

    /**
     * @return true if the store changed since its last flush.
     */
    protected boolean propertyStoreChanged() {
        // Subclasses raise isDirty, and nothing here clears it. After a flush it stays true unless
        // a subclass resets it.
        return isDirty;
    }

    /**
     * Stores a new property.
     * @return the id of the stored property.
     */
    protected abstract Object addProperty(Property prop);

    /**
     * Writes the property over the one stored under the id.
     */
    protected abstract boolean updatePropertyStorage(Object id, Property prop);

    /**
     * Reads the property stored under the id, into <code>prop</code> or, when it is null, into a
     * new property of the stored class.
     * @return the property read, or null if it could not be read.
     */
    protected abstract Property updatePropertyObject(Object id, Property prop);

    /**
     * The id must be one that addProperty returned on this same store.
     */
    protected abstract void deleteProperty(Object id);

    protected abstract void deletePropertyStore(boolean force);

    protected abstract void rebuildStore();

    /**
     * This is the only operation that can throw a checked exception, the RMS RecordStoreException.
     * The others report failure through their return value or not at all.
     */
    protected abstract void flushStore() throws RecordStoreException;

    protected abstract boolean openPropertyStore();

    protected abstract boolean closePropertyStore();

    /**
     * Enumeration over the ids of the stored properties.
     */
    protected abstract static class myEnumeration implements Enumeration {
    }
}
