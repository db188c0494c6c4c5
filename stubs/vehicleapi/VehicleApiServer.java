// Replacement for New Taipei's open-data vehicle API, a public server no machine here reaches.
// Serves the dataset path that HomeFragment asks for on loopback (any free port) with the records
// of a JSON data file, re-read on every request, a page of `size` records at a time.
package vehicleapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VehicleApiServer {
    public static final String PATH = "/api/datasets/28ab4122-60e1-4065-98e5-abccb69aaca6/json";

    private final File dataFile;
    private final HttpServer server;

    public VehicleApiServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address the app's "api_url" preference takes, with the app's page and size. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?page=0&size=500";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            int page = 0;
            int size = Integer.MAX_VALUE;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("page")) {
                    page = Integer.parseInt(kv[1]);
                } else if (kv[0].equals("size")) {
                    size = Integer.parseInt(kv[1]);
                }
            }
            JSONArray all = new JSONArray(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            JSONArray records = new JSONArray();
            for (long i = (long) page * size; i < all.length() && i < (long) page * size + size; i++) {
                records.put(all.get((int) i));
            }
            body = records.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
