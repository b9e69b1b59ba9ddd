/*
 * Turns a tap on a forum tile into navigation. The tapped TopForum is read from the grid's inner
 * adapter list, and its id and role pick the target. The MIN_VALUE tile toggles the owner's right
 * menu, role 2 opens the small bar page, the MAX_VALUE tile opens the all-bars page, and any other
 * forum opens the small bar page for a result.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.List;

final class ForumItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopic_New owner;

    ForumItemClickListener(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Items come from the inner adapter wrapped by the grid's ForumGridAdapter, so position
        // indexes that list directly.
        List<?> forums = ((ForumGridAdapter)this.owner.forumGridView.getAdapter()).innerAdapter.items;
        forums.get(position);
        Bundle bundle = null;
        BookShareMeta.TopForum forum = (BookShareMeta.TopForum)forums.get(position);
        // The "add follow" tile opens the subscribe page of the right menu, as the add follow view does.
        if(forum.iId == Integer.MIN_VALUE) {
            this.owner.activity.toggleRightMenu(new Object[]{4});
        }
        else if(forum.iRole == 2) {
            // Role 2 opens the bar with startActivity, so no result comes back to the owner.
            bundle = new Bundle();
            bundle.putInt("default_intent_key", forum.iId);
            ActivityNavigator.getInstance();
            ActivityNavigator.startActivity(Activity_StarShareTopic_SmallBar.class, bundle);
        }
        else {
            if(forum.iId != Integer.MAX_VALUE) {
                bundle = new Bundle();
                bundle.putInt("default_intent_key", forum.iId);
                ActivityNavigator.getInstance();
                // Other forums open with request code 101, so the owner activity gets the result
                // when the bar page closes.
                ActivityNavigator.startForResult(this.owner.getActivity(), Activity_StarShareTopic_SmallBar.class, 101, bundle);
            }
            else {
                // The MAX_VALUE tile opens the all-bars page with an empty bundle, since there is
                // no forum id to pass.
                bundle = new Bundle();
                ActivityNavigator.getInstance();
                ActivityNavigator.startForResult(this.owner.getActivity(), Activity_StarShareTopicAllBar.class, 101, bundle);
            }
        }
    }
}
