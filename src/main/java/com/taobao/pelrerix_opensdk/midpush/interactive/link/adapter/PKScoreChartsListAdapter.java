/*
 * Binds a list of PK score-chart entries into RecyclerView rows, each with a rounded avatar, a
 * rank badge and a rank-colored edge. The adapter holds the item list, the list type and an
 * optional click listener, and builds every holder from one layout. On bind, the holder sets the
 * container's left margin from the list type and position, then picks badge and edge visibility
 * from the position and the avatar URL, then loads the avatar through a rounded-corner processor.
 * Set the listener before rows are created, because each holder captures it once.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.mediaplatform.ScreenUtils;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameScoreChartsItemModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.util.LiveRoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class PKScoreChartsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; a null list yields zero rows because getItemCount returns 0, so
     * onBindViewHolder is never asked to read it.
     */
    private List<PKGameScoreChartsItemModel> items;
    private Context context;
    /**
     * Compared with "user" in bind to choose which end of the list has no left margin; any other
     * value, null included, takes the other branch.
     */
    private String listType;
    private ItemClickListener itemClickListener;

    public PKScoreChartsListAdapter(Context context, String listType) {
        this.context = context;
        this.listType = listType;
    }

    /**
     * Stores the list without notifying the RecyclerView, so the caller refreshes the view after
     * calling this.
     */
    public void setItems(List<PKGameScoreChartsItemModel> items) {
        this.items = items;
    }

    /**
     * Only holders created after this call receive the listener, since each holder captures it in
     * its constructor; rows already built keep the earlier one or none.
     */
    public void setOnItemClickLister(ItemClickListener itemClickLister) {
        this.itemClickListener = itemClickLister;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from TLiveAdapter instead of the parent's context
        // and ignores viewType, so every row uses the same layout; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate
            (R.layout
                .taolive_pk_score_charts_item_btype, parent, false);
        return new PKScoreChartsItemViewHolder(context, listType, view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PKScoreChartsItemViewHolder) {
            PKScoreChartsItemViewHolder scoreChartsItemViewHolder = (PKScoreChartsItemViewHolder) holder;
            PKGameScoreChartsItemModel item = items.get(position);
            // The total count is passed so bind can recognize the last row for the margin rule.
            scoreChartsItemViewHolder.bind(item, position, getItemCount());
        }
    }

    public static class PKScoreChartsItemViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private String listType;

        private FrameLayout userContainer;

        private TUrlImageView avatar;

        private TUrlImageView levelIcon;

        private View avatarEdge;

        public PKScoreChartsItemViewHolder(Context context, String listType, View itemView,ItemClickListener itemClickLister) {
            super(itemView);
            // The listener receives only the tapped row view, not the position or item; with a
            // null listener a tap does nothing.
            itemView.setOnClickListener(view -> {
                if (itemClickLister != null) {
                    itemClickLister.onClick(view);
                }
            });
            this.context = context;
            this.listType = listType;
            // Views are looked up once here and reused on every bind as the holder is recycled.
            userContainer = itemView.findViewById(R.id.pk_score_charts_user_container);
            avatar = itemView.findViewById(R.id.pk_score_charts_user_avatar);
            levelIcon = itemView.findViewById(R.id.pk_score_charts_user_level_icon);
            avatarEdge = itemView.findViewById(R.id.pk_score_charts_user_avatar_edge);

        }

        public void bind(PKGameScoreChartsItemModel item, int position, int totalItems) {
            if (item == null) {
                return;
            }
            if (userContainer != null) {
                // The margin is written on every bind because a recycled holder keeps the margin
                // from its previous position.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userContainer.getLayoutParams();
                if ("user".equals(listType)) {
                    // For "user" lists the first row sits flush and the others get 3 dp: positions
                    // 0, 1 and 2 get 0, 3 dp and 3 dp.
                    layoutParams.leftMargin = position == 0 ? 0 : ScreenUtils.dpToPx(context, 3.0F);
                } else {
                    if (totalItems > 0) {
                        // For other lists the last row sits flush instead: with totalItems 5,
                        // position 4 gets 0 and positions 0 to 3 get 3 dp; with totalItems 0 the
                        // margin is left unchanged.
                        layoutParams.leftMargin = position == totalItems - 1 ? 0 : ScreenUtils.dpToPx(context, 3.0F);
                    }
                }
                userContainer.setLayoutParams(layoutParams);
            }
            // 如果是无榜单状态的数据 不展示
            if ("https://gw.alicdn.com/imgextra/i2/O1CN01qoVm9y1JlBrkfiOgP_!!6000000001068-2-tps-108-108.png".equals(item.headImg) ||
                "https://gw.alicdn.com/imgextra/i1/O1CN01g9u6Sh1hQASh3MiB2_!!6000000004271-2-tps-108-108.png".equals(item.headImg)) {
                // Both views are hidden here at every position, 0 to 2 included, so the URL check
                // takes priority over the rank.
                levelIcon.setVisibility(View.GONE);
                avatarEdge.setVisibility(View.GONE);
            } else {
                // Only positions 0 to 2 produce a badge and edge. Other positions hide both
                // views.
                String rankAvatarUrl = getRankAvatarUrl(position);
                // An empty string from getRankAvatarUrl means the row gets no badge.
                if (!TextUtils.isEmpty(rankAvatarUrl)) {
                    levelIcon.setImageUrl(rankAvatarUrl);
                    levelIcon.setVisibility(View.VISIBLE);
                } else {
                    levelIcon.setVisibility(View.GONE);
                }
                int rankBgRes = getLevelIconRes(position);
                // getLevelIconRes returns -1 when there is no edge, and the > 0 test tells that
                // apart from a real drawable resource.
                if (rankBgRes > 0) {
                    avatarEdge.setBackgroundResource(rankBgRes);
                    avatarEdge.setVisibility(View.VISIBLE);
                } else {
                    avatarEdge.setVisibility(View.GONE);
                }
            }
            if (avatar != null) {
                String url = item.headImg;
                PhenixOptions phenixOptions = new PhenixOptions();
                // The options are set before setImageUrl so this load uses the rounded-corner
                // processor; 27 dp is converted to pixels for the first three arguments, and the
                // corner type is ALL.
                phenixOptions.bitmapProcessors(new LiveRoundedCornersBitmapProcessor(AndroidUtils.dip2px(context, 27.0F), AndroidUtils.dip2px(context, 27.0F), AndroidUtils.dip2px(context, 27.0F), 0, RoundedCornersBitmapProcessor.CornerType.ALL));
                avatar.setPhenixOptions(phenixOptions);
                // A null or empty headImg falls back to a fixed default image, so the avatar does
                // not keep the picture from a recycled row.
                url = TextUtils.isEmpty(url) ? "https://gw.alicdn.com/imgextra/i4/O1CN01Rgvw731oJTy6wiyD8_!!6000000005204-2-tps-80-80.png" : url;
                avatar.setImageUrl(url);
            }
        }

        /**
         * Maps positions 0, 1 and 2 to fixed badge URLs; every other position, negative ones
         * included, gets an empty string.
         */
        private String getRankAvatarUrl(int position) {
            if (position == 0) {
                return "https://gw.alicdn.com/imgextra/i2/O1CN01ukilD51fE8pg79RJS_!!6000000003974-2-tps-64-64.png";
            } else if (position == 1) {
                return "https://gw.alicdn.com/imgextra/i2/O1CN01mw0E2w1Yk15RHRRqy_!!6000000003096-2-tps-64-64.png";
            } else if (position == 2) {
                return "https://gw.alicdn.com/imgextra/i3/O1CN01q6SRih1N77gAkbGyo_!!6000000001522-2-tps-64-64.png";
            }

            return "";
        }

        /**
         * Maps positions 0, 1 and 2 to the gold, silver and copper edge drawables in that order,
         * and every other position to -1.
         */
        private int getLevelIconRes(int position) {
            if (position == 0) {
                return R.drawable.taolive_pk_score_charts_gold_bg_btype;
            } else if (position == 1) {
                return R.drawable.taolive_pk_score_charts_silver_bg_btype;
            } else if (position == 2) {
                return R.drawable.taolive_pk_score_charts_copper_bg_btype;
            }
            return -1;
        }
    }

    /**
     * Receives the tapped row view; no position or item is passed.
     */
    public interface ItemClickListener {
        void onClick (View view);
    }
}
