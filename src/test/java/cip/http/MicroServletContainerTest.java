/*
 * Drives MicroServletContainer the way the web server would. A dynamic proxy serves as IHttp and
 * queues every update call, and EchoServlet, registered under /CGI/Java/Echo, queues what it saw.
 * Each test calls requestServlet or requestCgi, then waits on those queues for the servlet's view
 * and the matching update. Both queues are static and shared by all tests, so update(id) discards
 * entries that belong to other requests, and each test uses its own request ids. The
 * Serviceability and push tests need natives; they write pages and responses to files on the cache
 * file system, which are read back and checked.
 */
package cip.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.ScreenSaveProperty;
import cip.setg.StatusProperty;
import cip.sys.Interface;
import cip.sys.ModuleFixture;
import cip.sys.SystemManager;
import cip.xml.PhoneFixture;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The web server hands a request to MicroServletContainer.requestServlet; the servlet registered
 * for the path answers on the container's task, and the answer goes back through IHttp.
 */
public class MicroServletContainerTest
{
	/** What the servlet saw, and the IHttp.updateServlet / updateCgiRequest calls (id first). */
	static final LinkedBlockingQueue served = new LinkedBlockingQueue();
	/**
	 * Each entry is Arrays.asList of one update call's arguments, so get(0) is the request id and
	 * later indexes follow the call's parameter order; in the session tests, index 4 holds the
	 * cookie names and index 5 their values.
	 */
	static final LinkedBlockingQueue updates = new LinkedBlockingQueue();

	/** A servlet as the phone's are: created by name, answering GET and POST. */
	public static class EchoServlet extends HttpMicroServlet
	{
		/**
		 * Creates a session only when the query carries session=new; otherwise getSession()
		 * reports whatever session the container found, or null. Then it sets XML type, complete
		 * status and error 0, which the first test reads back as (7, complete, 0, xml, null,
		 * null).
		 */
		public void doGet(HttpMicroServletRequest rq, HttpMicroServletResponse rs)
		{
			if ("new".equals(rq.getParameter("session")))
				rq.getSession(true);
			served.add(new Object[] { "GET", rq.getParameter("adapter"), rq.getSession(), rq.getContextPath() });
			rs.setContentType(HttpDefs.eRpDataTypeXml);
			rs.setStatus(HttpDefs.eWcRequestComplete);
			rs.setError(0);
		}

		/**
		 * Sets no status, error or type, so the update carries the container's defaults: idle,
		 * PUSH_INTERNAL_ERROR and HTML.
		 */
		public void doPost(HttpMicroServletRequest rq, HttpMicroServletResponse rs)
		{
			served.add(new Object[] { "POST", rq.getParameter("adapter"), rq.getSession(), rq.getContextPath() });
		}
	}

	/**
	 * Runs once for the class: fixture first, then the IHttp service, then the container, then the
	 * servlet registered by class name, as the phone's servlets are.
	 */
	@BeforeClass
	public static void webServer()
	{
		PhoneFixture.install();
		// Every IHttp method answers null, and only methods whose name starts with update are
		// queued, so updateServlet and updateCgiRequest land in updates while any other call is
		// ignored.
		final Interface http = (Interface) Proxy.newProxyInstance(IHttp.class.getClassLoader(),
				new Class[] { IHttp.class }, (proxy, m, args) -> {
					if (m.getName().startsWith("update"))
						updates.add(Arrays.asList(args));
					return null;
				});
		SystemManager.registerService(IHttp.class, c -> http);
		new MicroServletContainer();
		MicroServletRegistry.getSingleton().register("/CGI/Java/Echo", EchoServlet.class.getName());
	}

	/**
	 * As the native server calls it. The request reads the arguments by position: the 10th is the
	 * content type and the 13th the cookie header (requestServlet names them password/contentType).
	 */
	private static Object[] request(int id, int method, int port, String query, String cookies) throws Exception
	{
		// A return of 1 means a servlet is registered for the path. The servlet then answers on
		// the container's task, so its record is awaited for up to five seconds, and null comes
		// back on timeout.
		assertEquals(1, MicroServletContainer.requestServlet(id, method, port, "10.0.0.5", "/CGI/Java/Echo",
				"phone.local", null, null, null, null, query, new byte[0], cookies, "rsp" + id));
		return (Object[]) served.poll(5, TimeUnit.SECONDS);
	}

