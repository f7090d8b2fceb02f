package cip.sys;

/**
 * Status of one image file of a load.
 */
public interface ImageFileStatusIF
{
    String getName();

    /**
     * An int, so the size cannot exceed Integer.MAX_VALUE bytes.
     */
    int getBytes();

    int getState();
}
