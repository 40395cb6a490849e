/*
 * Builds a home-page card with a horizontal strip of activity posters, an optional entry row for
 * all activities and a rotating announcement line. init inflates the layout and connects the
 * RecyclerView to the inner adapter. setData then passes one ActiveSquare to both the announcement
 * ticker and the adapter. The ticker runs on mHandler: setAnnouncement resets the index and posts
 * message 0, and handleMessage advances the shared mAnnouncementIndex every 4000 ms and posts
 * itself again. onDestory has to be called when the card goes away so that no delayed message
 * keeps firing.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Implements Handler.Callback so that this instance receives its own ticker messages;
 * mAnnouncementList and mAnnouncementIndex are shared by setAnnouncement, handleMessage and the
 * announcement click listener.
 */
public class ActiveSquareLayout extends BaseCardView4 implements Handler.Callback {
    private Handler mHandler;
    private TextView mTvTitle;
    private View mLayoutActivities;
    private TextView mTvActivities;
    private ActiveRecyclerViewAdapter mAdapter;
    private LinearLayout mAnnouncementLayout;
    private TextSwitcher mTsAnnouncement;
    private TIconFontTextView mIcAnnouncement;
    private TextView mTvAnnouncementAll;
    private TIconFontTextView mIcAnnouncementArrow;
    private List<AnchorHomePageObjectV8.NoticeModel> mAnnouncementList;
    /**
     * Position in mAnnouncementList of the title on screen; it is reset to 0 for each new list and
     * wrapped by handleMessage, so it stays below the list size.
     */
    private int mAnnouncementIndex;

    public ActiveSquareLayout(Context context) {
        super(context);
    }

