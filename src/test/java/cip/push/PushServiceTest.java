/*
 * The push module is started once for the class, with a fixture phone and the power-save property
 * in place. A URI listener is registered for Key:Services, Key:Hold and the SpeedDial: protocol,
 * and an XML listener for stopMedia documents. Each test parses a document, hands it to IPush
 * inside a PushElement whose callback puts the finished element on a blocking queue, and then
 * waits on that queue for the response XML. The static fired and held values are shared by all
 * tests, so tests clear them before they push.
 */
package cip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cip.setg.ScreenSaveProperty;
import cip.sys.ModuleFixture;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.PhoneFixture;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlStopMediaHandler;
import cip.xml.XmlStopMediaObject;
import cip.xsi.XsiConstants;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A pushed CiscoIPPhoneExecute (or other XSI document) runs on the push module's worker thread:
 * its URIs go to the IUriListener registered in UriRegistry, other documents to the IXmlListener
 * registered in XmlRegistry, and the answers make up the PushResponse.
 */
public class PushServiceTest
{
	/**
	 * Records every URI the listener receives, in order. The listeners stay registered for the
	 * whole class, so each test that reads this queue clears it first.
	 */
	private static final LinkedBlockingQueue fired = new LinkedBlockingQueue();
	/**
	 * Written on the push worker thread and read on the test thread, hence volatile; the timeout
	 * test hands this pending element to the module's timer.
	 */
	private static volatile PendingElement held;

	@BeforeClass
	public static void startPushModule() throws Exception
	{
		PhoneFixture.install();
		PhoneFixture.property("device.settings.powersave", new ScreenSaveProperty());
		ModuleFixture.start(new String[][] { { "push", "cip.push.PushService" } });

		// answers at once, as the media and key handlers do, except Key:Hold which never answers
		IUriListener keys = new IUriListener()
		{
			// Called on the push worker, so fired is a blocking queue that the test thread can
			// wait on.
			public void uriFired(String uri, PendingElement pending)
			{
				fired.add(uri);
				// Key:Hold is the only URI that never gets an answer, which keeps its push pending
				// until a timeout is forced.
				if (uri.equals("Key:Hold"))
					held = pending;
				else
					pending.addUriResponse(uri, "Success", 0);
			}

			// The priority overload drops the priority and answers exactly like the two-argument
			// form.
			public void uriFired(String uri, int priority, PendingElement pending)
			{
				uriFired(uri, pending);
			}
		};
		new UriRegistryEntry(keys, "Key:Services");
		new UriRegistryEntry(keys, "Key:Hold");
		// The false argument makes this protocol-wide entry unreachable from external pushes; the
		// macro test checks both sides of this: external pushes get URI not found, while
		// UriRegistry.executeUri still reaches it.
		new UriRegistryEntry(keys, "SpeedDial:", false);
		// as the media handler answers a stopMedia without a session
		new XmlRegistryEntry(new IXmlListener()
		{
			public void xmlPushed(XmlDocument xml, PendingElement pending)
			{
				// Answers every stopMedia with a 400 error; the XML test expects that error and
				// the InvalidResourceID type in the response.
				new XmlStopMediaHandler(xml, pending).sendErrorResponse(pending, "No valid session exists. ", 400);
			}
		}, XmlStopMediaObject.class);
	}

	/**
	 * Builds the request with the internal flag and submits it without waiting. The returned queue
	 * receives the element once the module completes it.
	 */
	private static LinkedBlockingQueue push(String xml, boolean internal) throws Exception
	{
		XmlDocument doc = new XmlParser(XsiConstants.SUPPORTED_OBJECTS).parseString(xml, true);
		final LinkedBlockingQueue done = new LinkedBlockingQueue();
		IPush push = (IPush) SystemManager.getService(IPush.class).getInterface(IPush.class);
		push.pushRequest(new PushElement(new PushRequest(doc, internal), new PushResponse(1), e -> done.add(e)));
		return done;
	}

	private static String answer(LinkedBlockingQueue done) throws Exception
	{
		// If nothing arrives within 5 s, poll returns null and the next line fails with an
		// exception instead of the test hanging.
		PushElement e = (PushElement) done.poll(5, TimeUnit.SECONDS);
		// Status 3 is what a completed push carries here; the pending case in the XML test shows 0
		// instead.
		assertEquals(3, e.getStatus());
		return e.getPushResponse().getXmlObjectString();
	}

	private static String execute(String items)
	{
		return "<CiscoIPPhoneExecute>" + items + "</CiscoIPPhoneExecute>";
	}

	@Test
	public void executeItemIsDispatchedToItsUriListener() throws Exception
	{
		fired.clear();
		String rsp = answer(push(execute("<ExecuteItem URL=\"Key:Services\"/>"), false));

		assertEquals("Key:Services", fired.poll());
		assertTrue(rsp, rsp.indexOf("<CiscoIPPhoneResponse>") > 0);
		assertTrue(rsp, rsp.indexOf("<ResponseItem URL=\"Key:Services\" Data=\"Success\" Status=\"0\" />") > 0);
	}

