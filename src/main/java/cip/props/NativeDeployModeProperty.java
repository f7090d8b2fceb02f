package cip.props;

import cip.logger.Level;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * sync the deploy mode property value from C++ side to Java world.
 */
public class NativeDeployModeProperty extends Property {

    /**
     * call this function only if there is native property needs to be updated based on information from target side.
     */
    public int syncNativeDeployMode() {

        // find it on Java side
        
    	PropertyManagerServices pMgr = SystemManager.getPropertyManager();

        // The lookup uses a fixed key. When the key is absent the method returns 0, so a result of
        // 0 also means the property was not found.
        Property prop = pMgr.getProperty("device.settings.config.deploymode");
        if (prop == null) {
            // need to log the error
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                        this.getClass().getName(),
                        "?",
                        "Failed to find the deploymode property by Property Manager");
            }
            return 0;
        }

        // A missing store also returns 0, which callers cannot tell apart from a real deploy mode
        // of 0.
        final PropertyStore mPs = prop.getPropertyStore();
        if (mPs == null) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                        this.getClass().getName(),
                        "?",
                        "Failed to find the Property Store for deploymode property!");
            }
            return 0;
        }

        // force Java primitive object store to store the property object
        mPs.updatePropertyObject(prop.getPropertyId(), prop);
        // The store is updated with prop before the read, so the value read here matches the
        // object the store holds. The cast requires an Integer value. Any other type throws
        // ClassCastException, and null throws NullPointerException.
        Integer ret = (Integer) prop.getPersistentValue();
        return ret.intValue();
    }


    /**
     * no class attribute exists for this class, ignore this function.
     */
    public final void readAttributes(final DataInput stream) throws java.io.EOFException, java.io.IOException {
        // do nothing
    }

    /**
     * no class attribute exists for this class, ignore this function.
     */
    public final void writeAttributes(final DataOutput stream) throws java.io.IOException {
        // do nothing
    }

    /**
     * get out version for serialization usage. Bump version if needed attribute is changed.
     */
    public int getClassVersion() {
        // Bump this when the data written by writeAttributes changes. At present it writes
        // nothing.
        return 1;
    }
    
} // NativeDeployModeProperty
