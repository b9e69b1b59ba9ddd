/*
 * Reports list scroll state to the activity: touch scrolling and flinging both call
 * onListScrolling, and coming to rest calls onListScrollIdle. Per-frame onScroll events are left
 * empty, so only state changes reach the activity.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

final class SmallBarScrollListener implements AbsListView.OnScrollListener
{
     SmallBarScrollListener(Activity_StarShareTopic_SmallBar context) {
        m_context = context;
    }
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
       
	}

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ) {
            m_context.onListScrolling();
        } else if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ) {
            m_context.onListScrolling();
        } else if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
        	m_context.onListScrollIdle();
        }
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
