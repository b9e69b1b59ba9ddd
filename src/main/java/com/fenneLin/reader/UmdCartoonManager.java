/*
 * Reads the whole file into memory, checks its four-byte signature, then cuts out every JPEG
 * picture by scanning for start and end markers. The pages stay in the shared instance until the
 * next open, which clears them first.
 */
package com.fenneLin.reader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Opens UMD cartoon books: a file that starts with the UMD signature and holds its pages as
 * JPEG pictures.
 */
public final class UmdCartoonManager {
	private static final byte[] SIGNATURE = { (byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde };
	private static UmdCartoonManager instance;
	private final ArrayList<byte[]> pages = new ArrayList<byte[]>();

	public static synchronized UmdCartoonManager getInstance() {
		if (instance == null)
			instance = new UmdCartoonManager();
		return instance;
	}

	/** 0 when the file is a UMD book with at least one page; -1 otherwise. */
	public int open(String path) {
		pages.clear();
		byte[] data;
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			data = bytes.toByteArray();
		} catch (Exception e) {
			return -1;
		}
		if (data.length < 4)
			return -1;
		for (int i = 0; i < 4; i++)
			if (data[i] != SIGNATURE[i])
				return -1;
		int start = -1;
		// Example: FF D8 at offset 10 and FF D9 at offset 50 give a page of 50 + 2 - 10 = 42 bytes
		// copied from offset 10. A start marker seen while a page is open is skipped, and a start
		// with no end adds no page.
		for (int i = 4; i + 1 < data.length; i++) {
			int a = data[i] & 0xff, b = data[i + 1] & 0xff;
			if (start < 0 && a == 0xff && b == 0xd8) {
				start = i;
			} else if (start >= 0 && a == 0xff && b == 0xd9) {
				byte[] page = new byte[i + 2 - start];
				System.arraycopy(data, start, page, 0, page.length);
				pages.add(page);
				start = -1;
			}
		}
		return pages.isEmpty() ? -1 : 0;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The page's JPEG bytes. */
	public byte[] getPage(int index) {
		return pages.get(index);
	}
}
