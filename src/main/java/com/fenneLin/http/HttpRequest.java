/*
 * Carries one call through HttpManager; body, userData and savePath are set after construction and
 * before sendRequest.
 */
package com.fenneLin.http;

/** One request to the app's server: an id for the listener, the address and what to send. */
public final class HttpRequest {
	public final int id;
	public final String url;
	public final HttpMethod method;
	public final RequestListener listener;
	/** The form body of a POST, already encoded. */
	public String body;
	public Object userData;
	/** Where set, the answer is saved to this file and the listener gets the path as data. */
	public String savePath;
	/**
	 * Set by HttpManager.cancelAll; it is volatile because the delivery reads it on the main
	 * thread.
	 */
	volatile boolean cancelled;

	public HttpRequest(int id, String url, HttpMethod method, RequestListener listener) {
		this.id = id;
		this.url = url;
		this.method = method;
		this.listener = listener;
	}
}
