/*
 * Runs an HTTP server on a free loopback port. Its handler threads record each request, may wait
 * on the hold latch, and then answer from the per-method reply queue that reply() fills; a body
 * holding a fault gets status 500. The static helpers build SOAP envelopes and PropInfo items for
 * those replies, and fake() builds interface proxies for the code under test. Replies must be
 * queued before a request for that method arrives, and stop() opens any hold before it shuts the
 * server down.
 */
package cip.vvm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;

/**
 * Test support: a voicemail web service on 127.0.0.1 that answers each SOAP method (taken from
 * the SOAPAction "#Method") with its queued replies (the last one repeats) and records every
 * request as "uri action body"; plus fake() for the device-side interfaces.
 */
public class LocalVMWS {

	/**
	 * Synchronized because the cached pool's handler threads add to it at the same time.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Requests whose URI contains this get a 404. */
	public volatile String notFoundPath;
	/** When set, requests wait for it to open; 'arrived' counts them in. */
	public volatile CountDownLatch hold;
	/**
	 * Opens on the first held request; later countDown calls leave it at zero.
	 */
	public final CountDownLatch arrived = new CountDownLatch(1);
	public final String host;
	private final Map<String, LinkedList<String>> replies = new HashMap<String, LinkedList<String>>();
	private final HttpServer server;

	public LocalVMWS() throws Exception {
		try {
			// Probes the native library; if it cannot link, the assumption marks the test skipped
			// instead of failed.
			cip.io.IpAddress.isIpv6Address("127.0.0.1");
		} catch (UnsatisfiedLinkError e) {
			Assume.assumeNoException("no native stand-in library", e);
		}
		// Port 0 lets the system pick a free port, which is read back into host.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
		host = "127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void reply(String method, String... xml) {
		replies.put(method, new LinkedList<String>(List.of(xml)));
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String uri = ex.getRequestURI().toString();
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		requests.add(uri + " " + action + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		CountDownLatch h = hold;
		if (h != null) {
			arrived.countDown();
			try { h.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
		}
		String body = "";
		int status = 404;
		if (notFoundPath == null || !uri.contains(notFoundPath)) {
			synchronized (this) {
				// Drops the leading '#', so "#Login" looks up "Login".
				LinkedList<String> q = replies.get(action.substring(1));
				// The last reply repeats: with [A, B] queued, the first request gets A and removes
				// it, and every later request gets B.
				body = q.size() > 1 ? q.removeFirst() : q.getFirst();
			}
			// ":Fault>" matches the <s:Fault> element that fault() writes.
			status = body.contains(":Fault>") ? 500 : 200;
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// A length of -1 tells the server there is no body, as in the 404 case.
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	public void stop() {
		// Any hold is opened first so that held handler threads can finish.
		CountDownLatch h = hold;
		if (h != null) {
			h.countDown();
		}
		server.stop(0);
	}

	public String last() {
		return requests.get(requests.size() - 1);
	}

	private static String envelope(String body) {
		return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>";
	}

	public static String ok(String service, String method, String inner) {
		return envelope("<m:" + method + "Response xmlns:m=\"urn:" + service + "\">" + inner + "</m:" + method + "Response>");
	}

	public static String fault(String code) {
		return envelope("<s:Fault><faultcode>s:Server</faultcode><faultstring>" + code + "</faultstring></s:Fault>");
	}

	/** One PropInfo item: Name, ValNum and the Vals list. */
	public static String prop(String name, String... vals) {
		// ValNum is the count of values: prop("A", "x", "y") gives ValNum 2 and two string items.
		StringBuilder sb = new StringBuilder("<Info><Name>" + name + "</Name><ValNum>" + vals.length + "</ValNum><Vals>");
		for (String v : vals) {
			sb.append("<string>").append(v).append("</string>");
		}
		return sb.append("</Vals></Info>").toString();
	}

	/** A proxy of the interface answering from 'answers' by method name (else a zero value), logging "name[args]" to 'calls'. */
	public static <T> T fake(Class<T> type, final Map<String, Object> answers, final List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, m, args) -> {
			// Object methods are answered directly and are not logged in calls.
			if (m.getName().equals("toString")) return type.getSimpleName();
			if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
			if (m.getName().equals("equals")) return proxy == args[0];
			calls.add(m.getName() + java.util.Arrays.toString(args));
			Object a = answers.get(m.getName());
			// A missing answer is null for an object return; a primitive return gets false for
			// boolean, 0L for long and Integer 0 otherwise, so unboxing a missing answer does not
			// fail.
			if (a != null || !m.getReturnType().isPrimitive()) return a;
			return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == long.class ? (Object) 0L : (Object) 0;
		}));
	}

	public static Map<String, Object> answers(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
