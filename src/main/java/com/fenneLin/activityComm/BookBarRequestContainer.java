package com.fenneLin.activityComm;

/**
 * A row of a book-bar list that asks for a page when tapped (a bar, a topic, an entry):
 * BookBarBaseActivity.gotBookBarDetailPage opens it.
 */
public interface BookBarRequestContainer {
}
