package cip.comp;

/**
 * An input field edited segment by segment (date, time, IP address).
 */
public interface SegmentalInputIF {

    /**
     * Prepares the edit string of the segmented field.
     */
    void initEditStr();
}
