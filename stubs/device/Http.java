package device;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the device's native side (not the device's code): the HTTP client behind
 * cip.http.NativeHttpTask.makeRequest and cancelRequestFromHttp (device.c hands them over). Each
 * request is fetched with the JDK's HTTP client on a thread of its own, its body written to the
 * file http<id> of the cache file system (cache/ in the run folder), and completed through
 * HttpTask.requestDone with the values HttpClientResponse.setClientResponse takes. An https
 * server is trusted when its certificate is in trust.pem in the run folder (the device's
 * configured trust list; without the file, the JDK's own). Calls and completions go to device.log.
 */
public final class Http
{
    /* HttpDefs: request states and failure causes; methods eWcGet ... eWcTrace */
    private static final int COMPLETE = 3, CANCELLED = 5, TIMEOUT = 6, CONNECTION_ERROR = 17;
    private static final String[] METHODS = { "GET", "POST", "HEAD", "PUT", "OPTIONS", "TRACE" };
    private static final Pattern REFRESH = Pattern.compile("\\s*(\\d+)\\s*(?:[;,]\\s*url\\s*=\\s*(\\S+))?.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile(".*;\\s*charset=\"?([^\";]*).*", Pattern.CASE_INSENSITIVE);
    private static final Pattern REALM = Pattern.compile(".*realm=\"?([^\",]*).*", Pattern.CASE_INSENSITIVE);
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Map<Integer, Thread> running = new ConcurrentHashMap<>();
    private static HttpClient client;

    private Http()
    {
    }

    /** makeRequest: starts the request and answers its id, or -1 (HTTP_REQ_FAILED) if it cannot be made. */
    static int request(Object response, int session, int method, String url, String host, String contentType, String content, String soapAction)
    {
        int id = -1;
        Thread t = null;
        try {
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30));
            if (content != null && !content.isEmpty())
                b.method(METHODS[method], HttpRequest.BodyPublishers.ofFile(Paths.get(content))).header("Content-Type", contentType);
            else
                b.method(METHODS[method], HttpRequest.BodyPublishers.noBody());
            if (soapAction != null && !soapAction.isEmpty())
                b.header("SOAPAction", soapAction);
            HttpRequest request = b.build();
            int i = id = ids.incrementAndGet();
            t = new Thread(() -> fetch(response, i, request), "http " + id);
        }
        catch (Exception e) {
            id = -1;
        }
        Host.log("cip.http.NativeHttpTask.makeRequest(" + list(response, session, method, url, host, contentType, content, soapAction) + ") -> " + id);
        if (t != null) {
            t.setDaemon(true);
            running.put(id, t);
            t.start();
        }
        return id;
    }

    /** cancelRequestFromHttp: a running request ends as cancelled. */
    static void cancel(int id)
    {
        Thread t = running.remove(id);
        Host.log("cip.http.NativeHttpTask.cancelRequestFromHttp(" + id + ")");
        if (t != null)
            t.interrupt();
    }

    /** Fetches and completes one request; one cancelled on the way completes as such. */
    private static void fetch(Object response, int id, HttpRequest request)
    {
        Object[] done;
        String failure = "";
        try {
            HttpResponse<Path> r = client().send(request, HttpResponse.BodyHandlers.ofFile(Paths.get("cache", "http" + id)));
            done = answer(r, id);
        }
        catch (Exception e) {
            done = new Object[] { 0, "", e instanceof HttpTimeoutException ? TIMEOUT : CONNECTION_ERROR, 0, 0, 0, "", "", "", "0", "0" };
            failure = ": " + e;
        }
        if (running.remove(id) == null) {
            Thread.interrupted();
            done = new Object[] { 0, "", CANCELLED, 0, 0, 0, "", "", "", "0", "0" };
            failure = "";
        }
        Object[] args = new Object[12];
        args[0] = response;
        System.arraycopy(done, 0, args, 1, done.length);
        Host.log("http " + id + ": cip.http.HttpTask.requestDone(" + list(args) + ")" + failure);
        try {
            Class<?> task = Class.forName("cip.http.HttpTask");
            for (Method m : task.getDeclaredMethods())
                if (m.getName().equals("requestDone") && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    m.invoke(null, args);
                }
        }
        catch (Exception e) {
            Host.log("http " + id + ": requestDone failed: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    /** requestDone's values after the response: mime, encoding, status, result, length, refresh time, refresh path, realm, file, date, expiry date. */
    private static Object[] answer(HttpResponse<Path> r, int id) throws Exception
    {
        HttpHeaders h = r.headers();
        String type = h.firstValue("Content-Type").orElse("");
        Matcher charset = CHARSET.matcher(type);
        Matcher refresh = REFRESH.matcher(h.firstValue("Refresh").orElse(""));
        Matcher realm = REALM.matcher(h.firstValue("WWW-Authenticate").orElse(""));
        int time = 0;
        String path = r.statusCode() >= 301 && r.statusCode() <= 303 ? h.firstValue("Location").orElse("") : "";
        if (refresh.matches()) {
            time = Integer.parseInt(refresh.group(1));
            path = refresh.group(2) != null ? refresh.group(2) : path;
        }
        return new Object[] { mime(type), charset.matches() ? charset.group(1) : "", COMPLETE, r.statusCode(), (int) Files.size(r.body()), time,
            path.isEmpty() ? "" : r.uri().resolve(path).toString(), realm.matches() ? realm.group(1) : "", "http" + id,
            String.valueOf(h.firstValue("Date").map(Http::seconds).orElse(System.currentTimeMillis() / 1000)),
            String.valueOf(h.firstValue("Expires").map(Http::seconds).orElse(0L)) };
    }

    /** A date header in seconds; one that does not parse (Expires: 0, -1) is long past. */
    private static long seconds(String date)
    {
        try {
            return ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        }
        catch (RuntimeException e) {
            return 1;
        }
    }

    /** The content type's code (HttpDefs.eRpDataType...: html, text, png, xml, jad, audio, jar), -1 for others. */
    private static int mime(String type)
    {
        String t = type.replaceAll(";.*", "").trim().toLowerCase();
        if (t.endsWith("/xml") || t.endsWith("+xml"))
            return 12;
        String[] known = { "text/html", "0", "text/plain", "5", "image/png", "9", "text/vnd.sun.j2me.app-descriptor", "44", "audio/basic", "45",
            "application/java-archive", "46" };
        for (int i = 0; i < known.length; i += 2)
            if (t.equals(known[i]))
                return Integer.parseInt(known[i + 1]);
        return -1;
    }

    /** The client, made at the first request: HTTP/1.1, no redirects followed (the caller does), trust.pem's certificates trusted. */
    private static synchronized HttpClient client() throws Exception
    {
        if (client == null) {
            HttpClient.Builder b = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(30));
            Path pem = Paths.get("trust.pem");
            if (Files.exists(pem)) {
                KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
                trust.load(null, null);
                try (InputStream in = Files.newInputStream(pem)) {
                    for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in))
                        trust.setCertificateEntry("pem" + trust.size(), c);
                }
                TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                f.init(trust);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, f.getTrustManagers(), null);
                b.sslContext(ssl);
            }
            client = b.build();
        }
        return client;
    }

    /** The values as device.log shows arguments (Host.show), comma-separated. */
    private static String list(Object... values)
    {
        return Arrays.stream(values).map(Host::show).collect(Collectors.joining(", "));
    }
}
