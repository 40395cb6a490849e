/*
 * Renders a home-page card with a title, a "more" link and a vertical list of rank activities.
 * setData stores the RankActivity and switches between the no-rank text and the list. It also
 * updates the "more" text, hands the list to the inner adapter and sends an exposure event. The
 * adapter binds each RankModel by its status string, routes row taps to handleItemClick, and fills
 * up to three participant avatars through its ViewHolder. The view fields and adapter are null
 * until init runs, so init has to come before setTitle or setData.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankActivityCardView extends BaseCardView4 {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private RankRecyclerViewAdapter mAdapter;
    private TextView mNoRankView;
    private View mLayoutMore;
    private TextView mTvMore;

    /**
     * Last non-null RankActivity given to setData; the "more" click listener reads it, so it must
     * hold the current data, not a copy made elsewhere.
     */
    AnchorHomePageObjectV8.RankActivity mRank;

    public RankActivityCardView(Context context) {
        super(context);
    }

    public RankActivityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankActivityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // attachToRoot is true, so the inflated views become children of this card, which is what
        // lets the findViewById calls below resolve on this.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_layout_rank_5, this, true);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.rank_recyclerview);
        mNoRankView = (TextView) findViewById(R.id.anchor_norank_view);
        mLayoutMore = findViewById(R.id.layout_more);
        mTvMore = (TextView) findViewById(R.id.tv_more);

        // The action is handed to Nav only when it is non-empty, but the AllRank_CLK event is
        // still sent whenever more is non-null, even with an empty action.
        mLayoutMore.setOnClickListener((View v) -> {
            // mRank is only assigned in setData, so a tap before any data arrives does nothing.
            if (mRank == null || mRank.more == null) {
                return;
            }

            if (!TextUtils.isEmpty(mRank.more.action)) {
                Nav.a(getContext()).b(mRank.more.action);
            }

            Map<String, String> pro = new HashMap<String, String>();
            // Both keys carry the same logged-in user id.
            pro.put("account_id", Login.getUserId());
            pro.put("user_id", Login.getUserId());
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "AllRank_CLK", "", "", pro);
        });

        MaxLineLinearLayoutManager maxLineLayManager = new MaxLineLinearLayoutManager(getContext());
        maxLineLayManager.setOrientation(RecyclerView.VERTICAL);
        // The custom layout manager is given a max line value of 2.
        maxLineLayManager.setMaxLine(2);
        mRecyclerView.setLayoutManager(maxLineLayManager);
        // 9dp is converted to pixels here; RankSpaceItemDecoration applies it as a top offset to
        // every row except the first.
        mRecyclerView.addItemDecoration(new RankSpaceItemDecoration(DensityUtils.dip2px(getContext(), 9f)));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
        mAdapter = new RankRecyclerViewAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // With nested scrolling off, the list does not take part in a scrolling parent's nested
        // scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * A null argument is ignored, so mRank, the adapter data and the visibility state all stay as
     * the previous call left them.
     */
    public void setData(AnchorHomePageObjectV8.RankActivity rankActivity) {
        if (rankActivity == null) {
            return;
        }
        mRank = rankActivity;
        if (mRank.rankActivities == null || mRank.rankActivities.size() == 0) {
            mNoRankView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoRankView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // Without a "more" title, mTvMore keeps whatever text it already had, from the layout or
        // an earlier call.
        if (mRank.more != null && ! TextUtils.isEmpty(mRank.more.title)) {
            mTvMore.setText(mRank.more.title);
        }
        // The adapter keeps the same list reference; notifyDataSetChanged rebinds every visible
        // row, and each bind sends its own Rank_EXP event.
        mAdapter.setRankModels(mRank.rankActivities);
        mAdapter.notifyDataSetChanged();

        // The AllRank_EXP event goes out on every non-null call, including when the list is empty.
        Map<String, String> pro = new HashMap<String, String>();
        pro.put("account_id", Login.getUserId());
        pro.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "AllRank_EXP", "", "", pro);
    }


    private class RankRecyclerViewAdapter extends RecyclerView.Adapter<RankRecyclerViewAdapter.ViewHolder> {

        private List<AnchorHomePageObjectV8.RankModel> rankModels;
        private final LayoutInflater inflater;

        public RankRecyclerViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindRankItem(holder, position);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.tb_live_fragment_hompage_item_rank_5, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public int getItemCount() {
            // A null list reports zero rows, so bindRankItem is never reached with a null
            // rankModels.
            return rankModels == null ? 0 : rankModels.size();
        }

        public void setRankModels(List<AnchorHomePageObjectV8.RankModel> rankModels) {
            this.rankModels = rankModels;
        }

        /**
         * Both the Nav call and the Rank_CLK event happen only for a non-empty action; a null
         * status is concatenated as the text "null".
         */
        private void handleItemClick(AnchorHomePageObjectV8.RankModel rank, View v) {
            if (! TextUtils.isEmpty(rank.action)) {
                Nav.a(getContext()).b(rank.action);

                Map<String, String> pro = new HashMap<String, String>();
                pro.put("status", ""+ rank.status);
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Rank_CLK", "", "", pro);
            }
        }

        /**
         * Sets each status-dependent view explicitly in the four known branches. Any other status,
         * including null, matches no branch. A recycled holder then keeps the button, status and
         * position views from the row it showed before. The click listener, avatars, texts and
         * dates are set for every row.
         */
        public void bindRankItem(ViewHolder holder, int position) {
            final AnchorHomePageObjectV8.RankModel rank = rankModels.get(position);

            // "applying" and "applied" keep the action enabled with white text; only "end"
            // disables it and greys it out.
            if ("applying".equals(rank.status)) {
                holder.tvRankAction.setEnabled(true);
                holder.tvRankAction.setText("报名");
                holder.tvRankAction.setTextColor(Color.parseColor("#FFFFFF"));
                // Hidden here; the "applied" and "progressing" branches make the container visible
                // again.
                holder.mRankStatusContainer.setVisibility(View.GONE);
                holder.tvPositionChange.setVisibility(View.GONE);
            } else if ("applied".equals(rank.status)) {
                holder.tvRankAction.setEnabled(true);
                holder.tvRankAction.setText("已报名");
                holder.tvRankAction.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mRankStatusContainer.setVisibility(View.VISIBLE);
                holder.mRankStatusDot.setVisibility(View.GONE);
                holder.tvRankStatus.setText("即将开始");
                holder.tvPositionChange.setVisibility(View.GONE);
                holder.tvRankStatus.setTextColor(Color.parseColor("#666666"));
            } else if ("progressing".equals(rank.status)) {
                holder.tvRankAction.setEnabled(true);
                holder.tvRankAction.setText("详情");
                holder.tvRankAction.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mRankStatusContainer.setVisibility(View.VISIBLE);
                holder.mRankStatusDot.setVisibility(View.VISIBLE);
                holder.tvRankStatus.setText("进行中");
                holder.tvRankStatus.setTextColor(Color.parseColor("#FF000A"));

                holder.tvPositionChange.setVisibility(View.VISIBLE);
                // Example: positionChange 3 shows the rise text with 3 and an up arrow; -2 shows
                // the drop text with 2 and a down arrow; 0 hides the line.
                if (rank.positionChange > 0) {
                    holder.tvPositionChange.setText(String.format("相比昨日提升%d名", rank.positionChange));
                    holder.tvPositionChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_arrow_up, 0, 0, 0 );
                } else if (rank.positionChange < 0) {
                    // the text already says "lower", so show the magnitude only
                    holder.tvPositionChange.setText(String.format("相比昨日降低%d名", Math.abs(rank.positionChange)));
                    holder.tvPositionChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_arrow_down,0, 0, 0 );
                } else {
                    holder.tvPositionChange.setVisibility(View.GONE);
                }
            } else if ("end".equals(rank.status)) {
                holder.tvRankAction.setEnabled(false);
                holder.tvRankAction.setText("已结束");
                holder.tvRankAction.setTextColor(Color.parseColor("#999999"));
                holder.tvPositionChange.setVisibility(View.GONE);
                holder.mRankStatusContainer.setVisibility(View.GONE);
            }


            // A new listener is set on each bind, replacing the old one, so a recycled row always
            // reports the rank it currently shows.
            final RankRecyclerViewAdapter rankRecyclerViewAdapter = this;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rankRecyclerViewAdapter.handleItemClick(rank, v);
                }
            });
            // Called before the date branch below, which also depends on whether participant is
            // non-empty.
            holder.updateRankIcon(rank.participant, rank.participantCount);
            holder.tvRankDesc.setText(rank.desc);
            holder.tvRankTitle.setText(rank.name);

            // Rows with participants use the short date format for both ends, others the full
            // format. A null or non-numeric beginTime or endTime makes Long.parseLong throw
            // NumberFormatException during binding.
            if (rank.participant != null && rank.participant.size() > 0) {
                holder.tvRankTime.setText(ConfigValueParser.formatShortDate(Long.parseLong(rank.beginTime)) + "-" + ConfigValueParser.formatShortDate(Long.parseLong(rank.endTime)));
            } else {
                holder.tvRankTime.setText(ConfigValueParser.formatFullDate(Long.parseLong(rank.beginTime)) + "-" + ConfigValueParser.formatFullDate(Long.parseLong(rank.endTime)));
            }


            // Sent on every bind, so scrolling a row back into view or a notifyDataSetChanged
            // repeats it.
            Map<String, String> pro = new HashMap<String, String>();
            pro.put("status", ""+ rank.status);
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "Rank_EXP", "", "", pro);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvRankTime;
            TextView tvRankAction;
            TextView tvRankTitle;
            TextView tvRankDesc;
            View mRankStatusContainer;
            TextView tvRankStatus;
            View mRankStatusDot;
            TextView tvPositionChange;

            /**
             * Three slots, index-aligned: avatar i and its background i are always shown or hidden
             * together.
             */
            TUrlImageView[] mRankPersonView = new TUrlImageView[3];
            TUrlImageView[] mRankPersonBgView = new TUrlImageView[3];

            View mRankPersonContainer;
            TextView tvRankPersons;

            ViewHolder(View itemView) {
                super(itemView);


                tvRankTime = (TextView) itemView.findViewById(R.id.anchor_rank_time_view);
                tvRankAction = (TextView) itemView.findViewById(R.id.anchor_rank_action_view);
                tvRankTitle = (TextView) itemView.findViewById(R.id.anchor_rank_title_view);
                tvRankDesc = (TextView) itemView.findViewById(R.id.anchor_rank_desc_view);
                tvPositionChange = (TextView) itemView.findViewById(R.id.anchor_rank_position);

                mRankPersonView[0] = (TUrlImageView) itemView.findViewById(R.id.kb_rank_achor1);
                mRankPersonView[1] = (TUrlImageView) itemView.findViewById(R.id.kb_rank_achor2);
                mRankPersonView[2] = (TUrlImageView) itemView.findViewById(R.id.kb_rank_achor3);
                mRankPersonBgView[0] = (TUrlImageView) itemView.findViewById(R.id.kb_rank_achor_bg1);
                mRankPersonBgView[1] = (TUrlImageView) itemView.findViewById(R.id.kb_rank_achor_bg2);
                mRankPersonBgView[2] = (TUrlImageView) itemView.findViewById(R.id.kb_rank_achor_bg3);

                mRankStatusContainer = itemView.findViewById(R.id.anchor_rank_status_container);
                tvRankStatus = (TextView) itemView.findViewById(R.id.anchor_rank_status_view);
                mRankStatusDot = itemView.findViewById(R.id.anchor_rank_status_dot);

                mRankPersonContainer = itemView.findViewById(R.id.rank_persons_container);
                tvRankPersons = (TextView) itemView.findViewById(R.id.rank_persons_title);
            }

            /**
             * The participant list supplies the avatar URLs and count supplies the number text;
             * the two are checked separately.
             */
            private void updateRankIcon(List<String> person, int count) {

                // A count of 0 or an empty list hides both the count text and the avatar
                // container, even if the other value is present.
                if (person == null || count == 0 || person.size() == 0) {
                    tvRankPersons.setVisibility(View.GONE);
                    mRankPersonContainer.setVisibility(View.GONE);
                    return;
                }

                mRankPersonContainer.setVisibility(View.VISIBLE);
                // show up to three participant avatars
                for (int i = 0; i < 3; i++) {
                    if (i < person.size() && ! TextUtils.isEmpty(person.get(i))) {
                        mRankPersonView[i].setVisibility(View.VISIBLE);
                        mRankPersonBgView[i].setVisibility(View.VISIBLE);
                        mRankPersonView[i].asyncSetImageUrl(person.get(i));
                    } else {
                        mRankPersonView[i].setVisibility(View.GONE);
                        mRankPersonBgView[i].setVisibility(View.GONE);
                    }
                }

                // Example: count 5 gives "5" followed by the suffix. A negative count leaves
                // tvRankPersons with the text and visibility it last had, while the avatar
                // container is shown.
                if (count > 0) {
                    tvRankPersons.setText(count + "人参与");
                    tvRankPersons.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
