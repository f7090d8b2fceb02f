package cip.sys;

import cip.util.PoolableObject;

/**
 * A message carried through a message queue to a sink. The family and
 * id identify the message; the source identifies the sending proxy.
 */
public abstract class Message extends PoolableObject
{
	protected Object source;

	public Message()
	{
	}

	public Message(Object src)
	{
		source = src;
	}

	/**
	 * Retrieves the source (the sending proxy) of the message.
	 */
	public Object getSource()
	{
		return(source);
	}

	/**
	 * Retrieves the identifier of the message within its family.
	 */
	public abstract short getID();

	/**
	 * Retrieves the family of the message.
	 */
	public abstract MessageFamily getFamily();

	public String identify()
	{
		// Works for any subclass through getFamily and getID. With the no-argument constructor,
		// source stays null and prints as "null".
		return("Message family=" + getFamily() + " id=" + getID() + " source=" + source);
	}
}
