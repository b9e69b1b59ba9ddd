/*
 * Lists the topics of one category, taken with the title from the launching intent, in a
 * pull-to-refresh list fed by GetBookShareSmallBarTopics with this activity as the callback. A
 * fresh load asks from cursor 0, and load-more asks for the topics after the iSubjectId of the
 * last row. Replies reach OnNewDataArrived, which lets the base class handle them first. A
 * floating menu, visible only while the list is idle, opens the topic page or the gift page.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.FloatMenu;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_StarShareTopicChat extends BookBarBaseActivity implements View.OnClickListener,PullRefreshListener
{
	PullToRefreshListView topicList;
	ImageView backButton;
	AlignedTextView titleView;
	ImageView sideIcon;
	RelativeLayout titleBar;
	FloatMenu floatMenu;
	/**
	 * Set from the intent extra in onCreate, 1 when the extra is missing, and sent with every
	 * request.
	 */
	int category;
	/**
	 * Cursor for load-more, taken from the last row right before each such request.
	 */
	long lastSubjectId;
	/**
	 * Page size sent with both fresh and load-more requests.
	 */
	int pageSize=3;
	int pageOffset;
	private NetRequestEmptyView emptyView;
	/**
	 * Overwritten in onCreate by the second intent extra, which may be null; applyTheme then falls
	 * back to a fixed title.
	 */
	String titleText="";
	AdapterView.OnItemClickListener topicItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
			Object item = topicList.getItemAtPosition(position);
			// Anything at this position that is not a topic item is ignored.
			if (item == null || !(item instanceof BookShareMeta.MbookBarBaseStyleItem)) return;
			gotoTopicDetailMessagePage((BookShareMeta.MbookBarBaseStyleItem)item,null);
        }
    };
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
		titleBar.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_titlebar_background, new int[0]));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[0]));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
		if (titleText == null) titleText = "阅读杂谈";
		titleView.setAlignedText(titleText);
		titleView.setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		topicList.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
		sideIcon.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[]{0}));
		sideIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_delete, new int[0]));
		// These later calls override the themed color and icons above: the title text and both
		// title bar icons use -1, opaque white as an ARGB int, or 0xffc0c0c0 in night mode, and
		// the side icon switches to the more drawable.
		int iIconColor = -1;
		if (Config.ReaderSec.iNightmode) iIconColor = 0xffc0c0c0;
		titleView.setTextColorValue(iIconColor);
		backButton.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.v5_uni_topbutton_return, iIconColor));
		sideIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.v5_uni_topbutton_more, iIconColor));
		DensityUtils.refreshStatusBar();
	}
	// 1 = load the next page after the last shown topic, 0 = reload from the start
	@Override
	public final void onRefresh(int page, Object extra){
		if (page == 1){
			// Needs a non-null, non-empty adapter: with 10 rows, the cursor comes from row 9.
			lastSubjectId=((BookShareMeta.MbookBarBaseStyleItem)((BookBarAdapterWrapper)topicList.getListAdapter()).getItem(topicList.getListAdapter().getCount()-1)).iSubjectId;
			BookShareAPI.getInstance().GetBookShareSmallBarTopics(false,category,lastSubjectId,pageOffset, pageSize,this);
		}else if (page == 0)
		{				
			loadTopics();
		}
	}
	private void loadTopics(){
		int cates = category;
		// Fresh requests pass true and cursor 0L, while load-more passes false and the last
		// subject id.
		BookShareAPI.getInstance().GetBookShareSmallBarTopics(true,cates,0L,pageOffset,pageSize,this);
	}
	AbsListView.OnScrollListener topicScrollListener = new AbsListView.OnScrollListener()
    {
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }

        public void onScrollStateChanged(AbsListView absListView, int scrollState)
        {
			// The menu is hidden on any scroll movement and shown again once scrolling stops.
			if (scrollState == SCROLL_STATE_IDLE){
				floatMenu.show();
			}else{
				floatMenu.hide();
			}
        }
    };
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_share_topic_message);
		titleBar = (RelativeLayout)findViewById(R.id.title_bar);
        titleView = (AlignedTextView)titleBar.findViewById(R.id.activity_title);
        titleView.initStyle();
        titleView.setAlignment(2);
        titleView.setVisibility(View.VISIBLE);
		// A tap on the title scrolls the list back to the top in onClick.
		titleView.setOnClickListener(this);
        backButton = (ImageView)titleBar.findViewById(R.id.back_button);
		sideIcon = (ImageView)titleBar.findViewById(R.id.more_button);
		
		topicList = (PullToRefreshListView) findViewById(R.id.normal_listview);
		topicList.setDividerHeight(DensityUtils.dip2px(0));
		topicList.setPadding(0, 0, 0, 0);
		topicList.setPullRefreshListener(this);
		topicList.setPullRefreshEnabled(true);
		topicList.setLoadMoreEnabled(true);
		topicList.setOnItemClickListener(topicItemClickListener);
		backButton.setOnClickListener(this);
		sideIcon.setVisibility(View.INVISIBLE);
		emptyView = (NetRequestEmptyView)findViewById(R.id.empty_view);
		emptyView.setRetryListener(this);
		topicList.setEmptyView(emptyView);
		// Both extras are read before loadTopics and applyTheme, since the request uses category
		// and the theme pass uses titleText.
		category = getIntent().getIntExtra("default_intent_key", 1);
		titleText = getIntent().getStringExtra("default_intent_key2");
		loadTopics();
		topicList.setOnScrollListener(topicScrollListener);
		// The menu's icons, style and listener are assigned before init.
		floatMenu = new FloatMenu(this, true);
		floatMenu.style = 1;
		floatMenu.plusIcon = (ImageView)findViewById(R.id.float_menu_icon_plus);
		floatMenu.textIcon = (ImageView)findViewById(R.id.float_menu_icon_text);
		findViewById(R.id.credit_gifts_icon).setVisibility(View.VISIBLE);
		floatMenu.setOnMenuClickListener(floatClickListener);
		floatMenu.init();
		// Runs last, so titleText from the intent is set and every themed view exists.
		applyTheme();
	}
	View.OnClickListener floatClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View p1) {
			switch (p1.getId()) {
				case R.id.float_menu_icon_plus:
					// Both menu actions pass a null item and the tapped icon to the base class
					// navigation.
					gotoTopicDetailMessagePage(null,p1);
					break;
				case R.id.float_menu_icon_text:
					gotoShareGiftPage(null,p1);
					break;
			}
		}
	};
	@Override
	public void onClick(View v){
		if (v == emptyView){
			loadTopics();
		}else if (v == backButton){
			finish();
		}else if (v == titleView){
			topicList.smoothScrollToPosition(0);
		}
	}
	@Override
	public boolean OnNewDataArrived(int docType, int retCode, Object obj,
			Object... args) {
		topicList.onRefreshComplete();
		// If the base class handles the reply, nothing else happens and false is returned.
		if (super.OnNewDataArrived(docType, retCode, obj, args)){
			return false;
		}
		if (retCode == 0){
			if (docType == 17) {
				boolean clear=(Boolean)args[0];
				List<BookShareMeta.MbookBarBaseStyleItem> tops=(List<BookShareMeta.MbookBarBaseStyleItem>)obj;
				// An empty page only shows a toast on load-more; an empty clearing reply still
				// reaches setData and empties the list.
				if (tops.size() <= 0 && !clear){
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}else{
					BookBarAdapterWrapper ad = (BookBarAdapterWrapper)topicList.getListAdapter();
					if (ad != null){
						if (clear){
							ad.setData(tops);
							ad.notifyDataSetChanged();
						}else{
							ad.updateData(tops,false);
							ad.notifyDataSetChanged();
						}
					}else{
						BookBarListAdapter adapter=new BookBarListAdapter(this, tops);
						ad = new BookBarAdapterWrapper(adapter);
						topicList.setAdapter(ad);
					}
				}
			}
			// Any successful reply returns true, even one of a type not handled here.
			return true;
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
		return true;
	}
}
