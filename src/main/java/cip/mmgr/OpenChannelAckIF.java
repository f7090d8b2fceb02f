package cip.mmgr;

/**
 * Callback handed to IMediaManagerMultiMedia.openMultiMediaEgress to acknowledge the opened
 * channel.
 */
public interface OpenChannelAckIF
{
}
