package com.ads;

import com.ads.util.AdUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad SDK's tracking call. It sends only to the address that the setting
 * "ad.server" (a system property) gives: an address's own host is replaced by it, and without
 * the setting nothing is sent. GET puts the parameters in the query, other methods in the body.
 */
public final class HttpTask implements Runnable {
	private final String params;
	private final String url;
	private final String method;

	public HttpTask(String params, String url, String method) {
		this.params = params == null ? "" : params;
		this.url = url;
		this.method = method;
	}

	@Override
	public void run() {
		String base = System.getProperty("ad.server");
		if (base == null || url == null || url.length() == 0)
			return;
		try {
			String path = url.startsWith("http") ? new URL(url).getFile() : url;
			boolean get = "GET".equals(method);
			if (get && params.length() > 0)
				path += (path.contains("?") ? "&" : "?") + params;
			HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
			c.setRequestMethod(method);
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (!get) {
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			AdUtils.log(method + " " + path + ": " + c.getResponseCode());
			c.disconnect();
		} catch (Exception e) {
			AdUtils.log(url + ": " + e);
		}
	}
}
