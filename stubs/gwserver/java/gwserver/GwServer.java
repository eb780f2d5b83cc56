package gwserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in groupware server for the tablet app: answers the gateway's protocol check and every
 * service code the app sends, from the data in {@link Store}. See ../README.md for the endpoints.
 *
 * Run alone: java -cp ... gwserver.GwServer [port]
 */
public class GwServer {
	public static final String GATEWAY = "/NextSMGWGateway";

	/** One service code: returns the "result" object, or throws {@link Fail} for an error reply. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** An error reply with the server's result code. */
	public static class Fail extends Exception {
		final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Endpoints that answer without a login token. */
	private static final String[] OPEN = { "GetProtocolCheck", "P065", "P016" };

	public final Store store;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	/** login token -> employee id */
	final Map<String, String> tokens = new HashMap<String, String>();

	public GwServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		store = new Store(this);
		CoreEndpoints.register(this);
		NoteEndpoints.register(this);
		FaxEndpoints.register(this);
		SignEndpoints.register(this);
		SignatureEndpoints.register(this);
		MailEndpoints.register(this);
		NoticeEndpoints.register(this);
		DiaryEndpoints.register(this);
		ReportEndpoints.register(this);
		SettingEndpoints.register(this);
		http.createContext("/", this::serve);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		GwServer server = new GwServer(args.length > 0 ? Integer.parseInt(args[0]) : 8940);
		System.out.println("gateway: " + server.gatewayUrl());
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public String gatewayUrl() {
		return baseUrl() + GATEWAY;
	}

	/** Ends every login session: later calls answer UC60003 until the app logs in again. */
	public void expireSessions() {
		synchronized (tokens) {
			tokens.clear();
		}
	}

	public void register(String code, Endpoint endpoint) {
		endpoints.put(code, endpoint);
	}

	/** The endpoint registered for the code, or null (to share a code between two modules). */
	/** The endpoint registered for the code, or null (so a module can share a code with another). */
	public Endpoint endpoint(String code) {
		return endpoints.get(code);
	}

	Iterable<String> codes() {
		return endpoints.keySet();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				Store.StoredFile f = store.file(path.substring("/files/".length()));
				if (f == null) {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, f.mime, f.bytes);
				}
				return;
			}
			String code = path.substring(path.lastIndexOf('/') + 1);
			Endpoint endpoint = endpoints.get(code);
			if (!path.startsWith(GATEWAY) || endpoint == null) {
				send(ex, 404, "text/plain", ("no endpoint " + path).getBytes("UTF-8"));
				return;
			}
			Request request = new Request(ex, readAll(ex.getRequestBody()));
			JSONObject reply = new JSONObject();
			try {
				if (!isOpen(code)) {
					String token = ex.getRequestHeaders().getFirst("URL_TOKEN");
					String eid;
					synchronized (tokens) {
						eid = token == null ? null : tokens.get(token);
					}
					if (eid == null)
						throw new Fail("UC60003", "세션이 만료되었습니다.");
					request.eid = eid;
				}
				Object result = endpoint.handle(request);
				if (result instanceof byte[]) {
					send(ex, 200, "image/png", (byte[]) result);
					return;
				}
				reply.put("resultCode", "0").put("resultMessage", "").put("tId", "").put("result", result);
			} catch (Fail f) {
				reply.put("resultCode", f.code).put("resultMessage", f.getMessage());
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static boolean isOpen(String code) {
		for (String c : OPEN)
			if (c.equals(code))
				return true;
		return false;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/**
	 * One call: its parameters (query string, form body, or the "body" object of a JSON body),
	 * the raw body (uploads) and the logged-in employee id.
	 */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final byte[] body;
		/** employee id of the login token; null for the open endpoints */
		public String eid;

		Request(HttpExchange ex, byte[] body) throws Exception {
			this.body = body;
			parseForm(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/json")) {
				JSONObject json = new JSONObject(new String(body, "UTF-8"));
				JSONObject fields = json.optJSONObject("body") != null ? json.getJSONObject("body") : json;
				for (java.util.Iterator<String> it = fields.keys(); it.hasNext();) {
					String key = it.next();
					params.put(key, fields.get(key).toString());
				}
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, "UTF-8"));
			}
		}

		private void parseForm(String form) throws Exception {
			if (form == null || form.length() == 0)
				return;
			for (String kv : form.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}

		/** A parameter, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** A parameter holding JSON text, such as request={...}. */
		public JSONObject json(String name) throws Exception {
			return new JSONObject(p(name));
		}
	}
}
