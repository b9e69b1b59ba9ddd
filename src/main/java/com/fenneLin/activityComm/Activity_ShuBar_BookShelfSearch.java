/*
 * Builds the list of candidate books once in onCreate. Each text change refilters that list into
 * shown, whose entries match the adapter's rows one for one. A tap copies the chosen entry's name,
 * store flag, id and path into the publish arguments taken from the intent, forwards them to
 * BookBarBookSharePublish and finishes. args is never created here, so the caller must supply it.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.model.RemarkEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks the book a review or a book share is about, from the books the app knows (those with
 * remarks and the last one read) whose name holds the text typed, or the name typed itself; then
 * goes on to the publish page with the arguments of default_intent_key, the book set in them.
 */
public class Activity_ShuBar_BookShelfSearch extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	BookShareMeta.MBookBarPublishArgs args;
	final List<RemarkEntry> books = new ArrayList<RemarkEntry>();
	final List<RemarkEntry> shown = new ArrayList<RemarkEntry>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_search);
		args = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		List<RemarkEntry> remarked = Config.GetAllBookRemarksData();
		if (remarked != null)
			books.addAll(remarked);
		Map<String, Object> last = Config.getLastBookInfo();
		// The last-read book is added only when no remark entry already has its name, so the names
		// in books stay unique.
		if (last != null && find((String) last.get("bookname")) == null) {
			RemarkEntry book = entry((String) last.get("bookname"));
			book.bookId = (Long) last.get("bid");
			// bookStore is 1 for a positive bid and 0 otherwise; for example, bid 0 gives 0.
			book.bookStore = book.bookId > 0 ? 1 : 0;
			book.filePath = (String) last.get("file_fullname");
			books.add(book);
		}
		findViewById(R.id.shelf_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.shelf_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		EditText search = (EditText) findViewById(R.id.shelf_search);
		search.addTextChangedListener(this);
		// Runs the filter once with the field's current text, empty on a fresh start, so the full
		// list shows before any typing.
		afterTextChanged(search.getText());
	}

	/**
	 * An exact, case-sensitive name match; the first entry with that name wins.
	 */
	private RemarkEntry find(String name) {
		for (RemarkEntry book : books)
			if (book.bookName.equals(name))
				return book;
		return null;
	}

	private static RemarkEntry entry(String name) {
		RemarkEntry book = new RemarkEntry();
		book.bookName = name;
		return book;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so spaces alone count as empty; an empty key is contained in every
		// name, so all books show.
		String key = s.toString().trim();
		shown.clear();
		adapter.clear();
		for (RemarkEntry book : books)
			if (book.bookName.contains(key))
				shown.add(book);
		// A typed name that matches no known book exactly is offered at the end as a new entry
		// with no id or path. For example, typing "Tide" when only "Tide Song" is known lists
		// "Tide Song" and then "Tide".
		if (key.length() > 0 && find(key) == null)
			shown.add(entry(key));
		// Each row shows the name inside Chinese book-title brackets; rows are built in shown's
		// order, so row positions index shown.
		for (RemarkEntry book : shown)
			adapter.add("《" + book.bookName + "》");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RemarkEntry book = shown.get(position);
		args.iBookName = book.bookName;
		args.iBookStore = book.bookStore;
		args.iBid = book.bookId;
		args.iFilePath = book.filePath;
		startActivity(new Intent(this, BookBarBookSharePublish.class).putExtra("default_intent_key", args));
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
