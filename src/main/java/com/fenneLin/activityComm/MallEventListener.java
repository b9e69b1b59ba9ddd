/*
 * Declares the two calls the mall page makes on the screen around it: set the title and reveal the
 * share button.
 */
package com.fenneLin.activityComm;

/** What the mall page tells the screen around it: the page's title, and that it can be shared. */
public interface MallEventListener {
	void setTitle(String title);

	void showRightButton();
}
