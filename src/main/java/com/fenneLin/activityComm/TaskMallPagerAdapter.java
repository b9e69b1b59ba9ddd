/*
 * Pages over the activity's fragments list, reading count and items from that list on every call;
 * when the list's size changes, the pager must be told through notifyDataSetChanged.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TaskMallPagerAdapter extends FragmentPagerAdapter {

    public TaskMallPagerAdapter(Activity_TaskAndShoppingMall context, FragmentManager fm) {
        super(fm);
        m_context = context;
    }
    
    @Override
    public int getCount() {
        return m_context.fragments.size();
    }
    
    @Override
    public Fragment getItem(int position) {
        return m_context.fragments.get(position);
    }
    private final Activity_TaskAndShoppingMall m_context;
}
