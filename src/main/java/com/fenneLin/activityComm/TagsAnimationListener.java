/*
 * Drives a tag-move animation in Activity_UserTags: start sets isAnimating, and end removes the
 * moving view from its parent, marks the source adapter modified, refreshes the target adapter,
 * reports which grid changed and clears isAnimating.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.fenneLin.adapter.TagAdapter;

final class TagsAnimationListener implements Animation.AnimationListener
{
    TagsAnimationListener(Activity_UserTags context, ViewGroup vp, View view, TagAdapter adapter,
            TagAdapter otherAdapter ) {
        m_context = context;
        m_viewParent = vp;
        m_view = view;
        m_sourceAdapter = adapter;
        m_targetAdapter = otherAdapter;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        m_context.isAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        m_viewParent.removeView(m_view);
        m_sourceAdapter.setModified(true);
        
        m_targetAdapter.refreshItems();

        // Each call gets true only if the source adapter is the one behind that grid, so a move
        // out of the user grid passes false, then true.
        m_context.onOtherTagsChanged(m_sourceAdapter == m_context.otherTagsGrid.getAdapter());
        m_context.onUserTagsChanged(m_sourceAdapter == m_context.userTagsGrid.getAdapter());
        m_context.isAnimating = false;

    }
    private final TagAdapter m_sourceAdapter;
    private final TagAdapter m_targetAdapter;
    
    private final ViewGroup m_viewParent;
    private final View m_view;
    private final Activity_UserTags m_context;
}
