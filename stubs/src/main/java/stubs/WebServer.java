/*
 * Stand-in for the stats web site and the update site. POST /<kind> prints "<kind> <body>" and
 * answers 200, or 403 for a refused kind; GET answers with the file at that path under the folder.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class WebServer {
    public final Set<String> refused;
    public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public WebServer(int port, File folder, Set<String> refused) throws IOException {
        this.refused = refused;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = HttpURLConnection.HTTP_OK;
            byte[] body = new byte[0];
            if (exchange.getRequestMethod().equals("POST")) {
                String kind = path.substring(1);
                if (refused.contains(kind)) {
                    code = HttpURLConnection.HTTP_FORBIDDEN;
                } else {
                    String line = kind + " " + new BufferedReader(new InputStreamReader(exchange.getRequestBody(),
                            StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));
                    System.out.println(line);
                    posts.add(line);
                }
            } else if (new File(folder, path).isFile()) {
                body = Files.readAllBytes(new File(folder, path).toPath());
            } else {
                code = HttpURLConnection.HTTP_NOT_FOUND;
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new WebServer(Integer.parseInt(args[0]), new File(args[1]),
                new HashSet<String>(Arrays.asList(args).subList(2, args.length)));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
