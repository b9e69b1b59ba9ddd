/*
 * Begins moving a tag into the other-tags grid: the target is the window position of that grid's
 * last child, or of the grid itself when it is empty. The tag image is animated there from the
 * given start point, and then the source item at the stored position is removed.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.TagAdapter;

final class TagsLastChildRunnable implements Runnable
{
    TagsLastChildRunnable(Activity_UserTags context, ImageView view, int[] parentlocation, TagAdapter adapter, int index) {
        m_context = context;
        m_view = view;
        m_location = parentlocation;
        m_sourceAdapter = adapter;
        m_position = index;
    }

    @Override
    public void run() {
        // Any exception silently ends the remaining steps, so if animateTagMove throws, the item
        // stays in the source adapter.
        try {
            int[] tmp = new int[2];
            if (m_context.otherTagsGrid.getChildCount() == 0) {
                m_context.otherTagsGrid.getLocationInWindow(tmp);
            } else {
                m_context.otherTagsGrid.getChildAt(m_context.otherTagsGrid.getChildCount() - 1).getLocationInWindow(tmp);
            }
            m_context.animateTagMove(m_view, m_location, tmp, m_sourceAdapter, (TagAdapter) m_context.otherTagsGrid.getAdapter());
            m_sourceAdapter.removeItemAt(m_position);
        } catch (Exception e) {

        }
    }
    private final TagAdapter m_sourceAdapter;
    private final int[] m_location;
    private final int m_position;
    
    private final ImageView m_view;
    private final Activity_UserTags m_context;
}
