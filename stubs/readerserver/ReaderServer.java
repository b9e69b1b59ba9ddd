package readerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
 * its data in the JSON files of stubs/readerserver/data (copied to a working folder at start, so
 * that runs leave the files as they are) and answers the app's calls from them. Each part of the
 * API is a Route registered by its path.
 */
public final class ReaderServer implements HttpHandler {
	/** One call of the API: answers with the JSON text to send. */
	public interface Route {
		String answer(Map<String, String> params) throws Exception;
	}

	private static ReaderServer running;
	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private final File dataDir;
	private final String base;

	static {
		routes.put("/api/update", new Route() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				return load("update").toString();
			}
		});
		MallRoutes.register();
		BookShareRoutes.register();
		BookBarListRoutes.register();
		PersonalRoutes.register();
		SmallBarRoutes.register();
		AdRoutes.register();
		ResourceRoutes.register();
		BookStoreRoutes.register();
	}

	private ReaderServer(File dataDir, String base) {
		this.dataDir = dataDir;
		this.base = base;
	}

	/**
	 * Starts the server once per process on a free port, with a fresh copy of the data, and points
	 * the app's base-address setting "reader.server" at it. Returns that address. A second
	 * Robolectric sandbox (another graphics mode) starts its own server on the same copy.
	 */
	public static synchronized String start() throws Exception {
		if (running != null)
			return running.base;
		File src = new File(System.getProperty("reader.server.data", "stubs/readerserver/data"));
		String kept = System.getProperty("reader.server.work");
		File work = kept != null ? new File(kept) : Files.createTempDirectory("readerserver").toFile();
		if (kept == null)
			for (File f : src.listFiles())
				Files.copy(f.toPath(), new File(work, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("reader.server.work", work.getPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		running = new ReaderServer(work, base);
		server.createContext("/", running);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
		System.setProperty("reader.server", base);
		return base;
	}

	/** The data file of the name, as it now stands. */
	public static synchronized JSONObject load(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file(name).toPath()), "UTF-8"));
	}

	/** Writes the data file of the name. */
	public static synchronized void save(String name, JSONObject data) throws Exception {
		Files.write(file(name).toPath(), data.toString(1).getBytes("UTF-8"));
	}

	/** A file of the working data folder. */
	public static File file(String name) {
		return new File(running.dataDir, name.contains(".") ? name : name + ".json");
	}

	public static void register(String path, Route route) {
		routes.put(path, route);
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			parse(body.toString("UTF-8"), params);
			Route route = routes.get(ex.getRequestURI().getPath());
			int code = 200;
			byte[] out;
			File served = ex.getRequestURI().getPath().startsWith("/files/")
					? file(ex.getRequestURI().getPath().substring(7)) : null;
			if (route == null && served != null && served.isFile()) {
				out = Files.readAllBytes(served.toPath());
			} else if (route == null) {
				code = 404;
				out = "{}".getBytes("UTF-8");
			} else {
				out = route.answer(params).getBytes("UTF-8");
			}
			ex.getResponseHeaders().set("Content-Type", (out.length > 0 && out[0] == '<' ? "text/html"
					: "application/json") + "; charset=utf-8");
			ex.sendResponseHeaders(code, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void parse(String query, Map<String, String> params) throws Exception {
		if (query == null || query.length() == 0)
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
