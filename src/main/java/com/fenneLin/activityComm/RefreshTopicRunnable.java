/*
 * Resets the main list's header view to the forum container through setHeaderView with the flags
 * shown.
 */
package com.fenneLin.activityComm;

final class RefreshTopicRunnable implements Runnable {
    final Activity_StarShareTopic_New owner;

    RefreshTopicRunnable(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final void run() {
        this.owner.mainListView.setHeaderView(this.owner.forumContainer, false, true);
    }
}
