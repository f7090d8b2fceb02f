package cip.accessories.kem;

/**
 * KEM feature key listener.
 */
public interface KEMFeatureKeyListener {

    /**
     * Callback of state update
     * @param featureLightColor 
     *            feature light color
     * @param attrs 
     *            feature light attributes
     * @param toneIndex 
     *            phone tone index
     * @param labelColor 
     *            feature label color
     * @param labelTone 
     *            feature label tone
     */
    public void stateUpdated(
            int featureLightColor, 
            int attrs, 
            int toneIndex, 
            int labelColor, 
            int labelTone);

    /**
     * Callback of call state update.
     * @param line1Color line color for line 1
     * @param line1Tone line tone for line 1
     * @param line1ChannelId channel id
     * @param line1ChannelAddr channel ip addr
     * @param line2Color line color for line 2
     * @param line2Tone line tone for line 2
     */
    public void callStateUpdated(
            int line1Color, 
            int line1Tone, 
            String line1ChannelId,
            String line1ChannelAddr,
            int line2Color, 
            int line2Tone, 
            boolean hasShareLine,
            int color,
            boolean origination);
    
    /**
     * Callback of label updated.
     * @param dwNumberOfLines number of lines
     * @param sButtonLabels button labels
     * @param sButtonLabelsOccupied occupied button labels
     */
    public void labelUpdated(int dwNumberOfLines, String sButtonLabels, String sButtonLabelsOccupied);
    
    /**
     * Callback of adding new feature key
     * @param fk the new feature
     */
    public void featureKeyCreated(KEMFeatureKey fk);

    /**
     * Callback for feature removal
     * @param id the id of removed feature key.
     */
    public void featureKeyRemoved(int id);
    
}
