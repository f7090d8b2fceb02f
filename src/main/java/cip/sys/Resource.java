package cip.sys;

import java.util.Vector;

/**
 * A Resource must be registered with the Resource Manager. To access the
 * resource, a Reservation is mandatory. The Resource will be granted to a
 * single Reservation. For more information about the granted reservation see
 * Reservation.
 */
public class Resource
{
    private final String name;
    private final Vector reservations = new Vector();

    private ResourceReservation grantedReservation = null;
    private boolean registered = false;

    // Resource is not available until device is presend.
    private boolean available = false;

    public Resource(String name, boolean available)
    {
        this.name = name;
        this.available = available;
    }

    /**
     * Creates a reservation for a resource
     */
    public ResourceReservation createReservation(IResourceListener listener,
            int priority)
    {
        ResourceReservation rr = new ResourceReservation(this, listener,
                priority);
        addReservation(rr);
        return rr;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public ResourceReservation getGrantedReservation()
    {
        return grantedReservation;
    }

    public boolean getAvailable()
    {
        return (available);
    }

    /*
     * Some resources (devices for example) change real availability long time
     * after they are registered.
     */
    public void setAvailable(boolean value)
    {
        // Repeating the current value does nothing, so listeners get no duplicate grant or revoke
        // notices from repeated reports.
        if (available != value)
        // easy check to halt down flapping
        {
            available = value;

            // If the resource is made unavailable, relinquish it.
            // If unavailable resource is granted to somebody, it is the same
            // as requested but could not be acquired
            // (ref: ResourceReservation::yield())
            if (!available)
            // resource is unavaialble, if it was awarded, we need to
            // forcefully drop requisition
            {
                if (grantedReservation != null)
                {
                    // The reservation is told it lost the grant before the field is cleared; it is
                    // not relinquished through yield, so no other reservation is picked while the
                    // resource is unavailable.
                    grantedReservation.setGranted(false, false);
                    grantedReservation = null;
                }
            }
            else
            // When resource becomes available, the awarding request should
            // be re-evaluated.
            {
                // Only requesting reservations can be picked, so becoming available with no
                // requester grants nothing.
                updateGrantedReservation(false);
            }
        }
    }

    /**
     * This method is called when at least one of the resource reservations is
     * in requesting state.
     */
    protected void onRequested()
    {

    }

    /**
     * This method is called when the only resource reservation that was in
     * requesting state is not requesting anymore.
     */
    protected void onUnrequested()
    {

    }

    /**
     * This method is called by the individual reservations to notify the
     * resource that requesting state has been changed. It is not called if
     * resource reservation is released.
     */
    void reservationRequested(ResourceReservation rr, boolean requesting)
    {
        // A reservation that is not the granted one, or that starts requesting, triggers a fresh
        // selection; only the granted reservation stopping its request is revoked directly.
        if (!rr.equals(grantedReservation) || requesting)
        {
            updateGrantedReservation(false);
        }
        else
        {
            rr.setGranted(false, true);
        }

    }

    /**
     * Forced notification to release resource reservation
     *
     */
    void reservationYielded(ResourceReservation rr)
    {
        if (rr.equals(grantedReservation))
        {
            grantedReservation = null;
            // Passing true allows onUnrequested to fire when no other reservation is requesting.
            updateGrantedReservation(true);
        }
    }

    /**
     * This method is called by the individual reservations to notify the
     * resource that specified reservation has been dropped.
     */
    void reservationDisposed(ResourceReservation rr)
    {
        removeReservation(rr);

        if (rr.equals(grantedReservation))
        {
            // pass true so that an unrequested notification can be sent
            grantedReservation = null;
            updateGrantedReservation(true);
        }
    }

    void registered()
    {
        // The flag is set false on registration and true on unregistration, so unregistered runs
        // its clean-up only once per registration.
        registered = false;
    }

    void unregistered()
    {
        if (!registered)
        {
            registered = true;

            // if the resource is unregistered, all reservations are disposed
            // automatically
            synchronized (reservations)
            {
                // Walks from the end so each reservation is told it was removed before the list is
                // emptied.
                for (int i = reservations.size() - 1; i >= 0; i--)
                {
                    ((ResourceReservation) reservations.elementAt(i)).removed();
                }

                reservations.removeAllElements();
            }
        }
    }

    /**
     * Adds reservation to the list of reservations. The list is ordered by
     * priority value.
     */
    void addReservation(ResourceReservation rr)
    {

        synchronized (reservations)
        {
            int c = reservations.size();
            if (c != 0)
            {
                // Scans from the end and stops at the first entry whose priority is less than or
                // equal to the new one, so equal priorities keep arrival order and the list stays
                // sorted ascending. For example, with priorities 1, 3, 5, adding 3 inserts at
                // index 2, giving 1, 3, 3, 5.
                for (; c > 0; c--)
                {
                    ResourceReservation r = (ResourceReservation) reservations.elementAt(c - 1);
                    if (rr.getPriority() >= r.getPriority())
                    {
                        break;
                    }
                }

                reservations.insertElementAt(rr, c);
            }
            else
            {
                reservations.addElement(rr);
            }
        }

        // A reservation added while already requesting may have to take over the grant at once.
        if (rr.isRequested())
        {
            updateGrantedReservation(false);
        }
    }

    /**
     * Removes the reservation from the list of reservations
     */
    void removeReservation(ResourceReservation rr)
    {
        synchronized (reservations)
        {
            reservations.removeElement(rr);
        }
        // If the granted reservation is removed, a new selection is made; grantedReservation is
        // not cleared here, so the caller clears it first when needed.
        if (rr.equals(grantedReservation))
        {
            updateGrantedReservation(false);
        }
    }

    /**
     * Selects the granted reservation
     * @param unrequestedEvent - true if unrequested event is allowed
     */
    void updateGrantedReservation(boolean unrequestedEvent)
    {
        ResourceReservation rr = null;
        synchronized (reservations)
        {
            // The list is sorted ascending, so the first requesting entry is the one with the
            // lowest priority value and is the only one compared with the current grant.
            for (int i = 0, c = reservations.size(); i < c; i++)
            {
                ResourceReservation r = (ResourceReservation) reservations.elementAt(i);
                if (r.isRequested())
                {
                    // only the first requesting reservation is considered
                    if ((grantedReservation == null) ||
                            r.priorityGreater(grantedReservation))
                    {
                        rr = r;
                    }
                    break;
                }
            }

            if (rr != null)
            {

                // If something is already granted, the holder is only told it lost the grant;
                // grantedReservation stays as it is, and the new winner gets the grant once a
                // later yield or dispose clears the field and runs this again.
                if (grantedReservation != null)
                {
                    grantedReservation.setGranted(false, false);
                }
                else if (available)
                {
                    // This is the first award, notify everyone.
                    ResourceReservation cr = grantedReservation;

                    // update the granted reservation prior to notification
                    // to make sure that in case recursive call
                    // the status will be taken into account
                    grantedReservation = rr;

                    if (cr == null)
                    {
                        onRequested();
                    }

                    rr.setGranted(true, false);
                }
            }
            else
            // There is no resource granted
            {
                // If resources are released by the application, different
                // notification weight could be taken. For now both
                // notifications are expected to be immediate as soon as
                // condition is satisfied.
                if (unrequestedEvent)
                {
                    onUnrequested();

                } // no information passed before resource has been ever requested
            }
        }
    }
} // Eof Resource
