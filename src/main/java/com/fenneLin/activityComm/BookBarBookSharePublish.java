/*
 * Fills the form once in onCreate from the publish arguments. The type label and book line are
 * hidden when their strings are null, a book name also seeds the title, and the default notes and
 * content are joined into the body. Send requires a title and body that are not blank after
 * trimming. It copies the type, forum and creator into a task item with the typed text, hands it
 * to the publish manager and closes; any other click just closes.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;

/**
 * Writes a post with the MBookBarPublishArgs under default_intent_key (its kind, its bar, the
 * book it is about and the text it starts with) and sends it through BookSharePublishManager,
 * which keeps it as a task until the server took it.
 */
public class BookBarBookSharePublish extends BaseActivity implements View.OnClickListener {
	BookShareMeta.MBookBarPublishArgs args;
	private EditText titleEdit, contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshare_publish);
		// onCreate dereferences args right away, so the intent must carry this extra.
		args = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		findViewById(R.id.publish_back).setOnClickListener(this);
		findViewById(R.id.publish_send).setOnClickListener(this);
		TextView type = (TextView) findViewById(R.id.publish_type);
		type.setText(args.iTypeStr);
		type.setBackgroundColor(args.iStrColor);
		// The label's text and color are set regardless; only the visibility decides whether it
		// shows.
		type.setVisibility(args.iTypeStr == null ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.publish_bar)).setText("发表到：" + args.iCreaterStr);
		TextView book = (TextView) findViewById(R.id.publish_book);
		// The text is built before the null check, so a null name would show as "null" inside the
		// brackets, but the view is hidden in that case.
		book.setText("《" + args.iBookName + "》");
		book.setVisibility(args.iBookName == null ? View.GONE : View.VISIBLE);
		titleEdit = (EditText) findViewById(R.id.publish_title);
		contentEdit = (EditText) findViewById(R.id.publish_content);
		if (args.iBookName != null)
			titleEdit.setText("《" + args.iBookName + "》");
		StringBuilder content = new StringBuilder();
		// Notes go first, on their own line, only when they are non-empty: notes "n" and content
		// "c" give "n\nc", and content alone gives just "c".
		if (args.iDefNotes != null && args.iDefNotes.length() > 0)
			content.append(args.iDefNotes).append('\n');
		if (args.iDefaultContent != null)
			content.append(args.iDefaultContent);
		contentEdit.setText(content);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.publish_send) {
			String title = titleEdit.getText().toString().trim();
			String content = contentEdit.getText().toString().trim();
			// Both checks are on trimmed text, and the title is checked first, so when both fields
			// are empty the toast asks for the title.
			if (title.length() == 0 || content.length() == 0) {
				Toast.makeText(this, title.length() == 0 ? "请输入标题" : "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			BookShareMeta.MbookBarTaskItem item = new BookShareMeta.MbookBarTaskItem();
			item.iType = args.iType;
			item.iTypeStr = args.iTypeStr;
			item.iForumId = args.iForumId;
			// The task keeps the creator's display string; the book name and notes reach it only
			// through the typed title and content.
			item.iCreater = args.iCreaterStr;
			item.iTitle = title;
			item.iContent = content;
			// The manager takes the item from here; this screen does not wait for the send and
			// closes below.
			BookSharePublishManager.getInstance().publish(item);
			Toast.makeText(this, "正在发送", Toast.LENGTH_SHORT).show();
		}
		// Reached for both send and back; only an empty field returns early above and keeps the
		// screen open.
		finish();
	}
}