	/** The IHttp update call for request id (earlier tests' late ones are skipped). */
	private static List update(int id) throws Exception
	{
		List u;
		// Discards entries until one whose first element equals the autoboxed id; for example
		// update(8) drops a late (7, ...) entry. Returns null once five seconds pass with nothing
		// queued.
		while ((u = (List) updates.poll(5, TimeUnit.SECONDS)) != null && !u.get(0).equals(id))
			;
		return u;
	}

	@Test
	public void requestIsRoutedToTheRegisteredServlet() throws Exception
	{
		// getParameter picks adapter out of a query that also holds x=1, and the context path is
		// the path minus the servlet name: /CGI/Java for /CGI/Java/Echo.
		Object[] get = request(7, HttpDefs.eRpGet, 80, "adapter=device.statistics.device&x=1", null);
		assertEquals("GET", get[0]);
		assertEquals("device.statistics.device", get[1]);
		assertEquals("/CGI/Java", get[3]);
		// The last two fields are null because no session was created, so no cookie names or
		// values are sent.
		assertEquals(Arrays.asList(7, HttpDefs.eWcRequestComplete, 0, HttpDefs.eRpDataTypeXml, null, null), update(7));

		Object[] post = request(8, HttpDefs.eRpPost, 80, "adapter=login", null);
		assertEquals("POST", post[0]);
		// a servlet that sets nothing reports the internal error
		assertEquals(Arrays.asList(8, HttpDefs.eWcRequestIdle, HttpDefs.PUSH_INTERNAL_ERROR, HttpDefs.eRpDataTypeHtml, null, null), update(8));

		// Nothing is registered for /CGI/Java/None, so requestServlet returns 0 and nothing is
		// served, even with the remaining arguments null.
		assertEquals(0, MicroServletContainer.requestServlet(9, HttpDefs.eRpGet, 80, null, "/CGI/Java/None",
				null, null, null, null, null, null, null, null, "rsp9"));
	}

	/**
	 * Sets the properties whose values the page tests look for, then registers the servlet by
	 * class name; the assumeTrue skips the calling test when natives are absent.
	 */
	private static void serviceabilityServlet()
	{
		assumeTrue(ModuleFixture.nativesPresent()); // the page goes to a file on the cache file system
		PhoneFixture.property("device.callagent.unicodesupported", new BooleanProperty(true));
		PhoneFixture.property("device.settings.modelnumber", new StringProperty("CP-8865"));
		PhoneFixture.property("device.settings.network.hostname", new StringProperty("SEP001122334455"));
		PhoneFixture.property("device.settings.serialnumber", new StringProperty("FCH1234"));
		PhoneFixture.property("device.settings.udiversionidentifier", new IntegerProperty(2));
		PhoneFixture.property("device.settings.config.vendorconfig.adminpassword", new StringProperty("secret"));
		// The second message is raw markup, so the page has to show it escaped.
		PhoneFixture.property("device.settings.status.messages", new StatusProperty(new String[] { "SEP1.cnf.xml(TFTP)", "<b>" }));
		MicroServletRegistry.getSingleton().register("/CGI/Java/Serviceability", "cip.webdiag.ServiceabilityServlet");
	}

	@Test
	public void serviceabilityServletAnswersWithItsPage() throws Exception
	{
		serviceabilityServlet();
		// The last argument names the file that receives the page on the cache file system,
		// page20.htm here.
		assertEquals(1, MicroServletContainer.requestServlet(20, HttpDefs.eRpGet, 80, "10.0.0.5", "/CGI/Java/Serviceability",
				"phone.local", null, null, null, null, "adapter=device.settings.status.messages", new byte[0], null, "page20.htm"));
		// Only id, status, error and content type are compared; the cookie fields are left out.
		assertEquals(Arrays.asList(20, HttpDefs.eWcRequestComplete, 0, HttpDefs.eRpDataTypeHtml), update(20).subList(0, 4));
		String page = new String(Files.readAllBytes(Paths.get(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "page20.htm"))), "UTF-8");
		// Each status message is shown in bold, and the markup one comes out as &lt;b&gt;, so
		// message text is escaped.
		assertTrue(page, page.indexOf("<B>SEP1.cnf.xml(TFTP)</B>") > 0 && page.indexOf("<B>&lt;b&gt;</B>") > 0);
		assertTrue(page, page.indexOf("SEP001122334455") > 0 && page.endsWith("</HTML>"));

