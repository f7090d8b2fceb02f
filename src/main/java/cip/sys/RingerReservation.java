/*
 * Ties reservations of the ringer resource to reservations held by native code through
 * JniNativeMsApi, keyed by an integer id. A static table maps each native id to its Java
 * reservation so that native callbacks arriving through featureUpdate can be routed. Code 100
 * creates a Java reservation for an id made on the native side, and code 101 passes a status
 * change to update. Requests, releases and yields from Java go to native code first. The base
 * ResourceReservation state then changes at once when native code grants immediately, or later
 * when update reports the outcome.
 */
package cip.sys;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RingerReservation extends ResourceReservation
{

    /**
     * Status values compared against the result of JniNativeMsApi.request and the state argument
     * of update; in update only GRANTED, REVOKED and YIELDED change anything.
     */
    public static final int RINGER_RESOURCE = 0;
    public static final int RESERVATION_FAILED = -1;
    public static final int RESERVATION_NOT_GRANTED = 0;
    public static final int RESERVATION_GRANTED = 1;
    public static final int RESOURCE_REMOVED = 2;
    public static final int RESERVATION_REVOKED = 3;
    public static final int RESERVATION_YIELDED = 4;
    /**
     * Shared by all instances and the static callbacks, mapping native id to reservation; update
     * iterates a copy of its values when it calls back into reservations.
     */
    private static Map rrList = new Hashtable();
    /**
     * Stays -1 until native creation or the private constructor assigns the id.
     */
    private int rrId = -1;

    /**
     * Get the Ringer reservation Id
     *
     * @return the Ringer reservation Id
     *
     */
    public int getRRID()
    {
        return rrId;
    }

    /**
     * Creates a reservation of the ringer resource, backed by a native
     * reservation. Any state change can be monitored with the
     * ResourceListener of the user.
     *
     * @param resource - resource to be reserved
     * @param listener - listener to handle events
     * @param priority - reservation priority
     *
     */
    public RingerReservation(Resource resource, IResourceListener listener,
            int priority)
    {
        super(resource, listener, priority);
        // The native id is obtained and entered in rrList before the reservation joins the
        // resource's list, so update can already route callbacks to it.
        createReservation();
        resource.addReservation(this);
    }

    /**
     * Used for reservations made on the native side: the id comes from the native callback and no
     * native reservation is created here.
     */
    private RingerReservation(int rid, Resource resource,
            IResourceListener listener, int priority)
    {
        super(resource, listener, priority);

        resource.addReservation(this);
        rrId = rid;
        rrList.put(new Integer(rrId), this);
    }

    private void createReservation()
    {
        rrId = JniNativeMsApi.createReservation(0, getPriority());
        rrList.put(new Integer(rrId), this);
    }

    @Override
    public void setRequested(boolean state)
    {
        synchronized (this)
        {
            // When native code answers RESERVATION_GRANTED at once, the grant is recorded before
            // the base request state is set; any other answer leaves the grant to a later update
            // call with RESERVATION_GRANTED.
            if (state)
            {
                if (JniNativeMsApi.request(rrId) == RESERVATION_GRANTED)
                {
                    setGranted(true, true);
                }
                super.setRequested(true);
            }
            else
            {
                JniNativeMsApi.release(rrId);
                // The base state is cleared only if it was requested, so releasing an idle
                // reservation still reaches native code but changes nothing on the Java side.
                if (isRequested())
                {
                    super.setRequested(state);
                }
            }
        }
    }

    /**
     * Changes the base request state without calling native code; update uses it because native
     * code has already made the change.
     */
    private void request(boolean state)
    {
        super.setRequested(state);
    }

    @Override
    public void yield()
    {
        // Only asks native code to let go; the base yield runs later through yielded, when update
        // receives RESERVATION_YIELDED.
        synchronized (this)
        {
            JniNativeMsApi.release(rrId);
        }
    }

    public void yielded()
    {
        super.yield();
    }

    @Override
    public void removed()
    {
        // Called by Resource.unregistered for each reservation; after this, callbacks for the id
        // find nothing in rrList.
        JniNativeMsApi.removeReservation(rrId);
        rrList.remove(new Integer(rrId));
    }

    public static void update(int rrid, int state)
    {
        System.out.println("ResourceReservation:update:rrid=" + rrid + ", status=" + state);
        RingerReservation rr = (RingerReservation) rrList.get(new Integer(rrid));

        boolean retryOthers = false;
        // Locks the reservation when the id is known, otherwise the table itself, so calls for one
        // id are serialised.
        synchronized (rr != null ? rr : rrList)
        {
            if (rr != null)
            {
                if (rr.rrId == rrid)
                {
                    System.out.println("ResourceReservation:update:found: id=" + rrid + ", status=" + state);
                    switch (state)
                    {
                        case RESERVATION_GRANTED:
                            rr.request(true);
                            rr.setGranted(true, true);
                            break;
                        case RESERVATION_REVOKED:
                            rr.setGranted(false, false);
                            break;
                        case RESERVATION_YIELDED:
                            rr.request(false);
                            rr.yielded();
                            rr.setGranted(false, false);
                            retryOthers = true;
                            break;
                        default:
                            // Do nothing
                            break;
                    }
                }
            }
            else
            {
                // A yield for an id not in the table makes every requested reservation ask native
                // code again, each through setRequested(true).
                if (state == RESERVATION_YIELDED)
                {
                    for (Iterator iter = rrList.values().iterator(); iter.hasNext();)
                    {
                        RingerReservation r = (RingerReservation) iter.next();
                        if (r.isRequested())
                        {
                            r.setRequested(true);
                        }
                    }
                }
            }
        }
        // Runs after the lock is released and on a snapshot of the table, so no reservation's
        // monitor is held while another takes its own in setRequested. Example: id 7 reports
        // status 4, so reservation 7 is marked not requested, yielded and ungranted. Then every
        // other requested reservation requests again and is granted at once if native request
        // returns 1.
        if (retryOthers)
        {
            for (Iterator iter = new ArrayList(rrList.values()).iterator(); iter.hasNext();)
            {
                RingerReservation r = (RingerReservation) iter.next();
                if (r.rrId == rr.rrId)
                {
                    continue;
                }
                if (r.isRequested())
                {
                    r.setRequested(true);
                }
            }
        }
    }
    private static void createRingerReservation(int rid, int priority)
    {
        System.out.println("ResourceReservation:createRingerReservation:id=" + rid + ", priority=" + priority);
        // Registers the ringer resource here too if onLoad has not done so, so a reservation
        // created from native code always has a resource to join.
        if (SystemManager.getResource("mediamanager.ringer.resource") == null)
        {
            SystemManager.registerResource(new Resource("mediamanager.ringer.resource", true));
        }
        Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
        IResourceListener listener = new IResourceListener()
        {

            public void resourceAdded(ResourceReservation rr, Resource res)
            {
            }

            public void resourceRemoved(ResourceReservation rr, Resource res)
            {
            }

            public void reservationGranted(ResourceReservation rr, Resource res)
            {
            }

            public void reservationRevoked(ResourceReservation rr, Resource res, boolean immediate)
            {
            }
        };

        // Created with fixed priority 11 and a listener that ignores every event; it is not kept
        // in a local variable because the private constructor stores it in rrList.
        new RingerReservation(rid, resource, listener, 11);
    }

    public static void onLoad()
    {
        // The ringer is always present, so its resource is available from the start.
        if (SystemManager.getResource("mediamanager.ringer.resource") == null)
        {
            SystemManager.registerResource(new Resource("mediamanager.ringer.resource", true));
        }
    }

    public static void onUnLoad()
    {
        Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
        if (resource != null)
        {
            SystemManager.unregisterResource(resource);
        }
    }

    public static void featureUpdate(int fId, byte[] data)
    {
        // Reads the reservation id and the status at the offsets 15 and 2 given to
        // SessionData.getIntValue; for code 100 the status value is passed on as the priority
        // argument.
        int rrId = SessionData.getIntValue(data, 15);
        int status = SessionData.getIntValue(data, 2);
        switch (fId)
        {
            case 100:
                createRingerReservation(rrId, status);
                break;
            case 101:
                update(rrId, status);
                break;
            default:
                // do nothing
                break;
        }
    }
}