	@Test
	public void unparsedPushIsAnsweredWithItsErrorAndTheNextPushStillRuns() throws Exception
	{
		// a request whose XML did not parse carries no document
		final LinkedBlockingQueue done = new LinkedBlockingQueue();
		IPush push = (IPush) SystemManager.getService(IPush.class).getInterface(IPush.class);
		// A null document stands for XML that failed to parse; the expected answer is error 400
		// with an error document numbered 1.
		push.pushRequest(new PushElement(new PushRequest(null, false), new PushResponse(1), e -> done.add(e)));
		PushElement e = (PushElement) done.poll(5, TimeUnit.SECONDS);
		assertEquals(400, e.getError());
		assertEquals("<CiscoIPPhoneError Number=\"1\"></CiscoIPPhoneError>", e.getPushResponse().getXmlObjectString());

		// A second push after the failed one must still be answered, which shows the worker thread
		// survived the error.
		String rsp = answer(push(execute("<ExecuteItem URL=\"Key:Services\"/>"), false));
		assertTrue(rsp, rsp.indexOf("URL=\"Key:Services\" Data=\"Success\"") > 0);
	}

	@Test
	public void unknownMacroAndInternalOnlyUrisAreAnsweredWithoutDispatch() throws Exception
	{
		fired.clear();
		// Three items: an unknown scheme, a macro inside an ExecuteItem, and an external SpeedDial
		// URI. None of them may reach a listener.
		String rsp = answer(push(execute("<ExecuteItem URL=\"Nope:1\"/>"
				+ "<ExecuteItem URL=\"Key:Services;Key:Hold\"/><ExecuteItem URL=\"SpeedDial:5\"/>"), false));

		// A poll without a timeout is enough here, because answer already waited for the whole
		// response before this line.
		assertNull(fired.poll());
		assertTrue(rsp, rsp.indexOf("URL=\"Nope:1\" Data=\"URI not found\" Status=\"6\"") > 0);
		assertTrue(rsp, rsp.indexOf("URL=\"Key:Services;Key:Hold\" Data=\"Invalid URI\" Status=\"1\"") > 0);
		assertTrue(rsp, rsp.indexOf("URL=\"SpeedDial:5\" Data=\"URI not found\" Status=\"6\"") > 0);

		// an internal push reaches it, through the protocol-wide "SpeedDial:" entry
		final LinkedBlockingQueue done = new LinkedBlockingQueue();
		// Goes through the registry directly, with a query suffix, and still matches the
		// "SpeedDial:" prefix entry.
		UriRegistry.executeUri("SpeedDial:5?line=1", e -> done.add(e));
		assertTrue(answer(done).indexOf("URL=\"SpeedDial:5?line=1\" Data=\"Success\"") > 0);
		assertFalse(UriRegistry.allowExternal("SpeedDial:5"));
	}

	@Test
	public void unansweredUrisTimeOut() throws Exception
	{
		fired.clear();
		held = null;
		LinkedBlockingQueue done = push(execute("<ExecuteItem URL=\"Key:Hold\"/><ExecuteItem URL=\"Key:Services\"/>"), false);
		assertEquals("Key:Hold", fired.poll(5, TimeUnit.SECONDS));
		assertEquals("Key:Services", fired.poll(5, TimeUnit.SECONDS));
		// The push is still incomplete after 100 ms, because Key:Hold is pending even though
		// Key:Services was already answered.
		assertNull(done.poll(100, TimeUnit.MILLISECONDS));

		// A hand-made timer carrying the held element is passed straight to timerFired, instead of
		// waiting for a real timeout.
		Timer timeout = new Timer(null, "push timeout");
		timeout.setUserData(held);
		((PushService) SystemManager.getModule("push")).timerFired(timeout);

		String rsp = answer(done);
		assertTrue(rsp, rsp.indexOf("URL=\"Key:Services\" Data=\"Success\" Status=\"0\"") > 0);
		// The timed-out item is reported as "URI: 1" with status 5, and it comes after the
		// Key:Services item in the response.
		assertTrue(rsp, rsp.indexOf("URL=\"URI: 1\" Data=\" Timed out\" Status=\"5\"") > rsp.indexOf("Key:Services"));
	}

	@Test
	public void xmlDocumentsGoToTheirXmlListener() throws Exception
	{
		// Read without answer(), because this error push does not carry status 3.
		LinkedBlockingQueue done = push("<stopMedia><mediaStream id=\"7\"/></stopMedia>", false);
		PushElement e = (PushElement) done.poll(5, TimeUnit.SECONDS);
		String rsp = e.getPushResponse().getXmlObjectString();
		assertEquals(400, e.getError());
		assertTrue(rsp, rsp.indexOf("<type> InvalidResourceID</type>") > 0);

		// a document nobody listens for is answered with an error item, and stays pending
		PushThread worker = new PushThread();
		// Spins until the new thread waits for work, so the execute call below is not made before
		// the thread is ready.
		while (worker.getState() != Thread.State.WAITING) // initialized, waiting for work
			Thread.sleep(1);
		PushElement text = new PushElement(new PushRequest(new XmlParser(XsiConstants.SUPPORTED_OBJECTS)
				.parseString("<CiscoIPPhoneText><Text>x</Text></CiscoIPPhoneText>", true), false),
				new PushResponse(2), null);
		worker.execute(text);
		worker.shutDown();
		assertTrue(text.getPushResponse().getXmlObjectString().indexOf("Data=\"ERROR NO LISTENER\" Status=\"6\"") > 0);
		// 0 is the status this unanswered element keeps, in contrast to 3 for pushes that
		// complete.
		assertEquals(0, text.getStatus());
	}
}
