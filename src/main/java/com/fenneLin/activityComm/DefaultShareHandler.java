/*
 * Serves as both the opener of the channel menu and the listener of that list dialog, taking the
 * clicked index as the channel. The fragment supplies the context and is the HTTP listener, so the
 * answer to request 1001 comes back to it.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.share.ShareManager;

import java.io.File;

/**
 * Lists the share channels; the chosen one first fetches the share image (request 1001, with the
 * channel as userData), and the fragment shares once it has arrived.
 */
final class DefaultShareHandler implements ShareHandler, DialogInterface.OnClickListener {
	private final ShoppingMallFragment frag;

	DefaultShareHandler(ShoppingMallFragment frag) {
		this.frag = frag;
	}

	@Override
	public void showShareMenu() {
		new AlertDialog.Builder(frag.activity).setTitle("分享到")
				.setItems(ShareManager.CHANNEL_NAMES, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int channel) {
		frag.showLoading();
		HttpRequest request = new HttpRequest(1001, frag.shareImageUrl, HttpMethod.METHOD_GET, frag);
		request.userData = channel;
		// The image is saved to one fixed file in the cache dir, so each share overwrites the
		// image of the one before.
		request.savePath = new File(frag.activity.getCacheDir(), "mall_share_image").getPath();
		HttpManager.getInstance().sendRequest(request, false);
	}
}
