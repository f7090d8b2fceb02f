/*
 * Timer callbacks reach the listener through a proxy made by an owner module's queue manager, so
 * they run on that module's queue thread. The listener logs each callback with its thread name
 * into a blocking queue, and the tests poll that queue with timeouts. The timer manager module and
 * the owner are set up once for the whole class.
 */
package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Timers driven by the "timermgr" module reach their listener through an ITimerListener proxy,
 * on the queue thread of the module that made the proxy.
 */
public class TimerTest
{
	/**
	 * Each logged event ends in " on " plus the thread name, so matching this suffix shows the
	 * callback ran on the owner's queue thread.
	 */
	private static final String ON_QUEUE = " on tcoretimer MQThread";
	private static Module owner;
	/**
	 * JUnit makes a new instance for each test, so each test polls only its own events.
	 */
	private final LinkedBlockingQueue events = new LinkedBlockingQueue();

	@BeforeClass
	public static void startTimerManager() throws Exception
	{
		ModuleFixture.start(new String[][] {{"timermgr", "cip.sys.TimerManager"}});
		owner = new Module()
		{
		};
		// Gives the owner the queue manager that proxy() uses, so it must run before any test.
		owner.preload(1000, "tcoretimer", "timer test");
	}

	private ITimerListener proxy()
	{
		ITimerListener l = new ITimerListener()
		{
			public void timerFired(Timer t)
			{
				events.add("fired " + t.timerName + " on " + Thread.currentThread().getName());
			}

			public void timerCanceled(Timer t)
			{
				events.add("canceled " + t.timerName + " on " + Thread.currentThread().getName());
			}
		};
		// Wrapping the listener in its Dispatcher queues each call on the owner's queue instead of
		// running it on the caller's thread.
		return (ITimerListener)owner.getQueueManager().createProxy(new ITimerListener.Dispatcher(l), ITimerListener.FAMILY);
	}

	private Object next(long ms) throws InterruptedException
	{
		return events.poll(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void countedTimerFiresOnOwnersQueueThenStops() throws Exception
	{
		Timer t = new Timer(proxy(), 10, 3, "three");
		for(int i = 0; i < 3; i++)
			assertEquals("fired three" + ON_QUEUE, next(2000));
		assertNull(next(100));
		assertEquals(3, t.getTimesFired());
		assertFalse(t.getIsRunning());
		// a timer that has stopped is not reported canceled
		t.cancel();
		assertNull(next(100));
	}

	@Test
	public void cancelIsReportedOnceAfterTheQueuedFirings() throws Exception
	{
		Timer t = new Timer(proxy(), 10, "repeat");
		assertEquals("fired repeat" + ON_QUEUE, next(2000));
		assertEquals("fired repeat" + ON_QUEUE, next(2000));
		t.cancel();
		Object e;
		// Firings queued before the cancel may still arrive; they are drained until the first
		// other event, which must be the cancel.
		while(("fired repeat" + ON_QUEUE).equals(e = next(2000)))
			;
		assertEquals("canceled repeat" + ON_QUEUE, e);
		assertNull(next(100));

		// an idle timer is armed by setInterval; re-arming keeps the count
		Timer quiet = new Timer(proxy(), "quiet");
		assertFalse(quiet.getIsRunning());
		quiet.setInterval(10, 1);
		assertEquals("fired quiet" + ON_QUEUE, next(2000));
		quiet.setInterval(10);
		assertEquals("fired quiet" + ON_QUEUE, next(2000));
		quiet.setInterval(60000);
		assertTrue(quiet.getIsRunning());
		// With the callback off, the cancel below posts no event.
		quiet.disableCancelCallBack();
		quiet.cancel();
		assertFalse(quiet.getIsRunning());
		assertNull(next(100));
	}
}
