// Stand-in for the app's backend server: an HTTP server on 127.0.0.1:80 with its state in memory (Store).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Every request becomes a Req and is answered as fake video, as a stored or placeholder image, or
 * by the handler for its path. Failing that, it goes to the handler for its path up to the last
 * slash, and the results go out as bytes, text or JSON.
 */
public class Backend {

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One request: method, host, path and the parameters of the query string and of the body. */
	public static class Req {
		public String method;
		public String host;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String str(String name) {
			return params.get(name);
		}

		public int num(String name) {
			String v = params.get(name);
			if (v == null || v.trim().length() == 0) {
				return 0;
			}
			return (int) Double.parseDouble(v.trim());
		}

		public byte[] file(String name) {
			return files.get(name);
		}
	}

	private static Backend instance;

	public final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer server;

	public static synchronized Backend start() {
		// A test with its own shadows runs in its own Robolectric sandbox, with its own Backend class: the port
		// (kept JVM-wide in a system property) goes to the sandbox that last asked for it.
		Object port = System.getProperties().get("backend.server");
		if (instance != null && port == instance.server) {
			return instance;
		}
		if (port != null) {
			((HttpServer) port).stop(0);
		}
		Backend b = new Backend();
		b.reset();
		HomeApi.install(b);
		AccountApi.install(b);
		CourseApi.install(b);
		PayApi.install(b);
		LiveApi.install(b);
		ExamApi.install(b);
		try {
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		b.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				instance.serve(ex);
			}
		});
		b.server.setExecutor(null);
		b.server.start();
		System.getProperties().put("backend.server", b.server);
		instance = b;
		log("listening on 127.0.0.1:80");
		return b;
	}

	public static Backend get() {
		return instance;
	}

	public synchronized void reset() {
		store.load();
	}

	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	public static JSONObject ok(Object entity) {
		return ok(null, entity);
	}

	public static JSONObject ok(String message, Object entity) {
		JSONObject o = new JSONObject(true);
		o.put("success", true);
		o.put("message", message);
		o.put("entity", entity);
		return o;
	}

	public static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("success", false);
		o.put("message", message);
		return o;
	}

	public static void log(String s) {
		System.out.println("[backend] " + s);
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			java.net.URI uri = ex.getRequestURI();
			// a path starting with "//" reads as an authority: put it back in the path
			String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
			r.path = path.replaceAll("/{2,}", "/");
			parseForm(r, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				parseForm(r, new String(body, "UTF-8"));
			}
			Object out;
			if (r.path.startsWith("/video/")) {
				// only the video of a lesson in the store
				String id = r.path.substring("/video/".length()).replaceFirst("\\.mp4$", "");
				if (CourseApi.lesson(store, "videoId", id) != null) {
					// A known lesson's video is 4096 zero bytes sent as video/mp4, not playable
					// data.
					send(ex, 200, "video/mp4", new byte[4096]);
				} else {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
				return;
			}
			if (r.host.equals("static.eduportal.example")) {
				byte[] own = store.files.get(r.path.substring(1));
				// An image path not in the store still gets the placeholder with status 200 rather
				// than a not-found reply.
				out = own != null ? own : Files.readAllBytes(new File("stubs/server/placeholder.png").toPath());
				send(ex, 200, "image/png", (byte[]) out);
				return;
			}
			Handler h = routes.get(r.path);
			if (h == null) {
				h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
			}
			if (h == null) {
				log("404 " + r.method + " " + r.host + r.path);
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
			out = h.handle(r);
			log(r.method + " " + r.path + " " + r.params + " -> " + (out instanceof byte[] ? "bytes" : String.valueOf(out)));
			if (out instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) out);
			} else if (out instanceof String) {
				String s = (String) out;
				send(ex, 200, (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=UTF-8", s.getBytes("UTF-8"));
			} else {
				String s = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
				send(ex, 200, "application/json; charset=UTF-8", s.getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			log("error on " + ex.getRequestURI() + ": " + t);
			t.printStackTrace(System.out);
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseForm(Req r, String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void parseMultipart(Req r, byte[] body, String boundary) throws Exception {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] data = new byte[next - 2 - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=\"")) {
				r.files.put(name, data);
			} else {
				r.params.put(name, new String(data, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a) + a.length();
		return s.substring(i, s.indexOf(b, i));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
