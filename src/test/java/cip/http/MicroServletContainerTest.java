package cip.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.xml.PhoneFixture;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web server hands a request to MicroServletContainer.requestServlet; the servlet registered
 * for the path answers on the container's task, and the answer goes back through IHttp.
 */
public class MicroServletContainerTest
{
	/** What the servlet saw, and the IHttp.updateServlet calls (id, status, error, type, cookies). */
	static final LinkedBlockingQueue served = new LinkedBlockingQueue();
	static final LinkedBlockingQueue updates = new LinkedBlockingQueue();

	/** A servlet as the phone's are: created by name, answering GET and POST. */
	public static class EchoServlet extends HttpMicroServlet
	{
		public void doGet(HttpMicroServletRequest rq, HttpMicroServletResponse rs)
		{
			if ("new".equals(rq.getParameter("session")))
				rq.getSession(true);
			served.add(new Object[] { "GET", rq.getParameter("adapter"), rq.getSession(), rq.getContextPath() });
			rs.setContentType(HttpDefs.eRpDataTypeXml);
			rs.setStatus(HttpDefs.eWcRequestComplete);
			rs.setError(0);
		}

		public void doPost(HttpMicroServletRequest rq, HttpMicroServletResponse rs)
		{
			served.add(new Object[] { "POST", rq.getParameter("adapter"), rq.getSession(), rq.getContextPath() });
		}
	}

	@BeforeClass
	public static void webServer()
	{
		PhoneFixture.install();
		final Interface http = (Interface) Proxy.newProxyInstance(IHttp.class.getClassLoader(),
				new Class[] { IHttp.class }, (proxy, m, args) -> {
					if (m.getName().equals("updateServlet"))
						updates.add(Arrays.asList(args));
					return null;
				});
		SystemManager.registerService(IHttp.class, c -> http);
		new MicroServletContainer();
		MicroServletRegistry.getSingleton().register("/CGI/Java/Echo", EchoServlet.class.getName());
	}

	/** As the native server calls it; the cookie header is the twelfth argument. */
	private static Object[] request(int id, int method, int port, String query, String cookies) throws Exception
	{
		assertEquals(1, MicroServletContainer.requestServlet(id, method, port, "10.0.0.5", "/CGI/Java/Echo",
				"phone.local", null, null, null, null, query, new byte[0], cookies, "rsp" + id));
		return (Object[]) served.poll(5, TimeUnit.SECONDS);
	}

	private static List update() throws Exception
	{
		return (List) updates.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void requestIsRoutedToTheRegisteredServlet() throws Exception
	{
		Object[] get = request(7, HttpDefs.eRpGet, 80, "adapter=device.statistics.device&x=1", null);
		assertEquals("GET", get[0]);
		assertEquals("device.statistics.device", get[1]);
		assertEquals("/CGI/Java", get[3]);
		assertEquals(Arrays.asList(7, HttpDefs.eWcRequestComplete, 0, HttpDefs.eRpDataTypeXml, null, null), update());

		Object[] post = request(8, HttpDefs.eRpPost, 80, "adapter=login", null);
		assertEquals("POST", post[0]);
		// a servlet that sets nothing reports the internal error
		assertEquals(Arrays.asList(8, HttpDefs.eWcRequestIdle, HttpDefs.PUSH_INTERNAL_ERROR, HttpDefs.eRpDataTypeHtml, null, null), update());

		assertEquals(0, MicroServletContainer.requestServlet(9, HttpDefs.eRpGet, 80, null, "/CGI/Java/None",
				null, null, null, null, null, null, null, null, "rsp9"));
		assertNull(updates.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void serviceabilityPageIsWrittenToTheResponseFile() throws Exception
	{
		org.junit.Assume.assumeTrue(cip.sys.ModuleFixture.nativesPresent());
		PhoneFixture.property("device.callagent.unicodesupported", new cip.props.BooleanProperty(true));
		PhoneFixture.property("device.settings.modelnumber", new cip.props.StringProperty("CP-8865"));
		PhoneFixture.property("device.settings.status.messages", new cip.setg.StatusProperty(new String[] { "SEP1.cnf.xml(TFTP)", "<b>" }));
		MicroServletRegistry.getSingleton().register("/CGI/Java/Serviceability", "cip.webdiag.ServiceabilityServlet");
		assertEquals(1, MicroServletContainer.requestServlet(20, HttpDefs.eRpGet, 80, "10.0.0.5", "/CGI/Java/Serviceability",
				"phone.local", null, null, null, null, "adapter=device.settings.status.messages", new byte[0], null, "page20.htm"));
		System.out.println(update());
		System.out.println(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(cip.io.FileSystem.getActualPath(cip.io.FileSystem.CACHE_FILESYSTEM + "page20.htm"))), "UTF-8"));
	}

	@Test
	public void sessionCookieFindsTheSessionOnEditablePagesUntilItEnds() throws Exception
	{
		HttpSession session = (HttpSession) request(10, HttpDefs.eRpGet, 8443, "session=new", null)[2];
		List created = update();
		assertArrayEquals(new String[] { "ID" }, (String[]) created.get(4));
		assertArrayEquals(new String[] { session.getId() }, (String[]) created.get(5));
		String cookie = "ID=" + session.getId() + " ";

		assertSame(session, request(11, HttpDefs.eRpGet, 8443, null, cookie)[2]);
		assertNull(request(12, HttpDefs.eRpGet, 80, null, cookie)[2]);   // not an editable page
		assertNull(request(13, HttpDefs.eRpGet, 8443, null, "ID=not*base64 ")[2]);

		session.invalidate();
		assertNull(request(14, HttpDefs.eRpGet, 8443, null, cookie)[2]);
		assertNull(MicroServletContainer.searchSession(session.getId()));
		updates.clear();
	}

	@Test
	public void fullSessionTableDropsTheLeastRecentlyUsedSession() throws Exception
	{
		HttpSession[] s = new HttpSession[16];
		for (int i = 0; i < s.length; i++)
		{
			s[i] = new HttpSession(null);
			Thread.sleep(2);
		}
		for (int i = 0; i < 15; i++)
			MicroServletContainer.insertSession(s[i]);
		s[0].updateLastAccessed();
		MicroServletContainer.insertSession(s[15]);

		assertSame(s[0], MicroServletContainer.searchSession(s[0].getId()));
		assertNull(MicroServletContainer.searchSession(s[1].getId()));
		assertTrue(s[1].isExpired());
		assertSame(s[15], MicroServletContainer.searchSession(s[15].getId()));
	}
}
