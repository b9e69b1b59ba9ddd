/*
 * Shows the tasks from four managers' lists as one flat list of TaskItems, typed 10 to 13 by
 * source in that order, through a TopicTaskAdapter wrapped in a ForumGridAdapter. The list is
 * rebuilt in onCreate, on every resume, and whenever TaskItem.onChange fires while the page is in
 * front. The edit button flips editMode, and in edit mode a row tap flips that row's selection.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.download.ResourceInstaller;
import com.fenneLin.task.BaseTask;
import com.fenneLin.task.TaskItem;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The task list: the unfinished book downloads, cloud transfers, resource downloads and post
 * sends, each row with its state and a retry button. Edit mode shows the rows' selection.
 */
public class Activity_StarShareTopicTask extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	boolean editMode;
	int progressColor;
	/**
	 * progressColor is filled in onCreate from day text colour 4; failColor is a fixed ARGB value.
	 */
	int failColor = 0xffd9534f;
	final List<TaskItem> items = new ArrayList<TaskItem>();
	private ForumGridAdapter adapter;
	private TextView editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		progressColor = ThemeManager.getInstance().textColors[4].iValue;
		AlignedTextView title = (AlignedTextView) findViewById(R.id.title_textview);
		title.initStyle();
		title.setAlignment(2);
		title.setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		findViewById(R.id.title_left).setOnClickListener(this);
		editButton = (TextView) findViewById(R.id.task_edit);
		editButton.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.task_list);
		list.setEmptyView(findViewById(R.id.task_empty));
		adapter = new ForumGridAdapter(new TopicTaskAdapter(this, this, items), R.layout.bookbar_upload_task_item);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static hook points at this page only between resume and pause, so task changes in
		// the background do not touch its views.
		TaskItem.onChange = new Runnable() {
			@Override
			public void run() {
				reload();
			}
		};
		// Reloads once on resume as well, since changes made while paused fired no callback here.
		reload();
	}

	@Override
	protected void onPause() {
		TaskItem.onChange = null;
		super.onPause();
	}

	/** Lists the managers' tasks again, keeping the selection. */
	void reload() {
		// Selection is remembered by task object, not by row, so a selected task stays selected
		// when rows shift, and a task that is gone loses its selection.
		List<BaseTask> selected = new ArrayList<BaseTask>();
		for (TaskItem item : items)
			if (item.selected)
				selected.add(item.data);
		items.clear();
		add(10, BookDownloadManager.tasks, selected);
		add(11, FileSynHelper.getInstance().synTasks, selected);
		add(12, ResourceInstaller.tasks, selected);
		add(13, BookSharePublishManager.getInstance().taskList, selected);
		adapter.notifyDataSetChanged();
	}

	private void add(int type, List<? extends BaseTask> tasks, List<BaseTask> selected) {
		for (BaseTask task : tasks) {
			// Each item's index is its position in the combined list when it is added, so indexes
			// run from 0 across all four sources.
			TaskItem item = new TaskItem(items.size(), type, task);
			// contains compares with equals, so the task must be an equal object to stay selected.
			item.selected = selected.contains(task);
			items.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == editButton) {
			editMode = !editMode;
			editButton.setText(editMode ? "完成" : "编辑");
			adapter.notifyDataSetChanged();
		} else {
			// The only other registered click is the title's back view.
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside edit mode, a row tap changes nothing on this page.
		if (editMode) {
			items.get(position).selected = !items.get(position).selected;
			adapter.notifyDataSetChanged();
		}
	}
}
