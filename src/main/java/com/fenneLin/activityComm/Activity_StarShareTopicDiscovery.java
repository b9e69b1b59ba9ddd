/*
 * Shows the discovery page through a single request, GetBookShareBarDiscoveryMainPage. It is sent
 * on create, on pull refresh, on retry, after a follow change, and when a returning screen calls
 * for it. Its reply is a map holding "recommends" and "focusedFeeds". OnNewDataArrived merges it
 * into one list, with a built heading before the recommendations and a built entry after them, and
 * always replaces the list contents. Follow and unfollow go through focusSmallBar, and the base
 * class sees each reply first.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_StarShareTopicDiscovery extends BookBarBaseActivity implements View.OnClickListener, PullRefreshListener
{
	PullToRefreshListView topicList;
	ImageView backButton;
	AlignedTextView titleView;
	AutoNightTextView rightText;
	ImageView rightIcon;
	View searchButton;
	/**
	 * Hidden in onCreate right after theming.
	 */
	View hiddenView;
	EditText searchInput;
	private NetRequestEmptyView emptyView;
	
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
		findViewById(R.id.title_bar).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_titlebar_background, new int[0]));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[]{0}));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
		titleView.setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		topicList.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
		rightText.setTextColors(ThemeManager.getInstance().textColors[5], ThemeManager.getInstance().nightTextColors[5]);
		rightIcon.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[]{0}));
		rightIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_more, new int[]{0}));
		((AutoNightImageView)findViewById(R.id.bar_icon)).setImageDrawable(ThemeManager.getDrawable(R.drawable.bar_icon, new int[]{0}));
		// Every theme pass hides the right text and icon again after styling them.
		rightText.setVisibility(View.GONE);
		rightIcon.setVisibility(View.INVISIBLE);
		DensityUtils.refreshStatusBar();
	}
	// the discovery page has no paging, every request reloads the main page
	@Override
	public final void onRefresh(int page, Object extra){
		BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
	}
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
			Object item = topicList.getItemAtPosition(position);
			gotBookBarDetailPage((BookBarRequestContainer)item);
        }
    };
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_share_topic_discovery_layout);
		titleView = (AlignedTextView)findViewById(R.id.activity_title);
        titleView.initStyle();
        titleView.setAlignment(2);
		titleView.setOnClickListener(this);
        titleView.setAlignedText("精选发现");
        titleView.setVisibility(View.VISIBLE);
		rightText = (AutoNightTextView)findViewById(R.id.more_button);
		backButton = (ImageView)findViewById(R.id.back_button);
		topicList = (PullToRefreshListView) findViewById(R.id.normal_listview);
		searchButton = findViewById(R.id.search_button);
		rightIcon = (ImageView)findViewById(R.id.more_icon);
		searchInput = (EditText)findViewById(R.id.search_input);
		topicList.setDividerHeight(DensityUtils.dip2px(0));
		topicList.setPadding(0, 0, 0, 0);
		topicList.setPullRefreshListener(this);
		topicList.setPullRefreshEnabled(true);
		// Load-more is off, so only pull refresh reaches onRefresh.
		topicList.setLoadMoreEnabled(false);
		topicList.setOnItemClickListener(itemClickListener);
		hiddenView = findViewById(R.id.hidden_view);
		backButton.setOnClickListener(this);
		emptyView = (NetRequestEmptyView)findViewById(R.id.empty_view);
		emptyView.setRetryListener(this); 
		topicList.setEmptyView(emptyView);
		// Needs every view looked up above, including rightText and rightIcon.
		applyTheme();
		hiddenView.setVisibility(View.GONE);
		searchButton.setOnClickListener(searchClickListener);
		BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
	}
	View.OnClickListener searchClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		}
	};
	@Override
	public void onClick(View v){
		// The back button is matched by id, the other views by identity.
		if (v.getId() == R.id.back_button){
			finish();
		}else if (v == emptyView){
			BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
		}else if (v == titleView){
			topicList.smoothScrollToPosition(0);
		}
	}
	@Override
	public boolean OnNewDataArrived(int docType, int retCode, Object obj,
			Object... args) {
		topicList.onRefreshComplete();
		// Replies are handled here only when the base class does not claim them; false is returned
		// either way.
		if (!super.OnNewDataArrived(docType, retCode, obj, args)){
			if (docType == 48){
				if (retCode == 0){
					Map<String,List<BookShareMeta.MbookBarBaseStyleItem>> maps=(Map<String,List<BookShareMeta.MbookBarBaseStyleItem>>)obj;
					List<BookShareMeta.MbookBarBaseStyleItem> top=maps.get("recommends");
					List<BookShareMeta.MbookBarBaseStyleItem> listData=maps.get("focusedFeeds");
					List<BookShareMeta.MbookBarBaseStyleItem> all=new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
					// Built heading placed before the recommendations, with iMore and iBg set to
					// 0.
					BookShareMeta.MbookBarStyle_0Item item1 = new BookShareMeta.MbookBarStyle_0Item();
					item1.iTitle = "热门书吧";
					item1.iMore = 0;
					item1.iBg = 0;
					item1.iSubTitle = "";
					item1.iStyle = 0;
					// Built style-8 entry placed after the recommendations.
					BookShareMeta.MbookBarStyle_8Item map8Item = new BookShareMeta.MbookBarStyle_8Item();
					map8Item.iTitle = "发现更多";
					map8Item.iType = 10;
					map8Item.iTargetId = 8;
					map8Item.iSubTitle = "";
					map8Item.iStyle = 8;
					// With three recommendations, the page starts with five rows (heading, the
					// three items, trailing entry), followed by the feed. With none, neither built
					// item is added, and if the feed starts with a style-0 heading, that heading's
					// iBg is set to 0.
					if (top.size() > 0){
						top.add(0,item1);
						top.add(map8Item);
					}else{
						if (!listData.isEmpty() && listData.get(0)instanceof BookShareMeta.MbookBarStyle_0Item){
							BookShareMeta.MbookBarStyle_0Item header=(BookShareMeta.MbookBarStyle_0Item)listData.get(0);
							header.iBg = 0;
						}
					}
					// top itself was changed above; all is a new list holding top followed by the
					// feed.
					all.addAll(top);
					all.addAll(listData);
					BookBarAdapterWrapper ad = (BookBarAdapterWrapper)topicList.getListAdapter();
					if (ad != null){
						// Every reply is a full page, so setData always replaces all rows.
						ad.setData(all);
						ad.notifyDataSetChanged();
					}else{
						BookBarListAdapter adapter=new BookBarListAdapter(this, all);
						ad = new BookBarAdapterWrapper(adapter);
						topicList.setAdapter(ad);
					}
				}else if (retCode == Integer.MIN_VALUE){
					// Integer.MIN_VALUE sets the empty view to state 0 and other failures set it
					// to state 2, only while the list is empty; otherwise a toast is shown.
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
				// args[0] is an Object array whose first element is true for a follow and false
				// for an unfollow.
				boolean focuse=(Boolean)((Object[])args[0])[0];
				if (retCode == 0){
					if (focuse){
						Toast.makeText(this, "关注成功", 2000).show();
					}else{
						Toast.makeText(this, "取消关注成功", 2000).show();
					}
					// Marks the follow change for other screens, then shows the indicator and
					// reloads at once.
					Activity_StarShareTopic_New.needRefresh = true;
					topicList.setRefreshing();
					BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
				}else{
					if (focuse){
						Toast.makeText(this, "关注失败", 2000).show();
					}else{
						Toast.makeText(this, "取消关注失败", 2000).show();
					}
				}
			}
		}
		return false;
	}
	/**
	 * focuse 0 sends a follow and any other value an unfollow; without a login, it starts the
	 * login screen with request code 100 and sends nothing.
	 */
	public final void focusSmallBar(int barId,int focuse){
		if (!InforSyn.getInstance().isLogin(this))
        {
            FileSynHelper.getInstance().login(this,"all",100);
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
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the login from focusSmallBar and reloads only on success; any other
        // returning screen reloads when needRefresh is set.
        if (requestCode == 100){
            if (resultCode == RESULT_OK)
            {
                BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
            }
        }else{
			if (Activity_StarShareTopic_New.needRefresh){
				BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
			}
		}
    }
}
