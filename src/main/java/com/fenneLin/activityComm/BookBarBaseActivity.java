/*
 * Collects the navigation shared by the book-bar pages. Most targets go through
 * ActivityNavigator.startForResult with request code 101, with arguments in a Bundle under
 * default_intent_key and default_intent_key2. The topic detail instead takes its intent from
 * Activity_StarShareTopicDetail.intentFor and starts without a result, and the mall starts
 * plainly. OnNewDataArrived answers every 4xx code with a sign-in for result 100. A subclass that
 * overrides it can call it first and handle the answer only when it returns false.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.net.DataArrivalListener;

/**
 * Base of the book-bar list pages (all bars, a category's topics, discovery): it handles the
 * answers that all of them share and opens the pages that their rows and buttons lead to.
 */
public class BookBarBaseActivity extends BaseActivity implements DataArrivalListener {

	/**
	 * Handles a lost session (a 4xx answer) by opening the sign-in for result 100 and drops that
	 * answer: true. Any other answer is left to the page: false.
	 */
	@Override
	public boolean OnNewDataArrived(int docType, int retCode, Object obj, Object... args) {
		// For example, 401 and 499 take this branch, while 399 and 500 fall through to false;
		// docType, obj and args are not read.
		if (400 <= retCode && retCode < 500) {
			FileSynHelper.getInstance().login(this, "all", 100);
			return true;
		}
		return false;
	}

	/** Follows (focuse 0) or unfollows the bar; the pages that list bars do it, others ignore it. */
	public void focusSmallBar(int barId, int focuse) {
	}

	/**
	 * Opens what a row stands for: a bar its own page, a topic its page, the type-10 entry the
	 * list of all bars. Other rows (section headers) open nothing.
	 */
	public void gotBookBarDetailPage(BookBarRequestContainer container) {
		// A TopForum opens its bar subject page with 0 and true; because of the order of the
		// tests, an item matching both types takes this first branch.
		if (container instanceof BookShareMeta.TopForum) {
			Activity_StarShareBarSubject.start(this, (BookShareMeta.TopForum) container, 0, true);
		} else if (container instanceof BookShareMeta.MbookBarBaseStyleItem) {
			BookShareMeta.MbookBarBaseStyleItem item = (BookShareMeta.MbookBarBaseStyleItem) container;
			// Type 10 wins over any subject id; an item that is neither type 10 nor has a positive
			// iSubjectId (such as 0) opens nothing.
			if (item.iType == 10)
				ActivityNavigator.startForResult(this, Activity_StarShareTopicAllBar.class, 101, null);
			else if (item.iSubjectId > 0)
				gotoTopicDetailMessagePage(item, null);
		}
	}

	/** Opens the topics of the special forum (a category), titled by title when it is given. */
	public void gotoSpecalForumPage(int forumId, String title, View from) {
		// from is not read; a null title is put under the second key as null.
		Bundle bundle = new Bundle();
		bundle.putInt("default_intent_key", forumId);
		bundle.putString("default_intent_key2", title);
		ActivityNavigator.startForResult(this, Activity_StarShareTopicChat.class, 101, bundle);
	}

	/** Opens the topic with its texts; without a topic, starts a new one by choosing its bar. */
	public void gotoTopicDetailMessagePage(BookShareMeta.MbookBarBaseStyleItem item, View from) {
		// A null item means a new post: a fresh, empty set of publish arguments goes to bar
		// selection under default_intent_key.
		if (item == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("default_intent_key", new BookShareMeta.MBookBarPublishArgs());
			ActivityNavigator.startForResult(this, Activity_StarShare_SelectBar.class, 101, bundle);
			return;
		}
		startActivity(Activity_StarShareTopicDetail.intentFor(this, item));
	}

	/** Opens the points mall, where points earned by sharing buy gifts. */
	public void gotoShareGiftPage(BookShareMeta.MbookBarBaseStyleItem item, View from) {
		// item and from are not read, so the mall opens the same way for any row.
		startActivity(new Intent(this, ShoppingMallWebView.class));
	}
}
