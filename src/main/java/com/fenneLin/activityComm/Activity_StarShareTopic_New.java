/*
 * Drives a fragment that shows a home page of book bars: a five-column grid of forums, optional
 * banner headers above a feed list, and a search panel with its own result list. The view tree is
 * inflated once and cached in rootView, and each later onCreateView detaches and returns that same
 * tree. Main-page and search data are both requested through BookShareAPI with this fragment as
 * the DataArrivalListener. OnNewDataArrived then switches on the task id to rebuild the forum
 * grid, the header views and the list adapters. The empty views send retry clicks back through
 * onClick. The public static needRefresh flag is consumed in onActivityResult to reload the main
 * page.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.net.DataArrivalListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BannerViewGallery_New;
import com.fenneLin.views.BookBarStyle_29_Fragment;
import com.fenneLin.views.GridViewUtils;
import com.fenneLin.views.HotCommentLineDivider;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.ViewPagerIndicator;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements DataArrivalListener so the fragment itself can be passed as the callback for both API
 * requests; OnNewDataArrived always returns false.
 */
public class Activity_StarShareTopic_New extends BaseFragment implements View.OnClickListener, DataArrivalListener{

	/**
	 * Static, so shared by every instance; holds the time of the last portrait tap in milliseconds
	 * and is used to ignore taps that come within one second of the previous one.
	 */
	private static long lastClickTime = 0;
	/**
	 * Assigned when the view is first built and reset to null on destroy, or on pause when the
	 * hosting activity is finishing.
	 */
	private static Activity_StarShareTopic_New instance = null;
	/**
	 * Checked and cleared in onActivityResult; when true, the main list shows its refreshing state
	 * and the main page is requested again.
	 */
	public static boolean needRefresh = false;
	ImageView portraitView;
	AutoNightTextView titleView;
	ImageView searchButton;
	View addFollowView;
	
	PullToRefreshListView mainListView;
	private NetRequestEmptyView mainEmptyView;
	PullToRefreshListView searchListView;
	private NetRequestEmptyView searchEmptyView;
	RoundRectLayout searchPanel;
	ViewPagerIndicator tabIndicator;
	EditText searchInput;
	LinearLayout forumContainer;
	FrameLayout searchResultContainer;
	
