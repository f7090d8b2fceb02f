package cip.vvm.applayer;

/**
 * A phone property could not be read.
 */
public class IPPhoneException extends Exception
{
}
