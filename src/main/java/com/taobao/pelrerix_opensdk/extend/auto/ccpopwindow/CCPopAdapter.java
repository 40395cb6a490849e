/*
 * Shows a list of CCData items as item_auto_pop_cc rows with a cover image, an index text and one
 * state badge, and handles no clicks. The badge is chosen in a fixed order: isPlaying wins and
 * shows the playing badge; otherwise a status of exactly "0" shows the pending badge; any other
 * status hides it. For example, an item with isPlaying false and status "1" shows only its cover
 * and index.
 */
package com.taobao.pelrerix_opensdk.extend.auto.ccpopwindow;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.auto.ccActivity.CCData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class CCPopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The caller's list, read directly on every bind and count, so the caller must notify the
     * adapter after changing it.
     */
    private List<CCData> mCCDataList;
    public CCPopAdapter(List<CCData> ccDataList){
        this.mCCDataList = ccDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConfimControlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_pop_cc,
                parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConfimControlViewHolder confimControlViewHolder = (ConfimControlViewHolder)holder;
        CCData ccData = mCCDataList.get(position);

        // Tested before status, so a playing item shows the playing badge whatever its status is.
        if (ccData.isPlaying){
            confimControlViewHolder.mGoodStateView.setVisibility(View.VISIBLE);
            confimControlViewHolder.mGoodStateView.setText("投放中");
            confimControlViewHolder.mGoodStateView.setBackground(confimControlViewHolder.mContainer.getContext().getDrawable(R.drawable
                    .shape_auto_cc_playing));
        }else {
            // Each branch sets visibility explicitly because holders are recycled, and a badge
            // hidden for an earlier item must be shown again.
            if ("0".equals(ccData.status)) {
                confimControlViewHolder.mGoodStateView.setText("待确认");
                confimControlViewHolder.mGoodStateView.setVisibility(View.VISIBLE);
                confimControlViewHolder.mGoodStateView.setBackground(confimControlViewHolder.mContainer.getContext().getDrawable(R.drawable
                        .shape_auto_cc_uncheck));
            }else {
                // GONE rather than INVISIBLE, so the hidden badge takes no space in the row.
                confimControlViewHolder.mGoodStateView.setVisibility(View.GONE);
            }
        }

        confimControlViewHolder.mGoodIdView.setText(ccData.index);
        confimControlViewHolder.mGoodCoverView.setImageUrl(ccData.picture);

    }

    @Override
    public int getItemCount() {
        return mCCDataList.size();
    }

    /**
     * A separate nested class from the one in ConfimControlAdapter, despite the same name; it
     * holds no selection views.
     */
    public static class ConfimControlViewHolder extends RecyclerView.ViewHolder{

        public TUrlImageView mGoodCoverView;
        public TextView mGoodIdView;
        public TextView mGoodStateView;
        public View mContainer;

        public ConfimControlViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mGoodCoverView = mContainer.findViewById(R.id.auto_cc_goods_cover);
            mGoodIdView = mContainer.findViewById(R.id.auto_cc_goods_id);
            mGoodStateView = mContainer.findViewById(R.id.auto_cc_goods_state);
        }
    }
}
