package cip.mmgr;

/**
 * Callback handed to the IMediaManagerMultiMedia open calls for the video commands of a channel.
 */
public interface VideoCommandIF
{
}
