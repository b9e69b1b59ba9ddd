/*
 * Declares the one call that asks a host to offer its share options.
 */
package com.fenneLin.activityComm;

/** Offers the user the ways to share the mall page's share fields. */
public interface ShareHandler {
	void showShareMenu();
}
