/*
 * Stores one DynamicFeature as a persisted property under a name built from its key position.
 * writeAttributes and readAttributes use the same field order; reading rebuilds the feature
 * through the seven-argument constructor. Lamp state, lamp color and the listener are not stored,
 * so a loaded feature starts with the lamp off, the default color and no listener. The position is
 * kept on the property and is also written into the rebuilt feature.
 */
package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class DynamicFeatureProperty extends Property {

    public static final String PROPERTY_NAME = "device.callagent.dynamicfeatures";

    /**
     * Matches every name produced by createPropertyName.
     */
    public static final String PROPERTY_NAME_PATTERN =
        "device.callagent.dynamicfeatures.*";

    private static final int PROPERTY_VERSION = 2;

    private DynamicFeature dynamicFeature;
    private int position;

    /**
     * getDynamicFeature returns null until readAttributes or setFeature fills the feature.
     */
    public DynamicFeatureProperty() {
        super();
    }

    DynamicFeatureProperty(int position, DynamicFeature dynamicFeature) {
        super();
        this.dynamicFeature = dynamicFeature;
        this.position = position;

        commit();
        setPropertyChanged();
    }

    /**
     * For example, position 3 gives "device.callagent.dynamicfeatures.3".
     */
    public static String createPropertyName(int position) {
        return PROPERTY_NAME + "." + position;
    }

    public DynamicFeature getDynamicFeature() {
        return dynamicFeature;
    }

    public int getPosition() {
        return position;
    }

    /**
     * @see cip.props.Property#writeAttributes(java.io.DataOutput)
     */
    public void writeAttributes(DataOutput output) throws IOException {
        // Field order here must match readAttributes exactly; the style slot is written from
        // getCode().
        output.writeUTF(dynamicFeature.getLabel());
        output.writeInt(dynamicFeature.getFeatureId());
        output.writeInt(dynamicFeature.getHelpAppId());
        output.writeInt(dynamicFeature.getCode());
        output.writeInt(dynamicFeature.getInstance());
        // Writes the property's own position field, not dynamicFeature.getPosition().
        output.writeInt(position);
        output.writeInt(dynamicFeature.getButtonStimulusId());
    }

    /**
 * @see cip.props.Property#readAttributes(java.io.DataInput)
 */
public void readAttributes(DataInput input)
    throws EOFException, IOException {
        String text = input.readUTF();
        int featureId = input.readInt();
        int helpId = input.readInt();
        int style = input.readInt();
        int instance = input.readInt();
        // Assigned to the field and also passed to the new feature, so both report the same
        // position after loading.
        position =  input.readInt();
        int buttonId =  input.readInt();

        // Any listener or lamp settings the stored feature had are not restored here.
        dynamicFeature = new DynamicFeature(text, instance, position, featureId,
                    helpId, style, buttonId);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * Replaces the feature but keeps the existing position.
     */
    public void setFeature(DynamicFeature dynamicFeature) {
        this.dynamicFeature = dynamicFeature;
        setPropertyChanged();
        commit();
    }
}
