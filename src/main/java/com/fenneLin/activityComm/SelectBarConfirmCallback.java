/*
 * Acts on the answer to a follow prompt: only result 0 calls followBar with the stored forum id,
 * title and a flag fixed at 0; other results do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class SelectBarConfirmCallback implements ResultCallback
{
    SelectBarConfirmCallback(Activity_StarShare_SelectBar context, int forumId, String title ) {
        m_context = context;
        m_forumId = forumId;
        m_title = title;
        m_flag = 0;
    }

    @Override
    public void onResult(int result) {
        if( result == 0 )
            m_context.followBar(m_forumId, m_title, m_flag);
    }
    
    private final int m_forumId, m_flag;
    private final String m_title;
    private final Activity_StarShare_SelectBar m_context;
}
