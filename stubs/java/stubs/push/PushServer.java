/*
 * Stand-in for the push service's servers (they can't be had): a small push server on loopback.
 * TCP side: the frame format of com.syvodor.push.tool.PushClient (README, "Push wire format"):
 * answers login (ls / bs, bds), heartbeat (bh), check (ch), alias (alias1), tags (st1), click
 * reports (c), count reports (t) and logout (olo), keeps what clients send, and pushes messages
 * ("s") when told to. HTTP side: the push HTTP calls (localini, alias, tag, App, point, userPhone).
 * Usage: PushServer TCP_PORT [HTTP_PORT]; then type lines such as
 *   send APPKEY TYPE CONTENT      (CONTENT: the message's JSON text, or any text for type 3)
 *   remind APPKEY DAYS START_HOUR END_HOUR TEXT      pause APPKEY      list
 */
package stubs.push;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PushServer {

    public static final String START = "<zy>", END = "</zy>";
    public static final int MAX_TAGS = 100, MAX_NAME = 40;

    /** One logged-in connection. */
    public class Session {
        final Socket socket;
        public String appKey, imei, packageName, userId, code;
        boolean main;

        Session(Socket socket) {
            this.socket = socket;
        }

        public synchronized void send(JSONObject body) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write((START + body + END).getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** What clients sent, by kind: "alias", "tags", "ack", "open", "count", "screen", "logout", "App", "point" ... */
    public final Map<String, List<String>> reports = new LinkedHashMap<>();
    public final Map<String, String> aliases = new LinkedHashMap<>();
    public final Map<String, List<String>> tags = new LinkedHashMap<>();
    /** localini answers by appkey. */
    public final Map<String, JSONObject> reminders = new LinkedHashMap<>();
    private final AtomicInteger messageIds = new AtomicInteger(), serviceCodes = new AtomicInteger();
    private ServerSocket serverSocket;
    private HttpServer http;

    public static PushServer start(int tcpPort, int httpPort) throws IOException {
        PushServer server = new PushServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.serverSocket = new ServerSocket(tcpPort, 50, loopback);
        server.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        server.http.createContext("/", server::http);
        server.http.start();
        Thread accept = new Thread(server::accept, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int tcpPort() {
        return serverSocket.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        http.stop(0);
        for (Session s : sessions)
            s.socket.close();
    }

    synchronized void report(String kind, String value) {
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
        System.out.println("push: " + kind + " " + value);
    }

    public synchronized List<String> reports(String kind) {
        return new ArrayList<>(reports.getOrDefault(kind, List.of()));
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> read(new Session(socket)), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Session session) {
        byte[] chunk = new byte[4096];
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (InputStream in = session.socket.getInputStream()) {
            int n;
            while ((n = in.read(chunk)) > 0) {
                bytes.write(chunk, 0, n);
                byte[] all = bytes.toByteArray();
                // the tags are ASCII, so their byte offsets are found in a one-byte-per-char view;
                // only whole frames are decoded, a character split across reads waits for its rest
                int cut = new String(all, StandardCharsets.ISO_8859_1).lastIndexOf(END) + END.length();
                if (cut < END.length())
                    continue;
                String whole = new String(all, 0, cut, StandardCharsets.UTF_8);
                bytes.reset();
                bytes.write(all, cut, all.length - cut);
                for (int from = whole.indexOf(START); from >= 0; from = whole.indexOf(START, from + 1)) {
                    int to = whole.indexOf(END, from);
                    handle(session, new JSONObject(whole.substring(from + START.length(), to)));
                }
            }
        } catch (Exception e) {
            System.out.println("push: connection ended: " + e);
        } finally {
            sessions.remove(session);
        }
    }

    /** A JSON object of the given keys and values. */
    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject reply(String cmd, String content) {
        return json("cmd", cmd, "content", content);
    }

    void handle(Session s, JSONObject body) throws IOException {
        String cmd = body.optString("cmd"), content = body.optString("content");
        switch (cmd) {
            case "login":
                s.appKey = body.optString("appkey");
                s.imei = body.optString("imei");
                s.packageName = body.optString("package");
                s.userId = s.imei;
                Session main = null;
                for (Session other : sessions)
                    if (other.main && other.imei.equals(s.imei) && !other.appKey.equals(s.appKey))
                        main = other;
                sessions.add(s);
                report("login", s.appKey + " " + s.imei + " " + s.packageName);
                if (main == null) {
                    s.main = true;
                    s.send(reply("ls", s.userId));
                } else {
                    // another app on this device holds the connection: this one becomes its assistant
                    // its service code: "0-N" to itself, "package-N" in the main app's list
                    s.code = "" + serviceCodes.incrementAndGet();
                    s.send(reply("bs", "0-" + s.code));
                    StringBuilder list = new StringBuilder();
                    for (Session other : sessions)
                        if (other.code != null && other.imei.equals(s.imei))
                            list.append(list.length() > 0 ? ";" : "").append(other.packageName).append('-').append(other.code);
                    main.send(reply("bds", list.toString()));
                }
                break;
            case "hb":
                s.send(reply("bh", "1"));
                break;
            case "ck":
                s.send(reply("ch", "1"));
                break;
            case "ack":
            case "screen":
                report(cmd, content);
                break;
            case "open":
                report("open", content);
                s.send(reply("c", content.matches("[^;]+-[^;]*,[^;]+") ? "1" : "0"));
                break;
            case "count":
                report("count", content);
                s.send(reply("t", content.startsWith("[") ? "1" : "0"));
                break;
            case "alias":
                String alias = URLDecoder.decode(content, StandardCharsets.UTF_8);
                boolean aliasOk = alias.length() <= MAX_NAME;
                if (aliasOk)
                    aliases.put(s.appKey + "/" + s.imei, alias);
                report("alias", alias);
                s.send(reply("alias1", aliasOk ? "1" : "0"));
                break;
            case "tags":
                s.send(reply("st1", setTags(s.appKey + "/" + s.imei, content) ? "1" : "0"));
                break;
            case "logout":
                report("logout", content);
                s.send(reply("olo", content));
                break;
            default:
                report("unknown", body.toString());
        }
    }

    synchronized boolean setTags(String who, String encoded) {
        String decoded = URLDecoder.decode(encoded, StandardCharsets.UTF_8);
        List<String> list = decoded.isEmpty() ? List.of() : Arrays.asList(decoded.split(","));
        report("tags", decoded);
        if (list.size() > MAX_TAGS || list.stream().anyMatch(t -> t.isEmpty() || t.length() > MAX_NAME))
            return false;
        tags.put(who, new ArrayList<>(list));
        return true;
    }

    /** Pushes a message ("s") to every connection of appKey ("*": all); returns how many got it. */
    public int send(String appKey, int type, String content) throws IOException {
        String flag = "m" + messageIds.incrementAndGet();
        int count = 0;
        for (Session s : sessions)
            if (appKey.equals("*") || appKey.equals(s.appKey)) {
                s.send(json("cmd", "s", "content", content, "type", type, "flag", flag, "appkey", s.appKey));
                count++;
            }
        return count;
    }

    private void http(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String answer;
        switch (name) {
            case "localini":
                report(name, q.toString());
                synchronized (this) {
                    JSONObject r = reminders.get(q.get("k"));
                    answer = (r == null ? json("result", "0") : r).toString();
                }
                break;
            case "alias":
                aliases.put(q.get("k") + "/" + q.get("id"), q.getOrDefault("a", ""));
                report("alias", q.getOrDefault("a", ""));
                answer = q.getOrDefault("a", "").length() <= MAX_NAME ? "1" : "0";
                break;
            case "tag":
                answer = setTags(q.get("k") + "/" + q.get("id"), q.getOrDefault("t", "")) ? "1" : "0";
                break;
            default:
                report(name, q.toString());
                answer = "1";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Executes one console line; returns what to print. */
    public String command(String line) throws IOException {
        String[] w = line.trim().split(" ", 6);
        switch (w[0]) {
            case "send":
                String content = line.trim().split(" ", 4).length > 3 ? line.trim().split(" ", 4)[3] : "";
                return "sent to " + send(w[1], Integer.parseInt(w[2]), content);
            case "remind":
                synchronized (this) {
                    reminders.put(w[1], json("result", "1", "d", w[2], "b", w[3], "e", w[4], "c", w.length > 5 ? w[5] : ""));
                }
                return "reminder set";
            case "pause":
                synchronized (this) {
                    reminders.put(w[1], json("result", "-1"));
                }
                return "paused";
            case "list":
                StringBuilder b = new StringBuilder();
                for (Session s : sessions)
                    b.append(s.appKey).append(' ').append(s.imei).append(' ').append(s.packageName).append(s.main ? " main\n" : " assistant\n");
                synchronized (this) {
                    return b + "aliases " + aliases + "\ntags " + tags + "\nreports " + reports;
                }
            default:
                return "commands: send APPKEY TYPE CONTENT | remind APPKEY DAYS START END TEXT | pause APPKEY | list";
        }
    }

    public static void main(String[] args) throws IOException {
        int tcp = Integer.parseInt(args[0]);
        PushServer server = start(tcp, args.length > 1 ? Integer.parseInt(args[1]) : tcp + 1);
        System.out.println("push server on 127.0.0.1:" + server.tcpPort() + ", http on " + server.httpPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null)
            if (!line.isBlank())
                System.out.println(server.command(line));
        server.stop();
    }
}
