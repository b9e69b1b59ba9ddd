/*
 * Renders forum tiles for a topic page grid, each a BookShareMeta.TopForum. The list-bound adapter
 * builds one holder instance per row view in createHolder, and each holder fills that view in
 * bindData. createHolder must run on a holder before bindData, because bindData writes to the
 * views it stores. Two forum ids act as markers: Integer.MIN_VALUE hides the tile and
 * Integer.MAX_VALUE shows an enter-topic icon, and ForumItemClickListener checks the same two ids.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.CircleImageView;

import java.util.HashMap;
import java.util.List;

public final class ForumItemAdapter extends HolderAdapter {
    /**
     * Row views, set only on holder instances made by createHolder; on the list-bound adapter they
     * stay null.
     */
    View itemView;
    final Activity_StarShareTopic_New owner;
    TextView nameView;
    CircleImageView iconView;
    AutoNightImageView badgeView;

    /**
     * Used only by createHolder, so a holder carries no context or list of its own.
     */
    private ForumItemAdapter(Activity_StarShareTopic_New activity) {
        super(null, null);
        this.owner = activity;
    }

    public ForumItemAdapter(Activity_StarShareTopic_New activity, Context context, List<?> list) {
        super(context, list);
        this.owner = activity;
    }

    public final HolderAdapter createHolder(View item) {
        // The round icon is built in code from the owner's context rather than taken from the row
        // layout.
        CircleImageView avatar = new CircleImageView(this.owner.context);
        avatar.setId(10001);
        // Background and a 1dp border are set once here; the border color is set again on each
        // bind.
        avatar.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.qd_bg, new int[]{0}));
        avatar.setBorderWidth(DensityUtils.dip2px(1.0F));
        ((RelativeLayout)item.findViewById(R.id.recommendTopicContainer)).addView(avatar, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The row views are found once and kept on the holder, so later binds do no view lookups.
        ForumItemAdapter holder = new ForumItemAdapter(this.owner);
        holder.badgeView = (AutoNightImageView)item.findViewById(R.id.recommendTopicIconBadge);
        holder.iconView = avatar;
        holder.nameView = (TextView)item.findViewById(R.id.recommendTopicName);
        // The default portrait shows until bindData loads the forum's own portrait.
        holder.iconView.setImageResource(R.drawable.portrait_default);
        holder.itemView = item;
        return holder;
    }

    public final void bindData(int position, Object item) {
        BookShareMeta.TopForum forum = (BookShareMeta.TopForum)item;
        // Badge drawables, badge visibility and tile visibility are reset on every bind, because a
        // holder is reused for other forums and an earlier bind may have hidden them.
        this.badgeView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.sk_readed_unselect, new int[]{1}));
        this.badgeView.setImageDrawable(ThemeManager.getDrawable(R.drawable.sk_hot, new int[]{1}));
        this.badgeView.setVisibility(View.VISIBLE);
        this.itemView.setVisibility(View.VISIBLE);
        // The MIN_VALUE tile is made INVISIBLE, so it keeps its grid cell; its name text is still
        // set below.
        if(forum.iId == Integer.MIN_VALUE) {
            this.itemView.setVisibility(View.INVISIBLE);
        }
        else if(forum.iId == Integer.MAX_VALUE) {
            // For the MAX_VALUE tile the icon is replaced by the enter-topic drawable and the
            // badge is hidden, whatever iFocused holds.
            this.iconView.setImageDrawable(ThemeManager.getDrawable(R.drawable.dis_enter_topic, new int[0]));
            this.badgeView.setVisibility(View.INVISIBLE);
        }
        else {
            // The portrait URL and a 92dp target size are left as view tags for ImageLoader to
            // read. With no portrait the icon goes back to the default portrait.
            if(forum.iPortrait != null && forum.iPortrait.length() > 0) {
                this.iconView.setTag(R.id.imageloader_uri, forum.iPortrait);
                HashMap map = new HashMap<>();
                // 92dp converted to pixels for the current screen density, for both width and
                // height.
                map.put("width", DensityUtils.dip2px(92.0F));
                map.put("height", DensityUtils.dip2px(92.0F));
                this.iconView.setTag(R.id.bparam, map);
                ImageLoader.getInstance().displayImage(this.iconView, new Object[0]);
            }
            else {
                // The tag is cleared so the view no longer carries the previous forum's portrait
                // URL.
                this.iconView.setTag(R.id.imageloader_uri, null);
                this.iconView.setImageResource(R.drawable.portrait_default);
            }

            // The badge shows only when iFocused is exactly 1; any other value hides it.
            if(forum.iFocused == 1) {
                this.badgeView.setVisibility(View.VISIBLE);
            }
            else {
                this.badgeView.setVisibility(View.INVISIBLE);
            }
        }

        // The theme text color is applied on every bind and in all three cases, so tiles follow
        // the current theme.
        this.iconView.setBorderColor(ThemeManager.getInstance().textColors[0].iValue);
        this.nameView.setTextColor(ThemeManager.getInstance().textColors[0].iValue);
        this.nameView.setText(forum.iName);
    }
}
