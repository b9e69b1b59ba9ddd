/*
 * Runs on the UI thread, posted from the script bridge, and branches on whether InforSyn has a
 * signed-in user.
 */
package com.fenneLin.activityComm;

import android.net.Uri;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn.InforSyn;

/**
 * The mall page asks for the app's user: without one the sign-in screen opens; with one the
 * mall's login address is asked for again for that user (request 1000) and the page loads it.
 */
final class LoginTask implements Runnable {
	private final ShoppingMallFragment frag;

	LoginTask(ShoppingMallFragment frag) {
		this.frag = frag;
	}

	@Override
	public void run() {
		InforSyn syn = InforSyn.getInstance();
		if (!syn.isLogin(frag.activity)) {
			// Without a user, only the sign-in is started, with request 1000; no mall request is
			// sent from this run.
			FileSynHelper.getInstance().login(frag.activity, "basic", 1000);
			return;
		}
		// The user id is URL-encoded into the query, and the fragment, as listener, receives the
		// answer to request 1000.
		HttpRequest request = new HttpRequest(1000, HttpManager.SERVER + "/api/duiba/login?uid="
				+ Uri.encode(syn.getUser().getUserId()), HttpMethod.METHOD_GET, frag);
		HttpManager.getInstance().sendRequest(request, false);
	}
}
