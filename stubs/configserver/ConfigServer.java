// Stand-in for the app's config server (https://api.example), which cannot be reached here: an HTTP
// server on loopback that answers the app's three endpoints from the data files beside this one and
// records every request it receives. The servers in its lists point at 127.0.0.1 and at this
// server's own port (written 0 in the files), so a TCP connect to them, as the tunnel stand-in
// makes, is answered. Start it in-process with ConfigServer.start(0), or from the checkout's root:
//   java stubs/configserver/ConfigServer.java [port]
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigServer {
    /** servers_<type>.json for each protocol type, config.json and version_update.json. */
    private static final File DATA = new File("stubs/configserver");
    private static boolean echo;

    private final HttpServer server;
    /** Every request received, as "METHOD path body". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on loopback at the port given, or at a free one for 0. */
    public static ConfigServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ConfigServer config = new ConfigServer(http);
        http.createContext("/", config::handle);
        http.start();
        return config;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app through the system property api.base.url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestMethod() + " " + path + " " + body;
        received.add(request);
        if (echo) System.out.println(request);
        String[] parts = path.split("/"); // "", "sailvpn", endpoint, country or type
        File file = null;
        if ("POST".equals(exchange.getRequestMethod()) && parts.length == 4 && "sailvpn".equals(parts[1])) {
            if ("config".equals(parts[2])) file = new File(DATA, "config.json");
            else if ("version_update".equals(parts[2])) file = new File(DATA, "version_update.json");
            else if ("server".equals(parts[2])) file = new File(DATA, "servers_" + parts[3] + ".json");
        }
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] answer = Files.readString(file.toPath()).replaceAll("\"port\": ?0([,}])", "\"port\":" + port() + "$1")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        echo = true;
        ConfigServer config = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Config server at " + config.url() + " (give the app -Dapi.base.url=" + config.url() + ")");
    }
}
