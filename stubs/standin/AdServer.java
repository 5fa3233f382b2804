/*
 * Stand-in for the advertising server (and the image host of the image loader's example):
 * a small HTTP server on 127.0.0.1. It holds one advert that its starter sets and serves
 * the files of one folder. GET /queryAppAdvertising answers the advert as JSON;
 * GET /<path> answers the bytes of <folder>/<path>, or 404. Every request path is recorded.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;
    private final File folder;
    private volatile String version = "1", picUrl = "/advert.png", link = "";

    /** Starts on the port of the URL {@code host}, e.g. http://127.0.0.1:18086, serving {@code folder}. */
    public AdServer(String host, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void setAdvert(String version, String picUrl, String link) {
        this.version = version;
        this.picUrl = picUrl;
        this.link = link;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        int code = 200;
        if (path.equals("/queryAppAdvertising")) {
            body = ("{\"version\":\"" + version + "\",\"picUrl\":\"" + picUrl + "\",\"link\":\"" + link + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                code = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
