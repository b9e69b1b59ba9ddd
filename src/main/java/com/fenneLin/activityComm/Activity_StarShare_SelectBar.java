package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseActivity;

/**
 * The screen choosing the book bar to publish in; it receives the publish arguments under
 * "default_intent_key". Its list and choosing are filled in by the small-bar issue.
 */
public class Activity_StarShare_SelectBar extends BaseActivity {
}
