package com.fenneLin.share;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Sharing helpers. */
public final class ShareLauncher {
	/** Copies the stream into the file, creating its folder; false when that fails. */
	public static boolean copyToFile(InputStream in, File file) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
