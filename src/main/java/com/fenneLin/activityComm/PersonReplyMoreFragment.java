/*
 * Shows a paged, pull-to-refresh list of the comments a user has posted, using the same
 * BookBarListAdapter and BookBarAdapterWrapper pair as the published-topics list. onCreate reads
 * the user id and name from the arguments. onCreateView binds the top-bar views from the host
 * activity and the list from its own layout, applies the theme, and either starts a login or loads
 * the first page. loadReplies asks BookShareAPI for a page with this fragment as the listener.
 * OnNewDataArrived handles request id 60: it puts the total in the title and passes the rows to
 * setReplies, which replaces or extends the adapter data. An empty or failed first page shows a
 * single style-24 row instead.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonReplyMoreFragment extends BaseFragment implements View.OnClickListener, DataArrivalListener, PullRefreshListener
{

    /**
     * userId -1 means no explicit user, so loadReplies passes null instead of an id. userName is
     * replaced in onCreate whenever arguments exist.
     */
    public PersonReplyMoreFragment()
    {
        userId = -1L;
        userName = "\u6211";
        itemClickListener = new ReplyItemClickListener(this);
    }

    /**
     * A reset replaces the adapter data; otherwise the rows are appended. When the list has no
     * adapter yet, the first call installs a new wrapped adapter with the rows. Unlike setTopics,
     * no rows are restyled.
     */
    private void setReplies(List<BookShareMeta.MbookBarBaseStyleItem> list, boolean reset)
    {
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
     * A reset asks for offset 0. Paging uses the current row count as the offset, so 20 loaded
     * rows request from 20, and it sends nothing when the list has no rows. The single style-24
     * placeholder row also counts, so after an empty first page the offset sent is 1.
     */
    private void loadReplies(boolean reset)
    {
        if (reset)
        {
            if (userId > 0L)
            {
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this, userId);
                return;
            } else
            {
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this, null);
                return;
            }
        }
        BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
        if (listView.getListAdapter().getCount() > 0)
        {
            adapterWrapper.getItem(listView.getListAdapter().getCount() - 1);
            if (userId > 0L)
            {
                BookShareAPI.getInstance().GetPersonalReplies(reset, listView.getListAdapter().getCount(), this, userId);
                return;
            } else
            {
                BookShareAPI.getInstance().GetPersonalReplies(reset, listView.getListAdapter().getCount(), this, null);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Ends the refresh animation. A 4xx status then only starts the login with request code 100.
     * Success is handled only for request 60, whose result map holds "comments" and "total" and
     * whose extras[0] is the Boolean reset flag. The failure branch reads extras[0] for any
     * request id. The method returns true in every case.
     */
    @Override
    public boolean OnNewDataArrived(int requestId, int status, Object result, Object... extras)
    {
        listView.onRefreshComplete();
        if (400 <= status && status < 500)
        {
            FileSynHelper.getInstance().login(this, "all", 100);
        } else
        if (status == 0)
        {
            if (requestId == 60)
            {
                Map map = (Map)result;
                List comments = (List)map.get("comments");
                int total = ((Integer)map.get("total")).intValue();
                boolean reset = ((Boolean)extras[0]).booleanValue();
                if (reset)
                {
                    BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
                    if (adapterWrapper != null)
                    {
                        adapterWrapper.adapter.items.clear();
                    }
                    titleView.setAlignedText(String.format((new StringBuilder(String.valueOf(userName))).append("\u7684\u8bc4\u8bba (%d)").toString(), new Object[] {
                        Integer.valueOf(total)
                    }));
                    // An empty first page gets one style-24 row titled with the user name, so the
                    // list shows a message row rather than no rows.
                    if (comments.size() <= 0)
                    {
                        BookShareMeta.MbookBarStyle_8Item emptyItem = new BookShareMeta.MbookBarStyle_8Item();
                        emptyItem.iTitle = (new StringBuilder(String.valueOf(userName))).append("\u8fd8\u6ca1\u6709\u53d1\u8868\u8fc7\u8bc4\u8bba\u54e6").toString();
                        emptyItem.iStyle = 24;
                        comments.add(emptyItem);
                    }
                }
                setReplies(comments, reset);
            }
        } else
        {
            // on failure a single placeholder row is shown instead of the comments
            List<BookShareMeta.MbookBarBaseStyleItem> placeholderList = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
            boolean reset = ((Boolean)extras[0]).booleanValue();
            if (reset)
            {
                titleView.setAlignedText(String.format((new StringBuilder(String.valueOf(userName))).append("\u7684\u8bc4\u8bba (%d)").toString(), new Object[] {
                    Integer.valueOf(0)
                }));
                BookShareMeta.MbookBarStyle_8Item emptyItem = new BookShareMeta.MbookBarStyle_8Item();
                emptyItem.iTitle = (new StringBuilder(String.valueOf(userName))).append("\u8fd8\u6ca1\u6709\u53d1\u8868\u8fc7\u8bc4\u8bba\u54e6").toString();
                emptyItem.iStyle = 24;
                placeholderList.add(emptyItem);
                // Status Integer.MIN_VALUE keeps the same text as an empty first page. Any other failure
                // replaces it with a failure text.
                if (status != Integer.MIN_VALUE)
                {
                    emptyItem.iTitle = "\u83b7\u53d6\u6570\u636e\u5931\u8d25\u256e(\u256f\u25bd\u2570)\u256d";
                }
                // The inner item list is cleared before setReplies replaces the data with the
                // placeholder.
                BookBarAdapterWrapper adapterWrapper = (BookBarAdapterWrapper)listView.getListAdapter();
                if (adapterWrapper != null)
                {
                    adapterWrapper.adapter.items.clear();
                }
                setReplies(placeholderList, reset);
            }
            // Toasts appear only while the empty view isn't visible. Integer.MIN_VALUE gets its
            // own text and any other failure gets the retry text. A failed page load without reset
            // reaches only these toasts.
            if (status == Integer.MIN_VALUE)
            {
                if (emptyView.getVisibility() != View.VISIBLE)
                {
                    Toast.makeText(activity, "~\u6ca1\u6709\u66f4\u591a\u6570\u636e~", Toast.LENGTH_SHORT).show();
                }
            } else
            if (emptyView.getVisibility() != View.VISIBLE)
            {
                Toast.makeText(activity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Direction 1 loads the next page and direction 0 reloads the first; other values are ignored.
     * Unlike the topics list, no search path exists here.
     */
    @Override
    public final void onRefresh(int direction, Object extra)
    {
        if (direction == 1)
        {
            loadReplies(false);
            return;
        }
        if (direction == 0)
        {
            loadReplies(true);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Only the page background, the back button and the list selector are re-themed. It reads
     * views bound in onCreateView, which calls it before loading.
     */
    @Override
    public final void onThemeChanged(boolean flag)
    {
        rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
        backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[] {
            0
        }));
        listView.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[] {
            0
        }));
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
                loadReplies(true);
            } else
            {
                activity.finish();
            }
        }
    }

    /**
     * Back closes the host activity, and a click on the empty view retries the first page.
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
            loadReplies(true);
            return;
        } else
        {
            return;
        }
    }

    /**
     * When arguments exist but lack the name key, userName becomes null, and the titles then show
     * "null" through String.valueOf.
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
        }
    }

    /**
     * The top-bar views come from the host activity. The search layout is hidden, and the title
     * shows the user name with a suffix until the first reply adds the count. The list and the
     * empty view come from the inflated layout. Loading starts only when already signed in;
     * otherwise the login's result arrives in onActivityResult with request code 100.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_person_reply, null);
        backButton = (ImageView)activity.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        activity.findViewById(R.id.personal_search_bar);
        ((RoundRectLayout)activity.findViewById(R.id.personal_search_layout)).setVisibility(View.GONE);
        titleView = (AlignedTextView)activity.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setAlignedText((new StringBuilder(String.valueOf(userName))).append("\u7684\u8bc4\u8bba").toString());
        emptyView = (NetRequestEmptyView)rootView.findViewById(R.id.empty_view);
        emptyView.setRetryListener(this);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.person_list);
        listView.setDividerHeight(DensityUtils.dip2px(0.0F));
        listView.setPadding(0, 0, 0, 0);
        listView.setPullRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setPullRefreshEnabled(true);
        listView.setLoadMoreEnabled(true);
        listView.setEmptyView(emptyView);
        onThemeChanged(true);
        if (!InforSyn.getInstance().isLogin(activity))
        {
            FileSynHelper.getInstance().login(this, "all", 100);
        } else
        {
            loadReplies(true);
        }
        return rootView;
    }

    private final String suffixLabel = "\u7684\u8bc4\u8bba";
    /**
     * Above 0, this id is sent with each request; otherwise null is sent.
     */
    private long userId;
    private String userName;
    private ImageView backButton;
    private PullToRefreshListView listView;
    private NetRequestEmptyView emptyView;
    private AlignedTextView titleView;
    AdapterView.OnItemClickListener itemClickListener;
}
