/*
 * Keeps the signed-in user's id, name and portrait in Config under the user_* keys. The
 * singleton's User reads them anew on every call, so it always reflects the last setUser.
 */
package com.fenneLin.syn;

import android.content.Context;

import com.fenneLin.config.Config;

/**
 * The signed-in user, kept in the settings.
 */
public final class InforSyn {
	/** The user's public record. */
	public static final class User {
		public String getUserId() {
			return Config.GetString("user_id", "");
		}

		public String getUserName() {
			return Config.GetString("user_name", "");
		}

		public String getPortrait() {
			return Config.GetString("user_portrait", "");
		}
	}

	private static InforSyn instance;
	private final User user = new User();

	public static synchronized InforSyn getInstance() {
		if (instance == null)
			instance = new InforSyn();
		return instance;
	}

	public User getUser() {
		return user;
	}

	public boolean isLogin(Context context) {
		// Signed in means a non-empty stored id; the context is not used.
		return Config.GetString("user_id", "").length() > 0;
	}

	/** Records the user that signed in. */
	public void setUser(String id, String name, String portrait) {
		Config.PutString("user_id", id);
		Config.PutString("user_name", name);
		Config.PutString("user_portrait", portrait);
		// Save follows all three puts, so one save covers them together.
		Config.Save();
	}
}
