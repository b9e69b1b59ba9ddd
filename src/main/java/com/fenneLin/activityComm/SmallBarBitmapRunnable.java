/*
 * Copies the bitmap shown in topImageView into headerBackground; the cast requires that view to
 * hold a BitmapDrawable when this runs.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.BitmapDrawable;

final class SmallBarBitmapRunnable implements Runnable
{
    SmallBarBitmapRunnable(Activity_StarShareTopic_SmallBar context) {
        m_context = context;
    }

    @Override
    public final void run() {
        m_context.headerBackground.setBitmap(((BitmapDrawable) m_context.topImageView.getDrawable()).getBitmap());
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
