package cip.sys;

/**
 * A message family is used to identify messages within a delivery
 * queue.  A source and sink will agree to use the same family to
 * communicate with each other.
 */
public abstract class MessageFamily
{
	/**
	 * Retrieves the identifier for the family
	 */
	public abstract short getID();

	/**
	 * Retrieves a matching proxy for the types of messages
	 * handled by the family.
	 */
	public abstract InterfaceProxy createProxy(MessageSink sink);

	/**
	 * Compute a hash code for this family based on its assigned ID.
	 * The method is final, in order to ensure consistency with the
	 * {@link #equals} method.
	 */
	public final int hashCode()
	{
		// Hash and equality depend only on getID, so two separately created family objects with
		// the same ID count as the same family, for example as Hashtable keys.
		return(getID());
	}

	/**
	 * Compute equality with another object.  For the object to be
	 * considered equal, it must be a message family with a matching
	 * ID.  The method is final, in order to ensure consistency with
	 * the {@link #hashCode} method.
	 */
	public final boolean equals(Object obj)
	{
		if(obj != null)
		{
			if(obj instanceof MessageFamily)
			{
				MessageFamily family = (MessageFamily)obj;
				return(getID() == family.getID());
			}
		}
		return(false);
	}
}
