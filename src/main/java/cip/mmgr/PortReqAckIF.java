package cip.mmgr;

/**
 * Callback handed to IMediaManagerMultiMedia.requestMultiMediaPort to acknowledge the port
 * request.
 */
public interface PortReqAckIF
{
}
