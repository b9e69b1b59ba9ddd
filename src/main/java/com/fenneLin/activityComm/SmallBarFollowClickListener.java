/*
 * A click calls toggleFollow with the activity's isFollowed value as read at click time, not when
 * the listener was made.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SmallBarFollowClickListener implements View.OnClickListener
{
    SmallBarFollowClickListener( Activity_StarShareTopic_SmallBar context ){
        m_context = context;
    }
    @Override
    public final void onClick(View v) {
        m_context.toggleFollow(m_context.isFollowed);
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
