// Stand-in for the forum server the app's forum modules talk to (outside code): a small HTTP server
// on this machine that answers config, sign-in, the signed-in member, a member's profile,
// statistics and sign-out from one data file (forum/forum.properties), with sessions in memory.
// Start: java -cp stubs/target/classes forum.ForumServer PORT [DATA_FILE]
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
    private static final String[] CONFIG = {"search", "people", "statistics", "signUp", "message", "conversation"};
    private static final String[] STATISTICS = {"totalRegistered", "thisYearRegistered", "lastYearRegistered", "lastValue", "totalValue", "normalValue"};

    private final Properties data;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ForumServer(int port, Properties data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** The data file of the stubs, forum/forum.properties. */
    public static Properties defaultData() throws IOException {
        Properties data = new Properties();
        try (InputStream in = ForumServer.class.getResourceAsStream("/forum/forum.properties")) {
            data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return data;
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Properties data = defaultData();
        if (args.length > 1) {
            data = new Properties();
            try (InputStream in = new FileInputStream(args[1])) {
                data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        ForumServer forum = new ForumServer(Integer.parseInt(args[0]), data);
        System.out.println("Forum server on http://localhost:" + forum.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        params.putAll(parse(body.hasNext() ? body.next() : null));
        String member = this.sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Session")));
        if (path.endsWith("/config")) {
            reply(exchange, 200, fields("config.", CONFIG));
        } else if (path.endsWith("/statistics")) {
            reply(exchange, 200, fields("statistics.", STATISTICS));
        } else if (path.endsWith("/signin")) {
            String name = params.get("user");
            if (!isMember(name)) {
                reply(exchange, 404, message("Unknown member"));
            } else if (!this.data.getProperty("member." + name + ".password").equals(params.get("password"))) {
                reply(exchange, 401, message("Wrong password"));
            } else {
                String session = UUID.randomUUID().toString();
                this.sessions.put(session, name);
                reply(exchange, 200, "{\"session\":" + quote(session) + "}");
            }
        } else if (path.endsWith("/me")) {
            if (member == null) {
                reply(exchange, 401, message("Not signed in"));
            } else {
                reply(exchange, 200, "{\"userName\":" + quote(member) + ",\"userId\":" + quote(get(member, "id"))
                        + ",\"avatarUrl\":" + quote(get(member, "avatar")) + "}");
            }
        } else if (path.endsWith("/members")) {
            String name = params.containsKey("name") ? params.get("name") : byId(params.get("id"));
            if (!isMember(name)) {
                reply(exchange, 404, message("Unknown member"));
            } else {
                reply(exchange, 200, profile(name));
            }
        } else if (path.endsWith("/signout")) {
            boolean signedOut = member != null && this.sessions.remove(exchange.getRequestHeaders().getFirst("Session")) != null;
            reply(exchange, 200, "{\"signedOut\":" + signedOut + "}");
        } else {
            reply(exchange, 404, message("Unknown call"));
        }
    }

    private boolean isMember(String name) {
        return name != null && ("," + this.data.getProperty("members") + ",").contains("," + name + ",");
    }

    private String byId(String id) {
        for (String name : this.data.getProperty("members").split(",")) {
            if (get(name, "id").equals(id)) {
                return name;
            }
        }
        return null;
    }

    private String get(String member, String field) {
        return this.data.getProperty("member." + member + "." + field);
    }

    private String profile(String name) {
        StringBuilder json = new StringBuilder("{\"userName\":" + quote(name));
        for (String field : new String[] {"id", "displayName", "avatar", "lastVisit", "joined", "website", "email", "phone"}) {
            if (get(name, field) != null) {
                json.append(",\"").append(field).append("\":").append(quote(get(name, field)));
            }
        }
        if (get(name, "online") != null) {
            json.append(",\"online\":").append(Boolean.parseBoolean(get(name, "online")));
        }
        json.append(",\"extra\":[");
        String extra = get(name, "extra");
        if (extra != null && !extra.isEmpty()) {
            String separator = "";
            for (String row : extra.split(";")) {
                String[] pair = row.split(":", 2);
                json.append(separator).append("{\"label\":").append(quote(pair[0])).append(",\"value\":")
                        .append(quote(pair.length > 1 ? pair[1] : "")).append("}");
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    private String fields(String prefix, String[] names) {
        StringBuilder json = new StringBuilder("{");
        for (String name : names) {
            String value = this.data.getProperty(prefix + name);
            if (value != null) {
                json.append(json.length() > 1 ? "," : "").append(quote(name)).append(":").append(value);
            }
        }
        return json.append("}").toString();
    }

    private static String message(String text) {
        return "{\"message\":" + quote(text) + "}";
    }

    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
