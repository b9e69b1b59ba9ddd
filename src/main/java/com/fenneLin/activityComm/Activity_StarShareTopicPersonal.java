package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragmentActivity;

/** The user's personal book-bar page: their posts and comments (issue 6 fills it). */
public class Activity_StarShareTopicPersonal extends BaseFragmentActivity {
}
