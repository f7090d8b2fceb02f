package cip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import cip.io.FileSystem;
import cip.props.IntegerProperty;
import cip.sys.ModuleFixture;
import cip.sys.ParamMessage;
import cip.xml.PhoneFixture;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A client request goes from HttpClientConnection through the HTTP task to the device's client,
 * whose completion (HttpTask.requestDone) reaches the connection's listener.
 */
public class HttpClientConnectionTest
{
	@BeforeClass
	public static void httpTask() throws Exception
	{
		assumeTrue(ModuleFixture.nativesPresent()); // the device's client and the cache file system
		ModuleFixture.start(ModuleFixture.STARTUP);
		PhoneFixture.property("device.system.systemstate", new IntegerProperty(3)); // SystemManager's, at start
		ModuleFixture.start(new String[][] { { "http", "cip.http.HttpTask" } });
	}

	/** Registers a GET of url on a new connection; returns the listener message (httpRsp 1, httpFailed 0). */
	private static ParamMessage get(String url) throws Exception
	{
		LinkedBlockingQueue answers = new LinkedBlockingQueue();
		HttpClientConnection conn = HttpTask.getClientConnection(new IRevocableHttpRequestor.Proxy(m -> { }));
		conn.registerRequest(new IHttpClientListener.Proxy(m -> answers.add(m)), HttpDefs.eWcGet, url);
		ParamMessage m = (ParamMessage) answers.poll(10, TimeUnit.SECONDS);
		conn.closeConnection();
		return m;
	}

	@Test
	public void fetchedPageReachesTheListenerAndARefusedOneFails() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/menu.xml", x -> {
			byte[] body = "<CiscoIPPhoneMenu/>".getBytes("UTF-8");
			x.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/menu.xml";

		ParamMessage rsp = get(url);
		assertEquals(1, rsp.getID());
		HttpClientResponse r = (HttpClientResponse) rsp.getParam1();
		assertEquals(200, r.getResultType());
		assertEquals(HttpDefs.eRpDataTypeXml, r.getMime());
		assertEquals("<CiscoIPPhoneMenu/>", new String(Files.readAllBytes(Paths.get(FileSystem.getActualPath(r.getResponseFileName()))), "UTF-8"));

		server.stop(0);
		ParamMessage failed = get(url);
		assertEquals(0, failed.getID());
		assertEquals(HttpDefs.eWcAbortConnectionError, ((Integer) failed.getParam1()).intValue());
	}
}
