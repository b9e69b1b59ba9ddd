/*
 * Begins moving a tag into the user-tags grid: the target is the window position of that grid's
 * first child, or of the grid itself when it is empty. The tag image is animated there between the
 * two supplied adapters, and the source item at the stored position is removed afterwards.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.TagAdapter;

final class TagsLayoutRunnable implements Runnable
{
    TagsLayoutRunnable(Activity_UserTags context, ImageView view, int[] parentlocation, TagAdapter adapter,
            TagAdapter otherAdapter, int index) {
        m_context = context;
        m_view = view;
        m_location = parentlocation;
        m_sourceAdapter = adapter;
        m_targetAdapter = otherAdapter;
        m_position = index;
    }
    
    @Override
    public void run() {
        // Exceptions are swallowed, so a failure in animateTagMove skips the removal without any
        // sign.
        try {
            int[] tmp = new int[2];
            if (m_context.userTagsGrid.getChildCount() == 0) {
                m_context.userTagsGrid.getLocationInWindow(tmp);
            } else {
                m_context.userTagsGrid.getChildAt(0).getLocationInWindow(tmp);
            }
            m_context.animateTagMove(m_view, m_location, tmp, m_sourceAdapter, m_targetAdapter);
            m_sourceAdapter.removeItemAt(m_position);
        } catch (Exception e) {

        }
    }
    private final TagAdapter m_sourceAdapter;
    private final TagAdapter m_targetAdapter;
    private final int[] m_location;
    private final int m_position;
    
    private final ImageView m_view;
    private final Activity_UserTags m_context;
}
