/*
 * Stand-in for org.ksoap2.SoapRequestor of the build's variant of kSOAP2, which no package
 * registry serves: one blocking SOAP 1.1 exchange over HTTP(S). call() POSTs the envelope to the
 * URL with the given SOAPAction, waits at most the timeout (0 = no limit), reads the reply into
 * the envelope and returns the HTTP status (408 when the time ran out). A Fault the server sent
 * (with HTTP 200 or 500) is stored in the envelope and reported as 200, so that getResponse()
 * throws it. dispose() may be called from another thread to abort a blocked call, and more than
 * once.
 */
package org.ksoap2;

import cip.srvc.Url;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapRequestor {

	/** One daemon thread that aborts the calls whose time has run out. */
	private static final Timer WATCHDOG = new Timer("SoapRequestor", true);

	private HttpURLConnection connection;
	private boolean disposed = false;
	private String requestDump;
	private String responseDump;

	public int call(Url url, String soapAction, SoapSerializationEnvelope envelope, long timeoutMs)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		envelope.write(xw);
		xw.flush();
		byte[] request = bos.toByteArray();
		requestDump = new String(request, "UTF-8");

		final HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
		synchronized (this) {
			if (disposed) {
				throw new IOException("SoapRequestor disposed");
			}
			connection = con;
		}
		long startMs = System.currentTimeMillis();
		TimerTask abort = null;
		if (timeoutMs > 0) {
			con.setConnectTimeout((int) Math.min(timeoutMs, Integer.MAX_VALUE));
			abort = new TimerTask() {
				public void run() {
					con.disconnect();
				}
			};
			WATCHDOG.schedule(abort, timeoutMs);
		}
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("SOAPAction", soapAction);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setFixedLengthStreamingMode(request.length);
			OutputStream os = con.getOutputStream();
			os.write(request);
			os.close();

			int status = con.getResponseCode();
			InputStream is = (status >= 400) ? con.getErrorStream() : con.getInputStream();
			if (is == null) {
				return status;
			}
			byte[] reply = readAll(is);
			responseDump = new String(reply, "UTF-8");
			if (status == HttpURLConnection.HTTP_OK) {
				parse(envelope, reply);
			} else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				try {
					parse(envelope, reply);
				} catch (XmlPullParserException e) {
					return status;
				}
				try {
					envelope.getResponse();
					return status;
				} catch (SoapFault fault) {
					return HttpURLConnection.HTTP_OK;
				}
			}
			return status;
		} catch (IOException e) {
			if (timeoutMs > 0 && System.currentTimeMillis() - startMs >= timeoutMs) {
				return HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			throw e;
		} finally {
			if (abort != null) {
				abort.cancel();
			}
			con.disconnect();
		}
	}

	private static void parse(SoapSerializationEnvelope envelope, byte[] reply)
			throws IOException, XmlPullParserException {
		XmlPullParser p = new KXmlParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(new ByteArrayInputStream(reply), null);
		envelope.parse(p);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	/** Ends the call, aborting it if it is still blocked. */
	public void dispose() {
		HttpURLConnection con;
		synchronized (this) {
			disposed = true;
			con = connection;
			connection = null;
		}
		if (con != null) {
			con.disconnect();
		}
	}

	public String getRequestDump() {
		return requestDump;
	}

	public String getResponseDump() {
		return responseDump;
	}
}
