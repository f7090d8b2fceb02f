package cip.sys;

/**
 * A reservation of a Resource. The owner marks the reservation requested
 * when it wants the resource; the resource grants it to one requesting
 * reservation at a time (a lower priority value wins) and tells the
 * listener of grants and revocations. A revoked owner yields the resource.
 */
public class ResourceReservation
{
	private final Resource resource;
	private final IResourceListener listener;
	private final int priority;
	private boolean requested;
	private boolean granted;

	public ResourceReservation(Resource resource, IResourceListener listener, int priority)
	{
		this.resource = resource;
		this.listener = listener;
		this.priority = priority;
	}

	public Resource getResource()
	{
		return resource;
	}

	public int getPriority()
	{
		return priority;
	}

	public boolean isRequested()
	{
		return requested;
	}

	public boolean isGranted()
	{
		return granted;
	}

	/**
	 * Tells whether this reservation takes precedence over the given one.
	 */
	boolean priorityGreater(ResourceReservation other)
	{
		// A lower value wins: priority 1 beats 5. With equal priorities neither is greater.
		return priority < other.priority;
	}

	/**
	 * Marks the reservation as wanting (or no longer wanting) the resource.
	 */
	public void setRequested(boolean state)
	{
		// Only a change reaches the resource, so repeating the same state is a no-op.
		if(requested != state)
		{
			requested = state;
			resource.reservationRequested(this, state);
		}
	}

	/**
	 * Gives the resource up, so that it can be granted to another reservation.
	 */
	public void yield()
	{
		resource.reservationYielded(this);
	}

	/**
	 * Drops the reservation from its resource.
	 */
	public void dispose()
	{
		// Flags are cleared directly, so the listener gets no reservationRevoked for this grant.
		requested = false;
		granted = false;
		resource.reservationDisposed(this);
	}

	/**
	 * Called by the resource when the grant changes; tells the listener.
	 */
	void setGranted(boolean state, boolean flag)
	{
		// Only a change notifies, so the listener hears each grant or revoke once per transition.
		if(granted != state)
		{
			granted = state;
			if(state)
				listener.reservationGranted(this, resource);
			else
				listener.reservationRevoked(this, resource, flag);
		}
	}

	/**
	 * Called by the resource when it is unregistered.
	 */
	void removed()
	{
		// The grant ends without reservationRevoked; the listener is told through resourceRemoved
		// instead.
		granted = false;
		listener.resourceRemoved(this, resource);
	}
}
