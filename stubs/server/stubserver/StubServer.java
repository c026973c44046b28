// A small replacement for the app's remote hosts (www.tvchannels.example, www.ads-host.example and
// the media they name), for runs and tests on this machine. It runs as the JVM's HTTP proxy: every
// "GET http://HOST/PATH?QUERY" is answered with the file stubs/hosts/HOST/PATH?QUERY, or 404.
// A test may replace the answer for one address with setAnswer, and slow every answer with setDelay.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    private static final Path ROOT = Paths.get("stubs", "hosts").toAbsolutePath();
    private static final Map<String, byte[]> ANSWERS = new ConcurrentHashMap<>();
    private static volatile long delay;

    private StubServer() {
    }

    /** Starts the server on a free local port and makes it the JVM's HTTP proxy. */
    public static HttpServer start() throws IOException {
        ANSWERS.clear();
        delay = 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Answers "http://" + address with body instead of the file. */
    public static void setAnswer(String address, String body) {
        ANSWERS.put(address, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes every answer wait this many milliseconds, as a slow network would. */
    public static void setDelay(long millis) {
        delay = millis;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            // Without setExecutor, HttpServer handles exchanges one at a time on its dispatcher
            // thread, so delays add up: three queued requests at 500 ms take about 1.5 s, where a
            // slow network would overlap them.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        URI uri = exchange.getRequestURI();
        String address = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":80$", "")
                + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        byte[] body = ANSWERS.get(address);
        Path file = ROOT.resolve(address).normalize();
        if (body == null && file.startsWith(ROOT) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