    public ActiveSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        // Without a Looper argument the Handler binds to the calling thread's looper, normally the
        // main thread, where TextSwitcher updates must run.
        mHandler = new Handler(this);
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_layout_active_banner_5, this, true);
        mTvTitle = findViewById(R.id.tv_title);
        RecyclerView recyclerView = findViewById(R.id.active_banner);
        mLayoutActivities = findViewById(R.id.layout_activities);
        mTvActivities = findViewById(R.id.tv_activities);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ActiveRecyclerViewAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        mAnnouncementLayout = findViewById(R.id.layout_announcement);
        mTsAnnouncement = findViewById(R.id.ts_announcement);
        mIcAnnouncement = findViewById(R.id.ic_announcement);
        mTvAnnouncementAll = findViewById(R.id.tv_announcement_all);
        mIcAnnouncementArrow = findViewById(R.id.ic_announcement_arrow);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setData(AnchorHomePageObjectV8.ActiveSquare data) {
        // The entry row is shown and given a click target only when a URL exists; otherwise this
        // method leaves its visibility as it was.
        if (data != null && !TextUtils.isEmpty(data.allActivityUrl)) {
            mLayoutActivities.setVisibility(VISIBLE);
            mTvActivities.setText(data.moreActivityTitle);
            mLayoutActivities.setOnClickListener(v -> Nav.from(getContext()).toUri(data.allActivityUrl));
        }

        // A null data leaves the announcement, the adapter and the ticker in their previous state.
        if (data != null) {
            setAnnouncement(data);
            mAdapter.setActivities(data.activityList);
            // A full refresh is used because setActivities replaces the whole list reference.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setAnnouncement(AnchorHomePageObjectV8.ActiveSquare data) {
        // A null or empty notice list only hides the announcement row.
        if (data != null && data.notice != null && !data.notice.isEmpty()) {
            mAnnouncementLayout.setVisibility(VISIBLE);
            mAnnouncementList = data.notice;
            // setFactory adds two new views to the switcher on every call, and a ViewSwitcher
            // throws if it is given more than two children, so the old views must go before a
            // repeat setData.
            mTsAnnouncement.removeAllViews();
            mTsAnnouncement.setFactory(() -> {
                TextView tv = new TextView(getContext());
                tv.setTextColor(Color.RED);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            });
            mAnnouncementIndex = 0;
            // setCurrentText changes the text without the in/out animation; later changes go
            // through setText in handleMessage, which does animate.
            mTsAnnouncement.setCurrentText(data.notice.get(mAnnouncementIndex).title);
            // The index is read when the tap happens, not when the listener is set, so a tap opens
            // the action of whichever notice is showing at that moment.
            mTsAnnouncement.setOnClickListener(v -> Nav.from(getContext()).toUri(data.notice.get(mAnnouncementIndex).action));
            mIcAnnouncement.setTextColor(Color.RED);
            mTvAnnouncementAll.setTextColor(Color.RED);
            // One parameter map is shared by the exposure event and by both "all bulletins" click
            // events below.
            HashMap ut = new HashMap();
            ut.put("account_id", Login.getUserId());
            ut.put("user_id", Login.getUserId());
            ut.put("spm-cnt", "a21171.b36618358");
            // The exposure event fires on every setAnnouncement call that has notices, not once
            // per card.
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "AllBulletin_EXP", "", "", ut);
            mTvAnnouncementAll.setOnClickListener(v -> {
                Nav.from(getContext()).toUri(data.noticeUrl);
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "AllBulletin_CLK", "", "", ut);
            });
            mIcAnnouncementArrow.setTextColor(Color.RED);
            mIcAnnouncementArrow.setOnClickListener(v -> {
                Nav.from(getContext()).toUri(data.noticeUrl);
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "AllBulletin_CLK", "", "", ut);
            });
            // Dropping any pending message first stops a second setData from starting a second
            // message chain, which would rotate the titles twice as fast.
            mHandler.removeCallbacksAndMessages(null);
            // Each notice stays 4000 ms; with three notices the shown index runs 0, 1, 2, 0, and
            // so on.
            mHandler.sendEmptyMessageDelayed(0, 4000);

        } else {
            mAnnouncementLayout.setVisibility(GONE);
        }
    }


    /**
     * Each message 0 shows the next title and posts the next message, so the chain lasts until a
     * guard fails or onDestory clears the queue. getChildCount() > 0 confirms that setFactory has
     * run. Returning false lets the plain Handler's own, empty handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (mTsAnnouncement != null && mAnnouncementList != null && mTsAnnouncement.getChildCount() > 0) {
                mAnnouncementIndex++;
                // Wrap-around: with 3 notices, index 2 becomes 3 and is reset to 0.
                if (mAnnouncementIndex >= mAnnouncementList.size()) {
                    mAnnouncementIndex = 0;
                }
                mTsAnnouncement.setText(mAnnouncementList.get(mAnnouncementIndex).title);
                mHandler.sendEmptyMessageDelayed(0, 4000);
            }
        }
        return false;
    }

    /**
     * The null token matches every queued message and callback, so this ends the ticker.
     */
    public void onDestory() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Adapter for the poster strip; activities stays null until setActivities is called, and the
     * caller's list reference is held directly.
     */
    private class ActiveRecyclerViewAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private List<AnchorHomePageObjectV8.ActiveModel> activities;
        /**
         * Built once in the constructor, so the user id read at creation is reused for every
         * exposure and click event.
         */
        private HashMap trackParams;

        public ActiveRecyclerViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            trackParams = new HashMap();
            trackParams.put("account_id", Login.getUserId());
            trackParams.put("user_id", Login.getUserId());
            trackParams.put("spm-cnt", "a21171.b36618358");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemHolder(viewGroup, viewType);
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.tb_live_fragment_hompage_item_active_5, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((ViewHolder) viewHolder, i);
        }

        public void setActivities(List<AnchorHomePageObjectV8.ActiveModel> activities) {
            this.activities = activities;
        }

        /**
         * position is captured at bind time in the click lambdas, and the list entry is looked up
         * again when clicked. An exposure event is sent on every bind, so scrolling an item back
         * into view reports it again.
         */
        public void bindItem(final ViewHolder viewHolder, final int position) {
            viewHolder.ivPic.asyncSetImageUrl(activities.get(position).poster);
            viewHolder.tvTitle.setText(activities.get(position).title);
            viewHolder.ivPic.setOnClickListener(v -> onPosterClick(position, v));
            viewHolder.tvTitle.setOnClickListener(v -> onTitleClick(position, v));
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "Bulletin_EXP", "", "", trackParams);
            viewHolder.tvStatus.setText(activities.get(position).statusDesc);
        }

        private void onPosterClick(int position, View v) {
            Nav.from(getContext()).toUri(activities.get(position).mobileLink);
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Bulletin_CLK", "", "", trackParams);
        }

        private void onTitleClick(int position, View v) {
            Nav.from(getContext()).toUri(activities.get(position).mobileLink);
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Bulletin_CLK", "", "", trackParams);
        }

        /**
         * Returns zero until setActivities supplies a non-null list.
         */
        @Override
        public int getItemCount() {
            if (activities == null) {
                return 0;
            }
            return activities.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TUrlImageView ivPic;
            TextView tvTitle;
            TextView tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                ivPic = itemView.findViewById(R.id.iv_pic);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvStatus = itemView.findViewById(R.id.tv_status);
            }


        }
    }

}
