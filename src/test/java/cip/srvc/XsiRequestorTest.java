/*
 * Tests how XsiRequestor hands requests to the HTTP service, using an IHttp proxy that records the
 * makeRequest arguments and sends nothing. In the first test, a subscribed listener sends the next
 * request from inside its response callback, and the test checks that the recorded body file still
 * exists. In the second test, the warning response's proceed path, for a form posted from HTTPS to
 * HTTP, must reach makeRequest with the form's method and a body file holding the form data.
 */
package cip.srvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttp;
import cip.http.IHttpClientListener;
import cip.props.BooleanProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.xml.PhoneFixture;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * A listener may send the next request from inside its response callback; that request's body
 * file must still be there to be sent.
 */
public class XsiRequestorTest
{
	@Test
	public void requestMadeInTheCallbackKeepsItsBody()
	{
		PhoneFixture.install();
		// A one-element array lets the proxy lambda keep the seventh makeRequest argument, which
		// is the body file path.
		final String[] sent = new String[1];
		SystemManager.registerService(IHttp.class, c -> (IHttp) Proxy.newProxyInstance(IHttp.class.getClassLoader(),
				new Class[] { IHttp.class }, (p, m, a) -> {
					if (m.getName().equals("makeRequest"))
						sent[0] = (String) a[6];
					// Methods that return boolean answer false, and all other methods answer null.
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
		new HttpTask();
		final XsiRequestor requestor = XsiRequestor.getInstance("test");
		requestor.initialize(new MessageQueueManager());
		requestor.subscribe(new IHttpClientListener()
		{
			public void httpRsp(HttpClientResponse rsp)
			{
				// This request is made inside the callback, while the requestor is still handling
				// the previous response.
				requestor.makeHttpRequest(new Url("http://127.0.0.1/next"), 1, "<next/>");
			}

			public void httpFailed(int failureCode)
			{
			}

			public void httpAuth(HttpClientResponse rsp)
			{
			}

			public void httpRefresh()
			{
			}
		});

		// A null response is pushed straight into the requestor. For sent[0] to be set, it must
		// reach the listener, and the listener's request must reach makeRequest.
		requestor.httpRsp(null);

		// The path recorded for the second request must still name an existing file. The assertion
		// message shows the path.
		assertTrue(sent[0], new File(sent[0]).isFile());
	}

	/** Proceed on the warning for a form posted from an HTTPS page to HTTP sends the form. */
	@Test
	public void proceedOnTheHttpsWarningPostsTheForm() throws Exception
	{
		PhoneFixture.install();
		PhoneFixture.property("device.settings.https.httpslock", new BooleanProperty(false));
		PhoneFixture.property("device.prefs.camerashutterstate", new BooleanProperty(false));
		// Holds the whole argument array from the last makeRequest call.
		final Object[][] sent = new Object[1][];
		SystemManager.registerService(IHttp.class, c -> (IHttp) Proxy.newProxyInstance(IHttp.class.getClassLoader(),
				new Class[] { IHttp.class }, (p, m, a) -> {
					if (m.getName().equals("makeRequest"))
						sent[0] = a;
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
		new HttpTask();
		XsiRequestor requestor = XsiRequestor.getInstance("warn");
		requestor.initialize(new MessageQueueManager());
		XsiWarnResponse warn = new XsiWarnResponse(requestor, null, null);
		// The warning response needs a component proxy. The test sets it into XsiResponse's
		// private field by reflection.
		Field proxy = XsiResponse.class.getDeclaredField("theComponentProxy");
		proxy.setAccessible(true);
		proxy.set(warn, new XsiModel(warn).new ComponentProxy());
		// Request method 1 and body name=a. Both must reach makeRequest unchanged.
		warn.setAuthUrl("http://127.0.0.1/form", 1, "name=a");

		warn.makeHttpAuthRequest();

		// The third makeRequest argument carries the method given to setAuthUrl.
		assertEquals(1, sent[0][2]);
		// The seventh argument is a file path, and the file must hold exactly the form body.
		assertEquals("name=a", new String(Files.readAllBytes(Paths.get((String) sent[0][6])), "UTF-8"));
	}
}
