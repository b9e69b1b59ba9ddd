package com.fenneLin.activityComm;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.views.PullRefreshListener;

/**
 * On a pull-to-refresh of the main topic list, asks BookShareAPI for the bar main page, with the
 * owner activity as the receiver. The refresh type and extra are ignored.
 */
final class TopicActionListener implements PullRefreshListener {
    final Activity_StarShareTopic_New owner;

    TopicActionListener(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final void onRefresh(int type, Object extra) {
        BookShareAPI.getInstance().GetBookShareBarMainPage(this.owner);
    }
}
