/*
 * Shows a pull-to-refresh list of forum entries topped by a header container, fed page by page
 * through BookShareAPI with this activity as the result callback. Each request ends in
 * OnNewDataArrived. On a clearing load, the first four items go into a two-column grid and the
 * rows in args[0] go into paired header rows, both inside the header container, while the
 * remaining items fill the list adapter. A load-more only passes its page to the adapter. Follow
 * and unfollow go through focusSmallBar; their replies start a delayed full reload and set the
 * static needRefresh flag that onActivityResult also reads.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarSpecialForumHeader;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_StarShareTopicAllBar extends BookBarBaseActivity implements View.OnClickListener, PullRefreshListener
{
	PullToRefreshListView topicList;
	ImageView backButton;
	ImageView moreIcon;
	AlignedTextView titleView;
	/**
	 * Added once in onCreate as the list's header; every clearing load empties it and rebuilds the
	 * grid, the paired rows and their dividers.
	 */
	LinearLayout headerContainer;
	/**
	 * Built on the first clearing load that has at least four items and reused after that; whether
	 * it is attached to the header at the moment decides if load-more counts its items.
	 */
	NoScrollGridView recommendGrid;
	private NetRequestEmptyView emptyView;
	@Override
	public final void applyTheme(){
		// Reads titleView, backButton and topicList, so it must run after onCreate has looked them
		// up.
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
		titleView.setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		findViewById(R.id.title_bar).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_titlebar_background, new int[0]));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[]{0}));
		topicList.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
	}
	
	// 1 = load the next page, 0 = reload from the start
	@Override
	public final void onRefresh(int page, Object extra){
		if (page == 1){
			loadForumList(false);
		}else if (page == 0)
		{				
			loadForumList(true);
		}
	}
	/**
	 * A fresh load starts at offset 0 and asks for a clear. Load-more continues after everything
	 * shown: four grid items plus 16 list rows give offset 20; a grid that the last clearing load
	 * left out of the header counts nothing. Without a list adapter, only the refresh indicator is
	 * stopped.
	 */
	private void loadForumList(boolean isFirst){
		if (isFirst){
			BookShareAPI.getInstance().GetPersonalForumList(2, 0, this, true);
		}else{
			if (topicList.getListAdapter() != null){
				int gridCount = recommendGrid != null && recommendGrid.getParent() != null ? recommendGrid.getAdapter().getCount() : 0;
				BookShareAPI.getInstance().GetPersonalForumList(2, topicList.getListAdapter().getCount() + gridCount, this, false);
			}else{
				topicList.onRefreshComplete();
			}
		}
	}
	AdapterView.OnItemClickListener topicItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
			// Positions count the header container too, so a tap on it gives an item that fails
			// the check below and is ignored.
			Object item = topicList.getItemAtPosition(position);
			if (item == null || !(item instanceof BookBarRequestContainer)) return;
			gotBookBarDetailPage((BookBarRequestContainer)item);
        }
    };
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_share_topic_all_bar);
        backButton = (ImageView)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        moreIcon = (ImageView)findViewById(R.id.more_button);
        moreIcon.setVisibility(View.INVISIBLE);
        titleView = (AlignedTextView)findViewById(R.id.activity_title);
        titleView.initStyle();
        titleView.setAlignment(2);
        titleView.setAlignedText("读书部落");
        titleView.setVisibility(View.VISIBLE);
		
		emptyView = (NetRequestEmptyView)findViewById(R.id.empty_view);
		// A retry tap arrives in onClick as emptyView, which reloads from offset 0.
		emptyView.setRetryListener(this);
		
		topicList = (PullToRefreshListView) findViewById(R.id.normal_listview);
		topicList.setDividerHeight(DensityUtils.dip2px(0));
		topicList.setPadding(0, 0, 0, 0);
		topicList.setPullRefreshListener(this);
		topicList.setOnItemClickListener(topicItemClickListener);
		topicList.setPullRefreshEnabled(true);
		topicList.setLoadMoreEnabled(true);
		topicList.setEmptyView(emptyView);
		headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		// The header is a direct child of the list, so it needs AbsListView layout params rather
		// than LinearLayout ones.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerContainer.setLayoutParams(layoutParams);
		topicList.addHeaderView(headerContainer);
		applyTheme();
		// The first load is a clearing load; the list gets its adapter only when the result
		// arrives, so until then load-more just stops the indicator.
		loadForumList(true);
	}
	@Override
	public void onClick(View v){
		if (v == backButton)
		{
			onBackPressed();
		}else if (v == emptyView){
			loadForumList(true);
		}
	}
	@Override
	public void onBackPressed(){
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the login started by focusSmallBar, and only a successful login
        // reloads; any other returning screen reloads only if a follow change set needRefresh.
        if (requestCode == 100){
            if (resultCode == RESULT_OK)
            {
                loadForumList(true);
            }
        }else{
			if (Activity_StarShareTopic_New.needRefresh){
				loadForumList(true);
			}
		}
    }
	@Override
	public boolean OnNewDataArrived(int docType, int retCode, Object obj,
			Object... args) {
		// The indicator is stopped for every reply, whatever its type or code.
		topicList.onRefreshComplete();
		if (docType == 40) {
			if (retCode == 0) {
				boolean clear=true;
				// args[1] carries the clear flag; a null there is treated as a clearing load.
				if (args[1] != null) clear=(Boolean)args[1];
				List<BookShareMeta.MbookBarBaseStyleItem> tops=(List<BookShareMeta.MbookBarBaseStyleItem>)obj;
				if (clear){
					headerContainer.removeAllViews();
					// With fewer than four items no grid is shown; otherwise the first four are
					// removed from tops itself, so with 20 items the grid gets items 0 to 3 and
					// the list the other 16.
					if (tops.size() >= 4){
						List<BookShareMeta.MbookBarBaseStyleItem> griddata=new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
						for(int i=0;i<4;i++){
							BookShareMeta.MbookBarBaseStyleItem item = tops.remove(0);
							griddata.add(item);
						}
						if (recommendGrid == null){
							int padding=DensityUtils.dip2px(1f);
							recommendGrid=new NoScrollGridView(this);
							recommendGrid.setNumColumns(2);
							recommendGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
							recommendGrid.setVerticalSpacing(18*padding);
							recommendGrid.setHorizontalSpacing(16*padding);
							recommendGrid.setSelector(ThemeManager.getDrawable(R.drawable.forum_grid_selector, new int[]{0}));
							recommendGrid.setPadding(12*padding,18*padding,12*padding,12*padding);
							AllBarGridAdapter adapter=new AllBarGridAdapter(this, this, griddata);
							ForumGridAdapter itemAdapter = new ForumGridAdapter(adapter, R.layout.forum_grid_item);
							recommendGrid.setAdapter(itemAdapter);
							recommendGrid.setOnItemClickListener(gridItemClickListener);
						}else{
							// On reuse, the contents of the inner adapter's item list are swapped
							// in place and the wrapping ForumGridAdapter is notified.
							ForumGridAdapter adapter=(ForumGridAdapter) recommendGrid.getAdapter();
							List gridItems = adapter.innerAdapter.items;
							gridItems.clear();
							gridItems.addAll(griddata);
							adapter.notifyDataSetChanged();
						}
						// removeAllViews above detached the grid, so it is attached again on every
						// clearing load as the first child.
						headerContainer.addView(recommendGrid);
					}
					// addHeaderRows sees the grid as an existing child and puts a divider between
					// it and the rows.
					addHeaderRows((List<BookShareMeta.MbookBarBaseStyleItem>)args[0]);
				}
				BookBarAdapterWrapper ad = (BookBarAdapterWrapper)topicList.getListAdapter();
				if (ad != null){
					if (clear){
						// A clearing load replaces all rows with setData; a load-more passes only
						// the new page to updateData.
						ad.setData(tops);
					}else{
						ad.updateData(tops,false);
					}
					ad.notifyDataSetChanged();
				}else{
					// The first successful reply creates the adapter, and setAdapter displays it,
					// so no notify is needed.
					BookBarListAdapter adapter=new BookBarListAdapter(this, tops);
					ad = new BookBarAdapterWrapper(adapter);
					topicList.setAdapter(ad);
				}
			}else if (retCode == Integer.MIN_VALUE){
				if (emptyView.getVisibility() != View.VISIBLE){
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setState(0, new String[0]);
				}
			}else{
				if (emptyView.getVisibility() != View.VISIBLE){
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setState(2, new String[0]);
				}
			}
		}else if (docType == 21){
			// For docType 21, args[0] is an Object array whose first element is true for a follow
			// and false for an unfollow.
			boolean focuse=(Boolean)((Object[])args[0])[0];
			if (retCode == 0){
				if (focuse){
					Toast.makeText(this, "关注成功", 2000).show();
				}else{
					Toast.makeText(this, "取消关注成功", 2000).show();
				}
				// Read elsewhere: this activity's onActivityResult and the discovery page both
				// reload when they see it set.
				Activity_StarShareTopic_New.needRefresh = true;
				// After 500 ms the pull indicator is shown and a clearing load restarts from
				// offset 0.
				topicList.postDelayed(new Runnable() {
					@Override
					public void run() {
						topicList.setRefreshing();
						loadForumList(true);
					}
				}, 500);
			}else{
				if (focuse){
					Toast.makeText(this, "关注失败", 2000).show();
				}else{
					Toast.makeText(this, "取消关注失败", 2000).show();
				}
			}
		}
		// Always returns false, whether or not the reply was handled here.
		return false;
	}
	/**
	 * focuse 0 sends a follow request and any other value sends an unfollow. Without a login, it
	 * starts the login screen with request code 100 and sends no request, and onActivityResult
	 * then reloads the list on success.
	 */
	public final void focusSmallBar(int barId,int focuse){
		if (!InforSyn.getInstance().isLogin(this))
        {
            FileSynHelper.getInstance().login(this,"all", 100);
        }
        else
        {
			if (focuse == 0){
				BookShareAPI.getInstance().BookShareSmallBarFocus(barId,true,this);
			}else{
				BookShareAPI.getInstance().BookShareSmallBarFocus(barId,false,this);
			}
		}
	}
	AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
			// The grid has no header, so positions map straight to its items; the tap opens the
			// forum page for the item's iTargetId.
			BookShareMeta.MbookBarBaseStyleItem item = (BookShareMeta.MbookBarBaseStyleItem) recommendGrid.getItemAtPosition(position);
			if (item == null) return;
			gotoSpecalForumPage(item.iTargetId,null,recommendGrid);
        }
    };
	/**
	 * Appends to headerContainer in three steps: a divider with a dip2px(10) bottom margin if
	 * something is already in it, then one BookBarSpecialForumHeader per pair of items, then a
	 * divider with a top margin if any pair was added. Pairs are counted as size/2, so five items
	 * give rows from items 0-1 and 2-3, and item 4 gets no row; an empty list adds at most the
	 * leading divider.
	 */
	private void addHeaderRows(List<BookShareMeta.MbookBarBaseStyleItem> headerRows){
		int i=0;
		if (headerContainer.getChildCount() > 0){
			View view=new View(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin=DensityUtils.dip2px(10);
			view.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookbar_divider, new int[]{1}));
			headerContainer.addView(view, layoutParams);
		}
		for(;i<headerRows.size()/2;i++){
			BookBarSpecialForumHeader forumHeader = (BookBarSpecialForumHeader) getLayoutInflater().inflate(R.layout.activity_star_share_topic_all_bar_header,null);
			List<BookShareMeta.MbookBarBaseStyleItem> item2 = headerRows.subList(i*2,i*2+2);
			// The row index i is passed along with its two items.
			forumHeader.bindForums(item2,i);
			headerContainer.addView(forumHeader);
		}
		if (i>0){
			View view=new View(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin=DensityUtils.dip2px(10);
			view.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookbar_divider, new int[]{1}));
			headerContainer.addView(view, layoutParams);
		}
	}
}
