/*
 * Shows a topic from intent extras alone, with no loading. intentFor packs an item into those
 * extras, onCreate puts them into the title, info and content views, and applyTheme colours the
 * page for the day or night theme.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;

/**
 * The page of one topic, opened by BookBarBaseActivity.gotoTopicDetailMessagePage and from the
 * personal pages: its title (default_intent_key2), its bar, author and replies ("info") and its
 * text ("content").
 */
public class Activity_StarShareTopicDetail extends BaseActivity implements View.OnClickListener {
	static Intent intentFor(Context context, BookShareMeta.MbookBarBaseStyleItem item) {
		// The info line joins the bar name, the author and the reply count with middle dots, for
		// example "Bar · Author · 3 回复".
		return new Intent(context, Activity_StarShareTopicDetail.class).putExtra("default_intent_key", item.iSubjectId)
				.putExtra("default_intent_key2", item.iTitle).putExtra("content", item.iContent)
				.putExtra("info", item.iForumName + " · " + item.iAuthor + " · " + item.iReplyCount + " 回复");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_share_topic_detail);
		findViewById(R.id.back_button).setOnClickListener(this);
		AlignedTextView title = (AlignedTextView) findViewById(R.id.activity_title);
		title.initStyle();
		title.setAlignment(2);
		// The title is set through setAlignedText; applyTheme later looks the same view up as a
		// plain TextView to set its colour.
		title.setAlignedText(getIntent().getStringExtra("default_intent_key2"));
		((TextView) findViewById(R.id.topic_info)).setText(getIntent().getStringExtra("info"));
		((TextView) findViewById(R.id.topic_content)).setText(getIntent().getStringExtra("content"));
		// The theme is applied last, after setContentView, because applyTheme looks each view up
		// again by id.
		applyTheme();
	}

	@Override
	public void applyTheme() {
		// Theme index 1 selects the night palette and any other index selects the day one. Entries
		// 0, 1 and 3 colour the title, the content and the info, so each palette needs at least
		// four entries.
		ThemeManager.ColorItem[] colors = ThemeManager.getThemeIndex() == 1
				? ThemeManager.getInstance().nightTextColors : ThemeManager.getInstance().textColors;
		// Backgrounds and the back icon come from ThemeManager.getDrawable, so they follow the
		// theme in use.
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background));
		findViewById(R.id.title_bar).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_titlebar_background));
		((ImageView) findViewById(R.id.back_button)).setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return));
		((TextView) findViewById(R.id.activity_title)).setTextColor(colors[0].iValue);
		((TextView) findViewById(R.id.topic_info)).setTextColor(colors[3].iValue);
		((TextView) findViewById(R.id.topic_content)).setTextColor(colors[1].iValue);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
