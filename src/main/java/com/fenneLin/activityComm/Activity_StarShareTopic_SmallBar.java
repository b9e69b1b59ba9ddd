package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseActivity;

/** The page of one bar, default_intent_key its forum id (issue 5 fills it). */
public class Activity_StarShareTopic_SmallBar extends BaseActivity {
}
