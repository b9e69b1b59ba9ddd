/*
 * Turns an encoded query string into Bundle extras, typing each value as an int or a string.
 */
package com.fenneLin.baiduoauth;

import android.net.Uri;
import android.os.Bundle;

/** Turns the query of an address into extras. */
public final class UrlQueryParser {
	/**
	 * Each name=value pair becomes an extra; a value of digits only becomes an int, any other a
	 * decoded string. A null query gives no extras.
	 */
	public static Bundle parse(String encodedQuery) {
		Bundle b = new Bundle();
		if (encodedQuery == null)
			return b;
		for (String pair : encodedQuery.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no '=' or with an empty name is skipped. "a=" still gives "a" an empty
			// string.
			if (eq <= 0)
				continue;
			String name = Uri.decode(pair.substring(0, eq));
			String value = Uri.decode(pair.substring(eq + 1));
			// At most nine digits are accepted, so every match fits an int. "1234567890" stays a
			// string rather than overflowing.
			if (value.matches("-?\\d{1,9}"))
				b.putInt(name, Integer.parseInt(value));
			else
				b.putString(name, value);
		}
		return b;
	}
}
