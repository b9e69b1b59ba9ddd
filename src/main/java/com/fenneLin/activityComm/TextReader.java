/*
 * Shows a book file as plain scrolled text and records it as the last book read. readText loads
 * all the bytes, then decodes them strictly as UTF-8, falling back to GB18030 when they are not
 * valid UTF-8.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * The text reader: shows the book file named by the "filename" extra (UTF-8, or GB18030 when the
 * bytes are not UTF-8) and records it as the last book read.
 */
public class TextReader extends BaseActivity {
	TextView textView;

	/**
	 * Starts the reader from the newest live activity.
	 */
	public static void startReader(Bundle extras) {
		ActivityNavigator.startActivity(TextReader.class, extras);
	}

	/** Opens the system's text-to-speech settings; false when the system has none. */
	public static boolean openTtsSettings(Context context) {
		Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
		// Returns false without trying when no activity handles the settings action.
		if (intent.resolveActivity(context.getPackageManager()) == null)
			return false;
		try {
			// The catch still covers the case where the activity cannot be started even though it
			// resolved.
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	static String readText(String path) throws Exception {
		File f = new File(path);
		// Sizes the buffer from the file length, cast to int.
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			// A single read may return fewer bytes, so reading loops until the buffer is full or
			// read stops returning bytes.
			for (int off = 0, n; off < data.length && (n = in.read(data, off, data.length - off)) > 0;)
				off += n;
		} finally {
			in.close();
		}
		try {
			// REPORT makes the decoder throw on malformed bytes instead of replacing them. For
			// example, a lone 0xFF byte, which is never valid UTF-8, sends the whole file to
			// GB18030.
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, "GB18030");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("filename");
		textView = new TextView(this);
		textView.setPadding(24, 24, 24, 24);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(textView);
		setContentView(scroll);
		try {
			textView.setText(readText(path));
		} catch (Exception e) {
			textView.setText("无法打开: " + path);
			return;
		}
		BookMeta.MBookSimpleInfo info = intent.getParcelableExtra("bookinfo");
		// Without book info, or without a name in it, the file's name is used; the book id is then
		// 0.
		String name = info != null && info.bookName != null ? info.bookName : new File(path).getName();
		long bid = info != null ? info.bookId : 0;
		Config.setLastBookInfo(path, name, bid, intent.getLongExtra("uniqueid", 0),
				intent.getBooleanExtra("hasSyn", false), 0, intent.getIntExtra("onlinetype", 0));
	}
}