	NoScrollGridView forumGridView;
	long lastActionTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view only once; rootView is kept across calls so the lists, adapters and
		// header views survive the fragment being re-attached.
		if(rootView == null){
			instance = this;
			rootView = inflater.inflate(R.layout.activity_star_share_topic_new, null);
			titleView = (AutoNightTextView) this.rootView.findViewById(R.id.title_text);
			portraitView = (ImageView) this.rootView.findViewById(R.id.title_portrait);
			mainListView = (PullToRefreshListView) this.rootView.findViewById(R.id.topic_listview);
			searchListView = (PullToRefreshListView) this.rootView.findViewById(R.id.topic_search_listview);
			addFollowView = this.rootView.findViewById(R.id.add_follow);
			searchButton = (ImageView) this.rootView.findViewById(R.id.add_topic);
			searchInput = (EditText) this.rootView.findViewById(R.id.search);
			searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
			mainEmptyView = (NetRequestEmptyView) this.rootView.findViewById(R.id.topic_emptyview);
			searchEmptyView = (NetRequestEmptyView) this.rootView.findViewById(R.id.topic_search_emptyview);
			// Both empty views send their retry clicks to onClick, which tells them apart by
			// reference.
			mainEmptyView.setRetryListener(this);
			mainListView.setEmptyView(mainEmptyView);
			searchEmptyView.setRetryListener(this);
			searchListView.setEmptyView(searchEmptyView);
			
			mainListView.setDividerHeight(DensityUtils.dip2px(0));
			mainListView.setPullRefreshListener(new TopicActionListener(this));
			mainListView.setPullRefreshEnabled(true);
			mainListView.setOnItemClickListener(itemClickListener);
			// Load more is switched off only for the main list, which shows a single page and is
			// refreshed by pulling.
			mainListView.setLoadMoreEnabled(false);
			
			searchListView.setDividerHeight(DensityUtils.dip2px(0));
			searchListView.setPullRefreshListener(new TopicSubjectListener(this));
			searchListView.setPullRefreshEnabled(true);
			searchListView.setOnItemClickListener(itemClickListener);
			
			searchPanel = (RoundRectLayout) this.rootView.findViewById(R.id.search_panel);
			portraitView.setOnClickListener(this);
			searchResultContainer = (FrameLayout) this.rootView.findViewById(R.id.search_list_container);
			forumContainer = (LinearLayout) this.rootView.findViewById(R.id.forum_container);
			// run() is called directly, so this executes synchronously on the current thread,
			// before tabIndicator is assigned on the next line.
			new RefreshTopicRunnable(this).run();
			tabIndicator = (ViewPagerIndicator) this.rootView.findViewById(R.id.tab_indicator);
			searchButton.setOnClickListener(new SearchToggleListener(this));
			// With true, the isMajor-only branch is skipped, so only the base drawables and colors
			// are applied here.
			onThemeChanged(true);
			searchPanel.setVisibility(View.GONE);
			addFollowView.setOnClickListener(addFollowClickListener);
			
			// Until the first main-page response arrives, the grid shows a single placeholder
			// entry whose iId of Integer.MIN_VALUE marks it as the subscribe item.
			List<BookShareMeta.TopForum> newSubscribeForum = new ArrayList<BookShareMeta.TopForum>();
			BookShareMeta.TopForum subscribeForum = new BookShareMeta.TopForum();
			subscribeForum.iId = Integer.MIN_VALUE;
			subscribeForum.iBadgeIndex = 0;
			subscribeForum.iName = "添加关注";
			subscribeForum.iPortrait = "";
			newSubscribeForum.add(subscribeForum);
			showForums(newSubscribeForum);
			
			// The response comes back through OnNewDataArrived with task id 15.
			BookShareAPI.getInstance().GetBookShareBarMainPage(Activity_StarShareTopic_New.this);
			
			return this.rootView;
		}
		else{
			// A cached view may still be attached to its previous container and has to be removed
			// first, because a view can have only one parent.
			if(rootView.getParent() != null)
				((ViewGroup)rootView.getParent()).removeView(rootView);
			return this.rootView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the static reference as soon as the host activity is finishing instead of waiting
		// for onDestroy.
		if(activity.isFinishing())
			instance = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is cleared before the request, so a later result does not reload again unless
		// the flag is set anew.
		if(needRefresh){
			needRefresh = false;
			this.mainListView.setRefreshing();
			BookShareAPI.getInstance().GetBookShareBarMainPage(Activity_StarShareTopic_New.this);
		}
		
	}
	
