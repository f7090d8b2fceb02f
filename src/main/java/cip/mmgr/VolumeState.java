package cip.mmgr;

/**
 * Volume state of the media manager, read and restored through IMediaManager.getVolumeState and
 * setVolumeState.
 */
public class VolumeState
{
}
