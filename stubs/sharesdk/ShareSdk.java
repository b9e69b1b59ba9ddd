package sharesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * Stand-in for the WeChat, QQ and Weibo share SDKs, which cannot be had. A share is handed to the
 * channel's app as a plain send intent (title, text with the link, the picture's address and a
 * small thumbnail of it), for a result when a request code is given; where the app is missing,
 * "未安装" and its name is toasted.
 */
public final class ShareSdk {
	/** False when the channel's app is missing. */
	public static boolean send(Activity from, String pkg, String appName, String scene, String title,
			String desc, String link, String imageUrl, Bitmap image, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, (desc == null ? "" : desc + "\n") + link);
		intent.putExtra("scene", scene);
		intent.putExtra("image_url", imageUrl);
		if (image != null) {
			float scale = Math.min(1f, 150f / Math.max(image.getWidth(), image.getHeight()));
			intent.putExtra("thumb", Bitmap.createScaledBitmap(image,
					Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)), true));
		}
		try {
			if (requestCode >= 0)
				from.startActivityForResult(intent, requestCode);
			else
				from.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(from, "未安装" + appName, Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
