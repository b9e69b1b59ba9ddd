/*
 * Switches personal_content between two fragments. onClick builds a new instance of whichever type
 * is not shown, and show installs it with the intent's extras and labels the right button with the
 * other view's name.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;

/**
 * A user's book-bar page: the posts they published (PersonPublishMoreFragment) and, through the
 * title bar's right text, their comments (PersonReplyMoreFragment), the text leading back again.
 * The extras default_intent_key (user id), default_intent_key2 (user name) and
 * default_intent_key3 (pick mode, 2 for picking a post, where the comments are not offered) are
 * the fragment's arguments; with no extras the page is the signed-in user's, named "我".
 */
public class Activity_StarShareTopicPersonal extends BaseFragmentActivity implements View.OnClickListener {
	BaseFragment shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_share_topic_personal);
		View right = findViewById(R.id.btn_right);
		right.setOnClickListener(this);
		// Any mode other than 2, including a missing extra (read as 0), keeps the toggle visible.
		right.setVisibility(getIntent().getIntExtra("default_intent_key3", 0) == 2 ? View.GONE : View.VISIBLE);
		show(new PersonPublishMoreFragment());
	}

	private void show(BaseFragment fragment) {
		Bundle extras = getIntent().getExtras();
		// Missing or empty extras leave the fragment with no arguments rather than an empty
		// Bundle.
		if (extras != null && !extras.isEmpty())
			fragment.setArguments(extras);
		// shown records the fragment's type, which onClick checks to choose the next one.
		shown = fragment;
		((TextView) findViewById(R.id.btn_right)).setText(fragment instanceof PersonPublishMoreFragment ? "评论" : "帖子");
		getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// A new fragment is built on every toggle, so the previous instance's state is not reused.
		show(shown instanceof PersonPublishMoreFragment ? new PersonReplyMoreFragment() : new PersonPublishMoreFragment());
	}
}
