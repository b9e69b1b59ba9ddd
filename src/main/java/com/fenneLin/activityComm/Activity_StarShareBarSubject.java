/*
 * A static helper that puts the forum's iId under default_intent_key and, through
 * ActivityNavigator, starts Activity_StarShareTopic_SmallBar for a result with request code 101.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.bookshare.BookShareMeta;

/** Opens a bar's page, as the forum grid does: for result 101, its forum id under default_intent_key. */
public final class Activity_StarShareBarSubject {
	/** tab and fromList name where the tap came from; the bar's page opens the same for each. */
	public static void start(Activity from, BookShareMeta.TopForum forum, int tab, boolean fromList) {
		Bundle bundle = new Bundle();
		// Only forum.iId is read, so forum must not be null.
		bundle.putInt("default_intent_key", forum.iId);
		ActivityNavigator.startForResult(from, Activity_StarShareTopic_SmallBar.class, 101, bundle);
	}
}