	HotCommentLineDivider hotDivider = null; 
	/**
	 * Creates the grid lazily on the first call and adds it to forumContainer; later calls reuse
	 * the grid and replace its items in place through the inner adapter's list.
	 */
	private void showForums(List<BookShareMeta.TopForum> forums){
		if(forumGridView == null){
			// One dp in pixels, used as the unit for the grid padding: 12 dp left and right, 15 dp
			// top and bottom.
			final int dividerHeight = DensityUtils.dip2px(1.0F);
			forumGridView = new NoScrollGridView(activity);
			forumGridView.setNumColumns(5);
			forumGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			forumGridView.setVerticalSpacing(0 * dividerHeight);
			forumGridView.setSelector(ThemeManager.getDrawable(R.drawable.item_white_trans_selector, new int[]{0}));
			forumGridView.setPadding(12 * dividerHeight, 15 * dividerHeight, 12 * dividerHeight, 15 * dividerHeight);
			ForumGridAdapter adapter = new ForumGridAdapter(new ForumItemAdapter(Activity_StarShareTopic_New.this, getActivity(), forums), R.layout.item_forum);
			forumGridView.setAdapter(adapter);
			forumGridView.setOnItemClickListener(new ForumItemClickListener(this));
			forumContainer.addView(forumGridView);
			// Posted to the list's message queue so the container lays out again after the grid
			// has been added in this pass.
			mainListView.post(new Runnable() {
				@Override
				public void run() {
					forumContainer.requestLayout();
				}
			});
		}
		else{
			ForumGridAdapter adapter = (ForumGridAdapter) forumGridView.getAdapter();
			// The list is cleared and refilled rather than swapped, so forums must not be this
			// same list object, or clear() would empty it before addAll runs.
			List<BookShareMeta.TopForum> iForums = adapter.innerAdapter.dataList;
			iForums.clear();
			iForums.addAll(forums);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean OnNewDataArrived(int taskID, int ret, Object iResponse,
			Object... iArgs) {
		// Both pull-to-refresh indicators are stopped for every callback, whichever task it
		// belongs to.
		this.mainListView.onRefreshComplete();
		this.searchListView.onRefreshComplete();
		// 15: main page of the book bars
		if(taskID == 15){
			// ret 0 means success; the response map must then hold the recommends, focusedFeeds
			// and banners lists, since their sizes are read without null checks.
			if(ret == 0){
				Map<String, Object> datas = (Map<String, Object>) iResponse;
				List<BookShareMeta.TopForum> tForums = (List<BookShareMeta.TopForum>) datas.get("forums");
				List<BookShareMeta.MbookBarBaseStyleItem> iStyleItems = (List<BookShareMeta.MbookBarBaseStyleItem>) datas.get("recommends");
				List<BookShareMeta.MbookBarBaseStyleItem> tStyleItems = (List<BookShareMeta.MbookBarBaseStyleItem>) datas.get("focusedFeeds");
				List<BookShareMeta.MBookBarBanner> banners = (List<BookShareMeta.MBookBarBanner>) datas.get("banners");
				// An entry with iId Integer.MAX_VALUE is always appended as the last grid cell;
				// forumItemClickListener ignores taps on that id, while the Integer.MIN_VALUE
				// placeholder opens the subscribe menu.
				BookShareMeta.TopForum tAllForum = new BookShareMeta.TopForum();
				tAllForum.iId = Integer.MAX_VALUE;
				tAllForum.iBadgeIndex = 0;
				tAllForum.iName = "读书部落";
				tAllForum.iPortrait = "";
				tAllForum.iRole = 0;
				// A null forum list still yields a grid that holds only this trailing entry.
				if(tForums == null)
					tForums = new ArrayList<BookShareMeta.TopForum>();
				tForums.add(tAllForum);
				showForums(tForums);
				
				// Only the last recommendation gets iPosition 2, and only when at least one
				// recommendation exists.
				if(iStyleItems.size() > 0)
					iStyleItems.get(iStyleItems.size() - 1).iPosition = 2;
				// Rows are ordered as all recommendations, then one style-0 header row, then the
				// focused feeds; for example 3 recommendations and 4 feeds give 3 + 1 + 4 = 8
				// rows, and with no feeds the header row is still added.
				List<BookShareMeta.MbookBarBaseStyleItem> allDatas = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
				allDatas.addAll(iStyleItems);
				BookShareMeta.MbookBarStyle_0Item tStyle0Item = new BookShareMeta.MbookBarStyle_0Item();
				tStyle0Item.iTitle = "热门书吧动态 - 只推荐你关注的";
				tStyle0Item.iMore = 0;
				tStyle0Item.iBg = 1;
				tStyle0Item.iSubTitle = "全部书吧";
				tStyle0Item.iStyle = 0;
				tStyle0Item.iType = 10;
				tStyleItems.add(0, tStyle0Item);
				allDatas.addAll(tStyleItems);
				// Banner headers are updated only when there are recommendations or banners; when
				// both are empty, the headers keep whatever the previous response set.
				if(iStyleItems.size() > 0 || banners.size() > 0)
					showBanners(banners);
				// The wrapper is created on the first success and reused afterwards, with setData
				// replacing every row.
				BookBarAdapterWrapper listAdapterWrapper = (BookBarAdapterWrapper) mainListView.getListAdapter();
				if(listAdapterWrapper != null){
					listAdapterWrapper.setData(allDatas);
					listAdapterWrapper.notifyDataSetChanged();
				}
				else{
					BookBarListAdapter listAdapter = new BookBarListAdapter(activity, allDatas);
					listAdapterWrapper = new BookBarAdapterWrapper(listAdapter);
					mainListView.setAdapter(listAdapterWrapper);
				}
			}
			else{
				// Integer.MIN_VALUE: no more data
				if(ret == Integer.MIN_VALUE){
					// A visible empty view means the list has nothing to show, so the state goes
					// onto the empty view; otherwise the existing rows stay and a toast reports
					// the outcome instead.
					if(mainEmptyView.getVisibility() != View.VISIBLE){
						Toast.makeText(activity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					}
					else
						mainEmptyView.setState(0);
				}
				else{
					// Any other nonzero ret is handled as a failure in the same way: a toast over
					// existing rows, or state 2 on the empty view.
					if(mainEmptyView.getVisibility() != View.VISIBLE){
						Toast.makeText(activity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					}
					else
						mainEmptyView.setState(2);
				}
			}
		}
		// 47: book bar search result
		else if(taskID == 47){
			// On success, forum results are listed before post results.
			if(ret == 0){
				Map<String, Object> datas = (Map<String, Object>) iResponse;
				List<BookShareMeta.MbookBarBaseStyleItem> bookSearchResult = (List<BookShareMeta.MbookBarBaseStyleItem>) datas.get("forums");
				List<BookShareMeta.MbookBarBaseStyleItem> postSearchResult = (List<BookShareMeta.MbookBarBaseStyleItem>) datas.get("topics");
				List<BookShareMeta.MbookBarBaseStyleItem> finalShowList = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
				// iArgs[0] must be the request's argument map holding a Boolean under aReset; a
				// missing key would fail when unboxed.
				boolean reset = (Boolean) ((Map<String, Object>)iArgs[0]).get("aReset");
				
				// Section headers are added only on a reset, meaning a first page, and each only
				// for a non-empty section, so appended pages carry plain rows.
				if(bookSearchResult.size() > 0 && reset){
					BookShareMeta.MbookBarStyle_0Item bookSearchTitleItem = new BookShareMeta.MbookBarStyle_0Item();
					bookSearchTitleItem.iTitle = "小吧搜索结果";
					bookSearchTitleItem.iMore = 0;
					bookSearchTitleItem.iBg = 0;
					bookSearchTitleItem.iSubTitle = "    ";
					bookSearchTitleItem.iStyle = 0;
					bookSearchResult.add(0, bookSearchTitleItem);
				}
				if(postSearchResult.size() > 0 && reset){
					BookShareMeta.MbookBarStyle_0Item postSearchTitleItem = new BookShareMeta.MbookBarStyle_0Item();
					postSearchTitleItem.iTitle = "帖子搜索结果";
					postSearchTitleItem.iMore = 0;
					// bookSearchResult already includes its header at this point, so the size
					// check still means the section has results; the post header gets iBg 1 only
					// when a forum section sits above it, and 2 forums with 5 posts give 1 + 2 + 1
					// + 5 = 9 rows.
					postSearchTitleItem.iBg = bookSearchResult.size() > 0 ? 1 : 0;
					postSearchTitleItem.iSubTitle = "    ";
					postSearchTitleItem.iStyle = 0;
					postSearchResult.add(0, postSearchTitleItem);
				}
				finalShowList.addAll(bookSearchResult);
				finalShowList.addAll(postSearchResult);
				BookBarAdapterWrapper listAdapterWrapper = (BookBarAdapterWrapper) searchListView.getListAdapter();
				if(listAdapterWrapper != null){
					// A reset replaces every row; otherwise the new rows are passed to updateData
					// with false.
					if(reset)
						listAdapterWrapper.setData(finalShowList);
					else
						listAdapterWrapper.updateData(finalShowList, false);
					listAdapterWrapper.notifyDataSetChanged();
				}
				else{
					BookBarListAdapter listAdapter = new BookBarListAdapter(activity, finalShowList);
					listAdapterWrapper = new BookBarAdapterWrapper(listAdapter);
					searchListView.setAdapter(listAdapterWrapper);
				}
				
			}
			else{
				// On failure, a reset request clears the old rows first so they are not left on
				// screen under the new request.
				boolean reset = (Boolean) ((Map<String, Object>)iArgs[0]).get("aReset");
				BookBarAdapterWrapper listAdapterWrapper = (BookBarAdapterWrapper) searchListView.getListAdapter();
				if(listAdapterWrapper != null)
					if(reset){
						listAdapterWrapper.setData(new ArrayList<BookShareMeta.MbookBarBaseStyleItem>());
						listAdapterWrapper.notifyDataSetChanged();
					}
				// Integer.MIN_VALUE puts the empty view into state 0 with its own message text,
				// while other failures use state 2.
				if(ret == Integer.MIN_VALUE){
					if(searchEmptyView.getVisibility() != View.VISIBLE){
						Toast.makeText(activity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					}
					else
						searchEmptyView.setState(0, "无搜索结果");
				}
				else{
					if(searchEmptyView.getVisibility() != View.VISIBLE){
						Toast.makeText(activity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					}
					else
						searchEmptyView.setState(2);
				}
			}
		}
		return false;
	}

	/**
	 * Maintains up to three list headers, each created once and then reused: the hot-topic title
	 * line, the banner view and a divider view. Headers added here stay in the list, and later
	 * calls change only their visibility and bound data.
	 */
	private void showBanners(List<BookShareMeta.MBookBarBanner> newBanners){
		if(hotDivider == null){
			hotDivider = (HotCommentLineDivider) LayoutInflater.from(activity).inflate(R.layout.item_hot_divider_line, null);
			hotDivider.setTitle("今 日 热 点", 1);
			final int dividerHeight = DensityUtils.dip2px(1.0F);
			hotDivider.setPadding(13 * dividerHeight, 8 * dividerHeight, 13 * dividerHeight, 0);
			mainListView.addHeaderView(hotDivider);
		}
		
		if(newBanners.size() > 0){
			// The banners are wrapped in one base item with style 29, and each banner's own style
			// is set to 29 as well, before the item is bound at position 0.
			BookShareMeta.MbookBarBaseStyleItem bannerContainer = new BookShareMeta.MbookBarBaseStyleItem();
			bannerContainer.iBanners = newBanners;
			for(int i = 0; i < bannerContainer.iBanners.size(); ++i){
				bannerContainer.iBanners.get(i).iStyle = 29;
			}
			bannerContainer.iStyle = 29;
			if(bannerStyleView == null){
				bannerStyleView = new BookBarStyle_29_Fragment(getActivity());
				bannerStyleView.setPadding(DensityUtils.dip2px(15), DensityUtils.dip2px(8), DensityUtils.dip2px(15), DensityUtils.dip2px(8));
				mainListView.addHeaderView(bannerStyleView);
			}
			bannerStyleView.setVisibility(View.VISIBLE);
			bannerStyleView.bindData(bannerContainer, 0);
		}
		else{
			if(bannerStyleView != null)
				bannerStyleView.setVisibility(View.GONE);
		}
		
		if(newBanners.size() > 0){
			if(bannerDivider == null){
				bannerDivider = new View(getActivity());
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				p.height = DensityUtils.dip2px(20);
				bannerDivider.setLayoutParams(p);
				bannerDivider.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshare_bg_tab, new int[]{0}));
				// Added with no data and with selectable set to false, so the divider is not
				// treated as a clickable list item.
				mainListView.addHeaderView(bannerDivider, null, false);
				bannerDivider.setVisibility(View.GONE);
			}
			else
				bannerDivider.setVisibility(View.GONE);
		}
		else{
			if(bannerDivider != null)
				bannerDivider.setVisibility(View.GONE);
		}
	}
	
	String searchKeyword;
	long lastUpdateTime;
	/**
	 * Starts a fresh search. The keyword is stored so searchRefreshListener can repeat it, and the
	 * result list is shown in loading state 1. The request goes out with reset true and zero
	 * paging arguments, and the soft keyboard is then closed.
	 */
	void search(String keyword){
		searchKeyword = keyword;
		setResultVisibility(View.GONE, View.VISIBLE);
		searchEmptyView.setState(1);
		// The answer comes back through OnNewDataArrived with task id 47.
		BookShareAPI.getInstance().GetBookShareBarSearchResult(true, keyword, 0, 0L, 0, Activity_StarShareTopic_New.this);
		InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(inputManager != null)
			inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); 
	}
	
	
	BannerViewGallery_New bannerGallery;
	BookBarStyle_29_Fragment bannerStyleView;
	View bannerDivider;
	
	@Override
	public final void onThemeChanged(final boolean isMajor){
		this.rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshare_bkg, new int[0]));
		this.rootView.findViewById(R.id.title_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshare_head_line, new int[0]));
		this.portraitView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.item_circular_selector, new int[] { 0 }));
		this.portraitView.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookshare_men, new int[0]));
		this.titleView.setTextColors(ThemeManager.getInstance().textColors[0],ThemeManager.getInstance().nightTextColors[0]);
		this.searchButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.item_circular_selector, new int[] { 0 }));
		this.searchButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookshare_newsense, new int[0]));
		((AutoNightImageView)this.rootView.findViewById(R.id.black_mask)).setImageDrawable(ThemeManager.getDrawable(R.drawable.cmnov6bg, new int[0]));
		this.titleView.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.VISIBLE);
		this.searchInput.setTextColor(ThemeManager.getInstance().textColors[0].iValue);
		this.searchInput.setHintTextColor(DensityUtils.withAlpha(ThemeManager.getInstance().textColors[0].iValue, 80));
		this.forumContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.books_bk, new int[]{1, ThemeManager.getThemeIndex(), 2}));
		this.mainListView.setSelector(ThemeManager.getDrawable(R.drawable.listview_selector_op0, new int[] { 0 }));
		this.searchListView.setSelector(ThemeManager.getDrawable(R.drawable.listview_selector_op0, new int[] { 0 }));
		GridViewUtils.applyListTheme(this.mainListView);
		GridViewUtils.applyListTheme(this.searchListView);
		if(!isMajor) {
			this.mainEmptyView.applyTheme();
			this.mainListView.refreshTheme();
			this.searchListView.refreshTheme();
			if(hotDivider != null){
				hotDivider.updateTheme();
				final int dividerHeight = DensityUtils.dip2px(1.0F);
				// Padding is set again after updateTheme, matching the 13/8/13/0 dp used when the
				// divider was created.
				hotDivider.setPadding(13 * dividerHeight, 8 * dividerHeight, 13 * dividerHeight, 0);
			}
			if(bannerStyleView != null){
				bannerStyleView.reloadTheme();
			}
		}
		searchPanel.setColors(DensityUtils.withAlpha(ThemeManager.getInstance().textColors[5].iValue, 20), DensityUtils.withAlpha(ThemeManager.getInstance().textColors[5].iValue, 35));
		DensityUtils.finishThemeUpdate();
		if(forumGridView != null){
			forumGridView.invalidateViews();
		}
		if(bannerGallery != null)
			bannerGallery.changeTheme();
		if(tabIndicator != null)
			this.tabIndicator.notifyThemeChanged();
	}
	
	
	@Override
	public final boolean isViewCreated(){
		return rootView != null;
	}
	
	/**
	 * The first argument is applied to searchResultContainer and the second to searchListView;
	 * search passes GONE, VISIBLE and closing the panel passes the reverse.
	 */
	void setResultVisibility(final int panelVisibility, final int topicVisibility){
		searchResultContainer.setVisibility(panelVisibility);
		searchListView.setVisibility(topicVisibility);
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so repeats from a held key do nothing here.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the search panel is open, back closes it and returns true to consume the key;
			// otherwise false lets the host handle back.
			if(searchPanel.getVisibility() == View.VISIBLE){
				setResultVisibility(View.VISIBLE, View.GONE);
				Animation sOut = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
				Animation appear = AnimationUtils.loadAnimation(activity, R.anim.smooth_in_scale);
				searchPanel.startAnimation(sOut);
				tabIndicator.startAnimation(appear);
				// The input is cleared so the next time the panel opens it starts empty.
				searchInput.setText("");
				searchPanel.setVisibility(View.GONE);
				tabIndicator.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final void onFragmentShown() {
		super.onFragmentShown();
		// Guards against calls that arrive before the view has been built.
		if(mainListView != null){
			mainListView.notifyShown(true);
		}
	}
	
	@Override
	public final void refreshPortrait() {
		// The portrait source falls back in order: the user's own portrait URI, then the portrait
		// from FileSynHelper, then a bundled drawable.
		String userPortrait = InforSyn.getInstance().getUser().getPortrait();
		if(StringUtils.isNotEmpty(userPortrait)){
			// The URI and the keepBound flag are stored as view tags, and displayImage is then
			// given only the view.
			portraitView.setTag(R.id.imageloader_uri, InforSyn.getInstance().getUser().getPortrait());
			portraitView.setTag(R.id.keepBound, false);
			ImageLoader.getInstance().displayImage(portraitView, new Object[0]);
		}
		else{
			if(FileSynHelper.getInstance().getBaiduPortrait() != null){
				portraitView.setTag(R.id.imageloader_uri, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
				portraitView.setTag(R.id.keepBound, false);
				ImageLoader.getInstance().displayImage(portraitView, new Object[0]);
			}
			else
				portraitView.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookshare_portrait_8, new int[0]));
		}
	}

	View.OnClickListener addFollowClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 4: subscribe page of the right menu
			activity.toggleRightMenu(new Object[]{4});
		}
	};
	
	/**
	 * Switches on the sentinel ids set in onCreateView and OnNewDataArrived: Integer.MIN_VALUE
	 * opens the subscribe menu, Integer.MAX_VALUE does nothing, and any other forum opens its
	 * subject page with false as the last argument.
	 */
	AdapterView.OnItemClickListener forumItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ForumGridAdapter gridAdapter = (ForumGridAdapter) parent.getAdapter();
			BookShareMeta.TopForum tForum = (BookShareMeta.TopForum) gridAdapter.innerAdapter.dataList.get(position);
			if(tForum.iId == Integer.MIN_VALUE){
				activity.toggleRightMenu(new Object[]{4});
			}
			else if(tForum.iId != Integer.MAX_VALUE){
				Activity_StarShareBarSubject.start(activity, tForum, 0, false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_portrait) {
			// Every tap updates lastClickTime, even a rejected one, so only a tap more than 1000
			// ms after the previous tap opens the page; with taps 500, 900 and 1100 ms apart, the
			// first two are rejected and the third opens it. The very first tap passes because
			// lastClickTime starts at 0 while toMillis returns epoch time.
			Time tTime = new Time();
			tTime.setToNow();
			boolean searchTrigger = tTime.toMillis(true) - lastClickTime > 1000;
			lastClickTime = tTime.toMillis(true);
			if (searchTrigger) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(getActivity(), Activity_StarShareTopicPersonal.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		}
		else if(v == this.mainEmptyView){
			BookShareAPI.getInstance().GetBookShareBarMainPage(Activity_StarShareTopic_New.this);
			mainEmptyView.setState(1);
		}
		else if(v == this.searchEmptyView){
			// Retry on the search empty view runs search again with the trimmed input text.
			search(searchInput.getText().toString().trim());
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only TopForum rows open a subject page, with true as the last argument; taps on
			// other row types are ignored.
			Object item = parent.getAdapter().getItem(position);
			if(item instanceof BookShareMeta.TopForum) {
				Activity_StarShareBarSubject.start(activity, (BookShareMeta.TopForum)item, 0, true);
			}
		}
	};
	
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action runs a search, using the untrimmed text, and returning
			// true consumes the action.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search(v.getText().toString());
				return true;
			}
			return false;
		}
	};
	
	PullRefreshListener mainRefreshListener = new PullRefreshListener() {

		@Override
		public void onRefresh(int type, Object extra) {
			// Reloads the whole main page, since the main list has no paging.
			BookShareAPI.getInstance().GetBookShareBarMainPage(Activity_StarShareTopic_New.this);
		}
	};
	
	PullRefreshListener searchRefreshListener = new PullRefreshListener() {

		@Override
		public void onRefresh(int type, Object extra) {
			// Repeats the last keyword given to search as a reset request, so a pull reloads the
			// first page of results.
			BookShareAPI.getInstance().GetBookShareBarSearchResult(true, searchKeyword, 0, 0L, 0, Activity_StarShareTopic_New.this);
		}
	};

}
