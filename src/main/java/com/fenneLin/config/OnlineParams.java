package com.fenneLin.config;

/**
 * Parameters the server may tune; these are their defaults.
 */
public final class OnlineParams {
	/** How many update checks a launch makes on one day at most. */
	public static int KMaxUpdateCountPDay = 3;
}
