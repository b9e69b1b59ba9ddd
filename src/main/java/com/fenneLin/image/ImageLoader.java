/*
 * Decodes pictures on a two-thread pool and applies them on the main thread, keyed by the address
 * stored in the view's R.id.imageloader_uri tag. Before a picture is applied, the tag is compared
 * with the address read at the start, so a view reused for another picture in the meantime keeps
 * the newer one. Addresses starting with "http" go through HttpManager.resolve; anything else is
 * read as a file path.
 */
package com.fenneLin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.http.HttpManager;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picture whose address (a web address or a file path) a view holds under the tag
 * R.id.imageloader_uri, off the main thread, and shows it unless the tag changed meanwhile.
 */
public final class ImageLoader {
	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	static Bitmap decode(String address) throws Exception {
		if (!address.startsWith("http"))
			return BitmapFactory.decodeFile(address);
		InputStream in = new URL(HttpManager.resolve(address)).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Loads the view's picture. A Runnable among the options runs once the view holds its
	 * picture (or keeps the one it has, when there is none to load); other options are not read.
	 */
	public void displayImage(final ImageView view, final Object... options) {
		final Object address = view.getTag(R.id.imageloader_uri);
		if (!(address instanceof String) || ((String) address).length() == 0) {
			// With no address there is nothing to load, so the Runnables run at once on the
			// calling thread.
			runAfter(options);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm;
				try {
					bm = decode((String) address);
				} catch (Exception e) {
					// A failed decode gives null, and the view then keeps whatever it showed; the
					// Runnables still run.
					bm = null;
				}
				final Bitmap fBm = bm;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fBm != null && address.equals(view.getTag(R.id.imageloader_uri)))
							view.setImageBitmap(fBm);
						runAfter(options);
					}
				});
			}
		});
	}

	private static void runAfter(Object[] options) {
		// Every Runnable among the options runs, in order; other values are skipped.
		for (Object o : options)
			if (o instanceof Runnable)
				((Runnable) o).run();
	}
}
