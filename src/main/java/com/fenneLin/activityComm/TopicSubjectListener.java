/*
 * Handles pull actions on the search result list. Type 1 loads the next page after the last listed
 * result, and type 0 runs the current keyword search again; any other type does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.views.PullRefreshListener;

final class TopicSubjectListener implements PullRefreshListener {
    final Activity_StarShareTopic_New owner;

    TopicSubjectListener(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final void onRefresh(int type, Object extra) {
        BookBarAdapterWrapper adapter;
        BookShareMeta.MbookBarBaseStyleItem lastItem;
        if(type == 1) {
            adapter = ((BookBarAdapterWrapper)this.owner.searchListView.getListAdapter());
            // The last row's iSubjectId becomes the paging cursor stored in lastUpdateTime. This
            // relies on the list holding at least one result.
            lastItem = (BookShareMeta.MbookBarBaseStyleItem)adapter.getItem(this.owner.searchListView.getListAdapter().getCount() - 1);
            this.owner.lastUpdateTime = lastItem.iSubjectId;
            // The request reuses the keyword kept on the owner, so paging continues the search
            // last run.
            BookShareAPI.getInstance().GetBookShareBarSearchResult(false, this.owner.searchKeyword, 2, this.owner.lastUpdateTime, 0, this.owner);
        }
        else if(type == 0) {
            this.owner.search(this.owner.searchKeyword);
        }
    }
}
