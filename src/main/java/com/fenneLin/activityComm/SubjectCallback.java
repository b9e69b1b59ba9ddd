/*
 * Declares the call by which a subject list gives its host the title to show.
 */
package com.fenneLin.activityComm;

/** The host of a SubjectFragment: shows the title of the list it shows. */
public interface SubjectCallback {
	void updateTitle(String title);
}
