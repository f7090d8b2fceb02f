package cip.sessionmgr.impl.msprovider;

/**
 * DTMF user input of the media provider.
 */
public interface MediaManagerUserInputIF
{
}
