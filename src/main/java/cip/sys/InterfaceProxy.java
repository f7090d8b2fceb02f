package cip.sys;

/**
 * Base class of the family proxies: calls on the proxy are turned
 * into messages sent to its sink.
 */
public abstract class InterfaceProxy implements Interface
{
	/**
	 * Fixed at construction. Every call on the proxy becomes a message to this sink.
	 */
	private final MessageSink sink;

	public InterfaceProxy(MessageSink sink)
	{
		this.sink = sink;
	}

	/**
	 * Retrieves the sink receiving the messages of this proxy.
	 */
	public final MessageSink getSink()
	{
		return(sink);
	}

	/**
	 * Releases any resources held by the proxy; called when the
	 * proxy is removed from its queue manager.
	 */
	public void dispose()
	{
	}
}