		// adapterX asks for the XML form, written by the XmlFrameable
		MicroServletContainer.requestServlet(21, HttpDefs.eRpGet, 80, "10.0.0.5", "/CGI/Java/Serviceability",
				"phone.local", null, null, null, null, "adapterX=device.statistics.device", new byte[0], null, "dev21.xml");
		// adapterX switches the answer to XML, and the file parses with root element
		// DeviceInformation.
		assertEquals(Arrays.asList(21, HttpDefs.eWcRequestComplete, 0, HttpDefs.eRpDataTypeXml), update(21).subList(0, 4));
		Element info = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "dev21.xml"))).getDocumentElement();
		assertEquals("DeviceInformation", info.getTagName());
		assertEquals("SEP001122334455", info.getElementsByTagName("HostName").item(0).getTextContent());
		assertEquals("FCH1234", info.getElementsByTagName("serialNumber").item(0).getTextContent());
	}

	/** A Serviceability request on the editable-page port; returns the IHttp update and the page. */
	private static Object[] serviceability(int id, int method, String query, String type, String body, String cookie) throws Exception
	{
		// Port 8443 is the editable-page port, where session cookies are looked up. A null body
		// becomes an empty array, and the page goes to page<id>.htm.
		MicroServletContainer.requestServlet(id, method, 8443, "10.0.0.5", "/CGI/Java/Serviceability", "phone.local",
				null, null, null, type, query, body == null ? new byte[0] : body.getBytes("UTF-8"), cookie, "page" + id + ".htm");
		// The update is awaited before the file is read, so the read follows the servlet's answer.
		List update = update(id);
		return new Object[] { update, new String(Files.readAllBytes(Paths.get(FileSystem.getActualPath(
				FileSystem.CACHE_FILESYSTEM + "page" + id + ".htm"))), "UTF-8") };
	}

	/** The login form; out of the box (no sip-<host>.cnf.xml yet) the password is the factory one. */
	private static String loginForm(String token)
	{
		String form = "";
		// Each field becomes a part made of the --XyZ delimiter, a Content-Disposition header
		// naming it, a blank line and the value. The body ends with --XyZ--, so the boundary must
		// match the content type the caller sends.
		String[][] fields = { { "CSRFToken", token }, { "username", "admin" }, { "userPassword", "Cisco" } };
		for (int i = 0; i < fields.length; i++)
			form += "--XyZ\r\nContent-Disposition: form-data; name=\"" + fields[i][0] + "\"\r\n\r\n" + fields[i][1] + "\r\n";
		return form + "--XyZ--\r\n";
	}

	@Test
	public void adminLogsInOnlyWithTheSessionsCsrfToken() throws Exception
	{
		serviceabilityServlet();
		Object[] login = serviceability(40, HttpDefs.eRpGet, "adapter=login", null, null, null);
		// Index 5 of the update holds the cookie values, and the login page's session id is the
		// first of them.
		String id = ((String[]) ((List) login[0]).get(5))[0];
		HttpSession session = MicroServletContainer.searchSession(id);
		String token = session.getCsrfToken();
		// The login page puts the session's current CSRF token in a form field named CSRFToken.
		assertTrue((String) login[1], ((String) login[1]).indexOf("name=\"CSRFToken\" value=\"" + token + "\"") > 0);

		String multipart = "multipart/form-data; boundary=XyZ";
		// The cookie is "ID=<id> " with a trailing blank, and the form token AAAA is not the
		// session's, so the request is refused with error 400 and the session stays logged out.
		Object[] forged = serviceability(41, HttpDefs.eRpPost, "adapter=loginPost", multipart, loginForm("AAAA"), "ID=" + id + " ");
		assertEquals(400, ((List) forged[0]).get(2));
		assertFalse(session.isLoggedIn());
		assertFalse(token.equals(session.getCsrfToken())); // a failed check renews the token

		// The form now carries the renewed token read from the session, so error 0 and a logged-in
		// session show it was accepted.
		Object[] good = serviceability(42, HttpDefs.eRpPost, "adapter=loginPost", multipart, loginForm(session.getCsrfToken()), "ID=" + id + " ");
		assertEquals(0, ((List) good[0]).get(2));
		assertTrue(session.isLoggedIn());
	}

	@Test
	public void pushedExecuteDocumentIsAnsweredThroughItsCgiRequest() throws Exception
	{
		assumeTrue(ModuleFixture.nativesPresent()); // request and response are files on the cache file system
		PhoneFixture.property("device.settings.powersave", new ScreenSaveProperty());
		ModuleFixture.start(new String[][] { { "push", "cip.push.PushService" } });
		// Answers every firing of Key:Messages with data Success and status 0, the values the
		// response file must then hold.
		new UriRegistryEntry(new IUriListener()
		{
			public void uriFired(String uri, PendingElement pending)
			{
				pending.addUriResponse(uri, "Success", 0);
			}

			public void uriFired(String uri, int priority, PendingElement pending)
			{
				uriFired(uri, pending);
			}
		}, "Key:Messages");
		// The request document holds one execute item for the URI registered above.
		Files.write(Paths.get(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "push30.xml")),
				"<CiscoIPPhoneExecute><ExecuteItem URL=\"Key:Messages\"/></CiscoIPPhoneExecute>".getBytes());

		// requestCgi takes the request and response file names, and its update carries only id,
		// status and error.
		MicroServletContainer.requestCgi(30, "push30.xml", "push30.rsp");
		assertEquals(Arrays.asList(30, HttpDefs.eWcRequestComplete, 0), update(30));
		String rsp = new String(Files.readAllBytes(Paths.get(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "push30.rsp"))));
		assertTrue(rsp, rsp.indexOf("<ResponseItem URL=\"Key:Messages\" Data=\"Success\" Status=\"0\" />") > 0);
	}

	@Test
	public void sessionCookieFindsTheSessionOnEditablePagesUntilItEnds() throws Exception
	{
		// session=new makes the servlet create a session on the editable port, and the update
		// sends the cookie name ID with the session id as its value.
		HttpSession session = (HttpSession) request(10, HttpDefs.eRpGet, 8443, "session=new", null)[2];
		List created = update(10);
		assertArrayEquals(new String[] { "ID" }, (String[]) created.get(4));
		assertArrayEquals(new String[] { session.getId() }, (String[]) created.get(5));
		String cookie = "ID=" + session.getId() + " ";

		// A cookie of the form "ID=<id> " on port 8443 finds the very same session object.
		assertSame(session, request(11, HttpDefs.eRpGet, 8443, null, cookie)[2]);
		assertNull(request(12, HttpDefs.eRpGet, 80, null, cookie)[2]);   // not an editable page
		// An id that is not base64 finds no session.
		assertNull(request(13, HttpDefs.eRpGet, 8443, null, "ID=not*base64 ")[2]);

		// Once invalidated, the session is found neither through the cookie nor through
		// searchSession.
		session.invalidate();
		assertNull(request(14, HttpDefs.eRpGet, 8443, null, cookie)[2]);
		assertNull(MicroServletContainer.searchSession(session.getId()));
	}

	@Test
	public void fullSessionTableDropsTheLeastRecentlyUsedSession() throws Exception
	{
		HttpSession[] s = new HttpSession[16];
		for (int i = 0; i < s.length; i++)
		{
			s[i] = new HttpSession(null);
			// The 2 ms gap gives each session a distinct last-access time, so which one is least
			// recently used is clear.
			Thread.sleep(2);
		}
		// With 15 inserted, inserting s[15] drops the least recently used session. Touching s[0]
		// first leaves s[1] the oldest, so s[1] is the one dropped and marked expired, while s[0]
		// and s[15] stay.
		for (int i = 0; i < 15; i++)
			MicroServletContainer.insertSession(s[i]);
		s[0].updateLastAccessed();
		MicroServletContainer.insertSession(s[15]);

		assertSame(s[0], MicroServletContainer.searchSession(s[0].getId()));
		assertNull(MicroServletContainer.searchSession(s[1].getId()));
		assertTrue(s[1].isExpired());
		assertSame(s[15], MicroServletContainer.searchSession(s[15].getId()));
	}

	@Test
	public void sessionCookieAfterABlankStillFindsTheSession() throws Exception
	{
		HttpSession session = (HttpSession) request(15, HttpDefs.eRpGet, 8443, "session=new", null)[2];
		update(15);
		// A cookie header that starts with a blank still yields the ID pair.
		assertSame(session, request(16, HttpDefs.eRpGet, 8443, null, " ID=" + session.getId() + " ")[2]);
	}
}
