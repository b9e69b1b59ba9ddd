/*
 * Handles taps in the bar list through its BookBarAdapterWrapper; only MbookBarStyle_4Item rows
 * react, and other row types are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_4Item;

final class SelectBarItemClickListener implements AdapterView.OnItemClickListener
{
	SelectBarItemClickListener( Activity_StarShare_SelectBar context) {
	    m_context = context;
	}
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast throws ClassCastException if the list adapter is not a BookBarAdapterWrapper.
        BookBarAdapterWrapper wrapper = (BookBarAdapterWrapper) m_context.barListView.getListAdapter();
        if( wrapper.getItem( position ) instanceof MbookBarStyle_4Item )
        {
            MbookBarStyle_4Item item = (MbookBarStyle_4Item) wrapper.getItem( position );
            // An iConcerned of 1 selects the bar at once with its forum id and title; any other
            // value goes through confirmFollowBar first.
            if( item.iConcerned == 1 )
                m_context.onBarSelected( item.iForumId, item.iTitle );
            else
                m_context.confirmFollowBar(item.iTitle, item.iForumId);
        }
    }
    private final Activity_StarShare_SelectBar m_context;
}
