package cip.sys;

/**
 * Receiver of messages, such as a queue, a queue manager or a dispatcher.
 */
public interface MessageSink
{
	/**
	 * Receives delivery of a message.
	 * @param message The delivered message.
	 */
	void sinkMessage(Message message);
}
