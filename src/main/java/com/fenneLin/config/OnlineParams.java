package com.fenneLin.config;

/**
 * Parameters the server may tune; these are their defaults.
 */
public final class OnlineParams {
	/** How many update checks a launch makes on one day at most. */
	public static int KMaxUpdateCountPDay = 3;
	/** The app's download page, given when the app is shared. */
	public static String iShareDownloadUrl = "http://api.reader.example/download";
	/** Closes a shared book passage, after its source. */
	public static String iWxShareMsg = "来自书香阅读";
}
