/*
 * Maps numeric native type codes to Java property classes and keeps those Java objects in step
 * with the native values. create builds a property of the class tied to a code.
 * updateChangedProperty later reads the current native value for the same code, compares it with
 * the Java copy and stores it only when it differs. The same code must be passed to both methods,
 * because each branch casts the property to the class that create chose for that code.
 */
package cip.props;

import cip.util.ObjectFactory;

/**
 * A factory to create target property objects.
 */
final class NativePropertyFactory {

    /**
     * Restricted constructor. This is a utility class only.
     */
    private NativePropertyFactory() {}

    /**
     * Codes 0, 1, 4, 5, 6 and 7 map to integer, short, string, long, byte array and boolean
     * properties. Any other code, such as 2 or 3, leaves prop null and returns null. className is
     * handed to ObjectFactory together with the class for the code.
     */
    protected static Property create(final int nativeType, final int propertyId, final String className) {

        Property prop = null;
        switch (nativeType) {
        case 0:
            prop = (Property) ObjectFactory.create(className, IntegerProperty.class);
            break;
        case 1:
            prop = (Property) ObjectFactory.create(className, ShortProperty.class);
            break;
        case 4:
            prop = (Property) ObjectFactory.create(className, StringProperty.class);
            break;
        case 5:
            prop = (Property) ObjectFactory.create(className, LongProperty.class);
            break;
        case 6:
            // The native size is read first, so the byte array property starts with a zero-filled
            // array of matching length, e.g. 16 bytes for a 16-byte native value.
            final int len = NativePropertyManager.readByteArrayValueSize(propertyId);
            prop = (Property) ObjectFactory.create(className, ByteArrayProperty.class);
            ((ByteArrayProperty) prop).setValue(new byte[len]);
            break;
        case 7:
            prop = (Property) ObjectFactory.create(className, BooleanProperty.class);
        break;
        }
        return prop;
    }

    /**
     * Get the real value of the target property and update it on the Java side.
     * 
     * @param nativeType
     *            the native property type.
     * @param propertyId
     *            the target property id.
     * @param property
     *            the target property object.
     * @return whether or not property value has been updated.
     */
    static boolean updateChangedProperty(final int nativeType, final int propertyId, final Property property) {
        boolean updated = false;

        // Only codes 0, 1, 5, 7, 4 and 6 are compared. Any other code returns false and leaves the
        // property unchanged.
        switch (nativeType) {
        case 0: {
            final int oldValue = ((IntegerProperty) property).getValue();
            final int newValue = NativePropertyManager.readIntValue(propertyId);
            if (oldValue != newValue) {
                // The value is stored through setPersistentValue with false as its second
                // argument; the change mark is handled once after the switch.
                property.setPersistentValue(new Integer(newValue), false);
                updated = true;
            }
        }
        break;
        case 1: {
            final short oldValue = ((ShortProperty) property).getValue();
            final short newValue = NativePropertyManager.readShortValue(propertyId);
            if (oldValue != newValue) {
                property.setPersistentValue(new Short(newValue), false);
                updated = true;
            }
        }
        break;
        case 5: {
            final long oldValue = ((LongProperty) property).getValue();
            final long newValue = NativePropertyManager.readLongValue(propertyId);
            if (oldValue != newValue) {
                property.setPersistentValue(new Long(newValue), false);
                updated = true;
            }
        }
        break;
        case 7: {
            final boolean oldValue = ((BooleanProperty) property).getValue();
            final boolean newValue = NativePropertyManager.readBooleanValue(propertyId);
            if (oldValue != newValue) {
                ((BooleanProperty) property).setValue(newValue);
                updated = true;
            }
        }
        break;
        case 4: {
            final String oldValue = ((StringProperty) property).getValue();
            final String newValue = NativePropertyManager.readStringValue(propertyId);
            // Strings compare by content, so a newly read "abc" against a stored "abc" is not an
            // update.
            if (!oldValue.equals(newValue)) {
                property.setPersistentValue(newValue, false);
                updated = true;
            }
        }
        break;
        case 6: {
            final byte[] oldv = ((ByteArrayProperty) property).getValue();
            final byte[] newv = NativePropertyManager.readByteArrayValue(propertyId);

            boolean match = true;

            // Two nulls count as a match; exactly one null is a mismatch because the references
            // then differ.
            if (oldv == null || newv == null) {

                if (newv != oldv)
                    match = false;
            } else {

                // Otherwise the arrays match only with equal length and equal bytes at every
                // index. For example, {1,2} against {1,3} fails at index 1 and stops the loop.
                if (oldv.length != newv.length) {
                    match = false;
                } else {
                    for (int i = 0; i < oldv.length; i++) {

                        if (oldv[i] != newv[i]) {
                            match = false;
                            break;
                        }
                    }
                }
            }

            if (!match) {
                // For byte arrays the new value is stored on a mismatch and updated is set.
                property.setPersistentValue(newv, false);
                updated = true;
            }
            
        }
        break;
        default:
            break;
        }

        if (updated) {
            // Runs only when a value was stored, so properties whose value was equal are left
            // untouched.
            property.setPropertyChanged(false);
        }
        // True tells the caller that the Java copy now holds the native value. False covers both
        // an equal value and an unhandled code.
        return updated;
    }

} // NativePropertyFactory
