/*
 * Creates one tab view for each entry of R.array.main_tabs, tags it with its index, and routes
 * every tap through selectTab. selectTab clamps and stores the index, recolors the tabs and hands
 * a page to showPage. Only tab 2 has a page, created once and kept, so every other tab shows none.
 * showPage swaps pages in one fragment transaction and tracks the shown page, which also receives
 * key presses and results.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;

/**
 * The main screen: its tabs, the page of the current tab, and the right menu.
 */
public class MainSlidingActivity extends SlidingFragmentActivity implements View.OnClickListener {
	int currentTab;
	LinearLayout tabBar;
	BaseFragment shownPage;
	Activity_StarShareTopic_New bookBarPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sliding);
		tabBar = (LinearLayout) findViewById(R.id.main_tabs);
		String[] names = getResources().getStringArray(R.array.main_tabs);
		for (int i = 0; i < names.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Zero width with weight 1 gives every tab an equal share of the bar.
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// An explicit currenttab extra wins; otherwise the tab stored in last_index is used, or 0.
		selectTab(getIntent().getIntExtra("currenttab", Config.GetInt("last_index", 0)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only an intent that carries currenttab switches tabs; without it the current tab stays.
		if (intent.hasExtra("currenttab"))
			selectTab(intent.getIntExtra("currenttab", currentTab));
	}

	/** Shows the tab (out of range: the first) and remembers it as last_index. */
	void selectTab(int tab) {
		// With four tabs, for example, 7 or -1 become 0.
		currentTab = tab >= 0 && tab < tabBar.getChildCount() ? tab : 0;
		Config.PutInt("last_index", currentTab);
		for (int i = 0; i < tabBar.getChildCount(); i++)
			((TextView) tabBar.getChildAt(i)).setTextColor(i == currentTab ? 0xff2f8fdd : 0xff666666);
		// The bar page is made once and reused, so it keeps its state across tab switches.
		if (currentTab == 2 && bookBarPage == null)
			bookBarPage = new Activity_StarShareTopic_New();
		// Every tab other than 2 passes null, which hides the shown page and leaves the content
		// area empty.
		showPage(currentTab == 2 ? bookBarPage : null);
	}

	/** Shows the tab's page in the content area, hiding the one shown before. */
	void showPage(BaseFragment page) {
		// Reselecting the shown page, or passing null twice, does nothing, so onFragmentShown is
		// not repeated.
		if (page == shownPage)
			return;
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (shownPage != null)
			t.hide(shownPage);
		// A page added before is only shown again; a new page is added to main_content.
		if (page != null && page.isAdded())
			t.show(page);
		else if (page != null)
			t.add(R.id.main_content, page);
		t.commit();
		shownPage = page;
		// Called right after commit, which runs asynchronously, so the page may not be attached
		// yet when this call runs.
		if (page != null)
			page.onFragmentShown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the right menu is open the page gets no keys; a page that returns true consumes
		// the key.
		if (!slidingDelegate.isRightMenuShown() && shownPage != null && shownPage.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/** Results of screens that a page started through this activity go on to the page shown. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests started by a support fragment carry its index in the upper 16 bits and are
		// already routed by the support FragmentActivity. Only codes whose upper bits are zero,
		// started by the activity itself, are passed to the shown page here.
		if (requestCode >> 16 == 0 && shownPage != null)
			shownPage.onActivityResult(requestCode, resultCode, data);
	}

	public void toggleRightMenu(Object[] args) {
		slidingDelegate.toggleRightMenu(args);
	}

	@Override
	public void onClick(View v) {
		// The tag set in onCreate holds the tab's index.
		selectTab((Integer) v.getTag());
	}
}
