/*
 * Starts the module fixture with no extra modules and fetches the trace manager's ITraceCmd
 * interface. Tests register categories whose listeners record each setLevel and userRequest call
 * in a shared queue, then type console lines through TraceManagerService.command and check both
 * the answer and the queue. Registrations are carried out on the trace manager's queue, so tests
 * wait on next() for the level callback a registration triggers, or retry a command through
 * answer() until it stops reporting unknown.
 */
package cip.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cip.sys.ModuleFixture;
import cip.sys.SystemManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Debug commands typed on the console reach the categories registered with the trace manager
 * (through its ITraceCmd proxy), and the command line level applies to the application categories.
 */
public class TraceManagerServiceTest
{
	/**
	 * Entries read "<name> <level>" for setLevel and "<name> asked <words>" for userRequest.
	 */
	private final LinkedBlockingQueue seen = new LinkedBlockingQueue();
	private ITraceCmd traceCmd;

	@Before
	public void startTrace() throws Exception
	{
		Assume.assumeTrue("needs the native stand-in", ModuleFixture.nativesPresent());
		ModuleFixture.start(new String[0][]);
		traceCmd = (ITraceCmd)SystemManager.getService(ITraceCmd.class).getInterface(ITraceCmd.class);
	}

	private TraceCmdListenerIF listener(final String name)
	{
		return new TraceCmdListenerIF()
		{
			public void setLevel(Level l)
			{
				seen.add(name + " " + l);
			}

			public String userRequest(String command)
			{
				seen.add(name + " asked " + command);
				return "answer " + command;
			}
		};
	}

	private Object next() throws InterruptedException
	{
		// Returns null after two seconds with no event, which then fails the equality check that
		// follows.
		return seen.poll(2, TimeUnit.SECONDS);
	}

	/**
	 * The answer to a command once the registrations queued before it are carried out (on the
	 * trace manager's queue).
	 */
	private String answer(String line) throws InterruptedException
	{
		String answer;
		long end = System.currentTimeMillis() + 2000;
		// Retries every 10 ms, for up to two seconds, while the answer starts with unknown, the
		// answer given while the category is not yet registered.
		while((answer = TraceManagerService.command(line)).startsWith("unknown") && System.currentTimeMillis() < end)
			Thread.sleep(10);
		return answer;
	}

	@Test
	public void typedCommandReachesTheRegisteredListener() throws Exception
	{
		traceCmd.registerCmd(new Category("tcore", Category.SHOW, "tcore-echo", "", ""), listener("echo"));
		// show and the name tcore-echo select the listener, the remaining words one two go to
		// userRequest, and its return value comes back as the answer.
		assertEquals("answer one two", answer("show tcore-echo one two"));
		assertEquals("echo asked one two", next());
		assertEquals("unknown command: show tcore-none", TraceManagerService.command("show tcore-none"));
	}

	@Test
	public void aNameOfSeveralWordsIsMatchedWholeTheLongestFirstAndWhatFollowsIsPassedOn() throws Exception
	{
		traceCmd.registerCmd(new Category("tcore", Category.SHOW, "tcore words all", "", "", ""), listener("long"));
		traceCmd.registerCmd(new Category("tcore", Category.SHOW, "tcore words", "", "", ""), listener("short"));
		// Both names are registered, and the longer one matches whole, so only x y are passed on,
		// and to the long listener.
		assertEquals("answer x y", answer("show tcore words all x y"));
		assertEquals("long asked x y", next());
	}

	@Test
	public void aBlankDefaultLevelStandsForNotice() throws Exception
	{
		traceCmd.registerCategory(new Category("tcore", Category.DEBUG, "tcore-blank", "", "", Category.APP_NAME, false), listener("blank"));
		// Registering calls setLevel at once; a blank default level arrives as NOTICE, and undebug
		// restores that default.
		assertEquals("blank NOTICE", next());
		assertEquals("tcore-blank level NOTICE", TraceManagerService.command("undebug tcore-blank"));
	}

