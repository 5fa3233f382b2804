/*
 * Stand-in for the analytics collector: a small HTTP server on 127.0.0.1, on the port of the
 * setting reaper.collector.url. POST /events takes one event per line (gzipped when the request
 * says Content-Encoding: gzip), keeps each as a map of its decoded name=value pairs and answers
 * 200 with the count. GET /config answers the configuration items its starter added, one
 * name=value per line. Any other path answers 404.
 */
package reaperstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class CollectorServer {
    /** Every event received, in order. */
    public final List<Map<String, String>> records = new CopyOnWriteArrayList<Map<String, String>>();
    /** Per POST request: its number of events, and whether it came gzipped. */
    public final List<Integer> requestSizes = new CopyOnWriteArrayList<Integer>();
    public final List<Boolean> requestGzipped = new CopyOnWriteArrayList<Boolean>();
    private final List<String> items = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public CollectorServer() throws IOException {
        URI uri = URI.create(url());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static String url() {
        return System.getProperty("reaper.collector.url", "http://127.0.0.1:18088");
    }

    public void addItem(String name, String value) {
        items.add(name + "=" + value);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int code = 200;
        if (path.equals("/events") && exchange.getRequestMethod().equals("POST")) {
            InputStream in = exchange.getRequestBody();
            boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            if (gzip) {
                in = new GZIPInputStream(in);
            }
            int count = 0;
            for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    records.add(parse(line));
                    count++;
                }
            }
            requestSizes.add(count);
            requestGzipped.add(gzip);
            body = String.valueOf(count);
        } else if (path.equals("/config")) {
            StringBuilder sb = new StringBuilder();
            for (String item : items) {
                sb.append(item).append('\n');
            }
            body = sb.toString();
        } else {
            code = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits one posted line into its decoded name=value pairs. */
    public static Map<String, String> parse(String line) {
        Map<String, String> record = new LinkedHashMap<String, String>();
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            record.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return record;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
