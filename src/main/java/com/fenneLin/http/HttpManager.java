/*
 * Runs HTTP requests on a shared two-thread pool or on the caller's thread, and gives each result
 * to its listener on the main thread. sendRequest records the request in pending, chooses between
 * download (when savePath is set) and fetch, turns the outcome into a status code, and posts the
 * delivery. cancelAll marks the pending requests so that their delivery is skipped. resolve
 * rewrites every address this class and ImageLoader use, so the base-address setting applies
 * everywhere.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's requests on a background thread and tells their listeners on the main thread.
 * Addresses of the app's server are sent to the base address that the setting
 * "reader.server" gives, so that a run can point them at a server of its own.
 */
public final class HttpManager {
	public static final String SERVER = "http://api.reader.example";
	private static HttpManager instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<HttpRequest> pending = new ArrayList<HttpRequest>();

	public static synchronized HttpManager getInstance() {
		if (instance == null)
			instance = new HttpManager();
		return instance;
	}

	/** The address to use for the given one. */
	public static String resolve(String url) {
		String base = System.getProperty("reader.server");
		// Only the prefix is swapped: with base B, SERVER + "/api/update?version=1" becomes B +
		// "/api/update?version=1"; other addresses pass through unchanged.
		if (base != null && url.startsWith(SERVER))
			return base + url.substring(SERVER.length());
		return url;
	}

	/** Reads the whole answer of a GET, or of a POST when body is not null. */
	public static String fetch(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
		// Connect and read timeouts are 10 and 20 seconds; a timeout throws an IOException, which
		// sendRequest reports as -1.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		// A status other than 200 is thrown as "HTTP " plus the code, the form that sendRequest
		// parses back into the status.
		if (code != 200)
			throw new java.io.IOException("HTTP " + code);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/** Saves the answer of a GET to the file; returns its path. */
	static String download(String url, String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
		if (conn.getResponseCode() != 200)
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		InputStream in = conn.getInputStream();
		boolean saved = com.fenneLin.share.ShareLauncher.copyToFile(in, new java.io.File(path));
		in.close();
		if (!saved)
			throw new Exception("not saved: " + path);
		return path;
	}

	/** Sends the request; with sync it runs on this thread and tells the listener here too. */
	public void sendRequest(final HttpRequest request, boolean sync) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				int code;
				String data = null;
				try {
					// A save path takes precedence over the method; a POST without a body still
					// sends an empty one, because fetch posts only when body is not null.
					if (request.savePath != null)
						data = download(request.url, request.savePath);
					else
						data = fetch(request.url, request.method == HttpMethod.METHOD_POST
								? (request.body == null ? "" : request.body) : null);
					code = 200;
				} catch (java.io.IOException e) {
					// Example: a 404 throws "HTTP 404", which gives code 404; a timeout's message
					// does not start with "HTTP " (a null message becomes "null"), which gives -1.
					String m = String.valueOf(e.getMessage());
					code = m.startsWith("HTTP ") ? Integer.parseInt(m.substring(5)) : -1;
				} catch (Exception e) {
					code = -1;
				}
				final int fCode = code;
				final String fData = data;
				Runnable tell = new Runnable() {
					@Override
					public void run() {
						// pending is touched from callers, pool threads and the main thread, so
						// every access holds its lock.
						synchronized (pending) {
							pending.remove(request);
						}
						if (!request.cancelled && request.listener != null)
							request.listener.onComplete(request.id, fCode, fData, request.userData);
					}
				};
				// A synchronous call from the main thread tells the listener at once; from any
				// other thread the delivery is posted to the main looper.
				if (Looper.myLooper() == Looper.getMainLooper())
					tell.run();
				else
					mainHandler.post(tell);
			}
		};
		synchronized (pending) {
			pending.add(request);
		}
		if (sync)
			task.run();
		else
			executor.execute(task);
	}

	/** Drops every request still waiting; their listeners hear nothing more. */
	public void cancelAll() {
		synchronized (pending) {
			for (HttpRequest r : pending)
				r.cancelled = true;
			pending.clear();
		}
	}
}
