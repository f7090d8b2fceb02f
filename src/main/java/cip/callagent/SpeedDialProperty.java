package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Persists a speed dial feature.
 */
public class SpeedDialProperty extends Property {
    /**
     * The property name for the speed dial feature.
     */
    public static final String PROPERTY_NAME = "device.callagent.speeddials";
    /**
     * The property name pattern used to create the specific feature property
     * name.
     */
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.speeddials.*";
    /**
     * The speed dial property name version number.
     */
    private static final int PROPERTY_VERSION = 1;
    /**
     * The speed dial feature instance.
     */
    private SpeedDialFeature speedDialFeature;
    /**
     * Position and instance are stored beside the feature, and writeAttributes writes position
     * from this field.
     */
    private int position;
    private int instance;
    /**
     * The internal (no-arg) constructor
     */
    public SpeedDialProperty() {
        // Internal use
    }
    /**
     * Constructs a new speed dial property using the specified instance number,
     * position and speed dial feature.
     * @param instance The instance number.
     * @param position The position.
     * @param speedDialFeature The speed dial feature.
     */
    protected SpeedDialProperty(int instance,int position, SpeedDialFeature speedDialFeature) {
        this.instance = instance;
        this.speedDialFeature = speedDialFeature;
        this.position = position;
        // The property is committed first and only then marked changed, which is the reverse of
        // the order in setFeature.
        commit();
        setPropertyChanged();
    }
    /**
     * Sets the speed dial feature, marks the property as changed and commits it.
     * @param speedDialFeature The speed dial feature.
     */
    public void setFeature(SpeedDialFeature speedDialFeature) {
        this.speedDialFeature = speedDialFeature;
        setPropertyChanged();
        commit();
    }
    /**
     * Constructs a property name by concatenating the PROPERTY_NAME
     * with a dot '.' and the specified instance number.
     * @param instance The instance number.
     * @return The constructed speed dial property name.
     */
    public static String createPropertyName(final int instance) {
        // An instance of 3 gives "device.callagent.speeddials.3", which matches
        // PROPERTY_NAME_PATTERN.
        return PROPERTY_NAME + '.' + instance;
    }
    /**
     * Returns the speed dial feature.
     * @return The speed dial feature.
     */

    public SpeedDialFeature getSpeedDialFeature() {
        return this.speedDialFeature;
    }
    public int getPosition(){
        return position;
    }
    public int getInstance(){
        return instance;
    }
    /*
     * (non-Javadoc)
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(final DataOutput out) throws IOException {
        // writeUTF cannot write a null label or address, so the feature and both strings must be
        // non-null before writing.
        out.writeUTF(this.speedDialFeature.getLabel());
        out.writeUTF(this.speedDialFeature.getDestinationAddress());
        // The feature's instance is written here, but readAttributes assigns it to this property's
        // instance field. The two must agree or the value changes after a round trip.
        out.writeInt(this.speedDialFeature.getInstance());
        out.writeInt(this.speedDialFeature.getSpeedIndx());
        // The position is taken from this property, not from the feature, and readAttributes
        // passes it back into the rebuilt feature.
        out.writeInt(position);
    }
    /*
     * (non-Javadoc)
     * @see cip.props.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(final DataInput in)
            throws java.io.EOFException, java.io.IOException {
        String label = in.readUTF();
        String destinationAddress = in.readUTF();
        this.instance = in.readInt();
        int speedIndx = in.readInt();
        // Read back from the stream in the order writeAttributes wrote it, which was label,
        // destination, instance, index, position. Reordering either method misreads all existing
        // stored data.
        position = in.readInt();
        this.speedDialFeature = new SpeedDialFeature(label, instance, position,destinationAddress,speedIndx);
    }
    /*
     * (non-Javadoc)
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
