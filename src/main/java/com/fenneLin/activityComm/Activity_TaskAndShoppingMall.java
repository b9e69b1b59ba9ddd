/*
 * Sets up a two-page pager of ShoppingMallFragment instances and lets two tab views flip between
 * the pages. The fragments list is filled before the adapter is made, and TaskMallPagerAdapter
 * receives this activity together with the support fragment manager.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The points tasks and the points mall, two mall web pages side by side in a pager; the tabs
 * above switch between them.
 */
public class Activity_TaskAndShoppingMall extends BaseFragmentActivity implements View.OnClickListener {
	final List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_and_shopping_mall);
		ShoppingMallFragment task = new ShoppingMallFragment();
		Bundle args = new Bundle();
		// Only the tasks fragment gets a url argument; the second fragment is built with no
		// arguments at all.
		args.putString("url", HttpManager.resolve(HttpManager.SERVER + "/mall/tasks"));
		task.setArguments(args);
		fragments.add(task);
		fragments.add(new ShoppingMallFragment());
		pager = (ViewPager) findViewById(R.id.vp_task_mall);
		pager.setAdapter(new TaskMallPagerAdapter(this, getSupportFragmentManager()));
		findViewById(R.id.tv_tab_task).setOnClickListener(this);
		findViewById(R.id.tv_tab_mall).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the task tab selects page 1, so only the two tab views
		// registered above should reach here.
		pager.setCurrentItem(v.getId() == R.id.tv_tab_task ? 0 : 1);
	}
}
