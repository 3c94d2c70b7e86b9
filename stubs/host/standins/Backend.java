// Stand-in for the app's servers (api.mediaportal.example, api.tonewave.example,
// api.vendor.example): one small HTTP (:80) and HTTPS (:443) server on this machine, on plain
// sockets. Plain HTTP serves only files; accounts, tokens and sign-in pages need HTTPS. It keeps
// its users, tokens and uploads in memory and answers from them.
package standins;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class Backend {
    private Backend() {}

    /** Version the app_version endpoint answers. */
    public static String appVersion = "1.0";

    static final ObjectMapper JSON = new ObjectMapper();
    static final Map<String, Map<String, String>> users = new HashMap<>();   // username -> user
    static final Map<String, String> userTokens = new HashMap<>();           // token -> username
    static final Map<String, Boolean> apiTokens = new HashMap<>();
    /** Uploads by file name: "file" holds the bytes, the other entries the form fields. */
    public static final Map<String, Map<String, Object>> uploads = new HashMap<>();

    /**
     * Starts the servers once per JVM and makes them answer from this class's state. Robolectric
     * loads this class once per sandbox, so the servers keep the current handler in the system
     * properties and the latest caller's state serves.
     */
    public static synchronized void start() {
        AtomicReference<Consumer<Socket>> current = (AtomicReference<Consumer<Socket>>) System.getProperties().get("standins.Backend");
        if (current == null) {
            try {
                char[] pw = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("JKS");
                try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/backend.jks"))) {
                    ks.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                current = new AtomicReference<>();
                for (ServerSocket server : new ServerSocket[] {bind(new ServerSocket(), 80), bind(ssl.getServerSocketFactory().createServerSocket(), 443)}) {
                    AtomicReference<Consumer<Socket>> handler = current;
                    daemon(() -> {
                        while (true) {
                            try {
                                Socket socket = server.accept();
                                daemon(() -> handler.get().accept(socket));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                System.getProperties().put("standins.Backend", current);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        current.set(Backend::serve);
    }

    /** Binds the port, waiting while another process (another test run) holds it; at most 10 minutes. */
    static ServerSocket bind(ServerSocket server, int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                server.bind(new InetSocketAddress(port));
                return server;
            } catch (BindException e) {
                if (i == 3000) throw e;
                if (i == 0) System.err.println("Backend: port " + port + " is in use, waiting for it");
                Thread.sleep(200);
            }
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "Backend");
        t.setDaemon(true);
        t.start();
    }

    /** Reads one HTTP/1.1 request (plain or chunked body), answers it and closes the connection. */
    static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                // In this stub a header sent twice keeps only its last value, while HTTP lets
                // repeated fields combine.
                headers.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    body.write(in.readNBytes(n));
                }
                // After the zero-size chunk only one line is read, so trailer fields, which
                // HTTP/1.1 allows there, are left unread and the reply is sent anyway.
                readLine(in);
            } else if (headers.containsKey("Content-Length")) {
                body.write(in.readNBytes(Integer.parseInt(headers.get("Content-Length"))));
            }
            Map<String, String> replyHeaders = new TreeMap<>();
            byte[] out = handle(headers.getOrDefault("Host", "").replaceAll(":.*", ""), URI.create(line[1]).getPath(),
                    headers, body.toByteArray(), replyHeaders, s instanceof SSLSocket);
            StringBuilder head = new StringBuilder(out == null ? "HTTP/1.1 404 Not Found\r\n" : "HTTP/1.1 200 OK\r\n");
            if (out == null) out = new byte[0];
            replyHeaders.put("Content-Length", String.valueOf(out.length));
            replyHeaders.put("Connection", "close");
            replyHeaders.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            OutputStream o = s.getOutputStream();
            o.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            o.write(out);
            o.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /** Answers one request from the kept users, tokens and uploads; null for no such resource. */
    static synchronized byte[] handle(String host, String path, Map<String, String> headers, byte[] in,
            Map<String, String> reply, boolean secure) throws IOException {
        String[] p = path.split("/");
        String token = headers.getOrDefault("Authorization", "").replaceFirst("^Bearer ", "");
        Object out = null;
        String type = "application/json";
        if (!secure && !path.startsWith("/files/")) {
            type = "text/plain";
        } else if (host.equals("api.vendor.example") && p.length == 3) {
            type = "text/html";
            if (p[2].equals("login")) {
                out = "<html><body><a href=\"/" + p[1] + "/callback\">Sign in with " + p[1] + "</a></body></html>";
            } else if (p[2].equals("callback")) {
                String name = p[1] + "_user";
                if (!users.containsKey(name)) addUser(name, name + "@" + p[1] + ".example", "");
                reply.put("Set-Cookie", "user_token=" + signIn(name) + "; Path=/");
                out = "<html><body>Signed in as " + name + "</body></html>";
            }
        } else if (path.equals("/site/api_token")) {
            type = "text/plain";
            out = UUID.randomUUID().toString();
            apiTokens.put((String) out, true);
        } else if (path.startsWith("/site/app_version/android/")) {
            out = Map.of("status", "success", "data", Map.of("version", appVersion));
        } else if (path.startsWith("/user/") && !path.equals("/user/profile")) {
            Map<String, String> q = JSON.readValue(in, Map.class);
            out = apiTokens.containsKey(token) ? user(p[2], q) : error("Invalid API token.");
        } else if (path.equals("/user/profile")) {
            String name = userTokens.get(token);
            out = name == null ? error("Please sign in again.") : success(name, token);
        } else if (p.length == 3 && p[2].equals("upload")) {
            out = userTokens.containsKey(token) ? upload(headers.get("Content-Type"), in) : error("Please sign in to upload.");
        } else if (p.length == 3 && p[1].equals("files") && uploads.containsKey(p[2])) {
            type = "application/octet-stream";
            out = uploads.get(p[2]).get("file");
        }
        reply.put("Content-Type", type);
        return out == null ? null : out instanceof byte[] ? (byte[]) out
                : out instanceof String ? ((String) out).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(out);
    }

    /** signup, login and forgotpassword. */
    static Map<String, Object> user(String action, Map<String, String> q) {
        String name = q.get("username"), email = q.get("email");
        Map<String, String> u = users.get(name);
        if (action.equals("signup")) {
            if (name == null || name.isEmpty() || email == null || email.isEmpty() || q.get("password") == null || q.get("password").isEmpty()) {
                return error("Email, username and password are required.");
            }
            if (u != null) return error("The username " + name + " is already taken.");
            if (byEmail(email) != null) return error("The email " + email + " is already registered.");
            addUser(name, email, q.get("password"));
            return success(name, signIn(name));
        } else if (action.equals("login")) {
            if (u == null || !u.get("password").equalsIgnoreCase(q.get("password"))) return error("Wrong username or password.");
            return success(name, signIn(name));
        } else if (action.equals("forgotpassword")) {
            if (byEmail(email) == null) return error("No account uses " + email + ".");
            return Map.of("status", "success", "message", "A password reset link has been sent to " + email + ".");
        }
        return null;
    }

    /** Keeps a new user; the password is kept as the hex of its SHA-512, as the app's login sends it. */
    static void addUser(String name, String email, String password) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-512").digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02X", b));
        users.put(name, new HashMap<>(Map.of("userId", String.valueOf(users.size() + 1), "email", email,
                "icon", "", "nickname", name, "password", hex.toString())));
    }

    static String byEmail(String email) {
        for (Map.Entry<String, Map<String, String>> e : users.entrySet()) {
            if (e.getValue().get("email").equalsIgnoreCase(email)) return e.getKey();
        }
        return null;
    }

    static String signIn(String name) {
        String token = UUID.randomUUID().toString();
        userTokens.put(token, name);
        return token;
    }

    static Map<String, Object> success(String name, String token) {
        Map<String, String> u = users.get(name);
        return Map.of("status", "success", "user_token", token, "data", Map.of("userId", u.get("userId"),
                "email", u.get("email"), "icon", u.get("icon"), "nickname", u.get("nickname")));
    }

    static Map<String, Object> error(String message) {
        return Map.of("status", "error", "message", message);
    }

    /** Keeps the file part "uploadfile" and the form fields of a multipart body under the file's name. */
    static Map<String, Object> upload(String contentType, byte[] in) {
        String body = "\r\n" + new String(in, StandardCharsets.ISO_8859_1);
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, Object> fields = new HashMap<>();
        String name = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || head < 0) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4);
            String field = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
            if (field.equals("uploadfile")) {
                name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                fields.put("file", value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (name == null) return error("No file was uploaded.");
        uploads.put(name, fields);
        return Map.of("status", "success");
    }

    /** Runs the servers on their own until killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend on :80 and :443");
        Thread.currentThread().join();
    }
}
