package cip.callagent;

/**
 * Thrown by an ICallControlBridge query that the call control module could not answer.
 */
public class CallControlBridgeException extends Exception
{
}
