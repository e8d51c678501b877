// Stand-in for the app's servers that can't be had here (the theme-resource server: version.xml,
// config.xml and the theme files; the update server's version file; the remote ad config): serves
// the files of a folder on this machine over HTTP with the JDK's HttpServer, on a free port of the
// loopback address. A GET answers the file at the request's path, or 404. The settings
// AppConfig.RESOURCE_URL_SETTING, "applocker.update.url" and "applocker.adconfig.url" point the app
// at the files under getBaseUrl().
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {

    private final File folder;
    private HttpServer server;

    public FileServer(File folder) {
        this.folder = folder;
    }

    /** Starts serving and gives the base URL, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
