package cip.sys;

/**
 * Status of one image file of a load.
 */
public interface ImageFileStatusIF
{
    String getName();

    int getSize();

    String getPpidParent();

    int getError();

    int getBytes();

    int getState();

    int getEstimatedRate();
}
