package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class UriProperty extends Property {
    /**
     * The Uri property name.
     */
    public static final String PROPERTY_NAME = "device.callagent.uri";
    /**
     * The property name pattern used to create the specific feature property
     * name.
     */
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.uri.*";
    /**
     * The Uri property name version number.
     */
    private static final int PROPERTY_VERSION = 2;
    /**
     * The Uri feature instance.
     */
    private UriFeature uriFeature;
    /**
     * This is kept separately from the feature, but after readAttributes both hold the same value.
     */
    private int position;

    /**
     * The internal (no-arg) constructor
     */
    public UriProperty() {
        // Internal use
    }
    /**
     * Constructs a new Uri property using the specified position and
     * Uri feature.
     * @param position The position.
     * @param uriFeature The Uri feature.
     */
    UriProperty(int position, UriFeature uriFeature) {

        this.uriFeature = uriFeature;
        this.position = position;
        // The property is committed before being marked changed, while setFeature marks it changed
        // first and then commits.
        commit();
        setPropertyChanged();
    }
    /**
     * Constructs a property name by concatenating the PROPERTY_NAME with
     * a dot '.' and the specified instance number.
     * @param instance The instance number.
     * @return The constructed Uri property name.
     */
    public static String createPropertyName(final int instance) {
        // An instance of 2 gives "device.callagent.uri.2", which matches PROPERTY_NAME_PATTERN.
        return PROPERTY_NAME + '.' + instance;
    }
    /**
     * Returns the Uri feature.
     * @return The Uri feature.
     */
    public UriFeature getUriFeature() {
        return this.uriFeature;
    }
    public int getPosition(){
        return position;
    }
    /*
     * (non-Javadoc)
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(final DataOutput out) throws IOException {
        // writeUTF fails on a null label or uri, so a feature must be set before writing.
        out.writeUTF(this.uriFeature.getLabel());
        out.writeUTF(this.uriFeature.getUri());
        out.writeInt(this.uriFeature.getInstance());
        // The position field is written, and readAttributes also passes it into the rebuilt
        // UriFeature.
        out.writeInt(position);

    }
    /*
     * (non-Javadoc)
     * @see cip.props.Property#readAttributes(java.io.DataInput)
     */
    public void readAttributes(final DataInput in)
            throws java.io.EOFException, java.io.IOException {
        // Fields must be read in the exact order writeAttributes wrote them: label, uri, instance,
        // position. Any change to this layout should go with a change to PROPERTY_VERSION.
        String label = in.readUTF();
        String uri = in.readUTF();
        int instance = in.readInt();
        position = in.readInt();
        this.uriFeature = new UriFeature(label, instance,position, uri);
    }
    /*
     * (non-Javadoc)
     * @see cip.props.Property#getClassVersion()
     */
    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    public void setFeature(UriFeature uriFeature) {
        this.uriFeature = uriFeature;
        setPropertyChanged();
        commit();
    }
}
