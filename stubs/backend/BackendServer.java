/*
 * Stand-in for the app's own server, which can't be had here: a plain local HTTP server on
 * 127.0.0.1 that answers each path the app calls with the JSON data file kept for that path,
 * stubs/backend/data/<path>.json (a path without its file gets 404 and an empty body). It records
 * each request with its form fields (url-encoded, or the text fields of a multipart upload).
 * A value known only at run time (the IM stand-in's address) is handed to it with set(name, value)
 * and stands for ${name} in the data files; a file naming a value not handed counts as absent.
 * Runs and tests point the app at it through the settings the app reads (SharedPreferences
 * key_base_url, HttpConfig.BASE_URL).
 * As the real server does, an answer that logs a user in (api/user/login, api/user/wxLogin) sets
 * the session cookie userNo to the userNo of that answer's data (Set-Cookie: userNo=...; Path=/).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request as the server received it: its path and its form fields. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** The answers that log a user in. */
    private static final List<String> LOGINS = Arrays.asList("api/user/login", "api/user/wxLogin");
    private static final Pattern USER_NO = Pattern.compile("\"userNo\"\\s*:\\s*\"([^\"]+)\"");

    private final File dataDir;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, String> values = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private HttpServer server;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Hands the server a value that its data files name as ${name}. */
    public void set(String name, String value) {
        values.put(name, value);
    }

    /** The requests received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String request = readAll(exchange.getRequestBody());
        calls.add(new Call(path, type != null && type.startsWith("multipart/") ? parts(request) : form(request)));
        File file = new File(dataDir, path + ".json");
        String text = file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())
                ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        synchronized (values) {
            for (Map.Entry<String, String> value : values.entrySet()) {
                text = text.replace("${" + value.getKey() + "}", value.getValue());
            }
        }
        byte[] body = text.contains("${") ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        Matcher userNo = USER_NO.matcher(text);
        if (LOGINS.contains(path) && body.length > 0 && userNo.find()) {
            exchange.getResponseHeaders().set("Set-Cookie", "userNo=" + userNo.group(1) + "; Path=/");
        }
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /** The fields of a multipart body (an upload); a file part gives its file name. */
    private static Map<String, String> parts(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        Matcher part = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]*\r\n)*?\r\n([^\r\n]*)").matcher(body);
        while (part.find()) {
            params.put(part.group(1), part.group(2) != null ? part.group(2) : part.group(3));
        }
        return params;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
