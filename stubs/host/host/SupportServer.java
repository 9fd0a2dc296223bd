package host;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's support server, which can't be had here. It serves the two paths the
 * request screens post to, on 127.0.0.1 port 80 (http) and 443 (https, with the certificate for
 * remote-support.example that the build makes; the system property support.keystore names it).
 * It parses the multipart fields; a needed field that is missing or blank gets ResponseCode "0"
 * and what is missing, else the request is recorded, numbered and confirmed with ResponseCode "1".
 */
public class SupportServer {
    static final String REMOTE_PATH = "/DatingApp/public/api/addRemoteData";
    static final String FEATURE_PATH = "/DatingApp/public/api/addFeatureRequest";
    static final String[] REMOTE_FIELDS = {"name", "brand", "model_name", "description", "co_no", "email", "country", "type"};
    static final String[] FEATURE_FIELDS = {"subject", "description"};

    private static SupportServer running;

    /** Every request recorded so far: its path and its fields. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    /** Starts the server once in this JVM and returns it. */
    public static synchronized SupportServer start() throws Exception {
        if (running == null) {
            SupportServer server = new SupportServer();
            InetAddress local = InetAddress.getByName("127.0.0.1");
            server.serve(new ServerSocket(80, 50, local));
            server.serve(tls().getServerSocketFactory().createServerSocket(443, 50, local));
            running = server;
        }
        return running;
    }

    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("support.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void serve(final ServerSocket serverSocket) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try (Socket socket = serverSocket.accept()) {
                        handle(socket.getInputStream(), socket.getOutputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "support-server-" + serverSocket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int read = 0; read < body.length; ) {
            int n = in.read(body, read, body.length - read);
            if (n < 0) {
                throw new IOException("body ended early");
            }
            read += n;
        }
        String path = requestLine[1];
        String[] needed = REMOTE_PATH.equals(path) ? REMOTE_FIELDS : FEATURE_PATH.equals(path) ? FEATURE_FIELDS : null;
        if (!"POST".equals(requestLine[0]) || needed == null) {
            respond(out, "404 Not Found", "{}");
            return;
        }
        Map<String, String> fields = multipartFields(headers.get("content-type"), new String(body, StandardCharsets.UTF_8));
        respond(out, "200 OK", answer(path, needed, fields).toString());
    }

    private JSONObject answer(String path, String[] needed, Map<String, String> fields) {
        JSONObject answer = new JSONObject();
        try {
            for (String field : needed) {
                String value = fields.get(field);
                if (value == null || value.trim().isEmpty()) {
                    return answer.put("ResponseCode", "0").put("ResponseMessage", "Please fill in " + field.replace('_', ' ') + ".");
                }
            }
            int number;
            synchronized (requests) {
                fields.put("path", path);
                requests.add(fields);
                number = requests.size();
            }
            String what = REMOTE_PATH.equals(path)
                    ? "your request for a " + fields.get("brand") + " " + fields.get("model_name") + " " + fields.get("type")
                    : "your feature request \"" + fields.get("subject") + "\"";
            return answer.put("ResponseCode", "1").put("data", "Thank you, " + what + " is received as number " + number + ".");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text fields of a multipart/form-data body, by name. */
    static Map<String, String> multipartFields(String contentType, String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return fields;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            fields.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, String status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
