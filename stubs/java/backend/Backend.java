/*
 * Stand-in for the app's backend (http://api.service.example/getway/<action> and /upload/): a small
 * working replacement on the JDK's HTTP server, listening where the host name api.service.example points
 * (127.0.0.1 in stubs/hosts; port from the system property stub.backend.port, default 80). It keeps its data in memory and computes each reply from what was
 * sent before; only what the app cannot create itself is read from the seed files in stubs/seed/.
 * The actions live in the *Actions classes of this package, each registering its own.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrerex.edui.util.SHA1Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** One action: computes the whole reply from the request. */
	public interface Action {
		JsonObject handle(Request request);
	}

	/** A request: its JSON body (raw body, or the multipart field "data") and its uploaded files. */
	public static class Request {
		public final String action;
		public final JsonObject data;
		/** Uploaded form files: form field name to the stored name served under /upload/. */
		public final Map<String, String> files;

		public Request(String action, JsonObject data, Map<String, String> files) {
			this.action = action;
			this.data = data;
			this.files = files;
		}

		/** The value under the key, matched without regard to case when the exact spelling is missing. */
		public String str(String key) {
			JsonElement e = data.get(key);
			for (String k : data.keySet()) {
				if (e == null && k.equalsIgnoreCase(key)) {
					e = data.get(k);
				}
			}
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}

		public int integer(String key, int fallback) {
			try {
				return Integer.parseInt(str(key).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		public double number(String key) {
			try {
				return Double.parseDouble(str(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private static final String[] AREAS = { "backend.AccountActions", "backend.ActivityActions",
			"backend.InvitationActions", "backend.ProfileActions", "backend.WalletActions",
			"backend.ContactActions", "backend.CampaignActions", "backend.MessageActions", "backend.RecordActions" };
	private static final Map<String, Action> actions = new HashMap<String, Action>();
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static final Map<String, Runnable> resets = new LinkedHashMap<String, Runnable>();
	private static final String LISTENING = "stub.backend.server";
	private static HttpServer server;
	private static int uploadCount;

	/**
	 * Starts the server; later calls do nothing while it is the one listening. Each Robolectric sandbox
	 * loads its own copy of this class, so the listening server is kept JVM-wide in the system properties
	 * and a copy that is not the listening one takes the port over.
	 */
	public static synchronized void start() throws IOException {
		Object listening = System.getProperties().get(LISTENING);
		if (server != null && listening == server) {
			return;
		}
		if (actions.isEmpty()) {
			for (String area : AREAS) {
				try {
					Class.forName(area).getMethod("register").invoke(null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(area, e);
				}
			}
			reset();
		}
		if (listening instanceof HttpServer) {
			((HttpServer) listening).stop(0);
		}
		int port = Integer.getInteger("stub.backend.port", 80);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), port), 0);
		server.setExecutor(Executors.newSingleThreadExecutor());
		server.createContext("/getway/", Backend::serveAction);
		server.createContext("/upload/", Backend::serveUpload);
		server.start();
		System.getProperties().put(LISTENING, server);
	}

	/** Forgets everything that was sent; every area starts again from its seed. */
	public static synchronized void reset() {
		uploads.clear();
		uploadCount = 0;
		for (Runnable r : resets.values()) {
			r.run();
		}
	}

	public static void register(String name, Action action) {
		actions.put(name.toLowerCase(), action);
	}

	/** An area's data reset, run by reset(). */
	public static void onReset(String area, Runnable reset) {
		resets.put(area, reset);
	}

	/** Runs an action as if it had been posted; for tests and for one area calling another. */
	public static synchronized JsonObject call(String action, JsonObject data) {
		return dispatch(new Request(action, data, new HashMap<String, String>()));
	}

	private static synchronized JsonObject dispatch(Request request) {
		Action a = actions.get(request.action.toLowerCase());
		if (a == null) {
			return error("未知的接口: " + request.action);
		}
		return a.handle(request);
	}

	public static JsonObject ok(JsonElement value) {
		JsonObject reply = new JsonObject();
		reply.addProperty("HasError", false);
		reply.addProperty("Message", "");
		reply.add("Value", value);
		return reply;
	}

	public static JsonObject ok(String value) {
		JsonObject reply = ok((JsonElement) null);
		reply.addProperty("Value", value);
		return reply;
	}

	public static JsonObject error(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("HasError", true);
		reply.addProperty("Message", message);
		return reply;
	}

	/** Reads stubs/seed/<name>.json. */
	public static JsonElement seed(String name) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "seed", name + ".json")),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps an uploaded file and returns the name it is served under at /upload/. */
	public static synchronized String store(String originalName, byte[] content) {
		String ext = originalName.lastIndexOf('.') >= 0 ? originalName.substring(originalName.lastIndexOf('.')) : "";
		String name = "f" + (++uploadCount) + ext;
		uploads.put(name, content);
		return name;
	}

	public static synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	private static void serveAction(HttpExchange exchange) throws IOException {
		JsonObject reply;
		try {
			String action = exchange.getRequestURI().getPath().substring("/getway/".length());
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (!checkAuth(query)) {
				reply = error("授权码错误");
			} else if (type != null && type.startsWith("multipart/form-data")) {
				reply = dispatch(parseMultipart(action, type, body));
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				reply = dispatch(parseForm(action, new String(body, StandardCharsets.UTF_8)));
			} else {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JsonObject data = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
				reply = dispatch(new Request(action, data, new HashMap<String, String>()));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = error("服务器错误: " + e);
		}
		if (reply == null) {
			// an action that gives no answer: the gateway times out
			send(exchange, 504, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static boolean checkAuth(Map<String, String> query) {
		String time = query.get("timecode");
		if (time == null) {
			return true;
		}
		try {
			return SHA1Util.getAuthCode(Long.parseLong(time)).equals(query.get("authcode"));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static void serveUpload(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/upload/".length());
		byte[] content = upload(name);
		if (content == null && !name.contains("/") && Files.isRegularFile(Paths.get("stubs", "seed", "upload", name))) {
			content = Files.readAllBytes(Paths.get("stubs", "seed", "upload", name));
		}
		if (content == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/octet-stream", content);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A form without files (loopj sends RequestParams so when no file was put): as multipart, without files. */
	private static Request parseForm(String action, String body) {
		Map<String, String> fields = parseQuery(body);
		JsonObject data = fields.containsKey("data") ? JsonParser.parseString(fields.remove("data")).getAsJsonObject()
				: new JsonObject();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			data.addProperty(f.getKey(), f.getValue());
		}
		return new Request(action, data, new HashMap<String, String>());
	}

	/** multipart/form-data: text fields (the JSON in "data") and files, which are stored as uploads. */
	private static Request parseMultipart(String action, String type, byte[] body) {
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		JsonObject data = new JsonObject();
		Map<String, String> files = new HashMap<String, String>();
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				files.put(name, store(fileName, content));
			} else if ("data".equals(name)) {
				data = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
			} else {
				data.addProperty(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return new Request(action, data, files);
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
