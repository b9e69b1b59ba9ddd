/*
 * Holds the store's records; ResourceStore fills MResInfo from the server's JSON, and its state
 * takes one of the constants below.
 */
package com.fenneLin.resstore;

import java.util.List;

/** Records of the resource store. */
public final class ResMeta {
	/** One resource: type 1 skin, 2 reading font, 3 reading theme. */
	public static class MResInfo {
		/** Installed here but not offered by the server. */
		public static final int STATE_LOCAL = 0;
		public static final int STATE_NOT_INSTALLED = 1;
		public static final int STATE_DOWNLOADING = 2;
		public static final int STATE_INSTALLED = 3;

		public int id;
		public int type;
		public String name;
		public String title;
		public int version;
		public long size;
		public String url;
		public String altUrl;
		public String thumbUrl;
		public List<String> previewUrls;
		/**
		 * Colours are ARGB ints parsed from hex; by default the text is opaque black and the
		 * background opaque white.
		 */
		public int textColor;
		public int bgColor;
		public int state = STATE_NOT_INSTALLED;
	}
}
