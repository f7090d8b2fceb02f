package cip.sys;

/**
 * Thrown to a caller waiting on an InterfaceMethodResult when the
 * method call was canceled before a result was supplied.
 */
public class MethodCanceledException extends Exception
{
	/**
	 * Also thrown when the waiting thread is interrupted, not only on cancel().
	 */
	public MethodCanceledException()
	{
		super();
	}
}
