package com.fenneLin.http;

/** Hears how a request went, on the main thread. */
public interface RequestListener {
	/** respCode is the HTTP status, or -1 when nothing answered; data is the body as text. */
	void onComplete(int requestId, int respCode, Object data, Object userData);

	/** Progress of the body: bytes read so far and in all (-1 when unknown). */
	void onUpdate(int requestId, int down, int total, Object userData);
}
