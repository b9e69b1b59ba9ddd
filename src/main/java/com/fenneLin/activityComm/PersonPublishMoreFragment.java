/*
 * Shows a paged, pull-to-refresh list of the topics a user has published, and in pick mode
 * (pickMode 2) also shows a search bar. onCreate reads the user id, user name and pick mode from
 * the arguments. onCreateView binds the host activity's top-bar views and the fragment's own list,
 * applies the theme, then either starts a login or loads the first page. Loads and searches go
 * through BookShareAPI with this fragment as the listener, and OnNewDataArrived routes the replies
 * by request id (31 for personal topics, 47 for search) into setTopics, which fills or extends the
 * list adapter. searchKeyword decides whether refreshes, retries and paging go to the search or to
 * the topic list.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.net.DataArrivalListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersonPublishMoreFragment extends BaseFragment implements View.OnClickListener, DataArrivalListener, PullRefreshListener
{

    /**
     * userId -1 means no explicit user, so loads use the API overloads without a user id. userName
     * keeps its default only while no arguments exist, because onCreate overwrites it. The three
     * listeners are built once, holding a reference to this fragment, and are attached to views in
     * onCreateView.
     */
    public PersonPublishMoreFragment()
    {
        userId = -1L;
        userName = "\u6211";
        searchBarClickListener = new PublishSearchBarClickListener(this);
        searchEditorActionListener = new PublishSearchActionListener(this);
        itemClickListener = new PublishItemClickListener(this);
    }

    /**
     * With reset, the keyword is stored as searchKeyword, the first page is requested with offset
     * arguments 0 and 0L, and the soft keyboard is hidden from the search field. Without reset the
     * keyword argument is ignored: the next page is requested for the stored searchKeyword, keyed
     * by the iSubjectId of the last row in the adapter. That path expects the adapter to exist and
     * to hold at least one row.
     */
    void search(String keyword, boolean reset)
    {
        if (!reset)
        {
            long subjectId = ((BookShareMeta.MbookBarBaseStyleItem)((BookBarAdapterWrapper)listView.getListAdapter()).getItem(listView.getListAdapter().getCount() - 1)).iSubjectId;
            BookShareAPI.getInstance().GetBookShareBarSearchResult(false, searchKeyword, 2, subjectId, 0, this);
            return;
        }
        searchKeyword = keyword;
        BookShareAPI.getInstance().GetBookShareBarSearchResult(reset, keyword, 0, 0L, 0, this);
        // The keyboard is hidden only when a new search starts, not when paging.
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
        {
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * In pick mode, rows with a style other than 0 (headers) or 24 are restyled to 23 and given
     * iType = pickMode. For example, a row with iStyle 5 becomes iStyle 23 with iType 2. A null
     * list skips this loop. The rows then replace the adapter data (reset) or are appended to it.
     * If the list has no adapter yet, a BookBarListAdapter wrapped in a BookBarAdapterWrapper is
     * installed with them.
     */
    private void setTopics(List<BookShareMeta.MbookBarBaseStyleItem> list, boolean reset)
    {
        if (pickMode == 2 && list != null)
        {
            Iterator iterator = list.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                BookShareMeta.MbookBarBaseStyleItem styleItem = (BookShareMeta.MbookBarBaseStyleItem)iterator.next();
                if (styleItem.iStyle != 0 && styleItem.iStyle != 24)
                {
                    styleItem.iStyle = 23;
                    styleItem.iType = pickMode;
                }
            } while (true);
        }
        BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
        if (adapterWrapper != null)
        {
            if (reset)
            {
                adapterWrapper.setData(list);
            } else
            {
                adapterWrapper.updateData(list, false);
            }
            adapterWrapper.notifyDataSetChanged();
            return;
        } else
        {
            BookBarListAdapter listAdapter = new BookBarListAdapter(activity, list);
            BookBarAdapterWrapper newWrapper = new BookBarAdapterWrapper(listAdapter);
            listView.setAdapter(newWrapper);
            return;
        }
    }

    /**
     * A reset requests offset 0, and paging uses the adapter's row count as the offset. userId
     * above 0 selects the overload that takes the id. For example, in pick mode with a header and
     * 20 topics loaded, the count is 21 and the offset sent is 20. Paging returns without a
     * request when the list has no rows.
     */
    final void loadTopics(boolean reset)
    {
        if (reset)
        {
            if (userId > 0L)
            {
                BookShareAPI.getInstance().GetPersonalTopics(true, 0, this, userId);
                return;
            } else
            {
                BookShareAPI.getInstance().GetPersonalTopics(true, 0, this);
                return;
            }
        }
        BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
        if (listView.getListAdapter().getCount() <= 0)
        {
            return;
        }
        adapterWrapper.getItem(listView.getListAdapter().getCount() - 1);
        // in pick mode the first row is a header item and is not counted as a topic
        int offset = pickMode == 2 ? listView.getListAdapter().getCount() - 1 : listView.getListAdapter().getCount();
        if (userId > 0L)
        {
            BookShareAPI.getInstance().GetPersonalTopics(reset, offset, this, userId);
            return;
        }
        BookShareAPI.getInstance().GetPersonalTopics(reset, offset, this);
    }

    /**
     * Every reply first ends the pull or load-more animation. Any 4xx status starts the login with
     * request code 100 instead of showing data, and onActivityResult then reloads or closes.
     * extras[0] carries the reset flag: a Boolean for request 31, and a Map with key "aReset" for
     * request 47. Other request ids are ignored, and the method returns true in every case.
     */
    @Override
    public boolean OnNewDataArrived(int requestId, int status, Object result, Object... extras)
    {
        listView.onRefreshComplete();
        if (400 <= status && status < 500)
        {
            FileSynHelper.getInstance().login(this, "all", 100);
            return true;
        }
        if (requestId == 31)
        {
            if (status == 0)
            {
                // On success the result map holds the topic list under "topics" and the total
                // count under "total".
                Map map = (Map)result;
                List topics = (List)map.get("topics");
                int total = ((Integer)map.get("total")).intValue();
                boolean reset = ((Boolean)extras[0]).booleanValue();
                if (reset)
                {
                    // On a reset in pick mode, a style-0 header carrying the total is inserted at
                    // position 0. setTopics leaves style 0 untouched, and loadTopics subtracts
                    // this row from the paging offset.
                    if (pickMode == 2)
                    {
                        BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
                        header.iTitle = String.format("\u6211\u53d1\u5e03\u7684\u5185\u5bb9 (%d)", new Object[] {
                            Integer.valueOf(total)
                        });
                        header.iMore = 0;
                        header.iBg = 0;
                        header.iSubTitle = "";
                        header.iStyle = 0;
                        topics.add(0, header);
                    }
                    BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
                    if (adapterWrapper != null)
                    {
                        // The old rows are cleared directly on the inner adapter's item list
                        // before setTopics replaces the data.
                        adapterWrapper.adapter.items.clear();
                    }
                    if (pickMode == 2)
                    {
                        titleView.setAlignedText("\u9009\u62e9\u5e16\u5b50");
                    } else
                    {
                        // The title is userName plus a suffix with a %d count. If the arguments
                        // left userName null, %s turns it into the text "null".
                        titleView.setAlignedText(String.format("%s\u53d1\u5e03\u7684\u5185\u5bb9 (%d)", new Object[] {
                            userName, Integer.valueOf(total)
                        }));
                    }
                }
                setTopics(topics, reset);
            } else
            {
                // A failed reset empties the list and lets the empty view show its message. A
                // failed page load only shows a toast, with a separate text when status is
                // Integer.MIN_VALUE.
                boolean reset = ((Boolean)extras[0]).booleanValue();
                if (reset)
                {
                    if (pickMode == 2)
                    {
                        titleView.setAlignedText("\u9009\u62e9\u5e16\u5b50");
                    } else
                    {
                        titleView.setAlignedText(String.format("%s\u53d1\u5e03\u7684\u5185\u5bb9 (%d)", new Object[] {
                            userName, Integer.valueOf(0)
                        }));
                    }
                    BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
                    if (adapterWrapper != null && reset)
                    {
                        adapterWrapper.setData(new ArrayList());
                        adapterWrapper.notifyDataSetChanged();
                    }
                    emptyView.setState(0, "\u60a8\u8fd8\u6ca1\u6709\u53d1\u8868\u8fc7\u5e16\u5b50");
                } else
                if (status != Integer.MIN_VALUE)
                {
                    Toast.makeText(activity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(activity, "~\u6ca1\u6709\u66f4\u591a\u6570\u636e~", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        // Search results. Unlike request 31, the reset flag sits in a Map under "aReset".
        if (requestId == 47)
        {
            if (status == 0)
            {
                List topics = (List)((Map)result).get("topics");
                boolean reset = ((Boolean)((Map)extras[0]).get("aReset")).booleanValue();
                if (reset)
                {
                    BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
                    if (adapterWrapper != null)
                    {
                        adapterWrapper.adapter.items.clear();
                    }
                }
                // The search header is added only on a reset that returned rows, so an empty first
                // search page leaves the list with no rows.
                if (topics.size() > 0 && reset)
                {
                    BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
                    header.iTitle = "\u5e16\u5b50\u641c\u7d22\u7ed3\u679c";
                    header.iMore = 0;
                    header.iBg = 0;
                    header.iSubTitle = "    ";
                    header.iStyle = 0;
                    topics.add(0, header);
                }
                setTopics(topics, reset);
            } else
            {
                boolean reset = ((Boolean)((Map)extras[0]).get("aReset")).booleanValue();
                // A failed first search page empties the list and sets the empty view's text. A
                // failed page load only shows a toast, with the same Integer.MIN_VALUE split as
                // request 31.
                if (reset)
                {
                    BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
                    if (adapterWrapper != null && reset)
                    {
                        adapterWrapper.setData(new ArrayList());
                        adapterWrapper.notifyDataSetChanged();
                    }
                    emptyView.setState(0, "\u65e0\u641c\u7d22\u7ed3\u679c");
                } else
                if (status != Integer.MIN_VALUE)
                {
                    Toast.makeText(activity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(activity, "~\u6ca1\u6709\u66f4\u591a\u6570\u636e~", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        } else
        {
            return true;
        }
    }

    /**
     * Direction 1 asks for the next page and direction 0 reloads from the start; other values are
     * ignored. A non-empty searchKeyword routes both to search, otherwise to loadTopics.
     * searchKeyword is only set by a search with reset, so once a search has run, pulls keep
     * paging the search results.
     */
    @Override
    public final void onRefresh(int direction, Object extra)
    {
        if (direction == 1)
        {
            if (TextUtils.isEmpty(searchKeyword))
            {
                loadTopics(false);
                return;
            } else
            {
                search(searchKeyword, false);
                return;
            }
        }
        if (direction == 0)
        {
            if (TextUtils.isEmpty(searchKeyword))
            {
                loadTopics(true);
                return;
            } else
            {
                search(searchKeyword, true);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Reapplies theme colours and drawables to the top-bar views, the search box and the list. It
     * reads fields bound in onCreateView, which calls it before any load. The search hint gets the
     * first text colour passed through withAlpha with 80, and the search layout gets textColors[5]
     * with 20 and 35.
     */
    @Override
    public final void onThemeChanged(boolean flag)
    {
        headerText.setTextColors(ThemeManager.getInstance().textColors[0], ThemeManager.getInstance().nightTextColors[0]);
        ((AutoNightImageView)activity.findViewById(R.id.bar_icon)).setImageDrawable(ThemeManager.getDrawable(R.drawable.bar_icon, new int[0]));
        searchEdit.setTextColor(ThemeManager.getInstance().textColors[0].iValue);
        searchEdit.setHintTextColor(DensityUtils.withAlpha(ThemeManager.getInstance().textColors[0].iValue, 80));
        searchIcon.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[] {
            0
        }));
        searchIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.personal_search, new int[0]));
        rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
        backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[] {
            0
        }));
        listView.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[] {
            0
        }));
        searchLayout.setColors(DensityUtils.withAlpha(ThemeManager.getInstance().textColors[5].iValue, 20), DensityUtils.withAlpha(ThemeManager.getInstance().textColors[5].iValue, 35));
        DensityUtils.finishThemeUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the request code of the login started when the user is not signed in
        if (requestCode == 100)
        {
            // Only RESULT_OK reloads the first page; any other result closes the host activity.
            if (resultCode == Activity.RESULT_OK)
            {
                loadTopics(true);
            } else
            {
                activity.finish();
            }
        }
    }

    /**
     * The back button closes the host activity. A click on the empty view retries the first page
     * of either the search or the topic list, depending on searchKeyword.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btn_back)
        {
            activity.finish();
            return;
        }
        if (view == emptyView)
        {
            if (TextUtils.isEmpty(searchKeyword))
            {
                loadTopics(true);
                return;
            } else
            {
                search(searchKeyword, true);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Without arguments the constructor defaults stay and pickMode stays 0. When arguments exist
     * but lack the name key, userName becomes null and replaces the default.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        bundle = getArguments();
        if (bundle != null)
        {
            userId = bundle.getLong("default_intent_key", -1L);
            userName = bundle.getString("default_intent_key2");
            pickMode = bundle.getInt("default_intent_key3");
        }
        activity.getWindow().setSoftInputMode(34);
    }

    /**
     * The back button, search bar, title and search field are looked up in the host activity's
     * layout; only the empty view and the list come from the inflated root. The search bar shows
     * only in pick mode. The theme is applied before any load. The first page loads only when
     * already signed in; otherwise the login started with request code 100 leads to
     * onActivityResult.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_person_publish, null);
        backButton = (ImageView)activity.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        searchBar = (RelativeLayout)activity.findViewById(R.id.personal_search_bar);
        searchBar.setOnClickListener(searchBarClickListener);
        searchLayout = (RoundRectLayout)activity.findViewById(R.id.personal_search_layout);
        searchLayout.setVisibility(View.GONE);
        titleView = (AlignedTextView)activity.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        searchIcon = (ImageView)activity.findViewById(R.id.personal_search_icon);
        searchIcon.setVisibility(View.VISIBLE);
        searchEdit = (EditText)activity.findViewById(R.id.personal_search_edit);
        searchEdit.setOnEditorActionListener(searchEditorActionListener);
        headerText = (AutoNightTextView)activity.findViewById(R.id.btn_right);
        if (pickMode == 2)
        {
            searchBar.setVisibility(View.VISIBLE);
            titleView.setAlignedText("\u9009\u62e9\u5e16\u5b50");
        } else
        {
            searchBar.setVisibility(View.GONE);
            titleView.setAlignedText((new StringBuilder(String.valueOf(userName))).append("\u53d1\u5e03\u7684\u5185\u5bb9").toString());
        }
        emptyView = (NetRequestEmptyView)rootView.findViewById(R.id.empty_view);
        emptyView.setRetryListener(this);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.person_list);
        listView.setDividerHeight(DensityUtils.dip2px(0.0F));
        listView.setPadding(0, 0, 0, 0);
        listView.setPullRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setPullRefreshEnabled(true);
        listView.setLoadMoreEnabled(true);
        // The empty view is also the retry target through setRetryListener, and onClick recognises
        // it by identity.
        listView.setEmptyView(emptyView);
        onThemeChanged(true);
        if (!InforSyn.getInstance().isLogin(activity))
        {
            FileSynHelper.getInstance().login(this, "all", 100);
        } else
        {
            loadTopics(true);
        }
        return rootView;
    }

    private final String publishedLabel = "\u53d1\u5e03\u7684\u5185\u5bb9";
    /**
     * Above 0, this selects the per-user API overloads; the default of -1 selects the overloads
     * without an id.
     */
    private long userId;
    private String userName;
    private ImageView backButton;
    PullToRefreshListView listView;
    private NetRequestEmptyView emptyView;
    private RelativeLayout searchBar;
    ImageView searchIcon;
    RoundRectLayout searchLayout;
    EditText searchEdit;
    AlignedTextView titleView;
    AutoNightTextView headerText;
    /**
     * A value of 2 turns on pick mode: the search bar, the restyled rows and the counted header
     * row.
     */
    int pickMode;
    /**
     * Null until the first search with reset. Once set, refreshes and retries go to search instead
     * of loadTopics.
     */
    String searchKeyword;
    View.OnClickListener searchBarClickListener;
    TextView.OnEditorActionListener searchEditorActionListener;
    AdapterView.OnItemClickListener itemClickListener;
}
