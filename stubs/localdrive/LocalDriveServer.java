// Stand-in for the Google Drive storage server (not reachable here): a loopback HTTP server that keeps
// the files the Drive v3 client creates and uploads (files.create, resumable files.update).
package localdrive;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Runs a loopback HTTP server that holds Drive files in memory: files.create and files.update set
 * the name and MIME type, and resumable uploads add request bodies to a per-session buffer until
 * the Content-Range total is reached. Each request first passes a bearer-header check and is then
 * handled under the server's lock, so the file, session and buffer maps change together. The
 * client must be pointed at getRootUrl after start.
 */
public class LocalDriveServer {

    public static final class StoredFile {
        public final String id;
        public String name;
        public String mimeType;
        public byte[] content = new byte[0];

        StoredFile(String id) {
            this.id = id;
        }
    }

    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";

    private final HttpServer server;
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** resumable upload sessions: upload id -> file id */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> received = new HashMap<>();

    private LocalDriveServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static LocalDriveServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalDriveServer drive = new LocalDriveServer(http);
        http.createContext("/", drive::handle);
        http.start();
        return drive;
    }

    /** The value for the app's DRIVE_ROOT_URL setting (the Drive client's root URL). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<StoredFile> getFiles() {
        return new ArrayList<>(files.values());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token passes here, while Google Drive checks the token and
            // answers 401 for one it does not accept.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                reply(exchange, 401, error(401, "Login Required"));
                return;
            }
            String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (method == null) {
                method = exchange.getRequestMethod();
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // the client gzips request bodies unless told otherwise
            boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            byte[] body = readAll(gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            synchronized (this) {
                if (path.equals(FILES) && method.equals("POST")) {
                    StoredFile file = new StoredFile(UUID.randomUUID().toString().replace("-", ""));
                    applyMetadata(file, body);
                    files.put(file.id, file);
                    reply(exchange, 200, describe(file));
                } else if (path.startsWith(FILES + "/") && method.equals("PATCH")) {
                    StoredFile file = files.get(path.substring(FILES.length() + 1));
                    if (file == null) {
                        reply(exchange, 404, error(404, "File not found"));
                        return;
                    }
                    applyMetadata(file, body);
                    reply(exchange, 200, describe(file));
                } else if (path.startsWith(UPLOAD) && "resumable".equals(query.get("uploadType"))) {
                    upload(exchange, method, path, query, body);
                } else {
                    reply(exchange, 404, error(404, "Not found"));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body) throws IOException {
        String uploadId = query.get("upload_id");
        if (uploadId == null) {
            // session start: POST creates a file, PATCH /{id} updates one; the body holds the metadata
            StoredFile file;
            if (path.equals(UPLOAD) && method.equals("POST")) {
                file = new StoredFile(UUID.randomUUID().toString().replace("-", ""));
                files.put(file.id, file);
            } else if (path.startsWith(UPLOAD + "/") && method.equals("PATCH")) {
                file = files.get(path.substring(UPLOAD.length() + 1));
            } else {
                file = null;
            }
            if (file == null) {
                reply(exchange, 404, error(404, "File not found"));
                return;
            }
            applyMetadata(file, body);
            uploadId = UUID.randomUUID().toString();
            sessions.put(uploadId, file.id);
            received.put(uploadId, new ByteArrayOutputStream());
            exchange.getResponseHeaders().set("Location", getRootUrl() + path.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
            reply(exchange, 200, "");
            return;
        }
        String fileId = sessions.get(uploadId);
        if (fileId == null || !method.equals("PUT")) {
            reply(exchange, 404, error(404, "Upload session not found"));
            return;
        }
        ByteArrayOutputStream data = received.get(uploadId);
        data.write(body);
        // Content-Range: bytes first-last/total (or bytes */total); the session ends when total is reached
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        long total = -1;
        if (range != null && range.contains("/") && !range.endsWith("/*")) {
            total = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
        }
        if (total >= 0 && data.size() < total) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (data.size() - 1));
            reply(exchange, 308, "");
            return;
        }
        StoredFile file = files.get(fileId);
        file.content = data.toByteArray();
        sessions.remove(uploadId);
        received.remove(uploadId);
        reply(exchange, 200, describe(file));
    }

    private static void applyMetadata(StoredFile file, byte[] body) {
        if (body.length == 0) {
            return;
        }
        JsonObject metadata = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (metadata.has("name")) {
            file.name = metadata.get("name").getAsString();
        }
        if (metadata.has("mimeType")) {
            file.mimeType = metadata.get("mimeType").getAsString();
        }
    }

    private static String describe(StoredFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", file.id);
        json.addProperty("name", file.name);
        json.addProperty("mimeType", file.mimeType);
        return json.toString();
    }

    private static String error(int code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", inner);
        return json.toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
