package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder;

import android.text.TextUtils;
import android.view.View;

import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendOfficialDatas;

/**
 * One officially recommended anchor of the official grid: cover, viewers, title and anchor. A tap
 * opens the live room.
 */
public class RecOfficalSubViewHolder extends RecAnchorSubViewHolder {

    public RecOfficalSubViewHolder(View itemView) {
        super(itemView);
    }

    /** viewCount is a string here and is shown as it came, empty when absent. */
    public void bindItem(RecommendOfficialDatas.AnchorSingleData item) {
        bind(item.coverImg, TextUtils.isEmpty(item.viewCount) ? "" : item.viewCount + "观看", item.title,
                item.accountImg, item.userNick, item.liveUrl);
    }
}
