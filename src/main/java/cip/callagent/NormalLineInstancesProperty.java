package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A property which contains a collection of Integer instances, one per normal
 * line known by the phone.
 **/
public class NormalLineInstancesProperty extends Property {
    public static final String PROPERTY_NAME = "device.callagent.normal.lineinstancelist"; 

    /**
     * Returns the set of Integer objects representing line instances.
     **/
    public Set getLineInstanceSet() { return m_lineInstanceSet; }
    /**
     * Wrapped so single add, remove and clear calls are synchronized; iterating callers must still
     * lock on the set itself.
     */
    private Set m_lineInstanceSet = Collections.synchronizedSet(new HashSet());

    /**
     * Used internally for the property serialization.
     **/
    @Override
    public int getClassVersion() { return 1; }

    /** 
     * Required by the base class; this property has no attributes to read.
     **/
    @Override
    public void readAttributes(DataInput inputStream) throws EOFException, IOException {
    }

    /** 
     * Required by the base class; this property has no attributes to write.
     **/
    @Override
    public void writeAttributes(DataOutput outputStream) throws IOException {
    }    

    /**
     * Creates the property if it is missing.
     **/
    static public void createIfNoExist() {
        // Check and add are not atomic, so two threads calling this together could both see the
        // property as missing.
        if (!Property.propertyExists(PROPERTY_NAME)) {
            // Each Integer is stored once because the set discards duplicates, so adding the same
            // instance twice leaves one entry.
            Property.addProperty(PROPERTY_NAME, new NormalLineInstancesProperty(), false);
        }
    }

    /** 
     * Adds a property listener to this property if it has already been created, does nothing
     * otherwise.
     * 
     * @param listener      The listener to attach to the property
     **/
    static public void addPropertyListener(IPropertyListener listener) {
        // A listener added before the property exists is dropped, so createIfNoExist must run
        // first.
        if (Property.propertyExists(PROPERTY_NAME)) {
            NormalLineInstancesProperty lineInstanceProperty = 
                (NormalLineInstancesProperty)Property.getProperty(PROPERTY_NAME);
            lineInstanceProperty.addListener(listener);
        }
    }

    /**
     * Adds an instance to the line instances property.
     * Does nothing if property doesn't exist.
     **/
    static public void addLineInstance(int instance) {
        if (Property.propertyExists(PROPERTY_NAME)) {
            NormalLineInstancesProperty lineInstanceProperty = 
                (NormalLineInstancesProperty)Property.getProperty(PROPERTY_NAME);

            // Changing the set does not alert listeners; callers must call notifyChange after
            // their edits.
            Set instanceSet = lineInstanceProperty.getLineInstanceSet();

            if (instanceSet != null) {
                // Boxed for the raw Set; lookups rely on Integer equality, not identity.
                instanceSet.add(new Integer(instance));
            }
        }
    }

    /**
     * Clears the line instances property.
     **/
    static public void clear() {
        // Like the other helpers, this silently does nothing when the property is missing.
        if (Property.propertyExists(PROPERTY_NAME)) {
            NormalLineInstancesProperty lineInstanceProperty = 
                (NormalLineInstancesProperty)Property.getProperty(PROPERTY_NAME);

            // clear it
            lineInstanceProperty.getLineInstanceSet().clear();
        }
    }

    /**
     * Marks the property as changed so that any attached listeners are alerted.
     **/
    static public void notifyChange() {
        if (Property.propertyExists(PROPERTY_NAME)) {
            NormalLineInstancesProperty lineInstanceProperty = 
                (NormalLineInstancesProperty)Property.getProperty(PROPERTY_NAME);

            // Listeners are alerted only here, so a clear followed by several adds can be
            // announced once at the end.
            lineInstanceProperty.setPropertyChanged();
        }
    }
}
