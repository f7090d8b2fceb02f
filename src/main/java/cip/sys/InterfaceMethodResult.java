package cip.sys;

/**
 * Result slot of a method call made through a message queue. The
 * dispatching thread stores a result, an exception or a cancel; the
 * calling thread blocks in waitComplete until one of them arrives.
 */
public class InterfaceMethodResult
{
	private Object result;
	private boolean complete;
	private boolean failed;
	private boolean canceled;

	/**
	 * Stores the result of the method and releases the waiting caller.
	 */
	public synchronized void setResult(Object result)
	{
		this.result = result;
		complete = true;
		notifyAll();
	}

	/**
	 * Stores the exception thrown by the method and releases the waiting
	 * caller; waitComplete then returns false and getResult returns the exception.
	 */
	public synchronized void setException(Throwable exception)
	{
		result = exception;
		failed = true;
		complete = true;
		notifyAll();
	}

	/**
	 * Cancels the method; the waiting caller gets a MethodCanceledException.
	 */
	public synchronized void cancel()
	{
		canceled = true;
		complete = true;
		notifyAll();
	}

	public synchronized Object getResult()
	{
		return(result);
	}

	/**
	 * Waits until the method completes.
	 * @return true if a result was stored, false if an exception was stored.
	 */
	public boolean waitComplete() throws MethodCanceledException
	{
		return(waitComplete(0));
	}

	/**
	 * Waits at most timeout ms (0 = no limit) until the method completes.
	 * @return true if a result was stored, false if an exception was stored
	 * or the time ran out.
	 */
	public synchronized boolean waitComplete(long timeout) throws MethodCanceledException
	{
		long end = System.currentTimeMillis() + timeout;
		// The loop guards against spurious wakeups: only the complete flag ends it, or the
		// deadline when timeout > 0. With timeout 0, wait(0) has no limit.
		while(!complete)
		{
			long wait = 0;
			if(timeout > 0)
			{
				wait = end - System.currentTimeMillis();
				if(wait <= 0)
					break;
			}
			try
			{
				wait(wait);
			}
			catch(InterruptedException e)
			{
				// An interrupt while waiting reaches the caller as a cancel, not as
				// InterruptedException.
				throw new MethodCanceledException();
			}
		}
		// Cancel is checked first, so cancel() after setResult still throws and the stored result
		// is not reported.
		if(canceled)
			throw new MethodCanceledException();
		// Returns false both when the time ran out and when an exception was stored.
		return(complete && !failed);
	}
}
