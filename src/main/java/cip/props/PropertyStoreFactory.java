package cip.props;

import java.util.Enumeration;

/**
 * Creates the platform property store and the enumeration over its contents.
 */
final class PropertyStoreFactory {

    private PropertyStoreFactory() {
    }

    static PropertyStore createPropertyStore() {
        // Always the RMS store, matching the enumeration that createPropertyStoreEnum builds.
        return new RmsPropertyStore();
    }

    static Enumeration createPropertyStoreEnum() {
        return new RmsPropertyStore.myEnumeration();
    }
}
