/*
 * Each test registers a Resource under its own name and creates reservations whose listener
 * records events into a shared list and yields as soon as it is revoked. The expected traces show
 * that a smaller value wins, with 15 taking the resource from 31. Every test unregisters its
 * resource at the end, so names do not leak between tests.
 */
package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

/**
 * Arbitration of a registered Resource between reservations, with listeners that yield a revoked
 * reservation as cip.app.Application does.
 */
public class ResourceTest
{
	/**
	 * An instance field, so each test's expected event list starts empty.
	 */
	private final Vector events = new Vector();

	private IResourceListener listener(final String name)
	{
		return new IResourceListener()
		{
			public void resourceAdded(ResourceReservation rr, Resource res)
			{
			}

			public void resourceRemoved(ResourceReservation rr, Resource res)
			{
				events.addElement("removed " + name);
			}

			public void reservationGranted(ResourceReservation rr, Resource res)
			{
				events.addElement("granted " + name);
			}

			public void reservationRevoked(ResourceReservation rr, Resource res, boolean rollback)
			{
				events.addElement("revoked " + name + (rollback ? " rollback" : ""));
				// Yielding at once lets the grant pass to the other reservation within the same
				// call, which the traces expect.
				rr.yield();
			}
		};
	}

	@Test
	public void lowerValueTakesOverAndHandsBackWhenDone()
	{
		Resource r = new Resource("tcore.idlephone", true);
		SystemManager.registerResource(r);
		// Fetched by name, to show that the lookup returns the registered resource.
		ResourceReservation idle = SystemManager.getResource("tcore.idlephone").createReservation(listener("idle"), 31);
		ResourceReservation call = r.createReservation(listener("call"), 15);
		idle.setRequested(true);
		// Idle holds the resource when call asks for it; the smaller value 15 revokes idle and
		// call is granted.
		call.setRequested(true);
		assertSame(call, r.getGrantedReservation());
		// Withdrawing the request revokes call with the rollback flag, and idle is granted again.
		call.setRequested(false);
		assertSame(idle, r.getGrantedReservation());
		assertEquals("[granted idle, revoked idle, granted call, revoked call rollback, granted idle]", events.toString());
		SystemManager.unregisterResource(r);
	}

	@Test
	public void unavailableResourceGrantsOnlyOnceAvailable()
	{
		Resource r = new Resource("tcore.headset", false);
		SystemManager.registerResource(r);
		ResourceReservation rr = r.createReservation(listener("rr"), 15);
		rr.setRequested(true);
		assertNull(r.getGrantedReservation());
		// Becoming available grants the reservation that was already waiting.
		r.setAvailable(true);
		assertSame(rr, r.getGrantedReservation());
		assertEquals("[granted rr]", events.toString());
		SystemManager.unregisterResource(r);
	}

	@Test
	public void disposedHolderPassesOnAndUnregisteringRemovesTheRest()
	{
		Resource r = new Resource("tcore.line", true);
		SystemManager.registerResource(r);
		ResourceReservation first = r.createReservation(listener("first"), 15);
		ResourceReservation second = r.createReservation(listener("second"), 31);
		first.setRequested(true);
		second.setRequested(true);
		// Disposing the holder passes the grant to second without recording a revoke for first.
		first.dispose();
		assertSame(second, r.getGrantedReservation());
		SystemManager.unregisterResource(r);
		assertNull(SystemManager.getResource("tcore.line"));
		// Unregistering notifies only the current holder, with removed.
		assertEquals("[granted first, granted second, removed second]", events.toString());
	}
}
