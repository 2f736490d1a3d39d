/*
 * Stand-in for the manual library server that the app's list and manual URLs name. It serves the
 * files under a folder (stubs/library holds a sample library) by the request's path and answers
 * 404 for anything else. The app reaches it through async-http-client's proxy properties, so the
 * URLs in the code stay as they are.
 */
package library;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LibraryServer {
    private final HttpServer server;

    /** Starts serving the folder on 127.0.0.1 at a free port. */
    public LibraryServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
                byte[] body = inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sends every request of async-http-client to this server. */
    public void useAsProxy() {
        System.setProperty("com.ning.http.client.AsyncHttpClientConfig.useProxyProperties", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
