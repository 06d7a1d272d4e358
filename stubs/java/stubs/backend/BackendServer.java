package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend (the hosts of ApiClient.ROOT_URL, ApiClient.ROOT_URL_PUBLIC and
 * ApiClient2): an HTTP server on loopback that parses the requests (query string, urlencoded
 * form, multipart) and hands them to {@link Backend}, which computes the replies from the seed
 * file backend-seed.json and from what was posted.
 * Start: {@code java ... stubs.backend.BackendServer PORT}, or {@link #start(int)} in-process.
 */
public class BackendServer {

	private final HttpServer http;
	private final Backend backend;

	private BackendServer(HttpServer http, Backend backend) {
		this.http = http;
		this.backend = backend;
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port) with a fresh copy of the seed. */
	public static BackendServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		BackendServer server = new BackendServer(http, new Backend());
		http.createContext("/", server::serve);
		http.start();
		return server;
	}

	private static BackendServer shared;

	/**
	 * One server for the whole test run, started on a free port with the app pointed at it.
	 * ApiClient and ApiClient2 read the properties once, when they load, so a run keeps one
	 * server (per class loader).
	 */
	public static synchronized BackendServer shared() throws IOException {
		if (shared == null) {
			shared = start(0).pointAppHere();
		}
		return shared;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Compares dotted versions; text that is no version counts as current. Also the Umeng update stand-in's. */
	public static int compareVersions(String a, String b) {
		if (!a.matches("\\d+(\\.\\d+)*")) {
			return 0;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** The root to give the properties duoxue.api.root and duoxue.api2.root. */
	public String getRoot() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Sets duoxue.api.root, duoxue.api2.root and duoxue.web.root to this server. */
	public BackendServer pointAppHere() {
		System.setProperty("duoxue.api.root", getRoot());
		System.setProperty("duoxue.api2.root", getRoot());
		System.setProperty("duoxue.web.root", getRoot() + "/m/");
		return this;
	}

	/** The verification code last sent to a mobile (there is no SMS), or null. */
	public String getMobileCode(String mobile) {
		synchronized (backend) {
			return backend.codes.get(mobile);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend listening on " + server.getRoot()
				+ "  (-Dduoxue.api.root=" + server.getRoot() + " -Dduoxue.api2.root=" + server.getRoot()
				+ " -Dduoxue.web.root=" + server.getRoot() + "/m/)");
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			Backend.Req r = parse(ex);
			synchronized (backend) {
				out = backend.handle(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = failure(String.valueOf(e));
		}
		byte[] body;
		if (out instanceof byte[]) {
			body = (byte[]) out;
			type = "image/png";
		} else if (out instanceof String) {
			body = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		} else if (out == null) {
			body = failure("not found").toString().getBytes(StandardCharsets.UTF_8);
			status = 404;
		} else {
			body = out.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The reply to a request that failed on the server: code -1 (server exception). */
	private static StringBuilder failure(String msg) {
		return new StringBuilder("{\"code\":-1,\"msg\":").append(JSONObject.quote(msg)).append(",\"data\":\"{}\"}");
	}

	private static Backend.Req parse(HttpExchange ex) throws IOException {
		Backend.Req r = new Backend.Req();
		r.path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		form(ex.getRequestURI().getRawQuery(), r.f);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.ISO_8859_1), r.f);
		}
		return r;
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Parts with a filename go to r.files, the others (ISO-8859-1 text, as httpmime sends) to r.f. */
	private static void multipart(byte[] body, String boundary, Backend.Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		for (String part : all.split(java.util.regex.Pattern.quote(delim))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attr(headers, "name");
			if (name == null) {
				continue;
			}
			if (attr(headers, "filename") != null) {
				r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.f.put(name, value);
			}
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		return bos.toByteArray();
	}
}
