// Stand-in for the app's trading server, which cannot be had: on this machine's loopback it
// answers every request with the document kept for its path in a data folder, and does no
// trading. Run: java stubs/server/StandInServer.java [data folder]
//
// A path's document is <path without its first slash, "/" as "_">.json, else <first part>.json:
// /cc/kh reads cc_kh.json, /hmd/10002612 hmd_10002612.json or hmd.json, /mobile?138... mobile.json.
// A path with no document answers 404. /qrpic and /apk0 send the files qrpic.png and apk0.apk;
// /qrpic?N sends them from byte N on. /khinfo answers after a second, as the real server holds it
// until the account changes. Each request is printed: method, path, query and body.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private final Path data;

    StandInServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        StandInServer server = new StandInServer(data);
        // 8200: version, login and update; 8100: ApiUtils.port, the market; and the account
        // server's port, as the data's uid.json names it.
        TreeSet<Integer> ports = new TreeSet<>(Arrays.asList(8200, 8100));
        Path uid = data.resolve("uid.json");
        if (Files.exists(uid)) {
            Matcher m = Pattern.compile("\"port\"\\s*:\\s*\"?(\\d+)").matcher(new String(Files.readAllBytes(uid), StandardCharsets.UTF_8));
            if (m.find()) {
                ports.add(Integer.parseInt(m.group(1)));
            }
        }
        for (int port : ports) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        System.out.println("stand-in server on 127.0.0.1 ports " + ports + ", data " + data.toAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " " + path + (query == null ? "" : " ?" + query)
                + (body.isEmpty() ? "" : " " + body));
        System.out.flush();
        try {
            if (path.equals("/qrpic") || path.equals("/apk0")) {
                sendFile(ex, data.resolve(path.equals("/qrpic") ? "qrpic.png" : "apk0.apk"),
                        path.equals("/qrpic") && query != null && query.matches("\\d+") ? Long.parseLong(query) : 0);
                return;
            }
            Path doc = document(path);
            if (doc == null) {
                send(ex, 404, "text/plain", ("no document for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/khinfo")) {
                Thread.sleep(1000);
            }
            send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(doc));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private Path document(String path) {
        String name = path.replaceAll("^/+|/+$", "");
        for (String candidate : new String[]{name.replace('/', '_'), name.split("/")[0]}) {
            Path doc = data.resolve(candidate + ".json").normalize();
            if (!candidate.isEmpty() && doc.startsWith(data.normalize()) && Files.isRegularFile(doc)) {
                return doc;
            }
        }
        return null;
    }

    private void sendFile(HttpExchange ex, Path file, long from) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", ("no file " + file.getFileName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(file);
        if (from >= all.length && from > 0) {
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        send(ex, from > 0 ? 206 : 200, "application/octet-stream", Arrays.copyOfRange(all, (int) from, all.length));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