	@Test
	public void withoutAnAppWordDebugPicksTheModulesCategoryOverTheJniOne() throws Exception
	{
		traceCmd.registerCategory(new Category("tcore", Category.DEBUG, "tcore-io", "", "NOTICE", Category.JNI_APPNAME, false), listener("jni"));
		traceCmd.registerCategory(new Category("tcore", Category.DEBUG, "tcore-io", "", "NOTICE", Category.APP_NAME, false), listener("jvm"));
		// Drains the two registration events, so only the debug command's event remains to be
		// read.
		next();
		next();
		// With no jvm or jni word, the APP_NAME category is chosen, and only the jvm listener
		// receives DEBUG.
		assertEquals("tcore-io level DEBUG", TraceManagerService.command("debug tcore-io"));
		assertEquals("jvm DEBUG", next());
	}

	@Test
	public void debugSetsTheLevelUndebugRestoresTheDefaultAndTheLevelIsKept() throws Exception
	{
		Category c = new Category("tcore", Category.DEBUG, "tcore-level", "", "NOTICE");
		traceCmd.registerCategory(c, listener("first"));
		next();
		// The jvm word picks the application category, and the lowercase level error arrives as
		// ERROR.
		TraceManagerService.command("debug jvm tcore-level error");
		assertEquals("first ERROR", next());
		traceCmd.unregisterCategory(c);
		// registered again, the category gets the level the command left (kept in log.properties)
		traceCmd.registerCategory(c, listener("again"));
		assertEquals("again ERROR", next());
		assertEquals("tcore-level level NOTICE", TraceManagerService.command("undebug tcore-level"));
		assertEquals("again NOTICE", next());
		traceCmd.unregisterCategory(c);
	}

	@Test
	public void initAppLevelAppliesToApplicationCategoriesOnly() throws Exception
	{
		traceCmd.registerCategory(new Category("tcore", Category.DEBUG, "tcore-app", "", "NOTICE"), listener("app"));
		traceCmd.registerCategory(new Category("tcore", Category.DEBUG, "tcore-jni", "", "NOTICE", Category.JNI_APPNAME, false), listener("jni"));
		next();
		next();
		try
		{
			TraceService.setInitAppLevel(Level.WARN);
			assertEquals("app WARN", next());
			// The JNI category gets no level change; nothing arrives within 100 ms.
			assertNull(seen.poll(100, TimeUnit.MILLISECONDS));
			// a category registered later starts at that level
			traceCmd.registerCategory(new Category("tcore", Category.DEBUG, "tcore-later", "", "NOTICE", Category.APP_NAME, false), listener("later"));
			assertEquals("later WARN", next());
		}
		finally
		{
			// Cleared directly in finally so the WARN level does not reach categories registered
			// by later tests.
			TraceService.initAppLevel = null;
		}
	}

	@Test(timeout = 10000)
	public void writingATraceLineQueuesNoFurtherLines() throws Exception
	{
		// with the localization manager loaded and no phrases at hand, the AM/PM texts are missing
		ModuleFixture.start(ModuleFixture.STARTUP);
		ITrace trace = (ITrace)SystemManager.getService(ITrace.class).getInterface(ITrace.class);
		trace.notice("TraceManagerServiceTest", "?", "one line");
		Thread.sleep(300);
		// With logging off, 300 lines are written, more than the trace queue holds, so the loop
		// returns within the ten-second timeout only if the queue keeps draining.
		TraceManagerService.setLoggingEnabled(false);
		try
		{
			// more lines than the trace queue holds: they pass only if the queue thread still runs
			for(int i = 0; i < 300; i++)
				trace.notice("TraceManagerServiceTest", "?", "muted");
			Thread.sleep(200);
		}
		finally
		{
			TraceManagerService.setLoggingEnabled(true);
		}
	}
}
