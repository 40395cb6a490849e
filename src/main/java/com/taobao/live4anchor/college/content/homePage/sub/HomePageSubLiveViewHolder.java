/*
 * Fills a live-session card with its cover, anchor icon, title and content, then chooses which
 * status marker to show from the session's status code. For an upcoming session it also writes the
 * formatted start time into the views text field.
 */
package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.home.HomePageLivesData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomePageSubLiveViewHolder extends RecyclerView.ViewHolder {


    public View rootView;
    private TUrlImageView coverView ;
    public TUrlImageView liveIconView ;
    public TextView viewsView ;
    public TextView livePreView;
    public TextView livePostView ;
    public TUrlImageView anchorIconView ;
    public TextView titleView ;
    public TextView contentView ;
    private HomePageLivesData.LiveItem2 live ;

    public HomePageSubLiveViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        coverView = itemView.findViewById(R.id.live_cover_view);
        liveIconView = itemView.findViewById(R.id.live_live_icon);
        viewsView = itemView.findViewById(R.id.live_views);
        livePreView = itemView.findViewById(R.id.live_live_pre);
        livePostView = itemView.findViewById(R.id.live_live_post);
        anchorIconView = itemView.findViewById(R.id.live_anchor_icon_view);
        titleView = itemView.findViewById(R.id.live_title_view);
        contentView = itemView.findViewById(R.id.live_content_view);

    }

    /**
     * Text and images are set before the status check, so they update even when a later branch
     * returns early.
     */
    public void bind(final HomePageLivesData.LiveItem2 live) {
       this.live = live;
        liveIconView.setSkipAutoSize(true);
        coverView.setImageUrl(this.live.coverUrl);
        anchorIconView.setImageUrl(this.live.anchorIconUrl);
        titleView.setText(this.live.title);
        contentView.setText(this.live.content);
        // 0直播预告 直卖del为0显示时间 ,1正在直播显示直播中图标,2看回放显示回放文案
        if(this.live.status.equals("1")) {
            // Only the live icon is shown here. Both text markers are hidden, and viewsView is not
            // touched.
            liveIconView.setImageUrl("https://images.example/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
            liveIconView.setVisibility(View.VISIBLE);
            livePreView.setVisibility(View.GONE);
            livePostView.setVisibility(View.GONE);
        }else if(this.live.status.equals("0")){
            liveIconView.setVisibility(View.GONE);
            livePreView.setVisibility(View.VISIBLE);
            livePostView.setVisibility(View.GONE);
            // An empty start time returns before viewsView is written, so it keeps any text it had
            // from an earlier bind.
            if(TextUtils.isEmpty(this.live.startTime)){
                return;
            }
            // startTime is read as milliseconds since the epoch and formatted in the device's
            // default time zone and locale. Text that is not a number throws
            // NumberFormatException.
            Date date = new Date(Long.parseLong(this.live.startTime));
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String time = format.format(date);
            viewsView.setText(time);
        }else if(this.live.status.equals("2")){
            liveIconView.setVisibility(View.GONE);
            livePreView.setVisibility(View.GONE);
            livePostView.setVisibility(View.VISIBLE);
        }
    }
}
